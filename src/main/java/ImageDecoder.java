import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Reads image files through FileConnection and fits them to the frame.
 */
public class ImageDecoder {

	/**
	 * Reads fileUrl, scales it to cover w x h keeping the aspect, and returns its centred w x h
	 * part, filling p's buffer row by row on the way. The result is kept in ImageStore.
	 */
	public static Image decode(String fileUrl, int w, int h, DecodeProgress p) throws IOException {
		FileConnection fc = (FileConnection) Connector.open(fileUrl, Connector.READ);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = fc.openInputStream();
			byte[] buf = new byte[4096];
			int n;
			// read gives -1 at the end, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		} finally {
			// The connection is closed even when reading fails.
			fc.close();
		}
		byte[] bytes = out.toByteArray();
		// The byte copies are released early so their memory is free before the scaled image is
		// made.
		out = null;
		Image img = Image.createImage(bytes, 0, bytes.length);
		bytes = null;
		img = ImageScaler.cover(img, w, h);
		int[] pixels = new int[w * h];
		// p gets the buffer before it fills, so progress can be shown row by row.
		p.setPixels(pixels);
		for (int y = 0; y < h; y++) {
			img.getRGB(pixels, y * w, w, 0, y, w, 1);
		}
		ImageStore.store(fileUrl, img);
		return img;
	}
}
