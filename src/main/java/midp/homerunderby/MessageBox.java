package midp.homerunderby;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Centered message box below the scoreboard, drawing non-null lines with a drop shadow and an
 * optional cycling highlight color.
 */
public class MessageBox {
    private static final int NONE = 0;
    private static final int WHITE = 0xFFFFFF;
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;
    private static final int MAGENTA = 0xFF00FF;
    private static final int CYAN = 0x00FFFF;
    private static final int BLACK = 0;
    private static final int GRAY = 0x999999;
    private static final int BLINK_TICKS = 2;                        // blink interval
    private static final int LINE_GAP = 8;                        // line gap
    private static final int SPACING = 8;
    private static final int HIGHLIGHT_STEPS = 10;            // color cycle length
    private static final int SPARE_TWO = 2;
    private static final int[] HIGHLIGHT_COLORS = {     // colors of the blink cycle
            WHITE, RED, BLUE, MAGENTA, CYAN, WHITE, RED, BLUE, MAGENTA, CYAN
    };
    private HomeRunCanvas game;
    private String[] lines;
    private int lineCount;
    private boolean highlighted;
    private int blinkTicks;
    private int highlightIndex;
    private int highlight;
    private Font font;
    private int left;
    private int top;
    private int width;
    private int height;
    private int textTop;

    /**
     * Creates the message box.
     */
    MessageBox(HomeRunCanvas parent) {
        game = parent;
        font = Font.getFont(
                Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD,
                Font.SIZE_SMALL);
    }

    /**
     * Sets and lays out the text lines.
     * @param lines       the text lines
     * @param lineCount   the number of lines
     * @param useHighlight whether the text blinks in the highlight colors
     */
    public void setLines(String[] lines, int lineCount, boolean useHighlight) {
        // Height is sized from lineCount, but text is centered using only the non-null lines, so
        // null entries add blank space around the text.
        int nonEmpty = 0;                //        non-null lines
        int maxWidth = 0;                //        widest text

        this.lines = lines;
        this.lineCount = lineCount;
        highlighted = useHighlight;
        // lineCount must not exceed lines.length.
        for (int i = 0; i < lineCount; i++) {
            if (lines[i] != null) {
                if (font.stringWidth(lines[i]) > maxWidth) {
                    maxWidth = font.stringWidth(lines[i]);
                }
                nonEmpty++;
            }
        }

        // size of the box
        height = lineCount * font.getHeight()    // text height
                + (lineCount - 1) * SPACING        // line gaps
                + SPACING * 2;                    // padding
        width = maxWidth + SPACING * 2;

        // center horizontally
        left = (game.getWidth() - width) / 2;
        // A box wider than the canvas is pinned to the left edge instead of going off screen.
        if (left < 0) {
            left = 0;
        }

        top = game.getScoreboardHeight() + 4;
        // center vertically
        textTop = top + (height - (nonEmpty * font.getHeight()
                + (nonEmpty - 1) * SPACING)) / 2;

        blinkTicks = BLINK_TICKS;
        highlightIndex = 0;
        highlight = HIGHLIGHT_COLORS[highlightIndex];
    }

    /**
     * Draws the box and its text.
     */
    public void paint(Graphics g) {
        Font oldFont = g.getFont();
        g.setFont(font);

        int originalColor = g.getColor();
        g.setColor(GRAY);
        g.fillRect(left, top, width, height);

        g.setColor(BLACK);
        // The border is drawn 2 pixels outside the box; the top bar is width + 2 wide and the
        // right bar covers its corner, the bottom bar is width + 4 wide to cover its own.
        g.fillRect(left - 2, top - 2, width + 2, 2);
        g.fillRect(left - 2, top + height, width + 4, 2);
        g.fillRect(left - 2, top - 2, 2, height + 2);
        g.fillRect(left + width, top - 2, 2, height + 2);

        int cy = textTop;
        for (int i = 0; i < lineCount; i++) {
            if (lines[i] != null) {
                int cx = (width - SPACING * 2 - font.stringWidth(lines[i])) / 2
                        + left + SPACING;

                g.setColor(BLACK);
                // The black copy offset by one pixel forms the shadow beneath the colored text.
                g.drawString(lines[i], cx + 1, cy + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(highlight);
                g.drawString(lines[i], cx, cy, Graphics.TOP | Graphics.LEFT);
                cy += font.getHeight() + SPACING;
            }
        }

        g.setFont(oldFont);
        g.setColor(originalColor);
    }

    /**
     * Updates the highlight blink; the color changes every 2 ticks.
     * @return true when the color changed and the box needs a redraw
     */
    public boolean update() {
        boolean refresh = false;
        // With highlighting off the color is fixed to white, and update never asks for a redraw.
        if (highlighted) {
            blinkTicks--;
            if (blinkTicks <= 0) {
                blinkTicks = BLINK_TICKS;
                highlightIndex++;
                // HIGHLIGHT_STEPS must equal HIGHLIGHT_COLORS.length.
                if (highlightIndex >= HIGHLIGHT_STEPS) {
                    highlightIndex = 0;
                }
                highlight = HIGHLIGHT_COLORS[highlightIndex];
                refresh = true;
            }
        } else {
            highlight = WHITE;
        }
        return refresh;
    }
}
