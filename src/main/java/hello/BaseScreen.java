/*
 * Base for framed windows on the canvas: each screen keeps a position and size, paints its frame
 * and then its own content inside a clip, and draws soft-key labels in the bottom corners of the
 * full screen. The frame is either a per-screen backgroundImage or a grid of nine tiles shared by
 * every screen, which loadBackground must fill before any tiled paint. Subclasses supply key
 * handling, back and select actions, init and paintContent.
 */
package hello;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {

    public final void setScreenManager(MainCanvas s) {
        screenManager = s;
    }

    public final void setPosition(int i, int k) {
        posX = i;
        posY = k;
    }

    public final void setX(int i) {
        posX = i;
    }

    public final void setY(int i) {
        posY = i;
    }

    public final int getX() {
        return posX;
    }

    public final void setTiled(boolean flag) {
        tiled = flag;
    }

    public final int getWidth2() {
        return width;
    }

    public final int getHeight2() {
        return height;
    }

    // Draws the window frame from corner, edge and centre tiles.
    protected final void drawTiledBackground(Graphics g, int u, int v) {
        // tileWidth and tileHeight are zero until loadBackground succeeds, and integer division by
        // them then throws; any width or height beyond whole tiles is left bare, e.g. width 100
        // with 16-pixel tiles gives 6 columns covering 96 pixels.
        int cols = width / tileWidth;
        int rows = height / tileHeight;
        for (int col = 0; col < cols; col++) {
            int tile = 0;
            for (int row = 0; row < rows; row++) {
                if (tiled) {
                    // Tiles 0-2 are the top corners and edge, 3-5 the bottom ones, 6 and 7 the
                    // left and right edges and 8 the centre, so a 3 by 3 grid reads 0 1 2 / 6 8 7
                    // / 3 4 5; the first matching test wins, so a single row takes the top pieces
                    // and a single column the left ones.
                    if (col == 0 && row == 0)
                        tile = 0;
                    else
                    if (col == cols - 1 && row == 0)
                        tile = 2;
                    else
                    if (col > 0 && row == 0)
                        tile = 1;
                    else
                    if (col == 0 && row == rows - 1)
                        tile = 3;
                    else
                    if (col == cols - 1 && row == rows - 1)
                        tile = 5;
                    else
                    if (col > 0 && row == rows - 1)
                        tile = 4;
                    else
                    if (col == 0)
                        tile = 6;
                    else
                    if (col == cols - 1)
                        tile = 7;
                    else
                        tile = 8;
                } else {
                    // Without tiling every cell uses the centre tile, giving a fill with no
                    // border.
                    tile = 8;
                }
                int x = col * tileWidth;
                int y = row * tileHeight;
                g.drawImage(tiles[tile], x + u, y + v, 0);
            }

        }

    }

    public final void paint(Graphics g) {
        // The clip keeps both background and content inside the window, which is why paintSoftKeys
        // has to widen it again.
        g.setClip(posX, posY, width, height);
        if (backgroundImage != null)
            g.drawImage(backgroundImage, posX, posY, 0);
        else
            drawTiledBackground(g, posX, posY);
        paintContent(g);
    }

    public final void paintSoftKeys(Graphics g) {
        g.setClip(0, 0, Skoki3D.screenWidth, Skoki3D.screenHeight);
        g.setColor(colorText);
        g.setFont(Font.getDefaultFont());
        // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, pinning the labels to the lower
        // screen corners; a null label is skipped.
        if (leftLabel != null)
            g.drawString(leftLabel, 0, Skoki3D.screenHeight, 36);
        if (rightLabel != null)
            g.drawString(rightLabel, Skoki3D.screenWidth, Skoki3D.screenHeight, 40);
    }

    protected abstract void onKeyPressed(int i);

    public void update(float f) {
    }

    public abstract void paintContent(Graphics g);

    protected void defaultSoftKeys() {
    }

    public final void setSoftKeys(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    protected abstract void onBack();

    protected abstract void onSelect();

    public abstract void init();

    public static final boolean loadBackground() {
        boolean flag = false;
        try {
            Image image = Image.createImage("/windowBackground.png");
            // The strip is cut into nine equal tiles, so a 144-pixel-wide image gives 16-pixel
            // tiles; on any exception a message is printed, the tile sizes keep their old values
            // and false is returned.
            tiles = Helpers.splitImage(image, 9, 1);
            tileWidth = image.getWidth() / 9;
            tileHeight = image.getHeight();
            flag = true;
        }
        catch (Exception exception) {
            System.out.println("background image loading failed!");
        }
        return flag;
    }

    public void onKeyReleased(int gameAction) {
    }

    public BaseScreen() {
        // A new screen starts with no image of its own and the bordered tile frame.
        backgroundImage = null;
        tiled = true;
        font = Font.getDefaultFont();
    }

    public static final void drawShadowedText(Graphics g, String text, int x, int y, int anchor, int color) {
        // A black copy is drawn one pixel right and down first, then the coloured text on top, and
        // the colour is left set to color.
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public static int colorDefault = -1;
    public static int colorDisabled = -6250336;
    public static int colorHighlight = -96;
    public static int colorText = -1;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    protected int insetLeft;
    protected int insetTop;
    protected int innerWidth;
    protected int innerHeight;
    protected Image backgroundImage;
    protected boolean tiled;
    /**
     * Tile data is static, so one loadBackground call serves every screen.
     */
    protected static int tileWidth = 0;
    protected static int tileHeight = 0;
    protected static Image tiles[] = new Image[9];
    protected MainCanvas screenManager;
    protected Font font;
    private String leftLabel;
    private String rightLabel;
}
