import javax.microedition.lcdui.Graphics;

/**
 * A caption: a pale yellow rectangle with a black outline and no tail.
 */
public class CaptionBox extends SpeechBubble {

	public CaptionBox() {
		// drawTail below is empty, so no tail is drawn.
		kind = 4;
	}
	protected void drawShape(final Graphics g, final int bx, final int by, final int h) {
		g.setColor(0xffffc0);
		g.fillRect(bx, by, width, h);
		g.setColor(0);
		// width-1 and h-1 keep the outline inside the filled area, because drawRect covers one
		// pixel more than its size.
		g.drawRect(bx, by, width - 1, h - 1);
	}
	protected void drawTail(final Graphics g, final int bx, final int by, final int h, final int tx, final int ty) {
	}
}
