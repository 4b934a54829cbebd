import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A small XML parser: start tags with double-quoted attributes, comments and the <?xml ?> header.
 * Start tags go to a DeviceHandler; text and end tags are skipped.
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
		int c;
		// Text between tags is passed over here.
		while ((c = in.read()) != -1) {
			if (c != '<') {
				continue;
			}
			c = in.read();
			if (c == '?') {
				// The <?xml ?> header and any other processing instruction are skipped whole.
				skipPast("?>");
			}
			else if (c == '!') {
				// Anything starting "<!" is skipped up to the next "-->".
				skipPast("-->");
			}
			else if (c != '/') {
				startTag(readTag(c));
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
			// With no end mark, this reads to the end of input and returns quietly.
			if (b.length() >= end.length() && b.toString().endsWith(end)) {
				return;
			}
		}
	}
	/** Reads the rest of a tag, from its first character c up to its '>', which may stand inside quotes. */
	private String readTag(int c) throws IOException {
		final StringBuffer b = new StringBuffer();
		boolean quoted = false;
		// A '>' inside double quotes does not end the tag. The closing '>' is consumed but not
		// kept.
		for (; c != -1 && (c != '>' || quoted); c = in.read()) {
			if (c == '"') {
				quoted = !quoted;
			}
			b.append((char)c);
		}
		return b.toString();
	}
	/** Splits a start tag into its name and attributes and reports it. */
	private void startTag(final String tag) {
		int i = 0;
		// The name runs up to the first space or control character.
		while (i < tag.length() && tag.charAt(i) > ' ') {
			++i;
		}
		final String name = tag.substring(0, i);
		final Hashtable attrs = new Hashtable();
		int eq;
		// Each '=' starts one attribute. The key is the text since the last value; the value is
		// the next quoted run. 'w="240" h="320"' gives w=240, h=320.
		while ((eq = tag.indexOf('=', i)) >= 0) {
			final int start = tag.indexOf('"', eq);
			final int end = tag.indexOf('"', start + 1);
			attrs.put(tag.substring(i, eq).trim(), tag.substring(start + 1, end));
			// Searching resumes after the closing quote, so an '=' inside a value starts no new
			// attribute.
			i = end + 1;
		}
		handler.startElement(name, attrs);
	}
}
