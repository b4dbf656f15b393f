/*
 * Runs the game's MIDlet lifecycle, building one display and game canvas on first start and
 * running the canvas on its own thread. Static fields share the instance, canvas and a time-seeded
 * random source. Pause and destroy forward to the canvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class CMIDlet extends MIDlet
{
	public static long serialId = -2401053089896550402L;
	public static CMIDlet midletInstance;
    public static GameCanvas gameScreen;
    static Display display = null;
    public static Random random = new Random(System.currentTimeMillis());
	
    public CMIDlet() {
        System.gc();
        CMIDlet.midletInstance = this;
    }
    
    public void startApp() {
        if (CMIDlet.display == null) {
            CMIDlet.display = Display.getDisplay(this);
        }
        // Only the first start builds the canvas and resets shared actor and sprite state. Later
        // starts just resume.
        if (CMIDlet.gameScreen == null) {
            CMIDlet.gameScreen = new GameCanvas();
            Actor.actorCount = 0;
            Sprite.pixels[0] = 0;
            CMIDlet.display.setCurrent(CMIDlet.gameScreen);
            CMIDlet.gameScreen.resume();
            new Thread(CMIDlet.gameScreen).start();
        }
        else {
            CMIDlet.gameScreen.resume();
        }
    }
    
    public void pauseApp() {
        if (CMIDlet.gameScreen != null) {
            CMIDlet.gameScreen.suspend();
        }
        this.notifyPaused();
    }
    
    public void destroyApp(final boolean unconditional) {
        if (CMIDlet.gameScreen != null) {
            CMIDlet.gameScreen.clearDisplay();
            // Clearing the reference means a later startApp would build a fresh canvas.
            CMIDlet.gameScreen = null;
        }
        this.notifyDestroyed();
    }

}
