/*
 * Animates a pitcher sprite by stepping through tables of frame indices into a shared image array,
 * and sets the pacing of pitches in the game. start() loads the images. startSequence() picks a
 * frame row for the current phase (set by setStance from handedness) and state. update() advances
 * one frame every seventeen calls, and render() draws the chosen image at the offset for the
 * state. When a sequence finishes, a throw or return goes back to waiting and a catch passes the
 * stored pitch to game.selectPitch, while reset() schedules the pitch and hit actions on the game,
 * each guarded by a flag so it is sent once per cycle.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fielders extends GameScreen {
    public static final String PITCHER_PREFIX = "/pitcher_";
    public static final int IDLE_STEP = 1;
    /**
     * Each span equals the length of its frame rows below (18, 8 and 12 entries); a larger span
     * would make applyFrame index past the end of a row.
     */
    public static final int THROW_SPAN = 18;
    public static final int CATCH_SPAN = 8;
    public static final int RETURN_SPAN = 12;
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int SLOT_8 = 8;
    private static final int SLOT_9 = 9;
    private static final int SLOT_10 = 10;
    private static final int SLOT_11 = 11;
    private static final int SLOT_12 = 12;
    private static final int SLOT_13 = 13;
    private static final int ALT_SLOT_0 = 0;
    private static final int ALT_SLOT_1 = 1;
    private static final int ALT_SLOT_2 = 2;
    private static final int ALT_SLOT_3 = 3;
    private static final int ALT_SLOT_4 = 4;
    private static final int ALT_SLOT_5 = 5;
    private static final int ALT_SLOT_6 = 6;
    private static final int ALT_SLOT_7 = 7;
    private static final int ALT_SLOT_8 = 8;
    private static final int ALT_SLOT_9 = 9;
    private static final int ALT_SLOT_10 = 10;
    private static final int ALT_SLOT_11 = 11;
    private static final int ALT_SLOT_12 = 12;
    private static final int ALT_SLOT_13 = 13;
    private static final int TAIL_14 = 14;
    private static final int TAIL_15 = 15;
    private static final int TAIL_16 = 16;
    private static final int TAIL_17 = 17;
    private static final int END_14 = 14;
    private static final int END_15 = 15;
    private static final int END_16 = 16;
    private static final int END_17 = 17;
    public static final int SEQ_WAIT = 0;
    public static final int SEQ_THROW = 1;
    public static final int SEQ_CATCH = 2;
    public static final int SEQ_RETURN = 3;
    /**
     * Reload value for frameTimer; update() only advances when the timer drops below zero, so each
     * frame lasts FRAME_LIMIT + 1 = 17 calls.
     */
    public static final int FRAME_LIMIT = 16;
    public static final int MAX_SHOT = 3;
    public static final int LAST_FRAME = 6;
    public static final int STEP_OFFSET = 4;
    public static final int PITCH_ROUND = 7;

    /**
     * Image table indexed by the numbers in the frame arrays below; index 0 to 13 are the b
     * frames, 14 to 16 the p frames. start() loads one image per name.
     */
    private static String[] FRAME_NAMES = {
        "wait_h_b_0",    /* 0 */
        "idle_h_b_0", "idle_h_b_1",
        "throw_h_b_0", "throw_h_b_1", "throw_h_b_2", "throw_h_b_3",
        "throw_h_b_4", "throw_h_b_5", "throw_h_b_6", "throw_h_b_7",
        "return_h_b_0", "return_h_b_1", "return_h_b_2",
        "wait_h_p_0",    /* 14 */
        "idle_h_p_0", "idle_h_p_1",
    };

    /**
     * Static, so it is shared by every instance; start() fills it and onExit() clears it, and it
     * must be loaded before any sequence starts because applyFrame indexes into it.
     */
    private static Image[] images = null;

    // # of images for each sequence
    private static final int[] IDLE_LENGTHS = {IDLE_STEP, IDLE_STEP};
    private static final int[] THROW_LENGTHS = {THROW_SPAN, THROW_SPAN};
    /**
     * Indexed by state; a zero entry makes startSequence ignore that sequence in that state, so
     * catch and return cannot start while state is 1.
     */
    private static final int[] CATCH_LENGTHS = {CATCH_SPAN, 0};
    private int[] returnLengths = {RETURN_SPAN, 0};

    // Draw position for each state
    private static int[] OFFSET_X = {0, 0};
    private static final int[] OFFSET_Y = {0, 0};

    // Frame sequences indexed by phase, then state
    private int[][][] waitFrames = {
        {
            {0},
            {14}
        },
        {
            {0},
            {14}
        }
    };

    /**
     * State 0 rows show images 1, 0 and 2 and state 1 rows show 15, 14 and 16, each held for six
     * steps; both phases are identical.
     */
    private int[][][] throwFrames = {
        {
            {  1, 1, 1, 1, 1, 1,  0, 0, 0, 0, 0, 0,
               2, 2, 2, 2, 2, 2},
            { 15,15,15,15,15,15, 14,14,14,14,14,14,
              16,16,16,16,16,16}
        },
        {
            {  1, 1, 1, 1, 1, 1,  0, 0, 0, 0, 0, 0,
               2, 2, 2, 2, 2, 2},
            { 15,15,15,15,15,15, 14,14,14,14,14,14,
              16,16,16,16,16,16}
        }
    };
    /**
     * State 0 plays images 3 to 10 once each; the state 1 row is never started because
     * CATCH_LENGTHS[1] is 0.
     */
    private int[][][] catchFrames = {
        {
            {  3, 4, 5, 6, 7, 8, 9,10},
            {  0,0,0,0,0,0,0,0}
        },
        {
            {  3, 4, 5, 6, 7, 8, 9,10},
            {  0,0,0,0,0,0,0,0}
        }
    };
    /**
     * Images 11, 12 and 13 for four steps each, twelve entries to match RETURN_SPAN; the short
     * state 1 row goes with a zero length.
     */
    private int[][][] returnFrames = {
        {
            {11,11,11,11,12,12,12,12,13,13,13,13},
            { 0, 0}
        },
        {
            {11,11,11,11,12,12,12,12,13,13,13,13},
            { 0, 0}
        }
    };

    /**
     * Chosen by applyFrame and drawn by render; null until a sequence starts, or when the mapped
     * image failed to load.
     */
    private Image frame;
    private int spare; // unused
    /**
     * One of SEQ_WAIT to SEQ_RETURN; selects the table applyFrame reads and the reaction update()
     * runs at the end.
     */
    private int sequence;
    private boolean sequenceDone;
    /**
     * frameNum is the position in the current row, frameCount is the row length, and frameTimer
     * counts update() calls down to the next frame.
     */
    private int frameNum;
    private int frameCount;
    private int frameTimer;
    /**
     * reset() schedules the hit action only while this is 0.
     */
    private int stance;
    /**
     * Pitch given to startReturn, passed to game.selectPitch when the catch ends.
     */
    private int selection;
    /**
     * Stops reset() from scheduling more than one pitch action per wait; cleared on leaving wait,
     * after a throw, and by startThrow outside wait.
     */
    private boolean reportSent;
    private boolean countSent;

    public Fielders(HomeRunCanvas game) {
      super(game);
      // These offsets are static, so every construction writes the same values and all instances
      // share them: (54, 40) for state 0 and (40, 76) for state 1.
      OFFSET_X[0] = 54;
      OFFSET_Y[0] = 40;
      OFFSET_X[1] = 40;
      OFFSET_Y[1] = 76;
    }
    public int getOffsetX() { return OFFSET_X[state]; }
    public int getOffsetY() { return OFFSET_Y[state]; }
    public void setStance(boolean rightHanded, int stance) {
      this.stance = stance;
      // phase is the first index into every frame table; refresh() re-applies the current frame so
      // the new handedness shows at once.
      if (rightHanded)
        phase = 0;
      else
        phase = 1;

      reportSent = false;
      countSent = false;
    }

    public void refresh() { applyFrame(frameNum); }
    public void update() {
        if (!sequenceDone) {
            // For a throw, startSequence sets the timer to 16, so frame 1 appears on the 17th call
            // and frame 17, the last of 18, on call 289.
            if (--frameTimer < 0) {
                frameTimer = FRAME_LIMIT;
                if (frameNum < (frameCount - 1)) {
                    ++frameNum;
                    applyFrame(frameNum);
                }

                // Checked after advancing, so the reaction fires on the same call that shows the
                // last frame; a one-frame wait finishes after 17 calls without advancing.
                if (frameNum >= (frameCount - 1)) {
                    sequenceDone = true;
                    // add reaction when sequence is finished
                    switch (sequence) {
                      case SEQ_THROW:
                        startIdle();
                        // Clearing the flag lets the next reset() in wait schedule a new pitch.
                        reportSent = false;
                        break;
                      case SEQ_CATCH:
                        game.selectPitch(selection);
                        break;
                      case SEQ_RETURN:
                        startIdle();
                        break;
                    }
                }
            }
        }
    }

    public void reset() {
      if (sequence == SEQ_WAIT) {
        if (!reportSent) {
          // By operator precedence this is 3 + r*1000 for r = game.randomBelow(6), so r = 2 gives
          // 2003.
          int delay = 3+game.randomBelow(6)*1000;
          game.scheduleAction(HomeRunCanvas.PHASE_PITCH, 0, delay);
          reportSent = true;
        }
      } else {
        reportSent = false;
      }

      // Allowed only while waiting or throwing, and once until setStance or startReturn clears
      // countSent.
      if ((stance == 0) && (sequence <= SEQ_THROW) && !countSent) {
        game.scheduleAction(HomeRunCanvas.PHASE_HIT,
              game.randomBelow(9), 2000);
        countSent = true;
      }
    }

    public void render(Graphics g) {
        if (frame != null)
            g.drawImage(frame, OFFSET_X[state], OFFSET_Y[state], Graphics.TOP | Graphics.LEFT);
        // applyFrame sets finished and render clears it, so it marks a new frame that has not been
        // drawn yet.
        finished = false;
    }

    public void startSequence(int newSequence) {
        // Wait always has one frame; the other sequences take their length from the per-state
        // tables.
        int length = 0;
        switch (newSequence) {
          case SEQ_WAIT:
            length = IDLE_STEP;
            break;
          case SEQ_THROW:
            length = THROW_LENGTHS[state];
            break;
          case SEQ_CATCH:
            length = CATCH_LENGTHS[state];
            break;
          case SEQ_RETURN:
              length = returnLengths[state];
              break;
        }
        // A zero length leaves sequence, frame and timer unchanged, so the request has no effect.
        if (length > 0) {
            sequence = newSequence;
            frameNum = 0;
            frameCount = length;
            frameTimer = FRAME_LIMIT;
            sequenceDone = false;
            applyFrame(frameNum);
        }
    }
    /**
     * Reads images[table[phase][state][num]]; callers pass frameNum, which always stays below
     * frameCount.
     */
    private void applyFrame(int num) {
        switch (sequence) {
          case SEQ_WAIT:
            frame = images[waitFrames[phase][state][num]];
            break;
          case SEQ_THROW:
            frame = images[throwFrames[phase][state][num]];
            break;
          case SEQ_CATCH:
            frame = images[catchFrames[phase][state][num]];
            break;
          case SEQ_RETURN:
            frame = images[returnFrames[phase][state][num]];
            break;
        }
        finished = true;
    }
    public boolean isWaitSequence() { return sequence == SEQ_WAIT; }
    public void startIdle() { startSequence(SEQ_WAIT); }
    /**
     * A throw only starts from wait; otherwise reportSent is cleared so the next reset() in wait
     * schedules a pitch again.
     */
    public void startThrow() {
      if (sequence == SEQ_WAIT)
        startSequence(SEQ_THROW);
      else
        reportSent = false;
    }
    public void startReturn(int pitch) {
      selection = pitch;
      // Lets reset() schedule another hit action once the cycle is back in wait.
      countSent = false;
      startSequence(SEQ_CATCH);
    }
    /**
     * A return only follows a completed catch; calls at other times do nothing.
     */
    public void startRunIn() {
      if ((sequenceDone) && (sequence == SEQ_CATCH))
        startSequence(SEQ_RETURN);
    }
    public boolean isSequenceDone() { return sequenceDone; }
    public void start(HomeRunDerbyMidlet midlet) {
        // free existing resources before creating new ones
        onExit();
        try {
            images = new Image[FRAME_NAMES.length];
            // A name equal to the one before it reuses the same Image. An exception stops the loop
            // and leaves later entries null, and render skips drawing when the frame is null.
            for (int i = 0; i < images.length; ++i) {
                if (0 == i)
                    images[i] = midlet.createImage(PITCHER_PREFIX + FRAME_NAMES[i], true);
                else if (FRAME_NAMES[i].equals(FRAME_NAMES[i - 1]))
                    images[i] = images[i - 1];  // get a reference to existing instead of a separate image.
                else
                    images[i] = midlet.createImage(PITCHER_PREFIX + FRAME_NAMES[i], true);
            }
        } catch (Exception e) {}
    }
    /**
     * Nulls each entry and then the array so the images can be reclaimed; images stays null until
     * start() runs again.
     */
    public void onExit() {
        if (images != null) {
            for (int i = 0; i < images.length; ++i) {
                if (images[i] != null) {
                    images[i] = null;
                }
            }
            images = null;
        }
    }
}
