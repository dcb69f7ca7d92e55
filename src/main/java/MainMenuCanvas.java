/*
 * A full-screen main menu drawn as a gauge whose speed-bar image points at one of seven entries,
 * from Exit to Quick Race, chosen with UP/DOWN keys or by touching a sector of the gauge. The
 * constructor sets itemCount and must run before initialize, which frees the midlet's other
 * screens, loads the images, precomputes the lines used for touch sectors and starts a thread that
 * executes run. Each pass of run draws a frame, slides the gauge by 10 pixels toward targetX and
 * steps currentIndex one item toward targetIndex. The key and pointer handlers only set these
 * targets, and only while both animations are at rest. Confirming an item slides the gauge off to
 * the left, after which performAction clears the images and shows the chosen screen or ends the
 * app.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class MainMenuCanvas extends GameCanvas implements Runnable {
	private GameMidlet midlet = null;
	private Thread gameThread;
	private Graphics graphics;
	/**
	 * Keeps run looping; set by initialize and showNotify, cleared by hideNotify and
	 * performAction.
	 */
	private boolean running;
	/**
	 * True once menuX has reached targetX; every key and pointer handler does nothing while this
	 * is false.
	 */
	private boolean slideDone;
	/**
	 * True only on a frame that found currentIndex already equal to targetIndex; the input
	 * handlers also wait for this.
	 */
	private boolean selectionSettled;

	/**
	 * Left x of the gauge; every gauge part is drawn relative to it. It starts at minus the gauge
	 * width, fully off the left edge, and moves 10 pixels a frame toward targetX.
	 */
	private int menuX;
	private int targetX;
	private int itemCount;
	/**
	 * Selected item, from -(itemCount - 1) to itemCount - 1, so -3 to 3 with four items; adding 3
	 * gives the menuLabels index and the performAction case.
	 */
	private int currentIndex;
	/**
	 * The item that run steps currentIndex toward, one item per frame; set by UP/DOWN or by a
	 * touched sector.
	 */
	private int targetIndex;
	/**
	 * Set on confirm to currentIndex + 3 and read by the switch in performAction.
	 */
	private int pendingAction;
	/**
	 * Either 0 or 1, used directly as the index into logoImages, so 1 draws the pressed logo.
	 */
	private int buttonHeld;
	private int reserved;

	/**
	 * Indexed by the absolute selection; holds the x offset from menuX and the y of that speed-bar
	 * image. Negative indices reuse the same entry, mirrored.
	 */
	private int[] itemOffsetsX;
	private int[] itemY;
	private int[] topCapPosition;
	/**
	 * One row per icon, as {source y in iconsImage, height, destination y}. The six rows cover
	 * every selection except 0.
	 */
	private int[][] iconRegions;

	/**
	 * For each hit point, the slope and intercept of the line from the top cap's center through
	 * that point. Neighbouring lines bound a touch sector.
	 */
	private float[] edgeSlopes;
	private float[] edgeIntercepts;
	/**
	 * Slope and intercept of the segment joining hit points i and i + 1, which forms the outer
	 * edge of sector i.
	 */
	private float[] segmentSlopes;
	private float[] segmentIntercepts;
	/**
	 * Eight {x, y} points down the gauge's outer edge, from top to bottom; consecutive pairs
	 * delimit the seven sectors.
	 */
	private float[][] hitPoints;
	/**
	 * Indexed by currentIndex + 3, in the same order as the cases in performAction.
	 */
	private String[] menuLabels;

	private Image backgroundImage;
	private Image backgroundStripeImage;
	private Image embossImage;
	private Image gaugeImage;
	private Image topCapImage;
	private Image signalImage;
	private Image iconsImage;
	private Image fontImage;
	private Image[] speedBarImages;
	private Image[] logoImages;

	/**
	 * Filled when the Exit entry runs. isEndInstanceRunning is only ever set to true, so the end
	 * ad is set up at most once per class load.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;

	/**
	 * super(false) keeps key events flowing to keyPressed and keyReleased. With itemCount 4 the
	 * selection runs from -3 to 3 and starts at 3, the Quick Race label.
	 */
	public MainMenuCanvas(GameMidlet midlet) {
		super(false);
		this.midlet = midlet;
		this.graphics = getGraphics();
		graphics.setClip(0, 0, this.midlet.ekraneni, this.midlet.ekranboyu);
		this.itemCount = 4;
		this.currentIndex = this.itemCount - 1;
		this.targetIndex = this.currentIndex;
		this.buttonHeld = 0;
		this.reserved = 0;
	}

	/**
	 * Drops references to every other screen held by the midlet so their resources can be
	 * reclaimed before this menu loads its own images. resultScreen is cleared twice.
	 */
	public final void initialize() {
		this.graphics = getGraphics();
		if (this.midlet.soundsScreen != null) {
			midlet.soundsScreen = null;
		}
		if (this.midlet.resultScreen != null) {
			midlet.resultScreen = null;
		}
		if (this.midlet.carSelectScreen != null) {
			midlet.carSelectScreen = null;
		}
		if (this.midlet.trackSelectScreen != null) {
			midlet.trackSelectScreen = null;
		}
		if (this.midlet.careerSelectScreen != null) {
			midlet.careerSelectScreen = null;
		}
		if (this.midlet.careerScreen != null) {
			midlet.careerScreen = null;
		}
		if (this.midlet.resultScreen != null) {
			midlet.resultScreen = null;
		}
		if (this.midlet.optionsScreen != null) {
			midlet.optionsScreen = null;
		}
		if (this.midlet.helpScreen != null) {
			midlet.helpScreen = null;
		}
		if (this.midlet.aboutScreen != null) {
			midlet.aboutScreen = null;
		}
		if (this.midlet.hallOfFameScreen != null) {
			midlet.hallOfFameScreen = null;
		}

		this.logoImages = new Image[2];
		this.speedBarImages = new Image[this.itemCount];
		// Every y below is an offset from half of ekranboyu, so the layout stays vertically
		// centered on any screen height.
		int screenCenterY = this.midlet.ekranboyu >> 1;

		this.itemOffsetsX = new int[this.itemCount];
		this.itemY = new int[this.itemCount];
		// Entries for a selection of 0 to 3; a negative selection draws the same bar flipped, at
		// ekranboyu minus this y.
		this.itemOffsetsX[0] = 14;
		this.itemY[0] = screenCenterY - 4;
		this.itemOffsetsX[1] = 13;
		this.itemY[1] = screenCenterY - 11;
		this.itemOffsetsX[2] = 17;
		this.itemY[2] = screenCenterY - 17;
		this.itemOffsetsX[3] = 23;
		this.itemY[3] = screenCenterY - 19;

		// For example, row 3 takes the 20 pixels starting at y 66 of iconsImage and draws them at
		// screenCenterY + 24.
		this.iconRegions = new int[6][3];
		this.iconRegions[0][0] = 0;
		this.iconRegions[0][1] = 19;
		this.iconRegions[0][2] = screenCenterY - 113;
		this.iconRegions[1][0] = 19;
		this.iconRegions[1][1] = 27;
		this.iconRegions[1][2] = screenCenterY - 82;
		this.iconRegions[2][0] = 46;
		this.iconRegions[2][1] = 20;
		this.iconRegions[2][2] = screenCenterY - 43;
		this.iconRegions[3][0] = 66;
		this.iconRegions[3][1] = 20;
		this.iconRegions[3][2] = screenCenterY + 24;
		this.iconRegions[4][0] = 86;
		this.iconRegions[4][1] = 24;
		this.iconRegions[4][2] = screenCenterY + 57;
		this.iconRegions[5][0] = 110;
		this.iconRegions[5][1] = 20;
		this.iconRegions[5][2] = screenCenterY + 93;
		// Any exception here is swallowed, which leaves the image that failed and every later one
		// in this block null.
		try {
			this.backgroundImage = Image
					.createImage(this.midlet.arkaplanresmi);
			this.backgroundStripeImage = Image
					.createImage(this.midlet.arkaplancizgiresmi);
			this.embossImage = Image
					.createImage(this.midlet.kabartmayaziresmi);
			this.gaugeImage = Image.createImage("/resimler/gosterge.png");
			this.logoImages[0] = Image.createImage("/resimler/logo.png");
			this.logoImages[1] = Image
					.createImage("/resimler/logo_basili.png");
			this.speedBarImages[0] = Image
					.createImage("/resimler/gosterge_hiz_cubugu0.png");
			this.speedBarImages[1] = Image
					.createImage("/resimler/gosterge_hiz_cubugu1.png");
			this.speedBarImages[2] = Image
					.createImage("/resimler/gosterge_hiz_cubugu2.png");
			this.speedBarImages[3] = Image
					.createImage("/resimler/gosterge_hiz_cubugu3.png");
			this.topCapImage = Image
					.createImage("/resimler/gosterge_ust_pimi.png");
			this.signalImage = Image
					.createImage("/resimler/gosterge_sinyal.png");
			this.iconsImage = Image
					.createImage("/resimler/gosterge_ikonlar.png");
			this.fontImage = Image
					.createImage(this.midlet.glyphSet.getImagePath(0));
		} catch (Exception e) {
		}
		this.menuLabels = new String[7];

		this.menuLabels[0] = "Exit";
		this.menuLabels[1] = "About";
		this.menuLabels[2] = "Help";
		this.menuLabels[3] = "Hall Of Fame";
		this.menuLabels[4] = "Settings";
		this.menuLabels[5] = "Career";
		this.menuLabels[6] = "Quick Race";
		// Starting one gauge width left of 0 hides the gauge; targetX 0 makes run slide it in.
		this.menuX = (-this.gaugeImage.getWidth());
		this.targetX = 0;

		this.topCapPosition = new int[2];
		this.topCapPosition[0] = 24;
		this.topCapPosition[1] = screenCenterY - 8;

		this.hitPoints = new float[8][2];

		this.hitPoints[0][0] = 47.0F;
		this.hitPoints[0][1] = screenCenterY - 158;
		this.hitPoints[1][0] = 100.0F;
		this.hitPoints[1][1] = screenCenterY - 134;
		this.hitPoints[2][0] = 145.0F;
		this.hitPoints[2][1] = screenCenterY - 88;
		this.hitPoints[3][0] = 168.0F;
		this.hitPoints[3][1] = screenCenterY - 33;
		this.hitPoints[4][0] = 169.0F;
		this.hitPoints[4][1] = screenCenterY + 30;
		this.hitPoints[5][0] = 145.0F;
		this.hitPoints[5][1] = screenCenterY + 86;
		this.hitPoints[6][0] = 100.0F;
		this.hitPoints[6][1] = screenCenterY + 133;
		this.hitPoints[7][0] = 46.0F;
		this.hitPoints[7][1] = screenCenterY + 157;
		// Must come after topCapImage is loaded and topCapPosition is set, because the center
		// depends on both. That center is the common origin of every edge line.
		int[] centerPoint = new int[2];
		centerPoint[0] = this.topCapPosition[0]
				+ (this.topCapImage.getWidth() >> 1);
		centerPoint[1] = this.topCapPosition[1]
				+ (this.topCapImage.getHeight() >> 1);

		this.edgeSlopes = new float[this.hitPoints.length];
		this.edgeIntercepts = new float[this.hitPoints.length];
		this.segmentSlopes = new float[this.hitPoints.length - 1];
		this.segmentIntercepts = new float[this.hitPoints.length - 1];
		// A line through (x1, y1) and (x2, y2) has slope (y2 - y1) / (x2 - x1) and intercept y1 -
		// slope * x1; edge lines use the cap center as their second point. Eight points give eight
		// edge lines and seven segments.
		for (int i = 0; i < this.hitPoints.length; i++) {
			this.edgeSlopes[i] = ((this.hitPoints[i][1] - centerPoint[1]) / (this.hitPoints[i][0] - centerPoint[0]));
			this.edgeIntercepts[i] = (this.hitPoints[i][1] - this.edgeSlopes[i]
					* this.hitPoints[i][0]);
			if (i < this.hitPoints.length - 1) {
				this.segmentSlopes[i] = ((this.hitPoints[(i + 1)][1] - this.hitPoints[i][1]) / (this.hitPoints[(i + 1)][0] - this.hitPoints[i][0]));
				this.segmentIntercepts[i] = (this.hitPoints[i][1] - this.segmentSlopes[i]
						* this.hitPoints[i][0]);
			}
		}
		// These flags are set before the thread starts, so its first frame sees a running menu
		// that is still sliding in.
		this.running = true;
		this.slideDone = false;
		this.selectionSettled = false;
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * Renders one frame per pass and advances both animations. All drawing goes to the off-screen
	 * buffer and appears only at flushGraphics.
	 */
	public final void run() {
		// A loop replaced by showNotify ends here, so only one draws.
		while (this.running && this.gameThread == Thread.currentThread()) {
			Graphics g = this.graphics;
			// Tiles the background down the right edge, advancing by one image height per step.
			for (int y = 0; y < this.midlet.ekranboyu; y += this.backgroundImage
					.getHeight()) {
				g.drawImage(this.backgroundImage, this.midlet.ekraneni, y, Graphics.TOP | Graphics.RIGHT);
			}
			g.drawImage(this.backgroundStripeImage, this.midlet.ekraneni - 78,
					0, Graphics.TOP | Graphics.RIGHT);
			// The same stripe drawn with TRANS_MIRROR_ROT180 is flipped vertically and anchored at
			// the bottom.
			g.drawRegion(this.backgroundStripeImage, 0, 0,
					this.backgroundStripeImage.getWidth(),
					this.backgroundStripeImage.getHeight(), Sprite.TRANS_MIRROR_ROT180,
					this.midlet.ekraneni - 78, this.midlet.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(this.embossImage, this.midlet.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(this.logoImages[this.buttonHeld], this.menuX + 144,
					(this.midlet.ekranboyu >> 1) + 72, Graphics.TOP | Graphics.LEFT);
			// Example: with a gauge 175 pixels wide, menuX goes -175, -165, and so on up to -5.
			// The next step gives 5, which the clamp turns into 0, so the slide ends on the
			// eighteenth frame.
			if (!this.slideDone) {
				if (this.menuX < this.targetX) {
					this.menuX += 10;
					if (this.menuX > this.targetX) {
						this.menuX = this.targetX;
					}
					this.slideDone = false;
				} else if (this.menuX > this.targetX) {
					this.menuX -= 10;
					if (this.menuX < this.targetX) {
						this.menuX = this.targetX;
					}
					if (this.menuX != this.targetX) {
						this.slideDone = false;
					}
				}
				if (this.menuX == this.targetX) {
					this.slideDone = true;
				}
			}
			g.drawImage(this.gaugeImage, this.menuX,
					this.midlet.ekranboyu >> 1, Graphics.VCENTER | Graphics.LEFT);
			// The selection moves one item per frame. selectionSettled turns true only on the
			// first frame that finds the two values equal, so input waits one extra frame after
			// the selection arrives.
			if (this.currentIndex < this.targetIndex) {
				this.currentIndex += 1;
				this.selectionSettled = false;
			} else if (this.currentIndex > this.targetIndex) {
				this.currentIndex -= 1;
				this.selectionSettled = false;
			} else {
				this.selectionSettled = true;
			}
			// Selection 0 has no icon row. The others map -3..-1 to rows 0..2 and 1..3 to rows
			// 3..5; for example, 2 gives 5, minus 1, which is row 4.
			if (this.currentIndex != 0) {
				int iconIndex = this.currentIndex + 3;
				if (iconIndex > 3) {
					iconIndex -= 1;
				}
				g.drawRegion(this.iconsImage, 0, this.iconRegions[iconIndex][0],
						22, this.iconRegions[iconIndex][1], Sprite.TRANS_NONE,
						this.menuX + 22, this.iconRegions[iconIndex][2], Graphics.TOP | Graphics.LEFT);
			}
			// Two passes over the label: the first sums each glyph's strip height in fontImage,
			// and the second draws those strips stacked downward at menuX + 70.
			int labelIndex = this.currentIndex + 3;
			int labelWidth = 0;
			for (int i = 0; i < this.menuLabels[labelIndex].length(); i++) {
				int glyphIndex = this.midlet.glyphSet
						.indexOfChar(0, this.menuLabels[labelIndex]
								.substring(i, i + 1));
				labelWidth += this.midlet.glyphSet.getCharOffset(0,
						glyphIndex + 1)
						- this.midlet.glyphSet.getCharOffset(0, glyphIndex);
			}
			// Subtraction binds tighter than the shift, so this is (ekranboyu - labelWidth) / 2,
			// which centers the column vertically.
			int labelStartY = this.midlet.ekranboyu - labelWidth >> 1;
			int labelOffsetY = 0;
			for (int i = 0; i < this.menuLabels[labelIndex].length(); i++) {
				int glyphIndex = this.midlet.glyphSet
						.indexOfChar(0, this.menuLabels[labelIndex]
								.substring(i, i + 1));
				g.drawRegion(this.fontImage, 0, this.midlet.glyphSet
						.getCharOffset(0, glyphIndex), this.fontImage
						.getWidth(), this.midlet.glyphSet.getCharOffset(0,
						glyphIndex + 1)
						- this.midlet.glyphSet.getCharOffset(0, glyphIndex), Sprite.TRANS_NONE,
						this.menuX + 70, labelStartY + labelOffsetY, Graphics.TOP | Graphics.LEFT);
				labelOffsetY += this.midlet.glyphSet
						.getCharOffset(0, glyphIndex + 1)
						- this.midlet.glyphSet.getCharOffset(0, glyphIndex);
			}
			// The upper arrow shows while UP can still lower the selection, and the flipped lower
			// arrow shows while DOWN can still raise it.
			if (this.currentIndex > -this.itemCount + 1) {
				g.drawRegion(this.signalImage, 0, 0,
						this.signalImage.getWidth(),
						this.signalImage.getHeight(), Sprite.TRANS_NONE, this.menuX + 108,
						(this.midlet.ekranboyu >> 1) - 26, Graphics.TOP | Graphics.LEFT);
			}
			if (this.currentIndex < this.itemCount - 1) {
				g.drawRegion(this.signalImage, 0, 0,
						this.signalImage.getWidth(),
						this.signalImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, this.menuX + 108,
						(this.midlet.ekranboyu >> 1) + 9, Graphics.TOP | Graphics.LEFT);
			}
			// Example: currentIndex -2 gives absIndex 2, a y of ekranboyu - itemY[2], and flipFlag
			// (-1 - 1) / -2 = 1, the value of Sprite.TRANS_MIRROR_ROT180. A non-negative selection
			// keeps 0, TRANS_NONE. The sign test before the division keeps selection 0 from
			// dividing by zero.
			int absIndex = Math.abs(this.currentIndex);
			int yPos = this.itemY[absIndex];
			if (this.currentIndex < 0) {
				yPos = this.midlet.ekranboyu - yPos;
			}
			int flipFlag = 0;
			if (this.currentIndex < 0) {
				flipFlag = (this.currentIndex / absIndex - 1) / -2;
			}
			int anchor = Graphics.TOP | Graphics.LEFT;
			if (this.currentIndex < 0) {
				// Anchoring by BOTTOM|LEFT makes the mirrored bar grow upward from the
				// reflected y. The default anchors by TOP|LEFT.
				anchor = Graphics.BOTTOM | Graphics.LEFT;
			}
			g.drawRegion(this.speedBarImages[absIndex], 0, 0,
					this.speedBarImages[absIndex].getWidth(),
					this.speedBarImages[absIndex].getHeight(), flipFlag,
					this.menuX + this.itemOffsetsX[absIndex], yPos, anchor);
			g.drawImage(this.topCapImage, this.menuX + this.topCapPosition[0],
					this.topCapPosition[1], Graphics.TOP | Graphics.LEFT);
			// A slide toward the negative gauge width only happens after a confirm in keyReleased.
			// Reaching it ends the loop and dispatches pendingAction. performAction clears every
			// image, so the loop must stop before another frame is drawn.
			// The position is checked too: a confirm sets targetX before it clears slideDone.
			if ((this.slideDone) && (this.targetX == -this.gaugeImage.getWidth()) && (this.menuX == this.targetX)) {
				this.running = false;
				performAction();
			}
			flushGraphics();
			// Sleeping zero milliseconds adds no fixed delay between frames, so slide speed
			// depends on how fast frames draw.
			try {
				Thread.sleep(0L);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Maps UP and DOWN to a targetIndex one step from currentIndex, clamped to -3..3; for example,
	 * UP at -3 gives -4, which clamps back to -3. A key code equal to solSoftTusu, any other
	 * action and any key pressed mid-animation are ignored.
	 */
	protected final void keyPressed(int keyCode) {
		if ((this.slideDone) && (this.selectionSettled)) {
			int action = getGameAction(keyCode);
			if (keyCode != this.midlet.solSoftTusu) {
				switch (action) {
				case UP:
					this.targetIndex = (this.currentIndex - 1);
					if (this.targetIndex <= -this.itemCount) {
						this.targetIndex = (-this.itemCount + 1);
					}
					break;
				case DOWN:
					this.targetIndex = (this.currentIndex + 1);
					if (this.targetIndex >= this.itemCount) {
						this.targetIndex = (this.itemCount - 1);
					}
					break;
				}
			}
		}
	}

	/**
	 * A confirm sets pendingAction and a target of minus the gauge width, so run slides the gauge
	 * out and dispatches the action once it arrives.
	 */
	protected final void keyReleased(int keyCode) {
		if ((this.slideDone) && (this.selectionSettled)) {
			int action = getGameAction(keyCode);
			// The right soft key, FIRE, or a touch released on the on-screen button confirms
			// the current item. Any other release just drops the pressed-button highlight.
			if ((keyCode == this.midlet.sagSoftTusu) || (action == FIRE)) {
				this.pendingAction = (this.currentIndex + 3);
				this.targetX = (-this.gaugeImage.getWidth());
				this.slideDone = false;
			} else {
				this.buttonHeld = 0;
			}
		}
	}

	/**
	 * A press inside the half-open box from x 149 to 208, and from half of ekranboyu plus 78 to
	 * plus 137, lights the pressed logo. A press anywhere else tries to pick a sector instead.
	 */
	protected final void pointerPressed(int x, int y) {
		if ((this.slideDone) && (this.selectionSettled)) {
			int[][] buttonBounds = new int[1][4];
			buttonBounds[0][0] = 149;
			buttonBounds[0][1] = (this.midlet.ekranboyu >> 1) + 78;
			buttonBounds[0][2] = 209;
			buttonBounds[0][3] = (this.midlet.ekranboyu >> 1) + 138;
			boolean hitButton = false;
			for (int i = 0; i < buttonBounds.length; i++) {
				if ((x >= buttonBounds[i][0]) && (x < buttonBounds[i][2])
						&& (y >= buttonBounds[i][1])
						&& (y < buttonBounds[i][3])) {
					hitButton = true;
					break;
				}
			}
			if (hitButton) {
				this.buttonHeld = 1;
			} else {
				this.buttonHeld = 0;
				// Pick the gauge sector lying between two adjacent edge lines
				for (int i = 0; i < this.edgeSlopes.length - 1; i++) {
					// A point is in sector i when it lies at or below edge line i on screen, above
					// edge line i + 1, and not right of segment i at that y. Sector i sets
					// targetIndex to i - 3, so the top sector picks -3, Exit; a point in no sector
					// leaves the target unchanged.
					int y0 = (int) (this.edgeSlopes[i] * x
							+ this.edgeIntercepts[i]);
					int y1 = (int) (this.edgeSlopes[(i + 1)] * x
							+ this.edgeIntercepts[(i + 1)]);
					int xBound = (int) ((y - this.segmentIntercepts[i]) / this.segmentSlopes[i]);
					if ((y >= y0) && (y < y1) && (x <= xBound)) {
						this.targetIndex = (i - 3);
						break;
					}
				}
			}
		}
	}

	/**
	 * Only a release inside the button box acts. It clears the highlight and passes the
	 * buttonCodes entry to keyReleased, which confirms only if that code equals sagSoftTusu or
	 * maps to FIRE. A release anywhere else changes nothing, including buttonHeld.
	 */
	protected final void pointerReleased(int x, int y) {
		if ((this.slideDone) && (this.selectionSettled)) {
			boolean hitButton = false;
			int[] buttonCodes = new int[1];
			buttonCodes[0] = -5;
			int[][] buttonBounds = new int[1][4];
			buttonBounds[0][0] = 149;
			buttonBounds[0][1] = (this.midlet.ekranboyu >> 1) + 78;
			buttonBounds[0][2] = 209;
			buttonBounds[0][3] = (this.midlet.ekranboyu >> 1) + 138;
			int buttonCode = 0;
			for (int i = 0; i < buttonBounds.length; i++) {
				if ((x >= buttonBounds[i][0]) && (x < buttonBounds[i][2])
						&& (y >= buttonBounds[i][1])
						&& (y < buttonBounds[i][3])) {
					buttonCode = buttonCodes[i];
					hitButton = true;
					break;
				}
			}
			if (hitButton) {
				this.buttonHeld = 0;
				keyReleased(buttonCode);
			}
		}
	}

	/**
	 * Runs the same test as pointerPressed on every drag event. Moving a finger across the gauge
	 * keeps retargeting the sector under it, and the logo highlight follows whether the finger is
	 * over the button.
	 */
	protected final void pointerDragged(int x, int y) {
		if ((this.slideDone) && (this.selectionSettled)) {
			int[][] buttonBounds = new int[1][4];
			buttonBounds[0][0] = 149;
			buttonBounds[0][1] = (this.midlet.ekranboyu >> 1) + 78;
			buttonBounds[0][2] = 209;
			buttonBounds[0][3] = (this.midlet.ekranboyu >> 1) + 138;
			boolean hitButton = false;
			for (int i = 0; i < buttonBounds.length; i++) {
				if ((x >= buttonBounds[i][0]) && (x < buttonBounds[i][2])
						&& (y >= buttonBounds[i][1])
						&& (y < buttonBounds[i][3])) {
					hitButton = true;
					break;
				}
			}
			if (hitButton) {
				this.buttonHeld = 1;
			} else {
				this.buttonHeld = 0;
				for (int i = 0; i < this.edgeSlopes.length - 1; i++) {
					int y0 = (int) (this.edgeSlopes[i] * x
							+ this.edgeIntercepts[i]);
					int y1 = (int) (this.edgeSlopes[(i + 1)] * x
							+ this.edgeIntercepts[(i + 1)]);
					int xBound = (int) ((y - this.segmentIntercepts[i]) / this.segmentSlopes[i]);
					if ((y >= y0) && (y < y1) && (x <= xBound)) {
						this.targetIndex = (i - 3);
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs on the render thread once the slide-out finishes. It drops every image, then builds,
	 * initializes and shows the screen chosen by pendingAction, storing it in the same midlet
	 * field that initialize clears.
	 */
	private void performAction() {
		this.running = false;
		this.gameThread = null;
		this.backgroundImage = null;
		this.backgroundStripeImage = null;
		this.embossImage = null;
		this.gaugeImage = null;
		this.logoImages[0] = null;
		this.logoImages[1] = null;
		this.speedBarImages[0] = null;
		this.speedBarImages[1] = null;
		this.speedBarImages[2] = null;
		this.speedBarImages[3] = null;
		this.topCapImage = null;
		this.signalImage = null;
		this.iconsImage = null;
		this.fontImage = null;
		// The cases follow menuLabels: 1 About, 2 Help, 3 Hall Of Fame, 4 Settings, 5 Career, 6
		// Quick Race and 0 Exit.
		switch (this.pendingAction) {
		case 1:
			if (this.midlet.aboutScreen != null) {
				this.midlet.aboutScreen = null;
			}
			this.midlet.aboutScreen = new AboutScreen(this.midlet);
			this.midlet.aboutScreen.setFullScreenMode(true);
			this.midlet.aboutScreen.initialize();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.aboutScreen);
			break;
		case 2:
			if (this.midlet.helpScreen != null) {
				this.midlet.helpScreen = null;
			}
			this.midlet.helpScreen = new HelpScreen(this.midlet);
			this.midlet.helpScreen.setFullScreenMode(true);
			this.midlet.helpScreen.initialize();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.helpScreen);
			break;
		case 3:
			if (this.midlet.hallOfFameScreen != null) {
				this.midlet.hallOfFameScreen = null;
			}
			this.midlet.hallOfFameScreen = new HallOfFameCanvas(this.midlet);
			this.midlet.hallOfFameScreen.setFullScreenMode(true);
			this.midlet.hallOfFameScreen.initialize();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.hallOfFameScreen);
			break;
		case 4:
			if (this.midlet.optionsScreen != null) {
				this.midlet.optionsScreen = null;
			}
			this.midlet.optionsScreen = new ResourceLoader(this.midlet);
			this.midlet.optionsScreen.setFullScreenMode(true);
			this.midlet.optionsScreen.initialize();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.optionsScreen);
			break;
		case 5:
			if (this.midlet.careerSelectScreen != null) {
				this.midlet.careerSelectScreen = null;
			}
			this.midlet.careerSelectScreen = new CareerCanvas(this.midlet);
			this.midlet.careerSelectScreen.setFullScreenMode(true);
			this.midlet.careerSelectScreen.initialize();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.careerSelectScreen);
			break;
		case 6:
			if (this.midlet.carSelectScreen != null) {
				this.midlet.carSelectScreen = null;
			}
			this.midlet.carSelectScreen = new CarSelectCanvas(this.midlet);
			this.midlet.carSelectScreen.gameMode = 0;
			this.midlet.carSelectScreen.setFullScreenMode(true);
			this.midlet.carSelectScreen.init();
			Display.getDisplay(this.midlet).setCurrent(
					this.midlet.carSelectScreen);
			break;

		// Exit first calls destroyApp(false), then sets up the end ad. The static flag makes any
		// later pass through this case return at once, and any exception is swallowed with no
		// further screen change.
		case 0:
			try {
				this.midlet.destroyApp(false);
				vservMidlet = this.midlet;
				if (isEndInstanceRunning)
					return;
				isEndInstanceRunning = true;

				// Define the hashtable to pass the adtype parameters
				configHashTable = new Hashtable();
				configHashTable
						.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("viewMandatory", "true");
				configHashTable
						.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put(
						"supportedScreens",
						"352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate",
						"staticAd_end.txt");
				configHashTable.put("showAds", "true");

				// Create object of VservManager
				VservManager vservManager = new VservManager(vservMidlet, configHashTable);
				vservManager.showAtEnd();

			} catch (Exception e) {
			}
			return;

		}
	}

	/**
	 * Losing visibility stops the render loop; showNotify starts it again.
	 */
	protected final void hideNotify() {
		this.running = false;
	}

	/**
	 * Restarts the render loop stopped by hideNotify. After performAction, which clears
	 * gameThread, the menu is left for good and nothing restarts.
	 */
	protected final void showNotify() {
		if (!this.running && this.gameThread != null) {
			this.running = true;
			this.gameThread = new Thread(this);
			this.gameThread.start();
		}
	}
}
