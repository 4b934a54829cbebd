import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A small XML parser: elements with attributes, self-closing tags, text, comments and the
 * <?xml ?> header. Elements and text go to a DeviceHandler.
 */
public class XmlParser {
	private final DeviceHandler handler;
	private Reader in;

	public XmlParser(final DeviceHandler handler) {
		this.handler = handler;
	}
	/**
	 * Reads the UTF-8 document to its end. A null stream (a missing resource) is an IOException.
	 */
	public void parse(final InputStream stream) throws IOException {
		if (stream == null) {
			throw new IOException("no document");
		}
		in = new InputStreamReader(stream, "UTF-8");
		final StringBuffer text = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			if (c != '<') {
				text.append((char)c);
				continue;
			}
			if (text.toString().trim().length() > 0) {
				handler.text(decode(text.toString()));
			}
			text.setLength(0);
			c = in.read();
			if (c == '?') {
				skipPast("?>");
			}
			else if (c == '!') {
				skipPast("-->");
			}
			else if (c == '/') {
				handler.endElement(readTag(-1).trim());
			}
			else {
				String tag = readTag(c).trim();
				final boolean empty = tag.endsWith("/");
				if (empty) {
					tag = tag.substring(0, tag.length() - 1);
				}
				final String name = startTag(tag);
				if (empty) {
					handler.endElement(name);
				}
			}
		}
		in.close();
	}
	/** Skips input up to and including the given end mark. */
	private void skipPast(final String end) throws IOException {
		final StringBuffer b = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			b.append((char)c);
			if (b.length() >= end.length() && b.toString().endsWith(end)) {
				return;
			}
		}
	}
	/** Reads the rest of a tag up to its '>', which may stand inside quoted attribute values. */
	private String readTag(int c) throws IOException {
		final StringBuffer b = new StringBuffer();
		int quote = 0;
		if (c == -1) {
			c = in.read();
		}
		for (; c != -1 && (c != '>' || quote != 0); c = in.read()) {
			if (c == '"' || c == '\'') {
				quote = (quote == 0) ? c : (quote == c ? 0 : quote);
			}
			b.append((char)c);
		}
		return b.toString();
	}
	/** Splits a start tag into its name and attributes, reports it and returns the name. */
	private String startTag(final String tag) {
		int i = 0;
		while (i < tag.length() && tag.charAt(i) > ' ') {
			++i;
		}
		final String name = tag.substring(0, i);
		final Hashtable attrs = new Hashtable();
		while (true) {
			final int eq = tag.indexOf('=', i);
			if (eq < 0) {
				break;
			}
			final String key = tag.substring(i, eq).trim();
			int start = eq + 1;
			while (tag.charAt(start) <= ' ') {
				++start;
			}
			final int end = tag.indexOf(tag.charAt(start), start + 1);
			attrs.put(key, decode(tag.substring(start + 1, end)));
			i = end + 1;
		}
		handler.startElement(name, attrs);
		return name;
	}
	/** Replaces the five predefined entities. */
	private static String decode(final String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		final String[] names = { "&lt;", "&gt;", "&quot;", "&apos;", "&amp;" };
		final String chars = "<>\"'&";
		final StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			int n = names.length - 1;
			while (n >= 0 && !s.startsWith(names[n], i)) {
				--n;
			}
			if (n < 0) {
				b.append(s.charAt(i));
			}
			else {
				b.append(chars.charAt(n));
				i += names[n].length() - 1;
			}
		}
		return b.toString();
	}
}
