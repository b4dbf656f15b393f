/*
 * Checks the game's Sprite class on real lcdui images. The phone is started once for the whole
 * class, so MicroEmulator supplies Image and Graphics and the game's pack reader can load the
 * font. Each drawing test paints on a 176x208 magenta image from blank(), then uses ink() to find
 * the box around all changed pixels and compares it with the anchor and with stringWidth. Other
 * tests build sprites from inline bytes or null to check mirroring and empty entries. The font and
 * Sprite.charMap are static, so every test relies on the @BeforeClass setup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite: fonts from the data packs drawn where GameCanvas anchors them, wrapping, mirroring, empty entries. */
public class SpriteTest {
    /**
     * Shared by every test. The wrapping test sets a line spacing and then calls resetStyle, so
     * later tests draw with the default style.
     */
    static Sprite font = new Sprite();

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start(true); // the phone's display for lcdui images, and the game's pack reader
        // Waiting for the sound question means the splash and loading screens have passed before
        // the tests use the game's pack reader.
        Phone.waitFor("screenState", 14, 60);
        // Phone.call passes true as the boolean for a String argument and false for an int, which
        // matches these two signatures.
        Phone.call("loadResourceFile", "/d0");
        byte[] map = (byte[]) Phone.call("getResource", new Integer(2));
        Sprite.charMap = new char[map.length];
        for (int i = 0; i < map.length; i++) {
            Sprite.charMap[i] = (char) map[i];
        }
        font.load((byte[]) Phone.call("getResource", new Integer(5)), 0, true);
    }

    @AfterClass
    public static void close() throws Exception {
        Phone.stop();
    }

    /** The bounding box {left, top, right, bottom} of what differs from the magenta ground, or null. */
    static int[] ink(Image image) {
        // getRGB with a scan length of 176 fills the array row by row, so i % 176 and i / 176 give
        // x and y. For example, i = 353 gives x = 1, y = 2.
        int[] rgb = new int[176 * 208];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        int[] box = null;
        for (int i = 0; i < rgb.length; i++) {
            // Masks off the alpha byte that getRGB returns, so only colour counts as ink.
            if ((rgb[i] & 0xFFFFFF) != 0xFF00FF) {
                int x = i % 176, y = i / 176;
                // The first changed pixel starts the box. If nothing was drawn, the box stays
                // null, which the empty-entry test checks.
                if (box == null) {
                    box = new int[] {x, y, x, y};
                }
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return box;
    }

    static Image blank() {
        Image image = Image.createImage(176, 208);
        Graphics g = image.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, 176, 208);
        return image;
    }

    @Test
    public void softKeyLabelEndsAtItsBottomRightAnchorAndIsAsWideAsMeasured() throws Exception {
        Image image = blank();
        font.drawString(image.getGraphics(), "Back", 174, 206, Graphics.BOTTOM | Graphics.RIGHT);
        int width = font.stringWidth("Back");
        assertEquals("the width is left in lastWidth", width, font.lastWidth);
        int[] box = ink(image);
        // The anchor's x is exclusive, so the last ink column must be 172 or 173.
        assertTrue("the last glyph ends at the anchor", box[2] < 174 && box[2] >= 174 - 2);
        // For example, a measured width of 30 puts the first ink column at 144.
        assertEquals("the first glyph starts one width left", 174 - width, box[0]);
        assertTrue("the text stands on the anchor", box[3] < 206 && box[1] >= 206 - Sprite.textHeight);
    }

    @Test
    public void centredTextIsCentredBothWays() throws Exception {
        Image image = blank();
        font.drawString(image.getGraphics(), "Loading", 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        int[] box = ink(image);
        // For example, a width of 40 would start the ink at column 68.
        assertEquals(88 - font.stringWidth("Loading") / 2, box[0]);
        assertTrue(box[1] >= 104 - Sprite.textHeight / 2 && box[3] < 104 + Sprite.textHeight / 2 + 1);
    }

    @Test
    public void wrappedLinesFitTheWidthKeepEveryWordAndSetTheTextHeight() {
        String text = "Tip: a good pass beats a good dribble.\nPress 0 to find the open man.";
        String[] lines = font.wrapText(text, 111, 1);
        StringBuffer words = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 111);
            // Joining the lines with single spaces must rebuild the text with its newline turned
            // into a space. This proves each break dropped exactly one separator and no word was
            // lost.
            words.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals(text.replace('\n', ' '), words.toString());
        font.setLineSpacing(2);
        font.drawLines(blank().getGraphics(), lines, 12, 28, 20);
        font.resetStyle();
        int lineHeight = font.frameHeight(font.glyph('T'));
        // drawLines leaves the total height in Sprite.textHeight, with spacing only between lines.
        // For example, 3 lines of height 10 with spacing 2 give 3 * 12 - 2 = 34.
        assertEquals(lines.length * (lineHeight + 2) - 2, Sprite.textHeight);
    }

    @Test
    public void mirroredFramesComeOutMirroredAroundTheirHotSpot() {
        // 1 frame 2x1 at hot-spot (-2,0): a red pixel then a blue one
        Sprite sprite = new Sprite();
        sprite.load(new byte[] {1, 0, 1, 3, 0, 0, 0, (byte) 0x00, (byte) 0xFF, (byte) 0x0F, (byte) 0xF0,
            2, 0, 1, 0, (byte) 0xFE, (byte) 0xFF, 0, 0, 1, 2}, 0, true);
        Image image = blank();
        int[] rgb = new int[2];
        sprite.drawFrame(image.getGraphics(), 0, 10, 10, 0, 0, 0);
        // The hot-spot offset puts the two pixels at x 8 and 9, left of the draw point 10, so that
        // is where they are read.
        image.getRGB(rgb, 0, 2, 8, 10, 2, 1);
        assertEquals(0xFF0000, rgb[0] & 0xFFFFFF);
        assertEquals(0x0000FF, rgb[1] & 0xFFFFFF);
        // The only difference from the first draw is the fifth argument. Here the pixels are read
        // from x 10 and 11, with their colours in swapped order.
        sprite.drawFrame(image.getGraphics(), 0, 10, 20, 1, 0, 0);
        image.getRGB(rgb, 0, 2, 10, 20, 2, 1);
        assertEquals("the hot-spot mirrors to the other side", 0x0000FF, rgb[0] & 0xFFFFFF);
        assertEquals(0xFF0000, rgb[1] & 0xFFFFFF);
    }

    @Test
    public void anEmptyPackEntryIsASpriteThatDrawsAndMeasuresNothing() {
        Sprite sprite = new Sprite();
        sprite.load(null, 0, true);
        Image image = blank();
        sprite.drawFrame(image.getGraphics(), 0, 0, 0, 0);
        // Anchor 40 is Graphics.BOTTOM (32) | Graphics.RIGHT (8), the same anchor used for the
        // soft-key label test.
        sprite.drawString(image.getGraphics(), "Back", 174, 206, 40);
        assertEquals(0, sprite.frameWidth(0));
        // A null box means no pixel left the magenta ground.
        assertEquals(null, ink(image));
    }
}
