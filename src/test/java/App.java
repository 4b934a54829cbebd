import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** The one started MIDlet all tests share, and the few moves they make on it. */
public class App {
	static final File TARGET = new File("target").getAbsoluteFile();
	static final File PICTURES = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/Pictures");
	/** The screen the MIDlet showed when it started. */
	static Screen first;

	/**
	 * Synchronized and guarded by the instance check, so every test class shares one emulator
	 * started once.
	 */
	static synchronized void start() throws Exception {
		if (ComeksMIDlet.instance != null) {
			return;
		}
		// Written before the emulator starts. StartTest expects exactly these three names to load.
		File contacts = new File(TARGET, "contacts.txt");
		FileOutputStream out = new FileOutputStream(contacts);
		out.write("Anna\nBert\nCarl\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("contacts.file", contacts.getPath());
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "src/main/jad/Strips.jad",
				"--impl", "org.microemu.cldc.file.FileSystem", "--device", "strips/device.xml", "ComeksMIDlet" });
		// Waits at most 400 × 25 ms = 10 s for initStage 16, then goes on regardless.
		for (int i = 0; i < 400 && StripApp.initStage != 16; ++i) {
			Thread.sleep(25);
		}
		first = StripApp.currentScreen();
	}
	static Screen screen() {
		return StripApp.currentScreen();
	}
	static void key(int gameAction) {
		BaseScreen s = (BaseScreen)screen();
		// The game action is turned into this screen's own key code before it is pressed.
		s.repaintNow(s.getKeyCode(gameAction));
	}
	/** The home screen of a new strip, help panels off except the final one, phone memory. */
	static void home() {
		StripApp.showHelpScreens = false;
		StripApp.preferredMemCard = new Integer(0);
		StripApp.savePref("helpindex", "8");
		StripApp.startNewStrip();
	}
	/** The editor's first step, entered from the home screen's first entry. */
	static HelpScreen editor() {
		home();
		key(javax.microedition.lcdui.Canvas.FIRE);
		return (HelpScreen)screen();
	}
	/** An empty gallery folder. */
	static File pictures() {
		PICTURES.mkdirs();
		// Removes only the files directly in the folder.
		for (File f : PICTURES.listFiles()) {
			f.delete();
		}
		return PICTURES;
	}
	/** A w x h image file: left half red, right half blue. */
	static File photo(File file, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; ++y) {
			for (int x = 0; x < w; ++x) {
				// For an odd width, the middle column is blue.
				img.setRGB(x, y, x < w / 2 ? 0xff0000 : 0x0000ff);
			}
		}
		file.getParentFile().mkdirs();
		// Chooses the format from the extension: ".png" writes PNG, anything else JPEG. JPEG is
		// lossy, so checks on those pixels must mask the colour.
		ImageIO.write(img, file.getName().endsWith(".png") ? "png" : "jpg", file);
		return file;
	}
	static int rgb(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so results compare as plain RGB.
		return p[0] & 0xffffff;
	}
}
