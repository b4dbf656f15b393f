import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static long baseTime = 0L;
    public static String versionProperty = "MIDlet-Version";
    public static boolean checkedOnce;
    public static int screenState;
    public static int targetState;
    public static long currentTime;
    public static boolean forceRedraw;
    public static boolean needsRepaint;
    public static int auxState;
    public static int previousState;
    public static long stateStartTime;
    public static String leftSoftLabel;
    public static String rightSoftLabel;
    public static int selectedIndex;
    public static int listOffset;
    public static int optionValue;
    public static Sprite iconSprite;
    public static Sprite panelSprite;
    public static byte[] dataBuffer;
    public static int splashStep;
    public static short[] hudValues;
    public static int cursorColumn;
    public static int cursorRow;
    public static int barTop;
    public static int slideOffset;
    public static Object cameraTarget;
    public static Image backgroundImage;
    static Sprite frameSprite;
    static Sprite tileSprite;
    static Sprite effectSprite;
    static Sprite playerSprite;
    static Sprite selectorSprite;
    static Sprite boardSprite;
    static Sprite buttonSprite;
    static Sprite markerSprite;
    static Sprite titleSprite;
    static Sprite overlaySprite;
    static Sprite shadowSprite;
    static Sprite badgeSprite;
    static Sprite numberSprite;
    static Sprite menuIconSprite;
    static Sprite backdropSprite;
    static Sprite cursorSprite;
    static Sprite portraitSprite;
    static Sprite bannerSprite;
    static Sprite fontSprite;
    public static int[] scoreTable;
    public static int[] valueTable;
    public static String versionText;
    public static String levelTitle;
    public static int loadStep;
    public static int loadStepCount;
    public static short[] byteGrid;
    public static int randomIndex = 0;
    public static boolean toggleFlag;
    public static Object[] bigImages;
    public static byte[][] bigBuffer = new byte[16][];
    public static int scrollOffset;
    public static int textRow;
    public static String statusText;
    public static String promptText;
    public static String hintText;
    public static int turnPhase;
    public static int turnCount;
    public static String messageText;
    public static String roundText;
    public static int gameMode;
    public static Object[] actors;
    public static int actorCount;
    public static int exchangeCards;
    public static Object[] levelData;
    public static Object[] boardActor;
    public static short[] boardState;
    public static short[] cardValues;
    public static short[] savedBoard;
    public static byte[] flagBytes;
    public static boolean[] options;
    public static short[] settings;
    public static Object[] tables;
    public static byte[] drawOrder;
    public static Object[] textTables;
    public static Object[] stageData;
    public static Object[] eventData;
    public static short highScore;
    public static Sprite mapSprite;
    public static byte pendingAction;
    public static Object[] trailFrames;
    public static short[] trailBuffer;
    public static int trailHead;
    public static int trailTail;
    public static Sprite sparkSprite;
    public static Sprite[] backgroundSprites;
    public static Object[] disown;
    public static short[] pairBuffer;
    public static Object[] savedGames;
    public static int saveSlot;
    public static int missCount;
    public static int penaltyCount;
    public static int gameType;
    public static boolean paused;
    public static boolean gameFinished;
    public static boolean soundStarted;
    public static Image cachedImage;
    public static int rowHeight;
    public static int marqueeOffset;
    public static Sprite digitSprite;
    public static Object[] pathTables;
    public static short[] menuData;
    public static boolean perfectRun;
    public static Sprite levelTitleSprite;
    public static int levelIndex;
    public static byte[][] tileMaps;
    public static byte[][] tileFlags;
    public static byte[][] tileImages;
    public static Sprite[] tileSets;
    public static Image offscreenImage;
    public static Graphics offscreenGraphics;
    static Sprite logoSprite;
    static Sprite splashSprite;
    static Sprite menuBackSprite;
    static Sprite menuFrameSprite;
    static Sprite menuItemSprite;
    static Sprite menuCursorSprite;

    // Runs one preparation step for the pending screen while the loading state (9) is active.
    public static boolean prepareState(Graphics graphics) {
        if (screenState == 9) {
            switch (targetState) {
                case 1:
                    if (loadStepCount == 0) {
                        loadStepCount = 19;
                    }
                    switch (loadStep) {
                        case 0:
                            {
                                openArchive("/d10", true);
                                menuBackSprite = new Sprite();
                                menuBackSprite.load(readEntry(0, false), 0, true);
                                menuFrameSprite = new Sprite();
                                menuFrameSprite.load(readEntry(1, false), 0, true);
                                break;
                            }
                        case 1:
                            menuItemSprite = new Sprite();
                            menuItemSprite.load(readEntry(2, false), 0, true);
                            menuIconSprite = new Sprite();
                            menuIconSprite.load(readEntry(3, false), 0, true);
                            menuCursorSprite = new Sprite();
                            menuCursorSprite.load(readEntry(4, false), 0, true);
                            menuCursorSprite.cacheFrames();
                            break;
                        case 2:
                            titleSprite = new Sprite();
                            titleSprite.load(readEntry(5, false), 0, true);
                            frameSprite = new Sprite();
                            frameSprite.load(readEntry(6, false), 0, true);
                            frameSprite.createFrames(0, 0, -1, -1);
                            frameSprite.cacheFrames();
                            break;
                        case 3:
                            {
                                selectorSprite = new Sprite();
                                selectorSprite.load(readEntry(7, false), 0, true);
                                closeArchive();
                                openArchive("/d11", true);
                                tileSprite = new Sprite();
                                tileSprite.load(readEntry(0, false), 0, true);
                                for (int index = 0; index < 12; index++) {
                                    byte[] bs = readEntry(1 + index, false);
                                    tileSprite.setPalette(index, bs);
                                    Object discarded = null;
                                }
                                break;
                            }
                        case 4:
                            {
                                backdropSprite = new Sprite();
                                backdropSprite.load(readEntry(13, false), 0, true);
                                backdropSprite.createFrames(0, 0, -1, -1);
                                backdropSprite.cacheFrames();
                                closeArchive();
                                openArchive("/d12", true);
                                overlaySprite = new Sprite();
                                overlaySprite.load(readEntry(0, false), 0, true);
                                overlaySprite.createFrames(0, 0, -1, -1);
                                overlaySprite.cacheFrames();
                                break;
                            }
                        case 5:
                            mapSprite = new Sprite();
                            mapSprite.load(readEntry(1, false), 0, true);
                            Sprite.keepAlpha = true;
                            mapSprite.createFrames(0, 0, -1, -1);
                            Sprite.keepAlpha = false;
                            mapSprite.cacheFrames();
                            markerSprite = new Sprite();
                            markerSprite.load(readEntry(2, false), 0, true);
                            iconSprite = new Sprite();
                            iconSprite.load(readEntry(3, false), 0, true);
                            break;
                        case 6:
                            {
                                sparkSprite = new Sprite();
                                sparkSprite.load(readEntry(4, false), 0, true);
                                for (int index = 0; index < 3; index++) {
                                    backgroundSprites[index] = new Sprite();
                                    backgroundSprites[index].load(readEntry(5 + index, false), 0, true);
                                }
                                closeArchive();
                                openArchive("/d13", true);
                                levelTitleSprite = new Sprite();
                                levelTitleSprite.load(readEntry(0, false), 0, true);
                                break;
                            }
                        case 7:
                            playerSprite = new Sprite();
                            playerSprite.load(readEntry(1, false), 0, true);
                            playerSprite.createFrames(0, 0, -1, -1);
                            playerSprite.cacheFrames();
                            boardSprite = new Sprite();
                            boardSprite.load(readEntry(2, false), 0, true);
                            boardSprite.createFrames(0, 0, -1, -1);
                            boardSprite.cacheFrames();
                            break;
                        case 8:
                            buttonSprite = new Sprite();
                            buttonSprite.load(readEntry(3, false), 0, true);
                            shadowSprite = new Sprite();
                            shadowSprite.load(readEntry(4, false), 0, true);
                            shadowSprite.createFrames(0, 0, -1, -1);
                            shadowSprite.cacheFrames();
                            badgeSprite = new Sprite();
                            badgeSprite.load(readEntry(5, false), 0, true);
                            numberSprite = new Sprite();
                            numberSprite.load(readEntry(6, false), 0, true);
                            digitSprite = new Sprite();
                            digitSprite.load(readEntry(7, false), 0, true);
                            digitSprite.createFrames(0, 0, -1, -1);
                            digitSprite.cacheFrames();
                            break;
                        case 9:
                            {
                                cursorSprite = new Sprite();
                                cursorSprite.load(readEntry(8, false), 0, true);
                                panelSprite = new Sprite();
                                panelSprite.load(readEntry(9, false), 0, true);
                                closeArchive();
                                openArchive("/d14", true);
                                effectSprite = new Sprite();
                                effectSprite.load(readEntry(0, false), 0, true);
                                for (int index = 0; index < 3; index++) {
                                    byte[] bs = readEntry(1 + index, false);
                                    effectSprite.setPalette(index, bs);
                                    Object discarded = null;
                                }
                                closeArchive();
                                break;
                            }
                        case 10:
                            {
                                openArchive("/d2", true);
                                bigImages = new Object[16];
                                int index = 0;
                                try {
                                    for (; index < 16; index++) {
                                        bigBuffer[index] = readEntry(0 + index, false);
                                        bigImages[index] = Actor.create(index, bigBuffer[index], 0, true, 0);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                textTables = (Object[]) deserialize((byte[]) readEntry(16, true));
                                levelData = (Object[]) deserialize((byte[]) readEntry(17, true));
                                eventData = (Object[]) deserialize((byte[]) readEntry(19, true));
                                stageData = (Object[]) deserialize((byte[]) readEntry(18, true));
                                for (int table = 0; table < 4; table++) {
                                    byte[] bs = (byte[]) readEntry(21 + table, true);
                                    short[] ss = new short[102];
                                    tables[table] = ss;
                                    for (int pos = 0; pos < 102; pos++) {
                                        ss[pos] = (short) (bs[pos] & 0xff);
                                    }
                                }
                                if (settings[0] >= 0) {
                                    applySetting(settings[0]);
                                }
                                loadSettings((byte[]) readEntry(20, true));
                                byte[] bs = (byte[]) readEntry(25, true);
                                short[] ss = new short[354];
                                pathTables[0] = ss;
                                for (int pos = 0; pos < 354; pos++) {
                                    ss[pos] = (short) (bs[pos] & 0xff);
                                }
                                byte[] bs1 = (byte[]) readEntry(26, true);
                                short[] ss1 = new short[59];
                                pathTables[1] = ss1;
                                for (int pos = 0; pos < 59; pos++) {
                                    ss1[pos] = (short) (bs1[pos] & 0xff);
                                }
                                closeArchive();
                                break;
                            }
                        case 11:
                            {
                                openArchive("/dts", true);
                                tileSets = new Sprite[4];
                                tileImages = new byte[4][];
                                tileMaps = new byte[4][];
                                tileFlags = new byte[4][];
                                for (int index = 0; index < 4; index++) {
                                    loadTileSet(index);
                                }
                                closeArchive();
                                System.gc();
                                break;
                            }
                        case 12:
                            {
                                openArchive("/d4", true);
                                loadImageRange(0, 4);
                                break;
                            }
                        case 13:
                            loadImageRange(4, 8);
                            break;
                        case 14:
                            loadImageRange(8, 12);
                            break;
                        case 15:
                            loadImageRange(12, 16);
                            break;
                        case 16:
                            loadImageRange(16, 22);
                            closeArchive();
                            break;
                        case 17:
                            break;
                        default:
                            if (loadStep == loadStepCount - 1) {
                                screenState = targetState;
                            }
                            break;
                    }
                    break;
                case 2:
                    listOffset = 0;
                    scrollOffset = 0;
                    screenState = targetState;
                    break;
                case 3:
                    {
                        int ready;
                        if (previousState != 23 && previousState != 2 && previousState != 15 && previousState != 19 && previousState != 4 && previousState != 5) {
                            ready = 0;
                            if (!checkedOnce) {
                                checkedOnce = true;
                            }
                            switch (loadStep) {
                                case 3:
                                    {
                                        ((MIDlet) CMIDlet.midletInstance).getAppProperty("MIDlet-Version");
                                        ready = 1;
                                        break;
                                    }
                                default:
                                    break;
                            }
                        } else {
                            ready = 1;
                        }
                        if (ready != 0) {
                            if (previousState == 23) {
                                playSound(2, 2);
                            } else if (previousState == 15) {
                                playSound(1, 5);
                            } else {
                                playSound(1, 0);
                            }
                            screenState = targetState;
                        }
                        break;
                    }
                case 4:
                case 5:
                    switch (loadStep) {
                        case 3:
                            selectedIndex = 0;
                            if (targetState == 5) {
                                levelIndex = 0;
                            }
                            if (gameType == 2) {
                                byte[] bs = (byte[]) savedGames[saveSlot];
                                settings[2] = (short) bs[4];
                                settings[3] = (short) bs[5];
                                options[3] = bs[6] == 1;
                                options[2] = bs[7] == 1;
                                if (bs[8] == 0) {
                                    settings[1] = 0;
                                } else {
                                    settings[1] = 1;
                                }
                                levelIndex = bs[0];
                            }
                            drawBackground(offscreenGraphics);
                            drawPanel(offscreenGraphics, levelIndex + 1, 0, 42, levelParam(levelIndex));
                            leftSoftLabel = getText(3, 3);
                            rightSoftLabel = getText(3, 4);
                            scrollOffset = 176 + (levelTitleSprite.getWidth(levelIndex) >> 1);
                            textRow = 26;
                            marqueeOffset = 0;
                            listOffset = 0;
                            screenState = targetState;
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    {
                        int ready = 0;
                        if (previousState == 7) {
                            ready = 1;
                        } else {
                            switch (loadStep) {
                                case 1:
                                    clearSelection();
                                    break;
                                case 3:
                                    bigImages = new Object[16];
                                    for (int index = 0; index < 16; index++) {
                                        bigImages[index] = Actor.create(index, bigBuffer[index], 0, true, 0);
                                    }
                                    break;
                                case 4:
                                    ready = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (ready != 0) {
                            selectedIndex = 0;
                            if (byteGrid == null) {
                                byteGrid = new short[exchangeCards << 1];
                            }
                            if (gameType != 2) {
                                for (int index = 0; index < exchangeCards << 1; index++) {
                                    byteGrid[index] = -1;
                                }
                            }
                            leftSoftLabel = getText(3, 3);
                            statusText = getText(5, 32);
                            promptText = getText(5, 51);
                            hintText = getText(5, 50);
                            textRow = 0;
                            scrollOffset = 0;
                            resetInput();
                            cursorColumn = 0;
                            cursorRow = 0;
                            screenState = targetState;
                        }
                        break;
                    }
                case 7:
                    stopSounds();
                    clearBoard();
                    leftSoftLabel = getText(3, 3);
                    rightSoftLabel = getText(3, 2);
                    scrollOffset = 0;
                    selectedIndex = 0;
                    screenState = targetState;
                    break;
                case 8:
                case 10:
                    switch (loadStep) {
                        case 2:
                            randomIndex = randomInt(backgroundSprites.length);
                            if (targetState == 10 && !soundStarted) {
                                soundStarted = true;
                                startTutorial();
                            }
                            updateLevelInfo();
                            break;
                        case 3:
                            if (menuData != null) {
                                levelTitle = getText(12, menuData[3]);
                            }
                            break;
                        case 4:
                            System.gc();
                            break;
                        case 5:
                            {
                                System.gc();
                                actorCount = 8 + (exchangeCards << 1);
                                actors = new Object[actorCount];
                                int firstVariant = Math.abs(CMIDlet.random.nextInt() % 4);
                                int counter = 0;
                                int secondVariant;
                                do {
                                    secondVariant = Math.abs(CMIDlet.random.nextInt() % 4);
                                } while (secondVariant == firstVariant);
                                firstVariant += 4;
                                System.gc();
                                for (int slot = 0; slot < exchangeCards * 2; slot++) {
                                    if (targetState != 10) {
                                        int side = slot / exchangeCards;
                                        if (byteGrid[slot] != -1) {
                                            actors[8 + slot] = Actor.create(slot, bigBuffer[byteGrid[slot]], 8, false, side == 0 ? firstVariant : secondVariant);
                                        } else {
                                            actors[8 + slot] = Actor.create(slot, bigBuffer[0], 8, false, side == 0 ? firstVariant : secondVariant);
                                        }
                                        Actor.setPose((Object[]) actors[8 + slot], 34);
                                    } else {
                                        if (byteGrid[slot] != -1) {
                                            if (slot != 0 && slot != 1) {
                                                actors[8 + slot] = Actor.create(slot, bigBuffer[byteGrid[slot]], 8, false, secondVariant);
                                            } else {
                                                actors[8 + slot] = Actor.create(slot, bigBuffer[byteGrid[slot]], 8, false, firstVariant);
                                            }
                                        } else {
                                            actors[8 + slot] = Actor.create(slot, bigBuffer[byteGrid[0]], 8, false, firstVariant);
                                        }
                                        Actor.setPose((Object[]) actors[8 + slot], 34);
                                    }
                                }
                            }
                            // falls through
                        case 6:
                            fillArea(offscreenGraphics, 0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
                            drawLayer(offscreenGraphics, 0, 14, levelIndex);
                            drawLayer(offscreenGraphics, levelIndex + 1, 0, 0);
                            hudValues = new short[13];
                            hudValues[0] = 0;
                            hudValues[1] = 0;
                            hudValues[2] = 0;
                            hudValues[3] = 0;
                            hudValues[4] = 0;
                            hudValues[5] = 0;
                            hudValues[6] = 0;
                            hudValues[7] = 0;
                            hudValues[8] = 0;
                            hudValues[9] = 0;
                            barTop = 166;
                            hudValues[10] = 264;
                            hudValues[11] = 24;
                            hudValues[12] = 0;
                            resetInput();
                            System.gc();
                            break;
                        case 7:
                            actors[6] = Actor.createFromSprite(6, 2, frameSprite, null, 0);
                            actors[7] = Actor.createFromSprite(7, 2, frameSprite, null, 0);
                            System.gc();
                            pause(20);
                            break;
                        case 8:
                            System.gc();
                            pause(20);
                            break;
                        case 9:
                            actors[0] = Actor.createFromSprite(0, 4, playerSprite, null, 1);
                            actors[1] = Actor.createFromSprite(1, 4, playerSprite, null, 1);
                            actors[2] = Actor.createFromSprite(2, 4, playerSprite, null, 1);
                            actors[3] = Actor.createFromSprite(3, 4, playerSprite, null, 1);
                            Actor.setFrame((Object[]) actors[0], 0, 0);
                            Actor.setFrame((Object[]) actors[1], 0, 0);
                            Actor.setFrame((Object[]) actors[2], 1, 0);
                            Actor.setFrame((Object[]) actors[3], 1, 0);
                            Actor.setPosition((Object[]) actors[0], 16, 14, 0, 0);
                            Actor.setPosition((Object[]) actors[1], 161, 14, 0, 0);
                            Actor.setPosition((Object[]) actors[2], 10, 18, 0, 0);
                            Actor.setPosition((Object[]) actors[3], 166, 18, 0, 0);
                            Actor.setFlip((Object[]) actors[1], 2);
                            Actor.setFlip((Object[]) actors[3], 2);
                            break;
                        case 10:
                            boardActor = (Object[]) Actor.createFromSprite(5, 1, boardSprite, null, 0);
                            boardState = (short[]) boardActor[1];
                            actors[5] = boardActor;
                            break;
                        case 12:
                            actors[4] = Actor.createFromSprite(4, 3, selectorSprite, null, 1);
                            Actor.setPose((Object[]) actors[4], 0);
                            break;
                        case 13:
                            if (menuData != null) {}
                            break;
                        case 15:
                            {
                                int counter = 0;
                                for (int slot = 37; slot <= 42; slot++) {
                                    if (gameType == 2) {}
                                }
                                break;
                            }
                        case 16:
                            System.gc();
                            gameMode = 0;
                            if (gameMode == 1) {
                                pendingAction = -1;
                            }
                            break;
                        case 17:
                            System.gc();
                            pause(50);
                            System.gc();
                            pause(50);
                            break;
                        case 18:
                            drawOrder = new byte[actorCount];
                            for (int index = 0; index < actorCount; index++) {
                                drawOrder[index] = (byte) index;
                            }
                            sortActors();
                            if (targetState == 8) {
                                hudValues[12] = 0;
                                if (savedBoard == null) {
                                    short[] ss = (short[]) ((Object[]) actors[5])[1];
                                    scrollTo(ss[23] - 88, ss[24] - 104, 0);
                                    cameraTarget = actors[5];
                                } else {
                                    scrollTo(savedBoard[23] - 88, savedBoard[24] - 104, 0);
                                }
                            } else {
                                turnPhase = 1;
                                selectedIndex = 0;
                            }
                            Actor.setPosition((Object[]) actors[6], -(slideOffset + 5), 0, 70, 0);
                            Actor.setPosition((Object[]) actors[7], slideOffset + 5, 0, 70, 0);
                            Actor.setFlip((Object[]) actors[6], 2);
                            break;
                        case 19:
                            trailFrames = new Object[30];
                            trailBuffer = new short[60];
                            for (int frame = 0; frame < 30; frame++) {
                                Object[] os = new Object[actorCount - 1];
                                trailFrames[frame] = os;
                                for (int slot = 0; slot < actorCount - 1; slot++) {
                                    os[slot] = new short[8];
                                }
                            }
                            trailHead = -1;
                            trailTail = -1;
                            break;
                        case 20:
                            pairBuffer = new short[2];
                            screenState = targetState;
                            if (targetState == 10) {
                                Actor.clearTarget(null);
                                roundText = new StringBuffer().append("?/").append(Integer.toString(10)).toString();
                                rightSoftLabel = getText(2, 0);
                                if (gameType == -1) {
                                    leftSoftLabel = getText(3, 10);
                                } else {
                                    leftSoftLabel = getText(3, 9);
                                }
                                Actor.setVisible((Object[]) actors[4], true);
                                break;
                            }
                            leftSoftLabel = getText(3, 35);
                            rightSoftLabel = getText(4, 0);
                            disown = new Object[exchangeCards << 1];
                            for (int index = 0; index < exchangeCards << 1; index++) {
                                disown[index] = new byte[14];
                            }
                            initPlayers();
                            setTickRate(14);
                            System.gc();
                            break;
                        default:
                            break;
                    }
                    System.gc();
                    break;
                case 11:
                    stateStartTime = currentTime;
                    if (gameFinished) {
                        leftSoftLabel = null;
                        rightSoftLabel = getText(3, 4);
                    } else if (gameType == 2) {
                        leftSoftLabel = null;
                        rightSoftLabel = getText(3, 90);
                    } else {
                        leftSoftLabel = getText(3, 48);
                        rightSoftLabel = getText(3, 10);
                    }
                    selectedIndex = 0;
                    if (gameType == 2 && missCount == 0 && penaltyCount == 0 && !gameFinished) {
                        perfectRun = true;
                    }
                    stateStartTime = -1L;
                    screenState = targetState;
                    break;
                case 12:
                case 18:
                    leftSoftLabel = getText(3, 3);
                    rightSoftLabel = getText(3, 23);
                    scrollOffset = 0;
                    rowHeight = 114;
                    selectedIndex = 0;
                    if (targetState == 12) {
                        leftSoftLabel = getText(3, 3);
                        updateLevelInfo();
                        setTickRate(14);
                    } else {
                        setTickRate(20);
                    }
                    screenState = targetState;
                    break;
                case 13:
                case 27:
                    screenState = targetState;
                    break;
                case 14:
                    playSound(4, 0);
                    options[0] = false;
                    screenState = targetState;
                    break;
                case 15:
                    selectedIndex = 0;
                    versionText = new StringBuffer().append(getText(1, 0)).append(((MIDlet) CMIDlet.midletInstance).getAppProperty(versionProperty))
                            .toString();
                    leftSoftLabel = getText(3, 3);
                    rightSoftLabel = getText(3, 4);
                    screenState = targetState;
                    break;
                case 17:
                    if (stateStartTime == 0L) {
                        stateStartTime = -1L;
                        break;
                    }
                    if (stateStartTime == -1L) {
                        stateStartTime = currentTime;
                    }
                    // Splash sequence: each step is shown for three seconds.
                    switch (splashStep) {
                        case 0:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, 176, 208);
                            logoSprite.draw(graphics, 0, 88, 104, 0, 0, 0);
                            if (currentTime - stateStartTime >= 3000L) {
                                stateStartTime = currentTime;
                                splashStep = 1;
                                needsRepaint = true;
                            }
                            break;
                        case 1:
                            if (needsRepaint || forceRedraw) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, 176, 208);
                                splashSprite.draw(graphics, 0, 88, 104, 0, 0, 0);
                            }
                            if (currentTime - stateStartTime >= 3000L) {
                                stateStartTime = currentTime;
                                splashStep = 2;
                                splashSprite = null;
                                needsRepaint = true;
                                System.gc();
                            }
                            break;
                        case 2:
                            if (needsRepaint || forceRedraw) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, 176, 208);
                                fontSprite.setStyle(2);
                                fontSprite.drawString(graphics, getText(3, 99), 88, 104, 3);
                            }
                            if (currentTime - stateStartTime >= 3000L) {
                                changeState(27, -1);
                                changeState(1, -1);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 23:
                    selectedIndex = 0;
                    screenState = targetState;
                    break;
                case 24:
                    if (levelTitleSprite != null) {
                        scrollOffset = 176 + (levelTitleSprite.getWidth(0) >> 1);
                        textRow = 26;
                    }
                    marqueeOffset = 0;
                    screenState = targetState;
                    break;
                case 25:
                    checkedOnce = false;
                    if (loadStep >= loadStepCount) {
                        if (gameFinished) {
                            leftSoftLabel = null;
                            rightSoftLabel = getText(3, 4);
                        } else if (gameType == 2) {
                            leftSoftLabel = null;
                            rightSoftLabel = getText(3, 90);
                        } else {
                            leftSoftLabel = getText(3, 48);
                            rightSoftLabel = getText(3, 10);
                        }
                        if (gameType == 2 && missCount == 0 && penaltyCount == 0 && !gameFinished) {
                            perfectRun = true;
                        }
                        screenState = 11;
                    }
                    scrollOffset = 0;
                    needsRepaint = true;
                    break;
                case 28:
                    System.gc();
                    screenState = targetState;
                    break;
                default:
                    break;
            }
            loadStep++;
            if (loadStepCount != 0) {
                drawLoadingBar(graphics, loadStep, loadStepCount, false, false);
            }
            if (screenState != 9) {
                needsRepaint = true;
            }
        }
        return true;
    }
}
