/*
 * Stand-in for JSR-75's PIMException (MicroEmulator has no address book). See PIM.
 */
package javax.microedition.pim;

/**
 * Only this constructor here; JSR-75 also offers a reason code and getReason.
 */
public class PIMException extends Exception {
	public PIMException(final String message) {
		super(message);
	}
}
