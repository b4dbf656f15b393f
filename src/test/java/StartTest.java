import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** J1, J2: start the game, the splash, the loading bar, the sound question, the title, the main menu. */
public class StartTest {
    @After
    public void close() throws Exception {
        Phone.stop();
    }

    @Test
    public void startsThroughSplashAndLoadingToTheSoundQuestionTitleAndMainMenu() throws Exception {
        Phone.start(true);
        // The pending screen must pass 17 and then 1 before screen 14 shows.
        Phone.waitFor("nextScreenState", 17, 10);
        Phone.waitFor("nextScreenState", 1, 20);
        Phone.waitFor("screenState", 14, 60);
        assertEquals("the sound question is menu 4", 4, Phone.get("menuId"));
        // FIRE takes the preselected answer, which toolMain's DOWN skips past, and this sets
        // flags[0] to 1.
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 2, 20);
        assertEquals("yes turns the sound on", 1, Phone.get("flags[0]"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 3, 20);
        assertEquals("the main menu", 1, Phone.get("menuId"));
    }
}
