/*
 * Drives career mode end to end in the emulated phone through GameHarness. Each test starts the
 * game, walks the screens with key presses, and waits on each screen's ready flag before its next
 * press. It then reads screen and midlet fields by reflection and reads the KariyerDetayi and
 * OyunDetayi record stores through StartTest.record. toCareer and newCareer are the shared route
 * from the main menu to the career screen and on to the CAREER hub (RaceCanvas2), so most tests
 * begin on the hub with a fresh career.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class CareerTest {
    static final String EMPTY_RACE = "---00:00:00100000000";

    /** Main menu ("Quick Race") → one step up to "Career" → SELECT CAREER. */
    static Object toCareer() throws Exception {
        // One UP from Quick Race, then FIRE, opens Career.
        GameHarness.openMenuItem(1);
        // Returns the CareerCanvas so that callers can read its firstOption.
        return GameHarness.ready(CareerCanvas.class, "transitionDone");
    }

    /** A fresh phone: New Career with the first girl, ending on the CAREER hub. */
    static GameMidlet newCareer() throws Exception {
        // A clean start deletes the record files, so FIRE on the first shown option begins a New
        // Career. SOFT_RIGHT on the girl screen then accepts the girl already under the cursor,
        // which is the first one.
        GameMidlet midlet = GameHarness.startToMenu(true);
        toCareer();
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(GameView.class, "inputEnabled");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
        return midlet;
    }

    /**
     * Reads one KariyerDetayi record. As these tests use them, 1 holds the girl index, 2 the car
     * index, 3 the budget, and 4 to 8 one race row each.
     */
    static String career(int id) throws Exception {
        return StartTest.record("KariyerDetayi", id);
    }

    @Test
    public void newCareerStoresTheGirlCarAndBudgetAndOpensTheHub() throws Exception {
        GameHarness.startToMenu(true);
        assertEquals("Continue is hidden", 1, GameHarness.field(toCareer(), "firstOption"));
        // SOFT_LEFT backs out to the main menu, which is why toCareer can be called again straight
        // after.
        GameHarness.press(GameHarness.SOFT_LEFT);
        toCareer();
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(GameView.class, "inputEnabled");
        // Backing out of the girl screen to CareerCanvas must store nothing. The records checked
        // below come only from the second pass.
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.ready(CareerCanvas.class, "transitionDone");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(GameView.class, "inputEnabled");
        // From girl 0, DOWN, DOWN, UP ends on index 1 (0+1+1-1), which career(1) then reads as
        // "1".
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(RaceCanvas2.class, "menuShown");

        assertEquals("1", career(1));
        assertEquals("0", career(2));
        assertEquals("2000", career(3));
        for (int i = 4; i <= 8; i++) {
            assertEquals(EMPTY_RACE, career(i));
        }
        assertEquals("10001", StartTest.record("OyunDetayi", 2));
        assertEquals("1", StartTest.record("OyunDetayi", 3));

        // '4' is Exit on the hub.
        GameHarness.press('4'); // Exit
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void careerRacePaysTheFeeAndTheScoreScreenSavesTheResult() throws Exception {
        GameMidlet midlet = newCareer();
        GameHarness.press(GameHarness.LEFT); // Race Now!
        GameHarness.press(GameHarness.FIRE);
        Object select = GameHarness.ready(RaceSelectCanvas.class, "menuReady");
        int[][] races = (int[][]) GameHarness.field(select, "raceData");
        // Picks the race with the highest fee, column 2 of raceData. The strict comparison keeps
        // the first of equal fees, so the list position matches the DOWN presses below.
        int pick = 0;
        for (int i = 0; i < races.length; i++) {
            if (races[i][2] > races[pick][2]) {
                pick = i;
            }
        }
        for (int i = 0; i < pick; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        int fee = races[pick][2];

        // With the player's level below the track's, SOFT_RIGHT is refused: the select screen
        // stays current and keeps taking keys. Level 0 is restored before the real start.
        midlet.sonseviyeno = -1; // the track's level 0 is now above the player's
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertSame(select, GameHarness.current());
        assertTrue((Boolean) GameHarness.field(select, "menuReady"));
        midlet.sonseviyeno = 0;

        GameHarness.press(GameHarness.SOFT_RIGHT);
        Object race = GameHarness.waitFor(RaceCanvas.class);
        // The fee comes off the 2000 starting budget as soon as the race screen appears, before
        // any result.
        assertEquals(2000 - fee, midlet.oyuncubutcesi);
        // Waits for loading to finish, because the pause menu is reached only in a running race.
        GameHarness.waitUntil("the race", () -> (Integer) GameHarness.field(race, "loadProgress") == 100);
        // SOFT_LEFT pauses. The first '4' selects Quit and the second confirms it, as
        // QuickRaceTest traces.
        GameHarness.press(GameHarness.SOFT_LEFT); // pause menu
        GameHarness.press('4');
        GameHarness.press('4'); // Quit: last place
        Object score = GameHarness.ready(ResultScreen.class, "slideDone");

        // The score screen writes the budget as budget minus fee plus winnings. For example, a fee
        // of 300 and nothing won gives "1700".
        int won = (Integer) GameHarness.field(score, "totalMoney");
        assertEquals("" + (2000 - fee + won), career(3));
        assertEquals("0", career(2));
        String row = career(4);
        // Only the first race row is written. It begins "00L" and ends with the winnings offset by
        // 100000000, so a win of 0 ends in "100000000".
        assertTrue(row, row.startsWith("00L") && row.endsWith("" + (100000000 + won)));
        assertEquals(EMPTY_RACE, career(5));

        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
    }

    @Test
    public void storeTradesInTheCarAndSavesCarAndBudget() throws Exception {
        GameMidlet midlet = newCareer();
        // 5000 sets up the refusal and purchase below, where the trade-in of the owned car is 500.
        midlet.oyuncubutcesi = 5000; // as after some won races
        GameHarness.press('3'); // Store
        Object store = GameHarness.ready(CarSelectCanvas.class, "slideDone");
        // gameMode 1 marks the store as opened from a career. Quick Race gives 0, as QuickRaceTest
        // checks.
        assertEquals(1, GameHarness.field(store, "gameMode"));

        GameHarness.press(GameHarness.FIRE); // HOFT: already owned
        assertTrue((Boolean) GameHarness.field(store, "slideDone"));
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        // MICO costs 8000, which 5000 plus the 500 trade-in cannot cover. The panel stays and the
        // budget is unchanged.
        GameHarness.press(GameHarness.FIRE); // MICO: 8000, more than 5000 + 500
        assertTrue((Boolean) GameHarness.field(store, "slideDone"));
        assertEquals(5000, midlet.oyuncubutcesi);

        GameHarness.press(GameHarness.UP);
        // FOCS at 4000 leaves 5000 + 500 - 4000 = 1500, and car index 1 is stored in record 2.
        GameHarness.press(GameHarness.FIRE); // FOCS: 4000, HOFT traded in for 500
        GameHarness.ready(RaceCanvas2.class, "menuShown");
        assertEquals("1", career(2));
        assertEquals("1500", career(3));
        assertEquals("11", StartTest.record("OyunDetayi", 1));
    }

    @Test
    public void statsShowTheCareerAndReturnToTheHub() throws Exception {
        newCareer();
        // Record 4 becomes the first line of race results on the stats screen, lines[5]. Record 5
        // keeps the empty row and becomes lines[6].
        StartTest.setRecord("KariyerDetayi", 4, "00W01:15:43100000630");
        GameHarness.press('2'); // Stats
        Object stats = GameHarness.ready(RaceCanvas3.class, "ready");
        String[] lines = (String[]) GameHarness.field(stats, "satirlar");
        assertEquals("Sarayburnu W 01:15:43 $630", lines[5]);
        assertEquals("-- - 00:00:00 $0", lines[6]);
        assertNotNull("the girl's portrait", GameHarness.field(stats, "oyuncukizi_resmi"));
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
    }

    @Test
    public void zeroKeyOnTheHubLeavesTheOtherKeysWorking() throws Exception {
        newCareer();
        Object hub = GameHarness.current();
        // After '0' the hub must still move its selection. LEFT from index 0 reaches 1, and '2'
        // still opens Stats.
        GameHarness.press('0');
        GameHarness.press(GameHarness.LEFT);
        assertEquals(1, GameHarness.field(hub, "selectedIndex"));
        GameHarness.press('2'); // Stats
        GameHarness.ready(RaceCanvas3.class, "ready");
    }

    @Test
    public void aRankingTableWithNoRowsLeavesTheHubWorking() throws Exception {
        newCareer();
        // Records 21 to 40 are all put in table 0, which leaves table 1 with no rows.
        for (int i = 21; i <= 40; i++) {
            StartTest.setRecord("Rekorlar", i, "0RIVAL0010100100005000"); // every row in table 0
        }
        // Returning from Stats makes the hub read the ranking tables again, so the edited records
        // take effect.
        GameHarness.press('2'); // Stats, and back: the hub reads the tables again
        GameHarness.ready(RaceCanvas3.class, "ready");
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
        // '6' switches to table 1 (OnlineTest sees tabIndex 1 after it). Exit must still work
        // afterwards.
        GameHarness.press('6'); // table 1, now empty
        GameHarness.press('4'); // Exit
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void continueAfterRestartRestoresTheCareer() throws Exception {
        GameHarness.startToMenu(true);
        toCareer();
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(GameView.class, "inputEnabled");
        // UP from the first girl wraps to index 3, which the restart below reads back as
        // oyuncukizi.
        GameHarness.press(GameHarness.UP); // wraps to the fourth girl
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
        StartTest.setRecord("KariyerDetayi", 2, "2"); // as a purchase leaves them
        StartTest.setRecord("KariyerDetayi", 3, "7000");

        // Starting without cleaning keeps the record files, so the career written above is read
        // back.
        GameMidlet midlet = GameHarness.startToMenu(false);
        assertEquals("Continue is shown", 0, GameHarness.field(toCareer(), "firstOption"));
        GameHarness.press(GameHarness.FIRE);
        Object hub = GameHarness.ready(RaceCanvas2.class, "menuShown");
        assertEquals(3, midlet.oyuncukizi);
        assertEquals(2, midlet.oyuncuarabasi);
        assertEquals(7000, midlet.oyuncubutcesi);
        // The hub's side labels name the stored car, index 2, as MICO and the stored girl, index
        // 3, as Anna.
        String[] labels = (String[]) GameHarness.field(hub, "sideLabels");
        assertEquals("MICO", labels[0]);
        assertEquals("Anna", labels[1]);
    }

    @Test
    public void getMoreGamesOpensThePublisherPageAndEndsTheGame() throws Exception {
        final StringBuffer messages = new StringBuffer();
        // Collects the emulator's messages, where a URL request shows up as text.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.append(text).append('\n');
            }
        });
        GameMidlet midlet = newCareer();
        GameHarness.press('9'); // Get More Games
        String url = "handle the following URL: http://www.publisher.example\n";
        // Polls for up to about 5 seconds until the URL message has arrived and the game is no
        // longer the current MIDlet.
        for (int i = 0; i < 100 && (messages.indexOf(url) < 0 || MIDletBridge.getCurrentMIDlet() == midlet); i++) {
            Thread.sleep(50);
        }
        assertTrue(messages.toString(), messages.indexOf(url) >= 0);
        assertNotSame("the game has ended", midlet, MIDletBridge.getCurrentMIDlet());
    }
}
