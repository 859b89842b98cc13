/*
 * Draws the on-screen scoreboard: a background image with home and away runs, the inning, the
 * score, and an indicator for the batting side. Each setter clamps or wraps its value and works
 * out the x position of the text. The constructor works out the text rows from font heights, so
 * paint() only draws. Every setter sets a dirty flag that paint() clears, so a frame is drawn only
 * after a change or a refresh(). load() has to run before the indicator can show, and release()
 * drops the images.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scoreboard {
    public static final int INNING_WIDTH = 24;
    public static final int MARGIN_X = 9;
    public static final int SCORE_WIDTH = 24;
    public static final int MARGIN_Y = 9;
    public static final int RUNS_WIDTH = 16;
    public static final int ROW_PAD_TOP = 11;
    public static final int ROW_PAD_BOTTOM = 11;
    public static final int BORDER = 3;
    public static final int LINE_GAP = 13;
    public static final int INDICATOR_GAP = 11;
    public static final int INDICATOR_PAD_Y = 11;
    public static final int WHITE = 0x00ffffff;

    private Image hudImage;
    private Image homeIndicatorImage;
    private Image awayIndicatorImage;
    private Image indicatorImage;
    private Font bigFont, smallFont;

    private int homeRuns = 0, awayRuns = 0;
    private int inning = 0;
    private int score = 0;

    private String scorePrefix;
    /**
     * Set by each setter and refresh(), cleared at the end of a successful paint(); while false,
     * paint() draws nothing.
     */
    private boolean dirty;

    /**
     * Left edge of each field's box in pixels; each setter adds the centering gap and prefix width
     * to it.
     */
    private int homeRunsBaseX = MARGIN_X, awayRunsBaseX = 95;
    private int inningBaseX = 60;
    private int scoreBaseX = 60;
    private int homeIndicatorX = 26;
    private int awayIndicatorX = 89;
    private int runsY, inningY, scoreY;
    private int homeRunsX, awayRunsX;
    private int inningX, scoreX;
    private boolean homeBatting;
    private int indicatorX, indicatorY;

    public Scoreboard() {
      bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // Centers the row vertically, and an odd gap is raised by one; with a font 18 pixels high,
      // (11 - 18) / 2 truncates to -3, becomes -2, and runsY is 11 - 2 + 1 = 10.
      int gap = (ROW_PAD_TOP - bigFont.getHeight())/2;
      if ((gap%2) != 0) gap += 1;
      runsY = ROW_PAD_TOP + gap + 1;
      // The inning and score rows share one gap from the small font, offset from BORDER and
      // LINE_GAP.
      gap = (MARGIN_Y - smallFont.getHeight())/2;
      if ((gap%2) != 0) gap += 1;
      inningY = BORDER + gap + 1;
      scoreY = LINE_GAP + gap + 1;
      // Must follow the font setup because every setter measures text with these fonts.
      refresh();
    }
    public boolean isDirty() { return dirty; }
    public int getHudHeight() { return (hudImage != null) ?
                                        hudImage.getHeight() : 0; }
    /**
     * Re-applies the stored values to recompute every x position and marks the board for
     * redrawing, for instance after the screen was painted over.
     */
    public void refresh() {
        setHomeRuns(this.homeRuns);
        setAwayRuns(this.awayRuns);
        setInning(this.inning);
        setScore(this.score);
        this.dirty = true;
    }
    public void setHomeBatting(boolean homeBatting) {
        this.homeBatting = homeBatting;
        if (this.homeBatting) {
            // Only the image reference held at this moment is copied, so this must run after
            // load() for the loaded indicator to be used.
            this.indicatorImage = this.homeIndicatorImage;
            this.indicatorX = this.homeIndicatorX;
            this.indicatorY = INDICATOR_PAD_Y;
        } else {
            this.indicatorImage = this.awayIndicatorImage;
            this.indicatorX = this.awayIndicatorX;
            this.indicatorY = INDICATOR_PAD_Y;
        }
        this.dirty = true;
    }
    public void setHomeRuns(int homeRuns) {
        // Wraps by hundreds, so 234 shows as 34; negative values are not changed.
        while (homeRuns >= 100)
          homeRuns -= 100;  // keep only the last two digits
        this.homeRuns = homeRuns;
        // The leading zero is measured but never drawn: paint() draws the bare number shifted
        // right by the zero's width, so 7 sits where it would inside "07".
        String prefix = (this.homeRuns < 10) ? "0" : "";

        // center horizontally
        int gap = (RUNS_WIDTH-bigFont.stringWidth(prefix+this.homeRuns))/2;
        if ((gap%2) != 0) gap += 1;
        int widePrefix = bigFont.stringWidth(prefix);
        this.homeRunsX = this.homeRunsBaseX+widePrefix+gap;
        this.dirty = true;
    }
    public void setAwayRuns(int awayRuns) {
        while (awayRuns >= 100)
          awayRuns -= 100;  // keep only the last two digits
        this.awayRuns = awayRuns;
        String prefix = (this.awayRuns < 10) ? "0" : "";

        // center horizontally
        int gap = (RUNS_WIDTH-bigFont.stringWidth(prefix+this.awayRuns))/2;
        if ((gap%2) != 0) gap += 1;
        int widePrefix = bigFont.stringWidth(prefix);
        this.awayRunsX = this.awayRunsBaseX+widePrefix+gap;
        this.dirty = true;
    }
    public void setInning(int inning) {
        // Unlike runs, the inning is not wrapped to two digits.
        this.inning = inning;
        String prefix = (this.inning < 10) ? "0" : "";

        // center horizontally
        int gap = (INNING_WIDTH-smallFont.stringWidth(prefix+this.inning))/2;
        if ((gap%2) != 0) gap += 1;
        int widePrefix = smallFont.stringWidth(prefix);
        this.inningX = this.inningBaseX+widePrefix+gap;
        this.dirty = true;
    }
    public void setScore(int score) {
        // Clamped to -9999 through 9999, so it has at most four digits plus a sign.
        if (score <= -10000)
          score = -9999;
        else if (score >= 10000)
          score =  9999;

        // center horizontally
        this.scorePrefix = "";

        this.score = score;
        // Pads to four digits for measuring only, as with runs: 42 gets "00" and its x moves right
        // by that width; negative scores get "000" because they are below 10.
        String prefix = this.score >= 1000 ? "" :
          (this.score >= 100 ? "0" :
          (this.score >= 10 ? "00" :
          "000"));

        // scorePrefix is always empty after this setter but is part of both the measured string
        // and the drawn one.
        int gap = (SCORE_WIDTH-smallFont.stringWidth(scorePrefix + prefix +
            this.score))/2;
        if ((gap%2) != 0) gap += 1;
        int widePrefix = smallFont.stringWidth(prefix);
        this.scoreX = this.scoreBaseX+widePrefix+gap;
        this.dirty = true;
    }
    public void load(HomeRunDerbyMidlet midlet) {
        // Load the HUD images
        try {
            // Any exception skips the remaining loads and leaves those images null; paint() then
            // shows a white fallback box in place of the background.
            this.hudImage = midlet.createImage("/hud", true);

            this.homeIndicatorImage = midlet.createImage("/home_indicator", false);
            this.awayIndicatorImage = midlet.createImage("/away_indicator", false);
        } catch (Exception io1) {
        }

        // Set the current batting team
        setHomeBatting(true);
    }

    /**
     * After this, paint() draws the fallback box, and drawImage with the null indicator throws;
     * the catch below reports it and dirty stays set.
     */
    public void release() {
        this.hudImage = null;
        this.homeIndicatorImage = null;
        this.awayIndicatorImage = null;
        this.indicatorImage = null;
    }

    public void paint(Graphics g) {
      try {
        // When nothing changed, the previous pixels are left as they are.
        if (this.dirty) {
            // Display the background HUD image
            if (null != hudImage)
                g.drawImage(hudImage, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            else {
                g.setColor(WHITE);
                g.fillRect(0,0,128,50);
                g.setColor(0x00ff0000);
                g.drawString("_hud is null!", 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            }

            // The caller's color and font are restored after the text, so later drawing is not
            // affected.
            int prevColor = g.getColor();
            Font prevFont = g.getFont();
            g.setFont(bigFont);
            g.setColor(WHITE);
            g.drawString(""+homeRuns,
                this.homeRunsX, runsY,
                Graphics.TOP | Graphics.LEFT);

            g.drawString(""+awayRuns,
                this.awayRunsX, runsY,
                Graphics.TOP | Graphics.LEFT);

            g.setFont(smallFont);

            g.drawString(""+inning,
                this.inningX, inningY,
                Graphics.TOP | Graphics.LEFT);

            g.drawString(""+scorePrefix+score,
                this.scoreX, scoreY,
                Graphics.TOP | Graphics.LEFT);

            g.setColor(prevColor);
            g.setFont(prevFont);

            g.drawImage(this.indicatorImage,
                this.indicatorX, this.indicatorY,
                Graphics.TOP | Graphics.LEFT);

            dirty = false;
        }
      } catch (Exception e) {
        // Errors are drawn in red as text; dirty is not cleared, so the next paint() tries again.
        g.setColor(0x00ff0000);
        g.drawString("Exception in HomeRunDerbyHUD.paint!", 0, 15,
            Graphics.TOP | Graphics.LEFT);
        g.drawString("" + e, 0, 30,
            Graphics.TOP | Graphics.LEFT);
      }
    }
}
