// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/** Stores the keyframes; they are not played back, since animate applies nothing. */
public class KeyframeSequence extends Object3D {
    public static final int STEP = 180;
    public static final int LOOP = 193;

    private final int components, interpolation;
    private final int[] times;
    private final float[] values;
    /** Spec default: CONSTANT (192). */
    private int repeatMode = 192;
    private int duration;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        if (numKeyframes < 1 || numComponents < 1) {
            throw new IllegalArgumentException();
        }
        components = numComponents;
        this.interpolation = interpolation;
        times = new int[numKeyframes];
        values = new float[numKeyframes * numComponents];
    }

    public void setKeyframe(int index, int time, float[] value) {
        if (value.length < components) {
            throw new IllegalArgumentException();
        }
        times[index] = time;
        System.arraycopy(value, 0, values, index * components, components);
    }

    /**
     * Any mode is kept, where M3G accepts only CONSTANT and LOOP.
     */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public void setDuration(int duration) {
        if (duration <= 0) {
            throw new IllegalArgumentException();
        }
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
