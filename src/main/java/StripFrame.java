import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of the strip (StripApp.bodyWidth x StripApp.bodyHeight): a colour or a background
 * image, the placed frame art and the bubbles.
 */
public class StripFrame {
	public int color;
	public boolean useColor;
	public int layout;
	private final ItemList images = new ItemList();
	private final ItemList panels = new ItemList();
	private final ItemList bubbles = new ItemList();
	private String[] texts;
	private boolean saved;

	/**
	 * The background StripPanels (at most one).
	 */
	public ItemList getImages() {
		return images;
	}
	/**
	 * The frame-art StripPanels; the selected one is placed.
	 */
	public ItemList getPanels() {
		return panels;
	}
	public ItemList getBubbles() {
		return bubbles;
	}
	/**
	 * Adds a background image; the frame then shows it instead of its colour.
	 */
	public StripPanel addImage(final Image img) {
		final StripPanel panel = new StripPanel(0, img);
		images.addElement(panel);
		useColor = false;
		return panel;
	}
	/**
	 * Inserts the frame art at index (at most the list's size) and selects it.
	 */
	public void insertPanel(final StripPanel p, final int index) {
		// An index past the end appends the art.
		final int at = Math.min(index, panels.size());
		panels.insertElementAt(p, at);
		panels.select(at);
	}
	/**
	 * The text stored for that bubble position, "" when none.
	 */
	public String getBubbleText(final int position) {
		// texts is null until setBubbleTexts is called. A position past the last line also reads
		// as "".
		if (texts == null || position >= texts.length) {
			return "";
		}
		return texts[position];
	}
	/**
	 * Stores the texts; bubble i gets line i, or "" when there are fewer lines.
	 */
	public void setBubbleTexts(final String[] lines) {
		// The array itself is kept. Only the bubbles present now get their text; a bubble added
		// later shows "" until this runs again.
		texts = lines;
		// Every bubble is cast to SpeechBubble, which ThoughtBubble extends. The tests also cast
		// captions (kind 4) to it.
		for (int i = 0; i < bubbles.size(); ++i) {
			((SpeechBubble)bubbles.elementAt(i)).setText(getBubbleText(i));
		}
	}
	/**
	 * Nothing to ready: the frame keeps its state between editing passes.
	 */
	public void prepare() {
	}
	/**
	 * Ends editing: no bubble stays selected.
	 */
	public void finishEditing(final boolean done) {
		bubbles.clearSelection();
	}
	/**
	 * Paints the frame with its top left corner at x, y, clipped to the frame.
	 */
	public void paint(final Graphics g, final int x, final int y, final boolean showBackground, final boolean showPanels, final boolean showBubbles) {
		// Saves the caller's clip, which is restored at the end.
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// clipRect intersects with the current clip, so nothing is drawn outside the caller's clip
		// or the frame.
		g.clipRect(x, y, StripApp.bodyWidth, StripApp.bodyHeight);
		if (showBackground) {
			// With no colour chosen and no image, the frame is filled with
			// StripApp.frameBackground.
			if (useColor || images.isEmpty()) {
				g.setColor(useColor ? color : StripApp.frameBackground);
				g.fillRect(x, y, StripApp.bodyWidth, StripApp.bodyHeight);
			}
			else {
				// Only the first image is drawn.
				g.drawImage(((StripPanel)images.firstElement()).getImage(), x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Only the selected frame art is painted; the others in the list stay hidden.
		if (showPanels && panels.getSelected() != null) {
			((StripPanel)panels.getSelected()).paint(g, x, y);
		}
		if (showBubbles) {
			paintBubbles(g, x, y, true, true, true);
		}
		g.setClip(cx, cy, cw, ch);
	}
	/**
	 * Paints the bubbles for a frame whose corner is at x, y.
	 */
	public void paintBubbles(final Graphics g, final int x, final int y, final boolean highlight, final boolean showText, final boolean showTails) {
		for (int i = 0; i < bubbles.size(); ++i) {
			((SpeechBubble)bubbles.elementAt(i)).paint(g, x, y, showText, showTails);
		}
	}
	public boolean isSaved() {
		return saved;
	}
	public void setSaved(final boolean saved) {
		this.saved = saved;
	}
}
