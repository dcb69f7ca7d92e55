import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Main MIDlet: owns all global game state (options, player, progress) and switches between
 * game screens (menu, career, garage, race, results, etc.).
 */
public class GameMidlet extends MIDlet {

    private InputStream musicStream;
    Player musicPlayer;

    SplashCanvas splashScreen;

    RaceScreen soundsScreen;

    MainMenuCanvas mainMenu;

    RaceCanvas raceCanvas;

    ResultScreen resultScreen;

    CarSelectCanvas carSelectScreen;

    LevelSelectCanvas trackSelectScreen;

    CareerCanvas careerSelectScreen;

    RaceCanvas2 careerScreen;

    RaceSelectCanvas raceSelectScreen;

    RaceCanvas3 statsScreen;

    UsernameCanvas usernameScreen;

    GameView girlSelectScreen;

    ResourceLoader optionsScreen;

    HelpScreen helpScreen;

    AboutScreen aboutScreen;

    HallOfFameCanvas hallOfFameScreen;

    BitmapFont glyphSet;

    //ayarlar (settings)
    public boolean cozunulurlukdurumu;
    public boolean fpsdurumu;
    public boolean efektdurumu;
    public boolean titresimdurumu;
    public boolean sensordurumu;
    public boolean oynanankariyervar;
    public int solSoftTusu;
    public int sagSoftTusu;

    public int ekraneni; //ekran eni ve ekran boyu
    public int ekranboyu;

    public int sonseviyeno;

    public int oyuncubutcesi;
    public int oyuncuarabasi;
    public int oyuncukizi;
    public int sonoyunno;
    public String oyuncuismi;
    public String oyuncuno; //oyuncu numarası

    public String arkaplanresmi;
    public String arkaplancizgiresmi;
    public String kabartmayaziresmi;
    public String cerceveresmi;
    public String softtusuresmi;
    public String softtusubasiliresmi;
    public String isaretlerresmi;

    private RecordStore playerStore;
    private RecordStore gameStore;
    private RecordStore optionsStore;

    static Hashtable configHashTable = null;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning = false;

    public GameMidlet() {//constructor...
    } //GameMidlet()

    /**
     * Starts the game directly once VservManager.startMainApp is set; until then it only sets up
     * the start ad.
     */
    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
        } else {
            // The static flag keeps repeated startApp calls from building a second ad setup while
            // one is already running.
            if (isStartInstanceRunning) {
                return;
            }

            isStartInstanceRunning = true;

            configHashTable = new Hashtable();
            configHashTable.put("staticAdOnlyOnFailure", "false");
            configHashTable.put("staticAdTemplate", "staticAd_start.txt");
            configHashTable.put("zoneId", "YOUR_ZONE_ID");
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdPosition", "0");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("showAds", "true");

            VservManager vservManager = new VservManager(this, configHashTable);
            vservManager.showAtStart();
        }
    }

    public void startMainApp() {
        // Any failure while building the music player is swallowed, so the game still starts
        // without music.
        muzikcalariHazirla();

        //option plugin

        try {
            optionsStore = RecordStore.openRecordStore("Secenekler", false);
            // Reading record 1 only checks that the settings exist; a missing store or record
            // drops into the catch, which writes the defaults.
            optionsStore.getRecord(1);
            optionsStore.closeRecordStore();
        } //try
        catch (RecordStoreException rsme) { //recordstore yoksa yeni bir tane oluşturulur ve standart değerler eklenir

            try {
                optionsStore = RecordStore.openRecordStore("Secenekler", true);
                // A new store numbers records from 1 in the order they are added: effects is 1,
                // vibration 2 and sensor 3, as read back below.
                String standartefektdurum = "0"; //efektleri açmak için "0" kapatmak için "1"
                byte bdaytagi1[] = standartefektdurum.getBytes();
                optionsStore.addRecord(bdaytagi1, 0, bdaytagi1.length);

                String standarttitresimdurumu = "0";//titreşimin açık olması için "0" kapalı olması için "1"
                byte bdaytagi2[] = standarttitresimdurumu.getBytes();
                optionsStore.addRecord(bdaytagi2, 0, bdaytagi2.length);

                // The sensor starts off, unlike effects and vibration.
                String standartsensordurumu = "1";//sensörün açık olması için "0" kapalı olması için "1"
                byte bdaytagi4[] = standartsensordurumu.getBytes();
                optionsStore.addRecord(bdaytagi4, 0, bdaytagi4.length);

                optionsStore.closeRecordStore();
            } //try
            catch (RecordStoreException rsme2) {
            } //catch
        }

        // The store is read again after the create path, so fresh defaults and existing values are
        // parsed the same way. Any failure here leaves the option fields at their previous values.
        try {
            optionsStore = RecordStore.openRecordStore("Secenekler", false);

            //efektlerin açık olup olmadığı burada öğreniliyor

            byte tumverive1[] = optionsStore.getRecord(1); //efektlerin açık olup olmadığını gösteren değişken
            String ddegeri2 = new String(tumverive1, 0, tumverive1.length);
            // Only the exact text "1" turns an option off; any other stored value leaves it on.
            efektdurumu = true;

            if (ddegeri2.equals("1")) { //efekt durumunu buna göre belirleriz
                efektdurumu = false;
            } //if

            byte tumverive2[] = optionsStore.getRecord(2); //titreşimlerin açık olup olmadığını gösteren değişken
            String ddegeri3 = new String(tumverive2, 0, tumverive2.length);
            titresimdurumu = true;

            if (ddegeri3.equals("1")) { //titresim durumunu buna göre belirleriz
                titresimdurumu = false;
            } //if

            byte tumverive3[] = optionsStore.getRecord(3); //sensörlerin açık olup olmadığını gösteren değişken
            String ddegeri4 = new String(tumverive3, 0, tumverive3.length);
            sensordurumu = true;

            if (ddegeri4.equals("1")) { //sensör durumunu buna göre belirleriz
                sensordurumu = false;
            } //if

            optionsStore.closeRecordStore();
        }//try
        catch (RecordStoreException rsme) {
        } //catch

        //player plugin

        try {
            // This store is never created here; if it or its records cannot be read, the name and
            // number become empty strings.
            playerStore = RecordStore.openRecordStore("OyuncuDetayi", false);

            byte tumverive2[] = playerStore.getRecord(1); //oyuncu ismini öğrenmek için
            byte tumverive3[] = playerStore.getRecord(2); //oyuncu numarasını kullanıyoruz

            oyuncuismi = new String(tumverive2, 0, tumverive2.length);
            oyuncuno = new String(tumverive3, 0, tumverive3.length);

            playerStore.closeRecordStore();
        } //try
        catch (RecordStoreException rsme) { //kayıt okunamazsa oyuncu bilgileri boş bırakılır
            try {
                playerStore = RecordStore.openRecordStore("OyuncuDetayi", false);
                playerStore.closeRecordStore();
            } //try
            catch (RecordStoreException rsme3) {
            } //catch
            oyuncuismi = "";
            oyuncuno = "";
        }

        //game plugin

        try {
            // This read only checks that the game store exists; the full read follows below.
            gameStore = RecordStore.openRecordStore("OyunDetayi", false);

            byte tumverive1[] = gameStore.getRecord(1); //en son açılan level'i öğrenmek için
            String ddegeri1 = new String(tumverive1, 0, tumverive1.length);
            // The level is stored offset by 10, so the default "10" gives level 0 and "13" gives
            // level 3.
            sonseviyeno = Integer.parseInt(ddegeri1) - 10;

            gameStore.closeRecordStore();
        } //try
        catch (RecordStoreException rsme) { //recordstore yoksa yeni bir tane oluşturulur ve standart değerler eklenir

            try {
                gameStore = RecordStore.openRecordStore("OyunDetayi", true);
                // Defaults in record order: 1 is the level offset by 10, 2 is the game number
                // 10000, 3 is the pending career race flag 0.
                String standartdegeri1 = "10";
                byte bayttagi1[] = standartdegeri1.getBytes();
                gameStore.addRecord(bayttagi1, 0, bayttagi1.length);

                String standartdegeri2 = "10000";
                byte bayttagi2[] = standartdegeri2.getBytes();
                gameStore.addRecord(bayttagi2, 0, bayttagi2.length);

                String standartdegeri3 = "0";
                byte bayttagi3[] = standartdegeri3.getBytes();
                gameStore.addRecord(bayttagi3, 0, bayttagi3.length);

                gameStore.closeRecordStore();
            }//try
            catch (RecordStoreException rsme2) {
            } //catch

            sonseviyeno = 0;
        }

        try {
            gameStore = RecordStore.openRecordStore("OyunDetayi", false);

            byte tumverive1[] = gameStore.getRecord(1); //en son açılan level'i öğrenmek için
            String ddegeri1 = new String(tumverive1, 0, tumverive1.length);
            sonseviyeno = Integer.parseInt(ddegeri1) - 10;

            byte tumverive2[] = gameStore.getRecord(2);
            String ddegeri2 = new String(tumverive2, 0, tumverive2.length);
            sonoyunno = Integer.parseInt(ddegeri2);

            byte tumverive3[] = gameStore.getRecord(3);  //oynanmamış yarışı olup olmadığına dair değer
            String ddegeri3 = new String(tumverive3, 0, tumverive3.length);
            // Only the value 1 marks a pending career race; 0 or any other number clears it.
            int degeri3 = Integer.parseInt(ddegeri3);

            if (degeri3 == 1) {
                oynanankariyervar = true;
            } //eğer oyuncunun şuan için oynamadığı bir kariyer yarışı var ise true değeri dönsün, aksi halde false dönsün
            else {
                oynanankariyervar = false;
            }

            gameStore.closeRecordStore();
        } //try
        catch (RecordStoreException rsme) {
        } //catch


        // Settings and progress are loaded before the first screen is created and shown.
        splashScreen = new SplashCanvas(this);
        splashScreen.setFullScreenMode(true);
        splashScreen.resetStage();

        Display.getDisplay(this).setCurrent(splashScreen); //ilk ekranı açıyoruz...
    }

    /**
     * Creates, realizes and prefetches the MIDI player from /sesler/muzik.mid. Any failure is
     * swallowed and leaves musicPlayer as it was, which is null on the first call, so callers must
     * check it.
     */
    public void muzikcalariHazirla() {
        try {
            musicStream = getClass().getResourceAsStream("/sesler/muzik.mid");
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize(); //nesneyi gerçekleştir..
            musicPlayer.prefetch(); //nesneyi önbelleğe al
        } //try
        catch (Exception ex) {
        } //catch
    } //muzikcalariHazirla()

    public void pauseApp() {
        // Pauses during the start ad are ignored; only a running game is passed on to
        // pauseMainApp.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    } //pauseApp()

    public void pauseMainApp() {
    } //pauseMainApp()

    public void destroyApp(boolean unconditional) {
    } //destroyApp()

    /**
     * Defaults for a fresh game. startMainApp overwrites the option and progress fields from the
     * record stores.
     */
    public void constructorMainApp() { //oyun içindeki değişkenlerimizin başlangıç değerlerini veriyoruz
        solSoftTusu = -6;
        sagSoftTusu = -7;
        // Layout size that screens such as ResultScreen use for clipping and centering; the
        // splash screen's first paint replaces it with its canvas size.
        ekraneni = 240;
        ekranboyu = 320;
        cozunulurlukdurumu = false;
        fpsdurumu = false;
        efektdurumu = true;
        titresimdurumu = true;
        sensordurumu = false;
        glyphSet = new BitmapFont();

        arkaplanresmi = "/resimler/arkaplan.png";
        arkaplancizgiresmi = "/resimler/arkaplan_cizgi.png";
        kabartmayaziresmi = "/resimler/kabartmayazi.png";
        cerceveresmi = "/resimler/cerceve_4kose2.png";
        softtusuresmi = "/resimler/softtusu.png";
        softtusubasiliresmi = "/resimler/softtusu_basili.png";
        isaretlerresmi = "/resimler/softtusu_isaretler.png";

        sonseviyeno = 0;
        // Matches the "10000" written as the default game number in OyunDetayi.
        sonoyunno = 10000;

        oyuncubutcesi = 2000;
        oyuncuarabasi = 0;
        oyuncukizi = 0;
        oyuncuismi = "";
        oyuncuno = "";

        oynanankariyervar = false;
    } //constructorMainApp()

} //GameMidlet
