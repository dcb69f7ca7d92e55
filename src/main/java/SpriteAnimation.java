import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

// M3G animasyon sistemi için sprite animasyon sınıfı
public final class SpriteAnimation {
	// Oluşturucu
	private SpriteAnimation(AnimationController controller, int duration) {
		// Parametreler saklanmaz
	}

	// Animasyonlu bir doku oluşturan metod
	public static SpriteAnimation createAnimatedTexture(Mesh mesh, int duration, 
		int columns, int rows, int uDivisions, 
		int vDivisions, float uScale, float vScale) {
		
		// Toplam kare sayısını hesapla
		int totalFrames = columns * rows;
		
		// Animasyon dizisi oluştur
		KeyframeSequence sequence = new KeyframeSequence(totalFrames, 3, KeyframeSequence.STEP);
		sequence.setRepeatMode(KeyframeSequence.LOOP);
		sequence.setDuration(duration);
		
		// Doku hücrelerinin boyutlarını hesapla
		float texWidth = 1.0F / uDivisions;
		float texHeight = 1.0F / vDivisions;
		
		// Tüm kareler için ofset ve keyframe'leri oluştur
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				// Keyframe indeksini hesapla
				int frameIndex = y * columns + x;
				// Zaman indeksini hesapla
				int timeIndex = frameIndex * duration / totalFrames;
				// Doku ofseti
				float[] offset = new float[]{
					(float)x * texWidth, (float)y * texHeight, 0.0F
				};
				
				// Keyframe'i ayarla
				sequence.setKeyframe(frameIndex, timeIndex, offset);
			}
		}
		
		// Mesh'in dokusunu al
		Texture2D texture = mesh.getAppearance(0).getTexture(0);
		// Dokuyu ölçeklendir
		texture.scale(uScale, vScale, 0.0F);
		// Filtrelemeyi ayarla
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		// Doku tekrarlama ayarı
		texture.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
		// Perspektif düzeltmesini etkinleştir
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setPerspectiveCorrectionEnable(true);
		mesh.getAppearance(0).setPolygonMode(polygonMode);
		
		// Dokunun formatını al
		int textureFormat = texture.getImage().getFormat();
		
		// Alpha blending için kompozitleme modu
		if (textureFormat == Image2D.ALPHA || textureFormat == Image2D.LUMINANCE_ALPHA || textureFormat == Image2D.RGBA) {
			CompositingMode compositingMode = new CompositingMode();
			compositingMode.setBlending(CompositingMode.ALPHA);
			mesh.getAppearance(0).setCompositingMode(compositingMode);
		}
		
		// Animasyon izleyici oluştur
		AnimationTrack track = new AnimationTrack(sequence, AnimationTrack.TRANSLATION);
		// Animasyon denetleyici oluştur
		AnimationController controller = new AnimationController();
		track.setController(controller);
		
		// Dokuya animasyon izleyiciyi ekle
		texture.addAnimationTrack(track);
		
		// Bu sınıfın örneğini döndür
		return new SpriteAnimation(controller, sequence.getDuration());
	}
}
