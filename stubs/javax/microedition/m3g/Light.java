// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int OMNI = 130;
    public static final int SPOT = 131;

    /** Spec defaults: DIRECTIONAL (129), white, intensity 1. */
    private int mode = 129;
    private int color = 0xFFFFFF;
    private float intensity = 1.0f;

    public Light() {
    }

    /**
     * Any mode is kept, where M3G rejects an unknown one.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
