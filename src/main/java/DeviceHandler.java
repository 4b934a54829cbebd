import java.util.Hashtable;

/**
 * Takes the elements of devices.xml from XmlParser: <device manufacturer=".." model="..">
 * holds <property name=".." value=".."/> elements (or the value as the element's text), and
 * each property goes into the table.
 */
public class DeviceHandler {
	public String manufacturer;
	public String model;
	private final Hashtable properties;
	// The property whose value is the text that follows, when it has no value attribute
	private String pending;

	public DeviceHandler(final Hashtable properties) {
		this.properties = properties;
	}
	public void startElement(final String name, final Hashtable attrs) {
		if (name.equals("device")) {
			manufacturer = (String)attrs.get("manufacturer");
			model = (String)attrs.get("model");
		}
		else if (name.equals("property")) {
			pending = (String)attrs.get("name");
			final String value = (String)attrs.get("value");
			if (value != null) {
				properties.put(pending, value);
				pending = null;
			}
		}
	}
	public void text(final String text) {
		if (pending != null) {
			properties.put(pending, text.trim());
		}
	}
	public void endElement(final String name) {
		pending = null;
	}
}
