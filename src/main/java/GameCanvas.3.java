import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static long elapsedTicks = 0L;
    public static String versionProperty = "MIDlet-Version";
    public static long currentTime;
    public static boolean fullRepaint;
    public static boolean refreshPending;
    public static boolean suspended;
    public static int keyState;
    public static String titleText;
    public static String messageText;
    public static int introPhase;
    public static short[] cameraOffset;
    public static Image backgroundImage;
    static Sprite hudSprite;
    static Sprite smallFont;
    static Sprite largeFont;
    static Sprite infoFont;
    static Sprite titleFont;
    public static int[] valueTable;
    public static int[] colorTable;
    public static String dialogPage;
    public static String sourceText;
    public static short[] teamSelection;
    public static byte[] nibbleOrder = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static int cursor = 0;
    public static boolean menuActive;
    public static int animFrame;
    public static int dialogPhase;
    public static String playerName;
    public static String infoText;
    public static int gameState;
    public static short[] blendedStats;
    public static boolean playStopped;
    public static Object[] actors;
    public static int actorCount;
    public static int teamSize;
    public static int homeTeam;
    public static int awayTeam;
    public static Object[] ball;
    public static short[] pitchData;
    public static int replayMode;
    public static int replayTimer;
    public static boolean autoPlay;
    public static boolean altCelebration;
    public static boolean[] options;
    public static short[] matchSettings;
    public static Object[] statTables;
    public static boolean playInterrupted;
    public static Object[] teamData;
    public static int controlMode;
    public static int[] scores;
    public static byte kickoffTeam;
    public static int resumeTimer;
    public static Object[] replayFrames;
    public static short[] replayCamera;
    public static int replayIndex;
    public static int replayHead;
    public static int nextState;
    public static boolean recordFrame;
    public static int bannerType;
    public static String bannerText;
    public static boolean bannerLoop;
    public static Object[] controlledActor;
    public static short eventTarget;
    public static boolean setPieceActive;
    public static int blendSteps;
    public static Object[] teamChoices;
    public static int choiceIndex;
    public static short[] lastSelection;
    public static int statIndex;
    public static String matchLine1;
    public static String matchLine2;
    public static String matchTitle;
    public static int matchType;
    public static boolean playerWon;
    public static Image splashImage;
    public static int replayCounter;
    public static int redrawCount;
    public static boolean cameraMoving;
    public static int cameraStep;
    public static byte cameraMode;
    public static short[] dialogFaces;
    public static String[] banners;
    public static int dialogPageIndex;
    public static boolean pauseRedraw;
    static boolean drawOverlay = true;

    // Team presentation screen shown before a match starts.
    public static boolean updateTeamIntro(Graphics graphics) {
        byte[] choice = (byte[]) teamChoices[choiceIndex];
        fullRepaint = true;
        setClipRect(graphics, 0, 0, 176, 208);
        drawBackground(graphics);
        String heading = getText(3, 46);
        titleFont.drawString(graphics, heading, 6, 5, 20);
        int barHeight = 95;
        if (introPhase == 0) {
            barHeight = animFrame * 95 / 4 + 0;
        }
        setClipRect(graphics, 0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 126 - (barHeight >> 1), 176, barHeight);
        int leftX = 11;
        if (introPhase == 0) {
            leftX = animFrame * 58 / 4 - 47;
        }
        drawTeamBadge(graphics, teamSelection[0], leftX, 72);
        drawTeamBadge(graphics, teamSelection[1], leftX, 134);
        String label = getText(3, 83);
        smallFont.drawString(graphics, label, leftX + 23, 62, 17);
        int rightX = 118;
        if (introPhase == 1) {
            rightX = 176 - (animFrame * 58 / 4 - 47) - 47;
        }
        if (introPhase != 0) {
            drawTeamBadge(graphics, choice[2], rightX, 72);
            drawTeamBadge(graphics, choice[3], rightX, 134);
            smallFont.drawString(graphics, getText(3, 86), rightX + 23, 62, 17);
        }
        int textY = 28;
        smallFont.setStyle(1);
        smallFont.drawString(graphics, matchTitle, 88, textY, 17);
        textY += 11;
        smallFont.setStyle(0);
        smallFont.drawString(graphics, matchLine1, 88, textY, 17);
        textY += 11;
        smallFont.drawString(graphics, matchLine2, 88, textY, 17);
        textY += 11;
        setClipRect(graphics, 0, 0, 176, 208);
        Actor.draw(graphics, (Object[]) actors[4], false);
        hudSprite.setStyle(0);
        hudSprite.drawFrame(graphics, 35, 88, 136, 0, 0, 0);
        if (introPhase == 3 && (currentTime & 0x3ffL) < 500L) {
            titleFont.drawString(graphics, getText(3, 26), 88, 157 - fontSize(graphics, 0) - 1, 17);
            titleFont.drawString(graphics, getText(3, 25), 88, 157, 17);
        }
        // Flash the screen white on every other frame
        if (introPhase == 2 && (animFrame & 1) == 0) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 176, 208);
        }
        animFrame++;
        switch (introPhase) {
            case 0:
                if (animFrame >= 4) {
                    animFrame = 0;
                    introPhase = 1;
                }
                break;
            case 1:
                if (animFrame >= 4) {
                    animFrame = 0;
                    introPhase = 2;
                }
                break;
            case 2:
                if (animFrame >= 4) {
                    animFrame = 0;
                    introPhase = 3;
                }
                break;
            default:
                break;
        }
        if ((keyState & 0x20000) != 0) {
            if (lastSelection != null) {
                setState(4, -1);
            } else {
                teamSelection[1] = -1;
                setState(6, 7);
            }
        } else if (keyState != 0) {
            teamSelection[teamSize + 0] = (short) choice[2];
            teamSelection[teamSize + 1] = (short) choice[3];
            lastSelection = null;
            lastSelection = new short[teamSize];
            for (int index = 0; index < teamSize; index++) {
                lastSelection[index] = teamSelection[index];
            }
            matchSettings[0] = (short) (byte) statIndex;
            short[] fromStats = (short[]) statTables[statIndex];
            short[] toStats = (short[]) statTables[statIndex + 1];
            // Interpolate between two stat tables by the chosen step
            blendedStats = new short[102];
            for (int index = 0; index < 102; index++) {
                int delta = toStats[index] - fromStats[index];
                blendedStats[index] = (short) (fromStats[index] + delta * choiceIndex / blendSteps);
            }
            startMatch(8, teamSelection);
        }
        return true;
    }

    public static boolean updateGameState(Graphics graphics) {
        switch (gameState) {
            case 1:
                break;
            case 2:
                // Instant replay
                if (options[4]) {
                    short savedX = cameraOffset[0];
                    short savedY = cameraOffset[1];
                    cameraOffset[0] = replayCamera[replayIndex << 1];
                    cameraOffset[1] = replayCamera[(replayIndex << 1) + 1];
                    if (replayMode == 1) {
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Actor.refresh((Object[]) actors[actorIndex], true);
                        }
                        Actor.refresh((Object[]) actors[5], true);
                    } else {
                        Object[] frame = (Object[]) replayFrames[replayIndex];
                        for (int slot = 0; slot < 7; slot++) {
                            short[] record = (short[]) frame[slot];
                            Object[] actor = (Object[]) actors[slot + 5];
                            short[] state = (short[]) actor[1];
                            short posX = record[0];
                            short posY = record[1];
                            short posZ = record[2];
                            short frameNo = record[3];
                            short animId = record[4];
                            short mirror = record[5];
                            short layer = record[6];
                            short flags = record[7];
                            if (recordFrame) {
                                int next = replayHead + 1;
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
                            state[21] = flags;
                        }
                        recordFrame = false;
                        if (replayMode == 2) {
                            replayIndex++;
                            if (replayIndex >= 30) {
                                replayIndex = 0;
                            }
                        }
                    }
                    drawReplayFrame(graphics, false);
                    cameraOffset[0] = savedX;
                    cameraOffset[1] = savedY;
                    if (replayMode == 2) {
                        String caption = getText(4, 142);
                        infoFont.setStyle(2);
                        infoFont.drawString(graphics, caption, 10, 10, 20);
                    }
                }
                if (replayIndex != replayHead && keyState == 0 && options[4]) {
                    return true;
                }
                if (keyState != 0) {
                    replayMode = 0;
                    replayTimer = 0;
                    replayCounter = 0;
                    skipReplay();
                } else if (replayMode == 2) {
                    replayMode = 3;
                    replayTimer = 40;
                    replayCounter = 0;
                }
                if (replayMode == 0) {
                    bannerText = null;
                    Actor.refresh((Object[]) actors[4], true);
                    int next = replayHead + 1;
                    if (next >= 30) {
                        next = 0;
                    }
                    Object[] frame = (Object[]) replayFrames[next];
                    for (int slot = 0; slot < 7; slot++) {
                        Object[] actor = (Object[]) actors[slot + 5];
                        short[] state = (short[]) actor[1];
                        short[] record = (short[]) frame[slot];
                        Actor.moveTo(actor, record[0], record[1], record[2], 0);
                        state[39] = record[5];
                        state[38] = record[6];
                        state[3] = record[3];
                        state[1] = record[4];
                        state[21] = record[7];
                        if (slot + 5 >= 8) {
                            state[21] &= ~0x10;
                        }
                    }
                    replayIndex = -1;
                    replayHead = -1;
                    gameState = nextState;
                    if (gameState == 9) {
                        animFrame = 0;
                    }
                    if (((short[]) ((Object[]) controlledActor[3])[0])[0] == homeTeam) {
                        startKickoff(awayTeam);
                    } else {
                        startKickoff(homeTeam);
                    }
                    if (gameState != 10 && gameState != 11) {
                        if (matchSettings[1] == 0) {
                            if (scores[homeTeam] >= matchSettings[2] - 1 && matchSettings[3] - 1 <= scores[homeTeam] - scores[awayTeam]) {
                                recordAchievement(5, 1);
                            } else if (scores[awayTeam] >= matchSettings[2] - 1 && matchSettings[3] - 1 <= scores[awayTeam] - scores[homeTeam]) {
                                recordAchievement(5, 1);
                            }
                        }
                        messageText = getText(4, 0);
                        short[] controlInfo = (short[]) ((Object[]) controlledActor[3])[0];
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
                            queueCommentary(18, eventTarget);
                        } else if (otherGoals - scorerGoals == 2) {
                            queueCommentary(19, eventTarget);
                        } else {
                            // Compare the standing before and after the goal
                            int homeBefore = scores[homeTeam];
                            int awayBefore = scores[awayTeam];
                            if (controlInfo[0] == homeTeam) {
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
                                remainingNow = matchSettings[2] - scores[0];
                            } else {
                                remainingNow = matchSettings[2] - scores[1];
                            }
                            if (remainingNow < matchSettings[3]) {
                                remainingNow = matchSettings[3] - gapNow;
                            }
                            int remainingBefore;
                            if (homeBefore > awayBefore) {
                                remainingBefore = matchSettings[2] - homeBefore;
                            } else {
                                remainingBefore = matchSettings[2] - awayBefore;
                            }
                            if (remainingBefore < matchSettings[3]) {
                                remainingBefore = matchSettings[3] - gapBefore;
                            }
                            if (gapBefore > 1 && gapNow <= 1 || remainingBefore > 2 && remainingNow <= 2) {
                                queueCommentary(20, eventTarget);
                            }
                        }
                    } else {
                        introPhase = 0;
                        if (matchType == 2) {
                            titleText = null;
                            messageText = getText(3, 4);
                        } else {
                            titleText = getText(4, 6);
                            messageText = getText(3, 10);
                        }
                    }
                    resumeTimer = -1;
                    refreshPending = true;
                }
                return true;
            case 3:
                if (pauseRedraw) {
                    drawMatch(graphics, false);
                    redrawCount++;
                    pauseRedraw = false;
                }
                drawPauseMenu(graphics, true);
                return true;
            case 4:
                if (!playStopped && !playInterrupted) {
                    short[] state = (short[]) controlledActor[1];
                    short[] controlInfo = (short[]) ((Object[]) controlledActor[3])[0];
                    if (!setPieceActive && controlMode != 2 && (!isCpuTeam(controlInfo[0]) || !autoPlay) && !altCelebration) {
                        if (resumeTimer == -1) {
                            resumeTimer = 60;
                        }
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Object[] actor = (Object[]) actors[actorIndex];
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
                        Object[] actor = (Object[]) actors[actorIndex];
                        short[] actorState = (short[]) actor[1];
                        if (actor != controlledActor && actorState[18] != 69 && actorState[18] != 6) {
                            if (actorState[18] == 34) {
                                Actor.setAction(actor, 69);
                            } else if (actorState[7] == 0) {
                                Actor.setAction(actor, 6);
                            }
                        }
                    }
                    if (state[18] != 68 && state[18] != 73) {
                        if (state[7] <= 0) {
                            if (altCelebration) {
                                Actor.setAction(controlledActor, 73);
                            } else {
                                Actor.setAction(controlledActor, 68);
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
                        resumeTimer = 0;
                        setPieceActive = false;
                        altCelebration = false;
                    }
                    break;
                }
                gameState = 1;
                break;
            case 5:
                if (fullRepaint) {
                    setClipRect(graphics, 0, 0, 176, 208);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 208);
                }
                drawLoading(graphics);
                return true;
            case 6:
                {
                    // Dialog between two portraits, paged by key press or timeout
                    int holdFrame = 0;
                    int finished = 0;
                    if (dialogPhase == 0 || dialogPhase == 2) {
                        fullRepaint = true;
                        if (animFrame == 0) {
                            setClipRect(graphics, 0, 0, 176, 208);
                        } else {
                            setClipRect(graphics, 0, 42, 176, 125);
                        }
                        drawBackground(graphics);
                        drawOverlay = false;
                        drawScoreboard(graphics, (byte) 2);
                        drawOverlay = true;
                    }
                    titleText = null;
                    messageText = getText(3, 23);
                    setClipRect(graphics, 0, 0, 176, 208);
                    int boxHeight = 105;
                    if (animFrame <= 3) {
                        if (dialogPhase == 0) {
                            boxHeight = animFrame * 55 / 3 + 50;
                        } else if (dialogPhase == 2) {
                            boxHeight = 105 - animFrame * 105 / 3;
                        }
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 104 - (boxHeight >> 1) - 15, 176, boxHeight + 30);
                    if (dialogPhase == 0 || dialogPhase == 1) {
                        int portraitX = 11;
                        if (animFrame < 3) {
                            portraitX = animFrame * 58 / 3 - 47;
                        }
                        drawPortrait(graphics, 0, portraitX, 45, dialogFaces[1], false);
                        drawPortrait(graphics, 1, 176 - portraitX - 47, 114, dialogFaces[2], true);
                    }
                    if (animFrame >= 7) {
                        if ((animFrame - 7) % 60 == 0 || (keyState & 0x10020) != 0) {
                            animFrame = 7;
                            dialogPageIndex++;
                            dialogPage = null;
                            dialogPage = splitSegment(sourceText, (byte) 124, dialogPageIndex);
                        }
                        if (dialogPage != null) {
                            int textX;
                            int textY;
                            if ((dialogPageIndex & 1) == 0) {
                                textX = 66;
                                textY = 57;
                            } else {
                                textX = 11;
                                textY = 117;
                            }
                            smallFont.drawLines(graphics, smallFont.wrap(dialogPage, 111, 1), textX - 5, textY, 20);
                        } else {
                            animFrame = 0;
                            dialogPhase = 2;
                            holdFrame = 1;
                        }
                    }
                    if (animFrame == 3) {
                        if (dialogPhase == 0) {
                            dialogPhase = 1;
                            holdFrame = 1;
                        } else if (dialogPhase == 2) {
                            holdFrame = 1;
                            finished = 1;
                        }
                    }
                    if ((keyState & 0x40000) != 0) {
                        holdFrame = 1;
                        finished = 1;
                    }
                    if (holdFrame == 0) {
                        animFrame++;
                    }
                    if (finished != 0) {
                        gameState = 1;
                        dialogFaces = null;
                        sourceText = null;
                        System.gc();
                        bannerText = banners[0];
                        bannerLoop = true;
                        bannerType = 1;
                        showBanner();
                    }
                    return true;
                }
            case 7:
                {
                    // End-of-match celebration
                    short[] directorState = (short[]) ((Object[]) actors[4])[1];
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
                    if (animFrame == 0) {
                        int anyMoving = 0;
                        for (int actorIndex = 8; actorIndex < (teamSize << 1) + 8; actorIndex++) {
                            if (((short[]) ((Object[]) actors[actorIndex])[1])[7] > 0) {
                                anyMoving = 1;
                            }
                        }
                        if (anyMoving == 0) {
                            if (playerWon) {
                                playSound(15, 1, true);
                            } else {
                                playSound(37, 1, true);
                            }
                            Actor.placeAt((Object[]) actors[winnerIndex], 123, 0);
                            Actor.placeAt((Object[]) actors[winnerPartner], 143, 0);
                            Actor.placeAt((Object[]) actors[loserIndex], 97, 0);
                            Actor.placeAt((Object[]) actors[loserPartner], 75, 0);
                            Actor.setFacing((Object[]) actors[winnerIndex], true);
                            Actor.setFacing((Object[]) actors[winnerPartner], true);
                            Actor.setFacing((Object[]) actors[loserIndex], true);
                            Actor.setFacing((Object[]) actors[loserPartner], false);
                            if (Actor.getCoord((Object[]) actors[winnerPartner], 0) - Actor.getCoord((Object[]) actors[loserIndex], 0) > 0) {
                                Actor.setDirection((Object[]) actors[winnerPartner], 2);
                            } else {
                                Actor.setDirection((Object[]) actors[winnerPartner], 0);
                            }
                            if (autoPlay && matchSettings[1] == 0) {
                                short[] controlInfo = (short[]) ((Object[]) controlledActor[3])[0];
                                Actor.setAction((Object[]) actors[controlInfo[1]], 9);
                            }
                            Actor.setAction(ball, 7);
                            animFrame = 1;
                        } else {
                            for (int actorIndex = 0; actorIndex < 12; actorIndex++) {
                                Actor.animate((Object[]) actors[actorIndex]);
                                Actor.move((Object[]) actors[actorIndex]);
                            }
                        }
                    } else if (animFrame == 1) {
                        if (directorState[18] == 0) {
                            if (playerWon) {
                                if (scores[homeTeam] - scores[awayTeam] > 5 && matchType != 2 && matchSettings[0] < 2) {
                                    bannerText = getText(4, 15);
                                } else {
                                    bannerText = banners[1];
                                }
                            } else {
                                bannerText = banners[2];
                            }
                            bannerLoop = false;
                            bannerType = 2;
                            showBanner();
                            animFrame = 2;
                        }
                    } else if (replayMode == 0) {
                        animFrame = -1;
                        setState(25, -1);
                        return true;
                    }
                    short[] partnerState = (short[]) ((Object[]) actors[loserPartner])[1];
                    if (partnerState[3] >= 21) {
                        partnerState[3]--;
                    }
                    for (int actorIndex = 0; actorIndex < 8; actorIndex++) {
                        Actor.animate((Object[]) actors[actorIndex]);
                        Actor.move((Object[]) actors[actorIndex]);
                    }
                    drawMatch(graphics, true);
                    if ((keyState & 0x40000) != 0) {
                        skipScene();
                    }
                    return true;
                }
            case 8:
            case 9:
                if (gameState == 9) {
                    if (animFrame >= 8) {
                        gameState = 1;
                        resumeTimer = -1;
                        animFrame++;
                    } else if (animFrame == 4) {
                        // Screen is blacked out: reset everyone for the kickoff
                        resetPlayers(true);
                        Actor.setAction((Object[]) actors[6], 1);
                        Actor.setAction((Object[]) actors[7], 1);
                        Actor.reset((Object[]) teamData[homeTeam]);
                        for (int actorIndex = 8; actorIndex < 8 + (teamSize << 1); actorIndex++) {
                            Object[] actor = (Object[]) actors[actorIndex];
                            short[] actorState = (short[]) actor[1];
                            short[] actorInfo = (short[]) ((Object[]) actor[3])[0];
                            Actor.setAction(actor, 58);
                            if (actorInfo[0] == 0) {
                                actorInfo[1] = 7;
                            } else {
                                actorInfo[1] = 6;
                            }
                        }
                        Actor.setAction((Object[]) actors[5], 9);
                        Actor.stop((Object[]) actors[5]);
                        Actor.setPosition(ball, 0, 0, 0, 0, false, true);
                        setCamera(pitchData[23] - 88, pitchData[24] - 104, 0);
                        cameraMode = 3;
                        cameraStep = 0;
                        cameraMoving = true;
                        for (int actorIndex = 0; actorIndex < actorCount; actorIndex++) {
                            Actor.animate((Object[]) actors[actorIndex]);
                            Actor.move((Object[]) actors[actorIndex]);
                        }
                    } else if (animFrame == 0) {
                        cameraMode = 0;
                        cameraStep = 0;
                        cameraMoving = true;
                    }
                    Actor.animate((Object[]) actors[4]);
                    Actor.move((Object[]) actors[4]);
                    if (animFrame > 4) {
                        drawMatch(graphics, true);
                    } else if (animFrame == 4) {
                        drawMatch(graphics, false);
                        setClipRect(graphics, 0, 0, 176, 208);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 208);
                    } else {
                        drawMatch(graphics, false);
                    }
                    animFrame++;
                    return true;
                }
                if (kickoffTeam == homeTeam) {
                    startKickoff(awayTeam);
                } else {
                    startKickoff(homeTeam);
                }
                gameState = 1;
                return true;
            case 10:
            case 11:
                animFrame = -1;
                setState(25, -1);
                return true;
            default:
                return true;
        }
        drawGame(graphics);
        return true;
    }
}
