/*
 * Lets the player pick one of four lanes by moving a ball image between fixed y positions over a
 * background, with a one-line status string on top. Up or 2 and down or 8 step the lane with
 * wraparound and redraw through moveBall. Commands go to the listener stored by the superclass,
 * with this canvas as the source.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LaneSelectCanvas extends CommandCanvas {

	public static final int LANE_0 = 0;
	public static final int LANE_1 = 1;
	public static final int LANE_2 = 2;
	public static final int LANE_3 = 3;
	public static final int LANE_4 = 4;

	private HomeRunDerbyMidlet midlet;
	private int lane;
	private Image background;
	private Image ball;
	private int ballX;
	private int ballY;
	private String statusText = "";
	/**
	 * The y position of each lane, indexed by lane, so the constructor's lane argument must be 0
	 * to 3 or the lookup at construction throws.
	 */
	private final int[] laneY = { 45, 63, 81, 99 };

	public LaneSelectCanvas(Image background,HomeRunDerbyMidlet midlet,int lane, Command cmd1, Command cmd2,
			CommandListener commandListener) {
		super(cmd1, cmd2, commandListener);
		this.midlet = midlet;
		this.lane = lane;
		this.ballX = 10;
		this.ballY = laneY[lane];
		this.background = background;
		try {
			ball = midlet.createImage("/ball", false);
		} catch (Exception e) {

		}
	}

	public void commandAction(Command command, Displayable displayable) {
		super.listener.commandAction(command, this);
	}

	public int getLane() {
		return lane;
	}

	/**
	 * Calling serviceRepaints after repaint makes the paint finish before this returns, so the
	 * ball is redrawn at once.
	 */
	public void moveBall(int x, int y) {
		ballX = x;
		ballY = y;
		this.repaint();
		this.serviceRepaints();
	}

	public void paint(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(ball, ballX, ballY, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString(statusText, 0, 40, Graphics.LEFT | Graphics.TOP);
	}

	public void keyPressed(int keyCode){
		// negative codes are device keys and are mapped to game actions; others are used as they are
		int gameAction = keyCode < 0 ? getGameAction(keyCode) : keyCode;
		switch (gameAction) {
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			// From lane 0 the decrement gives -1, which wraps to lane 3, the bottom lane at y 99.
			if (--lane < 0) {
				lane = 3;
			}
			moveBall(ballX, laneY[lane]);
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			// From lane 3 the increment gives 4, which wraps to lane 0 at y 45.
			if (++lane >= 4) {
				lane = 0;
			}
			moveBall(ballX, laneY[lane]);
			break;
		default:
			break;
		}
	}

	/**
	 * The two parts are joined with one space and drawn in white at y 40 on the next paint.
	 */
	public void setStatus(String a, String b) {
		statusText = a + " " + b;
		this.repaint();
		this.serviceRepaints();
	}
}
