/*
 * Builds the home menu and routes its commands. The constructor makes four ItemListener entries
 * with localized labels, hands them to a BaseCanvas, gives each item its icon, places the list
 * below the logo when there is one, and registers this class as listener for both the menu and the
 * screen. commandAction compares the incoming command by identity with the select and exit
 * commands and with the four entries, opening the matching screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The home screen: the logo and four entries, new strip, show strip, about and settings, each
 * with its icon from StripApp.menuIcons.
 */
public class MainCanvas extends BaseScreen implements CommandListener {
	private final ItemListener[] entries;

	public MainCanvas() {
		// Runs before menuIcons and logoBig are read below.
		StripApp.buildImages();
		entries = new ItemListener[] { new ItemListener(LocaleStrings.getString(340), 8, 0), new ItemListener(LocaleStrings.getString(341), 8, 0),
				new ItemListener(LocaleStrings.getString(118), 8, 0), new ItemListener(LocaleStrings.getString(42), 8, 0) };
		menuCanvas = new BaseCanvas(entries);
		for (int i = 0; i < entries.length; ++i) {
			// Icons are matched to entries by index, so menuIcons needs at least four images in
			// the same order as the entries.
			menuCanvas.itemAt(i).icon = StripApp.menuIcons[i];
		}
		if (StripApp.logoBig != null) {
			// The menu starts below the logo with a margin above and below it; for example, a
			// 60-pixel logo with margin 4 gives originY 68, and a 320-pixel screen leaves a
			// 252-pixel area.
			menuCanvas.originY = StripApp.logoBig.getHeight() + 2 * StripApp.margin;
			menuCanvas.setArea(StripApp.screenHeight - menuCanvas.originY, menuCanvas.originY);
		}
		menuCanvas.layoutItems();
		menuCanvas.setListener(this);
		registerListener(this);
		setCommands(StripApp.selectCommand, StripApp.exitCommand);
	}
	public void paintScreen(final Graphics g) {
		paintBackground(g);
		if (StripApp.logoBig != null) {
			g.drawImage(StripApp.logoBig, StripApp.screenWidth / 2, StripApp.margin, Graphics.HCENTER | Graphics.TOP);
		}
		paintOverlay(g);
	}
	public void commandAction(final Command c, final Displayable d) {
		if (c == StripApp.selectCommand) {
			// Select acts as a FIRE key press on the focused menu entry.
			moveCursor(Canvas.FIRE, 1);
		}
		else if (c == StripApp.exitCommand) {
			ComeksMIDlet.exitApp();
		}
		else if (c == entries[0]) {
			StripApp.showEditorScreen();
		}
		else if (c == entries[1]) {
			StripApp.showResultsScreen();
		}
		else if (c == entries[2]) {
			StripApp.showAboutScreen();
		}
		else if (c == entries[3]) {
			StripApp.showSettingsScreen();
		}
	}
}
