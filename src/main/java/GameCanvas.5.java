import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

  public static long elapsedTicks = 0L;
  public static short[] tileData;
  public static String versionKey = "MIDlet-Version";
  public static int screenState;
  public static boolean needsRedraw;
  public static boolean needsRedraw2;
  public static boolean paused;
  public static int keyState;
  public static String message;
  public static String bottomText;
  public static int cursor;
  public static byte[] buffer;
  public static short[] stats;
  public static Object activeLayer;
  public static Image logoImage;
  static Sprite bodySprite;
  static Sprite labelFont;
  static Sprite cutLayer;
  static Sprite buttonWidget;
  static Sprite creditsLayer;
  public static int[] indexTable;
  public static String valueText;
  static int gameMode;
  public static short[] positions;
  public static int currentFrame = 0;
  public static boolean waiting;
  public static int scrollOffset;
  public static int menuItem;
  public static int bonusCount;
  public static String statusText;
  public static String hintText;
  public static int gameMode2;
  public static boolean dealing;
  public static Object[] sprites2;
  public static int objectCount;
  public static int pairCount;
  public static int currentPlayer;
  public static int opponentIndex;
  public static Object activeObject;
  public static short[] flags2;
  public static short[] cardSetIds;
  public static Object currentTarget;
  public static short[] cachedData;
  public static int[] scores;
  public static Sprite activeSprite;
  public static Sprite[] sprites;
  public static int bankIndex;
  public static int selectedPack;
  public static String countText;
  public static int difficulty;
  public static boolean flipped;
  public static boolean changed;
  public static long lastInputTime;
  public static Image backdropImage;
  public static int baseY2;
  public static int animTick;
  public static Sprite arrowSprite;
  public static int saveX;
  public static int saveY;
  public static boolean bonusActive;
  static boolean skipFlag = false;

  public static boolean drawState(Graphics graphics) {
    switch (screenState) {
      case 10: {
        if (gameMode2 < 0) {
          drawUnits(graphics, false);
          drawMenu(graphics, true);
          needsRedraw2 = true;
        } else {
          int textIndex;
          Object[] frame = (Object[]) sprites2[8];
          if (cursor == 0) {
            initRound();
            switch (menuItem) {
              case 1:
                Actor.place((Object[]) sprites2[8], 3, -3, true, true, false, 0);
                for (int i = 1; i < pairCount << 1; i++) {
                  Actor.deactivate((Object[]) sprites2[8 + i]);
                }
                statusText = getText(2, 3);
                break;
              case 2:
                Actor.moveBy(frame, -60, 0, 0, 0);
                Actor.moveBy((Object[]) sprites2[9], 60, 0, 0, 0);
                Actor.setDirection((Object[]) sprites2[9], 2);
                Actor.setDirection((Object[]) sprites2[8], 0);
                Actor.resetState(frame);
                Actor.setAction(frame, 33);
                Actor.setAction((Object[]) sprites2[9], 34);
                Actor.setAction((Object[]) sprites2[5], 0);
                for (int i = 2; i < pairCount << 1; i++) {
                  Actor.deactivate((Object[]) sprites2[8 + i]);
                }
                statusText = getText(2, 4);
                break;
              case 3:
              case 4:
                Actor.place((Object[]) sprites2[10], 3, -3, true, true, false, 0);
                Actor.place(frame, 1, -3, false, false, false, 0);
                Actor.deactivate((Object[]) sprites2[9]);
                Actor.deactivate((Object[]) sprites2[11]);
                textIndex = (menuItem == 4) ? 6 : 5;
                statusText = getText(2, textIndex);
                break;
              case 5:
                Actor.place((Object[]) sprites2[9], 3, -3, true, true, false, 0);
                Actor.place(frame, 1, -3, true, false, false, 0);
                Actor.deactivate((Object[]) sprites2[10]);
                Actor.deactivate((Object[]) sprites2[11]);
                statusText = getText(2, 7);
                break;
              case 6:
                Actor.place((Object[]) sprites2[9], 1, -3, true, false, false, 0);
                Actor.place(frame, 2, -3, true, true, false, 0);
                Actor.deactivate((Object[]) sprites2[10]);
                Actor.deactivate((Object[]) sprites2[11]);
                statusText = getText(2, 8);
                break;
              case 7:
                Actor.moveBy(frame, -30, 0, 0, 0);
                Actor.moveBy((Object[]) sprites2[10], 30, 0, 0, 0);
                Actor.setDirection((Object[]) sprites2[10], 2);
                Actor.setDirection((Object[]) sprites2[8], 0);
                Actor.resetState(frame);
                Actor.setAction(frame, 33);
                Actor.setAction((Object[]) sprites2[10], 34);
                Actor.setAction((Object[]) sprites2[5], 0);
                Actor.deactivate((Object[]) sprites2[9]);
                Actor.deactivate((Object[]) sprites2[11]);
                statusText = getText(2, 9);
                break;
              case 8:
              case 9:
              case 10:
                switch (menuItem) {
                  case 8:
                    bonusCount = 32;
                    break;
                  case 10:
                    bonusCount = 1024;
                    break;
                  default:
                    bonusCount = 1;
                }
                Actor.place((Object[]) sprites2[10], 3, -3, true, true, false, 0);
                Actor.place(frame, 1, -3, false, false, false, 0);
                Actor.deactivate((Object[]) sprites2[9]);
                Actor.deactivate((Object[]) sprites2[11]);
                switch (menuItem) {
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
                statusText = getText(2, textIndex);
            }
            stats[12] = 0;
            if (cachedData == null) {
              short[] state = (short[]) ((Object[]) sprites2[5])[1];
              moveViewport(state[23] - 88, state[24] - 104, 0);
              activeLayer = sprites2[5];
            } else {
              moveViewport(cachedData[23] - 88, cachedData[24] - 104, 0);
            }
            cursor = menuItem;
            hintText = (new StringBuffer()).append(Integer.toString(cursor)).
            append("/").append(Integer.toString(10)).toString();
          }
          
          if (cursor == 5 && activeObject == currentTarget && flags2[18] == 33) {
            Actor.setAction((Object[]) activeObject, 11);
          } else if (cursor == 4 && activeObject == currentTarget && flags2[18] == 33) {
            Actor.setAction((Object[]) activeObject, 12);
          }
          
          for (int i = 0; i < objectCount; i++) {
            Actor.updateLogic((Object[]) sprites2[i]);
          }
          
          for (int i = 0; i < pairCount << 1; i++) {
            Object[] board = (Object[]) sprites2[8 + i];
            if ((((short[]) board[1])[21] & 0x10) == 0) {
              Actor.move(board);
            }
          }
          for (int i = 0; i < objectCount; i++) {
            Actor.updateAnimation((Object[]) sprites2[i]);
          }
          
          updateActor();
          updateEffects();
          updateScroll();
          drawUnits(graphics, true);
          labelFont.drawWrappedText(graphics, statusText, 88, 10, 17);
          
          if (activeObject == null) {
            int hintWidth = labelFont.textWidth(hintText);
            labelFont.drawText(graphics, hintText, 88, 188, 3);
            setClipRect(graphics, 0, 0, 176, 208);
            graphics.setColor(0);
            if (animTick % 5 != 0) {
              graphics.setColor(16730112);
            }
            drawArrowPair(graphics, 20, (hintWidth >> 1) + 3, 10, 10);
            animTick++;
          }
          
          needsRedraw2 = true;
          
          // After 15 seconds without a selection, raise key flag 0x8000
          if (activeObject == null && System.currentTimeMillis() - lastInputTime >= 15000L && lastInputTime > 0L) {
            lastInputTime = System.currentTimeMillis();
            keyState |= 32768;
          } else if (lastInputTime <= 0L) {
            lastInputTime = System.currentTimeMillis();
          }
          
          if ((keyState & 0x40000) != 0) {
            lastInputTime = System.currentTimeMillis();
            if (activeObject == null) {
              Actor.setFocus((Object[]) sprites2[8]);
              message = getText(3, 3);
              bottomText = getText(3, 4);
            } else {
              if (++cursor > 10) {
                cursor = 1;
              }
              menuItem = cursor;
              cursor = 0;
            }
            needsRedraw2 = true;
          } else if ((keyState & 0x20000) != 0) {
            if (activeObject == null) {
              gameMode2 = -cursor - 1;
              if (difficulty == -1) {
                setScreen(8, 1);
              } else {
                setScreen(15, 0);
              }
            } else {
              cardSetIds[8] |= 64;
              Actor.setFocus(null);
              bottomText = getText(2, 0);
              if (difficulty == -1) {
                message = getText(3, 10);
              } else {
                message = getText(3, 9);
              }
            }
          } else {
            cursor--;
            if (activeObject == null && (moveSelection(10, 20500, 41280, true) & 3) != 0) {
              lastInputTime = System.currentTimeMillis();
              menuItem = cursor + 1;
              cursor = 0;
            } else {
              cursor++;
            }
          }
          break;
        }
        break;
      }
      case 11: {
        needsRedraw = true;
        boolean player = cursor == 0;
        String message = getText(3, player ? 83 : 86);
        if (needsRedraw) {
          if (scrollOffset != 0 && !skipFlag) {
            setClipRect(graphics, 0, 0, 176, 79);
          } else {
            setClipRect(graphics, 0, 0, 176, 208);
          }
          drawBackground(graphics);
          int headerY = 11;
          int rowHeight = 8;
          creditsLayer.drawText(graphics, getText(3, 91), 5, headerY, 36);
          buttonWidget.setStyle(0);
          buttonWidget.setLineSpacing(2);
          buttonWidget.drawText(graphics, message, 88, 29, 17);
          buttonWidget.drawText(graphics, getText(3, 87), 88, 36, 17);
          String scoreText;
          if (player) {
            scoreText = (new StringBuffer()).append("").append(Integer.toString(scores[currentPlayer])).toString();
          } else {
            scoreText = (new StringBuffer()).append("").append(Integer.toString(scores[opponentIndex])).toString();
          }
          buttonWidget.drawText(graphics, getText(3, 88), 88, 52, 17);
          buttonWidget.drawText(graphics, scoreText, 88, 59, 17);
          if (scrollOffset == 0 || skipFlag) {
            labelFont.setStyle(1);
            labelFont.drawText(graphics, getText(3, 89), 88, 88 - rowHeight, 17);
            int rowY = 88;
            int statsTop = 88;
            int firstRowY = headerY + rowHeight;
            int maxWidth = 0;
            int width = 0;
            int anchor = 20;
            labelFont.setStyle(1);
            for (int i = 0; i < 13; i++) {
              String label = getText(0, 0 + i);
              width = labelFont.textWidth(label);
              labelFont.drawText(graphics, label, 88, rowY, 17);
              if (width > maxWidth) {
                maxWidth = width;
              }
              rowY += rowHeight;
            }
            int columnX = 18;
            labelFont.setStyle(0);
            for (int side = 0; side < 2; side++) {
              int y = statsTop;
              Object[] actor = player ? (Object[]) sprites2[8 + side] : (Object[]) sprites2[8 + pairCount + side];
              short[] actorState = (short[]) ((Object[]) actor[3])[0];
              byte[] counts = getStats(actor);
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
                    width = labelFont.textWidth(text);
                    labelFont.drawText(graphics, text, columnX, y, anchor);
                  } else {
                    valueText = (new StringBuffer()).append("").append(Integer.toString(value)).toString();
                    if (percent) {
                      String text = joinWords(valueText, getText(4, 13));
                      width = labelFont.textWidth(text);
                      labelFont.drawText(graphics, text, columnX, y, anchor);
                    } else {
                      width = labelFont.textWidth(valueText);
                      labelFont.drawText(graphics, valueText, columnX, y, anchor);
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
            int icon = cursor == 0 ? positions[i] : positions[2 + i];
            drawLabeledIcon(graphics, icon, 10 + i * 110 + shift, 22);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        int bounce = 0;
        if (Math.max(buttonWidget.textWidth(message), buttonWidget.textWidth(getText(3, 87))) >> 1 < 20) {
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
        if (bonusActive) {
          int barHeight = scrollOffset * 50 / 6 + 30;
          setClipRect(graphics, 0, 0, 176, 208);
          graphics.setColor(0);
          graphics.fillRect(0, 104 - (barHeight >> 1), 176, barHeight);
          int textX = scrollOffset * 88 / 6;
          int textHeight = lineHeight(graphics, 0);
          labelFont.drawText(graphics, countText, textX, 104 - textHeight - 1, 17);
          if (scrollOffset >= 6) {
            labelFont.drawText(graphics, getText(3, 24), 88, 105, 17);
          }
        }
        animTick++;
        if (scrollOffset < 6) {
          scrollOffset++;
        }
        skipFlag = false;
        if (bonusActive) {
          if (keyState != 0 && scrollOffset >= 6) {
            bonusActive = false;
            skipFlag = true;
          }
        } else {
          moveSelection(2, 20500, 41280, true);
          if ((keyState & 20500) != 0 || (keyState & 41280) != 0) {
            scrollOffset = 0;
          }
          if ((keyState & 0x20000) != 0) {
            if (difficulty != 2 && !changed) {
              setupBoard(8, positions);
            }
          } else if ((keyState & 0x50020) != 0) {
            if (changed) {
              stopAllSounds();
              playSound(17);
              changeState(24, -1);
            } else {
              if (difficulty == 2) {
                if (selectedPack == -1) {
                  if (difficulty == 2 && bankIndex == 0 && selectedPack == -1 && flipped) {
                    changeState(18, -1);
                  } else {
                    changeState(3, -1);
                  }
                  break;
                }
                changeState(4, -1);
              } else {
                changeState(3, -1);
                playSound(gameMode);
              }
            }
          }
        }
        break;
      }
      case 12:      // Shares its body with case 18
      case 18: {
        if (needsRedraw) {
          labelFont.setTextLimit(-1);
          labelFont.setLineSpacing(1);
          setClipRect(graphics, 0, 0, 176, 28);
          drawBackground(graphics);
          String str1 = getText(3, 46);
          creditsLayer.drawText(graphics, str1, 6, 5, 20);
        }
        setClipRect(graphics, 0, 23, 176, 91);
        drawBackground(graphics);
        int textHeight = 0;
        if (scrollOffset > 4) {
          saveX = 28;
          saveY = 86;
          String str2;
          if (cursor == 0) {
            str2 = (screenState == 12) ? getText(7, 0) : getText(7, 2);
          } else {
            str2 = (screenState == 12) ? getText(7, 1) : getText(7, 3);
          }
          labelFont.setTextLimit(-1);
          labelFont.setStyle(0);
          labelFont.setLineSpacing(4);
          labelFont.drawWrappedText(graphics, str2, 15, baseY2, 0);
          labelFont.resetText();
          textHeight = Sprite.textHeight;
          saveX = saveY = -1;
        }
        if (scrollOffset > 4 && !needsRedraw) {
          if (cursor == 0) {
            if (baseY2 + textHeight < 28) {
              cursor = 1;
              baseY2 = 114;
              scrollOffset = 0;
            } else {
              baseY2--;
            }
          } else {
            int remaining;
            if ((remaining = baseY2 + textHeight - 20 - 28) > 0) {
              baseY2--;
            } else if (remaining + 1 > 0) {
              bottomText = getText(3, 4);
              needsRedraw2 = true;
            }
          }
        } else {
          setClipRect(graphics, 0, 114, 176, 84);
          drawBackground(graphics);
          int progress = scrollOffset;
          if (progress > 4) {
            progress = 4;
          }
          if (cursor == 0) {
            int offset = sprites[currentFrame].frameWidth(0) * progress / 4 - sprites[currentFrame].frameWidth(0);
            sprites[currentFrame].drawFrame(graphics, 0, offset, 198 - sprites[currentFrame].frameHeight(0) + 8, 1);
          } else {
            int offset = sprites[currentFrame].frameWidth(0) * progress / 4 - sprites[currentFrame].frameWidth(0);
            int slide = 76 * progress / 4;
            sprites[currentFrame].drawFrame(graphics, 0, sprites[currentFrame].frameWidth(0) - offset, 198, 0);
            activeSprite.drawFrame(graphics, 0, 176 - slide, 198 - activeSprite.frameHeight(0), 0);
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
}
