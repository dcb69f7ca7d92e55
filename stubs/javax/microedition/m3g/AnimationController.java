// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/** The game only creates a controller and attaches it to a track. */
public class AnimationController extends Object3D {
    public AnimationController() {
    }
}
