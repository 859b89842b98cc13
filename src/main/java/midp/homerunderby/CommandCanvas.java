package midp.homerunderby;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Used to make the command handling a little more uniform.
 */
public abstract class CommandCanvas extends Canvas implements CommandListener
{
    protected static final Command OK_COMMAND = new Command("Ok", Command.OK, 1);
    protected static final Command CANCEL_COMMAND = new Command("Cancel", Command.CANCEL, 1);

    protected CommandListener listener = null;
    protected Command primaryCommand = null;
    protected Command secondaryCommand = null;

    /**
     * Either command may be null; addCommand(null) in MIDP throws NullPointerException, so
     * subclasses must pass both.
     */
    public CommandCanvas(Command primaryCommand, Command secondaryCommand, CommandListener listener)
    {
        // add the primary command to the screen
        this.primaryCommand = primaryCommand;
        addCommand(this.primaryCommand);

        // add the secondary command to the screen
        this.secondaryCommand = secondaryCommand;
        addCommand(this.secondaryCommand);

        // set the listener and assign it to the screen
        this.listener = listener;
        // The listener is set straight away, but show() later replaces it with this canvas.
        setCommandListener(listener);
    }

    public void setListener(CommandListener listener)
    {
        // Stores the field only; the listener registered on the canvas does not change.
        this.listener = listener;
    }

    public Command getPrimaryCommand()
    {
        return (primaryCommand);
    }

    public Command getSecondaryCommand()
    {
        return (secondaryCommand);
    }

    // makes this canvas handle its own commands and forces it onto the display
    public void show(Display display)
    {
        // From this point commands go to the subclass's commandAction instead of the listener
        // passed to the constructor.
        setCommandListener(this);
        display.setCurrent(this);
        this.repaint();
        this.serviceRepaints();
    }

    public abstract void commandAction(Command command, Displayable displayable);
}
