// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/** Keeps only the format and size; the pixels are not needed since nothing is drawn. */
public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGBA = 100;

    private final int format, width, height;

    /** format is ALPHA to RGBA; image must be a javax.microedition.lcdui.Image. */
    public Image2D(int format, Object image) {
        if (image == null) {
            throw new NullPointerException();
        }
        if (!(image instanceof Image) || format < ALPHA || format > RGBA) {
            throw new IllegalArgumentException();
        }
        this.format = format;
        width = ((Image) image).getWidth();
        height = ((Image) image).getHeight();
    }

    /** A blank image for the Loader's placeholder textures. */
    Image2D(int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int getFormat() {
        return format;
    }
}
