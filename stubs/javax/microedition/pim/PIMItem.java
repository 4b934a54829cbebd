/*
 * Stand-in for JSR-75's PIMItem (MicroEmulator has no address book): only what ContactLoader
 * calls. See PIM.
 */
package javax.microedition.pim;

public interface PIMItem {
	int countValues(int field);
	String getString(int field, int index);
}
