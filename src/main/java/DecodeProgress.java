/**
 * The pixels of an image being decoded, filled row by row as the decode goes.
 */
public class DecodeProgress {

	private int[] pixels;

	/** The ARGB buffer, null before the decode starts. */
	public int[] getPixels() {
		return pixels;
	}

	/**
	 * The decoder hands over the buffer before filling it, so readers see a partly filled image.
	 */
	public void setPixels(int[] pixels) {
		this.pixels = pixels;
	}
}
