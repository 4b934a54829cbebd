import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the language screen at startup, then runs StripApp's startup sequence. A resume
 * after a pause keeps the screen that was showing.
 */
public class ComeksMIDlet extends MIDlet {
	public static ComeksMIDlet instance;

	protected void startApp() {
		// startApp runs again on resume, and the instance check skips the startup.
		if (ComeksMIDlet.instance != null) {
			return;
		}
		ComeksMIDlet.instance = this;
		StripApp.setDisplay(Display.getDisplay(this));
		StripApp.showStartScreen(true);
		StripApp.initialize();
	}
	protected void pauseApp() {
	}
	protected void destroyApp(final boolean unconditional) {
		if (StripApp.queueThread != null) {
			// The queue thread stops through its flag.
			StripApp.queueThread.running = false;
		}
	}
	public static void exitApp() {
		// The platform does not call destroyApp after notifyDestroyed, so it is called here first.
		ComeksMIDlet.instance.destroyApp(true);
		ComeksMIDlet.instance.notifyDestroyed();
	}
}
