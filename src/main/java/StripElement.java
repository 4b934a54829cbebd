/**
 * A box in a frame, in frame coordinates. kind is 1 for a speech bubble, 2 for a thought bubble,
 * 4 for a caption, 0 for an image.
 */
public class StripElement {
	public int id;
	public int kind;
	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Moves by dx, dy steps of 4 px, keeping the box inside the frame.
	 */
	public void move(final int dx, final int dy) {
		// Keeps the whole box inside the frame. A box wider or taller than the frame gives a
		// negative upper bound, and max then puts it at 0.
		x = Math.max(0, Math.min(x + dx * 4, StripApp.bodyWidth - width));
		y = Math.max(0, Math.min(y + dy * 4, StripApp.bodyHeight - height));
	}
	public void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}
	public void setSize(final int w, final int h) {
		width = w;
		height = h;
	}
}
