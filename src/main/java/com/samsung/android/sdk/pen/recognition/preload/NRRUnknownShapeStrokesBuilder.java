/*
 * Smooths the recognized polyline into one or more shape descriptions, generates points for each,
 * and joins every generated point list, in order, into one curved stroke inside a container. A
 * first pass counts points so the arrays fit exactly, and a second pass fills them. Pressure is
 * fixed at 1, timestamps come from the uptime clock, and the style comes from the base class.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.PolylineSmoother;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.VectorPointFVectors;

import java.util.ArrayList;
import java.util.Arrays;

public class NRRUnknownShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {
    public NRRUnknownShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    /**
     * Creates a {@link SpenObjectBase} for unknown shapes.
     * Smooths the recognized polyline and joins the generated points into a single stroke.
     */
    public SpenObjectBase buildLayoutObject() {
        PointFVector points = mShapeInfo.getRecognizedPoints();
        PolylineSmoother smoother = new PolylineSmoother();
        ShapeInfoVector smoothedInfos = smoother.smoothPolyline(points);
        int numberOfShapes = (int) smoothedInfos.size();

        // Error check
        if (numberOfShapes == 0) {
            return null;
        }
        SpenObjectContainer container = new SpenObjectContainer();
        SpenObjectStroke stroke = new SpenObjectStroke();

        // The same fixed value is passed to generatePoints for every shape.
        final int epsilon = 25;
        int totalNumberOfPoints = 0;
        ArrayList<VectorPointFVectors> shapes = new ArrayList<>(numberOfShapes);
        // Each shape can return several point lists, and all of them are counted. For example,
        // lists of 10, 5 and 3 points give arrays of 18.
        for (int currentShape = 0; currentShape < numberOfShapes; ++currentShape) {
            VectorPointFVectors currentVector = smoothedInfos.get(currentShape).generatePoints(epsilon);
            shapes.add(currentVector);
            int currentNumberOfShapes = (int) currentVector.size();
            for (int i = 0; i < currentNumberOfShapes; ++i) {
                totalNumberOfPoints += currentVector.get(i).size();
            }
        }
        PointF[] spenPoints = new PointF[totalNumberOfPoints];
        float[] unknownShapePressure = new float[totalNumberOfPoints];
        int[] timeStamp = new int[totalNumberOfPoints];
        // Every point gets the same pressure of 1, since the smoothed output has no pressure data.
        Arrays.fill(unknownShapePressure, 1f);
        int currentPoint = 0;
        for (VectorPointFVectors currentShape : shapes) {
            int currentNumberOfShapes = (int) currentShape.size();
            for (int i = 0; i < currentNumberOfShapes; ++i) {
                PointFVector currentPoints = currentShape.get(i);
                int currentNumberOfPoints = (int) currentPoints.size();
                for (int pointIndex = 0; pointIndex < currentNumberOfPoints; ++pointIndex) {
                    com.samsung.recognitionengine.PointF point = currentPoints.get(pointIndex);
                    spenPoints[currentPoint] = new PointF(point.getX(), point.getY());
                    // Uptime milliseconds narrowed to int, read per point, so times do not
                    // decrease within one call.
                    timeStamp[currentPoint] = (int) SystemClock.uptimeMillis();
                    ++currentPoint;
                }
            }
        }

        stroke.setPoints(spenPoints, unknownShapePressure, timeStamp);
        setStrokeStyle(stroke);
        stroke.setToolType(0);
        // Curve mode is turned on so the flattened points of all the smoothed pieces are drawn as
        // one curved line.
        stroke.setCurveEnabled(true);

        container.appendObject(stroke);
        return container;
    }
}
