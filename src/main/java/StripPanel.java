import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image element: the frame's background (id 0) or frame art (id = art number). The pan shifts
 * the picture inside the box; the box is the image size.
 */
public class StripPanel extends StripElement {
	/**
	 * The effect is always applied to this untouched image, so switching effects never stacks
	 * them.
	 */
	private final Image original;
	private Image image;
	private String effect = "none";
	private int offsetX;
	private int offsetY;

	public StripPanel(final int id, final Image img) {
		this.id = id;
		original = img;
		image = img;
		// Relies on image being assigned first, so the box takes the image's size.
		reset();
	}
	/**
	 * The image with its effect applied.
	 */
	public Image getImage() {
		return image;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(final String id) {
		effect = id;
	}
	/**
	 * Applies the effect to the original image.
	 */
	public void applyEffect() {
		// Works from original rather than image, so the previous effect is replaced, not
		// compounded.
		image = EffectProcessor.apply(original, effect);
	}
	public Vector getEffects() {
		return EffectProcessor.getEffects();
	}
	/**
	 * Position 0,0, no pan, the size of the image.
	 */
	public void reset() {
		setPosition(0, 0);
		offsetX = 0;
		offsetY = 0;
		// With a null image the size is left as it was.
		if (image != null) {
			setSize(image.getWidth(), image.getHeight());
		}
	}
	public void beginPan() {
	}
	/**
	 * Shifts the picture by d steps of 4 px.
	 */
	public void panX(final int d) {
		// The offset has no bound. A picture panned past its box is cut off by the clip in paint.
		offsetX += d * 4;
	}
	public void panY(final int d) {
		offsetY += d * 4;
	}
	public void endPan() {
	}
	/**
	 * Draws the picture inside its box; ox, oy is the frame's origin on the screen.
	 */
	public void paint(final Graphics g, final int ox, final int oy) {
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// Clips to the box so the panned picture cannot spill over the rest of the frame. The
		// caller's clip is restored after.
		g.clipRect(ox + x, oy + y, width, height);
		g.drawImage(image, ox + x + offsetX, oy + y + offsetY, Graphics.LEFT | Graphics.TOP);
		g.setClip(cx, cy, cw, ch);
	}
}
