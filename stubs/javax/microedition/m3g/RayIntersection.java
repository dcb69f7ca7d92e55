// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/** Picking never hits anything here, so a result always reports no intersection. */
public class RayIntersection {
    public RayIntersection() {
    }

    public Node getIntersected() {
        return null;
    }

    public float getDistance() {
        return 0.0f;
    }
}
