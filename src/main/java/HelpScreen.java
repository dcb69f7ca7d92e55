/*
 * Runs a help screen whose framed panel slides in from the left, shows one of four text pages and
 * slides back out before handing the display to a new MainMenuCanvas. initialize loads the images,
 * lays out the panel, the soft button and four page buttons, fills the page texts, wraps them with
 * wrapPageText and starts a thread running run. run redraws the whole frame on each pass and moves
 * the panel 10 px per frame toward panelTargetX. The key and pointer handlers act only while ready
 * is true, which holds only while the panel is at rest. Presses mostly set buttonPressed
 * highlights, while releases change selectedIndex or start the exit, and run reads the same fields
 * on its own thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text is drawn rotated: each glyph is a horizontal band of a vertical glyph strip, a line of text
 * is a column read top to bottom, and successive lines step leftward.
 */
public final class HelpScreen extends GameCanvas implements Runnable{
    
    /**
     * Owning midlet, read for the clip size, key codes, image paths and the shared glyphSet, and
     * written when mainMenu is replaced on exit.
     */
    private GameMidlet game = null;
    /**
     * Thread executing run; it is set to null when the exit completes.
     */
    private Thread loopThread;
    private Graphics graphics;
    /**
     * Condition of the run loop; it is cleared only in run, once the panel has slid fully off
     * screen.
     */
    private boolean running;
    /**
     * Starts false, so the handlers ignore input until initialize has run and the panel has first
     * reached panelTargetX.
     */
    private boolean ready;
    
    // button pressed parameter
    private boolean[] buttonPressed;
    
    // panel parameters
    private int panelX,panelY,panelTargetX,panelWidth,panelHeight,rightMargin,lineMargin,textX,textBaseY;
    // soft buttons parameters
    private int itemCount,boxX,boxWidth,boxHeight,iconInset,baseX;
    // menu buttons parameters
    private int menuCount,menuX,menuItemHeight;
    // menu selected index
    private int selectedIndex;
    // current font slot index
    private int fontSlot;
    
    /**
     * Index into fontSlots and fontGlyphs used for page text, and the slot wrapPageText measures
     * with.
     */
    private int defaultFontSlot;
    
    private int slideOffset;
    
    /**
     * X of the rightmost text column, the one at the current scroll offset; run recomputes it each
     * frame from panelX.
     */
    private int scrollX;
    /**
     * Y at which every text column starts: panelY plus topOffset.
     */
    private int textStartY;
    /**
     * Horizontal distance between adjacent text columns: strip width plus 4 px.
     */
    private int lineSpacing;
    /**
     * Width of the default font's glyph strip.
     */
    private int glyphWidth;
    /**
     * Inset of 3*lineMargin, used as the top margin of the text and, doubled, taken off the panel
     * height to give the wrap length.
     */
    private int topOffset;
    /**
     * Number of columns drawn in the last frame; the key and drag handlers read it to cap the
     * scroll offset.
     */
    private int visibleLines;
    
    /**
     * Pointer x from which the next drag step is measured.
     */
    private int dragStartX;
    
    // font slots array
    private int[] fontSlots;
    
    // soft buttons parameters
    private int[] boxY;
    /**
     * Icon positions per soft button, centred in its box; x follows boxX every frame, while y is
     * fixed in initialize.
     */
    private int[] boxIconX;
    private int[] boxIconY;
    // menu buttons parameters
    private int[] menuY;
    /**
     * Summed glyph widths of each menu label in the menu font, which is the label's vertical
     * length on screen.
     */
    private int[] menuTextWidths;
    
    private int[] pageOffsets;
    
    /**
     * Per page, index of the first wrapped line shown, kept between 0 and lineCounts minus
     * visibleLines.
     */
    private int[] scrollOffsets;
    
    /**
     * Per page, number of entries wrapPageText wrote into wrappedLines.
     */
    private int[] lineCounts;
    
    /**
     * Per page, number of paragraphs in pageTexts that wrapPageText reads.
     */
    private int[] pageLineCounts;
    
    /**
     * Incremented alongside lineCounts in wrapPageText, so after initialize each entry equals the
     * page's wrapped line count.
     */
    private int[] wrappedLineCounts;
    
    /**
     * Drawn vertically in the title font just past the panel's right edge.
     */
    private String title;
    
    private String[] menuLabels;
    
    /**
     * Paragraphs per page; wrapPageText overwrites each one with its last unwrapped remainder.
     */
    private String[][] pageTexts;
    /**
     * Wrapped lines per page, 200 slots each; the slots past lineCounts stay null.
     */
    private String[][] wrappedLines;
    
    // images
    
    private Image backgroundImage;
    /**
     * Drawn twice per frame: upright at the top and flipped at the bottom.
     */
    private Image stripeImage;
    private Image bevelImage;
    private Image frameImage;
    /**
     * One glyph strip per entry of fontSlots, in the same order.
     */
    private Image[] fontGlyphs;
    /**
     * Index 0 is the normal image and index 1 the pressed one; run picks index 1 while the
     * matching buttonPressed entry is true.
     */
    private Image[] softButtonImages;
    private Image[] iconImages;
    /**
     * Same normal/pressed indexing as softButtonImages.
     */
    private Image[] menuButtonImages;
        
     /**
      * super(false) keeps key events enabled, so keyPressed and keyReleased receive them.
      */
     public HelpScreen(GameMidlet mainMidlet){
        super(false);
        
        // Values passed to glyphSet for the title, page and menu fonts; fontSlot indexes this
        // array.
        fontSlots = new int[] {1,2,3};
        title = "HELP";
        
        // game must be set before the clip, which takes its width and height from game.ekraneni
        // and game.ekranboyu.
        game = mainMidlet;
        //get the graphics object
        graphics = this.getGraphics();
        //set the clipping zone
        graphics.setClip(0,0,game.ekraneni,game.ekranboyu);
        
        fontSlot = 0;
        slideOffset = 0;
        // Slot index 1 selects fontSlots[1], the page text font.
        defaultFontSlot = 1;
        dragStartX = 0;
        
    }

    /**
     * Loads all resources and computes the layout, then starts the render thread last so run sees
     * a complete state.
     */
    public final void initialize(){
       graphics = this.getGraphics();
        
       // release the previous screen's canvas
       if (game.mainMenu != null){  game.mainMenu = null;}
       // Created only if absent and kept on game, so later screens reading game.glyphSet get the
       // same instance.
       if (game.glyphSet == null){game.glyphSet = new BitmapFont();}
       
     
        // create the images array
       fontGlyphs = new Image[fontSlots.length];
       softButtonImages = new Image[2];
       menuButtonImages = new Image[2];
       // Set before any array sized by them; buttonPressed puts the soft button at index 0 and
       // page button i at itemCount + i.
       itemCount = 1;
       menuCount = 4;
       iconImages = new Image[itemCount];
        
        // create the images
       try{
            backgroundImage = Image.createImage(game.arkaplanresmi);
            stripeImage = Image.createImage(game.arkaplancizgiresmi);
            bevelImage = Image.createImage(game.kabartmayaziresmi);
            frameImage = Image.createImage(game.cerceveresmi);
            softButtonImages[0] = Image.createImage(game.softtusuresmi);
            softButtonImages[1] = Image.createImage(game.softtusubasiliresmi);
            // Cuts a 15x40 region starting 15 px from the left of the image at game.isaretlerresmi
            // as the soft button icon.
            iconImages[0] = Image.createImage(Image.createImage(game.isaretlerresmi),15,0,15,40,Sprite.TRANS_NONE);
            // menu buttons
            for(int i = 0; i < 2; i++){
                // Keeps the 28x25 top-left region of each button image, so the normal and pressed
                // images have the same size.
                menuButtonImages[i] = (Image.createImage(Image.createImage("/resimler/menutusu"+i+".png"),0,0,28,25,Sprite.TRANS_NONE));
            }
            // get the fonts
            for(int i = 0; i < fontGlyphs.length; i++){
                fontGlyphs[i] = Image.createImage(game.glyphSet.getImagePath(fontSlots[i]));
            }
        }catch (Exception ex){}
        
        // init the main panel
        panelWidth = frameImage.getWidth();
        // Starting at -panelWidth puts the panel's right edge at x = 0, fully hidden, so run
        // slides it in.
        panelHeight = frameImage.getHeight();
        panelX = -panelWidth;
        // Centred vertically; >>1 halves, so a 320 px screen and a 240 px panel give 40.
        panelY = (game.ekranboyu - panelHeight)>>1;
        panelTargetX = (game.ekraneni - panelWidth)>>1;
        rightMargin = 10;
        lineMargin  = 10;
        // Bottom edge of the title, lineMargin above the panel bottom; the scrollbar track sits on
        // the same y.
        textBaseY = (panelY + panelHeight) - lineMargin;
        
        // init the soft buttons
        boxWidth = softButtonImages[0].getWidth();
        // Doubled because run draws a flipped copy of the button directly below it.
        boxHeight = 2*softButtonImages[0].getHeight();
        iconInset = 3;
        boxY = new int[itemCount];
        boxIconX = new int[itemCount];
        boxIconY = new int[itemCount];
        baseX = panelTargetX;
        // boxX = panelX - panelTargetX, so the box reaches x = 0 exactly when the panel settles
        // and leaves with it on exit.
        boxX = panelX - baseX;
        boxY[0] = panelY;
        for (int i = 0; i < itemCount; i++){
            // Centres the icon in the box width less iconInset, and vertically in the doubled
            // height.
            boxIconX[i] = boxX + ((boxWidth - iconInset - iconImages[i].getWidth()) >> 1);
            boxIconY[i] = boxY[i] + ((boxHeight - iconImages[i].getHeight()) >> 1);
        }
        
        // init the menus
        menuX = panelX + panelWidth - rightMargin - menuButtonImages[0].getWidth();
        // Button plus its flipped copy, as with the soft button.
        menuItemHeight = (menuButtonImages[0].getHeight() << 1);
        // Nine equal gaps: three above the first button, three between buttons and the rest below.
        // With panelHeight 240 and 25 px buttons, itemHeight is 50, the gap (240-200)/9 = 4, the
        // base 12 and the step 54, giving offsets 12, 66, 120 and 174.
        int gapCount = 6 + menuCount - 1;
        int menuGap = (panelHeight - (menuCount * (menuItemHeight))) / gapCount;
        int menuBaseY = menuGap * 3;
        int menuStep =  menuItemHeight + menuGap;
        menuY = new int[menuCount];
        for (int i = 0; i < menuCount; i++){
            menuY[i] = (panelY + menuBaseY) + (i*menuStep);
        }
        
        // Order matters: key 1 or button row 0 selects index 0, and so on.
        menuLabels = new String[menuCount];
        menuLabels[0] = "Intro";
        menuLabels[1] = "Objective";
        menuLabels[2] = "Controls";
        menuLabels[3] = "Items";
        
        pageOffsets = new int[menuCount];
        pageOffsets[0] = 0;
        pageOffsets[1] = 0;
        pageOffsets[2] = 0;
        pageOffsets[3] = 0;
        
        selectedIndex = 0;
        menuTextWidths = new int[menuCount];
        // Measures in the menu font (slot 2); fontSlot is restored to the default before the text
        // layout below.
        fontSlot = 2;
        for (int i = 0; i < menuCount; i++){
            menuTextWidths[i] = 0;
            for (int b = 0; b < menuLabels[i].length(); b++){
                // Each character is looked up as a one-character string, and its width is added to
                // the label length.
                int key = game.glyphSet.indexOfChar(fontSlots[fontSlot],menuLabels[i].substring(b,b+1));
                menuTextWidths[i] += game.glyphSet.getCharWidth(fontSlots[fontSlot], key);
            }
        }
        
        scrollOffsets = new int[menuCount];
        lineCounts = new int[menuCount];
        for (int i = 0; i < menuCount; i++){
            scrollOffsets[i] = 0;
            lineCounts[i] = 0;
        }
      
        /*
         * init the buttonPressed[] array: the first soft button, then the menu buttons
         */
        buttonPressed = new boolean[itemCount + menuCount];
        for(int i = 0; i < buttonPressed.length; i++){
            buttonPressed[i] = false;
        }
        
        // page line counts
        pageLineCounts = new int[menuCount];
        // Each count must equal the number of entries filled below for that page, since
        // wrapPageText reads exactly that many.
        pageLineCounts[0] = 3;
        pageLineCounts[1] = 9;
        pageLineCounts[2] = 28;
        pageLineCounts[3] = 6;
        
        // The largest count (28, Controls) sizes every row of pageTexts.
        int maxCount = 0;
        for (int i = 0; i < pageLineCounts.length; i++){
            if (pageLineCounts[i] > maxCount){
                maxCount = pageLineCounts[i];
            }
        }
        
        // page texts
        
        pageTexts = new String[menuCount][maxCount];
        
        // intro
        pageTexts[0][0] = "INTRO";
        // Empty strings wrap to empty lines, which show as blank columns between paragraphs.
        pageTexts[0][1] = "";
        pageTexts[0][2] = "Are you ready for a crazy race? The best drivers"
                + " from all over the world are meeting here; all racers will"
                + " compete fiercely to win the girl he loves. Are you"
                + " eligible to win your girl despite your rivals? Are you"
                + " sure of yourself? Start your car up and GO!";
        
        // objective
        pageTexts[1][0] = "OBJECTIVE";
        pageTexts[1][1] = "";
        pageTexts[1][2] = "E-5 Underground 3D has 2 different modes of"
                + " racing. The first one is Quick Race mode and the other"
                + " one is the Career mode. If you want to taste the thrill"
                + " of racing immediately, select Quick Race from the main"
                + " menu, select your car and the track, and start racing."
                + " Quick races have 3 laps. Newer cars and tracks will become"
                + " available in Quick Race, along with advances in your"
                + " career.";
        pageTexts[1][3] = "";
        pageTexts[1][4] = "The other type of racing in E-5 Underground 3D is"
                + " the Career mode. In Career mode, players compete against"
                + " others to get the girl they like. There are many races"
                + " organised on different tracks with various money prizes;"
                + " you can participate in any one after paying the fee. If"
                + " you want to race, select Race Now! from the Career menu."
                + " Then, you will see the list of available races to you,"
                + " select one race and click OK. The fee will be deducted"
                + " automatically from your account. If you win the your"
                + " chosen race, you will receive the prize into your account.";
        pageTexts[1][5] = "";
        pageTexts[1][6] = "You can see the list of the best players of E-5"
                + " Underground 3D in the main screen of your career. Click Update"
                + " to update the lists. If you did still not take an username for"
                + " yourself, the application will ask you first to take one. Select"
                + " the username you desire and then submit it to the online"
                + " competition server. You may have to change the username you"
                + " have selected, if it is already taken by another player. Try"
                + " to select a unique name for yourself, as the whole world will"
                + " see you in the best of  lists with this username. Please note,"
                + " that you can even change your username via options part of the"
                + " main menu. If you chose your username, then click to Update"
                + " again, and the application will connect to the online server"
                + " and it will download the latest scoreboard. You can always"
                + " update the scoreboard in order to follow the latest rankings.";
        pageTexts[1][7] = "";
        pageTexts[1][8] = "Do you want to buy a better car for yourself? If"
                + " so, select Store from the career menu. You will see the"
                + " list of available cars to buy; you can buy anyone of these"
                + " cars if you have enough of a budget. Your budget is the"
                + " sum of your cash and the secondhand price of your car."
                + " The secondhand price of a car is one-half of its new"
                + " price. Better cars receive better prizes in races. So"
                + " you can advance in your career quicker with having a"
                + " better car. But be careful! Better cars have bigger"
                + " performances and driving them is not so simple!";

        // controls
        pageTexts[2][0] = "CONTROLS";
        pageTexts[2][1] = "";
        
        pageTexts[2][2] = "MAIN MENU";
        pageTexts[2][3] = "Select any menu item, then click E-5 button or press OK to go to the page!";
        pageTexts[2][4] = "";
        
        pageTexts[2][5] = "CAREER";
        pageTexts[2][6] = "Press UP-DOWN keys to switch menu item selected"
                + " or press 1-9 keys to select a menu item directly";
        pageTexts[2][7] = "Press LEFT-RIGHT keys to scroll the highscores list";
        pageTexts[2][8] = "";
        
        pageTexts[2][9] = "SETTINGS";
        pageTexts[2][10] = "Press 1-4 keys to select a setting item";
        pageTexts[2][11] = "Press UP-DOWN keys to change the setting";
        pageTexts[2][12] = "Press LEFT-RIGHT keys to change the letter in"
                + " username settings";
        pageTexts[2][13] = "";
        
        pageTexts[2][14] = "ALL MENUS";
        pageTexts[2][15] = "LEFT SOFTKEY goes to the previous page";
        pageTexts[2][16] = "OK or RIGHT SOFTKEY goes to the next page";
        pageTexts[2][17] = "UP-DOWN keys make switching between buttons";
        pageTexts[2][18] = "1-9 keys make selecting buttons directly";
        pageTexts[2][19] = "LEFT-RIGHT keys make scrolling in the lists or texts";
        pageTexts[2][20] = "";
        
        pageTexts[2][21] = "IN-GAME CONTROLS";
        pageTexts[2][22] = "Accelaration: Automatic";
        pageTexts[2][23] = "Nitro: Press RIGTH key or touch the upper part of the screen";
        pageTexts[2][24] = "Brake: Press LEFT key or touch the lower part of the screen";
        pageTexts[2][25] = "Turning Right: Press DOWN key or touch the right part of the screen";
        pageTexts[2][26] = "Turning Left: Press UP key or touch the left part of the screen";
        pageTexts[2][27] = "In-Game Menu: Press LEFT SOFTKEY or touch the blue Menu icon";
        
        // items
        pageTexts[3][0] = "ITEMS";
        pageTexts[3][1] = "";
        pageTexts[3][2] = "Yellow Item: Nitro +10";
        pageTexts[3][3] = "Pink Item: Nitro +40";
        pageTexts[3][4] = "Green Item: Cash +100";
        pageTexts[3][5] = "Blue Item: Repair +10";
        
        fontSlot = defaultFontSlot;
        // The text layout below uses the default font; scrollX here uses the off-screen panelX and
        // is recomputed each frame in run.
        glyphWidth = fontGlyphs[fontSlot].getWidth();
        topOffset = 3*lineMargin;
       scrollX = panelX + panelWidth - glyphWidth - menuButtonImages[0].getWidth() - fontGlyphs[fontSlot].getWidth();
        textStartY = panelY + topOffset;
        // The strip width serves as column thickness, with 4 px of gap between columns.
        lineSpacing = fontGlyphs[fontSlot].getWidth() + 4;
        
        wrappedLineCounts = new int[menuCount];
        for (int i = 0; i < menuCount; i++){
            wrappedLineCounts[i] = 0;
        }
        // Each page must wrap to at most 200 lines.
        wrappedLines = new String[menuCount][200];
        // get the wrapped lines
        for (int i = 0; i < menuCount; i++){
            // Fills lineCounts and wrappedLines for every page before the thread starts, since run
            // reads them on its first frame.
            wrapPageText(i,fontSlot);
      
        }
       
        // initialize and start the thread
        running = true;
        ready = false;
        // ready is false here, so input waits until the slide-in ends.
        loopThread = new Thread(this);
        loopThread.start();
        
    }
    
    
    /**
     * Each pass draws background, panel, title, soft button, page buttons, text and scrollbar in
     * that order, then flushes.
     */
    public final void run(){
        int i,ii,b,bb,key,w,h;
        while(running){
            
            // draw the background
            for (i = 0; i < game.ekranboyu; i+= backgroundImage.getHeight()){
                // Tiles the background in one column whose right edge is at game.ekraneni,
                // stepping by the image height until y reaches game.ekranboyu.
                graphics.drawImage(backgroundImage, game.ekraneni, i, Graphics.RIGHT | Graphics.TOP);
            }
            
            // draw the lighting stripe
            graphics.drawImage(stripeImage,game.ekraneni - 78,0,Graphics.RIGHT | Graphics.TOP);
            
            // draw the flipped stripe at the bottom
            graphics.drawRegion(stripeImage,0,0,stripeImage.getWidth(),stripeImage.getHeight(),Sprite.TRANS_MIRROR_ROT180,game.ekraneni - 78,game.ekranboyu,Graphics.RIGHT | Graphics.BOTTOM);
            
            // draw the bevel
            graphics.drawImage(bevelImage,game.ekraneni - 3,3,Graphics.RIGHT | Graphics.TOP);
            
            // update panel's position in each loop
            if (!ready){
                // Steps 10 px per frame and clamps at the target. A 200 px panel with target 20
                // travels from -200 to 20 in 22 frames; a target of 15 also takes 22, as the last
                // step is clamped.
                if (panelX < panelTargetX){
                    panelX += 10;
                    if (panelX > panelTargetX){
                        panelX = panelTargetX;
                    }
                    ready = false;
                }else if (panelX > panelTargetX){
                    panelX -= 10;
                    if (panelX < panelTargetX){
                        panelX = panelTargetX;
                    }
                    if (panelX != panelTargetX){
                        ready = false;
                    }
                }
               
                // Once the panel sits at its target, input is enabled and this block is skipped
                // until a release clears ready again.
                if(panelX == panelTargetX){
                    ready = true;
                }
                
            }
            
            // draw the panel
            graphics.drawImage(frameImage, panelX, panelY, Graphics.LEFT | Graphics.TOP);
            // draw the title
            fontSlot = 0;
            // 3 px to the right of the panel's right edge.
            textX = panelX + panelWidth + 3;
            w = 0;
             // Walking backward while subtracting w stacks glyphs upward from textBaseY, so the
             // first character ends topmost and the title reads top to bottom.
             for (b = title.length()-1; b >= 0; b--){
                key = game.glyphSet.indexOfChar(fontSlots[fontSlot],title.substring(b,b+1));
                // Each character is a band of the glyph strip starting at getCharOffset, with
                // getCharWidth as its height.
                graphics.drawRegion(fontGlyphs[fontSlot],0,game.glyphSet.getCharOffset(fontSlots[fontSlot], key),fontGlyphs[fontSlot].getWidth(),game.glyphSet.getCharWidth(fontSlots[fontSlot], key),Sprite.TRANS_NONE,textX,textBaseY - w,Graphics.LEFT | Graphics.BOTTOM);
                w += game.glyphSet.getCharWidth(fontSlots[fontSlot], key);
            }
             
            
            // update soft buttons
            boxX = panelX - baseX;
            
            for (i = 0; i < boxIconX.length; i++){
                // Recomputed from boxX each frame so the icon moves with the sliding box, 1 px
                // left of the position set in initialize.
                boxIconX[i] = boxX + ((boxWidth - iconInset - iconImages[i].getWidth()) >> 1) - 1;
            }
            
            
            // draw the soft buttons
            for (i = 0; i < itemCount; i++){
                b = 0;
                // A set buttonPressed entry switches the drawing to the pressed image.
                if (buttonPressed[i]){
                    b = 1;
                }
                graphics.drawImage(softButtonImages[b], boxX, boxY[i], Graphics.LEFT | Graphics.TOP);
                // TRANS_MIRROR_ROT180 is a vertical flip. The flipped copy is placed
                // directly below the original.
                graphics.drawRegion(softButtonImages[b],0,0,softButtonImages[b].getWidth(),softButtonImages[b].getHeight(),Sprite.TRANS_MIRROR_ROT180,boxX,
                        boxY[i] + softButtonImages[b].getHeight(), 
                        Graphics.LEFT | Graphics.TOP);
                // Icon drawn after both halves so it sits on top of them.
                graphics.drawImage(iconImages[i],boxIconX[i],boxIconY[i], Graphics.LEFT | Graphics.TOP);
            }
            
            fontSlot = 2;
            
            // update menu buttons
            menuX = panelX + panelWidth - rightMargin - menuButtonImages[0].getWidth();
                    
            // draw the buttons
            for (i = 0; i < menuCount; i++){
                b = 0;
                // Page button i uses buttonPressed[itemCount + i], after the soft button entries.
                if (buttonPressed[itemCount + i]){
                    b = 1;
                }
                // Both images were cropped to 28x25, so the dimensions of image 0 serve for the
                // flipped copy in either state.
                graphics.drawImage(menuButtonImages[b], menuX, menuY[i], Graphics.LEFT | Graphics.TOP);
                // mirrored
                graphics.drawRegion(menuButtonImages[b], 0, 0, menuButtonImages[0].getWidth(), menuButtonImages[0].getHeight(), Sprite.TRANS_MIRROR_ROT180, menuX, menuY[i] + menuButtonImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);

                // draw the label
                h = ((menuButtonImages[0].getWidth() - fontGlyphs[fontSlot].getWidth()) >> 1);
                // h centres the strip across the button width and b centres the label along the
                // doubled button height; a 28 px button and a 12 px strip give h = 8.
                b = ((menuItemHeight - menuTextWidths[i]) >> 1);
                w = 0;
                for (ii = 0; ii < menuLabels[i].length(); ii++){
                    key = game.glyphSet.indexOfChar(fontSlots[fontSlot],menuLabels[i].substring(ii,ii+1));
                    // Characters go downward from the centred start, each advancing by its own
                    // width.
                    graphics.drawRegion(fontGlyphs[fontSlot],0,game.glyphSet.getCharOffset(fontSlots[fontSlot], key),fontGlyphs[fontSlot].getWidth(),game.glyphSet.getCharWidth(fontSlots[fontSlot], key),Sprite.TRANS_NONE,menuX + h,(menuY[i] + b) + w,Graphics.LEFT | Graphics.TOP);
                    w += game.glyphSet.getCharWidth(fontSlots[fontSlot], key);
                }
                
            }
            
            // draw the list
            fontSlot = defaultFontSlot;
            
             // draw the text
            scrollX = panelX + panelWidth - glyphWidth - menuButtonImages[0].getWidth() - fontGlyphs[fontSlot].getWidth();
          
            // Columns that fit across the panel after removing the menu button width and two strip
            // widths: with width 200, a 12 px strip and a 28 px button, (200-12-28-12)/16 = 9.
            int lines = (panelWidth - glyphWidth - menuButtonImages[0].getWidth() - fontGlyphs[fontSlot].getWidth()) / lineSpacing;
            
            // A page shorter than the panel shows only its own lines. This also keeps lineCounts -
            // visibleLines at zero or above; it is written once, so the input handlers never read
            // the count before it is clamped.
            if(lineCounts[selectedIndex] < lines){
                lines = lineCounts[selectedIndex];
            }
            visibleLines = lines;
            
            try{
                // Column i shows line i + scroll offset at scrollX - i*lineSpacing, so the first
                // visible line is rightmost and later lines step left.
                for (i = 0; i < visibleLines; i++){
                    h = 0;
                    for (b = 0; b < wrappedLines[selectedIndex][i + scrollOffsets[selectedIndex]].length(); b++){
                        key = game.glyphSet.indexOfChar(fontSlots[fontSlot],wrappedLines[selectedIndex][i + scrollOffsets[selectedIndex]].substring(b,b+1));
                        graphics.drawRegion(fontGlyphs[fontSlot],0,game.glyphSet.getCharOffset(fontSlots[fontSlot], key),fontGlyphs[fontSlot].getWidth(),game.glyphSet.getCharWidth(fontSlots[fontSlot], key),Sprite.TRANS_NONE,scrollX - i*lineSpacing,textStartY + h,Graphics.LEFT | Graphics.TOP);
                        h += game.glyphSet.getCharWidth(fontSlots[fontSlot], key);
                    }
                }
            }catch (Exception ex){}
            
            // update the scrollbar
            h = fontGlyphs[fontSlot].getWidth();
            // Equals the drawn track length, from panelX + h to panelX + panelWidth - 50.
            int trackLength = panelWidth - h - 50;
            // Scroll range of the page, raised to 1 so a page that fits (range 0) divides safely
            // and leaves the thumb at offset 0.
            b = lineCounts[selectedIndex] - visibleLines;
            if (b < 1){b = 1;}
            bb = trackLength - 20;
            bb *= scrollOffsets[selectedIndex];
            // Thumb travel is proportional to the scroll position. With trackLength = 238, range 10
            // and offset 5: 218 * 5 / 10 = 109 px.
            int thumbOffset = bb / b;
            
            // draw the scrollbar
            graphics.setColor(255,255,255);
            
            // Scrollbar track, drawn lineMargin above the panel bottom.
            graphics.drawLine(panelX + h,
                    (panelY + panelHeight) - lineMargin, 
                    (panelX + panelWidth) - 50, 
                    (panelY + panelHeight) - lineMargin);
            
            // A 20x5 thumb centred on the track: at offset 0 it touches the track's right end, and
            // at full range its left edge reaches the track start, since travel is trackLength -
            // 20.
            graphics.fillRect(
                    (((panelX + panelWidth) - 50) - 20) - thumbOffset,
                    ((panelY + panelHeight) - lineMargin) - 2,
                    20,
                    5);
            
            
            // Reached only after the panel has finished sliding back off screen.
            // The position is checked too: a release sets the target before it clears ready.
            if (ready && panelTargetX == -panelWidth && panelX == panelTargetX){
                
                /*
                  The panel has slid out: stop the loop and release
                  this screen's images.
                */
                
                running = false;
                // Images are released only after this frame's drawing; running being false ends
                // the loop after the flush below.
                loopThread = null;
                backgroundImage = null;
                stripeImage = null;
                bevelImage = null;
                frameImage = null;
                softButtonImages[0] = null;
                softButtonImages[1] = null;
                for (i = 0; i < iconImages.length; i++){
                    iconImages[i] = null;
                }
                for (i = 0; i < menuButtonImages.length; i++){
                    menuButtonImages[i] = null;
                }
                for (i = 0; i < fontGlyphs.length; i++){
                    fontGlyphs[i] = null;
                }
                
                 // go to the main menu canvas
                if (game.mainMenu != null){  game.mainMenu = null;}
                // The new menu canvas is made full screen and initialized before it becomes
                // current.
                game.mainMenu = new MainMenuCanvas(game);
                game.mainMenu.setFullScreenMode(true);
                game.mainMenu.initialize();
                Display.getDisplay(game).setCurrent(game.mainMenu);
                
            }
            
            
            // reflect the changes
            this.flushGraphics();
            // yield briefly to other threads
            try{
                Thread.sleep(0);
            }catch (Exception e){};
            
        }
        
        
        
    }
    
    
    /**
     * Presses only highlight buttons or scroll; page changes and exit happen on release.
     */
    protected final void keyPressed(int value){
         // Ignored during either slide, since ready is false then.
         if (ready){
            int gameAction = getGameAction(value);

       // pressing the soft button
        if (value == game.solSoftTusu || gameAction == Canvas.FIRE){
            // The soft key or FIRE only highlights here; returning stops the same key from also
            // scrolling or switching.
            buttonPressed[0] = true;
            return;
        }else if (value == Canvas.KEY_STAR){
           // Highlights the next page button, wrapping from 3 to 0; keyReleased then selects that
           // same index.
           int index = (selectedIndex + 1) < menuCount ? selectedIndex + 1 : 0;
           buttonPressed[itemCount + index] = true;
        }
        
        // scrolling
        if (gameAction == Canvas.RIGHT){
            // RIGHT moves back toward the first line, clamped at 0.
            scrollOffsets[selectedIndex]--;
            if (scrollOffsets[selectedIndex] < 0){
                scrollOffsets[selectedIndex] = 0;
            }
        }else if (gameAction == Canvas.LEFT){
            // LEFT moves on, capped at lineCounts - visibleLines; 30 lines with 9 visible cap at
            // 21.
            scrollOffsets[selectedIndex]++;
            if (scrollOffsets[selectedIndex] > (lineCounts[selectedIndex] - visibleLines)){
                scrollOffsets[selectedIndex] = lineCounts[selectedIndex] - visibleLines;
            }
        }
        
         // switching menu buttons
        if (gameAction == Canvas.UP){
           // Highlights the previous button, wrapping from 0 to menuCount - 1, matching the index
           // keyReleased will select.
           int index = (selectedIndex - 1) >= 0 ? selectedIndex - 1 : menuCount - 1;
           buttonPressed[itemCount + index] = true;
           return;
        }else if (gameAction == Canvas.DOWN){
           int index = (selectedIndex + 1) < menuCount ? selectedIndex + 1 : 0;
           buttonPressed[itemCount + index] = true;
        }
        
      }
    }
    
    
    /**
     * Acts on release: the soft key or FIRE exits, keys 1-4 pick a page directly, and star, UP and
     * DOWN step the selection.
     */
    protected final void keyReleased(int value){
       if (ready){
        int gameAction = getGameAction(value);

        // go back to the previous page by sliding the current one out of the screen
        if (value == game.solSoftTusu || gameAction == Canvas.FIRE){
            buttonPressed[0] = false;
            slideOffset = 0;
            // The panel slides out toward -panelWidth, and ready stays false until it arrives,
            // blocking input during the slide; run then finishes the exit.
            panelTargetX = -panelWidth;
            ready = false;
            return;
        }
        // KEY_NUM1 to KEY_NUM4 are consecutive codes, so value - KEY_NUM1 gives page 0 to 3.
        if (value >= Canvas.KEY_NUM1 && value < Canvas.KEY_NUM1 + menuCount){
            selectedIndex = value-Canvas.KEY_NUM1;
        }else{
            if (value == Canvas.KEY_STAR){
                // Star advances with wraparound and clears the highlight set on press.
                selectedIndex++;
                if(selectedIndex >= menuCount){
                    selectedIndex = 0;
                }
                buttonPressed[itemCount + selectedIndex] = false;
            }
        
            // switching menu buttons
            if (gameAction == Canvas.UP){
                selectedIndex--;
                if (selectedIndex < 0){
                    selectedIndex = menuCount - 1;
                }
                buttonPressed[itemCount + selectedIndex] = false;
                return;
            }
            // Any key that is not DOWN, such as LEFT or RIGHT, leaves the selection as it is.
            if (gameAction != Canvas.DOWN){
                return;
            }
            selectedIndex++;
            if (selectedIndex >= menuCount){
                selectedIndex = 0;
            }
        }
         // Clears the new page's highlight after a number key or DOWN.
         buttonPressed[itemCount + selectedIndex] = false;
      }  
    }
    
    // touchscreen handlers
    
    protected final void pointerPressed(int x, int y){
        // The rectangles below use the current boxX and menuX; while ready holds, the panel is at
        // rest, so they match what run drew.
        if (ready){
            // Records the drag origin even when the press hits no button.
            dragStartX = x;
            boolean hit = false;
            int hitIndex = -1;
            
        // Same doubled height as menuItemHeight, so the flipped copy is also touchable.
        int menuButtonHeight = (menuButtonImages[0].getHeight() << 1);
        
        // Each row is {left, top, right, bottom}, in buttonPressed order: the soft button, then
        // pages 0 to 3.
        int[][] areas = new int[][] {
            {boxX, boxY[0], boxX + boxWidth,boxY[0] + boxHeight},
            {menuX,menuY[0], menuX + menuButtonImages[0].getWidth(),menuY[0] + menuButtonHeight},
            {menuX,menuY[1], menuX + menuButtonImages[0].getWidth(),menuY[1] + menuButtonHeight},
            {menuX,menuY[2], menuX + menuButtonImages[0].getWidth(),menuY[2] + menuButtonHeight},
            {menuX,menuY[3], menuX + menuButtonImages[0].getWidth(),menuY[3] + menuButtonHeight},
            
         };
        
        // Half-open bounds, and the first hit wins.
        for (int a = 0; a < areas.length; a++){
            if ( (x >= areas[a][0] && x < areas[a][2]) && (y >= areas[a][1] && y < areas[a][3]) ){
                hitIndex = a;
                hit = true;
                break;
            }
        }

        if (hit){
            buttonPressed[hitIndex] = true;
        }
        }
    }
    
    /**
     * Turns a release over a button into the matching key release, so touch and keys share one
     * path.
     */
    protected final void pointerReleased(int x, int y){
        if (ready){
        
             boolean hit = false;
             int value = 0;
             int hitIndex = -1;
        int menuButtonHeight = (menuButtonImages[0].getHeight() << 1);
        
        // Parallel to areas: the soft button gives game.solSoftTusu (exit), and page button i
        // gives KEY_NUM1 + i.
        int[] values = new int[] {game.solSoftTusu,Canvas.KEY_NUM1,Canvas.KEY_NUM2,Canvas.KEY_NUM3,Canvas.KEY_NUM4};
        
        int[][] areas = new int[][] {
            {boxX, boxY[0], boxX + boxWidth,boxY[0] + boxHeight},
            {menuX,menuY[0], menuX + menuButtonImages[0].getWidth(),menuY[0] + menuButtonHeight},
            {menuX,menuY[1], menuX + menuButtonImages[0].getWidth(),menuY[1] + menuButtonHeight},
            {menuX,menuY[2], menuX + menuButtonImages[0].getWidth(),menuY[2] + menuButtonHeight},
            {menuX,menuY[3], menuX + menuButtonImages[0].getWidth(),menuY[3] + menuButtonHeight},
         };
        
        for (int a = 0; a < areas.length; a++){
            if ( (x >= areas[a][0] && x < areas[a][2]) && (y >= areas[a][1] && y < areas[a][3]) ){
                value = values[a];
                hitIndex = a;
                hit = true;
                break;
            }
        }

        if (hit){
            buttonPressed[hitIndex] = false;
            // A release over no button does nothing, so a press dragged off every button is
            // cancelled.
            this.keyReleased(value);
        }
        }
    }
    
    /**
     * Inside the panel a drag scrolls the text; outside it, the button highlights follow the
     * pointer.
     */
    protected final void pointerDragged(int x, int y){
        if (ready){
       
            // dragging inside the panel scrolls the text
            if ( (x > panelX && x < panelX + panelWidth) && (y > panelY && y < panelY + panelHeight) ){
          // One line per 30 px of travel, truncated toward zero; dragging from 100 to 170 scrolls
          // 2 lines, and dragging right moves on like LEFT.
          int scrollAmount = (x - dragStartX) / 30;
          scrollOffsets[selectedIndex] += scrollAmount;
            if(scrollOffsets[selectedIndex] < 0){
                scrollOffsets[selectedIndex] = 0;
            }
            if (scrollOffsets[selectedIndex] > (lineCounts[selectedIndex] - visibleLines)){
                 scrollOffsets[selectedIndex] = lineCounts[selectedIndex] - visibleLines;
            }
            
            // The origin moves only after a whole step, so slow drags add up; from 100 to 125
            // nothing moves, then reaching 135 scrolls one line.
            if ( Math.abs(scrollAmount) > 0){
                dragStartX = x;
            }
            
            // A drag point inside the panel rectangle never reaches the button test below.
            return;
            
            
            }

       
            int menuButtonHeight = (menuButtonImages[0].getHeight() << 1);
        
            int[][] areas = new int[][] {
            {boxX, boxY[0], boxX + boxWidth,boxY[0] + boxHeight},
            {menuX,menuY[0], menuX + menuButtonImages[0].getWidth(),menuY[0] + menuButtonHeight},
            {menuX,menuY[1], menuX + menuButtonImages[0].getWidth(),menuY[1] + menuButtonHeight},
            {menuX,menuY[2], menuX + menuButtonImages[0].getWidth(),menuY[2] + menuButtonHeight},
            {menuX,menuY[3], menuX + menuButtonImages[0].getWidth(),menuY[3] + menuButtonHeight},
            };
        
            // Each highlight is set by whether the point is over that button, so sliding off a
            // button clears it.
            for (int a = 0; a < areas.length; a++){
                if ( (x >= areas[a][0] && x < areas[a][2]) && (y >= areas[a][1] && y < areas[a][3]) ){
                    buttonPressed[a] = true;
                }else{
                    buttonPressed[a] = false;
                }
        }

        }    
    }
    
    
    /**
     * Wraps each paragraph of page current by summed glyph width in font slot fontIndex, appending
     * the pieces to wrappedLines[current] and counting them in lineCounts.
     */
    private void wrapPageText(int current, int fontIndex){
        String substr = null;
        lineCounts[current] = 0;
        // Column length: the panel height less a topOffset inset at each end; a 240 px panel gives
        // 180.
        int max = panelHeight - 2*topOffset;
        // Each paragraph is cut repeatedly; its remainder is kept in pageTexts between cuts.
        for (int ii = 0; ii < pageLineCounts[current]; ii++){

            int i = 0;
        
            int cursor = 0;

            for (int b = 0; b < pageTexts[current][ii].length(); b++){
                int key = game.glyphSet.indexOfChar(fontSlots[fontIndex],pageTexts[current][ii].substring(b,b+1));
                cursor +=  game.glyphSet.getCharWidth(fontSlots[fontIndex], key); 
            }

        // Splits while the remainder is at least max wide, so a paragraph exactly max wide still
        // splits; an empty one goes straight to the append below.
        while (cursor >= max){
            int sizer = 0;

            // get the substring
            int key;
            int n = 0;
            // Since the remainder is at least max wide, n reaches max before sizer passes the end.
            // The piece includes the glyph that brings n to max: with 6 px glyphs and max 180,
            // sizer is 30.
            while (n < max){
                key = game.glyphSet.indexOfChar(fontSlots[fontIndex],pageTexts[current][ii].substring(sizer,sizer+1));
                n += game.glyphSet.getCharWidth(fontSlots[fontIndex], key);
                sizer++;
            }

            substr = pageTexts[current][ii].substring(0, sizer);

            // break at the last space, or take the whole piece if it has none
            for (int j = substr.length()-1; j > -1; j--){

                // With no space in the piece, all of it becomes the line and the cut falls after
                // it.
                if (substr.indexOf(" ") == -1){
                   wrappedLines[current][lineCounts[current]] = substr;
                   lineCounts[current]++;
                   wrappedLineCounts[current]++;
                    i += substr.length();
                    break;
                }else{
                    // The scan from the end finds the last space. The line stops before it, and
                    // the cut skips it: a space at index 27 keeps characters 0 to 26, and the
                    // remainder starts at 28.
                    if (substr.substring(j,j+1).equals(" ")){
                       wrappedLines[current][lineCounts[current]] = substr.substring(0, j);
                       lineCounts[current]++;
                       wrappedLineCounts[current]++;
                       i += j + 1;
                       break;
                    }
                }
            }
           
           // The remainder replaces the paragraph, and its width is measured again for the loop
           // test.
           pageTexts[current][ii] = pageTexts[current][ii].substring(i,pageTexts[current][ii].length());
            i = 0;
            cursor = 0;
            for (int k = 0; k < pageTexts[current][ii].length(); k++){
                key = game.glyphSet.indexOfChar(fontSlots[fontIndex],pageTexts[current][ii].substring(k,k+1));
                cursor +=  game.glyphSet.getCharWidth(fontSlots[fontIndex], key); 
            }

        }

        // The remainder narrower than max becomes the paragraph's last line.
        wrappedLines[current][lineCounts[current]] = pageTexts[current][ii];
        lineCounts[current]++;
        wrappedLineCounts[current]++;
        
       }
        
        
    }
    
    
}
