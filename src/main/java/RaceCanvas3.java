/*
 * Shows the player's career stats on a GameCanvas. initialize loads the images and fonts, reads
 * five career records from the record store, builds the text lines and starts its own render
 * thread. Each frame, run draws the background, moves the frame 10 px towards hedef_x, and draws
 * the title, button, portrait, name and stat lines relative to the frame, with all text laid out
 * as vertical columns. The input handlers act only while ready is true. Releasing the left soft
 * key, FIRE or the on-screen button sends the frame back off screen, and once it arrives the loop
 * stops and oyunutamamla switches to a new RaceCanvas2.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//
// Player stats screen: the frame slides in, and slides out again before the next canvas is shown
//
public final class RaceCanvas3 extends GameCanvas implements Runnable {
	/**
	 * Supplies the screen size, image paths, player data, key codes and the shared careerScreen
	 * slot that oyunutamamla replaces.
	 */
	private GameMidlet game = null;

	private Thread t;
	private Graphics g;

	/**
	 * ready is true only while the frame rests at hedef_x; every key and pointer handler checks it
	 * first.
	 */
	private boolean running, ready;
	private boolean buttonPressed[];

	private int cerceve_x, cerceve_y, hedef_x, cerceve_w, cerceve_h;
	private int bosluk_x, bosluk_y, baslik_x, baslik_y, yazi_x, yazi_y, satir_araligi;
	private int imaj_say, tus_x, tus_w, tus_h, tus_kenar, imj_kaydir, portre_w, portre_h;
	private int fonk, yon;

	/**
	 * Font ids for glyphSet; fonk picks an index: 0 for the title, 1 for the player name, 2 for
	 * the stat lines.
	 */
	private int fontlar[] = { 1, 2, 3 };
	private int tus_y[], isaret_x[], isaret_y[];

	private String baslik = "STATS";

	private String satirlar[];
	/**
	 * Five rows of four strings: location name (or "--"), one code char, an 8-char field and the
	 * amount.
	 */
	private String kariyerdetayial[][];

	private Image arkaplan_resmi,
	arkaplan_cizgi_resmi,
	kabartma_golgesi_resmi,
	cerceve_resmi,
	oyuncukizi_resmi,
	font_resmi[],
	tus_resmi[],
	isaretler_resmi[];

	private RecordStore kariyerdetayi;

	private TrackData parkurbul;
	private CarCatalog aracbul;
	private GirlRoster karakterbul;

	public RaceCanvas3(GameMidlet midlet) {
		super(false); // GameCanvas tuşları olayı kullanmak için false yaptık
		game = midlet;
		this.g = getGraphics();
		this.g.setClip(0, 0, game.ekraneni, game.ekranboyu); 
		fonk = 0; yon = 0;
	}

	public final void initialize() {
		// Graphics is fetched again here, because the render loop draws through this reference.
		this.g = getGraphics();
		if(game.careerScreen != null) { game.careerScreen = null; }
		parkurbul = new TrackData();
		aracbul = new CarCatalog();
		karakterbul = new GirlRoster();
		// glyphSet is shared through the midlet and is created only if no earlier screen made one.
		if(game.glyphSet == null) { game.glyphSet = new BitmapFont(); }
		font_resmi = new Image[fontlar.length];
		tus_resmi = new Image[2];
		imaj_say = 1;
		isaretler_resmi = new Image[imaj_say];
		try {
			arkaplan_resmi		= Image.createImage(game.arkaplanresmi);
			arkaplan_cizgi_resmi	= Image.createImage(game.arkaplancizgiresmi);
			kabartma_golgesi_resmi 	= Image.createImage(game.kabartmayaziresmi);
			cerceve_resmi 		= Image.createImage(game.cerceveresmi);
			tus_resmi[0] 		= Image.createImage(game.softtusuresmi);
			tus_resmi[1] 		= Image.createImage(game.softtusubasiliresmi);
			// Cuts a 15x40 region, starting at x = 15, from the marker sheet as the button's icon.
			isaretler_resmi[0] 	= Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
			for(int ab = 0; ab < font_resmi.length; ab++) {
				font_resmi[ab] = Image.createImage(game.glyphSet.getImagePath(fontlar[ab])); }
		} catch(Exception e) {}
		cerceve_w = cerceve_resmi.getWidth();
		cerceve_h = cerceve_resmi.getHeight();
		// Frame starts fully off screen to the left and slides right until it reaches hedef_x.
		cerceve_x = -cerceve_w;
		// Frame is centred: with a 240x320 screen and a 200x280 frame, cerceve_y = 20 and
		// hedef_x = 20. Shift binds looser than minus, so this is (ekranboyu - cerceve_h) / 2.
		cerceve_y = game.ekranboyu - cerceve_h >> 1;
		hedef_x = game.ekraneni - cerceve_w >> 1;
		bosluk_x = 10; bosluk_y = 10;
		// Bottom edge of the vertical title: frame bottom minus 10 px, since the title is drawn
		// upwards from there.
		baslik_y = cerceve_y + cerceve_h - bosluk_y;
		portre_w = 160; portre_h = 128;
		yazi_x = cerceve_x + cerceve_w - bosluk_x - font_resmi[2].getWidth();
		// Text starts below the portrait; with cerceve_y = 20 this gives 20 + 128 + 20 = 168.
		yazi_y = cerceve_y + portre_h + (bosluk_y * 2);
		// Each glyph strip is one column wide, so columns sit one strip width plus 2 px apart.
		satir_araligi = font_resmi[2].getWidth() + 2;

		// Must run before satirlar is filled, because the loop below reads kariyerdetayial.
		kariyer_detayini_oku();

		satirlar = new String[8];
		satirlar[0] = "You are racing for ";
		satirlar[1] = "Your cash: $";
		satirlar[2] = "Your car: ";
		satirlar[3] = "Your total budget: $";
		satirlar[4] = "Your last 3 races: ";
		// Only the first 3 of the 5 stored records are shown, as entries 5 to 7 of satirlar.
		for(int sn = 0, esik = 5; sn < 3; sn++) {
			satirlar[sn + esik] = "" + (kariyerdetayial[sn][0] +" "+ kariyerdetayial[sn][1] +" "+ kariyerdetayial[sn][2] +" $"+ kariyerdetayial[sn][3]); 
		}

		tus_w = tus_resmi[0].getWidth();
		// Height is doubled because run draws the button image and then a flipped copy directly
		// beneath it.
		tus_h = 2 * tus_resmi[0].getHeight();
		tus_kenar = 3;
		tus_y = new int[imaj_say];
		isaret_x = new int[imaj_say];
		isaret_y = new int[imaj_say];
		imj_kaydir = hedef_x;
		// The button keeps a fixed offset of hedef_x to the left of the frame, so it slides with it;
		// at rest tus_x is 0.
		tus_x = cerceve_x - imj_kaydir;
		tus_y[0] = cerceve_y;
		for(int es=0; es<imaj_say; es++){
			// Centres the marker in the button width minus a 3 px edge; with tus_w 40 and marker
			// 15, (40 - 3 - 15) >> 1 = 11.
			isaret_x[es] = tus_x + (tus_w - tus_kenar - isaretler_resmi[es].getWidth()>>1);
			isaret_y[es] = tus_y[es] + (tus_h - isaretler_resmi[es].getHeight()>>1);
		}
		buttonPressed = new boolean[imaj_say];
		for(int ers=0; ers < buttonPressed.length; ers++) {
			buttonPressed[ers] = false;
		}
		esyalari_yukle(game.oyuncukizi);
		// ready starts false, so input is ignored until the frame has slid in.
		running = true;
		ready = false;
		t = new Thread(this);
		t.start();
	}

	public final void run() {
		while(running) {
			// Tiles the background down the screen, each tile anchored to the right edge.
			for(int by = 0; by < game.ekranboyu; by += arkaplan_resmi.getHeight()) {
				g.drawImage(arkaplan_resmi, game.ekraneni, by, Graphics.TOP | Graphics.RIGHT);
			}
			g.drawImage(arkaplan_cizgi_resmi, game.ekraneni - 78, 0, Graphics.TOP | Graphics.RIGHT); // çizgi üst
			g.drawRegion(arkaplan_cizgi_resmi, 0, 0, arkaplan_cizgi_resmi.getWidth(), arkaplan_cizgi_resmi.getHeight(), Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78, game.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT); // çizgi alt
			g.drawImage(kabartma_golgesi_resmi, game.ekraneni - 3, 3, Graphics.TOP | Graphics.RIGHT);
			// With a 200 px frame and hedef_x 20, 22 steps take cerceve_x from -200 to exactly 20.
			if(!ready) {
				// Moves 10 px per frame towards hedef_x in either direction and clamps so it never
				// overshoots; ready becomes true only once cerceve_x equals hedef_x exactly.
				if(cerceve_x < hedef_x) {
					cerceve_x += 10;
					if(cerceve_x > hedef_x)
						cerceve_x = hedef_x;
					ready = false;
				} else if(cerceve_x > hedef_x) {
					cerceve_x -= 10;
					if(cerceve_x < hedef_x) { cerceve_x = hedef_x; }
					if(cerceve_x != hedef_x) { ready = false; }
				}
				if(cerceve_x == hedef_x) { ready = true; }
			}
			g.drawImage(cerceve_resmi, cerceve_x, cerceve_y, Graphics.TOP | Graphics.LEFT);
			fonk = 0;
			// The title column sits 3 px right of the frame's right edge.
			baslik_x = cerceve_x + cerceve_w + 3;
			// title is drawn vertically, from its last letter upwards
			int kayma = 0;
			for(int sira = baslik.length() - 1; sira >= 0; sira--) {
				int harf = game.glyphSet.indexOfChar(fontlar[fonk], baslik.substring(sira, sira + 1));
				// Copies one glyph from the vertical font strip: y starts at the glyph's offset
				// and the height is its character width, so characters stack down the column.
				g.drawRegion(font_resmi[fonk], 0, game.glyphSet.getCharOffset(fontlar[fonk], harf), font_resmi[fonk].getWidth(), game.glyphSet.getCharWidth(fontlar[fonk], harf), Sprite.TRANS_NONE, baslik_x, baslik_y - kayma, Graphics.BOTTOM | Graphics.LEFT);
				kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
			}
			// The button is recomputed from cerceve_x every frame so it moves with the frame;
			// isaret_y needs no update because y never changes.
			tus_x = cerceve_x - imj_kaydir;
			for(int say=0; say < isaret_x.length; say++)
				isaret_x[say] = tus_x + (tus_w - tus_kenar - isaretler_resmi[say].getWidth()>>1) -1;
			for(int say=0; say<imaj_say; say++) {
				int durum = buttonPressed[say] ? 1 : 0;
				g.drawImage(tus_resmi[durum], tus_x, tus_y[say], Graphics.TOP | Graphics.LEFT);
				// The second half is the same image turned by mirror plus 180° rotation, a
				// vertical flip, drawn just under the first.
				g.drawRegion(tus_resmi[durum], 0, 0, tus_resmi[durum].getWidth(), tus_resmi[durum].getHeight(), Sprite.TRANS_MIRROR_ROT180, tus_x, tus_y[say]+tus_resmi[durum].getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(isaretler_resmi[say], isaret_x[say], isaret_y[say], Graphics.TOP | Graphics.LEFT);
			}
			// Portrait is right-aligned 10 px inside the frame and 10 px below its top.
			g.drawImage(oyuncukizi_resmi, cerceve_x + cerceve_w - bosluk_x - portre_w, cerceve_y + bosluk_y, Graphics.TOP | Graphics.LEFT);
			fonk = 1;
			yazi_x = cerceve_x + cerceve_w - bosluk_x - font_resmi[fonk].getWidth();
			String oyuncuismi = game.oyuncuismi;
			// An empty name is shown as "(no name)" rather than drawing nothing.
			if(game.oyuncuismi.equals(""))
				oyuncuismi = "(no name)";
			int isim_kayma = 0;
			for(int say=0; say < oyuncuismi.length(); say++) {
				int harf = game.glyphSet.indexOfChar(fontlar[fonk], oyuncuismi.substring(say, say + 1));
				g.drawRegion(font_resmi[fonk], 0,
					game.glyphSet.getCharOffset(fontlar[fonk], harf),
					font_resmi[fonk].getWidth(),
					game.glyphSet.getCharWidth(fontlar[fonk], harf), Sprite.TRANS_NONE, yazi_x, yazi_y + isim_kayma, Graphics.TOP | Graphics.LEFT);
				isim_kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
			}
			fonk = 2;
			// Each text line is a column placed satir_araligi px further left than the one before, so
			// line 0 sits rightmost.
			yazi_x = cerceve_x + cerceve_w - bosluk_x - 3 * font_resmi[1].getWidth() / 2 - font_resmi[fonk].getWidth();
			for(int gecen = 0; gecen < satirlar.length; gecen++) {
				String satir = satirlar[gecen];
				if (gecen == 0) satir += karakterbul.getName(game.oyuncukizi);
				else if (gecen == 1) satir += game.oyuncubutcesi;
				else if (gecen == 2) satir += aracbul.getBrand(game.oyuncuarabasi) + " ($" + aracbul.getResaleValue(game.oyuncuarabasi) + ")";
				else if (gecen == 3) satir += (game.oyuncubutcesi + aracbul.getResaleValue(game.oyuncuarabasi));
				int satir_kayma = 0;
				for(int say=0; say < satir.length(); say++) {
					int harf = game.glyphSet.indexOfChar(fontlar[fonk], satir.substring(say, say + 1));
					g.drawRegion(font_resmi[fonk], 0,
					game.glyphSet.getCharOffset(fontlar[fonk], harf),
					font_resmi[fonk].getWidth(),
					game.glyphSet.getCharWidth(fontlar[fonk], harf), Sprite.TRANS_NONE, yazi_x - gecen * satir_araligi, yazi_y + satir_kayma, Graphics.TOP | Graphics.LEFT);
					satir_kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
				}
			}
	
			// hedef_x is set to -cerceve_w only on release, so this fires once the frame has slid fully
			// back out; the next canvas is shown from this render thread.
			if(ready && hedef_x == -cerceve_w) {
				running = false;
				// Runs on the render thread; flushGraphics still runs once more, then the loop
				// ends because running is false.
				oyunutamamla();
			}
			flushGraphics();
			try {
				// A zero sleep only gives other threads a chance to run between frames.
				Thread.sleep(0);
			} catch(Exception e) {}
		}
	}

	protected final void keyPressed(int keyCode) {
		if(ready) {
			int gameAction = getGameAction(keyCode);
			// Press only lights the button; leaving happens on release.
			if(keyCode == game.solSoftTusu || gameAction == FIRE) { buttonPressed[0] = true; }
		}
	}

	protected final void keyReleased(int keyCode) {
		if(ready) {
			int gameAction = getGameAction(keyCode);
			if(keyCode == game.solSoftTusu || gameAction == FIRE) {
				buttonPressed[0] = false; yon = 0;
				// frame slides back out to the left
				hedef_x = -cerceve_w;
				// Clearing ready makes run slide the frame out again and blocks input for the rest
				// of this screen.
				ready = false;
			}
		}
	}

	protected final void pointerPressed(int pointerX, int pointerY) {
		if(ready) {
			// Hit box is half-open: x in [tus_x, tus_x + tus_w) and y in [tus_y[0], tus_y[0] +
			// tus_h).
			int rect[][], x1, y1, x2, y2, alan;
			boolean basildi = false;
			alan = -1;
			x1 = tus_x;
			y1 = tus_y[0];
			x2 = x1 + tus_w;
			y2 = y1 + tus_h;
			rect = new int[][] {
				{ x1, y1, x2, y2 }
			};
			for(int ii = 0; ii < rect.length; ii++) {
				if( (pointerX >= rect[ii][0]) && (pointerX < rect[ii][2]) && (pointerY >= rect[ii][1]) && (pointerY < rect[ii][3]) ) {
					alan = ii;
					basildi = true;
					break;
				}
			}
			if(!basildi)
				return;
			buttonPressed[alan] = true;
		}
	}

	protected final void pointerReleased(int pointerX, int pointerY) {
		if(ready) {
			int rect[][], x1, y1, x2, y2, alan;
			// Maps a hit area index to a key code, so a tap release reuses keyReleased.
			int keyCodeler[] = {
				game.solSoftTusu
			};
			boolean basildi = false;
			int keyCode = 0;
			alan = -1;
			x1 = tus_x;
			y1 = tus_y[0];
			x2 = x1 + tus_w;
			y2 = y1 + tus_h;
			rect = new int[][] {
				{ x1, y1, x2, y2 }
			};
			for(int ii = 0; ii < rect.length; ii++) {
				if( (pointerX >= rect[ii][0]) && (pointerX < rect[ii][2]) && (pointerY >= rect[ii][1]) && (pointerY < rect[ii][3]) ) {
					alan = ii;
					keyCode = keyCodeler[alan];
					basildi = true;
					break;
				}
			}
			if(!basildi)
				return;
			buttonPressed[alan] = false;
			// ready is still true here, so keyReleased accepts the left soft key code and starts
			// the exit.
			keyReleased(keyCode);
		}
	}

	protected final void pointerDragged(int pointerX, int pointerY) {
		if(ready) {
			int rect[][], x1, y1, x2, y2;
			x1 = tus_x;
			y1 = tus_y[0];
			x2 = x1 + tus_w;
			y2 = y1 + tus_h;
			rect = new int[][] {
				{ x1, y1, x2, y2 }
			};
			for(int ii = 0; ii < rect.length; ii++) {
				// While dragging, the pressed look follows whether the pointer is inside the
				// button.
				if( (pointerX < rect[ii][0]) || (pointerX >= rect[ii][2]) || (pointerY < rect[ii][1]) || (pointerY >= rect[ii][3]) ) {
					buttonPressed[ii] = false;
				} else {
					buttonPressed[ii] = true;
				}
			}
		}
	}

	private void esyalari_yukle(int kiz) {
		try {
			// kiz indexes GirlRoster; if loading fails the portrait stays null.
			oyuncukizi_resmi = Image.createImage(karakterbul.getImagePath(kiz));
		} catch(Exception e) {}
	}

	private void kariyer_detayini_oku() {
		// Rows the loop never reaches stay null.
		kariyerdetayial = new String[5][4];
		try {
			// false means a missing store is not created; openRecordStore then throws into the
			// outer catch.
			kariyerdetayi = RecordStore.openRecordStore("KariyerDetayi", false);
			for(int xb = 0; xb < 5; xb++) {
				// record layout: 2 chars location code, 1 char, 8 chars, rest is the amount offset by 100000000
				byte[] veri = kariyerdetayi.getRecord(xb+4);
				String kariyeral = new String(veri, 0, veri.length);
				kariyerdetayial[xb][0] = kariyeral.substring(0, 2);
				// "--" is kept as shown; anything else is parsed as a two-digit code, and if
				// lookup fails the raw code stays.
				if(!kariyerdetayial[xb][0].equals("--")) {
					try {
						kariyerdetayial[xb][0] = parkurbul.getLocationName(Integer.parseInt(kariyerdetayial[xb][0]));
					} catch(Exception e) {
						System.out.println("Hata:"+e);
					}
				}
				kariyerdetayial[xb][1] = kariyeral.substring(2, 3);
				kariyerdetayial[xb][2] = kariyeral.substring(3, 11);
				int tutar_deneme = Integer.parseInt(kariyeral.substring(11, kariyeral.length()));
				// A stored "100002500" yields "2500"; stored values below the offset yield
				// negative amounts.
				kariyerdetayial[xb][3] = "" + (tutar_deneme - 100000000);
				for(int tri=0, est=7-kariyerdetayial[xb][2].length(); tri < est; tri++) {
					kariyerdetayial[xb][2] = " " + kariyerdetayial[xb][2];
				}
			}
			kariyerdetayi.closeRecordStore();
		} catch(Exception e) {
			System.out.println("Hata1:"+e);
			// The inner catch also absorbs the case where the store never opened and kariyerdetayi
			// is null.
			try { kariyerdetayi.closeRecordStore(); } catch(Exception e2) { }
		}
	}

	private void oyunutamamla() {
		// Drops image and helper references so they can be collected before the next screen loads
		// its own.
		running = false;
		t = null;
		parkurbul = null;
		aracbul = null;
		karakterbul = null;
		oyuncukizi_resmi = null;
		arkaplan_resmi = arkaplan_cizgi_resmi = kabartma_golgesi_resmi = null;
		cerceve_resmi = null;
		tus_resmi[0] = tus_resmi[1] = null;
		isaretler_resmi[0] = null;
		for(int fi = 0; fi < font_resmi.length; fi++) { font_resmi[fi] = null; }
		if(game.careerScreen != null) { game.careerScreen = null; } 
		// A new RaceCanvas2 is built each time; full-screen mode and initScreen are set before it
		// is made current.
		game.careerScreen = new RaceCanvas2(game);
		game.careerScreen.setFullScreenMode(true);
		game.careerScreen.initScreen();
		Display.getDisplay(game).setCurrent(game.careerScreen);
	}
}
