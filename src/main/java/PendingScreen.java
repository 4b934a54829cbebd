/**
 * The screen shown after the startup language choice instead of a new strip, when one is set.
 */
public class PendingScreen {
	/**
	 * Null when none is set.
	 */
	public static Screen screen;
}
