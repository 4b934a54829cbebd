import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Per-pixel effects for background images, identified by String ids; the first is "none".
 */
public class EffectProcessor {

	private static final String[] IDS = { "none", "gray", "sepia", "negative", "comic" };
	/** The pixels being processed while apply runs, null otherwise. */
	private static int[] preview;

	public static Vector getEffects() {
		Vector v = new Vector();
		for (int i = 0; i < IDS.length; i++) {
			v.addElement(IDS[i]);
		}
		return v;
	}

	/** The index of id, 0 when unknown. */
	public static int indexOf(String id) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i].equals(id)) {
				return i;
			}
		}
		// An unknown id falls back to "none", and apply returns src unchanged.
		return 0;
	}

	public static String getLabel(int index) {
		// The labels are consecutive strings from 342, in IDS order.
		return LocaleStrings.getString(342 + index);
	}

	public static int[] getPreview() {
		return preview;
	}

	/** A new image of src with the effect applied, src itself for "none". */
	public static Image apply(Image src, String id) {
		int effect = indexOf(id);
		if (effect == 0) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] p = new int[w * h];
		src.getRGB(p, 0, w, 0, 0, w, h);
		// While the effect runs, getPreview shows the pixels; it is cleared once the image is
		// built.
		preview = p;
		// Row by row in place: the right and lower neighbours are still unprocessed.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int k = y * w + x;
				int c = p[k];
				int r = (c >> 16) & 0xff;
				int g = (c >> 8) & 0xff;
				int b = c & 0xff;
				int l = luminance(c);
				switch (effect) {
				case 1:
					r = g = b = l;
					break;
				case 2:
					// Sepia warms the luminance, clamped to 0..255.
					r = clamp(l + 40);
					g = clamp(l + 20);
					b = clamp(l - 20);
					break;
				case 3:
					r = 255 - r;
					g = 255 - g;
					b = 255 - b;
					break;
				default:
					// Four levels a channel, and dark lines where the luminance jumps.
					r = (r >> 6) * 85;
					g = (g >> 6) * 85;
					b = (b >> 6) * 85;
					int d = 0;
					if (x + 1 < w) {
						d += Math.abs(l - luminance(p[k + 1]));
					}
					if (y + 1 < h) {
						d += Math.abs(l - luminance(p[k + w]));
					}
					// Edge pixels drop to a quarter of their brightness.
					if (d > 48) {
						r >>= 2;
						g >>= 2;
						b >>= 2;
					}
				}
				// The source alpha is kept.
				p[k] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
		Image img = Image.createRGBImage(p, w, h, true);
		preview = null;
		return img;
	}

	private static int luminance(int c) {
		// The weights sum to 256, so white gives 255.
		return (77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
