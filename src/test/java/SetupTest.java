/*
 * Drives two menu journeys through Phone, which runs the game headless, presses keys with fixed
 * sleeps and reads GameCanvas statics by name. The exhibition test walks court, rules and player
 * picks, checks that a locked court is refused and that the right soft key backs out one level,
 * then checks the settings and players the match received. The tournament test plays round 1 to
 * one deciding basket, then checks the saved record and the next round's target score. Each test
 * starts from a cleared record, and the @After hook stops the MIDlet so that no test inherits
 * another's game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Array;

import org.junit.After;
import org.junit.Test;

/** J4 exhibition (court, rules, players), J5 tournament (difficulty, story, round, versus, dialogue, progress). */
public class SetupTest {
    /**
     * Runs even after a failed assertion, so the next test's Headless start never meets a MIDlet
     * whose loop is still running.
     */
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    /** The /d2 record of the player in match slot 8.. (the game's own byte[] from playerRecords). */
    static Object player(int slot) throws Exception {
        // Unwraps matchActors[slot][3][2] with casts that throw ClassCastException if an actor's
        // layout differs. The callers use assertSame, so they check that the match holds the very
        // array from playerRecords and not an equal copy.
        return ((Object[]) ((Object[]) Phone.element("matchActors", slot))[3])[2];
    }

    @Test
    public void exhibitionTakesCourtRulesAndTwoPlayersAndRightSoftBacksOutOneLevel() throws Exception {
        // Clearing the record gives a fresh start, and the locked-court check below depends on it.
        Phone.toMainMenu(true);
        Phone.setCursor(1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 5, 20);
        // From court 0, RIGHT moves to index 1.
        Phone.press(Phone.RIGHT);
        assertEquals("the second court", 1, Phone.get("currentCourt"));
        assertNull("locked: no continue label", Phone.text("leftSoftLabel"));
        Phone.press(Phone.FIRE);
        assertEquals("a locked court is not taken", 0, Phone.get("menuId"));
        // From the court menu, which is menuId 0, the right soft key leaves setup entirely, so the
        // next wait expects the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 3, 20);
        assertEquals("the main menu", 1, Phone.get("menuId"));
        Phone.setCursor(1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 5, 20);
        Phone.press(Phone.FIRE);
        assertEquals("the rules", 1, Phone.get("menuId"));
        // The flag is read before any edits, so the final check can expect the flipped value
        // whatever the default is.
        int shoving = Phone.get("flags[2]");
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        // The cursor starts on row 0, and each DOWN would move one row, so three DOWNs would reach
        // row 3. The assertion expects 4 because the game jumps over row 3 here.
        assertEquals("the win rule row is skipped in time mode", 4, Phone.get("cursorIndex"));
        // This is the only press on row 4. The last assertion expects flags[2] to be flipped by
        // it.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to the court", 0, Phone.get("menuId"));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 6, 20);
        // Going from the pick screen (6) back to setup (5) checks that the right soft key backs
        // out one level here as well.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 5, 20);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 6, 20);
        // Waits on the newly shown pick screen before the first pick; the tournament test uses the
        // same pause.
        Thread.sleep(300);
        Phone.press(Phone.FIRE);
        // Each pick advances cursorIndex by one slot, so waiting on it confirms that the FIRE was
        // taken.
        Phone.waitFor("cursorIndex", 1, 5);
        assertEquals("the first pick", 0, Phone.get("pickedPlayers[0]"));
        Phone.press(Phone.LEFT);
        Phone.waitFor("cursorIndex", 0, 5);
        Phone.press(Phone.FIRE);
        // A value of -1 marks an empty pick slot.
        assertEquals("the pick is undone", -1, Phone.get("pickedPlayers[0]"));
        Phone.press(Phone.RIGHT);
        Phone.waitFor("cursorIndex", 1, 5);
        // After the undo, two FIREs make two fresh picks. Slots 8 and 9 are then expected to hold
        // playerRecords 1 and 2, so the undone pick of player 0 must be gone.
        Phone.press(Phone.FIRE);
        Phone.waitFor("cursorIndex", 2, 5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        assertEquals("exhibition", 1, Phone.get("gameType"));
        assertSame("your first player", Phone.element("playerRecords", 1), player(8));
        assertSame("your second player", Phone.element("playerRecords", 2), player(9));
        assertEquals("difficulty", 1, Phone.get("configValues[0]"));
        assertEquals("time", 1, Phone.get("configValues[1]"));
        assertEquals("5 minutes", 5, Phone.get("configValues[2]"));
        assertEquals("shoving toggled", 1 - shoving, Phone.get("flags[2]"));
    }

    @Test
    public void tournamentMatchOpensWithItsDialogueAndItsResultIsSavedBackOnTheRoundScreen() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("the tournament difficulty", 11, Phone.get("menuId"));
        // This DOWN selects difficulty 1, the value that record[11] must hold at the end.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 12, 20);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 4, 20);
        assertEquals("round 1 plays to 11", 11, Phone.get("configValues[2]"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 6, 20);
        Thread.sleep(300);
        Phone.press(Phone.FIRE);
        Phone.waitFor("cursorIndex", 1, 5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 7, 20);
        Phone.press(Phone.DOWN);
        Phone.waitFor("screenState", 8, 30);
        assertEquals("the dialogue", 6, Phone.get("matchState"));
        // Slot 10 holds the round's opponent, which is compared by identity with playerRecords
        // entry 4.
        assertSame("the round's opponent", Phone.element("playerRecords", 4), player(10));
        // Confirms the dialogue begins on page 0, so the single FIRE below must land on page 1.
        Phone.waitFor("dialogPage", 0, 10);
        Phone.press(Phone.FIRE);
        assertEquals("the next page", 1, Phone.get("dialogPage"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("skipped to play", 1, Phone.get("matchState"));
        // Writes straight into the game's scores array by reflection, which saves playing ten
        // baskets for each side.
        Array.setInt(Phone.field("scores"), 0, 10);
        Array.setInt(Phone.field("scores"), 1, 10); // the next basket decides the match
        // Each pass presses two keys at 350 ms each, so 120 passes allow about 84 s. The loop
        // stops as soon as matchState reaches 7.
        for (int i = 0; i < 120 && Phone.get("matchState") != 7; i++) {
            Phone.press('0'); // call for the ball, then shoot
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("screenState", 11, 30);
        // Either side may score the last basket, so every record check below branches on the
        // outcome.
        boolean won = Phone.get("playerWon") == 1;
        byte[] record = Phone.record();
        assertEquals("the round (a lost one-game round is played again)", won ? 1 : 0, record[5]);
        assertEquals("series wins", 0, record[6]);
        assertEquals("series losses", 0, record[7]);
        assertEquals("rounds cleared", won ? 1 : 0, record[10]);
        assertEquals("tournament difficulty", 1, record[11]);
        // Each pass takes about 1.85 s (a 350 ms press plus 1.5 s), so up to about 7.4 s is
        // allowed to get back to the round screen.
        for (int i = 0; i < 4 && Phone.get("screenState") != 4; i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(1500);
        }
        assertEquals("the round screen", 4, Phone.get("screenState"));
        // A win moves on to round 2, which plays to 15. A loss replays round 1, which plays to 11.
        assertEquals("round 2 plays to 15, round 1 to 11", won ? 15 : 11, Phone.get("configValues[2]"));
    }
}
