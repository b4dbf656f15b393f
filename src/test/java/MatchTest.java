/*
 * Plays real matches on the emulated phone by pressing keys and polling game fields. Each test
 * starts from the title, through toMainMenu or kickOff, and @After stops the phone. Helpers steer
 * the human player: play() fetches loose balls through fetchLooseBall, runs to the hoop and
 * shoots, and keepTheBallToFourSecondsOnTheShotClock waits to own the ball. Every polling loop is
 * bounded by a wall-clock deadline whose message includes Phone.where().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

/** J3 quick match, J6 playing a match, J14 the instant replay, J15 match end and results, J16 unlocks. */
public class MatchTest {
    /**
     * Runs even when an assertion fails, so the next test never inherits a running phone.
     */
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    @Test
    public void quickMatchLoadsACourtWithFourPlayersAtNil() throws Exception {
        Phone.toMainMenu(true);
        Phone.press(Phone.FIRE);
        // FIRE on the first main-menu item opens the tutorial offer; DOWN then FIRE declines it.
        assertEquals("the tutorial offer comes first", 6, Phone.get("menuId"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        assertEquals("live play", 1, Phone.get("matchState"));
        assertEquals("quick match", 0, Phone.get("gameType"));
        // Slots 8 to 11 hold the four players; points() reads their statistics from index slot -
        // 8.
        for (int i = 8; i < 12; i++) {
            assertNotNull("player " + i, Phone.element("matchActors", i));
        }
        assertEquals(0, Phone.get("scores[0]"));
        assertEquals(0, Phone.get("scores[1]"));
        assertEquals("matches started", 1, Phone.get("totalMatchesStarted"));
    }

    @Test
    public void fiveStartsAndStopsTheShotMeterAndTheFocusedPlayersShotsScore() throws Exception {
        int me = kickOff();
        assertEquals("SELECT skipped the walk-on", 0, Phone.get("introRunning"));
        // The human first holds the ball to the 4-second mark, so the walk-away check runs before
        // any shot.
        keepTheBallToFourSecondsOnTheShotClock();
        boolean meter = false;
        // Ends only when my team has scored and at least one meter was seen. Reach 80 is used
        // until a meter shows, so early shots are more likely jump shots; after that, 30 favours
        // dunks close in.
        for (long end = System.currentTimeMillis() + 180000; Phone.get("scores[" + me + "]") == 0 || !meter;) {
            assertTrue("no basket or no meter in 3 minutes: " + Phone.where(), System.currentTimeMillis() < end);
            meter |= play(meter ? 30 : 80);
        }
        // The asserts take slots 8 and 9 as the human team's players.
        assertEquals("the points in my players' statistics", Phone.get("scores[" + me + "]"), points(8) + points(9));
    }

    @Test
    public void anyKeySkipsTheInstantReplayOfABasket() throws Exception {
        kickOff();
        for (long end = System.currentTimeMillis() + 90000; Phone.get("matchState") != 2;) {
            assertTrue("no basket in 90 s: " + Phone.where(), System.currentTimeMillis() < end);
            play(30);
        }
        // After 300 ms the replay must still be running, so the key press is what ends it.
        Thread.sleep(300);
        assertEquals("the replay runs for some 3 s", 2, Phone.get("matchState"));
        Phone.press('1');
        assertEquals("back to play", 1, Phone.get("matchState"));
        assertEquals("the ball is inbounded after the basket", 1, Phone.get("inbounding"));
    }

    @Test
    public void aLostMatchShowsTheLossTipThenTheResultsAndRightSoftPlaysTheRematch() throws Exception {
        int me = kickOff();
        // Ten of the 11 points go to the CPU, so its next basket ends the match in state 7.
        Phone.set("scores[" + (1 - me) + "]", 10);
        for (long end = System.currentTimeMillis() + 180000; Phone.get("matchState") != 7;) {
            assertTrue("the CPU never scored in 3 minutes: " + Phone.where(), System.currentTimeMillis() < end);
            // A reach of 500 makes the human shoot where he stands instead of running in.
            play(500);
        }
        assertEquals("lost", 0, Phone.get("playerWon"));
        Phone.waitFor("nextScreenState", 25, 20);
        assertTrue("a loss tip", Files.readAllLines(Paths.get("src/data/d3/11.txt")).subList(19, 39).contains(Phone.text("infoText")));
        Phone.waitFor("screenState", 11, 20);
        assertEquals("my team's statistics first", 0, Phone.get("cursorIndex"));
        // After a loss, the right soft label is text 48 of table 3, which the later press plays as
        // the rematch.
        assertEquals(Phone.text(3, 48), Phone.text("rightSoftLabel"));
        assertEquals("the CPU's deciding basket", 1, points(10) + points(11));
        assertEquals(Phone.get("scores[" + me + "]"), points(8) + points(9));
        // Byte 2 of the record counts wins, as the first-win test also checks.
        assertEquals("no win saved", 0, Phone.record()[2]);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 8, 30);
        assertEquals(0, Phone.get("scores[0]") + Phone.get("scores[1]"));
        assertEquals("matches started", 2, Phone.get("totalMatchesStarted"));
    }

    @Test
    public void theFirstWinUnlocksPlayer4AndCourt1OnScreen24AfterTheResults() throws Exception {
        int me = kickOff();
        // Ten of 11 for the human, so one basket wins.
        Phone.set("scores[" + me + "]", 10);
        for (long end = System.currentTimeMillis() + 180000; Phone.get("matchState") != 7;) {
            assertTrue("no basket in 3 minutes: " + Phone.where(), System.currentTimeMillis() < end);
            play(30);
        }
        assertEquals("won", 1, Phone.get("playerWon"));
        Phone.waitFor("screenState", 11, 30);
        // After the first win, the results screen offers no rematch; FIRE leads to unlock screen
        // 24.
        assertNull("no rematch before the unlocks", Phone.text("rightSoftLabel"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 24, 10);
        assertEquals("player 4 is new", 1, Phone.get("newPlayers[4]"));
        assertEquals("court 1 is new", 1, Phone.get("newCourts[1]"));
        assertEquals("one new player", 1, Phone.get("newPlayerCount"));
        byte[] saved = Phone.record();
        assertEquals("wins", 1, saved[2]);
        // Bytes 15, 16 and 17 must each be 1; they are joined into one string for a single assert.
        assertEquals("unlock phase, players, courts", "111", "" + saved[15] + saved[16] + saved[17]);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 3, 10);
    }

    /** A quick match from the title, "no" to the tutorial offer; its random rules are set to points, to 11. */
    static int kickOff() throws Exception {
        Phone.toMainMenu(true);
        Phone.press(Phone.FIRE);
        Phone.set("configValues[1]", 0);
        Phone.set("configValues[2]", 11);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        Phone.press(Phone.FIRE);
        return Phone.get("humanTeam");
    }

    /**
     * The focused player fetches a loose ball; once he has the ball in play, he runs to within reach of his hoop and
     * shoots: a dunk close in, otherwise a jump shot with the meter stopped near its middle. True after a meter shown
     * and stopped.
     */
    static boolean play(int reach) throws Exception {
        // Paces each call so that the fields read below reflect the game's latest frames.
        Thread.sleep(100);
        Object[] me = (Object[]) Phone.field("controlledObject");
        // Does nothing unless play is live, a player is controlled, the ball is not loose, he owns
        // it, and ballState[18] is 0. Short-circuiting means fetchLooseBall only runs once the
        // first two checks pass.
        if (Phone.get("matchState") != 1 || me == null || fetchLooseBall((short[]) me[1])
                || Phone.field("ballOwnerObject") != me || Phone.get("ballState[18]") != 0) {
            return false;
        }
        short[] at = (short[]) me[1];
        int dx = hoopX(me) - at[5];
        if (at[18] == 70) {
            Phone.press('5');   // passes the ball in
        } else if (Math.abs(dx) > reach) {
            Phone.hold(dx > 0 ? Phone.RIGHT : Phone.LEFT, 300);
        } else if (Math.abs(at[6]) > 10) {
            Phone.hold(at[6] > 0 ? Phone.UP : Phone.DOWN, 150);
        } else {
            // The first hold starts the shot. The loop waits up to 50 x 20 ms for aim step 7, and
            // the second hold stops it. A meter counts only if aim mode was 2 and the stop timer
            // then ran; the last second lets the shot finish.
            Phone.hold('5', 100);
            for (int i = 0; i < 50 && Phone.get("aimStep") < 7; i++) {
                Thread.sleep(20);
            }
            boolean meter = Phone.get("aimMode") == 2;
            Phone.hold('5', 100);
            meter &= Phone.get("aimStopTimer") > 0;
            Thread.sleep(1000);
            return meter;
        }
        return false;
    }

    /** While the ball lies loose (a missed shot), the player under the keys walks to it for the rebound: true then. */
    static boolean fetchLooseBall(short[] me) throws Exception {
        short[] ball = (short[]) Phone.field("ballState");
        if (ball[18] != 5) {
            return false;
        } else if (Math.abs(ball[5] - me[5]) > 8) {
            Phone.hold(ball[5] > me[5] ? Phone.RIGHT : Phone.LEFT, 100);
        } else if (Math.abs(ball[6] - me[6]) > 6) {
            Phone.hold(ball[6] > me[6] ? Phone.DOWN : Phone.UP, 100);
        }
        return true;
    }

    /** The player holding the ball still walks away from his hoop with the arrows when 4 s are left to shoot. */
    static void keepTheBallToFourSecondsOnTheShotClock() throws Exception {
        for (long end = System.currentTimeMillis() + 90000;; Thread.sleep(100)) {
            assertTrue("never had the ball in play in 90 s: " + Phone.where(), System.currentTimeMillis() < end);
            Object[] me = (Object[]) Phone.field("controlledObject");
            if (Phone.get("matchState") != 1 || me == null || Phone.field("ballOwnerObject") != me) {
                continue;
            } else if (((short[]) me[1])[18] == 70) {
                Phone.press('5');
            } else if (Phone.get("inbounding") == 0 && Phone.get("ballState[18]") == 0) {
                // Set to 4200 so that, after 300 ms of play, the check below can see it fall under
                // 4000.
                Phone.set("shotClock", 4200);
                Thread.sleep(300);
                if (Phone.field("ballOwnerObject") == me) {
                    break;   // else a steal started the other side's shot clock: wait for the ball again
                }
            }
        }
        assertTrue("the shot clock runs: " + Phone.get("shotClock"), Phone.get("shotClock") < 4000);
        Object[] player = (Object[]) Phone.field("controlledObject");
        short[] me = (short[]) player[1];
        int x = me[5];
        // If the hoop is left of the player, walking right moves away from it, and the reverse.
        boolean right = hoopX(player) < x;
        Phone.hold(right ? Phone.RIGHT : Phone.LEFT, 400);
        // The player must move more than 5 court units during the 400 ms hold.
        assertTrue("away from the hoop at 4 s: x " + x + " -> " + me[5], right ? me[5] > x + 5 : me[5] < x - 5);
    }

    /** The x of the hoop the player attacks (matchActors at his info[1]). */
    static int hoopX(Object[] player) throws Exception {
        // info[1] is the matchActors index of the hoop the player attacks; its state[5] is the
        // hoop's x.
        return ((short[]) ((Object[]) Phone.element("matchActors", ((short[]) ((Object[]) player[3])[0])[1]))[1])[5];
    }

    static int points(int player) throws Exception {
        // Byte 0 of a player's statistics holds his points.
        return ((byte[]) Phone.element("playerStats", player - 8))[0];
    }
}
