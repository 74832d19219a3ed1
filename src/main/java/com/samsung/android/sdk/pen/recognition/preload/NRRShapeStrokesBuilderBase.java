/*
 * Builds pen stroke objects for recognized shapes, giving each one the pen name, size and color
 * from its NRRPenSettings. createLineStroke draws a straight segment as a stroke with curve
 * smoothing turned off.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.ShapeInfo;

public class NRRShapeStrokesBuilderBase {
    public ShapeInfo mShapeInfo;
    private NRRPenSettings mPenSettings;

    public NRRShapeStrokesBuilderBase(NRRPenSettings penSettings, ShapeInfo shape) {
        mPenSettings = penSettings;
        mShapeInfo = shape;
    }

    public void addPointToStroke(SpenObjectStroke stroke, PointF pointF) {
        // Each point gets pressure 1.0 and the current uptime in milliseconds, narrowed to int, as
        // its timestamp.
        stroke.addPoint(new android.graphics.PointF(pointF.getX(), pointF.getY()), 1.0f, (int) SystemClock.uptimeMillis());
    }

    /**
     * Three points are added: p1, their midpoint, then p2; for (0,0) and (10,4) the middle point
     * is (5,2).
     */
    public SpenObjectStroke createLineStroke(PointF p1, PointF p2) {
        SpenObjectStroke lineStroke = new SpenObjectStroke();
        lineStroke.setToolType(0);
        addPointToStroke(lineStroke, p1);
        float firstHalfX = (p1.getX() + p2.getX()) / 2.0f;
        float firstHalfY = (p1.getY() + p2.getY()) / 2.0f;
        addPointToStroke(lineStroke, new PointF(firstHalfX, firstHalfY));
        addPointToStroke(lineStroke, p2);
        setStrokeStyle(lineStroke);
        lineStroke.setCurveEnabled(false);
        return lineStroke;
    }

    public void setStrokeStyle(SpenObjectStroke stroke) {
        stroke.setPenName(mPenSettings.getPenName());
        stroke.setPenSize(mPenSettings.getPenSize());
        stroke.setColor(mPenSettings.getColor());
    }
}
