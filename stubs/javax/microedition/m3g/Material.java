// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/** The game only creates a default material and hands it to an Appearance. */
public class Material extends Object3D {
    public Material() {
    }
}
