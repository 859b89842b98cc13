package midp.homerunderby;

/**
 * Keeps the home flag and value, plus a count and running total that clear() resets
 * independently.
 */
public class Tally {
    private boolean home;
    private int value;
    private int count;
    private int total;

    /**
     * Does nothing; count and total are reset only by clear().
     */
    public void reset() {
    }

    public void set(boolean home, int value) {
        this.home = home;
        this.value = value;
    }

    public void clear() {
        count = 0;
        total = 0;
    }

    public int getValue() {
        return value;
    }

    public boolean isHome() {
        return home;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void increment() {
        count++;
    }

    public void add(int amount) {
        total += amount;
    }
}
