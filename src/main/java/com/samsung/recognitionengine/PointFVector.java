/*
 * Wraps a native vector of points behind a handle, passing each PointF argument to
 * RecognitionEngineJNI as its handle plus the Java object; delete frees the native vector only
 * when this wrapper owns it, and finalize calls delete.
 */
package com.samsung.recognitionengine;

public class PointFVector {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public PointFVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PointFVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(PointF x) {
    RecognitionEngineJNI.PointFVector_add(swigCPtr, this, PointF.getCPtr(x), x);
  }

  public long capacity() {
    return RecognitionEngineJNI.PointFVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.PointFVector_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_PointFVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * The returned PointF is built with ownership false, so deleting or finalizing it does not free
   * the native element.
   */
  public PointF get(int index) {
    return new PointF(RecognitionEngineJNI.PointFVector_get(swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.PointFVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.PointFVector_reserve(swigCPtr, this, n);
  }

  /**
   * As in add, val is sent as the handle from PointF.getCPtr, which is 0 for a null point.
   */
  public void set(int index, PointF val) {
    RecognitionEngineJNI.PointFVector_set(swigCPtr, this, index, PointF.getCPtr(val), val);
  }

  public long size() {
    return RecognitionEngineJNI.PointFVector_size(swigCPtr, this);
  }

  public PointFVector() {
    this(RecognitionEngineJNI.new_PointFVector__SWIG_0(), true);
  }

  public PointFVector(long n) {
    this(RecognitionEngineJNI.new_PointFVector__SWIG_1(n), true);
  }

}
