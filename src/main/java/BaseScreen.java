/*
 * Commands from the soft keys go through a private dispatcher set in the constructor, and
 * setCommandListener only stores the caller's listener for that dispatcher. Key presses and
 * repeats go through handleKeyCode, scheduleRepaint and repaintNow, become game actions, and move
 * or choose inside the current component. Nothing is painted until prepare has built the icons and
 * set ready. After that, each paint fills the background, draws the component, and then draws the
 * header over its top. setCommands takes away the commands it added last time before it adds the
 * new set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas screen with a tabbed header, soft-key commands and one component (activeComponent, or
 * menuCanvas when there is none) that receives the keys. Commands go to the registered listener,
 * except the grouped menu commands, which this class handles: next chooses the focused item as
 * FIRE does, confirm sends the screen's OK command, more ends the program.
 */
public class BaseScreen extends Canvas implements Screen {
	public ItemList tabs = new ItemList();
	public Vector labels = new Vector();
	public BaseCanvas menuCanvas;
	public BaseCanvas activeComponent;
	public boolean ready;
	public boolean fullscreen;
	private CommandListener listener;
	private ItemListener okCommand;
	private final Vector shownCommands = new Vector();
	private String title;
	private String subtitle;

	public BaseScreen() {
		// Calls the superclass method because the override below only records a listener; going
		// through the override would leave the canvas with no dispatcher.
		super.setCommandListener(new CommandListener() {
			public void commandAction(final Command c, final Displayable d) {
				dispatch(c);
			}
		});
	}
	public Displayable getDisplayable() {
		return this;
	}
	public Canvas getOwner() {
		return this;
	}
	public void registerListener(final CommandListener l) {
		listener = l;
	}
	/**
	 * The screen's own listener is kept; the canvas stays with the dispatcher.
	 */
	public void setCommandListener(final CommandListener l) {
		registerListener(l);
	}
	/**
	 * Checks run in this order. nextCommand always acts as FIRE. confirmCommand sends the stored
	 * ok command if there is one, and otherwise acts as FIRE. Every other command goes to the
	 * listener.
	 */
	private void dispatch(final Command c) {
		if (c == StripApp.nextCommand) {
			moveCursor(Canvas.FIRE, 1);
		}
		else if (c == StripApp.confirmCommand && okCommand != null) {
			// The listener gets the ok command itself, not confirm, so it only has to recognise
			// its own commands.
			listener.commandAction(okCommand, this);
		}
		else if (c == StripApp.confirmCommand) {
			moveCursor(Canvas.FIRE, 1);
		}
		else if (c == StripApp.exitProgramCommand) {
			ComeksMIDlet.exitApp();
		}
		else if (listener != null) {
			listener.commandAction(c, this);
		}
	}
	/**
	 * Unlike setTitle, this always selects the tab, sets the subtitle and repaints.
	 */
	public void setHeader(final int tab, final String title, final String subtitle) {
		tabs.select(tab);
		this.title = title;
		this.subtitle = subtitle;
		redraw();
	}
	public void setTitle(final int tab, final String title) {
		// A negative tab changes only the title and keeps the selected tab. No repaint is asked
		// for here.
		if (tab >= 0) {
			tabs.select(tab);
		}
		this.title = title;
	}
	public void setCommands(final ItemListener ok, final ItemListener back) {
		setCommands(null, ok, back);
	}
	public void setSoftKeys(final ItemListener menu, final ItemListener back) {
		setCommands(menu, null, back);
	}
	/**
	 * A group command shows its items; ok, shown first, is the command that confirm sends.
	 */
	public void setCommands(final ItemListener menu, final ItemListener ok, final ItemListener back) {
		// Removing the commands added last time keeps calls from piling up duplicate soft keys.
		for (int i = 0; i < shownCommands.size(); ++i) {
			removeCommand((Command)shownCommands.elementAt(i));
		}
		shownCommands.removeAllElements();
		showCommand(ok);
		// A menu that has items is spread into one command per item, and the menu command itself
		// is left out.
		if (menu != null && menu.items.size() > 0) {
			for (int i = 0; i < menu.items.size(); ++i) {
				showCommand((ItemListener)menu.items.elementAt(i));
			}
		}
		else {
			showCommand(menu);
		}
		showCommand(back);
		// Also replaced when ok is null, so confirm goes back to acting as FIRE.
		okCommand = ok;
	}
	private void showCommand(final ItemListener c) {
		if (c != null) {
			addCommand(c);
			shownCommands.addElement(c);
		}
	}
	public void redraw() {
		repaint();
	}
	public void flush() {
		serviceRepaints();
	}
	protected void keyPressed(final int keyCode) {
		handleKeyCode(keyCode);
	}
	protected void keyRepeated(final int keyCode) {
		handleKeyCode(keyCode);
	}
	protected void handleKeyCode(final int keyCode) {
		scheduleRepaint(keyCode);
	}
	protected void scheduleRepaint(final int keyCode) {
		repaintNow(keyCode);
	}
	/**
	 * Handles a queued key and paints the result.
	 */
	public void repaintNow(final int keyCode) {
		// Digit keys and key code -8 go through handleNumberKey; other keys are mapped straight to
		// a game action.
		if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == -8) {
			handleNumberKey(keyCode);
		}
		else {
			moveCursor(getGameAction(keyCode), 1);
		}
		redraw();
	}
	public void handleNumberKey(final int number) {
		// getGameAction throws IllegalArgumentException for a key code the device does not know,
		// so such a key does nothing.
		try {
			moveCursor(getGameAction(number), 1);
		}
		catch (IllegalArgumentException e) {}
	}
	private BaseCanvas component() {
		return (activeComponent != null) ? activeComponent : menuCanvas;
	}
	/**
	 * FIRE chooses the focused item and sends its command to the component's listener, or to the
	 * screen's. Other keys move inside the component.
	 */
	protected void moveCursor(final int gameAction, final int repeat) {
		final BaseCanvas c = component();
		if (c == null) {
			return;
		}
		if (gameAction == Canvas.FIRE) {
			final MenuItem item = c.choose();
			// A listener set on the component takes precedence over the screen's.
			final CommandListener l = (c.listener != null) ? c.listener : listener;
			if (item != null && item.listener != null && l != null) {
				l.commandAction(item.listener, this);
			}
		}
		else {
			c.handleKey(gameAction);
		}
		redraw();
	}
	protected void paint(final Graphics g) {
		if (ready) {
			paintScreen(g);
		}
	}
	public void paintScreen(final Graphics g) {
		paintBackground(g);
		paintOverlay(g);
	}
	public void paintBackground(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	/**
	 * The component, then the header: the tabs, the title and its subtitle.
	 */
	public void paintOverlay(final Graphics g) {
		if (component() != null) {
			component().paint(g);
		}
		// With no title, the first label is shown as the title text.
		final String text = (title == null && labels.size() > 0) ? (String)labels.elementAt(0) : title;
		if (tabs.size() == 0 && text == null) {
			return;
		}
		final Font font = StripApp.getSmallFont();
		// The tab strip is one small-font line plus 4 px high, or 0 when there are no tabs.
		final int tabHeight = (tabs.size() > 0) ? font.getHeight() + 4 : 0;
		g.setColor(0x333333);
		g.fillRect(0, 0, StripApp.screenWidth, StripApp.headerHeight);
		g.setFont(font);
		for (int i = 0; i < tabs.size(); ++i) {
			// Tabs share the width equally. For example, 240 px and 3 tabs give w = 80: tab 1 is
			// filled from x 81 with width 78, and its label is centred at 120 and cut to 76 px.
			final int w = StripApp.screenWidth / tabs.size();
			g.setColor((i == tabs.selected) ? 0xff5f00 : 0x666666);
			g.fillRoundRect(i * w + 1, 1, w - 2, tabHeight - 2, 8, 8);
			g.setColor(0xffffff);
			StripApp.drawTruncatedText(g, (String)tabs.elementAt(i), i * w + w / 2, 3, Graphics.TOP | Graphics.HCENTER, w - 4);
		}
		g.setFont(StripApp.getBoldFont());
		g.setColor(0xffffff);
		// A baseline halfway down the header space under the tabs. For example, a 40 px header and
		// 16 px tabs give 16 + 12 = 28.
		final int y = tabHeight + (StripApp.headerHeight - tabHeight) / 2;
		// With a subtitle, the title sits on the left and the subtitle on the right; without one,
		// the title is centred.
		if (text != null && subtitle != null) {
			g.drawString(text, StripApp.margin, y, Graphics.LEFT | Graphics.BASELINE);
			g.drawString(subtitle, StripApp.screenWidth - StripApp.margin, y, Graphics.RIGHT | Graphics.BASELINE);
		}
		else if (text != null) {
			g.drawString(text, StripApp.screenWidth / 2, y, Graphics.HCENTER | Graphics.BASELINE);
		}
	}
	public void prepare() {
		StripApp.buildIcons();
		// Set only after the icons exist, because paint draws nothing while ready is false.
		ready = true;
	}
	public void refresh() {
		redraw();
	}
	public void relayout() {
		if (menuCanvas != null) {
			menuCanvas.layoutItems();
		}
		redraw();
	}
	public void reload() {
		refresh();
	}
	public void init() {
		setFullScreenMode(fullscreen);
		relayout();
	}
	public void show() {
		onShow();
		redraw();
	}
	/**
	 * show and the platform's showNotify both run the onShow hook.
	 */
	protected void showNotify() {
		onShow();
	}
	protected void hideNotify() {
		onDismiss();
	}
	public void onShow() {
	}
	public void onDismiss() {
	}
	public static void showMessage(final String message) {
		final Alert alert = new Alert(null, message, null, AlertType.INFO);
		// The alert closes after 3000 ms. With a current screen, the display goes back to that
		// screen when the alert ends.
		alert.setTimeout(3000);
		final Screen screen = StripApp.currentScreen();
		if (screen != null) {
			StripApp.display.setCurrent(alert, screen.getDisplayable());
		}
		else {
			StripApp.display.setCurrent(alert);
		}
	}
}
