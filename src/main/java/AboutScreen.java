import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class is used to run the 'About' section of the game.
 */
public final class AboutScreen extends GameCanvas implements Runnable {

	/** Reference to the parent <code>MIDlet</code>. */
	private GameMidlet game = null;

	// THREAD + GRAPHICS ------------------------------

	/** Thread that keeps the section running. */
	private Thread thread;

	/** Graphics used to handle the screen. */
	private Graphics graphics;

	/** Indicates whether the section is running. */
	private boolean running;

	/** Indicates whether the section is ready. */
	private boolean ready;

	// SOFTKEY BUTTONS --------------------------------

	/** Flags used for indicating whether the buttons are pressed (true) or not (false). */
	private boolean[] buttonPressed;

	// FRAME ------------------------------------------

	/** x coordinate of the frame inside the popup. */
	private int panelX;

	/** y coordinate of the frame inside the popup. */
	private int panelY;

	/** Target x coordinate the frame slides towards. */
	private int panelTargetX;

	/** Width of the frame. */
	private int panelWidth;

	/** Height of the frame. */
	private int panelHeight;

	/** Margin used for the text inside the frame. */
	private int panelMargin;

	/** x coordinate of the given text. */
	private int textX;

	/** y coordinate of the given text. */
	private int textY;

	// BUTTONS ----------------------------------------

	/** Amount of buttons inside the popup. */
	private int buttonCount;

	/** x coordinate of the first button's collision rectangle. */
	private int buttonBaseX;

	/** Width of the button's collision rectangle. */
	private int buttonWidth;

	/** Height of the button's collision rectangle. */
	private int buttonHeight;

	/** Indicates the button inset. */
	private int buttonInset;

	/** Offset subtracted from the frame's x coordinate to place the buttons. */
	private int panelRestX;

	// LABELS -----------------------------------------

	/** Index of the current active font. */
	private int activeFontIndex;

	/** Index of the 'credits' font. */
	private int creditFontIndex;

	// ANIMATION --------------------------------------

	/** Used for key handling. */
	private int pendingKey;

	// CREDITS ----------------------------------------

	/** Ids of the fonts loaded by this screen. */
	private int[] fontIds = {1, 2, 3};

	/** x coordinate of the 'credits' section. */
	private int creditX;

	/** y coordinate of the 'credits' section. */
	private int creditY;

	/** Spacing between the lines of the 'credits' section. */
	private int creditSpacing;

	/** Amount of lines in the 'credits' section. */
	private int creditLineCount;

	/** Top edges of the buttons inside the popup. */
	private int[] buttonTops;

	/** x coordinates of the button icons. */
	private int[] buttonDrawX;

	/** y coordinates of the button icons. */
	private int[] buttonDrawY;

	/** Title. */
	private String title = "ABOUT";

	/** Contents of the 'credits' section. */
	private String[] creditLines;

	// IMAGES -----------------------------------------

	/** Background tile image. */
	private Image backgroundImage;

	/** Background stripe image. */
	private Image backgroundStripeImage;

	/** Embossed caption image. */
	private Image shadowImage;

	/** Frame image. */
	private Image frameImage;

	/** Character images. */
	private Image[] fontImages;

	/** Softkeys. */
	private Image[] softKeyImages;

	/** Icons drawn on the buttons. */
	private Image[] iconImages;

	// END VARIABLES ----------------------------------

	/**
	 * Constructor.
	 * @param midlet <code>MIDlet</code> that originally created this canvas
	 */
	public AboutScreen (GameMidlet midlet) {

		// Passing false keeps key events flowing to keyPressed and keyReleased; those handlers
		// drive this screen.
		super(false);

		// Indicate the parent MIDlet
		this.game = midlet;

		// create a graphics object and set its clip area
		graphics = getGraphics ();
		graphics.setClip (0, 0, midlet.ekraneni, midlet.ekranboyu);

		// initial values
		activeFontIndex = 0;
		pendingKey = 0;
		// This indexes fontImages and fontIds, so the credits use font id 2. The title uses index
		// 0, which is font id 1.
		creditFontIndex = 1;
	}

	/**
	 * Initializes the about screen and starts its thread.
	 */
	public final void initialize () {
		graphics = getGraphics ();

		// Drops the parent's reference to the previous screen before this screen loads its images.
		if (game.mainMenu != null) {

			game.mainMenu = null;

		}

		// load the resources from the resource file
		AboutScreen screen = this;
		// The BitmapFont is created once and then shared through the midlet.
		if (game.glyphSet == null) {

			screen.game.glyphSet = new BitmapFont ();

		}
		// fontImages[i] is the image for fontIds[i]. Font id 0 is never loaded by this screen.
		screen.fontImages = new Image[screen.fontIds.length];
		screen.softKeyImages = new Image[2];
		screen.buttonCount = 1;
		screen.iconImages = new Image[screen.buttonCount];
		// All loads share one try block, so a single failed load leaves that image and every later
		// one null. The size reads below need frameImage, softKeyImages[0], iconImages[0] and the
		// credit font image.
		try {
			screen.backgroundImage = Image.createImage (screen.game.arkaplanresmi);
			screen.backgroundStripeImage = Image.createImage (screen.game.arkaplancizgiresmi);
			screen.shadowImage = Image.createImage (screen.game.kabartmayaziresmi);
			screen.frameImage = Image.createImage (screen.game.cerceveresmi);
			screen.softKeyImages[0] = Image.createImage (screen.game.softtusuresmi);
			screen.softKeyImages[1] = Image.createImage (screen.game.softtusubasiliresmi);
			// Crops a 15 by 40 region starting at x = 15 from the icon sheet, with no transform.
			screen.iconImages[0] = Image.createImage (Image.createImage (screen.game.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
			for (int i = 0; i < screen.fontImages.length; ++i) {
				screen.fontImages[i] = Image.createImage (screen.game.glyphSet.getImagePath (screen.fontIds[i]));
			}
		} catch (Exception e) {
			// images that failed to load are ignored
		}

		// frame size
		screen.panelWidth = screen.frameImage.getWidth ();
		screen.panelHeight = screen.frameImage.getHeight ();

		// align the frame
		screen.panelX = -screen.panelWidth;
		// The frame starts fully off the left edge and slides right until it reaches the centred
		// panelTargetX.
		screen.panelY = ((screen.game.ekranboyu - screen.panelHeight) >> 1);
		screen.panelTargetX = ((screen.game.ekraneni - screen.panelWidth) >> 1);

		// initialize
		screen.panelMargin = 10;
		// The shift cancels the doubling, so this is panelY + panelHeight - panelMargin. Example:
		// height 200 and margin 10 give panelY + 190. The title is stacked upward from this bottom
		// edge.
		screen.textY = screen.panelY + (2 * screen.panelHeight - 2 * screen.panelMargin >> 1);

		// used for the softkey buttons
		screen.buttonWidth = screen.softKeyImages[0].getWidth ();
		// A button is two copies of the softkey image: the image itself and a flipped copy drawn
		// below it.
		screen.buttonHeight = 2 * screen.softKeyImages[0].getHeight ();
		screen.buttonInset = 6;

		// create the arrays
		screen.buttonTops = new int[screen.buttonCount];
		screen.buttonDrawX = new int[screen.buttonCount];
		screen.buttonDrawY = new int[screen.buttonCount];

		// update the relevant values
		screen.panelRestX = screen.panelTargetX;
		// panelRestX stays fixed at the resting x. buttonBaseX therefore tracks the frame's
		// offset from rest: 0 when centred, and negative while the frame is off to the left.
		screen.buttonBaseX = screen.panelX - screen.panelRestX;
		screen.buttonTops[0] = screen.panelY;
		for (int i = 0; i < screen.buttonCount; ++i) {

			// The icon is centred within the button width minus the inset. run() recomputes this
			// each frame, one pixel further left.
			screen.buttonDrawX[i] = screen.buttonBaseX + ((screen.buttonWidth - screen.buttonInset - screen.iconImages[i].getWidth ()) >> 1);
			screen.buttonDrawY[i] = screen.buttonTops[i] + ((screen.buttonHeight - screen.iconImages[i].getHeight ()) >> 1);

		}

		// allocate memory
		screen.buttonPressed = new boolean[screen.buttonCount];

		// no button is pressed yet
		for (int i = 0; i < screen.buttonPressed.length; ++i) {

			screen.buttonPressed[i] = false;

		}

		// credit lines
		screen.creditLineCount = 7;
		screen.creditLines = new String[screen.creditLineCount];
		screen.creditLines[0] = "Published by";
		screen.creditLines[1] = "Harbor Lane Games";
		screen.creditLines[2] = "Developed by";
		screen.creditLines[3] = "Redstone Interactive";
		screen.creditLines[4] = "";
		screen.creditLines[5] = "(c)Copyright 2011";
		screen.creditLines[6] = "http://www.publisher.example";

		// Each credit line is a column, placed this far left of the previous one. Example: a font
		// image 10 wide gives a spacing of 15.
		screen.creditSpacing = (3 * screen.fontImages[screen.creditFontIndex].getWidth ()) / 2;
		screen.fontImages[screen.creditFontIndex].getWidth ();
		// The first credit column sits one spacing inside the frame's right edge.
		screen.creditX = screen.panelX + screen.panelWidth - screen.creditSpacing;
		screen.creditY = screen.panelY + screen.panelMargin;

		// start the thread
		screen.running = true;
		screen.ready = false;
		screen.thread = new Thread (screen);
		screen.thread.start ();

	}

	/**
	 * Animation and drawing loop of the screen.
	 */
	public final void run () {

		// loop continuously while the screen is still running
		while (running) {

			// draw the background
			Graphics g = graphics;
			AboutScreen screen = this;
			// Tiles the background down the right edge until the screen height is covered. The
			// image height must be above zero or this loop never ends.
			for (int y = 0; y < screen.game.ekranboyu; y += screen.backgroundImage.getHeight ()) {

				g.drawImage (screen.backgroundImage, screen.game.ekraneni, y, Graphics.RIGHT | Graphics.TOP);

			}
			g.drawImage (screen.backgroundStripeImage, screen.game.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);
			// The same stripe, flipped vertically, is anchored to the bottom of the screen, 78 px
			// left of the right edge.
			g.drawRegion (screen.backgroundStripeImage, 0, 0, screen.backgroundStripeImage.getWidth (), screen.backgroundStripeImage.getHeight (), Sprite.TRANS_MIRROR_ROT180, screen.game.ekraneni - 78, screen.game.ekranboyu, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage (screen.shadowImage, screen.game.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);

			// check the animation status
			if (!screen.ready) {

				// check the direction
				if (screen.panelX < screen.panelTargetX) {

					// move the frame
					screen.panelX += 10;
					// Clamping stops the 10 px step from overshooting. Example: a frame sliding
					// right from -200 towards 15 moves ... -10, 0, 10, then 15. ready turns true
					// only once panelX equals the target, in either direction.
					if (screen.panelX > screen.panelTargetX) {

						screen.panelX = screen.panelTargetX;

					}
					screen.ready = false;

				// the other direction
				} else if (screen.panelX > screen.panelTargetX) {

					// update
					screen.panelX -= 10;
					if (screen.panelX < screen.panelTargetX) {

						screen.panelX = screen.panelTargetX;

					}
					if (screen.panelX != screen.panelTargetX) {

						screen.ready = false;

					}

				}

				// check the complete status
				if (screen.panelX == screen.panelTargetX) {

					// the animation is finished
					screen.ready = true;

				}

			}

			// draw the frame
			g.drawImage (screen.frameImage, screen.panelX, screen.panelY, Graphics.LEFT | Graphics.TOP);

			// draw the title
			screen.activeFontIndex = 0;
			screen.textX = screen.panelX + screen.panelWidth + 3;
			// Draws the last character at textY and stacks each earlier one above it. offset
			// accumulates the glyph spans.
			for (int offset = 0, i = screen.title.length () - 1; i >= 0; --i) {

				// Every title character must exist in font id 1, which has uppercase letters and
				// space only; any other character yields -1.
				int deger = screen.game.glyphSet.indexOfChar (screen.fontIds[screen.activeFontIndex], screen.title.substring (i, i + 1));
				g.drawRegion (screen.fontImages[screen.activeFontIndex], 0, screen.game.glyphSet.getCharOffset (screen.fontIds[screen.activeFontIndex], deger), screen.fontImages[screen.activeFontIndex].getWidth (), screen.game.glyphSet.getCharWidth (screen.fontIds[screen.activeFontIndex], deger), Sprite.TRANS_NONE, screen.textX, screen.textY - offset, Graphics.LEFT | Graphics.BOTTOM);
				offset += screen.game.glyphSet.getCharWidth (screen.fontIds[screen.activeFontIndex], deger);

			}

			// draw the buttons
			screen.buttonBaseX = screen.panelX - screen.panelRestX;
			for (int i = 0; i < screen.buttonDrawX.length; ++i) {

				screen.buttonDrawX[i] = screen.buttonBaseX + ((screen.buttonWidth - screen.buttonInset - screen.iconImages[i].getWidth ()) >> 1) - 1;

			}
			for (int i = 0; i < screen.buttonCount; ++i) {

				// pick the pressed or unpressed image; the lower half is the same image drawn transformed
				int pressedIndex = (screen.buttonPressed[i] ? (1) : (0));

				g.drawImage (screen.softKeyImages[pressedIndex], screen.buttonBaseX, screen.buttonTops[i], Graphics.LEFT | Graphics.TOP);
				// The flipped copy is drawn directly under the image, which is why buttonHeight is
				// twice the image height.
				g.drawRegion (screen.softKeyImages[pressedIndex], 0, 0, screen.softKeyImages[pressedIndex].getWidth (), screen.softKeyImages[pressedIndex].getHeight (), Sprite.TRANS_MIRROR_ROT180, screen.buttonBaseX, screen.buttonTops[i] + screen.softKeyImages[pressedIndex].getHeight (), Graphics.LEFT | Graphics.TOP);
				g.drawImage (screen.iconImages[i], screen.buttonDrawX[i], screen.buttonDrawY[i], Graphics.LEFT | Graphics.TOP);

			}

			// draw the credits
			screen.activeFontIndex = screen.creditFontIndex;
			// Recomputed every frame so the credits follow the sliding frame.
			screen.creditX = screen.panelX + screen.panelWidth - screen.creditSpacing;
			for (int line = 0; line < screen.creditLineCount; ++line) {

				int offset = 0;
				for (int i = 0; i < screen.creditLines[line].length (); ++i) {

					// Every credit character must exist in font id 2's charset. That font keeps
					// case, and any missing character yields -1.
					int deger = screen.game.glyphSet.indexOfChar (screen.fontIds[screen.activeFontIndex], screen.creditLines[line].substring (i, i + 1));
					// Line n is drawn n spacings left of creditX, and its characters advance
					// downward by each glyph's span.
					g.drawRegion (screen.fontImages[screen.activeFontIndex], 0, screen.game.glyphSet.getCharOffset (screen.fontIds[screen.activeFontIndex], deger), screen.fontImages[screen.activeFontIndex].getWidth (), screen.game.glyphSet.getCharWidth (screen.fontIds[screen.activeFontIndex], deger), Sprite.TRANS_NONE, screen.creditX - line * screen.creditSpacing, screen.creditY + offset, Graphics.LEFT | Graphics.TOP);
					offset += screen.game.glyphSet.getCharWidth (screen.fontIds[screen.activeFontIndex], deger);

				}

			}

			// check whether the frame has finished sliding out
			// The position is checked too: a release sets the target before it clears ready.
			if (screen.ready && screen.panelTargetX == -screen.panelWidth && screen.panelX == screen.panelTargetX) {

				// stop the thread
				screen.running = false;

				// dereference everything
				// A ready screen with a target of -panelWidth happens only after a release has
				// started the slide-out. The loop exits after this iteration's flush.
				screen.running = false;
				screen.thread = null;
				screen.backgroundImage = null;
				screen.backgroundStripeImage = null;
				screen.shadowImage = null;
				screen.frameImage = null;
				screen.softKeyImages[0] = null;
				screen.softKeyImages[1] = null;
				for (int i = 0; i < screen.iconImages.length; ++i) {

					screen.iconImages[i] = null;

				}
				for (int i = 0; i < screen.fontImages.length; ++i) {

					screen.fontImages[i] = null;

				}
				if (screen.game.mainMenu != null) {

					screen.game.mainMenu = null;

				}
				// The menu is initialized before it is made current. mainMenu holds the
				// screen being shown.
				screen.game.mainMenu = new MainMenuCanvas (screen.game);
				screen.game.mainMenu.setFullScreenMode (true);
				screen.game.mainMenu.initialize ();

				// display menu
				Display.getDisplay (screen.game).setCurrent (screen.game.mainMenu);

			}

			// flush graphics
			flushGraphics();

			// Sleep
			try {
				// Sleeping 0 ms adds no delay, so the slide speed is 10 px per drawn frame and
				// depends on drawing speed.
				Thread.sleep (0);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	// EVENT HANDLING ---------------------------------

	/**
	 * Called when a key is pressed.
	 * @param key constant for the key that was pressed
	 */
	protected final void keyPressed (int key) {

		// check whether the animation is finished
		if (!ready) {

			// do nothing while the animation is running
			return;

		}
		int gameAction = getGameAction (key);
		// A press only highlights the button; the screen acts on the release.
		if (key == game.solSoftTusu || gameAction == Canvas.FIRE) {

			buttonPressed[0] = true;

		}

	}

	/**
	 * Called when a key is released.
	 * @param key constant for the key that was released
	 */
	protected final void keyReleased (int key) {

		// check whether the animation is finished
		if (!ready) {

			// do nothing while the animation is running
			return;

		}

		// check whether one of the buttons has been pressed
		int gameAction = getGameAction (key);
		if (key == game.solSoftTusu || gameAction == Canvas.FIRE) {

			buttonPressed[0] = false;
			pendingKey = 0;
			// Starts the slide-out. Setting ready to false makes every handler ignore input until
			// run() finishes.
			panelTargetX = -panelWidth;
			ready = false;

		}

	}

	/**
	 * Called when the pointing device is pressed.
	 * @param x x coordinate of the pointing device's position
	 * @param y y coordinate of the pointing device's position
	 */
	protected final void pointerPressed (int x, int y) {

		// check whether the animation is finished
		if (!ready) {

			// do nothing while the animation is running
			return;

		}

		// check whether one of the buttons have been pressed
		int biDeger = -1;
		boolean hit = false;
		// There is a single hit rectangle because buttonCount is 1. A rectangle's row index is
		// also its buttonPressed index. The right and bottom edges are excluded.
		int[][] buttonCoords = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int i = 0; i < buttonCoords.length; ++i) {

			if (x >= buttonCoords[i][0] &&
					x < buttonCoords[i][2] &&
					y >= buttonCoords[i][1] &&
							y < buttonCoords[i][3]) {

				// initialize
				biDeger = i;
				hit = true;
				break;

			}

		}

		// find the right index
		if (hit) {

			buttonPressed[biDeger] = true;

		}

	}

	/**
	 * Called when the pointing device is dragged.
	 * @param x x coordinate of the pointing device's position
	 * @param y y coordinate of the pointing device's position
	 */
	protected final void pointerDragged (int x, int y) {

		// check whether the animation is finished
		if (!ready) {

			// do nothing while the animation is running
			return;

		}
		// Dragging off the button clears its highlight, and dragging back on restores it.
		int[][] buttonCoords = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int i = 0; i < buttonCoords.length; ++i) {

			if (x >= buttonCoords[i][0] &&
					x < buttonCoords[i][2] &&
					y >= buttonCoords[i][1] &&
							y < buttonCoords[i][3]) {

				// initialize
				buttonPressed[i] = true;

			} else {

				buttonPressed[i] = false;

			}

		}

	}

	/**
	 * Called when the pointing device is released.
	 * @param x x coordinate of the pointing device's position
	 * @param y y coordinate of the pointing device's position
	 */
	protected final void pointerReleased (int x, int y) {

		// check whether the animation is finished
		if (!ready) {

			// do nothing while the animation is running
			return;

		}

		// check whether one of the buttons have been pressed
		int keyCode = 0;
		int biDeger = -1;
		boolean hit = false;
		// buttonKeys[i] is the key reported for rectangle i. With one rectangle, only solSoftTusu
		// is used.
		int[] buttonKeys = {game.solSoftTusu, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4};
		int[][] buttonCoords = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int i = 0; i < buttonCoords.length; ++i) {

			if (x >= buttonCoords[i][0] &&
					x < buttonCoords[i][2] &&
					y >= buttonCoords[i][1] &&
							y < buttonCoords[i][3]) {

				// initialize
				keyCode = buttonKeys[i];
				biDeger = i;
				hit = true;
				break;

			}

		}

		// find the right index
		if (hit) {

			buttonPressed[biDeger] = false;
			// Routes a tap through the same path as releasing the soft key, which starts the
			// slide-out.
			keyReleased (keyCode);


		}

	}

}
