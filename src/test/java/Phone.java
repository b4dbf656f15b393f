import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone for the tests: starts CMIDlet in MicroEmulator headless, as the phone starts it
 * (startApp, GameCanvas's own thread and paint), presses the phone's keys and reads the game's
 * state. The game runs in MicroEmulator's MIDlet class loader, so its fields are read by name.
 */
public class Phone {
    /**
     * Negative codes are the arrow, fire and soft keys. Digit keys are pressed by their character
     * code, as '0' or '5' in the tests.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Both are static, so only one game runs at a time. midlet is null when none is running.
     */
    static MIDletAccess midlet;
    /**
     * This is the GameCanvas class from the MIDlet's class loader, so field reads see the running
     * game's statics.
     */
    static Class game;

    /** Starts the game; the saved record (RecordStore files under user.home) is kept unless cleared. */
    public static void start(boolean clearRecord) throws Exception {
        if (clearRecord) {
            // Deletes the folder and everything under it, so the game starts with no saved record.
            delete(new File(System.getProperty("user.home"), ".microemulator"));
        }
        // With "--rms file" the record lives in files, so it survives stop() and a later
        // start(false) reads it.
        Headless.main(new String[] {"--rms", "file", "--propertiesjad", "RockTheRim.jad", "CMIDlet"});
        midlet = MIDletBridge.getMIDletAccess();
        game = midlet.midlet.getClass().getClassLoader().loadClass("GameCanvas");
    }

    /** Ends the game's loop, which then destroys the MIDlet itself, and waits for that. */
    public static void stop() throws Exception {
        if (midlet != null) {
            set("runFlags", 0);
            // Waits at most 100 x 50 ms = 5 s. A MIDlet that is never destroyed is dropped without
            // an error.
            for (int i = 0; i < 100 && !destroyed(); i++) {
                Thread.sleep(50);
            }
            // This is cleared even after a timeout, so a second stop() does nothing.
            midlet = null;
        }
    }

    /** Starts the game and answers the sound question with "no", up to the main menu. */
    public static void toMainMenu(boolean clearRecord) throws Exception {
        start(clearRecord);
        waitFor("screenState", 14, 60);
        // DOWN then FIRE answers "no" to the sound question.
        press(DOWN);
        press(FIRE);
        waitFor("screenState", 2, 20);
        press(FIRE);
        waitFor("screenState", 3, 20);
    }

    public static void press(int keyCode) throws Exception {
        DisplayAccess display = midlet.getDisplayAccess();
        // The 200 ms hold and the 150 ms pause after release give the game's own thread time to
        // act, so a test can read fields right after press().
        display.keyPressed(keyCode);
        Thread.sleep(200);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Moves a menu's cursor to an item with the down key. */
    public static void setCursor(int item) throws Exception {
        // Tries at most 10 presses, then fails and reports the game's state.
        for (int i = 0; i < 10 && get("cursorIndex") != item; i++) {
            press(DOWN);
        }
        if (get("cursorIndex") != item) {
            throw new AssertionError("no menu item " + item + ": " + where());
        }
    }

    public static void hold(int keyCode, int ms) throws Exception {
        DisplayAccess display = midlet.getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(ms);
        display.keyReleased(keyCode);
    }

    /** Waits until the named int field holds the value. */
    public static void waitFor(String name, int value, int seconds) throws Exception {
        // 1000L keeps the product a long, so a large number of seconds does not overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (get(name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " never became " + value + ": " + where());
            }
            Thread.sleep(20);
        }
    }

    /** True once the MIDlet has been destroyed (CMIDlet drops its screen in destroyApp). */
    public static boolean destroyed() throws Exception {
        Field f = midlet.midlet.getClass().getDeclaredField("gameScreen");
        f.setAccessible(true);
        return f.get(null) == null;
    }

    /** The saved record as the game reads it (RecordStore "RockTheRim"), or null. */
    public static byte[] record() throws Exception {
        return (byte[]) game.getMethod("loadRecord", new Class[] {int.class}).invoke(null, new Object[] {new Integer(22)});
    }

    public static String where() throws Exception {
        return "screenState " + get("screenState") + ", nextScreenState " + get("nextScreenState") + ", matchState "
                + get("matchState") + ", menuId " + get("menuId") + ", cursorIndex " + get("cursorIndex");
    }

    public static Object field(String name) throws Exception {
        // getDeclaredField finds only fields that GameCanvas declares itself, and get(null) works
        // only for static ones.
        Field f = game.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static Object element(String name, int index) throws Exception {
        return Array.get(field(name), index);
    }

    /** An int, short, byte or boolean field (true is 1), or an element of such an array field: "scores[1]". */
    public static int get(String name) throws Exception {
        Object value;
        int bracket = name.indexOf('[');
        if (bracket < 0) {
            value = field(name);
        } else {
            // The index is the text between '[' and the last character, so the name must end with
            // ']'.
            value = Array.get(field(name.substring(0, bracket)),
                    Integer.parseInt(name.substring(bracket + 1, name.length() - 1)));
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        // Any other type throws ClassCastException, and a null field throws NullPointerException.
        return ((Number) value).intValue();
    }

    public static String text(String name) throws Exception {
        return (String) field(name);
    }

    /** The string the game reads with getText(table, index). */
    public static String text(int table, int index) throws Exception {
        return (String) game.getMethod("getText", new Class[] {int.class, int.class})
                .invoke(null, new Object[] {new Integer(table), new Integer(index)});
    }

    /** Calls one of the game's static methods: loadResourceFile(path, true) or getResource(index, false). */
    public static Object call(String method, Object arg) throws Exception {
        // A String argument selects (String, boolean) and passes true. An Integer selects (int,
        // boolean) and passes false.
        Class type = arg instanceof String ? String.class : int.class;
        java.lang.reflect.Method m = game.getDeclaredMethod(method, new Class[] {type, boolean.class});
        m.setAccessible(true);
        return m.invoke(null,
                new Object[] {arg, Boolean.valueOf(arg instanceof String)});
    }

    /** An int field, or an element of a short, byte or int array field: "scores[1]". */
    static void set(String name, int value) throws Exception {
        int bracket = name.indexOf('[');
        if (bracket > 0) {
            Object array = field(name.substring(0, bracket));
            int index = Integer.parseInt(name.substring(bracket + 1, name.length() - 1));
            Class type = array.getClass().getComponentType();
            // Array.set widens but never narrows, so the wrapper must match the component type.
            // The cast truncates: 300 stored in a byte array becomes 44.
            Array.set(array, index, type == short.class ? (Object) new Short((short) value)
                    : type == byte.class ? (Object) new Byte((byte) value) : new Integer(value));
            return;
        }
        Field f = game.getDeclaredField(name);
        f.setAccessible(true);
        // Only int fields work here. For a short or byte field, setInt throws.
        f.setInt(null, value);
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first so the folder is empty when it is deleted. Failed deletes are
        // ignored.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }
}
