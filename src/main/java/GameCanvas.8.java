import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static boolean enabled;
    public static int screenState;
    public static boolean needsRedraw;
    public static boolean needsRedraw2;
    public static int keysPressedAny;
    public static String hintText;
    public static int screenMode;
    public static int aimStep;
    public static int aimSteps;
    public static Object currentScreen;
    public static int aimRange;
    public static int cursorX;
    public static int currentStage;
    public static Sprite iconSprite;
    public static byte[] buffer;
    public static int rowCount;
    public static int columnIndex;
    public static short[] stats;
    public static int hintCount;
    public static int scrollOffset2;
    public static int scaleX;
    public static int scaleY;
    public static int scrollX;
    public static int focusIndex;
    public static Object activeLayer;
    public static int screenState2;
    public static boolean needsRedraw3;
    public static int tileCols;
    public static int tileRows;
    public static int initOffsetX;
    public static int initOffsetY;
    static Sprite cursorSprite;
    static Sprite frameSprite;
    static Sprite gameSprite;
    static Sprite selectorSprite;
    static Sprite buttonSprite2;
    static Sprite labelFont;
    static Sprite endLayer;
    public static int[] values;
    public static byte[] nibbleOrder = new byte[]{7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static int rowHeight;
    public static String statusText;
    public static boolean animating2;
    public static Object[] sprites2;
    public static int objectCount;
    public static short[] attrTable;
    public static Object activeObject;
    public static short[] cardSetIds;
    public static short[] facing;
    public static Object activeUnit;
    public static short[] targetStats;
    public static int animState;
    public static int hideBorders;
    public static int animOffset;
    public static boolean[] flags;
    public static short[] configValues;
    public static byte[] drawOrder;
    public static boolean loaded;
    public static boolean aiEnabled;
    public static long deadlineMillis;
    public static Sprite[] sprites;
    public static Object[] byteBanks;
    public static int bankIndex;
    public static int leftLimit;
    public static int flagCounter;
    public static short[] anchor;
    public static int lives;
    public static int selectedPack;
    public static int difficulty;
    public static byte phase;
    public static byte hintLevel;
    public static byte saveFlagC;
    public static boolean checkedOnce;
    public static Image backdropImage;
    static boolean soundMuted;
    static int difficulty2;
    public static byte[][] musicData;
    public static byte[][] sfxData;
    public static byte[][] imageData;
    public static Sprite[] spriteSets;

    public static void saveSettings() {
        byte[] data = new byte[22];
        data[0] = (byte)(flags[0] ? 1 : 0);
        data[1] = (byte)((rowCount >> 8) & 255);
        data[2] = (byte)(rowCount & 255);
        data[3] = (byte)((columnIndex >> 8) & 255);
        data[4] = (byte)(columnIndex & 255);
        data[5] = (byte)bankIndex;
        data[6] = (byte)leftLimit;
        data[7] = (byte)flagCounter;
        if (anchor == null) {
            data[8] = -1;
            data[9] = -1;
        } else {
            data[8] = (byte)anchor[0];
            data[9] = (byte)anchor[1];
        }
        data[10] = (byte)lives;
        data[11] = (byte)selectedPack;
        data[12] = (byte)configValues[0];
        data[13] = (byte)(flags[4] ? 1 : 0);
        data[14] = (byte)(checkedOnce ? 1 : 0);
        data[15] = phase;
        data[16] = hintLevel;
        data[17] = saveFlagC;
        data[18] = (byte)(flags[5] ? 1 : 0);
        data[20] = (byte)(soundMuted ? 1 : 0);
        data[21] = (byte)difficulty2;
        saveRecord(data, data.length);
        data = null;
    }

    public static void loadSettings() {
        byte[] data = loadRecord(22);
        if (data == null) {
            data = defaultSettings();
        }
        flags[0] = data[0] == 1;
        rowCount = ((data[1] & 255) << 8) | (data[2] & 255);
        columnIndex = ((data[3] & 255) << 8) | (data[4] & 255);
        bankIndex = data[5];
        leftLimit = data[6];
        flagCounter = data[7];
        int first = data[8];
        byte second = data[9];
        if (!(first == -1 || second == -1)) {
            anchor = new short[2];
            anchor[0] = (short)first;
            anchor[1] = (short)second;
        }
        lives = data[10];
        selectedPack = data[11];
        configValues[0] = (short)data[12];
        flags[4] = data[13] == 1;
        checkedOnce = data[14] == 1;
        phase = data[15];
        hintLevel = data[16];
        saveFlagC = data[17];
        flags[5] = data[18] == 1;
        soundMuted = data[20] == 1;
        difficulty2 = Math.max(0, data[21]);
        data = null;
    }

    public static byte[] defaultSettings() {
        byte[] data = new byte[22];
        data[0] = (byte)1;
        data[1] = (byte)0;
        data[2] = (byte)0;
        data[3] = (byte)0;
        data[4] = (byte)0;
        data[5] = (byte)0;
        data[6] = (byte)0;
        data[7] = (byte)0;
        data[8] = (byte)-1;
        data[9] = (byte)-1;
        data[10] = (byte)0;
        data[11] = (byte)-1;
        data[12] = (byte)0;
        data[13] = (byte)1;
        data[14] = (byte)0;
        data[15] = (byte)0;
        data[16] = (byte)0;
        data[17] = (byte)0;
        data[18] = (byte)1;
        data[20] = (byte)1;
        data[21] = (byte)0;
        return data;
    }

    // Each entry holds rectangles as x, y, width, height, scaled from the packed 0..255 / -127..127 range.
    public static Object parseTileSet(byte[] data) {
        int pos = 0;
        int count = data[pos++] & 0xFF;
        Object[] packed = new Object[count + 1];
        byte[] header = new byte[(count << 1) + 1];
        packed[0] = header;
        header[0] = (byte) count;
        for (int index = 0; index < count; index++) {
            int cols = data[pos++] & 0xFF;
            int rows = data[pos++] & 0xFF;
            header[(index << 1) + 1] = (byte) cols;
            header[(index << 1) + 2] = (byte) rows;
            short[] shorts = new short[rows << 2];
            packed[index + 1] = shorts;
            for (int j = 0; j < rows << 2; j += 4) {
                int rawX = data[pos++] & 0xFF;
                int rawY = data[pos++];
                shorts[j + 0] = (short) (rawX * scaleX / 255);
                shorts[j + 1] = (short) (rawY * scaleY / 127);
                int dx = rawX - (data[pos++] & 0xFF);
                int dy = rawY + (data[pos++] & 0xFF);
                shorts[j + 2] = (short) (shorts[j + 0] - dx * scaleX / 255);
                shorts[j + 3] = (short) (dy * scaleY / 127);
                shorts[j + 3] -= shorts[j + 1];
            }
        }
        return packed;
    }

    public static int nearestSlot(boolean rotated, short[] points, int offsetX, int offsetY) {
        if (offsetX < 0) {
            offsetX = -offsetX;
        }
        int slot = 0;
        int bestDist = maxAbs(points[0] - (points[2] >> 1) - offsetX, points[1] + (points[3] >> 1) - offsetY);
        for (int k = 0; k < 20; k += 4) {
            int dist = maxAbs(points[k + 0] - (points[k + 2] >> 1) - offsetX, points[k + 1] + (points[k + 3] >> 1) - offsetY);
            if (dist < bestDist) {
                slot = k >> 2;
                bestDist = dist;
            }
        }
        if (!rotated) {
            slot += 2;
            if (slot >= 5) {
                slot -= 5;
            }
        }
        return slot;
    }

    public static int lineHeight(Graphics graphics, int style) {
        return 10;
    }

    public static String extractField(String text, byte separator, int fieldIndex) {
        int seen = 0;
        int start = -1;
        int end = -1;
        int len = text.length();
        int total = 0;
        if (fieldIndex == 0) {
            start = 0;
        }
        int k = 0;
        while (k < len) {
            if (text.charAt(k) == separator) {
                total++;
                if (start != -1) {
                    end = k;
                    break;
                }
                seen++;
                if (seen == fieldIndex) {
                    start = k + 1;
                }
            }
            k++;
        }
        if (fieldIndex > total) {
            return null;
        }
        if (start != -1 && end == -1) {
            end = len;
        }
        byte[] bytes = null;
        if (start != -1) {
            bytes = new byte[(end - start) + 1];
            int n = 0;
            k = start;
            while (k < end) {
                bytes[n++] = (byte) text.charAt(k);
                k++;
            }
            bytes[n] = (byte) 0;
        }
        return new String(bytes);
    }

    public static String joinWords(String first, String second) {
        return new String(new StringBuffer().append(first).append(" ").append(second).toString());
    }

    public static short pickFrame(Object[] frameData, boolean mirrored) {
        short[] shorts = (short[]) frameData[1];
        if (mirrored) {
            switch (attrTable[18]) {
                case (short) 135:
                    return (short) 136;
                case (short) 137:
                    return (short) 138;
                case (short) 139:
                    return (short) 140;
            }
        }
        if (shorts[18] != 2 && shorts[18] != 4) {
            return (short) 49;
        }
        boolean swap = (shorts[21] & 2) != 0;
        if (shorts[1] == 74 || shorts[1] == 73 || shorts[1] == 108 || shorts[1] == 109) {
            swap = !swap;
        }
        if ((attrTable[8] > 0 && swap) || (attrTable[8] < 0 && !swap)) {
            return mirrored ? (short) 140 : (short) 139;
        }
        if (attrTable[9] < 0) {
            return mirrored ? (short) 136 : (short) 135;
        } else {
            return mirrored ? (short) 138 : (short) 137;
        }
    }

    public static void drawHud(Graphics graphics) {
        int y;
        int bottom;
        if (animState != 0) {
            if (hideBorders == 0) {
                y = animOffset;
                bottom = 208 - animOffset;
            } else {
                y = 0;
                bottom = 208;
            }
            setClipRect(graphics, 0, y, 176, bottom - animOffset);
        } else if (screenState == 8 || screenState == 10) {
            setClipRect(graphics, 0, 0, 176, 208);
        }
    }

    public static void drawSlot(Graphics graphics, int card, int slot, int slotFraction, boolean selected, int state) {
        byte tile = nibbleOrder[card % 16];
        int x = (((slot * 100) + slotFraction) * 38) / 100;
        int left = x - 13;
        int y = 66;
        int dy = ((200 - ((slot * 100) + slotFraction)) * 19) / 100;
        if (dy < 0) {
            y += dy;
        } else {
            y -= dy;
        }
        setClipRect(graphics, 0, 0, 176, 208);
        if (slot == 2) {
            gameSprite.setFrame(0);
            gameSprite.drawFrame(graphics, tile, left, y, 0);
        } else {
            drawTile(graphics, left, y, tile);
        }
        if (dy == 0) {
            setClipRect(graphics, left - 3, y - 3, 48 + 5, 48 + 5);
            selectorSprite.drawSprite(graphics, 0, left - 3, y - 3, 0, 0, 0);
        } else {
            setClipRect(graphics, left - 1, y - 1, 48, 48);
            graphics.setColor(3092784);
            graphics.drawRect(left - 1, y - 1, 48 - 1, 48 - 1);
        }
        setClipRect(graphics, 0, 0, 176, 208);
        if (selected) {
            buttonSprite2.drawSprite(graphics, 0, left + 23, y, 0, 0, 0);
        } else {
            if (slot == 2) {
                if (rowHeight == 0 && state == 0) {
                    buttonSprite2.drawSprite(graphics, 0, left + 23, y, 0, 0, 0);
                } else if (rowHeight == 0 && !selected) {
                    buttonSprite2.drawSprite(graphics, 1, left + 23, y, 0, 0, 0);
                }
            }
        }
        String cardName = null;
        int index2 = card;
        byte[] bank = (byte[]) byteBanks[bankIndex];
        if (difficulty == 2 && (bank[2] == index2 || bank[3] == index2)) {
            cardName = getText(3, 86);
        } else if (isLocked(index2)) {
            cardName = getText(3, 85);
        }
        if (cardName != null) {
            labelFont.drawString(graphics, cardName, left + 23, y + 23, 3);
        }
    }

    public static void drawItemBox(Graphics graphics, int slot, int x, int y, int item, boolean labelAbove) {
        setClipRect(graphics, 0, 0, 176, 208);
        gameSprite.drawFrame(graphics, nibbleOrder[item], x, y, 0);
        graphics.setColor(0);
        graphics.drawRect(x - 1, y - 1, 48, 48);
        if (labelAbove) {
            y -= 1 + lineHeight(graphics, 7);
        } else {
            y += 52;
        }
        String name = getLabel(item);
        if (name.length() > 9) {
            name = name.substring(0, 9);
        }
        endLayer.drawString(graphics, name, x + 23, y, 17);
    }

    public static void drawLabeledIcon(Graphics graphics, int icon, int x, int y) {
        byte tile = nibbleOrder[icon];
        setClipRect(graphics, 0, 0, 176, 208);
        gameSprite.drawFrame(graphics, tile, x, y, 0);
        graphics.setColor(0);
        graphics.drawRect(x - 1, y - 1, 48, 48);
        String label = getLabel(icon);
        y += 50;
        endLayer.setStyle(1);
        int labelWidth = endLayer.stringWidth(label);
        int alignX = x + 23;
        int align = 17;
        if (alignX - (labelWidth >> 1) < 0) {
            alignX = 1;
            align = 20;
        }
        if (alignX + (labelWidth >> 1) > 176) {
            alignX = 175;
            align = 24;
        }
        if (screenState != 11 && label.length() > 9) {
            label = label.substring(0, 9);
        }
        endLayer.drawString(graphics, label, alignX, y, align);
    }

    public static void drawArrowPair(Graphics graphics, int bottomOffset, int spread, int length, int size) {
        int baseY = 208 - bottomOffset;
        int leftX = 88 - spread;
        int rightX = 88 + spread;
        int half = size >> 1;
        drawTriangleFill(graphics, leftX - length, baseY, leftX, baseY + half, leftX, baseY - half);
        drawTriangleFill(graphics, rightX + length, baseY, rightX, baseY + half, rightX, baseY - half);
    }

    public static void drawTriangleFill(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        int x;
        if (x1 < x2) {
            for (x = x1; x < x2; x++) {
                graphics.drawLine(x, y1 - ((x - x1) >> 1), x, y1 + ((x - x1) >> 1));
            }
            return;
        }
        for (x = x2 + 1; x < x1; x++) {
            graphics.drawLine(x, y1 - ((x1 - x) >> 1), x, y1 + ((x1 - x) >> 1));
        }
    }

    public static void setScreen(Object[] screenData, int mode, int aimStepValue) {
        if (screenMode != 1) {
            currentScreen = screenData;
            screenMode = mode;
            aimStep = 0;
            aimSteps = aimStepValue;
            switch (mode) {
                case 1:
                    Actor.activate((Object[]) sprites2[5], true);
                    aimRange = aimStepValue >> 1;
                    return;
                case 2:
                    aimRange = 64;
                    cursorX = 0;
                    currentStage = 0;
                    short[] shorts = (short[]) ((Object[]) sprites2[4])[1];
                    Actor.setState((Object[]) sprites2[4], 0);
                    Actor.setAnimation((Object[]) sprites2[4], 36, 0);
                    Actor.activate((Object[]) sprites2[4], false);
                    return;
                default:
                    return;
            }
        }
    }

    public static void resetScreen() {
        currentScreen = null;
        screenMode = 0;
        aimStep = 0;
        aimSteps = 0;
        aimRange = 0;
        cursorX = 0;
        currentStage = 0;
    }

    public static void sortByRank() {
        for (int i = 0; i < objectCount; i++) {
            short[] shorts = (short[]) ((Object[]) sprites2[drawOrder[i]])[1];
            for (int j = i + 1; j < objectCount; j++) {
                if (((short[]) ((Object[]) sprites2[drawOrder[j]])[1])[6] < shorts[6]) {
                    byte tmp = drawOrder[j];
                    drawOrder[j] = drawOrder[i];
                    drawOrder[i] = (byte) tmp;
                    shorts = (short[]) ((Object[]) sprites2[tmp])[1];
                }
            }
            shorts[25] = (short) i;
        }
    }

    private static short[] parseShorts(byte[] data) {
        if (data == null) {
            return null;
        }
        int count = (data[2] & 255);
        int pos = 3;
        short[] shorts = new short[count];
        for (int idx = 0; idx < count; idx++) {
            shorts[idx] = (short) ((data[pos++] & 255) + ((data[pos++] & 255) << 8));
        }
        return shorts;
    }

    public static void loadTile(int index) {
        musicData[index] = getResource((0 + (index * 4)) + 1, false);
        sfxData[index] = getResource((0 + (index * 4)) + 2, false);
        imageData[index] = getResource((0 + (index * 4)) + 3, false);
        spriteSets[index] = new Sprite();
        spriteSets[index].load(getResource(0 + (index * 4), false), 0, false);
    }

    static void drawTileSafe(Graphics graphics, int layer, int x, int y, boolean selected) {
        try {
            drawTileLayer(graphics, layer, 0, x, y, 0, 4, 22, 12, selected ? 1 : 0);
        } catch (Exception e) {
        }
    }

    public static void drawTile2(Graphics graphics, int layer, int rowOffset, int frame) {
        drawTileLayer(graphics, layer, rowOffset, 0, 0, 0, 0, 0, 0, frame);
    }

    public static void drawTileLayer(Graphics graphics, int layer, int rowOffset, int baseX, int baseY, int startCol, int startRow, int endCol, int endRow, int frame) {
        if (graphics != null) {
            byte[] tileMap = musicData[layer];
            byte[] pattern = sfxData[layer];
            byte[] header = imageData[layer];
            Sprite sprite = spriteSets[layer];
            short[] shorts = parseShorts(header);
            tileCols = (header[0] & 255);
            tileRows = (header[1] & 255);
            if (frame < sprite.frameCount) {
                sprite.setFrame(frame);
            } else {
                sprite.setFrame(frame);
            }
            if (endCol == 0) {
                endCol = tileCols;
            }
            if (endRow == 0) {
                endRow = tileRows;
            }
            for (int row = startRow; row < endRow; row++) {
                for (int col = startCol; col < endCol; col++) {
                    int index = col + (row * tileCols);
                    // the pattern byte selects the tile's flip transform
                    int flip = 0;
                    if ((pattern[index] & 255) == 32) {
                        flip = 1;
                    } else if ((pattern[index] & 255) == 64) {
                        flip = 2;
                    } else if ((pattern[index] & 255) == 96) {
                        flip = 3;
                    }
                    try {
                        sprite.drawFrame(graphics, shorts[tileMap[index] & 255], baseX + ((col - startCol) * 8), (baseY + (rowOffset * 8)) + ((row - startRow) * 8), flip);
                    } catch (Exception e) {
                    }
                }
            }
            shorts = null;
            header = null;
            sprite = null;
            tileMap = null;
            pattern = null;
            System.gc();
        }
    }

    public static void resetScroll() {
        scrollX = -initOffsetX;
        focusIndex = -initOffsetY;
        needsRedraw = true;
        needsRedraw2 = true;
    }

    public static void moveViewport(int x, int y, int mode) {
        if (needsRedraw3) {
            if (mode == 3) {
                mode = 1;
            } else if (mode == 2) {
                mode = 0;
            }
            needsRedraw3 = false;
        }
        if ((mode == 1) || (mode == 3)) {
            x += stats[0] + stats[2];
            y += stats[1] + stats[3];
        }
        if (x < stats[8]) {
            x = stats[8];
        }
        if (x > stats[10]) {
            x = stats[10];
        }
        if (y < stats[9]) {
            y = stats[9];
        }
        if (y > stats[11]) {
            y = stats[11];
        }
        if ((mode == 0) || (mode == 1)) {
            stats[0] = (short) x;
            stats[1] = (short) y;
        } else {
            stats[2] = (short) (x - stats[0]);
            stats[3] = (short) (y - stats[1]);
        }
    }

    public static void setOffset(int hint, int scroll) {
        hintCount = hint;
        scrollOffset2 = scroll;
    }

    public static void updateView() {
        Object[] layer = (Object[]) activeLayer;
        short[] shorts = (short[]) layer[1];
        switch (stats[12]) {
            case (short) 0:
                short baseX = shorts[23];
                int baseY = shorts[24];
                int maxStep = 44;
                int dir = 0;
                if (shorts[17] == (short) 0) {
                    Object[] parts = (Object[]) layer[3];
                    short[] attr = (short[]) parts[0];
                    byte[] bytes = (byte[]) parts[2];
                    if (shorts[18] == (short) 24 || shorts[18] == (short) 25 || shorts[18] == (short) 26 || shorts[18] == (short) 26 || shorts[18] == (short) 28 || shorts[18] == (short) 18 || shorts[18] == (short) 30 || shorts[18] == (short) 31) {
                        baseY -= 70;
                    } else if (shorts[18] == (short) 14 || shorts[18] == (short) 15 || shorts[18] == (short) 20 || shorts[18] == (short) 21) {
                        baseY -= 35;
                    } else {
                        baseY -= bytes[9];
                    }
                    if (screenState != 10 && !animating2 && (attr[8] & 2) != 0) {
                        if (attr[0] == (short) 0) {
                            dir = 1;
                        } else {
                            dir = -1;
                        }
                    } else if (activeObject != null && attr[0] == cardSetIds[0] && activeUnit != null) {
                        dir = targetStats[5] - shorts[5];
                    }
                }
                if (animating2 || aiEnabled) {
                    if (dir > 0) {
                        screenState2 += maxStep >> 2;
                        if (screenState2 > maxStep) {
                            screenState2 = maxStep;
                        }
                    } else {
                        screenState2 -= maxStep >> 2;
                        if (screenState2 < 0) {
                            screenState2 = 0;
                        }
                    }
                } else if (dir > 0) {
                    screenState2 += maxStep >> 2;
                    if (facing[0] == 1) {
                        if (screenState2 > 0) {
                            screenState2 = 0;
                        }
                    } else if (screenState2 > maxStep) {
                        screenState2 = maxStep;
                    }
                } else {
                    screenState2 -= maxStep >> 2;
                    if (facing[0] == 0) {
                        if (screenState2 < 0) {
                            screenState2 = 0;
                        }
                    } else if (screenState2 < (-maxStep)) {
                        screenState2 = -maxStep;
                    }
                }
                moveViewport((baseX + screenState2) - ((176 / 2) - 0), (baseY - 104) + 0, 2);
                return;
            case (short) 1:
                Actor.update(layer, 0, false);
                short targetX = shorts[14];
                short targetY = shorts[15];
                if (targetX >= 0 && targetY >= 0) {
                    moveViewport((targetX - ((176 / 2) - 0)) + 0, (targetY - 104) + (0 * -1), 2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
