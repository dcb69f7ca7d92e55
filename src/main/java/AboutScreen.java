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
	private int panelStartX;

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
		AboutScreen whatever = this;
		// The BitmapFont is created once and then shared through the midlet.
		if (game.glyphSet == null) {

			whatever.game.glyphSet = new BitmapFont ();

		}
		// fontImages[i] is the image for fontIds[i]. Font id 0 is never loaded by this screen.
		whatever.fontImages = new Image[whatever.fontIds.length];
		whatever.softKeyImages = new Image[2];
		whatever.buttonCount = 1;
		whatever.iconImages = new Image[whatever.buttonCount];
		// All loads share one try block, so a single failed load leaves that image and every later
		// one null. The size reads below need frameImage, softKeyImages[0], iconImages[0] and the
		// credit font image.
		try {
			whatever.backgroundImage = Image.createImage (whatever.game.arkaplanresmi);
			whatever.backgroundStripeImage = Image.createImage (whatever.game.arkaplancizgiresmi);
			whatever.shadowImage = Image.createImage (whatever.game.kabartmayaziresmi);
			whatever.frameImage = Image.createImage (whatever.game.cerceveresmi);
			whatever.softKeyImages[0] = Image.createImage (whatever.game.softtusuresmi);
			whatever.softKeyImages[1] = Image.createImage (whatever.game.softtusubasiliresmi);
			// Crops a 15 by 40 region starting at x = 15 from the icon sheet, with no transform.
			whatever.iconImages[0] = Image.createImage (Image.createImage (whatever.game.isaretlerresmi), 15, 0, 15, 40, 0);
			for (int r = 0; r < whatever.fontImages.length; ++r) {
				whatever.fontImages[r] = Image.createImage (whatever.game.glyphSet.getImagePath (whatever.fontIds[r]));
			}
		} catch (Exception e) {
			// images that failed to load are ignored
		}

		// frame size
		whatever.panelWidth = whatever.frameImage.getWidth ();
		whatever.panelHeight = whatever.frameImage.getHeight ();

		// align the frame
		whatever.panelX = -whatever.panelWidth;
		// The frame starts fully off the left edge and slides right until it reaches the centred
		// panelTargetX.
		whatever.panelY = ((whatever.game.ekranboyu - whatever.panelHeight) >> 1);
		whatever.panelTargetX = ((whatever.game.ekraneni - whatever.panelWidth) >> 1);

		// initialize
		whatever.panelMargin = 10;
		// The shift cancels the doubling, so this is panelY + panelHeight - panelMargin. Example:
		// height 200 and margin 10 give panelY + 190. The title is stacked upward from this bottom
		// edge.
		whatever.textY = whatever.panelY + (2 * whatever.panelHeight - 2 * whatever.panelMargin >> 1);

		// used for the softkey buttons
		whatever.buttonWidth = whatever.softKeyImages[0].getWidth ();
		// A button is two copies of the softkey image: the image itself and a flipped copy drawn
		// below it.
		whatever.buttonHeight = 2 * whatever.softKeyImages[0].getHeight ();
		whatever.buttonInset = 6;

		// create the arrays
		whatever.buttonTops = new int[whatever.buttonCount];
		whatever.buttonDrawX = new int[whatever.buttonCount];
		whatever.buttonDrawY = new int[whatever.buttonCount];

		// update the relevant values
		whatever.panelStartX = whatever.panelTargetX;
		// panelStartX stays fixed at the resting x. buttonBaseX therefore tracks the frame's
		// offset from rest: 0 when centred, and negative while the frame is off to the left.
		whatever.buttonBaseX = whatever.panelX - whatever.panelStartX;
		whatever.buttonTops[0] = whatever.panelY;
		for (int e = 0; e < whatever.buttonCount; ++e) {

			// The icon is centred within the button width minus the inset. run() recomputes this
			// each frame, one pixel further left.
			whatever.buttonDrawX[e] = whatever.buttonBaseX + ((whatever.buttonWidth - whatever.buttonInset - whatever.iconImages[e].getWidth ()) >> 1);
			whatever.buttonDrawY[e] = whatever.buttonTops[e] + ((whatever.buttonHeight - whatever.iconImages[e].getHeight ()) >> 1);

		}

		// allocate memory
		whatever.buttonPressed = new boolean[whatever.buttonCount];

		// no button is pressed yet
		for (int u = 0; u < whatever.buttonPressed.length; ++u) {

			whatever.buttonPressed[u] = false;

		}

		// credit lines
		whatever.creditLineCount = 7;
		whatever.creditLines = new String[whatever.creditLineCount];
		whatever.creditLines[0] = "Published by";
		whatever.creditLines[1] = "Harbor Lane Games";
		whatever.creditLines[2] = "Developed by";
		whatever.creditLines[3] = "Redstone Interactive";
		whatever.creditLines[4] = "";
		whatever.creditLines[5] = "(c)Copyright 2011";
		whatever.creditLines[6] = "http://www.publisher.example";

		// Each credit line is a column, placed this far left of the previous one. Example: a font
		// image 10 wide gives a spacing of 15.
		whatever.creditSpacing = (3 * whatever.fontImages[whatever.creditFontIndex].getWidth ()) / 2;
		whatever.fontImages[whatever.creditFontIndex].getWidth ();
		// The first credit column sits one spacing inside the frame's right edge.
		whatever.creditX = whatever.panelX + whatever.panelWidth - whatever.creditSpacing;
		whatever.creditY = whatever.panelY + whatever.panelMargin;

		// start the thread
		whatever.running = true;
		whatever.ready = false;
		whatever.thread = new Thread (whatever);
		whatever.thread.start ();

	}

	/**
	 * Animation and drawing loop of the screen.
	 */
	public final void run () {

		// loop continuously while the screen is still running
		while (running) {

			// draw the background
			Graphics g = graphics;
			AboutScreen whatever = this;
			// Tiles the background down the right edge until the screen height is covered. The
			// image height must be above zero or this loop never ends.
			for (int f = 0; f < whatever.game.ekranboyu; f += whatever.backgroundImage.getHeight ()) {

				g.drawImage (whatever.backgroundImage, whatever.game.ekraneni, f, Graphics.RIGHT | Graphics.TOP);

			}
			g.drawImage (whatever.backgroundStripeImage, whatever.game.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);
			// The same stripe, flipped vertically, is anchored to the bottom of the screen, 78 px
			// left of the right edge.
			g.drawRegion (whatever.backgroundStripeImage, 0, 0, whatever.backgroundStripeImage.getWidth (), whatever.backgroundStripeImage.getHeight (), Sprite.TRANS_MIRROR_ROT180, whatever.game.ekraneni - 78, whatever.game.ekranboyu, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage (whatever.shadowImage, whatever.game.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);

			// check the animation status
			if (!whatever.ready) {

				// check the direction
				if (whatever.panelX < whatever.panelTargetX) {

					// move the frame
					whatever.panelX += 10;
					// Clamping stops the 10 px step from overshooting. Example: a frame sliding
					// right from -200 towards 15 moves ... -10, 0, 10, then 15. ready turns true
					// only once panelX equals the target, in either direction.
					if (whatever.panelX > whatever.panelTargetX) {

						whatever.panelX = whatever.panelTargetX;

					}
					whatever.ready = false;

				// the other direction
				} else if (whatever.panelX > whatever.panelTargetX) {

					// update
					whatever.panelX -= 10;
					if (whatever.panelX < whatever.panelTargetX) {

						whatever.panelX = whatever.panelTargetX;

					}
					if (whatever.panelX != whatever.panelTargetX) {

						whatever.ready = false;

					}

				}

				// check the complete status
				if (whatever.panelX == whatever.panelTargetX) {

					// the animation is finished
					whatever.ready = true;

				}

			}

			// draw the frame
			g.drawImage (whatever.frameImage, whatever.panelX, whatever.panelY, Graphics.LEFT | Graphics.TOP);

			// draw the title
			whatever.activeFontIndex = 0;
			whatever.textX = whatever.panelX + whatever.panelWidth + 3;
			// Draws the last character at textY and stacks each earlier one above it. h
			// accumulates the glyph spans.
			for (int h = 0, o = whatever.title.length () - 1; o >= 0; --o) {

				// Every title character must exist in font id 1, which has uppercase letters and
				// space only; any other character yields -1.
				int deger = whatever.game.glyphSet.indexOfChar (whatever.fontIds[whatever.activeFontIndex], whatever.title.substring (o, o + 1));
				g.drawRegion (whatever.fontImages[whatever.activeFontIndex], 0, whatever.game.glyphSet.getCharOffset (whatever.fontIds[whatever.activeFontIndex], deger), whatever.fontImages[whatever.activeFontIndex].getWidth (), whatever.game.glyphSet.getCharWidth (whatever.fontIds[whatever.activeFontIndex], deger), 0, whatever.textX, whatever.textY - h, Graphics.LEFT | Graphics.BOTTOM);
				h += whatever.game.glyphSet.getCharWidth (whatever.fontIds[whatever.activeFontIndex], deger);

			}

			// draw the buttons
			whatever.buttonBaseX = whatever.panelX - whatever.panelStartX;
			for (int q = 0; q < whatever.buttonDrawX.length; ++q) {

				whatever.buttonDrawX[q] = whatever.buttonBaseX + ((whatever.buttonWidth - whatever.buttonInset - whatever.iconImages[q].getWidth ()) >> 1) - 1;

			}
			for (int w = 0; w < whatever.buttonCount; ++w) {

				// pick the pressed or unpressed image; the lower half is the same image drawn transformed
				int pressedIndex = (whatever.buttonPressed[w] ? (1) : (0));

				g.drawImage (whatever.softKeyImages[pressedIndex], whatever.buttonBaseX, whatever.buttonTops[w], Graphics.LEFT | Graphics.TOP);
				// The flipped copy is drawn directly under the image, which is why buttonHeight is
				// twice the image height.
				g.drawRegion (whatever.softKeyImages[pressedIndex], 0, 0, whatever.softKeyImages[pressedIndex].getWidth (), whatever.softKeyImages[pressedIndex].getHeight (), Sprite.TRANS_MIRROR_ROT180, whatever.buttonBaseX, whatever.buttonTops[w] + whatever.softKeyImages[pressedIndex].getHeight (), Graphics.LEFT | Graphics.TOP);
				g.drawImage (whatever.iconImages[w], whatever.buttonDrawX[w], whatever.buttonDrawY[w], Graphics.LEFT | Graphics.TOP);

			}

			// draw the credits
			whatever.activeFontIndex = whatever.creditFontIndex;
			// Recomputed every frame so the credits follow the sliding frame.
			whatever.creditX = whatever.panelX + whatever.panelWidth - whatever.creditSpacing;
			for (int gh = 0; gh < whatever.creditLineCount; ++gh) {

				int degre = 0;
				for (int lh = 0; lh < whatever.creditLines[gh].length (); ++lh) {

					// Every credit character must exist in font id 2's charset. That font keeps
					// case, and any missing character yields -1.
					int deger = whatever.game.glyphSet.indexOfChar (whatever.fontIds[whatever.activeFontIndex], whatever.creditLines[gh].substring (lh, lh + 1));
					// Line gh is drawn gh spacings left of creditX, and its characters advance
					// downward by each glyph's span.
					g.drawRegion (whatever.fontImages[whatever.activeFontIndex], 0, whatever.game.glyphSet.getCharOffset (whatever.fontIds[whatever.activeFontIndex], deger), whatever.fontImages[whatever.activeFontIndex].getWidth (), whatever.game.glyphSet.getCharWidth (whatever.fontIds[whatever.activeFontIndex], deger), 0, whatever.creditX - gh * whatever.creditSpacing, whatever.creditY + degre, Graphics.LEFT | Graphics.TOP);
					degre += whatever.game.glyphSet.getCharWidth (whatever.fontIds[whatever.activeFontIndex], deger);

				}

			}

			// check whether the frame has finished sliding out
			// The position is checked too: a release sets the target before it clears ready.
			if (whatever.ready && whatever.panelTargetX == -whatever.panelWidth && whatever.panelX == whatever.panelTargetX) {

				// stop the thread
				whatever.running = false;

				// dereference everything
				AboutScreen screen = whatever;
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
				for (int n = 0; n < screen.iconImages.length; ++n) {

					screen.iconImages[n] = null;

				}
				for (int a = 0; a < screen.fontImages.length; ++a) {

					screen.fontImages[a] = null;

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
		boolean trueFalseBoom = false;
		// There is a single hit rectangle because buttonCount is 1. A rectangle's row index is
		// also its buttonPressed index. The right and bottom edges are excluded.
		int[][] xyMethod = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int daDa = 0; daDa < xyMethod.length; ++daDa) {

			if (x >= xyMethod[daDa][0] &&
					x < xyMethod[daDa][2] &&
					y >= xyMethod[daDa][1] &&
							y < xyMethod[daDa][3]) {

				// initialize
				biDeger = daDa;
				trueFalseBoom = true;
				break;

			}

		}

		// find the right index
		if (trueFalseBoom) {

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
		int[][] xyMethod = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int daDa = 0; daDa < xyMethod.length; ++daDa) {

			if (x >= xyMethod[daDa][0] &&
					x < xyMethod[daDa][2] &&
					y >= xyMethod[daDa][1] &&
							y < xyMethod[daDa][3]) {

				// initialize
				buttonPressed[daDa] = true;

			} else {

				buttonPressed[daDa] = false;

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
		int heybabe = 0;
		int biDeger = -1;
		boolean trueFalseBoom = false;
		// buttonKeys[i] is the key reported for rectangle i. With one rectangle, only solSoftTusu
		// is used.
		int[] buttonKeys = {game.solSoftTusu, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4};
		int[][] xyMethod = {

				{buttonBaseX,                   buttonTops[0], buttonBaseX + buttonWidth, buttonTops[0] + buttonHeight}

		};
		for (int daDa = 0; daDa < xyMethod.length; ++daDa) {

			if (x >= xyMethod[daDa][0] &&
					x < xyMethod[daDa][2] &&
					y >= xyMethod[daDa][1] &&
							y < xyMethod[daDa][3]) {

				// initialize
				heybabe = buttonKeys[daDa];
				biDeger = daDa;
				trueFalseBoom = true;
				break;

			}

		}

		// find the right index
		if (trueFalseBoom) {

			buttonPressed[biDeger] = false;
			// Routes a tap through the same path as releasing the soft key, which starts the
			// slide-out.
			keyReleased (heybabe);


		}

	}

}
