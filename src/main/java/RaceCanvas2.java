/*
 * Shows the career leaderboard. A framed panel slides in from the left. The panel holds vertical
 * bitmap-font text, four bottom buttons and five side buttons beside it, and a scrollable ranking
 * table read from two record stores. initScreen loads the images, computes the layout, reads the
 * records through loadRecords and starts a thread running run(), which redraws every frame. Key
 * and pointer handlers share the selected array and selectedIndex, and they ignore input while the
 * panel moves or a connection is pending. A bottom button or the last side item sets nextScreen
 * and slides the panel back out, and run() then calls switchScreen to build that screen.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RaceCanvas2 extends GameCanvas implements Runnable {

	/**
	 * Supplies the screen size and player data. ekraneni is used as the right edge and ekranboyu
	 * as the bottom edge.
	 */
	private GameMidlet midlet;
	private Image backgroundImage;
	private Image trackLineImage;
	private Image shadowImage;
	private Image frameImage;
	private Image rowBackgroundImage;
	
	private Graphics graphics;
	private Thread gameThread;
	/**
	 * Current left edge of the panel. run() moves it 10 pixels per frame toward panelTargetX, and
	 * every button and text position is recomputed from it.
	 */
	private int panelX;
	private int panelY;
	/**
	 * Set to the centred position on entry. A choice that leaves the screen sets it to
	 * -panelWidth.
	 */
	private int panelTargetX;
	private int panelWidth;
	private int panelHeight;
	private boolean running;
	/**
	 * True only while the panel rests at its target. Every input handler returns early while it is
	 * false.
	 */
	private boolean menuShown;
	private String careerTitle = "CAREER";

	private CarCatalog carCatalog;
	private GirlRoster girlRoster;
	
	private int marginX;
	private int marginY;
	private int titleY;
	private int textX;
	private Image[] fontImages;
	/**
	 * Glyph set ids passed to glyphSet. fontIndex picks an entry here and the matching image in
	 * fontImages.
	 */
	private int[] fontIndices = {1,2,3};
	private int drawX;
	private int drawY;
	private String[] hintLabels;
	private int buttonCount;
	private Image[] buttonImages;
	private String[] buttonLabels;
	private int listWidth;
	private int listHeight;
	private int[] buttonX;
	private int[] buttonY;
	/**
	 * Labels are drawn as a vertical column of glyphs. The text width is therefore the width of
	 * the glyph strip, and the text height is the sum of the character widths.
	 */
	private int[] buttonTextWidth;
	private int[] buttonTextHeight;
	private int buttonGap;
	private int fontIndex;
	private int sideCount;
	private int sideGap;
	private Image[] sideImages;
	private String[] sideLabels;
	private Image[] bottomSideImages;
	private int[] sideX;
	private int[] sideY;
	private int[] sideTextWidth;
	private int[] sideTextHeight;
	
	private int nextScreen;
	/**
	 * -1 while nothing is highlighted. Indices 0 to 3 are the bottom buttons and 4 to 8 are the
	 * side items.
	 */
	private int selectedIndex;
	/**
	 * Highlight flags, indexed like the hit boxes in the pointer handlers: buttons first, then
	 * side items.
	 */
	private boolean[] selected;
	private int rowGap;
	
	private int pageCount;
	/**
	 * Index of the first ranking row drawn. The handlers keep it between 0 and
	 * rankCounts[tabIndex] - visibleRows.
	 */
	private int scrollOffset;
	private int tabIndex;
	
	private int rowsPerTable;
	private int visibleRows;
	/**
	 * Player's rank per table, decoded from the Siralamalar store. The value 999999999 makes run()
	 * print no data and ask for an update.
	 */
	private int[] playerRanks; 
	private String[][] rankNames;
	/**
	 * Number of records whose table digit names each table, counted in loadRecords.
	 */
	private int[] rankCounts;
	private int[][] rankTableIds; 
	private int[][] rankGirlIds; 
	private int[][] rankCarIds; 
	private int[][] rankBudgets;
	private RecordStore rankStore;
	private RecordStore rankingStore;
	private String recordText;
	/**
	 * Per column, holds [start y, anchor]. A TOP anchor stacks glyphs downward. A BOTTOM anchor
	 * draws the string reversed while moving upward, so it still reads top to bottom and ends at
	 * the start y.
	 */
	private int[][] columnLayout;
	private int panelTextX;
	private int dragStartX;
	/**
	 * Response body stored by fetchRankings.
	 */
	private String fetchedText;

	/**
	 * While true, input is ignored and the status line shows a wait or error message instead of
	 * the rank.
	 */
	private boolean connecting;
	private boolean connected;
	/**
	 * Number of characters trimmed from the wait message this frame, cycling 0 to 3.
	 */
	private int waitDots;

	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;
	
	/**
	 * Must run after the constructor, which sizes the ranking arrays that loadRecords fills. It
	 * starts the drawing thread last, once every field it reads is set.
	 */
	public final void initScreen(){
		this.graphics = this.getGraphics();
		if(midlet.resultScreen!=null){
			midlet.resultScreen=null;
		}	
		
		carCatalog = new CarCatalog();
		girlRoster = new GirlRoster();
		// The bitmap font is created once and kept on the midlet, so later screens reuse it.
		if(midlet.glyphSet==null){
			midlet.glyphSet = new BitmapFont();
		}
		fontImages = new Image[fontIndices.length];
		buttonImages = new Image[2];
		sideImages = new Image[2];
		bottomSideImages = new Image[2];
		buttonCount=4;
		sideCount=5;
		
		// A failed image load is caught here and leaves that image null. The layout below reads
		// these images' sizes.
		try
		{			
			backgroundImage = Image.createImage(midlet.arkaplanresmi);
			trackLineImage = Image.createImage(midlet.arkaplancizgiresmi);
			shadowImage = Image.createImage(midlet.kabartmayaziresmi);
			frameImage = Image.createImage(midlet.cerceveresmi);
			
			for(int i=0;i<2;i++){
				buttonImages[i] = Image.createImage(
				"/resimler/menutusu" + i + ".png"); 
			}
			for(int i=0;i<2;i++){
				// Side buttons use the top 22 pixels of each button image. run() draws this strip
				// twice, once mirrored, to make one button.
				sideImages[i] = Image.createImage(buttonImages[i], 0, 0, buttonImages[i].getWidth(), 22, Sprite.TRANS_NONE);
			}
			for(int i=0;i<2;i++){
				// A 56-pixel strip starting 5 pixels down. It lengthens the last side button
				// between its two halves.
				bottomSideImages[i] = Image.createImage(buttonImages[i], 0, 5, buttonImages[i].getWidth(), 56, Sprite.TRANS_NONE);
			}
			for(int i=0; i<fontImages.length; i++)
			{
				fontImages[i] = Image.createImage(midlet.glyphSet.getImagePath(fontIndices[i]));
			}
			rowBackgroundImage = Image.createImage("/resimler/menu_satirarkasi.png");				
		}
			catch(Exception e)
		{
				
		}		
		
		
		panelWidth = frameImage.getWidth(); 
		panelHeight = frameImage.getHeight(); 
		// The panel starts fully off the left edge, so the first frames slide it in.
		panelX = -panelWidth;
		// Centred vertically. For a screen 320 high and a frame 240 high, (320 - 240) >> 1 = 40.
		panelY = (midlet.ekranboyu - panelHeight) >> 1;
		panelTargetX = (midlet.ekraneni - panelWidth) >> 1;	
						
		
		marginX = 10;
		marginY = 10;
		// The career title ends here and is drawn upward from it.
		titleY= panelY + panelHeight - marginY;
		drawX = panelX + panelWidth - marginX - fontImages[2].getWidth();
		drawY = panelY + 2*marginY;

		hintLabels = new String[1];
		hintLabels[0] = "Availability: Level ";
		buttonLabels = new String[buttonCount];
		buttonLabels[0] = "Race Now!";
		buttonLabels[1] = "Stats";
		buttonLabels[2] = "Store";
		buttonLabels[3] = "Exit";

		listWidth = 160;
		listHeight = 160;

		buttonX = new int[buttonCount];
		buttonY = new int[buttonCount];
		buttonTextWidth = new int[buttonCount];
		buttonTextHeight = new int[buttonCount];
		// This is a quarter of the button width. It is used as the gap between buttons.
		buttonGap = buttonImages[0].getWidth()>>2;
		fontIndex=2;
		for(int i=0;i<buttonCount;i++){
			// Buttons run from the panel's right edge toward the left, each taking its width plus
			// one gap. With width 40 and gap 10, button 0 starts 60 pixels left of the right edge
			// (10 margin + 40 + 10) and button 1 starts 110 pixels left.
			buttonX[i] = panelX + panelWidth - marginX - (i+1) * buttonImages[0].getWidth()- (i+1) * buttonGap;
			// Centres the buttons in the space left below the 160-pixel list area.
			buttonY[i] = panelY + listHeight + (panelHeight - listHeight - buttonImages[0].getHeight())/2;
			buttonTextWidth[i] = fontImages[fontIndex].getWidth();
			buttonTextHeight[i] = 0;			
			// Each glyph's width adds to the column height, because the label is stacked
			// vertically.
			for(int j=0;j<buttonLabels[i].length();j++){
				int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], buttonLabels[i].substring(j,j+1));
				buttonTextHeight[i] += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
			}			
		}
		sideLabels = new String[5];
		// The first two side labels show the player's car brand and girl name.
		sideLabels[0] = carCatalog.getBrand(midlet.oyuncuarabasi);
		sideLabels[1] = girlRoster.getName(midlet.oyuncukizi);
		sideLabels[2] = "All";
		sideLabels[3] = "Update";
		sideLabels[4] = "Get More Games";
		sideX = new int[sideCount];
        sideY = new int[sideCount];
        sideTextWidth = new int[sideCount];
        sideTextHeight = new int[sideCount];
        // The shift binds after the multiplication, so the five side buttons take (5 * h) << 1
        // pixels. With screen height 320 and h 22, the gap is (320 - 220) / 9 / 2 = 5.
        sideGap=(midlet.ekranboyu-(sideCount*sideImages[0].getHeight()<<1))/(sideCount+4)/2;
        for(int i=0;i<sideCount;i++){
        	// Side buttons sit 5 pixels left of the panel, so they slide in and out with it.
        	sideX[i] = panelX - 5 - sideImages[0].getWidth();
			sideY[i] = sideGap + i * ((sideImages[0].getHeight()<<1) + sideGap);    
			sideTextWidth[i] = fontImages[fontIndex].getWidth();
			sideTextHeight[i] = 0;			
			for(int j=0;j<sideLabels[i].length();j++){
				int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], sideLabels[i].substring(j,j+1));
				sideTextHeight[i] += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
			}
        }
        selected = new boolean[buttonCount+sideCount];
        for(int i=0;i<selected.length;i++){
        	selected[i] = false;
        }        
		rowGap = 2;		
		panelTextX = panelX + panelWidth - marginX - 5 - fontImages[fontIndex].getWidth();
        
        // Column start positions and text anchors for the ranking table
        columnLayout = new int[4][2];
        // Column 1 starts 70 pixels below column 0 and column 2 starts 20 below. Column 3 is
        // bottom-anchored near the list's bottom edge, so its text ends there.
        columnLayout[0][0] = panelY + marginY + 2;
        columnLayout[0][1] = Graphics.TOP|Graphics.LEFT;
        columnLayout[1][0] = panelY + marginY + 2 + 70;
        columnLayout[1][1] = Graphics.TOP|Graphics.LEFT;
        columnLayout[2][0] = panelY + marginY + 2 + 20;
        columnLayout[2][1] = Graphics.TOP|Graphics.LEFT;
        columnLayout[3][0] = panelY + marginY + listHeight - 10;
        columnLayout[3][1] = Graphics.BOTTOM|Graphics.LEFT;
		// Fills the ranking arrays and player ranks before the first frame reads them.
		loadRecords();
        
		tabIndex = 0;
        scrollOffset = 0;
        
		// The thread is started only after every layout field is set, because run() reads them
		// immediately.
		running = true;
		menuShown = false;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * One frame per pass: background, panel slide, title, buttons, headers, table rows, status
	 * line, scroll bar and side buttons, then a flush. The loop ends only through the exit check
	 * near the bottom.
	 */
	public final void run()
	{
		while(running){
			Graphics g = graphics;
			
			// Tiles the background down the screen, aligned to the right edge.
			for(int i=0;i<midlet.ekranboyu;i+=backgroundImage.getHeight()){
				g.drawImage(backgroundImage, midlet.ekraneni, i, Graphics.RIGHT|Graphics.TOP);
			}			
			g.drawImage(trackLineImage, midlet.ekraneni - 78, 0, Graphics.RIGHT|Graphics.TOP);			
			// Draws the same stripe rotated and mirrored against the bottom edge.
			g.drawRegion(trackLineImage,0, 0,trackLineImage.getWidth(), trackLineImage.getHeight(), 
			Sprite.TRANS_MIRROR_ROT180, midlet.ekraneni - 78, midlet.ekranboyu, Graphics.RIGHT|Graphics.BOTTOM);			
			g.drawImage(shadowImage, midlet.ekraneni - 3, 3, Graphics.RIGHT|Graphics.TOP);
			
			// Moves the panel 10 pixels per frame and clamps it to land exactly on the target.
			// From -240 toward 40, it arrives after 28 frames.
			if (!menuShown) {
				if (panelX < panelTargetX) {
					panelX += 10;
					if(panelX > panelTargetX){
						panelX = panelTargetX;
					}
					menuShown = false;
				} else if (panelX > panelTargetX) {
					panelX -= 10;					
					if(panelX < panelTargetX){
						panelX = panelTargetX;
					}
					if(panelX != panelTargetX){
						menuShown = false;
					}
				}
				// menuShown becomes true when the panel arrives. After a choice this also happens
				// at -panelWidth, which the exit check relies on.
				if(panelX == panelTargetX){
					menuShown = true;
				}
			} 
			g.drawImage(frameImage, panelX, panelY, Graphics.TOP|Graphics.LEFT);
			
			fontIndex=0;
			textX = panelX + panelWidth + 3;
			int addtitleY=0;
			// Walks the title from its last character upward from titleY, so the word ends at
			// titleY and reads top to bottom.
			for(int i=careerTitle.length()-1;i>=0;i--){
				int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], careerTitle.substring(i,i+1));
				// Each glyph is a band of the font strip, starting at getCharOffset with a height
				// of getCharWidth.
				g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
				fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
				textX, titleY - addtitleY, Graphics.BOTTOM|Graphics.LEFT);
				addtitleY += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
			}			
			
			fontIndex=2;
			for(int i=0;i<buttonCount;i++){
				// Recomputed every frame because panelX moves.
				buttonX[i] = panelX + panelWidth - marginX - (i+1) * buttonImages[0].getWidth()- (i+1) * buttonGap;
				g.drawImage(buttonImages[selected[i]?1:0], buttonX[i], buttonY[i] , Graphics.TOP|Graphics.LEFT);
				
				// A highlighted button's text shifts one pixel left to look pressed.
				drawX = buttonX[i] + ((buttonImages[0].getWidth() - buttonTextWidth[i])>>1) + (selected[i]?-1:0);
				drawY = buttonY[i] + ((buttonImages[0].getHeight() - buttonTextHeight[i])>>1);
				int addbuttonTextHeight = 0;
				for(int j=0;j<buttonLabels[i].length();j++){
					int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], buttonLabels[i].substring(j,j+1));
					g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
					fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
					drawX, drawY + addbuttonTextHeight, Graphics.TOP|Graphics.LEFT);
					addbuttonTextHeight += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
				}
			}
			
			fontIndex=2;
			panelTextX = panelX + panelWidth - marginX - 5 - fontImages[fontIndex].getWidth();
			// Column headers. Column 2 has an empty header, and column 3 is bottom-anchored.
			for(int k=0;k<4;k++){
				String str = "";
				if(k==0){
					str="DRIVER&CAR";
				}else if(k==1){
					str="GIRL";
				}else if(k==2){
					str="";
				}else if(k==3){
					str="BUDGET";
				}
				int addTextHeight = 0;
				for(int j=0;j<str.length();j++){
					int s=j;
					// Bottom-anchored columns take characters from the end, so the string still
					// reads in the same direction.
					if(columnLayout[k][1]==(Graphics.BOTTOM|Graphics.LEFT)){
						s=str.length()-1-j;
					}
					int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], str.substring(s,s+1));
					g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
					fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
					panelTextX, columnLayout[k][0] + addTextHeight, columnLayout[k][1]);
					// The y position moves down for top-anchored text and up for bottom-anchored
					// text.
					addTextHeight += (columnLayout[k][1]==(Graphics.TOP|Graphics.LEFT)?1:-1) * midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
				}
			}
			
			fontIndex=2;
			
			// Each row takes two glyph strips plus gaps. With glyph width 14 and gap 2, (158 / 16
			// - 1) / 2 - 1 = 3 rows.
			visibleRows = ((listWidth-rowGap)/(fontImages[fontIndex].getWidth()+rowGap)-1)/2 - 1;
			// Shows fewer rows when the table holds fewer records. This keeps rankCounts -
			// visibleRows from going below zero in the scroll limits.
			if(rankCounts[tabIndex] < visibleRows){
				visibleRows = rankCounts[tabIndex];
			}
			
			String rankStr = ""+playerRanks[tabIndex];
			g.setColor(0x60, 0x60, 0x60);
			for(int i=0;i<visibleRows;i++){
				// Rows step leftward from panelTextX, two strips per row.
				drawX = panelTextX - 2*((i+1) * (fontImages[fontIndex].getWidth()+rowGap)) + (fontImages[fontIndex].getWidth()>>1);	
				// Picks the left or right half of the row background by the absolute row's parity,
				// so stripes stay attached to rows while scrolling.
				int cx = ((scrollOffset+i)%2) * (rowBackgroundImage.getWidth()>>1);
				for(int j=0;j<listHeight;j+=rowBackgroundImage.getHeight()){
					g.drawRegion(rowBackgroundImage, cx, 0, rowBackgroundImage.getWidth()>>1, rowBackgroundImage.getHeight(),
					 Sprite.TRANS_NONE, drawX-(fontImages[fontIndex].getWidth()+rowGap), columnLayout[0][0] + j, Graphics.TOP|Graphics.LEFT);
				}
				
				for(int k=0;k<4;k++){
					String str = "";
					if(k==0){
						str = str + "" + (scrollOffset+i+1) + "." + rankNames[tabIndex][scrollOffset+i];
					}else if(k==1){
						str = str + girlRoster.getName(rankGirlIds[tabIndex][scrollOffset+i]);
					}else if(k==2){
						str = str + carCatalog.getBrand(rankCarIds[tabIndex][scrollOffset+i]);
					}else if(k==3){
						str = str + "$" + rankBudgets[tabIndex][scrollOffset+i];
					}
					// When the player's rank for this tab is the no-data value, every cell shows
					// no data and keeps only the row number.
					if(rankStr.equals("999999999")){
						str = "no data";
						if(k==0){
							str = "" + (scrollOffset+i+1) + ". no data";
						}
					}
					int addTextHeight = 0;
					for(int j=0;j<str.length();j++){
						int s=j;
						if(columnLayout[k][1]==(Graphics.BOTTOM|Graphics.LEFT)){
							s=str.length()-1-j;
						}
						int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], str.substring(s,s+1));
						g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
						fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
						drawX - (k/2)*(fontImages[fontIndex].getWidth()+rowGap), 
						columnLayout[k][0] + addTextHeight, columnLayout[k][1]);
						addTextHeight += (columnLayout[k][1]==(Graphics.TOP|Graphics.LEFT)?1:-1) * midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
					}
				}
			}
			fontIndex=2;
			panelTextX = panelX + marginX;
			if(rankStr.equals("999999999")){
				rankStr = "UNKNOWN! UPDATE THE LIST!";
			}
			String str = "YOUR RANK IS " + rankStr;
			// While a request is pending, the wait message loses 0 to 3 trailing characters in
			// turn. After fetchRankings clears connected, it shows No connection! instead.
			if(connecting && connected){
				waitDots++;
				if(waitDots>=4){
					waitDots=0;
				}
				str = "Please wait...".substring(0,"Please wait...".length()-waitDots);
			}else if(connecting && !connected){
				str = "No connection!";
			}
			int addTextHeight = 0;
			for(int j=0;j<str.length();j++){
				int s=j;
				int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], str.substring(s,s+1));
				g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
				fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
				panelTextX, columnLayout[0][0] + addTextHeight, columnLayout[0][1]);
				addTextHeight += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
			}
			
			// Width of one table row, which is also the left inset of the scroll track.
			int space = 2*(fontImages[fontIndex].getWidth()+rowGap);
			// The scroll thumb moves from the right end of the track toward the left as
			// scrollOffset grows. When the whole table fits, the divisor is taken as 1 (the offset
			// is then 0), as in the Hall of Fame.
			int cx = scrollOffset*(listWidth - 30 - 20 - space)/Math.max(1, rankCounts[tabIndex]-visibleRows);
			// Worked example: with space 32, the thumb travels 160 - 50 - 32 = 78 pixels. With 20
			// records and 3 visible rows, offset 17 moves it the full 78 to the track's left end.
			g.setColor(0xffffff);
			g.drawLine(panelX + marginX + space, panelY + marginY + listHeight, panelX + marginX + listWidth - 30,
				panelY + marginY + listHeight);
			g.fillRect(panelX + marginX + listWidth - 30 - 20 - cx, panelY + marginY + listHeight - 2, 20, 5);
			
			// Side positions are recomputed every frame because they follow panelX.
			for(int i=0;i<sideCount;i++){
				sideX[i] = panelX - 5 - sideImages[0].getWidth();
				sideY[i] = sideGap + i * ((sideImages[0].getHeight()<<1) + sideGap);    
				
				int sik = 0;
				// The last side button is pinned near the bottom of the screen and lengthened by
				// the bottom strip between its top half and its mirrored bottom half.
				if(i==sideCount-1){
					sik=bottomSideImages[0].getHeight();
					sideY[i] = midlet.ekranboyu - (sideImages[0].getHeight()<<1) - sik - marginY;
					g.drawRegion(bottomSideImages[selected[buttonCount+i]?1:0], 0, 0, bottomSideImages[0].getWidth(), bottomSideImages[0].getHeight(), 
							Sprite.TRANS_NONE, sideX[i], sideY[i]+sideImages[0].getHeight(), Graphics.TOP|Graphics.LEFT);					
				}
				g.drawRegion(sideImages[selected[buttonCount+i]?1:0], 0, 0, sideImages[0].getWidth(), sideImages[0].getHeight(), 
						Sprite.TRANS_NONE, sideX[i], sideY[i], Graphics.TOP|Graphics.LEFT);				
				g.drawRegion(sideImages[selected[buttonCount+i]?1:0], 0, 0, sideImages[0].getWidth(), sideImages[0].getHeight(), 
						Sprite.TRANS_MIRROR_ROT180, sideX[i], sideY[i]+sideImages[0].getHeight()+sik, Graphics.TOP|Graphics.LEFT);
				
				drawX = sideX[i] + ((sideImages[0].getWidth() - sideTextWidth[i])>>1) + (selected[buttonCount+i]?-1:0);
				// Centres the label in the button's full height, including the bottom strip on the
				// last button.
				drawY = sideY[i] + ((((sideImages[0].getHeight()<<1)+sik) - sideTextHeight[i])>>1);
				int addLabelHeight = 0;
				for(int j=0;j<sideLabels[i].length();j++){
					int index = midlet.glyphSet.indexOfChar(fontIndices[fontIndex], sideLabels[i].substring(j,j+1));
					g.drawRegion(fontImages[fontIndex], 0, midlet.glyphSet.getCharOffset(fontIndices[fontIndex], index), 
					fontImages[fontIndex].getWidth(),midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index), Sprite.TRANS_NONE, 
					drawX, drawY + addLabelHeight, Graphics.TOP|Graphics.LEFT);
					addLabelHeight += midlet.glyphSet.getCharWidth(fontIndices[fontIndex], index);
				}
			}					
								
			// Once the panel has slid fully back off screen after a choice, the loop stops and
			// control passes to the chosen screen.
			// The position is checked too: a release sets the target before it clears menuShown.
			if(menuShown && panelTargetX == -panelWidth && panelX == panelTargetX){
				running=false;
				switchScreen();
			}		    
			flushGraphics();          
			
			try{
				Thread.sleep(0);	
			}
			
			catch(Exception ex){}  														
		}
	}

	/**
	 * Only moves the highlight or scrolls. The action itself happens in keyReleased.
	 */
	protected final void keyPressed(int keyCode){
		if(!menuShown || connecting){
			return;
		}
		int key = getGameAction(keyCode);
		// The left soft key highlights the first button. Its release triggers that button.
		if(keyCode==midlet.solSoftTusu){
			selected[0] = true;
			return;
		}		
		// Indices grow from right to left on screen, so LEFT moves to the next index and wraps
		// from 8 back to 0.
		if(key==Canvas.LEFT){
			if(selectedIndex != -1){
				selected[selectedIndex] = false;
			}			
			selectedIndex++;			
			if(selectedIndex>=buttonCount + sideCount){
				selectedIndex=0;
			}
			selected[selectedIndex] = true;				
		}else if(key==Canvas.RIGHT){
			if(selectedIndex != -1){
				selected[selectedIndex] = false;
			}			
			selectedIndex--;			
			if(selectedIndex<0){
				selectedIndex=buttonCount + sideCount - 1;
			}
			selected[selectedIndex] = true;			
		}else if(key==Canvas.DOWN){
			scrollOffset++;			
			if(scrollOffset > rankCounts[tabIndex] - visibleRows){
				scrollOffset = rankCounts[tabIndex] - visibleRows;
			}			
		}else if(key==Canvas.UP){
			scrollOffset--;
			if(scrollOffset<0){
				scrollOffset=0;
			}			
		}
			
		// Keys 1 to 9 highlight entries 0 to 8 directly. Key 0 highlights entry 0.
		if(((keyCode>=Canvas.KEY_NUM1) && (keyCode<=Canvas.KEY_NUM9))){
			if(selectedIndex != -1){
				selected[selectedIndex] = false;
			}			
			selectedIndex = keyCode - Canvas.KEY_NUM1;			
			selected[selectedIndex] = true;			
		}else if(keyCode==Canvas.KEY_NUM0){
			if(selectedIndex != -1){
				selected[selectedIndex] = false;
			}			
			selectedIndex = keyCode - Canvas.KEY_NUM0;			
			selected[selectedIndex] = true;
		}
		// # and * scroll like DOWN and UP.
		if(keyCode==Canvas.KEY_POUND){
			scrollOffset++;			
			if(scrollOffset > rankCounts[tabIndex] - visibleRows){
				scrollOffset = rankCounts[tabIndex] - visibleRows;
				return;
			}			
		}else if(keyCode==Canvas.KEY_STAR){
			scrollOffset--;
			if(scrollOffset<0){
				scrollOffset=0;
			}			
		}
	}

	/**
	 * FIRE triggers the highlighted entry. Number keys trigger entries directly: 1 to 4 pick
	 * screens and 5 to 9 pick side items.
	 */
	protected final void keyReleased(int keyCode){
		if(!menuShown || connecting){
			return;
		}
		// The left soft key acts on the first button, as key 1 does.
		if(keyCode==midlet.solSoftTusu){
			keyCode=Canvas.KEY_NUM1;
		}
		if(getGameAction(keyCode)==Canvas.FIRE
		&& keyCode!=Canvas.KEY_NUM5){
			for(int i=0;i<selected.length;i++){
				selected[i] = false;
			}
			
			// FIRE with nothing highlighted only clears the highlights.
			if(selectedIndex == -1){
				return;
			}
			
			// Stores the chosen screen and starts the slide out. run() calls switchScreen once the
			// panel is off screen.
			if(selectedIndex>=0 && selectedIndex<=3){
				nextScreen=selectedIndex;
				panelTargetX=-panelWidth;
				menuShown=false;
				return;
			}else if(selectedIndex>=4 && selectedIndex<=9){
				activateItem(selectedIndex-4);
			}
		}else if(keyCode>=Canvas.KEY_NUM1 && keyCode<=Canvas.KEY_NUM4){
			for(int i=0;i<selected.length;i++){
				selected[i] = false;
			}
			nextScreen=keyCode-Canvas.KEY_NUM1;
			panelTargetX=-panelWidth;
			menuShown=false;
			return;
		}else if(keyCode>=Canvas.KEY_NUM5 && keyCode<=Canvas.KEY_NUM9){
			activateItem(keyCode-Canvas.KEY_NUM5);
		}
	}

	/**
	 * Stores the x position for list dragging and highlights the first button or side item under
	 * the touch. The hit boxes use the positions run() computed in its latest frame.
	 */
	protected final void pointerPressed(int x, int y){
		if(!menuShown || connecting){
			return;
		}

		dragStartX = x;
		
		int idx = -1;
		int[][] hitBoxes = new int[buttonCount+sideCount][4];
		for(int i=0;i<buttonCount;i++){
			hitBoxes[i][0] = buttonX[i];
			hitBoxes[i][1] = buttonY[i];
			hitBoxes[i][2] = buttonX[i] + buttonImages[0].getWidth();
			hitBoxes[i][3] = buttonY[i] + buttonImages[0].getHeight();
		}
		for(int i=0;i<sideCount;i++){
			int sik = 0;
			if(i==sideCount-1){
				sik=bottomSideImages[0].getHeight();
			}
			hitBoxes[buttonCount+i][0] = sideX[i];
			hitBoxes[buttonCount+i][1] = sideY[i];
			hitBoxes[buttonCount+i][2] = sideX[i] + sideImages[0].getWidth();
			hitBoxes[buttonCount+i][3] = sideY[i] + (sideImages[0].getHeight()<<1) + sik;
		}
		boolean found = false;
		for(int i = 0; i < hitBoxes.length; i++){
			if((x >= hitBoxes[i][0] && x < hitBoxes[i][2]) && (y >= hitBoxes[i][1] && y < hitBoxes[i][3])){
				idx = i;
				found = true;
				break;
			}
		}			
		if(found){
				selected[idx]=true;
		}
	}

	/**
	 * Turns a release on hit box i into key (i + 1) and replays it through keyReleased. Boxes 0 to
	 * 3 then pick screens and 4 to 8 pick side items. A release outside every box leaves the
	 * highlights as they are.
	 */
	protected final void pointerReleased(int x, int y){
		if(!menuShown || connecting){
			return;
		}
		int code=0;
		int idx = -1;
		int codes[] = new int[]{Canvas.KEY_NUM1,Canvas.KEY_NUM2,Canvas.KEY_NUM3,Canvas.KEY_NUM4,Canvas.KEY_NUM5,Canvas.KEY_NUM6,Canvas.KEY_NUM7,Canvas.KEY_NUM8,Canvas.KEY_NUM9};
		int[][] hitBoxes = new int[buttonCount+sideCount][4];
		for(int i=0;i<buttonCount;i++){
			hitBoxes[i][0] = buttonX[i];
			hitBoxes[i][1] = buttonY[i];
			hitBoxes[i][2] = buttonX[i] + buttonImages[0].getWidth();
			hitBoxes[i][3] = buttonY[i] + buttonImages[0].getHeight();
		}
		for(int i=0;i<sideCount;i++){
			int sik = 0;
			if(i==sideCount-1){
				sik=bottomSideImages[0].getHeight();
			}
			hitBoxes[buttonCount+i][0] = sideX[i];
			hitBoxes[buttonCount+i][1] = sideY[i];
			hitBoxes[buttonCount+i][2] = sideX[i] + sideImages[0].getWidth();
			hitBoxes[buttonCount+i][3] = sideY[i] + (sideImages[0].getHeight()<<1) + sik;
		}
		boolean found = false;
		for(int i = 0; i < hitBoxes.length; i++){
			if((x >= hitBoxes[i][0] && x < hitBoxes[i][2]) && (y >= hitBoxes[i][1] && y < hitBoxes[i][3])){
				code = codes[i];
				idx = i;
				found = true;
				break;
			}
		}			
		if(found){
				selected[idx]=false;
				keyReleased(code);
		}
	}

	/**
	 * Inside the list area, every 30 pixels of horizontal drag scrolls one row. Outside it, the
	 * highlight follows the finger.
	 */
	protected final void pointerDragged(int x, int y){
		if(!menuShown || connecting){
			return;
		}
		if(x>panelX + marginX && x < panelX + marginX + listWidth
		&& y>panelY + marginY && y < panelY + marginY + listHeight){
			int dragX = 30;
			// Integer division keeps small moves pending. Dragging from 100 to 165 scrolls 2 rows,
			// and the start resets to 165 only because a step was taken.
			int moveIndex = (x - dragStartX) / dragX;
			scrollOffset+=moveIndex;
			if(scrollOffset<0){
				scrollOffset=0;
			}
			if(scrollOffset>rankCounts[tabIndex] - visibleRows){
				scrollOffset=rankCounts[tabIndex] - visibleRows;
			}
			if(Math.abs(moveIndex) > 0){
				dragStartX = x;
			}
			return;		
		}		
		int[][] dragBoxes = new int[buttonCount+sideCount][4];
		for(int i=0;i<buttonCount;i++){
			dragBoxes[i][0] = buttonX[i];
			dragBoxes[i][1] = buttonY[i];
			dragBoxes[i][2] = buttonX[i] + buttonImages[0].getWidth();
			dragBoxes[i][3] = buttonY[i] + buttonImages[0].getHeight();
		}
		for(int i=0;i<sideCount;i++){
			int sik = 0;
			if(i==sideCount-1){
				sik=bottomSideImages[0].getHeight();
			}
			dragBoxes[buttonCount+i][0] = sideX[i];
			dragBoxes[buttonCount+i][1] = sideY[i];
			dragBoxes[buttonCount+i][2] = sideX[i] + sideImages[0].getWidth();
			dragBoxes[buttonCount+i][3] = sideY[i] + (sideImages[0].getHeight()<<1) + sik;
		}
		for(int i = 0; i < dragBoxes.length; i++){
			if((x >= dragBoxes[i][0] && x < dragBoxes[i][2]) && (y >= dragBoxes[i][1] && y < dragBoxes[i][3])){
				selected[i]=true;
			}else{
				selected[i]=false;
			}
		}
	}

	/**
	 * Items 0 to 2 switch the table tab and return to its top. Item 3 requests an update, and item
	 * 4 leaves for screen 5.
	 */
	private void activateItem(int itemIndex){
		switch (itemIndex) {
		case 0:
			tabIndex = itemIndex;
			scrollOffset = 0;
			break;
		case 1:
			tabIndex = itemIndex;
			scrollOffset = 0;
			break;
		case 2:
			tabIndex = itemIndex;
			scrollOffset = 0;
			break;
		case 3:
			// Without a player name, the update goes to screen 4. Otherwise connecting blocks
			// input while BackgroundLoader2 runs on its own thread.
			if(midlet.oyuncuismi.equals("")){
				nextScreen=4;
				panelTargetX=-panelWidth;
				menuShown=false;			
			}else{
				connecting = true;	
				BackgroundLoader2 bg = new BackgroundLoader2(this);
				Thread t = new Thread(bg, "Timer");
				t.start();
			}
			scrollOffset=0;
			break;
		case 4:
			nextScreen=5;
			panelTargetX=-panelWidth;
			menuShown=false;
			break;
		}
	}	

	/**
	 * Reads up to 60 ranking records from Rekorlar and one rank per table from Siralamalar,
	 * creating and seeding either store when opening or reading it fails.
	 */
	private void loadRecords()
	{
		try
		{
			rankStore = RecordStore.openRecordStore("Rekorlar", false);
			byte[] bytes = rankStore.getRecord(1);
			recordText = new String(bytes, 0, bytes.length);
			rankStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			try
			{
				// Seeds rowsPerTable * pageCount blank records, 60 with the constructor's values.
				rankStore = RecordStore.openRecordStore("Rekorlar", true);
				
				for (int i = 0; i < rowsPerTable*pageCount; i++)
				{
					// A blank record is 22 characters. Its table digit is a space, so the parse
					// fails and the row index is used, and its budget decodes to 0.
					String str = "             100000000";
					byte[] bytes = str.getBytes();
					rankStore.addRecord(bytes, 0, bytes.length);
				}
				rankStore.closeRecordStore();
			}
			catch (RecordStoreException ex2)
			{
				
			}
		}
		
		try
		{
			rankStore = RecordStore.openRecordStore("Rekorlar", false);
			for(int i=0;i<pageCount;i++){
				rankCounts[i] = 0;
			}
			for (int i = 0; i < rowsPerTable*pageCount; i++)
			{
				byte[] bytes = rankStore.getRecord(1+i);
				recordText = new String(bytes, 0, bytes.length);
				// The record layout is fixed at 22 characters. Position 0 is the table digit,
				// positions 1 to 8 are the name, position 9 is the girl id, positions 10 to 12 are
				// the car id plus 100, and positions 13 to 21 are the budget plus 100000000.
				// Example: a budget field of 100002500 gives $2500.
				if(!(recordText.length()==22)){
					recordText = "             100000000";
				}
				// A budget of exactly 100000000 decodes to 0, so the record is also treated as
				// blank.
				if(recordText.substring(recordText.length()-9,recordText.length()).equals("100000000")){
					recordText = "             100000000";
				}
				// Storage slot i fills row i / 20 at column i % 20. For example, i = 45 gives row
				// 2, column 5.
				int row = i / rowsPerTable;
				int column = i%rowsPerTable;
				int tag = 0;
				try{
					tag = Integer.parseInt(recordText.substring(0, 1));
				}catch(Exception err){
					tag = row;
				}
				rankTableIds[row][column] = tag;
				int table = tag;
				rankNames[row][column] = recordText.substring(1,9);
				try{
					tag=Integer.parseInt(recordText.substring(9,10));
				}catch(Exception err){
					tag=0;
				}
				rankGirlIds[row][column] = tag;
				try{
					tag=Integer.parseInt(recordText.substring(10,13))-100;
				}catch(Exception err){
					tag=0;
				}
				rankCarIds[row][column] = tag;
				try{
					tag=Integer.parseInt(recordText.substring(13,22))-100000000;
				}catch(Exception err){
					tag=0;
				}
				rankBudgets[row][column] = tag;
				// Counts by the record's own table digit, which may differ from the row it is
				// stored in.
				rankCounts[table]++;
			}
			rankStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
		}
		
		try
		{
			rankingStore = RecordStore.openRecordStore("Siralamalar", false);
			byte[] bytes = rankingStore.getRecord(1);
			recordText = new String(bytes, 0, bytes.length);
			rankingStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			try
			{
				rankingStore = RecordStore.openRecordStore("Siralamalar", true);
				
				// Seeds one 10-character record per table.
				for (int i = 0; i < pageCount; i++)
				{
					// Subtracting 1000000000 decodes this seed to 999999999, the no-data rank that
					// run() checks for.
					String str = "1999999999";
					byte[] bytes = str.getBytes();
					rankingStore.addRecord(bytes, 0, bytes.length);
				}
				rankingStore.closeRecordStore();
			}
			catch (RecordStoreException ex2)
			{
				
			}
		}
		
		try
		{
			rankingStore = RecordStore.openRecordStore("Siralamalar", false);
			
			for (int i = 0; i < pageCount; i++)
			{
				byte[] bytes = rankingStore.getRecord(1+i);
				recordText = new String(bytes, 0, bytes.length);
				if(!(recordText.length()==10)){
					recordText = "1999999999";
				}
				// An all-zero record is also replaced by the no-data seed.
				if(recordText.equals("0000000000")){
					recordText = "1999999999";
				}
				
				int tag = 0;
				try{
					tag = Integer.parseInt(recordText.substring(0, recordText.length()))-1000000000;
				}catch(Exception err){
					tag = 999999999;
				}
				playerRanks[i] = tag;
			}
			rankingStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			
		}
	}
	
	/**
	 * Runs on the drawing thread after the slide out. It drops this screen's images, then builds,
	 * initialises and displays the screen chosen by nextScreen.
	 */
	private void switchScreen(){
		running = false;
		gameThread = null;	
		carCatalog = null;
		girlRoster = null;
		backgroundImage = null;
		trackLineImage = null;
		shadowImage = null;
		frameImage = null;
		for(int i=0;i<2;i++){
			buttonImages[i] = null; 
		}
		for(int i=0;i<2;i++){
			sideImages[i] = null;
		}
		for(int i=0;i<2;i++){
			bottomSideImages[i] = null;
		}
		for(int i=0; i<fontImages.length; i++)
		{
			fontImages[i] = null;
		}
		rowBackgroundImage = null;
		switch(nextScreen){
		case 0:
			if(midlet.raceSelectScreen!=null){
				midlet.raceSelectScreen=null;
			}                                         
			midlet.raceSelectScreen = new RaceSelectCanvas(midlet);
			midlet.raceSelectScreen.setFullScreenMode(true);
			midlet.raceSelectScreen.init();
		    Display.getDisplay(midlet).setCurrent(midlet.raceSelectScreen);	    
		    break;
		case 1:
			if(midlet.statsScreen!=null){
				midlet.statsScreen=null;
			}                                         
			midlet.statsScreen = new RaceCanvas3(midlet);
			midlet.statsScreen.setFullScreenMode(true);
			midlet.statsScreen.initialize();
		    Display.getDisplay(midlet).setCurrent(midlet.statsScreen);	    
		    break;
		case 2:
			if(midlet.carSelectScreen!=null){
				midlet.carSelectScreen=null;
			}                                         
			midlet.carSelectScreen = new CarSelectCanvas(midlet);
			midlet.carSelectScreen.gameMode=1;
			midlet.carSelectScreen.setFullScreenMode(true);
			midlet.carSelectScreen.init();
		    Display.getDisplay(midlet).setCurrent(midlet.carSelectScreen);	    
		    break;
		case 3:
			if(midlet.mainMenu!=null){
				midlet.mainMenu=null;
			}                                         
			midlet.mainMenu = new MainMenuCanvas(midlet);
			midlet.mainMenu.setFullScreenMode(true);
			midlet.mainMenu.initialize();
		    Display.getDisplay(midlet).setCurrent(midlet.mainMenu);	    
		    break;
		case 4:
			if(midlet.usernameScreen!=null){
				midlet.usernameScreen=null;
			}                                         
			midlet.usernameScreen = new UsernameCanvas(midlet);
			midlet.usernameScreen.setFullScreenMode(true);
			midlet.usernameScreen.initialize();
		    Display.getDisplay(midlet).setCurrent(midlet.usernameScreen);	    
		    break;
		case 5:
			// Screen 5 makes a platform request and destroys the app. It then shows the end ad
			// once, guarded by isEndInstanceRunning. Any exception ends with notifyDestroyed.
			try {
				midlet.platformRequest("http://www.publisher.example");
					midlet.destroyApp(true);

					vservMidlet = midlet;
					if(isEndInstanceRunning){
						return;
					}
					isEndInstanceRunning=true;
					configHashTable = new Hashtable();
					configHashTable.put("staticAdOnlyOnFailure", "false");
					configHashTable.put("zoneId", "YOUR_ZONE_ID");
					configHashTable.put("viewMandatory", "true");
					configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
					configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90" );
					configHashTable.put("staticAdPosition", "0");
					configHashTable.put("staticAdTemplate", "staticAd_end.txt");
					configHashTable.put("showAds", "true");
					new VservManager(vservMidlet, configHashTable).showAtEnd();
			}catch (Exception e) {
				midlet.notifyDestroyed();
			}
			break;
		}
	}

	/**
	 * Sizes the three 20-row ranking tables, leaves nothing highlighted and sets connected to
	 * true, so the wait animation shows when a request starts. initScreen must follow.
	 */
	public RaceCanvas2(GameMidlet midlet){
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);                                            
		
		this.midlet = midlet;
		this.graphics = this.getGraphics();
		this.graphics.setClip(0, 0, this.midlet.ekraneni, this.midlet.ekranboyu);
		this.fontIndex=0;
		this.nextScreen=0;
		this.selectedIndex=-1;
		
		this.pageCount=3;
		this.scrollOffset=0;
		this.tabIndex=0;
		this.rowsPerTable = 20;
		this.rankNames = new String[pageCount][rowsPerTable];
        this.rankTableIds = new int[pageCount][rowsPerTable];
        this.rankGirlIds = new int[pageCount][rowsPerTable];
        this.rankCarIds = new int[pageCount][rowsPerTable];
        this.rankBudgets = new int[pageCount][rowsPerTable];
        this.playerRanks = new int[pageCount];
        this.rankCounts = new int[pageCount];
        
        this.dragStartX = 0;
		this.connecting=false;
		this.connected=true;
        this.waitDots=0;
	}

	/**
	 * Sends a GET request with the player's data and stores the whole response body in
	 * fetchedText. A failure to connect or read sets connected to false, which run() reports as No
	 * connection!.
	 */
	static void fetchRankings(RaceCanvas2 canvas2){
		HttpConnection connection = null;
		InputStream in = null;
		StringBuffer buffer = new StringBuffer();
		
		try {
			int productID = 0;
			try{
				productID = Integer.parseInt(canvas2.midlet.getAppProperty("MEPid"));
			}catch(Exception fe){
				productID = 100005;
			}
			
			String version = "Mocdp-1.0";
			// Only product ids from 100005 to 999999 are kept. Missing, unparsable or out-of-range
			// values become 100005.
			if(productID>100004 && productID < 1000000){
			}else{
				productID = 100005;
			}
			
			String url = "";
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("http://www.rankings.example/products/e53d/getrecords.php?pid=");
			stringBuffer.append(productID);
			stringBuffer.append("&gid=");
			stringBuffer.append(canvas2.midlet.oyuncukizi);
			stringBuffer.append("&cid=");
			// Values are offset to fixed widths like the record layout. Car 7 is sent as 107, and
			// a budget of 2500 plus a resale value of 500 as 100003000.
			stringBuffer.append(100+canvas2.midlet.oyuncuarabasi);
			stringBuffer.append("&sid=");
			stringBuffer.append(100000000+canvas2.midlet.oyuncubutcesi+canvas2.carCatalog.getResaleValue(canvas2.midlet.oyuncuarabasi));
			stringBuffer.append("&uid=");
			stringBuffer.append(canvas2.midlet.oyuncuismi);
			stringBuffer.append("&rid=");
			stringBuffer.append(canvas2.midlet.sonoyunno);
			url=stringBuffer.toString();
			
			try
			{
				connection = (HttpConnection)Connector.open(url);
				connection.setRequestMethod(HttpConnection.GET);
				// The User-Agent is built from the device's platform, profile and configuration
				// system properties.
				connection.setRequestProperty("User-Agent", System.getProperty("microedition.platform") + " Version/" +  version + " Profile/" +  System.getProperty("microedition.profiles") + " Configuration/" +  System.getProperty("microedition.configuration"));
				
				in = connection.openInputStream();
				int ch;
				while ((ch = in.read()) != -1)
				{
					// Each byte becomes one char, with no charset decoding.
					buffer.append((char)ch);
				}
				canvas2.fetchedText = buffer.toString();
			}
			catch (Exception ex)
			{
				canvas2.connected=false;
			}
			finally
			{
				if (in != null)
				{
					in.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
		} catch (Exception e) { }
	}

	static void startUpdateThread(RaceCanvas2 canvas2){
		// Runs UpdateTask on a new thread named Timer.
		UpdateTask task = new UpdateTask(canvas2);
		Thread t = new Thread(task, "Timer");
		t.start();
	}

	/**
	 * These static helpers give code outside the instance its private state. The arrays are
	 * returned directly, so writes through them change what run() draws next.
	 */
	static boolean isConnected(RaceCanvas2 canvas2){
		return canvas2.connected;
	}

	static RecordStore setRankStore(RaceCanvas2 canvas2, RecordStore store){
		canvas2.rankStore = store;
		return store;
	}

	static int getPageCount(RaceCanvas2 canvas2){
		return canvas2.pageCount;
	}

	static int[] getRankCounts(RaceCanvas2 canvas2){
		return canvas2.rankCounts;
	}

	static int getRowsPerTable(RaceCanvas2 canvas2){
		return canvas2.rowsPerTable;
	}

	static String getFetchedText(RaceCanvas2 canvas2){
		return canvas2.fetchedText;
	}

	static String setFetchedText(RaceCanvas2 canvas2, String text){
		canvas2.fetchedText = text;
		return text;
	}

	static RecordStore getRankStore(RaceCanvas2 canvas2){
		return canvas2.rankStore;
	}

	static int[][] getRankTableIds(RaceCanvas2 canvas2){
		return canvas2.rankTableIds;
	}

	static String[][] getRankNames(RaceCanvas2 canvas2){
		return canvas2.rankNames;
	}

	static int[][] getRankGirlIds(RaceCanvas2 canvas2){
		return canvas2.rankGirlIds;
	}

	static int[][] getRankCarIds(RaceCanvas2 canvas2){
		return canvas2.rankCarIds;
	}

	static int[][] getRankBudgets(RaceCanvas2 canvas2){
		return canvas2.rankBudgets;
	}

	static RecordStore setRankingStore(RaceCanvas2 canvas2, RecordStore store){
		canvas2.rankingStore = store;
		return store;
	}

	static RecordStore getRankingStore(RaceCanvas2 canvas2){
		return canvas2.rankingStore;
	}

	static int[] getPlayerRanks(RaceCanvas2 canvas2){
		return canvas2.playerRanks;
	}

	// Always clears the connecting flag, whatever value is passed
	static boolean setConnecting(RaceCanvas2 canvas2, boolean value){
		canvas2.connecting = false;
		return false;
	}

	// Always sets the connected flag, whatever value is passed
	static boolean setConnected(RaceCanvas2 canvas2, boolean value){
		canvas2.connected = true;
		return true;
	}

}
