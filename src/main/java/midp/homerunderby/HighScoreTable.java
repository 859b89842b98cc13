package midp.homerunderby;

/**
 * The high score table the screens read, kept in a ScoreStore; scores are handed out as text for
 * the score list.
 */
public class HighScoreTable
{
    private ScoreStore store;

    /**
     * Null while the last record store access went well, otherwise the ScoreStore error code.
     */
    private String status = null;

    public HighScoreTable(String storeName, int size)
    {
        store = new ScoreStore(storeName, size);
    }

    // reads the stored table, seeding the store with the defaults when it is empty
    public void setDefaults(String[] names, int[] scores)
    {
        status = store.loadOrCreate(names, scores);
    }

    public boolean qualifies(int score)
    {
        return store.qualifies(score);
    }

    public String getName(int index)
    {
        return store.getName(index);
    }

    public String getScore(int index)
    {
        // The stored score is an int and goes out as text for the list, so 5 becomes "5".
        return String.valueOf(store.getScore(index));
    }

    /**
     * Ranks the entry and writes the table back to the store; returns the row it took, or -1.
     */
    public int addEntry(String name, int score)
    {
        int row = store.insert(name, score);
        // The table is saved even when the entry took no row (-1), and status then holds the
        // result of that save.
        status = store.save();
        return row;
    }

    public String getStatus()
    {
        return status;
    }
}
