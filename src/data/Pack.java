import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * Build tool (run by pom.xml in generate-resources): java src/data/Pack.java src/data outDir.
 * Packs the readable sources into the resource packs the game opens as /d0, /d2, /d3 ...:
 * u16 LE N = entries + 1, N x u32 LE offsets (the last is the end), then the entries.
 * /d3 comes from src/data/d3/00.txt..13.txt, every other pack from src/data/NAME.txt;
 * the source format is described in src/data/README.txt.
 */
public class Pack {
    /**
     * Each name pairs with the count at the same index in ENTRIES.
     */
    static final String[] PACKS = {"d0", "d2", "d4", "d10", "d11", "d12", "d13", "d14", "dts"};
    static final int[] ENTRIES = {10, 27, 22, 8, 14, 8, 10, 4, 16}; // how many entries the game reads
    // GameCanvas.parseCourtSpots scales rect bytes by courtCenterX = 220 (x) and courtHalfDepth = (48 + 50) >> 1 = 49 (y)
    static final int SCALE_X = 220, SCALE_Y = 49;

    final List<byte[]> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Path src = Path.of(args[0]), out = Path.of(args[1]);
        Files.createDirectories(out);
        List<byte[]> text = new ArrayList<>();
        // /d3 entry t is text table t.
        for (int t = 0; t < 14; t++) {
            text.add(textTable(src.resolve(String.format("d3/%02d.txt", t))));
        }
        write(out.resolve("d3"), text);
        for (int i = 0; i < PACKS.length; i++) {
            String name = PACKS[i];
            Path f = src.resolve(name + ".txt");
            Pack p = new Pack();
            try {
                p.parse(Files.readAllLines(f, StandardCharsets.US_ASCII));
                if (p.entries.size() != ENTRIES[i]) {
                    throw new IllegalArgumentException("the game reads " + ENTRIES[i] + " entries");
                }
            } catch (RuntimeException e) {
                // The index is the count of finished entries, which is the one that failed.
                throw new IllegalArgumentException(f + ", entry @" + p.entries.size() + ": " + e.getMessage(), e);
            }
            write(out.resolve(name), p.entries);
        }
    }

    static void write(Path f, List<byte[]> entries) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // n counts one offset more than there are entries. Two entries of 10 and 5 bytes give n =
        // 3, a 14-byte header and offsets 14, 24, 29, the last being the file length.
        int n = entries.size() + 1, off = 2 + 4 * n;
        u16(o, n);
        for (int i = 0; i < n; i++) {
            // Each offset is a u32 LE written as two u16 halves.
            u16(o, off);
            u16(o, off >> 16);
            off += i < entries.size() ? entries.get(i).length : 0;
        }
        for (byte[] e : entries) {
            o.write(e);
        }
        Files.write(f, o.toByteArray());
    }

    /** One line per string, "\n" (two characters) is a newline; NUL-terminated ASCII. */
    static byte[] textTable(Path f) throws IOException {
        // ISO-8859-1 maps every byte to one char, so bytes above 126 reach the check below.
        // Carriage returns go, so CRLF files read like LF ones.
        String s = Files.readString(f, StandardCharsets.ISO_8859_1).replace("\r", "");
        // Only one final line break is dropped. Blank lines before it still become a lone NUL.
        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.isEmpty()) {
            throw new IllegalArgumentException(f + ": a text table needs at least one line");
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The -1 limit keeps empty lines inside the file.
        for (String line : s.split("\n", -1)) {
            // The escape becomes a newline before the check, so newline is the only control
            // character let through.
            for (char c : line.replace("\\n", "\n").toCharArray()) {
                if (c > 126 || c < 32 && c != '\n') {
                    throw new IllegalArgumentException(f + ": not printable ASCII: " + (int) c);
                }
                o.write(c);
            }
            o.write(0);
        }
        return o.toByteArray();
    }

    // ---- the description files: "@index type args" starts an entry, the lines below it are its body

    void parse(List<String> lines) {
        // '#' starts a comment anywhere on a line. Body lines before the first '@' are dropped.
        String[] head = null;
        List<String[]> body = new ArrayList<>();
        for (String line : lines) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("@")) {
                if (head != null) {
                    entry(head, body);
                }
                head = line.substring(1).split("\\s+");
                body = new ArrayList<>();
            } else {
                body.add(line.split("\\s+"));
            }
        }
        if (head != null) {
            entry(head, body);
        }
    }

    void entry(String[] h, List<String[]> body) {
        // Entries must come in order @0, @1, ... with no gaps. A tileset adds four, so the head
        // after it is four higher.
        if (num(h[0]) != entries.size()) {
            throw new IllegalArgumentException("found @" + h[0] + " where @" + entries.size() + " was due");
        }
        switch (h[1]) {
            case "sprite" -> entries.add(sprite(body));
            case "font" -> entries.add(font(num(h[2]), num(h[3]), body));
            case "palette" -> entries.add(palette(h, 2));
            case "bytes" -> entries.add(bytes(body, h.length > 2 ? num(h[2]) : 1));
            case "range" -> {
                // "range a b" gives the bytes a..b: range 3 6 gives 3 4 5 6.
                byte[] b = new byte[num(h[3]) - num(h[2]) + 1];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) (num(h[2]) + i);
                }
                entries.add(b);
            }
            case "player" -> entries.add(player(h));
            case "rects" -> entries.add(rects(body));
            case "steps" -> entries.add(steps(body));
            case "wav" -> entries.add(wav(num(h[2])));
            case "tone" -> entries.add(tone(h));
            case "tileset" -> tileset(body);
            default -> throw new IllegalArgumentException("unknown entry type " + h[1]);
        }
    }

    static int num(String s) {
        // Only a lower-case "0x" reads as hex. Bad numbers throw, and main reports the file.
        return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    static void u16(ByteArrayOutputStream o, int v) {
        o.write(v);
        o.write(v >> 8);
    }

    /** A palette record: u16 C, C x u16 ARGB4444 (hex). */
    static byte[] palette(String[] t, int from) {
        // Colours are bare hex digits with no 0x.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        u16(o, t.length - from);
        for (int i = from; i < t.length; i++) {
            u16(o, Integer.parseInt(t[i], 16));
        }
        return o.toByteArray();
    }

    /** Body lines "pal c0 c1 ..." and "frame[*n] w h ox oy fill [x y w h index]...", index "-" = transparent. */
    static byte[] sprite(List<String[]> body) {
        ByteArrayOutputStream pals = new ByteArrayOutputStream(), frames = new ByteArrayOutputStream();
        int np = 0, nf = 0;
        for (String[] t : body) {
            if (t[0].equals("pal")) {
                pals.writeBytes(palette(t, 1));
                np++;
            } else if (t[0].startsWith("frame") && (t.length - 6) % 5 == 0) {
                int w = num(t[1]), h = num(t[2]);
                byte[] px = new byte[w * h];
                Arrays.fill(px, index(t[5]));
                // Rectangles paint in order, so later ones overwrite earlier ones.
                for (int k = 6; k < t.length; k += 5) {
                    for (int y = num(t[k + 1]); y < num(t[k + 1]) + num(t[k + 3]); y++) {
                        Arrays.fill(px, y * w + num(t[k]), y * w + num(t[k]) + num(t[k + 2]), index(t[k + 4]));
                    }
                }
                // "frame*n" repeats the same pixels n times, each counting as a frame.
                int n = t[0].startsWith("frame*") ? num(t[0].substring(6)) : 1;
                for (int i = 0; i < n; i++, nf++) {
                    frame(frames, w, h, num(t[3]), num(t[4]), px);
                }
            } else {
                throw new IllegalArgumentException("bad sprite line: " + String.join(" ", t));
            }
        }
        // The header is a u16 frame count and one palette-count byte, then all palettes before all
        // frames.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        u16(o, nf);
        o.write(np);
        o.writeBytes(pals.toByteArray());
        o.writeBytes(frames.toByteArray());
        return o.toByteArray();
    }

    static byte index(String s) {
        // "-" maps to 255, and other values keep their low byte.
        return (byte) (s.equals("-") ? 255 : num(s));
    }

    static void frame(ByteArrayOutputStream o, int w, int h, int ox, int oy, byte[] px) {
        u16(o, w);
        u16(o, h);
        u16(o, ox);
        u16(o, oy);
        o.writeBytes(px);
    }

    /**
     * A placeholder font: one w x h glyph frame per character 32..126 (the charMap of /d0 #2),
     * ' ' blank, capitals/digits a (w-1)x(h-1) box, lower case a shorter box, other signs a small one.
     */
    static byte[] font(int w, int h, List<String[]> pals) {
        List<String[]> body = new ArrayList<>(pals);
        // The font has 95 frames, so character c is frame c - 32.
        for (char c = 32; c < 127; c++) {
            String box = c == ' ' ? "" : Character.isUpperCase(c) || Character.isDigit(c) ? " 0 0 " + (w - 1) + " " + (h - 1)
                    : Character.isLowerCase(c) ? " 0 2 " + (w - 1) + " " + (h - 3) : " 1 " + (h / 2 - 1) + " 3 3";
            body.add(("frame " + w + " " + h + " 0 0 -" + box + (box.isEmpty() ? "" : " 0")).split(" "));
        }
        return sprite(body);
    }

    static byte[] bytes(List<String[]> body, int min) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (String[] t : body) {
            for (String s : t) {
                int v = num(s);
                // Signed and unsigned notation are both taken, so -1 and 255 write the same byte.
                if (v < -128 || v > 255) {
                    throw new IllegalArgumentException("not a byte: " + s);
                }
                o.write(v);
            }
        }
        // min defaults to 1, so an empty bytes entry fails.
        if (o.size() < min) {
            throw new IllegalArgumentException(o.size() + " bytes, at least " + min + " needed");
        }
        return o.toByteArray();
    }

    /**
     * "@p player r0 r1 r2 r3 r4 r5 camHeight tieBreak inches pounds bodyType caption": the 24-byte record
     * read by Actor.create; the name and profile texts are table 5 lines 54 + 5p .. 58 + 5p.
     */
    static byte[] player(String[] h) {
        int p = num(h[0]);
        byte[] b = new byte[24];
        for (int i = 0; i < 6; i++) {
            b[i] = (byte) num(h[2 + i]);
            // After the cast 128..255 read negative, so ratings are limited to 0..127.
            if (b[i] < 0) {
                throw new IllegalArgumentException("ratings are signed bytes");
            }
        }
        b[9] = (byte) num(h[8]);
        b[10] = (byte) num(h[9]);
        for (int i = 0; i < 5; i++) {
            b[11 + i] = (byte) (54 + 5 * p + i);
        }
        for (int i = 0; i < 4; i++) {
            b[16 + i] = (byte) num(h[10 + i]);
        }
        return b;
    }

    /** Lines "group x y w h [x y w h]..." in court units, encoded the way parseCourtSpots decodes them. */
    static byte[] rects(List<String[]> body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(body.size());
        for (String[] t : body) {
            // A group line is "group" plus 4k tokens, so t.length / 4 is k.
            if (t.length % 4 != 1) {
                throw new IllegalArgumentException("a group is x y w h quadruples");
            }
            o.write(1); // cols: stored by parseCourtSpots, read by nobody
            o.write(t.length / 4);
            for (int k = 1; k + 3 < t.length; k += 4) {
                // Each value is stored as the byte whose decoding lies nearest. x decodes as b *
                // 220 / 255, so 110 gives 128. Depth decodes as b * 49 / 127, so 20 gives 52.
                int b0 = fit(num(t[k]), 0, 255, b -> b * SCALE_X / 255), x = b0 * SCALE_X / 255;
                int b1 = fit(num(t[k + 1]), -128, 127, b -> b * SCALE_Y / 127), y = b1 * SCALE_Y / 127;
                // Width and height decode relative to b0 and b1, so they are fitted after those.
                int b2 = fit(num(t[k + 2]), 0, 255, b -> x - (b0 - b) * SCALE_X / 255);
                int b3 = fit(num(t[k + 3]), 0, 255, b -> (b1 + b) * SCALE_Y / 127 - y);
                if (x - (b0 - b2) * SCALE_X / 255 <= 0 || (b1 + b3) * SCALE_Y / 127 - y <= 0) {
                    throw new IllegalArgumentException("rect w and h must stay > 0 (startKickoff divides by them)");
                }
                o.write(b0);
                // b1 may be negative, and write keeps its low 8 bits.
                o.write(b1);
                o.write(b2);
                o.write(b3);
            }
        }
        return o.toByteArray();
    }

    /** The byte whose decoded value is nearest to v; fails when v is out of reach. */
    static int fit(int v, int lo, int hi, IntUnaryOperator decode) {
        int best = lo;
        // Equal distances keep the lower byte, since only a strictly nearer one replaces best.
        for (int b = lo; b <= hi; b++) {
            if (Math.abs(decode.applyAsInt(b) - v) < Math.abs(decode.applyAsInt(best) - v)) {
                best = b;
            }
        }
        // A miss of 1 is allowed for integer rounding in the decoding.
        if (Math.abs(decode.applyAsInt(best) - v) > 1) {
            throw new IllegalArgumentException(v + " is out of range");
        }
        return best;
    }

    /** Lines "court wins playerA playerB limit winBy flag6 flag7 timed"; players are stored + 25. */
    static byte[] steps(List<String[]> body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(body.size());
        for (String[] t : body) {
            if (t.length != 9) {
                throw new IllegalArgumentException("a step has 9 numbers");
            }
            for (int i = 0; i < 9; i++) {
                // Fields 2 and 3 are stored with 25 added.
                o.write(num(t[i]) + (i == 2 || i == 3 ? 25 : 0));
            }
        }
        return o.toByteArray();
    }

    /** A tiny 8 kHz 8-bit mono PCM WAV of n samples (a short square click). */
    static byte[] wav(int n) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        // The RIFF size is written as a low u16 and a zero high half, so 36 + n must stay below
        // 65536.
        u16(o, 36 + n);
        u16(o, 0);
        o.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk as u16 pairs: size 16, PCM format 1, 1 channel, 8000 Hz, 8000 bytes per
        // second, block align 1, 8 bits.
        for (int v : new int[] {16, 0, 1, 1, 8000, 0, 8000, 0, 1, 8}) {
            u16(o, v);
        }
        o.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        u16(o, n);
        u16(o, 0);
        for (int i = 0; i < n; i++) {
            // 8-bit PCM is unsigned around 128. The level flips every 4 samples, a 1 kHz square at
            // 8000 Hz.
            o.write((i & 4) == 0 ? 0x60 : 0xA0);
        }
        return o.toByteArray();
    }

    /** "@i tone tempo n1 n2 ...": a Nokia Smart Messaging ringing tone of 1/16 notes (1 = C .. 12 = B, 0 = rest). */
    static byte[] tone(String[] h) {
        Bits b = new Bits();
        b.put(2, 8).put(0x25, 7).put(0, 1).put(0x1D, 7).put(1, 3).put(0, 4); // programming, sound, basic song, no title
        // The instruction count is tempo, volume and h.length - 3 notes, which is h.length - 1.
        b.put(1, 8).put(0, 3).put(0, 2).put(0, 4).put(h.length - 1, 8); // one pattern: its header and instruction count
        b.put(4, 3).put(num(h[2]), 5).put(5, 3).put(8, 4); // tempo index, volume
        for (int i = 3; i < h.length; i++) {
            if (num(h[i]) > 12) {
                throw new IllegalArgumentException("notes are 0..12");
            }
            b.put(1, 3).put(num(h[i]), 4).put(4, 3).put(0, 2); // note, 1/16, no specifier
        }
        // This pads with zero bits to a whole byte, e.g. 3 after 45 bits. Only whole bytes reach
        // o.
        return b.put(0, (8 - b.n % 8) % 8).put(0, 8).o.toByteArray(); // align, command end
    }

    static class Bits {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();
        int acc, n;

        Bits put(int v, int bits) {
            // Bits go most significant first, and acc is written and cleared after every 8th bit.
            for (int i = bits - 1; i >= 0; i--) {
                acc = acc << 1 | v >> i & 1;
                if (++n % 8 == 0) {
                    o.write(acc);
                    acc = 0;
                }
            }
            return this;
        }
    }

    /**
     * Four entries: the 8x8 tile sheet (the sprite lines), the map (lines after "map", one character
     * per tile: 0-9 then a-z), the flip bytes (all 0) and the header u8 cols, u8 rows, u8 n, n x u16 LE
     * frame of tile id j (here frame j).
     */
    void tileset(List<String[]> body) {
        int m = 0;
        // Sprite lines must come before a "map" line, and every later line is a map row.
        while (!body.get(m)[0].equals("map")) {
            m++;
        }
        byte[] sheet = sprite(body.subList(0, m));
        // The frame count is read back from the sheet's u16 LE header, and cols from the first map
        // row.
        int frames = sheet[0] & 255 | (sheet[1] & 255) << 8, cols = body.get(m + 1)[0].length(), rows = body.size() - m - 1;
        ByteArrayOutputStream map = new ByteArrayOutputStream(), head = new ByteArrayOutputStream();
        for (String[] t : body.subList(m + 1, body.size())) {
            if (t.length != 1 || t[0].length() != cols) {
                throw new IllegalArgumentException("map rows must all be " + cols + " characters");
            }
            for (char c : t[0].toCharArray()) {
                // 0-9 give ids 0..9 and a-z give 10..35. Upper case reads the same as lower.
                int id = Character.digit(c, 36);
                if (id < 0 || id >= frames) {
                    throw new IllegalArgumentException("no tile " + c);
                }
                map.write(id);
            }
        }
        head.write(cols);
        head.write(rows);
        // The frame count is written as one byte.
        head.write(frames);
        for (int j = 0; j < frames; j++) {
            u16(head, j);
        }
        entries.add(sheet);
        entries.add(map.toByteArray());
        // The flip entry holds one zero per tile.
        entries.add(new byte[cols * rows]);
        entries.add(head.toByteArray());
    }
}
