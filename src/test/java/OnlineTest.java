/*
 * Exercises the online jobs against an OnlineServer started for each test on a free port. The
 * http.proxyHost and http.proxyPort properties send both the game's HTTP requests and the test's
 * own get calls to that server. Pointing the proxy port at a port where nothing listens produces
 * the "Connection failed" messages, and restoring it lets the same screen retry. get sends the
 * requests of another player, so a name or a rival record already exists when the game asks.
 * startWithName, toHub and updateWithRival are the shared setup for a named phone, the CAREER hub
 * and a ranking update.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The online jobs, with the server stand-in reached through the JVM's http proxy setting. */
public class OnlineTest {
    private static final String RANKINGS = "http://www.rankings.example/products/e53d/getrecords.php";
    private OnlineServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reports for the proxy setting.
        server = OnlineServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Stopped after each test, so the next one gets a server of its own.
        server.stop();
    }

    @Test
    public void firstUsernameTakenThenAccepted() throws Exception {
        // Registers AAAAAAAA as another player's name before the game tries to take it.
        GameMidlet midlet = GameHarness.startToMenu(true);
        get("http://www.games.example/products/e53d/getusername.php?uid=AAAAAAAA");
        toHub();
        // On a phone with no stored name, '8' on the hub opens the username screen.
        GameHarness.press('8');
        UsernameCanvas screen = (UsernameCanvas) GameHarness.ready(UsernameCanvas.class, "panelReady");

        // With nothing listening on the proxy port, the request fails. busy is cleared and the
        // screen stays up for another try.
        System.setProperty("http.proxyPort", "" + closedPort());
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the screen", () -> !(Boolean) GameHarness.field(screen, "busy"));
        assertEquals("Connection failed, try again!", GameHarness.field(screen, "statusMessage"));
        System.setProperty("http.proxyPort", "" + server.getPort());

        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the screen", () -> !(Boolean) GameHarness.field(screen, "busy"));
        // The screen is still current after the refusal, so the player can edit the name there.
        assertEquals("AAAAAAAA is taken, select another username!", GameHarness.field(screen, "statusMessage"));
        assertTrue(GameHarness.current() == screen);

        // These keys edit the first two characters into B9AAAAAA, a name not yet taken. SOFT_RIGHT
        // submits it and returns to the hub.
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.ready(RaceCanvas2.class, "menuShown");
        assertEquals("B9AAAAAA", midlet.oyuncuismi);
        assertEquals("B9AAAAAA", StartTest.record("OyuncuDetayi", 1));
        // Record 2 holds the player number, "2" here, the same value oyuncuno has after the rename
        // test.
        assertEquals("2", StartTest.record("OyuncuDetayi", 2));
    }

    @Test
    public void updateFillsTheTabsAndStoresThem() throws Exception {
        GameMidlet midlet = startWithName("RACER001");
        RaceCanvas2 hub = toHub();
        updateWithRival(midlet, hub);

        // The player ranks 2 in table 0 behind RIVAL001, with 5000. The player ranks 1 in table 1,
        // where the rival, on another girl, is absent and the second name is eight spaces. The
        // player ranks 2 in table 2, which the rival's same car puts them in.
        assertArrayEquals(new int[] { 2, 1, 2 }, (int[]) GameHarness.field(hub, "playerRanks"));
        String[][] names = (String[][]) GameHarness.field(hub, "rankNames");
        assertEquals("RIVAL001", names[0][0]);
        assertEquals("RACER001", names[0][1]);
        assertEquals("RACER001", names[1][0]);
        assertEquals("        ", names[1][1]);
        assertEquals("RIVAL001", names[2][0]);
        assertEquals(5000, ((int[][]) GameHarness.field(hub, "rankBudgets"))[0][0]);
        assertEquals("1000000002", StartTest.record("Siralamalar", 3));
        // The player's own row starts with table digit 2, the name, the girl index and the car id
        // (100 plus the car index), the same layout CareerTest writes into Rekorlar.
        assertEquals("2RACER001" + midlet.oyuncukizi + (100 + midlet.oyuncuarabasi), StartTest.record("Rekorlar", 42).substring(0, 13));

        // '6' selects table 1. After DOWN and '#' the list is scrolled by 2, and '*' with UP
        // brings it back to 0.
        GameHarness.press('6');
        assertEquals(1, GameHarness.field(hub, "tabIndex"));
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press('#');
        assertEquals(2, GameHarness.field(hub, "scrollOffset"));
        GameHarness.press('*');
        GameHarness.press(GameHarness.UP);
        assertEquals(0, GameHarness.field(hub, "scrollOffset"));

        GameHarness.press('4');
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    /** A ranking reply cut off by a dropped connection leaves the hub taking keys. */
    @Test
    public void updateCutShortLeavesTheHubWorking() throws Exception {
        startWithName("RACER001");
        RaceCanvas2 hub = toHub();
        // A one-connection listener on loopback answers the ranking request with a 200 header and
        // a body that stops in the middle of its second row, then closes the connection.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("http.proxyPort", "" + cut.getLocalPort());
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers, so the reply
                    // goes out only after the whole request is in.
                    while (!request.readLine().isEmpty()) {
                    }
                    client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n0|RIVAL001|1|100|100005000=0|RA".getBytes());
                } catch (Exception e) {
                }
            }).start();
            GameHarness.press('8');
            // The hub must clear connecting after the truncated reply, and Exit must still work
            // afterwards.
            GameHarness.waitUntil("the hub", () -> !(Boolean) GameHarness.field(hub, "connecting"));
        }
        GameHarness.press('4');
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void hallOfFameShowsTheAllTableOfTheLastUpdate() throws Exception {
        GameMidlet midlet = startWithName("RACER001");
        GameHarness.openMenuItem(3);
        HallOfFameCanvas hall = (HallOfFameCanvas) GameHarness.ready(HallOfFameCanvas.class, "ready");
        // 999999999 is the rank value present before any update. updateWithRival waits for it to
        // change.
        assertEquals(999999999, ((int[]) GameHarness.field(hall, "playerRanks"))[0]);
        GameHarness.press(GameHarness.FIRE);

        updateWithRival(midlet, toHub());
        GameHarness.press('4');
        GameHarness.openMenuItem(3);
        hall = (HallOfFameCanvas) GameHarness.ready(HallOfFameCanvas.class, "ready");
        // The hall of fame shows table 0 as stored by the update: the rival first, the player
        // second with their car.
        assertEquals(2, ((int[]) GameHarness.field(hall, "playerRanks"))[0]);
        String[][] names = (String[][]) GameHarness.field(hall, "names");
        assertEquals("RIVAL001", names[0][0]);
        assertEquals("RACER001", names[0][1]);
        assertEquals(midlet.oyuncuarabasi, ((int[][]) GameHarness.field(hall, "carIds"))[0][1]);
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.RIGHT);
        // LEFT, LEFT, RIGHT leave the first table's scroll position at 1.
        assertEquals(1, ((int[]) GameHarness.field(hall, "scrollPositions"))[0]);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class);
    }

    @Test
    public void renameSurvivesARestart() throws Exception {
        startWithName("RACER001");
        get("http://www.games.example/products/e53d/getusername.php?uid=SACER001");
        // Two UPs from Quick Race open Settings.
        GameHarness.openMenuItem(2);
        ResourceLoader settings = (ResourceLoader) GameHarness.ready(ResourceLoader.class, "menuOpen");
        GameHarness.press('4');
        GameHarness.press(GameHarness.RIGHT);
        System.setProperty("http.proxyPort", "" + closedPort());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the screen", () -> !(Boolean) GameHarness.field(settings, "requestPending"));
        assertEquals("Connection failed, please try again!", GameHarness.field(settings, "statusMessage"));
        System.setProperty("http.proxyPort", "" + server.getPort());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the screen", () -> !(Boolean) GameHarness.field(settings, "requestPending"));
        assertEquals("SACER001 is already taken, please select another username!", GameHarness.field(settings, "statusMessage"));

        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the screen", () -> !(Boolean) GameHarness.field(settings, "requestPending"));
        assertEquals("You got TACER001, please press OK!", GameHarness.field(settings, "statusMessage"));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor(MainMenuCanvas.class);

        GameMidlet midlet = GameHarness.startToMenu(false);
        assertEquals("TACER001", midlet.oyuncuismi);
        assertEquals("2", midlet.oyuncuno);
        RecordStore store = RecordStore.openRecordStore("OyuncuDetayi", false);
        // The rename replaces the stored name and number rather than adding records, so there are
        // still two.
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();
    }

    /** A phone whose name was stored by an earlier run, on the main menu. */
    private static GameMidlet startWithName(String name) throws Exception {
        // The first start creates the record files so the store can be written. The second start
        // then reads the name and the number "7" as if an earlier run had saved them.
        GameHarness.startToMenu(true);
        RecordStore store = RecordStore.openRecordStore("OyuncuDetayi", true);
        store.addRecord(name.getBytes(), 0, name.length());
        store.addRecord("7".getBytes(), 0, 1);
        store.closeRecordStore();
        return GameHarness.startToMenu(false);
    }

    /** Main menu → Career → New Career → SELECT GIRL (the first girl) → CAREER hub. */
    private static RaceCanvas2 toHub() throws Exception {
        GameHarness.openMenuItem(1);
        GameHarness.ready(CareerCanvas.class, "transitionDone");
        // FIRE on the girl screen accepts the first girl.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.ready(GameView.class, "inputEnabled");
        GameHarness.press(GameHarness.FIRE);
        return (RaceCanvas2) GameHarness.ready(RaceCanvas2.class, "menuShown");
    }

    /** Another player on the same car with another girl and more money is known; then Update. */
    private static void updateWithRival(GameMidlet midlet, RaceCanvas2 hub) throws Exception {
        get(RANKINGS + "?pid=100005&gid=" + (midlet.oyuncukizi + 1) % 4 + "&cid=" + (100 + midlet.oyuncuarabasi)
                + "&sid=100005000&uid=RIVAL001&rid=10001");
        GameHarness.press('8');
        // Waits until table 2 has a rank and the connection has ended, so the fields checked
        // afterwards are complete.
        GameHarness.waitUntil("the screen", () -> ((int[]) GameHarness.field(hub, "playerRanks"))[2] != 999999999 && !(Boolean) GameHarness.field(hub, "connecting"));
    }


    /** A port where nothing answers, as when the phone has no connection. */
    private static int closedPort() throws Exception {
        // The socket is closed on return, leaving a port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            return closed.getLocalPort();
        }
    }

    /** A request of another player, through the same proxy setting as the game's. */
    private static String get(String url) throws Exception {
        StringBuilder reply = new StringBuilder();
        try (InputStream in = new URL(url).openStream()) {
            // Each byte becomes one char, which is enough for the replies these tests discard.
            for (int c = in.read(); c != -1; c = in.read()) {
                reply.append((char) c);
            }
        }
        return reply.toString();
    }
}
