/*
 * Covers the tutorial, the tutorial offer, the pause menu and a phone interruption, through Phone
 * and the game's own actor arrays. An actor is an Object[] whose index 1 is a short[] of state.
 * The tests hold that live array, so a value such as me[5] read after a key hold shows the game's
 * update. toMatch is the shared way into a quick match, assertArrowsMove checks that the player
 * answers the keys, and loose balls are fetched through MatchTest. Each test clears the record,
 * and @After stops the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** J7 tutorial, J8 the tutorial offer, J13 the pause menu, J17 a phone interruption. */
public class TutorialPauseTest {
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    @Test
    public void tutorialChangesLessonsTakesAndGivesBackControlAndQuits() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 10, 30);
        // Gives the first lesson time to set its state before it is read.
        Thread.sleep(500);
        assertEquals("lesson 1", 1, Phone.get("tutorialLesson"));
        assertEquals("1/10", Phone.text("lessonCounterText"));
        assertNotNull("the camera has a target", Phone.field("cameraTarget"));
        for (int i = 6; i <= 7; i++) {
            // Checks that the bit with value 4 is clear in word 21 of the short[] state of actors
            // 6 and 7.
            assertEquals("hoop " + i + " is not hidden", 0, ((short[]) ((Object[]) Phone.element("matchActors", i))[1])[21] & 4);
        }
        Phone.press(Phone.RIGHT);
        assertEquals("next lesson", 2, Phone.get("tutorialLesson"));
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        // Two LEFT presses from lesson 2 go to 1, then wrap to 10.
        assertEquals("previous wraps to the last", 10, Phone.get("tutorialLesson"));
        Phone.press(Phone.LEFT_SOFT);
        assertNotNull("the player has control", Phone.field("controlledObject"));
        Phone.press(Phone.LEFT_SOFT);
        // The first left soft key gave the player control; the second moves from lesson 10 on to
        // lesson 1.
        assertEquals("LSK goes to the next lesson, wrapping", 1, Phone.get("tutorialLesson"));
        assertArrowsMove("in the next lesson");
        short[] me = (short[]) ((Object[]) Phone.field("controlledObject"))[1];
        boolean shot = false;
        // Ends only after a shot has been taken and me[5] is back at 52. The 30 s deadline is
        // checked on every pass.
        for (long end = System.currentTimeMillis() + 30000; !shot || me[5] != 52; Thread.sleep(100)) {
            assertTrue("the lesson never started again", System.currentTimeMillis() < end);
            // The horizontal distance from the player to actor 7, using index 5 as x, as
            // assertArrowsMove does.
            int dx = ((short[]) ((Object[]) Phone.element("matchActors", 7))[1])[5] - me[5];
            if (shot) {
                MatchTest.fetchLooseBall(me);
            } else if (Phone.field("ballOwnerObject") != Phone.field("controlledObject")) {
                // The for-update still sleeps 100 ms, so waiting for the ball does not spin.
                continue;
            } else if (dx > 40) {
                // Walks right in 300 ms steps until within 40 units, then steers me[6] to within
                // 10 of zero by holding UP while it is positive.
                Phone.hold(Phone.RIGHT, 300);
            } else if (Math.abs(me[6]) > 10) {
                Phone.hold(me[6] > 0 ? Phone.UP : Phone.DOWN, 150);
            } else {
                Phone.press('5');
                if (Phone.get("aimMode") == 2) {
                    Phone.press('5');   // stops the shot meter
                }
                shot = true;
            }
        }
        assertArrowsMove("when the lesson starts again after the shot");
        Phone.press(Phone.LEFT_SOFT);
        // One right soft key gives control back; a second one opens the quit question.
        Phone.press(Phone.RIGHT_SOFT);
        assertNull("control given back", Phone.field("controlledObject"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("quit?", 8, Phone.get("menuId"));
        assertTrue("the demo is behind a menu", Phone.get("matchState") < 0);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 3, 10);
        assertEquals("main menu", 1, Phone.get("menuId"));
    }

    @Test
    public void offerYesRunsTheTutorialThenTheChosenQuickMatch() throws Exception {
        Phone.toMainMenu(true);
        // The main menu cursor starts on item 0, so FIRE chooses the quick match, which brings up
        // the offer first.
        Phone.press(Phone.FIRE);
        assertEquals("the tutorial offer", 6, Phone.get("menuId"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 10, 30);
        assertEquals("the quick match is kept", 0, Phone.get("gameType"));
        assertEquals("offered once", 1, Phone.record()[14]);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("start the mode or main menu", 15, Phone.get("menuId"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        assertEquals("live play", 1, Phone.get("matchState"));
        Object players = Phone.field("playerSprite");
        // Reads frameCount reflectively from the sprite object's own class, because that class
        // lives in the MIDlet's class loader.
        java.lang.reflect.Field frames = players.getClass().getDeclaredField("frameCount");
        frames.setAccessible(true);
        assertTrue("the players' sprite keeps its frames after the tutorial", frames.getInt(players) > 0);
    }

    @Test
    public void pauseMenuResumesRestartsSavesOptionsAndQuits() throws Exception {
        toMatch();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("paused", 3, Phone.get("matchState"));
        assertEquals("pause menu", 12, Phone.get("menuId"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("resumed", 1, Phone.get("matchState"));
        // Scores are set to 5 here so the restart can be seen resetting them to 0.
        java.lang.reflect.Array.setShort(Phone.field("scores"), 1, (short) 5);
        Phone.press(Phone.LEFT_SOFT);
        Phone.setCursor(1);
        Phone.press(Phone.FIRE);
        assertEquals("restart?", 9, Phone.get("menuId"));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.get("scores[1]"));
        assertEquals("the intro again", 1, Phone.get("introRunning"));
        Phone.press(Phone.FIRE);
        Thread.sleep(1000);
        Phone.press(Phone.LEFT_SOFT);
        Phone.setCursor(2);
        Phone.press(Phone.FIRE);
        assertEquals("options", 13, Phone.get("menuId"));
        Phone.setCursor(2);
        Phone.press(Phone.FIRE);
        assertEquals("help", 5, Phone.get("matchState"));
        // The help page's label must equal the string from getText(3, 4).
        assertEquals("the help page is drawn with its label", Phone.text(3, 4), Phone.text("leftSoftLabel"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to the options", 3, Phone.get("matchState"));
        Phone.setCursor(3);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to pause", 12, Phone.get("menuId"));
        // Leaving the options after toggling row 3 is expected to have saved the change, so it is
        // read back from the record.
        assertEquals("replays off, saved", 0, Phone.record()[13]);
        Phone.setCursor(3);
        Phone.press(Phone.FIRE);
        assertEquals("quit?", 8, Phone.get("menuId"));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 3, 10);
        assertEquals("main menu", 1, Phone.get("menuId"));
    }

    @Test
    public void aCallPausesTheMatch() throws Exception {
        toMatch();
        // Calls pauseApp and then startApp as the phone does around a call. The match must come
        // back paused, and FIRE then resumes it.
        Phone.midlet.pauseApp();
        Thread.sleep(500);
        Phone.midlet.startApp();
        Thread.sleep(500);
        assertEquals("the match is paused", 3, Phone.get("matchState"));
        assertEquals("pause menu", 12, Phone.get("menuId"));
        Phone.press(Phone.FIRE);
        assertEquals("resume", 1, Phone.get("matchState"));
    }

    /** The player under the keys walks left while the left arrow is held. */
    static void assertArrowsMove(String when) throws Exception {
        short[] me = (short[]) ((Object[]) Phone.field("controlledObject"))[1];
        int x = me[5];
        Phone.hold(Phone.LEFT, 400);
        // me is the live array, so me[5] read after the 400 ms hold must be more than 5 units left
        // of the saved x.
        assertTrue("the arrows move the player " + when + ": x " + x + " -> " + me[5], me[5] < x - 5);
    }

    /** A quick match past the tutorial offer and the walk-on intro. */
    static void toMatch() throws Exception {
        Phone.toMainMenu(true);
        Phone.press(Phone.FIRE);
        // DOWN then FIRE takes the offer's other answer. The wait below expects the match (8), not
        // the tutorial (10).
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        // FIRE cuts the walk-on intro short, and the 1 s sleep lets live play begin before
        // introRunning is checked.
        Phone.press(Phone.FIRE);
        Thread.sleep(1000);
        assertEquals("live play", 0, Phone.get("introRunning"));
    }
}
