/*
 * Checks what starting the MIDlet sets up: the language screen, contact loading, and screen
 * keeping across pause and resume. It also calls the private folder resolution through reflection,
 * against edited device properties.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the MIDlet does when the emulator starts it. */
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		App.start();
	}

	@Test
	public void startScreenPicksTheLanguage() {
		LanguageScreen first = (LanguageScreen)App.first;
		assertEquals("Language:", first.menuCanvas.itemAt(0, 0).title);
		assertEquals("English", first.menuCanvas.itemAt(1, 0).title);
		assertEquals("Suomi", first.menuCanvas.itemAt(1, 1).title);

		// Starting from "en" makes picking the second entry, Suomi, a real change.
		StripApp.savePref("locale_str", "en");
		StripApp.showStartScreen(true);
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE);
		assertTrue(App.screen() instanceof MainCanvas);
		assertEquals("fi", LocaleStrings.languageCode);
		assertEquals("fi", StripApp.getPref("locale_str"));

		StripApp.showStartScreen(true); // the next start
		// The saved "fi" shows up on the next start as entry 1 preselected in the language group.
		assertEquals(1, ((LanguageScreen)App.screen()).menuCanvas.selectedIndex(1));
		App.key(Canvas.UP);
		App.key(Canvas.FIRE);
		assertEquals("en", LocaleStrings.languageCode);
		assertEquals("en", StripApp.getPref("locale_str"));
	}

	@Test
	public void contactsLoadInTheBackground() throws Exception {
		// Polls for up to 200 × 25 ms, until loading has finished and all three names from the
		// contacts file written by App.start are in.
		for (int i = 0; i < 200 && (StripApp.loadingContacts || ContactLoader.names.size() < 3); ++i) {
			Thread.sleep(25);
		}
		assertEquals(Arrays.asList("Anna", "Bert", "Carl"), ContactLoader.names);
		assertFalse(StripApp.loadingContacts);
	}

	@Test
	public void resumeKeepsTheScreen() {
		App.home();
		Screen home = App.screen();
		ComeksMIDlet.instance.pauseApp();
		ComeksMIDlet.instance.startApp();
		assertSame(home, App.screen());
	}

	@Test
	public void blankGalleryListOrUnresolvedSaveFolderStillStarts() throws Exception {
		Field field = DeviceInfo.class.getDeclaredField("properties");
		field.setAccessible(true);
		Hashtable properties = (Hashtable)field.get(null);
		// A copy taken before the edits, put back in the finally block so later tests see the
		// original properties.
		Hashtable kept = (Hashtable)properties.clone();
		Method resolve = StripApp.class.getDeclaredMethod("resolveFolders");
		resolve.setAccessible(true);
		try {
			// A list holding only a space must behave like no list at all.
			properties.put("galleryfolders", " ");
			properties.remove("savefolder");
			resolve.invoke(null); // as with no list: the photos folder, saved to as well
			assertEquals(1, StripApp.galleryFolders.length);
			assertEquals(StripApp.galleryFolders[0], StripApp.saveFolder);

			// A save folder name that resolves to nothing leaves saveFolder null instead of
			// failing.
			properties.put("savefolder", "fileconn.dir.none");
			resolve.invoke(null);
			assertNull(StripApp.saveFolder);
		}
		finally {
			field.set(null, kept);
			// Resolving again after the restore resets the static folder fields from the original
			// properties.
			resolve.invoke(null);
		}
	}
}
