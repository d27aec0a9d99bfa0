// Stand-in for Material ShapePath: a piece of outline made of line operations, with its shadow operations.
package shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public final class Edge {
    public float startY;
    public float endX;
    public float endY;
    public float shadowAngle;
    public final List<float[]> operations = new ArrayList<>();
    public final List<Float> shadowOperations = new ArrayList<>();

    public void reset(float startY, float shadowStartAngle, float shadowSweepAngle) {
        this.startY = startY;
        this.endX = 0.0F;
        this.endY = startY;
        this.shadowAngle = (shadowStartAngle + shadowSweepAngle) % 360.0F;
        operations.clear();
        shadowOperations.clear();
    }

    public void lineTo(float x, float y) {
        operations.add(new float[] {x, y});
        endX = x;
        endY = y;
    }

    public void applyToPath(Matrix transform, Path path) {
        float[] point = new float[2];
        for (float[] operation : operations) {
            point[0] = operation[0];
            point[1] = operation[1];
            transform.mapPoints(point);
            path.lineTo(point[0], point[1]);
        }
    }

    // Records a turn of the shadow to the given angle, when it differs from the current one.
    public void addConnectingShadow(float angle) {
        if (angle != shadowAngle) {
            shadowOperations.add(angle);
            shadowAngle = angle;
        }
    }
}
