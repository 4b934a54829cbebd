import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble: a white rounded box with a black outline and a tail pointing at tailX, tailY.
 * All coordinates are frame coordinates.
 */
public class SpeechBubble extends StripElement {
	public int tailX;
	public int tailY;
	private String text = "";
	private boolean fixed;

	public SpeechBubble() {
		kind = 1;
	}
	/**
	 * Null means "".
	 */
	public void setText(final String text) {
		this.text = (text == null) ? "" : text;
	}
	/**
	 * Records that the bubble has been placed.
	 */
	public void setFixed(final boolean fixed) {
		this.fixed = fixed;
	}
	/**
	 * Moves the tail by dx, dy steps of 4 px, keeping it inside the frame.
	 */
	public void moveTail(final int dx, final int dy) {
		// The tail may sit on the frame's last pixel (size - 1), while the box in
		// StripElement.move stops where its whole width still fits.
		tailX = Math.max(0, Math.min(tailX + dx * 4, StripApp.bodyWidth - 1));
		tailY = Math.max(0, Math.min(tailY + dy * 4, StripApp.bodyHeight - 1));
	}
	/**
	 * ox, oy is the frame's origin on the screen. The box grows downwards when the wrapped text
	 * does not fit.
	 */
	public void paint(final Graphics g, final int ox, final int oy, final boolean showText, final boolean showTail) {
		final Font font = StripApp.getSmallFont();
		// Wraps to 6 px less than the box, so with the centred lines about 3 px stays clear on
		// each side.
		final Vector lines = StripApp.wrapText(text, font, width - 6);
		final int textHeight = lines.size() * font.getHeight();
		// The box never shrinks below its set height. It grows to the text plus 6 px: 4 lines of a
		// 12 px font in a 40 px box give 54.
		final int h = Math.max(height, textHeight + 6);
		drawShape(g, ox + x, oy + y, h);
		if (showTail) {
			drawTail(g, ox + x, oy + y, h, ox + tailX, oy + tailY);
		}
		if (showText) {
			g.setColor(0);
			g.setFont(font);
			// Centres the text block vertically. With h 54 and textHeight 48, the first line
			// starts 3 px down.
			int ty = oy + y + (h - textHeight) / 2;
			for (int i = 0; i < lines.size(); ++i) {
				g.drawString((String)lines.elementAt(i), ox + x + width / 2, ty, Graphics.HCENTER | Graphics.TOP);
				ty += font.getHeight();
			}
		}
	}
	protected void drawShape(final Graphics g, final int bx, final int by, final int h) {
		g.setColor(0xffffff);
		g.fillRoundRect(bx, by, width, h, 16, 16);
		g.setColor(0);
		// drawRoundRect covers width + 1 by height + 1 pixels, so the outline is drawn 1 px
		// smaller to end on the fill's last row and column.
		g.drawRoundRect(bx, by, width - 1, h - 1, 16, 16);
	}
	/**
	 * A triangle from the box's top or bottom edge (whichever faces the tail) to tx, ty; its white
	 * base covers the outline where it joins the box.
	 */
	protected void drawTail(final Graphics g, final int bx, final int by, final int h, final int tx, final int ty) {
		// Keeps the base centre 10 px in from each side, so the base, cx ± 6, stays at least 4 px
		// inside the box.
		final int cx = Math.max(bx + 10, Math.min(tx, bx + width - 10));
		// The tail leaves the bottom edge when its point is below the box's middle, otherwise the
		// top edge.
		final boolean below = ty > by + h / 2;
		final int edge = below ? by + h - 1 : by;
		// The white fill starts 2 px inside the box, so it covers the outline between the two
		// black sides.
		final int inner = below ? edge - 2 : edge + 2;
		g.setColor(0xffffff);
		g.fillTriangle(cx - 6, inner, cx + 6, inner, tx, ty);
		g.setColor(0);
		g.drawLine(cx - 6, edge, tx, ty);
		g.drawLine(cx + 6, edge, tx, ty);
	}
}
