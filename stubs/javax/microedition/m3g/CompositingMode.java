// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    /** Spec defaults: REPLACE (68), alpha writes on, threshold 0. */
    private int blending = 68;
    private boolean alphaWriteEnabled = true;
    private float alphaThreshold;

    public CompositingMode() {
    }

    /**
     * Any mode is kept, where M3G rejects an unknown one.
     */
    public void setBlending(int mode) {
        blending = mode;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWriteEnabled = enable;
    }

    public void setAlphaThreshold(float threshold) {
        if (threshold < 0.0f || threshold > 1.0f) {
            throw new IllegalArgumentException();
        }
        alphaThreshold = threshold;
    }
}
