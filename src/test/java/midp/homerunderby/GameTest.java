/*
 * Plays whole halves end to end through the emulated screens, opening a fresh game from the menu
 * before each test. After each test the game is quit only if its canvas is still showing, since
 * the game-over test has already returned to the menu. Turns are driven by canvas key presses and
 * soft keys, results are forced through EmulatorHost.score, and checks poll the private state and
 * scoreboard fields.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static midp.homerunderby.EmulatorHost.*;
import static org.junit.Assert.*;

public class GameTest
{
    private HomeRunCanvas game;

    @Before
    public void playFromMenu() throws Exception
    {
        start();
        game = newGame();
    }

    @After
    public void backToMenu() throws Exception
    {
        if(current() instanceof HomeRunCanvas)
        {
            leaveGame(game);
        }
    }

    @Test
    public void battingHalf() throws Exception
    {
        assertTrue((Boolean)get(game, "isBattingTurn"));
        long ready = System.currentTimeMillis();
        // the computer pitcher delivers by itself
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 6000);
        // The lapse from ready to pitch must reach 2000 ms, so the computer pitcher waits at least
        // that long.
        assertTrue(System.currentTimeMillis() - ready >= 2000);

        Animation ball = (Animation)get(game, "ball");
        Batter batter = (Batter)get(game, "batter");
        // Waiting for frame 6 puts the swing mid-pitch; key 5 must give swing type 1.
        waitUntil(() -> ball.getFrameIndex() >= 6, 2000);
        game.keyPressed(Canvas.KEY_NUM5);
        waitUntil(() -> batter.isSwinging(), 1000);
        assertEquals(1, batter.getSwingType());
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_HELP, 5000);

        String result = message(game);
        if(result.startsWith("HOME RUN!"))
        {
            // The distance must be 400 to 449 feet; substring(10, 13) skips the ten characters of
            // "HOME RUN! " and reads those three digits, which the score must equal.
            assertTrue(result, result.matches("HOME RUN! 4[0-4]\\d ft!"));
            assertEquals(1, scoreboard(game, "homeRuns"));
            assertEquals(Integer.parseInt(result.substring(10, 13)), scoreboard(game, "score"));
            assertEquals(0, scoreboard(game, "inning"));
        }
        else
        {
            assertTrue(result, result.equals("OUT!") || result.equals("FOUL BALL!") || result.equals("POP FLY!"));
            assertEquals(0, scoreboard(game, "homeRuns"));
            assertEquals(1, scoreboard(game, "inning"));
        }
        // The scoreboard's inning slot carries the out count here: 0 after a home run, 1 after any
        // other result.
        int outs = scoreboard(game, "inning");

        // OK brings the next pitch; one not swung at counts nothing
        press("OK");
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 15000);
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_READY, 15000);
        // No swing was made between that pitch and the next ready state, so outs stay as saved in
        // both the scoreboard and the game.
        assertEquals(outs, scoreboard(game, "inning"));
        assertEquals(outs, get(game, "outs"));

        // OK on the tenth out ends the half
        score(game, 0, HomeRunCanvas.MAX_OUTS - outs);
        assertFalse((Boolean)get(game, "isBattingTurn"));
    }

    @Test
    public void pitchingHalf() throws Exception
    {
        // MAX_OUTS outs end the player's batting half; the pitcher's view then becomes the back
        // buffer, and HELP turns on the pitch matrix.
        score(game, 0, HomeRunCanvas.MAX_OUTS);
        assertFalse((Boolean)get(game, "isBattingTurn"));
        assertSame(get(game, "pitchersImage"), get(game, "backBuffer"));
        press("HELP");
        assertTrue((Boolean)get(game, "showPitchMatrix"));

        // a key in the ready state throws that pitch; the computer batter swings by itself
        Animation ball = (Animation)get(game, "ball");
        Batter batter = (Batter)get(game, "batter");
        boolean swung = false;
        // Up to eight pitches are thrown with key 9, which gives kind 2, until the computer batter
        // is seen swinging; the inner loop polls without sleeping while the pitch lasts.
        for(int pitch = 0; pitch < 8 && !swung; pitch++)
        {
            waitUntil(() -> state(game) == HomeRunCanvas.STATE_READY, 15000);
            game.keyPressed(Canvas.KEY_NUM9);
            waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 5000);
            assertEquals(2, ball.getKind());
            while(state(game) == HomeRunCanvas.STATE_PITCH && !swung)
            {
                swung = batter.isSwinging();
            }
        }
        assertTrue(swung);

        // its home runs count for the other side of the scoreboard
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_HELP || state(game) == HomeRunCanvas.STATE_READY, 15000);
        // After the swing the game is either showing a result box, closed with OK, or already back
        // at ready.
        if(state(game) == HomeRunCanvas.STATE_HELP)
        {
            press("OK");
        }
        int away = scoreboard(game, "awayRuns");
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_READY, 15000);
        // Key 1 throws the next pitch; one forced home run then counts in awayRuns and leaves
        // homeRuns unchanged.
        game.keyPressed(Canvas.KEY_NUM1);
        score(game, 1, 0);
        assertEquals(away + 1, scoreboard(game, "awayRuns"));
        assertEquals(0, scoreboard(game, "homeRuns"));
    }

    @Test
    public void gameEndsWithResultThenGameOverThenMenu() throws Exception
    {
        score(game, 0, HomeRunCanvas.MAX_OUTS);
        // Key 5 throws the first pitch of the computer's half; its one home run against none ends
        // the game lost.
        game.keyPressed(Canvas.KEY_NUM5);
        score(game, 1, HomeRunCanvas.MAX_OUTS);
        assertEquals("YOU LOSE!", message(game));
        press("OK");
        assertEquals("GAME OVER", message(game));
        press("OK");
        menu();
    }

    @Test
    public void quitReturnsToMenuAndANewGamePlays() throws Exception
    {
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 6000);
        press("QUIT");
        menu();
        game = newGame();
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 6000);
    }

    @Test
    public void pauseStopsTheGameAndStartResumesIt() throws Exception
    {
        Animation ball = (Animation)get(game, "ball");
        waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 6000);
        pause();
        // The frame index and state must not move during half a second of pause; after resume, a
        // change in either shows the loop ran again.
        int frame = ball.getFrameIndex();
        Thread.sleep(500);
        assertEquals(HomeRunCanvas.STATE_PITCH, state(game));
        assertEquals(frame, ball.getFrameIndex());
        resume();
        waitUntil(() -> ball.getFrameIndex() != frame || state(game) != HomeRunCanvas.STATE_PITCH, 1000);
    }
}
