import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The editor's steps for one frame: background, effect, frame art, bubbles. */
public class EditorTest {
	@BeforeClass
	public static void start() throws Exception {
		App.start();
	}

	/**
	 * Each test starts a new strip through App.home, so this is the frame that test edits.
	 */
	private static StripFrame frame() {
		return StripApp.projectList.getCurrent();
	}
	private static Image background() {
		return ((StripPanel)frame().getImages().elementAt(0)).getImage();
	}
	/** The editor after the camera's capture of a 320x200 photo. */
	private static HelpScreen photographed() throws Exception {
		// The camera takes its picture from the camera.image property. A 320x200 PNG keeps exact
		// colours.
		System.setProperty("camera.image", App.photo(new File(App.TARGET, "camera.png"), 320, 200).getPath());
		HelpScreen ed = App.editor();
		App.key(Canvas.FIRE); // take photo: the entry in focus
		ed.commandAction(StripApp.captureCommand, ed); // capture
		return ed;
	}
	/** The editor at the frame-art step, after the colour. */
	private static HelpScreen coloured() {
		HelpScreen ed = App.editor();
		// The first step lists colour, photo and image file, with the photo in focus. UP reaches
		// colour and DOWN the image file.
		App.key(Canvas.UP);
		App.key(Canvas.FIRE); // colour
		// The second FIRE accepts the picker's colour and goes on to the frame art.
		App.key(Canvas.FIRE);
		return ed;
	}
	/** The frame painted, its colour at x, y. */
	private static int painted(int x, int y) {
		// A frame-sized off-screen image, painted with background and art but without bubbles.
		Image img = Image.createImage(StripApp.bodyWidth, StripApp.bodyHeight);
		frame().paint(img.getGraphics(), 0, 0, true, true, false);
		return App.rgb(img, x, y);
	}

	@Test
	public void colourBackground() {
		HelpScreen ed = App.editor();
		App.key(Canvas.UP);
		App.key(Canvas.FIRE);
		ColorPickerCanvas picker = (ColorPickerCanvas)ed.activeComponent;
		int first = picker.getSelectedColor();
		App.key(Canvas.DOWN);
		App.key(Canvas.LEFT);
		int chosen = picker.getSelectedColor();
		assertNotEquals(first, chosen);
		App.key(Canvas.FIRE);
		assertTrue(frame().useColor);
		assertEquals(chosen, frame().color);
	}

	@Test
	public void imageFileBackground() throws Exception {
		File dir = App.pictures();
		HelpScreen ed = App.editor();
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // image file
		// An empty gallery gives an empty list. Back then shows the three-entry first step.
		assertEquals(0, ed.activeComponent.size());
		ed.commandAction(StripApp.backCommand, ed);
		assertEquals(3, ed.activeComponent.size()); // the first step again

		App.photo(new File(dir, "a.png"), 160, 60);
		App.photo(new File(dir, "b.jpg"), 160, 60);
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE);
		BaseCanvas list = ed.activeComponent;
		// The folder's listing order is not fixed, so the titles are compared as a set.
		assertEquals(new HashSet(Arrays.asList("a.png", "b.jpg")), new HashSet(Arrays.asList(list.itemAt(0).title, list.itemAt(1).title)));
		App.key(Canvas.FIRE);
		assertEquals(1, frame().getImages().size());
		// The 160x60 file becomes a 240x180 background.
		assertEquals(240, background().getWidth());
		assertEquals(180, background().getHeight());
		// The mask keeps each channel's top bit, so the lossy JPEG colours still read as red at x
		// 10 and blue at x 230.
		assertEquals(0x800000, App.rgb(background(), 10, 90) & 0x808080); // the file's centre: red, blue
		assertEquals(0x000080, App.rgb(background(), 230, 90) & 0x808080);
	}

	@Test
	public void cameraBackground() throws Exception {
		photographed();
		assertEquals(1, frame().getImages().size());
		assertEquals(240, background().getWidth());
		assertEquals(180, background().getHeight());
		// PNG is lossless, so the red is exact.
		assertEquals(0xff0000, App.rgb(background(), 10, 90));
	}

	@Test
	public void effectOnThePhoto() throws Exception {
		HelpScreen ed = photographed();
		ed.commandAction(StripApp.nextStepCommand, ed); // on to the effects
		StripPanel bg = (StripPanel)frame().getImages().elementAt(0);
		Image original = bg.getImage();
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // gray
		// Gray luminance: red gives 77 × 255 / 256 = 76 (0x4c); blue gives 29 × 255 / 256 = 28
		// (0x1c).
		assertEquals(0x4c4c4c, App.rgb(bg.getImage(), 10, 90));
		assertEquals(0x1c1c1c, App.rgb(bg.getImage(), 230, 90));

		// RIGHT and LEFT step through the effects in list order: gray, then sepia, then gray
		// again.
		App.key(Canvas.RIGHT);
		assertEquals("sepia", bg.getEffect());
		App.key(Canvas.LEFT);
		assertEquals("gray", bg.getEffect());

		ed.commandAction(StripApp.backCommand, ed); // the list again
		App.key(Canvas.UP);
		App.key(Canvas.FIRE); // none
		// "none" hands back the very same image object, not a copy.
		assertSame(original, bg.getImage());
	}

	@Test
	public void frameArtPlacedAndPanned() {
		HelpScreen ed = coloured();
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // the first art
		// Frame art ids count from 1; id 0 is the background.
		assertEquals(1, ((StripPanel)frame().getPanels().getSelected()).id);
		ed.commandAction(StripApp.backCommand, ed); // the art list again
		App.key(Canvas.DOWN);
		App.key(Canvas.FIRE); // the second art replaces it
		StripPanel art = (StripPanel)frame().getPanels().getSelected();
		assertEquals(2, art.id);
		// The second choice replaces the first, so the list still holds one art.
		assertEquals(1, frame().getPanels().size());
		App.key(Canvas.RIGHT);
		App.key(Canvas.DOWN);
		// One key press moves the art 4 px.
		assertEquals(4, art.x);
		assertEquals(4, art.y);
		ed.commandAction(StripApp.saveCommand, ed); // on to the pan
		assertEquals(0xc82828, painted(4, 64)); // the art's left border
		// Two LEFT presses move the picture 8 px right within its box, while the box stays at 4,
		// 4.
		App.key(Canvas.LEFT);
		App.key(Canvas.LEFT);
		ed.commandAction(StripApp.saveCommand, ed);
		assertSame(art, frame().getPanels().getSelected());
		assertEquals(4, art.x);
		assertEquals(4, art.y);
		assertEquals(0xc82828, painted(12, 64)); // the border, 8 px on
		assertNotEquals(0xc82828, painted(4, 64));
	}

	@Test
	public void bubblesPlacedThenTheFrameIsDone() {
		HelpScreen ed = coloured();
		App.key(Canvas.FIRE); // no frame art: on to the bubbles
		// The layout eight entries down holds two thought bubbles.
		for (int i = 0; i < 8; ++i) {
			App.key(Canvas.DOWN);
		}
		App.key(Canvas.FIRE); // two thought bubbles
		ItemList bubbles = frame().getBubbles();
		assertEquals(2, bubbles.size());
		assertTrue(bubbles.elementAt(0) instanceof ThoughtBubble);
		assertTrue(bubbles.elementAt(1) instanceof ThoughtBubble);

		ed.commandAction(StripApp.discardCommand, ed); // back to the layouts
		// From entry 8, four UP presses reach entry 4, the layout StripTest applies with
		// applyLayout(4).
		for (int i = 0; i < 4; ++i) {
			App.key(Canvas.UP);
		}
		App.key(Canvas.FIRE); // caption and speech
		// The new layout replaces the bubbles instead of adding to them.
		assertEquals(2, bubbles.size());
		SpeechBubble caption = (SpeechBubble)bubbles.elementAt(0);
		SpeechBubble speech = (SpeechBubble)bubbles.elementAt(1);
		assertEquals(4, caption.kind);
		assertEquals(1, speech.kind);
		App.key(Canvas.RIGHT);
		assertEquals(4, caption.x);
		ed.commandAction(StripApp.saveCommand, ed); // a caption has no tail: the next bubble
		int y = speech.y;
		App.key(Canvas.UP);
		assertEquals(y - 4, speech.y);
		ed.commandAction(StripApp.saveCommand, ed); // its tail
		int tailX = speech.tailX;
		App.key(Canvas.LEFT);
		assertEquals(tailX - 4, speech.tailX);
		ed.commandAction(StripApp.saveCommand, ed);
		// Saving the last tail shows the final help panel. Dismissing it leads to the options.
		assertTrue(ed.activeComponent instanceof HelpPanel); // the final help
		ed.commandAction(StripApp.dismissHelpCommand, ed);
		assertTrue(App.screen() instanceof OptionsScreen);
	}

	@Test
	public void helpPanelOncePerStep() {
		App.home();
		// "-1" marks that no help panel has been seen yet.
		StripApp.savePref("helpindex", "-1"); // none shown yet
		App.key(Canvas.FIRE);
		HelpScreen ed = (HelpScreen)App.screen();
		assertTrue(ed.activeComponent instanceof HelpPanel);
		ed.commandAction(StripApp.dismissHelpCommand, ed);
		assertEquals(3, ed.activeComponent.size()); // the first step
		App.key(Canvas.UP);
		App.key(Canvas.FIRE); // colour
		ed.commandAction(StripApp.backCommand, ed);
		// Each step's help panel is shown only once; returning to the step skips it.
		assertEquals(3, ed.activeComponent.size()); // no help again
	}

	@Test
	public void cameraWithoutPictureReturnsToTheFirstStep() throws Exception {
		System.clearProperty("camera.image"); // the camera gives nothing
		HelpScreen ed = App.editor();
		App.key(Canvas.FIRE);
		ed.commandAction(StripApp.captureCommand, ed);
		// When the camera gives nothing, no background is added and the editor goes back to the
		// first step.
		assertTrue(frame().getImages().isEmpty());
		assertEquals(3, ed.activeComponent.size()); // the first step again
	}
}
