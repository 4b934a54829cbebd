/**
 * A repaint request waiting in EventQueueThread's queue: the screen and the key to handle.
 */
public class QueuedRequest {
	BaseScreen screen;
	int index;

	/**
	 * Package-private; only classes of this package create it.
	 */
	QueuedRequest(final BaseScreen screen, final int index) {
		this.screen = screen;
		this.index = index;
	}
}
