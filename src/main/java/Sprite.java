/*
 * Loads a pack of paletted frames from a byte array and keeps offsets into that array rather than
 * pixel copies. Each frame is decoded into an Image only when it is first drawn, once for each
 * palette and flip pair, and the result is cached. The style picks the palette, and setPalette
 * drops the cache. The same frames also serve as a bitmap font: the shared charMap maps characters
 * to frame indices. The text routines split, wrap and align lines, and leave the height of the
 * last drawn block in textHeight.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A set of paletted frames (images, animation strips, bitmap-font glyphs) loaded from a data pack.
final class Sprite {
    static short[] pixels = new short[176 * 52];
    static byte[] workBuffer;
    /**
     * Shared by every sprite: entry i is the character drawn by frame i, matched on its low byte
     * only.
     */
    static char[] charMap;
    static boolean keepAlpha;
    /**
     * Set by each drawLines call to the pixel height of the block just drawn, or 0 when there was
     * nothing to draw.
     */
    static int textHeight;
    static Object cache;

    /**
     * Holds the result of the last stringWidth call.
     */
    int lastWidth;
    int frameCount;

    /**
     * The array given to load, kept as it is; frameOffset values index into it.
     */
    byte[] data;
    /**
     * Signed hot-spot offsets, applied only by the drawFrame overloads that take extra arguments.
     */
    int[] frameX;
    int[] frameY;
    int[] frameW;
    int[] frameH;
    /**
     * Absolute index in data of each frame's first pixel byte; the pixels run row by row, w*h
     * bytes.
     */
    int[] frameOffset;
    /**
     * Colours as ARGB 8888, one row per palette; style selects the row.
     */
    int[][] palettes;
    // images[palette * 4 + flip][frame], built on first draw
    Image[][] images;
    /**
     * Index of the palette to draw with; a value outside the palettes falls back to palette 0.
     */
    int style;
    int lineSpacing;
    /**
     * Height of the tallest frame, set by load; text uses it as the line pitch.
     */
    int lineHeight;

    Sprite() {
        clear();
    }

    // Format (little-endian): u16 frames, u8 palettes, palette records (u16 n, n x u16 ARGB4444),
    // frame records (u16 w, u16 h, s16 ox, s16 oy, w*h x u8 palette index).
    void load(byte[] d, int offset, boolean flag) {
        // Clearing first means an early return or a thrown exception leaves an empty sprite, not
        // the previous contents. Example, offset 0 with one palette of 2 colours: that record
        // takes 2 + 4 bytes, so frames start at p = 9. A 4x3 frame then has its pixels at 17, and
        // the next frame begins at 29.
        clear();
        if (d == null || d.length - offset < 3) {
            return;
        }
        try {
            int count = u16(d, offset);
            int paletteCount = d[offset + 2] & 0xFF;
            int p = offset + 3;
            if (paletteCount > 0) {
                palettes = new int[paletteCount][];
            }
            for (int i = 0; i < paletteCount; i++) {
                palettes[i] = readPalette(d, p);
                p += 2 + palettes[i].length * 2;
            }
            frameX = new int[count];
            frameY = new int[count];
            frameW = new int[count];
            frameH = new int[count];
            frameOffset = new int[count];
            for (int i = 0; i < count; i++) {
                frameW[i] = u16(d, p);
                frameH[i] = u16(d, p + 2);
                // The short cast sign-extends, so a stored 0xFFFE becomes the offset -2.
                frameX[i] = (short) u16(d, p + 4);
                frameY[i] = (short) u16(d, p + 6);
                frameOffset[i] = p + 8;
                p += 8 + frameW[i] * frameH[i];
                if (frameH[i] > lineHeight) {
                    lineHeight = frameH[i];
                }
            }
            // Inside the loop only the 8-byte headers are read, so a last frame whose pixels run
            // past the end would not throw; this check rejects it.
            if (p > d.length) {
                clear();
                return;
            }
            // frameCount is set only after every frame has been checked, so drawing never reaches
            // a half-read frame.
            data = d;
            frameCount = count;
        } catch (ArrayIndexOutOfBoundsException e) {
            // truncated data: an empty sprite
            clear();
        }
    }

    static int u16(byte[] d, int p) {
        // Unsigned little-endian: the bytes 0x34, 0x12 give 0x1234.
        return (d[p] & 0xFF) | (d[p + 1] & 0xFF) << 8;
    }

    // One palette record, converted to ARGB 8888.
    static int[] readPalette(byte[] d, int p) {
        int[] colors = new int[u16(d, p)];
        for (int i = 0; i < colors.length; i++) {
            int c = u16(d, p + 2 + i * 2);
            // Multiplying each 4-bit channel by 17 stretches 0..15 to 0..255. Example: 0xF80C
            // gives alpha 255, red 136, green 0, blue 204.
            colors[i] = ((c >> 12) & 15) * 17 << 24 | ((c >> 8) & 15) * 17 << 16 | ((c >> 4) & 15) * 17 << 8 | (c & 15) * 17;
        }
        return colors;
    }

    // Frames are decoded lazily on first draw, so there is nothing to prepare here.
    void createFrames(int a, int b, int c, int d) {
    }

    void cacheFrames() {
    }

    // Drops the frames decoded for drawing (changeState, leaving a match); the frames stay, as only the
    // start-up loads the players' sprites.
    void release() {
        images = null;
    }

    void clear() {
        data = null;
        frameCount = 0;
        frameX = frameY = frameW = frameH = frameOffset = new int[0];
        // The default palette keeps index 0 fully transparent and index 1 opaque white.
        palettes = new int[][] { { 0, 0xFFFFFFFF } };
        images = null;
        lineHeight = 0;
    }

    /**
     * Replaces one palette from a record at pal[0]. If the index is past the end, the array grows
     * and any gap is filled with references to palette 0. Example: with one palette, index 3 makes
     * slots 1 and 2 share palette 0. The image cache is dropped because its size and colours
     * depend on the palettes.
     */
    void setPalette(int index, byte[] pal) {
        if (pal == null) {
            return;
        }
        if (index >= palettes.length) {
            int[][] grown = new int[index + 1][];
            System.arraycopy(palettes, 0, grown, 0, palettes.length);
            for (int i = palettes.length; i < index; i++) {
                grown[i] = palettes[0];
            }
            palettes = grown;
        }
        palettes[index] = readPalette(pal, 0);
        images = null;
    }

    void setStyle(int s) {
        style = s;
    }

    int getStyle() {
        return style;
    }

    void resetStyle() {
        style = 0;
        lineSpacing = 0;
    }

    // Callers only ever pass -1 (default colour / origin), which needs no state.
    void setColor(int color) {
    }

    void setOrigin(int x, int y) {
    }

    void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    int frameWidth(int frame) {
        // Returns 0 for an index outside the loaded frames, as frameHeight does.
        return frame >= 0 && frame < frameCount ? frameW[frame] : 0;
    }

    int frameHeight(int frame) {
        return frame >= 0 && frame < frameCount ? frameH[frame] : 0;
    }

    // Top-left at (x, y); flip bit 0 mirrors horizontally, bit 1 vertically.
    void drawFrame(Graphics g, int frame, int x, int y, int flip) {
        // Frames with no area are skipped, because Image.createRGBImage rejects a zero width or
        // height.
        if (frame < 0 || frame >= frameCount || frameW[frame] == 0 || frameH[frame] == 0) {
            return;
        }
        // Masking with 3 keeps the flip within the four cached flip slots.
        g.drawImage(image(frame, flip & 3), x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Placed by the frame's hot-spot offset, which mirrors with the frame.
    void drawFrame(Graphics g, int frame, int x, int y, int flip, int b, int c) {
        if (frame >= 0 && frame < frameCount) {
            // When mirrored, the offset is mirrored about x. Example: w 10, ox 2, x 50: unflipped,
            // the left edge is 52; flipped, it is 38, so the right edge sits at 48, which is x -
            // 2.
            drawFrame(g, frame, (flip & 1) != 0 ? x - frameW[frame] - frameX[frame] : x + frameX[frame],
                    (flip & 2) != 0 ? y - frameH[frame] - frameY[frame] : y + frameY[frame], flip);
        }
    }

    void drawFrame(Graphics g, int seq, int frame, int x, int y, int flip, int b, int c) {
        drawFrame(g, frame, x, y, flip, b, c);
    }

    Image image(int frame, int flip) {
        // A style outside the palettes falls back to palette 0, so the index below stays in range.
        int pal = style >= 0 && style < palettes.length ? style : 0;
        if (images == null) {
            // The cache is sized from the palette count at first use; setPalette resets it so a
            // new count gets a new array.
            images = new Image[palettes.length * 4][];
        }
        // Slot layout: palette 2 with flip 3 uses row 11.
        Image[] row = images[pal * 4 + flip];
        if (row == null) {
            row = images[pal * 4 + flip] = new Image[frameCount];
        }
        if (row[frame] == null) {
            int w = frameW[frame];
            int h = frameH[frame];
            int[] colors = palettes[pal];
            int[] rgb = new int[w * h];
            int start = frameOffset[frame];
            for (int r = 0; r < h; r++) {
                // Flipping happens while decoding: source rows and columns are read in reverse,
                // and rgb is always written in order.
                int src = start + ((flip & 2) != 0 ? h - 1 - r : r) * w;
                for (int col = 0; col < w; col++) {
                    int k = data[src + ((flip & 1) != 0 ? w - 1 - col : col)] & 0xFF;
                    // A pixel index beyond the palette's length becomes 0, which is fully
                    // transparent.
                    rgb[r * w + col] = k < colors.length ? colors[k] : 0;
                }
            }
            // processAlpha is true so the palette's alpha channel, such as transparent index 0, is
            // kept.
            row[frame] = Image.createRGBImage(rgb, w, h, true);
        }
        return row[frame];
    }

    // Frame index of the glyph for c, or -1.
    int glyph(char c) {
        if (charMap != null) {
            // Only characters that have both a map entry and a frame can match; the first match
            // wins.
            int n = charMap.length < frameCount ? charMap.length : frameCount;
            for (int i = 0; i < n; i++) {
                if ((charMap[i] & 0xFF) == (c & 0xFF)) {
                    return i;
                }
            }
        }
        return -1;
    }

    int charWidth(char c) {
        int i = glyph(c);
        // A character with no glyph takes 3 pixels, the same advance drawLines gives it.
        return i < 0 ? 3 : frameW[i];
    }

    int lineWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += charWidth(s.charAt(i));
        }
        return w;
    }

    // Width of the widest line, also left in lastWidth.
    int stringWidth(String s) {
        // A null string gives 0.
        lastWidth = 0;
        if (s != null) {
            String[] lines = split(s);
            for (int i = 0; i < lines.length; i++) {
                int w = lineWidth(lines[i]);
                if (w > lastWidth) {
                    lastWidth = w;
                }
            }
        }
        return lastWidth;
    }

    static String[] split(String s) {
        // The count is newlines plus one, so "a\n\nb" gives "a", "", "b", a trailing newline adds
        // an empty last line, and "" gives one empty line.
        int n = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                n++;
            }
        }
        String[] lines = new String[n];
        int start = 0;
        for (int i = 0; i < n; i++) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            lines[i] = s.substring(start, end);
            start = end + 1;
        }
        return lines;
    }

    void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawLines(g, s == null ? null : split(s), x, y, anchor);
    }

    // Wraps to the width the anchor leaves between x and the nearer screen edge.
    void drawWrappedText(Graphics g, String s, int x, int y, int anchor) {
        int width;
        // Widths assume a 176-pixel screen. Centred at x 60, the width is 120. Right-anchored at x
        // 170, it is 164. Left-anchored at x 6, it is 164, leaving the same 6-pixel margin on both
        // sides.
        if ((anchor & Graphics.HCENTER) != 0) {
            width = 2 * (x < 176 - x ? x : 176 - x);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            width = 2 * x - 176;
        } else {
            width = 176 - 2 * x;
        }
        drawLines(g, wrapText(s, width, 1), x, y, anchor);
    }

    // Splits s at '\n' and at spaces so that each line fits width; an over-long word is cut anywhere.
    String[] wrapText(String s, int width, int k) {
        // A null string gives null, which drawLines treats as nothing to draw.
        if (s == null) {
            return null;
        }
        String[] paragraphs = split(s);
        // Grown by doubling when full, then trimmed to n at the end.
        String[] lines = new String[8];
        int n = 0;
        for (int i = 0; i < paragraphs.length; i++) {
            String p = paragraphs[i];
            int len = p.length();
            int start = 0;
            do {
                int w = 0;
                int end = start;
                int space = -1;
                // Greedy: characters are taken while the running width still fits, and the last
                // space seen is remembered.
                while (end < len && w + charWidth(p.charAt(end)) <= width) {
                    if (p.charAt(end) == ' ') {
                        space = end;
                    }
                    w += charWidth(p.charAt(end));
                    end++;
                }
                // If the first character that did not fit is a space, the break goes there and
                // every fitting character stays on the line.
                if (end < len && p.charAt(end) == ' ') {
                    space = end;
                }
                // The cut is the rest of the paragraph if it fits, else the last space after
                // start, else as many characters as fit, else one character. That way each pass
                // advances even when one glyph is wider than width. Example with 3-pixel glyphs
                // and width 10: "ab cd" fills to index 3, the space is at 2, so the line is "ab".
                int cut = end == len ? len : space > start ? space : end > start ? end : start + 1;
                if (n == lines.length) {
                    String[] grown = new String[n * 2];
                    System.arraycopy(lines, 0, grown, 0, n);
                    lines = grown;
                }
                lines[n++] = p.substring(start, cut);
                start = cut;
                // Spaces at a break are dropped from the next line. An empty paragraph still
                // yields one empty line, because the do-while body runs once.
                while (start < len && p.charAt(start) == ' ') {
                    start++;
                }
            } while (start < len);
        }
        String[] result = new String[n];
        System.arraycopy(lines, 0, result, 0, n);
        return result;
    }

    // The anchor places the whole block vertically and each line horizontally.
    void drawLines(Graphics g, String[] lines, int x, int y, int anchor) {
        if (lines == null || lines.length == 0) {
            textHeight = 0;
            return;
        }
        int pitch = lineHeight + lineSpacing;
        // The spacing after the last line is not counted: 3 lines of height 8 with spacing 2 give
        // pitch 10 and height 28.
        textHeight = lines.length * pitch - lineSpacing;
        // Only BOTTOM and VCENTER move the block; any other anchor keeps y as the top.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= textHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= textHeight / 2;
        }
        for (int i = 0; i < lines.length; i++, y += pitch) {
            String line = lines[i];
            int penX = x;
            if ((anchor & Graphics.RIGHT) != 0) {
                // Each line is aligned by its own width, so centred lines of different lengths
                // share a centre.
                penX -= lineWidth(line);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                penX -= lineWidth(line) / 2;
            }
            for (int j = 0; j < line.length(); j++) {
                int frame = glyph(line.charAt(j));
                if (frame < 0) {
                    penX += 3;
                } else {
                    // Glyphs are drawn from their top-left corner without flip, so hot-spot
                    // offsets do not move text.
                    drawFrame(g, frame, penX, y, 0);
                    penX += frameW[frame];
                }
            }
        }
    }
}
