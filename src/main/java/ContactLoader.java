import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/**
 * Reads the names of the phone's contacts through PIM in the background, while
 * StripApp.loadingContacts stays true. Without PIM or contacts no names are read.
 */
public class ContactLoader extends Thread {
	/** The contact names read. */
	public static Vector names = new Vector();

	public void run() {
		StripApp.loadingContacts = true;
		PIMList list = null;
		try {
			// A new Vector is made, so a holder of the old one keeps the earlier names.
			names = new Vector();
			list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			// Clearing StripApp.loadingContacts elsewhere stops the reading early.
			for (Enumeration e = list.items(); e.hasMoreElements() && StripApp.loadingContacts; ) {
				final Contact contact = (Contact)e.nextElement();
				if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
					names.addElement(contact.getString(Contact.FORMATTED_NAME, 0));
				}
			}
		}
		catch (Throwable t) {}
		finally {
			if (list != null) {
				try {
					list.close();
				}
				catch (Throwable t) {}
			}
			// The flag is always cleared, even after a failure.
			StripApp.loadingContacts = false;
		}
	}
}
