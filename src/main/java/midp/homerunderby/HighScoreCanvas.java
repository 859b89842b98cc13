package midp.homerunderby;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Manages the high score entry form and the score list form; the Canvas itself is never drawn.
 */
public class HighScoreCanvas extends Canvas implements CommandListener
{
    // string constants
    public static final String HIGH_SCORES_TITLE = "High Scores";
    public static final String LOGO_PATH = "/form_logo";
    public static final String HIGH_SCORE_TITLE = "High Score";
    public static final String NEW_HIGH_SCORE_MESSAGE = "You Got A High Score!";
    public static final String EMPTY = "";
    public static final String IS_HIGH_SCORE_MESSAGE = "is a high score!";
    public static final String ENTER_NAME_HINT = "Enter your name...";
    public static final String PRESS_DONE_HINT = "Press DONE and wait...";

    // name string constants
    public static final int NAME_MAX_LENGTH = 8;
    public static final String DONE_LABEL = "DONE";

    // string constant used for storing and retrieving high scores
    public static final String STORE_NAME = "highscores";
    public static final int MAX_ENTRIES = 10;
    public static final String[] DEFAULT_NAMES = {"Ada", "Bob", "Cleo", "Dan", "Eve", "Finn", "Gus", "Hal", "Ivy", "Joy"};
    public static final int[] DEFAULT_SCORES = {10, 9, 8, 7, 6, 5, 4, 3, 2, 1};

    // forms and images
    private Form enterForm;
    private Form scoreForm;
    private Image logoImage = null;
    private Image backgroundImage = null;

    // forms components
    private StringItem titleItem;
    private StringItem nameItem;
    private StringItem scoreItem;
    private StringItem promptItem;
    private StringItem hintItem;
    private TextField nameField;

    // commands
    private Command doneCommand;

    private Display display;

    private HomeRunDerbyMidlet midlet;

    private HighScoreTable table = null;

    public HighScoreTable getTable()
    {
        return table;
    }

    /**
     * The score whose name is being entered.
     */
    public int newScore = 0;

    private Command extraCommand1 = null;
    private Command extraCommand2 = null;

    String errorLog = "";

    public HighScoreCanvas(Display display, HomeRunDerbyMidlet midlet)
    {
        // Fields are still null in the constructor, so every one of these checks succeeds.
        if(scoreForm == null)
        {
            scoreForm = new Form(HIGH_SCORES_TITLE);
        }

        this.display = display;
        this.midlet = midlet;

        // create the necessary components
        if(logoImage == null)
        {
            logoImage = midlet.createImage(LOGO_PATH, true);
        }

        if(titleItem == null)
        {
            titleItem = new StringItem(EMPTY, EMPTY);
        }

        if(nameItem == null)
        {
            nameItem = new StringItem(EMPTY, EMPTY);
        }

        if(scoreItem == null)
        {
            scoreItem = new StringItem(EMPTY, EMPTY);
        }

        if(promptItem == null)
        {
            promptItem = new StringItem(EMPTY, EMPTY);
        }

        if(hintItem == null)
        {
            hintItem = new StringItem(EMPTY, EMPTY);
        }

        // add a name text field
        if(nameField == null)
        {
            nameField = new TextField(ENTER_NAME_HINT, EMPTY, NAME_MAX_LENGTH, TextField.ANY);
        }

        // add the "DONE" command
        if(doneCommand == null)
        {
            doneCommand = new Command(DONE_LABEL, Command.SCREEN, 10);
        }

        // create the form
        if(enterForm == null)
        {
            enterForm = new Form(HIGH_SCORE_TITLE);
        }

        // append each of the form items
        enterForm.append(titleItem);
        enterForm.append(nameItem);
        enterForm.append(nameField);
        enterForm.append(scoreItem);
        enterForm.append(promptItem);
        enterForm.append(hintItem);

        enterForm.addCommand(doneCommand);
    }

    public void ensureTable()
    {
        if(table == null)
        {
            table = new HighScoreTable(STORE_NAME, MAX_ENTRIES);
            table.setDefaults(DEFAULT_NAMES, DEFAULT_SCORES);
        }
    }

    public void showNewScoreEntry(int score)
    {
        if(table == null)
        {
            table = new HighScoreTable(STORE_NAME, MAX_ENTRIES);
            table.setDefaults(DEFAULT_NAMES, DEFAULT_SCORES);
        }

        // saveScore reads the score back from newScore.
        newScore = score;

        // push the form to the display and set the listener to be of this class
        display.setCurrent(enterForm);
        enterForm.setCommandListener(this);

        // update the labels in the form
        titleItem.setLabel(NEW_HIGH_SCORE_MESSAGE);
        nameItem.setLabel(EMPTY);
        scoreItem.setLabel(score + "");
        promptItem.setLabel(IS_HIGH_SCORE_MESSAGE);
        hintItem.setLabel(PRESS_DONE_HINT);
    }

    // show the score list, marking the entry at the given index
    public void showScores(int selected)
    {
        // remove any items from the display
        while(scoreForm.size() > 0)
        {
            try
            {
                scoreForm.delete(0);
            }
            catch(Exception exception)
            {
                // errors are collected in a log string
                errorLog = errorLog + exception.toString();
            }
        }

        // add the string items
        try
        {
            // The banner is built once at the canvas width with the logo centred, then cached as
            // an immutable image.
            if(backgroundImage == null)
            {
                // begin formatting
                Image newI = Image.createImage(this.getWidth(), logoImage.getHeight());

                Graphics bigBackG = newI.getGraphics();

                bigBackG.setColor(0xFFFFFF);
                bigBackG.fillRect(0, 0, this.getWidth(), logoImage.getHeight());
                bigBackG.setColor(0x000000);

                bigBackG.drawImage(logoImage, this.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
                backgroundImage = Image.createImage(newI);
            }

            scoreForm.append(backgroundImage);

            for(int n = 0; n < MAX_ENTRIES; n++)
            {
                String prefix = "";
                // A negative index marks no row; saveScore passes the row addEntry returned.
                if(selected == n)
                {
                    prefix = "=>";
                }

                String name = prefix + table.getName(n);
                // Pads names to 10 characters so the scores line up, for example "=>Ada" followed
                // by 5 spaces.
                while(name.length() < 10)
                {
                    name += " ";
                }

                String score =    table.getScore(n);

                String resultLine = name + score + "\n";

                scoreForm.append(resultLine);
            }
            // :end formatting
        }
        catch(Exception exception)
        {
            // errors are collected in a log string
            errorLog = errorLog + exception.toString();
        }
        catch(Throwable throwable)
        {
            // errors are collected in a log string
            errorLog = errorLog + throwable.toString();
        }

        // display the form
        display.setCurrent(scoreForm);
        scoreForm.setCommandListener(this);
    }

    public void setExtraCommands(Command extra1, Command extra2)
    {
        // The old commands are removed first, so repeated calls do not pile commands onto the
        // form.
        if(extraCommand1 != null)
        {
            scoreForm.removeCommand(extraCommand1);
        }

        if(extraCommand2 != null)
        {
            scoreForm.removeCommand(extraCommand2);
        }

        // the first command, possibly null
        this.extraCommand1 = extra1;
        if(extraCommand1 != null)
        {
            scoreForm.addCommand(extraCommand1);
        }

        // the second command, possibly null
        this.extraCommand2 = extra2;
        if(extraCommand2 != null)
        {
            scoreForm.addCommand(extraCommand2);
        }
    }

    protected void paint(Graphics graphics)
    {
        // nothing to draw; the forms are shown instead
    }

    public void setNewScore(int score)
    {
        newScore = score;
    }

    public void showScoreList()
    {
        if(table == null)
        {
            table = new HighScoreTable(STORE_NAME, MAX_ENTRIES);
            table.setDefaults(DEFAULT_NAMES, DEFAULT_SCORES);
        }

        showScores(-1);
    }

    public void saveScore(String name)
    {
        if(table == null)
        {
            table = new HighScoreTable(STORE_NAME, MAX_ENTRIES);
            table.setDefaults(DEFAULT_NAMES, DEFAULT_SCORES);
        }

        int selected = -1;

        // update the high score table
        String finalName = EMPTY;
        // The name argument passed to saveScore is not used; the field is read directly.
        if(nameField.getString() != null)
        {
            finalName = nameField.getString();
        }

        // put the entry in the table
        try
        {
            // addEntry returns the row to highlight; if it throws, -1 is used and no row is
            // marked.
            selected = table.addEntry(finalName, newScore);

            errorLog = errorLog + "write:" + table.getStatus();
        }
        catch(Exception exception)
        {
            // errors are collected in a log string
            errorLog = errorLog + exception.toString();
        }

        // finally show the scores
        showScores(selected);
    }

    // process any events
    public void commandAction(Command command, Displayable displayable)
    {
        if(command == doneCommand)
        {
            saveScore(nameField.getString());
        }
        else
        {
            // since we can only have one command listener
            // we will forward all commands we don't handle
            midlet.commandAction(command, displayable);
        }
    }
}
