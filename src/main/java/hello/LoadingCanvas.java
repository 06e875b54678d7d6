/*
 * Full-screen loading canvas that fills a colour, draws an optional image, a caption and a shared
 * spinner sprite, and moves the spinner one frame per paint. A LoadingAnimator starts in the
 * constructor, and the static accessors let it read and set the animating flag and read offsetY.
 */
package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// loading spinner screen canvas and animation loop
public final class LoadingCanvas extends Canvas {
   private Image background;
   private int backgroundColor;
   private String message;
   private int offsetY;
   /**
    * Loaded once and shared by all instances. It stays null if the image fails to load.
    */
   private static Sprite spinner = null;
   private LoadingAnimator animator = null;
   private boolean animating = false;

   public LoadingCanvas(String imagePath, int color, String text) {
      this.backgroundColor = color;
      this.message = text;
      this.offsetY = 70;
      this.setFullScreenMode(true);

      try {
         this.background = Image.createImage(imagePath);
      } catch (Exception e) {
      }

      if (spinner == null) {
         try {
            Image frames = Image.createImage("/timer.png");
            // The image is a strip of 6 equal frames side by side.
            spinner = new Sprite(frames, frames.getWidth() / 6, frames.getHeight());
         } catch (Exception e) {
         }
      }

      this.startAnimation();
   }

   private final void startAnimation() {
      this.animator = new LoadingAnimator(this, null);
      this.animator.start();
      this.animating = true;
   }

   /**
    * Only clears the flag; the animator object itself is kept.
    */
   public final void stopAnimation() {
      if (this.animator != null) {
         this.animating = false;
      }

   }

   public final void paint(Graphics g) {
      int x = this.getWidth() >> 1;
      // The caption sits at four fifths of the height, moved up by Skoki3D.viewY.
      int y = this.getHeight() * 4 / 5 - Skoki3D.viewY;

      g.setColor(this.backgroundColor);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      Skoki3D.drawLog(g);
      if (this.background != null) {
         g.drawImage(this.background, 0, 0, 0);
      }

      HudDraw.drawShadowedText(g, this.message, x, y, 17, FontSizes.getCaptionFont());
      spinner.setRefPixelPosition(10, 55);
      spinner.paint(g);
      spinner.nextFrame();
   }

   /**
    * serviceRepaints waits until the requested paint has finished.
    */
   public final void refresh() {
      this.repaint();
      this.serviceRepaints();
   }

   static final boolean isAnimating(LoadingCanvas canvas) {
      return canvas.animating;
   }

   static final int getOffsetY(LoadingCanvas canvas) {
      return canvas.offsetY;
   }

   static final boolean setAnimating(LoadingCanvas canvas, boolean value) {
      return canvas.animating = value;
   }

}
