import java.util.Hashtable;

/**
 * Takes the elements of devices.xml from XmlParser: <device manufacturer=".." model="..">
 * holds <property name=".." value=".."/> elements, and each property goes into the table.
 */
public class DeviceHandler {
	public String manufacturer;
	public String model;
	private final Hashtable properties;

	public DeviceHandler(final Hashtable properties) {
		this.properties = properties;
	}
	public void startElement(final String name, final Hashtable attrs) {
		if (name.equals("device")) {
			// A missing attribute gives null.
			manufacturer = (String)attrs.get("manufacturer");
			model = (String)attrs.get("model");
		}
		else if (name.equals("property")) {
			// Hashtable rejects null, so a property needs both a name and a value.
			properties.put(attrs.get("name"), attrs.get("value"));
		}
	}
}
