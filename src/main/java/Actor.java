/*
 * Actors are Object arrays of a sprite, a 44-slot short state, a one-slot tick timer and an info
 * group, and every method here reaches them through fixed indices: court position in state 5..7,
 * velocity in 8..10, action in 18, flags in 21 and screen position in 23..24. Each frame, update
 * moves actors, think (phase 2) applies keys or the AI, and postUpdate pins the held ball to its
 * owner and projects to the screen. The ball's action is a state machine: 0 held, 1 shot in
 * flight, 3 pass, 5 loose, 9 jump-ball toss. Statics and GameCanvas fields share the owner,
 * shooter, passer and tutorial timers across these calls.
 */
import javax.microedition.lcdui.Graphics;

// Actors as Object[] {Sprite, short[] state, long[] timer, {short[] info, null, byte[] record}}: drawing and the match rules.
final class Actor {
    /**
     * Incremented by every make call and never decremented here, so it counts all actors built,
     * not the live ones.
     */
    static int actorCount;
    /**
     * When false, camX and camY return 0 and every actor is drawn at its raw projected position,
     * ignoring the scrolling view.
     */
    static boolean useCamera = true;

    // state [4] caption repeats left, [22] palette, [33] frames since setAction, [34] shot meter result,
    // [36] shot meter to start; ball [30..32] shot start, [34..36] shot end
    // state [21] flags: 2 mirrored, 4 hidden, 8 animation stopped, 0x10 left out (tutorial), 0x40 lower-body pass,
    // 0x80 not active, 0x400 hit (setFlag 2)
    static final int FLOOR = 176;   // background y of court depth 0
    /**
     * walk clamps player x to -212..212, and a loose ball reverses its x speed when its next x
     * would pass this value.
     */
    static final int EDGE = 212;    // |x| of the baselines
    /**
     * Subtracted from the vertical speed (state 10) of jumping players and of the loose ball once
     * per update; a jump starting at 13 rises 13, 11, 9, 7, 5, 3, 1 and reaches height 49 on its
     * seventh frame.
     */
    static final int G = 2;         // gravity per frame

    /**
     * update saves this before running an actor and compares it afterwards; only if it is
     * unchanged does the actor's frames-since-action counter (state 33) advance.
     */
    static int changes;             // setAction calls, so that a change made during update stays fresh
    /**
     * Advanced once per ball update; it staggers AI decisions by player id, drives the dribble
     * bounce height in holdBall and times assists against passTick.
     */
    static int tick;
    /**
     * Set by startShot and by a caught alley-oop; the shot flight targets hoop(shooter) and basket
     * credits the points to it.
     */
    static Object[] shooter;
    static boolean shotMade;
    static boolean shotDunk;
    static boolean shotInside;
    static boolean rebound;         // the loose ball comes from a shot
    /**
     * basket credits an assist (stat 10) to this player when he is a teammate of the scorer and
     * passTick is less than 48 ticks old.
     */
    static Object[] passer;
    static int passTick;
    /**
     * Counts frames for the current walk-on player; direct moves to the next one after 30.
     */
    static int introTimer;
    /**
     * -1 means no toss is running; toss sets it to 0 on its first call and resolves the jump ball
     * when it reaches 12.
     */
    static int tossTimer = -1;
    static int tipScore;            // the human jumper's timing, -1 none
    /**
     * Set to 24 after a tutorial basket, steal or shove; updateBall counts it down and rewinds the
     * lesson at 0, and the loose ball cannot be picked up in the tutorial until it is 0.
     */
    static int restart;             // tutorial: frames until the lesson starts again

    // ---------------------------------------------------------------- creation

    static Object[] make(int id, int kind, Sprite s, int space) {
        // State slot 0 is the id, 16 the coordinate space (1 draws at screen coordinates), 17 the
        // kind that selects the animation tables; the info group holds 40 shorts and a 24-byte
        // record that create replaces with the player's own.
        short[] st = new short[44];
        st[0] = (short) id;
        st[16] = (short) space;
        st[17] = (short) kind;
        // -1 in slots 19 and 20 is also what update writes for a frame without an action change.
        st[19] = -1;
        st[20] = -1;
        actorCount++;
        return new Object[] {s, st, new long[1], new Object[] {new short[40], null, new byte[24]}};
    }

    // A player from its 24-byte /d2 record; slots 0..teamSize-1 are the human team.
    static Object[] create(int id, byte[] data, int base, boolean profileOnly, int variant) {
        // All players share GameCanvas.playerSprite, which is why drawActor applies each player's
        // palette before drawing; the state id is id + base, while the team below is decided from
        // id alone.
        Object[] a = make(id + base, 0, GameCanvas.playerSprite, 0);
        short[] st = (short[]) a[1];
        short[] info = info(a);
        ((Object[]) a[3])[2] = data;
        // Record bytes 0..5 go signed into info 18..23; below, 18 enters the shot chance, 19 the
        // dunk chance, 20 the speed, 21 blocking, shoving and crossover defence, 22 ball handling
        // in swipes, and 23 the jump-ball tip.
        for (int i = 0; i < 6; i++) {
            info[18 + i] = data[i];
        }
        // Bytes 11..17 are read unsigned; in the record Pack.player writes, 11..15 are the five
        // text line numbers and 16, 17 the next two header values.
        info[13] = (short) (data[11] & 0xff);
        info[14] = (short) (data[12] & 0xff);
        info[15] = (short) (data[13] & 0xff);
        info[31] = (short) (data[14] & 0xff);
        info[32] = (short) (data[15] & 0xff);
        info[16] = (short) (data[16] & 0xff);
        info[17] = (short) (data[17] & 0xff);
        // Byte 18 alone stays signed, unlike its neighbours.
        info[33] = data[18];
        info[34] = (short) (data[19] & 0xff);
        if (!profileOnly) {
            // Slots below teamSize join the human team; info 1 is the matchActors index of the
            // hoop the player attacks, 7 for team 0 and 6 for the other, and hoop() looks it up
            // there.
            info[0] = (short) (id < GameCanvas.teamSize ? GameCanvas.humanTeam : GameCanvas.cpuTeam);
            info[1] = (short) (info[0] == 0 ? 7 : 6);
            // -1 until think places the player for the jump ball and sets 7, which keeps the
            // facing from being set again each frame.
            info[9] = -1;
            // The palette index that drawActor passes to Sprite.setStyle before drawing this
            // player.
            st[22] = (short) variant;
            // Action 34 is the idle stand; setAction also starts the animation and zeroes the
            // frame counters.
            setAction(a, 34);
        }
        return a;
    }

    // kind 1 ball, 2 hoop, 3 caption, 4 HUD piece; space 1 = screen coordinates
    static Object[] createFromSprite(int id, int kind, Sprite s, Object unused, int space) {
        Object[] a = make(id, kind, s, space);
        info(a)[0] = (short) (id == 7 ? 0 : 1);   // hoops: the team that attacks it
        // For hoops action 0 is the resting rim; basket later plays action 9 and update returns it
        // to 0.
        setAction(a, 0);
        if (kind == 3) {
            // Captions start at 88, 50, in screen coordinates when created with space 1.
            setPosition(a, 88, 50, 0, 0);
        }
        // Fills screen slots 23 and 24 so the actor can be drawn before its first postUpdate.
        project(a);
        return a;
    }

    // ---------------------------------------------------------------- state

    static short[] info(Object[] a) {
        return (short[]) ((Object[]) a[3])[0];
    }

    static int team(Object[] a) {
        return info(a)[0];
    }

    /**
     * Resolves info 1 as an index into matchActors, so it is only meaningful for actors whose info
     * 1 names a hoop slot (6 or 7).
     */
    static Object[] hoop(Object[] a) {
        return (Object[]) GameCanvas.matchActors[info(a)[1]];
    }

    /**
     * Every action change restarts the per-action counters and the animation; callers that only
     * want to change the animation use setAnimation, which leaves the action and counter 33 alone.
     */
    static void setAction(Object[] a, int action) {
        short[] st = (short[]) a[1];
        st[18] = (short) action;
        st[19] = 0;
        st[20] = 0;
        st[33] = 0;
        // Clearing 0x88 means any new action unfreezes a stopped animation (8) and reactivates an
        // inactive actor (0x80).
        st[21] &= ~0x88;
        // update compares this counter to detect that an action changed during the actor's update.
        changes++;
        int anim = action;
        if (st[17] == 3) {
            anim = action == 0 ? 36 : st[1];   // caption phases keep their animation; 0 ends it
        } else if (st[17] == 1) {
            anim = 0;
        } else if (st[17] == 0 && (action == 2 || action == 4)) {
            st[38] = (short) action;            // legs; the upper body comes from pickFrame
            st[39] = 0;
            anim = GameCanvas.pickFrame(a, false);
        }
        setAnimation(a, anim, 0);
        ((long[]) a[2])[0] = 0;
    }

    /**
     * Slot 2 keeps the absolute frame count, so code reading it need not care whether the
     * animation loops or holds its last frame.
     */
    static void setAnimation(Object[] a, int anim, int frame) {
        short[] st = (short[]) a[1];
        st[1] = (short) anim;
        st[3] = (short) frame;
        st[2] = (short) Math.abs(length(st, anim));
    }

    static int getPose(Object[] a) {
        return ((short[]) a[1])[1];
    }

    // mode 0 absolute, 1 relative
    static void setPosition(Object[] a, int x, int y, int z, int mode) {
        // Relative mode adds the current position; updateBall passes the ball's velocity this way
        // to move it one step.
        short[] st = (short[]) a[1];
        if (mode == 1) {
            x += st[5];
            y += st[6];
            z += st[7];
        }
        st[5] = (short) x;
        st[6] = (short) y;
        st[7] = (short) z;
        // Keeps screen slots 23 and 24 in step with the new court position.
        project(a);
    }

    static void setPosition(Object[] a, int x, int y, int z, int mode, boolean b1, boolean b2) {
        setPosition(a, x, y, z, mode);
    }

    // x in screen pixels of the current view, y court depth
    static void placeAt(Object[] a, int x, int y) {
        short[] st = (short[]) a[1];
        // Without camera state the view is taken as unscrolled.
        int cam = GameCanvas.cameraState == null ? 0 : GameCanvas.cameraState[0];
        // Inverts project: screen x = courtCenterX + x * rate(y) / 1024, so x = (screen + cam -
        // courtCenterX) * 1024 / rate(y); with courtCenterX 220, cam 0, depth 0 (rate 1024),
        // screen x 320 gives court x 100.
        setPosition(a, (x + cam - GameCanvas.courtCenterX) * 1024 / rate(y), y, 0, 0);
        setAction(a, 34);
    }

    /**
     * Axis 0 is x, 1 court depth, 2 height.
     */
    static int getCoord(Object[] a, int axis) {
        return ((short[]) a[1])[5 + axis];
    }

    // Tutorial: court spot 1..3 before hoop 7, on offence or defence, with or without the ball.
    static void place(Object[] a, int spot, int k, boolean offence, boolean ball, boolean b3, int m) {
        // Spot 1 is (142, 25), spot 2 (92, -20), any other spot (52, 0); a defender stands 20
        // further toward positive x and faces the other way.
        short[] info = info(a);
        int x = spot == 1 ? 142 : spot == 2 ? 92 : 52;
        int y = spot == 1 ? 25 : spot == 2 ? -20 : 0;
        info[1] = (short) (offence ? 7 : 6);
        setPosition(a, offence ? x : x + 20, y, 0, 0);
        setDirection(a, offence ? 0 : 2);
        setAction(a, 34);
        if (ball) {
            giveBall(a);
            GameCanvas.possessionTeam = team(a);
        }
    }

    /**
     * Only bit 2 of flip counts: 2 mirrors the actor, 0 faces it toward positive x; drawActor
     * passes the bit as the sprite's mirror argument.
     */
    static void setDirection(Object[] a, int flip) {
        short[] st = (short[]) a[1];
        st[21] = (short) ((st[21] & ~2) | (flip & 2));
    }

    static void setFacing(Object[] a, boolean left) {
        setDirection(a, left ? 2 : 0);
    }

    // true hides: the caption when idle and in its blink, false shows it sliding in; initRound shows the hoops
    static void setHidden(Object[] a, boolean hidden) {
        flag(a, 4, hidden);
    }

    /**
     * Clearing 0x80 lets update run the actor again; switching it on also clears the hidden bit.
     */
    static void setActive(Object[] a, boolean on) {
        flag(a, 0x80, !on);
        if (on) {
            flag(a, 4, false);
        }
    }

    /**
     * 0x10 removes the actor from drawing, ball pick-up, pass interception, defence checks and
     * nearestToBall.
     */
    static void deactivate(Object[] a) {
        flag(a, 0x10, true);
    }

    /**
     * Zeroes the velocity and sets bit 8, so step returns early until the next setAction clears
     * it.
     */
    static void stopAnimation(Object[] a) {
        short[] st = (short[]) a[1];
        st[8] = 0;
        st[9] = 0;
        st[10] = 0;
        flag(a, 8, true);
    }

    static void flag(Object[] a, int bit, boolean on) {
        short[] st = (short[]) a[1];
        st[21] = (short) (on ? st[21] | bit : st[21] & ~bit);
    }

    /**
     * 0x400 is the bit setFlag(a, 2, true) sets, i.e. 0x100 << 2.
     */
    static boolean isHit(Object[] a) {
        return (((short[]) a[1])[21] & 0x400) != 0;
    }

    /**
     * n selects bit 0x100 << n of the flags; setting it also computes hot-spot 0 so the hit can be
     * drawn there.
     */
    static void setFlag(Object[] a, int n, boolean v) {
        flag(a, 0x100 << n, v);
        if (v) {
            updateHotSpot(a, 0, false);   // where GameCanvas draws the hit
        }
    }

    static void setLowerBodyPass(Object[] a, boolean b) {
        flag(a, 0x40, b);
    }

    /**
     * For captions, step counts this down each time the animation wraps and switches to animation
     * 36 when it reaches 0; basket sets 2, so the caption plays twice.
     */
    static void setRepeat(Object[] a, int n) {
        ((short[]) a[1])[4] = (short) n;
    }

    // tutorial: a takes the ball and attacks hoop 7
    static void resetState(Object[] a) {
        // Makes the player attack hoop 7 with a frozen animation and the ball.
        info(a)[1] = 7;
        stopAnimation(a);
        giveBall(a);
        GameCanvas.possessionTeam = team(a);
    }

    // the ball at rest, owned by nobody
    static void resetAll(Object[] ball) {
        // Returns the whole ball situation to neutral: no velocity, no pass steps, no owner or
        // receiver, nobody marked as holding, no shooter or passer, no pending rebound, toss or
        // tutorial restart.
        short[] st = (short[]) ball[1];
        st[8] = 0;
        st[9] = 0;
        st[10] = 0;
        st[26] = 0;
        st[27] = 0;
        setTarget(null);
        GameCanvas.passReceiver = null;
        // Players occupy matchActors from index 8 up to matchActorCount - 1; every player loop in
        // this class starts there.
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            info((Object[]) GameCanvas.matchActors[i])[8] &= ~2;
        }
        shooter = null;
        passer = null;
        rebound = false;
        tossTimer = -1;
        restart = 0;
    }

    static void resetPosition(Object[] a) {
        project(a);
    }

    /**
     * Restarts the current animation from frame 0 without changing action or animation.
     */
    static void resetAnimation(Object[] a) {
        ((short[]) a[1])[3] = 0;
        ((long[]) a[2])[0] = 0;
    }

    /**
     * Needed after slot 1 is written directly, as postUpdate does, so slot 2 matches the new
     * animation.
     */
    static void updateFrame(Object[] a) {
        short[] st = (short[]) a[1];
        st[2] = (short) Math.abs(length(st, st[1]));
        project(a);
    }

    /**
     * Zeroes both the tick timer and the frames-since-action counter.
     */
    static void resetTimer(Object[] a) {
        ((long[]) a[2])[0] = 0;
        ((short[]) a[1])[33] = 0;
    }

    /**
     * Makes the player's walk target his current position, marks no shot-meter result (so bonus
     * gives 0) and cancels a pending meter start.
     */
    static void clearAim(Object[] a) {
        short[] st = (short[]) a[1];
        info(a)[2] = st[5];
        info(a)[3] = st[6];
        st[34] = -1;
        st[36] = 0;
    }

    static void refresh(Object[] a, boolean b) {
        project(a);
    }

    // ---------------------------------------------------------------- pointer groups

    // the player the keys control (null: nobody); the pass target follows as his partner
    static void setFocus(Object[] a) {
        // Points all six controlled* GameCanvas fields at a's parts, or clears them all for null,
        // and makes a's teammate the pass target.
        GameCanvas.controlledObject = a;
        GameCanvas.controlledActor = a;
        GameCanvas.controlledState = a == null ? null : (short[]) a[1];
        GameCanvas.controlledParts = a == null ? null : (Object[]) a[3];
        GameCanvas.controlledInfo = a == null ? null : info(a);
        GameCanvas.controlledAttrs = a == null ? null : (byte[]) ((Object[]) a[3])[2];
        setSelected(a == null ? null : getLinked(a));
    }

    // the ball owner (a player, or a hoop while the ball is on the rim)
    static void setTarget(Object[] a) {
        // holder() reads ballOwnerObject, so this decides who has the ball; a hoop owner means the
        // ball sits on the rim.
        GameCanvas.ballOwnerObject = a;
        GameCanvas.ballOwnerActor = a;
        GameCanvas.ballOwnerState = a == null ? null : (short[]) a[1];
        GameCanvas.ballOwnerParts = a == null ? null : (Object[]) a[3];
        GameCanvas.ballOwnerInfo = a == null ? null : info(a);
        GameCanvas.ballOwnerAttrs = a == null ? null : (byte[]) ((Object[]) a[3])[2];
    }

    // the pass target, the partner of the controlled player
    static void setSelected(Object[] a) {
        // Same six-field pattern as setFocus, for the teammate* fields.
        GameCanvas.teammateObject = a;
        GameCanvas.teammateActor = a;
        GameCanvas.teammateState = a == null ? null : (short[]) a[1];
        GameCanvas.teammateParts = a == null ? null : (Object[]) a[3];
        GameCanvas.teammateInfo = a == null ? null : info(a);
        GameCanvas.teammateAttrs = a == null ? null : (byte[]) ((Object[]) a[3])[2];
    }

    /**
     * Drops both the controlled player (and with him the teammate) and the ball owner.
     */
    static void clearTarget(Object[] a) {
        setFocus(null);
        setTarget(null);
    }

    // the teammate
    static Object[] getLinked(Object[] a) {
        // Returns the first other player of a's team from index 8 upward, or null when there is
        // none.
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            if (p != a && team(p) == team(a)) {
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- animation and drawing

    // frame count of an animation; negative: plays once and holds its last frame
    static int length(short[] st, int anim) {
        // Non-players ignore the animation except where named: the ball loops 4 frames, a hoop
        // plays 4 frames once for action 9's net animation, a caption has 1 frame for 36 and 4
        // otherwise, HUD pieces 2.
        switch (st[17]) {
            case 1:
                return 4;
            case 2:
                return anim == 9 ? -4 : 1;
            case 3:
                return anim == 36 ? 1 : 4;
            case 4:
                return 2;
        }
        switch (anim) {
            case 4: case 5: case 6: case 135: case 136: case 137: case 138: case 139: case 140:
                return 4;
            case 11: case 14: case 18: case 24: case 42: case 46:
                return -4;
            case 29:
                return -2;
            case 40: case 41:
                return -3;
            case 68: case 73:
                return -8;
            case 28: case 33: case 70:
                return 1;
        }
        return 2;
    }

    /**
     * Number of updates each frame lasts: 2 for the ball, 3 for hoops, captions and HUD, 6 for a
     * player's idle stand and animations 58 and 69.
     */
    static int ticks(short[] st) {
        if (st[17] != 0) {
            return st[17] == 1 ? 2 : 3;
        }
        switch (st[1]) {
            case 34: case 58: case 69:
                return 6;
            case 32:
                return 4;
            case 42: case 68: case 73:
                return 3;
        }
        return 2;
    }

    // sprite frame, reduced modulo the sheet's frame count; -1 draws nothing. Players use the body sheet's
    // order stand, stride, stand, arms up; the upper-body dribble animations (135..140) have no frames of
    // their own, so their pass draws nothing and the legs pass shows the body.
    static int frameOf(short[] st) {
        // Captions and HUD pieces fall through to the last return, so their animation number is
        // itself the sprite frame.
        int anim = st[1];
        int f = st[3];
        switch (st[17]) {
            case 0:
                switch (anim) {
                    case 4: case 5: case 6:
                        return f & 1;
                    case 135: case 136: case 137: case 138: case 139: case 140:
                        return -1;
                    case 11: case 14: case 18: case 24: case 28: case 30: case 35: case 40: case 41: case 46: case 49:
                        return 3;
                    case 68: case 73:
                        // Alternates frame 3 and frame 0 every animation frame.
                        return (f & 1) == 0 ? 3 : 0;
                    case 29: case 42:
                        return 1;
                    case 32:
                        return 2;
                }
                return 0;
            case 1:
                return f;
            case 2:
                // The net animation shows sprite frames 1..4; a hoop at rest shows frame 0.
                return anim == 9 ? 1 + f : 0;
        }
        return anim;
    }

    /**
     * Advances one animation frame every ticks(st) calls; frozen (8) or inactive (0x80) actors do
     * not advance.
     */
    static void step(Object[] a) {
        short[] st = (short[]) a[1];
        if ((st[21] & 0x88) != 0) {
            return;
        }
        long[] t = (long[]) a[2];
        if (++t[0] < ticks(st)) {
            return;
        }
        t[0] = 0;
        int len = length(st, st[1]);
        // Still inside the animation: nothing more to do.
        if (++st[3] < Math.abs(len)) {
            return;
        }
        if (len < 0) {
            // A negative length holds the last frame; for length -4 the frame stays at 3.
            st[3] = (short) (-len - 1);
            return;
        }
        st[3] = 0;
        // A caption with repeats left counts one down per wrap; from 2 it reaches 0 on the second
        // wrap and switches to the single-frame animation 36.
        if (st[17] == 3 && st[4] > 0 && --st[4] == 0) {
            setAnimation(a, 36, 0);
        }
    }

    static void release(Object[] a) {
        step(a);
    }

    /**
     * Actors in screen space (16 == 1) ignore the camera, as does everything while useCamera is
     * false or no camera exists.
     */
    static int camX(short[] st) {
        return useCamera && st[16] != 1 && GameCanvas.cameraState != null ? GameCanvas.cameraState[0] : 0;
    }

    static int camY(short[] st) {
        return useCamera && st[16] != 1 && GameCanvas.cameraState != null ? GameCanvas.cameraState[1] : 0;
    }

    static void drawActor(Graphics g, Object[] a, boolean advance) {
        if (a == null) {
            return;   // the team intro draws the caption before any match made it
        }
        short[] st = (short[]) a[1];
        Sprite s = (Sprite) a[0];
        int f = frameOf(st);
        // Bits 4 (hidden) and 0x10 (left out) suppress drawing; a frame of -1 draws nothing, which
        // the upper-body dribble animations use.
        if ((st[21] & 0x14) == 0 && s != null && s.frameCount > 0 && f >= 0) {
            if (st[17] == 0) {
                // The player sprite is shared, so each player's palette must be set right before
                // his own frame is drawn.
                s.setStyle(st[22]);
            }
            s.drawFrame(g, f % s.frameCount, st[23] - camX(st), st[24] - camY(st), (st[21] & 2) >> 1, 0, 0);
        }
        if (advance) {
            step(a);
        }
    }

    /**
     * The ball's shadow is drawn first so the ball covers it; drawActor is told not to advance so
     * the ball steps at most once per call.
     */
    static void drawBody(Graphics g, Object[] ball, boolean advance) {
        short[] st = (short[]) ball[1];
        if (st[18] != 7) {
            drawLayer(g, ball, 3);
            drawActor(g, ball, false);
        }
        if (advance) {
            step(ball);
        }
    }

    // 2 shadow, 0/1 ring of the controlled player (with/without the ball), 3 ball shadow
    static void drawLayer(Graphics g, Object[] a, int layer) {
        short[] st = (short[]) a[1];
        if ((st[21] & 0x14) != 0) {
            return;
        }
        int x = st[23] - camX(st);
        // st[24] + st[7] is FLOOR + depth, the floor point under the actor, so the shadow and ring
        // stay on the floor while it jumps.
        int y = st[24] + st[7] - camY(st);
        if (layer >= 2) {
            // Filled ellipse 5 high: 18 wide for a player, 8 for the ball.
            int w = layer == 2 ? 18 : 8;
            g.setColor(0x282828);
            g.fillArc(x - (w >> 1), y - 2, w, 5, 0, 360);
        } else {
            // Orange ring for layer 0, yellow for layer 1, both 22 by 8 around the feet.
            g.setColor(layer == 0 ? 0xff8000 : 0xffff40);
            g.drawArc(x - 11, y - 4, 22, 8, 0, 360);
        }
    }

    // ---------------------------------------------------------------- projection and hot-spots

    static int rate(int y) {
        // Depth scale in fixed point with 1024 as 1.0: depth 0 gives 1024, and a depth equal to
        // courtHalfLength * perspectiveScale gives 2048; negative depths give less than 1024.
        return 1024 + (y << 10) / (GameCanvas.courtHalfLength * GameCanvas.perspectiveScale);
    }

    static void project(Object[] a) {
        short[] st = (short[]) a[1];
        // Screen-space actors use their coordinates unchanged.
        if (st[16] == 1) {
            st[23] = st[5];
            st[24] = st[6];
        } else {
            // With courtCenterX 220, an actor at x 100, depth 0, height 0 lands at screen (320,
            // 176).
            st[23] = (short) (GameCanvas.courtCenterX + (st[5] * rate(st[6]) >> 10));
            st[24] = (short) (FLOOR + st[6] - st[7]);
        }
    }

    // point 0 hands (catch), 4 dribbling hand; hoops: the rim
    static void aim(Object[] a, int point, short anim, short frame, boolean b) {
        // Writes the court hot point into slots 11..13 and its projection into 14..15; a hand
        // point is 8 in front at height 24, so an unmirrored player at (50, 10, 0) gets (58, 10,
        // 24).
        short[] st = (short[]) a[1];
        int side = (st[21] & 2) != 0 ? -1 : 1;
        int dx = side * 8;
        int dz = 24;
        if (st[17] == 2) {
            // For hoops the point lies 8 on the other side of the centre at the hoop's own height.
            dx = -dx;
            dz = 0;
        } else if (point == 4) {
            dx = side * 9;
            // The dribbling hand is 9 in front, at height 40 during animation 35 and 14 otherwise.
            dz = anim == 35 ? 40 : 14;
        }
        st[11] = (short) (st[5] + dx);
        st[12] = st[6];
        st[13] = (short) (st[7] + dz);
        st[14] = (short) (GameCanvas.courtCenterX + (st[11] * rate(st[12]) >> 10));
        st[15] = (short) (FLOOR + st[12] - st[13]);
    }

    static void updateHotSpot(Object[] a, int point, boolean b) {
        aim(a, point, ((short[]) a[1])[1], ((short[]) a[1])[3], b);
    }

    // ---------------------------------------------------------------- the three phases of a frame

    static void update(Object[] a) {
        short[] st = (short[]) a[1];
        int c = changes;
        if (st[17] == 3) {
            // Captions are driven by GameCanvas.updateEntrance whether or not they are marked
            // inactive.
            GameCanvas.updateEntrance(a);
        } else if ((st[21] & 0x80) == 0) {
            if (st[17] == 0) {
                updatePlayer(a);
            } else if (st[17] == 1) {
                updateBall(a);
            } else if (st[17] == 2 && st[18] == 9 && st[33] > 12 && GameCanvas.matchState != 7) {
                setAction(a, 0);
            }
        }
        // st[33] is thus 0 on the frame of a change and 1 on the next update without one; a change
        // made by another actor's update during this one also counts.
        if (changes == c) {
            st[19] = -1;
            st[20] = -1;
            st[33]++;
        }
    }

    /**
     * Ball action 0 means held: holdBall places it at the owner. Running or dribbling players get
     * their upper-body animation picked again, written into slot 1 directly, so frame and length
     * are left as they were.
     */
    static void postUpdate(Object[] a) {
        short[] st = (short[]) a[1];
        if (st[17] == 1 && st[18] == 0) {
            holdBall(a);
        } else if (st[17] == 0 && (st[18] == 2 || st[18] == 4)) {
            st[1] = GameCanvas.pickFrame(a, false);
        }
        project(a);
    }

    /**
     * Slots 35 and 36 keep the position from before this update.
     */
    static void updatePlayer(Object[] a) {
        short[] st = (short[]) a[1];
        short[] info = info(a);
        info[35] = st[5];
        info[36] = st[6];
        int act = st[18];
        // The block jump (46) takes off on its first frame with vertical speed 11.
        if (act == 46 && st[33] == 0 && st[7] == 0) {
            st[10] = 11;
        }
        if (st[7] > 0 || st[10] > 0) {
            st[5] += st[8];
            st[6] += st[9];
            st[7] += st[10];
            st[10] -= G;
            // The shot or dunk is released at the top of the jump, when speed has dropped to zero
            // or below; a 13 jump does so at height 49 and a 10 jump at height 30.
            if (st[10] <= 0 && holder() == a) {
                if (act == 14) {
                    shoot(a);
                } else if (act == 18) {
                    dunk(a);
                }
            }
            if (st[7] <= 0) {
                st[7] = 0;
                st[8] = 0;
                st[9] = 0;
                st[10] = 0;
                // On landing a player still holding the ball stands with it (33); others play the
                // landing action 29.
                setAction(a, holder() == a ? 33 : 29);
            }
        } else {
            st[8] = 0;
            st[9] = 0;
            // Recovery lengths in frames: landing 3, pass 4, shove or swipe 5, stumble 10; then
            // holding stand or idle.
            if (act == 29 && st[33] >= 3 || act == 40 && st[33] >= 4 || act == 41 && st[33] >= 5 || act == 42 && st[33] >= 10) {
                setAction(a, holder() == a ? 33 : 34);
            }
        }
    }

    // phase 2: keys for the controlled player, rules and AI for the others
    static void think(Object[] a) {
        // direct runs only when matchActors[8] thinks, so its once-a-frame work happens exactly
        // once per frame that actor 8 thinks.
        if (a == GameCanvas.matchActors[8]) {
            direct();
        }
        short[] st = (short[]) a[1];
        short[] info = info(a);
        int act = st[18];
        if (GameCanvas.introRunning) {
            // During the intro only players already called, or everyone once the jump ball is
            // pending, walk to their targets in info 2 and 3 at speed 4.
            if (GameCanvas.jumpBallPending || st[0] <= GameCanvas.introPlayerIndex) {
                if (st[5] == info[2] && st[6] == info[3]) {
                    if (GameCanvas.jumpBallPending && info[9] != 7) {
                        info[9] = 7;
                        // Faces the centre: a player on positive x turns to face negative x.
                        setDirection(a, st[5] > 0 ? 2 : 0);
                    }
                    if (act != 34) {
                        setAction(a, 34);
                    }
                } else {
                    moveTo(a, info[2], info[3], 4, 34);
                }
            }
            return;
        }
        boolean human = a == GameCanvas.controlledObject;
        if (GameCanvas.jumpBallPending) {
            if (human && act == 58 && tossTimer >= 0 && (GameCanvas.keyState & 0x10020) != 0) {
                // 0 means a tap exactly at the meter's aim range; tipPower rewards small values.
                tipScore = Math.abs(GameCanvas.aimStep - GameCanvas.aimRange);
                tipJump(a);
            }
            return;
        }
        Object[] r = (Object[]) GameCanvas.passReceiver;
        // Key bit 1 tapped at least twice while this human's pass is still flying (ball action 3).
        if (human && (GameCanvas.keyState & 1) != 0 && GameCanvas.tapCount >= 2 && passer == a && r != null
                && GameCanvas.ballState[18] == 3) {
            alleyOop(r);   // '0' tapped twice: the partner goes up for the pass
            return;
        }
        // Airborne players take no decisions until they land.
        if (st[7] > 0) {
            return;
        }
        switch (act) {
            // These actions run to their end untouched; updatePlayer ends them.
            case 6: case 18: case 24: case 28: case 29: case 30: case 40: case 41: case 42: case 46: case 68: case 69: case 73:
                return;
            case 11:
                startShot(a);
                return;
            case 12:
                setAction(a, 4);
                // Sets a walk target 30 in front of the hoop, on the centre side, at depth 0.
                info[2] = (short) (hoopX(a) - side(a) * 30);
                info[3] = 0;
                return;
            case 14:
                gather(a, human);
                return;
        }
        if (human) {
            control(a);
        } else {
            ai(a);
        }
    }

    // ---------------------------------------------------------------- once a frame: walk-on, inbound, tutorial

    static void direct() {
        // Walk-on: every 30 frames the next player is introduced and sent to x = -75 + 50 * (index
        // - 8), depth 20, so indices 8..11 go to -75, -25, 25 and 75.
        if (GameCanvas.introRunning && !GameCanvas.jumpBallPending) {
            if (introTimer == 0) {
                GameCanvas.introducePlayer();
                short[] info = info((Object[]) GameCanvas.matchActors[GameCanvas.introPlayerIndex]);
                info[2] = (short) (-75 + 50 * (GameCanvas.introPlayerIndex - 8));
                info[3] = 20;
            }
            if (++introTimer > 30) {
                introTimer = 0;
                // The last index is 7 + 2 * teamSize; after it the jump ball is set up.
                if (GameCanvas.introPlayerIndex < 7 + (GameCanvas.teamSize << 1)) {
                    GameCanvas.introPlayerIndex++;
                } else {
                    GameCanvas.setupJumpBall(false);
                }
            }
        }
        // During an inbound with the ball held, the player in action 70 who does not hold it
        // receives it, and focus moves to him if he is on the human's team.
        if (GameCanvas.inbounding && GameCanvas.ballState[18] == 0) {
            for (int i = 8; i < GameCanvas.matchActorCount; i++) {
                Object[] p = (Object[]) GameCanvas.matchActors[i];
                if (((short[]) p[1])[18] == 70 && holder() != p) {
                    giveBall(p);
                    shooter = null;
                    passer = null;
                    Object[] me = (Object[]) GameCanvas.controlledObject;
                    if (me != null) {
                        setFocus(team(p) == team(me) ? p : me);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- the controlled player

    static void control(Object[] a) {
        // held merges held and newly pressed keys for movement; actions react only to newly
        // pressed keys.
        short[] st = (short[]) a[1];
        int held = GameCanvas.keysHeld | GameCanvas.keyState;
        int keys = GameCanvas.keyState;
        int dx = 0;
        int dy = 0;
        if ((held & 0x4010) != 0) {
            dx--;
        }
        if ((held & 0x8040) != 0) {
            dx++;
        }
        if ((held & 0x1004) != 0) {
            dy--;
        }
        if ((held & 0x2100) != 0) {
            dy++;
        }
        int sp = speed(a);
        Object[] h = holder();
        if (h == a) {
            // An inbounding ball holder can only pass.
            if (st[18] == 70) {
                if ((keys & 0x10021) != 0) {
                    startPass(a, getLinked(a));
                }
                return;
            }
            if ((keys & 0x10020) != 0) {
                startShot(a);
                return;
            }
            if ((keys & 1) != 0) {
                startPass(a, getLinked(a));
                return;
            }
            if ((keys & 1024) != 0) {
                crossover(a);
                return;
            }
            // Carrying the ball costs one speed point.
            sp--;
        } else if (h != null && (keys & 1024) != 0 && team(h) != team(a)) {
            shove(a, h);
            return;
        } else if (h != null && (keys & 1) != 0) {
            if (team(h) != team(a)) {
                swipe(a, h);
            } else if (((short[]) h[1])[18] != 70) {
                startPass(h, a);   // call for the ball
            }
            return;
        } else if ((keys & 0x10020) != 0) {
            setAction(a, 46);
            return;
        }
        // Depth speed is half the run speed rounded up (5 gives 3); the still action is the
        // defensive stance 32 while an opponent holds the ball.
        walk(a, dx * sp, dy * (sp + 1 >> 1), h != null && team(h) != team(a) ? 32 : 34);
    }

    /**
     * 4 + rating/32, so rating 64 gives 6; in a match (screenState 8) computer players add
     * (difficulty - 50)/25, +2 at 100. Never below 2.
     */
    static int speed(Object[] a) {
        int sp = 4 + info(a)[20] / 32;
        if (team(a) != GameCanvas.humanTeam && GameCanvas.screenState == 8) {
            sp += (GameCanvas.difficultyParams[2] - 50) / 25;
        }
        return sp < 2 ? 2 : sp;
    }

    // moves a grounded player by (dx, dy) and picks run/dribble or the given still action
    static void walk(Object[] a, int dx, int dy, int still) {
        short[] st = (short[]) a[1];
        boolean has = holder() == a;
        int want;
        if (dx != 0 || dy != 0) {
            // Court bounds: x within the baselines, depth within courtHalfDepth.
            st[5] = (short) clamp(st[5] + dx, -EDGE, EDGE);
            st[6] = (short) clamp(st[6] + dy, -GameCanvas.courtHalfDepth, GameCanvas.courtHalfDepth);
            st[8] = (short) dx;
            st[9] = (short) dy;
            if (dx != 0) {
                setDirection(a, dx < 0 ? 2 : 0);
            }
            // 4 runs with the ball, 5 without; standing with it keeps 33 or dribbles in place (2).
            want = has ? 4 : 5;
        } else {
            want = has ? (st[18] == 33 ? 33 : 2) : still;
        }
        // Only a real change calls setAction, so the animation is not restarted every frame.
        if (st[18] != want) {
            setAction(a, want);
        }
    }

    /**
     * Each axis is clamped on its own, so a diagonal step covers both axes at full speed: target
     * (10, -2) away at speed 4 moves (4, -2).
     */
    static void moveTo(Object[] a, int tx, int ty, int sp, int still) {
        short[] st = (short[]) a[1];
        walk(a, clamp(tx - st[5], -sp, sp), clamp(ty - st[6], -sp, sp), still);
    }

    static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    static int rnd(int n) {
        return GameCanvas.randomInt(n);
    }

    static int hoopX(Object[] a) {
        return ((short[]) hoop(a)[1])[5];
    }

    /**
     * +1 when the attacked hoop is at positive x; hoopX - side * d is a point d in front of the
     * hoop toward the centre.
     */
    static int side(Object[] a) {
        return hoopX(a) > 0 ? 1 : -1;
    }

    // ---------------------------------------------------------------- computer players

    static void ai(Object[] a) {
        short[] st = (short[]) a[1];
        short[] info = info(a);
        Object[] h = holder();
        short[] b = GameCanvas.ballState;
        int sp = speed(a);
        if (h == a) {
            aiOwner(a, sp);
            return;
        }
        // A loose or shot ball is chased only by the player of each team nearest to it.
        if (b[18] == 5 || b[18] == 1) {
            if (nearestToBall(a)) {
                moveTo(a, b[5], b[6], sp, 34);
                return;
            }
        } else if (b[18] == 3 && GameCanvas.passReceiver == a) {
            walk(a, 0, 0, 34);
            return;
        }
        int ballTeam = h != null ? team(h) : GameCanvas.possessionTeam;
        if (ballTeam == team(a)) {
            // A new spot is drawn every 40 ticks, staggered by id, or when none is set: 50..139 in
            // front of the hoop, depth -40..39.
            if ((tick + st[0] * 9) % 40 == 0 || info[2] == 0 && info[3] == 0) {
                info[2] = (short) (hoopX(a) - side(a) * (50 + rnd(90)));
                info[3] = (short) (rnd(80) - 40);
            }
            moveTo(a, info[2], info[3], sp - 1, 34);
            return;
        }
        // Marks the player whose id differs in bit 1 and guards 22 from him toward the hoop he
        // attacks, at three quarters of his depth.
        Object[] man = (Object[]) GameCanvas.matchActors[st[0] ^ 2];
        short[] m = (short[]) man[1];
        int guardX = m[5] + (hoopX(man) > m[5] ? 22 : -22);
        moveTo(a, guardX, m[6] - m[6] / 4, sp, 32);
        if (Math.abs(guardX - st[5]) < 8) {
            setDirection(a, m[5] < st[5] ? 2 : 0);
        }
        if (man == h && Math.abs(m[5] - st[5]) < 20 && Math.abs(m[6] - st[6]) < 10 && m[7] == 0) {
            // Odds out of 256: in a match 4 + difficulty/8 (10 at 50), otherwise 6; the tutorial
            // demo defender uses 24 except in the block lesson (32).
            int chance = GameCanvas.screenState == 8 ? 4 + GameCanvas.difficultyParams[1] / 8 : 6;
            boolean demo = GameCanvas.screenState == 10 && a == GameCanvas.matchActors[8];
            if (demo && GameCanvas.lessonKey != 32) {
                chance = 24;
            }
            if (rnd(256) < chance) {
                // The demo shoves only in the 1024 lesson; others shove one time in four and swipe
                // otherwise.
                if (demo && GameCanvas.lessonKey == 1024 || !demo && rnd(4) == 0) {
                    shove(a, man);
                } else {
                    swipe(a, man);
                }
            }
        } else if (man == h && m[18] == 14 && GameCanvas.screenState == 10 && GameCanvas.lessonKey == 32
                && a == GameCanvas.matchActors[8]) {
            setAction(a, 46);
        }
    }

    /**
     * Strict comparison: equally near teammates both count as nearest and both chase.
     */
    static boolean nearestToBall(Object[] a) {
        short[] b = GameCanvas.ballState;
        int d = dist((short[]) a[1], b);
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            short[] ps = (short[]) p[1];
            if (p != a && team(p) == team(a) && (ps[21] & 0x10) == 0 && dist(ps, b) < d) {
                return false;
            }
        }
        return true;
    }

    static int dist(short[] p, short[] q) {
        // Depth differences count double, matching the flatter court depth.
        return GameCanvas.maxAbs(p[5] - q[5], (p[6] - q[6]) * 2);
    }

    // the owner picks a move from probabilityTables[zone] every few frames; zones by distance (distanceZones)
    static void aiOwner(Object[] a, int sp) {
        short[] st = (short[]) a[1];
        short[] info = info(a);
        Object[] mate = getLinked(a);
        boolean canPass = mate != null && (((short[]) mate[1])[21] & 0x10) == 0;
        if (st[18] == 70) {
            // An inbounder passes after 15 frames in action 70.
            if (st[33] >= 15) {
                startPass(a, mate);
            }
            return;
        }
        int hx = hoopX(a);
        int d = Math.abs(hx - st[5]);
        // Decisions come every 8 ticks, in a match 8 + (100 - difficulty)/8 (20 at difficulty 0).
        int every = GameCanvas.screenState == 8 ? 8 + (100 - GameCanvas.difficultyParams[3]) / 8 : 8;
        if ((tick + st[0]) % every == 0) {
            byte[] bd = GameCanvas.distanceZones;
            // Zone 0 is the farthest band (at least distanceZones[3]), zone 3 the nearest.
            int zone = d >= bd[3] ? 0 : d >= bd[2] ? 1 : d >= bd[1] ? 2 : 3;
            int slot = 0;
            byte[] table = (byte[]) GameCanvas.probabilityTables[zone];
            int r = rnd(100);
            // Table values act as cumulative cut-offs: the first non-zero entry above r wins, else
            // slot 7; with entries 30, 50, 0 ... r 10 picks slot 0 and r 40 slot 1.
            while (slot < 7 && (table[slot] == 0 || r >= table[slot])) {
                slot++;
            }
            // A low shot clock forces a shot from anywhere but the farthest zone.
            if (GameCanvas.screenState == 8 && GameCanvas.shotClock < 3000 && zone > 0) {
                slot = 3;
            }
            switch (slot) {
                case 1:
                    if (canPass) {
                        startPass(a, mate);
                        short[] ms = (short[]) mate[1];
                        // A pass to a grounded partner within 60 of his hoop and depth 25 also
                        // sends him up for an alley-oop.
                        if (Math.abs(hoopX(mate) - ms[5]) < 60 && Math.abs(ms[6]) < 25 && ms[7] == 0) {
                            alleyOop(mate);
                        }
                        return;
                    }
                    break;
                case 2:
                    crossover(a);
                    return;
                case 3: case 4: case 6:
                    if (zone > 0) {
                        startShot(a);
                        return;
                    }
                    break;
                case 5: case 7:
                    if (zone == 3) {
                        startShot(a);
                        return;
                    }
                    info[2] = (short) (hx - side(a) * 25);
                    info[3] = 0;
                    break;
                default:
                    // Slot 0 keeps the target 40 in front of the hoop at three quarters of the
                    // current depth; a blocked pass or shot leaves the old target.
                    info[2] = (short) (hx - side(a) * 40);
                    info[3] = (short) (st[6] * 3 / 4);
            }
        }
        // The still action 2 dribbles in place once the target is reached.
        moveTo(a, info[2], info[3], sp - 1, 2);
    }

    // ---------------------------------------------------------------- ball

    static Object[] holder() {
        Object[] t = (Object[]) GameCanvas.ballOwnerObject;
        // Only a player owner with the ball in action 0 counts; a hoop owner or a flying ball
        // gives null.
        if (t == null || GameCanvas.ballState[18] != 0 || ((short[]) t[1])[17] != 0) {
            return null;
        }
        return t;
    }

    /**
     * Exactly one player carries the has-ball bit 2 of info 8 after this.
     */
    static void giveBall(Object[] p) {
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            info((Object[]) GameCanvas.matchActors[i])[8] &= ~2;
        }
        info(p)[8] |= 2;
        setTarget(p);
        Object[] ball = GameCanvas.ballActor;
        setAction(ball, 0);
        stopAnimation(ball);
        GameCanvas.passReceiver = null;
        short[] st = (short[]) p[1];
        // A grounded receiver switches to the holding stand; an airborne one keeps its jump so a
        // dunk can follow, and an inbounder keeps 70.
        if (st[7] == 0 && st[18] != 70) {
            setAction(p, 33);
        }
        GameCanvas.possessionTeam = team(p);
        Object[] me = (Object[]) GameCanvas.controlledObject;
        // When a human teammate gains the ball, control moves to the carrier.
        if (me != null && me != p && team(p) == team(me)) {
            setFocus(p);
        }
    }

    /**
     * On the rim the ball sits at the hoop's hot point; in hand it sits 9 in front of the player.
     */
    static void holdBall(Object[] ball) {
        Object[] h = (Object[]) GameCanvas.ballOwnerObject;
        if (h == null) {
            return;
        }
        short[] p = (short[]) h[1];
        short[] b = (short[]) ball[1];
        if (p[17] == 2) {
            aim(h, 0, (short) 0, (short) 0, false);
            b[5] = p[11];
            b[6] = p[12];
            b[7] = p[13];
            return;
        }
        int z;
        switch (p[18]) {
            case 2: case 4:
                int f = tick & 7;
                // An 8-tick bounce: ticks 0..3 give heights 18, 13, 8, 3 and ticks 4..7 give 3, 8,
                // 13, 18.
                z = f < 4 ? 18 - f * 5 : 3 + (f - 4) * 5;
                break;
            case 14: case 18: case 24: case 11:
                z = 36;
                break;
            default:
                z = 20;
        }
        b[5] = (short) (p[5] + ((p[21] & 2) != 0 ? -9 : 9));
        b[6] = (short) (p[6] + 1);
        b[7] = (short) (p[7] + z);
        // The ball carries the owner's velocity so a later loose ball keeps moving the same way.
        b[8] = p[8];
        b[9] = p[9];
        b[10] = 0;
    }

    static void startPass(Object[] from, Object[] to) {
        short[] b = GameCanvas.ballState;
        short[] t = (short[]) to[1];
        aim(to, 0, (short) 49, (short) 0, false);
        // Steps = larger of the x and depth gaps /12 + 3, so 60 away takes 8 steps; the velocity
        // is divided per step and the catch happens by step count, not by position.
        int n = GameCanvas.maxAbs(t[11] - b[5], t[12] - b[6]) / 12 + 3;
        setAction(GameCanvas.ballActor, 3);
        b[26] = (short) n;
        b[27] = 0;
        b[8] = (short) ((t[11] - b[5]) / n);
        b[9] = (short) ((t[12] - b[6]) / n);
        b[10] = (short) ((t[13] - b[7]) / n);
        GameCanvas.passGoalX = t[11];
        GameCanvas.passGoalY = t[12];
        GameCanvas.passGoalZ = t[13];
        GameCanvas.passReceiver = to;
        info(from)[8] &= ~2;
        if (((short[]) from[1])[7] == 0) {
            setAction(from, 40);
        }
        // passer and passTick serve assists, the alley-oop tap and interception.
        passer = from;
        passTick = tick;
    }

    /**
     * Advances the shared tick, then runs the ball's action state.
     */
    static void updateBall(Object[] ball) {
        tick++;
        if (restart > 0 && --restart == 0 && GameCanvas.screenState == 10) {
            GameCanvas.cursorIndex = 0;   // the lesson starts again
        }
        short[] b = (short[]) ball[1];
        switch (b[18]) {
            case 0:
                Object[] h = (Object[]) GameCanvas.ballOwnerObject;
                // After 4 frames on the rim the decided outcome plays out.
                if (h != null && ((short[]) h[1])[17] == 2 && b[33] >= 4) {
                    if (shotMade) {
                        basket();
                    } else {
                        bounce(ball, h);
                    }
                }
                break;
            case 1:
                int t = ++b[27];
                int n = b[26];
                // Position is interpolated from start (30..32) to the rim (34..36) over n steps,
                // plus an arc 4 * (30 + 2n) * t * (n - t) / n²; for n 10 it peaks 50 high at t 5.
                b[8] = (short) (b[30] + (b[34] - b[30]) * t / n - b[5]);
                b[9] = (short) (b[31] + (b[35] - b[31]) * t / n - b[6]);
                b[10] = (short) (b[32] + (b[36] - b[32]) * t / n + 4 * (30 + n * 2) * t * (n - t) / (n * n) - b[7]);
                setPosition(ball, b[8], b[9], b[10], 1);
                if (t >= n) {
                    // On arrival the hoop owns the ball, which case 0 then resolves.
                    setTarget(hoop(shooter));
                    setAction(ball, 0);
                }
                break;
            case 3:
                setPosition(ball, b[8], b[9], b[10], 1);
                b[27]++;
                Object[] r = (Object[]) GameCanvas.passReceiver;
                for (int i = 8; r != null && passer != null && i < GameCanvas.matchActorCount; i++) {
                    Object[] p = (Object[]) GameCanvas.matchActors[i];
                    short[] ps = (short[]) p[1];
                    // Each opponent under the ball, within 12 by 8 and 45 above his feet, has a
                    // 10% chance each frame to intercept.
                    if (team(p) != team(passer) && (ps[21] & 0x10) == 0 && Math.abs(ps[5] - b[5]) < 12
                            && Math.abs(ps[6] - b[6]) < 8 && b[7] < ps[7] + 45 && rnd(100) < 10) {
                        steal(p, passer);
                        GameCanvas.inbounding = false;
                        return;
                    }
                }
                if (b[27] >= b[26]) {
                    if (r != null) {
                        giveBall(r);
                        short[] rs = (short[]) r[1];
                        // A receiver already in the alley-oop jump scores a dunk on the spot,
                        // counted as an inside attempt (stat 2).
                        if (rs[18] == 30 && rs[7] > 0) {
                            shooter = r;
                            shotDunk = true;
                            shotInside = true;
                            count(r, 2);
                            dunk(r);
                        }
                    } else {
                        setAction(ball, 5);
                    }
                    GameCanvas.inbounding = false;
                }
                break;
            case 5:
                b[7] += b[10];
                b[10] -= G;
                if (b[7] <= 0) {
                    b[7] = 0;
                    // A fall faster than 4 rebounds at half speed (-9 gives 4), otherwise it
                    // stops; each floor contact also keeps three quarters of the horizontal speed.
                    b[10] = (short) (b[10] < -4 ? -b[10] / 2 : 0);
                    b[8] = (short) (b[8] * 3 / 4);
                    b[9] = (short) (b[9] * 3 / 4);
                }
                // Walls reflect the ball before it would leave the court.
                if (Math.abs(b[5] + b[8]) > EDGE) {
                    b[8] = (short) -b[8];
                }
                if (Math.abs(b[6] + b[9]) > GameCanvas.courtHalfDepth) {
                    b[9] = (short) -b[9];
                }
                setPosition(ball, b[8], b[9], 0, 1);
                // In the tutorial pick-up waits for the restart countdown; in a match only
                // matchState 1 allows it.
                if (GameCanvas.screenState == 10 ? restart == 0 : GameCanvas.matchState == 1) {
                    pickUp(b);
                }
                break;
            case 9:
                if (GameCanvas.matchState == 1 && GameCanvas.jumpBallPending) {
                    toss(ball);
                }
                break;
        }
    }

    /**
     * The first eligible player in index order gets the ball: not left out, not stumbling, within
     * 12 by 9 and 45 above his feet.
     */
    static void pickUp(short[] b) {
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            short[] ps = (short[]) p[1];
            if ((ps[21] & 0x10) == 0 && ps[18] != 42 && Math.abs(ps[5] - b[5]) <= 12 && Math.abs(ps[6] - b[6]) <= 9
                    && b[7] <= ps[7] + 45) {
                if (rebound) {
                    // Only a ball from a shot or block counts as a rebound (stat 7).
                    count(p, 7);
                    if (GameCanvas.screenState == 8) {
                        GameCanvas.pickRandomText(7, b[23] - GameCanvas.cameraState[0]);
                    }
                    if (GameCanvas.screenState == 10) {
                        restart = 24;
                    }
                }
                rebound = false;
                giveBall(p);
                return;
            }
        }
    }

    // jump ball: the ball goes up, the jumpers jump, the better one taps it to his partner
    static void toss(Object[] ball) {
        // The human takes part only if the controlled player is his team's jumper.
        short[] b = (short[]) ball[1];
        Object[] human = GameCanvas.controlledObject == GameCanvas.jumpBallPlayers[GameCanvas.humanTeam]
                ? (Object[]) GameCanvas.controlledObject : null;
        if (tossTimer < 0) {
            tossTimer = 0;
            tipScore = -1;
            // The ball rises 13 then one less per frame; after 12 frames it is 90 high.
            b[10] = 13;
            if (human != null) {
                GameCanvas.startShotMeter(human, 1, 16);
            }
        }
        b[7] += b[10];
        b[10]--;
        tossTimer++;
        for (int i = 0; i < 2; i++) {
            Object[] j = (Object[]) GameCanvas.jumpBallPlayers[i];
            // A computer jumper goes up on frame 8, the human's jumper on frame 11 unless he
            // already tapped.
            if (((short[]) j[1])[18] == 58 && (j != human && tossTimer == 8 || tossTimer == 11)) {
                tipJump(j);
            }
        }
        if (tossTimer < 12) {
            return;
        }
        Object[] j0 = (Object[]) GameCanvas.jumpBallPlayers[0];
        Object[] j1 = (Object[]) GameCanvas.jumpBallPlayers[1];
        // Ties go to jumper 0; the winner owns the ball and passes straight to his partner.
        Object[] w = tipPower(j0, human) >= tipPower(j1, human) ? j0 : j1;
        if (GameCanvas.aimMode == 1) {
            GameCanvas.resetShotMeter();
        }
        GameCanvas.jumpBallPending = false;
        introTimer = 0;
        tossTimer = -1;
        setTarget(w);
        GameCanvas.possessionTeam = team(w);
        startPass(w, getLinked(w));
        GameCanvas.pickRandomText(1, 88);
    }

    /**
     * Action 24 with vertical speed 11.
     */
    static void tipJump(Object[] j) {
        setAction(j, 24);
        ((short[]) j[1])[10] = 11;
    }

    /**
     * Rating plus 0..47; the human's jumper adds 24 - 4 * tipScore (24 for a perfect tap, 0 at 6)
     * or -20 without a tap.
     */
    static int tipPower(Object[] j, Object[] human) {
        int s = info(j)[23] + rnd(48);
        if (j == human) {
            s += tipScore < 0 ? -20 : 24 - 4 * tipScore;
        }
        return s;
    }

    // ---------------------------------------------------------------- shots

    static void startShot(Object[] a) {
        short[] st = (short[]) a[1];
        // Measured to a point 8 in front of the hoop.
        int dx = hoopX(a) - side(a) * 8 - st[5];
        setDirection(a, dx < 0 ? 2 : 0);
        shooter = a;
        // A dunk needs the shooter within 45 in x and depth 20 of centre.
        shotDunk = Math.abs(dx) < 45 && Math.abs(st[6]) < 20;
        st[34] = -1;
        if (shotDunk) {
            setAction(a, 18);
            st[10] = 13;
            // With a 13 jump the apex comes on the seventh frame, so dx/7 per frame covers dx.
            st[8] = (short) (dx / 7);
            st[9] = (short) (-st[6] / 7);
            GameCanvas.triggerReactions(a);
        } else {
            setAction(a, 14);
            // Slot 36 = 1 asks gather to start the meter for the human.
            st[36] = (short) (a == GameCanvas.controlledObject ? 1 : 0);
        }
        shotInside = shotDunk || Math.abs(dx) < GameCanvas.distanceZones[2];
        // Attempts count as stat 2 inside or 4 outside.
        count(a, shotInside ? 2 : 4);
    }

    // before the jump: the human's shot meter (FIRE/5 stops it), a short wind-up for the others
    static void gather(Object[] a, boolean human) {
        short[] st = (short[]) a[1];
        if (human) {
            if (st[36] == 1) {
                // The meter starts one frame into the gather.
                if (st[33] >= 1) {
                    GameCanvas.startShotMeter(a, 2, 16);
                    st[36] = 0;
                }
                return;
            }
            if (GameCanvas.aimMode == 2 && GameCanvas.aimPlayer == a) {
                // While the meter runs for him, its step is stored for bonus and the jump waits
                // until it is stopped.
                st[34] = (short) GameCanvas.aimStep;
                if (GameCanvas.aimStopTimer == 0) {
                    return;
                }
            }
        } else if (st[33] < 3) {
            return;
        }
        // A jump of 10 reaches its apex on the fifth frame at height 30, where shoot runs.
        st[10] = 10;
        GameCanvas.triggerReactions(a);
    }

    static int bonus(Object[] a) {
        short[] st = (short[]) a[1];
        if (a == GameCanvas.controlledObject) {
            // Peaks at 13 for meter steps 7 and 8 and falls to -15 at 0 and 15; no result gives 0.
            return st[34] < 0 ? 0 : 15 - 2 * Math.abs(2 * st[34] - 15);
        }
        if (team(a) != GameCanvas.humanTeam && GameCanvas.screenState == 8) {
            // Computer players in a match gain (difficulty - 50)/3.
            return (GameCanvas.difficultyParams[0] - 50) / 3;
        }
        return 0;
    }

    /**
     * Any active opponent within distance 22 contests.
     */
    static boolean contested(Object[] a) {
        short[] st = (short[]) a[1];
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            short[] ps = (short[]) p[1];
            if (team(p) != team(a) && (ps[21] & 0x10) == 0 && dist(ps, st) < 22) {
                return true;
            }
        }
        return false;
    }

    /**
     * An opponent in a block jump above height 8, within 24 by 14, blocks with chance 50 + (his
     * rating 21 - shooter rating 18)/2.
     */
    static Object[] blocker(Object[] a) {
        short[] st = (short[]) a[1];
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            short[] ps = (short[]) p[1];
            if (team(p) != team(a) && ps[18] == 46 && ps[7] > 8 && Math.abs(ps[5] - st[5]) < 24
                    && Math.abs(ps[6] - st[6]) < 14 && rnd(100) < 50 + (info(p)[21] - info(a)[18]) / 2) {
                return p;
            }
        }
        return null;
    }

    // at the top of the jump
    static void shoot(Object[] a) {
        short[] st = (short[]) a[1];
        short[] b = GameCanvas.ballState;
        info(a)[8] &= ~2;
        Object[] blk = blocker(a);
        if (blk != null) {
            blocked(a, blk);
            return;
        }
        int d = Math.abs(hoopX(a) - st[5]);
        // From 100 out with rating 64, no bonus and no contest: 64 - 25 = 39%, kept within 5..95.
        int pct = 64 - d / 4 + (info(a)[18] - 64) / 3 + bonus(a) - (contested(a) ? 15 : 0);
        shotMade = rnd(100) < clamp(pct, 5, 95);
        setAction(GameCanvas.ballActor, 1);
        b[30] = b[5];
        b[31] = b[6];
        b[32] = b[7];
        aim(hoop(a), 0, (short) 0, (short) 0, false);
        short[] h = (short[]) hoop(a)[1];
        b[34] = h[11];
        b[35] = h[12];
        b[36] = h[13];
        // The flight lasts 8 + d/16 steps, 14 at d 100; the outcome is already fixed.
        b[26] = (short) (8 + d / 16);
        b[27] = 0;
        GameCanvas.passReceiver = null;
    }

    static void dunk(Object[] a) {
        short[] st = (short[]) a[1];
        st[8] = 0;
        st[9] = 0;
        info(a)[8] &= ~2;
        Object[] blk = blocker(a);
        if (blk != null) {
            blocked(a, blk);
            return;
        }
        // 72 + (rating 19 - 64)/3 + bonus - 12 when contested, not clamped.
        int pct = 72 + (info(a)[19] - 64) / 3 + bonus(a) - (contested(a) ? 12 : 0);
        shotMade = rnd(100) < pct;
        if (shotMade) {
            basket();
        } else {
            // A missed dunk leaves the ball on the rim, where updateBall bounces it off after 4
            // frames.
            setTarget(hoop(a));
            setAction(GameCanvas.ballActor, 0);
        }
    }

    static void blocked(Object[] a, Object[] blk) {
        short[] b = GameCanvas.ballState;
        setAction(GameCanvas.ballActor, 5);
        // The blocked ball flies back toward the centre, counts as a rebound and credits the
        // blocker with stat 9.
        b[8] = (short) (-side(a) * 5);
        b[9] = (short) (rnd(7) - 3);
        b[10] = 4;
        rebound = true;
        count(blk, 9);
        setFlag(a, 2, true);
        if (GameCanvas.screenState == 8) {
            GameCanvas.chargePower(team(blk), 2);
            GameCanvas.pickRandomText(5, b[23] - GameCanvas.cameraState[0]);
        }
    }

    // a missed shot leaves the rim
    static void bounce(Object[] ball, Object[] hoop) {
        short[] b = (short[]) ball[1];
        setAction(ball, 5);
        // Bounces toward the centre at 2..5, depth -3..3, upward 6..10.
        b[8] = (short) (((((short[]) hoop[1])[5] > 0) ? -1 : 1) * (2 + rnd(4)));
        b[9] = (short) (rnd(7) - 3);
        b[10] = (short) (6 + rnd(5));
        rebound = true;
        if (GameCanvas.screenState == 8) {
            GameCanvas.pickRandomText(9, b[23] - GameCanvas.cameraState[0]);
        }
    }

    // the ball went in: point, statistics, scorer, caption, then GameCanvas celebrates (matchState 4)
    static void basket() {
        Object[] s = shooter;
        int team = team(s);
        Object[] hoop = hoop(s);
        short[] h = (short[]) hoop[1];
        aim(hoop, 0, (short) 0, (short) 0, false);
        Object[] ball = GameCanvas.ballActor;
        setAction(ball, 5);
        // The ball drops from 6 below the rim point, already moving down.
        setPosition(ball, h[11], h[12], h[13] - 6, 0);
        short[] b = (short[]) ball[1];
        b[8] = 0;
        b[9] = 0;
        b[10] = -2;
        rebound = false;
        setAction(hoop, 9);
        // In the tutorial a basket only schedules the lesson restart: no score or statistics.
        if (GameCanvas.screenState == 10) {
            restart = 24;
            return;
        }
        GameCanvas.scores[team]++;
        count(s, 0);
        // Stats: 0 and 1 or 3 by distance, 5 for a dunk, 13 always.
        count(s, shotInside ? 1 : 3);
        if (shotDunk) {
            count(s, 5);
        }
        count(s, 13);
        if (passer != null && passer != s && team(passer) == team && tick - passTick < 48) {
            count(passer, 10);
        }
        GameCanvas.lastScorer = s;
        GameCanvas.scorerScreenX = (short) (h[23] - GameCanvas.cameraState[0]);
        GameCanvas.replayCountdown = 60;
        if (GameCanvas.aimMode != 0) {
            GameCanvas.resetShotMeter();
        }
        // matchActors[4] is the caption: animation 3 for a dunk, else 1, played twice.
        Object[] c = (Object[]) GameCanvas.matchActors[4];
        setAnimation(c, shotDunk ? 3 : 1, 0);
        setRepeat(c, 2);
        setActive(c, true);
        setAction(c, 1);
        GameCanvas.chargePower(team, 1);
        GameCanvas.pickRandomText(shotDunk ? 3 : shotInside ? 2 : 4, GameCanvas.scorerScreenX);
        GameCanvas.matchState = 4;
    }

    /**
     * Only a grounded receiver can go up; he jumps with 13 toward the hoop, at most 9 per frame in
     * x, in action 30 that a landing pass turns into a dunk.
     */
    static void alleyOop(Object[] r) {
        short[] rs = (short[]) r[1];
        if (rs[7] > 0) {
            return;
        }
        int dx = hoopX(r) - side(r) * 8 - rs[5];
        setDirection(r, dx < 0 ? 2 : 0);
        setAction(r, 30);
        rs[10] = 13;
        rs[8] = (short) clamp(dx / 7, -9, 9);
        rs[9] = (short) (-rs[6] / 7);
    }

    // '*' with the ball: a step aside that can leave the closest defender stumbling
    static void crossover(Object[] a) {
        short[] st = (short[]) a[1];
        // Steps 12 toward depth 0, or to positive depth from 0.
        int dy = st[6] > 0 ? -12 : 12;
        walk(a, 0, dy, 2);
        for (int i = 8; i < GameCanvas.matchActorCount; i++) {
            Object[] p = (Object[]) GameCanvas.matchActors[i];
            short[] ps = (short[]) p[1];
            // Each grounded opponent within 30 who is not already stumbling goes down with chance
            // 40 + (handling 22 - his rating 21)/2.
            if (team(p) != team(a) && ps[7] == 0 && dist(ps, st) < 30 && ps[18] != 42
                    && rnd(100) < 40 + (info(a)[22] - info(p)[21]) / 2) {
                setAction(p, 42);
            }
        }
    }

    // '*' on defence: a shove that can knock the ball loose
    static void shove(Object[] a, Object[] victim) {
        short[] st = (short[]) a[1];
        short[] v = (short[]) victim[1];
        setAction(a, 41);
        setDirection(a, v[5] < st[5] ? 2 : 0);
        // Only a grounded victim within 18 by 10 who is not inbounding can lose the ball, with
        // chance 35 + (rating 21 - victim handling 22)/2.
        if (Math.abs(v[5] - st[5]) < 18 && Math.abs(v[6] - st[6]) < 10 && v[7] == 0 && v[18] != 70
                && rnd(100) < 35 + (info(a)[21] - info(victim)[22]) / 2) {
            short[] b = GameCanvas.ballState;
            setAction(GameCanvas.ballActor, 5);
            // The ball is knocked away from the shover and does not count as a rebound; the victim
            // gets stat 12.
            b[8] = (short) (v[5] < st[5] ? -4 : 4);
            b[9] = (short) (rnd(5) - 2);
            b[10] = 6;
            rebound = false;
            info(victim)[8] &= ~2;
            setAction(victim, 42);
            setFlag(victim, 2, true);
            count(victim, 12);
            if (GameCanvas.screenState == 10) {
                restart = 24;
            }
        }
    }

    static void swipe(Object[] a, Object[] victim) {
        short[] st = (short[]) a[1];
        short[] v = (short[]) victim[1];
        setAction(a, 41);
        setDirection(a, v[5] < st[5] ? 2 : 0);
        // A swipe fails on a victim gathering a jump shot (14) or inbounding; chance 30 + half the
        // handling difference.
        if (Math.abs(v[5] - st[5]) < 20 && Math.abs(v[6] - st[6]) < 10 && v[7] == 0 && v[18] != 14 && v[18] != 70
                && rnd(100) < 30 + (info(a)[22] - info(victim)[22]) / 2) {
            steal(a, victim);
        }
    }

    static void steal(Object[] a, Object[] victim) {
        byte[] sa = GameCanvas.getPlayerStats(a);
        byte[] sv = GameCanvas.getPlayerStats(victim);
        // Statistics are only recorded when the thief has a stats array; the victim's stat 12
        // rises then too.
        if (sa != null) {
            GameCanvas.recordSteal(sa, sv, team(a));
            sv[12]++;
            GameCanvas.pickRandomText(8, ((short[]) a[1])[23] - GameCanvas.cameraState[0]);
        }
        setFlag(victim, 2, true);
        // Airborne victims keep their action; grounded ones stumble.
        if (((short[]) victim[1])[7] == 0) {
            setAction(victim, 42);
        }
        giveBall(a);
        if (GameCanvas.screenState == 10) {
            restart = 24;
        }
    }

    /**
     * Players without a stats array are skipped.
     */
    static void count(Object[] p, int stat) {
        byte[] s = GameCanvas.getPlayerStats(p);
        if (s != null) {
            s[stat]++;
        }
    }
}
