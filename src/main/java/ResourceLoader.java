/*
 * Runs an options screen on a full-screen game canvas: a framed panel slides in from the left,
 * shows three On/Off rows and a username editor, then slides back out before a main menu canvas
 * replaces it. The constructor copies the midlet's flags and name, and initialize() must follow
 * it, because it loads the images, computes the layout and starts the thread whose run() loop
 * draws every frame and moves the panel. The key and pointer handlers share keyStates,
 * selectedRow, selectedOption and nameCharIndexes with run(), and requestPending blocks input
 * while a name request runs. Leaving with the right soft key writes the toggles through
 * saveSettings.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All text in this class runs vertically. Each glyph is a horizontal band of a glyph strip image,
 * cut out with getCharOffset and getCharWidth, and each following glyph moves down the y axis. So
 * every text "width" computed here is a vertical extent on screen.
 */
public final class ResourceLoader extends GameCanvas implements Runnable
{
    /**
     * Supplies the sizes ekraneni and ekranboyu, the soft key codes, the image paths and the flags
     * this screen edits, and receives the updated flags and name.
     */
    private GameMidlet midlet = null;

    // Thread/graphics handles
    private Thread gameThread;
    /**
     * Obtained from getGraphics(); run() draws into it and flushGraphics() shows the frame.
     */
    private Graphics screenGraphics;

    // Flags
    private boolean running;
    /**
     * True only while the panel rests at targetPanelX; every input handler ignores events while it
     * is false.
     */
    private boolean menuOpen;
    /**
     * Set while a username request runs; it blocks all input and makes run() animate the status
     * dots.
     */
    private boolean requestPending;
    /**
     * soundOn, vibrationOn and sensorOn are recomputed from selectedOption in saveSettings before
     * they are copied to the midlet.
     */
    private boolean soundOn;
    private boolean vibrationOn;
    private boolean sensorOn;
    /**
     * Pressed look of ten buttons: 0 left soft key, 1 right soft key, 2 to 5 the four rows, 6 to 9
     * the buttons at iconX/iconY 0 to 3. The pointer hit areas use the same order, so an area
     * index is also a keyStates index.
     */
    private boolean[] keyStates;

    // Panel layout
    private int panelX;
    /**
     * Current left edge of the panel; run() moves it 10 pixels per frame towards targetPanelX.
     */
    private int panelY;
    /**
     * Centre position when the screen opens, -panelWidth once a soft key asks to leave.
     */
    private int targetPanelX;
    private int panelWidth;
    private int panelHeight;
    private int panelPadding;
    private int bottomLabelPadding;
    /**
     * titleX and titleY anchor the bottom of the vertical title just right of the panel.
     */
    private int titleX;
    private int titleY;
    /**
     * x of the glyph strip column in which option values and name letters are drawn.
     */
    private int valueX;

    // Soft key layout
    private int softKeyCount;
    /**
     * Offset of the soft keys from their resting x; it is 0 once the panel has arrived.
     */
    private int softKeyX;
    private int softKeyWidth;
    /**
     * Twice the soft key image height, because each key is drawn as the image plus a mirrored copy
     * below it.
     */
    private int softKeyHeight;
    /**
     * Subtracted from the soft key width when the markers are centred on the keys.
     */
    private int softKeyThickness;
    private int softKeyBaseX;

    // Name editor layout
    private int slotGlyphWidth;
    /**
     * Half of slotGlyphWidth; the spacing between name letter slots.
     */
    private int nameLetterGap;

    // State indices
    private int fontIndex;
    /**
     * 1 makes the exit path in run() call saveSettings; 0 leaves without saving.
     */
    private int exitTarget;
    /**
     * Row shown on the right side, 0 to 3; row 3 is the username editor.
     */
    private int selectedRow;
    private int rowCount;
    /**
     * Row button height, twice the row image height because of the mirrored lower half.
     */
    private int rowHeight;
    private int rowX;
    private int optionCount;
    /**
     * Horizontal gap between the value column and the left and right buttons, equal to the glyph
     * strip width.
     */
    private int iconSpacing;
    /**
     * Vertical gap between the value text and the up and down buttons, equal to one full option
     * button height.
     */
    private int iconOffsetY;
    /**
     * Vertical extent of statusMessage; it must be recomputed whenever the message changes,
     * because run() centres the message with it.
     */
    private int statusWidth;
    /**
     * Cycles 0, 1, 2 each frame while requestPending is set and selects how many trailing dots
     * show.
     */
    private int dotPhase;

    // Arrays per row/key
    private int[] fontIndexes     = {1, 2, 3};
    private int[] softKeyY;
    private int[] markerX;
    private int[] markerY;
    /**
     * Per row: on the toggle rows 0 means On and 1 means Off; on the username row it is the letter
     * position being edited.
     */
    private int[] selectedOption;
    private int[] rowY;
    /**
     * Vertical extent of each row label in font 2, used to centre it on its button.
     */
    private int[] rowTextWidth;
    private int[] iconX;
    private int[] iconY;
    /**
     * One charset index per name letter; the letters are edited here, and playerName only fixes
     * their count.
     */
    private int[] nameCharIndexes;
    /**
     * Choices per row: 2 for each toggle, 1 for the username row.
     */
    private int[] optionCounts;
    /**
     * Column used to look up optionY and optionWidth for the arrow buttons; every entry is 0.
     */
    private int[] optionIndex;
    /**
     * Start y of each option's text, centred on the screen height.
     */
    private int[][] optionY;
    /**
     * Vertical extent of each option's text; for the username row it is the width of the whole
     * slot row.
     */
    private int[][] optionWidth;

    // Text/status
    private String titleText      = "OPTIONS";
    /**
     * Length of this string fixes how many letters the editor shows.
     */
    private String playerName;
    /**
     * Last name the server accepted; the right soft key compares the edited name with it.
     */
    private String savedName;
    private String statusMessage  = "";
    /**
     * 36 characters; RIGHT and LEFT step a letter through them with wrap-around.
     */
    private String charset        = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private String[] rowLabels;
    /**
     * On/Off texts for rows 0 to 2; the username row has no entry.
     */
    private String[][] optionLabels;

    // Sprites/images
    private Image backgroundImage;
    private Image backgroundLineImage;
    private Image bevelImage;
    private Image frameImage;
    private Image[] glyphImages;
    private Image[] softKeyImages;
    private Image[] markerImages;
    private Image[] rowImages;
    private Image[] optionImages;
    private Image[] optionArrowImages;

    // Persistence
    private RecordStore nameRecordStore;
    /**
     * Rewritten with the three flags by saveSettings; nameRecordStore is rewritten by
     * requestUsername.
     */
    private RecordStore settingsRecordStore;

    public ResourceLoader(GameMidlet midlet) {
        // With false, key events still reach keyPressed and keyReleased.
        super(false);
        this.midlet        = midlet;
        this.screenGraphics= this.getGraphics();
        // Clip covers ekraneni by ekranboyu from the origin.
        this.screenGraphics.setClip(0,0,this.midlet.ekraneni,this.midlet.ekranboyu);

        this.fontIndex  = 0;
        this.exitTarget   = 0;
        // Default used when the midlet holds an empty name.
        this.playerName   = "AAAAAAAA";

        if (!this.midlet.oyuncuismi.equals(""))
            this.playerName = this.midlet.oyuncuismi;

        this.savedName    = this.playerName;

        // One index per letter; for example "AAAAAAAA" gives eight entries of 10, the position of
        // 'A' in charset.
        this.nameCharIndexes = new int[this.playerName.length()];
        for (int i = 0; i < this.nameCharIndexes.length; i++)
            this.nameCharIndexes[i] = this.charset.indexOf(this.playerName.substring(i, i+1));

        this.requestPending    = false;
        this.dotPhase       = 0;
        this.selectedRow       = 0;

        // Local copies of the midlet flags; saveSettings compares soundOn against efektdurumu
        // again later.
        this.soundOn       = this.midlet.efektdurumu;
        this.vibrationOn   = this.midlet.titresimdurumu;
        this.sensorOn      = this.midlet.sensordurumu;
    }

    public final void initialize() {
        // Graphics is fetched again here, after the midlet has set up the canvas.
        this.screenGraphics= this.getGraphics();

        if (this.midlet.mainMenu != null) {
            // Drops the midlet's main menu reference while this screen is shown; run() builds a
            // new one on exit.
            this.midlet.mainMenu = null;
        }

        if (this.midlet.glyphSet == null)
        {
            // A shared BitmapFont is created only once and then reused from the midlet.
            this.midlet.glyphSet = new BitmapFont();
        }

        // One glyph strip per entry of fontIndexes.
        this.glyphImages = new Image[this.fontIndexes.length];
        this.softKeyImages = new Image[2];
        this.softKeyCount = 2;
        // rowCount and optionCount size keyStates, the row arrays and the icon arrays below.
        this.rowCount = 4;
        this.optionCount = 4;

        this.rowImages = new Image[2];
        this.optionImages = new Image[2];
        // One marker picture per soft key.
        this.markerImages = new Image[this.softKeyCount];
        this.optionArrowImages = new Image[this.optionCount];

        // Any failure here is swallowed, so every image after the failing one stays null.
        try
        {
            this.backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
            this.backgroundLineImage = Image.createImage(this.midlet.arkaplancizgiresmi);
            this.bevelImage = Image.createImage(this.midlet.kabartmayaziresmi);
            this.frameImage = Image.createImage(this.midlet.cerceveresmi);

            this.softKeyImages[0] = Image.createImage(this.midlet.softtusuresmi);
            this.softKeyImages[1] = Image.createImage(this.midlet.softtusubasiliresmi);

            // Both soft key markers are cut from the sheet isaretlerresmi, as are the option
            // arrows below.
            this.markerImages[0] = Image.createImage(Image.createImage(this.midlet.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
            this.markerImages[1] = Image.createImage(Image.createImage(this.midlet.isaretlerresmi), 0, 20, 15, 20, Sprite.TRANS_NONE);

            for (int i = 0; i < 2; i++) {
                // Index 0 is drawn normally and index 1 when the matching keyStates entry is set;
                // both are cut 28 by 25 from the top-left of menutusu0 and menutusu1.
                this.rowImages[i] = Image.createImage(Image.createImage("/resimler/menutusu" + i + ".png"), 0, 0, 28, 25, Sprite.TRANS_NONE);
            }

            for (int i = 0; i < 2; i++) {
                // A shorter 28 by 14 crop of the same images serves as the option buttons.
                this.optionImages[i] = Image.createImage(Image.createImage("/resimler/menutusu" + i + ".png"), 0, 0, 28, 14, Sprite.TRANS_NONE);
            }

            // Arrows 0 and 1 are later drawn on the left and right buttons of the name editor.
            this.optionArrowImages[0] = Image.createImage(Image.createImage(this.midlet.isaretlerresmi), 0, 40, 15, 20, Sprite.TRANS_NONE);
            this.optionArrowImages[1] = Image.createImage(Image.createImage(this.midlet.isaretlerresmi), 0, 60, 15, 20, Sprite.TRANS_NONE);
            // Arrows 2 and 3 are the first two rotated by 90 degrees
            for (int i = 2; i < 4; i++) {
                // TRANS_MIRROR_ROT90 swaps width and height, so a 15×20 arrow becomes 20×15.
                this.optionArrowImages[i] = Image.createImage(this.optionArrowImages[i - 2], 0, 0, this.optionArrowImages[i - 2].getWidth(), this.optionArrowImages[i - 2].getHeight(), Sprite.TRANS_MIRROR_ROT90);
            }

            for (int i = 0; i < this.glyphImages.length; i++) {
                // glyphSet gives the resource path of each font's strip.
                this.glyphImages[i] = Image.createImage(this.midlet.glyphSet.getImagePath(this.fontIndexes[i]));
            }
        }
        catch (Exception exception)
        {
        }

        // Panel size comes from the frame image.
        this.panelWidth = this.frameImage.getWidth();
        this.panelHeight = this.frameImage.getHeight();
        // Starts fully off the left edge so the first frames slide it in.
        this.panelX = -this.panelWidth;
        // Subtraction binds tighter than the shift, so this is (ekranboyu - panelHeight)/2; for
        // example 320 - 280 gives 20.
        this.panelY = this.midlet.ekranboyu - this.panelHeight >> 1;
        // Horizontal centre; for example ekraneni 240 and panelWidth 200 give 20.
        this.targetPanelX = this.midlet.ekraneni - this.panelWidth >> 1;

        this.panelPadding = 10;
        this.bottomLabelPadding = 10;
        // Title ends bottomLabelPadding above the panel's bottom edge.
        this.titleY = this.panelY + this.panelHeight - this.bottomLabelPadding;

        // Option values are measured with fontIndexes[1], the font run() uses to draw them.
        this.fontIndex = 1;
        this.slotGlyphWidth = 0;

        // rowCount-1 rows, because the username row has no labels.
        this.optionLabels = new String[this.rowCount-1][2];

        this.optionLabels[0][0] = "On";
        this.optionLabels[0][1] = "Off";

        this.optionLabels[1][0] = "On";
        this.optionLabels[1][1] = "Off";

        this.optionLabels[2][0] = "On";
        this.optionLabels[2][1] = "Off";

        this.optionCounts = new int[this.rowCount];

        this.optionCounts[0] = 2;

        this.optionCounts[1] = 2;

        this.optionCounts[2] = 2;

        // Username row has one entry, whose width is the whole name.
        this.optionCounts[3] = 1;

        // Every row uses column 0 for the arrow button positions.
        this.optionIndex = new int[this.rowCount];
        for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++)
            this.optionIndex[rowIdx] = 0;

        this.optionWidth = new int[this.rowCount][2];
        this.optionY = new int[this.rowCount][2];

        for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++)
        {
            for (int optIdx = 0; optIdx < this.optionCounts[rowIdx]; optIdx++)
            {
                // Toggle rows sum glyph widths; "On" measures width('O') + width('n').
                if (rowIdx < this.rowCount-1)
                {
                    this.optionWidth[rowIdx][optIdx] = 0;

                    for (int textIdx = 0; textIdx < this.optionLabels[rowIdx][optIdx].length(); textIdx++) {

                        int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], this.optionLabels[rowIdx][optIdx].substring(textIdx, textIdx+1));

                        this.optionWidth[rowIdx][optIdx] += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
                    }
                }
                else
                {
                    // The name editor uses fixed-width slots sized to the widest glyph
                    for (int charIdx = 0; charIdx < this.midlet.glyphSet.getCharsetLength(0); charIdx++) {

                        // Keeps the largest glyph width so every letter fits one slot.
                        if (this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], charIdx) > this.slotGlyphWidth)
                            this.slotGlyphWidth = this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], charIdx);
                    }

                    this.nameLetterGap = this.slotGlyphWidth >> 1;

                    // For 8 letters with slot 10 and gap 5: 8*10 + 7*5 = 115.
                    this.optionWidth[rowIdx][optIdx] = this.playerName.length()*this.slotGlyphWidth + (this.playerName.length()-1)*this.nameLetterGap;
                }
            }
        }

        for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++)
        {
            // Centres each option on the screen height: with ekranboyu 320 and width 115, (320 -
            // 115) >> 1 = 102.
            for (int wordIdx = 0; wordIdx < this.optionCounts[rowIdx]; wordIdx++)
            this.optionY[rowIdx][wordIdx] = this.midlet.ekranboyu - this.optionWidth[rowIdx][wordIdx] >> 1;
        }

        // Initial value; run() recomputes valueX every frame from the moving panel.
        this.valueX = this.panelX + (this.panelWidth - this.glyphImages[this.fontIndex].getWidth() >> 1);
        this.iconSpacing = this.glyphImages[this.fontIndex].getWidth();
        // Two button images high, the full height of one option button.
        this.iconOffsetY = 2*this.optionImages[0].getHeight();
        this.iconX = new int[this.optionCount];
        this.iconY = new int[this.optionCount];

        this.softKeyWidth = this.softKeyImages[0].getWidth();
        // The key is drawn twice, image and flipped copy, hence double height.
        this.softKeyHeight = 2*this.softKeyImages[0].getHeight();
        this.softKeyThickness = 3;

        this.softKeyY = new int[this.softKeyCount];
        this.markerX = new int[this.softKeyCount];
        this.markerY = new int[this.softKeyCount];

        // softKeyBaseX equals the resting panel position. So softKeyX is 0 once the panel has
        // arrived, and the soft keys travel with the panel while it slides.
        this.softKeyBaseX = this.targetPanelX;
        // Starts at -panelWidth - targetPanelX, so the soft keys begin off screen with the panel.
        this.softKeyX = this.panelX - this.softKeyBaseX;

        // First soft key sits at the panel's top, the second at its bottom.
        this.softKeyY[0] = this.panelY;
        this.softKeyY[1] = this.panelY + this.panelHeight - this.softKeyHeight;
        for (int i = 0; i < this.softKeyCount; i++) {

            // Marker is centred in the key width minus softKeyThickness.
            this.markerX[i] = this.softKeyX + (this.softKeyWidth - this.softKeyThickness - this.markerImages[i].getWidth() >> 1);

            // Marker is centred vertically in the doubled key height.
            this.markerY[i] = this.softKeyY[i] + (this.softKeyHeight - this.markerImages[i].getHeight() >> 1);
        }

        // Two soft keys, four rows and four option buttons give ten entries.
        this.keyStates = new boolean[this.softKeyCount+this.rowCount+this.optionCount];
        for (int i = 0; i < this.keyStates.length; i++)
            this.keyStates[i] = false;

        // Row buttons are right-aligned inside the panel with panelPadding to spare.
        this.rowX = this.panelX + this.panelWidth - this.panelPadding - this.rowImages[0].getWidth();
        this.rowHeight = this.rowImages[0].getHeight() << 1;

        // The free height is split into gaps: four above the first row, one between rows
        int gapCount = 8 + (this.rowCount-1);
        // Example: panelHeight 300 and rowHeight 50 give (300 - 200)/11 = 9 with integer division,
        // so rows start at panelY + 36, 95, 154 and 213.
        int gap    = (this.panelHeight - this.rowCount*this.rowHeight)/gapCount;

        // Four gaps above the first row.
        int firstRowOffset = gap<<2;
        // Each row is one row height plus one gap below the previous one.
        int rowStep = this.rowHeight+gap;

        this.rowY = new int[this.rowCount];
        for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++) {
            this.rowY[rowIdx] = this.panelY + firstRowOffset + rowIdx*rowStep;
        }

        this.rowLabels = new String[this.rowCount];

        this.rowLabels[0] = "Sounds";

        this.rowLabels[1] = "Vibration";

        this.rowLabels[2] = "Sensor";

        this.rowLabels[3] = "Username";

        this.rowTextWidth = new int[this.rowCount];
        // Row labels use fontIndexes[2], the same font run() draws them with.
        this.fontIndex = 2;

        for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++)
        {
            this.rowTextWidth[rowIdx] = 0;

            for (int charIdx = 0; charIdx < this.rowLabels[rowIdx].length(); charIdx++) {

                // Label extent is needed to centre it vertically on the doubled row button.
                int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], this.rowLabels[rowIdx].substring(charIdx, charIdx+1));

                this.rowTextWidth[rowIdx] += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
            }
        }

        this.selectedOption = new int[this.rowCount];

        // A disabled flag selects option 1, "Off"; an enabled one keeps the default 0, "On".
        if (!this.midlet.efektdurumu) {
            this.selectedOption[0] = 1;
        }

        if (!this.midlet.titresimdurumu) {
            this.selectedOption[1] = 1;
        }

        if (!this.midlet.sensordurumu) {
            this.selectedOption[2] = 1;
        }

        // Name editing starts at the first letter.
        this.selectedOption[3] = 0;

        // All state is set before the thread starts, since run() reads it at once.
        this.running = true;
        this.menuOpen = false;
        // Drawing happens on this thread, not in paint().
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public final void run()
    {
        // One Graphics object serves every frame; each frame repaints everything over the last.
        Graphics graphics = this.screenGraphics;
        while (this.running)
        {
            // Tile the background down the right edge.
            for (int yy = 0; yy < this.midlet.ekranboyu; yy += this.backgroundImage.getHeight())
                graphics.drawImage(this.backgroundImage, this.midlet.ekraneni, yy, Graphics.TOP | Graphics.RIGHT);

            // Line image is right-anchored 78 pixels left of the screen's right edge.
            graphics.drawImage(this.backgroundLineImage, this.midlet.ekraneni - 78, 0, Graphics.TOP | Graphics.RIGHT);
            // A vertically flipped copy of the line sits on the bottom edge.
            graphics.drawRegion(this.backgroundLineImage, 0, 0, this.backgroundLineImage.getWidth(), this.backgroundLineImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, this.midlet.ekraneni - 78, this.midlet.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT);

            // Embossed image is inset 3 pixels from the top-right corner.
            graphics.drawImage(this.bevelImage, this.midlet.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT);

            // Slide the panel towards its target position
            if (!this.menuOpen) {
                // From -200 towards 20 the panel needs 22 frames of 10 pixels; the clamp below
                // stops any overshoot when the distance is not a multiple of 10.
                if (this.panelX < this.targetPanelX) {
                    this.panelX += 10;
                    if (this.panelX > this.targetPanelX) {
                        this.panelX = this.targetPanelX;
                    }
                    this.menuOpen = false;
                }
                else if (this.panelX > this.targetPanelX) {
                    this.panelX -= 10;
                    if (this.panelX < this.targetPanelX) {
                        this.panelX = this.targetPanelX;
                    }
                    if (this.panelX != this.targetPanelX) {
                        this.menuOpen = false;
                    }
                }
                // Input is accepted only from the frame in which the panel reaches its target.
                if (this.panelX == this.targetPanelX) {
                    this.menuOpen = true;
                }
            }

            // Frame drawn at the panel's current position, so it slides along.
            graphics.drawImage(this.frameImage, this.panelX, this.panelY, Graphics.TOP | Graphics.LEFT);

            // Title is drawn rotated, from the last character upwards
            this.fontIndex = 0;
            // Title column starts 3 pixels right of the panel's right edge.
            this.titleX = this.panelX + this.panelWidth + 3;
            int titleOffset = 0;

            // Characters go from last to first, anchored at their bottom, each placed above the
            // previous, so the title reads downwards and ends at titleY.
            for (int charIdx = this.titleText.length()-1; charIdx >= 0; charIdx--) {

                // Title glyphs come from fontIndexes[0].
                int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], this.titleText.substring(charIdx, charIdx+1));

                graphics.drawRegion(this.glyphImages[this.fontIndex],  0,
                    this.midlet.glyphSet.getCharOffset(this.fontIndexes[this.fontIndex], glyphIndex),
                    this.glyphImages[this.fontIndex].getWidth(), this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex),
                    Sprite.TRANS_NONE, this.titleX, this.titleY - titleOffset, Graphics.BOTTOM | Graphics.LEFT);

                // The next glyph is placed higher by this glyph's extent.
                titleOffset += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
            }

            // Soft keys follow the panel: softKeyX is panelX minus the resting position.
            this.softKeyX = this.panelX - this.softKeyBaseX;

            for (int i = 0; i < this.markerX.length; i++) {
                // Same centring as in initialize, shifted one pixel left, and redone each frame
                // because softKeyX moves.
                this.markerX[i] = this.softKeyX + (this.softKeyWidth - this.softKeyThickness - this.markerImages[i].getWidth() >> 1) - 1;
            }

            for (int i = 0; i < this.softKeyCount; i++)
            {
                // Soft key i uses keyStates[i]: 0 left, 1 right.
                int imageIndex = this.keyStates[i] ? 1 : 0;

                graphics.drawImage(this.softKeyImages[imageIndex], this.softKeyX, this.softKeyY[i], Graphics.TOP | Graphics.LEFT);

                // Flipped copy sits directly under the image and forms the key's lower half.
                graphics.drawRegion(this.softKeyImages[imageIndex], 0, 0,
                    this.softKeyImages[imageIndex].getWidth(), this.softKeyImages[imageIndex].getHeight(),
                    Sprite.TRANS_MIRROR_ROT180, this.softKeyX, this.softKeyY[i] + this.softKeyImages[imageIndex].getHeight(), Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(this.markerImages[i], this.markerX[i], this.markerY[i], Graphics.TOP | Graphics.LEFT);
            }

            this.fontIndex = 2;

            // Row buttons are re-anchored to the moving panel.
            this.rowX = this.panelX + this.panelWidth - this.panelPadding - this.rowImages[0].getWidth();

            for (int rowIdx = 0; rowIdx < this.rowCount; rowIdx++)
            {
                // Rows use keyStates 2 to 5.
                int imageIndex = this.keyStates[this.softKeyCount + rowIdx] ? 1 : 0;

                graphics.drawImage(this.rowImages[imageIndex], this.rowX, this.rowY[rowIdx], Graphics.TOP | Graphics.LEFT);

                graphics.drawRegion(this.rowImages[imageIndex], 0, 0,
                    this.rowImages[0].getWidth(), this.rowImages[0].getHeight(),
                    Sprite.TRANS_MIRROR_ROT180, this.rowX, this.rowY[rowIdx] + this.rowImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

                // Centres the glyph strip in the row button's width.
                int textPadX = this.rowImages[0].getWidth() - this.glyphImages[this.fontIndex].getWidth() >> 1;
                // Centres the label in the doubled row height: rowHeight 50 and label extent 30
                // give 10.
                int textPadY = this.rowHeight - this.rowTextWidth[rowIdx] >> 1;
                int glyphOffset = 0;

                for (int charIdx = 0; charIdx < this.rowLabels[rowIdx].length(); charIdx++) {

                    int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], this.rowLabels[rowIdx].substring(charIdx, charIdx+1));
                    graphics.drawRegion(this.glyphImages[this.fontIndex], 0,
                        this.midlet.glyphSet.getCharOffset(this.fontIndexes[this.fontIndex], glyphIndex),
                        this.glyphImages[this.fontIndex].getWidth(), this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex),
                        Sprite.TRANS_NONE, this.rowX + textPadX, this.rowY[rowIdx] + textPadY + glyphOffset, Graphics.TOP | Graphics.LEFT);

                    glyphOffset += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
                }
            }

            this.fontIndex = 1;
            int optionRowHeight = this.optionImages[0].getHeight() << 1;

            // Value column is centred in the panel, then moved left by half a row button width.
            this.valueX = this.panelX + (this.panelWidth - this.glyphImages[this.fontIndex].getWidth() >> 1) - (this.rowImages[0].getWidth() >> 1);

            // Up button is centred horizontally on the glyph strip.
            this.iconX[2] = this.valueX + (this.glyphImages[this.fontIndex].getWidth() - this.optionImages[0].getWidth() >> 1);
            // Up button ends one button height above the value text: text at 102, button height 28
            // gives 102 - 28 - 28 = 46.
            this.iconY[2] = this.optionY[this.selectedRow][this.optionIndex[this.selectedRow]] - this.iconOffsetY - 2*this.optionImages[0].getHeight();

            // Up button uses keyStates[8].
            graphics.drawImage(this.optionImages[this.keyStates[this.softKeyCount + this.rowCount + 2] ? 1 : 0], this.iconX[2], this.iconY[2], Graphics.TOP | Graphics.LEFT);

            graphics.drawRegion(this.optionImages[this.keyStates[this.softKeyCount + this.rowCount + 2] ? 1 : 0],
                0, 0, this.optionImages[0].getWidth(), this.optionImages[0].getHeight(),
                Sprite.TRANS_MIRROR_ROT180, this.iconX[2], this.iconY[2] + this.optionImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

            int arrowX2 = this.iconX[2] + (this.optionImages[0].getWidth() - this.optionArrowImages[2].getWidth() >> 1);
            int arrowY2 = this.iconY[2] + (optionRowHeight - this.optionArrowImages[2].getHeight() >> 1);
            // Arrow drops one pixel while its button is pressed.
            int pressedOffset2 = this.keyStates[this.softKeyCount + this.rowCount + 2] ? 1 : 0;
            graphics.drawImage(this.optionArrowImages[2], arrowX2, arrowY2 + pressedOffset2, Graphics.TOP | Graphics.LEFT);

            this.iconX[3] = this.iconX[2];
            // Down button starts iconOffsetY below the end of the value text.
            this.iconY[3] = this.optionY[this.selectedRow][this.optionIndex[this.selectedRow]] + this.optionWidth[this.selectedRow][this.optionIndex[this.selectedRow]] + this.iconOffsetY;

            // Down button uses keyStates[9].
            graphics.drawImage(this.optionImages[this.keyStates[this.softKeyCount + this.rowCount + 3] ? 1 : 0], this.iconX[3], this.iconY[3], Graphics.TOP | Graphics.LEFT);

            graphics.drawRegion(this.optionImages[this.keyStates[this.softKeyCount + this.rowCount + 3] ? 1 : 0],
                0, 0, this.optionImages[0].getWidth(), this.optionImages[0].getHeight(),
                Sprite.TRANS_MIRROR_ROT180, this.iconX[3], this.iconY[3] + this.optionImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

            int arrowX3 = this.iconX[3] + (this.optionImages[0].getWidth() - this.optionArrowImages[2].getWidth() >> 1);
            int arrowY3 = this.iconY[3] + (optionRowHeight - this.optionArrowImages[3].getHeight() >> 1);
            int pressedOffset3 = this.keyStates[this.softKeyCount + this.rowCount + 3] ? 1 : 0;
            graphics.drawImage(this.optionArrowImages[3], arrowX3, arrowY3 + pressedOffset3, Graphics.TOP | Graphics.LEFT);

            // Toggle rows draw only the chosen label.
            if (this.selectedRow < this.rowCount-1) {
                this.fontIndex = 1;
                String optText;

                if (this.selectedRow == this.rowCount-1) {
                    optText = this.charset;
                } else {
                    // selectedOption 0 shows "On", 1 shows "Off".
                    optText = this.optionLabels[this.selectedRow][this.selectedOption[this.selectedRow]];
                }

                // Uses the chosen option's own centred start, since "On" and "Off" differ in
                // extent.
                int textY = this.optionY[this.selectedRow][this.selectedOption[this.selectedRow]];

                for (int charIdx = 0; charIdx < optText.length(); charIdx++) {

                    int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], optText.substring(charIdx, charIdx+1));

                    graphics.drawRegion(this.glyphImages[this.fontIndex], 0,
                        this.midlet.glyphSet.getCharOffset(this.fontIndexes[this.fontIndex], glyphIndex),
                        this.glyphImages[this.fontIndex].getWidth(), this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex),
                        Sprite.TRANS_NONE, this.valueX, textY, Graphics.TOP | Graphics.LEFT);

                    textY += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
                }
            }
            else if (this.selectedRow == this.rowCount-1) {
                this.fontIndex = 1;

                for (int charIdx = 0; charIdx < this.playerName.length(); charIdx++) {

                    // Each letter comes from charset through its stored index.
                    int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], this.charset.substring(this.nameCharIndexes[charIdx], this.nameCharIndexes[charIdx]+1));

                    // Letters are centred in fixed slots: start 100, slot 10, gap 5, letter 2 of
                    // width 6 gives 100 + 30 + 2 = 132.
                    int letterY = this.optionY[this.selectedRow][this.optionIndex[this.selectedRow]] + charIdx*(this.slotGlyphWidth + this.nameLetterGap) + (this.slotGlyphWidth - this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex) >> 1);

                    graphics.drawRegion(this.glyphImages[this.fontIndex], 0,
                        this.midlet.glyphSet.getCharOffset(this.fontIndexes[this.fontIndex], glyphIndex),
                        this.glyphImages[this.fontIndex].getWidth(), this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex),
                        Sprite.TRANS_NONE, this.valueX, letterY, Graphics.TOP | Graphics.LEFT);
                }

                // Right button sits one iconSpacing right of the glyph strip.
                this.iconX[0] = this.valueX + this.glyphImages[this.fontIndex].getWidth() + this.iconSpacing;
                // Centres the side buttons on the selected slot: start 100, slot 2, slot 10, gap
                // 5, button height 28 gives 100 + 30 - 9 = 121.
                this.iconY[0] = this.optionY[this.selectedRow][this.optionIndex[this.selectedRow]] + this.selectedOption[this.selectedRow]*(this.slotGlyphWidth + this.nameLetterGap) - (optionRowHeight - this.slotGlyphWidth >> 1);

                // Right button uses keyStates[6].
                graphics.drawImage(this.optionImages[this.keyStates[this.softKeyCount+this.rowCount] ? 1 : 0], this.iconX[0], this.iconY[0], Graphics.TOP | Graphics.LEFT);

                graphics.drawRegion(this.optionImages[this.keyStates[this.softKeyCount+this.rowCount] ? 1 : 0],
                    0, 0, this.optionImages[0].getWidth(), this.optionImages[0].getHeight(),
                    Sprite.TRANS_MIRROR_ROT180, this.iconX[0], this.iconY[0] + this.optionImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

                int arrowX0 = this.iconX[0] + (this.optionImages[0].getWidth() - this.optionArrowImages[0].getWidth() >> 1);
                int arrowY0 = this.iconY[0] + (optionRowHeight - this.optionArrowImages[0].getHeight() >> 1);
                int pressedOffset0 = this.keyStates[this.softKeyCount+this.rowCount] ? 1 : 0;
                graphics.drawImage(this.optionArrowImages[0], arrowX0, arrowY0 + pressedOffset0, Graphics.TOP | Graphics.LEFT);

                // Left button mirrors the right one on the left of the strip.
                this.iconX[1] = this.valueX - this.iconSpacing - this.optionImages[0].getWidth();
                this.iconY[1] = this.iconY[0];

                // Left button uses keyStates[7].
                graphics.drawImage(this.optionImages[this.keyStates[this.softKeyCount+this.rowCount+1] ? 1 : 0], this.iconX[1], this.iconY[1], Graphics.TOP | Graphics.LEFT);

                graphics.drawRegion(this.optionImages[this.keyStates[this.softKeyCount+this.rowCount+1] ? 1 : 0],
                    0, 0, this.optionImages[0].getWidth(), this.optionImages[0].getHeight(),
                    Sprite.TRANS_MIRROR_ROT180, this.iconX[1], this.iconY[1] + this.optionImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

                int arrowX1 = this.iconX[1] + (this.optionImages[0].getWidth() - this.optionArrowImages[1].getWidth() >> 1);
                int arrowY1 = this.iconY[1] + (optionRowHeight - this.optionArrowImages[0].getHeight() >> 1);
                int pressedOffset1 = this.keyStates[this.softKeyCount+this.rowCount+1] ? 1 : 0;
                graphics.drawImage(this.optionArrowImages[1], arrowX1, arrowY1 + pressedOffset1, Graphics.TOP | Graphics.LEFT);

                // Status text is drawn with fontIndexes[2], the font textWidth measures with.
                this.fontIndex = 2;
                int statusOffset = 0;
                // Centres the status vertically using statusWidth, which is set together with
                // the message.
                int textY = this.midlet.ekranboyu - this.statusWidth >> 1;
                String statusText = this.statusMessage;

                // While a request runs, the trailing dots of the message are animated
                if (this.requestPending)
                {
                    // For "Please wait..." phase 0 drops three characters ("Please wait"), phase 1
                    // two, phase 2 one, so the dots grow frame by frame.
                    statusText = this.statusMessage.substring(0, this.statusMessage.length() - (3 - this.dotPhase));
                    this.dotPhase++;
                    if (this.dotPhase >= 3) {
                        this.dotPhase = 0;
                    }
                }

                for (int charIdx = 0; charIdx < statusText.length(); charIdx++) {

                    int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[this.fontIndex], statusText.substring(charIdx, charIdx+1));

                    // Status runs down a column just inside the panel's left edge.
                    graphics.drawRegion(this.glyphImages[this.fontIndex], 0,
                        this.midlet.glyphSet.getCharOffset(this.fontIndexes[this.fontIndex], glyphIndex),
                        this.glyphImages[this.fontIndex].getWidth(), this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex),
                        Sprite.TRANS_NONE, this.panelX + this.panelPadding, textY + statusOffset, Graphics.TOP | Graphics.LEFT);

                    statusOffset += this.midlet.glyphSet.getCharWidth(this.fontIndexes[this.fontIndex], glyphIndex);
                }
            }

            // The panel has slid out of the screen: leave for the main menu
            // The position is checked too: a release sets the target before it clears menuOpen.
            if (this.menuOpen && this.targetPanelX == -this.panelWidth && this.panelX == this.targetPanelX) {
                // Stops the loop after this frame; flushGraphics below still shows it.
                this.running = false;
                this.gameThread = null;

                // Only the right soft key path sets exitTarget to 1, so the left soft key leaves
                // without saving.
                if (this.exitTarget == 1)
                {
                    this.saveSettings();
                }

                // Image references are dropped before the next canvas loads its own.
                this.backgroundImage = null;
                this.backgroundLineImage = null;
                this.bevelImage = null;
                this.frameImage = null;
                this.softKeyImages[0] = null;
                this.softKeyImages[1] = null;

                for (int i = 0; i < this.markerImages.length; i++) {
                    this.markerImages[i] = null;
                }
                for (int i = 0; i < this.rowImages.length; i++) {
                    this.rowImages[i] = null;
                }
                for (int i = 0; i < this.optionImages.length; i++) {
                    this.optionImages[i] = null;
                }
                for (int i = 0; i < this.optionArrowImages.length; i++) {
                    this.optionArrowImages[i] = null;
                }
                for (int i = 0; i < this.glyphImages.length; i++) {
                    this.glyphImages[i] = null;
                }
                if (this.midlet.mainMenu != null) {
                    this.midlet.mainMenu = null;
                }

                // The main menu is built and initialized on this thread, then made current.
                this.midlet.mainMenu = new MainMenuCanvas(this.midlet);
                this.midlet.mainMenu.setFullScreenMode(true);
                this.midlet.mainMenu.initialize();
                Display.getDisplay(this.midlet).setCurrent(this.midlet.mainMenu);
            }

            // Shows the frame drawn into screenGraphics.
            flushGraphics();
            try
            {
                // Sleeps zero milliseconds, so frames follow one another as fast as the loop runs.
                Thread.sleep(0L);
            }
            catch (Exception exception)
            {
            }
        }
    }

    /**
     * Sums glyph extents of text using fontIndexes[2]; fontKey is not read. An empty string gives
     * 0.
     */
    private int textWidth(int fontKey, String text) {

        int width = 0;

        for (int i = 0; i < text.length(); i++) {

            int glyphIndex = this.midlet.glyphSet.indexOfChar(this.fontIndexes[2], text.substring(i, i+1));

            width += this.midlet.glyphSet.getCharWidth(this.fontIndexes[2], glyphIndex);
        }

        return width;
    }

    /**
     * A press only lights the matching button; the action runs in keyReleased.
     */
    protected final void keyPressed(int keyCode)
    {
        // Presses are ignored while the panel moves or a request runs.
        if (this.menuOpen && !this.requestPending) {
            int gameAction = this.getGameAction(keyCode);
            // Right soft key lights keyStates[1], left soft key keyStates[0].
            if (keyCode == this.midlet.sagSoftTusu) {
                this.keyStates[1] = true;
            }
            else if (keyCode == this.midlet.solSoftTusu) {
                this.keyStates[0] = true;
            }
            else if (keyCode >= '1' && keyCode < '1' + this.rowCount) {
                // Keys '1' to '4' light rows 2 to 5: '3' gives 2 + 2 = index 4.
                this.keyStates[this.softKeyCount + keyCode - '1'] = true;
            }
            else {
                if (gameAction == Canvas.FIRE) {
                    // FIRE lights the button of the row it will move to, wrapping from row 3 to
                    // row 0.
                    int nextRow = this.selectedRow + 1;
                    if (nextRow >= this.rowCount) {
                        nextRow = 0;
                    }
                    this.keyStates[this.softKeyCount + nextRow] = true;
                }
                if (gameAction == Canvas.UP) {
                    // UP lights keyStates[8], DOWN keyStates[9].
                    this.keyStates[this.softKeyCount + this.rowCount + 2] = true;
                }
                else if (gameAction == Canvas.DOWN) {
                    this.keyStates[this.softKeyCount + this.rowCount + 3] = true;
                }
                // Left and right buttons only exist while the username row is shown.
                if (this.selectedRow == this.rowCount - 1) {
                    if (gameAction == Canvas.RIGHT) {
                        this.keyStates[this.softKeyCount + this.rowCount] = true;
                    }
                    else if (gameAction == Canvas.LEFT) {
                        this.keyStates[this.softKeyCount + this.rowCount + 1] = true;
                    }
                }
            }
        }
    }

    protected final void keyReleased(int keyCode)
    {
        // Same gate as keyPressed, so a release without a matching press still acts.
        if (this.menuOpen && !this.requestPending) {
            // Any accepted release clears the previous status; statusWidth must follow the
            // message.
            this.statusMessage = "";
            this.statusWidth = this.textWidth(2, this.statusMessage);

            int gameAction = this.getGameAction(keyCode);
            if (keyCode == this.midlet.sagSoftTusu) {
                this.keyStates[1] = false;

                // Rebuilds the edited name from nameCharIndexes.
                String typed = "";
                for (int i = 0; i < this.playerName.length(); i++) {
                    typed += this.charset.substring(this.nameCharIndexes[i], this.nameCharIndexes[i] + 1);
                }
                // Unchanged name: leave and save; setting the target off screen and clearing
                // menuOpen starts the slide out.
                if (typed.equals(this.savedName))
                {
                    this.exitTarget = 1;
                    this.targetPanelX = -this.panelWidth;
                    this.menuOpen = false;
                    return;
                }

                // The name changed: ask the server for it first
                this.statusMessage = "Please wait...";
                this.statusWidth = this.textWidth(2, this.statusMessage);
                // Blocks input until requestPending is cleared again.
                this.requestPending = true;
                // The request runs on its own thread, so drawing continues meanwhile.
                new Thread(new ResourceLoadTask(this, typed), "Timer").start();
            }
            else if (keyCode == this.midlet.solSoftTusu) {
                this.keyStates[0] = false;
                // Left soft key leaves without saving.
                this.exitTarget = 0;
                this.targetPanelX = -this.panelWidth;
                this.menuOpen = false;
            }
            else if (keyCode >= '1' && keyCode < '1' + this.rowCount) {
                this.keyStates[this.softKeyCount + keyCode - '1'] = false;
                // Digit keys select a row directly.
                this.selectedRow = keyCode - '1';
            }
            else {
                if (gameAction == Canvas.FIRE) {
                    int nextRow = this.selectedRow + 1;
                    if (nextRow >= this.rowCount) {
                        nextRow = 0;
                    }
                    this.keyStates[this.softKeyCount + nextRow] = false;

                    // FIRE steps to the next row with wrap-around.
                    ++this.selectedRow;
                    if (this.selectedRow >= this.rowCount) {
                        this.selectedRow = 0;
                    }
                }
                if (gameAction == Canvas.UP) {
                    this.keyStates[this.softKeyCount + this.rowCount + 2] = false;
                    // On the username row UP moves to the previous letter, wrapping from 0 to 7
                    // for eight letters; on toggle rows it flips between 0 and 1.
                    --this.selectedOption[this.selectedRow];
                    if (this.selectedRow == this.rowCount - 1) {
                        if (this.selectedOption[this.selectedRow] < 0) {
                            this.selectedOption[this.selectedRow] = this.playerName.length() - 1;
                        }
                    }
                    else if (this.selectedOption[this.selectedRow] < 0) {
                        this.selectedOption[this.selectedRow] = this.optionCounts[this.selectedRow] - 1;
                    }
                }
                else if (gameAction == Canvas.DOWN) {
                    this.keyStates[this.softKeyCount + this.rowCount + 3] = false;
                    // DOWN moves the other way with the same wrap rules.
                    ++this.selectedOption[this.selectedRow];
                    if (this.selectedRow == this.rowCount - 1) {
                        if (this.selectedOption[this.selectedRow] >= this.playerName.length()) {
                            this.selectedOption[this.selectedRow] = 0;
                        }
                    }
                    else if (this.selectedOption[this.selectedRow] >= this.optionCounts[this.selectedRow]) {
                        this.selectedOption[this.selectedRow] = 0;
                    }
                }
                if (this.selectedRow == this.rowCount - 1) {
                    if (gameAction == Canvas.RIGHT) {
                        this.keyStates[this.softKeyCount + this.rowCount] = false;
                        // RIGHT steps the selected letter forward, wrapping from 'Z' at 35 to '0'
                        // at 0.
                        ++this.nameCharIndexes[this.selectedOption[this.selectedRow]];
                        if (this.nameCharIndexes[this.selectedOption[this.selectedRow]] >= this.charset.length()) {
                            this.nameCharIndexes[this.selectedOption[this.selectedRow]] = 0;
                        }
                    }
                    else if (gameAction == Canvas.LEFT) {
                        this.keyStates[this.softKeyCount + this.rowCount + 1] = false;
                        // LEFT steps it back, wrapping from 0 to 35.
                        --this.nameCharIndexes[this.selectedOption[this.selectedRow]];
                        if (this.nameCharIndexes[this.selectedOption[this.selectedRow]] < 0) {
                            this.nameCharIndexes[this.selectedOption[this.selectedRow]] = this.charset.length() - 1;
                        }
                    }
                }
            }
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        // Touch input follows the same gate as key input.
        if (this.menuOpen && !this.requestPending) {
            int areaIndex = -1;
            // Hit heights include the mirrored lower halves.
            int rowAreaHeight = this.rowImages[0].getHeight() << 1;
            int optionAreaHeight = this.optionImages[0].getHeight() << 1;
            // Areas are listed in keyStates order: soft keys, rows, then icons 0 to 3 at their
            // positions from the last drawn frame.
            int[][] areas = {
                {this.softKeyX, this.softKeyY[0], this.softKeyX + this.softKeyWidth, this.softKeyY[0] + this.softKeyHeight},
                {this.softKeyX, this.softKeyY[1], this.softKeyX + this.softKeyWidth, this.softKeyY[1] + this.softKeyHeight},
                {this.rowX, this.rowY[0], this.rowX + this.rowImages[0].getWidth(), this.rowY[0] + rowAreaHeight},
                {this.rowX, this.rowY[1], this.rowX + this.rowImages[0].getWidth(), this.rowY[1] + rowAreaHeight},
                {this.rowX, this.rowY[2], this.rowX + this.rowImages[0].getWidth(), this.rowY[2] + rowAreaHeight},
                {this.rowX, this.rowY[3], this.rowX + this.rowImages[0].getWidth(), this.rowY[3] + rowAreaHeight},
                {this.iconX[0], this.iconY[0], this.iconX[0] + this.optionImages[0].getWidth(), this.iconY[0] + optionAreaHeight},
                {this.iconX[1], this.iconY[1], this.iconX[1] + this.optionImages[0].getWidth(), this.iconY[1] + optionAreaHeight},
                {this.iconX[2], this.iconY[2], this.iconX[2] + this.optionImages[0].getWidth(), this.iconY[2] + optionAreaHeight},
                {this.iconX[3], this.iconY[3], this.iconX[3] + this.optionImages[0].getWidth(), this.iconY[3] + optionAreaHeight}
            };
            boolean found = false;
            for (int i = 0; i < areas.length; i++) {
                // Bounds are half-open: the right and bottom edges fall outside.
                if (x >= areas[i][0] && x < areas[i][2]) {
                    if (y >= areas[i][1] && y < areas[i][3]) {
                        areaIndex = i;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                // Only lights the button; the action happens on release.
                this.keyStates[areaIndex] = true;
            }
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        if (this.menuOpen && !this.requestPending) {
            int keyCode = 0;
            int areaIndex = -1;
            int rowAreaHeight = this.rowImages[0].getHeight() << 1;
            int optionAreaHeight = this.optionImages[0].getHeight() << 1;
            // Key code simulated for each touch area
            int[] keys = {this.midlet.solSoftTusu, this.midlet.sagSoftTusu, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, -4, -3, -1, -2};
            // Entry i of keys is the key code that area i stands for; the digit codes select rows
            // and the negative codes go through getGameAction in keyReleased.
            int[][] areas = {
                {this.softKeyX, this.softKeyY[0], this.softKeyX + this.softKeyWidth, this.softKeyY[0] + this.softKeyHeight},
                {this.softKeyX, this.softKeyY[1], this.softKeyX + this.softKeyWidth, this.softKeyY[1] + this.softKeyHeight},
                {this.rowX, this.rowY[0], this.rowX + this.rowImages[0].getWidth(), this.rowY[0] + rowAreaHeight},
                {this.rowX, this.rowY[1], this.rowX + this.rowImages[0].getWidth(), this.rowY[1] + rowAreaHeight},
                {this.rowX, this.rowY[2], this.rowX + this.rowImages[0].getWidth(), this.rowY[2] + rowAreaHeight},
                {this.rowX, this.rowY[3], this.rowX + this.rowImages[0].getWidth(), this.rowY[3] + rowAreaHeight},
                {this.iconX[0], this.iconY[0], this.iconX[0] + this.optionImages[0].getWidth(), this.iconY[0] + optionAreaHeight},
                {this.iconX[1], this.iconY[1], this.iconX[1] + this.optionImages[0].getWidth(), this.iconY[1] + optionAreaHeight},
                {this.iconX[2], this.iconY[2], this.iconX[2] + this.optionImages[0].getWidth(), this.iconY[2] + optionAreaHeight},
                {this.iconX[3], this.iconY[3], this.iconX[3] + this.optionImages[0].getWidth(), this.iconY[3] + optionAreaHeight}
            };
            boolean found = false;
            for (int i = 0; i < areas.length; i++) {
                if (x >= areas[i][0] && x < areas[i][2]) {
                    if (y >= areas[i][1] && y < areas[i][3]) {
                        keyCode = keys[i];
                        areaIndex = i;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                // Clears the lit button, then runs the same code path as a key release.
                this.keyStates[areaIndex] = false;
                this.keyReleased(keyCode);
            }
        }
    }

    protected final void pointerDragged(int x, int y)
    {
        if (this.menuOpen && !this.requestPending) {
            // Lights each button the pointer is over and unlights the rest, so dragging off a
            // button cancels its pressed look.
            int rowAreaHeight = this.rowImages[0].getHeight() << 1;
            int optionAreaHeight = this.optionImages[0].getHeight() << 1;
            int[][] areas = {
                {this.softKeyX, this.softKeyY[0], this.softKeyX + this.softKeyWidth, this.softKeyY[0] + this.softKeyHeight},
                {this.softKeyX, this.softKeyY[1], this.softKeyX + this.softKeyWidth, this.softKeyY[1] + this.softKeyHeight},
                {this.rowX, this.rowY[0], this.rowX + this.rowImages[0].getWidth(), this.rowY[0] + rowAreaHeight},
                {this.rowX, this.rowY[1], this.rowX + this.rowImages[0].getWidth(), this.rowY[1] + rowAreaHeight},
                {this.rowX, this.rowY[2], this.rowX + this.rowImages[0].getWidth(), this.rowY[2] + rowAreaHeight},
                {this.rowX, this.rowY[3], this.rowX + this.rowImages[0].getWidth(), this.rowY[3] + rowAreaHeight},
                {this.iconX[0], this.iconY[0], this.iconX[0] + this.optionImages[0].getWidth(), this.iconY[0] + optionAreaHeight},
                {this.iconX[1], this.iconY[1], this.iconX[1] + this.optionImages[0].getWidth(), this.iconY[1] + optionAreaHeight},
                {this.iconX[2], this.iconY[2], this.iconX[2] + this.optionImages[0].getWidth(), this.iconY[2] + optionAreaHeight},
                {this.iconX[3], this.iconY[3], this.iconX[3] + this.optionImages[0].getWidth(), this.iconY[3] + optionAreaHeight}
            };
            // Checks every area with no break, so overlapping areas can light together.
            for (int i = 0; i < areas.length; i++) {
                if (x >= areas[i][0] && x < areas[i][2]) {
                    if (y >= areas[i][1] && y < areas[i][3]) {
                        this.keyStates[i] = true;
                        continue;
                    }
                }
                this.keyStates[i] = false;
            }
        }
    }

    /**
     * Turns the chosen options into flags, applies the music change, copies the flags to the
     * midlet and rewrites the settings store.
     */
    private void saveSettings()
    {
        String string;
        byte[] bytes;

        this.soundOn = true;
        // Option 1 means "Off".
        if (this.selectedOption[0] == 1)
        {
            this.soundOn = false;
        }

        this.vibrationOn = true;
        if (this.selectedOption[1] == 1)
        {
            this.vibrationOn = false;
        }

        this.sensorOn = true;
        if (this.selectedOption[2] == 1)
        {
            this.sensorOn = false;
        }

        // Compared with the midlet flag before it is overwritten below, so music starts or
        // stops only on an actual change. setLoopCount(-1) loops without end.
        if (this.soundOn != this.midlet.efektdurumu)
        {
            if (this.soundOn)
            {
                try
                {
                    this.midlet.musicPlayer.setLoopCount(-1);
                    this.midlet.musicPlayer.start();
                }
                catch (Exception exception)
                {
                }
            }
            else
            {
                try
                {
                    this.midlet.musicPlayer.stop();
                }
                catch (Exception exception)
                {
                }
            }
        }

        // Midlet flags are updated only after the music comparison above.
        this.midlet.efektdurumu = this.soundOn;
        this.midlet.titresimdurumu = this.vibrationOn;
        this.midlet.sensordurumu = this.sensorOn;

        try
        {
            // Deleting first means the new store starts empty; if it does not exist yet, the
            // exception is ignored.
            RecordStore.deleteRecordStore("Secenekler");
        }
        catch (RecordStoreException recordStoreException)
        {
        }
        try
        {
            // Writes three records in order, sound, vibration, sensor, as "0" for on and "1" for
            // off; in a fresh store they get ids 1, 2 and 3.
            this.settingsRecordStore = RecordStore.openRecordStore("Secenekler", true);
            string = "0";
            if (!this.midlet.efektdurumu) {
                string = "1";
            }
            bytes = string.getBytes();
            this.settingsRecordStore.addRecord(bytes, 0, bytes.length);
            string = "0";
            if (!this.midlet.titresimdurumu) {
                string = "1";
            }
            bytes = string.getBytes();
            this.settingsRecordStore.addRecord(bytes, 0, bytes.length);
            string = "0";
            if (!this.midlet.sensordurumu) {
                string = "1";
            }
            bytes = string.getBytes();
            this.settingsRecordStore.addRecord(bytes, 0, bytes.length);
            this.settingsRecordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException)
        {
        }
    }

    // Asks the server whether the name is free; the reply is "status|name|playerNo"
    static void requestUsername(ResourceLoader screen, String name)
    {
        // Static and given the screen, it writes the screen's private fields from whichever thread
        // calls it.
        try
        {
            HttpConnection connection = null;
            InputStream stream = null;
            StringBuffer buffer = new StringBuffer();
            String url = "http://www.games.example/products/e53d/getusername.php?uid=" + name;
            try
            {
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod("GET");
                // Sends a MIDP/CLDC user agent header with the GET request.
                connection.setRequestProperty("User-Agent", "Client Profile/MIDP-2.0 Configuration/CLDC-1.1");
                stream = connection.openInputStream();
                int read;
                // Each byte becomes one char, so the reply is read as single-byte text.
                while ((read = stream.read()) != -1) {
                    buffer.append((char) read);
                }
                String response = buffer.toString();
                // The reply needs two '|' separators. "1|ABC|42" gives status "1", userName "ABC"
                // and playerNo "42". A missing separator makes substring throw, and the catch
                // below reports it as a failed connection.
                String status = response.substring(0, response.indexOf("|"));
                String rest = response.substring(response.indexOf("|") + 1, response.length());
                String userName = rest.substring(0, rest.indexOf("|"));
                String playerNo = rest.substring(rest.indexOf("|") + 1, rest.length());
                // Status "0" means the name is taken; any other status is taken as success.
                if (status.equals("0")) {
                    screen.statusMessage = name + " is already taken, please select another username!";
                    screen.requestPending = false;
                } else {
                    try {
                        // Replaces the stored name and player number: the store is deleted first, so
                        // they become records 1 and 2 again, the ones read at start-up.
                        try {
                            RecordStore.deleteRecordStore("OyuncuDetayi");
                        } catch (RecordStoreException e) {
                        }
                        // Stores the returned name and player number as the only two records.
                        screen.nameRecordStore = RecordStore.openRecordStore("OyuncuDetayi", true);
                        byte[] bytes = userName.getBytes();
                        screen.nameRecordStore.addRecord(bytes, 0, bytes.length);
                        byte[] bytes1 = playerNo.getBytes();
                        screen.nameRecordStore.addRecord(bytes1, 0, bytes1.length);
                        screen.nameRecordStore.closeRecordStore();
                        // Midlet receives the name and number from the reply.
                        screen.midlet.oyuncuismi = userName;
                        screen.midlet.oyuncuno = playerNo;
                        screen.statusMessage = "You got " + name + ", please press OK!";
                        // The sent name becomes savedName, so the next right soft key press with
                        // the same letters takes the exit path.
                        screen.savedName = name;
                        screen.requestPending = false;
                    } catch (RecordStoreException e) {
                        System.out.println("error4:" + e);
                    }
                }
                // Recomputed so run() centres the new message.
                screen.statusWidth = screen.textWidth(2, screen.statusMessage);
            }
            catch (Exception exception)
            {
                // Any exception while connecting, reading or parsing ends here.
                screen.statusMessage = "Connection failed, please try again!";
                screen.statusWidth = screen.textWidth(2, screen.statusMessage);
            }
            finally
            {
                // Closes stream and connection whether the request succeeded or not; close itself
                // can throw.
                if (stream != null) {
                    stream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
        }
        catch (Throwable thrown)
        {
            // Any Throwable, including a checked exception from close, is rethrown unchanged,
            // while the method declares none.
            throw ResourceLoader.<RuntimeException>sneakyThrow(thrown);
        }
    }

    static void startTimer(ResourceLoader screen)
    {
        // Starts a FlagResetTask on a new thread named "Timer".
        new Thread(new FlagResetTask(screen), "Timer").start();
    }

    static boolean clearRequestPending(ResourceLoader screen, boolean value)
    {
        // Clears requestPending and returns false; value is not read.
        screen.requestPending = false;
        return false;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked, so any Throwable is thrown as is; the method never returns
        // normally, and callers write throw before it so the compiler sees the path end.
        throw (T) thrown;
    }
}
