// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    /** The Group this node is a child of, or null; kept by Group.addChild and removeChild. */
    Node parent;

    private boolean renderingEnabled = true;

    Node() {
    }

    public void setRenderingEnable(boolean enable) {
        // Stored but never read here; in M3G a disabled node and its descendants are not rendered.
        renderingEnabled = enable;
    }

    /**
     * Sets transform to the matrix that takes points from this node's coordinates to target's,
     * through their nearest common ancestor. Returns false, leaving transform unchanged, when the
     * two nodes are in different trees.
     */
    public boolean getTransformTo(Node target, Transform transform) {
        if (target == null || transform == null) {
            throw new NullPointerException();
        }
        Node ancestor = null;
        for (Node a = this; a != null && ancestor == null; a = a.parent) {
            for (Node b = target; b != null; b = b.parent) {
                if (a == b) {
                    ancestor = a;
                    break;
                }
            }
        }
        if (ancestor == null) {
            return false;
        }
        Transform result = toAncestor(target, ancestor);
        result.invert();
        result.postMultiply(toAncestor(this, ancestor));
        transform.set(result);
        return true;
    }

    /** The product of the composite transforms from ancestor (excluded) down to node. */
    private static Transform toAncestor(Node node, Node ancestor) {
        Transform result = new Transform();
        Transform composite = new Transform();
        for (Node n = node; n != ancestor; n = n.parent) {
            n.getComposite(composite);
            composite.postMultiply(result);
            result.set(composite);
        }
        return result;
    }
}
