/*
 * Builds a closed outline for a rectangle whose four corners are each shaped by a treatment and
 * size taken from the model. A first pass has each treatment fill an Edge, then places it with a
 * matrix that translates to the matching bounds corner and rotates by a multiple of 90 degrees,
 * and sets a second matrix at that shape's mapped end point. A second pass chains the placed
 * corner shapes into outPath with straight connecting segments, diverting any segment that
 * overlaps a neighbouring shape into opPath, which is merged by union at the end. The scratch
 * fields are shared by every call, and each call overwrites them.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import callback.ClipHolder;
import corner.CornerTreatment;

import java.util.ArrayList;

public final class CornerPathBuilder {
    // 0-top-right, 1-bottom-right, 2-bottom-left, 3-top-left
    public final Edge[] edges = new Edge[4];
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path opPath = new Path();
    public final Path rectPath = new Path();
    public final Edge cornerEdge = new Edge();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    public final Path cornerPath = new Path();
    public final Path tempEdgePath = new Path();
    public final boolean edgeClipping;

    /**
     * Each of the four slots gets its own Edge and pair of matrices, reused by every buildPath
     * call.
     */
    public CornerPathBuilder() {
        edgeClipping = true;
        for (int i = 0; i < 4; i++) {
            edges[i] = new Edge();
            edgeTransforms[i] = new Matrix();
            cornerTransforms[i] = new Matrix();
        }
    }

    public final void buildPath(CornerEdgeModel model, float interpolation, RectF bounds, ClipHolder holder, Path outPath) {
        outPath.rewind();
        opPath.rewind();
        rectPath.rewind();
        rectPath.addRect(bounds, Path.Direction.CW);
        for (int i = 0; i < 4; i++) {
            CornerSize cornerSize = i != 1 ? i != 2 ? i != 3 ? model.topRightCornerSize : model.topLeftCornerSize : model.bottomLeftCornerSize : model.bottomRightCornerSize;
            CornerTreatment cornerTreatment = i != 1 ? i != 2 ? i != 3 ? model.topRightCorner : model.topLeftCorner : model.bottomLeftCorner : model.bottomRightCorner;
            cornerTreatment.getCornerPath(edges[i], interpolation, cornerSize.getSize(bounds));
            // The rotation depends on the slot: i=0 gives 90, i=1 gives 180, i=2 gives 270, and
            // i=3 gives (4 % 4) * 90 = 0 degrees.
            float angle = (i + 1) % 4 * 90;
            edgeTransforms[i].reset();

            PointF endpoint = tempPoint;
            if (i == 1) {
                endpoint.set(bounds.right, bounds.bottom);
            } else if (i == 2) {
                endpoint.set(bounds.left, bounds.bottom);
            } else if (i != 3) {
                endpoint.set(bounds.right, bounds.top);
            } else {
                endpoint.set(bounds.left, bounds.top);
            }

            // Translate followed by preRotate means local points are rotated first and then moved,
            // so the shape's local origin lands on the bounds corner.
            edgeTransforms[i].setTranslate(endpoint.x, endpoint.y);
            edgeTransforms[i].preRotate(angle);

            tempPoints[0] = edges[i].endX;
            tempPoints[1] = edges[i].endY;
            edgeTransforms[i].mapPoints(tempPoints);

            cornerTransforms[i].reset();
            // The connecting segment's frame starts at the corner shape's mapped end and uses the
            // same rotation, so the segment begins where the shape ends.
            cornerTransforms[i].setTranslate(tempPoints[0], tempPoints[1]);
            cornerTransforms[i].preRotate(angle);
        }

        for (int i = 0; i < 4; i++) {
            // The local point (0, startY) maps to where the placed shape begins. Slot 0 starts the
            // contour, and each later slot draws a line to it from the previous segment's end.
            tempPoints[0] = 0f;
            tempPoints[1] = edges[i].startY;
            edgeTransforms[i].mapPoints(tempPoints);
            if (i == 0) {
                outPath.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                outPath.lineTo(tempPoints[0], tempPoints[1]);
            }

            edges[i].applyToPath(edgeTransforms[i], outPath);
            if (holder != null) {
                // The holder's owner must be a ShapeShadowHolder or the cast throws. Shadow flags
                // use index i for corner shapes and i + 4 for connecting segments, and each stored
                // operation list and matrix is a fresh copy.
                ShapeShadowHolder target = (ShapeShadowHolder) holder.owner;
                target.shadowFlags.set(i, false);
                edges[i].addConnectingShadow(edges[i].shadowAngle);
                Matrix transform = new Matrix(edgeTransforms[i]);
                ArrayList operations = new ArrayList<>(edges[i].shadowOperations);
                target.cornerShadowOperations[i] = new TransformedOperations(operations, transform);
            }

            int next = (i + 1) % 4;
            tempPoints[0] = edges[i].endX;
            tempPoints[1] = edges[i].endY;
            edgeTransforms[i].mapPoints(tempPoints);
            tempPoints2[0] = 0f;
            tempPoints2[1] = edges[next].startY;
            edgeTransforms[next].mapPoints(tempPoints2);
            // The segment length is the gap between this shape's end and the next shape's start,
            // minus 0.001 and clamped at zero. For example, a gap of 10 gives 9.999, and touching
            // points give 0.
            float arc = Math.max((float) Math.hypot(tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1]) - 0.001f, 0f);
            tempPoints[0] = edges[i].endX;
            tempPoints[1] = edges[i].endY;
            edgeTransforms[i].mapPoints(tempPoints);
            if (i == 1 || i == 3) {
                Math.abs(bounds.centerX() - tempPoints[0]);
            } else {
                Math.abs(bounds.centerY() - tempPoints[1]);
            }

            cornerEdge.reset(0, 270, 0);
            cornerEdge.lineTo(arc, 0);
            cornerPath.reset();
            cornerEdge.applyToPath(cornerTransforms[i], cornerPath);
            // With clipping on, a segment that overlaps either neighbouring corner shape goes into
            // opPath as its own subpath instead of extending outPath.
            if (edgeClipping && (hasVisibleIntersection(cornerPath, i) || hasVisibleIntersection(cornerPath, next))) {
                cornerPath.op(cornerPath, rectPath, Path.Op.DIFFERENCE);
                tempPoints[0] = 0f;
                tempPoints[1] = cornerEdge.startY;
                cornerTransforms[i].mapPoints(tempPoints);
                opPath.moveTo(tempPoints[0], tempPoints[1]);
                cornerEdge.applyToPath(cornerTransforms[i], opPath);
            } else {
                cornerEdge.applyToPath(cornerTransforms[i], outPath);
            }

            if (holder != null) {
                ShapeShadowHolder target = (ShapeShadowHolder) holder.owner;
                target.shadowFlags.set(i + 4, false);
                cornerEdge.addConnectingShadow(cornerEdge.shadowAngle);
                Matrix transform = new Matrix(cornerTransforms[i]);
                ArrayList operations = new ArrayList<>(cornerEdge.shadowOperations);
                target.edgeShadowOperations[i] = new TransformedOperations(operations, transform);
            }
        }

        outPath.close();
        opPath.close();
        // The union runs only when at least one segment was diverted into opPath.
        if (!opPath.isEmpty()) {
            outPath.op(opPath, Path.Op.UNION);
        }
    }

    // Intersects mainPath (in place) with the given edge's path and reports whether anything remains
    public final boolean hasVisibleIntersection(Path mainPath, int edgeIndex) {
        // Places the edge into a scratch path with its transform, then intersects mainPath in
        // place. The result is true when the remaining bounds are non-empty.
        tempEdgePath.reset();
        edges[edgeIndex].applyToPath(edgeTransforms[edgeIndex], tempEdgePath);
        RectF bounds = new RectF();
        mainPath.computeBounds(bounds, true);
        tempEdgePath.computeBounds(bounds, true);
        mainPath.op(tempEdgePath, Path.Op.INTERSECT);
        mainPath.computeBounds(bounds, true);

        return !bounds.isEmpty() || (bounds.width() > 1f && bounds.height() > 1f);
    }
}
