package midp.homerunderby;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static midp.homerunderby.EmulatorHost.*;
import static org.junit.Assert.*;

// the menu test ends the MIDlet with EXIT, so it runs after the high score list
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    @BeforeClass
    public static void startMidlet() throws Exception
    {
        start();
    }

    /**
     * In name order this runs last, after EXIT; it reads only the values start kept.
     */
    @Test
    public void startShowsTitleThenMenu()
    {
        assertTrue(firstScreen instanceof MessageCanvas);
        assertTrue("menu after " + menuDelay + " ms", menuDelay >= 1500 && menuDelay < 5000);
    }

    @Test
    public void highScoreListShowsDefaultRowsBestFirst() throws Exception
    {
        LaneSelectCanvas menu = menu();
        // The first test by name finds the menu on lane 0; two presses of 8 reach lane 2, High
        // Scores.
        menu.keyPressed(Canvas.KEY_NUM8);
        menu.keyPressed(Canvas.KEY_NUM8);
        press("SELECT");

        Form list = (Form)titled("High Scores");
        // the logo banner, then one row a default entry
        assertEquals(11, list.size());
        for(int n = 0; n < 10; n++)
        {
            String row = ((StringItem)list.get(n + 1)).getText();
            // Row n holds the default score 10 - n.
            assertTrue(row, row.matches(HighScoreCanvas.DEFAULT_NAMES[n] + " +" + (10 - n) + "\n"));
        }
        press("BACK");
        menu();
    }

    @Test
    public void menuAfterPauseAndResumeOpensTheEntryChosenOnIt() throws Exception
    {
        LaneSelectCanvas hidden = menu();
        // If the hidden menu's lane were used, SELECT would open How To Play instead of High
        // Scores.
        moveTo(hidden, 1, Canvas.KEY_NUM8);
        pause();
        resume();

        // the resumed menu is a new screen; the entry picked on it opens, not the hidden one's
        waitUntil(() -> current() != hidden, 5000);
        LaneSelectCanvas menu = menu();
        moveTo(menu, 2, Canvas.KEY_NUM8);
        press("SELECT");
        titled("High Scores");
        press("BACK");
    }

    @Test
    public void menuMovesOpensEachScreenAndExits() throws Exception
    {
        LaneSelectCanvas menu = menu();
        moveTo(menu, 0, Canvas.KEY_NUM2);
        // UP wraps from the first lane to the last, DOWN back again; 2 and 8 do the same
        int up = -1;
        int down = -2;
        assertEquals(Canvas.UP, menu.getGameAction(up));
        assertEquals(Canvas.DOWN, menu.getGameAction(down));
        menu.keyPressed(up);
        assertEquals(3, menu.getLane());
        menu.keyPressed(down);
        assertEquals(0, menu.getLane());
        menu.keyPressed(Canvas.KEY_NUM2);
        assertEquals(3, menu.getLane());
        menu.keyPressed(Canvas.KEY_NUM8);
        assertEquals(0, menu.getLane());

        // Lane 0 has no title here; it is played through newGame below.
        String[] titles = {null, "How To Play Home Run Derby", "High Scores", "About Home Run Derby"};
        for(int lane = 1; lane < 4; lane++)
        {
            menu = menu();
            moveTo(menu, lane, Canvas.KEY_NUM8);
            press("SELECT");
            titled(titles[lane]);
            press("BACK");
        }

        // lane 0 opens the batter list, which has no BACK: a game is the way back to the menu,
        // where EXIT ends the MIDlet
        newGame();
        press("QUIT");
        menu();
        press("EXIT");
        // After EXIT the MIDlet has no context left.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
