import java.util.Vector;

/**
 * The strip: its frames in order, one of them current. A new list holds one empty frame.
 */
public class ProjectList {
	public boolean dirty;
	private final Vector frames = new Vector();
	private int current;
	private int flags;

	public ProjectList() {
		// A new list holds one frame, so getCurrent has a frame to return.
		addFrame();
	}
	public int size() {
		return frames.size();
	}
	public StripFrame get(final int i) {
		return (StripFrame)frames.elementAt(i);
	}
	public StripFrame getCurrent() {
		return get(current);
	}
	public void setFlags(final int flags) {
		this.flags = flags;
	}
	/**
	 * Appends a new empty frame and makes it current.
	 */
	public StripFrame addFrame() {
		final StripFrame frame = new StripFrame();
		frames.addElement(frame);
		// The new frame becomes current.
		current = frames.size() - 1;
		return frame;
	}
}
