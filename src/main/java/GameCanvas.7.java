import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

	public static long elapsedTicks = 0L;
	public static String versionKey = "MIDlet-Version";
	public static boolean loaded;
	public static int playMode;
	public static int screenId;
	public static boolean needsRedraw;
	public static boolean needsRedraw2;
	public static int keyState;
	public static int keysLatched;
	public static int keyMask;
	public static int keysPressedAny;
	public static int moveCount;
	public static String message;
	public static String bottomText;
	public static int menuIndex;
	public static Sprite hud;
	public static boolean gameStarted;
	public static int columnIndex;
	public static int scrollOffset2;
	public static int focusIndex;
	public static int panelWidth;
	public static int layerIndex;
	public static boolean scrollerMoving;
	static Sprite labelFont;
	static Sprite buttonWidget;
	public static int[] indexTable;
	public static String levelLabel;
	public static int renderDelay;
	public static short[] positions;
	public static int currentFrame = 0;
	public static boolean hasBonus;
	public static int bonusCount;
	public static String statusText;
	public static String hintText;
	public static int gameMode2;
	public static boolean dealing;
	public static boolean animating2;
	public static Object[] sprites2;
	public static int pairCount;
	public static int currentPlayer;
	public static int opponentIndex;
	public static Object[] actorData;
	public static short[] attrTable;
	public static int tickCounter;
	public static int lastSelected;
	public static short[] cardSetIds;
	public static int lastHover;
	public static int animState;
	public static int animOffset;
	public static byte[] dataBuffer;
	public static int activeIndex;
	public static short[] configValues;
	public static boolean active;
	public static boolean aiEnabled;
	public static Object sharedObject;
	public static int[] scores;
	public static long deadlineMillis;
	public static int roundLimit;
	public static boolean isBlocked;
	public static int countdown;
	public static int delayTimer;
	public static int comboTimer;
	public static String messageText;
	public static Sprite[] sprites;
	public static int attemptsLeft;
	public static Object[] dataTable;
	public static boolean roundStarted;
	public static Object[] cachedObjects;
	public static Object[] pointerStates;
	public static boolean locked;
	public static int lastSeconds;
	public static Object[] byteBanks;
	public static int bankIndex;
	public static int leftLimit;
	public static int flagCounter;
	public static int difficulty;
	public static int lastPhase;
	public static boolean checkedOnce;
	public static Image backdropImage;
	public static int animFrame;
	public static boolean animating;
	public static int shakeTimer;
	public static boolean finished;
	public static int randomChoice;
	public static int lastFrame;
	public static int tick;
	public static short[] menuData;
	public static String[] labels;
	public static boolean needsRedraw3;
	public static int levelIndex;
	public static boolean exitPending;
	static Sprite menuLayer;
	static int lastState = -1;

	/**
	 * Deals the tiles for a new board and prepares the hint texts.
	 */
	public static void setupBoard(int tMode, short[] posSStack) {
		
		loaded = false;
		
		if (tMode == 10) {
			levelIndex = 3;
		}
		
		// level index 3 means: pick one of the three sets at random
		if (levelIndex == 3) {
			int tSet = (CMIDlet.random.nextInt() & 0x7fffffff) % 3 + 0; // 0-2
			while (isTipVisible(tSet)) {
				tSet++;
				if (tSet >= 3) {
					tSet = 0;
				}
			}
			levelIndex = tSet;
		}
		
		setSortOrder(levelIndex);
		
		short t0[] = new short[pairCount << 1];
		for (int i = 0; i < t0.length; i++) {
			t0[i] = -1;
		}
        
		int[] allTiles = new int[16];
		for (int i = 0; i < allTiles.length; i++) {
			int tNum = i;
			if (isLocked(tNum)
					|| (tMode == 10 && (tNum == 1 || tNum == 36 || tNum == 6))) {
				allTiles[i] = -1;
			} else {
				allTiles[i] = tNum;
			}
		}
		if (tMode == 10) {
			for (int i = 0; i < ((pairCount << 1) - 1); i++) {
				int j = Math.abs(CMIDlet.random.nextInt() & 0x7fffffff) % 16 + 0;
				while (allTiles[j] == -1) {
					j = (j + 1) % 16;
				}
				t0[i] = (short) j;
				allTiles[j] = -1;
			}
			t0[3] = -1;

		} else {
			// keep the given positions and take them out of the free tiles
			if (posSStack != null) {
				for (int i = 0; i < t0.length; i++) {
					if (posSStack[i] != -1) {
						t0[i] = posSStack[i];
						for (int j = 0; j < allTiles.length; j++) {
							if (t0[i] == allTiles[j]) {
								allTiles[j] = -1;
								break;
							}
						}
					}
				}
			}
			// split the free tiles into two groups
			int[] mainDiagonal = new int[16], secondaryDiagonal = new int[16];
			int f0size = 0, f1size = 0;
			for (int i = 0; i < 16; i++) {
				mainDiagonal[i] = -1;
				secondaryDiagonal[i] = -1;
			}
			for (int i = 0; i < 16; i++) {
				if (allTiles[i] != -1) {
					switch (allTiles[i]) {
					case 0:
					case 1:
					case 6:
					case 8:
					case 10:
					case 14:
						mainDiagonal[i] = allTiles[i];
						f0size++;
						break;
					default:
						secondaryDiagonal[i] = allTiles[i];
						f1size++;
					}
				}
			}
			// fill each side that is still empty
			for (int j = 0, i = 0; j < 2; j++) {
				if (t0[i] == -1) {
					if (f1size > 0 && f0size > 0) {
						// one tile from each group
						int tNum = (CMIDlet.random.nextInt() & 0x7fffffff) % 16 + 0;
						while (mainDiagonal[tNum] == -1) {
							tNum = ((tNum + 1) % 16);
						}
						t0[i] = (short) mainDiagonal[tNum];
						mainDiagonal[tNum] = -1;
						allTiles[tNum] = -1;
						f0size--;
						tNum = (CMIDlet.random.nextInt() & 0x7fffffff) % 16 + 0;
						while (secondaryDiagonal[tNum] == -1) {
							tNum = ((tNum + 1) % 16);
						}
						t0[i + 1] = (short) secondaryDiagonal[tNum];
						secondaryDiagonal[tNum] = -1;
						allTiles[tNum] = -1;
						f1size--;
					} else {
						// any free tiles
						for (int k = 0; k < pairCount; k++) {
							int tNum = (CMIDlet.random.nextInt() & 0x7fffffff)
							% 16 + 0;
							while (allTiles[tNum] == -1) {
								tNum = ((tNum + 1) % 16);
							}
							t0[i + k] = (short) allTiles[tNum];
							allTiles[tNum] = -1;
						}
					}
				}
				i += pairCount;
			}
			allTiles = null;
			mainDiagonal = null;
			secondaryDiagonal = null;
		}
		if (tMode == 8) {
			if (positions == null) {
				positions = new short[pairCount << 1];
			}
			for (int i = 0; i < (pairCount << 1); i++) {
				positions[i] = t0[i];
				if (positions[i] > 16) {
					positions[i] = (short) (positions[i] - 26);
				}
			}
		} else if (tMode == 10) {
			if (positions == null) {
				positions = new short[pairCount << 1];
			}
			for (int i = 0; i < (pairCount << 1); i++) {
				positions[i] = t0[i];
			}
		}

		int hintVariant0 = randomInt(5), hintVariant1 = randomInt(5), hintVariant2 = randomInt(5);

		if (tMode != 10 && difficulty == 2) {
			Object ts[] = new Object[32]; // up to 32 candidate messages
			int[] f0 = new int[pairCount], f1 = new int[pairCount], f0r = new int[pairCount], f1r = new int[pairCount];
			int msgCounter = 0, f0c = 0, f1c = 0, f0rc = 0, f1rc = 0;

			ts[msgCounter++] = createItem(2, t0[0], t0[pairCount]);
			for (int i = 0; i < t0.length; i++) {
				// target is a random tile of the other side
				int j = 0;
				if (i < pairCount) {
					j = pairCount;
				}
				int targetPosition = t0[(j + (CMIDlet.random.nextInt() & 1))];

				boolean reelable = false;
				switch (t0[i]) {
				case 0:
					ts[msgCounter++] = createItem(5, t0[i], targetPosition);
					reelable = false;
					break;
				case 1:
					reelable = true;
					break;
				case 3:
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					reelable = true;
					break;
				case 4:
					reelable = true;
					break;
				case 6:
					reelable = true;
					break;
				case 7:
					ts[msgCounter++] = createItem(10, t0[i], targetPosition);
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					reelable = true;
					break;
				case 9:
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					break;
				case 10:
					ts[msgCounter++] = createItem(7, t0[i], targetPosition);
					break;
				case 11:
					ts[msgCounter++] = createItem(8, t0[i], targetPosition);
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					break;
				case 12:
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					break;
				case 13:
					ts[msgCounter++] = createItem(6, t0[i], targetPosition);
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					break;
				case 14:
					ts[msgCounter++] = createItem(3, t0[i], targetPosition);
					break;
				case 15:
					ts[msgCounter++] = createItem(4, t0[i], targetPosition);
					ts[msgCounter++] = createItem(0, t0[i], targetPosition);
					break;
				default:
				}
				if (i < pairCount) {
					if (reelable) {
						f0r[f0rc++] = t0[i];
					} else {
						f0[f0c++] = t0[i];
					}
				} else {
					if (reelable) {
						f1r[f1rc++] = t0[i];
					} else {
						f1[f1c++] = t0[i];
					}
				}
				if (msgCounter >= 31) {
					break;
				}
			}
			if (f0rc > 0 && f1c > 0 && msgCounter < 32) {
				ts[msgCounter++] = createItem(1, f0r[0], f1[0]);
			}
			if (f1rc > 0 && f0c > 0 && msgCounter < 32) {
				ts[msgCounter++] = createItem(1, f1r[0], f0[0]);
			}
			if (msgCounter < 32) {
				for (int k = 0; k < t0.length; k++) {
					if (t0[k] == 1) {
						if (k < pairCount) {
							if (f1c > 0) {
								ts[msgCounter++] = createItem(9, f1[0],
										t0[k]);
							}
						} else {
							if (f0c > 0) {
								ts[msgCounter++] = createItem(9, f0[0],
										t0[k]);
							}
						}
						break;
					}
				}
			}
                
			menuData = (short[]) ts[randomInt(msgCounter)];
			ts = null;
			f0 = null;
			f0r = null;
			f1 = null;
			f1r = null;

			byte[] bank = (byte[]) byteBanks[bankIndex];
			labels[0] = getText(10, 40 + hintVariant0);
			if (leftLimit + 2 == bank[1]) {
				labels[1] = getText(10, 35 + hintVariant1);
			} else if (leftLimit + 1 == bank[1]) {
				labels[1] = getText(10, 20 + hintVariant1);
			} else {
				labels[1] = getText(10, 5 + hintVariant1);
			}
			if (flagCounter + 2 == bank[1]) {
				labels[2] = getText(10, 30 + hintVariant2);
			} else if (flagCounter + 1 == bank[1]) {
				labels[2] = getText(10, 25 + hintVariant2);
			} else {
				labels[2] = getText(10, 15 + hintVariant2);
			}
			// one text per tile: first text index and number of variants
			if (difficulty == 2) {
				for (int i = 0; i < t0.length; i++) {
					int position1 = 0, variantCamp = 0;
					int tileId = t0[i] + 26;
					switch (tileId) {
					case 26:
						position1 = 73;
						variantCamp = 6;
						break;
					case 27:
						position1 = 93;
						variantCamp = 3;
						break;
					case 28:
						position1 = 107;
						variantCamp = 4;
						break;
					case 29:
						position1 = 85;
						variantCamp = 5;
						break;
					case 30:
						position1 = 96;
						variantCamp = 3;
						break;
					case 31:
						position1 = 103;
						variantCamp = 4;
						break;
					case 32:
						position1 = 99;
						variantCamp = 4;
						break;
					case 33:
						position1 = 90;
						variantCamp = 3;
						break;
					case 34:
						position1 = 111;
						variantCamp = 3;
						break;
					case 35:
						position1 = 69;
						variantCamp = 4;
						break;
					case 36:
						position1 = 79;
						variantCamp = 6;
						break;
					case 37:
						position1 = 64;
						variantCamp = 5;
						break;
					case 38:
						position1 = 54;
						variantCamp = 6;
						break;
					case 39:
						position1 = 50;
						variantCamp = 4;
						break;
					case 40:
						position1 = 45;
						variantCamp = 5;
						break;
					case 41:
						position1 = 60;
						variantCamp = 4;
						break;
					default:
						break;
					}
					position1 += randomInt(variantCamp);
					labels[3 + i] = getText(10, position1);
				}
			}
		} else {
			labels[1] = getText(10, 0 + hintVariant1);
			labels[2] = getText(10, 10 + hintVariant2);
		}
		currentPlayer = 0;
		if (tMode == 8) {
			currentPlayer = (CMIDlet.random.nextInt() & 0x7fffffff) % 2 + 0;
		}

		opponentIndex = (currentPlayer == 1) ? 0 : 1;

		if (tMode == 8) {
			changeState(tMode, 1);
		} else {
			changeState(tMode, -1);
			checkedOnce = true;
			saveSettings();
		}
		renderDelay = 18;
		currentPlayer = 0;
		if (tMode == 8) {
			currentPlayer = Math.abs(CMIDlet.random.nextInt() & 0x7fffffff) % 2 + 0;
		}

		opponentIndex = (currentPlayer == 1) ? 0 : 1;

		if (tMode == 8) {
			changeState(tMode, 1);
		} else {
			changeState(tMode, -1);
		}
		renderDelay = 18;
	}

	/**
	 * Performs the initial setup for a round
	 */
	public static void initRound() {
		for (int i = 6; i <= 7; i++) {
			Object[] objs = (Object[]) sprites2[i];
			short[] states = (short[]) objs[1];
			Actor.setMotion(objs, panelWidth + 5, 0, 70, 0);
			Actor.setTransform(objs, 0);
			if (i == 6) {
				Actor.setMotion(objs, -(panelWidth + 5), 0, 70, 0);
				Actor.setTransform(objs, 2);
			}
			Actor.setAnimation(objs, 1);
			Actor.resetAnimation(objs);
			Actor.updateFrame(objs);
			Actor.setVisible(objs, false);
			states[28] = -1;
			states[29] = -1;
		}
		for (int i = 0; i < (pairCount << 1); i++) {
			Object[] objs = (Object[]) sprites2[8 + i];
			Object[] animData = (Object[]) objs[3];
			short[] states = (short[]) animData[0];
			byte[] bytes = (byte[]) animData[2];
			states[8] = 0;
			states[18] = bytes[0];
			states[19] = bytes[1];
			states[20] = bytes[2];
			states[21] = bytes[3];
			states[22] = bytes[4];
			states[23] = bytes[5];
			states[9] = -1;
			Actor.setAnimation(objs, 34);
			if (playMode == 8) {
				Actor.startMotion(objs, 50, 0, 0, 0, false, true);
				if (i == 0) {
					((short[]) objs[1])[21] |= 0x0002;
				} else {
					Actor.stopAnimation(objs);
				}
			} else {
				((short[]) objs[1])[21] &= ~0x0010;
			}
		}
		dealing = false;
		if (playMode == 8) {
			aiEnabled = false;
			comboTimer = 0;
			scores[0] = 0;
			scores[1] = 0;
			deadlineMillis = configValues[4];
			countdown = -1;
			gameStarted = true;
			columnIndex++;
			animating2 = true;
			activeIndex = 8;
			message = null;
			bottomText = getText(3, 23);
			Actor.setMotion((Object[]) sprites2[5], 0, 0, 0, 0);
			Actor.setAnimation((Object[]) sprites2[5], 7);
			for (int i = 0; i < (pairCount << 1); i++) {
				Object[] animData = (Object[]) ((Object[]) sprites2[8 + i])[3];
				short[] states = (short[]) animData[0];
				if (states[0] == 0) {
					states[1] = 6;
				} else {
					states[1] = 7;
				}
			}
			Actor.setFocus(null);
			gameMode2 = 1;
		} else {
			deadlineMillis = 80 * 300;
			
			statusText = null;
			
			animating2 = false;
		}
		// round time limit in milliseconds, taken from the settings in minutes
		if (configValues[1] == 1) {
			roundLimit = configValues[2] * 1000 * 60;
		} else {
			roundLimit = Integer.MAX_VALUE;
		}
		
		attrTable[30] = attrTable[5];
		attrTable[31] = attrTable[6];
		attrTable[32] = attrTable[7];
		
		lastHover = -1;
		lastSelected = -1;
		
		resetScreen();
		
		for (int i = 0; i < (pairCount << 1); i++) {
			Object[] animData = (Object[]) ((Object[]) sprites2[8 + i])[3];
			short[] states = (short[]) animData[0];
			states[8] |= 0x0040;
			states[26] = 0;
			states[29] = 0;
		}
		
		lastPhase = 3;
		needsRedraw3 = false;
		lastSeconds = -1;
		finished = false;
		lastFrame = 0;
		tick = 0;
		hasBonus = false;
		resetState2();
	}

	/** 
	 * Resets the per-round state.
	 */
	public static void resetState2() {
		for (int i = 0; i < 2; i++) {
			int[] bsStates = (int[]) pointerStates[i];
			bsStates[0] = 0;
			bsStates[1] = 0;
			bsStates[2] = 0;
			bsStates[4] = 20;
			bsStates[3] = 30000;
			bsStates[5] = 0;
		}
		locked = false;
		roundStarted = false;
		tickCounter = 0;
		attrTable[30] = attrTable[5];
		attrTable[31] = attrTable[6];
		attrTable[32] = attrTable[7];
		attrTable[8] = 0;
		attrTable[9] = 0;
		attrTable[10] = 0;
		Actor.resetAll(actorData);

		needsRedraw2 = true;
		isBlocked = false;
		scrollerMoving = true;
		delayTimer = -1;
		messageText = null;

		attemptsLeft = 3;
		shakeTimer = -1;
		animating = false;
		animState = animOffset = animFrame = 0;
		for (int i = 0; i < (pairCount << 1); i++) {
			Object[] animData = (Object[]) ((Object[]) sprites2[8 + i])[3];
			short[] states = (short[]) animData[0];
			states[27] = 0;
			states[28] = 0;
		}
		scrollOffset2 = 0;
		focusIndex = 0;
		Actor.setAnimation((Object[]) sprites2[4], 0);
		if (playMode == 8) {
			for (int i = 0; i < (pairCount << 1); i++) {
				byte[] bs = (byte[]) dataTable[i];
				for (int j = 0; j < 14; j++) {
					bs[j] = 0;
				}
			}
		}
		cachedObjects = null;
	}

	/** 
	 * Clears the key state counters.
	 */
	public static void resetCounters() {
		keyState = keysLatched = keysPressedAny = moveCount = keyMask = 0;
	}

	/** 
	 * Draws the loading screen and its progress bar.
	 */
	public static void paintScreen(Graphics graphics, int spacing, int sizeRow0,
			boolean mirror, boolean logo) {
		
		if (spacing > sizeRow0) {
			spacing = sizeRow0;
		}
		
		setClipRect(graphics, 0, 0, 176, 208);
		
		if (needsRedraw || exitPending) {
			graphics.setColor(0xCB5E1D);
			graphics.fillRect(0, 0, 176, 208);
			
			graphics.setColor(0x000000);
			graphics.fillRect(0, 173, 176, 23);
			
			setClipRect(graphics, 0, 0, 176, 208);
			
			graphics.setColor(0xCB5E1D);
			graphics.fillRect(0, 0, 176, 208);
			
			if (loaded) {
				menuLayer.drawFrame(graphics, 0, 88, 104, 0, 0, 0);
			}
			
			// loading bar frame
			graphics.setColor(0x848484);
			graphics.drawRect(42, 186, 91, 5);
			
			if (screenId == 11 || screenId == 25) {
				graphics.setColor(0);
				graphics.fillRect(0, 52, 176, 105);
				
				drawSprite(graphics, true, true, 0, 157, 36);
				
				graphics.setColor(0);
				graphics.fillRect(0, 173, 176, 23);
				labelFont.setStyle(0);
				labelFont.setColor(-1);
				labelFont.setLineSpacing(2);
				
				labelFont.drawLines(graphics, labelFont.splitText(levelLabel, 176
						- sprites[currentFrame].getFrameWidth(0) - 10, 1),
						sprites[currentFrame].getFrameWidth(0) + 5, 104, 6);

				buttonWidget.setStyle(0);
				buttonWidget.drawString(graphics, getText(3,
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
					
					if (difficulty == 0 && screenId == 8)
					{
						final int topOffset2 = 9;
						
						labelFont.setStyle(1);
						labelFont.setColor(-1);
						labelFont.drawString(graphics, getText(6, 5), 8, 56 - topOffset2 - 1 - 9
								, 20);
						drawStats(graphics, 56, topOffset2);
					} else {
						// if a random number hasn't been chosen yet
						if (randomChoice == -1) {
							randomChoice = (CMIDlet.random.nextInt() & 0x7fffffff) % 8 + 0;
						}
						String tText = null;
						if (lastState != 2) {
							tText = getText(8, (2 + randomChoice));
						} else {
							tText = getText(9, (2 + randomChoice));
						}
						labelFont.setColor(-1);
						labelFont.setStyle(0);
						labelFont.setLineSpacing(2);
						labelFont.drawLines(graphics, labelFont.wrapText(tText,
								176 - 20, 1), 12, 17, 0);
					}
				}
				buttonWidget.setStyle(0);
				buttonWidget.drawString(graphics, getText(3,
						33), 88, 179,
						Graphics.HCENTER);
			}
			
			exitPending = false;
		}
		setClipRect(graphics, 0, 0, 176, 208);
		// progress bar, up to 88 pixels wide, centred
		int tLoadingBarWidth = spacing * 88 / sizeRow0;
		graphics.setColor(0xFFA853);
		graphics.drawLine(88 - (tLoadingBarWidth >> 1), 188, 88
				+ (tLoadingBarWidth >> 1) - 1, 188);
		graphics.setColor(0xFF4800);
		graphics.drawLine(88 - (tLoadingBarWidth >> 1), 189, 88
				+ (tLoadingBarWidth >> 1) - 1, 189);
	}

}
