/*
 * Drives the main menu, options, help, about and exit with key presses. The tests check menuId,
 * cursorIndex, configuration values and the saved record; the asserts show record byte 0 as sound,
 * 12 as difficulty, 13 as replays, 11 as the tournament and 21 as the title count, in 22 bytes.
 * Each test starts the phone through toMainMenu, and @After stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** J2 main menu, J9 options, J10 help, J11 about, J12 exit, J18 the saved record. */
public class MenuTest {
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    @Test
    public void mainMenuOpensOptionsAndBackComesToOptions() throws Exception {
        Phone.toMainMenu(true);
        Phone.press(Phone.UP);
        // The main menu has items 0 to 6, and UP wraps from 0 to 6. The five DOWNs then go 6, 0,
        // 1, 2, 3, 4.
        assertEquals("up from the first item wraps to the last", 6, Phone.get("cursorIndex"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(4, Phone.get("cursorIndex"));
        Phone.press(Phone.FIRE);
        assertEquals("options", 2, Phone.get("menuId"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back on the main menu", 1, Phone.get("menuId"));
        assertEquals("cursor on Options", 4, Phone.get("cursorIndex"));
    }

    @Test
    public void optionsChangeDifficultyAndReplaysAndSaveThemOnBack() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(4);
        Phone.press(Phone.FIRE);
        // The first FIRE opens the options and the second opens the difficulty list; two DOWNs
        // then select difficulty 2.
        Phone.press(Phone.FIRE);
        assertEquals("the difficulty list", 14, Phone.get("menuId"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.get("configValues[0]"));
        assertEquals("back on the options", 2, Phone.get("menuId"));
        Phone.setCursor(3);
        Phone.press(Phone.FIRE);
        // FIRE on an options item toggles its flag rather than opening a list.
        assertEquals("replays off", 0, Phone.get("flags[4]"));
        Phone.setCursor(1);
        Phone.press(Phone.FIRE);
        assertEquals("sound on", 1, Phone.get("flags[0]"));
        // Leaving the options with the right soft key writes the record read just after.
        Phone.press(Phone.RIGHT_SOFT);
        byte[] record = Phone.record();
        assertEquals(22, record.length);
        assertEquals("sound", 1, record[0]);
        assertEquals("difficulty", 2, record[12]);
        assertEquals("replays", 0, record[13]);
    }

    @Test
    public void helpPagesAndBackToOptions() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(4);
        Phone.press(Phone.FIRE);
        Phone.setCursor(2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 23, 10);
        assertEquals("page 1", 0, Phone.get("cursorIndex"));
        Phone.press(Phone.RIGHT);
        assertEquals("page 2", 1, Phone.get("cursorIndex"));
        // LEFT on the first page leaves help and returns to the options with Help still selected.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.waitFor("screenState", 3, 10);
        assertEquals("options", 2, Phone.get("menuId"));
        assertEquals("cursor on Help", 2, Phone.get("cursorIndex"));
    }

    @Test
    public void aboutShowsTheVersionAndPages() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 15, 10);
        // The version string is appended to the first about page.
        assertEquals(Phone.text(1, 0) + "1.0.0", Phone.text("infoText"));
        Phone.press(Phone.RIGHT);
        assertEquals(Phone.text(1, 1), Phone.text("infoText"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 3, 10);
        assertEquals("main menu", 1, Phone.get("menuId"));
        assertEquals("cursor on About", 5, Phone.get("cursorIndex"));
    }

    @Test
    public void exitAsksAndNoKeepsTheGameYesCloses() throws Exception {
        Phone.toMainMenu(true);
        Phone.setCursor(6);
        Phone.press(Phone.FIRE);
        assertEquals("exit?", 10, Phone.get("menuId"));
        // The exit dialog opens on "no" (1); UP moves to "yes" (0).
        assertEquals("opens on no", 1, Phone.get("cursorIndex"));
        Phone.press(Phone.FIRE);
        assertEquals("no: back to the main menu", 1, Phone.get("menuId"));
        Phone.setCursor(6);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Thread.sleep(1000);
        assertTrue("the MIDlet is destroyed", Phone.destroyed());
        Phone.midlet = null;
    }

    @Test
    public void theRecordIsReadAtTheNextStart() throws Exception {
        Phone.toMainMenu(true);
        // The title tune alternates between 3 and 4, following the title count in record byte 21.
        assertEquals("the first title plays tune 3", 3, Phone.get("titleTune"));
        byte[] record = Phone.record();
        assertEquals("title count", 1, record[21]);
        assertEquals("replays on by default", 1, record[13]);
        assertEquals("no tournament", -1, record[11]);
        Phone.stop();
        // Started with false, the record from the previous run is still there, as the count of 2
        // shows.
        Phone.toMainMenu(false);
        assertEquals("the next title alternates", 4, Phone.get("titleTune"));
        assertEquals("title count", 2, Phone.record()[21]);
    }
}
