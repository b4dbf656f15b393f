import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    public static long time = 0L;
    public static short[] map;
    public static boolean soundOn;
    public static int state;
    public static long time2;
    public static long time1;
    public static boolean needPaintAll;
    public static int keyState;
    public static int aimMode;
    public static int count;
    public static int aimNum;
    public static Object client;
    public static int fill_len;
    public static int time_y;
    public static int step_spec;
    public static Sprite hud;
    public static Sprite badgeSprite;
    public static short[] sparkPos;
    public static byte[] bar;
    public static boolean releasing;
    public static short[] offsets;
    public static int baseY;
    public static int panelWidth;
    public static int mode;
    public static int PRE;
    public static Object cameraTarget;
    public static int frameCounter;
    public static boolean redrawAll;
    public static Image backImage;
    static Sprite menuSprite;
    static Sprite effectSprite;
    static Sprite sStone;
    static Sprite buttonSprite;
    static Sprite labelFont;
    public static int[] intData;
    public static int[] intBuffer;
    public static byte[] shuffleTable = {7, 15, 3, 5, 2, 9, 14, 12, 13, 6, 10, 0, 1, 8, 11, 4};
    public static int scroll;
    public static String hint;
    public static int screen;
    public static boolean isActive;
    public static boolean OURTURN;
    public static Object[] objects;
    public static int objNum;
    public static int playerNum;
    public static int playerSide;
    public static Object[] playerObject;
    public static short[] attributes;
    public static Object actorObject;
    public static short[] dir;
    public static Object playerActor;
    public static short[] foot;
    public static short[] currentTurn;
    public static Object selectedActor;
    public static int drawText;
    public static int input_timer;
    public static byte[] byteBuffer;
    public static byte[] drawOrder;
    public static boolean inited;
    public static Object[] anims;
    public static byte key;
    public static int sel;
    public static boolean flip;
    public static int animating;
    public static Object[] cached;
    public static boolean paintAll;
    public static byte type;
    public static boolean wheel;
    public static int errCount;
    public static int shake;
    public static Image map_image;

    /**
     * Eases the scroll offsets toward their targets, adjusting velocity
     * and acceleration per axis.
     * **/
    public static void updateScroll() {
        // layout: [0..1] position, [2..3] distance, [4..5] velocity, [6..7] acceleration
        int i = 0, accel = 6, vel = 4, OFF = 2;
        for (i = 0; i <= 1; i++) {
            if (offsets[i + OFF] == 0) {
                offsets[i + vel] = 0;
                offsets[i + accel] = 0;
            } else {
                int add = 2;
                if (i == 0) {
                    add = 2;
                } else {
                    add = 2;
                }
                if (offsets[i + OFF] < 0) {
                    if (offsets[i + vel] > 0) {
                        offsets[i + vel] = 0;
                        offsets[i + accel] = 0;
                    }
                    if (offsets[i + OFF] >= -10) {
                        if (offsets[i + accel] < 0) {
                            offsets[i + accel] = 0;
                        }
                        offsets[i + accel] += add;
                        if (cameraTarget == playerObject && attributes[18] == 8) {
                            if (attributes[8 + i] <= offsets[i + vel]
                                    + offsets[i + accel]) {
                                offsets[i + vel] = attributes[8 + i];
                                offsets[i + accel] = 0;
                            }
                        }
                    } else {
                        if (offsets[i + accel] > 0) {
                            offsets[i + accel] = 0;
                        }
                        offsets[i + accel] -= add;
                    }
                    short temp = offsets[i + accel];
                    if (temp == 0 && offsets[i + accel] != 0) {
                        temp = -1;
                    }
                    offsets[i + vel] += temp;
                    if (offsets[i + vel] >= 0) {
                        offsets[i + vel] = -1;
                    }
                    if (i == 0 && offsets[i + vel] < -25) {
                        offsets[i + vel] = -25;
                    }
                    if (offsets[i + vel] < offsets[i + OFF]) {
                        offsets[i + vel] = offsets[i + OFF];
                    }
                } else {
                    if (offsets[i + vel] < 0) {
                        offsets[i + vel] = 0;
                        offsets[i + accel] = 0;
                    }
                    if (offsets[i + OFF] <= 10) {
                        if (offsets[i + accel] > 0) {
                            offsets[i + accel] = 0;
                        }
                        offsets[i + accel] -= add;
                    } else {
                        if (offsets[i + accel] < 0) {
                            offsets[i + accel] = 0;
                        }
                        offsets[i + accel] += add;
                    }
                    short temp = offsets[i + accel];
                    if (temp == 0 && offsets[i + accel] != 0) {
                        temp = 1;
                    }
                    offsets[i + vel] += temp;
                    if (offsets[i + vel] <= 0) {
                        offsets[i + vel] = 1;
                    }
                    if (i == 0 && offsets[i + vel] > 25) {
                        offsets[i + vel] = 25;
                    }
                    if (offsets[i + vel] > offsets[i + OFF]) {
                        offsets[i + vel] = offsets[i + OFF];
                    }
                }
                offsets[i] += offsets[i + vel];

            }
        }
    }

    /**
     * 该方法的作用是在游戏中绘制一个背景图片，并根据偏移量
     * 进行平移，以实现场景滚动的效果。
     **/
    public static void drawBackground(Graphics g) {
        drawHud(g);
        if (offsets == null) {
            g.drawImage(map_image, 0, 0, 0);
        } else {
            g.drawImage(map_image, -offsets[0], -offsets[1], 0);
        }
    }

    /**
     * 绘制游戏场景中的各个单位、角色、炮弹、特效等元素.
     * 
     * **/
    public static void drawScene(Graphics g, boolean checkFrame) {
        if (screen != 3) {
            drawUnits(g, checkFrame);
        } else if (needPaintAll) {
            drawUnits(g, checkFrame);
        }

        if (!OURTURN
                && screen != 6 && screen != 3) {
            paintGame(g);
        }
        if (screen == 3 || screen == 6) {
            if (needPaintAll) {
                paintIntro(g, (byte) 2);
            }
        }
        if (OURTURN && animating != 3) {
            int px = 0;
            boolean xe = false;
            int trans = 8;
            if (animating == 0) {
                px = scroll * px / 4;
            } else if (animating == 2) {
                px -= scroll * px / 4;
            }
            if (sel == 1) {
                xe = true;
                trans = 4;
                px += 0;
            } else {
                px = 176 - px;
            }
            drawSprite(g, flip, xe, px, 208, trans | 0x20);
            scroll++;
            if (animating == 0) {
                if (scroll >= 4) {
                    animating = 1;
                }
            } else if (animating == 2) {
                if (scroll >= 4) {
                    animating = 3;
                }
            }
        }
    }

    /**
     * Draws the background, units, the aiming slider and the effects on top.
     **/
    public static void drawUnits(Graphics g, boolean checkFrame) {
        if (paintAll) {
            if ((screen == 9 || screen == 8)
                    && (type == 0 || type == 3)) {
                drawBackground(g);
            }
            paintIntro(g, type);
        } else {
            drawBackground(g);
        }

        for (int i = 8; i < objNum; i++) {
            Object[] object = (Object[]) objects[i];
            short[] aActor = (short[]) object[1];
            // 画出军队、炸弹、炮弹
            Actor.drawLayer(g, object, 2);
            if (Actor.isHit(object)) {
                Actor.setFlag(object, 2, false);
                int dtx = aActor[14] - offsets[0];
                int dty = aActor[15] - offsets[1];
                effectSprite
                        .drawEffect(g, 0, Math.abs(((int) time2 >> 8) % 2),
                        dtx, dty - 11, 0, 0, 0);
            }
        }
        if (actorObject != null && screen != 2) {
            if (actorObject == playerActor) {
                Actor.drawLayer(g, (Object[]) actorObject, 0);
            } else {
                Actor.drawLayer(g, (Object[]) actorObject, 1);
            }
        }
        //对绘制的图层进行排序
        for (int i = 0; i < objNum; i++) {
            drawOrder[i] = (byte) i;
        }
        sortByRank();
        for (int i = 0; i < objNum; i++) {
            if (drawOrder[i] == 5) {
                Actor.drawBody(g, (Object[]) objects[5], checkFrame);
            } else if (drawOrder[i] >= 8) {
                Object[] object = (Object[]) objects[drawOrder[i]];
                short[] aActor = (short[]) object[1];
                short offsetX = 0, offsetY = 0;
                if (offsets != null) {
                    if (aActor[16] == 0 || aActor[16] == 2) {
                        offsetX = offsets[0];
                        offsetY = offsets[1];
                    }
                }
                short middleX = aActor[23];
                short middleY = aActor[24];

                if (((aActor[21] & 16) != 0 || (aActor[16] != 0))
                        || ((middleX + 15 > offsetX) && (offsetX + 176 > middleX - 15))
                        || (aActor[0] >= 8 + playerNum)) {
                    if (aActor[1] == 136 || aActor[1] == 138
                            || aActor[1] == 140 || aActor[1] == 135
                            || aActor[1] == 137 || aActor[1] == 139) {
                        short mAnim = aActor[1];
                        short mDir = aActor[3];
                        long[] mTime = (long[]) object[2];
                        long mT = mTime[0];
                        Actor.moveTo(object, aActor[38], aActor[39]);
                        Actor.setCharged(object, true);
                        // Draw actor
                        Actor.drawActor(g, object, checkFrame);
                        aActor[39] = aActor[3];
                        mTime[0] = mT;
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
                        dis = -dis * 1000 * PRE / (1000 * PRE + aActor[6] * 500);
                        Actor.move(object, 0, 0, -dis, 1, false, true);
                        Actor.moveTo(object, mAnim, mDir);
                        Actor.setCharged(object, false);
                        // Draw actor
                        Actor.drawActor(g, object, checkFrame);
                        Actor.move(object, 0, 0, dis, 1, false, true);
                    } else {
                        Actor.drawActor(g, object, checkFrame);
                    }
                } else {
                    // marker at the screen edge for a unit outside the view
                    if (screen != 2 && !OURTURN) {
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
                        if (selectedActor == object) {
                            int len = -1;
                            for (int k = 0; k < playerNum; k++) {
                                short[] temp = (short[]) ((Object[]) objects[8 + playerNum
                                        + k])[1];
                                int disX = aActor[5] - temp[5];
                                int disY = aActor[6] - temp[6];
                                if (disX < 0) {
                                    disX = -disX;
                                }
                                if (disY < 0) {
                                    disY = -disY;
                                }
                                int temp2 = disX > disY ? disX : disY;
                                if (temp2 < len || len == -1) {
                                    len = temp2;
                                }
                            }
                            if (len > 30) {
                                id = 1;
                            }
                            s = "2P";
                        } else if (object != actorObject) {
                            id = 2;
                            s = "2P";
                        }
                        badgeSprite.setFrame(id);
                        if (right) {
                            badgeSprite.drawFrame(g, 0, 174, y, 0, 0, 0);
                            labelFont.setFrame(0);
                            labelFont.drawText(g, s, 158, y - 4, 0);
                        } else {
                            badgeSprite.drawFrame(g, 1, 0, y, 0, 0, 0);
                            labelFont.setFrame(0);
                            labelFont.drawText(g, s, x + 2, y - 3, 0);
                        }
                    }
                    if (checkFrame) {
                        Actor.release(object);
                    }
                }
            } else if (drawOrder[i] > 3) {
                if (drawOrder[i] == 4 && Actor.getPose((Object[]) objects[drawOrder[i]]) == 36) {
                } else {
                    Actor.drawActor(g, (Object[]) objects[drawOrder[i]],
                            checkFrame);
                }
            }
        }
        // draw aiming slider 画出蓄力条
        if (aimMode != 0 && aimNum > 0) {
            if ((step_spec & 1) == 0) {
                if (aimMode == 1) {
                    int pnum = fill_len - count;
                    if (pnum < 0) {
                        pnum = -pnum;
                    }
                    pnum = (pnum) * 4 / fill_len;
                    if (pnum >= 4) {
                        pnum = 3;
                    }
                    hud.drawAnchored(g, 3 - pnum, attributes[23] - offsets[0],
                            attributes[24] - offsets[1] - 8, 20);
                } else if (aimMode == 2) {
                    Object[] target = (Object[]) objects[4];
                    if (((short[]) target[1])[18] != 0) {
                        count = aimNum;
                    } else {
                        Object[] client1 = (Object[]) client;
                        short[] aActor = (short[]) ((Object[]) client1[3])[0];
                        short[] target2 = (short[]) client1[1];
                        if (foot[17] != 0 || currentTurn[0] != aActor[0] || foot[7] > 0) {
                            count = aimNum;
                        } else {
                            int tx = target2[23] - 15 - offsets[0];
                            int ty = target2[24] - 65 - 0 - offsets[1];
                            if (actorObject != null && aActor[0] == dir[0] || state == 10) {
                                int ftx = 30 * count / (aimNum - 1);
                                int tlen = fill_len * 30 >> 7;
                                if (ftx > (30 - tlen >> 1) && ftx < (30 + tlen >> 1)) {
                                    time_y++;
                                    if (time_y >= 6) {
                                        time_y = 0;
                                    }
                                } else {
                                    time_y = 0;
                                }
                                clip(g, 0, 0, 176, 208);
                                int col = 0xff0000;
                                int r, gg, b, r_fm, gg_fm, b_fm;
                                r_fm = (0 - ((col >> 16) & 0xff)) / 15;
                                gg_fm = (255 - ((col >> 8) & 0xff)) / 15;
                                b_fm = (0 - ((col >> 0) & 0xff)) / 15;
                                r = ((col >> 16) & 0xff);
                                gg = ((col >> 8) & 0xff);
                                b = ((col >> 0) & 0xff);
                                // red-to-green gradient from both ends toward the middle
                                for (int i = 0; i < 15; i++) {
                                    g.setColor((r << 16) | (gg << 8) | (b));
                                    g.drawLine(tx + i,
                                            ty, tx + i,
                                            ty + 1 - 1);
                                    g.drawLine(tx + 30 - i - 1,
                                            ty, tx + 30 - i - 1,
                                            ty + 1 - 1);
                                    r += r_fm;
                                    gg += gg_fm;
                                    b += b_fm;
                                }
                                g.setColor(0x000000);
                                g.drawRect(tx - 1, ty - 1, 30 + 1, 2);
                                menuSprite.drawFrame(g, time_y, tx + ftx,
                                        ty, 0, 0, 0);
                            }
                            clip(g, 0, 0, 176, 208);
                            Actor.setPosition(target, tx + 15, ty - 3, 0,
                                    0);
                            Actor.drawActor(g, target, false);
                            if (step_spec <= 0) {
                                if ((keyState & 0x10020) != 0) {
                                    step_spec = 7;
                                }
                            } else if (step_spec == 2) {
                                resetScreen();
                                Actor.setActive((Object[]) objects[4],
                                        true);
                            }
                        }
                    }
                }
            }
            if (step_spec > 0) {
                --step_spec;
            } else {
                count++;
                if (count >= aimNum) {
                    count = aimNum - 1;
                    if (aimMode == 2) {
                        Actor.setActive((Object[]) objects[4], true);
                        resetScreen();
                    }
                }
            }
        }
        // sparks around the player
        if (state == 8 && key != -1 && isKeyActive(key) && screen == 1) {
            if (releasing) {
                for (int i = 0; i < 5; i++) {
                    bar[i] = 0;
                }
                releasing = false;
            }
            int tx = attributes[23] - offsets[0] + 4;
            int ty = attributes[24] - offsets[1] + 4;
            for (int i = 0; i < 5; i++) {
                int ran = CMIDlet.random.nextInt() & 0x7fffffff;
                if (bar[i] <= 0) {
                    bar[i] = 5;
                    ran >>= 8;
                    for (int j = 0; j < 2; j++) {
                        int temp = ran & 0xff;
                        sparkPos[(i << 1) + j] = (short) ((temp * 5) / 255);
                        ran >>= 8;
                        if ((ran & 1) == 0) {
                            sparkPos[(i << 1) + j] = (short) -sparkPos[(i << 1)
                                    + j];
                        }
                        ran >>= 1;
                        if (j == 0) {
                            sparkPos[(i << 1) + j] += tx;
                        } else {
                            sparkPos[(i << 1) + j] += ty;
                        }
                    }
                } else {
                    if (screen == 1) {
                        for (int j = 0; j < 3; j++) {
                            if ((ran & 1) == 0) {
                                bar[i]--;
                            }
                            ran >>= 1;
                        }
                    }
                    short x = sparkPos[(i << 1) + 0];
                    short y = sparkPos[(i << 1) + 1];
                    switch (bar[i]) {
                        case 1:
                            buttonSprite.drawFrame(g, 0, x, y, 0, 0, 0);
                            break;
                        case 2:
                            buttonSprite.drawFrame(g, 1, x, y, 0, 0, 0);
                            break;
                        default:
                            clip(g, 0, 0, 176, 208);
                            g.setColor(0xff9200);
                            g.drawLine(x, y, x, y);
                            break;
                    }
                }
            }
        } else {
            releasing = true;
        }
        paintCurtain(g);
        if (drawText == 2) {
            paintMessage(g);
        }

        if (wheel) {
            Object[] action = (Object[]) cached[3];
            short[] player = (short[]) action[0];
            Object[] object = (Object[]) objects[player[1]];
            Actor.aim(object, 0, (short) 0, (short) 0, true);
            short[] aActor = (short[]) object[1];
            drawSlot(g, aActor[14] - offsets[0], aActor[15] - offsets[1]);
        }
        if (errCount > 0) {
            errCount -= time2 - time1;
        }
        if (shake > 0) {
            shake -= time2 - time1;
        }

    }

    public static void setupBattle(int dir1) {
        int playerIdx;
        int animIdx;
        if (dir1 == playerSide) {
            playerIdx = 8;
        } else {
            playerIdx = 10;
        }

        Object[] object = (Object[]) objects[playerIdx];
        Object[] action = (Object[]) object[3];
        short[] player = (short[]) action[0];

        Object[] object2 = (Object[]) objects[playerIdx + 1];
        Object[] action2 = (Object[]) object2[3];
        short[] player2 = (short[]) action2[0];
        //choose first player
        Object[] object3;
        Object[] action3;
        short[] player3;

        if (player[18] < player2[18]) {
            object3 = object;
            action3 = action;
            player3 = player;
        } else {
            object3 = object2;
            action3 = action2;
            player3 = player2;
        }
        if (player3[0] == playerSide) {
            playerIdx = 8;
            animIdx = 10;
        } else {
            playerIdx = 10;
            animIdx = 8;
        }
        int turn;//人物在左或者是右来判断运动方向
        int anim;
        if (player3[0] == 0) {
            turn = -1;
            anim = 2;
        } else {
            turn = 1;
            anim = 0;
        }
        //get left and right
        short[] left;
        short[] right;
        short[] jp = (short[]) anims[1];
        short[] ai = (short[]) anims[2];
        if ((CMIDlet.random.nextInt() & 1) == 0) {
            left = (short[]) anims[3];
            right = (short[]) anims[4];
        } else {
            right = (short[]) anims[3];
            left = (short[]) anims[4];
        }
        int cx = (jp[0] + jp[2] + 12) * turn;
        int cy = jp[1] - 32;
        Actor.setSpeed(object3, 70);
        Actor.stopAnim(object3);
        Actor.resetTimer(object3);
        Actor.clearAim(object3);
        Actor.move(object3, cx, cy, 0, 0, false, true);
        Actor.setSide(object3, anim == 2 ? 0 : 2);
        for (int i = playerIdx; i < playerIdx + playerNum; i++) {
            if (objects[i] == object3) {
                continue;
            }
            int x = (ai[0] - (CMIDlet.random.nextInt() & 0xffff) % ai[2]) * turn;
            int y = ai[1] + (CMIDlet.random.nextInt() & 0xffff) % ai[3];
            Actor.setSpriteId((Object[]) objects[i], 34);
            Actor.move((Object[]) objects[i], x, y, 0, 0, false, true);
            Actor.setSide((Object[]) objects[i], anim);
        }
        for (int i = animIdx; i < animIdx + playerNum; i++) {
            short[] anim1;
            if (i == animIdx) {
                anim1 = left;
            } else {
                anim1 = right;
            }
            int cloud = 156;
            int temp_ai_x = anim1[1] + (CMIDlet.random.nextInt() & 0xffff)
                    % anim1[3];
            int maxY = panelWidth * PRE;
            int rate = 1024 + (temp_ai_x << 10) / maxY;

            int PER_X = (cloud - baseY << 10) / rate;
            int x = (-(PER_X) - (CMIDlet.random.nextInt() & 0xffff)
                    % anim1[2]) * turn;
            Actor.setSpriteId((Object[]) objects[i], 34);
            Actor.move((Object[]) objects[i], x, temp_ai_x, 0, 0,
                    false, true);
            Actor.setSide((Object[]) objects[i], anim);
            if (i == animIdx) {
                short[] hp = (short[]) ((Object[]) objects[i])[1];
                hp[29] = 3;
            }
        }

        Actor.setSpeed((Object[]) objects[5], 0);

        for (int i = 6; i <= 7; i++) {
            Object[] object1 = (Object[]) objects[i];
            Actor.setActive(object1, true);
            Actor.setSpeed(object1, 0);
            Actor.stopAnim(object1);
        }
        for (int i = 8; i < objNum; i++) {
            Object[] action1 = (Object[]) objects[i];
            action1 = (Object[]) action1[3];
            short player1[] = (short[]) action1[0];
            player1[8] |= 0x40;
        }

        isActive = true;
        releasing = true;
        drawText = 0;
        input_timer = 0;
        redrawAll = true;
        paintAll = false;
    }
}
