import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static long elapsedTicks = 0L;
    public static short[] tileData;
    public static String versionProperty = "MIDlet-Version";
    public static int screenState;
    public static long currentTime;
    public static long frameTime;
    public static boolean needsRedraw;
    public static boolean needsRedraw2;
    public static boolean paused;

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
                    String s = getText(3, 15);
                    creditsLayer.drawString(g, s, 6, 5, 20);
                    labelFont.setLineSpacing(3);
                    labelFont.setOutlineColor(-1);
                    labelFont.setPalette(0);
                    labelFont.drawString(g, levelLabel, 12, 36, 20);
                    labelFont.resetStyle();
                    message = getText(3, 11);
                    if (cursor == 14)
                        bottomText = null;
                    else
                        bottomText = getText(3, 4);
                }
                boolean flag = false;
                boolean flag1 = false;
                if ((keyState & 16400) != 0) {
                    if (cursor == 0)
                        flag1 = true;
                    else {
                        cursor--;
                        flag = true;
                    }
                } else if ((keyState & 327712) != 0 || (keyState & 32832) != 0) {
                    if (cursor == 14)
                        return true;
                    cursor++;
                    flag = true;
                } else
                if ((keyState & 131072) != 0)
                    flag1 = true;
                if (flag) {
                    // the first page shows the application version
                    if (cursor == 0) {
                        levelLabel = (new StringBuffer()).append(getText(1, 0)).append(((MIDlet) CMIDlet.midletInstance).getAppProperty(versionProperty)).toString();
                    } else {
                        levelLabel = getText(1, 0 + cursor);
                    }
                    needsRedraw2 = true;
                }
                if (flag1)
                    setState(3, -1);
                break;

            case 23:
                if (needsRedraw) {
                    setClipRect(g, 0, 0, 176, 208);
                    drawBackground(g);
                }
                drawInfoScreen(g);
                break;

            case 24:
                if (needsRedraw) {
                    if (hasSelection) {
                        scrollOffset2 = listHeight - 48;
                        drawBackground(g);
                        setClipRect(g, 0, 0, 176, 208);
                        listSprite.drawFrame(g, selectedIndex, scrollOffset, listHeight - 8, 0);
                        String s1 = joinWords(getText(6, levelIndex2 + 1), getText(3, 98));
                        labelFont.setPalette(3);
                        labelFont.setOutlineColor(-1);
                        labelFont.setLineSpacing(1);
                        labelFont.drawLines(g, labelFont.wrapText(s1, 176, 1), 88, (listHeight + 58) - 14, 33);
                    } else {
                        setClipRect(g, 0, 0, 176, 208);
                        drawBackground(g);
                    }
                    String s2 = getText(3, 94);
                    creditsLayer.setPalette(0);
                    creditsLayer.drawString(g, s2, 5, 5, 20);
                    if (difficulty == 2) {
                        message = null;
                        bottomText = getText(3, 90);
                    } else {
                        message = getText(3, 48);
                        bottomText = getText(3, 10);
                    }
                }
                String s3;
                if (difficulty == 2)
                    s3 = countText;
                else if (phase == 3)
                    s3 = getText(3, 96);
                else
                    s3 = getText(3, 95);
                if ((animTick & 3) < 2) {
                }
                labelFont.setPalette(3);
                labelFont.setOutlineColor(-1);
                labelFont.drawString(g, s3, 88, 30, 17);
                if (selectedCount > 0) {
                    labelFont.setPalette(0);
                    labelFont.drawString(g, getText(3, 97), 88, 44, 17);
                }
                // slide the list in until it rests at 94
                if (scrollOffset > 94) {
                    scrollOffset -= rowHeight;
                    if (rowHeight > 1)
                        rowHeight -= 3;
                    if (rowHeight < 1)
                        rowHeight = 1;
                    needsRedraw2 = true;
                }
                if (scrollOffset < 94)
                    scrollOffset = 94;
                animTick++;
                if ((keyState & 0x20000) != 0) {
                    if (difficulty != 2)
                        setupBoard(8, positions);
                } else if ((keyState & 0x50020) != 0)
                    if (difficulty == 2) {
                        if (selectedPack == -1) {
                            if (difficulty == 2 && bankIndex == 0 && selectedPack == -1 && flipped)
                                setState(18, -1);
                            else
                                setState(3, -1);
                        } else
                            setState(4, -1);
                    } else {
                        setState(3, -1);
                        playSound(gameMode);
                    }
                break;
        }
        return true;
    }

    public static byte[] buffer;
    public static short[] stats;
    public static int scrollOffset2;
    public static int focusIndex;
    public static Object activeLayer;
    public static int levelIndex2;
    public static int tileCols;

    static Sprite iconSprite;
    static Sprite cursorSprite;
    static Sprite bodySprite;
    static Sprite bannerSprite;
    static Sprite labelFont;
    static Sprite creditsLayer;
    public static int[] indexTable;
    public static String levelLabel;

    static void resetSelection() {
        hasSelection = false;
        selectedIndex = -1;
        selectedCount = 0;
        if (keyStates == null)
            return;
        int i1 = 0;
        for (int j = 0; j < 16; j++)
            if (keyStates[j])
                selectedCount++;

        if (bonusStates == null) {
            return;
        }
        for (int k = 0; k < 3; k++)
            if (bonusStates[k]) {
                hasSelection = true;
                selectedIndex = k;
                break;
            }

        if (selectedCount > 0)
            listHeight = 122;
        else
            listHeight = 55;
    }

    static void paintSelection() {
        paintTitle(offscreen);
        if (selectedCount > 0) {
            offscreen.setColor(0);
            offscreen.fillRect(0, 60, 176, 38);
            int i1 = 88;
            if (selectedCount == 2) {
                i1 -= 62;
            } else {
                i1 -= 23;
            }
            for (int j = 0; j < 16; j++)
                if (keyStates[j]) {
                    drawLabeledIcon(offscreen, j, i1, 55);
                    i1 += 77;
                }

        }
        if (hasSelection) {
            drawTileSafe(offscreen, selectedIndex + 1, 0, listHeight, false);
            offscreen.setColor(0);
            offscreen.fillRect(0, listHeight - 6, 176, 6);
            offscreen.fillRect(2, listHeight + 58 + 6, 176, 2);
        }
    }

    static int selectedCount;
    static boolean hasSelection;
    static int selectedIndex;
    static int listHeight;
    public static Graphics offscreen;

    public static void updateGame(Graphics g) {
        if (activeObject != null)
            cachedShorts[currentPlayer] = cardSetIds[13];
        int ix = 0;
        for (int jx = objectCount; ix < jx; ix++)
            Actor.update((Object[]) sprites2[ix]);

        if (gameMode2 == 1) {
            int kx = 0;
            for (int lx = objectCount - 8; kx < lx; kx++)
                Actor.think((Object[]) sprites2[kx + 8]);

        }
        if ((keyState & 0x800) != 0 && activeObject != null && cardSetIds[0] != currentKey && screenState != 10)
            Actor.focus(Actor.findTarget(focusedObject));
        int jj = 0;
        for (int i2 = objectCount; jj < i2; jj++)
            Actor.postUpdate((Object[]) sprites2[jj]);

        updateActor();
        Actor.updateLayer((Object[]) activeLayer, 0, false);
        updateView();
        updateScroll();
        if (gameMode2 == 1) {
            if (currentKey != lastKey && currentKey != -1) {
                lastKey = (byte) currentKey;
                deadlineMillis = configValues[4];
                finished = false;
            } else
            if (!animating2 && !aiEnabled && !dealing) {
                long l1 = deadlineMillis >= (long) roundLimit ? (long) roundLimit : deadlineMillis;
                deadlineMillis -= currentTime - frameTime;
                if (deadlineMillis <= 0L) {
                    deadlineMillis = 0L;
                    if (!finished) {
                        playSoundEffect(6, true, false);
                        finished = true;
                    }
                }
                if (configValues[1] == 1) {
                    roundLimit -= currentTime - frameTime;
                    if (roundLimit <= 0) {
                        roundLimit = 0;
                        if (!finished) {
                            playSoundEffect(6, true, false);
                            finished = true;
                        }
                    }
                }
                long l3 = deadlineMillis >= roundLimit ? roundLimit : deadlineMillis;
                if (l1 > 2000L && l3 <= 2000L) {
                    if (facing != null)
                        facing[8] |= 0x40;
                } else
                    if (l1 > 4000L && l3 <= 4000L && facing != null)
                        facing[8] |= 0x40;
            }
            long l2 = deadlineMillis >= (long) roundLimit ? (long) roundLimit : deadlineMillis;
            if (l2 > 7000L && l2 < 7100L)
                refreshRowAuto(33, 1);
            else if (l2 > 3200L && l2 < 3300L)
                refreshRowAuto(34, 1);
        }
        if (gameMode2 == 1 || gameMode2 == 4) {
            boolean flag = false;
            if (attrTable[18] == 1 || attrTable[18] == 2)
                flag = true;
            else if (attrTable[18] == 0) {
                if (currentTarget == sprites2[6] || currentTarget == sprites2[7])
                    flag = true;
            } else
            if (attrTable[18] == 7 || attrTable[18] == 5)
                flag = attrTable[7] != 0;
            if (!flag && !isBlocked)
                if (configValues[1] == 1 && roundLimit <= 0) {
                    if (scores[currentPlayer] > scores[opponentIndex])
                        advanceTurn();
                    else if (scores[opponentIndex] > scores[currentPlayer])
                        endTurn();
                    else {
                        roundLimit = 60000;
                        gameMode2 = 9;
                        scrollOffset = 0;
                        resetScreen();
                    }
                } else
                if (deadlineMillis <= 0L && gameMode2 == 1) {
                    if (hasBonus)
                        bonusTimer = 3;
                    refreshRowAuto(2, 1);
                    gameMode2 = 8;
                    scrollOffset = 0;
                    resetScreen();
                }
        }
        drawScene(g, true);
        if(gameMode2 != 4) {
            // ring buffer of the last 30 frames
            if(historyIndex == -1) {
                historyIndex = 0;
                historyIndex2 = 0;
            } else {
                historyIndex2++;
                if (historyIndex2 >= 30)
                    historyIndex2 = 0;
                if (historyIndex2 == historyIndex) {
                    historyIndex++;
                    if (historyIndex >= 30)
                        historyIndex = 0;
                }
            }
            Object[] aobj1 = (Object[])frameList[historyIndex2];
            gridMeta[historyIndex2 << 1] = stats[0];
            gridMeta[(historyIndex2 << 1) + 1] = stats[1];

            int kj = 0;
            for(int mx = 7; kj < mx; kj++) {
                short[] aword2 = (short[])aobj1[kj];
                Object[] aobj3 = (Object[])sprites2[kj + 5];
                short aword6[] = (short[])aobj3[1];
                aword2[0] = aword6[5];
                aword2[1] = aword6[6];
                aword2[2] = aword6[7];
                aword2[3] = aword6[3];
                aword2[4] = aword6[1];
                aword2[5] = aword6[39];
                aword2[6] = aword6[38];
                aword2[7] = aword6[21];
            }
        }
        if(countdown != -1 && gameMode2 != 9) {
            Object[] aobj4 = (Object[])sprites2[4];
            short[] aword7 = (short[])aobj4[1];
            boolean k1 = true;
            if(aword7[18] == 2)
                k1 = aword7[27] >= (aword7[26] >> 1);
            else if(aword7[18] == 1)
                k1 = false;
            short[] aword8 = (short[])cachedObjects[1];
            int nx = k1 && roundLimit > 0 && (aword8[18] == 69 || countdown <= 0) ? 1 : 0;
            if(nx != 0) {
                boolean flag1 = false;
                bottomText = null;
                dirty = true;
                if(configValues[1] == 0 && scores[currentPlayer] >= configValues[2] && configValues[3] <= scores[currentPlayer] - scores[opponentIndex])
                    advanceTurn();
                else if(configValues[1] == 0 && scores[opponentIndex] >= configValues[2] && configValues[3] <= scores[opponentIndex] - scores[currentPlayer])
                    endTurn();
                else {
                    nextState = 1;
                    flag1 = true;
                    gameMode2 = 2;
                }
                if(flag1 && flags[4]) {

                    animFrame = 0;
                    animState = 1;
                    animOffset = 0;
                    hideBorders = 0;
                    if(delayTimer <= 0) {
                        Object[] aobj5 = (Object[])cachedObjects[3];
                        short[] aword9 = (short[])aobj5[0];
                        if(aword9[0] == currentPlayer)
                            playSoundEffect(16, true, false);
                        else
                            playSoundEffect(15, true, false);
                    }

                    Actor.setActive((Object[])sprites2[4], true);
                    Actor.setAnimation((Object[])sprites2[4], 0);
                }
                resetScroll();


            }
            countdown--;
        }


        if(!dealing && gameMode2 != 4) {
            for(int ij = 0; ij < 2; ij++) {
                int[] ai = (int[])pointerStates[ij];
                if(ai[2] > 0) {
                    ai[2] -= (currentTime - frameTime);
                    if(ai[2] <= 0) {
                        ai[0] = 0;
                        ai[1]++;
                        if(ai[1] >= 3)
                            ai[1] = 0;
                        switch(ai[1]) {
                            case 0:
                                ai[4] = 20;
                                ai[3] = 30000;
                                break;
                            case 1:
                                ai[4] = 35;
                                ai[3] = 40000;
                                break;
                            case 2:
                                ai[4] = 50;
                                ai[3] = 50000;
                                break;
                        }
                        for(int l1 = 0; l1 < pairCount << 1; l1++) {
                            Object[] aobj6 = (Object[])sprites2[8 + l1];
                            Object[] aobj7 = (Object[])aobj6[3];
                            short[] aword10 = (short[])aobj7[0];
                            if(aword10[0] != ij)
                                continue;
                            if((aword10[8] & 0x400) != 0) {
                                // restore the saved values
                                byte[] abyte14 = (byte[])aobj7[2];
                                aword10[18] = abyte14[0];
                                aword10[19] = abyte14[1];
                                aword10[20] = abyte14[2];
                                aword10[21] = abyte14[3];
                                aword10[22] = abyte14[4];
                                aword10[23] = abyte14[5];



                                aword10[8] &= 0xfffffbff;
                            }
                        }

                    }
                }
            }

        }
        boolean flag2 = (keyState & 0x50020) != 0;
        if(animating2 && (aiEnabled || flag2)) {
            boolean flag3 = true;
            if(flag2) {
                setupBattlers(true);
                Actor.arrange((Object[])actorData, 0, 0, 0, 0, false, true);
                for(int j2 = 9; j2 < 8 + (pairCount << 1); j2++)
                    Actor.setActive((Object[])sprites2[j2], false);
                keyState = 0;
            } else {
                for(int k2 = 8; k2 < 8 + (pairCount << 1); k2++) {
                    Object aobj8[] = (Object[])sprites2[k2];
                    short aword11[] = (short[])aobj8[1];
                    Object aobj9[] = (Object[])aobj8[3];
                    short aword12[] = (short[])aobj9[0];
                    if(aword12[9] != 7 || aword12[2] != aword11[5] || aword12[3] != aword11[6]) {
                        flag3 = false;
                        break;
                    }
                }

            }
            if(flag3) {
                activeLayer = actorData;
                animating2 = false;
                for(int l2 = 6; l2 <= 7; l2++) {
                    Object aobj10[] = (Object[])sprites2[l2];
                    short aword13[] = (short[])aobj10[1];
                    Actor.setAnimation(aobj10, 1);
                    Actor.update(aobj10);
                    Actor.resetPosition(aobj10);
                    aword13[28] = -1;
                    aword13[29] = -1;
                }

                resetState2();
                Actor.focus((Object[])boards[currentPlayer]);
                for(int i3 = 8; i3 < 8 + (pairCount << 1); i3++) {
                    Object aobj11[] = (Object[])sprites2[i3];
                    short aword14[] = (short[])aobj11[1];
                    Object aobj12[] = (Object[])aobj11[3];
                    short aword15[] = (short[])aobj12[0];
                    Actor.setAnimation(aobj11, 58);
                    if(aword15[0] == 0)
                        aword15[1] = 7;
                    else
                        aword15[1] = 6;
                }

                Actor.setAnimation((Object[])sprites2[5], 9);
                Actor.arrange((Object[])actorData, 0, 0, 0, 0, false, true);
                moveViewport(attrTable[23] - 88, attrTable[24] - 104, 0);
            }
        }


        if(!animating2 && (keyState & 0x40000) != 0)
            checkStart();

    }

    public static long deadlineMillis;
    public static int roundLimit;
    public static boolean isBlocked;
    public static int countdown;
    public static Object frameList[];
    public static short gridMeta[];
    public static int historyIndex2;

    public static void startMessage() {
        if(messageText != null) {
            delayTimer = 3000;
            animFrame = 0;
            animState = 1;
            animOffset = 0;
            hideBorders = 1;
        }
    }

    public static void drawSprite(Graphics g, boolean flag, boolean flag1, int i1, int j1,
                                  int k1) {
        int l1 = 0;
        if(flag1)
            l1 = 1;
        Sprite sprite = null;
        if(flag)
            sprite = sprites[currentFrame];
        else
            sprite = activeSprite;

        int i2 = sprite.frameWidth(0);
        int j2 = sprite.frameHeight(0);
        // anchor: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
        if((k1 & 8) != 0)
            i1 -= i2;
        else if((k1 & 1) != 0)
            i1 -= (i2 >> 1);
        if((k1 & 0x20) != 0)
            j1 -= j2;
        else if((k1 & 2) != 0)
            j1 -= (j2 >> 1);
        sprite.drawFrame(g, 0, i1, j1, l1);
    }

    public static void paintMessage(Graphics g) {
        if((flags[1] || gameMode2 == 7) && messageText != null) {
            int i1 = 0;
            boolean flag = messageAlign == 1 ? true : false;
            setClipRect(g, 0, 0, 176, 208);
            if(leftSide)
                i1 = 176 - sprites[currentFrame].frameWidth(0) - 2;
            else
                i1 = 176 - activeSprite.frameWidth(0) - 2;
            int k1 = 2;
            if(messageAlign == 1) {
                if(leftSide)
                    k1 = sprites[currentFrame].frameWidth(0) + 2;
                else
                    k1 = activeSprite.frameWidth(0) + 2;
            }
            int j1 = 173;
            if(messageAlign == 1)
                drawSprite(g, leftSide, flag, 0, 208, 36);
            else
                drawSprite(g, leftSide, flag, 176, 208, 40);
            labelFont.setOutlineColor(-1);
            labelFont.setLineSpacing(2);
            labelFont.drawLines(g, labelFont.wrapText(messageText, i1, 1), k1, j1, 20);
        }

        if((gameMode2 == 1 || gameMode2 == 7) && delayTimer > 0) {
            delayTimer -= currentTime - frameTime;
            if(delayTimer <= 0) {

                messageText = null;
                needsRedraw2 = true;
                animState = 3;
                animOffset = 40;
                animFrame = 0;
            }
        }
    }

    public static Image logoImage;
    public static short positions[];
    // a permutation of 0..15
    public static byte[] shuffleOrder = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};

    public static int currentFrame = 0;
    public static int scrollOffset;
    public static int rowHeight;
    public static String statusText;
    public static int delayTimer;
    public static Sprite activeSprite;
    public static Sprite[] sprites;
    public static boolean leftSide;
    public static int messageAlign;
    public static String bottomText;
    public static int cursor;
    public static int tileCount;
    public static int levelIndex;
    public static byte phase;
    public static Object cachedObjects[];
    public static Object pointerStates[];
    public static short cachedShorts[];
    public static int bankIndex;
    public static boolean dirty;
    public static int selectedPack;
    public static String countText;
    public static int difficulty;
    public static int animOffset;
    public static boolean flipped;
    public static Image backdropImage;
    public static int hideBorders;
    public static int animFrame;
    public static boolean hasBonus;
    public static int animState;
    public static Object activeObject;
    public static Object focusedObject[];
    public static int bonusTimer;
    public static Object sprites2[];
    public static int animTick;
    public static boolean keyStates[];
    public static boolean bonusStates[];
    public static Sprite listSprite;
    static int gameMode;
    public static boolean finished;
    public static Object actorData[];
    public static Object boards[];
    public static int objectCount;
    public static boolean active;
    public static short configValues[];
    public static byte lastKey;
    public static boolean animating2;
    public static int keyState;
    public static int pairCount;
    public static int gameMode2;
    public static byte dataBuffer[];
    public static boolean dealing;
    public static int historyIndex;
    public static short attrTable[];
    public static int opponentIndex;
    public static boolean aiEnabled;

    public static int currentKey;
    public static int currentPlayer;
    public static int scores[];
    public static short facing[];
    public static boolean flags[];
    public static Object currentTarget;
    public static short cardSetIds[];
    public static String hintText;
    public static int nextState;
    public static boolean waiting;
    public static String messageText;
    public static String message;
}
