/*
 * Paints a black page with the big logo centred at the top when it exists, a bold centred title
 * under it, and the body wrapped to the width minus two margins below that. The body is clipped
 * under the title and shifted up by scroll, a pixel offset that Up and Down change by one
 * small-font line. paint works out maxScroll, so keyPressed clamps against the value from the last
 * paint. The back command pops this screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page of text under the big logo: a bold title and a wrapped body that Up and Down scroll.
 */
public class AboutScreen extends Canvas implements Screen, CommandListener {
	String title = "";
	String body = "";
	/**
	 * Stored by setIndex but not read by paint or the key handlers.
	 */
	private int index;
	private int scroll;
	private int maxScroll;

	public AboutScreen() {
		addCommand(StripApp.backCommand);
		setCommandListener(this);
	}
	public Displayable getDisplayable() {
		return this;
	}
	public void setTitle(final String title) {
		this.title = title;
		repaint();
	}
	public void setBody(final String body) {
		this.body = body;
		// A new body starts again at its top line.
		scroll = 0;
		repaint();
	}
	/** The page shown; 0 is the about page. */
	public void setIndex(final int index) {
		this.index = index;
	}
	protected void paint(final Graphics g) {
		final int w = getWidth();
		final int h = getHeight();
		final int margin = StripApp.margin;
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		int y = margin;
		if (StripApp.logoBig != null) {
			g.drawImage(StripApp.logoBig, w / 2, y, Graphics.HCENTER | Graphics.TOP);
			y += StripApp.logoBig.getHeight() + margin;
		}
		g.setColor(0xffffff);
		final Font bold = StripApp.getBoldFont();
		g.setFont(bold);
		g.drawString(title, w / 2, y, Graphics.HCENTER | Graphics.TOP);
		y += bold.getHeight() + margin;
		final Font font = StripApp.getSmallFont();
		g.setFont(font);
		final Vector lines = StripApp.wrapText(body, font, w - 2 * margin);
		// The scroll range is the text height minus the room left under the title. For example, 10
		// lines of 12 px give 120 px; with 80 px of room, maxScroll is 40. Text that fits gives 0.
		maxScroll = Math.max(0, lines.size() * font.getHeight() - (h - y - margin));
		// Pulls back an offset left over from a longer body or a smaller screen.
		if (scroll > maxScroll) {
			scroll = maxScroll;
		}
		// Keeps lines that are scrolled upwards from being drawn over the title and logo.
		g.setClip(0, y, w, h - y);
		for (int i = 0; i < lines.size(); ++i) {
			g.drawString((String)lines.elementAt(i), margin, y - scroll + i * font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}
	protected void keyPressed(final int keyCode) {
		final int step = StripApp.getSmallFont().getHeight();
		final int action = getGameAction(keyCode);
		if (action == UP) {
			scroll = Math.max(0, scroll - step);
		}
		else if (action == DOWN) {
			// Before the first paint maxScroll is 0, so Down has no effect until then.
			scroll = Math.min(maxScroll, scroll + step);
		}
		repaint();
	}
	protected void keyRepeated(final int keyCode) {
		keyPressed(keyCode);
	}
	public void commandAction(final Command c, final Displayable d) {
		if (c == StripApp.backCommand) {
			StripApp.popScreen();
		}
	}
}
