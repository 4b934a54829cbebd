import javax.microedition.lcdui.Image;

/**
 * Images already decoded, by file path.
 */
public class ImageStore {

	/**
	 * Entries are never removed here.
	 */
	private static SimpleHashMap cache = new SimpleHashMap();

	/** The image decoded for path, null when none. */
	public static Image load(String path) {
		return (Image) cache.get(path);
	}

	public static void store(String path, Image img) {
		cache.put(path, img);
	}
}
