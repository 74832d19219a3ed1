/*
 * Cleans up recognized shapes before they are drawn. A moon shape gets its second point recomputed
 * from the other points, and any other shape type is passed through unchanged.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

public class NRRShapeBeautifier
{

    private static ShapeInfo beautifyMoon(ShapeInfo shapeInfo)
    {
        PointFVector recognizedPoints = shapeInfo.getRecognizedPoints();
        // A moon must have exactly four recognized points; anything else throws
        // IllegalArgumentException.
        if (shapeInfo.getShapeType() != ShapeType.ShapeType_Moon ||
                recognizedPoints.size() != 4L)
            throw new IllegalArgumentException();

        // The relevance value is carried over unchanged into the rebuilt shape info.
        final int additionId = shapeInfo.getRelevance();

        PointF startPoint = recognizedPoints.get(0);
        PointF endPoint = recognizedPoints.get(3);
        PointF inflectionPoint = recognizedPoints.get(2);

        // Point 1 becomes the midpoint of (start + inflection) / 2 and the end point. For example,
        // start (0,0) and inflection (4,0) give (2,0), and with end (2,4) the result is (2,2).
        PointF midPoint = new PointF((startPoint.getX() + inflectionPoint.getX()) / 2.f,
                (startPoint.getY() + inflectionPoint.getY()) / 2.f);
        midPoint = new PointF((midPoint.getX() + endPoint.getX()) / 2.f, (midPoint.getY() + endPoint.getY()) / 2.f);

        // Only index 1 is replaced; points 0, 2 and 3 are kept as recognized.
        recognizedPoints.set(1, midPoint);

        return new ShapeInfo(ShapeType.ShapeType_Moon, recognizedPoints, additionId);
    }

    public static ShapeInfo beautifyShape(ShapeInfo shapeInfo)
    {
        // Only the moon type is changed. The same shape info object is returned for every other
        // type.
        if (shapeInfo.getShapeType() == ShapeType.ShapeType_Moon)
            return beautifyMoon(shapeInfo);
        else
            return shapeInfo;
    }

}
