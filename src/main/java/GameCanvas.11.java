import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main canvas of the game: menu key handling, score bar and timer drawing, the step sequence,
// actor reactions and entrances, and the curtain and background effects.
public final class GameCanvas extends FullCanvas implements Runnable {
    public static long timeOffset = 0L;
    public static short[] dataShorts;
    public static String versionProperty = "MIDlet-Version";
    public static int gameState;
    public static long currentTime;
    public static long savedTime;
    public static boolean curtainDone;
    public static boolean menuChanged;
    public static boolean stateFlag;
    public static int keysHeld;
    public static int keysReleased;
    public static int keyInput;
    public static int keysPressed;
    public static String text;
    public static int menuIndex;
    public static int subState;
    public static Object dataObject;
    public static Sprite sprite;
    public static byte[] resourceData;
    public static int progress;
    public static int progressSteps;
    public static int mode;
    public static int level;
    public static Image bufferImage;
    static Sprite powerIcons;
    static Sprite hudFrames;
    static Sprite menuSprite;
    static Sprite timeFont;
    static Sprite scoreFont;
    static Sprite nameFont;
    public static int[] values;
    public static int[] offsets;
    public static String timeText;
    public static boolean enabled;
    public static String title;
    public static String message;
    public static int menuState;
    public static short[] difficultyParams;
    public static boolean curtainHold;
    public static Object[] actors;
    public static int actorCount;
    public static int playerId;
    public static int player2Id;
    public static short[] activeActorData;
    public static Object attackTarget;
    public static Object[] focusActor;
    public static short[] focusData;
    public static Object selectedActor;
    public static short[] leaderData;
    public static int curtainPhase;
    public static int curtainMode;
    public static int curtainHeight;
    public static byte[] buffer;
    public static short[] matchSettings;
    public static Object[] difficultyTables;
    public static boolean holdOpen;
    public static int[] scores;
    public static byte activeSide;
    public static long timeLeft;
    public static int matchTime;
    public static Object[] actorTables;
    public static Object[] extraTables;
    public static Object[] players;
    public static short[] playerNameIds;
    public static int shownSecond;
    public static boolean reactionTriggered;
    public static int stepCount;
    public static Object[] steps;
    public static int stepIndex;
    public static int stepHits;
    public static int stepMisses;
    public static short[] stepData;
    public static int maxStepIndex;
    public static int stepMarker;
    public static byte countHits;
    public static byte countMisses;
    public static byte countBonus;
    public static boolean stepFlag;
    public static Image splashImage;
    public static int curtainFrame;
    public static boolean curtainForceDraw;
    public static int entryY;
    public static boolean backgroundActive;
    public static int backgroundPhase;
    public static short[] bandHeights;
    public static short[] bandColors;
    public static int bandFrame;
    public static int bandTicks;
    public static Object[] bandTables;
    public static int tapCount;
    public static long lastTapTime;
    public static int savedMenuState;
    public static boolean pauseRequested;
    static int pendingEvent = 0;
    static boolean clearBackground = true;
    static Sprite splashSprite;
    static Sprite timerFont;

    // Moves the menu cursor on up/down input, skipping entries that are passed over;
    // returns 1 for up, 2 for down, 4 for select and 0 otherwise
    public static int handleMenuKeys(int itemCount, int upMask, int downMask, boolean move) {
        int action;
        if ((keyInput & upMask) != 0) {
            action = 1;
            if (move) {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = itemCount - 1;
                }
                while (isItemSkipped(menuIndex)) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = itemCount - 1;
                    }
                }
                menuChanged = true;
            }
        } else if ((keyInput & downMask) != 0) {
            action = 2;
            if (move) {
                menuIndex++;
                if (menuIndex >= itemCount) {
                    menuIndex = 0;
                }
                while (isItemSkipped(menuIndex)) {
                    menuIndex++;
                    if (menuIndex >= itemCount) {
                        menuIndex = 0;
                    }
                }
                menuChanged = true;
            }
        } else if ((keyInput & 0x50020) != 0) {
            action = 4;
        } else {
            action = 0;
        }
        if (gameState != 14) {
            if ((action & 3) != 0) {
                playSound(2);
            } else if (action == 4 && (gameState != 10 || menuState < 0)) {
                playSound(0);
            }
        }
        return action;
    }

    public void keyPressed(int keyCode) {
        int keyBits = mapKeyCode(keyCode);
        keysHeld |= keyBits;
        keysPressed |= keyBits;
        keysReleased &= ~keyBits;
        // counts quick repeated presses of the first key in game states 8 and 10
        if (keyBits == 1 && (gameState == 8 || gameState == 10)) {
            if (currentTime - lastTapTime > 500L) {
                tapCount = 1;
            } else {
                tapCount++;
            }
            lastTapTime = System.currentTimeMillis() + timeOffset;
        }
    }

    public void keyReleased(int keyCode) {
        int keyBits = mapKeyCode(keyCode);
        keysReleased |= keyBits;
        keysHeld &= ~keyBits;
    }

    public static void advancePlayer(byte[] cd, byte[] m, int playerToAdvance) {
        cd[8]++;
        m[13] = 0;

        tickUnit(playerToAdvance, 2);
        int otherPlayer = (playerToAdvance + 1) % 2;
        tickUnit(otherPlayer, 0);
        resetFrameCounter(playerToAdvance == player2Id);
    }

    public static void resetFrameCounter(boolean f) {
        int p = (f) ? playerId : player2Id;
        int[] pl = (int[]) players[p];
        pl[5] = 0;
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
        matchSettings[0] = (short) (byte) index;
        difficultyParams = (short[]) difficultyTables[index];
    }

    public static byte[] paneInfo(Object[] actor) {
        if (actorTables == null)
            return null;

        short[] elems = (short[]) actor[1];
        // tables start at actor id 8
        return (byte[]) actorTables[elems[0] - 8];
    }

    public static void drawScoreBar(Graphics graphics) {
        hudFrames.drawFrame(graphics, 0, 3, 3, 0, 0, 0);
        hudFrames.drawFrame(graphics, 1, 173, 3, 0, 0, 0);
        for (int side = 0; side < 2; side++) {
            String score = Integer.toString(scores[side]);
            if (side == 0) {
                scoreFont.drawString(graphics, score, 73, 6, 24);
            } else {
                scoreFont.drawString(graphics, score, 103, 6, 20);
            }
            String name;
            if (side == player2Id) {
                name = getText(4, 8);
            } else {
                name = getText(5, playerNameIds[side]);
            }
            // names are hidden once a score reaches three digits
            if (scores[player2Id] < 100 && scores[playerId] < 100) {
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
        Actors.useCamera = false;
        drawPowerBars(graphics);
        Actors.useCamera = true;
        drawPowerIcons(graphics);
        drawTimer(graphics);
        if (matchSettings[1] == 1) {
            drawMatchTime(graphics);
        }
    }

    public static void drawPowerIcons(Graphics graphics) {
        int index = 0;
        int leftFrame;
        if (activeSide != 0 && !isBusy(0)) {
            leftFrame = 0;
        } else {
            leftFrame = 1;
        }
        powerIcons.drawIcon(graphics, leftFrame, 5, 8, 0);
        int rightFrame;
        if (activeSide != 1 && !isBusy(1)) {
            rightFrame = 0;
        } else {
            rightFrame = 1;
        }
        powerIcons.drawIcon(graphics, rightFrame, 162, 8, 0);
    }

    public static void drawMatchTime(Graphics graphics) {
        int totalSeconds = matchTime / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        int offset = 0;
        int digits;
        if (minutes < 10) {
            digits = 1;
        } else {
            digits = 2;
        }
        timeText = new StringBuffer().append("").append(Integer.toString(minutes)).append(":").toString();
        if (seconds < 10) {
            timeText = new StringBuffer().append(timeText).append("0").append(Integer.toString(seconds)).toString();
        } else {
            timeText = new StringBuffer().append(timeText).append("").append(Integer.toString(seconds)).toString();
            digits += 2;
        }
        timeFont.drawString(graphics, timeText, 88, 19, 17);
    }

    public static void drawTimer(Graphics graphics) {
        int seconds = (int) (timeLeft / 1000L);
        timeText = new StringBuffer().append("").append(Integer.toString(seconds)).toString();
        if (seconds != shownSecond) {
            shownSecond = seconds;
        }
        int left = 80;
        setClipRect(graphics, 0, 0, 176, 208);
        // the number blinks during the last seconds
        if (timeLeft < 11000L && (timeLeft & 0x3ffL) < 333L && timeLeft != 0L) {
            graphics.setColor(0);
            graphics.fillRect(80, 3, 17, 11);
        } else {
            graphics.setColor(0);
            graphics.fillRect(80, 3, 17, 11);
            timerFont.drawString(graphics, timeText, 88, 8, 3);
        }
        if (timeLeft < 10000L && (timeLeft & 0x3ffL) >= 333L) {
            graphics.setColor(16711680);
        } else {
            graphics.setColor(12105912);
        }
        graphics.drawLine(left, 3, left + 16, 3);
        graphics.drawLine(left, 4, left, 13);
        if (timeLeft < 10000L && (timeLeft & 0x3ffL) >= 333L) {
            graphics.setColor(16711680);
        } else {
            graphics.setColor(10263708);
        }
        graphics.drawLine(left, 13, left + 16, 13);
        graphics.drawLine(left + 16, 4, left + 16, 13);
    }

    public static void drawPowerBars(Graphics graphics) {
        int[] first = (int[]) players[0];
        int firstLength;
        if (isBusy(0)) {
            firstLength = 0;
            int clipWidth = 40 * first[2] / first[3];
            setClipRect(graphics, 16 + (40 - clipWidth), 14, clipWidth, 2);
            Actors.draw(graphics, (Object[]) actors[0], true);
            setClipRect(graphics, 0, 0, 176, 208);
            Actors.draw(graphics, (Object[]) actors[2], true);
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
        int[] second = (int[]) players[1];
        int secondLength;
        if (isBusy(1)) {
            secondLength = 0;
            setClipRect(graphics, 120, 14, 40 * second[2] / second[3], 2);
            Actors.draw(graphics, (Object[]) actors[1], true);
            setClipRect(graphics, 0, 0, 176, 208);
            Actors.draw(graphics, (Object[]) actors[3], true);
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
        if (pendingEvent == 8 && menuState != 3 && menuState != 5) {
            setOffset(0, 0);
            savedMenuState = menuState;
            subState = 12;
            menuState = 3;
            menuChanged = true;
            menuIndex = 0;
            pauseRequested = true;
        }
        if (gameState == 3 && (subState == 5 || subState == 10 || subState == 6)
                || gameState == 8 && menuState == 3 && (subState == 7 || subState == 9 || subState == 8)
                || gameState == 14 || gameState == 10 && menuState < 0) {
            menuIndex = 1;
        }
    }

    // Reads the step table once (a count followed by 9 bytes per step), then updates the current step
    public static void loadSteps(byte[] data) {
        if (steps == null) {
            int pos = 0;
            stepCount = data[pos++];
            steps = new Object[stepCount];
            for (int index = 0; index < stepCount; index++) {
                byte[] step = new byte[9];
                steps[index] = step;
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
        byte[] step = (byte[]) steps[stepIndex];
        if (stepHits == step[1]) {
            stepHits = 0;
            stepMisses = 0;
            stepIndex++;
            stepData = null;
        } else if (stepMisses == step[1]) {
            stepHits = 0;
            stepMisses = 0;
            stepData = null;
        } else if (stepHits == 0 && stepMisses == 0) {
            stepData = null;
        }
        if (stepIndex > maxStepIndex) {
            maxStepIndex = stepIndex;
        }
        if (stepIndex >= stepCount) {
            stepIndex = 0;
            stepMarker = -1;
        }
    }

    // Lets every other waiting actor react to the given one, with a chance set by the difficulty
    public static void triggerReactions(Object[] source) {
        short[] sourceData = (short[]) source[1];
        short[] sourceBase = (short[]) ((Object[]) source[3])[0];
        for (int index = 8; index < actorCount; index++) {
            if (actors[index] != source) {
                Object[] other = (Object[]) actors[index];
                short[] otherData = (short[]) other[1];
                short[] otherBase = (short[]) ((Object[]) other[3])[0];
                if (otherData[18] == 32) {
                    int roll = CMIDlet.random.nextInt() & 0xff;
                    int focused = attackTarget != null && (focusActor == source || focusData[0] == sourceBase[0]) ? 1 : 0;
                    int base = 128 + sourceBase[18] - otherBase[21] >> 1;
                    int chance;
                    if (focused != 0) {
                        chance = base * difficultyParams[31] >> 6;
                    } else {
                        chance = base * difficultyParams[30] >> 6;
                    }
                    if ((roll & 0x7f) < chance) {
                        reactionTriggered = true;
                        Actors.setAnimation(other, 46);
                    } else {
                        Actors.setAnimation(other, 34);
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
                        Actors.setPosition(actor, 88, 50, 0, 0);
                        if (state == 5) {
                            Actors.setAnimation(actor, 2);
                            break;
                        }
                        Actors.setAnimation(actor, 3);
                        break;
                    }
                    Actors.setPosition(actor, data[27] * 88 / data[26], 50, 0, 0);
                    data[27]++;
                    break;
                case 2:
                case 3:
                    if (data[27] >= data[26]) {
                        if (state == 3) {
                            Actors.setAnimation(actor, 0);
                            Actors.setVisible(actor, true);
                            break;
                        }
                        Actors.setAnimation(actor, 4);
                        break;
                    }
                    if (state == 3 && (data[27] & 3) >= 2) {
                        Actors.setVisible(actor, true);
                    } else {
                        Actors.setVisible(actor, false);
                    }
                    data[27]++;
                    break;
                case 4:
                    if (data[27] >= data[26]) {
                        Actors.setAnimation(actor, 0);
                        Actors.setVisible(actor, true);
                        break;
                    }
                    Actors.setPosition(actor, 88 + data[27] * 88 / data[26], 50, 0, 0);
                    data[27]++;
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case 0:
                    Actors.setVisible(actor, true);
                    break;
                case 1:
                case 5:
                    Actors.setVisible(actor, false);
                    Actors.setPosition(actor, 0, entryY, 0, 0);
                    data[27] = 0;
                    data[26] = 4;
                    break;
                case 2:
                case 3:
                    Actors.setPosition(actor, 88, 50, 0, 0);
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
        long remaining = timeLeft < matchTime ? timeLeft : matchTime;
        if (state != 0 && (data[1] == 33 || data[1] == 34) && (leaderData[18] == 14 || leaderData[18] == 15 || leaderData[18] == 16 || leaderData[18] == 25
                || leaderData[18] == 26 || leaderData[18] == 20 || leaderData[18] == 21 || leaderData[18] == 22 || leaderData[18] == 31 || leaderData[18] == 26
                || remaining > 7100L || activeActorData[18] == 1 || activeActorData[18] == 2
                || activeActorData[18] == 0 && (selectedActor == actors[6] || selectedActor == actors[7])
                || menuState == 4)) {
            Actors.setAnimation(actor, 0);
        }
    }

    // Slides the black bars in, holds them while blinking lines, then slides them out
    public static void drawCurtain(Graphics graphics) {
        switch (curtainPhase) {
            case 1:
                if (curtainFrame < 3) {
                    curtainHeight += 16;
                    curtainFrame++;
                    break;
                }
                curtainHeight = 48;
                curtainPhase = 2;
                curtainFrame = 0;
                if (curtainMode == 1) {}
                break;
            case 2:
                if (menuState == 1 && !holdOpen && !curtainHold) {
                    curtainPhase = 3;
                    curtainHeight = 40;
                    curtainFrame = 0;
                }
                curtainHeight = 40;
                curtainFrame++;
                break;
            case 3:
                if (curtainFrame < 3) {
                    curtainHeight -= 13;
                    curtainFrame++;
                    break;
                }
                curtainHeight = 0;
                curtainPhase = 0;
                curtainFrame = 0;
                curtainDone = true;
                break;
            default:
                break;
        }
        if (curtainPhase != 0) {
            setClipRect(graphics, 0, 0, 176, 208);
            graphics.setColor(0);
            if (curtainFrame == 0 || curtainPhase != 2 || curtainForceDraw || curtainDone) {
                if (curtainMode == 0) {
                    graphics.fillRect(0, 0, 176, curtainHeight);
                }
                graphics.fillRect(0, 208 - curtainHeight, 176, curtainHeight);
            }
            if (curtainPhase == 2 && (curtainFrame & 1) == 0) {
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
            curtainForceDraw = false;
        }
    }

    public static void drawScene(Graphics graphics, byte sceneMode) {
        beginFrame(graphics);
        if (sceneMode == 2) {
            if (clearBackground) {
                setClipRect(graphics, 0, 0, 176, 208);
            }
            int index = 0;
            // darkens the screen with a translucent ARGB 4444 overlay drawn in four strips
            for (int pixel = 0; pixel < 9152; pixel++) {
                Sprite.pixels[pixel] = 28672;
            }
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            for (int strip = 0; strip < 4; strip++) {
                directGraphics.drawPixels(Sprite.pixels, true, 0, 176, 0, strip * 52, 176, 52, 0, 4444);
            }
            return;
        }
        switch (backgroundPhase) {
            case 0:
                if (sceneMode == 1) {
                    prepareBands(graphics);
                    bandColors = (short[]) bandTables[0];
                    bandHeights = (short[]) bandTables[1];
                }
                bandFrame = 0;
                bandTicks = 0;
                backgroundPhase = 1;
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
                        if (menuState != 3) {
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
                backgroundPhase = -1;
                backgroundActive = false;
                break;
            default:
                break;
        }
    }

    public static void drawSplash(Graphics graphics) {
        setClipRect(graphics, 0, 0, 176, 208);
        splashSprite.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
    }

    public static void resetSteps() {
        progress = 0;
        progressSteps = 0;
        stepIndex = 0;
        stepHits = 0;
        stepMisses = 0;
        stepData = null;
        maxStepIndex = 0;
        stepMarker = -1;
        stepFlag = false;
        countHits = 0;
        countMisses = 0;
        countBonus = 0;
        refreshProgress();
    }
}
