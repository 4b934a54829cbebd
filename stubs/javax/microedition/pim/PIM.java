/*
 * Stand-in for JSR-75's PIM (MicroEmulator has no address book): only what ContactLoader calls.
 * The contact list holds the names in the UTF-8 text file named by the system property
 * contacts.file, one name a line, blank lines skipped; with no property or no file it is empty.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static PIM instance;

	private PIM() {
	}
	public static PIM getInstance() {
		if (instance == null) {
			instance = new PIM();
		}
		return instance;
	}
	/** Opens the contact list from the file; other lists are not supported. */
	public PIMList openPIMList(final int pimListType, final int mode) throws PIMException {
		// Mode goes unchecked; JSR-75 rejects an invalid one with IllegalArgumentException.
		if (pimListType != CONTACT_LIST) {
			throw new PIMException("list type not supported: " + pimListType);
		}
		final Vector contacts = new Vector();
		final String file = System.getProperty("contacts.file");
		if (file != null) {
			try {
				final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (line.trim().length() > 0) {
							contacts.addElement(new FileContact(line.trim()));
						}
					}
				}
				finally {
					in.close();
				}
			}
			catch (IOException e) {
				// No file: the list stays empty.
			}
		}
		return new FileList(contacts);
	}

	/** The contacts read from the file. */
	private static class FileList implements PIMList {
		private final Vector contacts;

		FileList(final Vector contacts) {
			this.contacts = contacts;
		}
		public Enumeration items() throws PIMException {
			return contacts.elements();
		}
		public void close() throws PIMException {
		}
	}

	/** A contact with one formatted name. */
	private static class FileContact implements Contact {
		private final String name;

		FileContact(final String name) {
			this.name = name;
		}
		public int countValues(final int field) {
			return field == FORMATTED_NAME ? 1 : 0;
		}
		public String getString(final int field, final int index) {
			// Ignores field and index; JSR-75 throws for an index with no value.
			return name;
		}
	}
}
