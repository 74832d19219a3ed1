/*
 * Exposes a native polyline smoother: smoothPolyline sends the point vector's handle through
 * RecognitionEngineJNI and wraps the native result as a ShapeInfoVector.
 */
package com.samsung.recognitionengine;

public class PolylineSmoother {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public PolylineSmoother(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PolylineSmoother obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_PolylineSmoother(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public ShapeInfoVector smoothPolyline(PointFVector points) {
    // The result wrapper owns its native vector, so calling delete on it, or leaving it to
    // finalization, frees that vector.
    return new ShapeInfoVector(RecognitionEngineJNI.PolylineSmoother_smoothPolyline(swigCPtr, this, PointFVector.getCPtr(points), points), true);
  }

  public PolylineSmoother() {
    this(RecognitionEngineJNI.new_PolylineSmoother(), true);
  }

}
