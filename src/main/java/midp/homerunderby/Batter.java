/*
 * Drives the batter sprite as a state machine of actions (wait, idle, three swing variants, follow
 * and recover), each a run of frames that update() advances once every FRAME_TICKS + 1 calls.
 * setAction() takes the frame count for the current state. selectFrame() turns the action and
 * frame index into an image through a map indexed by phase, state and frame. update() chains each
 * finished action into the next, while reset() schedules game actions and, in stance 0, swings on
 * its own when the ball animation reports value 1. decideOutcome() turns the action, frame and
 * ball value into a packed hit result, and start() must load the static images before any frame is
 * selected.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The batter.
 */
public class Batter extends GameScreen {
    public static final String IMAGE_PREFIX = "/batter_";
    public static final int MAX_PHASE = 1;
    public static final int IDLE_FRAME_TOTAL = 21;            // batter idle frame total
    public static final int WAIT_LEVEL = 1;
    public static final int ACTION_LEVEL = 1;
    public static final int SWING_LEVEL = 1;
    public static final int FOLLOW_LEVEL = 1;
    public static final int SWING_FRAME_LIMIT = 3;
    public static final int RECOVER_FRAME_LIMIT = 5;
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int ALT_0 = 0;
    private static final int ALT_1 = 1;
    private static final int ALT_2 = 2;
    private static final int ALT_3 = 3;
    private static final int ALT_4 = 4;
    private static final int ALT_5 = 5;
    private static final int ALT_6 = 6;
    private static final int ALT_7 = 7;
    private static final int ALT_8 = 8;
    private static final int ALT_9 = 9;
    private static final int ALT_10 = 10;
    private static final int EXTRA_8 = 8;
    private static final int EXTRA_9 = 9;
    public static final int ACTION_WAIT = 0;
    public static final int ACTION_IDLE = 1;
    public static final int ACTION_SWING_START = 2;
    public static final int ACTION_SWING_MID = 3;
    public static final int ACTION_SWING_END = 4;
    public static final int ACTION_SWING_END2 = 5;
    public static final int ACTION_FOLLOW = 6;
    public static final int ACTION_RECOVER = 7;
    public static final int FRAME_TICKS = 32;            // ticks per frame
    public static final int SWING_ACTION_MAX = 3;
    public static final int FOLLOW_ACTION = 6;
    /**
     * Entries 8 to 10 are the alternate image set used by the second state; start() loads one
     * image per name.
     */
    private static String[] IMAGE_NAMES = {         // image names
            "wait_h_b_0", "idle_h_b_0", "idle_h_b_1",       // wait and idle
            "swing_start_h_b_0",                            // swing start
            "swing_mid_h_b_0",                              // swing
            "swing_end_h_b_0", "swing_end_h_b_1", "swing_end_h_b_2",              // swing end
            "wait_h_p_0", "idle_h_p_0", "idle_h_p_1",
    };
    /**
     * Static, so every Batter shares it: start() fills it and onExit() empties it, which means one
     * instance's onExit() clears the images for all.
     */
    private static Image[] images = null;
    private static final int[] WAIT_FRAMES = {1, 1};            // wait frame counts
    private static final int[] IDLE_FRAMES = {IDLE_FRAME_TOTAL, IDLE_FRAME_TOTAL};             // idle frame counts
    /**
     * Frame-count arrays are indexed by state; a count of 0, as every swing action has in state 1,
     * makes setAction() ignore that action.
     */
    private static final int[] SWING_START_FRAMES = {1, 0};               // swing start frame counts
    private static final int[] SWING_MID_FRAMES = {1, 0};               // swing frame counts
    private static final int[] SWING_END_FRAMES = {1, 0};               // swing end frame counts
    private static final int[] SWING_END2_FRAMES = {1, 0};
    private static final int[] FOLLOW_FRAMES = {3, 0};               // follow frame counts
    /**
     * Indexed by state like the static counts: five recover frames in state 0, none in state 1.
     */
    private int[] recoverFrames = {5, 0};               // recover frame counts
    /**
     * Draw offsets per state, static and rewritten by every constructor: state 0 draws at (0, 44)
     * and state 1 at (97, 40).
     */
    private static int[] drawX = {0, 0};               // draw position
    private static int[] drawY = {0, 0};
    private int[][][] waitFrameMap = {{{0}, {8}},   // wait frame map
            {{0}, {8}}};
    /**
     * Maps are indexed [phase][state][frame] and hold IMAGE_NAMES indexes; in phase 0 state 0 the
     * idle loop shows images 1, 0, 2 in runs of three across all 21 frames, state 1 uses the
     * alternate set 8 to 10, and phase 1 state 1 holds at 8.
     */
    private int[][][] idleFrameMap = {{{1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1}, {9, 9, 9, 8, 8, 8, 10, 10, 10, 9, 9, 9, 8, 8, 8, 10, 10, 10, 9, 9, 9}},   // idle frame map
            {{1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1}, {8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8}}};
    private int[][][] swingStartFrameMap = {{{3}, {0, 0}},        // swing start frame map
            {{3}, {0, 0}}};
    private int[][][] swingMidFrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] swingEndFrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] swingEnd2FrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] followFrameMap = {{{5, 6, 7}, {0, 0, 0}}, {{5, 6, 7}, {0, 0, 0}}};        // follow frame map
    /**
     * Recover replays the swing images backwards, 7 down to 3, one per frame of its five.
     */
    private int[][][] recoverFrameMap = {{{7, 6, 5, 4, 3}, {0, 0}}, {{7, 6, 5, 4, 3}, {0, 0}}};        // recover frame map
    private Image currentImage;
    private int spare;
    private int action;
    private boolean actionDone;
    private int frameIndex;
    private int frameCount;
    private int frameTimer;
    private int stance;
    private int swingType;
    /**
     * Set once reset() has scheduled an action for the current wait, so it is not scheduled again
     * on every call.
     */
    private boolean scheduled;
    /**
     * Set while a swing is still running, so that update() moves from follow into recover instead
     * of stopping.
     */
    private boolean recoverQueued;
    /**
     * waiting and waitTicks form the stance 0 countdown that reset() runs between seeing ball
     * value 1 and queuing a game action.
     */
    private boolean waiting;
    private int waitTicks;
    private Animation controller;

    /**
     * Creates the batter.
     * @param parent the game canvas
     */
    public Batter(HomeRunCanvas parent) {
        super(parent);
        // drawX and drawY are static, so each new Batter writes the same offsets again.
        drawX[0] = 0;
        drawY[0] = 44;
        drawX[1] = 97;
        drawY[1] = 40;
    }

    /**
     * Sets the phase and the stance.
     * @param useRight true for phase 0, false for phase 1
     * @param stanceIdx the batting stance index
     */
    public void setStance(boolean useRight, int stanceIdx) {
        stance = stanceIdx;
        if (useRight) {
            phase = 0;
        } else {
            phase = 1;
        }
        // Clearing scheduled lets the next reset() during wait schedule a new action.
        scheduled = false;
    }

    /**
     * Sets the ball animation the batter reads.
     */
    public void setController(Animation ctrl) {
        controller = ctrl;
    }

    /**
     * Queues the recover action after the follow action.
     */
    public void queueRecover() {
        recoverQueued = true;
    }

    /**
     * Refreshes the image.
     */
    public void refreshFrame() {
        selectFrame(frameIndex);
    }

    /**
     * Advances the action state machine.
     */
    public void update() {
        // One timer expiry takes FRAME_TICKS + 1 calls, so a one-frame action ends at its first
        // expiry, after 33 calls, and the three-frame follow ends after 66.
        if (!actionDone) {
            frameTimer--;
            if (frameTimer < 0) {
                frameTimer = FRAME_TICKS;
                if (frameIndex < frameCount - 1) {
                    frameIndex++;
                    selectFrame(frameIndex);
                }

                // Checked after stepping, so the expiry that reaches the last frame also ends the
                // action; a successor started through setAction() clears actionDone again, which
                // keeps the chain running.
                if (frameIndex >= frameCount - 1) {
                    actionDone = true;
                    switch (action) {
                        // Wait has one frame and no successor, so the batter rests there with
                        // actionDone true until startIdle() or startSwing() is called.
                        case ACTION_WAIT:
                            break;
                        case ACTION_IDLE:
                            // After idle, startWait() restores wait, and scheduled is cleared so
                            // that reset() schedules the next action.
                            startWait();
                            scheduled = false;
                            break;
                        case ACTION_SWING_START:
                            // swingType 0 leads to swing mid, 1 to swing end, and any other value
                            // to the second swing end.
                            switch (swingType) {
                                case 0:
                                    setAction(ACTION_SWING_MID);
                                    break;
                                case 1:
                                    setAction(ACTION_SWING_END);
                                    break;
                                default:
                                    setAction(ACTION_SWING_END2);
                                    break;
                            }
                            break;
                        case ACTION_SWING_MID:
                        case ACTION_SWING_END:
                        case ACTION_SWING_END2:
                            setAction(ACTION_FOLLOW);
                            break;
                        case ACTION_FOLLOW:
                            // Without a queued recover, follow stays done on its last frame until
                            // finishAction() starts recover.
                            if (recoverQueued) {
                                setAction(ACTION_RECOVER);
                                recoverQueued = false;
                            }
                            break;
                        case ACTION_RECOVER:
                            startWait();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Per-frame logic: schedules one action while waiting, and in stance 0 swings after a random
     * delay.
     */
    public void reset() {
        if (action == ACTION_WAIT) {
            if (!scheduled) {
                // By operator precedence the last argument is 3 + randomBelow(6) * 1000, for
                // example 2003 when randomBelow(6) returns 2.
                game.scheduleAction(HomeRunCanvas.PHASE_RUN, 0, 3 + game.randomBelow(6) * 1000);
                scheduled = true;
            }
        } else {
            scheduled = false;
        }

        // In stance 0 the batter plays itself: once the ball's frame value is 1 it waits
        // randomBelow(4) calls, then queues game action randomBelow(3).
        if (stance == 0) {
            if (waiting) {
                // A waitTicks of 0 from randomBelow(4) never counts down, so waiting stays true
                // until startWait() or finishAction() clears it.
                if (waitTicks > 0) {
                    waitTicks--;
                    if (waitTicks == 0) {
                        game.queueGameAction(game.randomBelow(3));
                        waiting = false;
                    }
                }
            } else if (controller.getFrameValue() == 1) {
                waiting = true;
                waitTicks = game.randomBelow(4);
            }
        }
    }

    /**
     * Draws the batter.
     * @param g the graphics context
     */
    public void render(Graphics g) {
        if (currentImage != null) {
            // Drawn top-left at the offset for the current state; with no image selected, nothing
            // is drawn.
            g.drawImage(currentImage, drawX[state], drawY[state], Graphics.TOP | Graphics.LEFT);
        }
        // Within this class, finished is set by selectFrame() and cleared here, so it marks a
        // frame that was chosen but not yet drawn.
        finished = false;
    }

    /**
     * Starts a new animation action.
     */
    public void setAction(int action) {
        // Wait always has one frame whatever the state; an unknown action leaves frames at 0.
        int frames = 0;
        switch (action) {
            case ACTION_WAIT:
                frames = 1;
                break;
            case ACTION_IDLE:
                frames = IDLE_FRAMES[state];
                break;
            case ACTION_SWING_START:
                frames = SWING_START_FRAMES[state];
                break;
            case ACTION_SWING_MID:
                frames = SWING_MID_FRAMES[state];
                break;
            case ACTION_SWING_END:
                frames = SWING_END_FRAMES[state];
                break;
            case ACTION_SWING_END2:
                frames = SWING_END2_FRAMES[state];
                break;
            case ACTION_FOLLOW:
                frames = FOLLOW_FRAMES[state];
                break;
            case ACTION_RECOVER:
                frames = recoverFrames[state];
        }

        // A zero count leaves the current action, frame and timer as they were, so a swing asked
        // for in state 1 does not start.
        if (frames > 0) {
            this.action = action;
            frameIndex = 0;
            frameCount = frames;
            frameTimer = FRAME_TICKS;
            actionDone = false;
            selectFrame(frameIndex);
        }
    }

    /**
     * Selects the frame to show.
     */
    protected void selectFrame(int idx) {
        switch (action) {
            case ACTION_WAIT:
                // start() must have run first: while images is null, this indexing throws a
                // NullPointerException.
                currentImage = images[waitFrameMap[phase][state][idx]];
                break;
            case ACTION_IDLE:
                currentImage = images[idleFrameMap[phase][state][idx]];
                break;
            case ACTION_SWING_START:
                currentImage = images[swingStartFrameMap[phase][state][idx]];
                break;
            case ACTION_SWING_MID:
                currentImage = images[swingMidFrameMap[phase][state][idx]];
                break;
            case ACTION_SWING_END:
                currentImage = images[swingEndFrameMap[phase][state][idx]];
                break;
            case ACTION_SWING_END2:
                currentImage = images[swingEnd2FrameMap[phase][state][idx]];
                break;
            case ACTION_FOLLOW:
                currentImage = images[followFrameMap[phase][state][idx]];
                break;
            case ACTION_RECOVER:
                currentImage = images[recoverFrameMap[phase][state][idx]];
                break;
        }
        finished = true;
    }

    /**
     * Returns whether the batter is swinging.
     */
    public boolean isSwinging() {
        // Recover counts as swinging too, because the range runs from swing start to recover.
        return !actionDone && action >= ACTION_SWING_START
                && action <= ACTION_RECOVER;
    }

    /**
     * Returns whether the batter is in the wait action.
     */
    public boolean isWaiting() {
        return action == ACTION_WAIT;
    }

    /**
     * Resets to the wait action.
     */
    public void startWait() {
        waiting = false;
        waitTicks = 0;
        recoverQueued = false;
        setAction(ACTION_WAIT);
    }

    /**
     * Gets ready to swing: starts the idle action from wait.
     */
    public void startIdle() {
        if (action == ACTION_WAIT) {
            // Outside wait the call only clears scheduled, so reset() can schedule again once wait
            // returns.
            setAction(ACTION_IDLE);
        } else {
            scheduled = false;
        }
    }

    /**
     * Starts a swing and records its type.
     */
    public void startSwing(int type) {
        // The action starts before swingType is stored; selectFrame does not read swingType, and
        // update reads it only when swing start ends.
        setAction(ACTION_SWING_START);
        // swingType is stored even when setAction() ignored the swing because the state has no
        // swing frames.
        swingType = type;
    }

    /**
     * Returns the current swing type.
     */
    public int getSwingType() {
        return swingType;
    }

    /**
     * Starts the recover action, or during a swing queues it for later.
     */
    public void finishAction() {
        waiting = false;
        waitTicks = 0;
        // Recover starts at once only when follow has played out; setAction() then sets action to
        // recover, which the range test below excludes.
        if (actionDone && action == ACTION_FOLLOW) {
            setAction(ACTION_RECOVER);
        }

        if (action >= ACTION_SWING_START
                && action <= ACTION_FOLLOW) {
            // From swing start through a follow still running, recover is queued, and update()
            // starts it when follow ends.
            recoverQueued = true;
        }
    }

    /**
     * Returns whether the action is done.
     */
    public boolean isActionDone() {
        return actionDone;
    }

    /**
     * Loads the batter images.
     */
    public void start(HomeRunDerbyMidlet midlet) {
        // Drops any earlier images first, so a second start() loads a fresh set.
        onExit();
        // An exception while loading jumps straight to the catch, leaving the later entries null;
        // selectFrame() may then pick a null image, which render() skips.
        try {
            images = new Image[IMAGE_NAMES.length];
            for (int i = 0; i < IMAGE_NAMES.length; i++) {
                if (i == 0) {
                    images[i] = midlet.createImage(IMAGE_PREFIX + IMAGE_NAMES[i], true);
                } else {
                    // An entry equal to its predecessor reuses that image instead of loading
                    // again; no two neighbouring names in the list are equal, so each entry loads
                    // its own image.
                    if (IMAGE_NAMES[i].equals(IMAGE_NAMES[i - 1])) {
                        images[i] = images[i - 1];
                    } else {
                        images[i] = midlet.createImage(IMAGE_PREFIX + IMAGE_NAMES[i], true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases the images.
     */
    public void onExit() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i] = null;
                }
            }
            images = null;
        }
    }

    /**
     * Works out the hit result: the outcome in the low 16 bits, the direction in the high 16 bits.
     * @param homeRunChance the home run threshold, compared with a random 0..9
     */
    public int decideOutcome(int homeRunChance) {
        // The result stays 0 (outcome 0, zone 0) for wait, idle and recover, and for any ball
        // value not handled below.
        int outcome = 0;
        // power is column 6 of the ball's current frame row; only the values 2, 4 and 8 can lead
        // to a hit here.
        int power = controller.getFrameValue();
        int zone = 0;
        switch (action) {
            case ACTION_IDLE:
                break;
            case ACTION_SWING_START:
                // Needs frameIndex above 0 and ball value 8; otherwise the result stays 0.
                if (frameIndex > 0 && power == 8) {
                    // randomBelow(3) picks the branch: 0 gives outcome 2, 1 gives outcome 4 when
                    // randomBelow(10) is below homeRunChance, and any other value, or a failed
                    // home-run roll, gives outcome 3.
                    switch (game.randomBelow(3)) {
                        case 0:
                            outcome = 2;
                            zone = 0;
                            break;
                        case 1:
                            if (game.randomBelow(10) < homeRunChance) {
                                outcome = 4;
                                // randomBelow(1) is always 0, so the direction is 2.
                                if (game.randomBelow(1) != 0) {
                                    zone = 1;
                                    break;
                                }
                                zone = 2;
                                break;
                            }
                            // no home run: falls through to the default
                        default:
                            outcome = 3;
                            if (game.randomBelow(1) != 0) {
                                zone = 1;
                                break;
                            }
                            zone = 2;
                            break;
                    }
                }
                break;
            case ACTION_SWING_MID:
                // In swing mid, value 2 gives zone 0 for outcome 2 and zone 2 otherwise; value 4
                // rolls outcome 4 or 3 with zone 1, 3 or 2; value 8 gives zone 4 for outcome 2 and
                // zone 2 otherwise.
                switch (power) {
                    case 2:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 0;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 1;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    case 4:
                        // With ball row set 2, value 4 scores nothing in swing mid.
                        if (controller.getKind() != 2) {
                            if (game.randomBelow(10) < homeRunChance) {
                                outcome = 4;
                            } else {
                                outcome = 3;
                            }
                            switch (game.randomBelow(3)) {
                                case 0:
                                    zone = 1;
                                    break;
                                case 1:
                                    zone = 3;
                                    break;
                                default:
                                    zone = 2;
                                    break;
                            }
                        }
                        break;
                    case 8:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 4;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 3;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
            case ACTION_SWING_END:
                // Swing end follows the swing mid rules, except that value 4 scores whatever the
                // ball's row set is.
                switch (power) {
                    case 2:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 0;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 1;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    case 4:
                        if (game.randomBelow(10) < homeRunChance) {
                            outcome = 4;
                        } else {
                            outcome = 3;
                        }
                        switch (game.randomBelow(3)) {
                            case 0:
                                zone = 1;
                                break;
                            case 1:
                                zone = 3;
                                break;
                            default:
                                zone = 2;
                                break;
                        }

                        break;
                    case 8:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 4;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 3;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
            case ACTION_SWING_END2:
                switch (power) {
                    case 2:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 0;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 1;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    case 4:
                        // In the second swing end, value 4 scores nothing when the ball's row set
                        // is 0.
                        if (controller.getKind() != 0) {
                            if (game.randomBelow(10) < homeRunChance) {
                                outcome = 4;
                            } else {
                                outcome = 3;
                            }
                            switch (game.randomBelow(3)) {
                                case 0:
                                    zone = 1;
                                    break;
                                case 1:
                                    zone = 3;
                                    break;
                                default:
                                    zone = 2;
                                    break;
                            }
                        }
                        break;
                    case 8:
                        switch (game.randomBelow(3)) {
                            case 0:
                                outcome = 2;
                                zone = 4;
                                break;
                            case 1:
                                if (game.randomBelow(10) < homeRunChance) {
                                    outcome = 4;
                                    zone = 2;
                                    break;
                                }
                                // no home run: falls through to the default
                            default:
                                outcome = 3;
                                if (game.randomBelow(1) != 0) {
                                    zone = 3;
                                    break;
                                }
                                zone = 2;
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
            case ACTION_FOLLOW:
                // Follow counts only on its first frame with ball value 2, giving zone 4 for
                // outcome 2 and zone 2 otherwise.
                if (frameIndex == 0 && power == 2) {
                    switch (game.randomBelow(3)) {
                        case 0:
                            outcome = 2;
                            zone = 4;
                            break;
                        case 1:
                            if (game.randomBelow(10) < homeRunChance) {
                                outcome = 4;
                                if (game.randomBelow(1) != 0) {
                                    zone = 3;
                                    break;
                                }
                                zone = 2;
                                break;
                            }
                            // no home run: falls through to the default
                        default:
                            outcome = 3;
                            if (game.randomBelow(1) != 0) {
                                zone = 3;
                                break;
                            }
                            zone = 2;
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Packs the zone above bit 16 and the outcome in the low bits: outcome 4 with zone 2 gives
        // 4 | 131072 = 131076.
        return outcome | zone << 16;
    }
}
