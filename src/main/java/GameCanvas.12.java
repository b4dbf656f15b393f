import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static long elapsedTicks = 0L;
    public static String versionKey = "MIDlet-Version";
    public static int screenState;
    public static long currentTime;
    public static boolean needsRedraw;
    public static boolean needsRedraw2;
    public static int keyState;
    public static int lastState2;
    public static String message;
    public static String bottomText;
    public static int cursor;
    public static int savedCursor;
    public static int menuCursor;
    public static int viewMode;
    public static Sprite hud;
    public static byte[] buffer;
    public static int mode;
    public static int rowCount;
    public static int levelIndex2;
    static Sprite fontSprite;
    static Sprite labelFont;
    static Sprite creditsLayer;
    public static int[] colorTable;
    public static int[] indexTable;
    public static String valueText;
    public static short[] positions;
    public static byte[] nibbleOrder = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static boolean waiting;
    public static int scrollOffset;
    public static int bonusCount;
    public static Image iconImage;
    public static int gameMode2;
    public static boolean animating2;
    public static Object[] sprites2;
    public static int pairCount;
    public static short[] cardSetIds;
    public static boolean[] flags;
    public static short[] configValues;
    public static boolean active;
    public static Object cachedObject;
    public static short lastX;
    public static int[] scores;
    public static long deadlineMillis;
    public static Object[] pointerStates;
    public static int packCount;
    public static Object[] byteBanks;
    public static int bankIndex;
    public static int leftLimit;
    public static int flagCounter;
    public static short[] anchor;
    public static int lives;
    public static int selectedPack;
    public static String optionLabel1;
    public static String detailText;
    public static String countText;
    public static int difficulty;
    public static boolean flipped;
    public static byte phase;
    public static byte hintLevel;
    public static byte saveFlagC;
    public static boolean changed;
    public static Image backdropImage;
    public static int drawIndex;
    public static boolean[] keyStates;
    public static boolean[] bonusStates;
    public static boolean exitPending;
    private static int[] textIds = {16, 11, 10, 13, 14, 9, 8, 12, 1, 6, 4, 5, 3, 2, 17, 0};
    static int lastState = -1;

    public static boolean canPerform(int action) {
        if (mode != 4 && (menuCursor == 2 || menuCursor == 13)
            && (action == 6 || action == 7 || action == 8)
            && (screenState == 3 || screenState == 8))
            return true;
        if (menuCursor == 13 && (action == 5 || action == 0) && screenState == 8)
            return true;
        if (menuCursor == 12 && (difficulty == 2) && action == 1
            && screenState == 8)
            return true;
        if (screenState == 5 && configValues[1] == 1)
            return action == 3;
        return false;
    }

    public static boolean isLocked(int value) {
        if (hintLevel == 1) {
            if (value == 4)
                return false;
        } else if (hintLevel == 2) {
            if (value == 4 || value == 5)
                return false;
        }
        for (int k = 0; k < packCount; k++) {
            byte[] bank = (byte[]) byteBanks[k];
            for (int j = 0; j < 2; j++) {
                if (bank[2 + j] == value)
                    return (lives <= k);
            }
        }
        return false;
    }

    public static boolean isTipVisible(int value) {
        if (saveFlagC == 0) {
            if (value == 1 || value == 2)
                return true;
        } else if (saveFlagC == 1) {
            if (value == 2)
                return true;
        }
        return false;
    }

    public static void tickUnit(int index, int delta) {
        int[] state = (int[]) pointerStates[index];
        if (state[2] > 0)
            return;
        state[0] += delta;
        if (state[0] >= state[4]) {
            state[0] = state[4];
            state[2] = state[3];
            // raise the values of every matching entry once, capped at 127
            for (int k = 0; k < pairCount << 1; k++) {
                Object[] entry = (Object[]) ((Object[]) sprites2[8 + k])[3];
                short[] slots = (short[]) entry[0];
                if (slots[0] != index || (slots[8] & 0x400) != 0)
                    continue;
                byte[] bs = (byte[]) entry[2];
                slots[18] = (short) (bs[0] * 115 / 100);
                slots[19] = (short) (bs[1] * 125 / 100);
                slots[20] = (short) (bs[2] * 125 / 100);
                slots[21] = (short) (bs[3] * 115 / 100);
                slots[22] = (short) (bs[4] * 110 / 100);
                slots[23] = (short) (bs[5] * 110 / 100);
                for (int m = 18; m <= 23; m++) {
                    if (slots[m] > 127)
                        slots[m] = 127;
                }
                slots[8] |= 0x400;
            }
        }
    }

    public static boolean isBusy(int index) {
        return ((int[]) pointerStates[index])[2] > 0;
    }

    public static void backupEntries() {
        if (anchor != null) {
            if (positions == null)
                positions = new short[pairCount << 1];
            for (int k = 0; k < pairCount; k++)
                positions[k] = anchor[k];
            changeState(7, -1);
        } else {
            if (positions == null)
                positions = new short[pairCount << 1];
            for (int k = 0; k < pairCount; k++)
                positions[k] = -1;
            changeState(6, 7);
        }
    }

    public static void drawMenu(Graphics graphics) {
        if (needsRedraw) {
            String label;
            if (lastState != 2)
                label = getText(8, 0 + cursor);
            else
                label = getText(9, 0 + cursor);
            labelFont.setSpacing(2);
            labelFont.setColor(-1);
            labelFont.setStyle(0);
            labelFont.drawWrapped(graphics, labelFont.wrapText(label, 156, 1), 12, 28,
                20);
            String hint = getText(3, 35);
            if (screenState != 8)
                creditsLayer.drawString(graphics, hint,
                    6, 5,
                    20);
            message = getText(3, 11);
            if (cursor == 1)
                bottomText = null;
            else
                bottomText = getText(3, 4);
        }

        // set when the current choice is confirmed
        int selected = 0;
        if ((keyState & 0x4010) != 0) {
            if (cursor == 0)
                selected = 1;
            cursor--;
            needsRedraw2 = true;
        } else if (((keyState & 0x8040) != 0)
                | ((keyState & 0x50020) != 0)) {
            if (cursor != 1) {
                cursor++;
                needsRedraw2 = true;
            }
        } else if ((keyState & 0x20000) != 0)
            selected = 1;

        if (selected != 0) {
            if (screenState == 8) {
                gameMode2 = 3;
                exitPending = true;
                needsRedraw2 = true;
            } else {
                changeState(3, -1);
            }
            cursor = 2;
        }
    }

    public static short[] createItem(int type, int value1, int value2) {
        short[] item = new short[4];
        item[0] = (short) type;
        item[1] = (short) value1;
        item[2] = (short) value2;

        int base = 0;
        int range = 1;

        switch (item[0]) {
            default:
                base = 22;
                range = 15;
                break;
            case 7:
                base = 13;
                range = 1;
                break;
            case 0:
                base = 0;
                range = 4;
                break;
            case 1:
                base = 37;
                range = 7;
                break;
            case 5:
                base = 6;
                range = 5;
                break;
            case 3:
                base = 20;
                range = 2;
                break;
            case 6:
                base = 16;
                range = 2;
                break;
            case 9:
                base = 11;
                range = 2;
                break;
            case 8:
                base = 14;
                range = 2;
                break;
            case 10:
                base = 5;
                range = 1;
                break;
            case 4:
                base = 0;
                range = 4;
                break;
        }

        item[3] = (short) (base + randomInt(range));
        return item;
    }

    public static void buildTitles() {
        byte[] bank = (byte[]) byteBanks[bankIndex];

        String part1 = getText(3, 78);
        String part2 = getText(3, 79);
        byte count = bank[1];
        optionLabel1 = new StringBuffer().append(part1)
                .append(Integer.toString(count)).append(part2)
                .append(Integer.toString(count + (count - 1))).toString();

        String part3 = getText(3, 80);
        String part4 = getText(3, 81);
        String part5 = getText(3, 82);
        detailText = new StringBuffer().append(part3).append(part4)
                .append(Integer.toString(leftLimit)).append("-").append(part5)
                .append(Integer.toString(flagCounter)).toString();

        countText = null;
        String part6 = getText(3, 76);
        countText = new StringBuffer().append(part6)
                .append(Integer.toString(bankIndex + 1)).toString();
        if (leftLimit == bank[1]) {
            String suffix = getText(3, 92);
            countText = new StringBuffer().append(countText).append(" ")
                    .append(suffix).toString();
        } else if (flagCounter == bank[1]) {
            String suffix = getText(3, 93);
            countText = new StringBuffer().append(countText).append(" ")
                    .append(suffix).toString();
        } else {
            String suffix = getText(3, 77);
            int sum = leftLimit + flagCounter + 1;
            countText = new StringBuffer().append(countText).append(" - ")
                    .append(suffix).append(Integer.toString(sum)).toString();
        }
    }

    public static void advanceTurn() {
        flipped = true;
        playSound(21);
        gameMode2 = 7;
        scrollOffset = 0;
        changed = false;
        keyStates = new boolean[16];
        bonusStates = new boolean[3];

        for (int k = 0; k < 16; k++)
            keyStates[k] = isLocked(k);

        for (int k = 0; k < 3; k++)
            bonusStates[k] = isTipVisible(k);

        rowCount++;

        if (difficulty == 2) {
            leftLimit++;
            buildTitles();
            advancePack();
            if (lives == 1) {
                if (hintLevel < 2)
                    hintLevel = 2;
                if (saveFlagC == 0)
                    saveFlagC = 1;
            } else if (lives == 2 && saveFlagC == 1)
                saveFlagC = 2;
        } else {
            phase++;
            if (phase == 1) {
                if (hintLevel == 0)
                    hintLevel = 1;
                if (saveFlagC == 0)
                    saveFlagC = 1;
            } else if (phase == 2) {
                if (hintLevel == 1)
                    hintLevel = 2;
            } else if (phase == 3) {
                if (saveFlagC == 1)
                    saveFlagC = 2;
            }
        }

        // keep only the entries that this turn has unlocked
        for (int k = 0; k < 16; k++) {
            keyStates[k] = keyStates[k] && !isLocked(k);
            if (keyStates[k])
                changed = true;
        }

        for (int k = 0; k < 3; k++) {
            bonusStates[k] = bonusStates[k] && !isTipVisible(k);
            if (bonusStates[k])
                changed = true;
        }

        flipped = true;
        saveSettings();
    }

    public static void endTurn() {
        flipped = false;
        playSound(19);
        gameMode2 = 7;
        scrollOffset = 0;

        if (difficulty == 2) {
            flagCounter++;
            buildTitles();
            advancePack();
        }

        changed = false;
        saveSettings();
    }

    public static void drawSlot(Graphics g, int x, int y) {
        if (drawIndex > 2)
            return;

        fontSprite.drawFrame(g, 0, drawIndex, x, y, 0, 0, 0);
        drawIndex++;
    }

    public static int drawStats(Graphics g, int x, int rowStep) {
        int width = 0;
        int maxWidth = 0;
        int startX = x;
        int textId = -1;
        String label = null;

        labelFont.setColor(-1);

        if (screenState == 5 && menuCursor == 0)
            labelFont.setStyle(2);
        else
            labelFont.setStyle(0);

        for (int row = 0; row < 6; row++) {
            if (screenState == 4 && row == 5)
                continue;
            if (row == 4 || row == 5)
                continue;

            int group;
            switch (row) {
                default:
                    group = -1;
                    textId = -1;
                    break;

                case 0:
                    group = 6;
                    textId = 11;
                    break;

                case 1:
                    group = 6;
                    textId = 21;
                    break;

                case 2:
                    group = 6;
                    textId = 7;
                    break;

                case 3:
                    group = 6;
                    textId = 8;
                    break;
            }

            label = getText(group, textId);

            if (row == 3 && configValues[1] == 1) {
                if (iconImage != null) {
                    int savedMode = labelFont.getStyle();
                    if (screenState == 5 && menuCursor == 1)
                        labelFont.setStyle(2);
                    width = labelFont.stringWidth(label);
                    labelFont.drawString(g, label, 8, x,
                        20);
                    labelFont.setStyle(savedMode);
                    x += rowStep;
                }
            } else {
                width = labelFont.stringWidth(label);
                labelFont.drawString(g, label, 8, x,
                    20);
                x += rowStep;
            }

            if (width > maxWidth)
                maxWidth = width;
        }

        for (int row = 0; row < 6; row++) {
            if (row == 0 || row == 1)
                continue;
            if (row == 4 || row == 5)
                continue;

            switch (row) {
                default:
                    break;

                case 2:
                    textId = 10;
                    break;

                case 3:
                    textId = 9;
                    break;
            }

            label = getText(6, textId);
            width = labelFont.stringWidth(label);
            labelFont.drawString(g, label, 8, x,
                20);
            x += rowStep;

            if (width > maxWidth)
                maxWidth = width;
        }

        // values are drawn right-aligned from the first row again
        int rowY = startX;
        int selectedWidth = 0;

        for (int v = 0; v < 6; v++) {
            if (screenState == 4 && v == 5)
                continue;
            if (v == 4 || v == 5)
                continue;

            if (v == 3) {
                if (configValues[1] == 1) {
                    if (iconImage != null)
                        rowY += rowStep;
                    continue;
                }

                switch (configValues[v]) {
                    case 0:
                        break;

                    case 1:
                        valueText = new StringBuffer().append("")
                                .append(configValues[2])
                                .toString();
                        String base = getText(0, 13);

                        String full = joinWords(base, valueText);

                        if (v == 3
                                && configValues[1] == 1) {
                            String dash = joinWords(base, " - ");
                            width = labelFont.stringWidth(dash);
                            labelFont.drawString(g, dash,
                                168, rowY,
                                24);
                        } else {
                            width = labelFont.stringWidth(full);
                            labelFont.drawString(g, full,
                                168, rowY,
                                24);
                        }
                        break;

                    case 2:
                        base = getText(6, 13);
                        if (v == 3
                                && configValues[1] == 1) {
                            String dash = joinWords(base, " - ");
                            width = labelFont.stringWidth(dash);
                            labelFont.drawString(g, dash,
                                168, rowY,
                                24);
                        } else {
                            width = labelFont.stringWidth(base);
                            labelFont.drawString(g, base,
                                168, rowY,
                                24);
                        }
                        break;
                }
            } else if (v == 0) {
                int choice = configValues[v];
                if (difficulty == 2)
                    choice = selectedPack;

                switch (choice) {
                    default:
                        break;

                    case 0:
                        textId = 56;
                        break;

                    case 1:
                        textId = 55;
                        break;

                    case 2:
                        textId = 54;
                        break;
                }

                String label2 = getText(3, textId);
                width = labelFont.stringWidth(label2);
                labelFont.drawString(g, label2,
                    168, rowY,
                    24);
            } else if (v == 1) {
                switch (configValues[v]) {
                    default:
                        break;

                    case 0:
                        textId = 19;
                        break;

                    case 1:
                        textId = 20;
                        break;
                }

                String label2 = getText(6, textId);
                width = labelFont.stringWidth(label2);
                labelFont.drawString(g, label2,
                    168, rowY,
                    24);
            } else {
                if (configValues[1] == 0) {
                    int value = configValues[v];
                    if (v == 4)
                        value = value / 1000;

                    valueText = new StringBuffer().append("").append(value)
                            .toString();

                    width = labelFont.stringWidth(valueText);
                    labelFont.drawString(g, valueText,
                        168, rowY,
                        24);
                } else {
                    short raw = configValues[v];
                    valueText = new StringBuffer().append("").append(raw)
                            .toString();
                    String full = joinWords(valueText, getText(6, 18));
                    width = labelFont.stringWidth(full);
                    labelFont.drawString(g, full,
                        168, rowY,
                        24);
                }
            }

            if ((cursor == 0 && v == 0) || (cursor == 2 && v == 2)
                    || (cursor == 3 && v == 3) || (cursor == 1 && v == 1)) {
                selectedWidth = width;
            }

            rowY += rowStep;
        }

        for (int r = 0; r < 6; r++) {
            if (r == 0 || r == 1)
                continue;
            if (r == 4 || r == 5)
                continue;

            int group;
            if (flags[r])
                group = 5;
            else
                group = 6;

            label = getText(3, group);
            width = labelFont.stringWidth(label);
            labelFont.drawString(g, label, 168, rowY,
                24);

            if ((cursor == 5 && r == 3) || (cursor == 4 && r == 2)
                    || (cursor == 1 && r == 1))
                selectedWidth = width;

            rowY += rowStep;
        }

        return selectedWidth;
    }

    public static String getLabel(int index) {
        int textId = -1;
        textId = textIds[index];
        String word = getText(5, textId);
        return word;
    }

    public static void setSortOrder(int index) {
        switch (index) {
            default:
                break;
            case 0:
                levelIndex2 = 1;
                break;
            case 1:
                levelIndex2 = 2;
                break;
            case 2:
                levelIndex2 = 3;
                break;
        }
    }

    public static void enterPhase() {
        switch (difficulty) {
            default:
                break;
            case 0:
                setupBoard(8, null);
                break;
            case 1:
                changeState(5, -1);
                break;
            case 2:
                if (selectedPack < 0
                        || (bankIndex == 0 && leftLimit == 0 && flagCounter == 0)) {
                    setScreen(11, 0);
                } else
                    changeState(4, -1);
        }
    }

    public static void refreshRowAuto(int row, int col) {
        refreshRow(row, col, false);
    }

    public static void refreshRow(int row, int col, boolean force) {
        if (screenState == 8) {
            if (((col != 1 || animating2 == false) && gameMode2 != 7)
                    || force) {
                if (viewMode == 2)
                    resetScreen();
                Object[] entry = (Object[]) sprites2[4];
                short[] slots = (short[]) entry[1];
                Actor.setAnimation(entry, row, 0);
                slots[18] = 0;
                Actor.setRepeat(entry, col);
                Actor.setPlaying(entry, true);
            }
        }
    }

    public static void setScreen(int newMenu, int newCursor) {
        switch (menuCursor) {
            default:
                break;

            case 2:
                if (newMenu == 1)
                    saveSettings();
                break;
        }

        menuCursor = newMenu;

        if (newCursor == -1) {
            cursor = savedCursor;
        } else {
            savedCursor = cursor;
            cursor = newCursor;
        }

        needsRedraw2 = true;
    }

}
