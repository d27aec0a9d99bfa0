// Stand-in for Material CornerTreatment: draws a corner cut straight across at the given size.
package corner;

import shape.Edge;

public class CornerTreatment {
    public void getCornerPath(Edge edge, float interpolation, float size) {
        float cut = size * interpolation;
        edge.reset(cut, 180.0F, 90.0F);
        edge.lineTo(cut, 0.0F);
    }
}
