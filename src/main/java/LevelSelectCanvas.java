/*
 * Shows a track-selection panel that slides in from the left, lets the player step through tracks,
 * and then slides out before handing control to a race or back to the main menu. initialize loads
 * every image and the track data, computes the layout from image sizes, and only then starts the
 * thread whose run loop redraws the whole frame and moves panelX toward targetX. The key and
 * pointer handlers run alongside that loop and share panelSettled, targetX, selectedLevel,
 * exitMode and pressedButtons with it. A press only lights a button; a release either changes
 * selectedLevel or sets targetX off-screen. Once the panel is back off-screen, navigateAway drops
 * the images and shows the next canvas chosen by exitMode.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelectCanvas extends GameCanvas implements Runnable
{	
	private GameMidlet game = null;
	private Thread gameThread;
	private Graphics graphics;
	private boolean running;
	/**
	 * Set to true only when panelX equals targetX. Every input handler returns at once while it is
	 * false, so keys and taps are ignored during both the fly-in and the fly-out.
	 */
	private boolean panelSettled;

	/**
	 * fontIndex selects both an id here and the matching entry in fontImages, whose image is
	 * loaded from the glyph set's path for that id.
	 */
	private int[] fontIds = {1, 2, 3};

	private Image backgroundImage;
	private Image lineImage;
	private Image shadowImage;

	private Image frameImage;
	private Image previewImage;
	
	private Image[] fontImages; 
	private Image[] softKeyImages;
	private Image[] markerImages;
	private Image[] menuButtonImages;
	private Image[] arrowImages;
	private Image[] lockImages;

	/**
	 * Index 0 is the left soft key button, 1 the right soft key or FIRE button, and 2 the arrow;
	 * the hitbox arrays in the pointer handlers use the same order.
	 */
	private boolean[] pressedButtons;
	
	private int panelX, panelY;		// position of track select menu
	private int targetX;		// target x-position for fly-in animation

	private int panelWidth, panelHeight;			// width and height of level select menu screen

	private int margin;

	private int padding;


	private int buttonX;	// x-position of base software buttons
	private int buttonWidth;	// width of base software buttons
	private int buttonHeight;	// height of base software buttons
	private int buttonInset;	
	private int[] buttonYs;	// y-position of base software buttons

	private int[] buttonDrawX;
	private int[] buttonDrawY;
	
	/**
	 * initialize sets this equal to targetX, so buttonX = panelX - targetX. The buttons therefore
	 * ride with the panel and land at x 0 once it settles.
	 */
	private int buttonOffset;	// distance the buttons keep to the left of the panel

	private int iconOffset;		// y offset of frame icons

	private int levelTextX;		// x position of level number and name text
	private int levelTextY;		// y position of level number and name text

	private int labelSpacing;	

	private int arrowX;		// x-position of menu arrow button
	private int arrowY;		// y-position of menu arrow button

	private int contentHeight;
	
	private int levelCount;			// number of selectable tracks

	private int selectedLevel;

	private int titleX;
	private int titleY;
	
	private String[] labels;

	private int buttonCount;

    private String title = "SELECT TRACK";

	private TrackData levelData;

	private int fontIndex;
	private int exitMode;	// 0 = playing a level, 1 = return to main menu
	
	/**
	 * Must be set before the panel flies out with exitMode 0; it is copied into the new
	 * RaceCanvas's playerCar.
	 */
	public int carIndex;	// passed on to the race canvas

	public LevelSelectCanvas(GameMidlet owner)
	{		
		// Passing false keeps key events flowing to keyPressed and keyReleased rather than
		// suppressing them.
		super(false);

		this.game = owner;

		graphics = getGraphics();		
		graphics.setClip(0, 0, this.game.ekraneni, this.game.ekranboyu);
		
		fontIndex = 0;
		exitMode = 0;
	}
	
	/**
	 * Images are loaded before any layout value is computed, because the layout reads the sizes of
	 * frameImage, fontImages, softKeyImages, markerImages and lockImages. The thread starts last,
	 * so run never sees a field that is not yet set.
	 */
	public final void initialize()
	{	
		graphics = getGraphics();
		if (game.carSelectScreen != null)
		{
			game.carSelectScreen = null;
		}

		levelData = new TrackData();
		levelCount = levelData.getLocationCount();

		// Initialize variables
		selectedLevel = 0;		

		// The glyph set lives on the midlet, so it is created once and reused by later screens.
		if (game.glyphSet == null)  game.glyphSet = new BitmapFont();

		// Create font image array
		fontImages = new Image[fontIds.length];
		softKeyImages = new Image[2];
		buttonCount = 2;
		markerImages = new Image[buttonCount];
		menuButtonImages = new Image[2];
		arrowImages = new Image[1];
		lockImages = new Image[2];

		// Load images
		try
		{
			backgroundImage = Image.createImage(game.arkaplanresmi);
			lineImage = Image.createImage(game.arkaplancizgiresmi);

			shadowImage = Image.createImage(game.kabartmayaziresmi);
			frameImage = Image.createImage(game.cerceveresmi);
			softKeyImages[0] = Image.createImage(game.softtusuresmi);
			softKeyImages[1] = Image.createImage(game.softtusubasiliresmi);
		
			// Both markers are cut from the same sheet as 15x20 regions, stacked at y 0 and y 20.
			markerImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 0, 0, 15, 20, Sprite.TRANS_NONE);
			markerImages[1] = Image.createImage(Image.createImage(game.isaretlerresmi), 0, 20, 15, 20, Sprite.TRANS_NONE);

			for(int i = 0; i < 2; ++i)
			{
 				menuButtonImages[i] = Image.createImage("/resimler/menutusu" + i + ".png");
			}

			for(int i = 0; i < 2; ++i)
			{
 				lockImages[i] = Image.createImage("/resimler/kilitisigi" + i + ".png");
			}
			
			arrowImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi), 15, 40, 15, 40, Sprite.TRANS_NONE);
			
		
			// Fonts
			for(int i = 0; i < fontImages.length; ++i)
			{		
				fontImages[i] = Image.createImage(game.glyphSet.getImagePath(fontIds[i]));
			}
		}
		catch (Exception e)
		{
			// images that fail to load stay null
		}
		
		panelWidth = frameImage.getWidth();
		panelHeight = frameImage.getHeight();						
		// The panel starts fully hidden, one panelWidth left of x 0. As an example, with
		// game.ekraneni 240 and panelWidth 200, targetX is (240 - 200) >> 1 = 20.
		panelX = -panelWidth; // initial frame position, hidden on the left side
		panelY = (game.ekranboyu - panelHeight) >> 1;		
		targetX = (game.ekraneni - panelWidth) >> 1;		
	
		margin = 10;	
		padding = 10;		
		// The vertical title is drawn upward from this point, which sits padding pixels above the
		// panel's bottom edge.
		titleY = (panelY + panelHeight) - padding;
		contentHeight = 160;
		iconOffset = 128;
	
		levelTextX = (panelX + panelWidth) - margin - fontImages[2].getWidth();
		levelTextY = panelY + iconOffset + 2*padding;

		labelSpacing = fontImages[2].getWidth() + 2;		

		labels = new String[1];
		labels[0] = "Availability: Level ";

		buttonWidth = softKeyImages[0].getWidth();
		// Each button is drawn as the soft key image with a mirrored copy directly beneath it, so
		// its full height is twice the image height.
		buttonHeight = softKeyImages[0].getHeight() * 2;
		buttonInset = 3;
		buttonYs = new int[buttonCount];
		buttonDrawX = new int[buttonCount];
		buttonDrawY = new int[buttonCount];
		buttonOffset = targetX;
		buttonX = panelX - buttonOffset;
		buttonYs[0] = panelY;
		buttonYs[1] = panelY + panelHeight - buttonHeight; 
		
		for(int i = 0; i < buttonCount; ++i)
		{
			// Centres each marker within the button width minus buttonInset. For example, a
			// 40-wide button with a 15-wide marker gives (40 - 3 - 15) >> 1 = 11.
			buttonDrawX[i] = buttonX + ((buttonWidth - buttonInset - markerImages[i].getWidth()) >> 1);
			buttonDrawY[i] = buttonYs[i] + ((buttonHeight - markerImages[i].getHeight()) >> 1);
		}

		pressedButtons = new boolean[3];
		for(int i = 0; i < pressedButtons.length; ++i)
		{
			pressedButtons[i] = false;	// no buttons are pressed when we begin
		}		

		// Places the arrow button 5 pixels below the lock icon, which is drawn at panelY +
		// iconOffset + 2*margin.
		arrowY = panelY + iconOffset + 2 * margin + lockImages[0].getHeight() + 5;
	
		// Loaded before the thread starts, so the first frame already has a preview to draw.
		loadPreview(selectedLevel);

		running = true;
		panelSettled = false;

		// Start the thread
		gameThread = new Thread(this);
		gameThread.start();
	}
	
    /**
     * Each pass paints the complete frame into the off-screen buffer, runs one animation step and
     * then flushes the buffer. The loop ends when running becomes false.
     */
    public final void run()
    {		
	    while (running)
    	{	    	
			// Draw background pattern
			for(int y = 0; y < game.ekranboyu; y += backgroundImage.getHeight())
			{
				graphics.drawImage(backgroundImage, game.ekraneni, y,
					Graphics.RIGHT | Graphics.TOP);
			}
			
			graphics.drawImage(lineImage, game.ekraneni - 78, 0,
				Graphics.RIGHT | Graphics.TOP);
			// Draws a mirrored copy of the line image, anchored to the bottom edge, in the same
			// column as the first copy.
			graphics.drawRegion(lineImage, 0, 0, lineImage.getWidth(),
				lineImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78,
				game.ekranboyu, Graphics.RIGHT | Graphics.BOTTOM);
				
			// Draw embossed caption
			graphics.drawImage(shadowImage, game.ekraneni - 3, 3,
				Graphics.RIGHT | Graphics.TOP);
			
			// Update transition effect
			if(!panelSettled)
			{
				// The panel moves 10 pixels per frame and is clamped so it lands exactly on
				// targetX. For example, starting at -200 with targetX 25, the 23rd step reaches
				// 30, which is then clamped to 25.
				if(panelX < targetX)
				{
					panelX += 10;
					if(panelX > targetX)
					{
						panelX = targetX;
					}
					panelSettled = false;
				}
				else if(panelX > targetX)
				{
					panelX -= 10;
					if(panelX < targetX)
					{
						panelX = targetX;
					}
					panelSettled = (panelX == targetX);
				}
				// Marks the panel as settled in either direction, which re-enables input and lets
				// the exit check fire.
				if(panelX == targetX)
				{
					panelSettled = true;
				}
			}

			
			// Draw main frame
			graphics.drawImage(frameImage, panelX, panelY, Graphics.LEFT | Graphics.TOP);											

			// Draw title vertically, from the last letter upwards
			fontIndex = 0;
			// The font images hold their glyphs stacked vertically: each glyph is a full-width
			// strip at getCharOffset that is getCharWidth tall. Drawing from the last character
			// with a BOTTOM anchor and growing tempHeight therefore lays the title up the column 3
			// pixels right of the panel.
			titleX = panelX + panelWidth + 3;
			int tempHeight = 0;
			for(int c = title.length() - 1; c >= 0; --c)
			{						
				int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], title.substring(c, c + 1));
				graphics.drawRegion(fontImages[fontIndex], 0, game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), 
					fontImages[fontIndex].getWidth(), game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
					titleX, titleY - tempHeight, Graphics.BOTTOM | Graphics.LEFT);
					
				tempHeight += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);
			}

			// Draw software buttons with their markers
			buttonX = panelX - buttonOffset;
			for(int i = 0; i < buttonDrawX.length; ++i)
			{
				buttonDrawX[i] = buttonX + (((buttonWidth - buttonInset - markerImages[i].getWidth()) >> 1)) - 1;
			}												
			
			for(int i = 0; i < buttonCount; ++i)
			{
				int buttonFrame = pressedButtons[i] ? 1 : 0;

				graphics.drawImage(softKeyImages[buttonFrame], buttonX, buttonYs[i],
					Graphics.TOP | Graphics.LEFT);
				
				// The mirrored copy is placed directly under the first image, and the two together
				// fill buttonHeight.
				graphics.drawRegion(softKeyImages[buttonFrame], 0, 0, softKeyImages[buttonFrame].getWidth(), softKeyImages[buttonFrame].getHeight(), Sprite.TRANS_MIRROR_ROT180,
					buttonX, (buttonYs[i] + softKeyImages[buttonFrame].getHeight()), Graphics.TOP | Graphics.LEFT);

				graphics.drawImage(markerImages[i], buttonDrawX[i], buttonDrawY[i], Graphics.TOP | Graphics.LEFT);										
			}
			
			// Draw content -- preview image
			graphics.drawImage(previewImage, panelX + panelWidth - margin - contentHeight,
				panelY + padding, Graphics.TOP | Graphics.LEFT);	

			// Draw content -- level name
			fontIndex = 1;
			// The track-name column is aligned against the panel's right margin and moves with
			// panelX.
			levelTextX = (panelX + panelWidth) - margin - fontImages[fontIndex].getWidth();
			
			String levelNumberName = levelData.getLocationName(selectedLevel);
			int offsetY = 0;
			// Glyphs are stacked downward from levelTextY; offsetY accumulates glyph heights, not
			// widths.
			for(int c = 0; c < levelNumberName.length(); ++c)
			{
				int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], levelNumberName.substring(c, c + 1));
			
				graphics.drawRegion(fontImages[fontIndex], 0, game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), 		
					fontImages[fontIndex].getWidth(), game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
					levelTextX, levelTextY + offsetY, Graphics.TOP | Graphics.LEFT);				
					
				offsetY += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);					
			}
					
			// Draw content -- Level text	
			fontIndex = 2;
			// Places the label column one and a half name-column widths further left. Line j is
			// then shifted another (j + 7) * labelSpacing, so label 0 sits 7 spacings further
			// left.
			levelTextX = (panelX + panelWidth) - margin - ((3 * fontImages[1].getWidth()) / 2) - fontImages[fontIndex].getWidth();
			
			for(int j = 0; j < labels.length; ++j)
			{																
				String label = labels[j];	

				if(j == 0)
				{
					// level numbers are shown starting at 1
					label += levelData.getRequiredLevel(selectedLevel) + 1;
				}	
		
				offsetY = 0;
				for(int k = 0; k < label.length(); ++k)
				{
					int glyphIndex = game.glyphSet.indexOfChar(fontIds[fontIndex], label.substring(k, k + 1));
					
					graphics.drawRegion(fontImages[fontIndex], 0, game.glyphSet.getCharOffset(fontIds[fontIndex], glyphIndex), 
						fontImages[fontIndex].getWidth(), game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex), Sprite.TRANS_NONE,
						levelTextX - (j + 7)*labelSpacing, levelTextY + offsetY, Graphics.TOP | Graphics.LEFT);
					
					offsetY += game.glyphSet.getCharWidth(fontIds[fontIndex], glyphIndex);						
				}			
			}

			arrowX = panelX + margin;

			// The first lock image is shown when the required level is at or below
			// game.sonseviyeno. keyReleased uses the same test to allow a confirm.
			graphics.drawImage(lockImages[(levelData.getRequiredLevel(selectedLevel) <= game.sonseviyeno) ? 0 : 1],
				panelX + margin, panelY + iconOffset + 2*margin, Graphics.TOP | Graphics.LEFT);

			graphics.drawImage(menuButtonImages[pressedButtons[2] ? 1 : 0], arrowX, arrowY, Graphics.TOP | Graphics.LEFT);	

			int arrowDrawX = arrowX + ((menuButtonImages[0].getWidth() - arrowImages[0].getWidth()) >> 1);
			int arrowDrawY = arrowY + ((menuButtonImages[0].getHeight() - arrowImages[0].getHeight()) >> 1);

			// A pressed arrow is drawn 1 pixel further left.
			int adj = pressedButtons[2] ? -1 : 0;

			graphics.drawImage(arrowImages[0], arrowDrawX + adj, arrowDrawY, Graphics.TOP | Graphics.LEFT);
						
			// leave once the panel has flown out
			// the position is checked too: a release sets the target before it clears panelSettled
			if(panelSettled && (targetX == -panelWidth) && (panelX == targetX))
				{
				// stop this canvas
				running = false;
				
				// load the next canvas
				navigateAway();
			}
						
			// show the buffered graphic screen
			flushGraphics();
			
			// yield to other threads
			try {Thread.sleep(0);} catch (Exception e) {}
    	}
    }
	
	

    /**
     * A press only lights a button; all actions happen on release. FIRE is treated the same as the
     * right soft key.
     */
    protected final void keyPressed(int keyCode)
    {
		if (!panelSettled) return;
				
		int gameAction = getGameAction(keyCode);
				
		if (keyCode == game.sagSoftTusu || gameAction == FIRE)
		{
			pressedButtons[1] = true;
		}
		else if (keyCode == game.solSoftTusu)
		{
			pressedButtons[0] = true;
		}
		else if (gameAction == DOWN)
		{
			pressedButtons[2] = true;
		}
	}

	/**
	 * Confirm works only for an unlocked track; back works always. Either one sets exitMode and
	 * sends targetX off-screen left, and run then navigates away once the panel arrives there. UP
	 * and DOWN wrap around: with levelCount 5, DOWN from 4 gives 0 and UP from 0 gives 4.
	 */
	protected final void keyReleased(int keyCode)
	{

		if (!panelSettled) return;

		int gameAction = getGameAction(keyCode);
		
		if (keyCode == game.sagSoftTusu || gameAction == FIRE)
		{
			pressedButtons[1] = false;

			if(levelData.getRequiredLevel(selectedLevel) <= game.sonseviyeno)
			{
 				exitMode = 0;
				targetX =  -panelWidth;
				// Clearing this restarts the animation and also blocks further input until the
				// panel stops.
				panelSettled = false;
			}		
		}
		else if (keyCode == game.solSoftTusu)
		{
			pressedButtons[0] = false;
			exitMode = 1;
			targetX =  -panelWidth;
			panelSettled = false;
		}
		else if(gameAction == DOWN)
		{
			pressedButtons[2] = false;
			
			selectedLevel++;
			if(selectedLevel >= levelCount)
			{
				selectedLevel = 0;
			}
			loadPreview(selectedLevel);
		}
		else if(gameAction == UP)
		{
			selectedLevel--;
			if(selectedLevel < 0)
			{
				selectedLevel = levelCount - 1;
			}
			loadPreview(selectedLevel);
		}
	}

	/**
	 * Only the first hitbox that contains the point is lit. The right and bottom edges are
	 * exclusive, and a tap outside every box does nothing.
	 */
	protected final void pointerPressed(int x, int y)
	{
		if (!panelSettled) return;

		int clickedArea = -1;
		boolean valid = false;

		int[][] hitboxes = {{buttonX, buttonYs[0], buttonX + buttonWidth, buttonYs[0] + buttonHeight},
							{buttonX, buttonYs[1], buttonX + buttonWidth, buttonYs[1] + buttonHeight},
							{arrowX, arrowY, arrowX + menuButtonImages[0].getWidth(), arrowY + menuButtonImages[0].getHeight()}};

		for(int i = 0; i < hitboxes.length; ++i)
		{
			if (x >= hitboxes[i][0] && x < hitboxes[i][2] &&
			    y >= hitboxes[i][1] && y < hitboxes[i][3])
			{
				clickedArea = i;
				valid = true;
				break;
			}
		}

		if(valid)
		{
			pressedButtons[clickedArea] = true;				
		}
	}

	/**
	 * Turns a tap into the key code for the box that was hit and reuses keyReleased, so taps and
	 * keys share one set of rules.
	 */
	protected final void pointerReleased(int x, int y)
	{
		if (!panelSettled) return;

		int key = 0;
		int clickedArea = -1;
		boolean valid = false;
		// Index order matches pressedButtons and the hitboxes: 0 = left soft key, 1 = right soft
		// key, 2 = arrow. The arrow gives the device's DOWN key code, which keyReleased maps back
		// to DOWN through getGameAction.
		int[] keys = {game.solSoftTusu, game.sagSoftTusu, getKeyCode(DOWN)};

		int[][] hitboxes = {{buttonX, buttonYs[0], buttonX + buttonWidth, buttonYs[0] + buttonHeight},
							{buttonX, buttonYs[1], buttonX + buttonWidth, buttonYs[1] + buttonHeight},
							{arrowX, arrowY, arrowX + menuButtonImages[0].getWidth(), arrowY + menuButtonImages[0].getHeight()}};

		for(int i = 0; i < hitboxes.length; ++i)
		{
			if (x >= hitboxes[i][0] && x < hitboxes[i][2] &&
			    y >= hitboxes[i][1] && y < hitboxes[i][3])
			{
				key = keys[i];
				clickedArea = i;
				valid = true;
				break;
			}
		}

		if(valid)
		{
				pressedButtons[clickedArea] = false;
				keyReleased(key);
		}
	}
	
	/**
	 * Every box is re-evaluated on each drag event, so the highlight follows the pointer and boxes
	 * it has left are cleared.
	 */
	protected final void pointerDragged(int x, int y)
	{
		if (!panelSettled) return;

		int[][] hitboxes = {{buttonX, buttonYs[0], buttonX + buttonWidth, buttonYs[0] + buttonHeight},
							{buttonX, buttonYs[1], buttonX + buttonWidth, buttonYs[1] + buttonHeight},
							{arrowX, arrowY, arrowX + menuButtonImages[0].getWidth(), arrowY + menuButtonImages[0].getHeight()}};

		for(int i = 0; i < hitboxes.length; ++i)
		{
			if (x >= hitboxes[i][0] && x < hitboxes[i][2] &&
			    y >= hitboxes[i][1] && y < hitboxes[i][3])
			{
				pressedButtons[i] = true;
			}
			else
			{
				pressedButtons[i] = false;
			}
		}
	}

	/**
	 * If loading fails, previewImage keeps the image from the previous track.
	 */
	private void loadPreview(int index)
	{
		try
		{			
			previewImage = Image.createImage(levelData.getImagePath(index));				
		}
		catch (Exception e) {}
	}

	

	/**
	 * Runs on the canvas thread after the fly-out. It drops the references to this screen's images
	 * and track data before building the next canvas.
	 */
	private void navigateAway()
	{
		running = false;
		gameThread = null;
		levelData = null;

		previewImage = null;

		backgroundImage = null;
		lineImage = null;
		shadowImage = null;
		frameImage = null;
		softKeyImages[0] = null;
		softKeyImages[1] = null;
		markerImages[0] = null;
		markerImages[1] = null;

		for(int i = 0; i < 2; ++i)
		{
			menuButtonImages[i] = null;
		}

		for(int i = 0; i < 2; ++i)
		{
			lockImages[i] = null;
		}
		
		arrowImages[0] = null;


		for(int i = 0; i < fontImages.length; ++i)
		{		
			fontImages[i] = null;
		}

		switch(exitMode)
		{
			case 0:

				if (game.raceCanvas != null) game.raceCanvas = null;		
				// The new race canvas gets its car and track and is started before it is made
				// current.
				game.raceCanvas = new RaceCanvas(game);
				game.raceCanvas.playerCar = carIndex;
				// The selected list index is passed on as selectedTrack.
				game.raceCanvas.selectedTrack = selectedLevel;				
				game.raceCanvas.careerMode = 0;
				game.raceCanvas.setFullScreenMode(true);
				game.raceCanvas.startGame(); 														
				Display.getDisplay(game).setCurrent(game.raceCanvas);
				break;
	
			case 1:
				if (game.mainMenu != null)
				{
					game.mainMenu = null;
				}
				
				// The menu is set to full screen and initialized before it is shown.
				game.mainMenu = new MainMenuCanvas(game);
				game.mainMenu.setFullScreenMode(true);
				game.mainMenu.initialize();		
				Display.getDisplay(game).setCurrent(game.mainMenu);
				break;
		}
	}	
}
