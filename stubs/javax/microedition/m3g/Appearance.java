// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

public class Appearance extends Object3D {
    /** Two texture units, as on common handsets. */
    private final Texture2D[] textures = new Texture2D[2];
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private Material material;

    public Appearance() {
    }

    /**
     * An index of 2 or more throws here, while in M3G the limit is the implementation's
     * maxTextureUnits property from Graphics3D.getProperties.
     */
    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                references.add(textures[i]);
            }
        }
        if (compositingMode != null) {
            references.add(compositingMode);
        }
        if (polygonMode != null) {
            references.add(polygonMode);
        }
        if (material != null) {
            references.add(material);
        }
    }
}
