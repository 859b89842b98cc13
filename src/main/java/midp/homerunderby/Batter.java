package midp.homerunderby;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 打者
 */
public class Batter extends GameScreen {
    public static final String IMAGE_PREFIX = "/batter_";
    public static final int MAX_PHASE = 1;
    public static final int IDLE_FRAME_TOTAL = 21;            // 打者待命帧总数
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
    public static final int FRAME_TICKS = 32;            // 每帧持续 32 tick
    public static final int SWING_ACTION_MAX = 3;
    public static final int FOLLOW_ACTION = 6;
    /**
     * Entries 8 to 10 are the alternate image set used by the second state; start() loads one
     * image per name.
     */
    private static String[] IMAGE_NAMES = {         // 图片名
            "wait_h_b_0", "idle_h_b_0", "idle_h_b_1",       // 待命
            "swing_start_h_b_0",                            // 挥击预备
            "swing_mid_h_b_0",                              // 挥击
            "swing_end_h_b_0", "swing_end_h_b_1", "swing_end_h_b_2",              // 挥击结束
            "wait_h_p_0", "idle_h_p_0", "idle_h_p_1",
    };
    /**
     * Shared by all instances: start() and onExit() on any batter replace or drop the images every
     * batter draws from.
     */
    private static Image[] images = null;
    private static final int[] WAIT_FRAMES = {1, 1};            // 待命状态帧数
    /**
     * Must match the length of each idleFrameMap row (21), since selectFrame indexes the map with
     * frameIndex up to frames - 1.
     */
    private static final int[] IDLE_FRAMES = {IDLE_FRAME_TOTAL, IDLE_FRAME_TOTAL};             // 待命状态帧数
    /**
     * A count of 0 in the second slot makes setAction ignore that action for state 1, so the
     * batter keeps its previous action.
     */
    private static final int[] SWING_START_FRAMES = {1, 0};               // 挥击预备帧数
    private static final int[] SWING_MID_FRAMES = {1, 0};               // 挥击帧数
    private static final int[] SWING_END_FRAMES = {1, 0};               // 挥击结束帧数
    private static final int[] SWING_END2_FRAMES = {1, 0};
    private static final int[] FOLLOW_FRAMES = {3, 0};               // 跟随帧数
    /**
     * Index 0 is 5 frames while each recoverFrameMap second row holds only 2 entries; the count
     * must stay within the row used for the current state.
     */
    private int[] recoverFrames = {5, 0};               // 恢复帧数
    private static int[] drawX = {0, 0};               // 绘制坐标
    private static int[] drawY = {0, 0};
    /**
     * Indexed as [phase][state][frameIndex]; each value is an index into images.
     */
    private int[][][] waitFrameMap = {{{0}, {8}},   // 待命帧映射
            {{0}, {8}}};
    /**
     * The first row cycles images 1,0,2 in steps of three ticks of animation; the second row uses
     * the matching alternate images 9,8,10.
     */
    private int[][][] idleFrameMap = {{{1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1}, {9, 9, 9, 8, 8, 8, 10, 10, 10, 9, 9, 9, 8, 8, 8, 10, 10, 10, 9, 9, 9}},   // 待命帧映射
            {{1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1, 0, 0, 0, 2, 2, 2, 1, 1, 1}, {8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8}}};
    private int[][][] swingStartFrameMap = {{{3}, {0, 0}},        // 挥击预备帧映射
            {{3}, {0, 0}}};
    private int[][][] swingMidFrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] swingEndFrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] swingEnd2FrameMap = {{{4}, {0}}, {{4}, {0}}};
    private int[][][] followFrameMap = {{{5, 6, 7}, {0, 0, 0}}, {{5, 6, 7}, {0, 0, 0}}};        // 跟随帧映射
    private int[][][] recoverFrameMap = {{{7, 6, 5, 4, 3}, {0, 0}}, {{7, 6, 5, 4, 3}, {0, 0}}};        // 恢复帧映射
    private Image currentImage;
    private int spare;
    private int action;
    private boolean actionDone;
    private int frameIndex;
    private int frameCount;
    private int frameTimer;
    private int stance;
    private int swingType;
    private boolean scheduled;
    private boolean recoverQueued;
    private boolean waiting;
    private int waitTicks;
    private Animation controller;

    /**
     * 构造函数
     * @param parent 父画布
     */
    public Batter(HomeRunCanvas parent) {
        super(parent);
        // drawX and drawY are static, so every constructed batter rewrites the same two draw
        // positions.
        drawX[0] = 0;
        drawY[0] = 44;
        drawX[1] = 97;
        drawY[1] = 40;
    }

    /**
     * 设置阶段
     * @param useRight 为 true 时阶段为 0，否则为 1
     * @param stanceIdx 击球姿态索引
     */
    public void setStance(boolean useRight, int stanceIdx) {
        stance = stanceIdx;
        if (useRight) {
            // phase selects the outer index of every frame map in selectFrame.
            phase = 0;
        } else {
            phase = 1;
        }
        // Clearing scheduled lets reset() report again the next time the batter is in the wait
        // action.
        scheduled = false;
    }

    /**
     * 设置关联的球动画
     */
    public void setController(Animation ctrl) {
        controller = ctrl;
    }

    /**
     * 跟随标志置为 true
     */
    public void queueRecover() {
        recoverQueued = true;
    }

    /**
     * 刷新图像
     */
    public void refreshFrame() {
        selectFrame(frameIndex);
    }

    /**
     * 更新自动状态机
     */
    public void update() {
        // Once an action has reached its last frame nothing advances until setAction starts a new
        // one.
        if (!actionDone) {
            frameTimer--;
            if (frameTimer < 0) {
                // Each frame lasts FRAME_TICKS + 1 update calls, because the timer counts down
                // past zero before reloading.
                frameTimer = FRAME_TICKS;
                if (frameIndex < frameCount - 1) {
                    frameIndex++;
                    selectFrame(frameIndex);
                }

                // Checked separately from the increment so a one-frame action finishes on its
                // first timer expiry.
                if (frameIndex >= frameCount - 1) {
                    actionDone = true;
                    switch (action) {
                        case ACTION_WAIT:
                            break;
                        case ACTION_IDLE:
                            // Idle ends by returning to wait; clearing scheduled afterwards lets
                            // the next wait report again.
                            startWait();
                            scheduled = false;
                            break;
                        case ACTION_SWING_START:
                            // Type 0 leads to SWING_MID, 1 to SWING_END and any other value to
                            // SWING_END2.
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
                            // Without a queued request the follow action stays finished on its
                            // last frame until finishAction() starts recovery.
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
     * 每帧逻辑：待命时上报一次，姿态 0 时随机延迟后触发动作
     */
    public void reset() {
        // The report is sent once per stay in the wait action; leaving wait re-arms it.
        if (action == ACTION_WAIT) {
            if (!scheduled) {
                // The last argument is 3 plus a multiple of 1000, for example randomBelow giving 2
                // yields 2003.
                game.scheduleAction(HomeRunCanvas.PHASE_RUN, 0, 3 + game.randomBelow(6) * 1000);
                scheduled = true;
            }
        } else {
            scheduled = false;
        }

        // Only stance 0 drives its own action: when the controller frame value is 1 it waits a
        // random count of calls, then queues a game action.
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
     * 绘制到画布
     * @param g 图形句柄
     */
    public void render(Graphics g) {
        if (currentImage != null) {
            g.drawImage(currentImage, drawX[state], drawY[state], Graphics.TOP | Graphics.LEFT);
        }
        // finished is set by selectFrame and cleared here, so it marks a new frame that has not
        // been drawn yet.
        finished = false;
    }

    /**
     * 设置新的动画动作
     */
    public void setAction(int action) {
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

        // An action with zero frames for the current state is ignored: action, frame and timer
        // stay as they were.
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
     * 选择当前要显示的帧
     */
    protected void selectFrame(int idx) {
        switch (action) {
            case ACTION_WAIT:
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
        // Flags that the displayed image changed so the next render draws it.
        finished = true;
    }

    /**
     * 返回是否正在摆动
     */
    public boolean isSwinging() {
        // Covers swing start through recover, including follow, but only while the action is still
        // playing.
        return !actionDone && action >= ACTION_SWING_START
                && action <= ACTION_RECOVER;
    }

    /**
     * 等待吗？
     */
    public boolean isWaiting() {
        return action == ACTION_WAIT;
    }

    /**
     * 复位到待命动作
     */
    public void startWait() {
        waiting = false;
        waitTicks = 0;
        recoverQueued = false;
        setAction(ACTION_WAIT);
    }

    /**
     * 准备摆动
     */
    public void startIdle() {
        if (action == ACTION_WAIT) {
            setAction(ACTION_IDLE);
        } else {
            scheduled = false;
        }
    }

    /**
     * 开始挥击并记录类型
     */
    public void startSwing(int type) {
        // The action starts before swingType is stored; selectFrame does not read swingType, and
        // update reads it only when swing start ends.
        setAction(ACTION_SWING_START);
        swingType = type;
    }

    /**
     * 返回当前挥击类型值
     */
    public int getSwingType() {
        return swingType;
    }

    /**
     * 开始恢复动作，或在挥击中标记稍后恢复
     */
    public void finishAction() {
        waiting = false;
        waitTicks = 0;
        // A follow that has already ended moves to recovery at once.
        if (actionDone && action == ACTION_FOLLOW) {
            setAction(ACTION_RECOVER);
        }

        // Checked after the possible switch to recover, so a follow that has just started recovery
        // does not also queue it.
        if (action >= ACTION_SWING_START
                && action <= ACTION_FOLLOW) {
            recoverQueued = true;
        }
    }

    /**
     * 返回动作是否完成？
     */
    public boolean isActionDone() {
        return actionDone;
    }

    /**
     * 加载打者图片
     */
    public void start(HomeRunDerbyMidlet midlet) {
        // Releases any previously loaded images first so a second start does not keep the old set.
        onExit();
        try {
            images = new Image[IMAGE_NAMES.length];
            for (int i = 0; i < IMAGE_NAMES.length; i++) {
                if (i == 0) {
                    images[i] = midlet.createImage(IMAGE_PREFIX + IMAGE_NAMES[i], true);
                } else {
                    // Repeated consecutive names share one Image instead of loading it twice.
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
     * 释放图片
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
     * 分析并返回击球结果（低 16 位为结果，高 16 位为方向）
     * @param homeRunChance the home run threshold, compared with a random 0..9
     */
    public int decideOutcome(int homeRunChance) {
        int outcome = 0;
        int power = controller.getFrameValue();
        int zone = 0;
        switch (action) {
            case ACTION_IDLE:
                break;
            case ACTION_SWING_START:
                // Swing start can hit only after its first frame and only when the ball frame
                // value is 8.
                if (frameIndex > 0 && power == 8) {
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
                            // 未命中时按默认处理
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
                                // 未命中时按默认处理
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
                        // In the middle swing a value of 4 gives no hit when the ball kind is 2.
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
                                // 未命中时按默认处理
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
                                // 未命中时按默认处理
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
                                // 未命中时按默认处理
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
                                // 未命中时按默认处理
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
                        // In the second end swing a value of 4 gives no hit when the ball kind is
                        // 0.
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
                                // 未命中时按默认处理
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
                // Follow can hit only on its first frame and only with ball frame value 2.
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
                            // 未命中时按默认处理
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
        return outcome | zone << 16;
    }
}
