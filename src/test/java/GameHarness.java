import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator without a window, with the system class loader so that the
 * tests reach the screens, and drives it with key presses through the emulator's display.
 * Record stores are files under the test's user.home, so that they outlive a restart.
 */
final class GameHarness {
    /**
     * Key codes of the emulated device for the arrows, FIRE and the soft keys. Digit, '*' and '#'
     * keys are passed as their char values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private GameHarness() {
    }

    /** A fresh phone: no record stores yet. */
    static GameMidlet startClean() throws Exception {
        // With "--rms file" the record stores live under this directory. Deleting it gives a phone
        // with no stores.
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
        return start();
    }

    /** Starts the game as a new launch would: the statics of an earlier run in this JVM are reset. */
    static GameMidlet start() throws Exception {
        VservManager.startMainApp = false;
        GameMidlet.isStartInstanceRunning = false;
        MainMenuCanvas.isEndInstanceRunning = false;
        // File RMS lets records survive a restart in the same JVM. 240 × 320 is the screen size
        // the screens are laid out for.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320", "GameMidlet" });
        return (GameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game and answers the sound prompt with no, ending on the main menu. */
    static GameMidlet startToMenu(boolean clean) throws Exception {
        GameMidlet midlet = clean ? startClean() : start();
        waitFor(RaceScreen.class);
        // Gives the sound prompt time to show before its key is sent.
        Thread.sleep(600);
        press(SOFT_LEFT);
        waitFor(MainMenuCanvas.class);
        return midlet;
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    static Object waitFor(Class type) throws InterruptedException {
        // Waits up to 10 s (200 × 50 ms).
        for (int i = 0; i < 200; i++) {
            if (type.isInstance(current())) {
                return current();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + type.getName() + " but the screen is " + current());
    }

    /** Waits for a screen of this type and until its flag (its panel has slid in) is set, so that it takes keys. */
    static Object ready(Class type, final String flag) throws Exception {
        final Object screen = waitFor(type);
        // The flag is read by reflection, so it must be a boolean field declared on the screen's
        // own class.
        waitUntil(type.getName() + "." + flag, () -> (Boolean) field(screen, flag));
        return screen;
    }

    /** From the main menu, which starts on Quick Race, steps UP the given times and opens that item. */
    static void openMenuItem(int ups) throws Exception {
        final Object menu = ready(MainMenuCanvas.class, "slideDone");
        // i runs up to ups inclusive: ups UP presses, then one FIRE. Each key waits until the
        // selection has settled.
        for (int i = 0; i <= ups; i++) {
            waitUntil("the menu", () -> (Boolean) field(menu, "selectionSettled"));
            press(i < ups ? UP : FIRE);
        }
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Waits up to 20 s (400 × 50 ms).
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void press(int key) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        // Holds the key long enough for the game loop to see it down, then waits for the screen to
        // react before the next key.
        Thread.sleep(120);
        display.keyReleased(key);
        Thread.sleep(250);
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path. Children go first, because a
        // directory is deleted only when empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
