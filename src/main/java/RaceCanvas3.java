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
	private GameMidlet game = null;

	private Thread t;
	private Graphics g;

	private boolean running, ready;
	private boolean buttonKeyCode[];

	private int cerceve_x, y, ax, aw, ah;
	private int pkee_x, pkee_y, baslik_x, p_yatiri_y, x, kise3_y, ax1;
	private int imaj_say, tus_x, tus_w, tus_h, tus_kenar, imj_kaydir, kise1_y, kise2_y;
	private int fonk, yon;

	private int fontlar[] = { 1, 2, 3 };
	private int tus_y[], imkee_x[], imkee_y[];

	private String randevudaki_string = "STATS";

	private String textlerday[];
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

	private TrackData kariyerbul;
	private CarCatalog araccalistir;
	private GirlRoster karakterbul;

	public RaceCanvas3(GameMidlet g) {
		super(false); // GameCanvas tuşları olayı kullanmak için false yaptık
		game = g;
		this.g = getGraphics();
		this.g.setClip(0, 0, game.ekraneni, game.ekranboyu); 
		fonk = 0; yon = 0;
	}

	public final void startGame() {
		this.g = getGraphics();
		if(game.careerScreen != null) { game.careerScreen = null; }
		kariyerbul = new TrackData();
		araccalistir = new CarCatalog();
		karakterbul = new GirlRoster();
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
			isaretler_resmi[0] 	= Image.createImage(Image.createImage(game.isaretlerresmi), 15, 0, 15, 40, 0);
			for(int ab = 0; ab < font_resmi.length; ab++) {
				font_resmi[ab] = Image.createImage(game.glyphSet.getImagePath(fontlar[ab])); }
		} catch(Exception e) {}
		// If any image failed to load above, the empty catch lets execution reach here and this
		// throws a NullPointerException.
		aw = cerceve_resmi.getWidth();
		ah = cerceve_resmi.getHeight();
		// Frame starts fully off screen to the left and slides right until it reaches ax.
		cerceve_x = -aw;
		// Frame is centred: with a 240x320 screen and a 200x280 frame, y = 20 and ax = 20. Shift
		// binds looser than minus, so this is (ekranboyu - ah) / 2.
		y = game.ekranboyu - ah >> 1;
		ax = game.ekraneni - aw >> 1;
		pkee_x = 10; pkee_y = 10;
		// Bottom edge of the frame minus the 10 px padding; the vertical title is stacked upwards
		// from this baseline.
		p_yatiri_y = y + ah - pkee_y;
		kise1_y = 160; kise2_y = 128;
		x = cerceve_x + aw - pkee_x - font_resmi[2].getWidth();
		kise3_y = y + kise2_y + (pkee_y * 2);
		ax1 = font_resmi[2].getWidth() + 2;

		kariyer_detayini_oku();

		textlerday = new String[8];
		textlerday[0] = "You are racing for ";
		textlerday[1] = "Your cash: $";
		textlerday[2] = "Your car: ";
		textlerday[3] = "Your total budget: $";
		textlerday[4] = "Your last 3 races: ";
		// Only the first 3 of the 5 stored records are shown, as entries 5 to 7 of textlerday.
		for(int sn = 0, esik = 5; sn < 3; sn++) {
			textlerday[sn + esik] = "" + (kariyerdetayial[sn][0] +" "+ kariyerdetayial[sn][1] +" "+ kariyerdetayial[sn][2] +" $"+ kariyerdetayial[sn][3]); 
		}

		tus_w = tus_resmi[0].getWidth();
		// Button height is two image heights because the image is drawn once more, mirrored,
		// directly below itself.
		tus_h = 2 * tus_resmi[0].getHeight();
		tus_kenar = 3;
		tus_y = new int[imaj_say];
		imkee_x = new int[imaj_say];
		imkee_y = new int[imaj_say];
		imj_kaydir = ax;
		// The button keeps a fixed offset of ax to the left of the frame, so it slides with it; at
		// rest tus_x is 0.
		tus_x = cerceve_x - imj_kaydir;
		tus_y[0] = y;
		for(int es=0; es<imaj_say; es++){
			imkee_x[es] = tus_x + (tus_w - tus_kenar - isaretler_resmi[es].getWidth()>>1);
			imkee_y[es] = tus_y[es] + (tus_h - isaretler_resmi[es].getHeight()>>1);
		}
		buttonKeyCode = new boolean[imaj_say];
		for(int ers=0; ers < buttonKeyCode.length; ers++) {
			buttonKeyCode[ers] = false;
		}
		esyalari_yukle(game.oyuncukizi);
		running = true;
		ready = false;
		t = new Thread(this);
		t.start();
	}

	public final void run() {
		while(running) {
			for(int by = 0; by < game.ekranboyu; by += arkaplan_resmi.getHeight()) {
				g.drawImage(arkaplan_resmi, game.ekraneni, by, 24);
			}
			g.drawImage(arkaplan_cizgi_resmi, game.ekraneni - 78, 0, 24); // çizgi üst
			g.drawRegion(arkaplan_cizgi_resmi, 0, 0, arkaplan_cizgi_resmi.getWidth(), arkaplan_cizgi_resmi.getHeight(), Sprite.TRANS_MIRROR_ROT180, game.ekraneni - 78, game.ekranboyu, Graphics.BOTTOM | Graphics.RIGHT); // çizgi alt
			g.drawImage(kabartma_golgesi_resmi, game.ekraneni - 3, 3, 24);
			if(!ready) {
				// Moves 10 px per frame towards ax in either direction and clamps so it never
				// overshoots; ready becomes true only once cerceve_x equals ax exactly.
				if(cerceve_x < ax) {
					cerceve_x += 10;
					if(cerceve_x > ax)
						cerceve_x = ax;
					ready = false;
				} else if(cerceve_x > ax) {
					cerceve_x -= 10;
					if(cerceve_x < ax) { cerceve_x = ax; }
					if(cerceve_x != ax) { ready = false; }
				}
				if(cerceve_x == ax) { ready = true; }
			}
			g.drawImage(cerceve_resmi, cerceve_x, y, 20);
			fonk = 0;
			baslik_x = cerceve_x + aw + 3;
			// title is drawn vertically, from its last letter upwards
			int kayma = 0;
			// Letters are read from the end of the string and each is placed above the previous
			// one, so the word reads bottom to top.
			for(int sira = randevudaki_string.length() - 1; sira >= 0; sira--) {
				int harf = game.glyphSet.indexOfChar(fontlar[fonk], randevudaki_string.substring(sira, sira + 1));
				g.drawRegion(font_resmi[fonk], 0, game.glyphSet.getCharOffset(fontlar[fonk], harf), font_resmi[fonk].getWidth(), game.glyphSet.getCharWidth(fontlar[fonk], harf), 0, baslik_x, p_yatiri_y - kayma, Graphics.BOTTOM | Graphics.LEFT);
				kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
			}
			tus_x = cerceve_x - imj_kaydir;
			for(int say=0; say < imkee_x.length; say++)
				imkee_x[say] = tus_x + (tus_w - tus_kenar - isaretler_resmi[say].getWidth()>>1) -1;
			for(int say=0; say<imaj_say; say++) {
				int durum = buttonKeyCode[say] ? 1 : 0;
				g.drawImage(tus_resmi[durum], tus_x, tus_y[say], 20);
				// Second, mirrored copy fills the lower half of the button.
				g.drawRegion(tus_resmi[durum], 0, 0, tus_resmi[durum].getWidth(), tus_resmi[durum].getHeight(), Sprite.TRANS_MIRROR_ROT180, tus_x, tus_y[say]+tus_resmi[durum].getHeight(), 20);
				g.drawImage(isaretler_resmi[say], imkee_x[say], imkee_y[say], 20);
			}
			g.drawImage(oyuncukizi_resmi, cerceve_x + aw - pkee_x - kise1_y, y + pkee_y, 20);
			fonk = 1;
			x = cerceve_x + aw - pkee_x - font_resmi[fonk].getWidth();
			String oyuncuismi = game.oyuncuismi;
			// An empty player name is shown as a placeholder so the column is never blank.
			if(game.oyuncuismi.equals(""))
				oyuncuismi = "(no name)";
			int isim_kayma = 0;
			for(int say=0; say < oyuncuismi.length(); say++) {
				int harf = game.glyphSet.indexOfChar(fontlar[fonk], oyuncuismi.substring(say, say + 1));
				g.drawRegion(font_resmi[fonk], 0,
					game.glyphSet.getCharOffset(fontlar[fonk], harf),
					font_resmi[fonk].getWidth(),
					game.glyphSet.getCharWidth(fontlar[fonk], harf), 0, x, kise3_y + isim_kayma, 20);
				isim_kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
			}
			fonk = 2;
			// Each text line is a column placed ax1 px further left than the one before, so line 0
			// sits rightmost.
			x = cerceve_x + aw - pkee_x - 3 * font_resmi[1].getWidth() / 2 - font_resmi[fonk].getWidth();
			for(int gecen = 0; gecen < textlerday.length; gecen++) {
				String priaryo = textlerday[gecen];
				if (gecen == 0) priaryo += karakterbul.getName(game.oyuncukizi);
				else if (gecen == 1) priaryo += game.oyuncubutcesi;
				else if (gecen == 2) priaryo += araccalistir.getBrand(game.oyuncuarabasi) + " ($" + araccalistir.getRank(game.oyuncuarabasi) + ")";
				else if (gecen == 3) priaryo += (game.oyuncubutcesi + araccalistir.getRank(game.oyuncuarabasi));
				int satir_kayma = 0;
				for(int say=0; say < priaryo.length(); say++) {
					int harf = game.glyphSet.indexOfChar(fontlar[fonk], priaryo.substring(say, say + 1));
					g.drawRegion(font_resmi[fonk], 0,
					game.glyphSet.getCharOffset(fontlar[fonk], harf),
					font_resmi[fonk].getWidth(),
					game.glyphSet.getCharWidth(fontlar[fonk], harf), 0, x - gecen * ax1, kise3_y + satir_kayma, 20);
					satir_kayma += game.glyphSet.getCharWidth(fontlar[fonk], harf);
				}
			}
	
			// ax is set to -aw only on release, so this fires once the frame has slid fully back
			// out; the next canvas is shown from this render thread.
			if(ready && ax == -aw) {
				running = false;
				oyunutamamla();
			}
			flushGraphics();
			try {
				Thread.sleep(0);
			} catch(Exception e) {}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Input is ignored while the frame is moving, so one press cannot trigger the exit twice.
		if(ready) {
			int gA = getGameAction(keyCode);
			if(keyCode == game.solSoftTusu || gA == FIRE) { buttonKeyCode[0] = true; }
		}
	}

	protected final void keyReleased(int keyCode) {
		if(ready) {
			int gA = getGameAction(keyCode);
			if(keyCode == game.solSoftTusu || gA == FIRE) {
				buttonKeyCode[0] = false; yon = 0;
				// frame slides back out to the left
				ax = -aw;
				ready = false;
			}
		}
	}

	protected final void pointerPressed(int pointerX, int pointerY) {
		if(ready) {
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
				// Bounds are half-open: the right and bottom edges are outside the button.
				if( (pointerX >= rect[ii][0]) && (pointerX < rect[ii][2]) && (pointerY >= rect[ii][1]) && (pointerY < rect[ii][3]) ) {
					alan = ii;
					basildi = true;
					break;
				}
			}
			if(!basildi)
				return;
			buttonKeyCode[alan] = true;
		}
	}

	protected final void pointerReleased(int pointerX, int pointerY) {
		if(ready) {
			int rect[][], x1, y1, x2, y2, alan;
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
			buttonKeyCode[alan] = false;
			// A release over the button acts like releasing the left soft key; a release elsewhere
			// leaves the button state unchanged.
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
				// Dragging off the button clears its pressed look, and dragging back on sets it
				// again.
				if( (pointerX < rect[ii][0]) || (pointerX >= rect[ii][2]) || (pointerY < rect[ii][1]) || (pointerY >= rect[ii][3]) ) {
					buttonKeyCode[ii] = false;
				} else {
					buttonKeyCode[ii] = true;
				}
			}
		}
	}

	private void esyalari_yukle(int yolu) {
		try {
			oyuncukizi_resmi = Image.createImage(karakterbul.getImagePath(yolu));
		} catch(Exception e) {}
	}

	private void kariyer_detayini_oku() {
		kariyerdetayial = new String[5][4];
		try {
			// The store must already exist, as false means it is never created here; on failure
			// the rows stay null and are printed as "null".
			kariyerdetayi = RecordStore.openRecordStore("KariyerDetayi", false);
			for(int xb = 0; xb < 5; xb++) {
				// record layout: 2 chars location code, 1 char, 8 chars, rest is the amount offset by 100000000
				byte[] ok = kariyerdetayi.getRecord(xb+4);
				String kariyeral = new String(ok, 0, ok.length);
				kariyerdetayial[xb][0] = kariyeral.substring(0, 2);
				if(!kariyerdetayial[xb][0].equals("--")) {
					try {
						// A "--" code means no location and is kept as is; any other code is
						// replaced by the location name.
						kariyerdetayial[xb][0] = kariyerbul.getLocationName(Integer.parseInt(kariyerdetayial[xb][0]));
					} catch(Exception e) {
						System.out.println("Hata:"+e);
					}
				}
				kariyerdetayial[xb][1] = kariyeral.substring(2, 3);
				kariyerdetayial[xb][2] = kariyeral.substring(3, 11);
				int tutar_deneme = Integer.parseInt(kariyeral.substring(11, kariyeral.length()));
				// Example: a stored "100001500" gives 1500, and "99999000" gives -1000.
				kariyerdetayial[xb][3] = "" + (tutar_deneme - 100000000);
				// Left-pads the 8-char field to 7 chars; since substring always returns 8 chars
				// here, the loop never runs.
				for(int tri=0, est=7-kariyerdetayial[xb][2].length(); tri < est; tri++) {
					kariyerdetayial[xb][2] = " " + kariyerdetayial[xb][2];
				}
			}
			kariyerdetayi.closeRecordStore();
		} catch(Exception e) {
			System.out.println("Hata1:"+e);
			try { kariyerdetayi.closeRecordStore(); } catch(Exception e2) { }
		}
	}

	/**
	 * References are dropped so the images can be collected before the next canvas loads its own.
	 */
	private void oyunutamamla() {
		running = false;
		t = null;
		kariyerbul = null;
		araccalistir = null;
		karakterbul = null;
		oyuncukizi_resmi = null;
		arkaplan_resmi = arkaplan_cizgi_resmi = kabartma_golgesi_resmi = null;
		cerceve_resmi = null;
		tus_resmi[0] = tus_resmi[1] = null;
		isaretler_resmi[0] = null;
		for(int fi = 0; fi < font_resmi.length; fi++) { font_resmi[fi] = null; }
		if(game.careerScreen != null) { game.careerScreen = null; } 
		game.careerScreen = new RaceCanvas2(game);
		game.careerScreen.setFullScreenMode(true);
		game.careerScreen.initScreen();
		Display.getDisplay(game).setCurrent(game.careerScreen);
	}
}
