import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a BaseCanvas: an image (drawn always when the item has no title, otherwise as the
 * focus highlight), an icon left of the title, and the thumb drawn behind it. A header (group 0)
 * opens the group named by its value; items of other groups are radio choices.
 */
public class MenuItem {
	public BaseCanvas canvas;
	public Image image;
	public Image icon;
	public Image thumb;
	public Object value;
	public int x;
	public int y;
	public ItemListener listener;
	public String title;
	public int group;
	public boolean header;
	public boolean highlighted;
	public boolean checkable;
	public boolean selectable;
	boolean checked;

	public MenuItem(final BaseCanvas canvas, final Image image, final Image icon, final Object value, final int x, final int y, final ItemListener listener, final String title) {
		this.canvas = canvas;
		this.image = image;
		this.icon = icon;
		this.value = value;
		this.x = x;
		this.y = y;
		this.listener = listener;
		this.title = title;
	}
	public void setX(final int x) {
		this.x = x;
	}
	public void setY(final int y) {
		this.y = y;
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Checking a radio choice unchecks the others of its group; a radio choice that is checked
	 * stays checked.
	 */
	public void setChecked(final boolean checked) {
		// A radio choice is checked through the canvas, which unchecks the rest of its group.
		if (checked && !checkable) {
			canvas.setSelected(group, canvas.indexInGroup(this));
		}
		else {
			// A checkable item takes the argument; a checked radio choice ignores false.
			this.checked = checked || (this.checked && !checkable);
		}
	}
	public int itemHeight() {
		// The tallest of the font plus 2, the image and the icon.
		int h = font().getHeight() + 2;
		if (image != null && image.getHeight() > h) {
			h = image.getHeight();
		}
		if (icon != null && icon.getHeight() > h) {
			h = icon.getHeight();
		}
		return h;
	}
	private Font font() {
		return header ? StripApp.getBoldFont() : StripApp.getSmallFont();
	}
	public void paint(final Graphics g, final int px, final int py, final boolean focused) {
		final int anchor = canvas.centerItems ? (Graphics.HCENTER | Graphics.TOP) : (Graphics.LEFT | Graphics.TOP);
		final int h = itemHeight();
		// The clip is saved so that it can be restored after the image is clipped to the row.
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// Images taller than the row are cut at its height.
		g.clipRect(0, py, StripApp.screenWidth, h);
		if (thumb != null) {
			g.drawImage(thumb, px, py, anchor);
		}
		if (image != null && (focused || title == null || title.length() == 0)) {
			g.drawImage(image, px, py, anchor);
		}
		g.setClip(cx, cy, cw, ch);
		if (title == null || title.length() == 0) {
			return;
		}
		int tx = canvas.centerItems ? canvas.labelX : px + 4;
		if (!header && group > 0) {
			// Items inside a group are indented under their header.
			tx += StripApp.scaleWidth(12);
		}
		if (icon != null) {
			g.drawImage(icon, tx, py + h / 2, Graphics.LEFT | Graphics.VCENTER);
			tx += icon.getWidth() + 6;
		}
		g.setFont(font());
		g.setColor(0xffffff);
		// The title is truncated so that it ends at centerX.
		StripApp.drawTruncatedText(g, title, tx, py + (h - font().getHeight()) / 2, Graphics.LEFT | Graphics.TOP, canvas.centerX - tx);
		if (selectable && group > 0) {
			final int d = font().getHeight() / 2;
			// The radio circle is half the font height, its left edge 2d left of centerX, centred
			// on the row.
			g.drawArc(canvas.centerX - 2 * d, py + h / 2 - d / 2, d, d, 0, 360);
			if (checked) {
				g.fillArc(canvas.centerX - 2 * d, py + h / 2 - d / 2, d, d, 0, 360);
			}
		}
	}
}
