/*
 * Wraps the help text once, at construction, to the screen width minus six margins. Paint draws a
 * pale rounded panel inset by two margins and clips the text lines to it. Up and Down change
 * scrollY by one small-font line, and after each key the owning help screen is redrawn. No items
 * are added to this list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A help text shown in the editor's body, wrapped to the screen; Up and Down scroll it.
 */
public class HelpPanel extends BaseCanvas {
	private final Vector lines;
	private final HelpScreen screen;

	public HelpPanel(final String text, final HelpScreen screen) {
		super(false);
		this.screen = screen;
		lines = StripApp.wrapText(text, StripApp.getSmallFont(), StripApp.screenWidth - 6 * StripApp.margin);
	}
	public void handleKey(final int gameAction) {
		final int lineHeight = StripApp.getSmallFont().getHeight();
		if (gameAction == Canvas.UP && scrollY > 0) {
			scrollY -= lineHeight;
		}
		else if (gameAction == Canvas.DOWN && (lines.size() + 2) * lineHeight - scrollY > viewHeight) {
			scrollY += lineHeight;
		}
		screen.redraw();
	}
	public void paint(final Graphics g) {
		final Font font = StripApp.getSmallFont();
		final int x = 2 * StripApp.margin;
		g.setColor(0xffffee);
		g.fillRoundRect(x, viewY + StripApp.margin, StripApp.screenWidth - 2 * x, viewHeight - 2 * StripApp.margin, 12, 12);
		// The clip is saved here and restored at the end, so painting done after the panel is not
		// cut to its box.
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, viewY + StripApp.margin, StripApp.screenWidth - 2 * x, viewHeight - 2 * StripApp.margin);
		g.setColor(0);
		g.setFont(font);
		for (int i = 0; i < lines.size(); ++i) {
			// The first line sits one font height below the top of the view.
			g.drawString((String)lines.elementAt(i), x + StripApp.margin, viewY + font.getHeight() + i * font.getHeight() - scrollY, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
