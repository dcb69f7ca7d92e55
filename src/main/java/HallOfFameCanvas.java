import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen hall of fame: the frame panel slides in from the left, shows one page of stored
 * records scrolled with left/right, and slides back out before handing control to the main menu.
 */
public final class HallOfFameCanvas extends GameCanvas implements Runnable {
	// Ana oyun referansı
	private GameMidlet midlet = null;
	
	// Oyun döngüsü ve grafik için
	private Thread loopThread;
	private Graphics graphics;
	private boolean running;
	
	// Menü durumu kontrolleri
	private boolean ready;
	
	// Buton durumları
	private boolean[] buttonPressed;
	
	// Panel konumu ve boyutu
	private int panelX;
	private int panelY;
	private int panelTargetX;
	private int panelWidth;
	private int panelHeight;
	
	// UI elementlerinin konum ve boyutları
	private int padding;
	private int margin;
	private int titleX;
	private int titleY;
	private int buttonCount;
	private int buttonBaseX, buttonWidth, buttonHeight, buttonGap;
	
	// Panelin durduğu x konumu
	private int panelRestX;
	
	// Görsel elementleri için değişkenler
	private int imageIndex;
	private int smallImageIndex;
	private int maxRecords;
	private int pendingSelection;
	private int rowX;
	private int columnSpacing;
	private int categoryCount;
	private int recordsPerCategory;
	private int currentCategory;
	private int textRightX;
	private int visibleRows;
	private int dragStartX;
	
	// Alfabe sayfa ID'leri
	private int[] letterImageIds = {1, 2, 3};
	
	// Y koordinatları
	private int[] buttonY;
	
	// Text pozisyonları
	private int[] buttonTextX;
	private int[] buttonTextY;
	
	// Veritabanı değişkenleri
	private int[] categoryRecordCounts;
	private int[] playerRanks;
	private int[] scrollPositions;
	
	// Sürücü bilgileri
	private int[][] tableIds;
	private int[][] girlIds;
	private int[][] carIds;
	private int[][] budgets;
	
	// Menü layout
	private int[][] menuLayout;
	
	// Metin değişkenleri
	private String title = "HALL OF FAME";
	private String recordText;
	
	// Görsel kaynakları
	private Image backgroundImage;
	private Image backgroundStripeImage;
	private Image shadowImage;
	private Image frameImage;
	private Image rowImage;
	private Image[] letterImages;
	private Image[] buttonImages;
	private Image[] indicatorImages;
	
	// İsim listeleri
	private String[][] names;
	
	// Kayıt depolama objeleri
	private RecordStore recordStore;
	private RecordStore rankStore;
	
	// Araç ve kız listeleri
	private CarCatalog carCatalog;
	private GirlRoster girlRoster;

	// Constructor
	public HallOfFameCanvas(GameMidlet game) {
		super(false);
		this.midlet = game;
		
		// Grafik objesini al
		this.graphics = this.getGraphics();
		// The clip covers the whole screen so later drawRegion calls are never cut off by a clip
		// left over from elsewhere.
		this.graphics.setClip(0, 0, this.midlet.ekraneni, this.midlet.ekranboyu);
		
		// İndex değişkenlerini başlat
		this.imageIndex = 0;
		this.pendingSelection = 0;
		this.smallImageIndex = 2;
		
		// Yönetim değişkenlerini başlat
		this.categoryCount = 1;
		this.recordsPerCategory = 3;
		this.currentCategory = 0;
		this.maxRecords = 20;
		
		// Dizileri oluştur
		this.names = new String[this.categoryCount][this.maxRecords];
		this.tableIds = new int[this.categoryCount][this.maxRecords];
		this.girlIds = new int[this.categoryCount][this.maxRecords];
		this.carIds = new int[this.categoryCount][this.maxRecords];
		this.budgets = new int[this.categoryCount][this.maxRecords];
		this.playerRanks = new int[this.categoryCount];
		this.categoryRecordCounts = new int[this.categoryCount];
		
		this.dragStartX = 0;
	}

	// Yüksek skorlar ekranını başlatma fonksiyonu
	public final void initialize() {
		this.graphics = this.getGraphics();
		// Mevcut ekranı temizle
		if (this.midlet.mainMenu != null) {
			this.midlet.mainMenu = null;
		}
		
		// Araç ve kız listelerini oluştur
		this.carCatalog = new CarCatalog();
		this.girlRoster = new GirlRoster();
		
		// Yazı tipi yoksa oluştur
		if (this.midlet.glyphSet == null) {
			this.midlet.glyphSet = new BitmapFont();
		}
		
		// Görsel dizilerini oluştur
		this.letterImages = new Image[this.letterImageIds.length];
		this.buttonImages = new Image[2];
		this.buttonCount = 1;
		this.indicatorImages = new Image[this.buttonCount];
		
		// Görselleri yükle
		try {
			this.backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
			this.backgroundStripeImage = Image.createImage(this.midlet.arkaplancizgiresmi);
			this.shadowImage = Image.createImage(this.midlet.kabartmayaziresmi);
			this.frameImage = Image.createImage(this.midlet.cerceveresmi);
			this.buttonImages[0] = Image.createImage(this.midlet.softtusuresmi);
			this.buttonImages[1] = Image.createImage(this.midlet.softtusubasiliresmi);
			
			// İşaret görselini kes
			this.indicatorImages[0] = Image.createImage(
				Image.createImage(this.midlet.isaretlerresmi), 15, 0, 15, 40, Sprite.TRANS_NONE);
			
			// Alfabe görsellerini yükle
			for (int i = 0; i < this.letterImages.length; i++) {
				this.letterImages[i] = Image.createImage(
					this.midlet.glyphSet.getImagePath(this.letterImageIds[i]));
			}
			
			// Satır arkaplanı yükle
			this.rowImage = Image.createImage("/resimler/menu_satirarkasi.png");
		} catch (Exception e) {
			// Hata olursa sessizce devam et
		}
		
		// UI elementlerinin boyutlarını ve konumlarını ayarla
		this.panelWidth = this.frameImage.getWidth();
		this.panelHeight = this.frameImage.getHeight();
		// The panel starts one full width off the left edge; run() moves it 10 pixels per frame
		// toward panelTargetX.
		this.panelX = -this.panelWidth; // Ekran dışında başla
		this.panelY = this.midlet.ekranboyu - this.panelHeight >> 1;
		// Shift binds looser than minus, so this is (screenWidth - panelWidth) / 2, centring the
		// panel.
		this.panelTargetX = this.midlet.ekraneni - this.panelWidth >> 1;
		
		this.padding = 10;
		this.margin = 10;
		this.titleY = this.panelY + this.panelHeight - this.margin;
		
		this.buttonWidth = this.buttonImages[0].getWidth();
		this.buttonHeight = 2 * this.buttonImages[0].getHeight();
		this.buttonGap = 3;
		
		// Buton dizilerini başlat
		this.buttonY = new int[this.buttonCount];
		this.buttonTextX = new int[this.buttonCount];
		this.buttonTextY = new int[this.buttonCount];
		
		this.panelRestX = this.panelTargetX;
		// panelRestX equals the centred target, so the button sits panelRestX pixels left of
		// the panel and follows it while it slides.
		this.buttonBaseX = this.panelX - this.panelRestX;
		
		this.buttonY[0] = this.panelY;
		
		// Buton metni pozisyonlarını hesapla
		for (int i = 0; i < this.buttonCount; i++) {
			this.buttonTextX[i] = this.buttonBaseX + 
				(this.buttonWidth - this.buttonGap - this.indicatorImages[i].getWidth() >> 1);
			this.buttonTextY[i] = this.buttonY[i] + 
				(this.buttonHeight - this.indicatorImages[i].getHeight() >> 1);
		}
		
		// Buton basılı durumları
		this.buttonPressed = new boolean[this.buttonCount];
		for (int i = 0; i < this.buttonPressed.length; i++) {
			this.buttonPressed[i] = false;
		}
		
		// Metin pozisyonlarını hesapla
		this.columnSpacing = this.letterImages[2].getWidth() + 2;
		this.textRightX = this.panelX + this.panelWidth - this.padding - 5 - 
			this.letterImages[this.smallImageIndex].getWidth();
		
		// Menü layout koordinatları
		this.menuLayout = new int[4][2];
		this.menuLayout[0][0] = this.panelY + this.margin + 2;
		this.menuLayout[0][1] = Graphics.LEFT | Graphics.TOP;
		this.menuLayout[1][0] = this.panelY + this.margin + 2 + 150;
		this.menuLayout[1][1] = Graphics.LEFT | Graphics.TOP;
		this.menuLayout[2][0] = this.panelY + this.margin + 2 + 50;
		this.menuLayout[2][1] = Graphics.LEFT | Graphics.TOP;
		// The BUDGET column is bottom-anchored 20 pixels above the panel's lower edge, so its text
		// reads back toward the other columns.
		this.menuLayout[3][0] = this.panelY + this.panelHeight - 20;
		this.menuLayout[3][1] = Graphics.LEFT | Graphics.BOTTOM;
		
		// Kayıtları yükle
		this.loadRecords();
		
		// Kategori değişkenlerini başlat
		this.currentCategory = 0;
		// Scroll positions are reset on every start, so each visit opens at the first record.
		this.scrollPositions = new int[this.categoryCount];
		for (int i = 0; i < this.categoryCount; i++) {
			this.scrollPositions[i] = 0;
		}
		
		// Döngüyü başlat
		this.running = true;
		this.ready = false;
		this.loopThread = new Thread(this);
		this.loopThread.start();
	}

	// Ana oyun döngüsü
	public final void run() {
		while (running) {
			Graphics g = this.graphics;
			
			// Arkaplanı çiz
			for (int y = 0; y < this.midlet.ekranboyu; 
				 y += this.backgroundImage.getHeight()) {
				// Anchored top|right, so tiles are stacked down the right screen edge.
				g.drawImage(this.backgroundImage, this.midlet.ekraneni, y, Graphics.RIGHT | Graphics.TOP);
			}
			g.drawImage(this.backgroundStripeImage, this.midlet.ekraneni - 78, 0, Graphics.RIGHT | Graphics.TOP);
			// TRANS_MIRROR_ROT180 mirrors the stripe vertically; anchored bottom|right it lands on
			// the bottom half below the unmirrored copy.
			g.drawRegion(
				this.backgroundStripeImage, 0, 0,
				this.backgroundStripeImage.getWidth(),
				this.backgroundStripeImage.getHeight(),
				Sprite.TRANS_MIRROR_ROT180, this.midlet.ekraneni - 78, this.midlet.ekranboyu, Graphics.RIGHT | Graphics.BOTTOM
			);
			
			// Gölgeyi çiz
			g.drawImage(this.shadowImage, this.midlet.ekraneni - 3, 3, Graphics.RIGHT | Graphics.TOP);
			
			// Panel animasyonu
			if (!this.ready) {
				if (this.panelX < this.panelTargetX) {
					this.panelX += 10;
					if (this.panelX > this.panelTargetX) {
						this.panelX = this.panelTargetX;
					}
					this.ready = false;
				} else if (this.panelX > this.panelTargetX) {
					this.panelX -= 10;
					if (this.panelX < this.panelTargetX) {
						this.panelX = this.panelTargetX;
					}
					if (this.panelX != this.panelTargetX) {
						this.ready = false;
					}
				}
				
				if (this.panelX == this.panelTargetX) {
					this.ready = true;
				}
			}
			
			// Paneli çiz
			g.drawImage(this.frameImage, this.panelX, this.panelY, Graphics.LEFT | Graphics.TOP);
			
			// Başlığı çiz
			this.imageIndex = 0;
			// Title letters run from the last character backward, each placed higher by the
			// previous glyph width, so the title reads upward beside the panel.
			this.titleX = this.panelX + this.panelWidth + 3;
			int titleOffset = 0;
			
			for (int charPos = this.title.length() - 1; charPos >= 0; charPos--) {
				int charId = this.midlet.glyphSet.indexOfChar(
					this.letterImageIds[this.imageIndex], 
					this.title.substring(charPos, charPos + 1)
				);
				
				// Each glyph is a horizontal strip of the letter sheet: y offset getCharOffset,
				// full sheet width, height getCharWidth, since the text is laid out vertically.
				g.drawRegion(
					this.letterImages[this.imageIndex],
					0,
					this.midlet.glyphSet.getCharOffset(this.letterImageIds[this.imageIndex], charId),
					this.letterImages[this.imageIndex].getWidth(),
					this.midlet.glyphSet.getCharWidth(this.letterImageIds[this.imageIndex], charId),
					Sprite.TRANS_NONE, this.titleX, this.titleY - titleOffset, Graphics.LEFT | Graphics.BOTTOM
				);
				
				titleOffset += this.midlet.glyphSet.getCharWidth(this.letterImageIds[this.imageIndex], charId);
			}
			
			// Butonu çiz
			this.buttonBaseX = this.panelX - this.panelRestX;
			
			// Buton metin pozisyonlarını güncelle
			for (int i = 0; i < this.buttonTextX.length; i++) {
				this.buttonTextX[i] = this.buttonBaseX + 
					(this.buttonWidth - this.buttonGap - this.indicatorImages[i].getWidth() >> 1) - 1;
			}
			
			for (int i = 0; i < this.buttonCount; i++) {
				int buttonState = this.buttonPressed[i] ? 1 : 0;
				
				// Buton arka planını çiz
				g.drawImage(this.buttonImages[buttonState], 
					this.buttonBaseX, this.buttonY[i], Graphics.LEFT | Graphics.TOP);
				
				// Buton yansımasını çiz
				g.drawRegion(
					this.buttonImages[buttonState], 0, 0,
					this.buttonImages[buttonState].getWidth(),
					this.buttonImages[buttonState].getHeight(), Sprite.TRANS_MIRROR_ROT180,
					this.buttonBaseX, 
					this.buttonY[i] + this.buttonImages[buttonState].getHeight(), Graphics.LEFT | Graphics.TOP
				);
				
				// Buton işaretini çiz
				g.drawImage(this.indicatorImages[i], this.buttonTextX[i], 
					this.buttonTextY[i], Graphics.LEFT | Graphics.TOP);
			}
			
			// Menü metinlerini çiz
			this.imageIndex = this.smallImageIndex;
			this.textRightX = this.panelX + this.panelWidth - this.padding - 5 - 
				this.letterImages[this.imageIndex].getWidth();
			
			for (int row = 0; row < 4; row++) {
				String text = "";
				
				if (row == 0) {
					text = "DRIVER";
				} else if (row == 1) {
					text = "GIRL";
				} else if (row == 2) {
					text = "CAR";
				} else if (row == 3) {
					text = "BUDGET";
				}
				
				int offset = 0;
				
				for (int charPos = 0; charPos < text.length(); charPos++) {
					int pos = charPos;
					if (this.menuLayout[row][1] == (Graphics.LEFT | Graphics.BOTTOM)) {
						pos = text.length() - 1 - charPos;
					}
					
					int charId = this.midlet.glyphSet.indexOfChar(this.letterImageIds[this.imageIndex], 
						text.substring(pos, pos + 1));
					
					g.drawRegion(
						this.letterImages[this.imageIndex], 0,
						this.midlet.glyphSet.getCharOffset(this.letterImageIds[this.imageIndex], charId),
						this.letterImages[this.imageIndex].getWidth(),
						this.midlet.glyphSet.getCharWidth(this.letterImageIds[this.imageIndex], charId),
						Sprite.TRANS_NONE, this.textRightX, this.menuLayout[row][0] + offset, 
						this.menuLayout[row][1]
					);
					
					offset += this.midlet.glyphSet.getCharWidth(this.letterImageIds[this.imageIndex], charId) * 
						(this.menuLayout[row][1] == (Graphics.LEFT | Graphics.TOP) ? 1 : -1);
				}
			}
			
			// Liderlik tablosunu çiz
			this.imageIndex = this.smallImageIndex;
			// Each row takes two column steps, minus one for the header. Example: panel 240 wide
			// and columnSpacing 12 gives 240 / 24 - 1 = 9 rows.
			int rows = this.panelWidth / (2 * this.columnSpacing) - 1;
			
			// Eğer görünür satırlar toplam kayıttan fazlaysa, görünür satır sayısını düzelt
			if (this.categoryRecordCounts[0] < rows) {
				rows = this.categoryRecordCounts[0];
			}
			// Written once, so the input handlers never read the count before it is clamped.
			this.visibleRows = rows;
			
			String rankStr = this.playerRanks[0] + "";
			
			g.setColor(96, 96, 96);
			this.textRightX = this.panelX + this.panelWidth - this.padding - 5 - 
				(this.letterImages[this.smallImageIndex].getWidth() >> 1);
			
			for (int row = 0; row < this.visibleRows; row++) {
				// Rows are placed right to left from textRightX, each two column steps further
				// left than the previous one.
				this.rowX = this.textRightX - 2 * ((row + 1) * this.columnSpacing);
				// Alternates between the left and right half of the row image by the absolute
				// record index, so the stripe pattern stays fixed to records while scrolling.
				int rowStartX = (this.scrollPositions[0] + row) % 2 * 
					(this.rowImage.getWidth() >> 1);
				int rowEndY = this.panelHeight - 2 * this.margin - 4;
				
				// Satır arkplandını çiz
				for (int y = 0; y < rowEndY; y += this.rowImage.getHeight()) {
					g.drawRegion(
						this.rowImage, rowStartX, 0,
						this.rowImage.getWidth() >> 1,
						this.rowImage.getHeight(),
						Sprite.TRANS_NONE, this.rowX - this.columnSpacing, 
						this.menuLayout[0][0] + y, Graphics.LEFT | Graphics.TOP
					);
				}
				
				// Satır bilgilerini çiz
				for (int col = 0; col < 4; col++) {
					String text = "";
					
					if (col == 0) {
						// Sürücü adı
						text += "" + (this.scrollPositions[0] + row + 1) + ". " + 
							this.names[0][this.scrollPositions[0] + row];
					} else if (col == 1) {
						// Kız adı
						text += this.girlRoster.getName(
							this.girlIds[0][this.scrollPositions[0] + row]);
					} else if (col == 2) {
						// Araç adı
						text += this.carCatalog.getBrand(
							this.carIds[0][this.scrollPositions[0] + row]);
					} else if (col == 3) {
						// Bütçe
						text += "$" + this.budgets[0][this.scrollPositions[0] + row];
					}
					
					// 999999999 is what loadRecords stores when the score record cannot be parsed;
					// then every column shows a placeholder instead of the records.
					if (rankStr.equals("999999999")) {
						// Varsayılan skor değeri için özel mesaj
						text = "no data";
						
						if (col == 0) {
							text = "" + (this.scrollPositions[0] + row + 1) + 
								". Start a career first";
						}
					}
					
					int offset = 0;
					
					for (int charPos = 0; charPos < text.length(); charPos++) {
						int pos = charPos;
						if (this.menuLayout[col][1] == (Graphics.LEFT | Graphics.BOTTOM)) {
							pos = text.length() - 1 - charPos;
						}
						
						int charId = this.midlet.glyphSet.indexOfChar(
							this.letterImageIds[this.imageIndex], 
							text.substring(pos, pos + 1)
						);
						
						g.drawRegion(
							this.letterImages[this.imageIndex], 0,
							this.midlet.glyphSet.getCharOffset(this.letterImageIds[this.imageIndex], charId),
							this.letterImages[this.imageIndex].getWidth(),
							this.midlet.glyphSet.getCharWidth(this.letterImageIds[this.imageIndex], charId),
							Sprite.TRANS_NONE, this.rowX - col / 2 * this.columnSpacing, 
							this.menuLayout[col][0] + offset, this.menuLayout[col][1]
						);
						
						offset += this.midlet.glyphSet.getCharWidth(
							this.letterImageIds[this.imageIndex], charId) * 
							(this.menuLayout[col][1] == (Graphics.LEFT | Graphics.TOP) ? 1 : -1);
					}
				}
			}
			
			// Scroll barı çiz
			this.imageIndex = this.smallImageIndex;
			int scrollWidth = this.letterImages[this.imageIndex].getWidth();
			int scrollBarWidth = this.panelWidth - scrollWidth - 40;
			// Divides by recordCount - visibleRows, taken as 1 when every record fits on one page
			// (the position is then 0).
			int currentScrollPos = this.scrollPositions[0] * (scrollBarWidth - 20) / 
				Math.max(1, this.categoryRecordCounts[0] - this.visibleRows);
			
			g.setColor(255, 255, 255);
			
			// Scroll çizgisi
			g.drawLine(
				this.panelX + scrollWidth, 
				this.panelY + this.panelHeight - this.margin, 
				this.panelX + this.panelWidth - 40, 
				this.panelY + this.panelHeight - this.margin
			);
			
			// Scroll göstergesi
			g.fillRect(
				this.panelX + this.panelWidth - 40 - 20 - currentScrollPos, 
				this.panelY + this.panelHeight - this.margin - 2, 20, 5
			);
			
			// Panel ekran dışına çıktıktan sonra ana menüyü göster
			// The position is checked too: a release sets the target before it clears ready.
			if (this.ready && this.panelTargetX == -this.panelWidth && this.panelX == this.panelTargetX) {
				this.running = false;
				this.showMenu();
			}
			
			// Ekrana çiz
			this.flushGraphics();
			
			try {
				// Sleeping zero milliseconds only yields; frame rate is unbounded.
				Thread.sleep(0L);
			} catch (Exception e) {
				// Hata olsa bile devam et
			}
		}
	}

	// Tuş basıldığında
	protected final void keyPressed(int key) {
		if (this.ready) {
			int gameAction = this.getGameAction(key);
			
			// The left soft key does the same as FIRE.
			if (key == this.midlet.solSoftTusu || gameAction == Canvas.FIRE) {
				this.buttonPressed[0] = true;
			}
		}
	}

	// Tuş bırakıldığında
	protected final void keyReleased(int key) {
		if (this.ready) {
			int gameAction = this.getGameAction(key);
			
			if (key == this.midlet.solSoftTusu || gameAction == Canvas.FIRE) {
				this.buttonPressed[0] = false;
				this.pendingSelection = 0;
				// Exit is triggered on release: the panel slides out and run() calls showMenu once
				// it arrives.
				this.panelTargetX = -this.panelWidth;
				this.ready = false;
			} else if (key != this.midlet.sagSoftTusu) {
				// Sağ ve sol ok tuşları için scroll işlemleri
				// A step is taken only inside the limits, so the render thread never reads a
				// position past them.
				if (gameAction == Canvas.RIGHT) {
					if (this.scrollPositions[0] > 0) {
						this.scrollPositions[0]--;
					}
				} else if (gameAction == Canvas.LEFT) {
					// With fewer records than visible rows this limit is never negative, since
					// visibleRows was clamped to the count.
					if (this.scrollPositions[0] < this.categoryRecordCounts[0] - this.visibleRows) {
						this.scrollPositions[0]++;
					}
				}
			}
		}
	}

	// Dokunmatik ekran basıldığında
	protected final void pointerPressed(int x, int y) {
		if (this.ready) {
			this.dragStartX = x;
			int buttonIndex = -1;
			int[][] buttonCoords = new int[][]{
				{this.buttonBaseX, this.buttonY[0], 
				 this.buttonBaseX + this.buttonWidth, 
				 this.buttonY[0] + this.buttonHeight}
			};
			
			boolean hit = false;
			
			// Hangi butona tıklandığını bul
			for (int i = 0; i < buttonCoords.length; i++) {
				if (x >= buttonCoords[i][0] && x < buttonCoords[i][2] && 
					y >= buttonCoords[i][1] && y < buttonCoords[i][3]) {
					buttonIndex = i;
					hit = true;
					break;
				}
			}
			
			if (hit) {
				// Buton basıldı durumunu güncelle
				this.buttonPressed[buttonIndex] = true;
			}
		}
	}

	// Dokunmatik ekran bırakıldığında
	protected final void pointerReleased(int x, int y) {
		if (this.ready) {
			int keyCode = 0;
			int buttonIndex = -1;
			// Only the first entry is used because there is one button; hitting it replays the
			// left soft key through keyReleased.
			int[] buttonKeys = new int[]{
				this.midlet.solSoftTusu, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4
			};
			
			int[][] buttonCoords = new int[][]{
				{this.buttonBaseX, this.buttonY[0], 
				 this.buttonBaseX + this.buttonWidth, 
				 this.buttonY[0] + this.buttonHeight}
			};
			
			boolean hit = false;
			
			// Hangi butona tıklandığını bul
			for (int i = 0; i < buttonCoords.length; i++) {
				if (x >= buttonCoords[i][0] && x < buttonCoords[i][2] && 
					y >= buttonCoords[i][1] && y < buttonCoords[i][3]) {
					keyCode = buttonKeys[i];
					buttonIndex = i;
					hit = true;
					break;
				}
			}
			
			if (hit) {
				// Buton bırakıldı durumunu güncelle ve ilgili aksiyonu çalıştır
				this.buttonPressed[buttonIndex] = false;
				this.keyReleased(keyCode);
			}
		}
	}

	// Dokunmatik ekran sürüklendiğinde
	protected final void pointerDragged(int x, int y) {
		if (this.ready) {
			if (x > this.panelX && x < this.panelX + this.panelWidth && 
				y > this.panelY && y < this.panelY + this.panelHeight) {
				// Dokunma paneli içindeyse scroll işlemlerini yap
				// Every 30 pixels of horizontal drag moves one record; dragStartX resets only when
				// a step is taken, so slow drags accumulate.
				int scrollAmount = (x - this.dragStartX) / 30;
				
				// Scroll pozisyonunu güncelle
				// Clamped before it is written, so the render thread never reads it out of range.
				int position = this.scrollPositions[0] + scrollAmount;
				
				if (position < 0) {
					position = 0;
				}
				
				if (position > this.categoryRecordCounts[0] - this.visibleRows) {
					position = this.categoryRecordCounts[0] - this.visibleRows;
				}
				this.scrollPositions[0] = position;
				
				// Kaydırma olduysa başlangıç konumunu güncelle
				if (Math.abs(scrollAmount) > 0) {
					this.dragStartX = x;
				}
				return;
			}
			
			int[][] buttonCoords = new int[][]{
				{this.buttonBaseX, this.buttonY[0], 
				 this.buttonBaseX + this.buttonWidth, 
				 this.buttonY[0] + this.buttonHeight}
			};
			
			for (int i = 0; i < buttonCoords.length; i++) {
				this.buttonPressed[i] = 
					x >= buttonCoords[i][0] && x < buttonCoords[i][2] && 
					y >= buttonCoords[i][1] && y < buttonCoords[i][3];
			}
		}
	}

	// Kayıtları yükleme fonksiyonu
	private void loadRecords() {
		// İlk kayıt deposunu aç
		try {
			// Opens the store only to test that it exists; a RecordStoreException means it is
			// created and seeded.
			this.recordStore = RecordStore.openRecordStore("Rekorlar", false);
			byte[] recordData = this.recordStore.getRecord(1);
			this.recordText = new String(recordData, 0, recordData.length);
			this.recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			// Kayıt deposu yoksa, oluştur ve varsayılan değerlerle doldur
			try {
				this.recordStore = RecordStore.openRecordStore("Rekorlar", true);
				
				// Seeds maxRecords * recordsPerCategory = 60 blank 22-character records; the
				// sentinel 100000000 marks an empty entry.
				for (int i = 0; i < this.maxRecords * this.recordsPerCategory; i++) {
					String defaultRecord = "             100000000";
					byte[] recordData = defaultRecord.getBytes();
					this.recordStore.addRecord(recordData, 0, recordData.length);
				}
				
				this.recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {
				// Hata durumunda sessizce devam et
			}
		}
		
		// İkinci kayıt deposunu aç
		try {
			this.recordStore = RecordStore.openRecordStore("Rekorlar", false);
			
			// Kategori kayıt sayılarını sıfırla
			for (int i = 0; i < this.categoryCount; i++) {
				this.categoryRecordCounts[i] = 0;
			}
			
			// Tüm kayıtları oku ve diziye yükle
			for (int i = 0; i < this.maxRecords * this.categoryCount; i++) {
				// Reads the last block of maxRecords records: with 3 categories of 20, record ids
				// 41 to 60.
				byte[] recordData = this.recordStore.getRecord(
					i + 1 + (this.recordsPerCategory - 1) * this.maxRecords
				);
				
				this.recordText = new String(recordData, 0, recordData.length);
				
				// Kayıt formatı kontrolü
				if (this.recordText.length() != 22) {
					this.recordText = "             100000000";
				}
				
				if (this.recordText.substring(this.recordText.length() - 9, 
					this.recordText.length()).equals("100000000")) {
					this.recordText = "             100000000";
				}
				
				int categoryIndex = i / this.maxRecords;
				int recordIndex = i % this.maxRecords;
				
				// Tablo değerini oku
				int tableId = 0;
				try {
					tableId = Integer.parseInt(this.recordText.substring(0, 1));
				} catch (Exception ex) {
					tableId = categoryIndex;
				}
				this.tableIds[categoryIndex][recordIndex] = tableId;
				
				// İsim değerini oku
				this.names[categoryIndex][recordIndex] = 
					this.recordText.substring(1, 9);
				
				// Kız indeksini oku
				try {
					this.girlIds[categoryIndex][recordIndex] = 
						Integer.parseInt(this.recordText.substring(9, 10));
				} catch (Exception ex) {
					this.girlIds[categoryIndex][recordIndex] = 0;
				}
				
				// CarId değerini oku
				try {
					this.carIds[categoryIndex][recordIndex] = 
						Integer.parseInt(this.recordText.substring(10, 13)) - 100;
				} catch (Exception ex) {
					this.carIds[categoryIndex][recordIndex] = 0;
				}
				
				// Budget değerini oku
				try {
					this.budgets[categoryIndex][recordIndex] = 
						Integer.parseInt(this.recordText.substring(13, 22)) - 100000000;
				} catch (Exception ex) {
					this.budgets[categoryIndex][recordIndex] = 0;
				}
				
				this.categoryRecordCounts[categoryIndex]++;
			}
			
			this.recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			// Hata durumunda sessizce devam et
			// A store holding fewer records than the loop reads is closed all the same.
			try {
				this.recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
		
		// Üçüncü kayıt deposunu aç (skorlar için)
		try {
			this.rankStore = RecordStore.openRecordStore("Siralamalar", false);
			byte[] recordData = this.rankStore.getRecord(1);
			this.recordText = new String(recordData, 0, recordData.length);
			this.rankStore.closeRecordStore();
		} catch (RecordStoreException e) {
			// Skor deposu yoksa, oluştur ve varsayılan değerlerle doldur
			try {
				this.rankStore = RecordStore.openRecordStore("Siralamalar", true);
				
				// Seeds recordsPerCategory ten-digit scores, each carrying a leading 1 offset.
				for (int i = 0; i < this.recordsPerCategory; i++) {
					String defaultScore = "1999999999";
					byte[] scoreData = defaultScore.getBytes();
					this.rankStore.addRecord(scoreData, 0, scoreData.length);
				}
				
				this.rankStore.closeRecordStore();
			} catch (RecordStoreException ex) {
				// Hata durumunda sessizce devam et
			}
		}
		
		// Skor değerlerini oku
		try {
			this.rankStore = RecordStore.openRecordStore("Siralamalar", false);
			
			for (int i = 0; i < this.categoryCount; i++) {
				// Reads record 3, the last seeded one, for the single category.
				byte[] recordData = this.rankStore.getRecord(i + 3);
				this.recordText = new String(recordData, 0, recordData.length);
				
				// Skor formatı kontrolü
				if (this.recordText.length() != 10) {
					this.recordText = "1999999999";
				}
				
				// An all-zero record is treated as unset and replaced by the default.
				if (this.recordText.equals("0000000000")) {
					this.recordText = "1999999999";
				}
				
				// Skoru oku
				try {
					// Subtracting 1000000000 removes the leading digit offset; the default
					// "1999999999" becomes 999999999, the no-data value.
					this.playerRanks[i] = Integer.parseInt(
						this.recordText.substring(0, this.recordText.length())
					) - 1000000000;
				} catch (Exception ex) {
					this.playerRanks[i] = 999999999;
				}
			}
			
			this.rankStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			// Hata durumunda sessizce devam et
		}
	}

	// Ana menüye dönme fonksiyonu
	private void showMenu() {
		// Döngüyü durdur ve nesneyi temizle
		this.running = false;
		this.loopThread = null;
		
		// Listeleri ve görselleri temizle
		this.carCatalog = null;
		this.girlRoster = null;
		this.backgroundImage = null;
		this.backgroundStripeImage = null;
		this.shadowImage = null;
		this.frameImage = null;
		this.buttonImages[0] = null;
		this.buttonImages[1] = null;
		
		for (int i = 0; i < this.indicatorImages.length; i++) {
			this.indicatorImages[i] = null;
		}
		
		for (int i = 0; i < this.letterImages.length; i++) {
			this.letterImages[i] = null;
		}
		
		this.rowImage = null;
		
		// Mevcut ekranı temizle
		if (this.midlet.mainMenu != null) {
			this.midlet.mainMenu = null;
		}
		
		// Ana menüyü aç
		this.midlet.mainMenu = new MainMenuCanvas(this.midlet);
		this.midlet.mainMenu.setFullScreenMode(true);
		this.midlet.mainMenu.initialize();
		Display.getDisplay(this.midlet).setCurrent(this.midlet.mainMenu);
	}
}
