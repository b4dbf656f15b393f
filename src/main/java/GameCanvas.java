import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    static int pauseTicks = 0;
    public static long elapsedTicks = 0L;
    public static boolean[] backupFlags;
    public static short[] tileData;
    public static String versionKey = "MIDlet-Version";
    public static boolean loaded;
    public static int screenState;
    public static int nextState2;
    public static long currentTime;
    public static long frameTime;
    public static boolean needsRedraw;
    public static boolean needsRedraw2;
    public static boolean paused;
    public static int keyMask;
    public static int keysLatched;
    public static int moveCount;
    public static int keyState;
    public static int keysPressedAny;
    public static int lastState2;
    public static long startTick;
    public static String message;
    public static String bottomText;
    public static int menuTop;
    public static int savedCursor;
    public static int menuCursor;
    public static int menuRows;
    public static int aimStep;
    public static int aimSteps;
    public static Object currentScreen;
    public static int aimRange;
    public static int cursorX;
    public static int currentStage;
    public static Sprite hud;
    public static Sprite badgeSprite;
    public static short[] particlePos;
    public static byte[] buffer;
    public static boolean gameStarted;
    public static int mode;
    public static int introPhase;
    public static int rowCount;
    public static int columnIndex;
    public static short[] stats;
    public static int hintCount;
    public static int scrollOffset2;
    public static int baseY;
    public static int panelX;
    public static int panelTop;
    public static int panelWidth;
    public static int rangeStart;
    public static int mode3;
    public static int scaleH;
    public static int scrollX;
    public static int focusIndex;
    public static Object activeLayer;
    public static int screenState2;
    public static boolean needsRedraw3;
    public static int levelIndex2;
    public static int tileCols;
    public static int tileRows;
    public static int initOffsetX;
    public static int initOffsetY;
    public static Image logoImage;
    static Sprite endLayer;
    static Sprite titleSprite;
    static Sprite boardSprite;
    static Sprite stageSprite;
    static Sprite selectorSprite;
    static Sprite menuSprite;
    static Sprite bgLayer;
    static Sprite bodySprite;
    static Sprite iconSprite2;
    static Sprite gameOverSprite;
    static Sprite gameSprite;
    static Sprite cardSprite;
    static Sprite chipSprite;
    static Sprite bonusSprite;
    static Sprite cursorSprite;
    static Sprite splashSprite;
    static Sprite hintSprite;
    static Sprite creditsLayer;
    static Sprite introLayer;
    static Sprite textFont;
    static Sprite panelSprite;
    public static int[] colorTable;
    public static int[] shadeTable;
    public static int[] indexTable;
    public static String valueText;
    public static String levelLabel;
    public static String sourceText;
    static int titleVariant;
    public static int stepIndex;
    public static int renderDelay;
    public static short[] positions;
    public static byte[] nibbleOrder = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static int currentFrame = 0;
    public static boolean waiting;
    public static Object[] cachedObjects2;
    public static byte[][] imageCache = new byte[16][];
    public static int scrollOffset;
    public static int waveIndex;
    public static String labelA;
    public static String labelB;
    public static String labelC;
    public static int menuItem;
    public static int bonusCount;
    public static String statusText;
    public static String hintText;
    public static Image iconImage;
    public static int gameMode2;
    public static short[] currentFrames;
    public static boolean dealing;
    public static boolean overlayShown;
    public static Object[] sprites2;
    public static int objectCount;
    public static Object[] layerObjects;
    public static int pairCount;
    public static int currentPlayer;
    public static int opponentIndex;
    public static int currentKey;
    public static Object[] tileObjects;
    public static Object[] actorData;
    public static short[] attrTable;
    public static int tickCounter;
    public static int lastSelected;
    public static Object activeObject;
    public static Object[] focusedObjects;
    public static short[] focusedIds;
    public static Object[] cardSets;
    public static short[] cardSetIds;
    public static byte[] cardSetFlags;
    public static Object currentTarget;
    public static Object[] targetObjects;
    public static short[] targetIds;
    public static Object[] targetStats;
    public static short[] targetStatIds;
    public static byte[] targetFlags;
    public static Object reserveObject;
    public static Object[] reserveObjects;
    public static short[] reserveIds;
    public static Object[] discardObjects;
    public static short[] discardIds;
    public static byte[] discardFlags;
    public static int facing;
    public static int animState;
    public static int activeUnit;
    public static int hoverIndex;
    public static Object[] probabilityTables;
    public static int turnCount;
    public static byte[] dataBuffer;
    public static boolean canMove;
    public static boolean blocked;
    public static boolean autoPlay;
    public static int betAmount;
    public static int activeIndex;
    public static boolean[] flags;
    public static short[] configValues;
    public static Object[] handObjects;
    public static byte[] textBytes;
    public static boolean active;
    public static Object heldObject;
    public static int selectionX;
    public static int selectionY;
    public static Object[] savedObjects;
    public static Object[] pendingObjects;
    public static Object[] queuedObjects;
    public static boolean queueReady;
    public static Object[] boards;
    public static Object selectedBoard;
    public static Object cachedObject;
    public static short currentValue;
    public static short previousValue;
    public static short targetValue;
    public static int comboCount;
    public static int comboX;
    public static int comboY;
    public static int comboTimer;
    public static int scoreX;
    public static int scoreY;
    public static short[] moveHistory;
    public static int[] scores;
    public static Sprite iconSprite;
    public static byte selectedSuit;
    public static long lastTick;
    public static int frameCounter;
    public static boolean demoMode;
    public static int playerIndex;
    public static Object[] frameList;
    public static short[] gridMeta;
    public static int bestScore;
    public static int roundNumber;
    public static int roundTotal;
    public static boolean roundOver;
    public static int popupTimer;
    public static int bonusLevel;
    public static String titleText;
    public static Sprite rankSprite;
    public static Sprite[] sprites;
    public static boolean soundOn;
    public static int volume;
    public static Object[] dataTable;
    public static boolean tutorialShown;
    public static Object[] cachedData;
    public static short selectedCard;
    public static Object[] pointerStates;
    public static boolean hintsEnabled;
    public static short[] cachedShorts;
    public static int unlockedLevels;
    public static int coins;
    public static boolean bankOpen;
    public static int packCount;
    public static Object[] packs;
    public static int bankIndex;
    public static int leftLimit;
    public static int flagCounter;
    public static short[] packData;
    public static int lives;
    public static int selectedPack;
    public static String optionLabel1;
    public static String detailText;
    public static String countText;
    public static int packOffset;
    public static int difficulty;
    public static boolean flipped;
    public static int creditCount;
    public static byte soundMode;
    public static byte musicMode;
    public static byte vibraMode;
    public static boolean vibraEnabled;
    public static boolean checkedOnce;
    public static long lastInputTime;
    public static Image backgroundImage;
    public static Image backdropImage;
    public static int animFrame;
    public static boolean redrawNeeded;
    public static int menuDepth;
    public static int splashStep;
    public static Sprite softkeyBar;
    public static boolean animating;
    public static int bonusTimer;
    public static short[] introDeltas;
    public static short[] introColors;
    public static int introFrame;
    public static int introLimit;
    public static Object[] introObjects;
    public static byte introStage;
    public static boolean animating2;
    public static boolean timerRunning;
    public static long timerStart;
    public static int queuedAction;
    public static int errorCount;
    public static int shakeTimer;
    public static int lastColumn;
    public static int saveX;
    public static int saveIndex;
    public static int saveY;
    public static int tipIndex;
    public static boolean tipShown;
    public static int tipTimer;
    public static short[] menuData;
    public static String[] labels;
    public static int clickCount;
    public static long firstClickTime;
    public static int repeatCount;
    public static long lastClickTime;
    public static boolean[] keyStates;
    public static boolean[] bonusStates;
    public static boolean keysLocked;
    public static Sprite overlaySprite;
    public static int autoStep;
    public static int autoDelay;
    public static boolean autoEnabled;
    public static int exitCode;
    public static boolean confirmExit;
    public static boolean exitRequested;
    static boolean firstRun;
    static int titleShowCount;
    static int prevScreen = 0;
    static int prevSubState = 0;
    private static int selectCursor;
    static boolean stopped = false;
    static int paintCount;
    static boolean keyRepeat;
    static int repeatKey;
    static int repeatDelay;
    public static byte[][] levelData;
    public static byte[][] layoutData;
    public static byte[][] textData;
    public static Sprite[] spriteBank;
    static boolean firstPaint = true;
    private static int[] keyOrder = {16, 11, 10, 13, 14, 9, 8, 12, 1, 6, 4, 5, 3, 2, 17, 0};
    public static InputStream resourceStream = null;
    public static Graphics screenGraphics = null;
    public static Image frameImage = null;
    public static int runFlags = 0;
    public static Image offscreenImage;
    public static Graphics offscreen;
    public static DirectGraphics offscreenDirect;
    public static Graphics backGraphics;
    public static DirectGraphics backDirect;
    static Sprite shopSprite;
    static Sprite helpSprite;
    static Sprite menuBackSprite;
    static Sprite optionsSprite;
    static Sprite stateMenu;
    static Sprite tutorialBackSprite;
    static Sprite cutLayer;
    static Sprite loadingSprite;
    public static Sound[] sounds = new Sound[22];
    static boolean soundLoaded = false;
    static String deviceName;
    static int soundCount;
    static int[] soundTypes;
    static byte[][] soundData;
    public static String[][] texts = (String[][]) null;
    static String platform = "NotSet";
    static int currentSound = -1;

    public static void setClipRect(Graphics graphics, int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public static void initGame() {
        gameMode2 = 0;
        pairCount = 2;
        probabilityTables = new Object[4];
        for (int i1 = 0; i1 < 4; i1++) {
            probabilityTables[i1] = new byte[8];
        }

        byte[] stack0 = (byte[]) probabilityTables[0];
        stack0[0] = 90;
        stack0[1] = 5;
        stack0[2] = 5;
        stack0[3] = 0;
        stack0[4] = 0;
        stack0[5] = 0;
        stack0[6] = 0;
        stack0[7] = 0;

        byte[] stack1 = (byte[]) probabilityTables[1];
        stack1[0] = 50;
        stack1[1] = 5;
        stack1[2] = 5;
        stack1[3] = 10;
        stack1[4] = 10;
        stack1[5] = 20;
        stack1[6] = 0;
        stack1[7] = 0;

        byte[] stack2 = (byte[]) probabilityTables[2];
        stack2[0] = 20;
        stack2[1] = 5;
        stack2[2] = 5;
        stack2[3] = 15;
        stack2[4] = 15;
        stack2[5] = 15;
        stack2[6] = 25;
        stack2[7] = 0;

        byte[] stack3 = (byte[]) probabilityTables[3];
        stack3[0] = 5;
        stack3[1] = 5;
        stack3[2] = 5;
        stack3[3] = 10;
        stack3[4] = 10;
        stack3[5] = 20;
        stack3[6] = 20;
        stack3[7] = 25;

        // turn each table into running totals, skipping unused (zero) slots
        for (int i1 = 0; i1 < 4; i1++) {
            byte[] stack4 = (byte[]) probabilityTables[i1];
            for (int i2 = 1; i2 < 8; i2++) {
                if (stack4[i2] != 0) {
                    stack4[i2] = (byte) (stack4[i2] + stack4[i2 - 1]);
                }
            }
        }

        dataBuffer = new byte[4];
        dataBuffer[0] = 0;
        dataBuffer[1] = 38;
        dataBuffer[2] = 76;
        dataBuffer[3] = 115;
        sprites2 = new Object[12];
        objectCount = 12;
        lastSelected = -1;
        baseY = 220;
        panelTop = 16;
        panelWidth = 197;
        rangeStart = 48;
        mode3 = 50;
        scaleH = rangeStart + mode3 >> 1;
        animState = 0;
        scores = new int[2];
        handObjects = new Object[4];
        introObjects = new Object[2];
        boards = new Object[2];
        particlePos = new short[10];
        buffer = new byte[5];
        indexTable = new int[2];
        paused = false;
        heldObject = null;
        active = true;
        selectionX = 0;
        selectionY = 0;
        moveHistory = new short[40];
        flags = new boolean[6];
        configValues = new short[6];
        backupFlags = new boolean[6];
        tileData = new short[6];
        flags[1] = true;
        flags[2] = true;
        flags[3] = true;
        flags[4] = true;
        configValues[5] = 0;
        configValues[0] = 0;
        configValues[4] = 24000;
        configValues[2] = 15;
        configValues[3] = 1;
        valueText = null;
        packCount = 0;
        packs = null;
        bankIndex = 0;
        leftLimit = 0;
        flagCounter = 0;
        packData = null;
        lives = 0;
        selectedPack = -1;
        packOffset = 0;
        difficulty = -1;
        flipped = false;
        backgroundImage = null;
        backdropImage = null;
        animFrame = 0;
        redrawNeeded = false;
        animating = false;
        bonusTimer = -1;
        introDeltas = null;
        introColors = null;
        introFrame = 0;
        introStage = 0;
        animating2 = false;
        checkedOnce = false;
        lastInputTime = 0L;
        timerRunning = false;
        timerStart = 0L;
        queuedAction = -1;
        labels = new String[7];
        pointerStates = new Object[2];
        for (int i1 = 0; i1 < 2; i1++) {
            pointerStates[i1] = new int[6];
        }

        errorCount = 0;
        shakeTimer = 0;
        lastColumn = -1;
        saveX = -1;
        saveIndex = -1;
        saveY = -1;
        tipIndex = 0;
        tipShown = false;
        tipTimer = 0;
        menuData = null;
        clickCount = 0;
        firstClickTime = 0L;
        repeatCount = 0;
        lastClickTime = 0L;
        keysLocked = false;
        waiting = false;
        screenState = 0;
        defaultSettings();
        menuBackSprite = null;
        stateMenu = null;
        tutorialBackSprite = null;
        bonusSprite = null;
        hintSprite = null;
        introLayer = null;
        cutLayer = null;
        creditsLayer = null;
        textFont = null;
        iconSprite2 = null;
        endLayer = null;
        selectorSprite = null;
        titleSprite = null;
        cursorSprite = null;
        gameOverSprite = null;
        iconSprite = null;
        bodySprite = null;
        hud = null;
        sprites = new Sprite[3];
        sprites[0] = null;
        sprites[1] = null;
        sprites[2] = null;
        rankSprite = null;
        overlaySprite = null;
        stageSprite = null;
        menuSprite = null;
        bgLayer = null;
        gameSprite = null;
        softkeyBar = null;
        splashSprite = null;
        badgeSprite = null;
        resetDefaults();
    }

    public static void changeState(int code, int extra) {
        message = null;
        bottomText = null;
        if (code != 11) {
            levelLabel = null;
        }

        needsRedraw2 = true;
        switch (screenState) {
            case 4:
            case 5:
                iconImage = null;
                stats = null;
                break;
            case 6:
            case 7:
                if (code != 6 && code != 7) {
                    selectCursor = 0;
                    labelA = null;
                    labelB = null;
                    labelC = null;
                    logoImage = null;
                    cachedObjects2 = null;
                    sprites2[4] = null;
                }
                break;
            case 8:
            case 10:
                if (screenState == 10) {
                    statusText = null;
                    hintText = null;
                }

                menuData = null;
                sourceText = null;
                textBytes = null;
                animState = 0;
                if (code != 10 && code != 25 && code != 18) {
                    dataTable = null;
                }

                setOffset(0, 0);

                for (int i2 = 0; i2 < objectCount; i2++) {
                    if (code != 25 && code != 18) {
                        sprites2[i2] = null;
                    } else if (i2 < 8) {
                        sprites2[i2] = null;
                    }
                }

                layerObjects = null;
                logoImage = null;
                frameList = null;
                gridMeta = null;
                stats = null;
                Actor.setSelected(null);
                Actor.setTarget(null);
                selectedBoard = null;
                cachedObject = null;
                boards[0] = null;
                boards[1] = null;
                cachedData = null;
                currentScreen = null;
                actorData = null;
                attrTable = null;
                textBytes = null;
                colorTable = null;
                shadeTable = null;
                backgroundImage = null;
                backdropImage = null;
                if (code == 3) {
                    positions = null;
                }

                cachedShorts = null;
                titleSprite.release();
                boardSprite.release();
                System.gc();
                break;
            case 11:
            case 24:
                if (screenState == 11) {
                    for (int i2 = 0; i2 < objectCount; i2++) {
                        sprites2[i2] = null;
                    }

                    dataTable = null;
                    if (code == 3) {
                        positions = null;
                    }

                    if (code != 24) {
                        detailText = null;
                        optionLabel1 = null;
                        countText = null;
                        stats = null;
                        keyStates = null;
                        bonusStates = null;
                    }

                    System.gc();
                }
        }

        renderDelay = 0;
        stepIndex = -1;
        switch (code) {
            case 2:
                menuCursor = 0;
                splashStep = 0;
                drawLayer(menuBackSprite, 88, 104);
                menuBackSprite = null;
                if (titleShowCount % 2 == 0) {
                    titleVariant = 3;
                } else {
                    titleVariant = 4;
                }
                titleShowCount++;
                prepareTitle();
                System.gc();
                break;
            case 3:
                if (screenState == 7 || screenState == 12) {
                    stopSound(3);
                    stopSound(4);
                }

                if (screenState != 23 && screenState != 2 && screenState != 15 && screenState != 19 && screenState != 4 && screenState != 5) {
                    renderDelay = 3;
                }

                paintTitle(offscreen);
                drawLayer(tutorialBackSprite, 145, 109);
                break;
            case 4:
                renderDelay = 3;
                break;
            case 5:
                renderDelay = 3;
                break;
            case 6:
                paintTitle(offscreen);
                renderDelay = 5;
                break;
            case 7:
                paintTitle(offscreen);
                if (screenState != 6) {
                    code = 7;
                    renderDelay = 5;
                }
                break;
            case 11:
                paintTitle(offscreen);
                if (bonusStates != null) {
                    int i2 = -1;
                    for (int i3 = 0; i3 < 3; i3++) {
                        if (bonusStates[i3]) {
                            i2 = i3;
                            break;
                        }
                    }

                    if (i2 != -1) {
                        setSortOrder(i2);
                    }
                }
                break;
            case 12:
                stopAllSounds();
                currentFrame = randomInt(sprites.length);
                paintTitle(offscreen);
                break;
            case 14:
                paintTitle(offscreen);
                renderDelay = 0;
                break;
            case 15:
            case 18:
            case 23:
                paintTitle(offscreen);
                break;
            case 24:
                resetSelection();
                paintSelection();
                break;
            case 25:
                paintTitle(offscreen);
                if (flipped) {
                    levelLabel = getText(11, 0 + randomInt(19));
                } else {
                    levelLabel = getText(11, 19 + randomInt(20));
                }

                renderDelay = 40;
                break;
            case 27:
                renderDelay = 1;
        }

        System.gc();
        lastState2 = screenState;
        screenState = 9;
        nextState2 = code;
        startTick = 0L;
        queuedAction = -1;
    }

    public static void drawMessageBar(Graphics graphics) {
        if (prevScreen != 9) {
            if ((prevScreen == 8 && prevSubState != 3 && prevSubState != 5 && prevSubState != 6 && !overlayShown || prevScreen == 19)
                    && (prevScreen != 19 || menuCursor != 4)) {
                if (prevScreen == 8 && prevSubState != 3 && prevSubState != 2) {
                    if (animState == 0) {
                        setClipRect(graphics, 0, 0, 176, 208);
                        softkeyBar.drawFrame(graphics, 0, 1, 202, 2);
                    }
                } else if (prevScreen == 19 && menuCursor != 4) {
                    setClipRect(graphics, 0, 0, 176, 208);
                    softkeyBar.drawFrame(graphics, 0, 1, 202, 2);
                    int hasMsg = message != null ? 1 : 0;
                    int hasBottom = bottomText != null ? 1 : 0;
                    textFont.setStyle(2);
                    if (hasMsg != 0) {
                        textFont.drawString(graphics, message, 174, 206, 40);
                    }

                    if (hasBottom != 0) {
                        textFont.drawString(graphics, bottomText, 2, 206, 36);
                    }

                    textFont.setStyle(0);
                }
            } else {
                int hasMsg = message != null ? 1 : 0;
                int hasBottom = bottomText != null ? 1 : 0;
                int show = needsRedraw || gameMode2 == 3 || overlayShown ? 1 : 0;
                if (prevScreen == 8 && (prevSubState != 10 || prevSubState != 11) || prevScreen == 10) {
                    hasMsg &= popupTimer > 0 ? 0 : 1;
                    hasBottom &= popupTimer > 0 ? 0 : 1;
                }

                if (show != 0 && (hasMsg != 0 || hasBottom != 0)) {
                    graphics.setColor(0);
                    setClipRect(graphics, 0, 0, 176, 208);
                    graphics.fillRect(0, 198, 176, 10);
                    textFont.setStyle(2);
                    if (hasMsg != 0) {
                        textFont.drawString(graphics, message, 174, 206, 40);
                    }

                    if (hasBottom != 0) {
                        textFont.drawString(graphics, bottomText, 2, 206, 36);
                    }

                    textFont.setStyle(0);
                }
            }
        }
    }

    public static void drawLetterbox(Graphics graphics) {
        if (screenState == 8 && (hintCount != 0 || scrollOffset2 != 0)) {
            graphics.setColor(0);
            if (hintCount > 0) {
                graphics.fillRect(0, 0, hintCount, 208);
            } else if (hintCount < 0) {
                graphics.fillRect(176 + hintCount, 0, -hintCount, 208);
            }

            if (scrollOffset2 > 0) {
                graphics.fillRect(0, 0, 176, scrollOffset2);
            } else if (scrollOffset2 < 0) {
                graphics.fillRect(0, 208 + scrollOffset2, 176, -scrollOffset2);
            }

            hintCount = -hintCount;
            scrollOffset2 = -scrollOffset2;
        }
    }

    public static boolean renderFrame(Graphics graphics) {
        boolean running = true;

        try {
            keyState = keysPressedAny;
            keysPressedAny = 0;
            needsRedraw = needsRedraw2;
            needsRedraw2 = false;
            prevScreen = screenState;
            prevSubState = gameMode2;

            try {
                if (screenState <= 5) {
                    running = drawScreen(graphics);
                } else if (screenState <= 6) {
                    running = updateLevelSelect(graphics);
                } else if (screenState <= 7) {
                    running = drawIntro(graphics);
                } else if (screenState <= 8) {
                    running = updateScreen(graphics);
                } else if (screenState <= 9) {
                    running = drawState2(graphics);
                } else if (screenState <= 12 || screenState == 18) {
                    running = drawState(graphics);
                } else {
                    running = updateGame(graphics);
                }
            } catch (Exception ignored) {
                running = true;
            }

            drawLetterbox(graphics);
            drawMessageBar(graphics);
            moveCount = keyMask;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return running;
    }
}
