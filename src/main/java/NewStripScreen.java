import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The texts of the current frame's bubbles, one line a bubble.
 */
public class NewStripScreen extends TextBox implements Screen, CommandListener {

	public NewStripScreen() {
		// At most 500 characters.
		super(LocaleStrings.getString(351), null, 500, TextField.ANY);
		final StripFrame frame = StripApp.projectList.getCurrent();
		final StringBuffer text = new StringBuffer();
		// Line i holds the text of bubble i.
		for (int i = 0; i < frame.getBubbles().size(); ++i) {
			if (i > 0) {
				text.append('\n');
			}
			text.append(frame.getBubbleText(i));
		}
		// Empty texts at the end give no lines, so that typing starts on the first bubble's line.
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\n') {
			--end;
		}
		setString(text.toString().substring(0, end));
		addCommand(StripApp.saveCommand);
		addCommand(StripApp.backCommand);
		setCommandListener(this);
	}
	public Displayable getDisplayable() {
		return this;
	}
	/**
	 * OK stores line i as the text of bubble i; empty lines keep their place. Both commands go
	 * back.
	 */
	public void commandAction(final Command c, final Displayable d) {
		if (c == StripApp.saveCommand) {
			final String text = getString();
			final Vector parts = new Vector();
			int start = 0;
			// Splits by hand on '\n'.
			for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
				parts.addElement(text.substring(start, end));
				start = end + 1;
			}
			// The part after the last newline counts too, so "a\n" gives two lines, "a" and "".
			parts.addElement(text.substring(start));
			final String[] lines = new String[parts.size()];
			parts.copyInto(lines);
			StripApp.projectList.getCurrent().setBubbleTexts(lines);
			StripApp.popScreen();
		}
		else if (c == StripApp.backCommand) {
			StripApp.popScreen();
		}
	}
}
