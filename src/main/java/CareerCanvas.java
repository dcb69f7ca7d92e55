/*
 * Shows a career menu whose panel slides in from the left, drawn by a loop thread that initialize
 * starts; initialize must run after construction because it builds every array and image the loop
 * and input handlers use. Each frame redraws the background, a vertical title, one slot and the
 * option buttons, and Continue appears only when game.oynanankariyervar was set at construction.
 * Key and pointer handlers act only after the slide-in ends; a choice stores pendingAction and
 * sends the panel back off-screen, where the loop drops its images, switches to the chosen screen
 * and exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The loop thread draws, while the key and pointer callbacks only change selected, focusIndex,
 * pendingAction, targetX and transitionDone.
 */
public final class CareerCanvas extends GameCanvas implements Runnable {

	private GameMidlet game; 
	private Thread thread; 
	private Graphics graphics; 

	private boolean running; 
	private boolean transitionDone; 
	/**
	 * Index 0 is the slot and index slotCount + i is option button i; true draws that element with
	 * its pressed image.
	 */
	private boolean[] selected; 

	private int panelX, panelY; 
	private int targetX; 
	private int panelWidth, panelHeight; 
	private int paddingX, paddingY; 
	private int textX, textY; 
	private int itemX, itemY; 
	private int slotCount; 
	private int slotX; 
	private int slotWidth, slotHeight; 
	private int slotGap; 
	/**
	 * Fixed distance between panel and slot, so the slot slides with the panel and sits at x = 0
	 * once the panel rests at targetX.
	 */
	private int slotOffset; 
	private int optionCount; 
	private int halfButtonWidth;
	/**
	 * Option that keyboard navigation last moved to, or -1 before any move; it is never set below
	 * firstOption.
	 */
	private int focusIndex; 
	/**
	 * Index into fontIds and labelImages for the current drawing pass: 0 for the title, 2 for
	 * button labels.
	 */
	private int imageSet; 
	private int pendingAction; 
	/**
	 * 0 shows Continue and New Career; 1 hides Continue, so only New Career is drawn, hit-tested
	 * and numbered.
	 */
	private int firstOption; 

	private int[] fontIds = {1, 2, 3};
	private int[] slotY, slotDrawX, slotDrawY; 
	private int[] buttonX, buttonY; 
	private int[] buttonLabelWidth, buttonLabelHeight; 
	private String titleText = "SELECT CAREER"; 
	private String statusText; 
	private String[] optionLabels; 

	private Image backgroundImage; 
	private Image stripeImage; 
	private Image shadowImage; 
	private Image frameImage; 
	private Image[] labelImages; 
	private Image[] softKeyImages;
	private Image[] slotImages; 
	private Image[] buttonImages; 
	private RecordStore recordStore;

	public CareerCanvas(GameMidlet game) {
		super(false);
		this.game = game; 
		graphics = getGraphics(); 
		graphics.setClip(0, 0, this.game.ekraneni, this.game.ekranboyu); 
		imageSet = 0; 
		pendingAction = 0;
		focusIndex = -1; 
		firstOption = 1; 
		if (this.game.oynanankariyervar) firstOption = 0; 
		statusText = "";
	}

	public final void initialize() {
		graphics = getGraphics();
		if (game.mainMenu != null) game.mainMenu = null; 
		if (game.glyphSet == null) game.glyphSet = new BitmapFont(); 
		labelImages = new Image[fontIds.length]; 
		softKeyImages = new Image[2]; 
		buttonImages = new Image[2]; 
		slotCount = 1; 
		optionCount = 2; 
		slotImages = new Image[slotCount]; 
		try {
			// Load failures are swallowed, so the sizing below, which dereferences these images,
			// needs every load to have succeeded.
			backgroundImage = Image.createImage(game.arkaplanresmi); 
			stripeImage = Image.createImage(game.arkaplancizgiresmi); 
			shadowImage = Image.createImage(game.kabartmayaziresmi); 
			frameImage = Image.createImage(game.cerceveresmi); 
			softKeyImages[0] = Image.createImage(game.softtusuresmi); 
			softKeyImages[1] = Image.createImage(game.softtusubasiliresmi); 
			// The slot icon is a 15 by 40 cut starting 15 pixels into the sheet, not the whole
			// sheet.
			slotImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE); 
			for (int i = 0; i < 2; i++) {
				buttonImages[i] = Image.createImage("/resimler/menutusu" + i + ".png"); 
			}
			for (int i = 0; i < labelImages.length; i++) {
				labelImages[i] = Image.createImage(game.glyphSet.getImagePath(fontIds[i])); 
			}
		} catch (Exception e) {
		}
		panelWidth = frameImage.getWidth(); 
		panelHeight = frameImage.getHeight(); 
		// One panel width to the left puts the panel fully off-screen; run moves it toward
		// targetX.
		panelX = -panelWidth; 
		// Subtraction binds tighter than the shift, so this halves the leftover height: with
		// game.ekranboyu 320 and a 200-high frame, panelY is 60.
		panelY = game.ekranboyu - panelHeight >> 1; 
		targetX = game.ekraneni - panelWidth >> 1; 
		paddingX = 10; 
		paddingY = 10; 
		textY = panelY + panelHeight - paddingY; 
		itemX = panelX + panelWidth - paddingX - labelImages[2].getWidth(); 
		itemY = panelY + (2 * paddingY); 
		labelImages[2].getWidth(); 
		optionLabels = new String[optionCount]; 
		optionLabels[0] = "Continue"; 
		optionLabels[1] = "New Career"; 
		slotWidth = softKeyImages[0].getWidth(); 
		// The height is doubled because run draws the soft-key image and a rotated copy directly
		// beneath it.
		slotHeight = softKeyImages[0].getHeight() * 2; 
		slotGap = 3; 
		slotY = new int[slotCount]; 
		slotDrawX = new int[slotCount]; 
		slotDrawY = new int[slotCount]; 
		slotOffset = targetX; 
		slotX = panelX - slotOffset; 
		slotY[0] = panelY; 
		for (int i = 0; i < slotCount; i++) {
			// Centres the icon within the slot width less slotGap; run recomputes this every frame
			// with a further 1-pixel shift left.
			slotDrawX[i] = slotX + (slotWidth - slotGap - slotImages[i].getWidth() >> 1); 
			slotDrawY[i] = slotY[i] + (slotHeight - slotImages[i].getHeight() >> 1); 
		}
		selected = new boolean[slotCount + optionCount]; 
		for (int i = 0; i < selected.length; i++) selected[i] = false; 
		buttonX = new int[optionCount]; 
		buttonY = new int[optionCount]; 
		buttonLabelWidth = new int[optionCount]; 
		buttonLabelHeight = new int[optionCount]; 
		halfButtonWidth = buttonImages[0].getWidth() >> 1;
		imageSet = 2; 
		for (int i = 0; i < optionCount; i++) {
			// run recomputes buttonX every frame from the moving panel, so this value lasts only
			// until the first frame.
			buttonX[i] = panelX + panelWidth - paddingX - (i + 2) * buttonImages[0].getWidth(); 
			buttonY[i] = game.ekranboyu - buttonImages[0].getHeight() >> 1; 
			// Labels are drawn as a vertical column of glyphs. Their width is therefore the glyph
			// strip's width, and their height, summed below, is the total of the characters'
			// widths.
			buttonLabelWidth[i] = labelImages[imageSet].getWidth(); 
			buttonLabelHeight[i] = 0; 
			for (int j = 0; j < optionLabels[i].length(); j++) {
				int glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], optionLabels[i].substring(j, j + 1)); 
				buttonLabelHeight[i] += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex); 
			}
		}
		// The thread starts last, once every array the loop and handlers index exists.
		running = true; 
		transitionDone = false; 
		thread = new Thread(this); 
		thread.start(); 
	}

	public final void run() {
		while (running) {
			// Tiles the background down the right edge until the column reaches game.ekranboyu.
			for (int y = 0; y < game.ekranboyu; y += backgroundImage.getHeight()) { graphics.drawImage(backgroundImage, game.ekraneni, y, Graphics.TOP | Graphics.RIGHT); }
			graphics.drawImage(stripeImage, game.ekraneni - 78, 0, Graphics.TOP | Graphics.RIGHT);
			// The transform mirrors the stripe vertically, so it is anchored at the bottom edge.
			graphics.drawRegion(stripeImage, 0, 0, stripeImage.getWidth(), stripeImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78, game.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT); 
			graphics.drawImage(shadowImage, game.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT);
			if (!transitionDone) {
				// The panel moves 10 pixels per frame and clamps at the target. From -200 toward
				// 20 it arrives on the 22nd frame, and only then is input accepted.
				if (panelX < targetX) {
					panelX += 10; 
					if (panelX > targetX) panelX = targetX; 
					transitionDone = false; 
				} else if (panelX > targetX) {
					panelX -= 10; 
					if (panelX < targetX) panelX = targetX; 
					if (panelX != targetX) transitionDone = false; 
				}
				if (panelX == targetX) transitionDone = true; 
			}
			graphics.drawImage(frameImage, panelX, panelY, Graphics.TOP | Graphics.LEFT); 
			imageSet = 0; 
			textX = panelX + panelWidth + 3; 
			int offset = 0; 
			// Characters are walked from last to first and stacked upward from textY, so the
			// column reads top to bottom. Each glyph is cut from the strip at the font's offset,
			// as tall as the character's width.
			for (int i = titleText.length() - 1; i >= 0; i--) {
				int glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], titleText.substring(i, i + 1)); 
				graphics.drawRegion(labelImages[imageSet], 0, game.glyphSet.getCharOffset(fontIds[imageSet], glyphIndex), labelImages[imageSet].getWidth(), game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex), Sprite.TRANS_NONE, textX, textY - offset, Graphics.BOTTOM | Graphics.LEFT); 
				offset += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex); 
			}
			// Keeps the slot at its fixed distance from the moving panel.
			slotX = panelX - slotOffset; 
			for (int i = 0; i < slotDrawX.length; i++) {
				slotDrawX[i] = slotX + (slotWidth - slotGap - slotImages[i].getWidth() >> 1) - 1; 
			}
			for (int i = 0; i < slotCount; i++) {
				int stateIndex = selected[i] ? 1 : 0; 
				graphics.drawImage(softKeyImages[stateIndex], slotX, slotY[i], Graphics.TOP | Graphics.LEFT); 
				// The rotated copy drawn directly below fills the lower half of the double-height
				// slot.
				graphics.drawRegion(softKeyImages[stateIndex], 0, 0, softKeyImages[stateIndex].getWidth(), softKeyImages[stateIndex].getHeight(), Sprite.TRANS_MIRROR_ROT180, slotX, slotY[i] + softKeyImages[stateIndex].getHeight(), Graphics.TOP | Graphics.LEFT); 
				graphics.drawImage(slotImages[i], slotDrawX[i], slotDrawY[i], Graphics.TOP | Graphics.LEFT); 
			}
			imageSet = 2; 
			for (int i = firstOption; i < optionCount; i++) {
				// Positions count back from the panel's right edge, and i - firstOption packs the
				// visible buttons from the right, with higher indices further left. With a button
				// width of 40, option 0 starts 100 and option 1 starts 160 pixels left of that
				// edge, less paddingX.
				buttonX[i] = panelX + panelWidth - paddingX - (i - firstOption + 2) * buttonImages[0].getWidth() - (i + 1) * halfButtonWidth; 
				int stateIndex = selected[slotCount + i] ? 1 : 0; 
				graphics.drawImage(buttonImages[stateIndex], buttonX[i], buttonY[i], Graphics.TOP | Graphics.LEFT); 
				// A pressed button's label moves 1 pixel left; otherwise the label is centred
				// using the sizes from initialize.
				itemX = buttonX[i] + (buttonImages[0].getWidth() - buttonLabelWidth[i] >> 1) + (selected[slotCount + i] ? -1 : 0);
				itemY = buttonY[i] + (buttonImages[0].getHeight() - buttonLabelHeight[i] >> 1); 
				offset = 0; 
				for (int j = 0; j < optionLabels[i].length(); j++) {
					int glyphIndex = game.glyphSet.indexOfChar(fontIds[imageSet], optionLabels[i].substring(j, j + 1)); 
					graphics.drawRegion(labelImages[imageSet], 0, game.glyphSet.getCharOffset(fontIds[imageSet], glyphIndex), labelImages[imageSet].getWidth(), game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex), Sprite.TRANS_NONE, itemX, itemY + offset, Graphics.TOP | Graphics.LEFT); 
					offset += game.glyphSet.getCharWidth(fontIds[imageSet], glyphIndex); 
				}
			}
			// The slide-out has finished, so images are released and the pending action's screen
			// is shown; the loop stops after this frame.
			// The position is checked too: a release sets the target before it clears transitionDone.
			if (transitionDone && targetX == -panelWidth && panelX == targetX) {
				// Clearing running ends the loop once this frame is flushed, and image references
				// are dropped before the next screen is built.
				running = false; 
				running = false; 
				thread = null; 
				backgroundImage = null; 
				stripeImage = null; 
				shadowImage = null; 
				frameImage = null; 
				softKeyImages[0] = null; 
				softKeyImages[1] = null; 
				for (int i = 0; i < slotCount; i++) {
					slotImages[i] = null; 
				}
				for (int i = 0; i < optionCount; i++) {
					buttonImages[i] = null; 
				}
				for (int i = 0; i < labelImages.length; i++) {
					labelImages[i] = null; 
				}
				// 0: continue the saved career, 1: start a new career, 2: back to the main menu
				switch (pendingAction) {
				case 0:
					if (game.careerScreen != null) {
						game.careerScreen = null; 
					}
					// Saved values are read into the game fields before the next canvas is created
					// and initialised.
					loadSavedCareer(); 
					game.careerScreen = new RaceCanvas2(game); 
					game.careerScreen.setFullScreenMode(true); 
					game.careerScreen.initScreen(); 
					Display.getDisplay(game).setCurrent(game.careerScreen); 
					break;
				case 1:
					if (game.girlSelectScreen != null) {
						game.girlSelectScreen = null; 
					}
					game.girlSelectScreen = new GameView(game); 
					game.girlSelectScreen.setFullScreenMode(true); 
					game.girlSelectScreen.initialize(); 
					Display.getDisplay(game).setCurrent(game.girlSelectScreen); 
					break;
				case 2:
					if (game.mainMenu != null) {
						game.mainMenu = null; 
					}
					game.mainMenu = new MainMenuCanvas(game); 
					game.mainMenu.setFullScreenMode(true); 
					game.mainMenu.initialize(); 
					Display.getDisplay(game).setCurrent(game.mainMenu); 
					break;
				}
			}
			// statusText is drawn white at the top-left each frame; the constructor sets it empty.
			graphics.setColor(255, 255, 255); 
			graphics.drawString(statusText, 0, 0, Graphics.TOP | Graphics.LEFT); 
			flushGraphics(); 
			try { Thread.sleep(0L); } catch (Exception e) { }
		}
	}

	protected final void keyPressed(int keyCode) {
		// Input is ignored while the panel slides in or out.
		if (transitionDone) {
			int gameAction = getGameAction(keyCode); 
			// The soft key only highlights the slot; its action happens on release.
			if (keyCode == game.solSoftTusu) {
				selected[0] = true; 
				return; 
			} else if (gameAction == LEFT) {
				if (focusIndex != -1) {
					selected[slotCount + focusIndex] = false; 
				}
				focusIndex++; 
				if (focusIndex == 0) focusIndex = firstOption; 
				if (focusIndex >= optionCount) focusIndex = optionCount - 1; 
				selected[slotCount + focusIndex] = true; 
			} else if (gameAction == RIGHT) {
				if (focusIndex != -1) {
					selected[slotCount + focusIndex] = false; 
				}
				// RIGHT lowers focusIndex, never below firstOption; from -1 it also lands on
				// firstOption.
				focusIndex--; 
				if (focusIndex < firstOption) focusIndex = firstOption; 
				selected[slotCount + focusIndex] = true; 
			}
			// Number keys cover only the visible options, so KEY_NUM1 is New Career when
			// firstOption is 1. Pressing one highlights that button without moving focusIndex.
			if (keyCode >= KEY_NUM1 && keyCode < KEY_NUM1 + optionCount - firstOption) {
				if (focusIndex != -1) {
					selected[slotCount + focusIndex] = false; 
				}
				selected[slotCount + (-KEY_NUM1 + keyCode + firstOption)] = true; 
			}
		}
	}

	protected final void keyReleased(int keyCode) {
		if (transitionDone) {
			int gameAction = getGameAction(keyCode); 
			// FIRE takes the focused option, or firstOption if none was focused, then starts the
			// slide-out that run completes.
			if (gameAction == FIRE) {
				for (int i = 0; i < selected.length; i++) {
					selected[i] = false; 
				}
				if (focusIndex == -1) {
					focusIndex = firstOption; 
				}
				pendingAction = focusIndex; 
				targetX = -panelWidth; 
				transitionDone = false; 
				return; 
			} else if (keyCode == game.solSoftTusu) {
				for (int i = 0; i < selected.length; i++) {
					selected[i] = false; 
				}
				pendingAction = 2; 
				targetX = -panelWidth; 
				transitionDone = false; 
				return; 
			} else if (keyCode >= KEY_NUM1 && keyCode < KEY_NUM1 + optionCount - firstOption) {
				for (int i = 0; i < selected.length; i++) {
					selected[i] = false; 
				}
				focusIndex = keyCode - KEY_NUM1 + firstOption; 
				pendingAction = focusIndex; 
				targetX = -panelWidth; 
				transitionDone = false; 
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (transitionDone) {
			int regionIndex = -1; 
			// Bounds are rebuilt from the current positions. Entry 0 is the slot and entries 1 and
			// 2 are buttons 0 and 1, which matches the indices of selected because slotCount is 1.
			int[][] bounds = {
				{slotX, slotY[0], slotX + slotWidth, slotY[0] + slotHeight}, 
				{buttonX[0], buttonY[0], buttonX[0] + buttonImages[0].getWidth(), buttonY[0] + buttonImages[0].getHeight()}, 
				{buttonX[1], buttonY[1], buttonX[1] + buttonImages[0].getWidth(), buttonY[1] + buttonImages[0].getHeight()}
			};
			boolean found = false; 
			for (int i = 0; i < bounds.length; i++) {
				// Skips Continue's box when firstOption is 1, since that button is not drawn.
				if (i >= slotCount && i < slotCount + firstOption) continue; 
				// Left and top edges are inclusive, right and bottom exclusive, and the first box
				// hit wins.
				if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
					regionIndex = i; 
					found = true; 
					break; 
				}
			}
			if (found) {
				selected[regionIndex] = true; 
			}
			return; 
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (transitionDone) {
			int keyCode = 0; 
			int regionIndex = -1; 
			// Maps each box to the key keyReleased expects: the slot to game.solSoftTusu, and the
			// buttons to number keys.
			int[] keyMap = {game.solSoftTusu, KEY_NUM1, KEY_NUM2}; 
			int[][] bounds = {
				{slotX, slotY[0], slotX + slotWidth, slotY[0] + slotHeight}, 
				{buttonX[0], buttonY[0], buttonX[0] + buttonImages[0].getWidth(), buttonY[0] + buttonImages[0].getHeight()}, 
				{buttonX[1], buttonY[1], buttonX[1] + buttonImages[0].getWidth(), buttonY[1] + buttonImages[0].getHeight()}
			};
			boolean found = false; 
			for (int i = 0; i < bounds.length; i++) {
				if (i >= slotCount && i < slotCount + firstOption) continue; 
				if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
					keyCode = keyMap[i]; 
					// Shifting by firstOption matches keyReleased's numbering. With firstOption 1,
					// box 2 maps to KEY_NUM1, which keyReleased turns back into option 1.
					if (i >= slotCount) keyCode = keyMap[i - firstOption]; 
					regionIndex = i; 
					found = true; 
					break; 
				}
			}
			if (found) {
				selected[regionIndex] = false; 
				// Routing the release through keyReleased keeps touch and key selection on one
				// path.
				keyReleased(keyCode); 
			}
			return; 
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (transitionDone) {
			int[][] bounds = {
				{slotX, slotY[0], slotX + slotWidth, slotY[0] + slotHeight}, 
				{buttonX[0], buttonY[0], buttonX[0] + buttonImages[0].getWidth(), buttonY[0] + buttonImages[0].getHeight()}, 
				{buttonX[1], buttonY[1], buttonX[1] + buttonImages[0].getWidth(), buttonY[1] + buttonImages[0].getHeight()}
			};
			// Every visible box is updated, so the highlight follows the pointer and clears when
			// it slides off.
			for (int i = 0; i < bounds.length; i++) {
				if (i >= slotCount && i < slotCount + firstOption) continue; 
				if (x >= bounds[i][0] && x < bounds[i][2] && y >= bounds[i][1] && y < bounds[i][3]) {
					selected[i] = true; 
				} else {
					selected[i] = false; 
				}
			}
		}
	}

	/**
	 * Reads records 1, 2 and 3 as decimal text into game.oyuncukizi, game.oyuncuarabasi and
	 * game.oyuncubutcesi, in that order.
	 */
	private void loadSavedCareer() {
		try {
			// false means the store is not created; if it is absent, the open throws and no field
			// changes.
			recordStore = RecordStore.openRecordStore("KariyerDetayi", false); 
			byte[] data = recordStore.getRecord(1); 
			String value = new String(data, 0, data.length); 
			game.oyuncukizi = Integer.parseInt(value); 
			byte[] data2 = recordStore.getRecord(2); 
			String value2 = new String(data2, 0, data2.length); 
			game.oyuncuarabasi = Integer.parseInt(value2); 
			byte[] data3 = recordStore.getRecord(3); 
			String value3 = new String(data3, 0, data3.length); 
			game.oyuncubutcesi = Integer.parseInt(value3); 
			recordStore.closeRecordStore(); 
		} catch (RecordStoreException e) {
			try { recordStore.closeRecordStore(); } catch (Exception e2) { }
		}
	}
}
