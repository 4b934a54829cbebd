import javax.microedition.lcdui.Graphics;

/**
 * A thought bubble: a white oval with a tail of three shrinking circles towards tailX, tailY.
 */
public class ThoughtBubble extends SpeechBubble {

	public ThoughtBubble() {
		kind = 2;
	}
	protected void drawShape(final Graphics g, final int bx, final int by, final int h) {
		g.setColor(0xffffff);
		g.fillArc(bx, by, width, h, 0, 360);
		g.setColor(0);
		g.drawArc(bx, by, width - 1, h - 1, 0, 360);
	}
	/**
	 * The circles lie on the line from the oval's top or bottom edge to the tail, the last at the
	 * tail itself.
	 */
	protected void drawTail(final Graphics g, final int bx, final int by, final int h, final int tx, final int ty) {
		final int sx = bx + width / 2;
		// Picks the edge the same way as SpeechBubble: the bottom when the tail is below the
		// middle.
		final int sy = (ty > by + h / 2) ? by + h : by;
		for (int i = 1; i <= 3; ++i) {
			// Radii are 6, 4 and 2, shrinking towards the tail.
			final int r = 8 - 2 * i;
			// The circles sit at one third, two thirds and the tail itself. With sx 100 and tx 130
			// their centres are at 110, 120 and 130.
			final int px = sx + (tx - sx) * i / 3;
			final int py = sy + (ty - sy) * i / 3;
			g.setColor(0xffffff);
			g.fillArc(px - r, py - r, 2 * r, 2 * r, 0, 360);
			g.setColor(0);
			g.drawArc(px - r, py - r, 2 * r, 2 * r, 0, 360);
		}
	}
}
