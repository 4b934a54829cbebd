import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scales and rotates images through ImageFilter.
 */
public class ImageScaler {

	public static Image scale(Image img, int w, int h, int angle, boolean smooth) {
		return ImageFilter.apply(img, new ImageFilter(), w, h, angle, smooth, true);
	}
	/**
	 * img scaled to cover w x h keeping its aspect, and its centred w x h part.
	 */
	public static Image cover(Image img, int w, int h) {
		int sw = w;
		int sh = h;
		// Cross-multiplied to compare the aspect ratios; 320x240 into 176x208 becomes 277x208 and
		// is cut at x 50.
		if (img.getWidth() * h > img.getHeight() * w) {
			sw = img.getWidth() * h / img.getHeight();
		} else {
			sh = img.getHeight() * w / img.getWidth();
		}
		img = scale(img, sw, sh, 0, true);
		return Image.createImage(img, (sw - w) / 2, (sh - h) / 2, w, h, Sprite.TRANS_NONE);
	}
}
