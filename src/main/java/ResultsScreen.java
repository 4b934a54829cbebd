/*
 * Shows the strip and saves it as a PNG file. reload paints every frame of StripApp.projectList
 * into one offscreen image, and paint draws the title and that image shifted up by scroll, which
 * the Up and Down keys change within bounds. Save starts a thread that encodes the image as a PNG
 * by hand, with stored deflate blocks, Adler-32 and CRC-32, and writes it under the first free
 * file name. It then marks the frames saved and commits recentStrips.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The frames of the strip one under another, scrolled with Up and Down; Save writes them as one
 * PNG file into StripApp.saveFolder.
 */
public class ResultsScreen extends Canvas implements Screen, CommandListener {
	/** Space between two frames. */
	private static final int GAP = 4;
	/**
	 * Built on the first crc call and then shared by every instance.
	 */
	private static int[] crcTable;
	private Image strip;
	private int scroll;

	public ResultsScreen() {
		addCommand(StripApp.saveCommand);
		addCommand(StripApp.backCommand);
		setCommandListener(this);
	}
	public Displayable getDisplayable() {
		return this;
	}
	/**
	 * Paints every frame into one image, white between the frames.
	 */
	public void reload() {
		final int count = StripApp.projectList.size();
		// No gap follows the last frame; 3 frames with bodyHeight 100 give 3 * 104 - 4 = 308 rows.
		strip = Image.createImage(StripApp.bodyWidth, count * (StripApp.bodyHeight + GAP) - GAP);
		final Graphics g = strip.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, strip.getWidth(), strip.getHeight());
		for (int i = 0; i < count; ++i) {
			// The clip keeps each frame inside its own slot, so it cannot paint over the gap or
			// its neighbour.
			g.setClip(0, i * (StripApp.bodyHeight + GAP), StripApp.bodyWidth, StripApp.bodyHeight);
			StripApp.projectList.get(i).paint(g, 0, i * (StripApp.bodyHeight + GAP), true, true, true);
		}
		scroll = 0;
		repaint();
	}
	/** The title sits above the strip and scrolls away with it. */
	private int titleHeight() {
		return StripApp.getBoldFont().getHeight() + 2 * StripApp.margin;
	}
	protected void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.setFont(StripApp.getBoldFont());
		g.drawString(LocaleStrings.getString(352), getWidth() / 2, StripApp.margin - scroll, Graphics.HCENTER | Graphics.TOP);
		if (strip != null) {
			g.drawImage(strip, (getWidth() - strip.getWidth()) / 2, titleHeight() - scroll, Graphics.LEFT | Graphics.TOP);
		}
	}
	protected void keyPressed(final int keyCode) {
		// max is how far the strip can scroll before its bottom meets the screen bottom; for
		// example, title 20, strip 308 and screen 240 give 88, and it is 0 when everything fits.
		final int max = strip == null ? 0 : Math.max(0, titleHeight() + strip.getHeight() - getHeight());
		final int action = getGameAction(keyCode);
		if (action == UP) {
			// Each step is a quarter of bodyHeight, so 25 pixels when the body is 100 high.
			scroll = Math.max(0, scroll - StripApp.bodyHeight / 4);
		}
		else if (action == DOWN) {
			scroll = Math.min(max, scroll + StripApp.bodyHeight / 4);
		}
		repaint();
	}
	protected void keyRepeated(final int keyCode) {
		keyPressed(keyCode);
	}
	public void commandAction(final Command c, final Displayable d) {
		if (c == StripApp.saveCommand) {
			// FileConnection must not block the event thread.
			new Thread() {
				public void run() {
					save();
				}
			}.start();
		}
		else if (c == StripApp.backCommand) {
			StripApp.popScreen();
		}
	}
	/**
	 * Writes the strip as saveFolder + stripFilePrefix + n + ".png" with the smallest free n from
	 * 1, marks the frames saved and records the name in recentStrips.
	 */
	public void save() {
		// name is set only inside the try, and the catch returns, so it is always set by the time
		// it is added to recentStrips.
		String name;
		try {
			final byte[] png = encodePng(strip);
			String folder = StripApp.saveFolder;
			if (!folder.endsWith("/")) {
				folder = folder + "/";
			}
			FileConnection fc = (FileConnection)Connector.open(folder);
			if (!fc.exists()) {
				fc.mkdir();
			}
			fc.close();
			// Probes names from 1 upward; with strip1.png and strip2.png present, the loop stops
			// at strip3.png.
			int n = 1;
			while (true) {
				name = StripApp.stripFilePrefix + n + ".png";
				fc = (FileConnection)Connector.open(folder + name);
				if (!fc.exists()) {
					break;
				}
				fc.close();
				++n;
			}
			// The connection still open from the loop's last probe is the one that creates the
			// file.
			fc.create();
			final OutputStream out = fc.openOutputStream();
			out.write(png);
			out.close();
			fc.close();
		}
		catch (Exception e) {
			// On any failure the frames stay unsaved and recentStrips is left unchanged.
			StripApp.showError(LocaleStrings.getString(354));
			return;
		}
		for (int i = 0; i < StripApp.projectList.size(); ++i) {
			StripApp.projectList.get(i).setSaved(true);
		}
		if (StripApp.recentStrips == null) {
			StripApp.recentStrips = new Vector();
		}
		StripApp.recentStrips.addElement(name);
		StripApp.settingsStore.commit();
		BaseScreen.showMessage(LocaleStrings.getString(353) + " " + name);
	}
	/**
	 * A PNG of the image: RGB 8 bits, filter 0 on every row, zlib with stored deflate blocks.
	 */
	static byte[] encodePng(final Image img) throws IOException {
		final int w = img.getWidth();
		final int h = img.getHeight();
		// Each row holds one filter byte plus three bytes per pixel, so a 2 x 2 image needs 14
		// bytes.
		final byte[] raw = new byte[h * (1 + 3 * w)];
		final int[] row = new int[w];
		int p = 0;
		for (int y = 0; y < h; ++y) {
			img.getRGB(row, 0, w, 0, y, w, 1);
			raw[p++] = 0;
			for (int x = 0; x < w; ++x) {
				// The alpha byte is dropped.
				raw[p++] = (byte)(row[x] >> 16);
				raw[p++] = (byte)(row[x] >> 8);
				raw[p++] = (byte)row[x];
			}
		}
		final ByteArrayOutputStream z = new ByteArrayOutputStream(raw.length + raw.length / 65535 * 5 + 11);
		// A zlib header for deflate with a 32K window; 0x7801 is 30721 = 31 * 991, which passes
		// the zlib header check.
		z.write(0x78);
		z.write(0x01);
		int off = 0;
		do {
			// A stored block holds at most 65535 bytes; 70000 raw bytes give a block of 65535 with
			// first byte 0 and then a final block of 4465 with first byte 1.
			final int n = Math.min(65535, raw.length - off);
			z.write(off + n >= raw.length ? 1 : 0);
			z.write(n);
			z.write(n >> 8);
			// The length is followed by its ones' complement, both little-endian.
			z.write(~n);
			z.write(~n >> 8);
			z.write(raw, off, n);
			off += n;
		}
		while (off < raw.length);
		// Adler-32 over the uncompressed bytes, written big-endian after the last block.
		int a = 1;
		int b = 0;
		for (int i = 0; i < raw.length; ++i) {
			a = (a + (raw[i] & 0xff)) % 65521;
			b = (b + a) % 65521;
		}
		final int adler = (b << 16) | a;
		z.write(adler >>> 24);
		z.write(adler >> 16);
		z.write(adler >> 8);
		z.write(adler);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		final ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		final DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		// Bit depth 8, colour type 2 (RGB), then compression, filter and interlace all 0.
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		writeChunk(out, "IHDR", ihdr.toByteArray());
		writeChunk(out, "IDAT", z.toByteArray());
		writeChunk(out, "IEND", new byte[0]);
		out.flush();
		return bytes.toByteArray();
	}
	private static void writeChunk(final DataOutputStream out, final String type, final byte[] data) throws IOException {
		final byte[] t = type.getBytes();
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		// The CRC covers the type and the data but not the length; it starts at all ones and is
		// inverted at the end.
		out.writeInt(~crc(crc(0xffffffff, t), data));
	}
	private static int crc(int c, final byte[] data) {
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; ++n) {
				int k = n;
				for (int i = 0; i < 8; ++i) {
					k = (k & 1) != 0 ? 0xedb88320 ^ (k >>> 1) : k >>> 1;
				}
				crcTable[n] = k;
			}
		}
		for (int i = 0; i < data.length; ++i) {
			// The table lookup processes one byte at a time in reflected bit order.
			c = crcTable[(c ^ data[i]) & 0xff] ^ (c >>> 8);
		}
		return c;
	}
}
