import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * String and Integer preferences kept in the record store "prefs", one record a key: the key
 * (UTF), a type byte (0 String, 1 Integer) and the value (UTF or int).
 */
public class PreferenceStore {
	private static final String STORE = "prefs";

	/** The value stored for key, or null when there is none. */
	public Object read(final String key) throws Exception {
		// Opened, created when missing, on each call and closed in finally.
		final RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try {
			final int id = find(rs, key);
			if (id < 0) {
				return null;
			}
			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
			// Skips the key.
			in.readUTF();
			// Any type byte other than 1 is read as a String.
			if (in.readByte() == 1) {
				return new Integer(in.readInt());
			}
			return in.readUTF();
		}
		finally {
			rs.closeRecordStore();
		}
	}
	/** Stores a String or an Integer under key, replacing the key's earlier value. */
	public void write(final Object value, final String key) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		if (value instanceof Integer) {
			out.writeByte(1);
			out.writeInt(((Integer)value).intValue());
		}
		else {
			out.writeByte(0);
			// A value that is not an Integer must be a String, or the cast throws.
			out.writeUTF((String)value);
		}
		final byte[] data = bytes.toByteArray();
		final RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try {
			final int id = find(rs, key);
			if (id < 0) {
				rs.addRecord(data, 0, data.length);
			}
			else {
				rs.setRecord(id, data, 0, data.length);
			}
		}
		finally {
			rs.closeRecordStore();
		}
	}
	/**
	 * The same as write.
	 */
	public void put(final Object value, final String key) throws Exception {
		write(value, key);
	}
	/** The id of key's record, or -1. */
	private static int find(final RecordStore rs, final String key) throws Exception {
		// Reads every record's key in turn; the first match wins.
		final RecordEnumeration e = rs.enumerateRecords(null, null, false);
		try {
			while (e.hasNextElement()) {
				final int id = e.nextRecordId();
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				if (in.readUTF().equals(key)) {
					return id;
				}
			}
			return -1;
		}
		finally {
			// Frees the enumeration even when reading throws.
			e.destroy();
		}
	}
}
