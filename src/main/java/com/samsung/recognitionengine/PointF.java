/*
 * Wraps a native point whose coordinates are read and written through RecognitionEngineJNI using
 * the stored handle; delete frees the native point only when this wrapper owns it, and finalize
 * calls delete.
 */
package com.samsung.recognitionengine;

public class PointF {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public PointF(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PointF obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The returned wrapper owns the native point, so its delete frees it.
   */
  public static PointF infinitePoint() {
    return new PointF(RecognitionEngineJNI.PointF_infinitePoint(), true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_PointF(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Overloads rather than overrides Object.equals, so it runs only when the argument's static type
   * is PointF; a null rhs is sent as handle 0.
   */
  public boolean equals(PointF rhs) {
    return RecognitionEngineJNI.PointF_equals(swigCPtr, this, PointF.getCPtr(rhs), rhs);
  }

  public void finalize() {
    delete();
  }

  public float getX() {
    return RecognitionEngineJNI.PointF_getX(swigCPtr, this);
  }

  public float getY() {
    return RecognitionEngineJNI.PointF_getY(swigCPtr, this);
  }

  public void setX(float xval) {
    RecognitionEngineJNI.PointF_setX(swigCPtr, this, xval);
  }

  public void setY(float yval) {
    RecognitionEngineJNI.PointF_setY(swigCPtr, this, yval);
  }

  public PointF() {
    this(RecognitionEngineJNI.new_PointF__SWIG_0(), true);
  }

  public PointF(float x, float y) {
    this(RecognitionEngineJNI.new_PointF__SWIG_1(x, y), true);
  }

}
