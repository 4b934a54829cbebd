/*
 * Stand-in for MMAPI's Manager (MicroEmulator has no camera); it replaces the emulator's Manager,
 * as the app jar stands first on the class path. createPlayer("capture://...") gives a camera
 * player whose VideoControl snapshots the image file named by the system property
 * camera.image; other locators are not supported.
 */
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.media.control.VideoControl;

public final class Manager {
	public static Player createPlayer(final String locator) throws IOException, MediaException {
		if (!locator.startsWith("capture://")) {
			throw new MediaException("not supported: " + locator);
		}
		return new CameraPlayer();
	}

	/** A camera player: all it does is hand out its VideoControl. */
	private static class CameraPlayer implements Player {
		private final VideoControl video = new VideoControl();

		public void realize() {
		}
		public void prefetch() {
		}
		public void start() {
		}
		public void stop() {
		}
		public void deallocate() {
		}
		public void close() {
		}
		public long setMediaTime(final long now) {
			return TIME_UNKNOWN;
		}
		public long getMediaTime() {
			return TIME_UNKNOWN;
		}
		public int getState() {
			// Always REALIZED here, even after close; a real MMAPI player starts UNREALIZED.
			return REALIZED;
		}
		public long getDuration() {
			return TIME_UNKNOWN;
		}
		public String getContentType() {
			return "video/x-capture";
		}
		public void setLoopCount(final int count) {
		}
		public void addPlayerListener(final PlayerListener listener) {
		}
		public void removePlayerListener(final PlayerListener listener) {
		}
		public Control[] getControls() {
			return new Control[] { video };
		}
		public Control getControl(final String type) {
			return type.endsWith("VideoControl") ? video : null;
		}
	}
}
