// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

public class Sprite3D extends Node {
    private final boolean scaled;
    private final Image2D image;
    private final Appearance appearance;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        if (image == null) {
            throw new NullPointerException();
        }
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        references.add(image);
        if (appearance != null) {
            references.add(appearance);
        }
    }
}
