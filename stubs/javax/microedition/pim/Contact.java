/*
 * Stand-in for JSR-75's Contact (MicroEmulator has no address book): only what ContactLoader
 * calls. See PIM.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int FORMATTED_NAME = 105;
}
