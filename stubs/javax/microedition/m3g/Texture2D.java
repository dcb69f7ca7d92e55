// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

public class Texture2D extends Transformable {
    public static final int FILTER_LINEAR = 209;
    public static final int WRAP_REPEAT = 241;

    private final Image2D image;
    /** Spec defaults: FILTER_BASE_LEVEL (208), FILTER_NEAREST (210), WRAP_REPEAT (241). */
    private int levelFilter = 208, imageFilter = 210;
    private int wrapS = WRAP_REPEAT, wrapT = WRAP_REPEAT;

    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException();
        }
        // Unlike M3G, sizes other than powers of two are accepted.
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        references.add(image);
    }
}
