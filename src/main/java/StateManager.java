import javax.microedition.lcdui.Image;

/**
 * Something the editor starts and stops around a state, such as the camera viewfinder.
 */
public interface StateManager {
	/** Starts it; false when it cannot start. */
	public boolean start();
	/** Stops it; does nothing when it is not running. */
	public void stop();
	/** The picture it holds now, or null. */
	public Image getImage();
}
