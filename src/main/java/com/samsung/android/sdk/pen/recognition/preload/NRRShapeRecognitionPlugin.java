/*
 * Turns pen strokes into recognized, cleaned-up shape objects as a recognition plugin. onLoad sets
 * up the native engine and a ShapeRecognizer limited to a fixed list of shape types, plus a
 * single-thread executor; request then queues a RecognitionTask on that executor. Each task copies
 * stroke points into engine vectors, runs recognition under mMutex, maps each recognized shape
 * back to its source stroke for pen settings, beautifies and axis-adjusts it, and builds an output
 * object. Results are posted to the main thread and handed to whatever listener is set at that
 * moment; onUnload clears the recognizer under the same lock.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.ShapeRecognizer;
import com.samsung.recognitionengine.ShapeType;
import com.samsung.recognitionengine.ShapeTypeVector;
import com.samsung.recognitionengine.SizeTVector;
import com.samsung.recognitionengine.VectorPointFVectors;
import com.samsung.recognitionengine.VectorShapeInfoVectors;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRShapeRecognitionPlugin implements SpenRecognitionInterface {
    private static final String LOG_TAG = "NRRShapeRecognitionPlugin";
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread did the
     * recognition.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Lock guarding mRecognizer: creation in onLoad, clearing in onUnload, and each whole
     * recognition pass in run.
     */
    private final Object mMutex = new Object();
    /**
     * volatile because setResultListener writes it on the caller's thread while the main thread
     * reads it when results are delivered.
     */
    private volatile ResultListener mListener;
    private ShapeRecognizer mRecognizer;
    private ExecutorService mExecutor;

    @Override
    public void onLoad(Context context) {
        Log.e(LOG_TAG, "onLoad");
        synchronized (mMutex) {
            // Native setup runs before the recognizer is built from the allowed-shape list.
            NRRNativeInit.initialize();
            mRecognizer = new ShapeRecognizer(getAllowedShapes());
        }
        // A single worker thread means queued requests are recognized one at a time, in the order
        // request was called.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onUnload() {
        Log.e(LOG_TAG, "onUnload");
        // shutdownNow drops tasks still queued; a task already holding the mutex still finishes
        // its pass before the recognizer is cleared below.
        mExecutor.shutdownNow();
        synchronized (mMutex) {
            mRecognizer = null;
        }
    }

    @Override
    public void setProperty(Bundle bundle) {

    }

    @Override
    public void getProperty(Bundle bundle) {

    }

    @Override
    public boolean unlock(String s) {
        return true;
    }

    @Override
    public void request(List<SpenObjectBase> input) {
        // Both fields are set only by onLoad, so this rejects calls made before loading, and after
        // onUnload because mRecognizer is then null.
        if (mRecognizer == null || mExecutor == null) {
            throw new IllegalStateException("Plugin should be loaded first");
        }
        Objects.requireNonNull(input);
        // An empty list is rejected here rather than queuing a task with no gestures.
        if (input.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // Work is only queued; the result arrives later through the listener, not as a return
        // value.
        mExecutor.execute(new RecognitionTask(input));
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public void setResultListener(ResultListener l) {
        mListener = l;
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    // Shape types the recognizer is allowed to report
    private static ShapeTypeVector getAllowedShapes() {
        // reserve(50) only presizes capacity for the 38 types added below.
        ShapeTypeVector result = new ShapeTypeVector();
        result.reserve(50);
        result.add(ShapeType.ShapeType_Square);
        result.add(ShapeType.ShapeType_Rect);
        result.add(ShapeType.ShapeType_Circle);
        result.add(ShapeType.ShapeType_Ellipse);

        result.add(ShapeType.ShapeType_Triangle);
        result.add(ShapeType.ShapeType_Triangle_Equilateral);
        result.add(ShapeType.ShapeType_Triangle_Isosceles);
        result.add(ShapeType.ShapeType_Triangle_RightAngled);
        result.add(ShapeType.ShapeType_Triangle_RightAngled_Isosceles);

        result.add(ShapeType.ShapeType_Parallelogram);
        result.add(ShapeType.ShapeType_Trapezium);
        result.add(ShapeType.ShapeType_Isosceles_Trapezium);
        result.add(ShapeType.ShapeType_RightAngled_Trapezium);

        result.add(ShapeType.ShapeType_Pentagon);

        result.add(ShapeType.ShapeType_Hexagon);
        result.add(ShapeType.ShapeType_Elongated_Hexagon);

        result.add(ShapeType.ShapeType_Cross);
        result.add(ShapeType.ShapeType_Heart);
        result.add(ShapeType.ShapeType_Diamond);
        result.add(ShapeType.ShapeType_LeftArrow);
        result.add(ShapeType.ShapeType_LeftRightArrow);
        result.add(ShapeType.ShapeType_Moon);
        result.add(ShapeType.ShapeType_Chevron);
        result.add(ShapeType.ShapeType_Pentagon_Equilateral);

        result.add(ShapeType.ShapeType_LShape);
        result.add(ShapeType.ShapeType_ConcaveArrow);
        result.add(ShapeType.ShapeType_Pie);
        result.add(ShapeType.ShapeType_SandGlass);
        result.add(ShapeType.ShapeType_ConcaveFlag);
        result.add(ShapeType.ShapeType_Star4);
        result.add(ShapeType.ShapeType_Star5);
        result.add(ShapeType.ShapeType_Star6);

        result.add(ShapeType.ShapeType_Hexagram);
        result.add(ShapeType.ShapeType_Pentagram);
        result.add(ShapeType.ShapeType_FlowchartTerminator);

        result.add(ShapeType.ShapeType_Angle);
        result.add(ShapeType.ShapeType_Arc);
        result.add(ShapeType.ShapeType_Line);
        return result;
    }

    public class RecognitionTask implements Runnable {
        private final List<SpenObjectBase> mInput;
        /**
         * Holds one point vector per accepted stroke; mInputIndexes keeps, for gesture i, the
         * position in mInput of the stroke it came from.
         */
        private final VectorPointFVectors mGestures;
        private final List<Integer> mInputIndexes;

        private RecognitionTask(List<SpenObjectBase> input) {
            mInput = input;
            mGestures = new VectorPointFVectors();
            mGestures.reserve(input.size());
            mInputIndexes = new ArrayList<>(input.size());
            // Starts at -1 and is incremented before the type check, so it always equals the
            // object's position in input even when objects are skipped; for [stroke, other,
            // stroke] the gestures get indexes 0 and 2.
            int inputIndex = -1;
            for (SpenObjectBase inputObject : input) {
                inputIndex++;
                if (inputObject.getType() != 1) {
                    continue; // Ignoring not strokes
                }
                SpenObjectStroke inputStroke = (SpenObjectStroke) inputObject;
                PointFVector points = new PointFVector();
                PointF[] inputPoints = inputStroke.getPoints();
                points.reserve(inputPoints.length);
                for (PointF point : inputPoints) {
                    // Points are copied into the engine's own PointF type, keeping only x and y.
                    points.add(new com.samsung.recognitionengine.PointF(
                            point.x,
                            point.y));
                }
                mGestures.add(points);
                mInputIndexes.add(inputIndex);
            }
        }

        /**
         * Chooses a builder by recognized type: unknown shapes and hexagrams have dedicated
         * builders, the listed polygon-like types share the simple builder, lines use the default
         * builder with explicit arguments, and every other type falls through to the default
         * builder's no-argument form.
         */
        private SpenObjectBase convertLayoutObject(NRRPenSettings penSettings, ShapeInfo shape) {
            Log.d(LOG_TAG, "convertLayoutObject: " + shape.shapeTypeToString());
            switch (shape.getShapeType()) {
                case ShapeType_Unknown:
                    return new NRRUnknownShapeStrokesBuilder(penSettings, shape).buildLayoutObject();
                case ShapeType_Hexagram:
                    return new NRRHexagramShapeStrokesBuilder(penSettings, shape).buildLayoutObject();
                case ShapeType_Star4:
                case ShapeType_Star5:
                case ShapeType_Star6:
                case ShapeType_Pentagram:
                case ShapeType_Hexagon:
                case ShapeType_Elongated_Hexagon:
                case ShapeType_Diamond:
                case ShapeType_Triangle_Equilateral:
                case ShapeType_Triangle:
                case ShapeType_Triangle_RightAngled:
                case ShapeType_Triangle_Isosceles:
                case ShapeType_Triangle_RightAngled_Isosceles:
                case ShapeType_Square:
                case ShapeType_Rect:
                case ShapeType_LShape:
                case ShapeType_Pentagon_Equilateral:
                case ShapeType_Pentagon:
                case ShapeType_Heptagon:
                case ShapeType_Parallelogram:
                case ShapeType_Trapezium:
                case ShapeType_Isosceles_Trapezium:
                case ShapeType_RightAngled_Trapezium:
                case ShapeType_Cross:
                case ShapeType_Chevron:
                case ShapeType_LeftArrow:
                case ShapeType_LeftRightArrow:
                case ShapeType_ConcaveArrow:
                case ShapeType_SandGlass:
                case ShapeType_ConcaveFlag:
                case ShapeType_LeftSquareBracket:
                case ShapeType_RightSquareBracket:
                case ShapeType_Angle:
                    // all simple shapes, nothing to be corrected
                    return new NRRSimpleShapeStrokesBuilder(penSettings, shape).buildLayoutObject();
                case ShapeType_Line:
                    return new NRRDefaultShapeStrokesBuilder(penSettings, shape).buildLayoutObject(3,false);
                default:
                    break;
            }
            return new NRRDefaultShapeStrokesBuilder(penSettings, shape).buildLayoutObject();
        }

        /**
         * Returns null instead of an empty list when no candidate produced an object, so the
         * listener may receive a null output.
         */
        private List<SpenObjectBase> convertLayoutObjects(VectorShapeInfoVectors shapes) {
            long sz = shapes.size();
            // Engine sizes are long; they are narrowed to int for the list capacity and loop
            // bounds.
            List<SpenObjectBase> layoutObjects = new ArrayList<>((int)sz);
            for (int k = 0; k < sz; k++) {
                ShapeInfoVector currentShapeCandidates = shapes.get(k);
                long candidatesSz = currentShapeCandidates.size();
                // Only the first candidate of each group is used
                for (int k2 = 0; k2 < candidatesSz && k2 < 1; k2++) {
                    SizeTVector inputIds = mRecognizer.getIndexesOfGesturesForShapeInfo(currentShapeCandidates.get(k2));
                    // Pen settings are taken from the first gesture of the shape
                    SpenObjectStroke inputStrokeLayoutObject = (SpenObjectStroke)mInput.get(mInputIndexes.get((int)inputIds.get(0)));
                    NRRPenSettings penSettings = new NRRPenSettings(
                            inputStrokeLayoutObject.getPenName(),
                            inputStrokeLayoutObject.getPenSize(),
                            inputStrokeLayoutObject.getColor());
                    ShapeInfo shape = NRRShapeBeautifier.beautifyShape(currentShapeCandidates.get(k2));
                    // adjustToAxis receives 15 degrees converted to radians, about 0.2618.
                    shape.adjustToAxis((float) Math.toRadians(15));
                    SpenObjectBase layoutObject = convertLayoutObject(penSettings, shape);
                    if (layoutObject != null) {
                        // Records the recognized type name on the output object as extra data
                        // under the key "ShapeType".
                        layoutObject.setExtraDataString("ShapeType", shape.shapeTypeToString());
                        layoutObjects.add(layoutObject);
                    }
                }
            }
            if (layoutObjects.isEmpty()) {
                return null;
            }
            return layoutObjects;
        }

        @Override
        public void run() {
            // The mutex keeps onUnload from releasing the recognizer while it is in use
            synchronized (mMutex) {
                if (mRecognizer == null) {
                    return;
                }
                // Recognition and conversion both stay inside the lock, since conversion also
                // calls mRecognizer to look up gesture indexes.
                List<SpenObjectBase> output = convertLayoutObjects(mRecognizer.recognize(mGestures));
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read once into a local so a concurrent setResultListener cannot swap it
                        // between the null check and the call; with no listener the result is
                        // discarded.
                        ResultListener listener = mListener;
                        if (listener == null) {
                            return;
                        }
                        // Hands back the same list that was given to request, together with an
                        // output that may be null.
                        listener.onResult(mInput, output);
                    }
                });
            }
        }
    }
}
