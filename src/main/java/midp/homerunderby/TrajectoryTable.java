/*
 * Supplies fixed byte tables by shot index: a frame table from SHOT_DATA, a hit count from
 * HIT_COUNTS, and a swing table chosen by shot. getRowCount returns 13 for every shot, matching
 * the 13 rows in each SHOT_DATA entry. SHOT_DATA has three entries while HIT_COUNTS has five, so
 * getShot accepts only shots 0 to 2 and getHitCount accepts 0 to 4. getSwingTable accepts any int.
 * Most of the public constants are not read in this class.
 */
package midp.homerunderby;

public class TrajectoryTable extends TrajectorySource {
	public static final String SERIAL_CODE = "7-19575-70062-7";
	public static final int	LANE_COUNT		= 4;
	public static final int	LIMIT_10		= 10;
	public static final int LANE_Y_0 = 45;
	public static final int LANE_Y_1 = 63;
	public static final int LANE_Y_2 = 81;
	public static final int LANE_Y_3 = 99;
	public static final int	FIRST_ROW		= 0;
	public static final int ANGLE_44		= 44;
	public static final int SPEED_97		= 97;
	public static final int ANGLE_40		= 40;
	public static final int ANGLE_54		= 54;
	public static final int	ANGLE_40_FLAT	= 40;
	public static final int ANGLE_40_LOW	= 40;
	public static final int	ANGLE_76		= 76;
	public static final int	FINAL_FRAME_9	= 9;
	
	public static final int	POS_95			= 95;
	public static final int	POS_60			= 60;
	public static final int	POS_60_ALT		= 60;
	public static final int	POS_26			= 26;
	public static final int	POS_89			= 89;
	public static final int	ROW_COUNT		= 13;
	public static final int	HITS_SHOT_0		= 3;
	public static final int	HITS_SHOT_1		= 5;
	public static final int	HITS_SHOT_2		= 6;
	public static final int	HITS_SHOT_3		= 4;
	public static final int	HITS_SHOT_4		= 2;
	public static final int	MAX_HITS		= 6;
	public static final int	POS_64			= 64;

	/**
	 * Indexed by shot, giving 3, 5, 6, 4 and 2. MAX_HITS matches the largest of these.
	 */
	private int[] HIT_COUNTS = { HITS_SHOT_0, HITS_SHOT_1, HITS_SHOT_2, HITS_SHOT_3, HITS_SHOT_4 };
	/**
	 * Each swing table has rows of six bytes. The row counts are 3, 5, 6, 4 and 2 for shots 0, 1,
	 * 2 (the default table), 3 and 4, equal to the hit count of the same shot.
	 */
	private byte[][] SWING_LOW = { { 7, -20, -11, 7, -22, 1 },
			{ 0, -39, -22, 0, -41, -4 }, { 5, -59, -32, 5, -61, -9 } };
	private byte[][] SWING_MID = { { 7, -11, -17, 7, -14, -4 },
			{ 7, -23, -36, 7, -26, -12 }, { 0, -36, -54, 0, -37, -20 },
			{ 0, -48, -72, 0, -50, -30 }, { 3, -60, -90, 3, -63, -40 } };
	private byte[][] SWING_DEFAULT = { { 7, 0, -20, 7, 0, 5 },
			{ 7, 0, -41, 5, 0, -3 }, { 5, 0, -60, 3, 0, -6 },
			{ 5, 0, -78, 1, 0, -12 }, { 5, 0, -96, 1, 0, -16 },
			{ 5, 0, -107, 0, 0, -18 } };
	private byte[][] SWING_HIGH = { { 7, 12, -16, 7, 10, -1 },
			{ 7, 22, -32, 5, 23, -11 }, { 5, 32, -48, 3, 34, -23 },
			{ 5, 44, -64, 1, 44, -36 } };
	private byte[][] SWING_FLAT = { { 7, 22, -12, 7, 20, 2 },
			{ 7, 44, -20, 5, 42, -3 } };

	/**
	 * Three shots, each with 13 rows of eight bytes. The shots differ only in the second and fifth
	 * columns from the eighth row on, and in the seventh column of the last row for shot 2.
	 */
	private byte[][][] SHOT_DATA = {
			{ { 3, 15, 14, 3, 15, 32, 0, 0 }, { 3, 15, 18, 3, 15, 36, 0, 0 },
					{ 3, 15, 23, 3, 15, 42, 0, 0 },
					{ 3, 15, 29, 3, 15, 47, 0, 0 },
					{ 3, 15, 35, 3, 15, 54, 1, 0 },
					{ 5, 14, 42, 5, 14, 60, 0, 0 },
					{ 5, 14, 49, 5, 14, 66, 0, 0 },
					{ 5, 12, 55, 5, 12, 73, 0, 0 },
					{ 5, 11, 65, 5, 11, 81, 2, 0 },
					{ 7, 8, 69, 7, 8, 89, 4, 0 },
					{ 7, 7, 74, 7, 7, 94, 8, 0 },
					{ 7, 4, 85, 7, 4, 105, 8, 0 },
					{ 9, 3, 90, 0, 0, 0, 0, 0 } },
			{ { 3, 15, 14, 3, 15, 32, 0, 0 }, { 3, 15, 18, 3, 15, 36, 0, 0 },
					{ 3, 15, 23, 3, 15, 42, 0, 0 },
					{ 3, 15, 29, 3, 15, 47, 0, 0 },
					{ 3, 15, 35, 3, 15, 54, 1, 0 },
					{ 5, 14, 42, 5, 14, 60, 0, 0 },
					{ 5, 14, 49, 5, 14, 66, 0, 0 },
					{ 5, 14, 55, 5, 14, 73, 0, 0 },
					{ 5, 14, 65, 5, 14, 81, 2, 0 },
					{ 7, 13, 69, 7, 13, 89, 4, 0 },
					{ 7, 13, 74, 7, 13, 94, 8, 0 },
					{ 7, 13, 85, 7, 13, 105, 8, 0 },
					{ 9, 12, 90, 0, 0, 0, 0, 0 } },
			{ { 3, 15, 14, 3, 15, 32, 0, 0 }, { 3, 15, 18, 3, 15, 36, 0, 0 },
					{ 3, 15, 23, 3, 15, 42, 0, 0 },
					{ 3, 15, 29, 3, 15, 47, 0, 0 },
					{ 3, 15, 35, 3, 15, 54, 1, 0 },
					{ 5, 14, 42, 5, 14, 60, 0, 0 },
					{ 5, 14, 49, 5, 14, 66, 0, 0 },
					{ 5, 16, 55, 5, 16, 73, 0, 0 },
					{ 5, 17, 65, 5, 17, 81, 2, 0 },
					{ 7, 20, 69, 7, 20, 89, 4, 0 },
					{ 7, 21, 74, 7, 21, 94, 8, 0 },
					{ 7, 24, 85, 7, 24, 105, 8, 0 },
					{ 9, 25, 90, 0, 0, 0, 8, 0 } }, };

	public static final int HIT_FRAMES = 4;
	public static final int PAUSE_10 = 10;
	public static final int NEW_KIND_7 = 7;

	public int getRowCount(int shot) {
		// The shot argument is ignored.
		return ROW_COUNT;
	}

	public byte[][] getShot(int shot) {
		// Returns the stored array itself, so changes made by a caller persist for later calls.
		// Shot 3 or 4 throws ArrayIndexOutOfBoundsException.
		return SHOT_DATA[shot];
	}

	public int getHitCount(int shot) {
		return HIT_COUNTS[shot];
	}

	public byte[][] getSwingTable(int shot) {
		// Shot 2 and any value outside 0 to 4 fall to the default table. For example, shot 7 or -1
		// gets SWING_DEFAULT.
		switch (shot) {
		case 0:
			return SWING_LOW;
		case 1:
			return SWING_MID;
		case 3:
			return SWING_HIGH;
		case 4:
			return SWING_FLAT;
		default:
			return SWING_DEFAULT;
		}
	}
}
