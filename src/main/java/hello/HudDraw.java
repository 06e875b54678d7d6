/*
 * Shared 2D drawing helpers for the HUD and the shared sprites and images they draw. loadImages
 * fills each static resource only while it is null, so repeated calls keep loaded images, and
 * unload clears them all so the next call reloads. drawBar, drawColoredText, drawShadowedText and
 * drawImage add the view offset to the coordinates they get. drawText uses raw screen coordinates,
 * and drawSoftButtons uses it to stack label words at the screen's bottom corners.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared 2D/HUD drawing helpers for text, bars, images and soft buttons.
 *
 * Also owns shared HUD sprite/image resources.
 */
public final class HudDraw {
    /**
     * Stays null until loadImages runs and again after unload.
     */
    public static Sprite steeringSprite = null;
    public static Sprite steeringAxeSprite = null;
    public static Image speedAxes[];
    public static Image flagImages[];

    public static final void unload() {
        steeringSprite = null;
        steeringAxeSprite = null;
        speedAxes = null;
        flagImages = null;
    }

    /**
     * Loads shared HUD sprites/atlases used by game and landing screens.
     */
    public static final boolean loadImages() {
        try {
            if (HudDraw.steeringSprite == null) {
                Image image = Image.createImage("/stearing_icon.png");
                HudDraw.steeringSprite = new Sprite(image, image.getWidth(), image.getHeight());
            }
            if (HudDraw.steeringAxeSprite == null) {
                Image image = Image.createImage("/stearing_icon_axe.png");
                HudDraw.steeringAxeSprite = new Sprite(image, image.getWidth(), image.getHeight());
            }
            if (HudDraw.speedAxes == null) {
                HudDraw.speedAxes = Helpers.loadImageGrid("/speed_axes.png", 4, 2);
            }
            if (HudDraw.flagImages == null) {
                Image atlas = Image.createImage("/flagi.png");
                // The atlas is cut into 18 frames of equal width: a 360-pixel atlas gives 20-pixel
                // flags, and leftover pixels at the right are never used.
                int w = atlas.getWidth() / 18;
                int h = atlas.getHeight();
                HudDraw.flagImages = new Image[18];
                for (int i = 0; i < 18; ++i) {
                    HudDraw.flagImages[i] = Image.createImage(atlas, w * i, 0, w, h, 0);
                }
            }
            return true;
        } catch (Exception e) {
            // A failure leaves any images loaded before it in place, so a later call retries only
            // the missing ones.
            return false;
        }
    }

    /**
     * Example: height 10 draws the top line at y, a fill over y+1..y+8 and the bottom line at y+9.
     */
    public static final void drawBar(Graphics graphics, int px, int py, int width, int height) {
        int scrX = px + Skoki3D.viewX;
        int scrY = py + Skoki3D.viewY;
        graphics.setColor(-6250241);
        graphics.drawLine(scrX, scrY, scrX + width, scrY);
        graphics.setColor(-14671712);
        graphics.fillRect(scrX, scrY + 1, width, height - 2);
        graphics.setColor(-15724480);
        graphics.drawLine(scrX, scrY + height - 1, scrX + width, scrY + height - 1);
    }

    public static final void drawColoredText(Graphics graphics, String text, int color, int px, int py, int anchor) {
        int scrX = px + Skoki3D.viewX;
        int scrY = py + Skoki3D.viewY;
        graphics.setColor(color);
        graphics.drawString(text, scrX, scrY, anchor);
    }

    public static final String formatDistance(int scaledDistance) {
        // For non-negative input the last digit becomes the decimal: 1234 gives "123.4".
        return new String(new StringBuffer().append(scaledDistance / 10).append(".").append(scaledDistance % 10).toString());
    }

    /**
     * Example: "Ab Cdefgh" with maxLen 6 keeps the first word plus the next word's initial and a
     * dot, giving "Ab C.". A result still too long falls back to the first maxLen characters.
     */
    public static final String truncateName(String name, int maxLen) {
        if (name.length() > maxLen) {
            String trimmed = name.trim();
            if (trimmed.length() > maxLen) {
                int space = trimmed.indexOf(" ");
                if (space == -1) {
                    return trimmed.substring(0, maxLen);
                }
                String result = new StringBuffer().append(trimmed.substring(0, space)).append(trimmed.substring(space, space + 2)).append(".").toString();
                if (result.length() > maxLen) {
                    result = trimmed.substring(0, maxLen);
                }
                return result;
            }
            return trimmed;
        }
        return name;
    }

    public static final void drawShadowedText(Graphics graphics, String text, int px, int py, int anchor, Font font) {
        int scrX = px + Skoki3D.viewX;
        int scrY = py + Skoki3D.viewY;
        graphics.setFont(font);
        graphics.setColor(0);
        // The shadow sits 2 pixels down and right; drawText uses a 1-pixel shadow and no view
        // offset.
        graphics.drawString(text, scrX + 2, scrY + 2, anchor);
        graphics.setColor(-1);
        graphics.drawString(text, scrX, scrY, anchor);
    }

    public static final void drawText(Graphics graphics, String text, int px, int py, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(text, px + 1, py + 1, anchor);
        graphics.setColor(-1);
        graphics.drawString(text, px, py, anchor);
    }

    public static final void drawImage(Graphics graphics, Image image, int px, int py) {
        graphics.drawImage(image, px + Skoki3D.viewX, py + Skoki3D.viewY, 0);
    }

    public static final void drawSoftButtons(Graphics graphics, String left, String right) {
        // The clip is reset to the whole screen so the labels can be drawn outside the view.
        graphics.setClip(0, 0, Skoki3D.screenWidth, Skoki3D.screenHeight);
        graphics.setColor(BaseScreen.colorText);
        int h = Font.getDefaultFont().getHeight();
        if (left != null) {
            Vector lines = MainCanvas.split(left, " ");
            for (int i = 0; i < lines.size(); ++i) {
                // Words are drawn from the last one upward: "Next series" puts "series" on the
                // bottom line and "Next" one font height above it.
                HudDraw.drawText(graphics, (String) lines.elementAt(lines.size() - 1 - i), 2, Skoki3D.screenHeight - 1 - i * h, 36, Font.getDefaultFont());
            }
        }
        if (right != null) {
            Vector lines = MainCanvas.split(right, " ");
            for (int i = 0; i < lines.size(); ++i) {
                HudDraw.drawText(graphics, (String) lines.elementAt(lines.size() - 1 - i), Skoki3D.screenWidth - 3, Skoki3D.screenHeight - 1 - i * h, 40, Font.getDefaultFont());
            }
        }
    }
}
