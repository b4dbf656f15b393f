import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

/** J3 quick match, J6 playing a match, J14 the instant replay, J15 match end and results, J16 unlocks. */
public class MatchTest {
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    @Test
    public void quickMatchLoadsACourtWithFourPlayersAtNil() throws Exception {
        Phone.toMainMenu(true);
        Phone.press(Phone.FIRE);
        assertEquals("the tutorial offer comes first", 6, Phone.get("menuCursor"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8, 30);
        assertEquals("live play", 1, Phone.get("gameMode2"));
        assertEquals("quick match", 0, Phone.get("difficulty"));
        for (int i = 8; i < 12; i++) {
            assertNotNull("player " + i, Phone.element("sprites2", i));
        }
        assertEquals(0, Phone.get("scores[0]"));
        assertEquals(0, Phone.get("scores[1]"));
        assertEquals("matches started", 1, Phone.get("columnIndex"));
    }
}
