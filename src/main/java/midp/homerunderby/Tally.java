package midp.homerunderby;

/**
 * Keeps the last hit flag and value, plus a count and running total that clear() resets
 * independently.
 */
public class Tally {
    private boolean hit;
    private int value;
    private int count;
    private int total;

    /**
     * Does nothing; count and total are reset only by clear().
     */
    public void reset() {
    }

    public void set(boolean hit, int value) {
        this.hit = hit;
        this.value = value;
    }

    public void clear() {
        count = 0;
        total = 0;
    }

    public int getValue() {
        return value;
    }

    public boolean isHit() {
        return hit;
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
