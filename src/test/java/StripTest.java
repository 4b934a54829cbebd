/*
 * Drives the options screen shown after a finished frame: writing bubble texts, adding the next
 * frame until the frame count is reached, and saving the strip as numbered PNG files. It also
 * checks the saved flags and the recent-strip list read back from storage.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A finished frame: its texts, the next frame, the strip saved. */
public class StripTest {
	@BeforeClass
	public static void start() throws Exception {
		App.start();
	}

	/**
	 * Selects the entry and sends SELECT_COMMAND, as the list does when an entry is chosen.
	 */
	private static void choose(int index) {
		OptionsScreen options = (OptionsScreen)App.screen();
		options.setSelectedIndex(index, true);
		options.commandAction(List.SELECT_COMMAND, options);
	}
	private static String text(int i) {
		return StripApp.projectList.getCurrent().getBubbleText(i);
	}

	@Test
	public void bubbleTextsOneLineEach() {
		App.home();
		StripApp.editorScreen.applyLayout(4);
		StripApp.showOptionsScreen();
		choose(0); // write texts
		NewStripScreen texts = (NewStripScreen)App.screen();
		// Each line of the text box becomes the text of the bubble at that position.
		texts.setString("Hello\nWorld");
		texts.commandAction(StripApp.saveCommand, texts);
		assertEquals("Hello", text(0));
		assertEquals("World", text(1));
		assertTrue(App.screen() instanceof OptionsScreen);

		choose(0);
		texts = (NewStripScreen)App.screen();
		// Opening the texts again shows the stored lines joined by newlines.
		assertEquals("Hello\nWorld", texts.getString());
		// An empty text stores "" for every position.
		texts.setString("");
		texts.commandAction(StripApp.saveCommand, texts);
		assertEquals("", text(0));
		assertEquals("", text(1));
	}

	@Test
	public void nextFrameUpToTheFrameCount() {
		App.home();
		StripApp.showOptionsScreen();
		choose(1); // next frame
		assertEquals(2, StripApp.projectList.size());
		assertSame(StripApp.projectList.get(1), StripApp.projectList.getCurrent());
		assertSame(StripApp.editorScreen, App.screen());

		// With the strip at its frame count, the options lose their next-frame entry and drop to
		// three.
		while (StripApp.projectList.size() < StripApp.frameCount) {
			StripApp.projectList.addFrame();
		}
		StripApp.showOptionsScreen();
		assertEquals(3, ((OptionsScreen)App.screen()).size()); // no next frame
	}

	@Test
	public void saveWritesNumberedPngs() throws Exception {
		File dir = App.pictures();
		App.home();
		StripApp.projectList.getCurrent().useColor = true;
		StripApp.projectList.getCurrent().color = 0xff0000;
		StripApp.projectList.addFrame();
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // show strip
		ResultsScreen results = (ResultsScreen)App.screen();
		// Saving twice writes two files numbered 1 and 2.
		results.save();
		results.save();
		BufferedImage png = ImageIO.read(new File(dir, "comeks_strip_1.png"));
		assertEquals(240, png.getWidth());
		// Two frames 180 px high plus 4 px, stacked in one image.
		assertEquals(2 * 180 + 4, png.getHeight());
		// A point near the corner of the first frame carries its red colour.
		assertEquals(0xff0000, png.getRGB(5, 5) & 0xffffff);
		assertTrue(new File(dir, "comeks_strip_2.png").exists());
		assertTrue(StripApp.projectList.get(0).isSaved());
		assertTrue(StripApp.projectList.get(1).isSaved());
		// Reloading the store shows that the recent-strip names reached storage, not only memory.
		StripApp.settingsStore.load(); // as the next start reads them
		assertTrue(StripApp.recentStrips.contains("comeks_strip_1.png"));
		assertTrue(StripApp.recentStrips.contains("comeks_strip_2.png"));
	}
}
