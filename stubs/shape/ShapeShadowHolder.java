// Stand-in for Material MaterialShapeDrawable's shadow state: which pieces have shadows and their operations.
package shape;

import java.util.BitSet;

public class ShapeShadowHolder {
    public final BitSet shadowFlags = new BitSet(8);
    public final TransformedOperations[] cornerShadowOperations = new TransformedOperations[4];
    public final TransformedOperations[] edgeShadowOperations = new TransformedOperations[4];
}
