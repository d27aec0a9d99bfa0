// Stand-in for Material ShapePath's shadow compat operation: shadow operations with the matrix that places them.
package shape;

import android.graphics.Matrix;

import java.util.List;

public final class TransformedOperations {
    public final List operations;
    public final Matrix transform;

    public TransformedOperations(List operations, Matrix transform) {
        this.operations = operations;
        this.transform = transform;
    }
}
