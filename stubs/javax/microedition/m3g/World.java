// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

public class World extends Group {
    private Camera activeCamera;

    /** Worlds come only from the Loader. */
    World() {
    }

    public void setActiveCamera(Camera camera) {
        if (camera == null) {
            throw new NullPointerException();
        }
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        if (activeCamera != null) {
            references.add(activeCamera);
        }
    }
}
