/*
 * Builds match actors as the game's own loading does and checks where their fields land. One
 * emulated phone is started for the whole class; it loads the "/d2" pack, reads its first 16
 * resources, and runs initGame with team numbers set. Tests read an actor's state shorts at
 * actor[1] and its info shorts at actor[3][0].
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Actor: the match's actors made as GameCanvas's loading makes them, their positions and projection. */
public class ActorTest {
    /**
     * Filled once in phone(); records[i] is resource i of the pack.
     */
    static byte[][] records = new byte[16][];

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start(true); // the phone's record store for initGame, and the game's pack reader
        // The pack is read only after the game reaches screen state 14, within the given wait.
        Phone.waitFor("screenState", 14, 60);
        Phone.call("loadResourceFile", "/d2");
        for (int i = 0; i < 16; i++) {
            records[i] = (byte[]) Phone.call("getResource", new Integer(i));
        }
        GameCanvas.initGame();
        // Set after initGame; the team asserts in the first test depend on these values.
        GameCanvas.humanTeam = 1;
        GameCanvas.cpuTeam = 0;
    }

    @AfterClass
    public static void close() throws Exception {
        Phone.stop();
    }

    static short[] state(Object[] actor) {
        return (short[]) actor[1];
    }

    static short[] info(Object[] actor) {
        return (short[]) ((Object[]) actor[3])[0];
    }

    @Test
    public void playersAreMadeFromTheirRecordsIntoTheirSlotsAndTeams() {
        Object[] home = Actor.create(1, records[5], 8, false, 4);
        Object[] away = Actor.create(2, records[9], 8, false, 0);
        // The asserts expect ids 1 and 2 to land in slots 9 and 10, which state[0] holds.
        assertEquals("actors[9]", 9, state(home)[0]);
        assertEquals("actors[10]", 10, state(away)[0]);
        assertEquals("the human team", 1, info(home)[0]);
        assertEquals("the CPU team", 0, info(away)[0]);
        assertEquals("name text", records[5][11], info(home)[13]);
        assertEquals("height in inches", records[5][16], info(home)[16]);
        assertEquals("first rating", records[9][0], info(away)[18]);
        assertEquals("a player", 0, state(home)[17]);
        // The create flag set to true builds a profile card; it still copies the name from its
        // record.
        Object[] card = Actor.create(3, records[3], 0, true, 0);
        assertEquals("a profile card has the name", records[3][11], info(card)[13]);
    }

    @Test
    public void courtPositionsProjectOntoTheBackgroundAndRelativeMovesAdd() {
        Object[] a = Actor.create(0, records[0], 8, false, 4);
        // The last argument 0 places absolutely in court x, y, z (state[5..7]); 1 adds to the
        // current position. The screen point is kept in state[23] and [24].
        Actor.setPosition(a, 0, 0, 0, 0);
        int centreX = state(a)[23], floorY = state(a)[24];
        assertEquals("the court's centre line", GameCanvas.courtCenterX, centreX);
        Actor.setPosition(a, 60, 0, 0, 0);
        int right = state(a)[23] - centreX;
        Actor.setPosition(a, -60, 0, 0, 0);
        assertEquals("left and right mirror", -right, state(a)[23] - centreX);
        Actor.setPosition(a, 60, 30, 0, 0);
        // Here the floor y moves one pixel for each unit of court y, and height is subtracted from
        // it, as the last assert shows.
        assertTrue("nearer the viewer is lower", state(a)[24] == floorY + 30);
        Actor.setPosition(a, 0, 0, 5, 1);
        assertEquals("relative: x, y kept", 60, state(a)[5]);
        assertEquals(30, state(a)[6]);
        assertEquals("relative: z added", 5, state(a)[7]);
        assertEquals("height lifts the picture", floorY + 30 - 5, state(a)[24]);
    }

    @Test
    public void hudPiecesStayInScreenPixels() {
        // Actors made by createFromSprite keep screen coordinates, with no projection.
        Object[] piece = Actor.createFromSprite(1, 4, null, null, 1);
        Actor.setPosition(piece, 161, 14, 0, 0);
        assertEquals(161, state(piece)[23]);
        assertEquals(14, state(piece)[24]);
    }
}
