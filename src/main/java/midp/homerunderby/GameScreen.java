package midp.homerunderby;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for one phase of gameplay that HomeRunCanvas drives through update, render and the
 * start and exit hooks.
 */
public abstract class GameScreen
{
    // screen states
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;

    // game phases
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int PHASE_2 = 2;

    protected int counter;
    protected int state;
    protected int phase;
    protected boolean finished;

    // the main canvas that controls the gameplay
    protected HomeRunCanvas game;

    // constructor for all derived classes
    public GameScreen(HomeRunCanvas homeRunCanvas)
    {
        // main class that owns this GameScreen
        game = homeRunCanvas;

        finished = false;
    }

    /**
     * A screen counts as idle only while in PHASE_0.
     */
    public boolean isIdle()
    {
        if(phase == PHASE_0)
        {
            return true;
        }

        return false;
    }

    // set the state of this GameScreen
    public void setState(int state)
    {
        this.state = state;
    }

    // is this GameScreen done with its process
    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Called once per game tick to advance the state.
     */
    public abstract void update();

    // render method is used to render the screen graphics
    public abstract void render(Graphics graphics);

    public abstract void reset();

    // start and end of this GameScreen
    public abstract void start(HomeRunDerbyMidlet midlet);
    public abstract void onExit();
}
