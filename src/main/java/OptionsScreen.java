import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * What to do once a frame is finished: write its texts, go on to the next frame, show the strip
 * or start a new one.
 */
public class OptionsScreen extends List implements Screen, CommandListener {
	/** The string index of each entry, which also names its action. */
	private final Vector entries = new Vector();

	public OptionsScreen() {
		super(LocaleStrings.getString(348), List.IMPLICIT);
		setCommandListener(this);
	}
	public Displayable getDisplayable() {
		return this;
	}
	/**
	 * Next frame is offered only while the strip has fewer than frameCount frames.
	 */
	public void load() {
		// Both are cleared together so that positions stay aligned.
		deleteAll();
		entries.removeAllElements();
		add(349);
		if (StripApp.projectList.size() < StripApp.frameCount) {
			add(350);
		}
		add(341);
		add(340);
	}
	private void add(final int label) {
		append(LocaleStrings.getString(label), null);
		// entries runs parallel to the list, so a position gives its string index.
		entries.addElement(new Integer(label));
	}
	public void commandAction(final Command c, final Displayable d) {
		// An IMPLICIT list sends SELECT_COMMAND on a choice; the index is -1 when the list is
		// empty.
		if (c != List.SELECT_COMMAND || getSelectedIndex() < 0) {
			return;
		}
		switch (((Integer)entries.elementAt(getSelectedIndex())).intValue()) {
			case 349:
				StripApp.showNewStripScreen();
				break;
			case 350:
				StripApp.projectList.addFrame();
				StripApp.showEditorAndReload();
				break;
			case 341:
				StripApp.showResultsScreen();
				break;
			case 340:
				StripApp.startNewStrip();
				break;
		}
	}
}
