import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A list of MenuItems painted inside a BaseScreen. Items of group 0 are always shown; the items of
 * another group are shown while that group is open (activeGroup). The focus moves over the shown
 * items, the view scrolls to keep it in sight, and each group has at most one selected item.
 */
public class BaseCanvas {
	public Vector items = new Vector();
	public boolean wrapEnabled;
	public boolean centerItems;
	public int sideOffset;
	public int originX;
	public int originY;
	public int scrollX;
	public int scrollY;
	public int viewY;
	public int viewHeight;
	public int labelX;
	public int centerX;
	public int rootItems;
	public CommandListener listener;
	protected int focus;
	protected int activeGroup;

	/**
	 * Every list moves its focus with Up and Down; horizontal is always false.
	 */
	public BaseCanvas(final boolean horizontal) {
		originY = StripApp.headerHeight;
		setArea(StripApp.screenHeight - StripApp.headerHeight, StripApp.headerHeight);
		final int bannerWidth = (StripApp.titleBanner != null) ? StripApp.titleBanner.getWidth() : StripApp.screenWidth;
		// The banner is centred on the screen. labelX and centerX sit 8 scaled px inside its
		// edges. For example, with a 240 px screen and a 200 px banner they are 20 + 8 and 220 -
		// 8.
		labelX = (StripApp.screenWidth - bannerWidth) / 2 + StripApp.scaleWidth(8);
		centerX = (StripApp.screenWidth + bannerWidth) / 2 - StripApp.scaleWidth(8);
	}
	/**
	 * One item a command, chosen with FIRE.
	 */
	public BaseCanvas(final ItemListener[] commands) {
		this(false);
		centerItems = true;
		// A command list starts 6 scaled px lower.
		originY += StripApp.scaleHeight(6);
		for (int i = 0; i < commands.length; ++i) {
			addItem(new MenuItem(this, StripApp.titleBanner, null, null, StripApp.screenWidth / 2, 0, commands[i], commands[i].getLabel()));
		}
		layoutItems();
	}
	public void setListener(final CommandListener listener) {
		this.listener = listener;
	}
	public void setArea(final int height, final int y) {
		viewHeight = height;
		viewY = y;
	}
	public void addItem(final MenuItem item) {
		items.addElement(item);
	}
	public int size() {
		return items.size();
	}
	public int getItemCount() {
		return items.size();
	}
	public MenuItem itemAt(final int index) {
		// An index out of range gives null, not an exception. Focus -1 therefore means no focused
		// item.
		return (index >= 0 && index < items.size()) ? (MenuItem)items.elementAt(index) : null;
	}
	public int itemCount(final int group) {
		int n = 0;
		for (int i = 0; i < items.size(); ++i) {
			if (itemAt(i).group == group) {
				++n;
			}
		}
		return n;
	}
	/**
	 * The index-th item of a group, or null.
	 */
	public MenuItem itemAt(final int group, final int index) {
		int n = 0;
		for (int i = 0; i < items.size(); ++i) {
			// n counts only members of the group, and it is compared before the increment, so
			// index 0 is the first member.
			if (itemAt(i).group == group && n++ == index) {
				return itemAt(i);
			}
		}
		return null;
	}
	/**
	 * The position among the items of the same group, or -1 when the item is not in the list.
	 */
	int indexInGroup(final MenuItem item) {
		int n = 0;
		for (int i = 0; i < items.size(); ++i) {
			if (itemAt(i) == item) {
				return n;
			}
			if (itemAt(i).group == item.group) {
				++n;
			}
		}
		return -1;
	}
	public MenuItem focusedItem() {
		return itemAt(focus);
	}
	public int focusIndex(final int group) {
		return (focusedItem() != null && focusedItem().group == group) ? indexInGroup(focusedItem()) : -1;
	}
	public int selectedIndex(final int group) {
		// The first checked member wins.
		for (int i = 0, n = 0; i < items.size(); ++i) {
			if (itemAt(i).group == group) {
				if (itemAt(i).isChecked()) {
					return n;
				}
				++n;
			}
		}
		return -1;
	}
	public MenuItem selectedItem(final int group) {
		return itemAt(group, selectedIndex(group));
	}
	public void setSelected(final int group, final int index) {
		for (int i = 0, n = 0; i < items.size(); ++i) {
			final MenuItem item = itemAt(i);
			if (item.group == group) {
				// An index of -1 or past the end clears the whole group. At most one member is
				// ever checked.
				item.checked = (n++ == index);
			}
		}
	}
	/**
	 * Whether the open header (the selected item of group 0) has this value.
	 */
	public boolean isSelectedValue(final Object value) {
		final MenuItem header = selectedItem(0);
		return header != null && header.value != null && header.value.equals(value);
	}
	/**
	 * Group 0 puts the focus on the first item; another group is opened, its header selected, and
	 * the focus put on its selected item.
	 */
	public void setActiveGroup(final int group) {
		activeGroup = group;
		focus = 0;
		if (group > 0) {
			for (int i = 0, n = 0; i < items.size(); ++i) {
				final MenuItem item = itemAt(i);
				// n is the header's position in group 0, counted before this item's own increment.
				if (item.header && new Integer(group).equals(item.value)) {
					setSelected(0, n);
				}
				if (item.group == 0) {
					++n;
				}
			}
			// With no selected item the first member is focused. For an empty group indexOf(null)
			// gives -1, so nothing is focused.
			final MenuItem selected = (selectedItem(group) != null) ? selectedItem(group) : itemAt(group, 0);
			focus = items.indexOf(selected);
		}
		layoutItems();
	}
	private boolean isShown(final MenuItem item) {
		return item.group == 0 || item.group == activeGroup;
	}
	public int getSelectedIndex() {
		return focus;
	}
	public void setSelectedIndex(final int index) {
		focus = index;
	}
	public MenuItem getSelectedItem() {
		return focusedItem();
	}
	/**
	 * FIRE on a header opens its group, or closes it when it is open. Returns the focused item.
	 */
	public MenuItem choose() {
		final MenuItem item = focusedItem();
		if (item != null && item.header) {
			// Choosing the open header closes it.
			if (isSelectedValue(item.value)) {
				activeGroup = 0;
				setSelected(0, -1);
			}
			else {
				// A header's value must be an Integer group number.
				activeGroup = ((Integer)item.value).intValue();
				setSelected(0, indexInGroup(item));
			}
			layoutItems();
		}
		return item;
	}
	/**
	 * Moves the focus to the next shown item in a direction, wrapping when wrapEnabled.
	 */
	private void moveFocus(final int step, final boolean wrap) {
		int i = focus;
		// The search stops back at the start after a full circle, so a lone shown item keeps the
		// focus. Without wrap, reaching an end leaves the focus unchanged.
		do {
			i += step;
			if (i < 0 || i >= items.size()) {
				if (!wrap) {
					return;
				}
				i = (i < 0) ? items.size() - 1 : 0;
			}
		}
		while (i != focus && !isShown(itemAt(i)));
		focus = i;
	}
	public void handleKey(final int gameAction) {
		if (gameAction == Canvas.UP) {
			moveFocus(-1, wrapEnabled);
		}
		else if (gameAction == Canvas.DOWN) {
			moveFocus(1, wrapEnabled);
		}
	}
	/**
	 * Moves the focus one item towards a direction (LEFT or UP back, RIGHT or DOWN on), without
	 * wrapping.
	 */
	public void scroll(final int gameAction) {
		moveFocus((gameAction == Canvas.LEFT || gameAction == Canvas.UP) ? -1 : 1, false);
	}
	/**
	 * Stacks the shown items one under another.
	 */
	public void layoutItems() {
		// Hidden items keep their old y. Positions are relative to originY.
		int y = 0;
		for (int i = 0; i < items.size(); ++i) {
			if (isShown(itemAt(i))) {
				itemAt(i).y = y;
				// The items are separated by 3 scaled px.
				y += itemAt(i).itemHeight() + StripApp.scaleHeight(3);
			}
		}
	}
	public void refresh() {
		final Screen screen = StripApp.currentScreen();
		if (screen instanceof BaseScreen) {
			((BaseScreen)screen).redraw();
		}
	}
	public void release() {
		// activeGroup and the scroll offsets are kept.
		items.removeAllElements();
		focus = 0;
	}
	public void paint(final Graphics g) {
		final MenuItem focused = focusedItem();
		// Only a focused item with a title pulls the view.
		if (focused != null && focused.title != null && focused.title.length() > 0) {
			// Scroll up so the item's top meets viewY.
			if (originY + focused.y - scrollY < viewY) {
				scrollY = originY + focused.y - viewY;
			}
			// Scroll down so the item's bottom meets the end of the view. For example, with the
			// bottom at 300 and the view ending at 280, scrollY grows by 20.
			if (originY + focused.y + focused.itemHeight() - scrollY > viewY + viewHeight) {
				scrollY = originY + focused.y + focused.itemHeight() - viewY - viewHeight;
			}
		}
		// The caller's clip is saved and restored, so only the items are limited to the view.
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(0, viewY, StripApp.screenWidth, viewHeight);
		for (int i = 0; i < items.size(); ++i) {
			if (isShown(itemAt(i))) {
				itemAt(i).paint(g, originX + itemAt(i).x - scrollX, originY + itemAt(i).y - scrollY, i == focus);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
