// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/**
 * Keeps translation T, orientation R (as a unit quaternion) and scale S. The composite transform
 * is T R S; the general matrix M of the spec is always identity here because setTransform is not
 * used by the game.
 */
public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float qx, qy, qz, qw = 1.0f;
    private float sx = 1.0f, sy = 1.0f, sz = 1.0f;

    Transformable() {
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void getTranslation(float[] xyz) {
        if (xyz == null) {
            throw new NullPointerException();
        }
        if (xyz.length < 3) {
            throw new IllegalArgumentException();
        }
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    public void scale(float x, float y, float z) {
        sx *= x;
        sy *= y;
        sz *= z;
    }

    /** R = R * rotation(angle in degrees, axis); the axis need not be unit length. */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0.0f) {
            if (angle != 0.0f) {
                throw new IllegalArgumentException("zero rotation axis");
            }
            return;
        }
        double half = Math.toRadians(angle) / 2.0;
        float s = (float) Math.sin(half) / length;
        float bx = ax * s, by = ay * s, bz = az * s, bw = (float) Math.cos(half);
        float x = qw * bx + qx * bw + qy * bz - qz * by;
        float y = qw * by + qy * bw + qz * bx - qx * bz;
        float z = qw * bz + qz * bw + qx * by - qy * bx;
        float w = qw * bw - qx * bx - qy * by - qz * bz;
        // Renormalised so that rotations added every frame do not drift.
        float norm = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        qx = x / norm;
        qy = y / norm;
        qz = z / norm;
        qw = w / norm;
    }

    /** Writes the composite transform T R S into transform. */
    void getComposite(Transform transform) {
        float xx = qx * qx, yy = qy * qy, zz = qz * qz;
        float xy = qx * qy, xz = qx * qz, yz = qy * qz;
        float xw = qx * qw, yw = qy * qw, zw = qz * qw;
        transform.set(new float[] {
            (1.0f - 2.0f * (yy + zz)) * sx, 2.0f * (xy - zw) * sy, 2.0f * (xz + yw) * sz, tx,
            2.0f * (xy + zw) * sx, (1.0f - 2.0f * (xx + zz)) * sy, 2.0f * (yz - xw) * sz, ty,
            2.0f * (xz - yw) * sx, 2.0f * (yz + xw) * sy, (1.0f - 2.0f * (xx + yy)) * sz, tz,
            0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
