import javax.microedition.lcdui.Image;

/**
 * A small static ARGB drawing surface for the generated pieces of the user interface.
 */
public class ImageEffects {

	private static int[] pixels;
	private static int width;
	private static int height;
	private static ColorValue shade;
	private static ColorValue fill;
	private static ColorValue highlight;
	private static ColorValue edge;

	/** Starts a new transparent surface. */
	public static void setSize(int w, int h) {
		width = w;
		height = h;
		// A new int array is all 0, which is fully transparent. All methods share this one
		// surface, so calls must not interleave.
		pixels = new int[w * h];
	}

	/** Fills the whole surface with c. */
	public static void setBackground(ColorValue c) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = c.colorAt(x, y);
			}
		}
	}

	public static void setShade(ColorValue c) {
		shade = c;
	}

	/** Paints the shade over the whole surface. */
	public static void clear() {
		setBackground(shade);
	}

	/** Sets the paint of the next shapes: body, lighter top half, 1px outline. */
	public static void setGradient(ColorValue fill, ColorValue highlight, ColorValue edge) {
		ImageEffects.fill = fill;
		ImageEffects.highlight = highlight;
		ImageEffects.edge = edge;
	}

	/**
	 * A w x h rectangle at x,y with corners of radius radiusPercent of half the shorter side,
	 * blended onto the surface; the gradients are measured from the shape's corner.
	 */
	public static void drawRoundRect(int w, int h, int radiusPercent, int x, int y) {
		// The radius is a percentage of half the shorter side. For example, 40 x 20 at 50 gives
		// 50*20/200 = 5.
		int r = radiusPercent * (w < h ? w : h) / 200;
		for (int j = 0; j < h; j++) {
			int py = y + j;
			if (py < 0 || py >= height) {
				continue;
			}
			for (int i = 0; i < w; i++) {
				int px = x + i;
				if (px < 0 || px >= width || !inside(i, j, w, h, r)) {
					continue;
				}
				int c = fill.colorAt(i, j);
				// The top half has the highlight blended over the fill.
				if (j < h / 2) {
					c = blend(highlight.colorAt(i, j), c);
				}
				// A pixel with any of its four neighbours outside the shape is on the outline.
				if (!inside(i - 1, j, w, h, r) || !inside(i + 1, j, w, h, r)
						|| !inside(i, j - 1, w, h, r) || !inside(i, j + 1, w, h, r)) {
					c = blend(edge.colorAt(i, j), c);
				}
				// The shape is blended onto the surface, so what lies below shows through
				// transparent paint.
				pixels[py * width + px] = blend(c, pixels[py * width + px]);
			}
		}
	}

	/** Whether i,j lies in the w x h rectangle with corners of radius r. */
	private static boolean inside(int i, int j, int w, int h, int r) {
		if (i < 0 || j < 0 || i >= w || j >= h) {
			return false;
		}
		// dx and dy measure how far the pixel lies into a corner square. For example, with w=10
		// and r=3, both i=0 and i=9 give 3.
		int dx = i < r ? r - i : (i >= w - r ? i - (w - r - 1) : 0);
		int dy = j < r ? r - j : (j >= h - r ? j - (h - r - 1) : 0);
		return dx == 0 || dy == 0 || dx * dx + dy * dy <= r * r;
	}

	/** A soft oval of c in the w x h box at x,y, fading out towards its rim. */
	public static void drawShadow(ColorValue c, int x, int y, int w, int h) {
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int px = x + i;
				int py = y + j;
				if (px < 0 || py < 0 || px >= width || py >= height) {
					continue;
				}
				// dx and dy run from about -256 to 256 across the box. For example, w=10 and i=0
				// give -230.
				int dx = (2 * i + 1 - w) * 256 / w;
				int dy = (2 * j + 1 - h) * 256 / h;
				// d < 256 means inside the ellipse, and the centre gives 0.
				int d = (dx * dx + dy * dy) >> 8;
				if (d >= 256) {
					continue;
				}
				int col = c.colorAt(i, j);
				// Alpha falls linearly from full at the centre to 0 at the rim.
				int a = ((col >>> 24) * (256 - d)) >> 8;
				pixels[py * width + px] = blend((a << 24) | (col & 0xffffff), pixels[py * width + px]);
			}
		}
	}

	/** Blends img onto the surface at x,y. */
	public static void drawImage(Image img, int x, int y) {
		blendImage(pixels, width, height, img, x, y);
	}

	public static void placeImage(Image img, int x, int y) {
		drawImage(img, x, y);
	}

	/** The surface as an image with alpha. */
	public static Image build() {
		return Image.createRGBImage(pixels, width, height, true);
	}

	/** A rounded button of w x h painted with fill, highlight and edge. */
	public static Image createButton(int w, int h, int radiusPercent, ColorValue fill, ColorValue highlight, ColorValue edge) {
		// This starts a new surface and so discards whatever was drawn on the shared one.
		setSize(w, h);
		setGradient(fill, highlight, edge);
		drawRoundRect(w, h, radiusPercent, 0, 0);
		return build();
	}

	public static Image bevel(int w, int h, int radiusPercent, ColorValue fill, ColorValue highlight, ColorValue edge) {
		return createButton(w, h, radiusPercent, fill, highlight, edge);
	}

	/** A new image of base's size with top blended on it at x,y. */
	public static Image composite(Image base, Image top, int x, int y) {
		int w = base.getWidth();
		int h = base.getHeight();
		int[] buf = new int[w * h];
		base.getRGB(buf, 0, w, 0, 0, w, h);
		blendImage(buf, w, h, top, x, y);
		return Image.createRGBImage(buf, w, h, true);
	}

	public static Image overlay(Image base, Image top, int x, int y) {
		return composite(base, top, x, y);
	}

	private static void blendImage(int[] dst, int dw, int dh, Image img, int x, int y) {
		int w = img.getWidth();
		int h = img.getHeight();
		int[] row = new int[w];
		for (int j = 0; j < h; j++) {
			if (y + j < 0 || y + j >= dh) {
				continue;
			}
			// One row is read at a time, so the scratch memory is one row.
			img.getRGB(row, 0, w, 0, j, w, 1);
			for (int i = 0; i < w; i++) {
				if (x + i >= 0 && x + i < dw) {
					int k = (y + j) * dw + x + i;
					dst[k] = blend(row[i], dst[k]);
				}
			}
		}
	}

	/** Source-over blend of ARGB src onto ARGB dst. */
	static int blend(int src, int dst) {
		int sa = src >>> 24;
		// Fully opaque and fully transparent sources are exact shortcuts.
		if (sa == 255) {
			return src;
		}
		if (sa == 0) {
			return dst;
		}
		// da is the destination alpha left under the source. For example, sa=128 over an opaque
		// dst gives da=127 and a=255.
		int da = ((dst >>> 24) * (255 - sa)) / 255;
		int a = sa + da;
		int c = a << 24;
		for (int shift = 0; shift < 24; shift += 8) {
			int s = (src >> shift) & 0xff;
			int d = (dst >> shift) & 0xff;
			// a is at least 1 here, since sa > 0.
			c |= ((s * sa + d * da) / a) << shift;
		}
		return c;
	}
}
