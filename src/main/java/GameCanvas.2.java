import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    public static long elapsedTicks = 0L;
    public static int screenState = 0;
    public static long currentTime = 0L;
    public static boolean needsRedraw = false;
    public static boolean needsRedraw2 = false;
    public static int keyState = 0;
    public static long startTick = 0L;
    public static String message = null;
    public static String bottomText = null;
    public static int cursor = 0;
    public static int menuCursor = 0;
    public static int cursorX;
    public static byte[] buffer;
    public static int scrollOffset2 = 0;
    static Sprite gameSprite = null;
    static Sprite labelFont = null;
    static Sprite buttonWidget = null;
    static Sprite creditsLayer = null;
    public static int[] indexTable;
    static int gameMode;
    public static short[] positions;
    public static byte[] nibbleOrder = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static boolean waiting = false;
    public static Object[] cachedObjects2;
    public static byte[][] imageCache = new byte[16][];
    public static int scrollOffset;
    public static int rowHeight;
    public static String labelA;
    public static String labelB;
    public static String labelC;
    public static String hintText;
    public static int pairCount;
    public static short[] cardSetIds;
    public static boolean[] flags;
    public static short[] configValues;
    public static int[] scores;
    public static Object[] byteBanks;
    public static int bankIndex;
    public static int difficulty;
    public static Image backdropImage;
    public static int animTick;
    public static Sprite sprite1;
    public static Sprite listSprite;
    public static int levelIndex;
    private static int spinFrame;
    public static Image backBuffer;
    public static Graphics offscreen;
    static Sprite spinner = null;
    static int lastState = -1;

    public static boolean drawScreen(Graphics g) {
        switch (screenState) {
            case 1:
                changeState(14, -1);
                Sprite.cache = null;
                System.gc();
                break;
            case 2: {
                if (animTick++ == 24) {
                    playSound(gameMode);
                }
                drawBackground(g);
                if ((currentTime & 1023L) < 500L) {
                    labelFont.setPalette(-1);
                    labelFont.setAlignment(0);
                    if (lastState != 2) {
                        labelFont.drawText(g, getText(3, 36), 88, 112, 3);
                    } else {
                        labelFont.drawText(g, getText(3, 37), 88, 112, 3);
                    }
                }
                if (menuCursor == 0) {
                    int quadHeight2 = 15 * scrollOffset / 3 + 1;
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 185 - (quadHeight2 >> 1), 176, quadHeight2);
                    if (scrollOffset == 3) {
                        menuCursor = 2;
                        scrollOffset = 0;
                    }
                } else if (menuCursor == 3) {
                    int quadHeight2 = -15 * scrollOffset / 3 + 16;
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 185 - (quadHeight2 >> 1), 176, quadHeight2);
                    if (scrollOffset == 3) {
                        menuCursor = 4;
                        scrollOffset = 0;
                    }
                } else if (menuCursor == 1 || menuCursor == 2) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 177, 176, 16);
                    if (!(menuCursor == 2 && ((scrollOffset & 1) != 0))) {
                        labelFont.setAlignment(4);
                        if (flags[0]) {
                            String str2;
                            if (gameMode == 3) {
                                str2 = getText(3, 38);
                            } else {
                                str2 = getText(3, 40);
                            }
                            if (menuCursor == 2) {
                                labelFont.drawText(g, str2, 88, 185, 3);
                            } else if (scrollOffset >= 4) {
                                labelFont.measureText(str2);
                                int textWidth2 = labelFont.gap;
                                int remainder = (scrollOffset - 4) % (((textWidth2 + 176) / 6));
                                int dirMulti2 = -1;
                                int startX2 = 176 - (textWidth2 >> 1);
                                if (remainder * 6 > textWidth2 + startX2) {
                                    dirMulti2 = 1;
                                    remainder = ((textWidth2 + 176) / 6) - remainder;
                                }
                                labelFont.drawText(g, str2, startX2 + (remainder * 6 * dirMulti2), 185, 2);
                            }
                        } else if (menuCursor == 2) {
                            String str3 = getText(3, 42);
                            labelFont.drawText(g, str3, 88, 185, 3);
                        } else if (scrollOffset >= 4) {
                            String str2;
                            if (gameMode == 3) {
                                str2 = getText(3, 39);
                            } else {
                                str2 = getText(3, 41);
                            }
                            labelFont.measureText(getText(3, 42));
                            int textWidth2 = labelFont.gap;
                            labelFont.measureText(str2);
                            int textWidth4 = labelFont.gap;
                            int remainder2 = (scrollOffset - 4) % (((textWidth4 + 176) / 6));
                            int dirMulti3 = -1;
                            int startX3 = 88 - (textWidth2 / 2);
                            if (remainder2 * 6 > textWidth4 + startX3) {
                                dirMulti3 = 1;
                                remainder2 = ((textWidth4 + 176) / 6) - remainder2;
                            }
                            labelFont.drawText(g, str2, startX3 + (remainder2 * 6 * dirMulti3), 185, 2);
                        }
                    }
                    if (menuCursor == 1) {
                        if (scrollOffset == 96) {
                            scrollOffset = 0;
                            menuCursor = 3;
                        }
                    } else if (menuCursor == 2 && scrollOffset == 12) {
                        scrollOffset = 0;
                        menuCursor = 1;
                    }
                }
                scrollOffset++;
                if ((keyState & 0x50020) != 0) {
                    if (animTick < 24) {
                        playSound(gameMode);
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
                    scrollOffset2 = 6;
                    drawBackground(g);
                }
                g.setColor(0);
                setClipRect(g, 0, 0, 176, 208);
                g.fillRect(0, 34, 176, 8);
                g.fillRect(0, 100, 176, 20);
                listSprite.drawFrame(g, levelIndex, scrollOffset, 14, 20);
                if (scrollOffset > 94) {
                    scrollOffset -= rowHeight;
                    if (rowHeight > 1) {
                        rowHeight -= 3;
                    }
                    if (rowHeight < 1) {
                        rowHeight = 1;
                    }
                    needsRedraw2 = true;
                }
                if (scrollOffset < 94) {
                    scrollOffset = 94;
                }
                int captionIndex = -1;
                switch (levelIndex) {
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
                buttonWidget.setOrigin(-1, -1);
                String levelTitle = getText(6, captionIndex);
                int textWidth5 = buttonWidget.measureText(levelTitle);
                buttonWidget.setAlignment(0);
                buttonWidget.drawText(g, levelTitle, 88, 110, 3);
                String statsLabel = null;
                if (isTipVisible(levelIndex) && screenState == 5) {
                    statsLabel = getText(3, 85);
                    bottomText = null;
                } else {
                    bottomText = getText(3, 4);
                }
                if (statsLabel != null) {
                    labelFont.drawText(g, statsLabel, 88, 86, 3);
                }
                int statsX = 130;
                int statsY = 10;
                int textWidth3 = 0;
                String statsHeader = getText(6, 4);
                creditsLayer.drawText(g, statsHeader, 6, 5, 20);
                int statsWidth = drawStats(g, 130, 10);
                int boxCenterX = 148;
                int boxY = statsX;
                int boxH = statsX + statsY;
                if (screenState == 5) {
                    setClipRect(g, 0, 0, 176, 208);
                    int arrowX;
                    int arrowY;
                    int arrowEndX;
                    if (menuCursor != 0) {
                        int px = 0;
                        for (int oi = 0; oi < cursor; oi++) {
                            if (canPerform(oi)) {
                                px = 1;
                                break;
                            }
                        }
                        arrowY = boxY + ((cursor - 1 - px) * statsY) + 5 + 5;
                        arrowX = (boxCenterX - (statsWidth >> 1)) - 4 + 3;
                        arrowEndX = boxCenterX + (statsWidth >> 1) + 4;
                    } else {
                        arrowY = 107;
                        int textHalfWidth3 = 92 + (textWidth5 >> 1);
                        int offset2 = 4 - (animTick % 4 * 4 / 4);
                        if ((animTick % 8) >= 4) {
                            arrowX = (84 - (textWidth5 >> 1)) - offset2;
                            arrowEndX = textHalfWidth3 + offset2;
                        } else {
                            int offset3 = animTick % 4 * 4 / 4;
                            arrowX = (84 - (textWidth5 >> 1)) - offset3;
                            arrowEndX = textHalfWidth3 + offset3;
                        }
                        animTick++;
                    }
                    if (menuCursor != 0) {
                        sprite1.drawFrame(g, 1, ((176 - statsWidth) - 14), arrowY, 0);
                        sprite1.drawFrame(g, 1, 170, arrowY, 1);
                    } else {
                        arrowX -= 11;
                        sprite1.drawFrame(g, 1, arrowX + 6, arrowY, 0);
                        sprite1.drawFrame(g, 1, arrowEndX, arrowY, 1);
                    }
                }
                boolean doAction = false;
                if (screenState == 5) {
                    if (menuCursor == 0) {
                        boolean changed = false;
                        if ((keyState & 20500) != 0) {
                            levelIndex--;
                            if (levelIndex < 0) {
                                levelIndex = 2;
                            }
                            changed = true;
                        } else if ((keyState & 41280) != 0) {
                            levelIndex++;
                            if (levelIndex >= 3) {
                                levelIndex = 0;
                            }
                            changed = true;
                        }
                        if (changed) {
                            drawLevelCard(offscreen, levelIndex + 1, 0, 42, isTipVisible(levelIndex));
                            scrollOffset = 176;
                            rowHeight = 26;
                            needsRedraw2 = true;
                        }
                        if ((keyState & 131072) != 0) {
                            changeState(3, -1);
                        } else if ((keyState & 0x50020) != 0 && !isTipVisible(levelIndex)) {
                            menuCursor = 1;
                            needsRedraw2 = true;
                        }
                    } else {
                        moveSelection(6, 4100, 8448, true);
                        if ((keyState & 49232) != 0) {
                            if (cursor == 1) {
                                int val = -1;
                                if ((keyState & 49232) != 0) {
                                    switch (configValues[1]) {
                                        case 0:
                                            val = 1;
                                            configValues[2] = 3;
                                            break;
                                        case 1:
                                            val = 0;
                                            configValues[2] = 15;
                                            break;
                                    }
                                    configValues[1] = (short) val;
                                }
                            } else if (cursor == 2) {
                                int val = -1;
                                if ((keyState & 16400) != 0) {
                                    if (configValues[1] == 0) {
                                        switch (configValues[2]) {
                                            case 11:
                                                val = 21;
                                                break;
                                            case 15:
                                                val = 11;
                                                break;
                                            case 21:
                                                val = 15;
                                                break;
                                            default:
                                                val = 11;
                                                break;
                                        }
                                    } else {
                                        switch (configValues[2]) {
                                            case 3:
                                                val = 7;
                                                break;
                                            case 5:
                                                val = 3;
                                                break;
                                            case 7:
                                                val = 5;
                                                break;
                                            default:
                                                val = 3;
                                                break;
                                        }
                                    }
                                } else if ((keyState & 32832) != 0) {
                                    if (configValues[1] == 0) {
                                        switch (configValues[2]) {
                                            case 11:
                                                val = 15;
                                                break;
                                            case 15:
                                                val = 21;
                                                break;
                                            case 21:
                                                val = 11;
                                                break;
                                            default:
                                                val = 11;
                                                break;
                                        }
                                    } else {
                                        switch (configValues[2]) {
                                            case 3:
                                                val = 5;
                                                break;
                                            case 5:
                                                val = 7;
                                                break;
                                            case 7:
                                                val = 3;
                                                break;
                                            default:
                                                val = 3;
                                                break;
                                        }
                                    }
                                }
                                configValues[2] = (short) val;
                            } else {
                                boolean useFlags = false;
                                int i2 = -1;
                                int maxVal = -1;
                                int minVal = -1;
                                switch (cursor) {
                                    case 0:
                                        i2 = 0;
                                        maxVal = 2;
                                        minVal = 0;
                                        break;
                                    case 3:
                                        i2 = 3;
                                        maxVal = 2;
                                        minVal = 1;
                                        break;
                                    case 4:
                                        useFlags = true;
                                        i2 = 2;
                                        break;
                                    case 5:
                                        useFlags = true;
                                        i2 = 3;
                                        break;
                                }
                                if (useFlags) {
                                    flags[i2] = !flags[i2];
                                } else if ((keyState & 16400) != 0) {
                                    configValues[i2]--;
                                    if (configValues[i2] < minVal) {
                                        configValues[i2] = (short) maxVal;
                                    }
                                } else {
                                    configValues[i2]++;
                                    if (configValues[i2] > maxVal) {
                                        configValues[i2] = (short) minVal;
                                    }
                                }
                            }
                            needsRedraw2 = true;
                        }
                        if ((keyState & 131072) != 0) {
                            menuCursor = 0;
                            needsRedraw2 = true;
                        } else if ((keyState & 0x50020) != 0 && !isTipVisible(levelIndex)) {
                            doAction = true;
                        }
                    }
                } else if ((keyState & 131072) != 0) {
                    changeState(3, -1);
                } else if ((keyState & 0x50020) != 0 && !isTipVisible(levelIndex)) {
                    doAction = true;
                }
                if (doAction) {
                    if (difficulty != 2) {
                        selectFrame(configValues[0]);
                    }
                    if (difficulty == 2) {
                        backupEntries();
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

    static void drawTiles() {
        setClipRect(offscreen, 0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        gameSprite.setAlignment(1);
        for (int i = 0; i < 16; i++) {
            gameSprite.drawFrame(offscreen, nibbleOrder[i], 176 + (((int) (nibbleOrder[i] % 4)) * gameSprite.frameWidth(0)), 0 + (((int) (nibbleOrder[i] >> 2)) * gameSprite.frameHeight(0)), 0);
        }
    }

    static void drawTile(Graphics g, int x2, int y2, int i2) {
        setClipRect(g, x2, y2, gameSprite.frameWidth(0), gameSprite.frameHeight(0));
        int x1 = 176 + (((int) (i2 % 4)) * gameSprite.frameWidth(0));
        int y1 = 0 + (((int) (i2 >> 2)) * gameSprite.frameHeight(0));
        g.drawImage(backBuffer, x2 - x1, y2 - y1, 20);
        setClipRect(g, 0, 0, 176, 208);
    }

    public static boolean updateLevelSelect(Graphics g) {
        int width = 0;
        while (width < pairCount && positions[width] != -1) {
            width++;
        }
        int numPairs = width;
        int completedCount = moveSelection(16, 20500, 41280, false);
        boolean up2 = false;
        if (startTick == 0L) {
            startTick = currentTime;
            completedCount |= 3;
            up2 = true;
        }
        byte[] bank = (byte[]) byteBanks[bankIndex];
        boolean locked = (difficulty == 2 && (bank[2] == cursor || bank[3] == cursor)) || isLocked(cursor);
        if (rowHeight == 0) {
            if ((completedCount & 3) != 0) {
                if (completedCount == 1) {
                    rowHeight = 20;
                } else if (completedCount == 2) {
                    rowHeight = -20;
                }
            } else if (completedCount == 4) {
                if (!locked) {
                    boolean removed = false;
                    needsRedraw = true;
                    width = 0;
                    while (width < pairCount) {
                        if (positions[width] == cursor) {
                            for (width++; width < pairCount; width++) {
                                positions[width - 1] = positions[width];
                            }
                            removed = true;
                            break;
                        } else {
                            width++;
                        }
                    }
                    if (!removed) {
                        width = 0;
                        while (width < pairCount && positions[width] != -1) {
                            width++;
                        }
                        if (width < pairCount) {
                            positions[width] = (short) cursor;
                        }
                        if (numPairs == pairCount - 1) {
                            if (difficulty == 2) {
                                changeState(7, -1);
                            } else {
                                setupBoard(8, positions);
                            }
                            return true;
                        } else {
                            rowHeight = -20;
                        }
                    }
                }
            }
        } else {
            scrollOffset += rowHeight;
            if (scrollOffset <= -100) {
                scrollOffset = 0;
                rowHeight = 0;
                boolean inPool2 = false;
                for (width = 0; width < pairCount; width++) {
                    if (positions[width] == cursor) {
                        inPool2 = true;
                        break;
                    }
                }
                cursor++;
                if (cursor >= 16) {
                    cursor = 0;
                }
                for (width = 0; width < pairCount; width++) {
                    if (positions[width] == cursor) {
                        inPool2 = true;
                        break;
                    }
                }
                up2 = true;
            } else if (scrollOffset >= 100) {
                scrollOffset = 0;
                rowHeight = 0;
                boolean inPool2 = false;
                for (width = 0; width < pairCount; width++) {
                    if (positions[width] == cursor) {
                        inPool2 = true;
                        break;
                    }
                }
                cursor--;
                if (cursor < 0) {
                    cursor = 15;
                }
                for (width = 0; width < pairCount; width++) {
                    if (positions[width] == cursor) {
                        inPool2 = true;
                        break;
                    }
                }
                up2 = true;
            }
        }
        if (scrollOffset != 0) {
            setClipRect(g, 0, 0, 176, 123);
            drawBackground(g);
        } else {
            setClipRect(g, 0, 0, 176, 208);
            drawBackground(g);
            short[] levels = (short[]) ((Object[]) ((Object[]) cachedObjects2[cursor])[3])[0];
            needsRedraw = true;
            if (up2) {
                int minutes1 = (int) (levels[16] / 12);
                int spits1 = (int) (levels[16] % 12);
                labelB = new StringBuffer().append(getText(5, 51)).append(Integer.toString(minutes1)).append("'").append(Integer.toString(spits1)).append("\"").toString();
                labelC = new StringBuffer().append(getText(5, 50)).append(Integer.toString(levels[17])).toString();
            }
            int infoY = 124;
            int fontH = lineHeight(g, 2);
            labelFont.setAlignment(1);
            labelFont.setPalette(-1);
            labelFont.drawText(g, getText(5, levels[13]), 14, infoY, 20);
            int lineY = infoY + (fontH + 1);
            labelFont.setAlignment(0);
            labelFont.drawText(g, getText(5, levels[14]), 14, lineY, 20);
            lineY += fontH;
            labelFont.drawText(g, new StringBuffer().append(labelA).append(getText(5, levels[15])).toString(), 14, lineY, 20);
            lineY += fontH;
            labelFont.drawText(g, new StringBuffer().append(labelB).append(", ").append(labelC).toString(), 14, lineY, 20);
            lineY += fontH;
            labelFont.drawText(g, new StringBuffer().append(getText(5, 52)).append(getText(5, levels[31])).toString(), 14, lineY, 20);
            labelFont.drawText(g, new StringBuffer().append(getText(5, 53)).append(getText(5, levels[32])).toString(), 14, lineY + fontH, 20);
            setClipRect(g, 0, 0, 176, 208);
            bottomText = null;
            for (width = 0; width < pairCount; width++) {
                if (positions[width] == cursor) {
                    bottomText = getText(3, 1);
                }
            }
            if (bottomText == null && !locked && !up2) {
                bottomText = getText(3, 0);
            }
        }
        if (rowHeight != 0) {
            spinner.drawRotated(g, 0, spinFrame, 63, 113, 0, 0, 0);
            int await2 = scrollOffset < 0 ? 5 : -1;
            int slot = (cursor - 2 + await2) % 16;
            if (slot < 0) {
                slot += 16;
            }
            drawSlot(g, slot, await2, scrollOffset, false, numPairs);
        }
        for (int dr = 0; dr < 2; dr++) {
            // Slots are drawn in the order 0, 4, 1, 3
            int slotPos = dr;
            for (int dc = 0; dc < 2; dc++) {
                int tileIdx = (cursor - 2) + slotPos;
                if (tileIdx < 0) {
                    tileIdx += 16;
                }
                tileIdx %= 16;
                boolean inPool3 = false;
                numPairs = 0;
                for (int k = 0; k < pairCount; k++) {
                    if (positions[k] != -1) {
                        numPairs++;
                    }
                    if (positions[k] == tileIdx) {
                        inPool3 = true;
                    }
                }
                drawSlot(g, tileIdx, slotPos, scrollOffset, inPool3, numPairs);
                slotPos = 5 - dr - 1;
            }
        }
        if (rowHeight == 0) {
            setClipRect(g, 0, 0, 176, 208);
            spinner.drawRotated(g, 0, spinFrame, 63, 113, 0, 0, 0);
            int delta = 0;
            if ((animTick & 7) < 4) {
                delta = animTick & 3;
            } else {
                delta = 4 - (animTick & 3);
            }
            sprite1.drawFrame(g, 1, 114 + delta, 104, 1);
            sprite1.drawFrame(g, 1, (64 - 2) - delta - 7, 104, 0);
            animTick++;
        }
        spinFrame++;
        if (spinFrame > 7) {
            spinFrame = 0;
        }
        boolean inPool = false;
        for (width = 0; width < pairCount; width++) {
            if (positions[width] == cursor) {
                inPool = true;
            }
        }
        drawSlot(g, cursor, 2, scrollOffset, inPool, numPairs);
        String activityLabel = getText(3, 84);
        creditsLayer.drawText(g, activityLabel, 6, 5, 20);
        if ((keyState & 131072) != 0) {
            positions = null;
            if (difficulty == 2) {
                changeState(4, -1);
            } else {
                changeState(5, -1);
            }
        }
        return true;
    }
}
