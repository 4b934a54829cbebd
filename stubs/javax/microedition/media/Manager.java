/*
 * Stand-in for MMAPI's Manager (MicroEmulator has no camera); it replaces the emulator's Manager,
 * as the app jar stands first on the class path. createPlayer("capture://...") gives a camera
 * player whose VideoControl snapshots the image file named by the system property
 * camera.image; other locators are not supported.
 */
package javax.microedition.media;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;

public final class Manager {
	public static Player createPlayer(final String locator) throws IOException, MediaException {
		if (!locator.startsWith("capture://")) {
			throw new MediaException("not supported: " + locator);
		}
		return new CameraPlayer();
	}

	/** A camera player: it only keeps its state, tells its listeners and has a VideoControl. */
	private static class CameraPlayer implements Player {
		private final VideoControl video = new VideoControl();
		private final Vector listeners = new Vector();
		private int state = UNREALIZED;

		public void realize() {
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}
		public void prefetch() {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}
		public void start() {
			prefetch();
			if (state == PREFETCHED) {
				state = STARTED;
				tell(PlayerListener.STARTED);
			}
		}
		public void stop() {
			if (state == STARTED) {
				state = PREFETCHED;
				tell(PlayerListener.STOPPED);
			}
		}
		public void deallocate() {
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
		public void close() {
			if (state != CLOSED) {
				state = CLOSED;
				tell(PlayerListener.CLOSED);
			}
		}
		public long setMediaTime(final long now) throws MediaException {
			throw new MediaException("a live source has no media time");
		}
		public long getMediaTime() {
			return TIME_UNKNOWN;
		}
		public int getState() {
			return state;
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
			listeners.addElement(listener);
		}
		public void removePlayerListener(final PlayerListener listener) {
			listeners.removeElement(listener);
		}
		public Control[] getControls() {
			return new Control[] { video };
		}
		public Control getControl(final String type) {
			return type.endsWith("VideoControl") ? video : null;
		}
		private void tell(final String event) {
			for (int i = 0; i < listeners.size(); ++i) {
				((PlayerListener)listeners.elementAt(i)).playerUpdate(this, event, null);
			}
		}
	}
}
