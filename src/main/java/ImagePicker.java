import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera viewfinder, shown over the body of the owner canvas, and its snapshot.
 */
public class ImagePicker implements StateManager {
	private final Canvas owner;
	private Player player;
	private VideoControl video;

	public ImagePicker(final Canvas owner) {
		this.owner = owner;
	}
	/**
	 * Opens the camera and shows its picture in the body area. False on any failure.
	 */
	public boolean start() {
		try {
			// Opens the camera.
			player = Manager.createPlayer("capture://video");
			player.realize();
			video = (VideoControl)player.getControl("VideoControl");
			// The video is drawn straight onto owner, below the top bar.
			video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, owner);
			video.setDisplayLocation(0, StripApp.topBarHeight);
			video.setDisplaySize(StripApp.bodyWidth, StripApp.bodyHeight);
			video.setVisible(true);
			player.start();
			return true;
		}
		catch (Exception e) {
			// A missing camera or VideoControl also ends here.
			return false;
		}
	}
	/**
	 * Closes and forgets the player.
	 */
	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
	/**
	 * Takes a snapshot, scales it to cover the frame and crops its centre to bodyWidth x
	 * bodyHeight. Null on failure.
	 */
	public Image getImage() {
		try {
			// Null asks for the default snapshot encoding.
			final byte[] data = video.getSnapshot(null);
			return ImageScaler.cover(Image.createImage(data, 0, data.length), StripApp.bodyWidth, StripApp.bodyHeight);
		}
		catch (Exception e) {
			return null;
		}
	}
}
