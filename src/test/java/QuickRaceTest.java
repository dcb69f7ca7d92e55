/*
 * Follows Quick Race from the car select through the race to the score screen and back to the main
 * menu, reading RaceCanvas state by reflection through the field, flag and ints helpers. toRace
 * picks the first car and first track and returns once the countdown has passed below 0 with
 * loading at 100. The lap test pauses the race so that the game loop leaves the cars alone. It
 * then places cars by hand and calls the private updateLapProgress directly, checking the lap,
 * section and rank arrays it updates in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.m3g.Transform;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Main menu → Quick Race: car select, track select, the race and the score screen. */
public class QuickRaceTest {
    static Object field(Object o, String name) throws Exception {
        return GameHarness.field(o, name);
    }

    static boolean flag(Object o, String name) throws Exception {
        return (Boolean) field(o, name);
    }

    static int[] ints(Object o, String name) throws Exception {
        return (int[]) field(o, name);
    }

    /** The ground-plane position (x, y) of car i, read out of its transform. */
    static float[] position(RaceCanvas race, int i) throws Exception {
        float[] m = new float[16];
        ((Transform[]) field(race, "carBodyTransforms"))[i].get(m);
        // Transform.get fills a row-major 4x4 matrix, so elements 3 and 7 are the x and y
        // translation.
        return new float[] { m[3], m[7] };
    }

    static CarSelectCanvas toCarSelect() throws Exception {
        GameHarness.startToMenu(true);
        // With no UP, openMenuItem only presses FIRE on Quick Race.
        GameHarness.openMenuItem(0); // Quick Race is the menu's start position
        return (CarSelectCanvas) GameHarness.ready(CarSelectCanvas.class, "slideDone");
    }

    /** Takes the first car and the first track, and returns the race once its countdown is over. */
    static RaceCanvas toRace() throws Exception {
        toCarSelect();
        GameHarness.press(GameHarness.FIRE);
        // FIRE takes the first car, and SOFT_RIGHT on the track panel starts the race on the first
        // track.
        GameHarness.ready(LevelSelectCanvas.class, "panelSettled");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        final RaceCanvas race = (RaceCanvas) GameHarness.waitFor(RaceCanvas.class);
        GameHarness.waitUntil("the start", () -> (Integer) field(race, "countdown") < 0);
        assertEquals(100, field(race, "loadProgress"));
        return race;
    }

    @Test
    public void quickRaceRunsFromTheGarageToTheScoreAndBackToTheMenu() throws Exception {
        final RaceCanvas race = toRace();
        assertEquals(0, race.playerCar);
        assertEquals(0, race.selectedTrack);
        assertEquals(0, race.careerMode);
        // Snapshot of the record store names, compared after the race to show that no store was
        // added.
        String[] stores = RecordStore.listRecordStores();

        // With no steering the player's car drives straight on, through sections 48 to 7.
        GameHarness.waitUntil("the player's car to move", () -> position(race, 1)[1] > 600.0F);
        // Without steering, x stays at -245 while y passes 600.
        assertEquals(-245.0F, position(race, 1)[0], 0.01F);
        assertEquals(7, ints(race, "trackSegment")[1]);
        // The opponent drives its waypoints through three laps and is placed first.
        GameHarness.waitUntil("the opponent's finish", () -> ((boolean[]) field(race, "carFinished"))[0]);
        assertEquals(4, ints(race, "lapsDone")[0]);
        assertEquals(0, ints(race, "finishOrder")[0]);
        assertEquals(1, ints(race, "rankOf")[1]);
        // The opponent finishing leaves gameState at 0 and the game thread running.
        assertEquals("only the player's finish ends the race", 0, field(race, "gameState"));
        assertTrue(((Thread) field(race, "gameThread")).isAlive());

        GameHarness.press(GameHarness.SOFT_LEFT);
        // SOFT_LEFT pauses, which sets gameState to 2.
        assertEquals(2, field(race, "gameState"));
        GameHarness.press('4'); // the first press selects Quit
        assertSame(race, GameHarness.current());
        GameHarness.press('4');
        final ResultScreen score = (ResultScreen) GameHarness.waitFor(ResultScreen.class);
        assertEquals(0, score.mode);
        // placement is zero-based, so 1 is second of two and prints as "2 / 2".
        assertEquals("quitting counts as last place", 1, score.placement);
        assertEquals(3, score.laps);
        assertEquals("Position.............. 2 / 2", ((String[]) field(score, "statLines"))[0]);
        assertEquals(0, field(score, "totalMoney"));
        GameHarness.waitUntil("the score", () -> flag(score, "slideDone"));
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor(MainMenuCanvas.class);

        String[] after = RecordStore.listRecordStores();
        Arrays.sort(stores);
        Arrays.sort(after);
        assertEquals("a quick race stores nothing", Arrays.asList(stores), Arrays.asList(after));
        // Record 1 of OyunDetayi reads "10" here, against "11" after the career store test.
        assertEquals("10", StartTest.record("OyunDetayi", 1));
    }

    @Test
    public void aTouchReleasedInAnotherZoneLetsGoOfTheFirst() throws Exception {
        RaceCanvas race = toRace();
        int midX = (Integer) field(race, "touchMidX"), midY = (Integer) field(race, "touchMidY");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // A quarter across and three quarters down falls in the left zone, setting touchKeys to 4.
        display.pointerPressed(midX / 2, midY * 3 / 2); // the left zone steers left
        Thread.sleep(200);
        assertEquals(4, field(race, "touchKeys"));
        // The release lands in the right zone but must still clear the key set by the press.
        display.pointerReleased(midX * 3 / 2, midY * 3 / 2); // lifted over the right zone
        Thread.sleep(200);
        assertEquals(0, field(race, "touchKeys"));
    }

    @Test
    public void lapsAndPositionsCountUntilThePlayerWins() throws Exception {
        RaceCanvas race = toRace();
        GameHarness.press(GameHarness.SOFT_LEFT); // paused: the loop stops moving the cars
        // Paused, so the game loop no longer overwrites the positions set below.
        Thread.sleep(300);
        float[][] bounds = (float[][]) field(race, "trackBounds");
        float[][][] corners = (float[][][]) field(race, "carCorners");
        int[] segment = ints(race, "trackSegment");
        int[] laps = ints(race, "lapsDone");
        int[] rank = ints(race, "rankOf");
        assertEquals(0, ints(race, "sectorIndex")[1]);
        assertEquals(1, laps[1]);
        // The opponent stands in section 30 of its second lap.
        corners[0][0] = new float[] { (bounds[30][0] + bounds[30][2]) / 2, (bounds[30][1] + bounds[30][3]) / 2 };
        segment[0] = 30;
        laps[0] = 2;
        Method update = RaceCanvas.class.getDeclaredMethod("updateLapProgress");
        update.setAccessible(true);

        // The player's car is moved through the middle of each section in turn.
        int section = segment[1];
        // For each target lap from 2 to 4, the player's car steps section by section, wrapping at
        // bounds.length, until lapsDone reaches that lap.
        for (int lap = 2; lap <= 4; lap++) {
            do {
                section = (section + 1) % bounds.length;
                corners[1][0] = new float[] { (bounds[section][0] + bounds[section][2]) / 2,
                        (bounds[section][1] + bounds[section][3]) / 2 };
                update.invoke(race);
                assertEquals(section, segment[1]);
                // In lap 2 the opponent sits in section 30. The player ranks behind at section 29
                // and ahead at section 31.
                if (laps[1] == 2 && section == 29) {
                    assertEquals("behind in the same lap", 1, rank[1]);
                }
                if (laps[1] == 2 && section == 31) {
                    assertEquals("past the opponent", 0, rank[1]);
                }
            } while (laps[1] < lap);
            assertEquals("a lap ends at the start line", 0, section);
            // Only reaching lapsDone 4 marks the player finished, after three full laps.
            assertEquals(lap == 4, ((boolean[]) field(race, "carFinished"))[1]);
        }
        assertEquals(0, ints(race, "finishOrder")[1]);

        ResultScreen score = (ResultScreen) GameHarness.waitFor(ResultScreen.class);
        assertEquals(0, score.placement);
        assertEquals("Position.............. 1 / 2", ((String[]) field(score, "statLines"))[0]);
        // Winning the quick race earns 100, against 0 for quitting in last place.
        assertEquals(100, field(score, "totalMoney"));
    }

    @Test
    public void aLockedCarIsRefusedAndTheLeftSoftKeyGoesBack() throws Exception {
        CarSelectCanvas cars = toCarSelect();
        assertEquals(0, cars.gameMode);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        // Three DOWNs reach index 3, VOGL, which needs a higher level than a new player has.
        assertEquals("VOGL, shown as Level 2, needs a level the new player lacks", 3, field(cars, "selectedCar"));
        GameHarness.press(GameHarness.FIRE);
        Thread.sleep(300);
        // FIRE on the locked car leaves the panel current and in place. UP still moves to index 2,
        // and SOFT_LEFT returns to the main menu.
        assertSame(cars, GameHarness.current());
        assertTrue("the panel stays", flag(cars, "slideDone"));
        GameHarness.press(GameHarness.UP);
        assertEquals(2, field(cars, "selectedCar"));
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class);
    }
}
