// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps the state it is given; binding and rendering draw nothing, clearing fills the target. A phone's renderer
 * takes its time over a frame, and the game's loops have no frame timer of their own, so each
 * releaseTarget waits the frame time of the system property m3g.frameMillis (40 ms, 25 frames a
 * second, unless set; 0 runs unpaced).
 */
public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int DITHER = 4;
    public static final int TRUE_COLOR = 8;

    private static final long FRAME_MILLIS = Long.getLong("m3g.frameMillis", 40L).longValue();

    private static Graphics3D instance;

    private Object target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;
    private Camera camera;
    private final Transform cameraTransform = new Transform();
    private final List<Light> lights = new ArrayList<Light>();
    private final List<Transform> lightTransforms = new ArrayList<Transform>();

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        bindTarget(target, true, 0);
    }

    /**
     * Unlike M3G, binding while a target is bound does not throw, and the target type, depthBuffer
     * and hints are not checked.
     */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) {
            throw new NullPointerException();
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
        if (FRAME_MILLIS > 0) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** Fills the bound Graphics' clip with the background colour, black without a background. */
    public void clear(Background background) {
        // With no bound Graphics this does nothing, where M3G throws IllegalStateException.
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target;
            g.setColor(background != null ? background.color : 0);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
    }

    /** A null transform means identity; the transform is copied, as in the spec. */
    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform.set(transform != null ? transform : new Transform());
    }

    /** Returns the index of the new light, for setLight. */
    public int addLight(Light light, Transform transform) {
        if (light == null) {
            throw new NullPointerException();
        }
        lights.add(light);
        lightTransforms.add(copy(transform));
        return lights.size() - 1;
    }

    public void setLight(int index, Light light, Transform transform) {
        lights.set(index, light);
        lightTransforms.set(index, copy(transform));
    }

    public void render(World world) {
    }

    public void render(Node node, Transform transform) {
    }

    private static Transform copy(Transform transform) {
        Transform result = new Transform();
        if (transform != null) {
            result.set(transform);
        }
        return result;
    }
}
