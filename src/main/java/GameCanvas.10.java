import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static long elapsedTicks = 0L;
    public static int screenId;
    public static long currentTime;
    public static boolean needsRedraw;
    public static boolean paused;
    public static int keyState;
    public static String message;
    public static String bottomText;
    public static int cursor;
    public static int menuCursor;
    public static int lastScreen;
    public static Sprite panelSprite;
    public static short[] particlePos;
    public static Object activeLayer;
    public static Image logoImage;
    static Sprite labelFont;
    static Sprite numberFont;
    static Sprite hintText;
    static Sprite creditsLayer;
    public static int[] indexTable;
    static int gameMode;
    public static int frameCount = 0;
    public static boolean recentlyUsed;
    public static int scrollOffset;
    public static int packValue;
    public static String statusText;
    public static int gameMode2;
    public static boolean animating2;
    public static Object[] sprites2;
    public static int pairCount;
    public static int currentPlayer;
    public static Object[] actorData;
    public static byte[] dataBuffer;
    public static int activeIndex;
    public static boolean[] flags;
    public static short[] configValues;
    public static Object[] frameData;
    public static boolean aiEnabled;
    public static Object[] boards;
    public static int delayTimer;
    public static int comboTimer;
    public static String messageText;
    public static boolean leftSide;
    public static int attemptsLeft;
    public static int selectedPack;
    public static int difficulty;
    public static int lastPhase;
    public static boolean checkedOnce;
    public static long lastInputTime;
    public static Image backdropImage;
    public static int animTick;
    public static Sprite arrowSprite;
    public static String[] labels;
    public static int lastIndex;
    public static int levelIndex;

    // Picks the best unit on each side and moves both units and their linked partners to their start spots.
    public static void setupBattlers(boolean immediate) {
        Object[] elem = null;
        short maxStage = -1;
        byte maxRank = -1;
        Object[] elem1 = null;
        short maxStage1 = -1;
        byte maxRank1 = -1;
        int count = pairCount << 1;
        for (int index = 0; index < count; index++) {
            Object[] forma = (Object[]) sprites2[8 + index];
            Object[] info = (Object[]) forma[3];
            short[] data = (short[]) info[0];
            byte[] level = (byte[]) info[2];
            if (data[0] == 0) {
                if (data[16] > maxStage || (data[16] == maxStage && level[10] > maxRank)) {
                    maxStage = data[16];
                    maxRank = level[10];
                    elem = forma;
                }
            }
            else if (data[16] > maxStage1 || (data[16] == maxStage1 && level[10] > maxRank1)) {
                maxStage1 = data[16];
                maxRank1 = level[10];
                elem1 = forma;
            }
        }

        short[] leftSlot = (short[]) ((Object[]) elem[3])[0];
        short[] rightSlot = (short[]) ((Object[]) elem1[3])[0];
        Actor.setAction((Object[]) sprites2[5], 12);

        short[] sizes = (short[]) frameData[1];
        short[] v = (short[]) frameData[2];
        short px = (short) (-(sizes[0] + (sizes[2] >> 1)));
        short py = (short) (-(sizes[1] + (sizes[3] >> 1)));
        short px1 = (short) (sizes[0] + (sizes[2] >> 1));
        short py1 = (short) (sizes[1] + (sizes[3] >> 1));
        if (immediate) {
            Actor.setPosition(elem, px, py, 0, 0, false, true);
            Actor.setPosition(elem1, px1, py1, 0, 0, false, true);
        }
        else {
            leftSlot[2] = px;
            leftSlot[3] = py;
            rightSlot[2] = px1;
            rightSlot[3] = py1;
            leftSlot[8] |= (byte) 64;
            rightSlot[8] |= (byte) 64;
        }

        int rnd = (CMIDlet.random.nextInt() & 3) << 2;
        int groundY = 8 + pairCount;
        int px2 = v[rnd + 0] + (v[rnd + 2] >> 1);
        int py2 = v[rnd + 1] + (v[rnd + 3] >> 1);
        Object[] re = Actor.getLinked(elem);
        leftSlot = (short[]) ((Object[]) re[3])[0];
        Object[] re1 = Actor.getLinked(elem1);
        rightSlot = (short[]) ((Object[]) re1[3])[0];
        if (immediate) {
            Actor.setPosition(re, -px2, -py2, 0, 0, false, true);
            Actor.setPosition(re1, px2, py2, 0, 0, false, true);
        }
        else {
            leftSlot[2] = (short) (-px2);
            leftSlot[3] = (short) (-py2);
            leftSlot[8] |= (byte) 64;
            rightSlot[2] = (short) px2;
            rightSlot[3] = (short) py2;
            rightSlot[8] |= (byte) 64;
        }
        boards[0] = elem;
        boards[1] = elem1;
        aiEnabled = true;
        lastPhase = 3;
        if (immediate) {
            activeLayer = actorData;
        }
    }

    public static void updateSelection() {
        if (!animating2)
            return;
        int oldCombo = comboTimer;
        if (((short[]) (((Object[]) ((Object[]) sprites2[activeIndex])[3])[0]))[1] == 7) {
            comboTimer = 1;
        }
        else {
            comboTimer = 2;
        }
        if (currentPlayer == 0) {
            leftSide = comboTimer == 1;
        }
        else {
            leftSide = comboTimer == 2;
        }
        if (difficulty == 2) {
            messageText = labels[3 + activeIndex - 8];
            startMessage();
        }
        else {
            short[] v = ((short[]) (((Object[]) ((Object[]) sprites2[activeIndex])[3])[0]));
            refreshRowAuto(v[34], 5);
            if (oldCombo != comboTimer) {
                scrollOffset = 0;
                attemptsLeft = 0;
            }
        }
    }

    public static void pickRandomText(int group, int pos) {
        if (delayTimer > 0) {
            return;
        }
        if (animating2) {
            return;
        }
        int r = CMIDlet.random.nextInt() & 255;
        if ((r & 1) != 0) {
            return;
        }
        r = r >> 1;
        int txt = -1;
        switch (group) {
        case 1:
            txt = 20 + r % 6;
            break;
        case 2:
            txt = 26 + r % 21;
            break;
        case 3:
            txt = 50 + r % 27;
            break;
        case 4:
            txt = 47 + r % 3;
            break;
        case 5:
            txt = 77 + r % 7;
            break;
        case 6:
            if (r % 6 <= 2) {
                txt = 84 + r % 6;
            }
            break;
        case 7:
            if (r % 8 <= 3) {
                txt = 87 + r % 8;
            }
            break;
        case 8:
            txt = 91 + r % 10;
            break;
        case 9:
            txt = 101 + r % 13;
            break;
        case 15:
            txt = 114 + r % 7;
            break;
        case 17:
            txt = 121 + r % 4;
            break;
        case 18:
            txt = 125 + r % 11;
            break;
        case 19:
            txt = 136 + (r & 1);
            break;
        case 20:
            txt = 138 + r % 3;
            break;
        default:
            break;
        }
        if (txt != -1) {
            if (txt == 44 || txt == 60 || txt == 69) {
                leftSide = true;
            }
            else {
                leftSide = randomInt(10) >= 7;
            }
            messageText = getText(4, txt);
            if (pos > 88) {
                comboTimer = 1;
            }
            else {
                comboTimer = 2;
            }
        }
    }

    // Draws the current menu (title, scroll arrows and the visible items) and then handles its input.
    public static void drawMenu(Graphics g, boolean full) {
        int nitems = 0;
        int h = 0;
        String title = null;
        boolean centered = true;
        int gap = 8;
        int packLength = 0;
        int p1 = 0;
        boolean haveTitle = false;
        boolean upperCase = false;
        if (menuCursor == 12) {
            nitems = 5;
            upperCase = true;
        }
        else if (menuCursor == 1) {
            nitems = 7;
            title = getText(3, 10);
        }
        else if (menuCursor == 4) {
            nitems = 2;
            title = getText(3, 49);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuCursor == 5 || menuCursor == 7 || menuCursor == 8 || menuCursor == 9 || menuCursor == 10) {
            nitems = 2;
            title = getText(3, 53);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuCursor == 15) {
            nitems = 2;
            title = getText(2, 13);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuCursor == 6) {
            nitems = 2;
            title = getText(3, 52);
            haveTitle = true;
            upperCase = true;
            message = getText(3, 3);
            bottomText = getText(3, 0);
        }
        else if (menuCursor == 11 || menuCursor == 14) {
            nitems = 3;
            title = getText(3, 50);
            haveTitle = true;
            upperCase = true;
            message = getText(3, 3);
            bottomText = getText(3, 0);
        }
        else if (menuCursor == 2) {
            nitems = 9;
            title = getText(3, 12);
        }
        else if (menuCursor == 13) {
            nitems = 9;
            upperCase = true;
        }

        // rows: how many items fit on screen at once
        int rows;
        int x;
        int y;
        int anchor;
        int clipX;
        int clipW;
        if (haveTitle) {
            rows = nitems;
            x = 88;
            h = nitems * 11 + 10;
            y = 104 - (h >> 1);
            anchor = Graphics.HCENTER;
            clipX = 0;
            clipW = 176;
            centered = false;
        }
        else if (screenId == 8) {
            rows = 3;
            x = 88;
            h = (rows - 1) * 11 + lineHeight(g, 1);
            y = 104 - (h >> 1);
            title = null;
            anchor = Graphics.HCENTER;
            clipX = 0;
            clipW = 176;
        }
        else {
            rows = 5;
            x = 108;
            y = 47;
            anchor = Graphics.RIGHT;
            clipX = 0;
            clipW = 109;
        }
        int nskip = 0;
        for (int i = 0; i < nitems; i++) {
            if (canPerform(i)) {
                nskip++;
            }
        }
        int realitems = nitems - nskip;
        int[] realcursor = new int[realitems];
        int k = 0;
        int usl = 0;
        if (rows > realitems) {
            rows = realitems;
        }
        for (int j = 0; j < nitems; j++) {
            if (!canPerform(j)) {
                realcursor[k++] = j;
            }
        }
        for (int j = 0; j < realitems; j++) {
            if (realcursor[j] == cursor) {
                usl = j;
                break;
            }
        }
        int extra = 0;
        if (screenId == 8) {
            extra = -5;
        }
        if (upperCase) {
            setClipRect(g, 0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, y - 20, 176, h + 40 + extra);
        }
        if (title != null) {
            if (haveTitle) {
                hintText.setStyle(2);
                hintText.drawString(g, title, x, y - 2, 16 | anchor);
                y += 13;
            }
            else {
                creditsLayer.setStyle(0);
                creditsLayer.drawString(g, title, 6, 5, 20);
            }
        }
        int dy = 0;
        int nbefore;
        if (usl >= realitems - (rows >> 1)) {
            nbefore = realitems - rows;
        }
        else if (usl <= rows >> 1) {
            nbefore = 0;
        }
        else {
            nbefore = usl - (rows >> 1);
        }
        int nafter = nbefore + rows - 1;
        String string = null;
        boolean onlyint = false;
        if (centered) {
            setClipRect(g, 0, 0, 176, 208);
            int dby = 0;
            int dymax;
            if ((animTick & 7) < 4)
                dymax = animTick & 3;
            else
                dymax = 4 - (animTick & 3);
            if (screenId == 3) {
                arrowSprite.drawFrame(g, 0, x - 8, y - 5 - dymax - 5, 0);
                arrowSprite.drawFrame(g, 0, x - 8, y + 11 * rows + 1 + dymax - 2, 2);
            }
            else {
                arrowSprite.drawFrame(g, 0, x - 4, y - 5 - dymax - 5, 0);
                arrowSprite.drawFrame(g, 0, x - 4, y + 11 * rows + 1 + dymax - 2, 2);
            }
        }
        if (menuCursor != 1 && menuCursor != 4) {
            if (menuCursor == 12) {
                message = getText(3, 28);
                bottomText = getText(3, 0);
            }
            else if (menuCursor != 2 && menuCursor != 13) {
                message = getText(3, 3);
                bottomText = getText(3, 0);
            }
            else {
                message = getText(3, 11);
                bottomText = getText(3, 0);
            }
        }
        else {
            message = null;
            bottomText = getText(3, 0);
        }
        for (int j = nbefore; j <= nafter; j++) {
            int txt = -1;
            int item = realcursor[j];
            if (screenId == 3 && menuCursor == 1) {
                switch (item) {
                case 0:
                    txt = 43;
                    break;
                case 1:
                    txt = 44;
                    break;
                case 2:
                    txt = 46;
                    break;
                case 3:
                    txt = 34;
                    break;
                case 4:
                    txt = 12;
                    break;
                case 5:
                    txt = 15;
                    break;
                case 6:
                    txt = 9;
                    break;
                default:
                    break;
                }
                string = getText(3, txt);
            }
            else if (screenId == 8 && menuCursor == 12) {
                if (item == 3) {
                    string = getText(4, 11);
                }
                else {
                    switch (item) {
                    case 0:
                        txt = 28;
                        break;
                    case 1:
                        txt = 48;
                        break;
                    case 2:
                        txt = 12;
                        break;
                    case 4:
                        txt = 9;
                        break;
                    default:
                        break;
                    }
                    string = getText(3, txt);
                }
            }
            else if (menuCursor == 4 || menuCursor == 5 || menuCursor == 6 || menuCursor == 7 || menuCursor == 8 || menuCursor == 9 || menuCursor == 10) {
                switch (item) {
                case 0:
                    txt = 5;
                    break;
                case 1:
                    txt = 6;
                    break;
                default:
                    break;
                }
                string = getText(3, txt);
            }
            else if (menuCursor == 15) {
                switch (item) {
                case 1:
                    txt = 10;
                    break;
                default:
                    if (difficulty == 1) {
                        txt = 44;
                    }
                    else if (difficulty == 2) {
                        txt = 46;
                    }
                    else {
                        txt = 43;
                    }
                    break;
                }
                string = getText(3, txt);
            }
            else if (menuCursor == 11 || menuCursor == 14) {
                switch (item) {
                case 0:
                    txt = 56;
                    break;
                case 1:
                    txt = 55;
                    break;
                case 2:
                    txt = 54;
                    break;
                default:
                    break;
                }
                string = getText(3, txt);
            }
            else {
                switch (item) {
                case 0:
                    string = getText(3, 22);
                    break;
                case 1:
                case 3:
                case 4:
                    {
                        int flagIndex;
                        if (item == 3) {
                            txt = 21;
                            flagIndex = 4;
                        }
                        else if (item == 4) {
                            txt = 27;
                            flagIndex = 5;
                        }
                        else {
                            txt = 13;
                            flagIndex = 0;
                        }
                        onlyint = true;
                        if (flags[flagIndex]) {
                            string = joinWords(getText(3, txt), getText(3, 7));
                        }
                        else {
                            string = joinWords(getText(3, txt), getText(3, 8));
                        }
                        break;
                    }
                case 2:
                    string = getText(3, 35);
                    break;
                case 5:
                    string = getText(3, 20);
                    break;
                default:
                    break;
                }
            }
            if (item == cursor) {
                setClipRect(g, 0, 0, 176, 208);
                if (upperCase) {
                    g.setColor(16745237);
                }
                else {
                    g.setColor(0xffffff);
                }
                g.fillRect(clipX, y - 2, clipW, 9);
                hintText.setStyle(1);
                hintText.drawString(g, string, x, y, 16 | anchor);
                hintText.resetStyle();
            }
            else {
                hintText.setStyle(0);
                hintText.drawString(g, string, x, y, 16 | anchor);
                hintText.resetStyle();
            }
            if(onlyint)
                string=null;
            y += 11;
        }
        string = null;
        animTick++;
        handleAction(nitems);
    }

    // Moves the menu cursor and runs the chosen item's action; the right soft key backs out of the menu.
    public static void handleAction(int nitems) {
        int result = moveSelection(nitems, 20500, 41280, true);
        if (result == 4) {
            if (screenId == 3 && menuCursor == 1) {
                switch (cursor) {
                case 0:
                    int rndm = CMIDlet.random.nextInt() & 255;
                    flags[3] = true;
                    configValues[1] = (short) (((rndm & 1) == 0) ? 0 : 1);
                    rndm = rndm >> 1;
                    if (configValues[1] == 0) {
                        configValues[2] = 11;
                    }
                    else {
                        configValues[2] = 3;
                    }
                    configValues[3] = 1;
                    flags[2] = (rndm & 3) != 0;
                    rndm = rndm >> 2;
                    levelIndex = 3;
                    difficulty = 0;
                    if (checkedOnce) {
                        enterPhase();
                    }
                    else {
                        setScreen(6, 0);
                    }
                    break;
                case 1:
                    configValues[1] = 0;
                    configValues[2] = 11;
                    difficulty = 1;
                    if (checkedOnce) {
                        enterPhase();
                    }
                    else {
                        setScreen(6, 0);
                    }
                    break;
                case 2:
                    configValues[1] = 0;
                    configValues[2] = 11;
                    difficulty = 2;
                    advancePack();
                    if (checkedOnce) {
                        enterPhase();
                    }
                    else {
                        setScreen(6, 0);
                    }
                    break;
                case 3:
                    difficulty = -1;
                    levelIndex = 3;
                    lastInputTime = -1L;
                    setupBoard(10, null);
                    break;
                case 4:
                    setScreen(2, 0);
                    break;
                case 5:
                    changeState(15, -1);
                    break;
                case 6:
                    setScreen(10, 1);
                    break;
                default:
                    break;
                }
            }
            else if (screenId == 8 && menuCursor == 12) {
                switch (cursor) {
                case 0:
                    gameMode2 = lastIndex;
                    if (animating2) {
                        message = null;
                        bottomText = getText(3, 23);
                    }
                    break;
                case 1:
                    setScreen(9, 1);
                    break;
                case 2:
                    setScreen(13, 1);
                    break;
                case 3:
                    setScreen(8, 1);
                    break;
                case 4:
                    setScreen(7, 1);
                    break;
                default:
                    break;
                }
            }
            else if (menuCursor == 4) {
                flags[0] = cursor == 0;
                playSound(gameMode);
                changeState(2, -1);
            }
            else if (menuCursor == 5) {
                if (cursor == 0) {
                    resetState();
                }
                setScreen(2, -1);
            }
            else if (menuCursor == 6) {
                if (cursor == 0) {
                    lastInputTime = -1L;
                    setupBoard(10, null);
                }
                else {
                    checkedOnce = true;
                    saveSettings();
                    enterPhase();
                }
            }
            else if (menuCursor == 7) {
                if (cursor == 0) {
                    changeState(13, -1);
                }
                else {
                    setScreen(12, -1);
                }
            }
            else if (menuCursor == 10) {
                if (cursor == 0) {
                    changeState(13, -1);
                }
                else {
                    setScreen(1, -1);
                }
            }
            else if (menuCursor == 8) {
                if (cursor == 0) {
                    changeState(3, -1);
                }
                else {
                    if (screenId == 10) {
                        cursor = -gameMode2 - 1;
                        gameMode2 = 0;
                        bottomText = getText(2, 0);
                        message = getText(3, 10);
                    }
                    else {
                        setScreen(12, -1);
                    }
                }
            }
            else if (menuCursor == 15) {
                switch (cursor) {
                case 1:
                    changeState(3, -1);
                    break;
                default:
                    enterPhase();
                    break;
                }
            }
            else if (menuCursor == 9) {
                if (cursor == 0) {
                    initRound();
                }
                else {
                    setScreen(12, -1);
                }
            }
            else if (menuCursor == 11) {
                selectedPack = cursor;
                changeState(12, -1);
            }
            else if (menuCursor == 14) {
                configValues[0] = (short) cursor;
                setScreen(2, -1);
            }
            else {
                switch (cursor) {
                case 0:
                    setScreen(14, configValues[0]);
                    break;
                case 1:
                case 3:
                case 4:
                    int k;
                    if (cursor == 3) {
                        k = 4;
                    }
                    else if (cursor == 4) {
                        k = 5;
                    }
                    else {
                        k = 0;
                        if (flags[k]) {
                            stopAllSounds();
                        }
                    }
                    flags[k] = !flags[k];
                    break;
                case 2:
                    if (screenId == 8) {
                        gameMode2 = 5;
                        cursor = 0;
                    }
                    else {
                        changeState(23, -1);
                    }
                    break;
                case 5:
                    setScreen(5, 1);
                    break;
                default:
                    break;
                }
            }
            resetCounters();
        }
        if (result != 0) {
            needsRedraw = true;
        }
        if ((keyState & 0x20000) != 0) {
            if (menuCursor != 6 && menuCursor != 11 && menuCursor != 10) {
                if (menuCursor != 14 && menuCursor != 5) {
                    if (menuCursor == 2) {
                        saveSettings();
                        setScreen(1, 4);
                    }
                    else if (menuCursor == 13) {
                        saveSettings();
                        setScreen(12, -1);
                    }
                    else {
                        if (menuCursor == 7 || menuCursor == 8 || menuCursor == 9 || menuCursor == 15) {
                            if (screenId == 10) {
                                cursor = -gameMode2 - 1;
                                gameMode2 = 0;
                                bottomText = getText(2, 0);
                                if (menuCursor == 15) {
                                    message = getText(3, 9);
                                }
                                else {
                                    message = getText(3, 10);
                                }
                            }
                            else {
                                setScreen(12, -1);
                            }
                        }
                        else if (menuCursor == 12) {
                            gameMode2 = lastIndex;
                            if (animating2) {
                                message = null;
                                bottomText = getText(3, 23);
                            }
                        }
                    }
                }
                else {
                    setScreen(2, -1);
                }
            }
            else if (screenId == 10) {
                setScreen(15, 0);
            }
            else {
                setScreen(1, -1);
            }
            needsRedraw = true;
        }
    }

}
