/*
 * Runs the game's screen flow: a title image that moves on by itself after a timer delay, a main
 * menu canvas, help and credits message canvases, batter and pitcher pick lists, the game canvas,
 * and the high score entry and list forms. One commandAction chooses what to do from screenState
 * rather than from the command pressed, so each screen's next step depends on the state recorded
 * when it was shown. The setup methods share screenState, needsRebuild and currentDisplayable:
 * moving to a different state forces a rebuild and clears the old displayable before the matching
 * show method replaces it. Which game canvas resources are loaded changes by flag as the user
 * moves between title, menu and game.
 */
package midp.homerunderby;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class HomeRunDerbyMidlet extends MIDlet implements CommandListener
{
    private Display display;
    private Timer timer;
    private Thread gameThread;
    private HomeRunCanvas gameCanvas;
    private HighScoreCanvas highScoreCanvas;
    private Tally batter;
    private Tally pitcher;
    private int menuChoice;
    /**
     * Stays -1 until commandAction stores the list's selected index; getSelectedIndex itself can
     * also return -1 when nothing is selected.
     */
    private int selectedBatter = -1;
    private int selectedPitcher = -1;
    private boolean userBatting = true;

    private Displayable currentDisplayable;

    /**
     * Holds one of the SCREEN_ constants, or -1 before the first setup call; commandAction
     * switches on it.
     */
    private int screenState;
    /**
     * Set whenever a setup method is asked for a state other than screenState, and cleared by that
     * method once the screen is shown.
     */
    private boolean needsRebuild;
    public static final int SCREEN_TITLE = 0;
    public static final int SCREEN_MAIN = 1;
    public static final int SCREEN_HELP = 2;
    public static final int SCREEN_CREDITS = 3;
    public static final int SCREEN_HIGH_SCORE = 4;
    public static final int SCREEN_GAME = 5;
    public static final int SCREEN_ENTER_HIGH_SCORE = 6;
    public static final int SCREEN_SELECT_BATTER = 7;
    public static final int SCREEN_SELECT_PITCHER = 8;

    public static final int MENU_PLAY = 0;
    public static final int MENU_HELP = 1;
    public static final int MENU_HIGH_SCORE = 2;
    public static final int MENU_CREDITS = 3;
    public static final int MENU_EXIT = 4;

    public static final int COMMAND_BACK = 0;
    public static final int COMMAND_RESUME = 1;
    public static final int COMMAND_SELECT = 2;
    public static final int COMMAND_QUIT = 3;
    public static final int COMMAND_EXIT = 4;
    public static final int COMMAND_COUNT = 5;

    private static final int LAST_SCREEN = SCREEN_GAME;
    private static final int FIRST_SCREEN = SCREEN_TITLE;

    public static final String LOGO_PATH = "/form_logo";

    /**
     * Indexed by the COMMAND_ constants, so the array order must match them. Because these are
     * shared static instances, commandAction can test a command with == against an entry.
     */
    public static Command[] COMMANDS =
    {
        // ...COMMAND_BACK
        new Command("BACK", Command.BACK, 1),

        // ...COMMAND_RESUME
        new Command("RESUME", Command.OK, 1),

        // ...COMMAND_SELECT
        new Command("SELECT", Command.OK, 1),

        // ...COMMAND_QUIT
        new Command("QUIT", Command.BACK, 1),

        // ...COMMAND_EXIT
        new Command("EXIT", Command.EXIT, 2),
    };

    /**
     * The list positions become the index stored in selectedBatter.
     */
    static String[] BATTER_NAMES = 
    {
        "Barry Bonds",
        "Sammy Sosa",
        "Luis Gonzalez",
        "Alex Rodriguez",
        "Todd Helton",
        "Shawn Green",
        "Jim Thome",
        "Rafael Palmeiro",
        "Richie Sexson",
        "Phil Nevin",
        "Manny Ramirez",
        "Troy Glaus",
        "Carlos Delgado",
        "Jeff Bagwell",
        "Larry Walker",
        "Chipper Jones",
        "Jason Giambi",
        "Brian Giles",
        "Bret Boone",
        "Albert Pujols",
        "Rich Aurilia",
        "Gary Sheffield",
        "Mike Piazza",
        "Juan Gonzalez",
        "Lance Berkman",
    };

    static String[] PITCHER_NAMES = 
    {
        "Curt Schilling",
        "Randy Johnson",
        "Freddy Garcia",
        "Chan Ho Park",
        "Roger Clemens",
    };

    private Command cancelCommand;
    private Command okCommand;

    private Image titleImage;
    private Image mainMenuImage;

    public HomeRunDerbyMidlet()
    {
        // -1 matches no SCREEN_ constant, so setupTitle at the end of the constructor sees a
        // change of state and builds the title screen.
        screenState = -1;
        gameThread = null;
        timer = null;

        display = null;
        currentDisplayable = null;

        needsRebuild = true;

        userBatting = true;

        gameCanvas = null;
        highScoreCanvas = null;

        batter = null;
        pitcher = null;

        cancelCommand = null;
        okCommand = null;

        titleImage = null;
        mainMenuImage = null;

        // set up the display
        display = Display.getDisplay(this);

        // Must exist before setupTitle, which schedules the delayed title command on it.
        timer = new Timer();

        // set up the canvas
        gameCanvas = new HomeRunCanvas(this);

        // set up the menu defaults
        menuChoice = MENU_PLAY;

        // go to the title screen
        setupTitle();
    }

    public void startApp()
    {
        // Runs on first start and after every pause. The title is re-shown, the main menu is
        // rebuilt, and any other state, including help, credits and the pick lists, resumes the
        // game canvas.
        switch(screenState)
        {
            case SCREEN_TITLE:
                if(titleImage != null)
                {
                    showScreen(titleImage, null, null, false);
                }
                break;

            case SCREEN_MAIN:
                if(titleImage != null)
                {
                    currentDisplayable = showMain();
                }
                break;

            default:
                // resume the game
                gameCanvas.resumeGame();
                break;
        }
    }

    public void pauseApp()
    {
        // pause the game
        gameCanvas.pauseGame();
    }

    public void destroyApp(boolean unconditional)
    {
        // Each resource is null-checked and then nulled, so a repeated call skips work already
        // done before notifyDestroyed.
        if(gameCanvas != null)
        {
            gameCanvas.stopGame();
            gameCanvas = null;
        }

        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if(gameThread != null)
        {
            gameThread = null;
        }
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable)
    {
        switch(screenState)
        {
            case SCREEN_GAME:
                // In the game state every command ends the game: a positive last score that
                // qualifies opens name entry; anything else, including a score of 0, returns to
                // the menu.
                if(gameCanvas.getLastScore() > 0 && isScoreAHiScore(gameCanvas.getLastScore()))
                {
                    setupEnterHighScore(gameCanvas.getLastScore());
                }
                else
                {
                    setupMainMenu(false);
                }
                break;

            case SCREEN_MAIN:
                // Any command other than EXIT takes the value from getLane as the menu choice; a
                // value that matches no case, such as MENU_EXIT, leaves the menu showing.
                if(command == COMMANDS[COMMAND_EXIT])
                {
                    destroyApp(true);
                }
                else
                {
                    // The cast holds because showMain stored its LaneSelectCanvas in
                    // currentDisplayable when the main state was entered.
                    menuChoice = ((LaneSelectCanvas)currentDisplayable).getLane();

                    switch(menuChoice)
                    {
                        case MENU_PLAY:
                            setupGeneric(SCREEN_SELECT_BATTER);
                            break;

                        case MENU_HELP:
                            setupGeneric(SCREEN_HELP);
                            break;

                        case MENU_HIGH_SCORE:
                            setupGeneric(SCREEN_HIGH_SCORE);
                            break;

                        case MENU_CREDITS:
                            setupGeneric(SCREEN_CREDITS);
                            break;
                    }
                }
                break;

            case SCREEN_SELECT_BATTER:
                selectedBatter = ((List)currentDisplayable).getSelectedIndex();
                setupGeneric(SCREEN_SELECT_PITCHER);
                break;

            case SCREEN_SELECT_PITCHER:
                selectedPitcher = ((List)currentDisplayable).getSelectedIndex();
                playGame();
                break;

            // The title's delayed RESUME arrives here. BACK from help, credits or the score list
            // also arrives here, as do commands that the high score form forwards.
            case SCREEN_TITLE:
            case SCREEN_HELP:
            case SCREEN_CREDITS:
            case SCREEN_HIGH_SCORE:
            case SCREEN_ENTER_HIGH_SCORE:
                setupMainMenu(true);
                break;

            default:
                break;
        }
    }

    public void playGame()
    {
        // Drops the list reference and requests collection before the game images are loaded.
        currentDisplayable = null;
        System.gc();

        // the batter and pitcher types are fixed; the selections are not used here
        int batterType = 1;
        int pitcherType = 0;

        if(batter == null)
        {
            batter = new Tally();
        }

        if(pitcher == null)
        {
            pitcher = new Tally();
        }

        batter.set(true, batterType);
        batter.clear();

        pitcher.set(false, pitcherType);
        pitcher.clear();

        // The argument flags the resources to load; the title loads the scoreboard and the main
        // menu also the batter and fielders.
        gameCanvas.loadResources(HomeRunCanvas.FLAG_IMAGES);
        // The state is set before the canvas is shown, so any command from the game canvas goes to
        // the game-end branch.
        screenState = SCREEN_GAME;
        try
        {
            // Waits one second before the switch to the game canvas; an interruption is ignored.
            Thread.sleep(1000);
        }
        catch(Exception exception)
        {
        }
        display.setCurrent(gameCanvas);
        gameCanvas.startGame(userBatting, batter, pitcher);
    }

    public void setupTitle()
    {
        // The title needs only the scoreboard resources.
        gameCanvas.loadResources(HomeRunCanvas.FLAG_SCOREBOARD);

        if(screenState != SCREEN_TITLE)
        {
            needsRebuild = true;
            currentDisplayable = null;
        }

        // In milliseconds: after 2000 ms the RESUME command reaches commandAction in SCREEN_TITLE,
        // which opens the main menu.
        int delay = 2000;

        if(needsRebuild)
        {
            screenState = SCREEN_TITLE;

            try
            {
                // If loading fails, titleImage stays null because createImage returns null;
                // startApp then skips re-showing the title.
                titleImage = createImage("/logo", true);
            }
            catch(Exception exception)
            {
                System.out.println("Error loading title image: " + exception.getMessage());
            }
        }

        // The displayable just shown is captured in the timer task and passed back to
        // commandAction when the task fires.
        currentDisplayable = showScreen(titleImage, null, null, false);
        scheduleCommand(COMMANDS[COMMAND_RESUME], currentDisplayable, delay);

        needsRebuild = false;
    }

    public void setupGeneric(int state)
    {
        if(screenState != state)
        {
            needsRebuild = true;
            currentDisplayable = null;
        }

        // A rebuild always follows a change of state, so screenState ends up equal to state after
        // this check.
        if(needsRebuild)
        {
            screenState = state;
        }

        // The show method runs on every call, even when the state has not changed. States with no
        // case here leave currentDisplayable null if the state changed.
        switch(state)
        {
            case SCREEN_HELP:
                currentDisplayable = showHelp();
                break;

            case SCREEN_CREDITS:
                currentDisplayable = showCredits();
                break;

            case SCREEN_HIGH_SCORE:
                currentDisplayable = showHighScore();
                break;

            case SCREEN_SELECT_BATTER:
                currentDisplayable = showSelectBatter();
                break;

            case SCREEN_SELECT_PITCHER:
                currentDisplayable = showSelectPitcher();
                break;

            default:
                break;
        }

        needsRebuild = false;
    }

    public void setupEnterHighScore(int score)
    {
        if(screenState != SCREEN_ENTER_HIGH_SCORE)
        {
            needsRebuild = true;
            currentDisplayable = null;
        }

        if(needsRebuild)
        {
            screenState = SCREEN_ENTER_HIGH_SCORE;
        }

        // The form is shown first; the game's resources are released afterwards, followed by a
        // collection request.
        currentDisplayable = enterHighScore(score);
        gameCanvas.releaseResources();
        System.gc();

        needsRebuild = false;
    }

    public void setupMainMenu(boolean clearDisplayable)
    {
        // The flags are ORed together, so the menu loads the scoreboard, batter and fielder
        // resources in a single call.
        gameCanvas.loadResources(HomeRunCanvas.FLAG_SCOREBOARD | HomeRunCanvas.FLAG_BATTER | HomeRunCanvas.FLAG_FIELDERS);

        if(screenState != SCREEN_MAIN)
        {
            needsRebuild = true;

            // commandAction passes false when leaving the game. If the state differs, the rebuild
            // below still replaces currentDisplayable; if it is already SCREEN_MAIN, nothing is
            // rebuilt and the menu stays as it is.
            if(clearDisplayable)
            {
                currentDisplayable = null;
            }
        }

        if(needsRebuild)
        {
            screenState = SCREEN_MAIN;
            // The batting flag is reset to true each time the menu is rebuilt.
            userBatting = true;

            currentDisplayable = showMain();

            needsRebuild = false;
        }
    }

    public Displayable showScreen(Image image, Command command1, Command command2, boolean imageCentered)
    {
        // Builds a new canvas on every call. Calling repaint and then serviceRepaints makes it
        // paint before the method returns.
        MessageCanvas canvas = new MessageCanvas(image);

        if(command1 != null)
        {
            canvas.addCommand(command1);
        }

        if(command2 != null)
        {
            canvas.addCommand(command2);
        }

        canvas.setCommandListener(this);
        display.setCurrent(canvas);

        canvas.repaint();
        canvas.serviceRepaints();

        return canvas;
    }

    public Displayable showHelp()
    {
        StringBuffer info = new StringBuffer();
        info.append("Press 1, 4, or 7 to swing inside.\n\n");
        info.append("Press 2, 5, or 8 to swing in the middle.\n\n");
        info.append("Press 3, 6, or 9 to swing outside.\n\n");

        info.append("When pitching, pressing HELP will show the pitch matrix.\n\n");
        info.append("Rows 1, 2, and 3 are slow pitches.\n\n");
        info.append("Rows 4, 5, and 6 are medium pitches.\n\n");
        info.append("Rows 7, 8, and 9 are fast pitches.\n");

        // With the platform ID fixed at 5, LOGO_PATH "/form_logo" loads from
        // "/i95/form_logo_i95.png".
        MessageCanvas canvas = new MessageCanvas(display, this, COMMANDS[COMMAND_BACK], null, createImage(LOGO_PATH, true), 0xFFFFFF, "How To Play Home Run Derby", info.toString());
        return canvas;
    }

    public Displayable showCredits()
    {
        StringBuffer info = new StringBuffer();
        info.append("(C) 2002 Example Games Inc. (C) 2002 MLBPA: Official Licensee Major League Baseball Players Association. Major League Baseball trademarks and copyrights are used with permission of Major League Baseball Properties, Inc. MLB.com. Developed by Sample Studio Inc. Example Games, Example Games Mobile and logos are TM and/or (R) of Example Games Inc.");
        info.append("\n\n");
        info.append("7-19575-70062-7\n");

        MessageCanvas canvas = new MessageCanvas(display, this, COMMANDS[COMMAND_BACK], null, null, 0xFFFFFF, "About Home Run Derby", info.toString());
        return canvas;
    }

    public Displayable showHighScore()
    {
        // Stays null if building or showing the score canvas throws; the exception is printed and
        // null is returned.
        HighScoreCanvas canvas = null;

        try
        {
            if(highScoreCanvas == null)
            {
                highScoreCanvas = new HighScoreCanvas(display, this);
            }

            canvas = highScoreCanvas;

            canvas.ensureTable();

            // Puts BACK on the score form; HighScoreCanvas forwards it here, and commandAction in
            // SCREEN_HIGH_SCORE opens the main menu.
            canvas.setExtraCommands(COMMANDS[COMMAND_BACK], null);
            canvas.showScoreList();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        return canvas;
    }

    public Displayable enterHighScore(int score)
    {
        if(highScoreCanvas == null)
        {
            highScoreCanvas = new HighScoreCanvas(display, this);
        }

        // --------------------------------------------------------------------------------------------------
        // set up the text field to ask the user for their name
        // --------------------------------------------------------------------------------------------------
        highScoreCanvas.ensureTable();

        // The score form gets BACK so that, after DONE saves the name and shows the list, the user
        // can return to the main menu.
        highScoreCanvas.setExtraCommands(COMMANDS[COMMAND_BACK], null);
        highScoreCanvas.showNewScoreEntry(score);

        return highScoreCanvas;
    }

    public Displayable showSelectBatter()
    {
        // In an implicit list, choosing an item or pressing SELECT both reach commandAction, which
        // reads the selected index.
        List menu = new List("Pick Batter", List.IMPLICIT, BATTER_NAMES, null);
        menu.addCommand(COMMANDS[COMMAND_SELECT]);
        menu.setCommandListener(this);

        display.setCurrent(menu);
        return menu;
    }

    public Displayable showSelectPitcher()
    {
        List menu = new List("Pick Pitcher", List.IMPLICIT, PITCHER_NAMES, null);
        menu.addCommand(COMMANDS[COMMAND_SELECT]);
        menu.setCommandListener(this);

        display.setCurrent(menu);
        return menu;
    }

    public Displayable showMain()
    {
        CommandCanvas ret = null;

        try
        {
            // Loaded once and cached; failures leave it null.
            if(mainMenuImage == null)
            {
                mainMenuImage = createImage("/main_menu", true);
            }
        }
        catch(Exception exception)
        {
        }

        // Passes the current menuChoice, and passes this midlet both as the owner and as the
        // command listener.
        ret = new LaneSelectCanvas(mainMenuImage, this, menuChoice, COMMANDS[COMMAND_EXIT], COMMANDS[COMMAND_SELECT], this);

        // show makes the canvas its own command listener, replacing the listener passed to its
        // constructor, so commands go to LaneSelectCanvas.commandAction first.
        ret.show(display);

        return ret;
    }

    // --------------------------------------------------------------------------------------------------
    // methods for scheduling commands in the future
    // --------------------------------------------------------------------------------------------------
    protected void scheduleCommand(Command command, Displayable current, long delay)
    {
        // The timer runs the task once, on its own thread, after delay milliseconds.
        timer.schedule(new DelayedCommand(this, command, current), delay);
    }
    protected void scheduleCall(int arg1, int arg2, long delay)
    {
        timer.schedule(new DelayedCall(this, arg1, arg2), delay);
    }

    public static class DelayedCall extends TimerTask
    {
        private int arg1, arg2;
        private final HomeRunDerbyMidlet midlet;

        public DelayedCall(HomeRunDerbyMidlet midlet, int arg1, int arg2)
        {
            this.midlet = midlet;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        public void run()
        {
            // gameCanvas is read when the task runs, not when it is scheduled; destroyApp sets it
            // to null.
            midlet.gameCanvas.handleAction(arg1, arg2);
        }
    }

    protected static class DelayedCommand extends TimerTask
    {
        private Command command;
        private Displayable current;
        private final HomeRunDerbyMidlet midlet;

        public DelayedCommand(HomeRunDerbyMidlet midlet, Command command, Displayable current)
        {
            this.midlet = midlet;
            this.command = command;
            this.current = current;
        }

        public void run()
        {
            // Runs on the timer thread and passes the displayable that was captured when the task
            // was scheduled.
            midlet.commandAction(command, current);
        }
    }

    // --------------------------------------------------------------------------------------------------
    // platform specific and convenience methods
    // --------------------------------------------------------------------------------------------------
    public static int getPlatformID()
    {
        // The fixed ID 5 selects the "i95" prefix in createImage.
        return 5;
    }

    public Image createImage(String filename, boolean includePlatformSpecificInfo)
    {
        return createImage(filename, includePlatformSpecificInfo, true);
    }

    // loads a png image; with platform specific info the path becomes
    // "/" + platform + filename + "_" + platform + ".png"
    public Image createImage(String filename, boolean includePlatformSpecificInfo, boolean doExitOnError)
    {
        // platform specific method for loading images
        String platformSpecificInfo = "";
        if(includePlatformSpecificInfo)
        {
            String fileExtension = ".png";

            // create a platform specific class id
            switch(HomeRunDerbyMidlet.getPlatformID())
            {
                case 0: platformSpecificInfo = "p300"; break;
                case 1: platformSpecificInfo = "rb"; break;
                case 2: platformSpecificInfo = "nfu2"; break;
                case 3: platformSpecificInfo = "4900"; break;
                case 4: platformSpecificInfo = "5350"; break;
                case 5: platformSpecificInfo = "i95"; break;
            }

            // For "/logo" this builds "/" + "i95" + "/logo" + "_i95" + ".png", which is
            // "/i95/logo_i95.png"; without platform info the path would be "/logo.png".
            filename = "/" + platformSpecificInfo + filename + "_" + platformSpecificInfo + fileExtension;
        }
        else
        {
            filename = filename + ".png";
        }

        Image ret = null;

        // load the image
        try
        {
            // A missing resource makes Image.createImage throw; the path is printed and null is
            // returned.
            ret = Image.createImage(filename);
        }
        catch(Exception exception)
        {
            System.out.println("Error loading image: " +filename);
        }

        return ret;
    }

    // checks the score against the stored high score table
    public boolean isScoreAHiScore(int score)
    {
        // A fresh table is built on each call, separate from the one held by highScoreCanvas, and
        // qualifies gives the answer.
        HighScoreTable defaultTable = new HighScoreTable(HighScoreCanvas.STORE_NAME, HighScoreCanvas.MAX_ENTRIES);
        defaultTable.setDefaults(HighScoreCanvas.DEFAULT_NAMES, HighScoreCanvas.DEFAULT_SCORES);
        return defaultTable.qualifies(score);
    }
}
