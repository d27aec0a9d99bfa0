// Stand-in for Material ShapeAppearanceModel: the treatment and size of each corner.
package shape;

import corner.CornerTreatment;

public class CornerEdgeModel {
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
}
