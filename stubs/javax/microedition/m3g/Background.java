// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

public class Background extends Object3D {
    int color;

    public Background() {
    }

    public void setColor(int argb) {
        color = argb;
    }
}
