// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

/** A mesh without geometry: one submesh whose appearance may be null. */
public class Mesh extends Node {
    private final Appearance[] appearances;

    /** Meshes come only from the Loader. */
    Mesh(Appearance appearance) {
        appearances = new Appearance[] { appearance };
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        for (int i = 0; i < appearances.length; i++) {
            if (appearances[i] != null) {
                references.add(appearances[i]);
            }
        }
    }
}
