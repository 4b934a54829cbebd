/*
 * Drives the home screen of the shared MIDlet with key presses. The settings test picks one entry
 * in each of four header groups and saves, then checks the stored preferences. It then reopens the
 * screen, checks that those picks come back preselected, and cancels a change. The about test
 * opens the about entry and returns with back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The home screen's about and settings entries. */
public class HomeTest {
	@BeforeClass
	public static void start() throws Exception {
		App.start();
	}

	/** Opens each settings header in turn and chooses the given entry (from 1) of its group. */
	private static void choose(int... picks) {
		// Entry counts of the four groups in order, which tell the loop how far to step past each
		// group.
		int[] sizes = { 2, 2, 3, 2 };
		for (int g = 0; g < 4; ++g) {
			App.key(Canvas.FIRE);
			for (int i = 0; i < picks[g]; ++i) {
				App.key(Canvas.DOWN);
			}
			App.key(Canvas.FIRE);
			// After the chosen entry, steps sizes[g] - picks[g] + 1 times to reach the next
			// header: for pick 2 of a 2-entry group, one DOWN.
			for (int i = picks[g]; i <= sizes[g]; ++i) {
				App.key(Canvas.DOWN);
			}
		}
	}

	@Test
	public void settingsAreSavedOrCancelled() {
		App.home();
		StripApp.savePref("locale_str", "en");
		// Set directly so the saved font below is known to come from the chosen entry, not from a
		// leftover preference.
		StripApp.fontPath = "/medium_145pt.bmf";
		for (int i = 0; i < 3; ++i) {
			App.key(Canvas.DOWN); // to the last entry: settings
		}
		App.key(Canvas.FIRE);
		choose(2, 2, 3, 2); // Suomi, on, large, memory card
		LanguageScreen s = (LanguageScreen)App.screen();
		s.commandAction(StripApp.saveCommand, s);
		assertTrue(App.screen() instanceof MainCanvas);
		assertEquals("fi", StripApp.getPref("locale_str"));
		assertEquals("1", StripApp.getPref("showhelpscreens"));
		assertEquals("/large_18pt.bmf", StripApp.getPref("font"));
		assertEquals(new Integer(1), StripApp.getPref("prefer_mem_card"));

		StripApp.showSettingsScreen();
		s = (LanguageScreen)App.screen();
		// selectedIndex counts from 0 while picks count from 1, so picks 2, 2, 3, 2 read back as
		// 1, 1, 2, 1.
		assertEquals(1, s.menuCanvas.selectedIndex(1));
		assertEquals(1, s.menuCanvas.selectedIndex(2));
		assertEquals(2, s.menuCanvas.selectedIndex(3));
		assertEquals(1, s.menuCanvas.selectedIndex(4));
		for (int i = 0; i < 3; ++i) {
			App.key(Canvas.DOWN); // over the closed groups to the memory header
		}
		App.key(Canvas.FIRE);
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // phone memory
		assertEquals(0, s.menuCanvas.selectedIndex(4));
		// Discarding must leave every preference as saved above, even though the memory pick was
		// changed to 0.
		s.commandAction(StripApp.discardCommand, s); // cancel
		assertEquals("fi", StripApp.getPref("locale_str"));
		assertEquals("1", StripApp.getPref("showhelpscreens"));
		assertEquals("/large_18pt.bmf", StripApp.getPref("font"));
		assertEquals(new Integer(1), StripApp.getPref("prefer_mem_card"));
	}

	@Test
	public void aboutAndBack() {
		App.home();
		App.key(Canvas.DOWN);
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE);
		AboutScreen about = (AboutScreen)App.screen();
		assertEquals(LocaleStrings.getString(118), about.title);
		assertEquals(LocaleStrings.getString(25), about.body);
		assertTrue(about.body.length() > 40);
		about.commandAction(StripApp.backCommand, about);
		assertTrue(App.screen() instanceof MainCanvas);
	}
}
