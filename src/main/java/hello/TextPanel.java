/*
 * Shows lines of text centred in a framed menu panel, scrolling them when the panel is built as
 * scrollable. Text arrives through setText, wrapped to the width, or through setSplitText, split
 * on a separator. init then takes the menu size from Skoki3D, picks the largest of three fonts
 * whose widest line fits, splits lines until each one fits and, when the panel is not tiled,
 * shrinks the height to the lines. update scrolls while up or down is held, and FIRE or back
 * returns to exitScreen when one was given.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel extends BaseScreen
{
    private Vector lines;
    private Font textFont;
    private int textColor;
    /**
     * Pixels added to each line's y, 0 at the top and negative once scrolled down.
     */
    private float scrollOffset;
    private boolean scrollable;
    /**
     * Screen restored by FIRE or back; when it is null, both do nothing.
     */
    private BaseScreen exitScreen;

    /**
     * Starts with the large system font, which setText uses until init picks a size.
     */
    public TextPanel(boolean flag) {
        lines = new Vector();
        textColor = -1;
        scrollOffset = 0.0F;
        scrollable = false;
        exitScreen = null;
        scrollable = flag;
        textFont = Font.getFont(0, 0, 16);
    }

    public TextPanel(boolean flag, BaseScreen screen) {
        lines = new Vector();
        textColor = -1;
        scrollOffset = 0.0f;
        scrollable = false;
        exitScreen = null;
        scrollable = flag;
        textFont = Font.getFont(0, 0, 16);
        exitScreen = screen;
    }

    public final void init() {
        Vector arrayList = lines;
        width = Skoki3D.menuWidth;
        height = Skoki3D.menuHeight;
        insetLeft = Skoki3D.menuFrameThickness;
        // The inner size is the full size minus the frame on both sides.
        innerWidth = width - (Skoki3D.menuFrameThickness << 1);
        insetTop = Skoki3D.menuFrameThickness;
        innerHeight = height - (Skoki3D.menuFrameThickness << 1);
        int index = 0;
        Font[] font = new Font[3];
        int[] widths = new int[] { 0, 0, 0 };
        // System plain fonts: small, medium and large at indices 0, 1 and 2.
        font[index] = Font.getFont(index, index, 8);
        font[1] = Font.getFont(index, index, 0);
        font[2] = Font.getFont(index, index, 16);
        index = 0;
        while (index < arrayList.size()) {
            String line = ((String)arrayList.elementAt(index));

            int fontIndex;
            for(fontIndex = 0; fontIndex < 3; fontIndex++) {
                int stringWidth;
                // Two trailing spaces are counted, the same margin that wrapAllLines uses.
                if((stringWidth = font[fontIndex].stringWidth(line + "  ")) > widths[fontIndex]) {
                    widths[fontIndex] = stringWidth;
                }
            }
            ++index;
        }

        // Pick the largest font whose widest line still fits
        index = 0;
        // The test is strict, and the small font is kept even when no size fits; wrapAllLines then
        // splits the long lines.
        if(widths[2] < innerWidth) {
            index = 2;
        }
        else if(widths[1] < innerWidth) {
            index = 1;
        }

        textFont = font[index];

        while(!wrapAllLines());

        // Untiled panels drop the top inset and fit their height to the lines, rounded up to whole
        // tiles. Seven lines of 14 pixels give 98, which a 16-pixel tile height would round up to
        // 112.
        if(!tiled) {
            innerHeight = (lines.size() * textFont.getHeight());

            if(innerHeight % BaseScreen.tileHeight != 0) {
                innerHeight = ((innerHeight / BaseScreen.tileHeight) + 1) * BaseScreen.tileHeight;
            }

            height = innerHeight;
            insetTop = 0;
        }
    }

    /**
     * Makes one pass in which each line that is too wide is replaced by its two parts, and the
     * second part is skipped until the next pass. Returns false when anything was split, so init
     * repeats passes until one splits nothing.
     */
    private boolean wrapAllLines() {
        boolean result = true;
        String[] parts = new String[2];
        int i = 0;

        for(i = 0; i < lines.size(); i++) {
            String line;
            if(textFont.stringWidth((line = ((String)this.lines.elementAt(i))) + "  ") > innerWidth) {
                result = false;
                splitLine(parts, line, innerWidth);
                lines.removeElementAt(i);
                lines.insertElementAt(parts[0], i++);
                lines.insertElementAt(parts[1], i);
            }
        }

        return result;
    }

    /**
     * Splits after the last colon when there is one before the end, keeping the colon in the first
     * part. Otherwise it moves trailing words, or halves the text, until the first part fits
     * maxWidth.
     */
    private void splitLine(String[] parts, String s, int maxWidth) {
        int idx = s.lastIndexOf(':');
        // A colon as the last character is not a split point. A first part that is still too wide
        // ends with its colon, so a later pass splits it by spaces.
        if(idx != -1 && idx + 1 < s.length()) {
            parts[0] = s.substring(0, idx + 1);
            parts[1] = s.substring(idx + 1);
            return;
        }

        parts[0] = s;
        parts[1] = "";

        do {
            if(!splitAtSpace(parts)) {
                // With no space left, it halves by characters, so a 9-character part gives 4 and
                // 5.
                parts[1] = parts[0].substring(parts[0].length() >> 1);
                parts[0] = parts[0].substring(0, parts[0].length() >> 1);
            }
        } while(textFont.stringWidth(parts[0]) > maxWidth);

    }

    /**
     * Moves the last word, with its leading space, to the front of the second part, so "a b c" and
     * "" become "a b" and " c". Returns false when the first part has no space.
     */
    private boolean splitAtSpace(String[] parts) {
        int idx = parts[0].lastIndexOf(' ');
        if(idx == -1) {
            return false;
        }
        parts[1] = parts[0].substring(idx) + parts[1];
        parts[0] = parts[0].substring(0, idx);
        return true;
    }

    /**
     * Scrolls 30 pixels per unit of deltaTime. UP scrolls back toward 0, and DOWN
     * scrolls until the last line is visible.
     */
    public final void update(float deltaTime) {
        if(scrollable) {
            // Up scrolls only while the offset is below 0, so one step may pass 0.
            if(Skoki3D.isUpHeld() && (scrollOffset < 0.0f)) {
                scrollOffset += 30.0f * deltaTime;
            }

            if(Skoki3D.isDownHeld()) {
                // For example, 20 lines of height 10 in an inner height of 100 show 10 lines, giving a
                // limit of -100. One step may overshoot it.
                int limit = (-textFont.getHeight() * (lines.size() - (innerHeight / textFont.getHeight())));
                if(scrollOffset > limit) {
                    scrollOffset -= 30.0f * deltaTime;
                }
            }
        }
    }

    /**
     * Only FIRE reacts; other keys are ignored.
     */
    protected final void onKeyPressed(int key) {
        switch(key) {
            case Canvas.FIRE: {
                if(exitScreen != null) {
                    MainCanvas.instance.setScreen(exitScreen);
                    exitScreen.defaultSoftKeys();
                }
            }
        }
    }
    protected void onBack() {
        if(exitScreen != null) {
            MainCanvas.instance.setScreen(exitScreen);
            exitScreen.defaultSoftKeys();
        }
    }

    /**
     * Lines are split as given, and their widths are fitted only when init runs.
     */
    public final void setSplitText(String text, String separator) {
        lines = MainCanvas.split(text, separator);

        int totalHeight = lines.size() * (textFont.getHeight());
    }

    public final void setText(String text) {
        // Wraps with the current font and innerWidth, which still hold the constructor values
        // before init.
        lines = MainCanvas.wrapText(textFont, innerWidth, text);
        int totalHeight = ((lines.size()) * (textFont.getHeight()));
    }

    public final void paintContent(Graphics graphics) {
        // setText may replace the list from another thread, so it is read once.
        Vector lines = this.lines;
        int lineY;
        int offset = 0;
        int lineHeight = textFont.getHeight();

        // The vertical centring offset: untiled panels centre in the full height, tiled fixed
        // panels centre in the inner height, and tiled scrollable panels start at the top.
        if(!tiled) {
            offset = (height - (lineHeight * lines.size())) / 2;
        }
        else if(!scrollable) {
            offset = (innerHeight - (lineHeight * lines.size())) / 2;
        }

        graphics.setColor(textColor);
        graphics.setFont(textFont);
        // Clips drawing to the inside of the frame.
        graphics.setClip(posX + Skoki3D.menuFrameThickness, posY + Skoki3D.menuFrameThickness, width - (Skoki3D.menuFrameThickness << 1), height - (Skoki3D.menuFrameThickness << 1));

        for(int i = 0; i < lines.size(); i++) {
            // Lines whose top falls above the screen or below it are skipped, and the clip trims
            // lines that overlap the frame.
            if(((lineY = posY + (insetTop + (i * lineHeight) + ((int)this.scrollOffset) + offset)) < 0) || (lineY > Skoki3D.screenHeight)) {
                continue;
            }

            // Anchor 17 is HCENTER|TOP, so each line is centred on the panel's middle with its top
            // at lineY.
            BaseScreen.drawShadowedText(graphics, (String)lines.elementAt(i), posX + (width / 2), lineY, 17, BaseScreen.colorDefault);
        }
    }

    protected final void onSelect() {
    }
}
