import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: the image cache's map and the pixel effects. */
public class RulesTest {
	@BeforeClass
	public static void start() throws Exception {
		App.start();
	}

	@Test
	public void simpleHashMapThroughCollisionsAndGrowth() {
		// the default table (21 slots, modulo) and a power-of-two one (16 slots, mask)
		for (SimpleHashMap m : new SimpleHashMap[] { new SimpleHashMap(), new SimpleHashMap(12, 75) }) {
			// "Aa" and "BB" have the same Java hash code, so all four strings hash alike and share
			// one chain.
			String[] same = { "AaAa", "AaBB", "BBAa", "BBBB" }; // one hash code, one chain
			for (int i = 0; i < same.length; ++i) {
				assertNull(m.put(same[i], new Integer(i)));
			}
			assertEquals(new Integer(1), m.put("AaBB", "one"));
			assertEquals("one", m.get("AaBB"));
			// Removes the chain's head, then a middle entry, so both unlinking paths run.
			assertEquals(new Integer(0), m.remove("AaAa")); // the chain's head
			assertEquals(new Integer(2), m.remove("BBAa")); // its middle
			assertNull(m.get("AaAa"));
			assertNull(m.remove("BBAa"));
			// Adding 100 more keys must enlarge the table.
			int slots = m.table.length;
			for (int i = 0; i < 100; ++i) {
				m.put(new Integer(i), "v" + i);
			}
			assertTrue(m.table.length > slots);
			// 102 = the two strings still left + 100 integers.
			assertEquals(102, m.size());
			assertEquals("one", m.get("AaBB"));
			assertEquals(new Integer(3), m.get("BBBB"));
			for (int i = 0; i < 100; ++i) {
				assertEquals("v" + i, m.get(new Integer(i)));
			}
			try {
				// A null key is rejected rather than stored.
				m.put(null, "x");
				fail();
			}
			catch (IllegalArgumentException expected) {}
		}
	}

	private static int[] pixels(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] p = new int[w * h];
		img.getRGB(p, 0, w, 0, 0, w, h);
		return p;
	}

	@Test
	public void effectPixelRules() {
		Image src = Image.createRGBImage(new int[] { 0xffff8040, 0x80ffffff, 0xff000000 }, 3, 1, true);
		assertSame(src, EffectProcessor.apply(src, "none"));
		// luminance (77 r + 150 g + 29 b) / 256; alpha kept
		assertArrayEquals(new int[] { 0xff9e9e9e, 0x80ffffff, 0xff000000 }, pixels(EffectProcessor.apply(src, "gray")));
		// Negative inverts each colour channel and keeps alpha: 0xff8040 gives 0x007fbf.
		assertArrayEquals(new int[] { 0xff007fbf, 0x80000000, 0xffffffff }, pixels(EffectProcessor.apply(src, "negative")));
		// luminance +40, +20, -20, clamped to 0..255
		assertArrayEquals(new int[] { 0xffc6b28a, 0x80ffffeb, 0xff281400 }, pixels(EffectProcessor.apply(src, "sepia")));
		// comic: four levels a channel (v / 64 * 85), a quarter as bright where the luminance
		// jumps by more than 48 to the right or below
		Image block = Image.createRGBImage(new int[] { 0xffc0c040, 0xffc0c040, 0xffc0c040, 0xff000000 }, 2, 2, true);
		// 0xc0 becomes 3 × 85 = 255 and 0x40 becomes 85 (0x55). Pixels whose right or lower
		// neighbour is the black one drop to a quarter: 255 / 4 = 63 (0x3f), 85 / 4 = 21 (0x15).
		assertArrayEquals(new int[] { 0xffffff55, 0xff3f3f15, 0xff3f3f15, 0xff000000 }, pixels(EffectProcessor.apply(block, "comic")));
		assertNull(EffectProcessor.getPreview());
	}
}
