package midp.homerunderby;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside this JVM (one per JVM) and uses its
 * screens as a player would: commands go through the listener the screen set, keys through the
 * canvas's keyPressed.
 */
class EmulatorHost
{
    static HomeRunDerbyMidlet midlet;
    static Displayable firstScreen;
    static long menuDelay;

    /**
     * The MIDlet starts once per JVM; later calls return the same MIDlet. menuDelay and
     * firstScreen keep the values from that first start.
     */
    static synchronized HomeRunDerbyMidlet start() throws Exception
    {
        if(midlet == null)
        {
            long started = System.currentTimeMillis();
            // The MIDlet runs on the system class loader, so its classes are the ones the tests
            // use; the cast below and the reflective reads rely on that.
            Headless.main(new String[] {"--usesystemclassloader", "midp.homerunderby.HomeRunDerbyMidlet"});
            midlet = (HomeRunDerbyMidlet)MIDletBridge.getCurrentMIDlet();
            waitUntil(() -> current() != null, 2000);
            firstScreen = current();
            menu();
            // This is measured from before launch until the menu is current. MenuTest expects 1500
            // to under 5000 ms.
            menuDelay = System.currentTimeMillis() - started;
        }
        return midlet;
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    // waits for the display to show a screen of this type
    static <T> T screen(Class<T> type) throws Exception
    {
        waitUntil(() -> type.isInstance(current()), 5000);
        return type.cast(current());
    }

    // waits for the main menu, until the MIDlet holds it as its current screen too
    static LaneSelectCanvas menu() throws Exception
    {
        LaneSelectCanvas menu = screen(LaneSelectCanvas.class);
        // A shown screen is not enough: presses made before the MIDlet switches its own current
        // screen could act on the previous one.
        waitUntil(() -> get(midlet, "currentDisplayable") == menu, 5000);
        return menu;
    }

    // presses the key on the menu until its marker is on the lane
    static void moveTo(LaneSelectCanvas menu, int lane, int key)
    {
        // The key must cycle through every lane; there is no timeout here.
        while(menu.getLane() != lane)
        {
            menu.keyPressed(key);
        }
    }

    static Displayable titled(String title) throws Exception
    {
        waitUntil(() -> current() != null && title.equals(current().getTitle()), 5000);
        return current();
    }

    // presses the soft key with this label on the current screen
    static void press(String label) throws Exception
    {
        Displayable screen = current();
        // Displayable keeps its command list behind a non-public getCommands, so it is read by
        // reflection.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for(Object command : (Vector<?>)getCommands.invoke(screen))
        {
            if(((Command)command).getLabel().equals(label))
            {
                // Going through the display access hands the command to the listener the screen
                // set, as a soft key would.
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command)command, screen);
                return;
            }
        }
        fail("no " + label + " on " + screen);
    }

    static void waitUntil(Callable<Boolean> condition, long timeout) throws Exception
    {
        long end = System.currentTimeMillis() + timeout;
        // The condition is checked before the deadline, so one that already holds returns without
        // sleeping. It is polled every 10 ms, and the test fails after the deadline.
        while(!condition.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // from the main menu: play, pick the first batter and pitcher, and wait for the game screen
    static HomeRunCanvas newGame() throws Exception
    {
        LaneSelectCanvas menu = menu();
        moveTo(menu, 0, Canvas.KEY_NUM2);
        press("SELECT");
        titled("Pick Batter");
        press("SELECT");
        titled("Pick Pitcher");
        press("SELECT");
        HomeRunCanvas canvas = screen(HomeRunCanvas.class);
        waitUntil(() -> (Boolean)get(canvas, "running"), 5000);
        return canvas;
    }

    // with a pitch in flight, pauses the game, scores these home runs and then these outs for
    // the side at bat, each closed with OK, and resumes
    static void score(HomeRunCanvas canvas, int homeRuns, int outs) throws Exception
    {
        waitUntil(() -> state(canvas) == HomeRunCanvas.STATE_PITCH, 15000);
        // Pausing stops the game loop from moving on while the outcomes are forced below.
        pause();
        for(int n = 0; n < homeRuns + outs; n++)
        {
            if(n < homeRuns)
            {
                canvas.showHomeRun();
            }
            else
            {
                canvas.recordOut(0);
            }
            press("OK");
        }
        resume();
    }

    // leaves a game, in whatever state, for the main menu
    static void leaveGame(HomeRunCanvas canvas) throws Exception
    {
        resume();
        // Calling the canvas directly does not depend on QUIT being among the commands currently
        // shown.
        canvas.commandAction(((Command[])get(canvas, "commands"))[HomeRunCanvas.OPTION_QUIT], canvas);
        menu();
    }

    static void pause() throws Exception
    {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        // lets a pass of the game loop that was under way finish
        Thread.sleep(50);
    }

    static void resume() throws Exception
    {
        MIDletBridge.getMIDletAccess(midlet).startApp();
    }

    // reads a private field of the game's own objects
    static Object get(Object target, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the target's own class, not inherited
        // ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int scoreboard(HomeRunCanvas canvas, String slot) throws Exception
    {
        return (Integer)get(get(canvas, "scoreboard"), slot);
    }

    static int state(HomeRunCanvas canvas) throws Exception
    {
        return (Integer)get(canvas, "state");
    }

    // the lines of the message box on the game screen
    static String message(HomeRunCanvas canvas) throws Exception
    {
        String[] lines = (String[])get(get(canvas, "messageBox"), "lines");
        // The two lines are joined with a space; for example {"HOME RUN!", "412 ft!"} gives "HOME
        // RUN! 412 ft!".
        return lines[0] + (lines.length > 1 && lines[1] != null ? " " + lines[1] : "");
    }
}
