// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.List;

public class Group extends Node {
    private final List<Node> children = new ArrayList<Node>();

    public Group() {
    }

    /** Adding a node that is already a child of this group changes nothing. */
    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException();
        }
        if (child.parent == this) {
            return;
        }
        if (child instanceof World || child.parent != null) {
            throw new IllegalArgumentException("a World, or a node that has a parent");
        }
        for (Node n = this; n != null; n = n.parent) {
            if (n == child) {
                throw new IllegalArgumentException("node is an ancestor of this group");
            }
        }
        child.parent = this;
        children.add(child);
    }

    /** A null node or a node that is not a child of this group is ignored. */
    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            children.remove(child);
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return children.get(index);
    }

    /** There is no geometry, so the ray hits nothing and ri is left as it was. */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz,
            RayIntersection ri) {
        return false;
    }

    void addReferences(List<Object3D> references) {
        super.addReferences(references);
        references.addAll(children);
    }
}
