/*
 * Exercises ScoreStore in memory first, ranking and inserting without touching storage, then
 * through the emulator's record store, which needs the MIDlet started before a store is opened.
 */
package midp.homerunderby;

import org.junit.Test;

import static org.junit.Assert.*;

public class ScoreStoreTest
{
    @Test
    public void rankIsStrictlyGreaterAndInsertShiftsRowsDown()
    {
        // The name is never used, since this store is neither loaded nor saved.
        ScoreStore store = new ScoreStore("unused", 3);
        assertEquals(0, store.insert("Ann", 3));
        assertEquals(1, store.insert("Ben", 2));
        assertEquals(2, store.insert("Cy", 1));

        // a tie ranks below the stored row, so a tie with the last row beats none
        assertFalse(store.qualifies(1));
        assertEquals(-1, store.insert("Dee", 1));
        assertTrue(store.qualifies(2));
        // Eve's 3 ties Ann and ranks below her at row 1; Ben moves to row 2, and Cy, beyond size
        // 3, is dropped.
        assertEquals(1, store.insert("Eve", 3));
        String[] names = {"Ann", "Eve", "Ben"};
        int[] scores = {3, 3, 2};
        for(int n = 0; n < 3; n++)
        {
            assertEquals(names[n], store.getName(n));
            assertEquals(scores[n], store.getScore(n));
        }
    }

    @Test
    public void storeIsSeededOnceAndReadBack() throws Exception
    {
        // the record store is the emulator's
        EmulatorHost.start();
        ScoreStore first = new ScoreStore("seeded", 2);
        assertNull(first.loadOrCreate(new String[] {"Ann", "Ben"}, new int[] {5, 3}));
        assertEquals("Ben", first.getName(1));
        assertEquals(3, first.getScore(1));
        // Cy's 4 takes row 1 of two, pushing Ben out before the save.
        first.insert("Cy", 4);
        assertNull(first.save());

        ScoreStore second = new ScoreStore("seeded", 2);
        // The store already holds rows, so these seeds are ignored and the saved table comes back.
        assertNull(second.loadOrCreate(new String[] {"Xi", "Yu"}, new int[] {9, 9}));
        assertEquals("Ann", second.getName(0));
        assertEquals(5, second.getScore(0));
        assertEquals("Cy", second.getName(1));
        assertEquals(4, second.getScore(1));
    }
}
