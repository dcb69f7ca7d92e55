/*
 * Shows a full-screen username picker: eight characters, each chosen from digits and uppercase
 * letters, stacked vertically on a panel that slides in from the left. initialize() must run after
 * construction. It loads the images, computes the layout and starts the thread that runs run(),
 * which redraws every frame, slides the panel and animates the status text. Key and pointer
 * handlers mark a button pressed on press and act on release, and pointer releases are routed
 * through keyReleased. Confirming starts a BackgroundLoader thread with the chosen name, and
 * checkUsername does an HTTP lookup, saving a granted name to a record store and the midlet. The
 * check reports back through statusMessage, statusWidth and nameAvailable, which the frame loop
 * reads, while busy blocks input until clearBusy. When the panel has slid fully out, the loop
 * stops and a RaceCanvas2 takes over the display.
 */
import java.io.IOException;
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

public final class UsernameCanvas extends GameCanvas implements Runnable
{
	private GameMidlet midlet=null;
	private Thread animationThread;
	private Graphics graphics;
	private boolean running;
	
	private int cursorPhase;
	/**
	 * Row of the selected letter, 0 to 7 from top to bottom; the right and left arrow buttons are
	 * drawn level with this row.
	 */
	private int cursorIndex;
	/**
	 * Largest glyph extent in font fontIds[1]; each letter cell is this tall on screen, because
	 * glyphs are laid out vertically.
	 */
	private int cellWidth;
	private int cellGap;
	/**
	 * Vertical extent of eight cells and the seven gaps between them.
	 */
	private int gridSpan;
	private int gridX;
	private int gridY;
	private int buttonX;
	/**
	 * Top y of each soft key: the left one sits at the panel's top and the right one at its
	 * bottom.
	 */
	private int[] buttonYs;
	private int[] labelX;
	private int[] labelY;
	/**
	 * Indices 0..softKeyCount-1 are the two soft keys (0 left, 1 right), then softKeyCount+0..3 are
	 * the right, left, up and down arrow buttons. The order must match the bounds tables in the
	 * pointer handlers.
	 */
	private boolean[] pressed;
	/**
	 * Offset in pressed[] where the four arrow buttons begin.
	 */
	private int softKeyCount;
	private int buttonCount;
	private int buttonWidth;
	/**
	 * Twice the image height, because each soft key is drawn as the image plus a flipped copy
	 * below it.
	 */
	private int buttonHeight;
	private int buttonPadding;
	/**
	 * The panel's resting x; since buttonX = panelX - buttonBaseX, the soft keys sit at x 0 when
	 * the panel rests and slide with it.
	 */
	private int buttonBaseX;
	private Image[] softKeyImages;
	private Image[] markerImages;
	private Image[] menuButtonImages;
	private Image[] iconImages;
	private Image[] letterImages;

	/**
	 * Index into fontIds and letterImages; run() switches it to 0 for the title, 1 for the letters
	 * and 2 for the status text on every frame.
	 */
	private int fontIndex;
	private int[]fontIds={1,2,3};
	private Image backgroundImage;
	private Image stripeImage;
	private Image edgeImage;
	private Image frameImage;


	private int panelX;
	private int panelY;
	/**
	 * Either the centred resting x or -panelWidth; setting the latter and clearing panelReady
	 * makes run() slide the panel out.
	 */
	private int panelTargetX;
	private int panelWidth;
	private int panelHeight;
	/**
	 * True once panelX reaches panelTargetX; every input handler ignores events while it is false.
	 */
	private boolean panelReady;
	private boolean nameAvailable;
	/**
	 * Set while a name check runs; input is ignored and the status dots animate until clearBusy
	 * resets it.
	 */
	private boolean busy;
	private int bottomInset;
	private String title="SELECT USERNAME";
	private int idleTicks;
	/**
	 * Number of frames to wait after a name is granted before the panel slides out.
	 */
	private int idleLimit;
	private int gapHeight;
	private int arrowSpacing;
	/**
	 * Indexed right, left, up, down, matching pressed[softKeyCount+i]; filled by run() and read by
	 * the pointer hit tests.
	 */
	private int[]buttonYPositions;
	private int[]buttonXs;
	private int charOffsetX;
	private int titleX;
	private int titleY;
	/**
	 * One alphabet index per character; these, not username, decide what is drawn and sent.
	 */
	private int[]letterIndices;
	/**
	 * Only its length, eight, is used: it sets the number of letters, cells and cursor rows.
	 */
	private String username="AAAAAAAA";
	private String statusMessage="";
	private String alphabet="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int dotPhase;
	/**
	 * Total vertical extent of statusMessage, used to centre it; it must be recomputed with
	 * measureText whenever the message changes.
	 */
	private int statusWidth;
	private RecordStore recordStore;

	/**
	 * Sets only state that needs no images; initialize() must follow before anything is drawn.
	 */
	public UsernameCanvas(GameMidlet midlet_)
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		midlet=midlet_;
		graphics=getGraphics();
		// Clips drawing to the midlet's ekraneni by ekranboyu screen area.
		graphics.setClip(0,0,midlet.ekraneni,midlet.ekranboyu);
		fontIndex=0;
		cursorPhase=0;
		cursorIndex=0;
		letterIndices=new int[username.length()];
		for(int i=0;i<letterIndices.length;i++)
		{
			// Index 10 of alphabet is 'A', so the picker starts at AAAAAAAA.
			letterIndices[i]=10;
		}
		nameAvailable=false;
		busy=false;
		idleTicks=0;
		idleLimit=100;
		dotPhase=0;
	}

	/**
	 * Loads every image, derives the layout from image and glyph sizes, then starts the frame
	 * thread; the layout reads images loaded here, so the order matters.
	 */
	public final void initialize()
	{
		graphics=getGraphics();
		if(midlet.careerScreen!=null)
		{
			midlet.careerScreen=null;
		}
		if(midlet.glyphSet==null)
		{
			midlet.glyphSet=new BitmapFont();
		}
		letterImages=new Image[fontIds.length];
		softKeyImages=new Image[2];
		
		softKeyCount=2;
		buttonCount=4;
		menuButtonImages=new Image[2];
		markerImages=new Image[softKeyCount];
		iconImages=new Image[buttonCount];
		
		try
		{
			backgroundImage=Image.createImage(midlet.arkaplanresmi);
			stripeImage=Image.createImage(midlet.arkaplancizgiresmi);
			edgeImage=Image.createImage(midlet.kabartmayaziresmi);
			frameImage=Image.createImage(midlet.cerceveresmi);
			softKeyImages[0]=Image.createImage(midlet.softtusuresmi);
			softKeyImages[1]=Image.createImage(midlet.softtusubasiliresmi);
			// Both markers and the first two icons are cut from one sprite sheet at fixed offsets.
			markerImages[0]=Image.createImage(Image.createImage(midlet.isaretlerresmi),15,0,15,40,Sprite.TRANS_NONE);
			markerImages[1]=Image.createImage(Image.createImage(midlet.isaretlerresmi),0,20,15,20,Sprite.TRANS_NONE);
			for(int i=0;i<2;i++)
			{
				menuButtonImages[i]=Image.createImage(Image.createImage("/resimler/menutusu"+i+".png"),0,0,28,14,Sprite.TRANS_NONE);
			}
			iconImages[0]=Image.createImage(Image.createImage(midlet.isaretlerresmi),0,40,15,20,Sprite.TRANS_NONE);
			iconImages[1]=Image.createImage(Image.createImage(midlet.isaretlerresmi),0,60,15,20,Sprite.TRANS_NONE);
			for(int i=2;i<4;i++)
			{
				// Icons 2 and 3 are mirrored and rotated copies of icons 0 and 1, drawn on the up
				// and down buttons.
				iconImages[i]=Image.createImage(iconImages[i-2],0,0,iconImages[i-2].getWidth(),iconImages[i-2].getHeight(),Sprite.TRANS_MIRROR_ROT90);
			}
			for(int i=0;i<letterImages.length;i++)
			{
				letterImages[i]=Image.createImage(midlet.glyphSet.getImagePath(fontIds[i]));
			}
		}
		catch(Exception e){}
		
		panelWidth=frameImage.getWidth();
		panelHeight=frameImage.getHeight();
		// The panel starts one full width off the left edge; run() moves it toward panelTargetX.
		panelX=-panelWidth;
		panelY=(midlet.ekranboyu-panelHeight)>>1;
		panelTargetX=((midlet.ekraneni-panelWidth)>>1);
		charOffsetX=10;
		bottomInset=10;
		titleY=panelY+panelHeight-bottomInset;
		fontIndex=1;
		cellWidth=0;
		// Scans the whole charset to find the tallest glyph, so every letter fits its cell.
		for(int j=0;j<midlet.glyphSet.getCharsetLength(0);j++)
		{
			if(midlet.glyphSet.getCharWidth(fontIds[fontIndex],j)>cellWidth)
			{
				cellWidth=midlet.glyphSet.getCharWidth(fontIds[fontIndex],j);
			}
		}
		cellGap=cellWidth>>1;
		// For example, cellWidth 12 gives cellGap 6 and gridSpan 12*8+6*7 = 138.
		gridSpan=(cellWidth*8)+(cellGap*7);
		gridX=panelX+(panelWidth-letterImages[fontIndex].getWidth())/2;
		gridY=(midlet.ekranboyu-gridSpan)/2;
		arrowSpacing=letterImages[fontIndex].getWidth();
		gapHeight=2*menuButtonImages[0].getHeight();
		buttonXs=new int[buttonCount];
		buttonYPositions=new int[buttonCount];
		buttonWidth=softKeyImages[0].getWidth();
		buttonHeight=2*softKeyImages[0].getHeight();
		buttonPadding=3;
		buttonYs=new int[softKeyCount];
		labelX=new int[softKeyCount];
		labelY=new int[softKeyCount];
		buttonBaseX=panelTargetX;
		// With panelX at -panelWidth, this starts the soft keys off screen as well.
		buttonX=panelX-buttonBaseX;
		buttonYs[0]=panelY;
		buttonYs[1]=(panelY+panelHeight)-buttonHeight;
		for(int i=0;i<softKeyCount;i++)
		{
			labelX[i]=buttonX+((buttonWidth-buttonPadding-markerImages[i].getWidth())>>1);
			labelY[i]=buttonYs[i]+((buttonHeight-markerImages[i].getHeight())>>1);
		}
		pressed=new boolean[softKeyCount+buttonCount];
		for(int i=0;i<pressed.length;i++)
		{
			pressed[i]=false;
		}
		
		// These flags must be set before the thread starts, since run() reads them on its first
		// pass.
		running=true;
		panelReady=false;
		animationThread=new Thread(this);
		animationThread.start();
	}

	/**
	 * Frame loop: counts idle time, redraws the background, slides the panel, then draws the
	 * title, soft keys, letters, arrow buttons and status text; after the slide-out it hands the
	 * display over.
	 */
	public final void run()
	{
		while(running)
		{
			int i;
			// Once a name has been granted, slide the panel out after a short idle period
			if(nameAvailable&&!busy&&panelReady)
			{
				// Ticks count frames, and the loop only sleeps for 0 ms, so the delay depends on
				// drawing speed; the slide-out starts on the 101st frame.
				idleTicks++;
				if(idleTicks>idleLimit)
				{
					statusMessage="";
					statusWidth=measureText(2, statusMessage);
					cursorPhase=0;
					panelTargetX=-panelWidth;
					panelReady=false;
				}
			}
			
			// Tiles the background down the right edge, one image height per step.
			for(i=0;i<midlet.ekranboyu;i+=backgroundImage.getHeight())
			{
				graphics.drawImage(backgroundImage,midlet.ekraneni,i,Graphics.RIGHT|Graphics.TOP);
			}
			
			graphics.drawImage(stripeImage,(midlet.ekraneni-78),0,Graphics.RIGHT|Graphics.TOP);
			int stripeWidth=stripeImage.getWidth();
			int stripeHeight=stripeImage.getHeight();
			// The same stripe, flipped, is anchored to the bottom edge.
			graphics.drawRegion(stripeImage,0,0,stripeWidth,stripeHeight,Sprite.TRANS_MIRROR_ROT180, (midlet.ekraneni-78),midlet.ekranboyu,Graphics.RIGHT|Graphics.BOTTOM);
			graphics.drawImage(edgeImage,midlet.ekraneni-3,3,Graphics.RIGHT|Graphics.TOP);
			
			if(!panelReady)
			{
				if(panelX<panelTargetX)
				{
					// The panel moves 10 px per frame and is clamped to the target; for example,
					// from -200 to a target of 20 it takes 22 frames.
					panelX+=10;
					if(panelX>panelTargetX)
					{
						panelX=panelTargetX;
					}
					panelReady=false;
				}
				else if(panelX>panelTargetX)
				{
					panelX-=10;
					if(panelX<panelTargetX)
					{
						panelX=panelTargetX;
					}
					if(panelX!=panelTargetX)
					{
						panelReady=false;
					}
				}
				
				if(panelX==panelTargetX)
				{
					panelReady=true;
				}
			}
			graphics.drawImage(frameImage,panelX,panelY,Graphics.LEFT|Graphics.TOP);
			
			fontIndex=0;
			titleX=panelX+panelWidth+3;
			int height=0;
			// Title is drawn vertically, last character at the bottom
			for(i=title.length()-1;i>=0;i--)
			{
				// Font images are vertical strips: each glyph starts at getCharOffset, and its
				// getCharWidth is used as its height.
				int charIndex=midlet.glyphSet.indexOfChar(fontIds[fontIndex],title.substring(i,i+1));
				int x0=0;
				int y0=midlet.glyphSet.getCharOffset(fontIds[fontIndex],charIndex);
				int width=letterImages[fontIndex].getWidth();
				int glyphHeight=midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex);
				int transform=Sprite.TRANS_NONE;
				int anchor=Graphics.LEFT|Graphics.BOTTOM;
				graphics.drawRegion(letterImages[fontIndex],x0,y0,width,glyphHeight,transform,titleX,titleY-height,anchor);
				height+=midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex);
			}
			
			// Soft keys follow the panel, so they slide in and out with it.
			buttonX=panelX-buttonBaseX;
			for(i=0;i<labelX.length;i++)
			{
				labelX[i]=buttonX+((buttonWidth-buttonPadding-markerImages[i].getWidth())>>1)-1;
			}
			for(i=0;i<softKeyCount;i++)
			{
				int pressedIndex;
				if(pressed[i])
					pressedIndex = 1;
				else
					pressedIndex = 0;
				// Each soft key is its image plus a vertically flipped copy below, so the pressed
				// image changes both halves.
				graphics.drawImage(softKeyImages[pressedIndex],buttonX,buttonYs[i],Graphics.LEFT|Graphics.TOP);
				graphics.drawRegion(softKeyImages[pressedIndex],0,0,softKeyImages[pressedIndex].getWidth(),softKeyImages[pressedIndex].getHeight(), Sprite.TRANS_MIRROR_ROT180,
															buttonX,buttonYs[i]+softKeyImages[pressedIndex].getHeight(),Graphics.LEFT|Graphics.TOP);
				graphics.drawImage(markerImages[i],labelX[i],labelY[i],Graphics.LEFT|Graphics.TOP);
			}
			
			fontIndex=1;
			gridX=panelX+(panelWidth-letterImages[fontIndex].getWidth())/2;
			for(i=0;i<username.length();i++)
			{
				int charIndex=midlet.glyphSet.indexOfChar(fontIds[fontIndex],alphabet.substring(letterIndices[i],letterIndices[i]+1));
				// Centres the glyph in its cell; for example, cell 12, glyph 8, row 2 gives y =
				// gridY+36+2.
				int y=gridY+i*(cellWidth+cellGap)+((cellWidth-midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex))>>1);
				int regionWidth=letterImages[fontIndex].getWidth();
				int regionHeight=midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex);
				graphics.drawRegion(letterImages[fontIndex],0,midlet.glyphSet.getCharOffset(fontIds[fontIndex],charIndex),regionWidth,regionHeight,Sprite.TRANS_NONE,gridX,y,Graphics.LEFT|Graphics.TOP);
			}
			
			int menuHeight=(menuButtonImages[0].getHeight()<<1);
			buttonXs[0]=gridX+letterImages[fontIndex].getWidth()+arrowSpacing;

			// Centres the doubled button height on the cursor row, so the right and left buttons
			// move with cursorIndex.
			buttonYPositions[0]=gridY+cursorIndex*(cellWidth+cellGap)-((menuHeight-cellWidth)>>1);

			graphics.drawImage(menuButtonImages[pressed[softKeyCount]?1:0],buttonXs[0],buttonYPositions[0],Graphics.LEFT|Graphics.TOP);
			int menuHeight0=menuButtonImages[0].getHeight();
			int menuWidth0=menuButtonImages[0].getWidth();

			graphics.drawRegion(menuButtonImages[pressed[softKeyCount]?1:0],0,0, menuWidth0,menuHeight0,
												Sprite.TRANS_MIRROR_ROT180,buttonXs[0],buttonYPositions[0]+menuButtonImages[0].getHeight(),Graphics.LEFT|Graphics.TOP);

			int iconX=buttonXs[0]+((menuButtonImages[0].getWidth()-iconImages[0].getWidth())>>1);
			int iconY=buttonYPositions[0]+((menuHeight-iconImages[0].getHeight())>>1);
			// A pressed button draws its icon 1 px lower.
			int pressedOffset=(pressed[softKeyCount])?1:0;
			
			graphics.drawImage(iconImages[0],iconX, iconY+pressedOffset, Graphics.LEFT|Graphics.TOP);
			// The left button mirrors the right one about the letter column, arrowSpacing away on
			// the other side.
			buttonXs[1]=gridX-arrowSpacing-menuButtonImages[0].getWidth();
			buttonYPositions[1]=buttonYPositions[0];
			
			graphics.drawImage(menuButtonImages[pressed[softKeyCount+1]?1:0],buttonXs[1],buttonYPositions[1],Graphics.LEFT|Graphics.TOP);
			menuHeight0=menuButtonImages[0].getHeight();
			menuWidth0=menuButtonImages[0].getWidth();

			graphics.drawRegion(menuButtonImages[pressed[softKeyCount+1]?1:0],0,0,menuWidth0,menuHeight0,
								Sprite.TRANS_MIRROR_ROT180,buttonXs[1],buttonYPositions[1]+menuButtonImages[0].getHeight(),Graphics.LEFT|Graphics.TOP);
			
			iconX=buttonXs[1]+((menuButtonImages[0].getWidth()-iconImages[1].getWidth())>>1);
			iconY=buttonYPositions[1]+((menuHeight-iconImages[0].getHeight())>>1);
			pressedOffset=(pressed[softKeyCount+1])?1:0;
				
			graphics.drawImage(iconImages[1],iconX,iconY+pressedOffset,Graphics.LEFT|Graphics.TOP);
			
			buttonXs[2]=gridX+((letterImages[fontIndex].getWidth()-menuButtonImages[0].getWidth())>>1);
			// The up button sits gapHeight above the grid; the down button below sits gapHeight
			// under the grid's end.
			buttonYPositions[2]=gridY-gapHeight-2*menuButtonImages[0].getHeight();
			
			graphics.drawImage(menuButtonImages[((pressed[softKeyCount+2])?1:0)],buttonXs[2],buttonYPositions[2],Graphics.LEFT|Graphics.TOP);
			menuHeight0=menuButtonImages[0].getHeight();
			menuWidth0=menuButtonImages[0].getWidth();
				
			graphics.drawRegion(menuButtonImages[(pressed[softKeyCount+2])?1:0],0,0,menuWidth0,menuHeight0,
								Sprite.TRANS_MIRROR_ROT180,buttonXs[2],buttonYPositions[2]+menuButtonImages[0].getHeight(),Graphics.LEFT|Graphics.TOP);
			
			iconX=buttonXs[2]+((menuButtonImages[0].getWidth()-iconImages[2].getWidth())>>1);
			iconY=buttonYPositions[2]+((menuHeight-iconImages[2].getHeight())>>1);
			pressedOffset=(pressed[softKeyCount+2])?1:0;
				
			graphics.drawImage(iconImages[2],iconX,iconY+pressedOffset,Graphics.LEFT|Graphics.TOP);
			
			buttonXs[3]=buttonXs[2];
			buttonYPositions[3]=gridY+gridSpan+gapHeight;
			
			graphics.drawImage(menuButtonImages[((pressed[softKeyCount+3])?1:0)],buttonXs[3],buttonYPositions[3],Graphics.LEFT|Graphics.TOP);
			menuHeight0=menuButtonImages[0].getHeight();
			menuWidth0=menuButtonImages[0].getWidth();
				
			graphics.drawRegion(menuButtonImages[(pressed[softKeyCount+3])?1:0],0,0,menuWidth0,menuHeight0,
								Sprite.TRANS_MIRROR_ROT180,buttonXs[3],buttonYPositions[3]+menuButtonImages[0].getHeight(),Graphics.LEFT|Graphics.TOP);
			
			iconX=buttonXs[3]+((menuButtonImages[0].getWidth()-iconImages[2].getWidth())>>1);
			iconY=buttonYPositions[3]+((menuHeight-iconImages[3].getHeight())>>1);
			pressedOffset=(pressed[softKeyCount+3])?1:0;
				
			graphics.drawImage(iconImages[3],iconX,iconY+pressedOffset,Graphics.LEFT|Graphics.TOP);
			
			fontIndex=2;
			height=0;
			int startX=charOffsetX;
			// Centres the status text vertically from its measured extent.
			int startY=(midlet.ekranboyu-statusWidth)>>1;
			String status=statusMessage;
			// While waiting, animate the trailing dots of the message
			if(busy)
			{
				// Hides 3-dotPhase trailing characters; "Please wait..." (14 chars) shows 11, 12,
				// then 13 characters in turn.
				int length=statusMessage.length()-(3-dotPhase);
				status=statusMessage.substring(0,length);
				dotPhase++;
				if(dotPhase>=3)
				{
					dotPhase=0;
				}
			}
			for(i=0;i<status.length();i++)
			{
				int charIndex=midlet.glyphSet.indexOfChar(fontIds[fontIndex],status.substring(i,i+1));
				int x0=0;
				int y0=midlet.glyphSet.getCharOffset(fontIds[fontIndex],charIndex);
				int width=letterImages[fontIndex].getWidth();
				int glyphHeight=midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex);
				int transform=Sprite.TRANS_NONE;
				int anchor=Graphics.LEFT|Graphics.TOP;
				graphics.drawRegion(letterImages[fontIndex],x0,y0,width,glyphHeight,transform,panelX+startX,startY+height,anchor);
				height+=midlet.glyphSet.getCharWidth(fontIds[fontIndex],charIndex);
			}
			
			// The panel has finished sliding out to the left. The loop stops, the images are
			// released, and the display hands over to the next canvas.
			// The position is checked too: a release sets the target before it clears panelReady.
			if(panelReady && panelTargetX==-panelWidth && panelX==panelTargetX)
			{
				// Stopping the loop ends this thread after the current frame.
				running=false;
				
				running=false;
				animationThread=null;
				// Dropping every image lets their memory be reclaimed before the next canvas
				// loads.
				backgroundImage=null;
				stripeImage=null;
				edgeImage=null;
				frameImage=null;
				
				softKeyImages[0]=null;
				softKeyImages[1]=null;
				
				for(i=0;i<markerImages.length;i++)
				{
					markerImages[i]=null;
				}
				for(i=0;i<menuButtonImages.length;i++)
				{
					menuButtonImages[i]=null;
				}
				for(i=0;i<iconImages.length;i++)
				{
					iconImages[i]=null;
				}
				for(i=0;i<letterImages.length;i++)
				{
					letterImages[i]=null;
				}
				if(midlet.careerScreen!=null)
				{
					midlet.careerScreen=null;
				}
				
				// The new canvas is set up in full-screen mode and initialised before it becomes
				// current.
				midlet.careerScreen=new RaceCanvas2(midlet);
				midlet.careerScreen.setFullScreenMode(true);
				midlet.careerScreen.initScreen();
				Display.getDisplay(midlet).setCurrent(midlet.careerScreen);
			}
			
			// Pushes the off-screen buffer to the display once per frame.
			flushGraphics();
			try
			{
				Thread.sleep(0);
			}
			catch(Exception e){}
		}
	}

	/**
	 * Sums glyph extents in fontIds[2], the font the status text is drawn in, whatever fontIndex
	 * is passed.
	 */
	private int measureText(int fontIndex,String text)
	{
		int width=0;
		for(int i=0;i<text.length();i++)
		{
			width+=midlet.glyphSet.getCharWidth(fontIds[2],midlet.glyphSet.indexOfChar(fontIds[2],text.substring(i,i+1)));
		}
		return width;
	}

	protected final void keyPressed(int keyCode)
	{
		// Input is ignored while a check is running or until the panel has slid in. Only the
		// press state is set here; the actions happen on release.
		if(panelReady&&!busy)
		{
			int gameAction=getGameAction(keyCode);
			// FIRE counts as the right soft key.
			if(keyCode==midlet.sagSoftTusu||gameAction==Canvas.FIRE)
			{
				pressed[1]=true;
				return;
			}
			else if(keyCode==midlet.solSoftTusu)
			{
				pressed[0]=true;
				return;
			}
			else if(gameAction==Canvas.RIGHT)
			{
				pressed[softKeyCount]=true;
			}
			else if(gameAction==Canvas.LEFT)
			{
				pressed[softKeyCount+1]=true;
			}
			// A separate chain, but gameAction holds one value, so at most one arrow flag is set
			// per press.
			if(gameAction==Canvas.UP)
			{
				pressed[softKeyCount+2]=true;
			}
			else if(gameAction==Canvas.DOWN)
			{
				pressed[softKeyCount+3]=true;
			}
		}
	}

	/**
	 * Performs the button's action and clears its pressed flag; any accepted release also clears
	 * the status message.
	 */
	protected final void keyReleased(int keyCode)
	{
		if(panelReady&&!busy)
		{
			statusMessage="";
			statusWidth=measureText(2,statusMessage);
			int gameAction=getGameAction(keyCode);
			if(keyCode==midlet.sagSoftTusu||gameAction==Canvas.FIRE)
			{
				pressed[1]=false;
				statusMessage="Please wait...";
				statusWidth=measureText(2,statusMessage);
				String name="";
				for(int i=0;i<username.length();i++)
				{
					// Builds the name from the current letters, so it holds only digits and
					// uppercase letters.
					name+=alphabet.substring(letterIndices[i],letterIndices[i]+1);
				}
				// busy is set before the thread starts, so no further input arrives while the
				// check runs.
				busy=true;
				BackgroundLoader checkTask=new BackgroundLoader(this,name);
				Thread checkThread=new Thread(checkTask,"Timer");
				checkThread.start();
				return;
			}
			else if(keyCode==midlet.solSoftTusu)
			{
				pressed[0]=false;
				cursorPhase=0;
				// Sliding out via the left soft key ends with the same handover in run() as after
				// a granted name.
				panelTargetX=-panelWidth;
				panelReady=false;
				return;
			}
			else if(gameAction==Canvas.RIGHT)
			{
				pressed[softKeyCount]=false;
				// Wraps around: from index 35, 'Z', the next press gives index 0, '0'.
				letterIndices[cursorIndex]++;
				if(letterIndices[cursorIndex]>=alphabet.length())
				{
					letterIndices[cursorIndex]=0;
				}
			}
			else if(gameAction==Canvas.LEFT)
			{
				pressed[softKeyCount+1]=false;
				letterIndices[cursorIndex]--;
				if(letterIndices[cursorIndex]<0)
				{
					letterIndices[cursorIndex]=alphabet.length()-1;
				}
			}
			if(gameAction==Canvas.UP)
			{
				pressed[softKeyCount+2]=false;
				// Up moves toward row 0 and wraps from row 0 to row 7; down wraps from 7 back to
				// 0.
				cursorIndex--;
				if(cursorIndex<0)
				{
					cursorIndex=username.length()-1;
				}
			}
			else if(gameAction==Canvas.DOWN)
			{
				pressed[softKeyCount+3]=false;
				cursorIndex++;
				if(cursorIndex>=username.length())
				{
					cursorIndex=0;
				}
			}
		}
	}

	protected final void pointerPressed(int x,int y)
	{
		if(panelReady&&!busy)
		{
			int buttonIndex=-1;
			int menuHeight;
			menuHeight=(menuButtonImages[0].getHeight()<<1);
			// Rows follow the pressed[] order: left and right soft keys, then the right, left, up
			// and down buttons, using positions from the last frame.
			int[][] buttonBounds={
				{buttonX,buttonYs[0],buttonX+buttonWidth,buttonYs[0]+buttonHeight},
				{buttonX,buttonYs[1],buttonX+buttonWidth,buttonYs[1]+buttonHeight},
				{buttonXs[0],buttonYPositions[0],buttonXs[0]+menuButtonImages[0].getWidth(),buttonYPositions[0]+menuHeight},
				{buttonXs[1],buttonYPositions[1],buttonXs[1]+menuButtonImages[0].getWidth(),buttonYPositions[1]+menuHeight},
				{buttonXs[2],buttonYPositions[2],buttonXs[2]+menuButtonImages[0].getWidth(),buttonYPositions[2]+menuHeight},
				{buttonXs[3],buttonYPositions[3],buttonXs[3]+menuButtonImages[0].getWidth(),buttonYPositions[3]+menuHeight}
			};
			boolean inside=false;
			for(int i=0;i<buttonBounds.length;i++)
			{
				// Edges are half-open, and the first matching rectangle wins.
				if(x>=buttonBounds[i][0]&&x<buttonBounds[i][2]&&y>=buttonBounds[i][1]&&y<buttonBounds[i][3])
				{
					buttonIndex=i;
					inside=true;
					break;
				}
			}
			if(inside)
			{
				pressed[buttonIndex]=true;
			}
		}
	}

	protected final void pointerReleased(int x,int y)
	{
		if(panelReady&&!busy)
		{
			int keyCode=0;
			int buttonIndex=-1;
			int menuHeight;
			menuHeight=(menuButtonImages[0].getHeight()<<1);
			// Key codes in the same order as the bounds, passed to keyReleased, which resolves the
			// last four through getGameAction.
			int[]keys={midlet.solSoftTusu,midlet.sagSoftTusu,-4,-3,-1,-2};
			int[][] buttonBounds={
				{buttonX,buttonYs[0],buttonX+buttonWidth,buttonYs[0]+buttonHeight},
				{buttonX,buttonYs[1],buttonX+buttonWidth,buttonYs[1]+buttonHeight},
				{buttonXs[0],buttonYPositions[0],buttonXs[0]+menuButtonImages[0].getWidth(),buttonYPositions[0]+menuHeight},
				{buttonXs[1],buttonYPositions[1],buttonXs[1]+menuButtonImages[0].getWidth(),buttonYPositions[1]+menuHeight},
				{buttonXs[2],buttonYPositions[2],buttonXs[2]+menuButtonImages[0].getWidth(),buttonYPositions[2]+menuHeight},
				{buttonXs[3],buttonYPositions[3],buttonXs[3]+menuButtonImages[0].getWidth(),buttonYPositions[3]+menuHeight}
			};
			boolean inside=false;
			for(int i=0;i<buttonBounds.length;i++)
			{
				if(x>=buttonBounds[i][0]&&x<buttonBounds[i][2]&&y>=buttonBounds[i][1]&&y<buttonBounds[i][3])
				{
					keyCode=keys[i];
					buttonIndex=i;
					inside=true;
					break;
				}
			}
			if(inside)
			{
				pressed[buttonIndex]=false;
				// Re-uses keyReleased so touch and keys share one action path; it clears pressed
				// again there.
				keyReleased(keyCode);
			}
		}
	}

	protected final void pointerDragged(int x,int y)
	{
		if(panelReady&&!busy)
		{
			int menuHeight;
			menuHeight=(menuButtonImages[0].getHeight()<<1);
			int[][] buttonBounds={
				{buttonX,buttonYs[0],buttonX+buttonWidth,buttonYs[0]+buttonHeight},
				{buttonX,buttonYs[1],buttonX+buttonWidth,buttonYs[1]+buttonHeight},
				{buttonXs[0],buttonYPositions[0],buttonXs[0]+menuButtonImages[0].getWidth(),buttonYPositions[0]+menuHeight},
				{buttonXs[1],buttonYPositions[1],buttonXs[1]+menuButtonImages[0].getWidth(),buttonYPositions[1]+menuHeight},
				{buttonXs[2],buttonYPositions[2],buttonXs[2]+menuButtonImages[0].getWidth(),buttonYPositions[2]+menuHeight},
				{buttonXs[3],buttonYPositions[3],buttonXs[3]+menuButtonImages[0].getWidth(),buttonYPositions[3]+menuHeight}
			};
			// Every button's flag tracks whether the pointer is over it, so dragging off a button
			// un-highlights it.
			for(int i=0;i<buttonBounds.length;i++)
			{
				if(x>=buttonBounds[i][0]&&x<buttonBounds[i][2]&&y>=buttonBounds[i][1]&&y<buttonBounds[i][3])
				{
					pressed[i]=true;
				}
				else
				{
					pressed[i]=false;
				}
			}
		}
	}

	/**
	 * Blocking network check run off the event thread: it fetches the reply, parses it and writes
	 * the outcome into the canvas fields that run() draws.
	 */
	static void checkUsername(UsernameCanvas canvas,String name)
	{
		HttpConnection connection=null;
		InputStream stream=null;
		StringBuffer response=new StringBuffer();
		// The name is appended unencoded, which the keyReleased name allows, since it has no
		// characters that need escaping.
		String url="http://www.game-server.example/products/e53d/getusername.php?uid="+name;

		try
		{
			connection=(HttpConnection)Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("User-Agent","GameClient Profile/MIDP-2.0 Configuration/CLDC-1.1");
			stream=connection.openInputStream();
			int c;
			// Reads one byte per char, so only single-byte characters come through unchanged.
			while((c=stream.read())!=-1)
			{
				response.append((char)c);
			}
			// Response format: status|name|number
			String toparse=response.toString();

			// Any reply without two '|' separators throws here, and the outer catch reports it
			// as a failed connection.
			String success=toparse.substring(0,toparse.indexOf("|"));
			toparse=toparse.substring(toparse.indexOf("|")+1,toparse.length());

			String oyuncuAdi=toparse.substring(0,toparse.indexOf("|"));
			toparse=toparse.substring(toparse.indexOf("|")+1,toparse.length());

			String oyuncuNo=toparse;

			// A status of "0" means the name is taken; any other status counts as granted.
			if(success.equals("0"))
			{
				canvas.statusMessage=name+" is taken, select another username!";
				canvas.nameAvailable=false;
			}
			else
			{
				try
				{
					// Opens the store, creating it if missing, and adds the name and then the
					// number as two new records.
					canvas.recordStore=RecordStore.openRecordStore("OyuncuDetayi",true);
					byte[]bytes;
					canvas.recordStore.addRecord(bytes=oyuncuAdi.getBytes(),0,bytes.length);
					canvas.recordStore.addRecord(bytes=oyuncuNo.getBytes(),0,bytes.length);
					canvas.recordStore.closeRecordStore();

					canvas.midlet.oyuncuismi=oyuncuAdi;
					canvas.midlet.oyuncuno=oyuncuNo;
					canvas.nameAvailable=true;
					canvas.statusMessage="You got "+name+", press OK!";
				}
				catch(RecordStoreException err)
				{
					System.out.println("error4:"+err);
					try{canvas.recordStore.closeRecordStore();}catch(Exception closeError){}
				}
			}
			// Re-measures so run() centres whichever message was set above.
			canvas.statusWidth=canvas.measureText(2,canvas.statusMessage);
		}
		catch(Exception e)
		{
			// Also covers parse errors in the reply, not only network failures.
			canvas.statusMessage="Connection failed, try again!";
			canvas.statusWidth=canvas.measureText(2,canvas.statusMessage);
		}
		finally
		{
			// The stream and the connection are closed on every path, and close errors are
			// ignored.
			if(stream!=null)
			{
			try{stream.close();}catch(IOException ioException){}
			}
			if(connection!=null)
			{
			try{connection.close();}catch(IOException ioException){}
			}
		}
	}

	/**
	 * Runs an IdleTimerTask for this canvas on its own thread named "Timer".
	 */
	static void startTimer(UsernameCanvas canvas)
	{
		IdleTimerTask timerTask=new IdleTimerTask(canvas);
		Thread thread=new Thread(timerTask,"Timer");
		thread.start();
	}

	/**
	 * Sets busy to false whatever value is, and returns false; this re-enables input and lets the
	 * idle countdown run once nameAvailable is true.
	 */
	static boolean clearBusy(UsernameCanvas canvas,boolean value)
	{
		canvas.busy=false;
		return false;
	}
}
