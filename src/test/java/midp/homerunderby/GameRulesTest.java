/*
 * Checks the game's rule pieces against the live MIDlet that EmulatorHost starts once per JVM,
 * with each test beginning on a fresh game opened from the menu and ending by quitting it. Some
 * tests build their own Animation, Batter or Scoreboard and step them by hand. Others pause the
 * game loop, force a private state by reflection, call a canvas method directly, resume, and read
 * the result from the message box.
 */
package midp.homerunderby;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static midp.homerunderby.EmulatorHost.*;
import static org.junit.Assert.*;

public class GameRulesTest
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
        // leaveGame resumes before quitting, which matters here because the distance test pauses
        // the game and never resumes it.
        leaveGame(game);
    }

    @Test
    public void outcomeCodesOfASwing() throws Exception
    {
        Animation ball = new Animation(game);
        Batter batter = new Batter(game);
        batter.setController(ball);
        batter.setStance(true, 1);
        ball.setSequence(0);
        // The frame values of sequence 0, checked below, first reach 4 at its tenth frame, so this
        // loop stops there; it has no pass limit.
        while(ball.getFrameValue() != 4)
        {
            ball.tick();
        }

        // no swing, and the first frame of a swing, hit nothing
        batter.startWait();
        assertEquals(0, batter.decideOutcome(10));
        batter.startSwing(0);
        assertEquals(0, batter.decideOutcome(10));

        // an inside swing meets an inside ball at value 4: a home run in the low 16 bits when the
        // random draw is under the threshold, else a pop fly; the zone of the hit above them
        for(int pass = 0; pass <= Batter.FRAME_TICKS; pass++)
        {
            batter.update();
        }
        // FRAME_TICKS + 1 updates carry the swing past its first frame, which hit nothing above.
        int result = batter.decideOutcome(10);
        // The outcome is the low 16 bits and the zone is result >> 16, so a result of 0x20004
        // would be a home run in zone 2.
        assertEquals(4, result & 0xffff);
        assertTrue(result >> 16 >= 1 && result >> 16 <= 3);
        // The same swing state is reused; only the argument changes, and 0 gives the pop fly, code
        // 3.
        assertEquals(3, batter.decideOutcome(0) & 0xffff);

        // the same swing does not reach an outside ball
        ball.setSequence(2);
        while(ball.getFrameValue() != 4)
        {
            ball.tick();
        }
        assertEquals(0, batter.decideOutcome(10));
    }

    @Test
    public void everyIdleFrameOfBothStancesInBothViewsIsALoadedImage() throws Exception
    {
        Batter batter = new Batter(game);
        for(int view = 0; view < 2; view++)
        {
            for(int stance = 0; stance < 2; stance++)
            {
                batter.setStance(stance == 0, 0);
                batter.setState(view);
                batter.setAction(Batter.ACTION_IDLE);
                // idle ends by going back to wait
                while(!batter.isWaiting())
                {
                    assertNotNull(get(batter, "currentImage"));
                    // No pass limit guards this loop; it ends only when the idle action hands the
                    // batter back to waiting.
                    batter.update();
                }
            }
        }
    }

    @Test
    public void finishPlayShowsTheMessageOfEachOutcome() throws Exception
    {
        // subState is private, so the outcome is written straight into it; messages is indexed by
        // that outcome, 1 to 4, leaving slot 0 unused.
        Field subState = HomeRunCanvas.class.getDeclaredField("subState");
        subState.setAccessible(true);
        String[] messages = {null, "OUT!", "FOUL BALL!", "POP FLY!", "HOME RUN!"};
        for(int outcome = 1; outcome <= 4; outcome++)
        {
            waitUntil(() -> state(game) == HomeRunCanvas.STATE_PITCH, 15000);
            // Pausing first keeps the running game loop from changing subState between the write
            // and finishPlay.
            pause();
            subState.setInt(game, outcome);
            game.finishPlay();
            resume();
            waitUntil(() -> state(game) == HomeRunCanvas.STATE_HELP, 5000);
            // The check uses startsWith because the home run message goes on with its distance.
            assertTrue(message(game), message(game).startsWith(messages[outcome]));
            press("OK");
        }
        // every outcome but the home run was an out
        assertEquals(3, get(game, "outs"));
        assertEquals(1, scoreboard(game, "homeRuns"));
    }

    @Test
    public void ballRowsSpeedTiersAndFrameValues()
    {
        Animation ball = new Animation(game);
        // keys 1 to 3 are slow, 4 to 6 medium, 7 to 9 fast; the column picks the row
        int[] passesPerFrame = {9, 9, 9, 7, 7, 7, 5, 5, 5};
        // Nine sequences, one per key; passes counts ticks until the frame index first leaves 0,
        // so sequence 4 takes 7, and its kind is the sequence % 3, so sequence 7 is kind 1.
        for(int kind = 0; kind < 9; kind++)
        {
            ball.setSequence(kind);
            assertEquals(kind % 3, ball.getKind());
            int passes = 0;
            while(ball.getFrameIndex() == 0)
            {
                ball.tick();
                passes++;
            }
            assertEquals(passesPerFrame[kind], passes);
        }

        // the value the swing reads, frame by frame, and 0 once the ball has passed
        ball.setSequence(0);
        StringBuffer values = new StringBuffer();
        while(!ball.isFinished())
        {
            // A value is appended only when the frame index equals the count already recorded, so
            // each frame is written once, at its first tick; thirteen frames give the thirteen
            // digits below.
            if(ball.getFrameIndex() == values.length())
            {
                values.append(ball.getFrameValue());
            }
            ball.tick();
        }
        assertEquals("0000100024880", values.toString());
        assertEquals(0, ball.getFrameValue());
    }

    @Test
    public void moreHomeRunsWinAndATieGoesToDistance() throws Exception
    {
        // Paused so the game loop leaves the tallies alone while results are forced; only
        // leaveGame resumes it.
        pause();
        Tally player = (Tally)get(game, "firstTeam");
        Tally computer = (Tally)get(game, "secondTeam");
        game.nextHalfInning();
        // Each row is player home runs, player distance, computer home runs, computer distance:
        // row 0 wins on runs though 800 is under 900, and row 2 ties at one run and wins on 449
        // over 400.
        int[][] games = {{2, 800, 1, 900}, {1, 400, 2, 800}, {1, 449, 1, 400}, {1, 400, 1, 449}};
        String[] results = {"YOU WIN!", "YOU LOSE!", "YOU WIN BY DISTANCE!", "YOU LOSE BY DISTANCE!"};
        for(int n = 0; n < games.length; n++)
        {
            player.clear();
            computer.clear();
            for(int run = 0; run < games[n][0]; run++)
            {
                player.increment();
            }
            player.add(games[n][1]);
            for(int run = 0; run < games[n][2]; run++)
            {
                computer.increment();
            }
            computer.add(games[n][3]);
            game.finishGame();
            assertEquals(results[n], message(game));
        }
    }

    @Test
    public void scoreboardKeepsTwoDigitsAndClampsFour() throws Exception
    {
        Scoreboard scoreboard = new Scoreboard();
        // Per the asserts, 123 keeps 23 and 100 keeps 0, while 12345 and -20000 clamp to 9999 and
        // -9999.
        scoreboard.setHomeRuns(123);
        scoreboard.setAwayRuns(100);
        scoreboard.setScore(12345);
        assertEquals(23, get(scoreboard, "homeRuns"));
        assertEquals(0, get(scoreboard, "awayRuns"));
        assertEquals(9999, get(scoreboard, "score"));
        scoreboard.setScore(-20000);
        assertEquals(-9999, get(scoreboard, "score"));
    }
}
