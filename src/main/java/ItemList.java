import java.util.Vector;

/**
 * A Vector with at most one selected element (selected is -1 when none is).
 */
public class ItemList extends Vector {
	public int selected = -1;

	/**
	 * The element at i, or null when i is out of range.
	 */
	public Object itemAt(final int i) {
		if (i < 0 || i >= size()) {
			return null;
		}
		return elementAt(i);
	}
	/**
	 * No range check; an out-of-range i makes getSelected give null.
	 */
	public void select(final int i) {
		selected = i;
	}
	/**
	 * Null when nothing is selected.
	 */
	public Object getSelected() {
		return itemAt(selected);
	}
	public void clearSelection() {
		selected = -1;
	}
}
