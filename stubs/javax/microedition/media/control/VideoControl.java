/*
 * Stand-in for MMAPI's VideoControl (MicroEmulator has no camera): only the members ImagePicker
 * calls. There is no live picture, so the display calls change nothing; getSnapshot returns the
 * bytes of the image file (PNG or JPEG) named by the system property camera.image.
 */
package javax.microedition.media.control;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * A class here; in MMAPI, VideoControl is an interface extending GUIControl.
 */
public class VideoControl implements Control {
	public static final int USE_DIRECT_VIDEO = 1;

	public Object initDisplayMode(final int mode, final Object arg) {
		return null;
	}
	public void setDisplayLocation(final int x, final int y) {
	}
	public void setDisplaySize(final int width, final int height) throws MediaException {
	}
	public void setVisible(final boolean visible) {
	}
	/** The image file's bytes in its own format, whatever type is asked for. */
	public byte[] getSnapshot(final String type) throws MediaException {
		final String file = System.getProperty("camera.image");
		if (file == null) {
			throw new MediaException("no camera image: camera.image is not set");
		}
		try {
			final InputStream in = new FileInputStream(file);
			try {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buffer = new byte[4096];
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw new MediaException("cannot read " + file + ": " + e.getMessage());
		}
	}
}
