/*
 * Runs a car-picking screen that slides a framed panel in from the left and spins an M3G car model
 * inside it. It draws the car's brand, price and stats with bitmap glyph strips on a background
 * thread that init starts. Every key and pointer handler does nothing until slideDone is true.
 * Handlers mark buttons as pressed, step selectedCar and reload the model through loadCarModel,
 * or, on confirm or back, set panelTargetX to -panelWidth so the loop slides the panel out. Once
 * the panel is fully out, run stops and switchScreen frees the images and opens the screen chosen
 * by nextScreen. In gameMode 1 a confirmed buy also updates the midlet's budget, car and level
 * fields and writes them to two record stores.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The CarSelect screen helps the player to select a new car with which they can race.

public final class CarSelectCanvas extends GameCanvas implements Runnable {

    /**
     * The midlet whose fields supply the clip size, soft key codes, player budget, owned car and
     * level, and the references to the other screens.
     */
    private GameMidlet game = null;
    /**
     * Off-screen graphics of this GameCanvas; run draws each frame here and flushGraphics shows
     * it.
     */
    private Graphics backBuffer;

    /**
     * panelX is the frame's current left edge and panelTargetX is where the slide stops: centred
     * on entry, -panelWidth on exit.
     */
    private int panelX, panelY, panelTargetX, panelWidth, panelHeight, panelPadding;
    private int margin, detailX, titleX, titleY, detailY, statSpacing;
    /**
     * Layout of the two soft key slots; slotBaseX is recomputed from panelX so the slots slide
     * with the panel.
     */
    private int slotCount, slotBaseX, slotWidth, slotHeight, slotGap, slotOffset;
    /**
     * The viewport is fixed at 160x128 in init; nextButtonX and nextButtonY place the next-car
     * button inside the panel.
     */
    private int viewportWidth, viewportHeight, nextButtonX, nextButtonY;
    /**
     * nextScreen picks the screen opened on exit: 0 level select, 1 main menu, 2 career screen;
     * fontIndex indexes fontIds and fontImages.
     */
    private int carCount, selectedCar, fontIndex, nextScreen, budgetTotal;

    /**
     * Loaded in init and set to null in switchScreen.
     */
    private Image bgImage, lineImage, shadowImage, frameImage;
    private Image[] fontImages, slotImages, slotIcons, buttonImages, iconImages, lockImages;

    /**
     * Graphics3D is a single shared instance; run binds it to the back buffer and releases it each
     * frame.
     */
    private Graphics3D renderer3D = Graphics3D.getInstance(); // M3G Our 3D Renderer
    /**
     * running keeps the loop going; slideDone gates all input handlers and marks the end of a
     * slide.
     */
    private boolean running, slideDone;
    private Thread animThread;

    /**
     * Each font id has its glyph strip loaded into fontImages at the same index, so both arrays
     * must keep the same length and order.
     */
    private int[] fontIds = { 1, 2, 3 };
    /**
     * Sized by slotCount; one entry per soft key slot.
     */
    private int[] slotY, slotIconX, slotIconY;
    /**
     * Index 0 is the top slot (left soft key), 1 the bottom slot (right soft key or FIRE), 2 the
     * next-car button; a true flag selects the pressed image.
     */
    private boolean[] buttonPressed;
    /**
     * Drawn beside the panel, one glyph above the next, from the last character up to the first.
     */
    private String selectLabel = "SELECT CAR";
    /**
     * Eight stat lines drawn as columns; entry 6 is empty and only gets text in gameMode 1.
     */
    private String[] statLabels;
    public int gameMode; // 0: pick a car by level, 1: buy a car with the budget
    /**
     * Per-car data source; every lookup uses selectedCar in the range 0 to carCount-1.
     */
    private CarCatalog catalog;
    private World scene; // M3G
    private Group carGroup; // M3G Wrapper for scene objects
    /**
     * Opened only when a buy is confirmed in gameMode 1.
     */
    private RecordStore detailStore, careerStore;

    /**
     * Passing false to GameCanvas keeps key events flowing to keyPressed and keyReleased. gameMode
     * is public and starts at 0, so callers that need buy mode set it before init.
     */
    public CarSelectCanvas(GameMidlet gameMidlet) {
        super(false);
        game = gameMidlet;
        backBuffer = this.getGraphics();
        // Clips drawing to ekraneni by ekranboyu, the same bounds the loop uses for the background
        // and the frame's centre.
        backBuffer.setClip(0, 0, game.ekraneni, game.ekranboyu);
        fontIndex = 0;
        nextScreen = 0;
        gameMode = 0;
    }

    /**
     * Loads images and layout, builds the first 3D scene and starts the animation thread; it must
     * run before the canvas draws anything.
     */
    public final void init() {
        backBuffer = this.getGraphics();
        // Drops the midlet's references to the main menu and career screens while this screen is
        // up.
        if (game.mainMenu != null)
            game.mainMenu = null;
        if (game.careerScreen != null)
            game.careerScreen = null;

        catalog = new CarCatalog();
        carCount = catalog.size();
        selectedCar = 0;
        // The current car's resale value counts toward the money, so a buy can spend more than the bare
        // budget field.
        budgetTotal = game.oyuncubutcesi + catalog.getResaleValue(game.oyuncuarabasi); // budget available for buying a car
        // The glyph set is created once and shared through the midlet; every text loop below looks
        // up offsets and widths in it.
        if (game.glyphSet == null)
            game.glyphSet = new BitmapFont();

        fontImages = new Image[fontIds.length];
        slotImages = new Image[2];
        // slotCount is set here and sizes slotY, slotIconX and slotIconY below, so it must be
        // assigned before those arrays are built.
        slotIcons = new Image[(slotCount = 2)];
        buttonImages = new Image[2];
        lockImages = new Image[2];
        iconImages = new Image[1];
        try {
            bgImage = Image.createImage(game.arkaplanresmi);
            lineImage = Image.createImage(game.arkaplancizgiresmi);
            shadowImage = Image.createImage(game.kabartmayaziresmi);
            frameImage = Image.createImage(game.cerceveresmi);
            slotImages[0] = Image.createImage(game.softtusuresmi);
            slotImages[1] = Image.createImage(game.softtusubasiliresmi);
            // Crops a 15x40 icon at (15,0) from the isaretlerresmi sheet for the top slot.
            slotIcons[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
            // Crops a 15x20 icon at (0,20) from the same sheet for the bottom slot.
            slotIcons[1] = Image.createImage(Image.createImage(game.isaretlerresmi), 0, 20, 15, 20, Sprite.TRANS_NONE);
            for (int i = 0; i < 2; i++)
                buttonImages[i] = Image.createImage("/resimler/menutusu" + i + ".png");
            for (int i = 0; i < 2; i++)
                lockImages[i] = Image.createImage("/resimler/kilitisigi" + i + ".png");
            // Crops a 15x40 icon at (15,40), drawn centred on the next-car button.
            iconImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 40, 15, 40, Sprite.TRANS_NONE);
            for (int i = 0; i < fontImages.length; i++)
                fontImages[i] = Image.createImage(game.glyphSet.getImagePath(fontIds[i]));
        } catch (Exception e) {
        }

        // The panel starts fully off-screen to the left; a 200-px-wide frame starts at panelX
        // -200.
        panelX = -(panelWidth = frameImage.getWidth());
        // Centres the panel vertically; with ekranboyu 320 and a 240-px frame, panelY is
        // (320-240)>>1 = 40.
        panelY = (game.ekranboyu - (panelHeight = frameImage.getHeight())) >> 1;
        // The slide-in target centres the panel horizontally within ekraneni.
        panelTargetX = (game.ekraneni - panelWidth) >> 1;
        panelPadding = 10;
        margin = 10;
        // Baseline for the vertical title, which grows upward from this point.
        titleY = panelY + panelHeight - margin;
        viewportWidth = 160;
        viewportHeight = 128; // Viewport for carGroup
        // Computed from the off-screen panelX; run recomputes it every frame so the text follows
        // the slide.
        detailX = panelX + panelWidth - panelPadding - fontImages[2].getWidth();
        // Text starts below the 3D viewport, two margins down from the panel top.
        detailY = panelY + viewportHeight + 2 * margin;
        // Stat lines are vertical columns, and each one sits one stats-strip width plus 2 px left
        // of the one before it.
        statSpacing = fontImages[2].getWidth() + 2;
        statLabels = new String[8];
        statLabels[0] = "Displacement(cc): ";
        statLabels[1] = "Horsepower(hp): ";
        statLabels[2] = "Torque(Nm): ";
        statLabels[3] = "Cylinders: ";
        statLabels[4] = "Top Speed(mph): ";
        statLabels[5] = "Acceleration(s): ";
        statLabels[6] = "";
        statLabels[7] = "Availability: ";
        slotWidth = slotImages[0].getWidth();
        // Twice the image height because run draws the slot image plus a mirrored, rotated copy
        // directly beneath it.
        slotHeight = slotImages[0].getHeight() << 1;
        slotGap = 3;
        slotY = new int[slotCount];
        slotIconX = new int[slotCount];
        slotIconY = new int[slotCount];
        // With slotOffset equal to panelTargetX, slotBaseX is 0 once the panel rests at its
        // target, negative while it slides in, and off-screen after it slides out.
        slotOffset = panelTargetX;
        slotBaseX = panelX - slotOffset;
        // The top slot lines up with the panel's top edge and the bottom slot with its bottom
        // edge.
        slotY[0] = panelY;
        slotY[1] = panelY + panelHeight - slotHeight;
        for (int i = 0; i < slotCount; i++) {
            // Centres the icon in the slot width minus slotGap; a 40-px slot and a 15-px icon give
            // (40-3-15)>>1 = 11.
            slotIconX[i] = slotBaseX + ((slotWidth - slotGap - slotIcons[i].getWidth()) >> 1);
            slotIconY[i] = slotY[i] + ((slotHeight - slotIcons[i].getHeight()) >> 1);
        }
        buttonPressed = new boolean[3];
        for (int i = 0; i < buttonPressed.length; i++)
            buttonPressed[i] = false;
        // Places the next-car button 5 px below the lock icon, which run draws at panelY +
        // viewportHeight + 2 * panelPadding.
        nextButtonY = panelY + viewportHeight + 2 * panelPadding + lockImages[0].getHeight() + 5;

        // Builds scene and carGroup before the thread starts, so the first render has a world to
        // draw.
        loadCarModel(selectedCar); // M3G Load our car model for scene
        running = true;
        slideDone = false; // Will only be true when frameImage has slid across into position
        animThread = new Thread(this);
        animThread.start();
    }

    public final void run() {
        // Every layer is drawn into the same off-screen buffer and shown once per pass by
        // flushGraphics.
        Graphics g = backBuffer;
        while (running) {
            // 1. Background=============
            for (int y = 0; y < game.ekranboyu; y += bgImage.getHeight())
                g.drawImage(bgImage, game.ekraneni, y, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(lineImage, game.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);
            // Draws a mirrored, rotated copy of the line image anchored to the bottom edge,
            // matching the copy at the top.
            g.drawRegion(lineImage, 0, 0, lineImage.getWidth(), lineImage.getHeight(), Sprite.TRANS_MIRROR_ROT180,
                    game.ekraneni - 78, game.ekranboyu, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(shadowImage, game.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);
            // ========================
            // Slide the frame towards its target===
            if (!slideDone) {
                // Moves 10 px per frame and clamps at the target; from -200 to 20 it takes 22
                // frames (-200 + 220 = 20).
                if (panelX < panelTargetX) {
                    panelX += 10;
                    if (panelX > panelTargetX)
                        panelX = panelTargetX;
                    slideDone = false;
                } else {
                    // The slide-out path moves left 10 px per frame and clamps at the target so
                    // panelX can equal -panelWidth exactly.
                    if (panelX > panelTargetX) {
                        panelX -= 10;
                        if (panelX < panelTargetX)
                            panelX = panelTargetX;
                        if (panelX != panelTargetX)
                            slideDone = false;
                    }
                }
                // slideDone turns true only on an exact match, which the clamps above guarantee;
                // input stays disabled until then.
                if (panelX == panelTargetX)
                    slideDone = true;
            }
            g.drawImage(this.frameImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);

            // 2. Write SELECT CAR label (Reversed)======
            fontIndex = 0;
            // The label is drawn to the right of the panel, stacked upward from titleY from its
            // last character to its first, so it reads bottom to top.
            titleX = panelX + panelWidth + 3;
            int offsetY = 0;
            for (int i = selectLabel.length() - 1; i >= 0; i--) {
                // Each character is looked up in the font; drawRegion then copies a band as wide
                // as the strip and as tall as the glyph's width, starting at the glyph's offset,
                // so glyphs are stacked vertically in the strip.
                int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], selectLabel.substring(i, i + 1));
                g.drawRegion(fontImages[fontIndex], 0, game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex),
                        fontImages[fontIndex].getWidth(), game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
                        titleX, titleY - offsetY, Graphics.LEFT | Graphics.BOTTOM);
                // Moving up by each glyph's width keeps variable-width characters from
                // overlapping.
                offsetY += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);
            }
            // ==========================================
            // 3. Draw the soft key slots and their icons
            slotBaseX = panelX - slotOffset;
            for (int i = 0; i < slotIconX.length; i++)
                slotIconX[i] = slotBaseX + ((slotWidth - slotGap - slotIcons[i].getWidth()) >> 1) - 1;
            for (int i = 0; i < slotCount; i++) {
                int buttonFrame = (buttonPressed[i]) ? 1 : 0;
                g.drawImage(slotImages[buttonFrame], slotBaseX, slotY[i], Graphics.TOP | Graphics.LEFT);
                // The mirrored, rotated copy fills the lower half of the double-height slot.
                g.drawRegion(slotImages[buttonFrame], 0, 0, slotImages[buttonFrame].getWidth(),
                        slotImages[buttonFrame].getHeight(), Sprite.TRANS_MIRROR_ROT180, slotBaseX, slotY[i]
                                + slotImages[buttonFrame].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(slotIcons[i], slotIconX[i], slotIconY[i], Graphics.TOP | Graphics.LEFT);
            }
            // ==========================================
            // 4. Draw up the M3G Mesh and draw into the graphics buffer==
            try {
                renderer3D.bindTarget(g);
                // The viewport is right-aligned inside the panel, panelPadding from its right edge
                // and margin from its top.
                renderer3D.setViewport(panelX + panelWidth - panelPadding - viewportWidth, panelY + margin,
                        viewportWidth, viewportHeight);
                // Shares the lock of the synchronized loadCarModel, so a model swap from an input
                // handler cannot replace scene or carGroup during this rotate and render.
                synchronized (this) {
                    // Spins the car 1 degree per frame around the y axis, on top of the pose set
                    // in loadCarModel.
                    carGroup.postRotate(-1.0f, 0.0f, 1.0f, 0.0f);
                    renderer3D.render(scene);
                }
                renderer3D.releaseTarget();
            } catch (Exception e) {
                // Releasing on failure too frees the back buffer from the 3D renderer before the
                // 2D drawing goes on.
                renderer3D.releaseTarget();
				}
            // ==========================================

            // 5. Print selected car details beneath modelView=
            fontIndex = 1;
            // The brand and price line is the rightmost text column, one detail-strip width in
            // from the panel's right padding.
            detailX = panelX + panelWidth - panelPadding - fontImages[fontIndex].getWidth();
            offsetY = 0;
            // Builds the label as brand, " - $", price; a price of 5000 ends in " - $5000".
            String dtlLabel = catalog.getBrand(selectedCar) + " - $" + catalog.getPrice(selectedCar);
            for (int i = 0; i < dtlLabel.length(); i++) {
                int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], dtlLabel.substring(i, i + 1));
                g.drawRegion(fontImages[fontIndex], 0, game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex),
                        fontImages[fontIndex].getWidth(), game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
                        detailX, detailY + offsetY, Graphics.TOP | Graphics.LEFT);
                offsetY += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);
            }
            // ============================================
            // 6. Stats font, position and colour=
            fontIndex = 2;
            // The first stat column starts 1.5 detail-strip widths left of the brand column, then
            // one stats-strip width further left.
            detailX = panelX + panelWidth - panelPadding - ((fontImages[1].getWidth() * 3) >> 1)
                    - fontImages[fontIndex].getWidth();
            g.setColor(32, 32, 32);
            // Derived values: a top speed of 8.0 shows as 200; a speed gain of 0.1 gives 4/0.1/6 = 6.
            int topSpeed = (int) (catalog.getTopSpeed(selectedCar) * 25);
            int acceleration = (int) (4 / catalog.getSpeedGain(selectedCar) / 6);
            // ===========================================

            // 7. Print the stat lines========
            for (int i = 0; i < statLabels.length; i++) {
                String st = statLabels[i];
                if (i == 0)
                    st += catalog.getDisplacement(selectedCar);
                else if (i == 1)
                    st += catalog.getPower(selectedCar);
                else if (i == 2)
                    st += catalog.getTorque(selectedCar);
                else if (i == 3)
                    st += catalog.getCylinders(selectedCar);
                else if (i == 4)
                    st += topSpeed;
                else if (i == 5)
                    st += acceleration;
                else if (i == 6) {
                    // In gameMode 1 this line shows the bare budget plus the owned car's resale
                    // value, the same sum init stores in budgetTotal.
                    if (gameMode == 1) {
                        st = "Your budget: " + (game.oyuncubutcesi + catalog.getResaleValue(game.oyuncuarabasi));
                    }
                } else if (i == 7) {
                    // In gameMode 1 the line reads "Your car!" for the owned car and is empty
                    // otherwise; in other modes it shows the required level plus one, so 0 shows
                    // "Level 1".
                    if (gameMode == 1) {
                        st = "";
                        if (selectedCar == game.oyuncuarabasi)
                            st += "Your car!";
                    } else
                        st += "Level " + (catalog.getRequiredLevel(selectedCar) + 1);
                }
                offsetY = 0;
                for (int j = 0; j < st.length(); j++) {
                    int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], st.substring(j, j + 1));
                    g.drawRegion(fontImages[fontIndex], 0,
                            game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex),
                            fontImages[fontIndex].getWidth(),
                            game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
                            detailX - i * statSpacing, detailY + offsetY, Graphics.TOP | Graphics.LEFT);
                    offsetY += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);
                }
            }
            // ==========================================
            // 8. Lock indicator and next-car button========
            nextButtonX = panelX + panelPadding;
            // Mode 0 locks a car whose required level is above sonseviyeno; mode 1 unlocks only a
            // car that costs no more than budgetTotal and is not the owned car; any other mode
            // stays locked.
            boolean notUnlocked = true;
            if (gameMode == 0)
                notUnlocked = catalog.getRequiredLevel(selectedCar) > game.sonseviyeno;
            else if (gameMode == 1)
                if (catalog.getPrice(selectedCar) <= budgetTotal && selectedCar != game.oyuncuarabasi)
                    notUnlocked = false;
            // Matches the confirm test in keyReleased, so the lock icon shows whether a confirm
            // would be accepted.
            int lockedIcon = (notUnlocked) ? 1 : 0;
            g.drawImage(lockImages[lockedIcon], panelX + panelPadding, panelY + viewportHeight + 2
                    * panelPadding, Graphics.TOP | Graphics.LEFT);
            int buttonImg = (buttonPressed[2]) ? 1 : 0;
            g.drawImage(buttonImages[buttonImg], nextButtonX, nextButtonY, Graphics.TOP | Graphics.LEFT);
            // Centres the icon on the button; a pressed button shifts it 1 px left.
            int imgX = nextButtonX + ((buttonImages[0].getWidth() - iconImages[0].getWidth()) >> 1);
            int imgY = nextButtonY + ((buttonImages[0].getHeight() - iconImages[0].getHeight()) >> 1);
            g.drawImage(iconImages[0], imgX + (buttonPressed[2] ? -1 : 0), imgY, Graphics.TOP | Graphics.LEFT);
            // =================
            // The position is checked too: a release sets the target before it clears slideDone.
            if ((slideDone) && (panelTargetX == -panelWidth) && (panelX == panelTargetX)) {
                // The loop ends after this pass; switchScreen runs on this animation thread.
                running = false;
                switchScreen();
            }
            flushGraphics();
            try {
                // A zero sleep lets the event thread run between frames without adding delay.
                Thread.sleep(0);
			} catch (Exception e) {
			}
        }
    } // End Thread/Animation loop

    // ==========================================
    // 9. UserInput handled===
    protected final void keyPressed(int key) {
        // Presses only set flags for the pressed images; every action waits for the release.
        if (slideDone) {
            int keyAction = getGameAction(key);
            // The right soft key and FIRE share slot 1; the return keeps one key from setting two
            // flags.
            if (key == game.sagSoftTusu || keyAction == Canvas.FIRE) { // fire key
                buttonPressed[1] = true;
                return;
            }
            if (key == game.solSoftTusu) {
                buttonPressed[0] = true;
                return;
            }
            // Only DOWN has a visible button; UP acts on release without a pressed state.
            if (keyAction == Canvas.DOWN)
                buttonPressed[2] = true; // press the next-car button
        }
    }

    /**
     * Performs the actions; pointerReleased also routes touches here by passing key codes.
     */
    protected final void keyReleased(int key) {
        if (slideDone) {
            int keyAction = getGameAction(key);
            if (key == game.sagSoftTusu || keyAction == Canvas.FIRE) {
                buttonPressed[1] = false;
                // Uses the same unlock rules as the lock icon drawn in run.
                if ((gameMode == 0 && catalog.getRequiredLevel(selectedCar) <= game.sonseviyeno)
                        || (gameMode == 1 && catalog.getPrice(selectedCar) <= budgetTotal
                                && selectedCar != game.oyuncuarabasi)) {
                    // Level select is the default target; setting the target off-screen and
                    // clearing slideDone starts the slide-out and blocks further input.
                    nextScreen = 0;
                    panelTargetX = -panelWidth;
                    slideDone = false;
                    // A buy leads to the career screen and changes the player's money, car and
                    // level.
                    if (gameMode == 1) {
                        nextScreen = 2;
                        // Adds half the old car's price and subtracts the new price; with budget
                        // 3000, old price 10000 and new 8000, the result is 3000 + 5000 - 8000 =
                        // 0.
                        game.oyuncubutcesi += catalog.getPrice(game.oyuncuarabasi) / 2
                                - catalog.getPrice(selectedCar);
                        game.oyuncuarabasi = selectedCar;
                        // Raises sonseviyeno to the bought car's index when that index is higher.
                        if (game.oyuncuarabasi > game.sonseviyeno) {
                            game.sonseviyeno = game.oyuncuarabasi;
                        }
                        try {
                            detailStore = RecordStore.openRecordStore("OyunDetayi", true);
                            // Stored as text with 10 added; setRecord fails with an exception,
                            // reported here, if record 1 does not yet exist.
                            String num = "" + (game.sonseviyeno + 10);
                            byte[] bytes = num.getBytes();
                            // Overwrites record 1 of the store with the text form of sonseviyeno +
                            // 10.
                            detailStore.setRecord(1, bytes, 0, bytes.length);
                            detailStore.closeRecordStore();
                        } catch (RecordStoreException ex) {
                            System.out.println("Hata1:" + ex);
                            try {
                                detailStore.closeRecordStore();
                            } catch (Exception e) {
                            }
                        }
                        // save the game state at this point in the career
                        try {
                            // Records 2 and 3 hold the owned car index and the budget as decimal
                            // text; setRecord throws if either record is missing, and the catch
                            // prints the error.
                            careerStore = RecordStore.openRecordStore("KariyerDetayi", true);
                            String num = "" + game.oyuncuarabasi;
                            byte[] bytes = num.getBytes();
                            careerStore.setRecord(2, bytes, 0, bytes.length);
                            bytes = ("" + game.oyuncubutcesi).getBytes();
                            careerStore.setRecord(3, bytes, 0, bytes.length);
                            careerStore.closeRecordStore();
                        } catch (RecordStoreException ex) {
                            System.out.println("Hata2:" + ex);
                            try {
                                careerStore.closeRecordStore();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Returning keeps a confirm key from also being handled as DOWN or UP below.
                return;
            }
            // The back action buys nothing; it returns to the main menu in mode 0 or to the career
            // screen in mode 1.
            if (key == game.solSoftTusu) {
                buttonPressed[0] = false;
                nextScreen = 1;
                if (gameMode == 1)
                    nextScreen = 2;
                panelTargetX = -panelWidth;
                slideDone = false;
                return;
            }
            // Steps forward with wraparound; with 5 cars, index 4 goes to 0. The model reload
            // waits on the render lock.
            if (keyAction == Canvas.DOWN) { // next car
                buttonPressed[2] = false;
                selectedCar++;
                if (selectedCar >= carCount)
                    selectedCar = 0;
                loadCarModel(selectedCar);
            }
            // Steps back with wraparound, from 0 to carCount - 1.
            if (keyAction == Canvas.UP) { // previous car
                selectedCar--;
                if (selectedCar < 0)
                    selectedCar = carCount - 1;
                loadCarModel(selectedCar);
            }
        }
    }

    // ==========================================
    // 10. TouchScreen support===
    protected final void pointerPressed(int touchX, int touchY) {
        if (slideDone) {
            int clickedArea = -1;
            // Rectangles are left, top, right, bottom, in the same order as buttonPressed, and are
            // rebuilt from the current layout on every touch.
            int[][] pointerAreas = { { slotBaseX, slotY[0], slotBaseX + slotWidth, slotY[0] + slotHeight },
                    { slotBaseX, slotY[1], slotBaseX + slotWidth, slotY[1] + slotHeight },
                    { nextButtonX, nextButtonY, nextButtonX + buttonImages[0].getWidth(),
                            nextButtonY + buttonImages[0].getHeight() } };
            boolean touchDetected = false;
            for (int i = 0; i < pointerAreas.length; i++) {
                // Right and bottom edges are excluded, so a point on a shared border hits only one
                // area.
                if (touchX >= pointerAreas[i][0] && touchX < pointerAreas[i][2] && touchY >= pointerAreas[i][1]
                        && touchY < pointerAreas[i][3]) {
                    clickedArea = i;
                    touchDetected = true;
                    break;
                }
            }
            // Only the first matching area is marked pressed; a touch outside all areas changes
            // nothing.
            if (touchDetected)
                buttonPressed[clickedArea] = true;
        }
    }

    protected final void pointerReleased(int touchX, int touchY) {
        if (slideDone) {
            int pressedKey = 0;
            int clickedArea = -1;
            // Touches are turned into the matching key codes and fed to keyReleased; the button
            // gives the device's DOWN key code.
            int[] buttonKeys = { game.solSoftTusu, game.sagSoftTusu, getKeyCode(Canvas.DOWN) };
            int[][] pointerAreas = { { slotBaseX, slotY[0], slotBaseX + slotWidth, slotY[0] + slotHeight },
                    { slotBaseX, slotY[1], slotBaseX + slotWidth, slotY[1] + slotHeight },
                    { nextButtonX, nextButtonY, nextButtonX + buttonImages[0].getWidth(),
                            nextButtonY + buttonImages[0].getHeight() } };
            boolean touchDetected = false;
            for (int i = 0; i < pointerAreas.length; i++) {
                if (touchX >= pointerAreas[i][0] && touchX < pointerAreas[i][2] && touchY >= pointerAreas[i][1]
                        && touchY < pointerAreas[i][3]) {
                    clickedArea = i;
                    pressedKey = buttonKeys[i];
                    touchDetected = true;
                    break;
                }
            }
            // Clears the flag and replays the matching key release, so the top slot acts as back,
            // the bottom slot as confirm, and the button as next car.
            if (touchDetected) {
                buttonPressed[clickedArea] = false;
                keyReleased(pressedKey);
            }
        }
    }

    /**
     * Updates all three flags on each move, so sliding a finger off a button shows it released,
     * and sliding onto one shows it pressed.
     */
    protected final void pointerDragged(int touchX, int touchY) {
        if (slideDone) {
            int[][] pointerAreas = { { slotBaseX, slotY[0], slotBaseX + slotWidth, slotY[0] + slotHeight },
                    { slotBaseX, slotY[1], slotBaseX + slotWidth, slotY[1] + slotHeight },
                    { nextButtonX, nextButtonY, nextButtonX + buttonImages[0].getWidth(),
                            nextButtonY + buttonImages[0].getHeight() } };
            for (int i = 0; i < pointerAreas.length; i++) {
                if (touchX >= pointerAreas[i][0] && touchX < pointerAreas[i][2] && touchY >= pointerAreas[i][1]
                        && touchY < pointerAreas[i][3])
                    buttonPressed[i] = true;
                else
                    buttonPressed[i] = false;
            }
        }
    }

    /**
     * Replaces the world with the model for modelIndex, moves the car meshes into carGroup, and
     * adds a camera and two lights; it holds the same lock as the render block in run.
     */
    private synchronized void loadCarModel(int modelIndex) {
        if (scene != null)
            scene = null;
        try {
            // Uses the first object loaded from the car's model path as the world.
            scene = (World) (Loader.load(catalog.getModelPath(modelIndex))[0]);
        } catch (Exception e) {
        }
        if (carGroup != null)
            carGroup = null;
        carGroup = new Group();

        // M3G:enumerate the children of scene from last to first & move all of them, except the two
        // with the skipped user IDs, into carGroup
        int n = scene.getChildCount();
        for (int i = n - 1; i >= 0; i--) {
            // The two children whose ids are getLightId and getLightId-1 stay in the world; all
            // others move into carGroup.
            if ((scene.getChild(i).getUserID() != catalog.getLightId(modelIndex) - 1) &&
                    (scene.getChild(i).getUserID() != catalog.getLightId(modelIndex))) {
                // Each child that moves is looked up by its user ID and used as a Mesh.
                Mesh renderMesh = (Mesh) scene.find(scene.getChild(i).getUserID());
                scene.removeChild(renderMesh);
                carGroup.addChild(renderMesh);
            }
        }

        // M3G:Take the platform mesh and the perspective camera from platform.m3g
        Camera sceneCamera = new Camera();
        try {
            World tempWorld = (World) (Loader.load("/objeler/platform.m3g")[0]);
            // Takes the object with user ID 15 from the platform world as the platform mesh, moved
            // into carGroup so it spins with the car.
            Mesh platformMesh = (Mesh) tempWorld.find(15);
            tempWorld.removeChild(platformMesh);
            carGroup.addChild(platformMesh);
            sceneCamera = tempWorld.getActiveCamera();
            tempWorld.removeChild(sceneCamera);
            // Aspect ratio matches the viewport: 160/128 = 1.25, with a 60-degree field of view
            // and clip planes at 1 and 300.
            sceneCamera.setPerspective(60.0f, (float) viewportWidth / (float) viewportHeight, 1.0f, 300.0f);

            scene.addChild(sceneCamera);
            scene.setActiveCamera(sceneCamera);

            // Turns the camera 90 degrees about z, then moves it -5 along z.
            sceneCamera.postRotate(90, 0.0f, 0.0f, 1.0f); // Rotate the camera
            sceneCamera.translate(0.0f, 0.0f, -5.0f);
        } catch (Exception e) {
        }

        // Scale, drop and a 5-degree turn give the starting pose; run adds 1 degree per frame
        // after that.
        scene.addChild(carGroup); // Make our carModel part of the scene
        carGroup.scale(1.2f, 1.2f, 1.2f);
        carGroup.translate(0.0f, -2.0f, 0.0f);
        carGroup.postRotate(-5.0f, 0.0f, 1.0f, 0.0f);

        // M3G Set up 2 light sources, 1 Ambient & 1 Omni
        Light ambientLight = new Light(); // Create a light
        ambientLight.setMode(Light.AMBIENT);
        ambientLight.setColor(0xffffff);
        ambientLight.setIntensity(1.0f); // Higher=more ambientLighting
        Light omniLight = new Light();
        omniLight.setMode(Light.OMNI);
        omniLight.setColor(0xffffff);
        omniLight.setIntensity(1.2f);

        // The computed transforms are not used
        sceneCamera.getTransformTo(ambientLight, new Transform());
        sceneCamera.getTransformTo(omniLight, new Transform());

        scene.addChild(ambientLight); // Include the lights in the scene
        scene.addChild(omniLight);
    }

    // Frees this screen's resources and shows the screen chosen by nextScreen:
    private void switchScreen() {
        // Also stops the loop when it is called from elsewhere; the thread reference is released.
        running = false;
        animThread = null;
        // Release resources before activating the next screen
        catalog = null;
        scene = null;
        carGroup = null;

        bgImage = null;
        lineImage = null;
        shadowImage = null;
        frameImage = null;
        slotImages[0] = null;
        slotImages[1] = null;
        slotIcons[0] = null;
        slotIcons[1] = null;
        for (int i = 0; i < 2; i++)
            buttonImages[i] = null;
        for (int i = 0; i < 2; i++)
            lockImages[i] = null;
        iconImages[0] = null;
        for (int i = 0; i < fontImages.length; i++)
            fontImages[i] = null;

        // Case 0 opens level select, 1 the main menu and 2 the career screen; each is set to full
        // screen, initialised and made current, and other values open nothing.
        switch (nextScreen) {
            case 0:
                if (game.trackSelectScreen != null)
                    game.trackSelectScreen = null;
                game.trackSelectScreen = new LevelSelectCanvas(game);
                // The chosen car index is passed on as the level screen's carIndex.
                game.trackSelectScreen.carIndex = selectedCar;
                game.trackSelectScreen.setFullScreenMode(true);
                game.trackSelectScreen.initialize();
                Display.getDisplay(game).setCurrent(game.trackSelectScreen);
                break;
            case 1:
                if (game.mainMenu != null)
                    game.mainMenu = null;
                game.mainMenu = new MainMenuCanvas(game);
                game.mainMenu.setFullScreenMode(true);
                game.mainMenu.initialize();
                Display.getDisplay(game).setCurrent(game.mainMenu);
                break;
            case 2:
                if (game.careerScreen != null)
                    game.careerScreen = null;
                game.careerScreen = new RaceCanvas2(game);
                game.careerScreen.setFullScreenMode(true);
                game.careerScreen.initScreen();
                Display.getDisplay(game).setCurrent(game.careerScreen);
                break;
        }
    }
}
