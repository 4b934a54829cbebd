import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The editor's lists: 0 effects, 1 frame art (first "none", then StripPanels with their art), 2
 * bubble layouts 0..8, 3 the image files of the gallery folder that the memory setting picks. The list
 * stands under the current frame.
 */
public class OptionList extends BaseCanvas {
	private final int type;

	public OptionList(final int type) {
		// An OptionList starts empty.
		super(false);
		this.type = type;
		centerItems = true;
		// Starts 4 scaled pixels under the frame.
		originY = StripApp.topBarHeight + StripApp.bodyHeight + StripApp.scaleHeight(4);
		setArea(StripApp.screenHeight - originY, originY);
	}
	/**
	 * The current frame above the list.
	 */
	public void paint(final Graphics g) {
		StripApp.projectList.getCurrent().paint(g, StripApp.scrollOffset, StripApp.topBarHeight, true, true, true);
		super.paint(g);
	}
	private void add(final String title, final Object value, final Image icon) {
		// Gallery files send selectCommand; the other lists send saveCommand.
		addItem(new MenuItem(this, StripApp.titleBanner, icon, value, StripApp.screenWidth / 2, 0, (type == 3) ? StripApp.selectCommand : StripApp.saveCommand, title));
	}
	/**
	 * The effects, by id.
	 */
	public void setItems(final Vector effects) {
		for (int i = 0; i < effects.size(); ++i) {
			// Labels follow the index, not the value. Items are appended, so a second call adds
			// them again.
			add(EffectProcessor.getLabel(i), effects.elementAt(i), null);
		}
		layoutItems();
	}
	/**
	 * Frame art from StripApp.frameIndexes, or the image files of the gallery folder.
	 */
	public void load() {
		if (type == 1) {
			// Item 0, "none", has a null value; selectById starts at 1 because of it.
			add(LocaleStrings.getString(342), null, null);
			for (int i = 0; i < StripApp.frameIndexes.size(); ++i) {
				final int id = ((Integer)StripApp.frameIndexes.elementAt(i)).intValue();
				final Image art = StripApp.loadImage("/" + StripApp.frameBackgroundPrefix + id + ".png");
				// Art that does not load gets no item, so list positions need not match
				// frameIndexes.
				if (art != null) {
					add(LocaleStrings.getString(347) + " " + id, new StripPanel(id, art), ImageScaler.scale(art, StripApp.scaleWidth(24), StripApp.scaleWidth(18), 0, true));
				}
			}
		}
		else if (type == 3) {
			// preferredMemCard indexes galleryFolders.
			final String folder = StripApp.galleryFolders[StripApp.preferredMemCard.intValue()];
			try {
				// Each path is folder + name, so a folder ends with its separator.
				final FileConnection dir = (FileConnection)Connector.open(folder, Connector.READ);
				for (final Enumeration names = dir.list(); names.hasMoreElements(); ) {
					final String name = (String)names.nextElement();
					final String lower = name.toLowerCase();
					// The extension is matched in any case.
					if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
						add(name, folder + name, null);
					}
				}
				dir.close();
			}
			catch (Exception e) {}
		}
		layoutItems();
	}
	public void selectLayout(final int layout) {
		// The nine layouts, strings 355 to 363, are added on the first call only.
		if (size() == 0) {
			for (int i = 0; i <= 8; ++i) {
				add(LocaleStrings.getString(355 + i), null, null);
			}
			layoutItems();
		}
		setSelectedIndex(layout);
	}
	public void selectById(final int id) {
		for (int i = 1; i < size(); ++i) {
			// With several matches the last one stays selected.
			if (((StripPanel)itemAt(i).value).id == id) {
				setSelectedIndex(i);
			}
		}
	}
	public String getSelectedPath() {
		// The value is a path only in the gallery list.
		return (getSelectedItem() != null) ? (String)getSelectedItem().value : null;
	}
	/**
	 * The list stops sending its choices.
	 */
	public void close() {
		listener = null;
	}
	/**
	 * The list leaves the screen; it keeps its items and focus for its next showing.
	 */
	public void detach() {
		scrollY = 0;
	}
}
