/*
 * Draws a recognized hexagram as two separate closed triangles of straight line strokes, built
 * from the six corner points held in the shape info. The strokes come from the base builder's line
 * helper and are grouped in one container.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

public class NRRHexagramShapeStrokesBuilder extends NRRShapeStrokesBuilderBase
{
    public NRRHexagramShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo)
    {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject()
    {
        PointFVector recognizedPoints = mShapeInfo.getRecognizedPoints();
        // The method requires the hexagram shape type and exactly six points. Any other input
        // throws IllegalArgumentException before anything is built.
        if (mShapeInfo.getShapeType() != ShapeType.ShapeType_Hexagram
                || recognizedPoints.size() != 6)
            throw new IllegalArgumentException();

        SpenObjectContainer containerObj = new SpenObjectContainer();

        // Points 0, 1 and 2 form the first triangle, and the third edge closes it back to point 0.
        containerObj.appendObject(createLineStroke(recognizedPoints.get(0), recognizedPoints.get(1)));
        containerObj.appendObject(createLineStroke(recognizedPoints.get(1), recognizedPoints.get(2)));
        containerObj.appendObject(createLineStroke(recognizedPoints.get(2), recognizedPoints.get(0)));

        // Points 3, 4 and 5 form the second triangle in the same way, giving six strokes in total
        // in this order.
        containerObj.appendObject(createLineStroke(recognizedPoints.get(3), recognizedPoints.get(4)));
        containerObj.appendObject(createLineStroke(recognizedPoints.get(4), recognizedPoints.get(5)));
        containerObj.appendObject(createLineStroke(recognizedPoints.get(5), recognizedPoints.get(3)));
        
        return containerObj;
    }

}
