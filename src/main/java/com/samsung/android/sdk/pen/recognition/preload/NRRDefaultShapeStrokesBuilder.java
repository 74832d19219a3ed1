/*
 * Turns a recognized shape into drawable pen strokes. It asks the shape info for sampled point
 * lists and turns each non-empty list into one stroke inside a container. Every stroke gets full
 * pressure, the current uptime as timestamps, the base builder's style, tool type 0 and the
 * caller's curve flag. The result is null when the shape yields no points or every point list is
 * empty.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.VectorPointFVectors;

import java.util.Arrays;

public class NRRDefaultShapeStrokesBuilder extends NRRShapeStrokesBuilderBase
{
    public NRRDefaultShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo)
    {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject()
    {
        // Defaults to at most 100 sampled points per shape, with curve smoothing on.
        return buildLayoutObject(100, true);
    }

    public SpenObjectBase buildLayoutObject(int maxNumOfPoints)
    {
        return buildLayoutObject(maxNumOfPoints, true);
    }

    public SpenObjectBase buildLayoutObject(int maxNumOfPoints, boolean curveEnabled)
    {
        // Each inner vector is a separate point run, and each run becomes its own stroke in the
        // container.
        VectorPointFVectors vector = mShapeInfo.generatePoints(maxNumOfPoints);
        int size = (int) vector.size();
        if (size == 0)
            return null;

        SpenObjectContainer containerObj = new SpenObjectContainer();
        for (int i = 0; i < size; ++i)
        {
            PointFVector pointFVector = vector.get(i);
            int pointSize = (int) pointFVector.size();
            // An empty run is skipped so that no stroke is built with zero points.
            if (pointSize == 0)
                continue;
            PointF[] pointsArray = new PointF[pointSize];
            float[] pressureArray = new float[pointSize];
            int[] timestampArray = new int[pointSize];
            // The generated points carry no pressure data, so every point gets the constant
            // pressure 1.0.
            Arrays.fill(pressureArray, 1.f);

            int index = 0;
            for (int j = 0; j < pointSize; ++j)
            {
                com.samsung.recognitionengine.PointF point = pointFVector.get(j);
                pointsArray[index] = new PointF(point.getX(), point.getY());
                // The uptime in milliseconds is cast to int. The points of one stroke are stamped
                // in a tight loop, so their times are nearly equal.
                timestampArray[index] = (int) SystemClock.uptimeMillis();

                index++;
            }

            SpenObjectStroke strokeObj =
                    new SpenObjectStroke(null, pointsArray, pressureArray, timestampArray);

            setStrokeStyle(strokeObj);
            // default tool type
            strokeObj.setToolType(0);
            strokeObj.setCurveEnabled(curveEnabled);
            containerObj.appendObject(strokeObj);
        }

        // A container with no strokes is turned into null, so the caller gets null both when
        // nothing is generated and when every run is empty.
        if (containerObj.getObjectList().isEmpty())
            containerObj = null;

        return containerObj;
    }

}
