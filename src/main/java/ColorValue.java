/**
 * A colour: one ARGB value, or a linear gradient from one ARGB value to another.
 */
public class ColorValue {

	private int from;
	private int to;
	private int start;
	private int end;
	/** Direction of the gradient, cos and sin in 1/65536. */
	private int cos;
	private int sin;
	private boolean gradient;

	public ColorValue(int argb) {
		from = argb;
		to = argb;
	}

	/**
	 * fromArgb at distance <= start, toArgb at >= end, distance measured along angle degrees
	 * (0 = rightwards, 90 = downwards).
	 */
	public ColorValue(int fromArgb, int toArgb, int start, int end, int angle) {
		from = fromArgb;
		to = toArgb;
		this.start = start;
		this.end = end;
		double a = Math.toRadians(angle);
		// The values are in fixed point with 16 fraction bits. At 90 degrees cos rounds to 0.
		cos = (int) (Math.cos(a) * 65536);
		sin = (int) (Math.sin(a) * 65536);
		gradient = true;
	}

	/** The colour at x,y, each channel (alpha too) interpolated along the gradient. */
	public int colorAt(int x, int y) {
		if (!gradient) {
			return from;
		}
		// d is the distance in pixels along the direction. At angle 0, d equals x.
		int d = (x * cos + y * sin) >> 16;
		if (d <= start) {
			return from;
		}
		if (d >= end) {
			return to;
		}
		// t is the fraction from 0 to 255. For example, with start 0, end 100 and d 50, t is 128,
		// and a channel going 0 to 255 gives 127. Equal start and end never reach this line.
		int t = (d - start) * 256 / (end - start);
		int c = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			c |= (a + (b - a) * t / 256) << shift;
		}
		return c;
	}
}
