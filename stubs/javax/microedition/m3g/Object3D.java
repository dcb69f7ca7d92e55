// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.List;

public abstract class Object3D {
    /** Set by the Loader from the model file; 0 when not given. */
    int userID;

    private final List<AnimationTrack> animationTracks = new ArrayList<AnimationTrack>();

    Object3D() {
    }

    public int getUserID() {
        return userID;
    }

    /**
     * Returns this object or the first object with the ID found among the objects it refers to,
     * searched depth first, or null.
     */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        List<Object3D> references = new ArrayList<Object3D>();
        addReferences(references);
        for (int i = 0; i < references.size(); i++) {
            Object3D found = references.get(i).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void addAnimationTrack(AnimationTrack animationTrack) {
        if (animationTrack == null) {
            throw new NullPointerException();
        }
        // Duplicates are kept here; M3G throws IllegalArgumentException for a track already added.
        animationTracks.add(animationTrack);
    }

    /** Animations are kept but not applied; nothing here is drawn. */
    public int animate(int time) {
        return 0;
    }

    /** Adds the objects this one refers to directly, for find. */
    void addReferences(List<Object3D> references) {
        references.addAll(animationTracks);
    }
}
