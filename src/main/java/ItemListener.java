import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * A command that can also be chosen from a list. A group command (StripApp.menuCommands) holds
 * the commands that a screen shows in its place.
 */
public class ItemListener extends Command {
	/**
	 * The commands of a group command.
	 */
	public Vector items = new Vector();

	public ItemListener(final String label, final int type, final int priority) {
		super(label, type, priority);
	}
	public ItemListener(final String label, final int type, final int priority, final String longLabel) {
		// Command takes the long label second; here it is the last argument.
		super(label, longLabel, type, priority);
	}
	public void addItem(final ItemListener item) {
		items.addElement(item);
	}
}
