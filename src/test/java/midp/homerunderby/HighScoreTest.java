package midp.homerunderby;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import static midp.homerunderby.EmulatorHost.*;
import static org.junit.Assert.*;

public class HighScoreTest
{
    @Before
    public void startMidlet() throws Exception
    {
        start();
    }

    // plays a game to its end with these home runs for the player and the computer
    private HomeRunCanvas playGame(int player, int computer) throws Exception
    {
        HomeRunCanvas game = newGame();
        score(game, player, HomeRunCanvas.MAX_OUTS);
        // '5' has the same code as Canvas.KEY_NUM5; it throws the first pitch of the second half.
        game.keyPressed('5');
        score(game, computer, HomeRunCanvas.MAX_OUTS);
        // The first OK closes the result, the second GAME OVER.
        press("OK");
        press("OK");
        return game;
    }

    @Test
    public void qualifyingScoreIsEnteredAndListedAtItsRank() throws Exception
    {
        playGame(5, 0);
        Form entry = (Form)titled("High Score");
        // the game thread fills the labels in once the form is on the display
        waitUntil(() -> "5".equals(entry.get(3).getLabel()), 5000);
        TextField name = (TextField)entry.get(2);
        // Names are limited to 8 characters.
        assertEquals(8, name.getMaxSize());
        name.setString("Slugger");
        press("DONE");

        // five ties with the sixth row and ranks below it
        Form list = (Form)titled("High Scores");
        // The defaults score 10 down to 1 from row 0. Slugger's 5 ties Finn at row 5 and takes row
        // 6; rows below move down one, and the last default drops off.
        String[] rows = {"Finn +5\n", "=>Slugger +5\n", "Gus +4\n", "Ivy +2\n"};
        int[] at = {5, 6, 7, 9};
        for(int n = 0; n < rows.length; n++)
        {
            // One is added to skip the logo banner.
            String row = ((StringItem)list.get(at[n] + 1)).getText();
            assertTrue(row, row.matches(rows[n]));
        }
        press("BACK");
        menu();

        // A fresh table on the same store shows the entry was saved.
        HighScoreTable table = new HighScoreTable(HighScoreCanvas.STORE_NAME, HighScoreCanvas.MAX_ENTRIES);
        table.setDefaults(HighScoreCanvas.DEFAULT_NAMES, HighScoreCanvas.DEFAULT_SCORES);
        assertEquals("Slugger", table.getName(6));
        assertEquals("5", table.getScore(6));
    }

    @Test
    public void scoreBeatingNoRowGoesToMenu() throws Exception
    {
        // one home run ties the last row at best
        playGame(1, 0);
        menu();
    }

    @Test
    public void addEntryWritesTheTableBackAsTyped() throws Exception
    {
        // Its own store name leaves the game's table untouched.
        HighScoreTable table = new HighScoreTable("rules", HighScoreCanvas.MAX_ENTRIES);
        table.setDefaults(HighScoreCanvas.DEFAULT_NAMES, HighScoreCanvas.DEFAULT_SCORES);
        assertNull(table.getStatus());
        // a tie with the last of the higher scores beats no row and changes nothing
        assertEquals(-1, table.addEntry("Zed", 1));
        // an empty name is kept as it is
        assertEquals(3, table.addEntry("", 8));
        assertNull(table.getStatus());

        HighScoreTable stored = new HighScoreTable("rules", HighScoreCanvas.MAX_ENTRIES);
        // The store already holds rows, so the empty defaults are not used.
        stored.setDefaults(new String[0], new int[0]);
        String[] names = {"Ada", "Bob", "Cleo", "", "Dan", "Eve", "Finn", "Gus", "Hal", "Ivy"};
        for(int n = 0; n < names.length; n++)
        {
            assertEquals(names[n], stored.getName(n));
        }
        assertEquals("8", stored.getScore(3));
    }
}
