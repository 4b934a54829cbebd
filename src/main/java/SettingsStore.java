import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the names of saved strips (StripApp.recentStrips) in the record store "strips": one
 * record, the count (int) and then each name (UTF). Failures are ignored.
 */
public class SettingsStore {
	private static final String STORE = "strips";

	/** Reads the names into a new StripApp.recentStrips, empty when none are stored. */
	public void load() {
		// A new, empty list even when the store cannot be read.
		StripApp.recentStrips = new Vector();
		try {
			final RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try {
				if (rs.getNumRecords() > 0) {
					// The names live in the store's first record, which has id 1.
					final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
					// The count, then that many names; if reading fails midway, the names read so
					// far stay.
					for (int n = in.readInt(); n > 0; --n) {
						StripApp.recentStrips.addElement(in.readUTF());
					}
				}
			}
			finally {
				rs.closeRecordStore();
			}
		}
		catch (Exception e) {}
	}
	/** Writes StripApp.recentStrips, when there is one, over the stored names. */
	public void commit() {
		if (StripApp.recentStrips == null) {
			return;
		}
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(StripApp.recentStrips.size());
			for (int i = 0; i < StripApp.recentStrips.size(); ++i) {
				out.writeUTF((String)StripApp.recentStrips.elementAt(i));
			}
			final byte[] data = bytes.toByteArray();
			final RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try {
				// Record 1 is overwritten once it exists, so the store keeps one record.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, data, 0, data.length);
				}
				else {
					rs.addRecord(data, 0, data.length);
				}
			}
			finally {
				rs.closeRecordStore();
			}
		}
		catch (Exception e) {}
	}
}
