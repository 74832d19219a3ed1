/*
 * Turns a recognized shape's points into straight line strokes in one container. Each consecutive
 * pair of points is joined, and a closed shape also joins the last point back to the first; for
 * example, 4 points give 3 lines when open and 4 when closed. No points gives null, and a single
 * point on a closed shape gives one line from the point to itself.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;

public class NRRSimpleShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {
    public NRRSimpleShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    /**
     * Creates a {@link SpenObjectBase} for a shape.
     */
    public SpenObjectBase buildLayoutObject() {
        PointFVector points = mShapeInfo.getRecognizedPoints();
        int numberOfPoints = (int) points.size();

        // Error check
        if (numberOfPoints == 0) {
            return null;
        }

        SpenObjectContainer shapeContainer = new SpenObjectContainer();

        for (int i = 0; i < numberOfPoints - 1; ++i) {
            shapeContainer.appendObject(createLineStroke(points.get(i), points.get(i + 1)));
        }
        // Last line between first and last point for closed shapes.
        if (mShapeInfo.isClosedShape()) {
            shapeContainer.appendObject(createLineStroke(points.get(numberOfPoints - 1), points.get(0)));
        }

        return shapeContainer;
    }
}
