import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.nokia.mid.ui.DirectUtils;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    static int pauseTicks = 0;
    public static long elapsedTicks = 0L;
    public static boolean[] backupFlags;
    public static short[] backupConfigValues;
    public static String versionKey = "MIDlet-Version";
    public static boolean loaded;
    public static int screenState;
    public static int nextScreenState;
    public static long currentTime;
    public static long frameTime;
    public static boolean needsRedraw;
    public static boolean redrawRequested;
    public static boolean paused;
    public static int keyMask;
    public static int keysReleased;
    public static int keysHeld;
    public static int keyState;
    public static int keysPressedAny;
    public static int previousScreenState;
    public static long startTick;
    public static String rightSoftLabel;
    public static String leftSoftLabel;
    public static int cursorIndex;
    public static int savedCursor;
    public static int menuId;
    public static int aimMode;
    public static int aimStep;
    public static int aimSteps;
    public static Object aimPlayer;
    public static int aimRange;
    public static int aimMarkerFrame;
    public static int aimStopTimer;
    public static Sprite shotMeterSprite;
    public static Sprite offscreenMarkerSprite;
    public static short[] particlePos;
    public static byte[] particleLife;
    public static boolean particlesStopped;
    public static int splashPage;
    public static int introPhase;
    public static int totalMatchesWon;
    public static int totalMatchesStarted;
    public static short[] cameraState;
    public static int letterboxWidth;
    public static int letterboxHeight;
    public static int courtCenterX;
    public static int panelX;
    public static int panelTop;
    public static int courtHalfLength;
    public static int rangeStart;
    public static int perspectiveScale;
    public static int courtHalfDepth;
    public static int scrollX;
    public static int scrollY;
    public static Object cameraTarget;
    public static int cameraLead;
    public static boolean snapCamera;
    public static int courtNumber;
    public static int tileCols;
    public static int tileRows;
    public static int initOffsetX;
    public static int initOffsetY;
    public static Image logoImage;
    static Sprite hoopSprite;
    static Sprite playerSprite;
    static Sprite aimMarkerSprite;
    static Sprite powerBarSprite;
    static Sprite captionSprite;
    static Sprite ballSprite;
    static Sprite impactSprite;
    static Sprite bodySprite;
    static Sprite particleSprite;
    static Sprite powerIconSprite;
    static Sprite portraitSprite;
    static Sprite portraitFrameSprite;
    static Sprite portraitMarkerSprite;
    static Sprite scoreBarSprite;
    static Sprite teamBadgeSprite;
    static Sprite hoopFlashSprite;
    static Sprite bodyFont;
    static Sprite scoreFont;
    static Sprite nameFont;
    static Sprite textFont;
    static Sprite titleFont;
    public static int[] colorTable;
    public static int[] shadeTable;
    public static int[] indexTable;
    public static String valueText;
    public static String infoText;
    public static String dialogScript;
    static int titleTune;
    public static int stepIndex;
    public static int stepCount;
    public static short[] pickedPlayers;
    public static byte[] portraitFrames = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static int portraitIndex = 0;
    public static boolean waiting;
    public static Object[] playerProfiles;
    public static byte[][] playerRecords = new byte[16][];
    public static int scrollOffset;
    public static int waveIndex;
    public static String hometownLabel;
    public static String heightLabel;
    public static String weightLabel;
    public static int tutorialLesson;
    public static int lessonKey;
    public static String lessonText;
    public static String lessonCounterText;
    public static Image iconImage;
    public static int matchState;
    public static short[] difficultyParams;
    public static boolean inbounding;
    public static boolean introRunning;
    public static Object[] matchActors;
    public static int matchActorCount;
    public static Object[] layerObjects;
    public static int teamSize;
    public static int humanTeam;
    public static int cpuTeam;
    public static int possessionTeam;
    public static Object[] tileObjects;
    public static Object[] ballActor;
    public static short[] ballState;
    public static int tickCounter;
    public static int lastSelected;
    public static Object controlledObject;
    public static Object[] controlledActor;
    public static short[] controlledState;
    public static Object[] controlledParts;
    public static short[] controlledInfo;
    public static byte[] controlledAttrs;
    public static Object ballOwnerObject;
    public static Object[] ballOwnerActor;
    public static short[] ballOwnerState;
    public static Object[] ballOwnerParts;
    public static short[] ballOwnerInfo;
    public static byte[] ballOwnerAttrs;
    public static Object teammateObject;
    public static Object[] teammateActor;
    public static short[] teammateState;
    public static Object[] teammateParts;
    public static short[] teammateInfo;
    public static byte[] teammateAttrs;
    public static int facing;
    public static int curtainPhase;
    public static int curtainMode;
    public static int curtainHeight;
    public static Object[] probabilityTables;
    public static int turnCount;
    public static byte[] distanceZones;
    public static boolean canMove;
    public static boolean blocked;
    public static boolean autoPlay;
    public static int betAmount;
    public static int introPlayerIndex;
    public static boolean[] flags;
    public static short[] configValues;
    public static Object[] difficultyTables;
    public static byte[] drawOrder;
    public static boolean active;
    public static Object heldObject;
    public static int selectionX;
    public static int selectionY;
    public static Object[] jumpBallSpots;
    public static Object[] inboundSpots;
    public static Object[] queuedObjects;
    public static boolean jumpBallPending;
    public static Object[] jumpBallPlayers;
    public static Object selectedBoard;
    public static Object passReceiver;
    public static short passGoalX;
    public static short passGoalY;
    public static short passGoalZ;
    public static int comboCount;
    public static int comboX;
    public static int comboY;
    public static int comboTimer;
    public static int scoreX;
    public static int scoreY;
    public static short[] moveHistory;
    public static int[] scores;
    public static Sprite iconSprite;
    public static byte shotClockTeam;
    public static long shotClock;
    public static int matchClock;
    public static boolean demoMode;
    public static int replayCountdown;
    public static Object[] replayFrames;
    public static short[] replayCamera;
    public static int replayPlayIndex;
    public static int replayRecordIndex;
    public static int stateAfterReplay;
    public static boolean saveLiveFrame;
    public static int popupTimer;
    public static int portraitSide;
    public static String speechText;
    public static Sprite fixedPortrait;
    public static Sprite[] messagePortraits;
    public static boolean randomPortraitSpeaks;
    public static int portraitSlide;
    public static Object[] playerStats;
    public static boolean tutorialShown;
    public static Object[] lastScorer;
    public static short scorerScreenX;
    public static Object[] powerStates;
    public static boolean hintsEnabled;
    public static short[] scoreBarNameIds;
    public static int lastShotClockSecond;
    public static int coins;
    public static boolean bankOpen;
    public static int tournamentRoundCount;
    public static Object[] tournamentRounds;
    public static int tournamentRound;
    public static int seriesWins;
    public static int seriesLosses;
    public static short[] tournamentPlayers;
    public static int bestTournamentRound;
    public static int tournamentDifficulty;
    public static String seriesRuleText;
    public static String seriesScoreText;
    public static String tournamentRoundText;
    public static int packOffset;
    public static int gameType;
    public static boolean playerWon;
    public static int creditCount;
    public static byte matchesWon;
    public static byte playerUnlocks;
    public static byte courtUnlocks;
    public static boolean newUnlocks;
    public static boolean tutorialOffered;
    public static long lastInputTime;
    public static Image backgroundImage;
    public static Image backdropImage;
    public static int animFrame;
    public static boolean redrawNeeded;
    public static int storyTextY;
    public static int animTick;
    public static Sprite arrowSprite;
    public static boolean screenEffectOn;
    public static int screenEffectPhase;
    public static short[] bandHeights;
    public static short[] bandColors;
    public static int bandFrame;
    public static int bandTicks;
    public static Object[] bandTables;
    public static byte screenEffectMode;
    public static boolean hoopFlashOn;
    public static boolean buzzerSounded;
    public static long timerStart;
    public static int loadingTipIndex;
    public static int errorCount;
    public static int shakeTimer;
    public static int lastColumn;
    public static int saveX;
    public static int saveIndex;
    public static int saveY;
    public static int hoopFlashFrame;
    public static boolean tipShown;
    public static int tipTimer;
    public static short[] dialogData;
    public static String[] speechLines;
    public static int tapCount;
    public static long lastTapTime;
    public static int stateBeforePause;
    public static long lastClickTime;
    public static boolean[] newPlayers;
    public static boolean[] newCourts;
    public static boolean roundBannerShown;
    public static Sprite courtBannerSprite;
    public static int currentCourt;
    public static int dialogPage;
    public static boolean pauseRedraw;
    public static int exitCode;
    public static boolean confirmExit;
    public static boolean exitRequested;
    static boolean firstRun;
    static int titleShowCount;
    static int prevScreen = 0;
    static int prevMatchState = 0;
    private static int glowFrame;
    static boolean stopped = false;
    static int newPlayerCount;
    static boolean hasNewCourt;
    static int newCourt;
    static int newCourtY;
    public static byte[][] tileMaps;
    public static byte[][] tileFlips;
    public static byte[][] tileHeaders;
    public static Sprite[] tileSprites;
    static boolean firstPaint = true;
    private static int[] nameTextIds = {16, 11, 10, 13, 14, 9, 8, 12, 1, 6, 4, 5, 3, 2, 17, 0};
    public static InputStream resourceStream = null;
    public static Graphics screenGraphics = null;
    public static Image frameImage = null;
    public static int runFlags = 0;
    public static Image offscreenImage;
    public static Graphics offscreen;
    public static DirectGraphics offscreenDirect;
    public static Graphics backGraphics;
    public static DirectGraphics backDirect;
    static Sprite backgroundSprite;
    static Sprite secondSplashSprite;
    static Sprite titlePictureSprite;
    static Sprite optionsSprite;
    static Sprite stateMenu;
    static Sprite menuPictureSprite;
    static Sprite shotClockFont;
    static Sprite glowSprite;
    public static Sound[] sounds = new Sound[22];
    static boolean soundLoaded = false;
    static String resourceFileName;
    static int resourceCount;
    static int[] resourceOffsets;
    static byte[][] resourceData;
    public static String[][] texts = (String[][]) null;
    static String platform = "NotSet";
    static int platformType = -1;

    public static void setClipRect(Graphics graphics, int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public static void initGame() {
        matchState = 0;
        teamSize = 2;
        probabilityTables = new Object[4];
        for (int i1 = 0; i1 < 4; i1++) {
            probabilityTables[i1] = new byte[8];
        }

        byte[] farZoneOdds = (byte[]) probabilityTables[0];
        farZoneOdds[0] = 90;
        farZoneOdds[1] = 5;
        farZoneOdds[2] = 5;
        farZoneOdds[3] = 0;
        farZoneOdds[4] = 0;
        farZoneOdds[5] = 0;
        farZoneOdds[6] = 0;
        farZoneOdds[7] = 0;

        byte[] midFarZoneOdds = (byte[]) probabilityTables[1];
        midFarZoneOdds[0] = 50;
        midFarZoneOdds[1] = 5;
        midFarZoneOdds[2] = 5;
        midFarZoneOdds[3] = 10;
        midFarZoneOdds[4] = 10;
        midFarZoneOdds[5] = 20;
        midFarZoneOdds[6] = 0;
        midFarZoneOdds[7] = 0;

        byte[] midNearZoneOdds = (byte[]) probabilityTables[2];
        midNearZoneOdds[0] = 20;
        midNearZoneOdds[1] = 5;
        midNearZoneOdds[2] = 5;
        midNearZoneOdds[3] = 15;
        midNearZoneOdds[4] = 15;
        midNearZoneOdds[5] = 15;
        midNearZoneOdds[6] = 25;
        midNearZoneOdds[7] = 0;

        byte[] nearZoneOdds = (byte[]) probabilityTables[3];
        nearZoneOdds[0] = 5;
        nearZoneOdds[1] = 5;
        nearZoneOdds[2] = 5;
        nearZoneOdds[3] = 10;
        nearZoneOdds[4] = 10;
        nearZoneOdds[5] = 20;
        nearZoneOdds[6] = 20;
        nearZoneOdds[7] = 25;

        // turn each table into running totals, skipping unused (zero) slots
        for (int i1 = 0; i1 < 4; i1++) {
            byte[] zoneOdds = (byte[]) probabilityTables[i1];
            for (int i2 = 1; i2 < 8; i2++) {
                if (zoneOdds[i2] != 0) {
                    zoneOdds[i2] = (byte) (zoneOdds[i2] + zoneOdds[i2 - 1]);
                }
            }
        }

        distanceZones = new byte[4];
        distanceZones[0] = 0;
        distanceZones[1] = 38;
        distanceZones[2] = 76;
        distanceZones[3] = 115;
        matchActors = new Object[12];
        matchActorCount = 12;
        lastSelected = -1;
        courtCenterX = 220;
        panelTop = 16;
        courtHalfLength = 197;
        rangeStart = 48;
        perspectiveScale = 50;
        courtHalfDepth = rangeStart + perspectiveScale >> 1;
        curtainPhase = 0;
        scores = new int[2];
        difficultyTables = new Object[4];
        bandTables = new Object[2];
        jumpBallPlayers = new Object[2];
        particlePos = new short[10];
        particleLife = new byte[5];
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
        backupConfigValues = new short[6];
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
        tournamentRoundCount = 0;
        tournamentRounds = null;
        tournamentRound = 0;
        seriesWins = 0;
        seriesLosses = 0;
        tournamentPlayers = null;
        bestTournamentRound = 0;
        tournamentDifficulty = -1;
        packOffset = 0;
        gameType = -1;
        playerWon = false;
        backgroundImage = null;
        backdropImage = null;
        animFrame = 0;
        redrawNeeded = false;
        screenEffectOn = false;
        screenEffectPhase = -1;
        bandHeights = null;
        bandColors = null;
        bandFrame = 0;
        screenEffectMode = 0;
        hoopFlashOn = false;
        tutorialOffered = false;
        lastInputTime = 0L;
        buzzerSounded = false;
        timerStart = 0L;
        loadingTipIndex = -1;
        speechLines = new String[7];
        powerStates = new Object[2];
        for (int i1 = 0; i1 < 2; i1++) {
            powerStates[i1] = new int[6];
        }

        errorCount = 0;
        shakeTimer = 0;
        lastColumn = -1;
        saveX = -1;
        saveIndex = -1;
        saveY = -1;
        hoopFlashFrame = 0;
        tipShown = false;
        tipTimer = 0;
        dialogData = null;
        tapCount = 0;
        lastTapTime = 0L;
        stateBeforePause = 0;
        lastClickTime = 0L;
        roundBannerShown = false;
        waiting = false;
        screenState = 0;
        loadSettings();
        titlePictureSprite = null;
        stateMenu = null;
        menuPictureSprite = null;
        scoreBarSprite = null;
        bodyFont = null;
        nameFont = null;
        shotClockFont = null;
        scoreFont = null;
        textFont = null;
        particleSprite = null;
        hoopSprite = null;
        captionSprite = null;
        playerSprite = null;
        teamBadgeSprite = null;
        powerIconSprite = null;
        iconSprite = null;
        bodySprite = null;
        shotMeterSprite = null;
        messagePortraits = new Sprite[3];
        messagePortraits[0] = null;
        messagePortraits[1] = null;
        messagePortraits[2] = null;
        fixedPortrait = null;
        courtBannerSprite = null;
        powerBarSprite = null;
        ballSprite = null;
        impactSprite = null;
        portraitSprite = null;
        arrowSprite = null;
        hoopFlashSprite = null;
        offscreenMarkerSprite = null;
        copySettings();
    }

    public static void changeState(int newState, int extra) {
        rightSoftLabel = null;
        leftSoftLabel = null;
        if (newState != 11) {
            infoText = null;
        }

        redrawRequested = true;
        switch (screenState) {
            case 4:
            case 5:
                iconImage = null;
                cameraState = null;
                break;
            case 6:
            case 7:
                if (newState != 6 && newState != 7) {
                    glowFrame = 0;
                    hometownLabel = null;
                    heightLabel = null;
                    weightLabel = null;
                    logoImage = null;
                    playerProfiles = null;
                    matchActors[4] = null;
                }
                break;
            case 8:
            case 10:
                if (screenState == 10) {
                    lessonText = null;
                    lessonCounterText = null;
                }

                dialogData = null;
                dialogScript = null;
                drawOrder = null;
                curtainPhase = 0;
                if (newState != 10 && newState != 25 && newState != 18) {
                    playerStats = null;
                }

                setOffset(0, 0);

                for (int i2 = 0; i2 < matchActorCount; i2++) {
                    if (newState != 25 && newState != 18) {
                        matchActors[i2] = null;
                    } else if (i2 < 8) {
                        matchActors[i2] = null;
                    }
                }

                layerObjects = null;
                logoImage = null;
                replayFrames = null;
                replayCamera = null;
                cameraState = null;
                Actor.setSelected(null);
                Actor.setTarget(null);
                selectedBoard = null;
                passReceiver = null;
                jumpBallPlayers[0] = null;
                jumpBallPlayers[1] = null;
                lastScorer = null;
                aimPlayer = null;
                ballActor = null;
                ballState = null;
                drawOrder = null;
                colorTable = null;
                shadeTable = null;
                backgroundImage = null;
                backdropImage = null;
                if (newState == 3) {
                    pickedPlayers = null;
                }

                scoreBarNameIds = null;
                playerSprite.release();
                aimMarkerSprite.release();
                System.gc();
                break;
            case 11:
            case 24:
                if (screenState == 11) {
                    for (int i2 = 0; i2 < matchActorCount; i2++) {
                        matchActors[i2] = null;
                    }

                    playerStats = null;
                    if (newState == 3) {
                        pickedPlayers = null;
                    }

                    if (newState != 24) {
                        seriesScoreText = null;
                        seriesRuleText = null;
                        tournamentRoundText = null;
                        cameraState = null;
                        newPlayers = null;
                        newCourts = null;
                    }

                    System.gc();
                }
        }

        stepCount = 0;
        stepIndex = -1;
        switch (newState) {
            case 2:
                menuId = 0;
                animTick = 0;
                drawLayer(titlePictureSprite, 88, 104);
                titlePictureSprite = null;
                if (titleShowCount % 2 == 0) {
                    titleTune = 3;
                } else {
                    titleTune = 4;
                }
                titleShowCount++;
                saveSettings();
                System.gc();
                break;
            case 3:
                if (screenState == 7 || screenState == 12) {
                    stopSound(3);
                    stopSound(4);
                }

                if (screenState != 23 && screenState != 2 && screenState != 15 && screenState != 19 && screenState != 4 && screenState != 5) {
                    stepCount = 3;
                }

                drawSplash(offscreen);
                drawLayer(menuPictureSprite, 145, 109);
                break;
            case 4:
                stepCount = 3;
                break;
            case 5:
                stepCount = 3;
                break;
            case 6:
                drawSplash(offscreen);
                stepCount = 5;
                break;
            case 7:
                drawSplash(offscreen);
                if (screenState != 6) {
                    newState = 7;
                    stepCount = 5;
                }
                break;
            case 11:
                drawSplash(offscreen);
                if (newCourts != null) {
                    int selectedBonus = -1;
                    for (int i3 = 0; i3 < 3; i3++) {
                        if (newCourts[i3]) {
                            selectedBonus = i3;
                            break;
                        }
                    }

                    if (selectedBonus != -1) {
                        setCourtNumber(selectedBonus);
                    }
                }
                break;
            case 12:
                stopAllSounds();
                portraitIndex = randomInt(messagePortraits.length);
                drawSplash(offscreen);
                break;
            case 14:
                drawSplash(offscreen);
                stepCount = 0;
                break;
            case 15:
            case 18:
            case 23:
                drawSplash(offscreen);
                break;
            case 24:
                countUnlocks();
                paintUnlocks();
                break;
            case 25:
                drawSplash(offscreen);
                if (playerWon) {
                    infoText = getText(11, 0 + randomInt(19));
                } else {
                    infoText = getText(11, 19 + randomInt(20));
                }

                stepCount = 40;
                break;
            case 27:
                stepCount = 1;
        }

        System.gc();
        previousScreenState = screenState;
        screenState = 9;
        nextScreenState = newState;
        startTick = 0L;
        loadingTipIndex = -1;
    }

    public static void drawMessageBar(Graphics graphics) {
        if (prevScreen != 9) {
            if ((prevScreen == 8 && prevMatchState != 3 && prevMatchState != 5 && prevMatchState != 6 && !introRunning || prevScreen == 19)
                    && (prevScreen != 19 || menuId != 4)) {
                if (prevScreen == 8 && prevMatchState != 3 && prevMatchState != 2) {
                    if (curtainPhase == 0) {
                        setClipRect(graphics, 0, 0, 176, 208);
                        arrowSprite.drawFrame(graphics, 0, 1, 202, 2);
                    }
                } else if (prevScreen == 19 && menuId != 4) {
                    setClipRect(graphics, 0, 0, 176, 208);
                    arrowSprite.drawFrame(graphics, 0, 1, 202, 2);
                    int hasMsg = rightSoftLabel != null ? 1 : 0;
                    int hasBottom = leftSoftLabel != null ? 1 : 0;
                    textFont.setStyle(2);
                    if (hasMsg != 0) {
                        textFont.drawString(graphics, rightSoftLabel, 174, 206, 40);
                    }

                    if (hasBottom != 0) {
                        textFont.drawString(graphics, leftSoftLabel, 2, 206, 36);
                    }

                    textFont.setStyle(0);
                }
            } else {
                int hasMsg = rightSoftLabel != null ? 1 : 0;
                int hasBottom = leftSoftLabel != null ? 1 : 0;
                int show = needsRedraw || matchState == 3 || introRunning ? 1 : 0;
                if (prevScreen == 8 && (prevMatchState != 10 && prevMatchState != 11) || prevScreen == 10) {
                    hasMsg &= popupTimer > 0 ? 0 : 1;
                    hasBottom &= popupTimer > 0 ? 0 : 1;
                }

                if (show != 0 && (hasMsg != 0 || hasBottom != 0)) {
                    graphics.setColor(0);
                    setClipRect(graphics, 0, 0, 176, 208);
                    graphics.fillRect(0, 198, 176, 10);
                    textFont.setStyle(2);
                    if (hasMsg != 0) {
                        textFont.drawString(graphics, rightSoftLabel, 174, 206, 40);
                    }

                    if (hasBottom != 0) {
                        textFont.drawString(graphics, leftSoftLabel, 2, 206, 36);
                    }

                    textFont.setStyle(0);
                }
            }
        }
    }

    public static void drawLetterbox(Graphics graphics) {
        if (screenState == 8 && (letterboxWidth != 0 || letterboxHeight != 0)) {
            graphics.setColor(0);
            if (letterboxWidth > 0) {
                graphics.fillRect(0, 0, letterboxWidth, 208);
            } else if (letterboxWidth < 0) {
                graphics.fillRect(176 + letterboxWidth, 0, -letterboxWidth, 208);
            }

            if (letterboxHeight > 0) {
                graphics.fillRect(0, 0, 176, letterboxHeight);
            } else if (letterboxHeight < 0) {
                graphics.fillRect(0, 208 + letterboxHeight, 176, -letterboxHeight);
            }

            letterboxWidth = -letterboxWidth;
            letterboxHeight = -letterboxHeight;
        }
    }

    public static boolean renderFrame(Graphics graphics) {
        boolean running = true;

        try {
            keyState = keysPressedAny;
            keysPressedAny = 0;
            needsRedraw = redrawRequested;
            redrawRequested = false;
            prevScreen = screenState;
            prevMatchState = matchState;

            try {
                if (screenState <= 5) {
                    running = drawScreen(graphics);
                } else if (screenState <= 6) {
                    running = updatePlayerSelect(graphics);
                } else if (screenState <= 7) {
                    running = updateTeamIntro(graphics);
                } else if (screenState <= 8) {
                    running = updateGameState(graphics);
                } else if (screenState <= 9) {
                    running = prepareState(graphics);
                } else if (screenState <= 12 || screenState == 18) {
                    running = drawState(graphics);
                } else {
                    running = paintState(graphics);
                }
            } catch (Exception ignored) {
                running = true;
            }

            drawLetterbox(graphics);
            drawMessageBar(graphics);
            keysHeld = keyMask;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return running;
    }


    public static boolean drawScreen(Graphics g) {
        switch (screenState) {
            case 1:
                changeState(14, -1);
                Sprite.cache = null;
                System.gc();
                break;
            case 2: {
                if (animTick++ == 24) {
                    playSound(titleTune);
                }
                drawBackground(g);
                if ((currentTime & 1023L) < 500L) {
                    bodyFont.setColor(-1);
                    bodyFont.setStyle(0);
                    if (platformType != 2) {
                        bodyFont.drawString(g, getText(3, 36), 88, 112, 3);
                    } else {
                        bodyFont.drawString(g, getText(3, 37), 88, 112, 3);
                    }
                }
                if (menuId == 0) {
                    int stripHeight = 15 * scrollOffset / 3 + 1;
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 185 - (stripHeight >> 1), 176, stripHeight);
                    if (scrollOffset == 3) {
                        menuId = 2;
                        scrollOffset = 0;
                    }
                } else if (menuId == 3) {
                    int stripHeight = -15 * scrollOffset / 3 + 16;
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 185 - (stripHeight >> 1), 176, stripHeight);
                    if (scrollOffset == 3) {
                        menuId = 4;
                        scrollOffset = 0;
                    }
                } else if (menuId == 1 || menuId == 2) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 177, 176, 16);
                    if (!(menuId == 2 && ((scrollOffset & 1) != 0))) {
                        bodyFont.setStyle(4);
                        if (flags[0]) {
                            String tickerText;
                            if (titleTune == 3) {
                                tickerText = getText(3, 38);
                            } else {
                                tickerText = getText(3, 40);
                            }
                            if (menuId == 2) {
                                bodyFont.drawString(g, tickerText, 88, 185, 3);
                            } else if (scrollOffset >= 4) {
                                bodyFont.stringWidth(tickerText);
                                int tickerWidth = bodyFont.lastWidth;
                                int scrollStep = (scrollOffset - 4) % (((tickerWidth + 176) / 6));
                                int scrollDirection = -1;
                                int tickerStartX = 176 - (tickerWidth >> 1);
                                if (scrollStep * 6 > tickerWidth + tickerStartX) {
                                    scrollDirection = 1;
                                    scrollStep = ((tickerWidth + 176) / 6) - scrollStep;
                                }
                                bodyFont.drawString(g, tickerText, tickerStartX + (scrollStep * 6 * scrollDirection), 185, 2);
                            }
                        } else if (menuId == 2) {
                            bodyFont.drawString(g, getText(3, 42), 88, 185, 3);
                        } else if (scrollOffset >= 4) {
                            String tickerText;
                            if (titleTune == 3) {
                                tickerText = getText(3, 39);
                            } else {
                                tickerText = getText(3, 41);
                            }
                            bodyFont.stringWidth(getText(3, 42));
                            int fixedTextWidth = bodyFont.lastWidth;
                            bodyFont.stringWidth(tickerText);
                            int tickerWidth = bodyFont.lastWidth;
                            int scrollStep = (scrollOffset - 4) % (((tickerWidth + 176) / 6));
                            int scrollDirection = -1;
                            int tickerStartX = 88 - (fixedTextWidth / 2);
                            if (scrollStep * 6 > tickerWidth + tickerStartX) {
                                scrollDirection = 1;
                                scrollStep = ((tickerWidth + 176) / 6) - scrollStep;
                            }
                            bodyFont.drawString(g, tickerText, tickerStartX + (scrollStep * 6 * scrollDirection), 185, 2);
                        }
                    }
                    if (menuId == 1) {
                        if (scrollOffset == 96) {
                            scrollOffset = 0;
                            menuId = 3;
                        }
                    } else if (menuId == 2 && scrollOffset == 12) {
                        scrollOffset = 0;
                        menuId = 1;
                    }
                }
                scrollOffset++;
                if ((keyState & 0x50020) != 0) {
                    if (animTick < 24) {
                        playSound(titleTune);
                    }
                    changeState(3, -1);
                }
                break;
            }
            case 3:
                setClipRect(g, 0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                drawBackground(g);
                drawMenu(g, false);
                needsRedraw = true;
                break;
            case 4:
            case 5: {
                if (needsRedraw) {
                    letterboxHeight = 6;
                    drawBackground(g);
                }
                g.setColor(0);
                setClipRect(g, 0, 0, 176, 208);
                g.fillRect(0, 34, 176, 8);
                g.fillRect(0, 100, 176, 20);
                courtBannerSprite.drawFrame(g, currentCourt, scrollOffset, 14, 20);
                if (scrollOffset > 94) {
                    scrollOffset -= waveIndex;
                    if (waveIndex > 1) {
                        waveIndex -= 3;
                    }
                    if (waveIndex < 1) {
                        waveIndex = 1;
                    }
                    redrawRequested = true;
                }
                if (scrollOffset < 94) {
                    scrollOffset = 94;
                }
                int captionIndex = -1;
                switch (currentCourt) {
                    case 0:
                        captionIndex = 1;
                        break;
                    case 1:
                        captionIndex = 2;
                        break;
                    case 2:
                        captionIndex = 3;
                        break;
                }
                textFont.setOrigin(-1, -1);
                String courtName = getText(6, captionIndex);
                int titleWidth = textFont.stringWidth(courtName);
                textFont.setStyle(0);
                textFont.drawString(g, courtName, 88, 110, 3);
                String statsLabel = null;
                if (isCourtLocked(currentCourt) && screenState == 5) {
                    statsLabel = getText(3, 85);
                    leftSoftLabel = null;
                } else {
                    leftSoftLabel = getText(3, 4);
                }
                if (statsLabel != null) {
                    bodyFont.drawString(g, statsLabel, 88, 86, 3);
                }
                int statsX = 130;
                int statsY = 10;
                int textWidth3 = 0;
                String statsHeader = getText(6, 4);
                titleFont.drawString(g, statsHeader, 6, 5, 20);
                int statsWidth = drawStats(g, 130, 10);
                int boxCenterX = 148;
                int boxY = statsX;
                int boxH = statsX + statsY;
                if (screenState == 5) {
                    setClipRect(g, 0, 0, 176, 208);
                    int arrowX;
                    int arrowY;
                    int arrowEndX;
                    if (menuId != 0) {
                        int hiddenAbove = 0;
                        for (int menuItem = 0; menuItem < cursorIndex; menuItem++) {
                            if (isMenuItemHidden(menuItem)) {
                                hiddenAbove = 1;
                                break;
                            }
                        }
                        arrowY = boxY + ((cursorIndex - 1 - hiddenAbove) * statsY) + 5 + 5;
                        arrowX = (boxCenterX - (statsWidth >> 1)) - 4 + 3;
                        arrowEndX = boxCenterX + (statsWidth >> 1) + 4;
                    } else {
                        arrowY = 107;
                        int titleRight = 92 + (titleWidth >> 1);
                        int arrowShift = 4 - (animTick % 4 * 4 / 4);
                        if ((animTick % 8) >= 4) {
                            arrowX = (84 - (titleWidth >> 1)) - arrowShift;
                            arrowEndX = titleRight + arrowShift;
                        } else {
                            int arrowShiftOut = animTick % 4 * 4 / 4;
                            arrowX = (84 - (titleWidth >> 1)) - arrowShiftOut;
                            arrowEndX = titleRight + arrowShiftOut;
                        }
                        animTick++;
                    }
                    if (menuId != 0) {
                        arrowSprite.drawFrame(g, 1, ((176 - statsWidth) - 14), arrowY, 0);
                        arrowSprite.drawFrame(g, 1, 170, arrowY, 1);
                    } else {
                        arrowX -= 11;
                        arrowSprite.drawFrame(g, 1, arrowX + 6, arrowY, 0);
                        arrowSprite.drawFrame(g, 1, arrowEndX, arrowY, 1);
                    }
                }
                boolean doAction = false;
                if (screenState == 5) {
                    if (menuId == 0) {
                        boolean changed = false;
                        if ((keyState & 20500) != 0) {
                            currentCourt--;
                            if (currentCourt < 0) {
                                currentCourt = 2;
                            }
                            changed = true;
                        } else if ((keyState & 41280) != 0) {
                            currentCourt++;
                            if (currentCourt >= 3) {
                                currentCourt = 0;
                            }
                            changed = true;
                        }
                        if (changed) {
                            drawCourtPicture(offscreen, currentCourt + 1, 0, 42, isCourtLocked(currentCourt));
                            scrollOffset = 176;
                            waveIndex = 26;
                            redrawRequested = true;
                        }
                        if ((keyState & 131072) != 0) {
                            changeState(3, -1);
                        } else if ((keyState & 0x50020) != 0 && !isCourtLocked(currentCourt)) {
                            menuId = 1;
                            redrawRequested = true;
                        }
                    } else {
                        handleMenuKeys(6, 4100, 8448, true);
                        if ((keyState & 49232) != 0) {
                            if (cursorIndex == 1) {
                                int newScoringMode = -1;
                                if ((keyState & 49232) != 0) {
                                    switch (configValues[1]) {
                                        case 0:
                                            newScoringMode = 1;
                                            configValues[2] = 3;
                                            break;
                                        case 1:
                                            newScoringMode = 0;
                                            configValues[2] = 15;
                                            break;
                                    }
                                    configValues[1] = (short) newScoringMode;
                                }
                            } else if (cursorIndex == 2) {
                                int newTarget = -1;
                                if ((keyState & 16400) != 0) {
                                    if (configValues[1] == 0) {
                                        switch (configValues[2]) {
                                            case 11:
                                                newTarget = 21;
                                                break;
                                            case 15:
                                                newTarget = 11;
                                                break;
                                            case 21:
                                                newTarget = 15;
                                                break;
                                            default:
                                                newTarget = 11;
                                                break;
                                        }
                                    } else {
                                        switch (configValues[2]) {
                                            case 3:
                                                newTarget = 7;
                                                break;
                                            case 5:
                                                newTarget = 3;
                                                break;
                                            case 7:
                                                newTarget = 5;
                                                break;
                                            default:
                                                newTarget = 3;
                                                break;
                                        }
                                    }
                                } else if ((keyState & 32832) != 0) {
                                    if (configValues[1] == 0) {
                                        switch (configValues[2]) {
                                            case 11:
                                                newTarget = 15;
                                                break;
                                            case 15:
                                                newTarget = 21;
                                                break;
                                            case 21:
                                                newTarget = 11;
                                                break;
                                            default:
                                                newTarget = 11;
                                                break;
                                        }
                                    } else {
                                        switch (configValues[2]) {
                                            case 3:
                                                newTarget = 5;
                                                break;
                                            case 5:
                                                newTarget = 7;
                                                break;
                                            case 7:
                                                newTarget = 3;
                                                break;
                                            default:
                                                newTarget = 3;
                                                break;
                                        }
                                    }
                                }
                                configValues[2] = (short) newTarget;
                            } else {
                                boolean useFlags = false;
                                int settingIndex = -1;
                                int maxVal = -1;
                                int minVal = -1;
                                switch (cursorIndex) {
                                    case 0:
                                        settingIndex = 0;
                                        maxVal = 2;
                                        minVal = 0;
                                        break;
                                    case 3:
                                        settingIndex = 3;
                                        maxVal = 2;
                                        minVal = 1;
                                        break;
                                    case 4:
                                        useFlags = true;
                                        settingIndex = 2;
                                        break;
                                    case 5:
                                        useFlags = true;
                                        settingIndex = 3;
                                        break;
                                }
                                if (useFlags) {
                                    flags[settingIndex] = !flags[settingIndex];
                                } else if ((keyState & 16400) != 0) {
                                    configValues[settingIndex]--;
                                    if (configValues[settingIndex] < minVal) {
                                        configValues[settingIndex] = (short) maxVal;
                                    }
                                } else {
                                    configValues[settingIndex]++;
                                    if (configValues[settingIndex] > maxVal) {
                                        configValues[settingIndex] = (short) minVal;
                                    }
                                }
                            }
                            redrawRequested = true;
                        }
                        if ((keyState & 131072) != 0) {
                            menuId = 0;
                            redrawRequested = true;
                        } else if ((keyState & 0x50020) != 0 && !isCourtLocked(currentCourt)) {
                            doAction = true;
                        }
                    }
                } else if ((keyState & 131072) != 0) {
                    changeState(3, -1);
                } else if ((keyState & 0x50020) != 0 && !isCourtLocked(currentCourt)) {
                    doAction = true;
                }
                if (doAction) {
                    if (gameType != 2) {
                        selectDifficulty(configValues[0]);
                    }
                    if (gameType == 2) {
                        loadTournamentTeam();
                    } else {
                        changeState(6, -1);
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }


    static void cachePortraits() {
        setClipRect(offscreen, 0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
        portraitSprite.setStyle(1);
        for (int i = 0; i < 16; i++) {
            portraitSprite.drawFrame(offscreen, portraitFrames[i], 176 + ((portraitFrames[i] % 4) * portraitSprite.frameWidth(0)), 0 + ((portraitFrames[i] >> 2) * portraitSprite.frameHeight(0)), 0);
        }
    }


    static void drawCachedPortrait(Graphics g, int destX, int destY, int portraitFrame) {
        setClipRect(g, destX, destY, portraitSprite.frameWidth(0), portraitSprite.frameHeight(0));
        int srcX = 176 + ((portraitFrame % 4) * portraitSprite.frameWidth(0));
        int srcY = 0 + ((portraitFrame >> 2) * portraitSprite.frameHeight(0));
        g.drawImage(offscreenImage, destX - srcX, destY - srcY, 20);
        setClipRect(g, 0, 0, 176, 208);
    }


    public static boolean updatePlayerSelect(Graphics g) {
        int pickIndex = 0;
        while (pickIndex < teamSize && pickedPlayers[pickIndex] != -1) {
            pickIndex++;
        }
        int pickedCount = pickIndex;
        int menuAction = handleMenuKeys(16, 20500, 41280, false);
        boolean selectionChanged = false;
        if (startTick == 0L) {
            startTick = currentTime;
            menuAction |= 3;
            selectionChanged = true;
        }
        byte[] roundInfo = (byte[]) tournamentRounds[tournamentRound];
        boolean locked = (gameType == 2 && (roundInfo[2] == cursorIndex || roundInfo[3] == cursorIndex)) || isLocked(cursorIndex);
        if (waveIndex == 0) {
            if ((menuAction & 3) != 0) {
                if (menuAction == 1) {
                    waveIndex = 20;
                } else if (menuAction == 2) {
                    waveIndex = -20;
                }
            } else if (menuAction == 4) {
                if (!locked) {
                    boolean removed = false;
                    needsRedraw = true;
                    pickIndex = 0;
                    while (pickIndex < teamSize) {
                        if (pickedPlayers[pickIndex] == cursorIndex) {
                            for (pickIndex++; pickIndex < teamSize; pickIndex++) {
                                pickedPlayers[pickIndex - 1] = pickedPlayers[pickIndex];
                            }
                            pickedPlayers[teamSize - 1] = -1;
                            removed = true;
                            break;
                        } else {
                            pickIndex++;
                        }
                    }
                    if (!removed) {
                        pickIndex = 0;
                        while (pickIndex < teamSize && pickedPlayers[pickIndex] != -1) {
                            pickIndex++;
                        }
                        if (pickIndex < teamSize) {
                            pickedPlayers[pickIndex] = (short) cursorIndex;
                        }
                        if (pickedCount == teamSize - 1) {
                            if (gameType == 2) {
                                changeState(7, -1);
                            } else {
                                startMatch(8, pickedPlayers);
                            }
                            return true;
                        } else {
                            waveIndex = -20;
                        }
                    }
                }
            }
        } else {
            scrollOffset += waveIndex;
            if (scrollOffset <= -100) {
                scrollOffset = 0;
                waveIndex = 0;
                boolean alreadyPicked = false;
                for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
                    if (pickedPlayers[pickIndex] == cursorIndex) {
                        alreadyPicked = true;
                        break;
                    }
                }
                cursorIndex++;
                if (cursorIndex >= 16) {
                    cursorIndex = 0;
                }
                for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
                    if (pickedPlayers[pickIndex] == cursorIndex) {
                        alreadyPicked = true;
                        break;
                    }
                }
                selectionChanged = true;
            } else if (scrollOffset >= 100) {
                scrollOffset = 0;
                waveIndex = 0;
                boolean alreadyPicked = false;
                for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
                    if (pickedPlayers[pickIndex] == cursorIndex) {
                        alreadyPicked = true;
                        break;
                    }
                }
                cursorIndex--;
                if (cursorIndex < 0) {
                    cursorIndex = 15;
                }
                for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
                    if (pickedPlayers[pickIndex] == cursorIndex) {
                        alreadyPicked = true;
                        break;
                    }
                }
                selectionChanged = true;
            }
        }
        if (scrollOffset != 0) {
            setClipRect(g, 0, 0, 176, 123);
            drawBackground(g);
        } else {
            setClipRect(g, 0, 0, 176, 208);
            drawBackground(g);
            short[] playerInfo = (short[]) ((Object[]) ((Object[]) playerProfiles[cursorIndex])[3])[0];
            needsRedraw = true;
            if (selectionChanged) {
                int heightFeet = playerInfo[16] / 12;
                int heightInches = playerInfo[16] % 12;
                heightLabel = new StringBuffer().append(getText(5, 51)).append(Integer.toString(heightFeet)).append("'").append(Integer.toString(heightInches)).append("\"").toString();
                weightLabel = new StringBuffer().append(getText(5, 50)).append(Integer.toString(playerInfo[17])).toString();
            }
            int infoY = 124;
            int fontH = lineHeight(g, 2);
            bodyFont.setStyle(1);
            bodyFont.setColor(-1);
            bodyFont.drawString(g, getText(5, playerInfo[13]), 14, infoY, 20);
            int lineY = infoY + (fontH + 1);
            bodyFont.setStyle(0);
            bodyFont.drawString(g, getText(5, playerInfo[14]), 14, lineY, 20);
            lineY += fontH;
            bodyFont.drawString(g, new StringBuffer().append(hometownLabel).append(getText(5, playerInfo[15])).toString(), 14, lineY, 20);
            lineY += fontH;
            bodyFont.drawString(g, new StringBuffer().append(heightLabel).append(", ").append(weightLabel).toString(), 14, lineY, 20);
            lineY += fontH;
            bodyFont.drawString(g, new StringBuffer().append(getText(5, 52)).append(getText(5, playerInfo[31])).toString(), 14, lineY, 20);
            bodyFont.drawString(g, new StringBuffer().append(getText(5, 53)).append(getText(5, playerInfo[32])).toString(), 14, lineY + fontH, 20);
            setClipRect(g, 0, 0, 176, 208);
            leftSoftLabel = null;
            for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
                if (pickedPlayers[pickIndex] == cursorIndex) {
                    leftSoftLabel = getText(3, 1);
                }
            }
            if (leftSoftLabel == null && !locked && !selectionChanged) {
                leftSoftLabel = getText(3, 0);
            }
        }
        if (waveIndex != 0) {
            glowSprite.drawFrame(g, 0, glowFrame, 63, 113, 0, 0, 0);
            int incomingPos = scrollOffset < 0 ? 5 : -1;
            int slot = (cursorIndex - 2 + incomingPos) % 16;
            if (slot < 0) {
                slot += 16;
            }
            drawPlayerCard(g, slot, incomingPos, scrollOffset, false, pickedCount);
        }
        for (int slotPair = 0; slotPair < 2; slotPair++) {
            // Slots are drawn in the order 0, 4, 1, 3
            int slotPos = slotPair;
            for (int pairMember = 0; pairMember < 2; pairMember++) {
                int shownPlayer = (cursorIndex - 2) + slotPos;
                if (shownPlayer < 0) {
                    shownPlayer += 16;
                }
                shownPlayer %= 16;
                boolean slotPicked = false;
                pickedCount = 0;
                for (int k = 0; k < teamSize; k++) {
                    if (pickedPlayers[k] != -1) {
                        pickedCount++;
                    }
                    if (pickedPlayers[k] == shownPlayer) {
                        slotPicked = true;
                    }
                }
                drawPlayerCard(g, shownPlayer, slotPos, scrollOffset, slotPicked, pickedCount);
                slotPos = 5 - slotPair - 1;
            }
        }
        if (waveIndex == 0) {
            setClipRect(g, 0, 0, 176, 208);
            glowSprite.drawFrame(g, 0, glowFrame, 63, 113, 0, 0, 0);
            int delta = 0;
            if ((animTick & 7) < 4) {
                delta = animTick & 3;
            } else {
                delta = 4 - (animTick & 3);
            }
            arrowSprite.drawFrame(g, 1, 114 + delta, 104, 1);
            arrowSprite.drawFrame(g, 1, (64 - 2) - delta - 7, 104, 0);
            animTick++;
        }
        glowFrame++;
        if (glowFrame > 7) {
            glowFrame = 0;
        }
        boolean inPool = false;
        for (pickIndex = 0; pickIndex < teamSize; pickIndex++) {
            if (pickedPlayers[pickIndex] == cursorIndex) {
                inPool = true;
            }
        }
        drawPlayerCard(g, cursorIndex, 2, scrollOffset, inPool, pickedCount);
        titleFont.drawString(g, getText(3, 84), 6, 5, 20);
        if ((keyState & 131072) != 0) {
            pickedPlayers = null;
            if (gameType == 2) {
                changeState(4, -1);
            } else {
                changeState(5, -1);
            }
        }
        return true;
    }


    // Team presentation screen shown before a match starts.
    public static boolean updateTeamIntro(Graphics graphics) {
        byte[] opponentPair = (byte[]) tournamentRounds[tournamentRound];
        needsRedraw = true;
        setClipRect(graphics, 0, 0, 176, 208);
        drawBackground(graphics);
        String heading = getText(3, 46);
        titleFont.drawString(graphics, heading, 6, 5, 20);
        int barHeight = 95;
        if (introPhase == 0) {
            barHeight = scrollOffset * 95 / 4;
        }
        setClipRect(graphics, 0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 126 - (barHeight >> 1), 176, barHeight);
        int leftX = 11;
        if (introPhase == 0) {
            leftX = scrollOffset * 58 / 4 - 47;
        }
        drawLabeledIcon(graphics, pickedPlayers[0], leftX, 72);
        drawLabeledIcon(graphics, pickedPlayers[1], leftX, 134);
        String label = getText(3, 83);
        bodyFont.drawString(graphics, label, leftX + 23, 62, 17);
        int rightX = 118;
        if (introPhase == 1) {
            rightX = 176 - (scrollOffset * 58 / 4 - 47) - 47;
        }
        if (introPhase != 0) {
            drawLabeledIcon(graphics, opponentPair[2], rightX, 72);
            drawLabeledIcon(graphics, opponentPair[3], rightX, 134);
            bodyFont.drawString(graphics, getText(3, 86), rightX + 23, 62, 17);
        }
        int textY = 28;
        bodyFont.setStyle(1);
        bodyFont.drawString(graphics, tournamentRoundText, 88, textY, 17);
        textY += 11;
        bodyFont.setStyle(0);
        bodyFont.drawString(graphics, seriesRuleText, 88, textY, 17);
        textY += 11;
        bodyFont.drawString(graphics, seriesScoreText, 88, textY, 17);
        textY += 11;
        setClipRect(graphics, 0, 0, 176, 208);
        Actor.drawActor(graphics, (Object[]) matchActors[4], false);
        teamBadgeSprite.setStyle(0);
        teamBadgeSprite.drawFrame(graphics, 35, 88, 136, 0, 0, 0);
        if (introPhase == 3 && (currentTime & 0x3ffL) < 500L) {
            titleFont.drawString(graphics, getText(3, 26), 88, 157 - lineHeight(graphics, 0) - 1, 17);
            titleFont.drawString(graphics, getText(3, 25), 88, 157, 17);
        }
        // Flash the screen white on every other frame
        if (introPhase == 2 && (scrollOffset & 1) == 0) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 176, 208);
        }
        scrollOffset++;
        switch (introPhase) {
            case 0:
                if (scrollOffset >= 4) {
                    scrollOffset = 0;
                    introPhase = 1;
                }
                break;
            case 1:
                if (scrollOffset >= 4) {
                    scrollOffset = 0;
                    introPhase = 2;
                }
                break;
            case 2:
                if (scrollOffset >= 4) {
                    scrollOffset = 0;
                    introPhase = 3;
                }
                break;
            default:
                break;
        }
        if ((keyState & 0x20000) != 0) {
            if (tournamentPlayers != null) {
                changeState(4, -1);
            } else {
                pickedPlayers[1] = -1;
                changeState(6, 7);
            }
        } else if (keyState != 0) {
            pickedPlayers[teamSize + 0] = (short) opponentPair[2];
            pickedPlayers[teamSize + 1] = (short) opponentPair[3];
            tournamentPlayers = null;
            tournamentPlayers = new short[teamSize];
            for (int index = 0; index < teamSize; index++) {
                tournamentPlayers[index] = pickedPlayers[index];
            }
            configValues[0] = (short) (byte) tournamentDifficulty;
            short[] fromStats = (short[]) difficultyTables[tournamentDifficulty];
            short[] toStats = (short[]) difficultyTables[tournamentDifficulty + 1];
            // Interpolate between two stat tables by the chosen step
            difficultyParams = new short[102];
            for (int index = 0; index < 102; index++) {
                int delta = toStats[index] - fromStats[index];
                difficultyParams[index] = (short) (fromStats[index] + delta * tournamentRound / tournamentRoundCount);
            }
            startMatch(8, pickedPlayers);
        }
        return true;
    }


    public static boolean updateGameState(Graphics graphics) {
        switch (matchState) {
            case 1:
                break;
            case 2:
                // Instant replay
                if (flags[4]) {
                    short savedX = cameraState[0];
                    short savedY = cameraState[1];
                    cameraState[0] = replayCamera[replayPlayIndex << 1];
                    cameraState[1] = replayCamera[(replayPlayIndex << 1) + 1];
                    if (curtainPhase == 1) {
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Actor.refresh((Object[]) matchActors[actorIndex], true);
                        }
                        Actor.refresh((Object[]) matchActors[5], true);
                    } else {
                        Object[] frame = (Object[]) replayFrames[replayPlayIndex];
                        for (int slot = 0; slot < 7; slot++) {
                            short[] record = (short[]) frame[slot];
                            Object[] actor = (Object[]) matchActors[slot + 5];
                            short[] state = (short[]) actor[1];
                            short posX = record[0];
                            short posY = record[1];
                            short posZ = record[2];
                            short frameNo = record[3];
                            short animId = record[4];
                            short mirror = record[5];
                            short layer = record[6];
                            short stateFlags = record[7];
                            if (saveLiveFrame) {
                                int next = replayRecordIndex + 1;
                                if (next >= 30) {
                                    next = 0;
                                }
                                short[] target = (short[]) ((Object[]) replayFrames[next])[slot];
                                target[0] = state[5];
                                target[1] = state[6];
                                target[2] = state[7];
                                target[3] = state[3];
                                target[4] = state[1];
                                target[5] = state[39];
                                target[6] = state[38];
                                target[7] = state[21];
                            }
                            Actor.setPosition(actor, posX, posY, posZ, 0, false, true);
                            state[3] = frameNo;
                            state[1] = animId;
                            state[39] = mirror;
                            state[38] = layer;
                            state[21] = stateFlags;
                        }
                        saveLiveFrame = false;
                        if (curtainPhase == 2) {
                            replayPlayIndex++;
                            if (replayPlayIndex >= 30) {
                                replayPlayIndex = 0;
                            }
                        }
                    }
                    drawCourtAndPlayers(graphics, false);
                    cameraState[0] = savedX;
                    cameraState[1] = savedY;
                    if (curtainPhase == 2) {
                        String caption = getText(4, 142);
                        textFont.setStyle(2);
                        textFont.drawString(graphics, caption, 10, 10, 20);
                    }
                }
                if (replayPlayIndex != replayRecordIndex && keyState == 0 && flags[4]) {
                    return true;
                }
                if (keyState != 0) {
                    curtainPhase = 0;
                    curtainHeight = 0;
                    animFrame = 0;
                    resetScroll();
                } else if (curtainPhase == 2) {
                    curtainPhase = 3;
                    curtainHeight = 40;
                    animFrame = 0;
                }
                if (curtainPhase == 0) {
                    speechText = null;
                    Actor.refresh((Object[]) matchActors[4], true);
                    int next = replayRecordIndex + 1;
                    if (next >= 30) {
                        next = 0;
                    }
                    Object[] frame = (Object[]) replayFrames[next];
                    for (int slot = 0; slot < 7; slot++) {
                        Object[] actor = (Object[]) matchActors[slot + 5];
                        short[] state = (short[]) actor[1];
                        short[] record = (short[]) frame[slot];
                        Actor.setPosition(actor, record[0], record[1], record[2], 0);
                        state[39] = record[5];
                        state[38] = record[6];
                        state[3] = record[3];
                        state[1] = record[4];
                        state[21] = record[7];
                        if (slot + 5 >= 8) {
                            state[21] &= ~0x10;
                        }
                    }
                    replayPlayIndex = -1;
                    replayRecordIndex = -1;
                    matchState = stateAfterReplay;
                    if (matchState == 9) {
                        scrollOffset = 0;
                    }
                    if (((short[]) ((Object[]) lastScorer[3])[0])[0] == humanTeam) {
                        startKickoff(cpuTeam);
                    } else {
                        startKickoff(humanTeam);
                    }
                    if (matchState != 10 && matchState != 11) {
                        if (configValues[1] == 0) {
                            if (scores[humanTeam] >= configValues[2] - 1 && configValues[3] - 1 <= scores[humanTeam] - scores[cpuTeam]) {
                                showCaption(5, 1);
                            } else if (scores[cpuTeam] >= configValues[2] - 1 && configValues[3] - 1 <= scores[cpuTeam] - scores[humanTeam]) {
                                showCaption(5, 1);
                            }
                        }
                        leftSoftLabel = getText(4, 0);
                        short[] controlInfo = (short[]) ((Object[]) lastScorer[3])[0];
                        int scorerGoals;
                        int otherGoals;
                        if (controlInfo[0] == 0) {
                            scorerGoals = scores[0];
                            otherGoals = scores[1];
                        } else {
                            scorerGoals = scores[1];
                            otherGoals = scores[0];
                        }
                        if (scorerGoals - otherGoals == 5) {
                            pickRandomText(18, scorerScreenX);
                        } else if (otherGoals - scorerGoals == 2) {
                            pickRandomText(19, scorerScreenX);
                        } else {
                            // Compare the standing before and after the goal
                            int homeBefore = scores[humanTeam];
                            int awayBefore = scores[cpuTeam];
                            if (controlInfo[0] == humanTeam) {
                                homeBefore--;
                            } else {
                                awayBefore--;
                            }
                            int gapNow = otherGoals - scorerGoals;
                            if (gapNow < 0) {
                                gapNow = -gapNow;
                            }
                            int gapBefore = homeBefore - awayBefore;
                            if (gapBefore < 0) {
                                gapBefore = -gapBefore;
                            }
                            int remainingNow;
                            if (scores[0] > scores[1]) {
                                remainingNow = configValues[2] - scores[0];
                            } else {
                                remainingNow = configValues[2] - scores[1];
                            }
                            if (remainingNow < configValues[3]) {
                                remainingNow = configValues[3] - gapNow;
                            }
                            int remainingBefore;
                            if (homeBefore > awayBefore) {
                                remainingBefore = configValues[2] - homeBefore;
                            } else {
                                remainingBefore = configValues[2] - awayBefore;
                            }
                            if (remainingBefore < configValues[3]) {
                                remainingBefore = configValues[3] - gapBefore;
                            }
                            if (gapBefore > 1 && gapNow <= 1 || remainingBefore > 2 && remainingNow <= 2) {
                                pickRandomText(20, scorerScreenX);
                            }
                        }
                    } else {
                        introPhase = 0;
                        if (gameType == 2) {
                            rightSoftLabel = null;
                            leftSoftLabel = getText(3, 4);
                        } else {
                            rightSoftLabel = getText(4, 6);
                            leftSoftLabel = getText(3, 10);
                        }
                    }
                    replayCountdown = -1;
                    redrawRequested = true;
                }
                return true;
            case 3:
                if (pauseRedraw) {
                    drawScene(graphics, false);
                    animTick++;
                    pauseRedraw = false;
                }
                drawMenu(graphics, true);
                return true;
            case 4:
                if (!inbounding && !jumpBallPending) {
                    short[] state = (short[]) lastScorer[1];
                    short[] controlInfo = (short[]) ((Object[]) lastScorer[3])[0];
                    if (!bankOpen && comboCount != 2 && (!isPowerActive(controlInfo[0]) || !canMove) && !blocked) {
                        if (replayCountdown == -1) {
                            replayCountdown = 60;
                        }
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Object[] actor = (Object[]) matchActors[actorIndex];
                            short[] actorState = (short[]) actor[1];
                            if (actorState[18] != 69 && actorState[18] != 6) {
                                if (actorState[18] == 34) {
                                    Actor.setAction(actor, 69);
                                } else if (actorState[7] == 0 && actorState[18] != 29 && actorState[18] != 28) {
                                    Actor.setAction(actor, 6);
                                }
                            }
                        }
                        break;
                    }
                    for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                        Object[] actor = (Object[]) matchActors[actorIndex];
                        short[] actorState = (short[]) actor[1];
                        if (actor != lastScorer && actorState[18] != 69 && actorState[18] != 6) {
                            if (actorState[18] == 34) {
                                Actor.setAction(actor, 69);
                            } else if (actorState[7] == 0) {
                                Actor.setAction(actor, 6);
                            }
                        }
                    }
                    if (state[18] != 68 && state[18] != 73) {
                        if (state[7] <= 0) {
                            if (blocked) {
                                Actor.setAction(lastScorer, 73);
                            } else {
                                Actor.setAction(lastScorer, 68);
                            }
                            if (controlInfo[1] == 7) {
                                state[21] |= 2;
                                break;
                            }
                            state[21] &= ~2;
                        }
                        break;
                    }
                    // Wait until the animation reaches its last frame
                    if (state[3] >= state[2] - 1) {
                        replayCountdown = 0;
                        bankOpen = false;
                        blocked = false;
                    }
                    break;
                }
                matchState = 1;
                break;
            case 5:
                if (needsRedraw) {
                    setClipRect(graphics, 0, 0, 176, 208);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 208);
                }
                drawHelp(graphics);
                return true;
            case 6:
                {
                    // Dialog between two portraits, paged by key press or timeout
                    int holdFrame = 0;
                    int finished = 0;
                    if (waveIndex == 0 || waveIndex == 2) {
                        needsRedraw = true;
                        if (scrollOffset == 0) {
                            setClipRect(graphics, 0, 0, 176, 208);
                        } else {
                            setClipRect(graphics, 0, 42, 176, 125);
                        }
                        drawBackground(graphics);
                        firstPaint = false;
                        drawScreenEffect(graphics, (byte) 2);
                        firstPaint = true;
                    }
                    rightSoftLabel = null;
                    leftSoftLabel = getText(3, 23);
                    setClipRect(graphics, 0, 0, 176, 208);
                    int boxHeight = 105;
                    if (scrollOffset <= 3) {
                        if (waveIndex == 0) {
                            boxHeight = scrollOffset * 55 / 3 + 50;
                        } else if (waveIndex == 2) {
                            boxHeight = 105 - scrollOffset * 105 / 3;
                        }
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 104 - (boxHeight >> 1) - 15, 176, boxHeight + 30);
                    if (waveIndex == 0 || waveIndex == 1) {
                        int portraitX = 11;
                        if (scrollOffset < 3) {
                            portraitX = scrollOffset * 58 / 3 - 47;
                        }
                        drawPortrait(graphics, 0, portraitX, 45, dialogData[1], false);
                        drawPortrait(graphics, 1, 176 - portraitX - 47, 114, dialogData[2], true);
                    }
                    if (scrollOffset >= 7) {
                        if ((scrollOffset - 7) % 60 == 0 || (keyState & 0x10020) != 0) {
                            scrollOffset = 7;
                            dialogPage++;
                            valueText = null;
                            valueText = extractField(dialogScript, (byte) 124, dialogPage);
                        }
                        if (valueText != null) {
                            int textX;
                            int textY;
                            if ((dialogPage & 1) == 0) {
                                textX = 66;
                                textY = 57;
                            } else {
                                textX = 11;
                                textY = 117;
                            }
                            bodyFont.drawLines(graphics, bodyFont.wrapText(valueText, 111, 1), textX - 5, textY, 20);
                        } else {
                            scrollOffset = 0;
                            waveIndex = 2;
                            holdFrame = 1;
                        }
                    }
                    if (scrollOffset == 3) {
                        if (waveIndex == 0) {
                            waveIndex = 1;
                            holdFrame = 1;
                        } else if (waveIndex == 2) {
                            holdFrame = 1;
                            finished = 1;
                        }
                    }
                    if ((keyState & 0x40000) != 0) {
                        holdFrame = 1;
                        finished = 1;
                    }
                    if (holdFrame == 0) {
                        scrollOffset++;
                    }
                    if (finished != 0) {
                        matchState = 1;
                        dialogData = null;
                        dialogScript = null;
                        System.gc();
                        speechText = speechLines[0];
                        randomPortraitSpeaks = true;
                        portraitSide = 1;
                        startMessage();
                    }
                    return true;
                }
            case 7:
                {
                    // End-of-match celebration
                    short[] directorState = (short[]) ((Object[]) matchActors[4])[1];
                    int winnerIndex;
                    int loserIndex;
                    if (playerWon) {
                        winnerIndex = 8;
                        loserIndex = 10;
                    } else {
                        winnerIndex = 10;
                        loserIndex = 8;
                    }
                    int loserPartner = loserIndex + 1;
                    int winnerPartner = winnerIndex + 1;
                    if (scrollOffset == 0) {
                        int anyMoving = 0;
                        for (int actorIndex = 8; actorIndex < (teamSize << 1) + 8; actorIndex++) {
                            if (((short[]) ((Object[]) matchActors[actorIndex])[1])[7] > 0) {
                                anyMoving = 1;
                            }
                        }
                        if (anyMoving == 0) {
                            if (playerWon) {
                                showCaption(15, 1, true);
                            } else {
                                showCaption(37, 1, true);
                            }
                            Actor.placeAt((Object[]) matchActors[winnerIndex], 123, 0);
                            Actor.placeAt((Object[]) matchActors[winnerPartner], 143, 0);
                            Actor.placeAt((Object[]) matchActors[loserIndex], 97, 0);
                            Actor.placeAt((Object[]) matchActors[loserPartner], 75, 0);
                            Actor.setFacing((Object[]) matchActors[winnerIndex], true);
                            Actor.setFacing((Object[]) matchActors[winnerPartner], true);
                            Actor.setFacing((Object[]) matchActors[loserIndex], true);
                            Actor.setFacing((Object[]) matchActors[loserPartner], false);
                            if (Actor.getCoord((Object[]) matchActors[winnerPartner], 0) - Actor.getCoord((Object[]) matchActors[loserIndex], 0) > 0) {
                                Actor.setDirection((Object[]) matchActors[winnerPartner], 2);
                            } else {
                                Actor.setDirection((Object[]) matchActors[winnerPartner], 0);
                            }
                            if (canMove && configValues[1] == 0) {
                                short[] controlInfo = (short[]) ((Object[]) lastScorer[3])[0];
                                Actor.setAction((Object[]) matchActors[controlInfo[1]], 9);
                            }
                            Actor.setAction(ballActor, 7);
                            scrollOffset = 1;
                        } else {
                            for (int actorIndex = 0; actorIndex < 12; actorIndex++) {
                                Actor.update((Object[]) matchActors[actorIndex]);
                                Actor.postUpdate((Object[]) matchActors[actorIndex]);
                            }
                        }
                    } else if (scrollOffset == 1) {
                        if (directorState[18] == 0) {
                            if (playerWon) {
                                if (scores[humanTeam] - scores[cpuTeam] > 5 && gameType != 2 && configValues[0] < 2) {
                                    speechText = getText(4, 15);
                                } else {
                                    speechText = speechLines[1];
                                }
                            } else {
                                speechText = speechLines[2];
                            }
                            randomPortraitSpeaks = false;
                            portraitSide = 2;
                            startMessage();
                            scrollOffset = 2;
                        }
                    } else if (curtainPhase == 0) {
                        scrollOffset = -1;
                        changeState(25, -1);
                        return true;
                    }
                    short[] partnerState = (short[]) ((Object[]) matchActors[loserPartner])[1];
                    if (partnerState[3] >= 21) {
                        partnerState[3]--;
                    }
                    for (int actorIndex = 0; actorIndex < 8; actorIndex++) {
                        Actor.update((Object[]) matchActors[actorIndex]);
                        Actor.postUpdate((Object[]) matchActors[actorIndex]);
                    }
                    drawScene(graphics, true);
                    if ((keyState & 0x40000) != 0) {
                        checkPauseRequest();
                    }
                    return true;
                }
            case 8:
            case 9:
                if (matchState == 9) {
                    if (scrollOffset >= 8) {
                        matchState = 1;
                        replayCountdown = -1;
                        scrollOffset++;
                    } else if (scrollOffset == 4) {
                        // Screen is blacked out: reset everyone for the kickoff
                        setupJumpBall(true);
                        Actor.setAction((Object[]) matchActors[6], 1);
                        Actor.setAction((Object[]) matchActors[7], 1);
                        Actor.setFocus((Object[]) jumpBallPlayers[humanTeam]);
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Object[] actor = (Object[]) matchActors[actorIndex];
                            short[] actorState = (short[]) actor[1];
                            short[] actorInfo = (short[]) ((Object[]) actor[3])[0];
                            Actor.setAction(actor, 58);
                            if (actorInfo[0] == 0) {
                                actorInfo[1] = 7;
                            } else {
                                actorInfo[1] = 6;
                            }
                        }
                        Actor.setAction((Object[]) matchActors[5], 9);
                        Actor.stopAnimation((Object[]) matchActors[5]);
                        Actor.setPosition(ballActor, 0, 0, 0, 0, false, true);
                        moveViewport(ballState[23] - 88, ballState[24] - 104, 0);
                        screenEffectMode = 3;
                        screenEffectPhase = 0;
                        screenEffectOn = true;
                        for (int actorIndex = 0; actorIndex < matchActorCount; actorIndex++) {
                            Actor.update((Object[]) matchActors[actorIndex]);
                            Actor.postUpdate((Object[]) matchActors[actorIndex]);
                        }
                    } else if (scrollOffset == 0) {
                        screenEffectMode = 0;
                        screenEffectPhase = 0;
                        screenEffectOn = true;
                    }
                    Actor.update((Object[]) matchActors[4]);
                    Actor.postUpdate((Object[]) matchActors[4]);
                    if (scrollOffset > 4) {
                        drawScene(graphics, true);
                    } else if (scrollOffset == 4) {
                        drawScene(graphics, false);
                        setClipRect(graphics, 0, 0, 176, 208);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 208);
                    } else {
                        drawScene(graphics, false);
                    }
                    scrollOffset++;
                    return true;
                }
                if (shotClockTeam == humanTeam) {
                    startKickoff(cpuTeam);
                } else {
                    startKickoff(humanTeam);
                }
                matchState = 1;
                return true;
            case 10:
            case 11:
                scrollOffset = -1;
                changeState(25, -1);
                return true;
            default:
                return true;
        }
        updateGame(graphics);
        return true;
    }


    // Runs one preparation step for the pending screen while the loading state (9) is active.
    public static boolean prepareState(Graphics graphics) {
        if (screenState == 9) {
            switch (nextScreenState) {
                case 1:
                    if (stepCount == 0) {
                        stepCount = 19;
                    }
                    switch (stepIndex) {
                        case 0:
                            {
                                loadResourceFile("/d10", true);
                                titlePictureSprite = new Sprite();
                                titlePictureSprite.load(getResource(0, false), 0, true);
                                stateMenu = new Sprite();
                                stateMenu.load(getResource(1, false), 0, true);
                                break;
                            }
                        case 1:
                            menuPictureSprite = new Sprite();
                            menuPictureSprite.load(getResource(2, false), 0, true);
                            scoreBarSprite = new Sprite();
                            scoreBarSprite.load(getResource(3, false), 0, true);
                            glowSprite = new Sprite();
                            glowSprite.load(getResource(4, false), 0, true);
                            glowSprite.cacheFrames();
                            break;
                        case 2:
                            particleSprite = new Sprite();
                            particleSprite.load(getResource(5, false), 0, true);
                            hoopSprite = new Sprite();
                            hoopSprite.load(getResource(6, false), 0, true);
                            hoopSprite.createFrames(0, 0, -1, -1);
                            hoopSprite.cacheFrames();
                            break;
                        case 3:
                            {
                                captionSprite = new Sprite();
                                captionSprite.load(getResource(7, false), 0, true);
                                releaseResources();
                                loadResourceFile("/d11", true);
                                playerSprite = new Sprite();
                                playerSprite.load(getResource(0, false), 0, true);
                                for (int index = 0; index < 12; index++) {
                                    playerSprite.setPalette(index, getResource(1 + index, false));
                                    Object discarded = null;
                                }
                                break;
                            }
                        case 4:
                            {
                                teamBadgeSprite = new Sprite();
                                teamBadgeSprite.load(getResource(13, false), 0, true);
                                teamBadgeSprite.createFrames(0, 0, -1, -1);
                                teamBadgeSprite.cacheFrames();
                                releaseResources();
                                loadResourceFile("/d12", true);
                                powerIconSprite = new Sprite();
                                powerIconSprite.load(getResource(0, false), 0, true);
                                powerIconSprite.createFrames(0, 0, -1, -1);
                                powerIconSprite.cacheFrames();
                                break;
                            }
                        case 5:
                            iconSprite = new Sprite();
                            iconSprite.load(getResource(1, false), 0, true);
                            Sprite.keepAlpha = true;
                            iconSprite.createFrames(0, 0, -1, -1);
                            Sprite.keepAlpha = false;
                            iconSprite.cacheFrames();
                            bodySprite = new Sprite();
                            bodySprite.load(getResource(2, false), 0, true);
                            shotMeterSprite = new Sprite();
                            shotMeterSprite.load(getResource(3, false), 0, true);
                            break;
                        case 6:
                            {
                                fixedPortrait = new Sprite();
                                fixedPortrait.load(getResource(4, false), 0, true);
                                for (int index = 0; index < 3; index++) {
                                    messagePortraits[index] = new Sprite();
                                    messagePortraits[index].load(getResource(5 + index, false), 0, true);
                                }
                                releaseResources();
                                loadResourceFile("/d13", true);
                                courtBannerSprite = new Sprite();
                                courtBannerSprite.load(getResource(0, false), 0, true);
                                break;
                            }
                        case 7:
                            powerBarSprite = new Sprite();
                            powerBarSprite.load(getResource(1, false), 0, true);
                            powerBarSprite.createFrames(0, 0, -1, -1);
                            powerBarSprite.cacheFrames();
                            ballSprite = new Sprite();
                            ballSprite.load(getResource(2, false), 0, true);
                            ballSprite.createFrames(0, 0, -1, -1);
                            ballSprite.cacheFrames();
                            break;
                        case 8:
                            impactSprite = new Sprite();
                            impactSprite.load(getResource(3, false), 0, true);
                            portraitSprite = new Sprite();
                            portraitSprite.load(getResource(4, false), 0, true);
                            portraitSprite.createFrames(0, 0, -1, -1);
                            portraitSprite.cacheFrames();
                            portraitFrameSprite = new Sprite();
                            portraitFrameSprite.load(getResource(5, false), 0, true);
                            portraitMarkerSprite = new Sprite();
                            portraitMarkerSprite.load(getResource(6, false), 0, true);
                            arrowSprite = new Sprite();
                            arrowSprite.load(getResource(7, false), 0, true);
                            arrowSprite.createFrames(0, 0, -1, -1);
                            arrowSprite.cacheFrames();
                            break;
                        case 9:
                            {
                                hoopFlashSprite = new Sprite();
                                hoopFlashSprite.load(getResource(8, false), 0, true);
                                offscreenMarkerSprite = new Sprite();
                                offscreenMarkerSprite.load(getResource(9, false), 0, true);
                                releaseResources();
                                loadResourceFile("/d14", true);
                                aimMarkerSprite = new Sprite();
                                aimMarkerSprite.load(getResource(0, false), 0, true);
                                for (int index = 0; index < 3; index++) {
                                    aimMarkerSprite.setPalette(index, getResource(1 + index, false));
                                    Object discarded = null;
                                }
                                releaseResources();
                                break;
                            }
                        case 10:
                            {
                                loadResourceFile("/d2", true);
                                playerProfiles = new Object[16];
                                int index = 0;
                                try {
                                    for (; index < 16; index++) {
                                        playerRecords[index] = getResource(0 + index, false);
                                        playerProfiles[index] = Actor.create(index, playerRecords[index], 0, true, 0);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                jumpBallSpots = (Object[]) parseCourtSpots(getResource(16, true));
                                tileObjects = (Object[]) parseCourtSpots(getResource(17, true));
                                queuedObjects = (Object[]) parseCourtSpots(getResource(19, true));
                                inboundSpots = (Object[]) parseCourtSpots(getResource(18, true));
                                for (int table = 0; table < 4; table++) {
                                    byte[] difficultyBytes = getResource(21 + table, true);
                                    short[] difficultyTable = new short[102];
                                    difficultyTables[table] = difficultyTable;
                                    for (int pos = 0; pos < 102; pos++) {
                                        difficultyTable[pos] = (short) (difficultyBytes[pos] & 0xff);
                                    }
                                }
                                if (configValues[0] >= 0) {
                                    selectDifficulty(configValues[0]);
                                }
                                loadSteps(getResource(20, true));
                                byte[] firstBandBytes = getResource(25, true);
                                short[] firstBandTable = new short[354];
                                bandTables[0] = firstBandTable;
                                for (int pos = 0; pos < 354; pos++) {
                                    firstBandTable[pos] = (short) (firstBandBytes[pos] & 0xff);
                                }
                                byte[] secondBandBytes = getResource(26, true);
                                short[] secondBandTable = new short[59];
                                bandTables[1] = secondBandTable;
                                for (int pos = 0; pos < 59; pos++) {
                                    secondBandTable[pos] = (short) (secondBandBytes[pos] & 0xff);
                                }
                                releaseResources();
                                break;
                            }
                        case 11:
                            {
                                loadResourceFile("/dts", true);
                                tileSprites = new Sprite[4];
                                tileHeaders = new byte[4][];
                                tileMaps = new byte[4][];
                                tileFlips = new byte[4][];
                                for (int index = 0; index < 4; index++) {
                                    loadTile(index);
                                }
                                releaseResources();
                                System.gc();
                                break;
                            }
                        case 12:
                            {
                                loadResourceFile("/d4", true);
                                loadSounds(0, 4);
                                break;
                            }
                        case 13:
                            loadSounds(4, 8);
                            break;
                        case 14:
                            loadSounds(8, 12);
                            break;
                        case 15:
                            loadSounds(12, 16);
                            break;
                        case 16:
                            loadSounds(16, 22);
                            releaseResources();
                            break;
                        case 17:
                            break;
                        default:
                            if (stepIndex == stepCount - 1) {
                                screenState = nextScreenState;
                            }
                            break;
                    }
                    break;
                case 2:
                    menuId = 0;
                    scrollOffset = 0;
                    screenState = nextScreenState;
                    break;
                case 3:
                    {
                        int ready;
                        if (previousScreenState != 23 && previousScreenState != 2 && previousScreenState != 15 && previousScreenState != 19 && previousScreenState != 4 && previousScreenState != 5) {
                            ready = 0;
                            if (!loaded) {
                                loaded = true;
                            }
                            switch (stepIndex) {
                                case 3:
                                    {
                                        CMIDlet.midletInstance.getAppProperty(versionKey);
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
                            if (previousScreenState == 23) {
                                openMenu(2, 2);
                            } else if (previousScreenState == 15) {
                                openMenu(1, 5);
                            } else {
                                openMenu(1, 0);
                            }
                            screenState = nextScreenState;
                        }
                        break;
                    }
                case 4:
                case 5:
                    switch (stepIndex) {
                        case 3:
                            cursorIndex = 0;
                            if (nextScreenState == 5) {
                                currentCourt = 0;
                            }
                            if (gameType == 2) {
                                byte[] roundInfo = (byte[]) tournamentRounds[tournamentRound];
                                configValues[2] = (short) roundInfo[4];
                                configValues[3] = (short) roundInfo[5];
                                flags[3] = roundInfo[6] == 1;
                                flags[2] = roundInfo[7] == 1;
                                if (roundInfo[8] == 0) {
                                    configValues[1] = 0;
                                } else {
                                    configValues[1] = 1;
                                }
                                currentCourt = roundInfo[0];
                            }
                            drawSplash(offscreen);
                            drawCourtPicture(offscreen, currentCourt + 1, 0, 42, isCourtLocked(currentCourt));
                            rightSoftLabel = getText(3, 3);
                            leftSoftLabel = getText(3, 4);
                            scrollOffset = 176 + (courtBannerSprite.frameWidth(currentCourt) >> 1);
                            waveIndex = 26;
                            animTick = 0;
                            menuId = 0;
                            screenState = nextScreenState;
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    {
                        int ready = 0;
                        if (previousScreenState == 7) {
                            ready = 1;
                        } else {
                            switch (stepIndex) {
                                case 1:
                                    cachePortraits();
                                    break;
                                case 3:
                                    playerProfiles = new Object[16];
                                    for (int index = 0; index < 16; index++) {
                                        playerProfiles[index] = Actor.create(index, playerRecords[index], 0, true, 0);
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
                            cursorIndex = 0;
                            if (pickedPlayers == null) {
                                pickedPlayers = new short[teamSize << 1];
                            }
                            if (gameType != 2) {
                                for (int index = 0; index < teamSize << 1; index++) {
                                    pickedPlayers[index] = -1;
                                }
                            }
                            rightSoftLabel = getText(3, 3);
                            hometownLabel = getText(5, 32);
                            heightLabel = getText(5, 51);
                            weightLabel = getText(5, 50);
                            waveIndex = 0;
                            scrollOffset = 0;
                            resetKeyState();
                            letterboxWidth = 0;
                            letterboxHeight = 0;
                            screenState = nextScreenState;
                        }
                        break;
                    }
                case 7:
                    stopAllSounds();
                    buildTitles();
                    rightSoftLabel = getText(3, 3);
                    leftSoftLabel = getText(3, 2);
                    scrollOffset = 0;
                    cursorIndex = 0;
                    screenState = nextScreenState;
                    break;
                case 8:
                case 10:
                    switch (stepIndex) {
                        case 2:
                            portraitIndex = randomInt(messagePortraits.length);
                            if (nextScreenState == 10 && !tutorialOffered) {
                                tutorialOffered = true;
                                saveSettings();
                            }
                            updateLevelInfo();
                            break;
                        case 3:
                            if (dialogData != null) {
                                dialogScript = getText(12, dialogData[3]);
                            }
                            break;
                        case 4:
                            System.gc();
                            break;
                        case 5:
                            {
                                System.gc();
                                matchActorCount = 8 + (teamSize << 1);
                                matchActors = new Object[matchActorCount];
                                int firstVariant = Math.abs(CMIDlet.random.nextInt() % 4);
                                int counter = 0;
                                int secondVariant;
                                do {
                                    secondVariant = Math.abs(CMIDlet.random.nextInt() % 4);
                                } while (secondVariant == firstVariant);
                                firstVariant += 4;
                                System.gc();
                                for (int slot = 0; slot < teamSize * 2; slot++) {
                                    if (nextScreenState != 10) {
                                        int side = slot / teamSize;
                                        if (pickedPlayers[slot] != -1) {
                                            matchActors[8 + slot] = Actor.create(slot, playerRecords[pickedPlayers[slot]], 8, false, side == 0 ? firstVariant : secondVariant);
                                        } else {
                                            matchActors[8 + slot] = Actor.create(slot, playerRecords[0], 8, false, side == 0 ? firstVariant : secondVariant);
                                        }
                                        Actor.setAction((Object[]) matchActors[8 + slot], 34);
                                    } else {
                                        if (pickedPlayers[slot] != -1) {
                                            if (slot != 0 && slot != 1) {
                                                matchActors[8 + slot] = Actor.create(slot, playerRecords[pickedPlayers[slot]], 8, false, secondVariant);
                                            } else {
                                                matchActors[8 + slot] = Actor.create(slot, playerRecords[pickedPlayers[slot]], 8, false, firstVariant);
                                            }
                                        } else {
                                            matchActors[8 + slot] = Actor.create(slot, playerRecords[pickedPlayers[0]], 8, false, firstVariant);
                                        }
                                        Actor.setAction((Object[]) matchActors[8 + slot], 34);
                                    }
                                }
                            }
                            // falls through
                        case 6:
                            setClipRect(offscreen, 0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
                            drawTileMap(offscreen, 0, 14, currentCourt);
                            drawTileMap(offscreen, currentCourt + 1, 0, 0);
                            cameraState = new short[13];
                            cameraState[0] = 0;
                            cameraState[1] = 0;
                            cameraState[2] = 0;
                            cameraState[3] = 0;
                            cameraState[4] = 0;
                            cameraState[5] = 0;
                            cameraState[6] = 0;
                            cameraState[7] = 0;
                            cameraState[8] = 0;
                            cameraState[9] = 0;
                            panelX = 166;
                            cameraState[10] = 264;
                            cameraState[11] = 24;
                            cameraState[12] = 0;
                            resetKeyState();
                            System.gc();
                            break;
                        case 7:
                            matchActors[6] = Actor.createFromSprite(6, 2, hoopSprite, null, 0);
                            matchActors[7] = Actor.createFromSprite(7, 2, hoopSprite, null, 0);
                            System.gc();
                            sleepMs(20);
                            break;
                        case 8:
                            System.gc();
                            sleepMs(20);
                            break;
                        case 9:
                            matchActors[0] = Actor.createFromSprite(0, 4, powerBarSprite, null, 1);
                            matchActors[1] = Actor.createFromSprite(1, 4, powerBarSprite, null, 1);
                            matchActors[2] = Actor.createFromSprite(2, 4, powerBarSprite, null, 1);
                            matchActors[3] = Actor.createFromSprite(3, 4, powerBarSprite, null, 1);
                            Actor.setAnimation((Object[]) matchActors[0], 0, 0);
                            Actor.setAnimation((Object[]) matchActors[1], 0, 0);
                            Actor.setAnimation((Object[]) matchActors[2], 1, 0);
                            Actor.setAnimation((Object[]) matchActors[3], 1, 0);
                            Actor.setPosition((Object[]) matchActors[0], 16, 14, 0, 0);
                            Actor.setPosition((Object[]) matchActors[1], 161, 14, 0, 0);
                            Actor.setPosition((Object[]) matchActors[2], 10, 18, 0, 0);
                            Actor.setPosition((Object[]) matchActors[3], 166, 18, 0, 0);
                            Actor.setDirection((Object[]) matchActors[1], 2);
                            Actor.setDirection((Object[]) matchActors[3], 2);
                            break;
                        case 10:
                            ballActor = Actor.createFromSprite(5, 1, ballSprite, null, 0);
                            ballState = (short[]) ballActor[1];
                            matchActors[5] = ballActor;
                            break;
                        case 12:
                            matchActors[4] = Actor.createFromSprite(4, 3, captionSprite, null, 1);
                            Actor.setAction((Object[]) matchActors[4], 0);
                            break;
                        case 13:
                            if (dialogData != null) {}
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
                            matchState = 0;
                            if (matchState == 1) {
                                shotClockTeam = -1;
                            }
                            break;
                        case 17:
                            System.gc();
                            sleepMs(50);
                            System.gc();
                            sleepMs(50);
                            break;
                        case 18:
                            drawOrder = new byte[matchActorCount];
                            for (int index = 0; index < matchActorCount; index++) {
                                drawOrder[index] = (byte) index;
                            }
                            sortByRank();
                            if (nextScreenState == 8) {
                                cameraState[12] = 0;
                                if (ballOwnerState == null) {
                                    short[] ballActorState = (short[]) ((Object[]) matchActors[5])[1];
                                    moveViewport(ballActorState[23] - 88, ballActorState[24] - 104, 0);
                                    cameraTarget = matchActors[5];
                                } else {
                                    moveViewport(ballOwnerState[23] - 88, ballOwnerState[24] - 104, 0);
                                }
                            } else {
                                cameraTarget = matchActors[5];
                                tutorialLesson = 1;
                                cursorIndex = 0;
                            }
                            Actor.setPosition((Object[]) matchActors[6], -(courtHalfLength + 5), 0, 70, 0);
                            Actor.setPosition((Object[]) matchActors[7], courtHalfLength + 5, 0, 70, 0);
                            Actor.setDirection((Object[]) matchActors[6], 2);
                            break;
                        case 19:
                            replayFrames = new Object[30];
                            replayCamera = new short[60];
                            for (int frame = 0; frame < 30; frame++) {
                                Object[] savedFrame = new Object[matchActorCount - 1];
                                replayFrames[frame] = savedFrame;
                                for (int slot = 0; slot < matchActorCount - 1; slot++) {
                                    savedFrame[slot] = new short[8];
                                }
                            }
                            replayPlayIndex = -1;
                            replayRecordIndex = -1;
                            break;
                        case 20:
                            scoreBarNameIds = new short[2];
                            screenState = nextScreenState;
                            if (nextScreenState == 10) {
                                Actor.clearTarget(null);
                                lessonCounterText = new StringBuffer().append("?/").append(Integer.toString(10)).toString();
                                leftSoftLabel = getText(2, 0);
                                if (gameType == -1) {
                                    rightSoftLabel = getText(3, 10);
                                } else {
                                    rightSoftLabel = getText(3, 9);
                                }
                                Actor.setHidden((Object[]) matchActors[4], true);
                                break;
                            }
                            rightSoftLabel = getText(3, 35);
                            leftSoftLabel = getText(4, 0);
                            playerStats = new Object[teamSize << 1];
                            for (int index = 0; index < teamSize << 1; index++) {
                                playerStats[index] = new byte[14];
                            }
                            initRound();
                            playSound(14);
                            System.gc();
                            break;
                        default:
                            break;
                    }
                    System.gc();
                    break;
                case 11:
                    startTick = currentTime;
                    if (newUnlocks) {
                        rightSoftLabel = null;
                        leftSoftLabel = getText(3, 4);
                    } else if (gameType == 2) {
                        rightSoftLabel = null;
                        leftSoftLabel = getText(3, 90);
                    } else {
                        rightSoftLabel = getText(3, 48);
                        leftSoftLabel = getText(3, 10);
                    }
                    cursorIndex = 0;
                    if (gameType == 2 && seriesWins == 0 && seriesLosses == 0 && !newUnlocks) {
                        roundBannerShown = true;
                    }
                    startTick = -1L;
                    screenState = nextScreenState;
                    break;
                case 12:
                case 18:
                    rightSoftLabel = getText(3, 3);
                    leftSoftLabel = getText(3, 23);
                    scrollOffset = 0;
                    storyTextY = 114;
                    cursorIndex = 0;
                    if (nextScreenState == 12) {
                        rightSoftLabel = getText(3, 3);
                        updateLevelInfo();
                        playSound(14);
                    } else {
                        playSound(20);
                    }
                    screenState = nextScreenState;
                    break;
                case 13:
                case 27:
                    screenState = nextScreenState;
                    break;
                case 14:
                    openMenu(4, 0);
                    flags[0] = false;
                    screenState = nextScreenState;
                    break;
                case 15:
                    cursorIndex = 0;
                    infoText = new StringBuffer().append(getText(1, 0)).append(CMIDlet.midletInstance.getAppProperty(versionKey))
                            .toString();
                    rightSoftLabel = getText(3, 3);
                    leftSoftLabel = getText(3, 4);
                    screenState = nextScreenState;
                    break;
                case 17:
                    if (startTick == 0L) {
                        startTick = -1L;
                        break;
                    }
                    if (startTick == -1L) {
                        startTick = currentTime;
                    }
                    // Splash sequence: each step is shown for three seconds.
                    switch (splashPage) {
                        case 0:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, 176, 208);
                            backgroundSprite.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
                            if (currentTime - startTick >= 3000L) {
                                startTick = currentTime;
                                splashPage = 1;
                                redrawRequested = true;
                            }
                            break;
                        case 1:
                            if (redrawRequested || needsRedraw) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, 176, 208);
                                secondSplashSprite.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
                            }
                            if (currentTime - startTick >= 3000L) {
                                startTick = currentTime;
                                splashPage = 2;
                                secondSplashSprite = null;
                                redrawRequested = true;
                                System.gc();
                            }
                            break;
                        case 2:
                            if (redrawRequested || needsRedraw) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, 176, 208);
                                textFont.setStyle(2);
                                textFont.drawString(graphics, getText(3, 99), 88, 104, 3);
                            }
                            if (currentTime - startTick >= 3000L) {
                                changeState(27, -1);
                                changeState(1, -1);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 23:
                    cursorIndex = 0;
                    screenState = nextScreenState;
                    break;
                case 24:
                    if (courtBannerSprite != null) {
                        scrollOffset = 176 + (courtBannerSprite.frameWidth(0) >> 1);
                        waveIndex = 26;
                    }
                    animTick = 0;
                    screenState = nextScreenState;
                    break;
                case 25:
                    loaded = false;
                    if (stepIndex >= stepCount) {
                        if (newUnlocks) {
                            rightSoftLabel = null;
                            leftSoftLabel = getText(3, 4);
                        } else if (gameType == 2) {
                            rightSoftLabel = null;
                            leftSoftLabel = getText(3, 90);
                        } else {
                            rightSoftLabel = getText(3, 48);
                            leftSoftLabel = getText(3, 10);
                        }
                        if (gameType == 2 && seriesWins == 0 && seriesLosses == 0 && !newUnlocks) {
                            roundBannerShown = true;
                        }
                        cursorIndex = 0;
                        screenState = 11;
                    }
                    scrollOffset = 0;
                    redrawRequested = true;
                    break;
                case 28:
                    System.gc();
                    screenState = nextScreenState;
                    break;
                default:
                    break;
            }
            stepIndex++;
            if (stepCount != 0) {
                drawLoadingScreen(graphics, stepIndex, stepCount, false, false);
            }
            if (screenState != 9) {
                redrawRequested = true;
            }
        }
        return true;
    }


  public static boolean drawState(Graphics graphics) {
    switch (screenState) {
      case 10: {
        if (matchState < 0) {
          drawCourtAndPlayers(graphics, false);
          drawMenu(graphics, true);
          redrawRequested = true;
        } else {
          int textIndex;
          Object[] firstPlayer = (Object[]) matchActors[8];
          if (cursorIndex == 0) {
            initRound();
            switch (tutorialLesson) {
              case 1:
                Actor.place((Object[]) matchActors[8], 3, -3, true, true, false, 0);
                for (int i = 1; i < teamSize << 1; i++) {
                  Actor.deactivate((Object[]) matchActors[8 + i]);
                }
                lessonText = getText(2, 3);
                break;
              case 2:
                Actor.setPosition(firstPlayer, -60, 0, 0, 0);
                Actor.setPosition((Object[]) matchActors[9], 60, 0, 0, 0);
                Actor.setDirection((Object[]) matchActors[9], 2);
                Actor.setDirection((Object[]) matchActors[8], 0);
                Actor.resetState(firstPlayer);
                Actor.setAction(firstPlayer, 33);
                Actor.setAction((Object[]) matchActors[9], 34);
                Actor.setAction((Object[]) matchActors[5], 0);
                for (int i = 2; i < teamSize << 1; i++) {
                  Actor.deactivate((Object[]) matchActors[8 + i]);
                }
                lessonText = getText(2, 4);
                break;
              case 3:
              case 4:
                Actor.place((Object[]) matchActors[10], 3, -3, true, true, false, 0);
                Actor.place(firstPlayer, 1, -3, false, false, false, 0);
                Actor.deactivate((Object[]) matchActors[9]);
                Actor.deactivate((Object[]) matchActors[11]);
                textIndex = (tutorialLesson == 4) ? 6 : 5;
                lessonText = getText(2, textIndex);
                break;
              case 5:
                Actor.place((Object[]) matchActors[9], 3, -3, true, true, false, 0);
                Actor.place(firstPlayer, 1, -3, true, false, false, 0);
                Actor.deactivate((Object[]) matchActors[10]);
                Actor.deactivate((Object[]) matchActors[11]);
                lessonText = getText(2, 7);
                break;
              case 6:
                Actor.place((Object[]) matchActors[9], 1, -3, true, false, false, 0);
                Actor.place(firstPlayer, 2, -3, true, true, false, 0);
                Actor.deactivate((Object[]) matchActors[10]);
                Actor.deactivate((Object[]) matchActors[11]);
                lessonText = getText(2, 8);
                break;
              case 7:
                Actor.setPosition(firstPlayer, -30, 0, 0, 0);
                Actor.setPosition((Object[]) matchActors[10], 30, 0, 0, 0);
                Actor.setDirection((Object[]) matchActors[10], 2);
                Actor.setDirection((Object[]) matchActors[8], 0);
                Actor.resetState(firstPlayer);
                Actor.setAction(firstPlayer, 33);
                Actor.setAction((Object[]) matchActors[10], 34);
                Actor.setAction((Object[]) matchActors[5], 0);
                Actor.deactivate((Object[]) matchActors[9]);
                Actor.deactivate((Object[]) matchActors[11]);
                lessonText = getText(2, 9);
                break;
              case 8:
              case 9:
              case 10:
                switch (tutorialLesson) {
                  case 8:
                    lessonKey = 32;
                    break;
                  case 10:
                    lessonKey = 1024;
                    break;
                  default:
                    lessonKey = 1;
                }
                Actor.place((Object[]) matchActors[10], 3, -3, true, true, false, 0);
                Actor.place(firstPlayer, 1, -3, false, false, false, 0);
                Actor.deactivate((Object[]) matchActors[9]);
                Actor.deactivate((Object[]) matchActors[11]);
                switch (tutorialLesson) {
                  case 4:
                    textIndex = 6;
                    break;
                  default:
                    textIndex = 5;
                    break;
                  case 8:
                    textIndex = 10;
                    break;
                  case 9:
                    textIndex = 11;
                    break;
                  case 10:
                    textIndex = 12;
                }
                lessonText = getText(2, textIndex);
            }
            cameraState[12] = 0;
            if (ballOwnerState == null) {
              short[] state = (short[]) ((Object[]) matchActors[5])[1];
              moveViewport(state[23] - 88, state[24] - 104, 0);
              cameraTarget = matchActors[5];
            } else {
              moveViewport(ballOwnerState[23] - 88, ballOwnerState[24] - 104, 0);
            }
            cursorIndex = tutorialLesson;
            lessonCounterText = (new StringBuffer()).append(Integer.toString(cursorIndex)).
            append("/").append(Integer.toString(10)).toString();
          }
          
          if (cursorIndex == 5 && controlledObject == ballOwnerObject && controlledState[18] == 33) {
            Actor.setAction((Object[]) controlledObject, 11);
          } else if (cursorIndex == 4 && controlledObject == ballOwnerObject && controlledState[18] == 33) {
            Actor.setAction((Object[]) controlledObject, 12);
          }
          
          for (int i = 0; i < matchActorCount; i++) {
            Actor.update((Object[]) matchActors[i]);
          }
          
          for (int i = 0; i < teamSize << 1; i++) {
            Object[] courtPlayer = (Object[]) matchActors[8 + i];
            if ((((short[]) courtPlayer[1])[21] & 0x10) == 0) {
              Actor.think(courtPlayer);
            }
          }
          for (int i = 0; i < matchActorCount; i++) {
            Actor.postUpdate((Object[]) matchActors[i]);
          }
          
          trackTarget();
          updateView();
          updateScroll();
          drawCourtAndPlayers(graphics, true);
          bodyFont.drawWrappedText(graphics, lessonText, 88, 10, 17);
          
          if (controlledObject == null) {
            int hintWidth = bodyFont.stringWidth(lessonCounterText);
            bodyFont.drawString(graphics, lessonCounterText, 88, 188, 3);
            setClipRect(graphics, 0, 0, 176, 208);
            graphics.setColor(0);
            if (animTick % 5 != 0) {
              graphics.setColor(16730112);
            }
            drawArrowPair(graphics, 20, (hintWidth >> 1) + 3, 10, 10);
            animTick++;
          }
          
          redrawRequested = true;
          
          // After 15 seconds without a selection, raise key flag 0x8000
          if (controlledObject == null && System.currentTimeMillis() - lastInputTime >= 15000L && lastInputTime > 0L) {
            lastInputTime = System.currentTimeMillis();
            keyState |= 32768;
          } else if (lastInputTime <= 0L) {
            lastInputTime = System.currentTimeMillis();
          }
          
          if ((keyState & 0x40000) != 0) {
            lastInputTime = System.currentTimeMillis();
            if (controlledObject == null) {
              Actor.setFocus((Object[]) matchActors[8]);
              rightSoftLabel = getText(3, 3);
              leftSoftLabel = getText(3, 4);
            } else {
              if (++cursorIndex > 10) {
                cursorIndex = 1;
              }
              tutorialLesson = cursorIndex;
              cursorIndex = 0;
            }
            redrawRequested = true;
          } else if ((keyState & 0x20000) != 0) {
            if (controlledObject == null) {
              matchState = -cursorIndex - 1;
              if (gameType == -1) {
                openMenu(8, 1);
              } else {
                openMenu(15, 0);
              }
            } else {
              controlledInfo[8] |= 64;
              Actor.setFocus(null);
              leftSoftLabel = getText(2, 0);
              if (gameType == -1) {
                rightSoftLabel = getText(3, 10);
              } else {
                rightSoftLabel = getText(3, 9);
              }
            }
          } else {
            cursorIndex--;
            if (controlledObject == null && (handleMenuKeys(10, 20500, 41280, true) & 3) != 0) {
              lastInputTime = System.currentTimeMillis();
              tutorialLesson = cursorIndex + 1;
              cursorIndex = 0;
            } else {
              cursorIndex++;
            }
          }
          break;
        }
        break;
      }
      case 11: {
        needsRedraw = true;
        boolean ownTeam = cursorIndex == 0;
        String teamHeading = getText(3, ownTeam ? 83 : 86);
        if (needsRedraw) {
          if (scrollOffset != 0 && !stopped) {
            setClipRect(graphics, 0, 0, 176, 79);
          } else {
            setClipRect(graphics, 0, 0, 176, 208);
          }
          drawBackground(graphics);
          int headerY = 11;
          int rowHeight = 8;
          titleFont.drawString(graphics, getText(3, 91), 5, headerY, 36);
          textFont.setStyle(0);
          textFont.setLineSpacing(2);
          textFont.drawString(graphics, teamHeading, 88, 29, 17);
          textFont.drawString(graphics, getText(3, 87), 88, 36, 17);
          String scoreText;
          if (ownTeam) {
            scoreText = (new StringBuffer()).append("").append(Integer.toString(scores[humanTeam])).toString();
          } else {
            scoreText = (new StringBuffer()).append("").append(Integer.toString(scores[cpuTeam])).toString();
          }
          textFont.drawString(graphics, getText(3, 88), 88, 52, 17);
          textFont.drawString(graphics, scoreText, 88, 59, 17);
          if (scrollOffset == 0 || stopped) {
            bodyFont.setStyle(1);
            bodyFont.drawString(graphics, getText(3, 89), 88, 88 - rowHeight, 17);
            int rowY = 88;
            int statsTop = 88;
            int firstRowY = headerY + rowHeight;
            int maxWidth = 0;
            int width = 0;
            int anchor = 20;
            bodyFont.setStyle(1);
            for (int i = 0; i < 13; i++) {
              String label = getText(0, 0 + i);
              width = bodyFont.stringWidth(label);
              bodyFont.drawString(graphics, label, 88, rowY, 17);
              if (width > maxWidth) {
                maxWidth = width;
              }
              rowY += rowHeight;
            }
            int columnX = 18;
            bodyFont.setStyle(0);
            for (int side = 0; side < 2; side++) {
              int y = statsTop;
              Object[] actor = ownTeam ? (Object[]) matchActors[8 + side] : (Object[]) matchActors[8 + teamSize + side];
              short[] actorState = (short[]) ((Object[]) actor[3])[0];
              byte[] counts = getPlayerStats(actor);
              for (int row = 0; row < 13; row++) {
                int value = 0;
                boolean percent = false;
                boolean missing = false;
                switch (row) {
                  case 0:
                    value = counts[0];
                    break;
                  case 1:
                    value = counts[1];
                    break;
                  case 2:
                    value = counts[2];
                    break;
                  case 3:
                    if (counts[2] == 0) {
                      missing = true;
                    } else {
                      value = counts[1] * 100 / counts[2];
                      percent = true;
                    }
                    break;
                  case 4:
                    value = counts[3];
                    break;
                  case 5:
                    value = counts[4];
                    break;
                  case 6:
                    if (counts[4] == 0) {
                      missing = true;
                    } else {
                      value = counts[3] * 100 / counts[4];
                      percent = true;
                    }
                    break;
                  case 7:
                    value = counts[5];
                    break;
                  case 8:
                    value = counts[7];
                    break;
                  case 9:
                    value = counts[8];
                    break;
                  case 10:
                    value = counts[9];
                    break;
                  case 11:
                    value = counts[10];
                    break;
                  case 12:
                    value = counts[12];
                }
                try {
                  if (missing) {
                    String text = getText(4, 14);
                    width = bodyFont.stringWidth(text);
                    bodyFont.drawString(graphics, text, columnX, y, anchor);
                  } else {
                    valueText = (new StringBuffer()).append("").append(Integer.toString(value)).toString();
                    if (percent) {
                      String text = joinWords(valueText, getText(4, 13));
                      width = bodyFont.stringWidth(text);
                      bodyFont.drawString(graphics, text, columnX, y, anchor);
                    } else {
                      width = bodyFont.stringWidth(valueText);
                      bodyFont.drawString(graphics, valueText, columnX, y, anchor);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                if (width > maxWidth) {
                  maxWidth = width;
                }
                y += rowHeight;
              }
              columnX = 158;
              anchor = 24;
              maxWidth = 0;
            }
          }

        }
        int shift = (6 - scrollOffset) * 10;
        for (int i = 0; i < 2; i++) {
          shift = -shift;
          try {
            int icon = cursorIndex == 0 ? pickedPlayers[i] : pickedPlayers[2 + i];
            drawLabeledIcon(graphics, icon, 10 + i * 110 + shift, 22);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        int bounce = 0;
        if (Math.max(textFont.stringWidth(teamHeading), textFont.stringWidth(getText(3, 87))) >> 1 < 20) {
          if ((animTick & 7) < 4) {
            bounce = animTick & 3;
          } else {
            bounce = 4 - (animTick & 3);
          }
        } else {
          bounce = 4;
        }
        setClipRect(graphics, 0, 0, 176, 208);
        arrowSprite.drawFrame(graphics, 1, 68 - bounce - 4 - 1, 32, 0);
        arrowSprite.drawFrame(graphics, 1, 108 + bounce + 1, 32, 1);
        if (roundBannerShown) {
          int barHeight = scrollOffset * 50 / 6 + 30;
          setClipRect(graphics, 0, 0, 176, 208);
          graphics.setColor(0);
          graphics.fillRect(0, 104 - (barHeight >> 1), 176, barHeight);
          int textX = scrollOffset * 88 / 6;
          int textHeight = lineHeight(graphics, 0);
          bodyFont.drawString(graphics, tournamentRoundText, textX, 104 - textHeight - 1, 17);
          if (scrollOffset >= 6) {
            bodyFont.drawString(graphics, getText(3, 24), 88, 105, 17);
          }
        }
        animTick++;
        if (scrollOffset < 6) {
          scrollOffset++;
        }
        stopped = false;
        if (roundBannerShown) {
          if (keyState != 0 && scrollOffset >= 6) {
            roundBannerShown = false;
            stopped = true;
          }
        } else {
          handleMenuKeys(2, 20500, 41280, true);
          if ((keyState & 20500) != 0 || (keyState & 41280) != 0) {
            scrollOffset = 0;
          }
          if ((keyState & 0x20000) != 0) {
            if (gameType != 2 && !newUnlocks) {
              startMatch(8, pickedPlayers);
            }
          } else if ((keyState & 0x50020) != 0) {
            if (newUnlocks) {
              stopAllSounds();
              playSound(17);
              changeState(24, -1);
            } else {
              if (gameType == 2) {
                if (tournamentDifficulty == -1) {
                  if (gameType == 2 && tournamentRound == 0 && tournamentDifficulty == -1 && playerWon) {
                    changeState(18, -1);
                  } else {
                    changeState(3, -1);
                  }
                  break;
                }
                changeState(4, -1);
              } else {
                changeState(3, -1);
                playSound(titleTune);
              }
            }
          }
        }
        break;
      }
      case 12:      // Shares its body with case 18
      case 18: {
        if (needsRedraw) {
          bodyFont.setColor(-1);
          bodyFont.setLineSpacing(1);
          setClipRect(graphics, 0, 0, 176, 28);
          drawBackground(graphics);
          titleFont.drawString(graphics, getText(3, 46), 6, 5, 20);
        }
        setClipRect(graphics, 0, 23, 176, 91);
        drawBackground(graphics);
        int textHeight = 0;
        if (scrollOffset > 4) {
          saveX = 28;
          saveY = 86;
          String pageText;
          if (cursorIndex == 0) {
            pageText = (screenState == 12) ? getText(7, 0) : getText(7, 2);
          } else {
            pageText = (screenState == 12) ? getText(7, 1) : getText(7, 3);
          }
          bodyFont.setColor(-1);
          bodyFont.setStyle(0);
          bodyFont.setLineSpacing(4);
          bodyFont.drawWrappedText(graphics, pageText, 15, storyTextY, 0);
          bodyFont.resetStyle();
          textHeight = Sprite.textHeight;
          saveX = saveY = -1;
        }
        if (scrollOffset > 4 && !needsRedraw) {
          if (cursorIndex == 0) {
            if (storyTextY + textHeight < 28) {
              cursorIndex = 1;
              storyTextY = 114;
              scrollOffset = 0;
            } else {
              storyTextY--;
            }
          } else {
            int remaining;
            if ((remaining = storyTextY + textHeight - 20 - 28) > 0) {
              storyTextY--;
            } else if (remaining + 1 > 0) {
              leftSoftLabel = getText(3, 4);
              redrawRequested = true;
            }
          }
        } else {
          setClipRect(graphics, 0, 114, 176, 84);
          drawBackground(graphics);
          int progress = scrollOffset;
          if (progress > 4) {
            progress = 4;
          }
          if (cursorIndex == 0) {
            int offset = messagePortraits[portraitIndex].frameWidth(0) * progress / 4 - messagePortraits[portraitIndex].frameWidth(0);
            messagePortraits[portraitIndex].drawFrame(graphics, 0, offset, 198 - messagePortraits[portraitIndex].frameHeight(0) + 8, 1);
          } else {
            int offset = messagePortraits[portraitIndex].frameWidth(0) * progress / 4 - messagePortraits[portraitIndex].frameWidth(0);
            int slide = 76 * progress / 4;
            messagePortraits[portraitIndex].drawFrame(graphics, 0, messagePortraits[portraitIndex].frameWidth(0) - offset, 198, 0);
            fixedPortrait.drawFrame(graphics, 0, 176 - slide, 198 - fixedPortrait.frameHeight(0), 0);
          }
          scrollOffset++;
        }
        
        if ((keyState & 0x50020) != 0) {
          if (screenState == 12) {
            changeState(4, -1);
          } else {
            changeState(3, -1);
          }
        } else if ((keyState & 0x20000) != 0) {
          changeState(3, -1);
        }
        break;
      }
    }
    return true;
  }


    public static boolean paintState(Graphics g) {
        switch (screenState) {
            case 13:
                return false;

            case 14:
                if (needsRedraw)
                    drawBackground(g);
                drawMenu(g, true);
                break;

            case 15:
                if (needsRedraw) {
                    setClipRect(g, 0, 0, 176, 208);
                    drawBackground(g);
                    titleFont.drawString(g, getText(3, 15), 6, 5, 20);
                    bodyFont.setLineSpacing(3);
                    bodyFont.setColor(-1);
                    bodyFont.setStyle(0);
                    bodyFont.drawString(g, infoText, 12, 36, 20);
                    bodyFont.resetStyle();
                    rightSoftLabel = getText(3, 11);
                    if (cursorIndex == 14)
                        leftSoftLabel = null;
                    else
                        leftSoftLabel = getText(3, 4);
                }
                boolean pageTurned = false;
                boolean leaveAbout = false;
                if ((keyState & 16400) != 0) {
                    if (cursorIndex == 0)
                        leaveAbout = true;
                    else {
                        cursorIndex--;
                        pageTurned = true;
                    }
                } else if ((keyState & 327712) != 0 || (keyState & 32832) != 0) {
                    if (cursorIndex == 14)
                        return true;
                    cursorIndex++;
                    pageTurned = true;
                } else
                if ((keyState & 131072) != 0)
                    leaveAbout = true;
                if (pageTurned) {
                    // the first page shows the application version
                    if (cursorIndex == 0) {
                        infoText = (new StringBuffer()).append(getText(1, 0)).append(CMIDlet.midletInstance.getAppProperty(versionKey)).toString();
                    } else {
                        infoText = getText(1, 0 + cursorIndex);
                    }
                    redrawRequested = true;
                }
                if (leaveAbout)
                    changeState(3, -1);
                break;

            case 23:
                if (needsRedraw) {
                    setClipRect(g, 0, 0, 176, 208);
                    drawBackground(g);
                }
                drawHelp(g);
                break;

            case 24:
                if (needsRedraw) {
                    if (hasNewCourt) {
                        letterboxHeight = newCourtY - 48;
                        drawBackground(g);
                        setClipRect(g, 0, 0, 176, 208);
                        courtBannerSprite.drawFrame(g, newCourt, scrollOffset, newCourtY - 8, 0);
                        String captionText = joinWords(getText(6, newCourt + 1), getText(3, 98));
                        bodyFont.setStyle(3);
                        bodyFont.setColor(-1);
                        bodyFont.setLineSpacing(1);
                        bodyFont.drawLines(g, bodyFont.wrapText(captionText, 176, 1), 88, (newCourtY + 58) - 14, 33);
                    } else {
                        setClipRect(g, 0, 0, 176, 208);
                        drawBackground(g);
                    }
                    String unlockTitle = getText(3, 94);
                    titleFont.setStyle(0);
                    titleFont.drawString(g, unlockTitle, 5, 5, 20);
                    if (gameType == 2) {
                        rightSoftLabel = null;
                        leftSoftLabel = getText(3, 90);
                    } else {
                        rightSoftLabel = getText(3, 48);
                        leftSoftLabel = getText(3, 10);
                    }
                }
                String statusLine;
                if (gameType == 2)
                    statusLine = tournamentRoundText;
                else if (matchesWon == 3)
                    statusLine = getText(3, 96);
                else
                    statusLine = getText(3, 95);
                if ((animTick & 3) < 2) {
                }
                bodyFont.setStyle(3);
                bodyFont.setColor(-1);
                bodyFont.drawString(g, statusLine, 88, 30, 17);
                if (newPlayerCount > 0) {
                    bodyFont.setStyle(0);
                    bodyFont.drawString(g, getText(3, 97), 88, 44, 17);
                }
                // slide the list in until it rests at 94
                if (scrollOffset > 94) {
                    scrollOffset -= waveIndex;
                    if (waveIndex > 1)
                        waveIndex -= 3;
                    if (waveIndex < 1)
                        waveIndex = 1;
                    redrawRequested = true;
                }
                if (scrollOffset < 94)
                    scrollOffset = 94;
                animTick++;
                if ((keyState & 0x20000) != 0) {
                    if (gameType != 2)
                        startMatch(8, pickedPlayers);
                } else if ((keyState & 0x50020) != 0)
                    if (gameType == 2) {
                        if (tournamentDifficulty == -1) {
                            if (gameType == 2 && tournamentRound == 0 && tournamentDifficulty == -1 && playerWon)
                                changeState(18, -1);
                            else
                                changeState(3, -1);
                        } else
                            changeState(4, -1);
                    } else {
                        changeState(3, -1);
                        playSound(titleTune);
                    }
                break;
        }
        return true;
    }


    static void countUnlocks() {
        hasNewCourt = false;
        newCourt = -1;
        newPlayerCount = 0;
        if (newPlayers == null)
            return;
        int i1 = 0;
        for (int j = 0; j < 16; j++)
            if (newPlayers[j])
                newPlayerCount++;

        if (newCourts == null) {
            return;
        }
        for (int k = 0; k < 3; k++)
            if (newCourts[k]) {
                hasNewCourt = true;
                newCourt = k;
                break;
            }

        if (newPlayerCount > 0)
            newCourtY = 122;
        else
            newCourtY = 55;
    }


    static void paintUnlocks() {
        drawSplash(offscreen);
        if (newPlayerCount > 0) {
            offscreen.setColor(0);
            offscreen.fillRect(0, 60, 176, 38);
            int iconX = 88;
            if (newPlayerCount == 2) {
                iconX -= 62;
            } else {
                iconX -= 23;
            }
            for (int j = 0; j < 16; j++)
                if (newPlayers[j]) {
                    drawLabeledIcon(offscreen, j, iconX, 55);
                    iconX += 77;
                }

        }
        if (hasNewCourt) {
            drawCourtPicture(offscreen, newCourt + 1, 0, newCourtY, false);
            offscreen.setColor(0);
            offscreen.fillRect(0, newCourtY - 6, 176, 6);
            offscreen.fillRect(2, newCourtY + 58 + 6, 176, 2);
        }
    }


    public static void updateGame(Graphics g) {
        if (controlledObject != null)
            scoreBarNameIds[humanTeam] = controlledInfo[13];
        int ix = 0;
        for (int updateCount = matchActorCount; ix < updateCount; ix++)
            Actor.update((Object[]) matchActors[ix]);

        if (matchState == 1) {
            int kx = 0;
            for (int thinkCount = matchActorCount - 8; kx < thinkCount; kx++)
                Actor.think((Object[]) matchActors[kx + 8]);

        }
        if ((keyState & 0x800) != 0 && controlledObject != null && controlledInfo[0] != possessionTeam && screenState != 10)
            Actor.setFocus(Actor.getLinked(controlledActor));
        int jj = 0;
        for (int postUpdateCount = matchActorCount; jj < postUpdateCount; jj++)
            Actor.postUpdate((Object[]) matchActors[jj]);

        trackTarget();
        Actor.updateHotSpot((Object[]) cameraTarget, 0, false);
        updateView();
        updateScroll();
        if (matchState == 1) {
            if (possessionTeam != shotClockTeam && possessionTeam != -1) {
                shotClockTeam = (byte) possessionTeam;
                shotClock = configValues[4];
                buzzerSounded = false;
            } else
            if (!introRunning && !jumpBallPending && !inbounding) {
                long clockBefore = shotClock >= (long) matchClock ? (long) matchClock : shotClock;
                shotClock -= currentTime - frameTime;
                if (shotClock <= 0L) {
                    shotClock = 0L;
                    if (!buzzerSounded) {
                        playSoundEffect(6, true, false);
                        buzzerSounded = true;
                    }
                }
                if (configValues[1] == 1) {
                    matchClock -= currentTime - frameTime;
                    if (matchClock <= 0) {
                        matchClock = 0;
                        if (!buzzerSounded) {
                            playSoundEffect(6, true, false);
                            buzzerSounded = true;
                        }
                    }
                }
                long clockAfter = shotClock >= matchClock ? matchClock : shotClock;
                if (clockBefore > 2000L && clockAfter <= 2000L) {
                    if (ballOwnerInfo != null)
                        ballOwnerInfo[8] |= 0x40;
                } else
                    if (clockBefore > 4000L && clockAfter <= 4000L && ballOwnerInfo != null)
                        ballOwnerInfo[8] |= 0x40;
            }
            long clockLeft = shotClock >= (long) matchClock ? (long) matchClock : shotClock;
            if (clockLeft > 7000L && clockLeft < 7100L)
                showCaption(33, 1);
            else if (clockLeft > 3200L && clockLeft < 3300L)
                showCaption(34, 1);
        }
        if (matchState == 1 || matchState == 4) {
            boolean flag = false;
            if (ballState[18] == 1 || ballState[18] == 2)
                flag = true;
            else if (ballState[18] == 0) {
                if (ballOwnerObject == matchActors[6] || ballOwnerObject == matchActors[7])
                    flag = true;
            } else
            if (ballState[18] == 7 || ballState[18] == 5)
                flag = ballState[7] != 0;
            if (!flag && !demoMode)
                if (configValues[1] == 1 && matchClock <= 0) {
                    if (scores[humanTeam] > scores[cpuTeam])
                        endMatchWon();
                    else if (scores[cpuTeam] > scores[humanTeam])
                        endMatchLost();
                    else {
                        matchClock = 60000;
                        matchState = 9;
                        scrollOffset = 0;
                        resetShotMeter();
                    }
                } else
                if (shotClock <= 0L && matchState == 1) {
                    if (waiting)
                        screenEffectPhase = 3;
                    showCaption(2, 1);
                    matchState = 8;
                    scrollOffset = 0;
                    resetShotMeter();
                }
        }
        drawScene(g, true);
        if(matchState != 4) {
            // ring buffer of the last 30 frames
            if(replayPlayIndex == -1) {
                replayPlayIndex = 0;
                replayRecordIndex = 0;
            } else {
                replayRecordIndex++;
                if (replayRecordIndex >= 30)
                    replayRecordIndex = 0;
                if (replayRecordIndex == replayPlayIndex) {
                    replayPlayIndex++;
                    if (replayPlayIndex >= 30)
                        replayPlayIndex = 0;
                }
            }
            Object[] replayFrame = (Object[])replayFrames[replayRecordIndex];
            replayCamera[replayRecordIndex << 1] = cameraState[0];
            replayCamera[(replayRecordIndex << 1) + 1] = cameraState[1];

            int kj = 0;
            for(int savedActorCount = 7; kj < savedActorCount; kj++) {
                short[] savedState = (short[])replayFrame[kj];
                Object[] liveActor = (Object[])matchActors[kj + 5];
                short liveState[] = (short[])liveActor[1];
                savedState[0] = liveState[5];
                savedState[1] = liveState[6];
                savedState[2] = liveState[7];
                savedState[3] = liveState[3];
                savedState[4] = liveState[1];
                savedState[5] = liveState[39];
                savedState[6] = liveState[38];
                savedState[7] = liveState[21];
            }
        }
        if(replayCountdown != -1 && matchState != 9) {
            Object[] captionActor = (Object[])matchActors[4];
            short[] captionState = (short[])captionActor[1];
            boolean captionDone = true;
            if(captionState[18] == 2)
                captionDone = captionState[27] >= (captionState[26] >> 1);
            else if(captionState[18] == 1)
                captionDone = false;
            short[] scorerState = (short[])lastScorer[1];
            int playOver = captionDone && matchClock > 0 && (scorerState[18] == 69 || replayCountdown <= 0) ? 1 : 0;
            if(playOver != 0) {
                boolean continueMatch = false;
                leftSoftLabel = null;
                bankOpen = true;
                if(configValues[1] == 0 && scores[humanTeam] >= configValues[2] && configValues[3] <= scores[humanTeam] - scores[cpuTeam])
                    endMatchWon();
                else if(configValues[1] == 0 && scores[cpuTeam] >= configValues[2] && configValues[3] <= scores[cpuTeam] - scores[humanTeam])
                    endMatchLost();
                else {
                    stateAfterReplay = 1;
                    continueMatch = true;
                    matchState = 2;
                }
                if(continueMatch && flags[4]) {

                    animFrame = 0;
                    curtainPhase = 1;
                    curtainHeight = 0;
                    curtainMode = 0;
                    if(popupTimer <= 0) {
                        Object[] scorerParts = (Object[])lastScorer[3];
                        short[] scorerInfo = (short[])scorerParts[0];
                        if(scorerInfo[0] == humanTeam)
                            playSoundEffect(16, true, false);
                        else
                            playSoundEffect(15, true, false);
                    }

                    Actor.setActive((Object[])matchActors[4], true);
                    Actor.setAction((Object[])matchActors[4], 0);
                }
                resetScroll();


            }
            replayCountdown--;
        }


        if(!inbounding && matchState != 4) {
            for(int powerTeam = 0; powerTeam < 2; powerTeam++) {
                int[] powerState = (int[])powerStates[powerTeam];
                if(powerState[2] > 0) {
                    powerState[2] -= (currentTime - frameTime);
                    if(powerState[2] <= 0) {
                        powerState[0] = 0;
                        powerState[1]++;
                        if(powerState[1] >= 3)
                            powerState[1] = 0;
                        switch(powerState[1]) {
                            case 0:
                                powerState[4] = 20;
                                powerState[3] = 30000;
                                break;
                            case 1:
                                powerState[4] = 35;
                                powerState[3] = 40000;
                                break;
                            case 2:
                                powerState[4] = 50;
                                powerState[3] = 50000;
                                break;
                        }
                        for(int l1 = 0; l1 < teamSize << 1; l1++) {
                            Object[] playerActor = (Object[])matchActors[8 + l1];
                            Object[] playerParts = (Object[])playerActor[3];
                            short[] playerInfo = (short[])playerParts[0];
                            if(playerInfo[0] != powerTeam)
                                continue;
                            if((playerInfo[8] & 0x400) != 0) {
                                // restore the saved values
                                byte[] savedAttributes = (byte[])playerParts[2];
                                playerInfo[18] = savedAttributes[0];
                                playerInfo[19] = savedAttributes[1];
                                playerInfo[20] = savedAttributes[2];
                                playerInfo[21] = savedAttributes[3];
                                playerInfo[22] = savedAttributes[4];
                                playerInfo[23] = savedAttributes[5];



                                playerInfo[8] &= 0xfffffbff;
                            }
                        }

                    }
                }
            }

        }
        boolean selectPressed = (keyState & 0x50020) != 0;
        if(introRunning && (jumpBallPending || selectPressed)) {
            boolean allInPlace = true;
            if(selectPressed) {
                setupJumpBall(true);
                Actor.setPosition(ballActor, 0, 0, 0, 0, false, true);
                for(int j2 = 9; j2 < 8 + (teamSize << 1); j2++)
                    Actor.setActive((Object[])matchActors[j2], false);
                keyState = 0;
            } else {
                for(int k2 = 8; k2 < 8 + (teamSize << 1); k2++) {
                    Object playerActor[] = (Object[])matchActors[k2];
                    short playerState[] = (short[])playerActor[1];
                    Object playerParts[] = (Object[])playerActor[3];
                    short playerInfo[] = (short[])playerParts[0];
                    if(playerInfo[9] != 7 || playerInfo[2] != playerState[5] || playerInfo[3] != playerState[6]) {
                        allInPlace = false;
                        break;
                    }
                }

            }
            if(allInPlace) {
                cameraTarget = ballActor;
                introRunning = false;
                for(int l2 = 6; l2 <= 7; l2++) {
                    Object hoopActor[] = (Object[])matchActors[l2];
                    short hoopState[] = (short[])hoopActor[1];
                    Actor.setAction(hoopActor, 1);
                    Actor.update(hoopActor);
                    Actor.resetPosition(hoopActor);
                    hoopState[28] = -1;
                    hoopState[29] = -1;
                }

                resetMatchState();
                Actor.setFocus((Object[])jumpBallPlayers[humanTeam]);
                for(int i3 = 8; i3 < 8 + (teamSize << 1); i3++) {
                    Object playerActor[] = (Object[])matchActors[i3];
                    short playerState[] = (short[])playerActor[1];
                    Object playerParts[] = (Object[])playerActor[3];
                    short playerInfo[] = (short[])playerParts[0];
                    Actor.setAction(playerActor, 58);
                    if(playerInfo[0] == 0)
                        playerInfo[1] = 7;
                    else
                        playerInfo[1] = 6;
                }

                Actor.setAction((Object[])matchActors[5], 9);
                Actor.setPosition(ballActor, 0, 0, 0, 0, false, true);
                moveViewport(ballState[23] - 88, ballState[24] - 104, 0);
            }
        }


        if(!introRunning && (keyState & 0x40000) != 0)
            checkPauseRequest();

    }


    public static void startMessage() {
        if(speechText != null) {
            popupTimer = 3000;
            animFrame = 0;
            curtainPhase = 1;
            curtainHeight = 0;
            curtainMode = 1;
        }
    }


    public static void drawSprite(Graphics g, boolean flag, boolean flipSprite, int drawX, int drawY,
                                  int anchorFlags) {
        int flipMode = 0;
        if(flipSprite)
            flipMode = 1;
        Sprite sprite = null;
        if(flag)
            sprite = messagePortraits[portraitIndex];
        else
            sprite = fixedPortrait;

        int spriteWidth = sprite.frameWidth(0);
        int spriteHeight = sprite.frameHeight(0);
        // anchor: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
        if((anchorFlags & 8) != 0)
            drawX -= spriteWidth;
        else if((anchorFlags & 1) != 0)
            drawX -= (spriteWidth >> 1);
        if((anchorFlags & 0x20) != 0)
            drawY -= spriteHeight;
        else if((anchorFlags & 2) != 0)
            drawY -= (spriteHeight >> 1);
        sprite.drawFrame(g, 0, drawX, drawY, flipMode);
    }


    public static void paintMessage(Graphics g) {
        if((flags[1] || matchState == 7) && speechText != null) {
            int wrapWidth = 0;
            boolean flipSprite = portraitSide == 1 ? true : false;
            setClipRect(g, 0, 0, 176, 208);
            if(randomPortraitSpeaks)
                wrapWidth = 176 - messagePortraits[portraitIndex].frameWidth(0) - 2;
            else
                wrapWidth = 176 - fixedPortrait.frameWidth(0) - 2;
            int messageX = 2;
            if(portraitSide == 1) {
                if(randomPortraitSpeaks)
                    messageX = messagePortraits[portraitIndex].frameWidth(0) + 2;
                else
                    messageX = fixedPortrait.frameWidth(0) + 2;
            }
            int messageY = 173;
            if(portraitSide == 1)
                drawSprite(g, randomPortraitSpeaks, flipSprite, 0, 208, 36);
            else
                drawSprite(g, randomPortraitSpeaks, flipSprite, 176, 208, 40);
            bodyFont.setColor(-1);
            bodyFont.setLineSpacing(2);
            bodyFont.drawLines(g, bodyFont.wrapText(speechText, wrapWidth, 1), messageX, messageY, 20);
        }

        if((matchState == 1 || matchState == 7) && popupTimer > 0) {
            popupTimer -= currentTime - frameTime;
            if(popupTimer <= 0) {

                speechText = null;
                redrawRequested = true;
                curtainPhase = 3;
                curtainHeight = 40;
                animFrame = 0;
            }
        }
    }


	/**
	 * Picks the players for a new match and prepares the speech texts.
	 */
	public static void startMatch(int targetScreen, short[] chosenPositions) {
		
		loaded = false;
		
		if (targetScreen == 10) {
			currentCourt = 3;
		}
		
		// court 3 means: pick one of the three courts at random
		if (currentCourt == 3) {
			int courtIndex = (CMIDlet.random.nextInt() & 0x7fffffff) % 3; // 0-2
			while (isCourtLocked(courtIndex)) {
				courtIndex++;
				if (courtIndex >= 3) {
					courtIndex = 0;
				}
			}
			currentCourt = courtIndex;
		}
		
		setCourtNumber(currentCourt);
		
		short lineup[] = new short[teamSize << 1];
		for (int i = 0; i < lineup.length; i++) {
			lineup[i] = -1;
		}
        
		int[] freePlayers = new int[16];
		for (int i = 0; i < freePlayers.length; i++) {
			int playerId = i;
			if (isLocked(playerId)
					|| (targetScreen == 10 && (playerId == 1 || playerId == 36 || playerId == 6))) {
				freePlayers[i] = -1;
			} else {
				freePlayers[i] = playerId;
			}
		}
		if (targetScreen == 10) {
			for (int i = 0; i < ((teamSize << 1) - 1); i++) {
				int j = Math.abs(CMIDlet.random.nextInt() & 0x7fffffff) % 16;
				while (freePlayers[j] == -1) {
					j = (j + 1) % 16;
				}
				lineup[i] = (short) j;
				freePlayers[j] = -1;
			}
			lineup[3] = -1;

		} else {
			// keep the given players and take them out of the free players
			if (chosenPositions != null) {
				for (int i = 0; i < lineup.length; i++) {
					if (chosenPositions[i] != -1) {
						lineup[i] = chosenPositions[i];
						for (int j = 0; j < freePlayers.length; j++) {
							if (lineup[i] == freePlayers[j]) {
								freePlayers[j] = -1;
								break;
							}
						}
					}
				}
			}
			// split the free players into two groups
			int[] firstGroup = new int[16], secondGroup = new int[16];
			int firstGroupSize = 0, secondGroupSize = 0;
			for (int i = 0; i < 16; i++) {
				firstGroup[i] = -1;
				secondGroup[i] = -1;
			}
			for (int i = 0; i < 16; i++) {
				if (freePlayers[i] != -1) {
					switch (freePlayers[i]) {
					case 0:
					case 1:
					case 6:
					case 8:
					case 10:
					case 14:
						firstGroup[i] = freePlayers[i];
						firstGroupSize++;
						break;
					default:
						secondGroup[i] = freePlayers[i];
						secondGroupSize++;
					}
				}
			}
			// fill each side that is still empty
			for (int j = 0, i = 0; j < 2; j++) {
				if (lineup[i] == -1) {
					if (secondGroupSize > 0 && firstGroupSize > 0) {
						// one player from each group
						int playerId = (CMIDlet.random.nextInt() & 0x7fffffff) % 16;
						while (firstGroup[playerId] == -1) {
							playerId = ((playerId + 1) % 16);
						}
						lineup[i] = (short) firstGroup[playerId];
						firstGroup[playerId] = -1;
						freePlayers[playerId] = -1;
						firstGroupSize--;
						playerId = (CMIDlet.random.nextInt() & 0x7fffffff) % 16;
						while (secondGroup[playerId] == -1) {
							playerId = ((playerId + 1) % 16);
						}
						lineup[i + 1] = (short) secondGroup[playerId];
						secondGroup[playerId] = -1;
						freePlayers[playerId] = -1;
						secondGroupSize--;
					} else {
						// any free players
						for (int k = 0; k < teamSize; k++) {
							int playerId = (CMIDlet.random.nextInt() & 0x7fffffff)
							% 16;
							while (freePlayers[playerId] == -1) {
								playerId = ((playerId + 1) % 16);
							}
							lineup[i + k] = (short) freePlayers[playerId];
							freePlayers[playerId] = -1;
						}
					}
				}
				i += teamSize;
			}
			freePlayers = null;
			firstGroup = null;
			secondGroup = null;
		}
		if (targetScreen == 8) {
			if (pickedPlayers == null) {
				pickedPlayers = new short[teamSize << 1];
			}
			for (int i = 0; i < (teamSize << 1); i++) {
				pickedPlayers[i] = lineup[i];
				if (pickedPlayers[i] > 16) {
					pickedPlayers[i] = (short) (pickedPlayers[i] - 26);
				}
			}
		} else if (targetScreen == 10) {
			if (pickedPlayers == null) {
				pickedPlayers = new short[teamSize << 1];
			}
			for (int i = 0; i < (teamSize << 1); i++) {
				pickedPlayers[i] = lineup[i];
			}
		}

		int openingSpeechVariant = randomInt(5), winSpeechVariant = randomInt(5), lossSpeechVariant = randomInt(5);

		if (targetScreen != 10 && gameType == 2) {
			Object candidates[] = new Object[32]; // up to 32 candidate messages
			int[] firstTeamOthers = new int[teamSize], secondTeamOthers = new int[teamSize], firstTeamOpeners = new int[teamSize], secondTeamOpeners = new int[teamSize];
			int msgCounter = 0, firstTeamOtherCount = 0, secondTeamOtherCount = 0, firstTeamOpenerCount = 0, secondTeamOpenerCount = 0;

			candidates[msgCounter++] = createDialog(2, lineup[0], lineup[teamSize]);
			for (int i = 0; i < lineup.length; i++) {
				// target is a random player of the other side
				int j = 0;
				if (i < teamSize) {
					j = teamSize;
				}
				int targetPosition = lineup[(j + (CMIDlet.random.nextInt() & 1))];

				boolean opensTalk = false;
				switch (lineup[i]) {
				case 0:
					candidates[msgCounter++] = createDialog(5, lineup[i], targetPosition);
					opensTalk = false;
					break;
				case 1:
					opensTalk = true;
					break;
				case 3:
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					opensTalk = true;
					break;
				case 4:
					opensTalk = true;
					break;
				case 6:
					opensTalk = true;
					break;
				case 7:
					candidates[msgCounter++] = createDialog(10, lineup[i], targetPosition);
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					opensTalk = true;
					break;
				case 9:
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					break;
				case 10:
					candidates[msgCounter++] = createDialog(7, lineup[i], targetPosition);
					break;
				case 11:
					candidates[msgCounter++] = createDialog(8, lineup[i], targetPosition);
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					break;
				case 12:
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					break;
				case 13:
					candidates[msgCounter++] = createDialog(6, lineup[i], targetPosition);
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					break;
				case 14:
					candidates[msgCounter++] = createDialog(3, lineup[i], targetPosition);
					break;
				case 15:
					candidates[msgCounter++] = createDialog(4, lineup[i], targetPosition);
					candidates[msgCounter++] = createDialog(0, lineup[i], targetPosition);
					break;
				default:
				}
				if (i < teamSize) {
					if (opensTalk) {
						firstTeamOpeners[firstTeamOpenerCount++] = lineup[i];
					} else {
						firstTeamOthers[firstTeamOtherCount++] = lineup[i];
					}
				} else {
					if (opensTalk) {
						secondTeamOpeners[secondTeamOpenerCount++] = lineup[i];
					} else {
						secondTeamOthers[secondTeamOtherCount++] = lineup[i];
					}
				}
				if (msgCounter >= 31) {
					break;
				}
			}
			if (firstTeamOpenerCount > 0 && secondTeamOtherCount > 0 && msgCounter < 32) {
				candidates[msgCounter++] = createDialog(1, firstTeamOpeners[0], secondTeamOthers[0]);
			}
			if (secondTeamOpenerCount > 0 && firstTeamOtherCount > 0 && msgCounter < 32) {
				candidates[msgCounter++] = createDialog(1, secondTeamOpeners[0], firstTeamOthers[0]);
			}
			if (msgCounter < 32) {
				for (int k = 0; k < lineup.length; k++) {
					if (lineup[k] == 1) {
						if (k < teamSize) {
							if (secondTeamOtherCount > 0) {
								candidates[msgCounter++] = createDialog(9, secondTeamOthers[0],
										lineup[k]);
							}
						} else {
							if (firstTeamOtherCount > 0) {
								candidates[msgCounter++] = createDialog(9, firstTeamOthers[0],
										lineup[k]);
							}
						}
						break;
					}
				}
			}
                
			dialogData = (short[]) candidates[randomInt(msgCounter)];
			candidates = null;
			firstTeamOthers = null;
			firstTeamOpeners = null;
			secondTeamOthers = null;
			secondTeamOpeners = null;

			byte[] roundInfo = (byte[]) tournamentRounds[tournamentRound];
			speechLines[0] = getText(10, 40 + openingSpeechVariant);
			if (seriesWins + 2 == roundInfo[1]) {
				speechLines[1] = getText(10, 35 + winSpeechVariant);
			} else if (seriesWins + 1 == roundInfo[1]) {
				speechLines[1] = getText(10, 20 + winSpeechVariant);
			} else {
				speechLines[1] = getText(10, 5 + winSpeechVariant);
			}
			if (seriesLosses + 2 == roundInfo[1]) {
				speechLines[2] = getText(10, 30 + lossSpeechVariant);
			} else if (seriesLosses + 1 == roundInfo[1]) {
				speechLines[2] = getText(10, 25 + lossSpeechVariant);
			} else {
				speechLines[2] = getText(10, 15 + lossSpeechVariant);
			}
			// one text per player: first text index and number of variants
			if (gameType == 2) {
				for (int i = 0; i < lineup.length; i++) {
					int firstTextIndex = 0, variantCount = 0;
					int playerCode = lineup[i] + 26;
					switch (playerCode) {
					case 26:
						firstTextIndex = 73;
						variantCount = 6;
						break;
					case 27:
						firstTextIndex = 93;
						variantCount = 3;
						break;
					case 28:
						firstTextIndex = 107;
						variantCount = 4;
						break;
					case 29:
						firstTextIndex = 85;
						variantCount = 5;
						break;
					case 30:
						firstTextIndex = 96;
						variantCount = 3;
						break;
					case 31:
						firstTextIndex = 103;
						variantCount = 4;
						break;
					case 32:
						firstTextIndex = 99;
						variantCount = 4;
						break;
					case 33:
						firstTextIndex = 90;
						variantCount = 3;
						break;
					case 34:
						firstTextIndex = 111;
						variantCount = 3;
						break;
					case 35:
						firstTextIndex = 69;
						variantCount = 4;
						break;
					case 36:
						firstTextIndex = 79;
						variantCount = 6;
						break;
					case 37:
						firstTextIndex = 64;
						variantCount = 5;
						break;
					case 38:
						firstTextIndex = 54;
						variantCount = 6;
						break;
					case 39:
						firstTextIndex = 50;
						variantCount = 4;
						break;
					case 40:
						firstTextIndex = 45;
						variantCount = 5;
						break;
					case 41:
						firstTextIndex = 60;
						variantCount = 4;
						break;
					default:
						break;
					}
					firstTextIndex += randomInt(variantCount);
					speechLines[3 + i] = getText(10, firstTextIndex);
				}
			}
		} else {
			speechLines[1] = getText(10, 0 + winSpeechVariant);
			speechLines[2] = getText(10, 10 + lossSpeechVariant);
		}
		humanTeam = 0;
		if (targetScreen == 8) {
			humanTeam = (CMIDlet.random.nextInt() & 0x7fffffff) % 2;
		}

		cpuTeam = (humanTeam == 1) ? 0 : 1;

		if (targetScreen == 8) {
			changeState(targetScreen, 1);
		} else {
			changeState(targetScreen, -1);
			tutorialOffered = true;
			saveSettings();
		}
		stepCount = 18;
		humanTeam = 0;
		if (targetScreen == 8) {
			humanTeam = Math.abs(CMIDlet.random.nextInt() & 0x7fffffff) % 2;
		}

		cpuTeam = (humanTeam == 1) ? 0 : 1;

		if (targetScreen == 8) {
			changeState(targetScreen, 1);
		} else {
			changeState(targetScreen, -1);
		}
		stepCount = 18;
	}


	/**
	 * Performs the initial setup for a round
	 */
	public static void initRound() {
		for (int i = 6; i <= 7; i++) {
			Object[] objs = (Object[]) matchActors[i];
			short[] states = (short[]) objs[1];
			Actor.setPosition(objs, courtHalfLength + 5, 0, 70, 0);
			Actor.setDirection(objs, 0);
			if (i == 6) {
				Actor.setPosition(objs, -(courtHalfLength + 5), 0, 70, 0);
				Actor.setDirection(objs, 2);
			}
			Actor.setAction(objs, 1);
			Actor.resetAnimation(objs);
			Actor.updateFrame(objs);
			Actor.setHidden(objs, false);
			states[28] = -1;
			states[29] = -1;
		}
		for (int i = 0; i < (teamSize << 1); i++) {
			Object[] objs = (Object[]) matchActors[8 + i];
			Object[] playerParts = (Object[]) objs[3];
			short[] playerInfo = (short[]) playerParts[0];
			byte[] savedAttributes = (byte[]) playerParts[2];
			playerInfo[8] = 0;
			playerInfo[18] = savedAttributes[0];
			playerInfo[19] = savedAttributes[1];
			playerInfo[20] = savedAttributes[2];
			playerInfo[21] = savedAttributes[3];
			playerInfo[22] = savedAttributes[4];
			playerInfo[23] = savedAttributes[5];
			playerInfo[9] = -1;
			Actor.setAction(objs, 34);
			if (screenState == 8) {
				Actor.setPosition(objs, 50, 0, 0, 0, false, true);
				if (i == 0) {
					((short[]) objs[1])[21] |= 0x0002;
				} else {
					Actor.stopAnimation(objs);
				}
			} else {
				((short[]) objs[1])[21] &= ~0x0010;
			}
		}
		inbounding = false;
		if (screenState == 8) {
			jumpBallPending = false;
			portraitSide = 0;
			scores[0] = 0;
			scores[1] = 0;
			shotClock = configValues[4];
			replayCountdown = -1;
			particlesStopped = true;
			totalMatchesStarted++;
			introRunning = true;
			introPlayerIndex = 8;
			rightSoftLabel = null;
			leftSoftLabel = getText(3, 23);
			Actor.setPosition((Object[]) matchActors[5], 0, 0, 0, 0);
			Actor.setAction((Object[]) matchActors[5], 7);
			for (int i = 0; i < (teamSize << 1); i++) {
				Object[] playerParts = (Object[]) ((Object[]) matchActors[8 + i])[3];
				short[] playerInfo = (short[]) playerParts[0];
				if (playerInfo[0] == 0) {
					playerInfo[1] = 6;
				} else {
					playerInfo[1] = 7;
				}
			}
			Actor.setFocus(null);
			matchState = 1;
			if (dialogData != null) {
				// a tournament match opens with the talk of its two players (sub-state 6)
				matchState = 6;
				waveIndex = 0;
				scrollOffset = 0;
				dialogPage = -1;
			}
		} else {
			shotClock = 80 * 300;
			
			lessonText = null;
			
			introRunning = false;
		}
		// match time limit in milliseconds, taken from the settings in minutes
		if (configValues[1] == 1) {
			matchClock = configValues[2] * 1000 * 60;
		} else {
			matchClock = Integer.MAX_VALUE;
		}
		
		ballState[30] = ballState[5];
		ballState[31] = ballState[6];
		ballState[32] = ballState[7];
		
		facing = -1;
		lastSelected = -1;
		
		resetShotMeter();
		
		for (int i = 0; i < (teamSize << 1); i++) {
			Object[] playerParts = (Object[]) ((Object[]) matchActors[8 + i])[3];
			short[] playerInfo = (short[]) playerParts[0];
			playerInfo[8] |= 0x0040;
			playerInfo[26] = 0;
			playerInfo[29] = 0;
		}
		
		creditCount = 3;
		roundBannerShown = false;
		lastShotClockSecond = -1;
		buzzerSounded = false;
		lastColumn = 0;
		saveIndex = 0;
		waiting = false;
		resetMatchState();
	}


	/** 
	 * Resets the per-round state.
	 */
	public static void resetMatchState() {
		for (int i = 0; i < 2; i++) {
			int[] powerState = (int[]) powerStates[i];
			powerState[0] = 0;
			powerState[1] = 0;
			powerState[2] = 0;
			powerState[4] = 20;
			powerState[3] = 30000;
			powerState[5] = 0;
		}
		hintsEnabled = false;
		tutorialShown = false;
		tickCounter = 0;
		ballState[30] = ballState[5];
		ballState[31] = ballState[6];
		ballState[32] = ballState[7];
		ballState[8] = 0;
		ballState[9] = 0;
		ballState[10] = 0;
		Actor.resetAll(ballActor);

		redrawRequested = true;
		demoMode = false;
		snapCamera = true;
		popupTimer = -1;
		speechText = null;

		portraitSlide = 3;
		screenEffectPhase = -1;
		screenEffectOn = false;
		curtainPhase = curtainHeight = animFrame = 0;
		for (int i = 0; i < (teamSize << 1); i++) {
			Object[] playerParts = (Object[]) ((Object[]) matchActors[8 + i])[3];
			short[] playerInfo = (short[]) playerParts[0];
			playerInfo[27] = 0;
			playerInfo[28] = 0;
		}
		letterboxWidth = 0;
		letterboxHeight = 0;
		Actor.setAction((Object[]) matchActors[4], 0);
		if (screenState == 8) {
			for (int i = 0; i < (teamSize << 1); i++) {
				byte[] statsRow = (byte[]) playerStats[i];
				for (int j = 0; j < 14; j++) {
					statsRow[j] = 0;
				}
			}
		}
		lastScorer = null;
	}


	/** 
	 * Clears the key state counters.
	 */
	public static void resetKeyState() {
		keyMask = keysReleased = keyState = keysPressedAny = keysHeld = 0;
	}


	/** 
	 * Draws the loading screen and its progress bar.
	 */
	public static void drawLoadingScreen(Graphics graphics, int progressStep, int progressTotal,
			boolean mirror, boolean logo) {
		
		if (progressStep > progressTotal) {
			progressStep = progressTotal;
		}
		
		setClipRect(graphics, 0, 0, 176, 208);
		
		if (needsRedraw || pauseRedraw) {
			graphics.setColor(0xCB5E1D);
			graphics.fillRect(0, 0, 176, 208);
			
			graphics.setColor(0x000000);
			graphics.fillRect(0, 173, 176, 23);
			
			setClipRect(graphics, 0, 0, 176, 208);
			
			graphics.setColor(0xCB5E1D);
			graphics.fillRect(0, 0, 176, 208);
			
			if (loaded) {
				backgroundSprite.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
			}
			
			// loading bar frame
			graphics.setColor(0x848484);
			graphics.drawRect(42, 186, 91, 5);
			
			if (nextScreenState == 11 || nextScreenState == 25) {
				graphics.setColor(0);
				graphics.fillRect(0, 52, 176, 105);
				
				drawSprite(graphics, true, true, 0, 157, 36);
				
				graphics.setColor(0);
				graphics.fillRect(0, 173, 176, 23);
				bodyFont.setStyle(0);
				bodyFont.setColor(-1);
				bodyFont.setLineSpacing(2);
				
				bodyFont.drawLines(graphics, bodyFont.wrapText(infoText, 176
						- messagePortraits[portraitIndex].frameWidth(0) - 10, 1),
						messagePortraits[portraitIndex].frameWidth(0) + 5, 104, 6);

				textFont.setStyle(0);
				textFont.drawString(graphics, getText(3,
						33), 88, 179,
						Graphics.HCENTER);
			} else {
				
				if (!loaded) {
					
					setClipRect(graphics, 0, 0, 176, 208);
					graphics.setColor(0xCB5E1D);
					graphics.fillRect(0, 0, 176, 208);
					graphics.setColor(0x000000);
					graphics.fillRect(0, 171, 176, 25);
					
					graphics.setColor(0x848484);
					graphics.drawRect(42, 186, 91, 5);
					
					if (gameType == 0 && nextScreenState == 8)
					{
						final int topOffset2 = 9;
						
						bodyFont.setStyle(1);
						bodyFont.setColor(-1);
						bodyFont.drawString(graphics, getText(6, 5), 8, 56 - topOffset2 - 1 - 9
								, 20);
						drawStats(graphics, 56, topOffset2);
					} else {
						// if a random number hasn't been chosen yet
						if (loadingTipIndex == -1) {
							loadingTipIndex = (CMIDlet.random.nextInt() & 0x7fffffff) % 8;
						}
						String tipText = null;
						if (platformType != 2) {
							tipText = getText(8, (2 + loadingTipIndex));
						} else {
							tipText = getText(9, (2 + loadingTipIndex));
						}
						bodyFont.setColor(-1);
						bodyFont.setStyle(0);
						bodyFont.setLineSpacing(2);
						bodyFont.drawLines(graphics, bodyFont.wrapText(tipText,
								176 - 20, 1), 12, 17, 0);
					}
				}
				textFont.setStyle(0);
				textFont.drawString(graphics, getText(3,
						33), 88, 179,
						Graphics.HCENTER);
			}
			
			pauseRedraw = false;
		}
		setClipRect(graphics, 0, 0, 176, 208);
		// progress bar, up to 88 pixels wide, centred
		int loadingBarWidth = progressStep * 88 / progressTotal;
		graphics.setColor(0xFFA853);
		graphics.drawLine(88 - (loadingBarWidth >> 1), 188, 88
				+ (loadingBarWidth >> 1) - 1, 188);
		graphics.setColor(0xFF4800);
		graphics.drawLine(88 - (loadingBarWidth >> 1), 189, 88
				+ (loadingBarWidth >> 1) - 1, 189);
	}


    public static void saveSettings() {
        byte[] data = new byte[22];
        data[0] = (byte)(flags[0] ? 1 : 0);
        data[1] = (byte)((totalMatchesWon >> 8) & 255);
        data[2] = (byte)(totalMatchesWon & 255);
        data[3] = (byte)((totalMatchesStarted >> 8) & 255);
        data[4] = (byte)(totalMatchesStarted & 255);
        data[5] = (byte)tournamentRound;
        data[6] = (byte)seriesWins;
        data[7] = (byte)seriesLosses;
        if (tournamentPlayers == null) {
            data[8] = -1;
            data[9] = -1;
        } else {
            data[8] = (byte)tournamentPlayers[0];
            data[9] = (byte)tournamentPlayers[1];
        }
        data[10] = (byte)bestTournamentRound;
        data[11] = (byte)tournamentDifficulty;
        data[12] = (byte)configValues[0];
        data[13] = (byte)(flags[4] ? 1 : 0);
        data[14] = (byte)(tutorialOffered ? 1 : 0);
        data[15] = matchesWon;
        data[16] = playerUnlocks;
        data[17] = courtUnlocks;
        data[18] = (byte)(flags[5] ? 1 : 0);
        data[20] = (byte)(firstRun ? 1 : 0);
        data[21] = (byte)titleShowCount;
        saveRecord(data, data.length);
        data = null;
    }


    public static void loadSettings() {
        byte[] data = loadRecord(22);
        if (data == null) {
            data = defaultSettings();
        }
        flags[0] = data[0] == 1;
        totalMatchesWon = ((data[1] & 255) << 8) | (data[2] & 255);
        totalMatchesStarted = ((data[3] & 255) << 8) | (data[4] & 255);
        tournamentRound = data[5];
        seriesWins = data[6];
        seriesLosses = data[7];
        int first = data[8];
        byte second = data[9];
        if (!(first == -1 || second == -1)) {
            tournamentPlayers = new short[2];
            tournamentPlayers[0] = (short)first;
            tournamentPlayers[1] = (short)second;
        }
        bestTournamentRound = data[10];
        tournamentDifficulty = data[11];
        configValues[0] = (short)data[12];
        flags[4] = data[13] == 1;
        tutorialOffered = data[14] == 1;
        matchesWon = data[15];
        playerUnlocks = data[16];
        courtUnlocks = data[17];
        flags[5] = data[18] == 1;
        firstRun = data[20] == 1;
        titleShowCount = Math.max(0, data[21]);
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
    public static Object parseCourtSpots(byte[] data) {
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
                shorts[j + 0] = (short) (rawX * courtCenterX / 255);
                shorts[j + 1] = (short) (rawY * courtHalfDepth / 127);
                int dx = rawX - (data[pos++] & 0xFF);
                int dy = rawY + (data[pos++] & 0xFF);
                shorts[j + 2] = (short) (shorts[j + 0] - dx * courtCenterX / 255);
                shorts[j + 3] = (short) (dy * courtHalfDepth / 127);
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


    public static short pickFrame(Object[] playerActor, boolean mirrored) {
        short[] playerState = (short[]) playerActor[1];
        if (mirrored) {
            switch (ballState[18]) {
                case (short) 135:
                    return (short) 136;
                case (short) 137:
                    return (short) 138;
                case (short) 139:
                    return (short) 140;
            }
        }
        if (playerState[18] != 2 && playerState[18] != 4) {
            return (short) 49;
        }
        boolean swap = (playerState[21] & 2) != 0;
        if (playerState[1] == 74 || playerState[1] == 73 || playerState[1] == 108 || playerState[1] == 109) {
            swap = !swap;
        }
        if ((ballState[8] > 0 && swap) || (ballState[8] < 0 && !swap)) {
            return mirrored ? (short) 140 : (short) 139;
        }
        if (ballState[9] < 0) {
            return mirrored ? (short) 136 : (short) 135;
        } else {
            return mirrored ? (short) 138 : (short) 137;
        }
    }


    public static void setSceneClip(Graphics graphics) {
        int y;
        int bottom;
        if (curtainPhase != 0) {
            if (curtainMode == 0) {
                y = curtainHeight;
                bottom = 208 - curtainHeight;
            } else {
                y = 0;
                bottom = 208;
            }
            setClipRect(graphics, 0, y, 176, bottom - curtainHeight);
        } else if (screenState == 8 || screenState == 10) {
            setClipRect(graphics, 0, 0, 176, 208);
        }
    }


    public static void drawPlayerCard(Graphics graphics, int slotPlayer, int slot, int slotFraction, boolean selected, int state) {
        byte portraitFrame = portraitFrames[slotPlayer % 16];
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
            portraitSprite.setStyle(0);
            portraitSprite.drawFrame(graphics, portraitFrame, left, y, 0);
        } else {
            drawCachedPortrait(graphics, left, y, portraitFrame);
        }
        if (dy == 0) {
            setClipRect(graphics, left - 3, y - 3, 48 + 5, 48 + 5);
            portraitFrameSprite.drawFrame(graphics, 0, left - 3, y - 3, 0, 0, 0);
        } else {
            setClipRect(graphics, left - 1, y - 1, 48, 48);
            graphics.setColor(3092784);
            graphics.drawRect(left - 1, y - 1, 48 - 1, 48 - 1);
        }
        setClipRect(graphics, 0, 0, 176, 208);
        if (selected) {
            portraitMarkerSprite.drawFrame(graphics, 0, left + 23, y, 0, 0, 0);
        } else {
            if (slot == 2) {
                if (waveIndex == 0 && state == 0) {
                    portraitMarkerSprite.drawFrame(graphics, 0, left + 23, y, 0, 0, 0);
                } else if (waveIndex == 0 && !selected) {
                    portraitMarkerSprite.drawFrame(graphics, 1, left + 23, y, 0, 0, 0);
                }
            }
        }
        String slotCaption = null;
        int cardPlayer = slotPlayer;
        byte[] roundInfo = (byte[]) tournamentRounds[tournamentRound];
        if (gameType == 2 && (roundInfo[2] == cardPlayer || roundInfo[3] == cardPlayer)) {
            slotCaption = getText(3, 86);
        } else if (isLocked(cardPlayer)) {
            slotCaption = getText(3, 85);
        }
        if (slotCaption != null) {
            bodyFont.drawString(graphics, slotCaption, left + 23, y + 23, 3);
        }
    }


    public static void drawPortrait(Graphics graphics, int slot, int x, int y, int item, boolean labelAbove) {
        setClipRect(graphics, 0, 0, 176, 208);
        portraitSprite.drawFrame(graphics, portraitFrames[item], x, y, 0);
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
        nameFont.drawString(graphics, name, x + 23, y, 17);
    }


    public static void drawLabeledIcon(Graphics graphics, int icon, int x, int y) {
        byte portraitFrame = portraitFrames[icon];
        setClipRect(graphics, 0, 0, 176, 208);
        portraitSprite.drawFrame(graphics, portraitFrame, x, y, 0);
        graphics.setColor(0);
        graphics.drawRect(x - 1, y - 1, 48, 48);
        String label = getLabel(icon);
        y += 50;
        nameFont.setStyle(1);
        int labelWidth = nameFont.stringWidth(label);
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
        nameFont.drawString(graphics, label, alignX, y, align);
    }


    public static void drawArrowPair(Graphics graphics, int bottomOffset, int spread, int length, int size) {
        int arrowPairY = 208 - bottomOffset;
        int leftX = 88 - spread;
        int rightX = 88 + spread;
        int half = size >> 1;
        drawTriangleFill(graphics, leftX - length, arrowPairY, leftX, arrowPairY + half, leftX, arrowPairY - half);
        drawTriangleFill(graphics, rightX + length, arrowPairY, rightX, arrowPairY + half, rightX, arrowPairY - half);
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


    public static void startShotMeter(Object[] screenData, int newAimMode, int aimStepValue) {
        if (aimMode != 1) {
            aimPlayer = screenData;
            aimMode = newAimMode;
            aimStep = 0;
            aimSteps = aimStepValue;
            switch (newAimMode) {
                case 1:
                    Actor.setActive((Object[]) matchActors[5], true);
                    aimRange = aimStepValue >> 1;
                    return;
                case 2:
                    aimRange = 64;
                    aimMarkerFrame = 0;
                    aimStopTimer = 0;
                    short[] shorts = (short[]) ((Object[]) matchActors[4])[1];
                    Actor.setAction((Object[]) matchActors[4], 0);
                    Actor.setAnimation((Object[]) matchActors[4], 36, 0);
                    Actor.setActive((Object[]) matchActors[4], false);
                    return;
                default:
                    return;
            }
        }
    }


    public static void resetShotMeter() {
        aimPlayer = null;
        aimMode = 0;
        aimStep = 0;
        aimSteps = 0;
        aimRange = 0;
        aimMarkerFrame = 0;
        aimStopTimer = 0;
    }


    public static void sortByRank() {
        for (int i = 0; i < matchActorCount; i++) {
            short[] shorts = (short[]) ((Object[]) matchActors[drawOrder[i]])[1];
            for (int j = i + 1; j < matchActorCount; j++) {
                if (((short[]) ((Object[]) matchActors[drawOrder[j]])[1])[6] < shorts[6]) {
                    byte tmp = drawOrder[j];
                    drawOrder[j] = drawOrder[i];
                    drawOrder[i] = tmp;
                    shorts = (short[]) ((Object[]) matchActors[tmp])[1];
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
        tileMaps[index] = getResource((0 + (index * 4)) + 1, false);
        tileFlips[index] = getResource((0 + (index * 4)) + 2, false);
        tileHeaders[index] = getResource((0 + (index * 4)) + 3, false);
        tileSprites[index] = new Sprite();
        tileSprites[index].load(getResource(0 + (index * 4), false), 0, false);
    }


    static void drawCourtPicture(Graphics graphics, int layer, int x, int y, boolean selected) {
        try {
            drawTileLayer(graphics, layer, 0, x, y, 0, 4, 22, 12, selected ? 1 : 0);
        } catch (Exception e) {
        }
    }


    public static void drawTileMap(Graphics graphics, int layer, int rowOffset, int frame) {
        drawTileLayer(graphics, layer, rowOffset, 0, 0, 0, 0, 0, 0, frame);
    }


    public static void drawTileLayer(Graphics graphics, int layer, int rowOffset, int baseX, int courtCenterX, int startCol, int startRow, int endCol, int endRow, int frame) {
        if (graphics != null) {
            byte[] tileMap = tileMaps[layer];
            byte[] pattern = tileFlips[layer];
            byte[] header = tileHeaders[layer];
            Sprite sprite = tileSprites[layer];
            short[] shorts = parseShorts(header);
            tileCols = (header[0] & 255);
            tileRows = (header[1] & 255);
            if (frame < sprite.frameCount) {
                sprite.setStyle(frame);
            } else {
                sprite.setStyle(frame);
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
                        sprite.drawFrame(graphics, shorts[tileMap[index] & 255], baseX + ((col - startCol) * 8), (courtCenterX + (rowOffset * 8)) + ((row - startRow) * 8), flip);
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
        scrollY = -initOffsetY;
        needsRedraw = true;
        redrawRequested = true;
    }


    public static void moveViewport(int x, int y, int scrollMode) {
        if (snapCamera) {
            if (scrollMode == 3) {
                scrollMode = 1;
            } else if (scrollMode == 2) {
                scrollMode = 0;
            }
            snapCamera = false;
        }
        if ((scrollMode == 1) || (scrollMode == 3)) {
            x += cameraState[0] + cameraState[2];
            y += cameraState[1] + cameraState[3];
        }
        if (x < cameraState[8]) {
            x = cameraState[8];
        }
        if (x > cameraState[10]) {
            x = cameraState[10];
        }
        if (y < cameraState[9]) {
            y = cameraState[9];
        }
        if (y > cameraState[11]) {
            y = cameraState[11];
        }
        if ((scrollMode == 0) || (scrollMode == 1)) {
            cameraState[0] = (short) x;
            cameraState[1] = (short) y;
        } else {
            cameraState[2] = (short) (x - cameraState[0]);
            cameraState[3] = (short) (y - cameraState[1]);
        }
    }


    public static void setOffset(int hint, int scroll) {
        letterboxWidth = hint;
        letterboxHeight = scroll;
    }


    public static void updateView() {
        Object[] focusActor = (Object[]) cameraTarget;
        short[] focusState = (short[]) focusActor[1];
        switch (cameraState[12]) {
            case (short) 0:
                short focusX = focusState[23];
                int focusY = focusState[24];
                int maxStep = 44;
                int dir = 0;
                if (focusState[17] == (short) 0) {
                    Object[] parts = (Object[]) focusActor[3];
                    short[] attr = (short[]) parts[0];
                    byte[] bytes = (byte[]) parts[2];
                    if (focusState[18] == (short) 24 || focusState[18] == (short) 25 || focusState[18] == (short) 26 || focusState[18] == (short) 26 || focusState[18] == (short) 28 || focusState[18] == (short) 18 || focusState[18] == (short) 30 || focusState[18] == (short) 31) {
                        focusY -= 70;
                    } else if (focusState[18] == (short) 14 || focusState[18] == (short) 15 || focusState[18] == (short) 20 || focusState[18] == (short) 21) {
                        focusY -= 35;
                    } else {
                        focusY -= bytes[9];
                    }
                    if (screenState != 10 && !introRunning && (attr[8] & 2) != 0) {
                        if (attr[0] == (short) 0) {
                            dir = 1;
                        } else {
                            dir = -1;
                        }
                    } else if (controlledObject != null && attr[0] == controlledInfo[0] && teammateObject != null) {
                        dir = teammateState[5] - focusState[5];
                    }
                }
                if (introRunning || jumpBallPending) {
                    if (dir > 0) {
                        cameraLead += maxStep >> 2;
                        if (cameraLead > maxStep) {
                            cameraLead = maxStep;
                        }
                    } else {
                        cameraLead -= maxStep >> 2;
                        if (cameraLead < 0) {
                            cameraLead = 0;
                        }
                    }
                } else if (dir > 0) {
                    cameraLead += maxStep >> 2;
                    if (ballOwnerInfo[0] == 1) {
                        if (cameraLead > 0) {
                            cameraLead = 0;
                        }
                    } else if (cameraLead > maxStep) {
                        cameraLead = maxStep;
                    }
                } else {
                    cameraLead -= maxStep >> 2;
                    if (ballOwnerInfo[0] == 0) {
                        if (cameraLead < 0) {
                            cameraLead = 0;
                        }
                    } else if (cameraLead < (-maxStep)) {
                        cameraLead = -maxStep;
                    }
                }
                moveViewport((focusX + cameraLead) - (176 / 2), focusY - 104, 2);
                return;
            case (short) 1:
                Actor.updateHotSpot(focusActor, 0, false);
                short targetX = focusState[14];
                short targetY = focusState[15];
                if (targetX >= 0 && targetY >= 0) {
                    moveViewport(targetX - (176 / 2), targetY - 104, 2);
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * Eases the scroll offsets toward their targets, adjusting velocity
     * and acceleration per axis.
     * **/
    public static void updateScroll() {
        // layout: [0..1] position, [2..3] distance, [4..5] velocity, [6..7] acceleration
        int i = 0, accel = 6, vel = 4, travel = 2;
        for (i = 0; i <= 1; i++) {
            if (cameraState[i + travel] == 0) {
                cameraState[i + vel] = 0;
                cameraState[i + accel] = 0;
            } else {
                int add = 2;
                if (i == 0) {
                    add = 2;
                } else {
                    add = 2;
                }
                if (cameraState[i + travel] < 0) {
                    if (cameraState[i + vel] > 0) {
                        cameraState[i + vel] = 0;
                        cameraState[i + accel] = 0;
                    }
                    if (cameraState[i + travel] >= -10) {
                        if (cameraState[i + accel] < 0) {
                            cameraState[i + accel] = 0;
                        }
                        cameraState[i + accel] += add;
                        if (cameraTarget == ballActor && ballState[18] == 8) {
                            if (ballState[8 + i] <= cameraState[i + vel]
                                    + cameraState[i + accel]) {
                                cameraState[i + vel] = ballState[8 + i];
                                cameraState[i + accel] = 0;
                            }
                        }
                    } else {
                        if (cameraState[i + accel] > 0) {
                            cameraState[i + accel] = 0;
                        }
                        cameraState[i + accel] -= add;
                    }
                    short accelStep = cameraState[i + accel];
                    if (accelStep == 0 && cameraState[i + accel] != 0) {
                        accelStep = -1;
                    }
                    cameraState[i + vel] += accelStep;
                    if (cameraState[i + vel] >= 0) {
                        cameraState[i + vel] = -1;
                    }
                    if (i == 0 && cameraState[i + vel] < -25) {
                        cameraState[i + vel] = -25;
                    }
                    if (cameraState[i + vel] < cameraState[i + travel]) {
                        cameraState[i + vel] = cameraState[i + travel];
                    }
                } else {
                    if (cameraState[i + vel] < 0) {
                        cameraState[i + vel] = 0;
                        cameraState[i + accel] = 0;
                    }
                    if (cameraState[i + travel] <= 10) {
                        if (cameraState[i + accel] > 0) {
                            cameraState[i + accel] = 0;
                        }
                        cameraState[i + accel] -= add;
                    } else {
                        if (cameraState[i + accel] < 0) {
                            cameraState[i + accel] = 0;
                        }
                        cameraState[i + accel] += add;
                    }
                    short accelStep = cameraState[i + accel];
                    if (accelStep == 0 && cameraState[i + accel] != 0) {
                        accelStep = 1;
                    }
                    cameraState[i + vel] += accelStep;
                    if (cameraState[i + vel] <= 0) {
                        cameraState[i + vel] = 1;
                    }
                    if (i == 0 && cameraState[i + vel] > 25) {
                        cameraState[i + vel] = 25;
                    }
                    if (cameraState[i + vel] > cameraState[i + travel]) {
                        cameraState[i + vel] = cameraState[i + travel];
                    }
                }
                cameraState[i] += cameraState[i + vel];

            }
        }
    }


    /**
     * Draws the court background image shifted by the camera
     * offset, so that the scene scrolls.
     **/
    public static void drawBackground(Graphics g) {
        setSceneClip(g);
        if (cameraState == null) {
            g.drawImage(offscreenImage, 0, 0, 0);
        } else {
            g.drawImage(offscreenImage, -cameraState[0], -cameraState[1], 0);
        }
    }


    /**
     * Draws the court, players, score bar and effects.
     * 
     * **/
    public static void drawScene(Graphics g, boolean checkFrame) {
        if (matchState != 3) {
            drawCourtAndPlayers(g, checkFrame);
        } else if (needsRedraw) {
            drawCourtAndPlayers(g, checkFrame);
        }

        if (!introRunning
                && matchState != 6 && matchState != 3) {
            drawScoreBar(g);
        }
        if (matchState == 3 || matchState == 6) {
            if (needsRedraw) {
                drawScreenEffect(g, (byte) 2);
            }
        }
        if (introRunning && portraitSlide != 3) {
            int bubbleX = 0;
            boolean bubbleMirrored = false;
            int bubbleAnchor = 8;
            if (portraitSlide == 0) {
                bubbleX = scrollOffset * bubbleX / 4;
            } else if (portraitSlide == 2) {
                bubbleX -= scrollOffset * bubbleX / 4;
            }
            if (portraitSide == 1) {
                bubbleMirrored = true;
                bubbleAnchor = 4;
            } else {
                bubbleX = 176 - bubbleX;
            }
            drawSprite(g, randomPortraitSpeaks, bubbleMirrored, bubbleX, 208, bubbleAnchor | 0x20);
            scrollOffset++;
            if (portraitSlide == 0) {
                if (scrollOffset >= 4) {
                    portraitSlide = 1;
                }
            } else if (portraitSlide == 2) {
                if (scrollOffset >= 4) {
                    portraitSlide = 3;
                }
            }
        }
    }


    /**
     * Draws the background, players, the aiming slider and the effects on top.
     **/
    public static void drawCourtAndPlayers(Graphics g, boolean checkFrame) {
        if (screenEffectOn) {
            if ((matchState == 9 || matchState == 8)
                    && (screenEffectMode == 0 || screenEffectMode == 3)) {
                drawBackground(g);
            }
            drawScreenEffect(g, screenEffectMode);
        } else {
            drawBackground(g);
        }

        for (int i = 8; i < matchActorCount; i++) {
            Object[] object = (Object[]) matchActors[i];
            short[] aActor = (short[]) object[1];
            // draw the shadows of the players
            Actor.drawLayer(g, object, 2);
            if (Actor.isHit(object)) {
                Actor.setFlag(object, 2, false);
                int hitX = aActor[14] - cameraState[0];
                int hitY = aActor[15] - cameraState[1];
                impactSprite
                        .drawFrame(g, 0, Math.abs(((int) currentTime >> 8) % 2),
                        hitX, hitY - 11, 0, 0, 0);
            }
        }
        if (controlledObject != null && matchState != 2) {
            if (controlledObject == ballOwnerObject) {
                Actor.drawLayer(g, (Object[]) controlledObject, 0);
            } else {
                Actor.drawLayer(g, (Object[]) controlledObject, 1);
            }
        }
        //sort the actors into drawing order
        for (int i = 0; i < matchActorCount; i++) {
            drawOrder[i] = (byte) i;
        }
        sortByRank();
        for (int i = 0; i < matchActorCount; i++) {
            if (drawOrder[i] == 5) {
                Actor.drawBody(g, (Object[]) matchActors[5], checkFrame);
            } else if (drawOrder[i] >= 8) {
                Object[] object = (Object[]) matchActors[drawOrder[i]];
                short[] aActor = (short[]) object[1];
                short offsetX = 0, offsetY = 0;
                if (cameraState != null) {
                    if (aActor[16] == 0 || aActor[16] == 2) {
                        offsetX = cameraState[0];
                        offsetY = cameraState[1];
                    }
                }
                short middleX = aActor[23];
                short middleY = aActor[24];

                if (((aActor[21] & 16) != 0 || (aActor[16] != 0))
                        || ((middleX + 15 > offsetX) && (offsetX + 176 > middleX - 15))
                        || (aActor[0] >= 8 + teamSize)) {
                    if (aActor[1] == 136 || aActor[1] == 138
                            || aActor[1] == 140 || aActor[1] == 135
                            || aActor[1] == 137 || aActor[1] == 139) {
                        short savedAnim = aActor[1];
                        short savedDir = aActor[3];
                        long[] frameTimes = (long[]) object[2];
                        long savedFrameTime = frameTimes[0];
                        Actor.setAnimation(object, aActor[38], aActor[39]);
                        Actor.setLowerBodyPass(object, true);
                        // Draw actor
                        Actor.drawActor(g, object, checkFrame);
                        aActor[39] = aActor[3];
                        frameTimes[0] = savedFrameTime;
                        int dis;
                        switch (aActor[39]) {
                            case 1:
                                dis = 24;
                                break;
                            case 2:
                                dis = 27;
                                break;
                            case 3:
                                dis = 25;
                                break;
                            case 4:
                                dis = 24;
                                break;
                            case 5:
                                dis = 25;
                                break;
                            case 6:
                                dis = 26;
                                break;
                            case 7:
                                dis = 24;
                                break;
                            default:
                                dis = 23;
                                break;
                        }
                        short[] actorPara = (short[]) ((Object[]) object[3])[0];
                        if (actorPara[33] == 1) {
                            dis -= 2;
                        }
                        // perspective: second pass is shifted up by the scaled height
                        dis = -dis * 1000 * perspectiveScale / (1000 * perspectiveScale + aActor[6] * 500);
                        Actor.setPosition(object, 0, 0, -dis, 1, false, true);
                        Actor.setAnimation(object, savedAnim, savedDir);
                        Actor.setLowerBodyPass(object, false);
                        // Draw actor
                        Actor.drawActor(g, object, checkFrame);
                        Actor.setPosition(object, 0, 0, dis, 1, false, true);
                    } else {
                        Actor.drawActor(g, object, checkFrame);
                    }
                } else {
                    // marker at the screen edge for a player outside the view
                    if (matchState != 2 && !introRunning) {
                        int x, y;
                        boolean right;
                        right = (middleX - offsetX > 0); //FALSE is left
                        if (right) {
                            x = 174;
                        } else {
                            x = 2;
                        }
                        y = middleY - offsetY;
                        int id = 0;
                        String s = "1P";
                        if (teammateObject == object) {
                            int nearestGap = -1;
                            for (int k = 0; k < teamSize; k++) {
                                short[] opponentState = (short[]) ((Object[]) matchActors[8 + teamSize
                                        + k])[1];
                                int disX = aActor[5] - opponentState[5];
                                int disY = aActor[6] - opponentState[6];
                                if (disX < 0) {
                                    disX = -disX;
                                }
                                if (disY < 0) {
                                    disY = -disY;
                                }
                                int opponentGap = disX > disY ? disX : disY;
                                if (opponentGap < nearestGap || nearestGap == -1) {
                                    nearestGap = opponentGap;
                                }
                            }
                            if (nearestGap > 30) {
                                id = 1;
                            }
                            s = "2P";
                        } else if (object != controlledObject) {
                            id = 2;
                            s = "2P";
                        }
                        offscreenMarkerSprite.setStyle(id);
                        if (right) {
                            offscreenMarkerSprite.drawFrame(g, 0, 174, y, 0, 0, 0);
                            bodyFont.setStyle(0);
                            bodyFont.drawString(g, s, 158, y - 4, 0);
                        } else {
                            offscreenMarkerSprite.drawFrame(g, 1, 0, y, 0, 0, 0);
                            bodyFont.setStyle(0);
                            bodyFont.drawString(g, s, x + 2, y - 3, 0);
                        }
                    }
                    if (checkFrame) {
                        Actor.release(object);
                    }
                }
            } else if (drawOrder[i] > 3) {
                if (drawOrder[i] == 4 && Actor.getPose((Object[]) matchActors[drawOrder[i]]) == 36) {
                } else {
                    Actor.drawActor(g, (Object[]) matchActors[drawOrder[i]],
                            checkFrame);
                }
            }
        }
        // draw aiming slider
        if (aimMode != 0 && aimSteps > 0) {
            if ((aimStopTimer & 1) == 0) {
                if (aimMode == 1) {
                    int meterFrame = aimRange - aimStep;
                    if (meterFrame < 0) {
                        meterFrame = -meterFrame;
                    }
                    meterFrame = (meterFrame) * 4 / aimRange;
                    if (meterFrame >= 4) {
                        meterFrame = 3;
                    }
                    shotMeterSprite.drawFrame(g, 3 - meterFrame, ballState[23] - cameraState[0],
                            ballState[24] - cameraState[1] - 8, 20);
                } else if (aimMode == 2) {
                    Object[] target = (Object[]) matchActors[4];
                    if (((short[]) target[1])[18] != 0) {
                        aimStep = aimSteps;
                    } else {
                        Object[] shooterActor = (Object[]) aimPlayer;
                        short[] aActor = (short[]) ((Object[]) shooterActor[3])[0];
                        short[] shooterState = (short[]) shooterActor[1];
                        if (ballOwnerState[17] != 0 || ballOwnerInfo[0] != aActor[0] || ballOwnerState[7] > 0) {
                            aimStep = aimSteps;
                        } else {
                            int tx = shooterState[23] - 15 - cameraState[0];
                            int ty = shooterState[24] - 65 - cameraState[1];
                            if (controlledObject != null && aActor[0] == controlledInfo[0] || screenState == 10) {
                                int markerOffset = 30 * aimStep / (aimSteps - 1);
                                int sweetSpotWidth = aimRange * 30 >> 7;
                                if (markerOffset > (30 - sweetSpotWidth >> 1) && markerOffset < (30 + sweetSpotWidth >> 1)) {
                                    aimMarkerFrame++;
                                    if (aimMarkerFrame >= 6) {
                                        aimMarkerFrame = 0;
                                    }
                                } else {
                                    aimMarkerFrame = 0;
                                }
                                setClipRect(g, 0, 0, 176, 208);
                                int col = 0xff0000;
                                int redLevel, greenLevel, blueLevel, redStep, greenStep, blueStep;
                                redStep = (0 - ((col >> 16) & 0xff)) / 15;
                                greenStep = (255 - ((col >> 8) & 0xff)) / 15;
                                blueStep = (0 - ((col >> 0) & 0xff)) / 15;
                                redLevel = ((col >> 16) & 0xff);
                                greenLevel = ((col >> 8) & 0xff);
                                blueLevel = ((col >> 0) & 0xff);
                                // red-to-green gradient from both ends toward the middle
                                for (int i = 0; i < 15; i++) {
                                    g.setColor((redLevel << 16) | (greenLevel << 8) | (blueLevel));
                                    g.drawLine(tx + i,
                                            ty, tx + i,
                                            ty);
                                    g.drawLine(tx + 30 - i - 1,
                                            ty, tx + 30 - i - 1,
                                            ty);
                                    redLevel += redStep;
                                    greenLevel += greenStep;
                                    blueLevel += blueStep;
                                }
                                g.setColor(0x000000);
                                g.drawRect(tx - 1, ty - 1, 30 + 1, 2);
                                aimMarkerSprite.drawFrame(g, aimMarkerFrame, tx + markerOffset,
                                        ty, 0, 0, 0);
                            }
                            setClipRect(g, 0, 0, 176, 208);
                            Actor.setPosition(target, tx + 15, ty - 3, 0,
                                    0);
                            Actor.drawActor(g, target, false);
                            if (aimStopTimer <= 0) {
                                if ((keyState & 0x10020) != 0) {
                                    aimStopTimer = 7;
                                }
                            } else if (aimStopTimer == 2) {
                                resetShotMeter();
                                Actor.setActive((Object[]) matchActors[4],
                                        true);
                            }
                        }
                    }
                }
            }
            if (aimStopTimer > 0) {
                --aimStopTimer;
            } else {
                aimStep++;
                if (aimStep >= aimSteps) {
                    aimStep = aimSteps - 1;
                    if (aimMode == 2) {
                        Actor.setActive((Object[]) matchActors[4], true);
                        resetShotMeter();
                    }
                }
            }
        }
        // sparks around the player
        if (screenState == 8 && shotClockTeam != -1 && isPowerActive(shotClockTeam) && matchState == 1) {
            if (particlesStopped) {
                for (int i = 0; i < 5; i++) {
                    particleLife[i] = 0;
                }
                particlesStopped = false;
            }
            int tx = ballState[23] - cameraState[0] + 4;
            int ty = ballState[24] - cameraState[1] + 4;
            for (int i = 0; i < 5; i++) {
                int ran = CMIDlet.random.nextInt() & 0x7fffffff;
                if (particleLife[i] <= 0) {
                    particleLife[i] = 5;
                    ran >>= 8;
                    for (int j = 0; j < 2; j++) {
                        int temp = ran & 0xff;
                        particlePos[(i << 1) + j] = (short) ((temp * 5) / 255);
                        ran >>= 8;
                        if ((ran & 1) == 0) {
                            particlePos[(i << 1) + j] = (short) -particlePos[(i << 1)
                                    + j];
                        }
                        ran >>= 1;
                        if (j == 0) {
                            particlePos[(i << 1) + j] += tx;
                        } else {
                            particlePos[(i << 1) + j] += ty;
                        }
                    }
                } else {
                    if (matchState == 1) {
                        for (int j = 0; j < 3; j++) {
                            if ((ran & 1) == 0) {
                                particleLife[i]--;
                            }
                            ran >>= 1;
                        }
                    }
                    short x = particlePos[(i << 1) + 0];
                    short y = particlePos[(i << 1) + 1];
                    switch (particleLife[i]) {
                        case 1:
                            particleSprite.drawFrame(g, 0, x, y, 0, 0, 0);
                            break;
                        case 2:
                            particleSprite.drawFrame(g, 1, x, y, 0, 0, 0);
                            break;
                        default:
                            setClipRect(g, 0, 0, 176, 208);
                            g.setColor(0xff9200);
                            g.drawLine(x, y, x, y);
                            break;
                    }
                }
            }
        } else {
            particlesStopped = true;
        }
        drawCurtain(g);
        if (curtainPhase == 2) {
            paintMessage(g);
        }

        if (hoopFlashOn) {
            Object[] action = (Object[]) lastScorer[3];
            short[] player = (short[]) action[0];
            Object[] object = (Object[]) matchActors[player[1]];
            Actor.aim(object, 0, (short) 0, (short) 0, true);
            short[] aActor = (short[]) object[1];
            drawHoopFlash(g, aActor[14] - cameraState[0], aActor[15] - cameraState[1]);
        }
        if (errorCount > 0) {
            errorCount -= currentTime - frameTime;
        }
        if (shakeTimer > 0) {
            shakeTimer -= currentTime - frameTime;
        }

    }


    public static void startKickoff(int inboundTeam) {
        int playerIdx;
        int defenderIdx;
        if (inboundTeam == humanTeam) {
            playerIdx = 8;
        } else {
            playerIdx = 10;
        }

        Object[] object = (Object[]) matchActors[playerIdx];
        Object[] action = (Object[]) object[3];
        short[] player = (short[]) action[0];

        Object[] secondObject = (Object[]) matchActors[playerIdx + 1];
        Object[] secondAction = (Object[]) secondObject[3];
        short[] secondPlayer = (short[]) secondAction[0];
        //choose first player
        Object[] thrower;
        Object[] throwerAction;
        short[] throwerState;

        if (player[18] < secondPlayer[18]) {
            thrower = object;
            throwerAction = action;
            throwerState = player;
        } else {
            thrower = secondObject;
            throwerAction = secondAction;
            throwerState = secondPlayer;
        }
        if (throwerState[0] == humanTeam) {
            playerIdx = 8;
            defenderIdx = 10;
        } else {
            playerIdx = 10;
            defenderIdx = 8;
        }
        int sideSign;//-1 or 1: mirrors x by team side
        int startDirection;
        if (throwerState[0] == 0) {
            sideSign = -1;
            startDirection = 2;
        } else {
            sideSign = 1;
            startDirection = 0;
        }
        //get left and right
        short[] left;
        short[] right;
        short[] throwerRect = (short[]) inboundSpots[1];
        short[] partnerRect = (short[]) inboundSpots[2];
        if ((CMIDlet.random.nextInt() & 1) == 0) {
            left = (short[]) inboundSpots[3];
            right = (short[]) inboundSpots[4];
        } else {
            right = (short[]) inboundSpots[3];
            left = (short[]) inboundSpots[4];
        }
        int cx = (throwerRect[0] + throwerRect[2] + 12) * sideSign;
        int cy = throwerRect[1] - 32;
        Actor.setAction(thrower, 70);
        Actor.stopAnimation(thrower);
        Actor.resetTimer(thrower);
        Actor.clearAim(thrower);
        Actor.setPosition(thrower, cx, cy, 0, 0, false, true);
        Actor.setDirection(thrower, startDirection == 2 ? 0 : 2);
        for (int i = playerIdx; i < playerIdx + teamSize; i++) {
            if (matchActors[i] == thrower) {
                continue;
            }
            int x = (partnerRect[0] - (CMIDlet.random.nextInt() & 0xffff) % partnerRect[2]) * sideSign;
            int y = partnerRect[1] + (CMIDlet.random.nextInt() & 0xffff) % partnerRect[3];
            Actor.setAction((Object[]) matchActors[i], 34);
            Actor.setPosition((Object[]) matchActors[i], x, y, 0, 0, false, true);
            Actor.setDirection((Object[]) matchActors[i], startDirection);
        }
        for (int i = defenderIdx; i < defenderIdx + teamSize; i++) {
            short[] defenderRect;
            if (i == defenderIdx) {
                defenderRect = left;
            } else {
                defenderRect = right;
            }
            int screenX = 156;
            int spotY = defenderRect[1] + (CMIDlet.random.nextInt() & 0xffff)
                    % defenderRect[3];
            int maxY = courtHalfLength * perspectiveScale;
            int depthScale = 1024 + (spotY << 10) / maxY;

            int worldX = (screenX - courtCenterX << 10) / depthScale;
            int x = (-(worldX) - (CMIDlet.random.nextInt() & 0xffff)
                    % defenderRect[2]) * sideSign;
            Actor.setAction((Object[]) matchActors[i], 34);
            Actor.setPosition((Object[]) matchActors[i], x, spotY, 0, 0,
                    false, true);
            Actor.setDirection((Object[]) matchActors[i], startDirection);
            if (i == defenderIdx) {
                short[] defenderState = (short[]) ((Object[]) matchActors[i])[1];
                defenderState[29] = 3;
            }
        }

        Actor.setAction((Object[]) matchActors[5], 0);

        for (int i = 6; i <= 7; i++) {
            Object[] hoopObject = (Object[]) matchActors[i];
            Actor.setActive(hoopObject, true);
            Actor.setAction(hoopObject, 0);
            Actor.stopAnimation(hoopObject);
        }
        for (int i = 8; i < matchActorCount; i++) {
            Object[] playerAction = (Object[]) matchActors[i];
            playerAction = (Object[]) playerAction[3];
            short playerData[] = (short[]) playerAction[0];
            playerData[8] |= 0x40;
        }

        inbounding = true;
        particlesStopped = true;
        curtainPhase = 0;
        curtainHeight = 0;
        snapCamera = true;
        screenEffectOn = false;
    }


    // Picks the best jumper on each team and moves both jumpers and their teammates to their start spots.
    public static void setupJumpBall(boolean immediate) {
        Object[] leftJumper = null;
        short maxStage = -1;
        byte maxRank = -1;
        Object[] rightJumper = null;
        short rightMaxStage = -1;
        byte rightMaxRank = -1;
        int count = teamSize << 1;
        for (int index = 0; index < count; index++) {
            Object[] contender = (Object[]) matchActors[8 + index];
            Object[] info = (Object[]) contender[3];
            short[] data = (short[]) info[0];
            byte[] level = (byte[]) info[2];
            if (data[0] == 0) {
                if (data[16] > maxStage || (data[16] == maxStage && level[10] > maxRank)) {
                    maxStage = data[16];
                    maxRank = level[10];
                    leftJumper = contender;
                }
            }
            else if (data[16] > rightMaxStage || (data[16] == rightMaxStage && level[10] > rightMaxRank)) {
                rightMaxStage = data[16];
                rightMaxRank = level[10];
                rightJumper = contender;
            }
        }

        short[] leftSlot = (short[]) ((Object[]) leftJumper[3])[0];
        short[] rightSlot = (short[]) ((Object[]) rightJumper[3])[0];
        Actor.setAction((Object[]) matchActors[5], 12);

        short[] jumpRect = (short[]) jumpBallSpots[1];
        short[] partnerRects = (short[]) jumpBallSpots[2];
        short px = (short) (-(jumpRect[0] + (jumpRect[2] >> 1)));
        short py = (short) (-(jumpRect[1] + (jumpRect[3] >> 1)));
        short px1 = (short) (jumpRect[0] + (jumpRect[2] >> 1));
        short py1 = (short) (jumpRect[1] + (jumpRect[3] >> 1));
        if (immediate) {
            Actor.setPosition(leftJumper, px, py, 0, 0, false, true);
            Actor.setPosition(rightJumper, px1, py1, 0, 0, false, true);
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
        int groundY = 8 + teamSize;
        int partnerX = partnerRects[rnd + 0] + (partnerRects[rnd + 2] >> 1);
        int partnerY = partnerRects[rnd + 1] + (partnerRects[rnd + 3] >> 1);
        Object[] leftPartner = Actor.getLinked(leftJumper);
        leftSlot = (short[]) ((Object[]) leftPartner[3])[0];
        Object[] rightPartner = Actor.getLinked(rightJumper);
        rightSlot = (short[]) ((Object[]) rightPartner[3])[0];
        if (immediate) {
            Actor.setPosition(leftPartner, -partnerX, -partnerY, 0, 0, false, true);
            Actor.setPosition(rightPartner, partnerX, partnerY, 0, 0, false, true);
        }
        else {
            leftSlot[2] = (short) (-partnerX);
            leftSlot[3] = (short) (-partnerY);
            leftSlot[8] |= (byte) 64;
            rightSlot[2] = (short) partnerX;
            rightSlot[3] = (short) partnerY;
            rightSlot[8] |= (byte) 64;
        }
        jumpBallPlayers[0] = leftJumper;
        jumpBallPlayers[1] = rightJumper;
        jumpBallPending = true;
        creditCount = 3;
        if (immediate) {
            cameraTarget = ballActor;
        }
    }


    public static void introducePlayer() {
        if (!introRunning)
            return;
        int oldBubbleSide = portraitSide;
        if (((short[]) (((Object[]) ((Object[]) matchActors[introPlayerIndex])[3])[0]))[1] == 7) {
            portraitSide = 1;
        }
        else {
            portraitSide = 2;
        }
        if (humanTeam == 0) {
            randomPortraitSpeaks = portraitSide == 1;
        }
        else {
            randomPortraitSpeaks = portraitSide == 2;
        }
        if (gameType == 2) {
            speechText = speechLines[3 + introPlayerIndex - 8];
            startMessage();
        }
        else {
            short[] v = ((short[]) (((Object[]) ((Object[]) matchActors[introPlayerIndex])[3])[0]));
            showCaption(v[34], 5);
            if (oldBubbleSide != portraitSide) {
                scrollOffset = 0;
                portraitSlide = 0;
            }
        }
    }


    public static void pickRandomText(int group, int pos) {
        if (popupTimer > 0) {
            return;
        }
        if (introRunning) {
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
                randomPortraitSpeaks = true;
            }
            else {
                randomPortraitSpeaks = randomInt(10) >= 7;
            }
            speechText = getText(4, txt);
            if (pos > 88) {
                portraitSide = 1;
            }
            else {
                portraitSide = 2;
            }
        }
    }


    // Draws the current menu (title, scroll arrows and the visible items) and then handles its input.
    public static void drawMenu(Graphics g, boolean full) {
        int menuItemCount = 0;
        int h = 0;
        String title = null;
        boolean centered = true;
        int gap = 8;
        int packLength = 0;
        int p1 = 0;
        boolean haveTitle = false;
        boolean upperCase = false;
        if (menuId == 12) {
            menuItemCount = 5;
            upperCase = true;
        }
        else if (menuId == 1) {
            menuItemCount = 7;
            title = getText(3, 10);
        }
        else if (menuId == 4) {
            menuItemCount = 2;
            title = getText(3, 49);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuId == 5 || menuId == 7 || menuId == 8 || menuId == 9 || menuId == 10) {
            menuItemCount = 2;
            title = getText(3, 53);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuId == 15) {
            menuItemCount = 2;
            title = getText(2, 13);
            haveTitle = true;
            upperCase = true;
        }
        else if (menuId == 6) {
            menuItemCount = 2;
            title = getText(3, 52);
            haveTitle = true;
            upperCase = true;
            rightSoftLabel = getText(3, 3);
            leftSoftLabel = getText(3, 0);
        }
        else if (menuId == 11 || menuId == 14) {
            menuItemCount = 3;
            title = getText(3, 50);
            haveTitle = true;
            upperCase = true;
            rightSoftLabel = getText(3, 3);
            leftSoftLabel = getText(3, 0);
        }
        else if (menuId == 2) {
            menuItemCount = 9;
            title = getText(3, 12);
        }
        else if (menuId == 13) {
            menuItemCount = 9;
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
            rows = menuItemCount;
            x = 88;
            h = menuItemCount * 11 + 10;
            y = 104 - (h >> 1);
            anchor = Graphics.HCENTER;
            clipX = 0;
            clipW = 176;
            centered = false;
        }
        else if (screenState == 8) {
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
        int hiddenCount = 0;
        for (int i = 0; i < menuItemCount; i++) {
            if (isMenuItemHidden(i)) {
                hiddenCount++;
            }
        }
        int shownCount = menuItemCount - hiddenCount;
        int[] shownItems = new int[shownCount];
        int k = 0;
        int cursorRow = 0;
        if (rows > shownCount) {
            rows = shownCount;
        }
        for (int j = 0; j < menuItemCount; j++) {
            if (!isMenuItemHidden(j)) {
                shownItems[k++] = j;
            }
        }
        for (int j = 0; j < shownCount; j++) {
            if (shownItems[j] == cursorIndex) {
                cursorRow = j;
                break;
            }
        }
        int extra = 0;
        if (screenState == 8) {
            extra = -5;
        }
        if (upperCase) {
            setClipRect(g, 0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, y - 20, 176, h + 40 + extra);
        }
        if (title != null) {
            if (haveTitle) {
                textFont.setStyle(2);
                textFont.drawString(g, title, x, y - 2, 16 | anchor);
                y += 13;
            }
            else {
                titleFont.setStyle(0);
                titleFont.drawString(g, title, 6, 5, 20);
            }
        }
        int dy = 0;
        int firstShown;
        if (cursorRow >= shownCount - (rows >> 1)) {
            firstShown = shownCount - rows;
        }
        else if (cursorRow <= rows >> 1) {
            firstShown = 0;
        }
        else {
            firstShown = cursorRow - (rows >> 1);
        }
        int lastShown = firstShown + rows - 1;
        String string = null;
        boolean joined = false;
        if (centered) {
            setClipRect(g, 0, 0, 176, 208);
            int dby = 0;
            int arrowBounce;
            if ((animTick & 7) < 4)
                arrowBounce = animTick & 3;
            else
                arrowBounce = 4 - (animTick & 3);
            if (screenState == 3) {
                arrowSprite.drawFrame(g, 0, x - 8, y - 5 - arrowBounce - 5, 0);
                arrowSprite.drawFrame(g, 0, x - 8, y + 11 * rows + 1 + arrowBounce - 2, 2);
            }
            else {
                arrowSprite.drawFrame(g, 0, x - 4, y - 5 - arrowBounce - 5, 0);
                arrowSprite.drawFrame(g, 0, x - 4, y + 11 * rows + 1 + arrowBounce - 2, 2);
            }
        }
        if (menuId != 1 && menuId != 4) {
            if (menuId == 12) {
                rightSoftLabel = getText(3, 28);
                leftSoftLabel = getText(3, 0);
            }
            else if (menuId != 2 && menuId != 13) {
                rightSoftLabel = getText(3, 3);
                leftSoftLabel = getText(3, 0);
            }
            else {
                rightSoftLabel = getText(3, 11);
                leftSoftLabel = getText(3, 0);
            }
        }
        else {
            rightSoftLabel = null;
            leftSoftLabel = getText(3, 0);
        }
        for (int j = firstShown; j <= lastShown; j++) {
            int txt = -1;
            int item = shownItems[j];
            if (screenState == 3 && menuId == 1) {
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
            else if (screenState == 8 && menuId == 12) {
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
            else if (menuId == 4 || menuId == 5 || menuId == 6 || menuId == 7 || menuId == 8 || menuId == 9 || menuId == 10) {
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
            else if (menuId == 15) {
                switch (item) {
                case 1:
                    txt = 10;
                    break;
                default:
                    if (gameType == 1) {
                        txt = 44;
                    }
                    else if (gameType == 2) {
                        txt = 46;
                    }
                    else {
                        txt = 43;
                    }
                    break;
                }
                string = getText(3, txt);
            }
            else if (menuId == 11 || menuId == 14) {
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
                        joined = true;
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
            if (item == cursorIndex) {
                setClipRect(g, 0, 0, 176, 208);
                if (upperCase) {
                    g.setColor(16745237);
                }
                else {
                    g.setColor(0xffffff);
                }
                g.fillRect(clipX, y - 2, clipW, 9);
                textFont.setStyle(1);
                textFont.drawString(g, string, x, y, 16 | anchor);
                textFont.resetStyle();
            }
            else {
                textFont.setStyle(0);
                textFont.drawString(g, string, x, y, 16 | anchor);
                textFont.resetStyle();
            }
            if(joined)
                string=null;
            y += 11;
        }
        string = null;
        animTick++;
        handleAction(menuItemCount);
    }


    // Moves the menu cursor and runs the chosen item's action; the right soft key backs out of the menu.
    public static void handleAction(int menuItemCount) {
        int result = handleMenuKeys(menuItemCount, 20500, 41280, true);
        if (result == 4) {
            if (screenState == 3 && menuId == 1) {
                switch (cursorIndex) {
                case 0:
                    int randomBits = CMIDlet.random.nextInt() & 255;
                    flags[3] = true;
                    configValues[1] = (short) (((randomBits & 1) == 0) ? 0 : 1);
                    randomBits = randomBits >> 1;
                    if (configValues[1] == 0) {
                        configValues[2] = 11;
                    }
                    else {
                        configValues[2] = 3;
                    }
                    configValues[3] = 1;
                    flags[2] = (randomBits & 3) != 0;
                    randomBits = randomBits >> 2;
                    currentCourt = 3;
                    gameType = 0;
                    if (tutorialOffered) {
                        startSelectedMode();
                    }
                    else {
                        openMenu(6, 0);
                    }
                    break;
                case 1:
                    configValues[1] = 0;
                    configValues[2] = 11;
                    gameType = 1;
                    if (tutorialOffered) {
                        startSelectedMode();
                    }
                    else {
                        openMenu(6, 0);
                    }
                    break;
                case 2:
                    configValues[1] = 0;
                    configValues[2] = 11;
                    gameType = 2;
                    updateStep();
                    if (tutorialOffered) {
                        startSelectedMode();
                    }
                    else {
                        openMenu(6, 0);
                    }
                    break;
                case 3:
                    gameType = -1;
                    currentCourt = 3;
                    lastInputTime = -1L;
                    startMatch(10, null);
                    break;
                case 4:
                    openMenu(2, 0);
                    break;
                case 5:
                    changeState(15, -1);
                    break;
                case 6:
                    openMenu(10, 1);
                    break;
                default:
                    break;
                }
            }
            else if (screenState == 8 && menuId == 12) {
                switch (cursorIndex) {
                case 0:
                    matchState = stateBeforePause;
                    if (introRunning) {
                        rightSoftLabel = null;
                        leftSoftLabel = getText(3, 23);
                    }
                    break;
                case 1:
                    openMenu(9, 1);
                    break;
                case 2:
                    openMenu(13, 1);
                    break;
                case 3:
                    openMenu(8, 1);
                    break;
                case 4:
                    openMenu(7, 1);
                    break;
                default:
                    break;
                }
            }
            else if (menuId == 4) {
                flags[0] = cursorIndex == 0;
                playSound(titleTune);
                changeState(2, -1);
            }
            else if (menuId == 5) {
                if (cursorIndex == 0) {
                    resetProgress();
                }
                openMenu(2, -1);
            }
            else if (menuId == 6) {
                if (cursorIndex == 0) {
                    lastInputTime = -1L;
                    startMatch(10, null);
                }
                else {
                    tutorialOffered = true;
                    saveSettings();
                    startSelectedMode();
                }
            }
            else if (menuId == 7) {
                if (cursorIndex == 0) {
                    changeState(13, -1);
                }
                else {
                    openMenu(12, -1);
                }
            }
            else if (menuId == 10) {
                if (cursorIndex == 0) {
                    changeState(13, -1);
                }
                else {
                    openMenu(1, -1);
                }
            }
            else if (menuId == 8) {
                if (cursorIndex == 0) {
                    changeState(3, -1);
                }
                else {
                    if (screenState == 10) {
                        cursorIndex = -matchState - 1;
                        matchState = 0;
                        leftSoftLabel = getText(2, 0);
                        rightSoftLabel = getText(3, 10);
                    }
                    else {
                        openMenu(12, -1);
                    }
                }
            }
            else if (menuId == 15) {
                switch (cursorIndex) {
                case 1:
                    changeState(3, -1);
                    break;
                default:
                    startSelectedMode();
                    break;
                }
            }
            else if (menuId == 9) {
                if (cursorIndex == 0) {
                    initRound();
                }
                else {
                    openMenu(12, -1);
                }
            }
            else if (menuId == 11) {
                tournamentDifficulty = cursorIndex;
                changeState(12, -1);
            }
            else if (menuId == 14) {
                configValues[0] = (short) cursorIndex;
                openMenu(2, -1);
            }
            else {
                switch (cursorIndex) {
                case 0:
                    openMenu(14, configValues[0]);
                    break;
                case 1:
                case 3:
                case 4:
                    int toggledFlag;
                    if (cursorIndex == 3) {
                        toggledFlag = 4;
                    }
                    else if (cursorIndex == 4) {
                        toggledFlag = 5;
                    }
                    else {
                        toggledFlag = 0;
                        if (flags[toggledFlag]) {
                            stopAllSounds();
                        }
                    }
                    flags[toggledFlag] = !flags[toggledFlag];
                    break;
                case 2:
                    if (screenState == 8) {
                        matchState = 5;
                        cursorIndex = 0;
                        redrawRequested = true;
                    }
                    else {
                        changeState(23, -1);
                    }
                    break;
                case 5:
                    openMenu(5, 1);
                    break;
                default:
                    break;
                }
            }
            resetKeyState();
        }
        if (result != 0) {
            needsRedraw = true;
        }
        if ((keyState & 0x20000) != 0) {
            if (menuId != 6 && menuId != 11 && menuId != 10) {
                if (menuId != 14 && menuId != 5) {
                    if (menuId == 2) {
                        saveSettings();
                        openMenu(1, 4);
                    }
                    else if (menuId == 13) {
                        saveSettings();
                        openMenu(12, -1);
                    }
                    else {
                        if (menuId == 7 || menuId == 8 || menuId == 9 || menuId == 15) {
                            if (screenState == 10) {
                                cursorIndex = -matchState - 1;
                                matchState = 0;
                                leftSoftLabel = getText(2, 0);
                                if (menuId == 15) {
                                    rightSoftLabel = getText(3, 9);
                                }
                                else {
                                    rightSoftLabel = getText(3, 10);
                                }
                            }
                            else {
                                openMenu(12, -1);
                            }
                        }
                        else if (menuId == 12) {
                            matchState = stateBeforePause;
                            if (introRunning) {
                                rightSoftLabel = null;
                                leftSoftLabel = getText(3, 23);
                            }
                        }
                    }
                }
                else {
                    openMenu(2, -1);
                }
            }
            else if (screenState == 10) {
                openMenu(15, 0);
            }
            else {
                openMenu(1, -1);
            }
            needsRedraw = true;
        }
    }


    // Moves the menu cursor on up/down input, skipping entries that are passed over;
    // returns 1 for up, 2 for down, 4 for select and 0 otherwise
    public static int handleMenuKeys(int itemCount, int upMask, int downMask, boolean move) {
        int action;
        if ((keyState & upMask) != 0) {
            action = 1;
            if (move) {
                cursorIndex--;
                if (cursorIndex < 0) {
                    cursorIndex = itemCount - 1;
                }
                while (isMenuItemHidden(cursorIndex)) {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = itemCount - 1;
                    }
                }
                redrawRequested = true;
            }
        } else if ((keyState & downMask) != 0) {
            action = 2;
            if (move) {
                cursorIndex++;
                if (cursorIndex >= itemCount) {
                    cursorIndex = 0;
                }
                while (isMenuItemHidden(cursorIndex)) {
                    cursorIndex++;
                    if (cursorIndex >= itemCount) {
                        cursorIndex = 0;
                    }
                }
                redrawRequested = true;
            }
        } else if ((keyState & 0x50020) != 0) {
            action = 4;
        } else {
            action = 0;
        }
        if (screenState != 14) {
            if ((action & 3) != 0) {
                playSound(2);
            } else if (action == 4 && (screenState != 10 || matchState < 0)) {
                playSound(0);
            }
        }
        return action;
    }


    public void keyPressed(int keyCode) {
        int keyBits = mapKeyCode(keyCode);
        keyMask |= keyBits;
        keysPressedAny |= keyBits;
        keysReleased &= ~keyBits;
        // counts quick repeated presses of the first key in game states 8 and 10
        if (keyBits == 1 && (screenState == 8 || screenState == 10)) {
            if (currentTime - lastTapTime > 500L) {
                tapCount = 1;
            } else {
                tapCount++;
            }
            lastTapTime = System.currentTimeMillis() + elapsedTicks;
        }
    }


    public void keyReleased(int keyCode) {
        int keyBits = mapKeyCode(keyCode);
        keysReleased |= keyBits;
        keyMask &= ~keyBits;
    }


    public static void recordSteal(byte[] stealerStats, byte[] victimStats, int playerToAdvance) {
        stealerStats[8]++;
        victimStats[13] = 0;

        chargePower(playerToAdvance, 2);
        int otherPlayer = (playerToAdvance + 1) % 2;
        chargePower(otherPlayer, 0);
        resetFrameCounter(playerToAdvance == cpuTeam);
    }


    public static void resetFrameCounter(boolean byOpponent) {
        int p = (byOpponent) ? humanTeam : cpuTeam;
        int[] teamPower = (int[]) powerStates[p];
        teamPower[5] = 0;
    }


    public static int maxAbs(int first, int second) {
        if (first < 0) {
            first = -first;
        }
        if (second < 0) {
            second = -second;
        }
        return first < second ? second : first;
    }


    public static void selectDifficulty(int index) {
        configValues[0] = (short) (byte) index;
        difficultyParams = (short[]) difficultyTables[index];
    }


    public static byte[] getPlayerStats(Object[] actor) {
        if (playerStats == null)
            return null;

        short[] elems = (short[]) actor[1];
        // tables start at actor id 8
        return (byte[]) playerStats[elems[0] - 8];
    }


    public static void drawScoreBar(Graphics graphics) {
        scoreBarSprite.drawFrame(graphics, 0, 3, 3, 0, 0, 0);
        scoreBarSprite.drawFrame(graphics, 1, 173, 3, 0, 0, 0);
        for (int side = 0; side < 2; side++) {
            String score = Integer.toString(scores[side]);
            if (side == 0) {
                scoreFont.drawString(graphics, score, 73, 6, 24);
            } else {
                scoreFont.drawString(graphics, score, 103, 6, 20);
            }
            String name;
            if (side == cpuTeam) {
                name = getText(4, 8);
            } else {
                name = getText(5, scoreBarNameIds[side]);
            }
            // names are hidden once a score reaches three digits
            if (scores[cpuTeam] < 100 && scores[humanTeam] < 100) {
                if (name.length() > 9) {
                    name = name.substring(0, 9);
                }
                if (side == 0) {
                    nameFont.drawString(graphics, name, 17, 5, 0);
                } else {
                    nameFont.drawString(graphics, name, 158, 5, 24);
                }
            }
        }
        Actor.useCamera = false;
        drawPowerBars(graphics);
        Actor.useCamera = true;
        drawPowerIcons(graphics);
        drawTimer(graphics);
        if (configValues[1] == 1) {
            drawMatchTime(graphics);
        }
    }


    public static void drawPowerIcons(Graphics graphics) {
        int index = 0;
        int leftFrame;
        if (shotClockTeam != 0 && !isPowerActive(0)) {
            leftFrame = 0;
        } else {
            leftFrame = 1;
        }
        powerIconSprite.drawFrame(graphics, leftFrame, 5, 8, 0);
        int rightFrame;
        if (shotClockTeam != 1 && !isPowerActive(1)) {
            rightFrame = 0;
        } else {
            rightFrame = 1;
        }
        powerIconSprite.drawFrame(graphics, rightFrame, 162, 8, 0);
    }


    public static void drawMatchTime(Graphics graphics) {
        int totalSeconds = matchClock / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        int offset = 0;
        int digits;
        if (minutes < 10) {
            digits = 1;
        } else {
            digits = 2;
        }
        valueText = new StringBuffer().append("").append(Integer.toString(minutes)).append(":").toString();
        if (seconds < 10) {
            valueText = new StringBuffer().append(valueText).append("0").append(Integer.toString(seconds)).toString();
        } else {
            valueText = new StringBuffer().append(valueText).append("").append(Integer.toString(seconds)).toString();
            digits += 2;
        }
        bodyFont.drawString(graphics, valueText, 88, 19, 17);
    }


    public static void drawTimer(Graphics graphics) {
        int seconds = (int) (shotClock / 1000L);
        valueText = new StringBuffer().append("").append(Integer.toString(seconds)).toString();
        if (seconds != lastShotClockSecond) {
            lastShotClockSecond = seconds;
        }
        int left = 80;
        setClipRect(graphics, 0, 0, 176, 208);
        // the number blinks during the last seconds
        if (shotClock < 11000L && (shotClock & 0x3ffL) < 333L && shotClock != 0L) {
            graphics.setColor(0);
            graphics.fillRect(80, 3, 17, 11);
        } else {
            graphics.setColor(0);
            graphics.fillRect(80, 3, 17, 11);
            shotClockFont.drawString(graphics, valueText, 88, 8, 3);
        }
        if (shotClock < 10000L && (shotClock & 0x3ffL) >= 333L) {
            graphics.setColor(16711680);
        } else {
            graphics.setColor(12105912);
        }
        graphics.drawLine(left, 3, left + 16, 3);
        graphics.drawLine(left, 4, left, 13);
        if (shotClock < 10000L && (shotClock & 0x3ffL) >= 333L) {
            graphics.setColor(16711680);
        } else {
            graphics.setColor(10263708);
        }
        graphics.drawLine(left, 13, left + 16, 13);
        graphics.drawLine(left + 16, 4, left + 16, 13);
    }


    public static void drawPowerBars(Graphics graphics) {
        int[] first = (int[]) powerStates[0];
        int firstLength;
        if (isPowerActive(0)) {
            firstLength = 0;
            int clipWidth = 40 * first[2] / first[3];
            setClipRect(graphics, 16 + (40 - clipWidth), 14, clipWidth, 2);
            Actor.drawActor(graphics, (Object[]) matchActors[0], true);
            setClipRect(graphics, 0, 0, 176, 208);
            Actor.drawActor(graphics, (Object[]) matchActors[2], true);
        } else {
            firstLength = 40 * first[0] / first[4];
        }
        if (firstLength != 0) {
            int startX = 56 - firstLength;
            int endX = 55;
            graphics.setColor(16740096);
            graphics.drawLine(startX, 14, endX, 14);
            graphics.setColor(16466688);
            graphics.drawLine(startX, 15, endX, 15);
        }
        int[] second = (int[]) powerStates[1];
        int secondLength;
        if (isPowerActive(1)) {
            secondLength = 0;
            setClipRect(graphics, 120, 14, 40 * second[2] / second[3], 2);
            Actor.drawActor(graphics, (Object[]) matchActors[1], true);
            setClipRect(graphics, 0, 0, 176, 208);
            Actor.drawActor(graphics, (Object[]) matchActors[3], true);
        } else {
            secondLength = 40 * second[0] / second[4];
        }
        if (secondLength != 0) {
            int startX = 56 - secondLength;
            int endX = 55;
            // the right bar mirrors the left one
            int mirroredStart = 176 - startX;
            int mirroredEnd = 176 - endX;
            graphics.setColor(16740096);
            graphics.drawLine(mirroredStart, 14, mirroredEnd, 14);
            graphics.setColor(16466688);
            graphics.drawLine(mirroredStart, 15, mirroredEnd, 15);
        }
    }


    public static void checkPauseRequest() {
        if (prevScreen == 8 && matchState != 3 && matchState != 5) {
            setOffset(0, 0);
            stateBeforePause = matchState;
            menuId = 12;
            matchState = 3;
            redrawRequested = true;
            cursorIndex = 0;
            pauseRedraw = true;
        }
        if (screenState == 3 && (menuId == 5 || menuId == 10 || menuId == 6)
                || screenState == 8 && matchState == 3 && (menuId == 7 || menuId == 9 || menuId == 8)
                || screenState == 14 || screenState == 10 && matchState < 0) {
            cursorIndex = 1;
        }
    }


    // Reads the step table once (a count followed by 9 bytes per step), then updates the current step
    public static void loadSteps(byte[] data) {
        if (tournamentRounds == null) {
            int pos = 0;
            tournamentRoundCount = data[pos++];
            tournamentRounds = new Object[tournamentRoundCount];
            for (int index = 0; index < tournamentRoundCount; index++) {
                byte[] step = new byte[9];
                tournamentRounds[index] = step;
                step[0] = data[pos++];
                step[1] = data[pos++];
                step[2] = (byte) (data[pos++] - 26 + 1);
                step[3] = (byte) (data[pos++] - 26 + 1);
                step[4] = data[pos++];
                step[5] = data[pos++];
                step[6] = data[pos++];
                step[7] = data[pos++];
                step[8] = data[pos++];
            }
        }
        updateStep();
    }


    public static void updateStep() {
        byte[] step = (byte[]) tournamentRounds[tournamentRound];
        if (seriesWins == step[1]) {
            seriesWins = 0;
            seriesLosses = 0;
            tournamentRound++;
            tournamentPlayers = null;
        } else if (seriesLosses == step[1]) {
            seriesWins = 0;
            seriesLosses = 0;
            tournamentPlayers = null;
        } else if (seriesWins == 0 && seriesLosses == 0) {
            tournamentPlayers = null;
        }
        if (tournamentRound > bestTournamentRound) {
            bestTournamentRound = tournamentRound;
        }
        if (tournamentRound >= tournamentRoundCount) {
            tournamentRound = 0;
            tournamentDifficulty = -1;
        }
    }


    // Lets every other waiting actor react to the given one, with a chance set by the difficulty
    public static void triggerReactions(Object[] source) {
        short[] sourceData = (short[]) source[1];
        short[] sourceBase = (short[]) ((Object[]) source[3])[0];
        for (int index = 8; index < matchActorCount; index++) {
            if (matchActors[index] != source) {
                Object[] other = (Object[]) matchActors[index];
                short[] otherData = (short[]) other[1];
                short[] otherBase = (short[]) ((Object[]) other[3])[0];
                if (otherData[18] == 32) {
                    int roll = CMIDlet.random.nextInt() & 0xff;
                    int focused = controlledObject != null && (controlledActor == source || controlledInfo[0] == sourceBase[0]) ? 1 : 0;
                    int base = 128 + sourceBase[18] - otherBase[21] >> 1;
                    int chance;
                    if (focused != 0) {
                        chance = base * difficultyParams[31] >> 6;
                    } else {
                        chance = base * difficultyParams[30] >> 6;
                    }
                    if ((roll & 0x7f) < chance) {
                        bankOpen = true;
                        Actor.setAction(other, 46);
                    } else {
                        Actor.setAction(other, 34);
                    }
                }
            }
        }
    }


    public static void updateEntrance(Object[] actor) {
        short[] data = (short[]) actor[1];
        short state = data[18];
        short targetX = data[20];
        short targetY = data[19];
        if (targetX < 0 && targetY < 0) {
            switch (state) {
                case 1:
                case 5:
                    if (data[27] >= data[26]) {
                        Actor.setPosition(actor, 88, 50, 0, 0);
                        if (state == 5) {
                            Actor.setAction(actor, 2);
                            break;
                        }
                        Actor.setAction(actor, 3);
                        break;
                    }
                    Actor.setPosition(actor, data[27] * 88 / data[26], 50, 0, 0);
                    data[27]++;
                    break;
                case 2:
                case 3:
                    if (data[27] >= data[26]) {
                        if (state == 3) {
                            Actor.setAction(actor, 0);
                            Actor.setHidden(actor, true);
                            break;
                        }
                        Actor.setAction(actor, 4);
                        break;
                    }
                    if (state == 3 && (data[27] & 3) >= 2) {
                        Actor.setHidden(actor, true);
                    } else {
                        Actor.setHidden(actor, false);
                    }
                    data[27]++;
                    break;
                case 4:
                    if (data[27] >= data[26]) {
                        Actor.setAction(actor, 0);
                        Actor.setHidden(actor, true);
                        break;
                    }
                    Actor.setPosition(actor, 88 + data[27] * 88 / data[26], 50, 0, 0);
                    data[27]++;
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case 0:
                    Actor.setHidden(actor, true);
                    break;
                case 1:
                case 5:
                    Actor.setHidden(actor, false);
                    Actor.setPosition(actor, 0, storyTextY, 0, 0);
                    data[27] = 0;
                    data[26] = 4;
                    break;
                case 2:
                case 3:
                    Actor.setPosition(actor, 88, 50, 0, 0);
                    data[27] = 0;
                    data[26] = 20;
                    break;
                case 4:
                    data[27] = 0;
                    data[26] = 4;
                    break;
                default:
                    break;
            }
        }
        long remaining = shotClock < matchClock ? shotClock : matchClock;
        if (state != 0 && (data[1] == 33 || data[1] == 34) && (ballOwnerState[18] == 14 || ballOwnerState[18] == 15 || ballOwnerState[18] == 16 || ballOwnerState[18] == 25
                || ballOwnerState[18] == 26 || ballOwnerState[18] == 20 || ballOwnerState[18] == 21 || ballOwnerState[18] == 22 || ballOwnerState[18] == 31 || ballOwnerState[18] == 26
                || remaining > 7100L || ballState[18] == 1 || ballState[18] == 2
                || ballState[18] == 0 && (ballOwnerObject == matchActors[6] || ballOwnerObject == matchActors[7])
                || matchState == 4)) {
            Actor.setAction(actor, 0);
        }
    }


    // Slides the black bars in, holds them while blinking lines, then slides them out
    public static void drawCurtain(Graphics graphics) {
        switch (curtainPhase) {
            case 1:
                if (animFrame < 3) {
                    curtainHeight += 16;
                    animFrame++;
                    break;
                }
                curtainHeight = 48;
                curtainPhase = 2;
                animFrame = 0;
                if (curtainMode == 1) {}
                break;
            case 2:
                if (matchState == 1 && !active && !inbounding) {
                    curtainPhase = 3;
                    curtainHeight = 40;
                    animFrame = 0;
                }
                curtainHeight = 40;
                animFrame++;
                break;
            case 3:
                if (animFrame < 3) {
                    curtainHeight -= 13;
                    animFrame++;
                    break;
                }
                curtainHeight = 0;
                curtainPhase = 0;
                animFrame = 0;
                needsRedraw = true;
                break;
            default:
                break;
        }
        if (curtainPhase != 0) {
            setClipRect(graphics, 0, 0, 176, 208);
            graphics.setColor(0);
            if (animFrame == 0 || curtainPhase != 2 || redrawNeeded || needsRedraw) {
                if (curtainMode == 0) {
                    graphics.fillRect(0, 0, 176, curtainHeight);
                }
                graphics.fillRect(0, 208 - curtainHeight, 176, curtainHeight);
            }
            if (curtainPhase == 2 && (animFrame & 1) == 0) {
                int top = curtainHeight;
                int topInner = top + 3;
                int bottom = 208 - curtainHeight - 1;
                int bottomInner = bottom - 3;
                if (curtainMode == 0) {
                    graphics.drawLine(0, top, 176, top);
                    graphics.drawLine(0, topInner, 176, topInner);
                }
                graphics.drawLine(0, bottom, 176, bottom);
                graphics.drawLine(0, bottomInner, 176, bottomInner);
            } else {
                int top = curtainHeight + 1;
                int topInner = top + 4;
                int bottom = 208 - curtainHeight - 3;
                int bottomInner = bottom - 3;
                if (curtainMode == 0) {
                    graphics.fillRect(0, top, 176, 2);
                    graphics.drawLine(0, topInner, 176, topInner);
                }
                graphics.fillRect(0, bottom, 176, 2);
                graphics.drawLine(0, bottomInner, 176, bottomInner);
            }
            redrawNeeded = false;
        }
    }


    // first frame of the colour-band background: nothing paints the screen before the bands do
    public static void prepareBands(Graphics graphics) {
        setClipRect(graphics, 0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
    }

    // called at the start of a match, the tutorial and a tournament; no caller reads anything it would set
    public static void updateLevelInfo() {
    }

    public static void drawScreenEffect(Graphics graphics, byte sceneMode) {
        setSceneClip(graphics);
        if (sceneMode == 2) {
            if (firstPaint) {
                setClipRect(graphics, 0, 0, 176, 208);
            }
            int index = 0;
            // darkens the screen with a translucent ARGB 4444 overlay drawn in four strips
            for (int pixel = 0; pixel < 9152; pixel++) {
                Sprite.pixels[pixel] = 28672;
            }
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            for (int strip = 0; strip < 4; strip++) {
                directGraphics.drawPixels(Sprite.pixels, true, 0, 176, 0, strip * 52, 176, 52, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
            return;
        }
        switch (screenEffectPhase) {
            case 0:
                if (sceneMode == 1) {
                    prepareBands(graphics);
                    bandColors = (short[]) bandTables[0];
                    bandHeights = (short[]) bandTables[1];
                }
                bandFrame = 0;
                bandTicks = 0;
                screenEffectPhase = 1;
                break;
            case 1:
                if (sceneMode != 0 && sceneMode != 3) {
                    if (sceneMode == 1) {
                        int band = 0;
                        int bottom = 0;
                        while (bottom < 208) {
                            int color;
                            switch (bandColors[band + bandFrame * 59]) {
                                case 0:
                                    color = 6156031;
                                    break;
                                case 1:
                                    color = 12646655;
                                    break;
                                case 2:
                                    color = 6877183;
                                    break;
                                case 3:
                                    color = 2807273;
                                    break;
                                case 4:
                                    color = 13367807;
                                    break;
                                case 5:
                                    color = 9762047;
                                    break;
                                case 6:
                                    color = 15597055;
                                    break;
                                case 7:
                                    color = 3859961;
                                    break;
                                case 8:
                                    color = 1754585;
                                    break;
                                case 9:
                                    color = 3333617;
                                    break;
                                case 10:
                                    color = 7598335;
                                    break;
                                case 11:
                                    color = 14089215;
                                    break;
                                case 12:
                                    color = 5434879;
                                    break;
                                case 13:
                                    color = 2280929;
                                    break;
                                case 14:
                                    color = 11204351;
                                    break;
                                case 15:
                                    color = 8319487;
                                    break;
                                case 16:
                                    color = 9040895;
                                    break;
                                case 17:
                                    color = 14875903;
                                    break;
                                case 18:
                                    color = 3596789;
                                    break;
                                case 19:
                                    color = 4123133;
                                    break;
                                case 20:
                                    color = 2544101;
                                    break;
                                case 21:
                                    color = 11925503;
                                    break;
                                case 22:
                                    color = 3070445;
                                    break;
                                case 23:
                                    color = 4713727;
                                    break;
                                case 24:
                                    color = 10483199;
                                    break;
                                case 25:
                                    color = 2017757;
                                    break;
                                default:
                                    color = 0;
                                    break;
                            }
                            bottom += bandHeights[band++];
                            graphics.setColor(color);
                            graphics.fillRect(0, bottom - bandHeights[band - 1], 176, bottom);
                        }
                        if (matchState != 3) {
                            if (bandFrame < 5) {
                                bandFrame++;
                            } else {
                                bandFrame = 0;
                            }
                            bandTicks++;
                        }
                    }
                    break;
                }
                setClipRect(graphics, 0, 0, 176, 208);
                if (bandFrame < 2) {
                    bandFrame++;
                }
                break;
            case 3:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 176, 208);
                screenEffectPhase = -1;
                screenEffectOn = false;
                break;
            default:
                break;
        }
    }


    public static void drawSplash(Graphics graphics) {
        setClipRect(graphics, 0, 0, 176, 208);
        backgroundSprite.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
    }


    public static void resetProgress() {
        totalMatchesWon = 0;
        totalMatchesStarted = 0;
        tournamentRound = 0;
        seriesWins = 0;
        seriesLosses = 0;
        tournamentPlayers = null;
        bestTournamentRound = 0;
        tournamentDifficulty = -1;
        newUnlocks = false;
        matchesWon = 0;
        playerUnlocks = 0;
        courtUnlocks = 0;
        saveSettings();
    }


    public static boolean isMenuItemHidden(int action) {
        if (splashPage != 4 && (menuId == 2 || menuId == 13)
            && (action == 6 || action == 7 || action == 8)
            && (screenState == 3 || screenState == 8))
            return true;
        if (menuId == 13 && (action == 5 || action == 0) && screenState == 8)
            return true;
        if (menuId == 12 && (gameType == 2) && action == 1
            && screenState == 8)
            return true;
        if (screenState == 5 && configValues[1] == 1)
            return action == 3;
        return false;
    }


    public static boolean isLocked(int value) {
        if (playerUnlocks == 1) {
            if (value == 4)
                return false;
        } else if (playerUnlocks == 2) {
            if (value == 4 || value == 5)
                return false;
        }
        for (int k = 0; k < tournamentRoundCount; k++) {
            byte[] roundInfo = (byte[]) tournamentRounds[k];
            for (int j = 0; j < 2; j++) {
                if (roundInfo[2 + j] == value)
                    return (bestTournamentRound <= k);
            }
        }
        return false;
    }


    public static boolean isCourtLocked(int value) {
        if (courtUnlocks == 0) {
            if (value == 1 || value == 2)
                return true;
        } else if (courtUnlocks == 1) {
            if (value == 2)
                return true;
        }
        return false;
    }


    public static void chargePower(int index, int delta) {
        int[] state = (int[]) powerStates[index];
        if (state[2] > 0)
            return;
        state[0] += delta;
        if (state[0] >= state[4]) {
            state[0] = state[4];
            state[2] = state[3];
            // raise the values of every matching entry once, capped at 127
            for (int k = 0; k < teamSize << 1; k++) {
                Object[] entry = (Object[]) ((Object[]) matchActors[8 + k])[3];
                short[] slots = (short[]) entry[0];
                if (slots[0] != index || (slots[8] & 0x400) != 0)
                    continue;
                byte[] baseStats = (byte[]) entry[2];
                slots[18] = (short) (baseStats[0] * 115 / 100);
                slots[19] = (short) (baseStats[1] * 125 / 100);
                slots[20] = (short) (baseStats[2] * 125 / 100);
                slots[21] = (short) (baseStats[3] * 115 / 100);
                slots[22] = (short) (baseStats[4] * 110 / 100);
                slots[23] = (short) (baseStats[5] * 110 / 100);
                for (int m = 18; m <= 23; m++) {
                    if (slots[m] > 127)
                        slots[m] = 127;
                }
                slots[8] |= 0x400;
            }
        }
    }


    public static boolean isPowerActive(int index) {
        return ((int[]) powerStates[index])[2] > 0;
    }


    public static void loadTournamentTeam() {
        if (tournamentPlayers != null) {
            if (pickedPlayers == null)
                pickedPlayers = new short[teamSize << 1];
            for (int k = 0; k < teamSize; k++)
                pickedPlayers[k] = tournamentPlayers[k];
            changeState(7, -1);
        } else {
            if (pickedPlayers == null)
                pickedPlayers = new short[teamSize << 1];
            for (int k = 0; k < teamSize; k++)
                pickedPlayers[k] = -1;
            changeState(6, 7);
        }
    }


    public static void drawHelp(Graphics graphics) {
        if (needsRedraw) {
            String label;
            if (platformType != 2)
                label = getText(8, 0 + cursorIndex);
            else
                label = getText(9, 0 + cursorIndex);
            bodyFont.setLineSpacing(2);
            bodyFont.setColor(-1);
            bodyFont.setStyle(0);
            bodyFont.drawLines(graphics, bodyFont.wrapText(label, 156, 1), 12, 28,
                20);
            String hint = getText(3, 35);
            if (screenState != 8)
                titleFont.drawString(graphics, hint,
                    6, 5,
                    20);
            rightSoftLabel = getText(3, 11);
            if (cursorIndex == 1)
                leftSoftLabel = null;
            else
                leftSoftLabel = getText(3, 4);
        }

        // set when the current choice is confirmed
        int selected = 0;
        if ((keyState & 0x4010) != 0) {
            if (cursorIndex == 0)
                selected = 1;
            cursorIndex--;
            redrawRequested = true;
        } else if (((keyState & 0x8040) != 0)
                | ((keyState & 0x50020) != 0)) {
            if (cursorIndex != 1) {
                cursorIndex++;
                redrawRequested = true;
            }
        } else if ((keyState & 0x20000) != 0)
            selected = 1;

        if (selected != 0) {
            if (screenState == 8) {
                matchState = 3;
                pauseRedraw = true;
                redrawRequested = true;
            } else {
                changeState(3, -1);
            }
            cursorIndex = 2;
        }
    }


    public static short[] createDialog(int type, int firstSpeaker, int secondSpeaker) {
        short[] item = new short[4];
        item[0] = (short) type;
        item[1] = (short) firstSpeaker;
        item[2] = (short) secondSpeaker;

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
        byte[] roundInfo = (byte[]) tournamentRounds[tournamentRound];

        String winsNeededPrefix = getText(3, 78);
        String maxGamesPrefix = getText(3, 79);
        byte count = roundInfo[1];
        seriesRuleText = new StringBuffer().append(winsNeededPrefix)
                .append(Integer.toString(count)).append(maxGamesPrefix)
                .append(Integer.toString(count + (count - 1))).toString();

        String scoreHeading = getText(3, 80);
        String winsLabel = getText(3, 81);
        String lossesLabel = getText(3, 82);
        seriesScoreText = new StringBuffer().append(scoreHeading).append(winsLabel)
                .append(Integer.toString(seriesWins)).append("-").append(lossesLabel)
                .append(Integer.toString(seriesLosses)).toString();

        tournamentRoundText = null;
        String roundPrefix = getText(3, 76);
        tournamentRoundText = new StringBuffer().append(roundPrefix)
                .append(Integer.toString(tournamentRound + 1)).toString();
        if (seriesWins == roundInfo[1]) {
            String suffix = getText(3, 92);
            tournamentRoundText = new StringBuffer().append(tournamentRoundText).append(" ")
                    .append(suffix).toString();
        } else if (seriesLosses == roundInfo[1]) {
            String suffix = getText(3, 93);
            tournamentRoundText = new StringBuffer().append(tournamentRoundText).append(" ")
                    .append(suffix).toString();
        } else {
            String suffix = getText(3, 77);
            int sum = seriesWins + seriesLosses + 1;
            tournamentRoundText = new StringBuffer().append(tournamentRoundText).append(" - ")
                    .append(suffix).append(Integer.toString(sum)).toString();
        }
    }


    public static void endMatchWon() {
        playerWon = true;
        playSound(21);
        matchState = 7;
        scrollOffset = 0;
        newUnlocks = false;
        newPlayers = new boolean[16];
        newCourts = new boolean[3];

        for (int k = 0; k < 16; k++)
            newPlayers[k] = isLocked(k);

        for (int k = 0; k < 3; k++)
            newCourts[k] = isCourtLocked(k);

        totalMatchesWon++;

        if (gameType == 2) {
            seriesWins++;
            buildTitles();
            updateStep();
            if (bestTournamentRound == 1) {
                if (playerUnlocks < 2)
                    playerUnlocks = 2;
                if (courtUnlocks == 0)
                    courtUnlocks = 1;
            } else if (bestTournamentRound == 2 && courtUnlocks == 1)
                courtUnlocks = 2;
        } else {
            matchesWon++;
            if (matchesWon == 1) {
                if (playerUnlocks == 0)
                    playerUnlocks = 1;
                if (courtUnlocks == 0)
                    courtUnlocks = 1;
            } else if (matchesWon == 2) {
                if (playerUnlocks == 1)
                    playerUnlocks = 2;
            } else if (matchesWon == 3) {
                if (courtUnlocks == 1)
                    courtUnlocks = 2;
            }
        }

        // keep only the entries that this turn has unlocked
        for (int k = 0; k < 16; k++) {
            newPlayers[k] = newPlayers[k] && !isLocked(k);
            if (newPlayers[k])
                newUnlocks = true;
        }

        for (int k = 0; k < 3; k++) {
            newCourts[k] = newCourts[k] && !isCourtLocked(k);
            if (newCourts[k])
                newUnlocks = true;
        }

        playerWon = true;
        saveSettings();
    }


    public static void endMatchLost() {
        playerWon = false;
        playSound(19);
        matchState = 7;
        scrollOffset = 0;

        if (gameType == 2) {
            seriesLosses++;
            buildTitles();
            updateStep();
        }

        newUnlocks = false;
        saveSettings();
    }


    public static void drawHoopFlash(Graphics g, int x, int y) {
        if (hoopFlashFrame > 2)
            return;

        hoopFlashSprite.drawFrame(g, 0, hoopFlashFrame, x, y, 0, 0, 0);
        hoopFlashFrame++;
    }


    public static int drawStats(Graphics g, int labelY, int rowStep) {
        int width = 0;
        int maxWidth = 0;
        int topRowY = labelY;
        int textId = -1;
        String label = null;

        bodyFont.setColor(-1);

        if (screenState == 5 && menuId == 0)
            bodyFont.setStyle(2);
        else
            bodyFont.setStyle(0);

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
                    int savedMode = bodyFont.getStyle();
                    if (screenState == 5 && menuId == 1)
                        bodyFont.setStyle(2);
                    width = bodyFont.stringWidth(label);
                    bodyFont.drawString(g, label, 8, labelY,
                        20);
                    bodyFont.setStyle(savedMode);
                    labelY += rowStep;
                }
            } else {
                width = bodyFont.stringWidth(label);
                bodyFont.drawString(g, label, 8, labelY,
                    20);
                labelY += rowStep;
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
            width = bodyFont.stringWidth(label);
            bodyFont.drawString(g, label, 8, labelY,
                20);
            labelY += rowStep;

            if (width > maxWidth)
                maxWidth = width;
        }

        // values are drawn right-aligned from the first row again
        int rowY = topRowY;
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
                            width = bodyFont.stringWidth(dash);
                            bodyFont.drawString(g, dash,
                                168, rowY,
                                24);
                        } else {
                            width = bodyFont.stringWidth(full);
                            bodyFont.drawString(g, full,
                                168, rowY,
                                24);
                        }
                        break;

                    case 2:
                        base = getText(6, 13);
                        if (v == 3
                                && configValues[1] == 1) {
                            String dash = joinWords(base, " - ");
                            width = bodyFont.stringWidth(dash);
                            bodyFont.drawString(g, dash,
                                168, rowY,
                                24);
                        } else {
                            width = bodyFont.stringWidth(base);
                            bodyFont.drawString(g, base,
                                168, rowY,
                                24);
                        }
                        break;
                }
            } else if (v == 0) {
                int choice = configValues[v];
                if (gameType == 2)
                    choice = tournamentDifficulty;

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

                String valueLabel = getText(3, textId);
                width = bodyFont.stringWidth(valueLabel);
                bodyFont.drawString(g, valueLabel,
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

                String valueLabel = getText(6, textId);
                width = bodyFont.stringWidth(valueLabel);
                bodyFont.drawString(g, valueLabel,
                    168, rowY,
                    24);
            } else {
                if (configValues[1] == 0) {
                    int value = configValues[v];
                    if (v == 4)
                        value = value / 1000;

                    valueText = new StringBuffer().append("").append(value)
                            .toString();

                    width = bodyFont.stringWidth(valueText);
                    bodyFont.drawString(g, valueText,
                        168, rowY,
                        24);
                } else {
                    short raw = configValues[v];
                    valueText = new StringBuffer().append("").append(raw)
                            .toString();
                    String full = joinWords(valueText, getText(6, 18));
                    width = bodyFont.stringWidth(full);
                    bodyFont.drawString(g, full,
                        168, rowY,
                        24);
                }
            }

            if ((cursorIndex == 0 && v == 0) || (cursorIndex == 2 && v == 2)
                    || (cursorIndex == 3 && v == 3) || (cursorIndex == 1 && v == 1)) {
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
            width = bodyFont.stringWidth(label);
            bodyFont.drawString(g, label, 168, rowY,
                24);

            if ((cursorIndex == 5 && r == 3) || (cursorIndex == 4 && r == 2)
                    || (cursorIndex == 1 && r == 1))
                selectedWidth = width;

            rowY += rowStep;
        }

        return selectedWidth;
    }


    public static String getLabel(int index) {
        int textId = -1;
        textId = nameTextIds[index];
        return getText(5, textId);
    }


    public static void setCourtNumber(int index) {
        switch (index) {
            default:
                break;
            case 0:
                courtNumber = 1;
                break;
            case 1:
                courtNumber = 2;
                break;
            case 2:
                courtNumber = 3;
                break;
        }
    }


    public static void startSelectedMode() {
        switch (gameType) {
            default:
                break;
            case 0:
                startMatch(8, null);
                break;
            case 1:
                changeState(5, -1);
                break;
            case 2:
                if (tournamentDifficulty < 0
                        || (tournamentRound == 0 && seriesWins == 0 && seriesLosses == 0)) {
                    openMenu(11, 0);
                } else
                    changeState(4, -1);
        }
    }


    public static void showCaption(int captionAnimation, int captionRepeats) {
        showCaption(captionAnimation, captionRepeats, false);
    }


    public static void showCaption(int captionAnimation, int captionRepeats, boolean force) {
        if (screenState == 8) {
            if (((captionRepeats != 1 || introRunning == false) && matchState != 7)
                    || force) {
                if (aimMode == 2)
                    resetShotMeter();
                Object[] entry = (Object[]) matchActors[4];
                short[] slots = (short[]) entry[1];
                Actor.setAnimation(entry, captionAnimation, 0);
                slots[18] = 0;
                Actor.setRepeat(entry, captionRepeats);
                Actor.setActive(entry, true);
            }
        }
    }


    public static void openMenu(int newMenu, int newCursor) {
        switch (menuId) {
            default:
                break;

            case 2:
                if (newMenu == 1)
                    saveSettings();
                break;
        }

        menuId = newMenu;

        if (newCursor == -1) {
            cursorIndex = savedCursor;
        } else {
            savedCursor = cursorIndex;
            cursorIndex = newCursor;
        }

        redrawRequested = true;
    }


   // Moves the actor data towards the tracked target, spreading the distance
   // over the frames that are left.
   public static void trackTarget() {
      if(passReceiver != null && ballState[19] == -1 && (ballState[18] == 3 || ballState[18] == 1)) {
         Object[] target = (Object[])passReceiver;
         short[] targetData = (short[])target[1];
         if(targetData[17] != 0) {
            return;
         }

         int remaining = ballState[26] - ballState[27];
         short goalX;
         short goalY;
         short goalZ;
         if(ballState[18] == 3) {
            boolean mirrored = targetData[1] == 74 || targetData[1] == 73 || targetData[1] == 108 || targetData[1] == 109;
            if(targetData[18] != 30 && targetData[18] != 31) {
               short action = pickFrame(target, true);
               if(action == 49) {
                  short savedFlags = targetData[21];
                  if(ballState[5] < targetData[5]) {
                     targetData[21] |= 2;
                  } else if(ballState[5] > targetData[5]) {
                     targetData[21] &= ~2;
                  }

                  Actor.aim(target, 0, (short)49, (short)0, false);
                  targetData[21] = savedFlags;
               } else {
                  if(mirrored) {
                     targetData[21] ^= 2;
                  }

                  Actor.aim(target, 4, action, (short)0, false);
                  if(mirrored) {
                     targetData[21] ^= 2;
                  }
               }
            } else {
               Actor.aim(target, 4, (short)35, (short)0, false);
            }

            short[] origin = (short[])((Object[])target[3])[0];
            int stepX;
            int stepY;
            if(mirrored) {
               stepX = 0;
               stepY = 0;
            } else {
               stepX = targetData[5] - origin[35];
               stepY = targetData[6] - origin[36];
            }

            int distance = targetData[11] + stepX * remaining - ballState[5];
            if(distance < 0) {
               distance = -distance;
            }

            int frames = distance / 30 + 3;
            if(frames < remaining) {
               if(--frames <= 0) {
                  frames = 1;
               }

               int totalX = ballState[8] * remaining;
               int totalY = ballState[9] * remaining;
               int totalZ = ballState[10] * remaining;
               ballState[26] = (short)(frames + ballState[27]);
               remaining = frames;
               ballState[8] = (short)(totalX / remaining);
               ballState[9] = (short)(totalY / remaining);
               ballState[10] = (short)(totalZ / remaining);
               int restX = totalX - ballState[8] * remaining;
               int restY = totalY - ballState[9] * remaining;
               int restZ = totalZ - ballState[10] * remaining;
               Actor.setPosition(ballActor, restX, restY, restZ, 1);
            }

            goalX = (short)(targetData[11] + stepX * remaining);
            goalY = targetData[12];
            goalZ = targetData[13];
         } else {
            goalX = targetData[5];
            goalY = targetData[6];
            goalZ = targetData[7];
         }

         int dx = goalX - passGoalX;
         int dy = goalY - passGoalY;
         int dz = goalZ - passGoalZ;
         short preservedX = ballState[30];
         short preservedY = ballState[31];
         short preservedZ = ballState[32];
         if(remaining <= 0) {
            if(ballState[18] != 3) {
               Actor.setPosition(ballActor, dx, dy, dz, 1);
            }
         } else {
            int parts = remaining + 1;
            int shareX = dx / parts;
            int shareY = dy / parts;
            int shareZ = dz / parts;
            int leftX = dx - shareX * remaining;
            int leftY = dy - shareY * remaining;
            int leftZ = dz - shareZ * remaining;
            ballState[8] += (short)shareX;
            ballState[9] += (short)shareY;
            ballState[10] += (short)shareZ;
            Actor.setPosition(ballActor, leftX, leftY, leftZ, 1);
            passGoalX = goalX;
            passGoalY = goalY;
            passGoalZ = goalZ;
         }

         ballState[30] = preservedX;
         ballState[31] = preservedY;
         ballState[32] = preservedZ;
         return;
      }
   }


   public static void copySettings() {
      backupFlags[2] = flags[2];
      backupFlags[3] = flags[3];

      for(int index = 0; index < 6; ++index) {
         backupConfigValues[index] = configValues[index];
      }
   }


   public GameCanvas() {
      try {
         detectPlatform();
         Sprite.workBuffer = new byte[61440];
         initGame();
      } catch (Exception e) {
         ;
      }

      runFlags |= 1;
   }


   public void loadAssets() {
      try {
         offscreenImage = Image.createImage(440, 232);
         offscreen = offscreenImage.getGraphics();
         offscreenDirect = DirectUtils.getDirectGraphics(offscreen);
      } catch (Exception e) {
         ;
      }

      loadText();
      loadResourceFile("/d0", true);
      backgroundSprite = new Sprite();
      backgroundSprite.load(getResource(0, false), 0, true);
      textFont = new Sprite();
      textFont.load(getResource(1, false), 0, true);

      byte[] result = getResource(2, false);
      Sprite.charMap = new char[result.length];

      for(int index = 0; index < result.length; ++index) {
         Sprite.charMap[index] = (char)result[index];
      }

      result = null;
      secondSplashSprite = new Sprite();
      secondSplashSprite.load(getResource(3, false), 0, true);
      loaded = true;
      optionsSprite = new Sprite();
      optionsSprite.load(getResource(4, false), 0, true);
      bodyFont = new Sprite();
      bodyFont.load(getResource(5, false), 0, true);
      nameFont = new Sprite();
      nameFont.load(getResource(6, false), 0, true);
      nameFont.createFrames(0, 0, -1, -1);
      shotClockFont = new Sprite();
      shotClockFont.load(getResource(7, false), 0, true);
      shotClockFont.createFrames(0, 0, -1, -1);
      shotClockFont.cacheFrames();
      scoreFont = new Sprite();
      scoreFont.load(getResource(8, false), 0, true);
      scoreFont.createFrames(0, 0, -1, -1);
      scoreFont.cacheFrames();
      titleFont = new Sprite();
      titleFont.load(getResource(9, false), 0, true);
      releaseResources();
      changeState(17, -1);
   }


   public void run() {
      loadAssets();

      try {
         while((runFlags & 1) != 0) {
            Thread.yield();
            frameTime = currentTime;
            currentTime = System.currentTimeMillis();
            if(pauseTicks == 0) {
               if((runFlags & 2) == 0) {
                  this.repaint();
                  this.serviceRepaints();
               }
            } else if(pauseTicks > 0) {
               --pauseTicks;
               Thread.yield();
            }

            try {
               Thread.sleep('\n');
               long elapsed;
               do {
                  elapsed = System.currentTimeMillis() - currentTime;
                  Thread.sleep(2L);
               } while(elapsed < 83L && elapsed >= 0L);
            } catch (Exception e) {
               ;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      stopAllSounds();
      CMIDlet.midletInstance.destroyApp(true);
   }


   public void suspend() {
      stopAllSounds();
      runFlags |= 2;
      pauseRedraw = true;
      checkPauseRequest();
   }


   public void resume() {
      if((runFlags & 2) != 0) {
         runFlags &= -3;
      }

      redrawRequested = true;
   }


   public void clearDisplay() {
      Display.getDisplay(CMIDlet.midletInstance).setCurrent(null);
   }


   public void paint(Graphics graphics) {
      if(graphics == null) {
         return;
      }

      backGraphics = graphics;
      backDirect = DirectUtils.getDirectGraphics(graphics);
      if((runFlags & 2) != 0) {
         return;
      }

      try {
         if(!renderFrame(graphics)) {
            runFlags &= -2;
         }
      } catch (Exception e) {
         ;
      }
   }


   public static synchronized void saveRecord(byte[] data, int length) {
      RecordStore store = null;
      try {

         try {
            RecordStore.deleteRecordStore("RockTheRim");
         } catch (Exception e) {
            ;
         }

         store = RecordStore.openRecordStore("RockTheRim", true);
         store.addRecord(data, 0, data.length);
         store.closeRecordStore();
      } catch (Exception e) {
         try {
            if(store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e2) {
            ;
         }
      }

   }


   public static synchronized byte[] loadRecord(int expectedLength) {
      byte[] result = null;

      try {
         RecordStore store = RecordStore.openRecordStore("RockTheRim", true);
         if(store.getNumRecords() != 0) {
            result = store.getRecord(1);
         }

         store.closeRecordStore();
         if(result != null && result.length != expectedLength) {
            RecordStore.deleteRecordStore("RockTheRim");
            result = null;
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }


   public void showNotify() {
      if(pauseTicks < 0) {
         pauseTicks = 20;
      }

      resetKeyState();
      this.resume();
   }


   public void hideNotify() {
      sleepMs(10);
      pauseTicks = -1;
      resetKeyState();
      this.suspend();
   }


   public void keyRepeated(int keyCode) {
   }


   public static int mapKeyCode(int code) {
      if(platformType != 2) {
         switch(code) {
            case -7:
               return 131072;
            case -6:
               return 262144;
            case -5:
               return 65536;
            case -4:
               return 32768;
            case -3:
               return 16384;
            case -2:
               return 8192;
            case -1:
               return 4096;
            case 22:
               return 524288;
            case 35:
               return 2048;
            case 42:
               return 1024;
            case 48:
               return 1;
            case 49:
               return 2;
            case 50:
               return 4;
            case 51:
               return 8;
            case 52:
               return 16;
            case 53:
               return 32;
            case 54:
               return 64;
            case 55:
               return 128;
            case 56:
               return 256;
            case 57:
               return 512;
            default:
               return 0;
         }
      } else {
         switch(code) {
            case -7:
               return 131072;
            case -6:
               return 262144;
            case -5:
               return 65536;
            case -4:
               return 32768;
            case -3:
               return 16384;
            case -2:
               return 8192;
            case -1:
               return 4096;
            case 22:
               return 524288;
            case 35:
               return 2048;
            case 42:
               return 1024;
            case 48:
               return 1;
            case 49:
               return 1;
            case 50:
               return 2;
            case 51:
               return 128;
            case 52:
               return 16;
            case 53:
               return 65536;
            case 54:
               return 64;
            case 55:
               return 128;
            case 56:
               return 512;
            case 57:
               return 8;
            default:
               return 0;
         }
      }
   }


   public static void loadSound(int index) {
      byte[] data = getResource(index, false);
      boolean loop = index < 3;

      try {
         Sound sound = new Sound(data, loop ? 5 : 1);
         sounds[index] = sound;
      } catch (Exception e) {
         ;
      }

      data = null;
   }


   static void loadSounds(int from, int to) {
      for(int index = from; index < to; ++index) {
         loadSound(index);
      }
   }


   public static void playSound(int index) {
      if(!flags[0]) {
         return;
      }

      playSoundEffect(index, false, false);
   }


   public static void playSoundEffect(int index, boolean unusedA, boolean unusedB) {
      if(!flags[0]) {
         return;
      }

      if(index < 0 || index >= 22 || sounds == null || sounds[index] == null) {
         return;
      }

      int playing = findFreeSoundSlot();
      if(playing != index && playing != 3 && playing != 4) {
         stopAllSounds();

         try {
            sounds[index].play(1);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }


   public static int findFreeSoundSlot() {
      int slot = -1;

      for(int index = 0; index < 22; ++index) {
         if(sounds != null && sounds[index] != null && sounds[index].getState() == 0) {
            slot = index;
            break;
         }
      }

      return slot;
   }


   public static void stopAllSounds() {
      for(int index = 0; index < 22; ++index) {
         stopSound(index);
      }
   }


   public static void stopSound(int index) {
      if(index < 0 || index >= 22 || sounds == null || sounds[index] == null) {
         return;
      }

      try {
         if(sounds[index].getState() == 0) {
            sounds[index].stop();
         }
      } catch (Exception e) {
         ;
      }
   }


   public static String getText(int row, int col) {
      try {
         return texts[row][col];
      } catch (Exception e) {
         return null;
      }
   }


   static boolean loadResourceFile(String path, boolean unused) {
      releaseResources();
      resourceFileName = path;

      try {
         System.gc();
         InputStream in = "a".getClass().getResourceAsStream(path);
         System.gc();
         resourceCount = in.read() & 255;
         resourceCount += (in.read() & 255) << 8;
         resourceOffsets = new int[resourceCount];

         for(int index = 0; index < resourceCount; ++index) {
            resourceOffsets[index] = in.read() & 255;
            resourceOffsets[index] += (in.read() & 255) << 8;
            resourceOffsets[index] += (in.read() & 255) << 16;
            resourceOffsets[index] += (in.read() & 255) << 24;
         }

         resourceData = new byte[resourceCount][];

         for(int entry = 0; entry < resourceCount - 1; ++entry) {
            int size = resourceOffsets[entry + 1] - resourceOffsets[entry];
            if(size > 0) {
               resourceData[entry] = new byte[size];

               for(int pos = 0; pos < size; ++pos) {
                  resourceData[entry][pos] = (byte)in.read();
               }
            }
         }

         in.close();
         in = null;
         System.gc();
         return true;
      } catch (Exception e) {
         return false;
      }
   }


   static void releaseResources() {
      resourceFileName = null;
      resourceOffsets = null;
      resourceData = (byte[][])null;
      resourceCount = 0;
      System.gc();
   }


   static byte[] getResource(int index, boolean unused) {
      if(index >= 0 && index < resourceCount - 1) {
         return resourceOffsets[index + 1] - resourceOffsets[index] == 0 ? null : resourceData[index];
      }
      return null;
   }


   public static void loadText() {
      loadResourceFile("/d3", true);
      texts = new String[14][];

      for(int table = 0; table < 14; ++table) {
         byte[] result = getResource(table, false);
         int count = 0;

         int cursor;
         for(int pos = 0; pos < result.length; ++pos) {
            if(result[pos] == 0) {
               ++count;
            }
         }

         texts[table] = new String[count];
         int next = 0;
         int start = 0;
         cursor = 0;

         // entries are zero-terminated strings
         for(int pos = 0; pos < result.length; ++pos) {
            if(result[pos] == 0) {
               texts[table][next] = new String(result, start, pos - start);
               ++next;
               start = pos + 1;
            }
         }
      }

      releaseResources();
   }


   static short readShort(byte[] data, int offset) {
      return (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
   }


   static void drawLayer(Sprite layer, int x, int y) {
      layer.drawFrame(offscreen, 0, x, y, 0, 0, 0);
   }


   static final void sleepMs(int millis) {
      try {
         Thread.sleep((long)millis);
      } catch (Exception e) {
         ;
      }

   }


   public static final int randomInt(int bound) {
      return Math.abs(CMIDlet.random.nextInt()) % bound;
   }


   static final void detectPlatform() {
      try {
         platform = System.getProperty("microedition.platform");
         if(platform == null) {
            platform = "NotSet";
         } else {
            if(!platform.startsWith("Nokia3650")) {
               return;
            }

            platformType = 2;
         }
      } catch (Exception e) {
         ;
      }
   }
}
