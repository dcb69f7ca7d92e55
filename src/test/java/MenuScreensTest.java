/*
 * Covers the main-menu items other than the races: Settings, Help, About, Hall of Fame and Exit.
 * Each item's constant is its menu position counted from Quick Race at 3, and open turns it into
 * the number of UP presses. Settings are stored in the Secenekler record store, and
 * GameHarness.start reads them back into the midlet's flags. The About test hides and restores the
 * menu with Display.setCurrent, and the Hall of Fame test seeds a short ranking store, to show
 * that each screen still opens and returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuScreensTest {
    /**
     * Each UP moves one position down this scale. For example, HELP at -1 is four UPs from Quick
     * Race.
     */
    static final int SETTINGS = 1, HALL_OF_FAME = 0, HELP = -1, ABOUT = -2, EXIT = -3;

    /** From the main menu, moves with UP to the item (Quick Race is 3, Exit -3) and opens it with FIRE. */
    static Object open(int item, Class screen, String readyFlag) throws Exception {
        // 3 - item gives the UP count: SETTINGS needs 2 and EXIT needs 6.
        GameHarness.openMenuItem(3 - item);
        // Exit leaves no screen to wait for, so a null type skips the wait.
        return screen == null ? null : GameHarness.ready(screen, readyFlag);
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            GameHarness.press(key);
        }
    }

    @Test
    public void settingsAreSavedAndReadBackAtTheNextStart() throws Exception {
        GameHarness.startToMenu(true);
        Object settings = open(SETTINGS, ResourceLoader.class, "menuOpen");
        // The sequence ends on row 2 with its option showing "On". SOFT_RIGHT then saves, giving
        // records 2 and 3 the reverse of the values that the left-soft-key test finds kept.
        press(GameHarness.DOWN, '2', GameHarness.UP, GameHarness.FIRE, GameHarness.UP);
        assertEquals(2, GameHarness.field(settings, "selectedRow"));
        int[] chosen = (int[]) GameHarness.field(settings, "selectedOption");
        assertEquals("On", ((String[][]) GameHarness.field(settings, "optionLabels"))[2][chosen[2]]);
        press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor(MainMenuCanvas.class);
        assertEquals("0", StartTest.record("Secenekler", 1));
        assertEquals("1", StartTest.record("Secenekler", 2));
        assertEquals("0", StartTest.record("Secenekler", 3));

        // A start without cleaning reads the saved settings, which flips the vibration flag off
        // and the sensor flag on against the defaults seen in the next test.
        GameMidlet midlet = GameHarness.start();
        assertFalse(midlet.titresimdurumu);
        assertTrue(midlet.sensordurumu);
    }

    @Test
    public void leftSoftKeyLeavesTheSettingsUnchanged() throws Exception {
        GameMidlet midlet = GameHarness.startToMenu(true);
        open(SETTINGS, ResourceLoader.class, "menuOpen");
        // SOFT_LEFT discards the edits, so records 2 and 3 keep "0" and "1" and the midlet keeps
        // its defaults.
        press('2', GameHarness.DOWN, '3', GameHarness.UP, GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class);
        assertEquals("0", StartTest.record("Secenekler", 2));
        assertEquals("1", StartTest.record("Secenekler", 3));
        assertTrue(midlet.titresimdurumu);
        assertFalse(midlet.sensordurumu);
    }

    @Test
    public void everyHelpPageOpensAndScrolls() throws Exception {
        GameHarness.startToMenu(true);
        Object help = open(HELP, HelpScreen.class, "ready");
        int[] lineCounts = (int[]) GameHarness.field(help, "lineCounts");
        int[] paragraphs = (int[]) GameHarness.field(help, "pageLineCounts");
        // Wrapping to the screen width makes the two long pages more lines than they have
        // paragraphs.
        assertTrue("the long pages wrap", lineCounts[1] > paragraphs[1] && lineCounts[2] > paragraphs[2]);
        assertEquals(0, GameHarness.field(help, "selectedIndex"));
        press('3');
        assertEquals(2, GameHarness.field(help, "selectedIndex"));
        // This array is read once and checked after the presses, so the screen updates it in
        // place. LEFT, LEFT, RIGHT leave page 2 scrolled by 1.
        int[] scroll = (int[]) GameHarness.field(help, "scrollOffsets");
        press(GameHarness.LEFT, GameHarness.LEFT, GameHarness.RIGHT);
        assertEquals(1, scroll[2]);
        press('*');
        assertEquals(3, GameHarness.field(help, "selectedIndex"));
        // The page index wraps both ways: DOWN from page 3 goes to 0 and UP from 0 goes back to 3.
        press(GameHarness.DOWN);
        assertEquals(0, GameHarness.field(help, "selectedIndex"));
        press(GameHarness.UP);
        assertEquals(3, GameHarness.field(help, "selectedIndex"));
        press('*', '2');
        assertEquals(1, GameHarness.field(help, "selectedIndex"));
        press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    /** A call hides the menu for a while; shown again, the menu still opens its items. */
    @Test
    public void aboutReturnsToTheMenuAfterACallHidTheMenu() throws Exception {
        GameMidlet midlet = GameHarness.startToMenu(true);
        Display display = Display.getDisplay(midlet);
        Displayable menu = display.getCurrent();
        // A blank Canvas takes the display, as an incoming call would. Putting the saved menu back
        // must leave it able to open About.
        display.setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        Thread.sleep(300);
        display.setCurrent(menu);
        open(ABOUT, AboutScreen.class, "ready");
        press(GameHarness.FIRE);
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    /** The 60 seeded ranking records cut short, as a phone switched off while seeding leaves them. */
    @Test
    public void hallOfFameOpensOnARankingStoreCutShort() throws Exception {
        GameHarness.startToMenu(true);
        RecordStore store = RecordStore.openRecordStore("Rekorlar", true);
        // Only 30 of the 60 ranking records, 22 bytes each, are written.
        for (int i = 0; i < 30; i++) {
            store.addRecord("             100000000".getBytes(), 0, 22);
        }
        store.closeRecordStore();
        open(HALL_OF_FAME, HallOfFameCanvas.class, "ready");
        press(GameHarness.LEFT, GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameMidlet midlet = GameHarness.startToMenu(true);
        open(EXIT, null, null);
        // Polls for up to about 10 seconds for the game to stop being the current MIDlet.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        // After notifyDestroyed the emulator hands the display to its own launcher MIDlet.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
    }
}
