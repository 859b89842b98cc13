/*
 * Plays one ball path as a run of frame rows from a TrajectorySource, stepping one row every
 * frameTicks + 1 calls to tick() and drawing the current row in paint(). setSequence() picks a row
 * set and a pace from a pitch kind. advance() then swaps to a hit table chosen by direction and
 * keeps the ball where it was last drawn. In each row, columns 0 to 2 hold the ball size and
 * offset, columns 3 to 5 a shadow size and offset, and column 6 the value that getFrameValue()
 * returns to its callers.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Graphics;

/**
 * The ball animation: draws the ball in play.
 */
public class Animation {
    /**
     * Ball animation state flags (bit mask).
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;

    // ball animation sequence ids
    public static final int SEQ_0 = 0;
    public static final int SEQ_1 = 1;
    public static final int SEQ_2 = 2;
    public static final int SEQ_3 = 3;
    public static final int SEQ_4 = 4;
    public static final int SEQ_5 = 5;
    public static final int SEQ_6 = 6;
    public static final int SEQ_7 = 7;
    public static final int KIND_ZERO = 0;
    public static final int WHITE = 0xFFFFFF;
    public static final int KIND_13 = 13;
    public static final int KIND_3 = 3;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_4 = 4;
    public static final int KIND_2 = 2;
    public static final int KIND_64 = 64;
    public static final int FIRST_KIND = 0;
    public static final int SECOND_KIND = 1;
    public static final int THIRD_KIND = 2;
    public static final int FOURTH_KIND = 3;
    public static final int FIFTH_KIND = 4;
    private int spare;
    /**
     * Ticks per frame for the three speed tiers that setSequence() chooses; index 0 is the fastest
     * pace.
     */
    private int[] speedSteps;
    private byte[][] frames;
    private TrajectorySource table;
    private int posX;
    private int posY;
    private boolean active;
    private boolean dirty;
    private HomeRunCanvas game;
    private int row;
    /**
     * Starts true, so tick() does nothing until setSequence() or advance() begins a sequence.
     */
    private boolean finished;
    private int frameIndex;
    private int frameCount;
    private int ticksLeft;
    private int frameTicks;
    private int spareX;

    // constructor
    public Animation(HomeRunCanvas canvas) {
        spare = 0;
        speedSteps = new int[]{4, 6, 8};
        active = false;
        finished = true;
        frameIndex = 0;
        frameCount = 0;
        frameTicks = 0;
        game = canvas;
        table = new TrajectoryTable();
        dirty = false;
        row = 0;
        frameCount = table.getRowCount(row);
        frames = table.getShot(row);
    }

    // sets the ball position
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getKind() {
        return row;
    }

    public int getFrameValue() {
        // Returns 0 only when the sequence has finished with the index still below frameCount;
        // otherwise it reads column 6 of the current row, which Batter compares with 1, 2, 4 and
        // 8.
        return finished && frameIndex < frameCount ? 0 : frames[frameIndex][6];
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getProgress() {
        return ticksLeft * 100 / frameTicks;
    }

    public boolean matches(int rowIndex) {
        return !finished && frameIndex == rowIndex;
    }

    public void setSequence(int kind) {
        // Higher kinds move faster: kind 7 takes tier 0 (4 ticks per frame), kind 4 tier 1 (6
        // ticks) and kind 1 tier 2 (8 ticks).
        int speedTier = 0;
        if (kind > 5) {
            speedTier = 0;
        } else if (kind > 2) {
            speedTier = 1;
        } else {
            speedTier = 2;
        }

        // Kinds 0 to 8 map to row set kind % 3, so kind 4 uses row set 1; any other kind leaves
        // row unchanged.
        switch (kind) {
            case SEQ_0:
            case SEQ_3:
            case SEQ_6:
                row = 0;
                break;
            case SEQ_1:
            case SEQ_4:
            case SEQ_7:
                row = 1;
                break;
            case SEQ_2:
            case SEQ_5:
            case 8:
                row = 2;
        }

        frameTicks = speedSteps[speedTier];
        frameIndex = 0;
        frameCount = table.getRowCount(row);
        ticksLeft = frameTicks;
        finished = false;
        frames = table.getShot(row);
        active = true;
        dirty = true;
    }


    public void advance(int direction) {
        // Folds the current row's ball offset into the position so the hit table starts where the
        // ball was drawn; frameTicks and ticksLeft carry over, so the hit keeps the pitch's pace,
        // and getKind() reports 0.
        posX += frames[frameIndex][1];
        posY += frames[frameIndex][2];
        row = 0;
        frameIndex = 0;
        frameCount = table.getHitCount(direction);
        finished = false;
        frames = table.getSwingTable(direction);
        active = true;
        dirty = true;
    }


    public void paint(Graphics g) {
        if (active) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.setClip(0, game.getScoreboardHeight(), game.getBufferWidth(), game.getBufferHeight());

            // A row with shadow size 0 draws nothing, not even the ball.
            if (frames[frameIndex][3] > 0) {
                int originalColor = g.getColor();
                if (frames[frameIndex][3] > 0) {
                    g.setColor(0);
                    // A round rect whose arcs equal its size fills a circle; the black shadow
                    // comes first so the white ball is drawn over it.
                    g.fillRoundRect(posX + frames[frameIndex][4], posY + frames[frameIndex][5], frames[frameIndex][3], frames[frameIndex][3], frames[frameIndex][3], frames[frameIndex][3]);
                }

                if (frames[frameIndex][0] > 0) {
                    g.setColor(WHITE);
                    g.fillRoundRect(posX + frames[frameIndex][1], posY + frames[frameIndex][2], frames[frameIndex][0], frames[frameIndex][0], frames[frameIndex][0], frames[frameIndex][0]);
                }

                g.setColor(originalColor);
            }

            g.setClip(clipX, clipY, clipW, clipH);
        }

        dirty = false;
    }

    public void tick() {
        if (!finished) {
            // The step happens only after ticksLeft drops below 0, so each row lasts frameTicks +
            // 1 ticks: with frameTicks 4 the count runs 3, 2, 1, 0, -1.
            --ticksLeft;
            if (ticksLeft < 0) {
                ticksLeft = frameTicks;
                if (frameIndex < frameCount - 1) {
                    ++frameIndex;
                    dirty = true;
                } else {
                    // On the last row the index stays put and active turns off, so paint() stops
                    // drawing the ball.
                    finished = true;
                    active = false;
                }
            }
        }


    }

    public boolean isFinished() {
        return finished;
    }
}
