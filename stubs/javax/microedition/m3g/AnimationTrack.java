// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.List;

public class AnimationTrack extends Object3D {
    public static final int TRANSLATION = 275;

    private final KeyframeSequence sequence;
    private final int property;
    private AnimationController controller;

    /**
     * Any property is accepted here; M3G throws IllegalArgumentException for an unknown or
     * mismatched property.
     */
    public AnimationTrack(KeyframeSequence sequence, int property) {
        if (sequence == null) {
            throw new NullPointerException();
        }
        this.sequence = sequence;
        this.property = property;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        references.add(sequence);
        if (controller != null) {
            references.add(controller);
        }
    }
}
