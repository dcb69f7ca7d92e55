/*
 * Shows the end-of-race result panel and, for a career race, stores the result. A caller sets the
 * public race fields and mode, then calls initialize, which works out the money, builds seven stat
 * lines, lays out one button, saves the career entry when mode is 1, and starts a render thread.
 * Each frame, run redraws the whole screen, slides the panel toward its target and draws text from
 * bitmap glyph sheets, stacking the characters down the screen. Once the panel is parked, the
 * right soft key, FIRE or a tap on the button starts a slide back out, and the thread then opens
 * the main menu (mode 0) or the career screen (mode 1).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResultScreen extends GameCanvas implements Runnable {

    private GameMidlet game = null;

    private Thread gameThread;

    private Graphics graphics;

    /**
     * Volatile because the input handlers clear slideDone on the event thread while the render
     * thread reads both flags.
     */
    private volatile boolean running, slideDone;
    
    /**
     * Index 1 of buttonImages is drawn for a button whose entry here is true.
     */
    private boolean[] buttonPressed;

    /**
     * totalMoney is prize + items + bonus, and bonus becomes 100 only when placement is 0.
     */
    private int bonus, totalMoney;

    /**
     * panelX starts at -panelWidth, off the left edge, and moves 10 px per frame toward
     * panelTargetX.
     */
    private int panelX, panelY, panelTargetX, panelWidth, panelHeight;

    private int scoreX, scoreBaseY;

    private int statsX, statsY, statsSpacing;

    private int buttonCount, buttonX, buttonWidth, buttonHeight, buttonPadding, buttonBaseX;
    /**
     * fontIds[0] is the font for the SCORE label and fontIds[1] the font for the stat lines; they
     * are the ids passed to BitmapFont.
     */
    private int[] fontIds = { 1, 2 }, buttonY, iconX, iconY;

    /**
     * 0 is a quick race and 1 a career race; it picks the next screen and whether saveCareer runs.
     */
    public int mode;
    /**
     * placement is zero-based: 0 is first and is shown as placement + 1.
     */
    public int track, placement, fieldSize, laps, items, prize;
    /**
     * In milliseconds, as formatTime reads it.
     */
    public long raceTime;

    private String scoreLabel = "SCORE", statLines[];

    private Image backgroundImage, lineImage, titleImage, panelImage, glyphImages[], buttonImages[], iconImages[];

    // career record store
    private RecordStore careerStore;

    //constructor
    public ResultScreen(GameMidlet game) {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);

        this.game = game;

        this.graphics = this.getGraphics( );
        this.graphics.setClip( 0, 0, this.game.ekraneni, this.game.ekranboyu );

        mode = 0;
        bonus = 0;
    }

    public final void initialize( ) {
        this.graphics = this.getGraphics( );

        // Drops the game's reference to the race canvas so it can be collected while this screen
        // runs.
        if ( this.game.raceCanvas != null ) {
            this.game.raceCanvas = null;
        }

        glyphImages = new Image[ fontIds.length ];

        buttonImages = new Image[2];

        // A single button; iconImages, buttonY, iconX, iconY and buttonPressed are all sized by
        // this count.
        buttonCount = 1;

        iconImages = new Image[ buttonCount ];

        if ( this.game.glyphSet == null ) {
            this.game.glyphSet = new BitmapFont( );
        }

        // Load errors are caught and ignored, and the layout below reads sizes from these images.
        try {

            backgroundImage = Image.createImage( this.game.arkaplanresmi );
            lineImage = Image.createImage( this.game.arkaplancizgiresmi );

            titleImage = Image.createImage( this.game.kabartmayaziresmi );

            panelImage = Image.createImage( this.game.cerceveresmi );

            buttonImages[0] = Image.createImage( this.game.softtusuresmi );
            buttonImages[1] = Image.createImage( this.game.softtusubasiliresmi );

            // The icon is the 15x20 region at (0, 20) of the marks image.
            iconImages[0] = Image.createImage( Image.createImage( this.game.isaretlerresmi ), 0, 20, 15, 20, Sprite.TRANS_NONE );

            for ( int f = 0; f < glyphImages.length; f++ ) {
                glyphImages[f] = Image.createImage( this.game.glyphSet.getImagePath( fontIds[f] ) );
            }
        } catch( Exception e ) {
        }

        panelWidth = panelImage.getWidth( );
        panelHeight = panelImage.getHeight( );

        // Centred on the layout size: with ekraneni 240 and a panel 200 wide, the target is 20,
        // reached from -200 after 22 frames.
        panelX = -panelWidth;
        panelY = ( this.game.ekranboyu - panelHeight ) >> 1;

        panelTargetX = ( this.game.ekraneni - panelWidth ) >> 1;

        // The SCORE label is stacked upward from here, 10 px above the panel's bottom.
        scoreBaseY = panelY + panelHeight - 10;

        // Each stat line is one column, one glyph sheet wide plus 4 px of gap.
        statsSpacing = glyphImages[1].getWidth( ) + 4;

        statLines = new String[7];

        // Only a win keeps its prize. With placement 0, prize 500 and items 30, the total is 500 +
        // 30 + 100 = 630.
        if ( placement > 0 ) {
            prize = 0;
        }

        if ( placement == 0 ) {
            this.bonus = 100;
        }

        this.totalMoney = prize + items + this.bonus;

        // Placement 2 in a field of 6 shows "3 / 6".
        statLines[0] = new StringBuffer( ).append( "Position.............. " ).append( placement + 1 ).append( " / " ).append( fieldSize ).toString( );
        statLines[1] = new StringBuffer( ).append( "Laps.................. " ).append( laps ).toString( );
        statLines[2] = new StringBuffer( ).append( "Time.................. " ).append( ResultScreen.formatTime( raceTime ) ).toString( );
        statLines[3] = new StringBuffer( ).append( "Prize.................. $" ).append( prize ).toString( );
        statLines[4] = new StringBuffer( ).append( "Items.................. $" ).append( items ).toString( );
        statLines[5] = new StringBuffer( ).append( "Bonus.................. $" ).append( this.bonus ).toString( );
        statLines[6] = new StringBuffer( ).append( "Total Money............ $" ).append( totalMoney ).toString( );

        statsX = panelX + panelWidth - ( ( ( panelWidth - ( statLines.length * glyphImages[1].getWidth( ) )
                - ( ( statLines.length - 1 ) * ( statsSpacing - glyphImages[1].getWidth( ) ) ) ) >> 1 ) + glyphImages[1].getWidth( ) );

        statsY = panelY + 35;

        buttonWidth = buttonImages[0].getWidth( );
        // Twice the image height, because run draws the image and then a rotated copy directly
        // below it.
        buttonHeight = 2 * buttonImages[0].getHeight( );

        buttonPadding = 3;

        buttonY = new int[ buttonCount ];

        iconX = new int[ buttonCount ];

        iconY = new int[ buttonCount ];

        buttonBaseX = panelTargetX;

        // The button moves with the panel and sits at x 0 once the panel is parked; with target 20
        // it starts at -200 - 20 = -220.
        buttonX = panelX - buttonBaseX;

        buttonY[0] = ( panelY + ( ( panelHeight - buttonHeight ) ) );

        for ( int i = 0; i < buttonCount; i++ ) {
            // Centres the icon in the button width less the padding, and in the doubled height.
            iconX[ i ] = buttonX + ( ( buttonWidth - buttonPadding - iconImages[i].getWidth( ) ) >> 1 );
            iconY[ i ] = buttonY[i] + ( ( buttonHeight - iconImages[i].getHeight( ) ) >> 1 );
        }

        buttonPressed = new boolean[ buttonCount ];

        for ( int p = 0; p < buttonPressed.length; p++ ) {
            buttonPressed[p] = false;
        }

        // The career entry is saved once per initialize, before the thread starts, and the money is
        // added to the budget at that point.
        if ( mode == 1 ) {
            // The save runs before the thread starts, so the budget is updated before the player
            // can leave this screen.
            saveCareer( );
        }

        this.running = true;

        this.slideDone = false;

        gameThread = new Thread( this );

        gameThread.start( );
    }

    public final void run( ) {
        // Each pass repaints the full frame into the off-screen buffer, then flushes it.
        while ( running ) {

            final Graphics graphics = this.graphics;

            // Tiles the background down the right edge until the layout height is covered.
            for ( int y = 0; y < this.game.ekranboyu; y += backgroundImage.getHeight( ) ) {
                graphics.drawImage( backgroundImage, this.game.ekraneni, y, Graphics.TOP | Graphics.RIGHT );
            }

            graphics.drawImage( lineImage, this.game.ekraneni - 78, 0, Graphics.TOP | Graphics.RIGHT );
            // The same line image, rotated, is anchored at the bottom so the decoration mirrors
            // the top one.
            graphics.drawRegion( lineImage, 0, 0, lineImage.getWidth( ), lineImage.getHeight( ), Sprite.TRANS_MIRROR_ROT180, this.game.ekraneni - 78, this.game.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT );

            graphics.drawImage( titleImage, this.game.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT );

            // slideDone also means the panel is parked: the input handlers react only while it
            // is true.
            if ( !slideDone ) {

                // Moving right (entry), each step adds 10 and clamps at the target.
                if ( panelX < panelTargetX ) {
                    panelX += 10;

                    if ( panelX > panelTargetX ) {
                        panelX = panelTargetX;
                    }

                    slideDone = false;
                } else if ( panelX > panelTargetX ) {
                    // Moving left (exit to -panelWidth), each step subtracts 10 and clamps: from
                    // 20 with width 200 it takes 22 frames to reach -200.
                    panelX -= 10;

                    if ( panelX < panelTargetX ) {
                        panelX = panelTargetX;
                    }

                    if ( panelX != panelTargetX ) {
                        slideDone = false;
                    }
                }

                if ( panelX == panelTargetX ) {
                    slideDone = true;
                }
            }

            graphics.drawImage( panelImage, panelX, panelY, Graphics.TOP | Graphics.LEFT );

            int charWidthSum = 0;

            // The label column sits 3 px right of the panel and so moves with it.
            scoreX = panelX + panelWidth + 3;

            //ters yoldan ekrana basıyoruz, bitmap resimleri
            for ( int z = scoreLabel.length( ) - 1; z >= 0; z-- ) {

                // Walking from the last character with a BOTTOM anchor stacks the letters upward
                // from scoreBaseY, so SCORE reads from top to bottom and ends at scoreBaseY.
                int index = this.game.glyphSet.indexOfChar( fontIds[0], scoreLabel.substring( z, z + 1 ) );

                // Glyph sheets are stacked vertically: the source y is the character's offset and
                // its height is the width BitmapFont reports for it.
                graphics.drawRegion( glyphImages[0], 0, this.game.glyphSet.getCharOffset( fontIds[0], index ), glyphImages[0].getWidth( ), this.game.glyphSet.getCharWidth( fontIds[0], index ), Sprite.TRANS_NONE, scoreX, scoreBaseY - charWidthSum, Graphics.BOTTOM | Graphics.LEFT );

                charWidthSum += this.game.glyphSet.getCharWidth( fontIds[0], index );
            }

            // Recomputed each frame because panelX changes while the panel slides.
            statsX = panelX + panelWidth - ( ( ( panelWidth - ( statLines.length * glyphImages[1].getWidth( ) )
                    - ( ( statLines.length - 1 ) * ( statsSpacing - glyphImages[1].getWidth( ) ) ) ) >> 1 ) + glyphImages[1].getWidth( ) );

            for ( int line = 0; line < statLines.length; line++ ) {
                int charHeightSum = 0;

                String statLine = statLines[line];

                for ( int z = 0; z < statLine.length( ); z++ ) {

                    int index = this.game.glyphSet.indexOfChar( fontIds[1], statLine.substring( z, z + 1 ) );

                    // Characters run downward from statsY, and each further line is one column,
                    // statsSpacing px, to the left.
                    graphics.drawRegion( glyphImages[1], 0, this.game.glyphSet.getCharOffset( fontIds[1], index ), glyphImages[1].getWidth( ), this.game.glyphSet.getCharWidth( fontIds[1], index ), Sprite.TRANS_NONE, statsX - ( line * statsSpacing ), statsY + charHeightSum, Graphics.TOP | Graphics.LEFT );

                    charHeightSum += this.game.glyphSet.getCharWidth( fontIds[1], index );
                }
            }

            buttonX = panelX - buttonBaseX;

            for ( int i = 0; i < iconX.length; i++ ) {
                // The same centring as initialize, with a further 1 px shift left.
                iconX[ i ] = buttonX + ( ( buttonWidth - buttonPadding - iconImages[i].getWidth( ) ) >> 1 ) - 1;
            }

            for ( int i = 0; i < buttonCount; i++ ) {

                int buttonState = buttonPressed[i] ? 1 : 0;

                graphics.drawImage( buttonImages[ buttonState ], buttonX, buttonY[i], Graphics.TOP | Graphics.LEFT );

                // The lower half of the button is the same image, rotated, placed right under the
                // upper half.
                graphics.drawRegion( buttonImages[ buttonState ], 0, 0, buttonImages[ buttonState ].getWidth( ), buttonImages[ buttonState ].getHeight( ), Sprite.TRANS_MIRROR_ROT180, buttonX, buttonY[i] + buttonImages[ buttonState ].getHeight( ), Graphics.TOP | Graphics.LEFT );

                graphics.drawImage( iconImages[i], iconX[i], iconY[i], Graphics.TOP | Graphics.LEFT );
            }

            // Leaves once the panel has slid back out, which starts only after a release sets the
            // target to -panelWidth. Images are dropped before the next screen is created.
            // The position is checked too: a release sets the target before it clears slideDone.
            if ( slideDone && ( panelTargetX == -panelWidth ) && ( panelX == panelTargetX ) ) {
                // The loop still finishes this pass, including flushGraphics, before run returns.
                running = false;

                this.backgroundImage = null;
                this.lineImage = null;
                this.titleImage = null;
                this.panelImage = null;

                for ( int i = 0; i < this.buttonImages.length; i++ ) {
                    this.buttonImages[i] = null;
                }

                for ( int i = 0; i < this.iconImages.length; i++ ) {
                    this.iconImages[i] = null;
                }

                for ( int f = 0; f < this.glyphImages.length; f++ ) {
                    this.glyphImages[f] = null;
                }

                // Any mode other than 0 or 1 just ends the thread and leaves this screen showing.
                if ( mode == 0 ) {
                    if ( this.game.mainMenu != null ) {
                        this.game.mainMenu = null;
                    }
                    // The new screen is initialised before it is made current.
                    this.game.mainMenu = new MainMenuCanvas( game );
                    this.game.mainMenu.setFullScreenMode( true );
                    this.game.mainMenu.initialize( );
                    Display.getDisplay( game ).setCurrent( this.game.mainMenu );
                }//quick race
                else if ( mode == 1 ) {
                    if ( this.game.careerScreen != null ) {
                        this.game.careerScreen = null;
                    }
                    this.game.careerScreen = new RaceCanvas2( game );
                    this.game.careerScreen.setFullScreenMode( true );
                    this.game.careerScreen.initScreen( );
                    Display.getDisplay( game ).setCurrent( this.game.careerScreen );
                }//career
            }

            flushGraphics( );

            try {
                // Sleeping 0 ms only yields, so the frame rate is bounded by drawing alone.
                Thread.sleep( 0L );
            } catch( Exception e ) {
            }

        }
    }

    /**
     * Formats milliseconds as mm:ss:hh, where hh is hundredths. For 75430: remainder 430 gives
     * "43", seconds 75 % 60 = 15 gives "15:43", minutes (75 - 15) / 60 = 1 gives "01:15:43".
     * Minutes wrap at 60, so 3600000 gives "00:00:00".
     */
    private static String formatTime( long time ) {
        String value;

        long remainder = ( time % 1000 ); // remainder
        long hundredths = remainder / 10;

        value = hundredths + "";

        if ( hundredths < 10 ) {
            value = "0" + value;
        }

        long secs = ( time - remainder ) / 1000 % 60;  // seconds

        value = secs + ":" + value;

        if ( secs < 10 ) {
            value = "0" + value;
        }

        long mins = ( ( ( time - remainder ) / 1000 ) - secs ) / 60 % 60;  // minutes

        value = mins + ":" + value;

        if ( mins < 10 ) {
            value = "0" + value;
        }

        return value;
    }

    /**
     * Only shows the pressed image. Both keys are ignored until the panel is parked.
     */
    protected final void keyPressed( int keyCode ) {
        if ( slideDone ) {
            int gameAction = this.getGameAction( keyCode );

            if ( keyCode == this.game.sagSoftTusu || gameAction == Canvas.FIRE ) {
                buttonPressed[0] = true;
            }
        }
    }

    /**
     * The exit starts on release, whether or not a matching press was seen.
     */
    protected final void keyReleased( int keyCode ) {
        if ( slideDone ) {
            int gameAction = this.getGameAction( keyCode );

            if ( keyCode == this.game.sagSoftTusu || gameAction == Canvas.FIRE ) {
                // Starts the exit slide; clearing slideDone blocks further input until the
                // panel has gone.
                panelTargetX = -panelWidth;

                slideDone = false;
            }
        }
    }

    /**
     * Uses half-open bounds from the current buttonX, which is 0 once the panel is parked.
     */
    protected final void pointerPressed( int x, int y ) {
        if ( slideDone ) {
            int pressIndex = -1;
            boolean buttonFound = false;

            int[][] buttonBounds = {
                {buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
            };

            for ( int i = 0; i < buttonBounds.length; i++ ) {
                if ( ( x >= buttonBounds[i][0] ) && ( x < buttonBounds[i][2] ) && ( y >= buttonBounds[i][1] ) && ( y < buttonBounds[i][3] ) ) {
                    buttonFound = true;
                    pressIndex = i;
                    break;
                }
            }

            if ( buttonFound ) {
                buttonPressed[pressIndex] = true;
            }
        }
    }

    /**
     * A release inside the button clears its pressed state and passes the right soft key code to
     * keyReleased, which starts the exit. A release outside leaves the pressed state unchanged.
     */
    protected final void pointerReleased( int x, int y ) {
        if ( slideDone ) {
            boolean buttonFound = false;
            int keyCode = 0;
            int releaseIndex = -1;

            int[] keyCodes = {
                this.game.sagSoftTusu
            };

            int[][] buttonBounds = {
                {buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
            };

            for ( int i = 0; i < buttonBounds.length; i++ ) {
                if ( ( x >= buttonBounds[i][0] ) && ( x < buttonBounds[i][2] ) && ( y >= buttonBounds[i][1] ) && ( y < buttonBounds[i][3] ) ) {
                    buttonFound = true;
                    releaseIndex = i;
                    keyCode = keyCodes[i];
                    break;
                }
            }

            if ( buttonFound ) {
                buttonPressed[releaseIndex] = false;
                keyReleased( keyCode );
            }
        }
    }

    /**
     * While the pointer drags, the pressed image follows whether it is inside the button.
     */
    protected final void pointerDragged( int x, int y ) {
        if ( slideDone ) {
            int[][] buttonBounds = {
                {buttonX, buttonY[0], buttonX + buttonWidth, buttonY[0] + buttonHeight },
            };

            for ( int i = 0; i < buttonBounds.length; i++ ) {
                if ( ( x >= buttonBounds[i][0] ) && ( x < buttonBounds[i][2] ) && ( y >= buttonBounds[i][1] ) && ( y < buttonBounds[i][3] ) ) {
                    buttonPressed[i] = true;
                } else {
                    buttonPressed[i] = false;
                }
            }
        }
    }

    /**
     * Rewrites KariyerDetayi as records 1 to 3 (girl, car, budget) followed by five result
     * entries, newest first. It reads the four newest old entries (records 4 to 7) into slots 1 to
     * 4 and puts the new entry in slot 0, so the oldest, record 8, is dropped.
     */
    private void saveCareer( ) {
        // The budget grows before it is written, so the stored value includes this race's money.
        game.oyuncubutcesi += this.totalMoney;

        String kariyerbilgisi[] = new String[6];

        // Starts at 1 so slot 0 stays free for the new entry.
        int t = 1;

        try {
            careerStore = RecordStore.openRecordStore( "KariyerDetayi", false );

            for ( int i = 0; i < 4; i++ ) {
                byte tumverive[] = careerStore.getRecord( i + 4 );
                kariyerbilgisi[t] = new String( tumverive, 0, tumverive.length );
                t++;
            }//for

            careerStore.closeRecordStore( );
        } catch( RecordStoreException rsme ) {
        } //catch

        try {
            // Deleting the whole store means the new store's record ids start again from 1, which
            // keeps the fixed layout that the reads above rely on.
            RecordStore.deleteRecordStore( "KariyerDetayi" );
        } catch( Exception e ) {
        }

        try {
            careerStore = RecordStore.openRecordStore( "KariyerDetayi", true );

            int intDegerler = game.oyuncukizi;
            String Degerler = "" + intDegerler;
            byte byteDegerler[] = Degerler.getBytes( );
            careerStore.addRecord( byteDegerler, 0, byteDegerler.length );

            intDegerler = game.oyuncuarabasi;
            Degerler = "" + intDegerler;
            byteDegerler = Degerler.getBytes( );
            careerStore.addRecord( byteDegerler, 0, byteDegerler.length );

            intDegerler = game.oyuncubutcesi;
            Degerler = "" + intDegerler;
            byteDegerler = Degerler.getBytes( );
            careerStore.addRecord( byteDegerler, 0, byteDegerler.length );

            // track holds the track index, zero-padded to two digits.
            Degerler = "" + track;
            if ( Degerler.length( ) < 2 ) {
                Degerler = "0" + Degerler;
            }
            // W for a win (placement 0), L otherwise.
            String victory = "W";
            if ( placement > 0 ) {
                victory = "L";
            }
            String arabazaman = ResultScreen.formatTime( raceTime );
            // Adding 100000000 keeps the money at nine digits for totals below 900000000. Example
            // entry: track 3, a win, 75430 ms and a total of 630 give "03W01:15:43100000630".
            String kazanc = "" + ( totalMoney + 100000000 );

            // Fixed-width parts: 2 for the track, 1 letter, 8 for the time and 9 for the money, 20
            // characters in all.
            kariyerbilgisi[0] = Degerler + victory + arabazaman + kazanc;

            // Slots 0 to 4 become records 4 to 8.
            for ( int i = 0; i < 5; i++ ) {
                byte tumverive[] = kariyerbilgisi[i].getBytes( );
                careerStore.addRecord( tumverive, 0, tumverive.length );
            }

            careerStore.closeRecordStore( );
        } catch( RecordStoreException rsme ) {
        } //catch
    }
}
