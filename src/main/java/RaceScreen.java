import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sounds prompt that slides a frame in from the left and asks whether to enable sounds. The left
 * soft key or FIRE turns sound off and the right soft key turns it on. Either choice slides the
 * frame back out and opens the main menu.
 */
public final class RaceScreen
	extends GameCanvas
	implements Runnable
{
	private GameMidlet app = null;
	private Thread thread;
	private Graphics graphics;

	private boolean running, slideDone, soundOn;

	private boolean[] pressed;

	private int panelX, panelY, targetX, panelWidth, panelHeight, bottomMargin, textX, textY, optionCount, buttonX, buttonWidth, buttonHeight, iconPadding,
			panelRestX, fontIndex, defaultFont, slideTicks, promptX, promptY;

	private int[] fontIds = { 1, 2, 3 }, buttonY, iconX, iconY;

	private String soundsLabel = "SOUNDS", promptText;

	private Image backgroundImage, lineImage, shadowImage, frameImage, // background, line, shadow, frame images
			fontImages[], softButtonImages[], iconImages[];

	/** Constructor. */
	public RaceScreen(
			GameMidlet app)
	{
		super(false);

		this.app = app;

		graphics = getGraphics();
		graphics.setClip(0, 0, this.app.ekraneni, this.app.ekranboyu);

		// initialize variables
		fontIndex = 0;
		slideTicks = 0;
		defaultFont = 1;
		soundOn = false;
	}
	
	public final void initializeScreen()
	{
		graphics = getGraphics();
		int i;

		if (app.splashScreen != null) app.splashScreen = null;

		//initialize soft key codes
		app.solSoftTusu = -6;
		app.sagSoftTusu = -7;

		// Probes key codes -127..126 and relies on getKeyName throwing for codes the device does
		// not know. A name containing "SOFT" with "1"/"L" or "2"/"R" overrides the -6/-7 defaults
		// set above.
		for (i = -127; i < 127; i++)
		{
			boolean valid = true;
			try { getKeyName(i); }
			catch (Exception e) { valid = false; }
			if (valid)
				if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)
				{
					if ((getKeyName(i).indexOf("1") >= 0) || (getKeyName(i).indexOf("L") >= 0)) app.solSoftTusu = i;
					else if ((getKeyName(i).indexOf("2") >= 0) || (getKeyName(i).indexOf("R") >= 0)) app.sagSoftTusu = i;
				}
		}
		
		if (app.glyphSet == null) app.glyphSet = new BitmapFont(); //initialize glyph font

		fontImages = new Image[fontIds.length];	// font images
		softButtonImages = new Image[2]; // soft button image
		optionCount = 2; // set option count
		iconImages = new Image[optionCount]; // icon images

		//load images
		try
		{
			backgroundImage = Image.createImage(app.arkaplanresmi);
			lineImage = Image.createImage(app.arkaplancizgiresmi);
			shadowImage = Image.createImage(app.kabartmayaziresmi);
			frameImage = Image.createImage(app.cerceveresmi);
			softButtonImages[0] = Image.createImage(app.softtusuresmi);
			softButtonImages[1] = Image.createImage(app.softtusubasiliresmi);
			// Both icons are 15x20 cells stacked vertically in one image, so the second one starts
			// at y = 20.
			iconImages[0] = Image.createImage(Image.createImage(app.isaretlerresmi), 0, 0, 15, 20, Sprite.TRANS_NONE);
			iconImages[1] = Image.createImage(Image.createImage(app.isaretlerresmi), 0, 20, 15, 20, Sprite.TRANS_NONE);

			for (i = 0; i < fontImages.length; i++) // load necessary fonts
				fontImages[i] = Image.createImage(app.glyphSet.getImagePath(fontIds[i])); //load image
		} catch (Exception e) {}

		panelWidth = frameImage.getWidth();
		panelHeight = frameImage.getHeight();
		// The frame starts fully off-screen to the left and slides toward targetX.
		panelX = -panelWidth;
		panelY = (app.ekranboyu - panelHeight) >> 1;
		targetX = (app.ekraneni - panelWidth) >> 1;

		bottomMargin = 10;
		textY = panelY + panelHeight - bottomMargin;

		buttonWidth = softButtonImages[0].getWidth();
		// Doubled because each button is drawn as the image plus a mirrored, rotated copy directly
		// below it.
		buttonHeight = softButtonImages[0].getHeight() * 2;
		iconPadding = 3; // adjust padding

		buttonY = new int[optionCount]; // initialize button y-coordinates
		iconX = new int[optionCount]; // initialize icon x-coordinates
		iconY = new int[optionCount]; // initialize icon y-coordinates

		panelRestX = targetX; // resting x of the panel
		// Buttons are offset by the frame's distance from its target, so they reach x = 0 exactly
		// when the frame arrives. For example, with a 180 px screen and a 100 px frame, targetX =
		// 40 and panelX = -100, so buttonX = -140.
		buttonX = panelX - panelRestX;

		buttonY[0] = panelY;
		buttonY[1] = panelY + panelHeight - buttonHeight;

		for (i = 0; i < optionCount; i++) // determine icon coordinates
		{
			iconX[i] = (buttonX + ((buttonWidth - iconPadding - iconImages[i].getWidth()) >> 1));
			iconY[i] = (buttonY[i] + ((buttonHeight - iconImages[i].getHeight()) >> 1));
		}

		pressed = new boolean[optionCount];

		for (i = 0; i < pressed.length; i++)
			pressed[i] = false;

		//calculate items' coordinates needed for the menu to appear
		fontIndex = defaultFont; // set font to be used
		promptText = "Enable sounds?"; // set text to be used

		// calculate the text's total length and center it vertically
		int stringWidth = 0; // string width
		for (int j = 0; j < promptText.length(); j++)
		{
			int charId = app.glyphSet.indexOfChar(fontIds[fontIndex], promptText.substring(j, j + 1)); // declare character ID
			stringWidth += app.glyphSet.getCharWidth(fontIds[fontIndex], charId); // get width
		}

		// Glyphs are stacked top to bottom, each advancing by its width, so the summed widths give
		// the text's height for vertical centering.
		promptY = ((app.ekranboyu - stringWidth) / 2);

		// make necessary initializations 
		running = true; // set boolean flags
		slideDone = false;

		thread = new Thread(this); // start the main thread
		thread.start();
	}

	/** Main method used to draw images and strings. */
	public final void run()
	{
		int i, k, m, n;
		int cid;

		//repeatedly draw objects to the back buffer
		while (running)
		{
			//fill the background by drawing images
			for (i = 0; i < app.ekranboyu; i += backgroundImage.getHeight())
				graphics.drawImage(backgroundImage, app.ekraneni, i, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(lineImage, app.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);
			graphics.drawRegion(lineImage, 0, 0, lineImage.getWidth(), lineImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, app.ekraneni - 78, app.ekranboyu,
					Graphics.RIGHT | Graphics.BOTTOM);
			graphics.drawImage(shadowImage, app.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);

			// slide menu image
			if (!slideDone)
			{
				if (panelX < targetX)
				{
					// Moves 10 px per frame and clamps at the target, so the equality check below
					// is always reached.
					panelX += 10;
					if (panelX > targetX) panelX = targetX;
					slideDone = false;
				} else if (panelX > targetX)
				{
					panelX -= 10;
					if (panelX < targetX) panelX = targetX;
					if (panelX != targetX) slideDone = false;
				}

				if (panelX == targetX) slideDone = true;
			}

			graphics.drawImage(frameImage, panelX, panelY, Graphics.LEFT | Graphics.TOP);

			//draw text
			fontIndex = 0;
			// The label sits right of the frame and is drawn from its last character upward from
			// textY, so it reads bottom to top.
			textX = (panelX + panelWidth) + 3;
			n = 0;

			for (k = soundsLabel.length() - 1; k >= 0; k--)
			{
				cid = app.glyphSet.indexOfChar(fontIds[fontIndex], soundsLabel.substring(k, k + 1)); // declare character ID

				// Each glyph is a horizontal strip of the font image: getCharOffset is its y and
				// getCharWidth its height.
				graphics.drawRegion(fontImages[fontIndex], 0, app.glyphSet.getCharOffset(fontIds[fontIndex], cid), fontImages[fontIndex].getWidth(), app.glyphSet
						.getCharWidth(fontIds[fontIndex], cid), Sprite.TRANS_NONE, textX, textY - n, Graphics.LEFT | Graphics.BOTTOM);

				n += app.glyphSet.getCharWidth(fontIds[fontIndex], cid);
			}

			//draw buttons and icons
			buttonX = (panelX - panelRestX); // button x coordinate
			for (k = 0; k < iconX.length; k++)
				iconX[k] = (buttonX + ((buttonWidth - iconPadding - iconImages[k].getWidth()) >> 1)) - 1;

			for (k = 0; k < optionCount; k++) // draw button backgrounds and icons		
			{
				m = pressed[k] ? 1 : 0; // button state

				graphics.drawImage(softButtonImages[m], buttonX, buttonY[k], Graphics.LEFT | Graphics.TOP);
				graphics.drawRegion(softButtonImages[m], 0, 0, softButtonImages[m].getWidth(), softButtonImages[m].getHeight(), Sprite.TRANS_MIRROR_ROT180, buttonX, buttonY[k]
						+ softButtonImages[m].getHeight(), Graphics.LEFT | Graphics.TOP);

				graphics.drawImage(iconImages[k], iconX[k], iconY[k], Graphics.LEFT | Graphics.TOP);
			}

			fontIndex = defaultFont;
			promptX = panelX + ((panelWidth - fontImages[fontIndex].getWidth()) >> 1);

			n = 0;

			//draw the prompt text character by character, top to bottom
			for (k = 0; k < promptText.length(); k++)
			{
				cid = app.glyphSet.indexOfChar(fontIds[fontIndex], promptText.substring(k, k + 1)); // declare character ID

				graphics.drawRegion(fontImages[fontIndex], 0, app.glyphSet.getCharOffset(fontIds[fontIndex], cid), fontImages[fontIndex].getWidth(), app.glyphSet
						.getCharWidth(fontIds[fontIndex], cid), Sprite.TRANS_NONE, promptX, promptY + n, Graphics.LEFT | Graphics.TOP);

				n += app.glyphSet.getCharWidth(fontIds[fontIndex], cid);
			}

			//if the panel has slid out, proceed with the main menu
			// The position is checked too: a release sets the target before it clears slideDone.
			if (slideDone)
				if (targetX == -panelWidth && panelX == targetX)
				{
					running = false;
					returnToMenu();
				}

			flushGraphics(); // render data to the screen 		

			try
			{
				// sleep(0) only yields; the frame rate is not capped.
				Thread.sleep(0);
			} catch (Exception e) {}
		}
	}

	protected final void keyPressed(
								int key)
	{
		// Input is ignored while the frame is moving.
		if (slideDone)
		{
			int gameAction = getGameAction(key);

			if ((key == app.solSoftTusu) || (gameAction == FIRE))
			{
				pressed[0] = true;
				return;
			}

			if (key == app.sagSoftTusu) pressed[1] = true;
		}
	}

	protected final void keyReleased(
								int key)
	{
		if (slideDone)
		{
			int gameAction = getGameAction(key);

			// The left soft key and FIRE mean sound off. Both keys reset the slide and send the
			// frame back off-screen to the left.
			if ((key == app.solSoftTusu) || (gameAction == FIRE))
			{
				pressed[0] = false;
				soundOn = false;
				slideTicks = 0;
				targetX = -panelWidth;
				slideDone = false;

				return;
			}

			if (key == app.sagSoftTusu)
			{
				pressed[1] = false;
				soundOn = true;
				slideTicks = 0;
				targetX = -panelWidth;
				slideDone = false;
			}
		}
	}

	protected final void pointerPressed(
								int x,
								int y)
	{
		if (slideDone)
		{
			int index = -1;
			boolean inside = false;
			// Hit boxes follow the current buttonX; the right and bottom edges are exclusive.
			int[][] hitBoxes = { { buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
					{ buttonX, buttonY[1], buttonX + buttonWidth, buttonY[1] + buttonHeight } };

			for (int i = 0; i < hitBoxes.length; i++)
				if ((x >= hitBoxes[i][0]) && (x < hitBoxes[i][2]) && (y >= hitBoxes[i][1]) && (y < hitBoxes[i][3]))
				{
					index = i;
					inside = true;
					break;
				}

			if (inside) pressed[index] = true;
		}
	}

	protected final void pointerReleased(
								int x,
								int y)
	{
		if (slideDone)
		{
			int keyCode = 0;
			int index = -1;
			boolean inside = false;
			int[] keys = { app.solSoftTusu, app.sagSoftTusu };
			int[][] hitBoxes = { { buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
					{ buttonX, buttonY[1], buttonX + buttonWidth, buttonY[1] + buttonHeight } };

			for (int i = 0; i < hitBoxes.length; i++)
				if ((x >= hitBoxes[i][0]) && (x < hitBoxes[i][2]) && (y >= hitBoxes[i][1]) && (y < hitBoxes[i][3]))
				{
					keyCode = keys[i];
					index = i;
					inside = true;
					break;
				}

			if (inside)
			{
				pressed[index] = false;
				// The release is forwarded as the matching soft key code, so touch and keys share
				// one decision path.
				keyReleased(keyCode);
			}
		}
	}

	protected final void pointerDragged(
								int x,
								int y)
	{
		if (slideDone)
		{
			int[][] hitBoxes = { { buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
					{ buttonX, buttonY[1], buttonX + buttonWidth, buttonY[1] + buttonHeight } };

			for (int i = 0; i < hitBoxes.length; i++)
			{
				// Only the button under the pointer stays highlighted while dragging.
				if ((x >= hitBoxes[i][0]) && (x < hitBoxes[i][2]) && (y >= hitBoxes[i][1]) && (y < hitBoxes[i][3]))
					pressed[i] = true;
				else pressed[i] = false;
			}
		}
	}

	/**
	 * Runs on the drawing thread after the exit slide. It drops the image references, stores the
	 * sound choice and shows a new main menu.
	 */
	private void returnToMenu()
	{
		running = false;
		thread = null;
		backgroundImage = null;
		lineImage = null;
		shadowImage = null;
		frameImage = null;
		softButtonImages[0] = null;
		softButtonImages[1] = null;

		for (int k = 0; k < iconImages.length; k++)
			iconImages[k] = null;

		for (int k = 0; k < fontImages.length; k++)
			fontImages[k] = null;

		//store the chosen sound setting
		app.efektdurumu = soundOn;

		if (app.efektdurumu) // start looping music if sounds are enabled
			try
			{
				// A loop count of -1 repeats the music indefinitely; it is set before start.
				app.musicPlayer.setLoopCount(-1);
				app.musicPlayer.start();
			} catch (Exception e) {}

		if (app.mainMenu != null) app.mainMenu = null;
		app.mainMenu = new MainMenuCanvas(app);// instantiate the main menu
		app.mainMenu.setFullScreenMode(true);
		app.mainMenu.initialize(); // initialize the menu

		//actually display the main menu screen
		Display.getDisplay(app).setCurrent(app.mainMenu);
	}
}
