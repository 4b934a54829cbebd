import javax.microedition.lcdui.Image;

/**
 * Scales an image and rotates it about its centre.
 */
public class ImageFilter {

	/**
	 * img scaled to w x h (bilinear when smooth, else nearest neighbour), then rotated by angle
	 * degrees about the centre within the same w x h; uncovered corners are transparent.
	 */
	public static Image apply(Image img, ImageFilter filter, int w, int h, int angle, boolean smooth, boolean keepAlpha) {
		// A null image gives null and nothing else is read.
		if (img == null) {
			return null;
		}
		int sw = img.getWidth();
		int sh = img.getHeight();
		int[] src = new int[sw * sh];
		img.getRGB(src, 0, sw, 0, 0, sw, sh);
		int[] dst = new int[w * h];
		double a = Math.toRadians(angle);
		// Cosine and sine in 16.16 fixed point; 90 degrees gives cos 0 and sin 65536.
		long cos = (long) (Math.cos(a) * 65536);
		long sin = (long) (Math.sin(a) * 65536);
		for (int y = 0; y < h; y++) {
			// Positions are 16.16 fixed point, relative to the centre, at pixel centres.
			long fy = (long) (2 * y + 1 - h) << 15;
			for (int x = 0; x < w; x++) {
				long fx = (long) (2 * x + 1 - w) << 15;
				// Rotates the offset back and adds half the width, w << 15; with w 10, x 0 and
				// angle 0 this gives 0.5, the centre of column 0.
				long u = ((fx * cos + fy * sin) >> 16) + ((long) w << 15);
				long v = ((fy * cos - fx * sin) >> 16) + ((long) h << 15);
				// Positions that leave the frame keep 0, a transparent pixel.
				if (u < 0 || v < 0 || u >= (long) w << 16 || v >= (long) h << 16) {
					continue;
				}
				// The same position in the source image.
				int su = (int) (u * sw / w);
				int sv = (int) (v * sh / h);
				int c;
				if (smooth) {
					// Half a pixel back, so that an exact pixel centre has no weight from its
					// neighbours.
					c = bilinear(src, sw, sh, su - 32768, sv - 32768);
				} else {
					c = src[(sv >> 16) * sw + (su >> 16)];
				}
				dst[y * w + x] = keepAlpha ? c : c | 0xff000000;
			}
		}
		return Image.createRGBImage(dst, w, h, keepAlpha);
	}

	/** The source interpolated at 16.16 position u,v, each channel alone. */
	private static int bilinear(int[] src, int sw, int sh, int u, int v) {
		int x0 = u >> 16;
		int y0 = v >> 16;
		int fx = (u >> 8) & 0xff;
		int fy = (v >> 8) & 0xff;
		// The right and lower neighbours are clamped to the last column and row.
		int x1 = x0 + 1 < sw ? x0 + 1 : sw - 1;
		int y1 = y0 + 1 < sh ? y0 + 1 : sh - 1;
		// u or v just under 0 after the half-pixel shift.
		if (x0 < 0) {
			x0 = 0;
		}
		if (y0 < 0) {
			y0 = 0;
		}
		int c00 = src[y0 * sw + x0];
		int c10 = src[y0 * sw + x1];
		int c01 = src[y1 * sw + x0];
		int c11 = src[y1 * sw + x1];
		int c = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int top = ((c00 >>> shift) & 0xff) * (256 - fx) + ((c10 >>> shift) & 0xff) * fx;
			int bottom = ((c01 >>> shift) & 0xff) * (256 - fx) + ((c11 >>> shift) & 0xff) * fx;
			// The weights add up to 256 on each axis, so each channel is at most 255 after >> 16.
			c |= ((top * (256 - fy) + bottom * fy) >> 16) << shift;
		}
		return c;
	}
}
