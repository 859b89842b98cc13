/*
 * Defines the lookups by shot index that a trajectory data set must supply: rows, row count, hit
 * count and swing table.
 */
package midp.homerunderby;

public abstract class TrajectorySource {
	public abstract int getRowCount(int shot);
	public abstract byte[][] getShot(int shot);
	public abstract int getHitCount(int shot);
	public abstract byte[][] getSwingTable(int shot);
}
