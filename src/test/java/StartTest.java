/*
 * Checks the game's start-up through GameHarness. A first start must reach MainMenuCanvas and
 * write default records to the Secenekler and OyunDetayi stores. A second start must load edited
 * records into GameMidlet fields. The splash must go on to RaceScreen, and a right soft key press
 * there must reach the menu with effects on. The two helpers read and overwrite single records so
 * tests can check and seed the stores between starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
    /**
     * Opens an existing store (false means it is not created) and closes it in finally, so a
     * failed getRecord still leaves the store closed.
     */
    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Writes value.length() bytes, which equals the byte count only for single-byte text such as
     * these digit strings; the store stays open if setRecord throws.
     */
    static void setRecord(String store, int id, String value) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        rs.setRecord(id, value.getBytes(), 0, value.length());
        rs.closeRecordStore();
    }

    @Test
    public void firstStartOpensTheMenuAndStoresTheDefaults() throws Exception {
        GameMidlet midlet = GameHarness.startToMenu(true);
        assertTrue(GameHarness.current() instanceof MainMenuCanvas);
        assertEquals(3, RecordStore.openRecordStore("Secenekler", false).getNumRecords());
        assertEquals("0", record("Secenekler", 1));
        assertEquals("0", record("Secenekler", 2));
        assertEquals("1", record("Secenekler", 3));
        assertEquals(3, RecordStore.openRecordStore("OyunDetayi", false).getNumRecords());
        assertEquals("10", record("OyunDetayi", 1));
        assertEquals("10000", record("OyunDetayi", 2));
        assertEquals("0", record("OyunDetayi", 3));
        assertFalse("the left soft key answered no to sounds", midlet.efektdurumu);
    }

    @Test
    public void secondStartReadsTheStoredValues() throws Exception {
        GameHarness.startToMenu(true);
        // Edited after a first start so the next start must read them; the asserts expect "1" and
        // "0" here to come back as false and true, and "13" as level 3.
        setRecord("Secenekler", 2, "1");
        setRecord("Secenekler", 3, "0");
        setRecord("OyunDetayi", 1, "13");
        setRecord("OyunDetayi", 3, "1");

        GameMidlet midlet = GameHarness.start();
        assertFalse(midlet.titresimdurumu);
        assertTrue(midlet.sensordurumu);
        assertEquals(3, midlet.sonseviyeno);
        assertTrue(midlet.oynanankariyervar);
    }

    /** The second logo is painted again, as after the splash was hidden and shown. */
    @Test
    public void secondSplashLogoPaintsAgain() throws Exception {
        GameMidlet midlet = GameHarness.startClean();
        SplashCanvas splash = midlet.splashScreen;
        GameHarness.waitUntil("the second logo", () -> (Integer) GameHarness.field(splash, "stage") == 1);
        Thread.sleep(300);
        // Calls paint directly on an off-screen 240x320 image, as a repaint would, and the splash
        // must still go on to RaceScreen.
        splash.paint(Image.createImage(240, 320).getGraphics());
        GameHarness.waitFor(RaceScreen.class);
    }

    @Test
    public void rightSoftKeyAnswersYesToSounds() throws Exception {
        GameMidlet midlet = GameHarness.startClean();
        GameHarness.waitFor(RaceScreen.class);
        Thread.sleep(600);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor(MainMenuCanvas.class);
        assertTrue(midlet.efektdurumu);
    }
}
