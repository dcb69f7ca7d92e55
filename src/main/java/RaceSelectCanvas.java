/*
 * Runs a race-choice screen. init loads the images and picks three to seven random races from the
 * tracks TrackData reports unlocked for game.sonseviyeno, then fills raceData and a text table and
 * starts a thread on run. run redraws every frame and slides the frame panel in from the left; on
 * arrival it sets menuReady, which gates every key and pointer handler. The handlers and run share
 * the buttonPressed flags, which choose the pressed images. Releasing an exit key slides the panel
 * back off-screen, and on arrival run calls advanceScreen, which shows a RaceCanvas for the chosen
 * race or a RaceCanvas2, depending on exitMode.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class RaceSelectCanvas extends GameCanvas implements Runnable {
    private GameMidlet game = null;
    
    private Thread thread;
    private Graphics graphics;
    private boolean running, menuReady;
    /**
     * panelX is the live left edge of the panel and panelTargetX the x it slides toward; run moves
     * the first and keyReleased changes the second.
     */
    private int panelX, panelY, panelTargetX, panelWidth, panelHeight;
    private int margin, padding, textX, textY, infoX, infoY, columnSpacing, offsetX;
    private int buttonCount, buttonBaseX, buttonWidth, buttonHeight, buttonGap;
    private int previewWidth, previewHeight, menuButtonX, menuButtonY;
    /**
     * exitMode chooses the next screen in advanceScreen: 0 starts the selected race and 1 opens
     * RaceCanvas2. imageSet indexes fontIds and fontImages for the text run being drawn.
     */
    private int raceCount, selectedIndex, imageSet, exitMode;
    /**
     * Ids passed to game.glyphSet; fontImages[i] is loaded for fontIds[i], so each glyph lookup
     * pairs fontIds[imageSet] with fontImages[imageSet].
     */
    private int[] fontIds = { 1, 2, 3 };
    private int[] buttonYs, iconYs, iconXs, cityIndexes;
    /**
     * One row per offered race: [0] track index, [1] laps, [2] fee, [3] award, in the order of the
     * table headers.
     */
    private int[][] raceData;
    /**
     * Pressed state of the left soft button (0), the right soft button (1) and the menu button
     * (2); run uses each flag to pick the normal or pressed image.
     */
    private boolean[] buttonPressed;
    private Random random;
    private String title = "SELECT RACE";
    /**
     * Row 0 holds the headers and row i+1 the strings for raceData[i]; run draws each row as one
     * vertical column.
     */
    private String[][] table;
    private Image backgroundImage, stripeImage, shadowImage, frameImage, previewImage;
    private Image[] buttonImages, iconImages, menuButtonImages, arrowImages, lockImages;
    private Image[] fontImages;
    
    private TrackData catalog = null;

    public RaceSelectCanvas(GameMidlet midlet) {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        game = midlet;
        graphics = getGraphics();
        // Clips to game.ekraneni by game.ekranboyu, which SplashCanvas fills from its own canvas
        // size.
        graphics.setClip(0, 0, game.ekraneni, game.ekranboyu);
        imageSet = 0;
        exitMode = 0;
    }

    public final void init() {
        graphics = getGraphics();
        // Drops any earlier RaceCanvas2; advanceScreen builds a new one when exitMode is 1.
        if (game.careerScreen != null) {
            game.careerScreen = null;
        }
        catalog = new TrackData();
        // Every race is drawn from these track indices, so raceCount and raceData depend on this
        // array's length.
        cityIndexes = catalog.getUnlockedIndices(game.sonseviyeno);
        if (game.glyphSet == null) {
            game.glyphSet = new BitmapFont();
        }
        fontImages = new Image[fontIds.length];
        buttonImages = new Image[2];
        buttonCount = 2;
        // The icon array is sized by buttonCount, so buttonYs, iconXs and iconYs below line up
        // with it.
        iconImages = new Image[buttonCount];
        menuButtonImages = new Image[2];
        arrowImages = new Image[1];
        lockImages = new Image[2];
        try {
            backgroundImage = Image.createImage(game.arkaplanresmi);
            stripeImage = Image.createImage(game.arkaplancizgiresmi);
            shadowImage = Image.createImage(game.kabartmayaziresmi);
            frameImage = Image.createImage(game.cerceveresmi);
			
            buttonImages[0] = Image.createImage(game.softtusuresmi);
            buttonImages[1] = Image.createImage(game.softtusubasiliresmi);
            // Both button icons and the arrow are regions cut from isaretlerresmi, and the source
            // image is decoded again for each cut.
            iconImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
            iconImages[1] = Image.createImage(Image.createImage(game.isaretlerresmi), 0, 20, 15, 20, Sprite.TRANS_NONE);
            
            for (int i = 0; i < 2; i++) {
                // Index 0 is the normal image and index 1 the pressed one; run picks between them
                // with buttonPressed[2].
                menuButtonImages[i] = Image.createImage("/resimler/menutusu" + i + ".png");
            }
            
            for (int i = 0; i < 2; i++) {
                // run draws index 0 when the selected track's required level is met and index 1
                // otherwise.
                lockImages[i] = Image.createImage("/resimler/kilitisigi" + i + ".png");
            }
            
            arrowImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 40, 15, 40, Sprite.TRANS_NONE);
            	
            for (int i = 0; i < fontImages.length; i++) {
                fontImages[i] = Image.createImage(game.glyphSet.getImagePath(fontIds[i])); 
            }
        } catch (Exception exception) {
        }
        panelWidth = frameImage.getWidth();
        panelHeight = frameImage.getHeight();
        // The panel starts one full width left of x 0, fully off-screen. panelTargetX centres it
        // horizontally, and run slides it there.
        panelX = -panelWidth;
        // Centres the panel vertically, because the shift by one halves the gap: a 320-high screen
        // and a 200-high frame give (320-200)>>1 = 60.
        panelY = (game.ekranboyu - panelHeight) >> 1;
        panelTargetX = (game.ekraneni - panelWidth) >> 1;
        margin = 10;
        padding = 10;
        // Baseline for the title; run stacks its glyphs upward from here.
        textY = panelY + panelHeight - padding;
        // The preview area is 160 by 128. previewWidth places the image from the panel's right
        // side, and previewHeight sets how far below panelY the info text, lock image and menu
        // button sit.
        previewWidth = 80 << 1;
        previewHeight = 64 << 1;
        // run recomputes infoX every frame from the moving panelX, so this value only holds until
        // the first frame.
        infoX = panelX + panelWidth - margin - fontImages[2].getWidth();
        infoY = panelY + previewHeight + padding + padding;
        // Horizontal step between table columns: one glyph-image width plus 2 pixels.
        columnSpacing = fontImages[2].getWidth() + 2;
        random = new Random();
        // nextInt(n) gives 0 to n-1, so raceCount runs from 3 to 2 + n before the cap. With 4
        // unlocked tracks it is 3 to 6; with 6 it can reach 8 and is cut to 7. Rows may repeat a
        // track.
        raceCount = 3 + random.nextInt(cityIndexes.length);
        if (raceCount > 7) {
            raceCount = 7;
        }
        raceData = new int[raceCount][4];
        for (int i = 0; i < raceData.length; i++) {
            // Column 0 is a track index picked from the unlocked cities.
            raceData[i][0] = cityIndexes[random.nextInt(cityIndexes.length)];
            // Base laps are 1 or 3: nextInt(2) gives 0 or 1, which is doubled and then increased
            // by one.
            raceData[i][1] = 1 + (random.nextInt(2) << 1);
            if (raceData[i][1] == 1) {
                // A one-lap race is free with a chance of 1 in 3 + sonseviyeno/2 (integer
                // division) and otherwise costs 500. At level 4 that chance is 1 in 5.
                if (random.nextInt(3 + game.sonseviyeno / 2) == 0) {
                    raceData[i][2] = 0;
                } else {
                    raceData[i][2] = 500;
                }
            } else {
                // The three-lap fee rises by 500 for every two levels: level 4 gives 500 + 2*500 =
                // 1500, and level 1 gives 500.
                raceData[i][2] = 500 + game.sonseviyeno / 2 * 500;
            }
            // The award is twice the fee, so a 1500 fee pays 3000; a free race pays 200 instead.
            raceData[i][3] = raceData[i][2] << 1;
            if (raceData[i][3] == 0) {
                raceData[i][3] = 200;
            }
            // If the fee is more than game.oyuncubutcesi, the value advanceScreen later subtracts
            // the fee from, the race becomes a free one-lap race paying 200.
            if (raceData[i][2] > game.oyuncubutcesi) {
                raceData[i][1] = 1;
                raceData[i][2] = 0;
                raceData[i][3] = 200;
            }
            // Track-specific extra laps are added after the fee check, so they change neither the
            // fee nor the award.
            raceData[i][1] += catalog.getExtraLaps(raceData[i][0]);
        }
        selectedIndex = 0;
        table = new String[raceCount + 1][4];
        int index = 0;
        table[index][0] = "City";
        table[index][1] = "Laps";
        table[index][2] = "Fee";
        table[index][3] = "Award";
        for (index = 0; index < raceCount; index++) {
            table[index + 1][0] = "" + catalog.getLocationName(raceData[index][0]);
            table[index + 1][1] = "" + raceData[index][1];
            table[index + 1][2] = "$" + raceData[index][2];
            table[index + 1][3] = "$" + raceData[index][3];
        }
        buttonWidth = buttonImages[0].getWidth();
        // A button is drawn as its image plus a flipped copy directly below it, so its height is
        // twice the image height.
        buttonHeight = 2 * buttonImages[0].getHeight();
        buttonGap = 2 + 1;
        offsetX = panelTargetX;
        // offsetX is the panel's resting x, so buttonBaseX is 0 once the panel has arrived and
        // negative while it slides. run recomputes it every frame.
        buttonBaseX = panelX - offsetX;
        buttonYs = new int[buttonCount];
        iconYs = new int[buttonCount];
        iconXs = new int[buttonCount];
        buttonYs[0] = panelY;
        // Button 0 sits at the top of the panel and button 1 at its bottom edge.
        buttonYs[1] = panelY + panelHeight - buttonHeight;
        // The menu button sits 5 pixels below the lock image, which run draws at panelY +
        // previewHeight + 2*margin.
        menuButtonY = panelY + previewHeight + 2 * margin + lockImages[0].getHeight() + 5 ;
        for (index = 0; index < buttonCount; index++) {
            // Each icon is centred in the button width less buttonGap, and in the doubled button
            // height.
            iconXs[index] = buttonBaseX + ((buttonWidth - buttonGap - iconImages[index].getWidth()) >> 1);
            iconYs[index] = buttonYs[index] + ((buttonHeight - iconImages[index].getHeight()) >> 1);
        }
        // There are three flags although buttonCount is 2, because index 2 is the menu button.
        buttonPressed = new boolean[3];
        for (index = 0; index < buttonPressed.length; index++) {
            buttonPressed[index] = false;
        }
        // Row 0 starts selected, so its preview is loaded before the thread first draws.
        loadPreview(raceData[0][0]);
        running = true;
        // menuReady stays false until run has slid the panel into place, so input during the
        // slide-in is ignored.
        menuReady = false;
        thread = new Thread(this);
        thread.start();
    }


    /**
     * Frame loop on its own thread. It draws, in order, the background, panel, title, buttons,
     * preview, info line, highlight, table, lock and menu button, then flushes; it ends once the
     * slide-out completes.
     */
    public final void run() {
        int x, y, charIndex, reverseIndex, textIndex, glyphIndex;
        int offset, buttonIndex;
        int[][] columnLayout;
        while (running) {
            // Tiles the background down the right edge at its own height until the screen height
            // is covered.
            for (y = 0; y < game.ekranboyu; y += backgroundImage.getHeight()) {
                graphics.drawImage(backgroundImage, game.ekraneni, y, Graphics.TOP | Graphics.RIGHT);
            }
            graphics.drawImage(stripeImage, game.ekraneni - 78, 0, Graphics.TOP | Graphics.RIGHT);
            // A flipped copy of the stripe is anchored at the bottom, mirroring the top one.
            graphics.drawRegion(stripeImage, 0, 0, stripeImage.getWidth(), stripeImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78, game.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(shadowImage, game.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT);
            // Slide the panel toward its target position; input is accepted once it arrives
            if (!menuReady) {
                if (panelX < panelTargetX) {
                    // Moves 10 pixels a frame and clamps, so the panel lands exactly on
                    // panelTargetX; going from -200 to 20 takes 22 frames.
                    panelX += 5 << 1;
                    if (panelX > panelTargetX) {
                        panelX = panelTargetX;
                    }
                    menuReady = false;
                } else if (panelX > panelTargetX) {
                    panelX -= 5 << 1;
                    if (panelX < panelTargetX) {
                        panelX = panelTargetX;
                    }
                    if (panelX != panelTargetX) {
                        menuReady = false;
                    }
                }
                // Arrival sets menuReady in either direction, and the exit check below depends on
                // that when the panel leaves.
                if (panelX == panelTargetX) {
                    menuReady = true;
                }
            }
            graphics.drawImage(frameImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
            imageSet = 0;
            // The title sits just right of the panel. Its characters are taken from the end and
            // stacked upward from textY, and each glyph is a region of the font image sliced by
            // getCharOffset and getCharWidth.
            textX = panelX + panelWidth + 3;
            offset = 0;
            for (charIndex = title.length() - 1; charIndex >= 0; charIndex--) {
                glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], title.substring(charIndex, charIndex + 1));
                graphics.drawRegion(fontImages[imageSet], 0, game.glyphSet.getCharOffset(fontIds[imageSet], glyphIndex), fontImages[imageSet].getWidth(), game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex), Sprite.TRANS_NONE, textX, textY - offset, Graphics.BOTTOM | Graphics.LEFT);
                offset += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex);
            }
            // Buttons and icons follow the panel horizontally, while buttonYs and iconYs stay
            // fixed.
            buttonBaseX = panelX - offsetX;
            for (int index = 0; index < iconXs.length; index++) {
                // Same centring as in init, but one pixel further left.
                iconXs[index] = buttonBaseX + ((buttonWidth - buttonGap - iconImages[index].getWidth()) >> 1) - 1;
            }
            for (buttonIndex = 0; buttonIndex < buttonCount; buttonIndex++) {
                int stateIndex = 0;
                if (buttonPressed[buttonIndex] == true) {
                    stateIndex = 1;
                }
                graphics.drawImage(buttonImages[stateIndex], buttonBaseX, buttonYs[buttonIndex], Graphics.TOP | Graphics.LEFT);
                // Draws the flipped half directly under the image, which gives the full button
                // height.
                graphics.drawRegion(buttonImages[stateIndex], 0, 0, buttonImages[stateIndex].getWidth(), buttonImages[stateIndex].getHeight(), Sprite.TRANS_MIRROR_ROT180, buttonBaseX, buttonYs[buttonIndex] + buttonImages[stateIndex].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(iconImages[buttonIndex], iconXs[buttonIndex], iconYs[buttonIndex], Graphics.TOP | Graphics.LEFT);
            }
            x = panelX + panelWidth - margin - previewWidth;
            y = panelY + padding;
            graphics.drawImage(previewImage, x, y, Graphics.TOP | Graphics.LEFT);
            imageSet = 1;
            infoX = panelX + panelWidth - margin - fontImages[imageSet].getWidth();
            // Info line: the selected race's track name and award, drawn downward from infoY in
            // the second font.
            String text = catalog.getLocationName(raceData[selectedIndex][0]) + " - $" + raceData[selectedIndex][3];
            offset = 0;
            for (charIndex = 0; charIndex < text.length(); charIndex++) {
                glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], text.substring(charIndex, charIndex + 1));
                graphics.drawRegion(fontImages[imageSet], 0, game.glyphSet.getCharOffset(fontIds[imageSet], glyphIndex), fontImages[imageSet].getWidth(), game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex), Sprite.TRANS_NONE, infoX, infoY + offset, Graphics.TOP | Graphics.LEFT);
                offset += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex);
            }
            imageSet = 2;
            // The first table column is placed left of the info line by one and a half of its
            // glyph width plus one table glyph width. Each later table row then moves left by
            // columnSpacing.
            infoX = panelX + panelWidth - margin - 3 * fontImages[1].getWidth() / 2 - fontImages[imageSet].getWidth();
            // For each table column, this gives the y anchor and the anchor flags. City starts at
            // infoY and runs down, while Laps, Fee and Award end at fixed distances above the
            // panel bottom and run up.
            columnLayout = new int[][]{{infoY, Graphics.TOP | Graphics.LEFT}, {panelY + panelHeight - padding - 75, Graphics.BOTTOM | Graphics.LEFT}, {panelY + panelHeight - padding - 40, Graphics.BOTTOM | Graphics.LEFT}, {panelY + panelHeight - padding, Graphics.BOTTOM | Graphics.LEFT}};
            graphics.setColor(0x600000);
            // Highlight behind the selected race: raceData[i] is table row i+1, so the box sits at
            // infoX - (selectedIndex+1)*columnSpacing and is one pixel wider on each side.
            graphics.fillRect(infoX - (selectedIndex + 1) * columnSpacing - 1, infoY - 1, fontImages[imageSet].getWidth() + 2, 146);
            for (y = 0; y < table.length; y++) {
                for (x = 0; x < table[0].length; x++) {
                    text = table[y][x];
                    offset = 0;
                    for (charIndex = 0; charIndex < text.length(); charIndex++) {
                        reverseIndex = text.length() - 1 - charIndex;
                        // Bottom-anchored columns are drawn from the last character backwards
                        if (columnLayout[x][1] == (Graphics.BOTTOM | Graphics.LEFT)) {
                            textIndex = reverseIndex;
                        } else {
                            textIndex = charIndex;
                        }
                        glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], text.substring(textIndex, textIndex + 1));
                        graphics.drawRegion(fontImages[imageSet], 0, game.glyphSet.getCharOffset(fontIds[imageSet], glyphIndex), fontImages[imageSet].getWidth(), game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex), Sprite.TRANS_NONE, infoX - y * columnSpacing, columnLayout[x][0] + offset, columnLayout[x][1]);
                        // Top-anchored text advances down by each glyph's width. Bottom-anchored
                        // text moves up, which is why its characters are taken in reverse.
                        offset += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex) * ((columnLayout[x][1] == (Graphics.TOP | Graphics.LEFT)) ? 1 : -1);
                    }
                }
            }
            menuButtonX = panelX + (margin);
            charIndex = 1;
            // charIndex is reused as an image index here: 0 when the player's level unlocks the
            // selected track, 1 otherwise.
            if (catalog.getRequiredLevel(raceData[selectedIndex][0]) <= game.sonseviyeno) {
                charIndex = 0;
            }
            graphics.drawImage(lockImages[charIndex], panelX + margin, (panelY + previewHeight + (margin << 1)), Graphics.TOP | Graphics.LEFT);
            charIndex = 0;
            if (buttonPressed[2] == true) {
                charIndex = 1;
            }
            graphics.drawImage(menuButtonImages[charIndex], menuButtonX, menuButtonY, Graphics.TOP | Graphics.LEFT);
            x = menuButtonX + ((menuButtonImages[0].getWidth() - arrowImages[0].getWidth()) >> 1);
            y = menuButtonY + ((menuButtonImages[0].getHeight() - arrowImages[0].getHeight()) >> 1);
            // The arrow shifts one pixel left while the menu button is pressed.
            graphics.drawImage(arrowImages[0], x + ((buttonPressed[2]) ? -1 : 0), y, Graphics.TOP | Graphics.LEFT);
            // Once the slide-out finishes the loop stops and the next screen is set up;
            // panelTargetX is only set off-screen by keyReleased.
            // The position is checked too: a release sets the target before it clears menuReady.
            if (menuReady && panelTargetX == -panelWidth && panelX == panelTargetX) {
                running = false;
                advanceScreen();
            }
            flushGraphics();
            try {
                Thread.sleep(0);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Only marks buttons as pressed for drawing, since actions happen on release. UP has no
     * pressed state.
     */
    protected final void keyPressed(int keyCode) {
        if (menuReady) {
            int gameAction = getGameAction(keyCode);
            // FIRE and the right soft key share button 1.
            if (keyCode == game.sagSoftTusu || gameAction == GameCanvas.FIRE) {
                buttonPressed[1] = true;
            } else if (keyCode == game.solSoftTusu) {
                buttonPressed[0] = true;
            } else if (gameAction == GameCanvas.DOWN) {
                buttonPressed[2] = true;
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        if (menuReady) {
            int gameAction = getGameAction(keyCode);
            if (keyCode == game.sagSoftTusu || gameAction == GameCanvas.FIRE) {
                buttonPressed[1] = false;
                // Starting a race requires the selected track's required level to be no more than
                // sonseviyeno; otherwise the release only clears the pressed flag.
                if (catalog.getRequiredLevel(raceData[selectedIndex][0]) <= game.sonseviyeno) {
                    exitMode = 0;
                    // Moving the target off-screen and clearing menuReady blocks further input and
                    // starts the slide-out that ends in advanceScreen.
                    panelTargetX = -panelWidth;
                    menuReady = false;
                }
            } else if (keyCode == game.solSoftTusu) {
                buttonPressed[0] = false;
                // The left soft key always leaves, and it leads to RaceCanvas2.
                exitMode = 1;
                panelTargetX = -panelWidth;
                menuReady = false;
            } else {
                if (gameAction == GameCanvas.DOWN) {
                    buttonPressed[2] = false;
                    // DOWN and UP wrap around the offered races: with 3 races, DOWN from 2 gives 0
                    // and UP from 0 gives 2.
                    selectedIndex++;
                    if (selectedIndex >= raceCount) {
                        selectedIndex = 0;
                    }
                    loadPreview(raceData[selectedIndex][0]);
                }
                if (gameAction == GameCanvas.UP) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = raceCount - 1;
                    }
                    loadPreview(raceData[selectedIndex][0]);
                }
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (menuReady) {
            int buttonIndex = -1;
            // Hit boxes follow the buttonPressed order: the two soft buttons, then the menu
            // button. Right and bottom edges are exclusive.
            int[][] buttonPosition = {{buttonBaseX, buttonYs[0], buttonBaseX + buttonWidth, buttonYs[0] + buttonHeight}, {buttonBaseX, buttonYs[1], buttonBaseX + buttonWidth, buttonYs[1] + buttonHeight}, {menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(), menuButtonY + menuButtonImages[0].getHeight()}};
            boolean isFound = false;
            for (int index = 0; index < buttonPosition.length; index++) {
                if (x >= buttonPosition[index][0] && x < buttonPosition[index][2] && y >= buttonPosition[index][1] && y < buttonPosition[index][3]) {
                    buttonIndex = index;
                    isFound = true;
                    break;
                }
            }
            if (isFound == true) {
                buttonPressed[buttonIndex] = true;
            }
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (menuReady) {
            int buttonKeyCode = 0;
            int buttonIndex = -1;
            // The menu button maps to the device's DOWN key code so that keyReleased can treat it
            // like a key press.
            int[] buttonKeyCodes = {game.solSoftTusu, game.sagSoftTusu, getKeyCode(GameCanvas.DOWN)};
            int[][] buttonPositionData = {{buttonBaseX, buttonYs[0], buttonBaseX + buttonWidth, buttonYs[0] + buttonHeight}, {buttonBaseX, buttonYs[1], buttonBaseX + buttonWidth, buttonYs[1] + buttonHeight}, {menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(), menuButtonY + menuButtonImages[0].getHeight()}};
            boolean isFound = false;
            for (int index = 0; index < buttonPositionData.length; index++) {
                if (x >= buttonPositionData[index][0] && x < buttonPositionData[index][2] && y >= buttonPositionData[index][1] && y < buttonPositionData[index][3]) {
                    buttonKeyCode = buttonKeyCodes[index];
                    buttonIndex = index;
                    isFound = true;
                    break;
                }
            }
            if (isFound == true) {
                // The action goes through keyReleased, so releasing on the right button starts a
                // race only under the same level check. A release off every button does nothing.
                buttonPressed[buttonIndex] = false;
                keyReleased(buttonKeyCode);
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (menuReady) {
            boolean isFound = false;
            int[][] buttonPosition = {{buttonBaseX, buttonYs[0], buttonBaseX + buttonWidth, buttonYs[0] + buttonHeight}, {buttonBaseX, buttonYs[1], buttonBaseX + buttonWidth, buttonYs[1] + buttonHeight}, {menuButtonX, menuButtonY, menuButtonX + menuButtonImages[0].getWidth(), menuButtonY + menuButtonImages[0].getHeight()}};
            for (int index = 0; index < buttonPosition.length; index++) {
                if (x >= buttonPosition[index][0] && x < buttonPosition[index][2] && y >= buttonPosition[index][1] && y < buttonPosition[index][3]) {
                    isFound = true;
                } else {
                    isFound = false;
                }
                // Each flag tracks whether the pointer is over its button now, so dragging off a
                // button shows it unpressed.
                buttonPressed[index] = isFound;
            }
        }
    }
    private void loadPreview(int index) {
        try { 
            // If loading fails, the previous preview image stays.
            previewImage = Image.createImage(catalog.getImagePath(index));
        } catch (Exception exception) {
        }
    }

    /**
     * Called from run after the slide-out. It drops this screen's image references and hands the
     * display to the next canvas.
     */
    private void advanceScreen() {
        running = false;
        thread = null;
        catalog = null;
        previewImage = null;
        backgroundImage = null;
        stripeImage = null;
        shadowImage = null;
        frameImage = null;
        buttonImages[0] = null;
        buttonImages[1] = null;
        iconImages[0] = null;
        iconImages[1] = null;
        for (int i = 0; i < 2; i++) {
            menuButtonImages[i] = null;
        }
        for (int i = 0; i < 2; i++) {
            lockImages[i] = null;
        }
        arrowImages[0] = null;
        for (int i = 0; i < fontImages.length; i++) {
            fontImages[i] = null;
        }
        switch (exitMode) {
            case 0:
                if (game.raceCanvas != null) {
                    game.raceCanvas = null;
                }
                game.raceCanvas = new RaceCanvas(game);
                // The RaceCanvas takes laps, award and track from the selected row. The fee is
                // subtracted from game.oyuncubutcesi here, when the race starts, not when it is
                // picked.
                game.raceCanvas.lapsToWin = raceData[selectedIndex][1];
                game.oyuncubutcesi -= raceData[selectedIndex][2];
                game.raceCanvas.prize = raceData[selectedIndex][3];
                game.raceCanvas.playerCar = game.oyuncuarabasi;
                game.raceCanvas.selectedTrack = raceData[selectedIndex][0];
                game.raceCanvas.careerMode = 1;      
                game.raceCanvas.setFullScreenMode(true);
                // startGame runs before the canvas becomes current.
                game.raceCanvas.startGame();
                Display.getDisplay(game).setCurrent(game.raceCanvas);
                break;
            case 1:
                if (game.careerScreen != null) {
                    game.careerScreen = null;
                }
                game.careerScreen = new RaceCanvas2(game);
                game.careerScreen.setFullScreenMode(true);
                game.careerScreen.initScreen();
                Display.getDisplay(game).setCurrent(game.careerScreen);
                break;
        }
    }
}
