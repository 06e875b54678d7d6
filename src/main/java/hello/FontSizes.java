/*
 * Chooses the MIDP system fonts the game draws with: four index fields select a font through
 * getFontOfIndex, and fitFontsToWidth, which has to run before getFittingFont or getNameFont
 * return anything but null, measures sample strings against the given width and keeps the largest
 * plain font that fits. In Font.getFont the arguments are face, style and size, where style 0 is
 * plain and 1 bold, and size 8, 0 and 16 are small, medium and large.
 */
package hello;

import javax.microedition.lcdui.Font;

public final class FontSizes {

    public static int headerFontIndex  = 0;
    public static int bodyFontIndex    = 2;
    public static int captionFontIndex = 2;
    public static int resultsFontIndex  = 0;
    private static Font fittingFont    = null;
    /**
     * Starts at 1 and is set to 0 only when the results sample is too wide even in the small font.
     */
    private static int fontFitFlag     = 1;
    private static Font nameFont       = null;

    public final static Font getSmallFont() {
        return Font.getFont(0, 0, 8);
    }

    public final static Font getBoldFont() {
        return Font.getFont(0, 1, 0);
    }

    /**
     * Indices 0-2 give plain small, medium and large, 3-5 the bold ones, and any other value plain
     * medium; bodyFontIndex 2 thus yields plain large.
     */
    private final static Font getFontOfIndex(int i) {
        switch (i) {
        case 0:
            return Font.getFont(0, 0, 8);

        case 1:
            return Font.getFont(0, 0, 0);

        case 2:
            return Font.getFont(0, 0, 16);

        case 3:
            return Font.getFont(0, 1, 8);

        case 4:
            return Font.getFont(0, 1, 0);

        case 5:
            return Font.getFont(0, 1, 16);
        }
        return Font.getFont(0, 0, 0);
    }

    public final static Font getHeaderFont() {
        return getFontOfIndex(headerFontIndex);
    }

    public final static Font getBodyFont() {
        return getFontOfIndex(bodyFontIndex);
    }

    public final static Font getCaptionFont() {
        return getFontOfIndex(captionFontIndex);
    }

    public final static Font getResultsFont() {
        return getFontOfIndex(resultsFontIndex);
    }

    public final static Font getNameFont() {
        return nameFont;
    }

    public final static Font getFittingFont() {
        return fittingFont;
    }

    public final static int getFontFitFlag() {
        return fontFitFlag;
    }

    // Picks the largest font whose sample text still fits into the given width.
    public final static void fitFontsToWidth(int width, int height) {
        int widths[] = new int[3];
        String s = " 9999  9999  9999  9999  9999 pkt. (99) ";
        widths[0] = Font.getFont(0, 0, 16).stringWidth(s);
        widths[1] = Font.getFont(0, 0, 0).stringWidth(s);
        widths[2] = Font.getFont(0, 0, 8).stringWidth(s);
        // The tests are strict, so a sample exactly as wide as the screen does not fit; e.g. with
        // width 176 and a large-font sample of 200 pixels the medium font is tried next.
        if (widths[0] < width) {
            fittingFont = Font.getFont(0, 0, 16);
        } else
        if (widths[1] < width) {
            fittingFont = Font.getFont(0, 0, 0);
        } else
        if (widths[2] < width) {
            fittingFont = Font.getFont(0, 0, 8);
        } else {
            // Even when nothing fits, the small font is kept and the flag records the overflow.
            fontFitFlag = 0;
            fittingFont = Font.getFont(0, 0, 8);
        }
        String s3 = "GREGOR SCHLIEZENAUER XXX POL";
        // The name sample follows the same largest-first rule but never touches the flag.
        if (Font.getFont(0, 0, 16).stringWidth(s3) < width) {
            nameFont = Font.getFont(0, 0, 16);
        } else
        if (Font.getFont(0, 0, 0).stringWidth(s3) < width) {
            nameFont = Font.getFont(0, 0, 0);
        } else {
            nameFont = Font.getFont(0, 0, 8);
        }
        String s1 = Labels.getLabel("ARCADE_SKIP") + "--";
        if (Font.getFont(0, 0, 16).stringWidth(s1) < width) {
            Font.getFont(0, 0, 16);
        } else
        if (Font.getFont(0, 0, 0).stringWidth(s1) < width) {
            Font.getFont(0, 0, 0);
        } else {
            Font.getFont(0, 0, 8);
        }
        String s2 = Labels.getLabel("BEST_RESULTS_HOLDER") + "Schlierenzauer G.";
        if (Font.getFont(0, 0, 16).stringWidth(s2) < width) {
            Font.getFont(0, 0, 16);
            return;
        }
        if (Font.getFont(0, 0, 0).stringWidth(s2) < width) {
            Font.getFont(0, 0, 0);
            return;
        } else {
            Font.getFont(0, 0, 8);
            return;
        }
    }
}
