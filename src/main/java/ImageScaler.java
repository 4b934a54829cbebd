import javax.microedition.lcdui.Image;

/**
 * Scales and rotates images through ImageFilter.
 */
public class ImageScaler {

	public static Image scale(Image img, int w, int h, int angle, boolean smooth) {
		return ImageFilter.apply(img, new ImageFilter(), w, h, angle, smooth, true);
	}
}
