import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Girl-selection screen: a frame panel slides in from the left, the player cycles girls with
 * UP/DOWN or the menu button, and either soft key slides the panel back out; when it is fully
 * off-screen the render loop starts a new career on the career screen or returns to career
 * selection, as pendingAction chooses.
 */
public final class GameView extends GameCanvas implements Runnable {

    // GameMidlet referansı
    private GameMidlet game = null;

    // Çıkışta açılacak ekran (0: yarış, 1: kariyer)
    private int pendingAction = 0;

    // Çalışıyor işareti
    private boolean running;

    // Oyun iplikçesi
    private Thread gameThread;

    // Ekran grafikselleri
    private Graphics graphics;

    // Giriş etkin işareti
    private boolean inputEnabled;

    // Panel alanı
    private int panelX;
    private int panelY;
    private int panelTargetX;
    private int panelWidth;
    private int panelHeight;
    private int paddingX;
    private int paddingY;

    // Geçerli yazı tipi indeksi
    private int fontIndex;

    // Düğmelerin basılı durumları
    private boolean[] buttonPressed;

    // Başlık
    private String titleText = "SELECT GIRL";
    private int titleX;
    private int titleY;

    // Kız adı ve açıklama metinleri
    private int labelX;
    private int labelY;
    private int lineSpacing;
    private int[] fontIds = {1, 2, 3};
    private Image[] fontImages;

    // Yumuşak düğme
    private int buttonCount;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonBaseX;
    private int[] buttonY;
    private int[] buttonIconX;
    private int[] buttonIconY;
    private int iconGap;
    private int panelOffsetX;
    private Image[] softButtonImages;
    private Image[] buttonIcons;

    // Kiz listesi
    private GirlRoster girlRoster;
    private int girlCount;
    private int currentGirl;

    // Menu düğmesi
    private Image[] menuButtonImages;
    private int menuButtonY;
    private int menuButtonX;

    // Resimler
    private Image[] markerImages;
    private Image[] lockImages;
    private Image backgroundImage;
    private Image backgroundLineImage;
    private Image embossImage;
    private Image frameImage;
    private Image portraitImage;

    // Kariyer kaydı
    private RecordStore careerStore;

    // Oyun kaydı
    private RecordStore gameStore;

    public GameView(GameMidlet midlet) {
        super(false);
        game = midlet;
        graphics = getGraphics();
        graphics.setClip(0, 0, game.ekraneni, game.ekranboyu);

        // Yazı tipi indeksi
        fontIndex = 0;

        // Çıkışta açılacak ekran
        pendingAction = 0;
    }

    public final void initialize() {
        graphics = getGraphics();
        // Önceki ekranı bırak
        if (game.careerSelectScreen != null) {
            game.careerSelectScreen = null;
        }

        girlRoster = new GirlRoster();// Yeni Kiz kadrosu

        girlCount = girlRoster.size(); // Kizların sayısı
        currentGirl = 0; // Kadronun başlangıcı

        // Bitmap yazı tipi
        if (game.glyphSet == null) {
            game.glyphSet = new BitmapFont();
        }
        // One strip per entry of fontIds; fontIndex 0, 1 and 2 are used for the title, the name
        // and the description text.
        fontImages = new Image[fontIds.length]; // Yazı tipi resimleri

        // Yumuşak düğme: basılmamış ve basılı
        softButtonImages = new Image[2];

        // Düğme simgeleri
        buttonCount = 2;
        buttonIcons = new Image[buttonCount];

        // Basılmamış ve basılı
        menuButtonImages = new Image[2];

        // Menü düğmesi işareti
        markerImages = new Image[1];

        // Kilit ışıkları
        lockImages = new Image[2];

        // Resimleri yükle
        try {
            // Arka plan resmi
            backgroundImage = Image.createImage(game.arkaplanresmi);

            // Arka plan çizgi resmi
            backgroundLineImage = Image.createImage(game.arkaplancizgiresmi);

            // Kabartma yazı resmi
            embossImage = Image.createImage(game.kabartmayaziresmi);

            // Çerçeve
            frameImage = Image.createImage(game.cerceveresmi);

            // Yumuşak tuş
            softButtonImages[0] = Image.createImage(game.softtusuresmi);

            // Soft tusu basılı durumda
            softButtonImages[1] = Image.createImage(game.softtusubasiliresmi);

            // Soft düğme simgeleri
            buttonIcons[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40,
                    Sprite.TRANS_NONE);
            buttonIcons[1] = Image.createImage(Image.createImage(game.isaretlerresmi), 0, 20, 15, 20,
                    Sprite.TRANS_NONE);

            // Menu düğmesi resimleri
            for (int i = 0; i < 2; i++) {
                menuButtonImages[i] = Image.createImage("/resimler/menutusu" + i + ".png");
            }

            // Kilit ışıkları
            for (int i = 0; i < 2; i++) {
                lockImages[i] = Image.createImage("/resimler/kilitisigi" + i + ".png");
            }

            // Menü düğmesi işareti
            markerImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 40, 15, 40,
                    Sprite.TRANS_NONE);

            // Yazı tiplerini yükle
            for (int i = 0; i < fontImages.length; i++) {
                fontImages[i] = Image.createImage(game.glyphSet.getImagePath(fontIds[i]));
            }
        } catch (Exception e) {
        }

        // Panel çerçevesi; panel ekranın solundan başlar
        panelWidth = frameImage.getWidth();
        panelHeight = frameImage.getHeight();
        // The panel starts fully off the left edge and slides to panelTargetX, its horizontally
        // centered resting X.
        panelX = -panelWidth;
        // Centered vertically. The >> 1 halves the difference, and the result is negative if the
        // frame is taller than the screen.
        panelY = (game.ekranboyu - panelHeight) >> 1;
        panelTargetX = (game.ekraneni - panelWidth) >> 1;
        paddingX = 10;
        paddingY = 10;

        // Başlığın konumu
        titleY = panelY + panelHeight - paddingY; // Panelin altında
        // Portre alanı
        portraitWidth = 160;
        portraitHeight = 128;

        // Metinlerin konumu
        labelX = panelX + panelWidth - paddingX - fontImages[2].getWidth();
        labelY = panelY + portraitHeight + 2 * paddingY; // Portrenin altında
        lineSpacing = fontImages[2].getWidth() + 2; // Satırlar arası aralık

        // Açıklama metinleri
        dialogLines = new String[girlCount][9];
        dialogLines[0][0] = "She is very hot!";
        dialogLines[0][1] = "She likes spending time";
        dialogLines[0][2] = "with her lover, going";
        dialogLines[0][3] = "to pubs, swimming and";
        dialogLines[0][4] = "jogging...";
        dialogLines[0][5] = "She likes Mexican cuisine.";
        dialogLines[0][6] = "She wants to be";
        dialogLines[0][7] = "your passion!";
        dialogLines[0][8] = "Race for ";

        dialogLines[1][0] = "She is lovely!";
        dialogLines[1][1] = "She likes cooking, dancing,";
        dialogLines[1][2] = "reading fortunes,";
        dialogLines[1][3] = "dinning out and going to";
        dialogLines[1][4] = "cinema...";
        dialogLines[1][5] = "She likes Turkish cuisine.";
        dialogLines[1][6] = "She wants to be your";
        dialogLines[1][7] = "queen!";
        dialogLines[1][8] = "Race for ";

        dialogLines[2][0] = "She is intelligent!";
        dialogLines[2][1] = "She likes travelling,";
        dialogLines[2][2] = "sightseeing, reading books";
        dialogLines[2][3] = "chatting and talking with";
        dialogLines[2][4] = "friends...";
        dialogLines[2][5] = "She likes Chinese cuisine.";
        dialogLines[2][6] = "She wants to be your";
        dialogLines[2][7] = "best friend!";
        dialogLines[2][8] = "Race for ";

        dialogLines[3][0] = "She is so trendy!";
        dialogLines[3][1] = "She likes clubbing,";
        dialogLines[3][2] = "dancing, shopping,";
        dialogLines[3][3] = "evening with friends and";
        dialogLines[3][4] = "driving...";
        dialogLines[3][5] = "She likes Italian cusine.";
        dialogLines[3][6] = "She wants to live";
        dialogLines[3][7] = "your speed!";
        dialogLines[3][8] = "Race for ";

        // Düğmenin boyutunu ayarlama (resim ve aynası)
        buttonWidth = softButtonImages[0].getWidth();
        // The stored height is twice the image height because each soft button is drawn as the
        // image plus a mirrored copy directly below it, and the hit rectangles cover both halves.
        buttonHeight = softButtonImages[0].getHeight() << 1;

        // Simge
        iconGap = 3;
        buttonY = new int[buttonCount];
        buttonIconX = new int[buttonCount];
        buttonIconY = new int[buttonCount];

        // Düğmeler panelle birlikte hareket eder
        panelOffsetX = panelTargetX;
        // buttonBaseX is panelX minus the panel's resting X, so the buttons sit that far left of
        // the panel and move with it. At rest it is 0 and the buttons touch the left screen edge;
        // during the slide-in it starts at -panelWidth - panelTargetX.
        buttonBaseX = panelX - panelOffsetX;

        // Düğmelerin konumu
        buttonY[0] = panelY; // Panelin üstünde
        // Button 0 is aligned with the panel top and button 1 ends at the panel bottom, so the two
        // do not overlap unless panelHeight is less than twice buttonHeight.
        buttonY[1] = panelY + panelHeight - buttonHeight; // Panelin altında

        // Simgeleri düğmelerin ortasına yerleştir
        for (int i = 0; i < buttonCount; i++) {
            buttonIconX[i] = (buttonWidth - iconGap - buttonIcons[i].getWidth()) >> 1;
            buttonIconX[i] = buttonBaseX + buttonIconX[i];

            buttonIconY[i] = (buttonHeight - buttonIcons[i].getHeight()) >> 1;
            buttonIconY[i] = buttonY[i] + buttonIconY[i];
        }

        // Sol soft, sağ soft ve menü düğmesi basılı değil
        buttonPressed = new boolean[3];
        for (int i = 0; i < buttonPressed.length; i++) {
            buttonPressed[i] = false;
        }

        // Menü düğmesi kilit ışığının altında
        menuButtonY = panelY + portraitHeight + 2 * paddingX + lockImages[0].getHeight() + 5;

        // İlk Kiz resmi yükle
        loadPortrait(currentGirl);

        // Input stays disabled until the first frames finish sliding the panel to its target.
        running = true;
        inputEnabled = false;
        gameThread = new Thread(this);
        gameThread.start();
    }

    // Özel alanlar
    private String[][] dialogLines; // Açıklama metinleri
    private int portraitHeight;
    private int portraitWidth;

    public final void run() {
        Graphics g = graphics;
        while (running) {
            // Arka plan resmi
            for (int y = 0; y < game.ekranboyu; y = y + backgroundImage.getHeight()) {
                g.drawImage(backgroundImage, game.ekraneni, y, Graphics.RIGHT | Graphics.TOP);
            }

            // Arkaplan çizgisi
            g.drawImage(backgroundLineImage, game.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);

            // Arkaplan çizgisinin aynası
            g.drawRegion(backgroundLineImage, 0, 0, backgroundLineImage.getWidth(), backgroundLineImage.getHeight(),
                    Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78, game.ekranboyu,
                    Graphics.RIGHT | Graphics.BOTTOM);

            // Kabartma yazı
            g.drawImage(embossImage, game.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);

            // Panel hedef konuma kayar
            if (!inputEnabled) {// Giriş etkinleştirilmedi
                if (panelX < panelTargetX) {
                    panelX = panelX + 10;
                    if (panelX > panelTargetX) {
                        panelX = panelTargetX;
                    }
                    inputEnabled = false;
                } else if (panelX > panelTargetX) {
                    panelX = panelX - 10;
                    if (panelX < panelTargetX) {
                        panelX = panelTargetX;
                    }
                    if (panelX != panelTargetX) {
                        inputEnabled = false;
                    }
                }
                if (panelX == panelTargetX) {
                    inputEnabled = true;
                }
            }

            // Panel çerçevesini çizme
            g.drawImage(frameImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);

            // Başlığı aşağıdan yukarıya çizme
            fontIndex = 0;
            titleX = panelX + panelWidth + 3; // Çerçevenin sağında

            int offsetY = 0; // Başlangıç konumu

            // The title is drawn from its last character upward. Each glyph is bottom-anchored at
            // titleY minus the heights already drawn, so the first character ends up on top and the
            // text reads downward beside the frame.
            for (int i = titleText.length() - 1; i >= 0; i--) {
                int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], titleText.substring(i, i + 1));
                // In this vertical layout the font strips are stacked glyphs: glyphX gives the
                // glyph's top Y inside the strip, glyphWidth gives its height, and every glyph
                // spans the full strip width.
                g.drawRegion(fontImages[fontIndex], // Resim kaynağı
                        0, // Sol X
                        game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), // Üst Y
                        fontImages[fontIndex].getWidth(), // Harf genişliği (sabit)
                        game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), // Harf yüksekliği
                        Sprite.TRANS_NONE, // Dönüşüm sabiti
                        titleX, // X konumu (sabit)
                        (titleY - offsetY), // Y konumu
                        Graphics.BOTTOM | Graphics.LEFT); // Bağlantı noktası
                offsetY = offsetY + game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex); // Bir sonraki harf için konumu ayarla
            }

            // Düğmeler panelle birlikte hareket eder
            buttonBaseX = panelX - panelOffsetX;

            // X noktasını yeniden ayarlama
            for (int i = 0; i < buttonIconX.length; i++) {
                buttonIconX[i] = (buttonWidth - iconGap - buttonIcons[i].getWidth()) >> 1; // Ortada yerleştir
                // The extra -1 applies only to per-frame drawing; initialize places the icons one
                // pixel further right.
                buttonIconX[i] = buttonBaseX + buttonIconX[i] - 1; // Buna göre x noktasını ayarla
            }

            // Soft düğmeler
            for (int i = 0; i < buttonCount; i++) {
                int buttonState = buttonPressed[i] ? 1 : 0; // Basılı veya değil
                // Düğme resmi
                g.drawImage(softButtonImages[buttonState], buttonBaseX, buttonY[i], Graphics.TOP | Graphics.LEFT);

                // Ayna etkisi yarat
                g.drawRegion(softButtonImages[buttonState], // Resim kaynağı
                        0, // Kaynak x
                        0, // Kaynak y
                        softButtonImages[buttonState].getWidth(), // Bölgenin genişliği
                        softButtonImages[buttonState].getHeight(), // Bölgenin yüksekliği
                        Sprite.TRANS_MIRROR_ROT180, // Ayna etkisiyle
                        buttonBaseX, // Hedef x
                        buttonY[i] + softButtonImages[buttonState].getHeight(), // Hedef y (resmin altında)
                        Graphics.TOP | Graphics.LEFT); // Bağlantı noktası

                // Düğme simgesi
                g.drawImage(buttonIcons[i], buttonIconX[i], buttonIconY[i], Graphics.TOP | Graphics.LEFT);
            }

            // Portre resmini çizme
            g.drawImage(portraitImage, panelX + panelWidth - paddingX - portraitWidth, panelY + paddingY,
                    Graphics.TOP | Graphics.LEFT);

            // Seçili kızın adını çizme
            fontIndex = 1;
            labelX = panelX + panelWidth - paddingX - fontImages[fontIndex].getWidth();
            offsetY = 0;
            String girlName = girlRoster.getName(currentGirl);
            for (int i = 0; i < girlName.length(); i++) {
                int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], girlName.substring(i, i + 1));
                g.drawRegion(fontImages[fontIndex], // Resim kaynağı
                        0, // Sol X
                        game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), // Üst Y
                        fontImages[fontIndex].getWidth(), // Harf genişliği (sabit)
                        game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), // Harf yüksekliği
                        Sprite.TRANS_NONE, // Dönüşüm sabiti
                        labelX, // X konumu
                        labelY + offsetY, // Y konumu
                        Graphics.TOP | Graphics.LEFT); // Bağlantı noktası
                offsetY = offsetY + game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex); // Bir sonraki harf için konumu ayarla
            }

            // Kızın açıklama metinleri
            fontIndex = 2;
            // Each description line is a column further left by lineSpacing (the strip width +
            // 2), starting to the left of the name column, which is 1.5 name-strip widths wide.
            labelX = panelX + panelWidth - paddingX
                    - (fontImages[1].getWidth() * 3 >> 1)
                    - fontImages[fontIndex].getWidth();
            for (int i = 0; i < dialogLines[currentGirl].length; i++) {
                String line = dialogLines[currentGirl][i];
                // Only the last entry, "Race for ", gets the girl's name and "!" appended.
                // dialogLines has rows only for indexes 0-3, so girlCount above 4 would leave rows
                // null and drawing them would fail.
                if (i == dialogLines[currentGirl].length - 1) {
                    line = line + girlRoster.getName(currentGirl) + "!";
                }
                offsetY = 0;
                for (int j = 0; j < line.length(); j++) {
                    int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], line.substring(j, j + 1));
                    g.drawRegion(fontImages[fontIndex], // Resim kaynağı
                            0, // Sol X
                            game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), // Üst Y
                            fontImages[fontIndex].getWidth(), // Harf genişliği (sabit)
                            game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), // Harf yüksekliği
                            Sprite.TRANS_NONE, // Dönüşüm sabiti
                            labelX - i * lineSpacing, // X konumu (her satır bir sola)
                            labelY + offsetY, // Y konumu
                            Graphics.TOP | Graphics.LEFT); // Bağlantı noktası
                    offsetY = offsetY + game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex); // Bir sonraki harf için konumu ayarla
                }
            }

            // Menü düğmesinin x konumu
            menuButtonX = panelX + paddingX;

            // Kilit ışığı
            g.drawImage(lockImages[0], panelX + paddingX, panelY + portraitHeight + 2 * paddingX,
                    Graphics.TOP | Graphics.LEFT);

            // Menü düğmesi
            g.drawImage(menuButtonImages[buttonPressed[2] ? 1 : 0], menuButtonX, menuButtonY,
                    Graphics.TOP | Graphics.LEFT);

            // Menü düğmesinin işareti, ortada
            g.drawImage(markerImages[0], menuButtonX + ((menuButtonImages[0].getWidth() - markerImages[0].getWidth())
                    >> 1) + (buttonPressed[2] ? -1 : 0),
                    menuButtonY + ((menuButtonImages[0].getHeight() - markerImages[0].getHeight()) >> 1),
                    Graphics.TOP | Graphics.LEFT);

            // Panel ekrandan çıktıysa sonraki ekrana geç
            // The position is checked too: a release sets the target before it clears inputEnabled.
            if (inputEnabled && panelTargetX == -panelWidth && panelX == panelTargetX) {
                running = false;
                leaveScreen();
            }

            // Çizimi ekrana aktar
            flushGraphics();
            try {
                Thread.sleep(0);
            } catch (Exception e) {
            }
        }
    }

    // Tuşlar basıldı
    protected final void keyPressed(int keycode) {
        if (!inputEnabled) {
            return;
        }

        int gameAction = getGameAction(keycode);

        // FIRE is handled the same as the right soft key. Each press only sets the highlighted
        // state, and the action happens on release.
        if (keycode == game.sagSoftTusu || gameAction == GameCanvas.FIRE) {
            buttonPressed[1] = true;
            return;
        }
        if (keycode == game.solSoftTusu) {
            buttonPressed[0] = true;
            return;
        }
        if (gameAction == GameCanvas.DOWN) {
            // Menü düğmesi
            buttonPressed[2] = true;
        }
    }

    // Tuşlar serbest bırakıldı
    protected final void keyReleased(int keycode) {
        if (!inputEnabled) {
            return;
        }

        int gameAction = getGameAction(keycode);

        // Yarışa başla: panel ekrandan çıkar
        if (keycode == game.sagSoftTusu || gameAction == GameCanvas.FIRE) {
            buttonPressed[1] = false;

            // pendingAction 0 starts a new career; the left soft key below sets 1, which returns to
            // the career selection screen.
            pendingAction = 0;
            panelTargetX = -panelWidth;
            inputEnabled = false;
            return;
        }

        // Geri: panel ekrandan çıkar
        if (keycode == game.solSoftTusu) {
            buttonPressed[0] = false;

            pendingAction = 1;
            panelTargetX = -panelWidth;
            inputEnabled = false;
            return;
        }

        // Sonraki kız
        if (gameAction == GameCanvas.DOWN) {
            buttonPressed[2] = false;
            // Wraps around, so DOWN after the last girl goes back to index 0 and UP from 0 goes to
            // girlCount - 1.
            currentGirl++;
            if (currentGirl >= girlCount) {
                currentGirl = 0;
            }
            loadPortrait(currentGirl);
        }

        // Önceki kız
        if (gameAction == GameCanvas.UP) {
            currentGirl--;
            if (currentGirl < 0) {
                currentGirl = girlCount - 1;
            }
            loadPortrait(currentGirl);
        }

    }

    // İşaretçi basıldı
    protected final void pointerPressed(int x, int y) {
        if (!inputEnabled) {
            return;
        }
        int activeRegion = -1;

        // Düğme sınırları: sol soft, sağ soft ve menü düğmesi
        int[][] bounds = new int[][] {
                { buttonBaseX, buttonY[0], buttonBaseX + buttonWidth, buttonY[0] + buttonHeight },
                { buttonBaseX, buttonY[1], buttonBaseX + buttonWidth, buttonY[1] + buttonHeight },
                { menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(),
                        menuButtonY + menuButtonImages[0].getHeight() }
        };
        // Bir düğmeye dokunuldu mu
        boolean triggered = false;

        // Dokunulan düğmeyi bul
        for (int i = 0; i < bounds.length; i++) {
            if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
                activeRegion = i;
                triggered = true;
                break;
            }
        }

        if (triggered) {
            buttonPressed[activeRegion] = true;
        }
    }

    // İşaretçi serbest bıraksın
    protected final void pointerReleased(int x, int y) {
        if (!inputEnabled) {
            return;
        }

        int keycode = 0, activeRegion = -1;

        // Düğmelere karşılık gelen tuş kodları
        int[] keycodes = new int[] { game.solSoftTusu, game.sagSoftTusu, getKeyCode(GameCanvas.DOWN) };

        // Düğme sınırları: sol soft, sağ soft ve menü düğmesi
        int[][] bounds = new int[][] {
                { buttonBaseX, buttonY[0], buttonBaseX + buttonWidth, buttonY[0] + buttonHeight },
                { buttonBaseX, buttonY[1], buttonBaseX + buttonWidth, buttonY[1] + buttonHeight },
                { menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(),
                        menuButtonY + menuButtonImages[0].getHeight() }
        };

        // Bir düğmeye dokunuldu mu
        boolean triggered = false;

        // Dokunulan düğmeyi bul
        for (int i = 0; i < bounds.length; i++) {
            if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
                keycode = keycodes[i];
                activeRegion = i;
                triggered = true;
                break;
            }
        }

        // A release outside every button does nothing, so a button pressed and then dragged off
        // never fires and stays highlighted.
        if (triggered) {
            buttonPressed[activeRegion] = false;
            // Tuş bırakılmış gibi işle
            keyReleased(keycode);
        }
    }

    // İşaretçi basılı ile sürüklendi
    protected final void pointerDragged(int x, int y) {
        if (!inputEnabled) {
            return;
        }

        // Düğme sınırları: sol soft, sağ soft ve menü düğmesi
        int[][] bounds = new int[][] {
                { buttonBaseX, buttonY[0], buttonBaseX + buttonWidth, buttonY[0] + buttonHeight },
                { buttonBaseX, buttonY[1], buttonBaseX + buttonWidth, buttonY[1] + buttonHeight },
                { menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(),
                        menuButtonY + menuButtonImages[0].getHeight() }
        };

        // Yalnızca işaretçinin üzerindeki düğme basılı görünür
        for (int i = 0; i < bounds.length; i++) {
            // A drag highlights only the button under the pointer and clears the others, even if
            // the press began elsewhere.
            if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
                buttonPressed[i] = true; // Basılı
            } else {
                buttonPressed[i] = false; // Basılı değil
            }
        }
    }

    // Kızın portresini yükle
    private void loadPortrait(int girlIndex) {
        try {
            // If loading fails, the previous portrait stays on screen.
            portraitImage = Image.createImage(girlRoster.getImagePath(girlIndex));
        } catch (Exception e) {
        }
    }

    // Ekrandan çıkış
    private void leaveScreen() {
        // Kaynakları serbest bırak
        running = false;
        gameThread = null;

        // Kiz kadrosu
        girlRoster = null;

        // Portre resmi
        portraitImage = null;

        // Arka plan resim
        backgroundImage = null;

        // Arka plan çizgi resmi
        backgroundLineImage = null;

        // Kabartma yazı resmi
        embossImage = null;

        // Çerçeve
        frameImage = null;

        // Soft düğme resimleri
        softButtonImages[0] = null;
        softButtonImages[1] = null;

        // Soft düğme simgeleri
        buttonIcons[0] = null;
        buttonIcons[1] = null;

        // Menu düğmesi resimleri
        for (int i = 0; i < 2; i++) {
            menuButtonImages[i] = null;
        }

        // Kilit ışıkları
        for (int i = 0; i < 2; i++) {
            lockImages[i] = null;
        }

        // Menü düğmesi işareti
        markerImages[0] = null;

        // Yazı tipi resimleri
        for (int i = 0; i < fontImages.length; i++) {
            fontImages[i] = null;
        }

        switch (pendingAction) {
            case 0:
                // Yeni yarış ekranı
                if (game.careerScreen != null) {
                    game.careerScreen = null;
                }
                game.careerScreen = new RaceCanvas2(game);

                // Yeni kariyer bilgileri
                game.oyuncukizi = currentGirl;
                game.sonoyunno++;
                game.oyuncuarabasi = 0;
                game.oyuncubutcesi = 2000;
                game.oynanankariyervar = true;

                // Eski kariyer kaydını sil
                try {
                    // The career store is deleted before being reopened, so the records added
                    // below are numbered 1-8 in order: girl, car, budget, then five empty race
                    // entries. Readers depend on that order.
                    RecordStore.deleteRecordStore("KariyerDetayi");
                } catch (Exception e) {
                }

                try {
                    careerStore = RecordStore.openRecordStore("KariyerDetayi", true);

                    // Seçilen kız
                    String sn_kizno = "" + game.oyuncukizi;
                    byte[] girlBytes = sn_kizno.getBytes();
                    careerStore.addRecord(girlBytes, 0, girlBytes.length);

                    // Oyuncunun arabası
                    String sn_arabasi = "" + game.oyuncuarabasi;
                    byte[] carBytes = sn_arabasi.getBytes();
                    careerStore.addRecord(carBytes, 0, carBytes.length);

                    // Oyuncunun bütçesi
                    String sn_butcesi = "" + game.oyuncubutcesi;
                    byte[] budgetBytes = sn_butcesi.getBytes();
                    careerStore.addRecord(budgetBytes, 0, budgetBytes.length);

                    // Beş boş yarış kaydı
                    String dataToWrite = "---00:00:00100000000";
                    byte[] bytes = dataToWrite.getBytes();
                    for (int i = 0; i < 5; i++) {
                        careerStore.addRecord(bytes, 0, bytes.length);
                    }
                    careerStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                    System.out.println("Hata2:" + ex);
                }

                // Oyun detaylarını kaydet
                try {
                    gameStore = RecordStore.openRecordStore("OyunDetayi", true);
                    String dataToWrite = "" + game.sonoyunno;
                    byte[] bytes = dataToWrite.getBytes();
                    // setRecord overwrites existing records 2 and 3, so the store must already
                    // hold them. If it does not, the RecordStoreException is swallowed and those
                    // values are not saved.
                    gameStore.setRecord(2, bytes, 0, bytes.length);

                    dataToWrite = "" + 1;
                    bytes = dataToWrite.getBytes();
                    gameStore.setRecord(3, bytes, 0, bytes.length);
                    gameStore.closeRecordStore();
                } catch (RecordStoreException re) {
                }

                // Rekorları ve sıralamaları sil
                try {
                    // Lap records and rankings from the previous career are dropped. A missing
                    // store only raises an exception that is ignored.
                    RecordStore.deleteRecordStore("Rekorlar");
                } catch (RecordStoreException rse) {
                }
                try {
                    RecordStore.deleteRecordStore("Siralamalar");
                } catch (RecordStoreException rses) {
                }

                // Yarış ekranını başlat
                game.careerScreen.setFullScreenMode(true);
                game.careerScreen.initScreen();
                Display.getDisplay(game).setCurrent(game.careerScreen);
                break;

            case 1:
                // Kariyer ekranına dön
                if (game.careerSelectScreen != null) {
                    game.careerSelectScreen = null;
                }
                game.careerSelectScreen = new CareerCanvas(game);

                game.careerSelectScreen.setFullScreenMode(true);
                game.careerSelectScreen.initialize();
                Display.getDisplay(game).setCurrent(game.careerSelectScreen);
                break;
        }
    }
}
