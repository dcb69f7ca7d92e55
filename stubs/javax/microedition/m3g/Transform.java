// Stand-in for the M3G (JSR-184) renderer API: scene graph and transform arithmetic are real,
// rendering draws nothing.
package javax.microedition.m3g;

/** A 4x4 float matrix stored row by row, starting as identity. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        m[0] = m[5] = m[10] = m[15] = 1.0f;
    }

    public void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    public void set(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** this = this * translation(x, y, z). */
    public void postTranslate(float x, float y, float z) {
        for (int row = 0; row < 16; row += 4) {
            m[row + 3] += m[row] * x + m[row + 1] * y + m[row + 2] * z;
        }
    }

    /** this = this * scale(x, y, z). */
    public void postScale(float x, float y, float z) {
        for (int row = 0; row < 16; row += 4) {
            m[row] *= x;
            m[row + 1] *= y;
            m[row + 2] *= z;
        }
    }

    /** this = this * rotation(angle in degrees, axis); the axis need not be unit length. */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0.0f) {
            if (angle != 0.0f) {
                throw new IllegalArgumentException("zero rotation axis");
            }
            return;
        }
        float x = ax / length, y = ay / length, z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1.0f - c;
        multiply(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0.0f,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0.0f,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        });
    }

    /** this = this * transform. */
    void postMultiply(Transform transform) {
        // Declared package-private in this stub, while M3G's Transform.postMultiply is public, so
        // code outside this package cannot call it here.
        multiply(transform.m);
    }

    /** Inverts this matrix by Gauss-Jordan elimination with partial pivoting. */
    void invert() {
        // Declared package-private in this stub, while M3G's Transform.invert is public; a
        // singular matrix still throws ArithmeticException, as in M3G.
        double[] a = new double[16];
        double[] inv = new double[16];
        for (int i = 0; i < 16; i++) {
            a[i] = m[i];
        }
        inv[0] = inv[5] = inv[10] = inv[15] = 1.0;
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
                    pivot = row;
                }
            }
            if (a[pivot * 4 + col] == 0.0) {
                throw new ArithmeticException("matrix is not invertible");
            }
            for (int k = 0; k < 4; k++) {
                double swap = a[col * 4 + k];
                a[col * 4 + k] = a[pivot * 4 + k];
                a[pivot * 4 + k] = swap;
                swap = inv[col * 4 + k];
                inv[col * 4 + k] = inv[pivot * 4 + k];
                inv[pivot * 4 + k] = swap;
            }
            double d = a[col * 4 + col];
            for (int k = 0; k < 4; k++) {
                a[col * 4 + k] /= d;
                inv[col * 4 + k] /= d;
            }
            for (int row = 0; row < 4; row++) {
                double f = a[row * 4 + col];
                if (row != col && f != 0.0) {
                    for (int k = 0; k < 4; k++) {
                        a[row * 4 + k] -= f * a[col * 4 + k];
                        inv[row * 4 + k] -= f * inv[col * 4 + k];
                    }
                }
            }
        }
        for (int i = 0; i < 16; i++) {
            m[i] = (float) inv[i];
        }
    }

    /** this = this * b, with b given row by row. */
    private void multiply(float[] b) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                r[row * 4 + col] = m[row * 4] * b[col] + m[row * 4 + 1] * b[4 + col]
                        + m[row * 4 + 2] * b[8 + col] + m[row * 4 + 3] * b[12 + col];
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }
}
