/*
 * Wraps a native float vector held by a handle, and each method forwards that handle to
 * RecognitionEngineJNI; the ownership flag decides whether delete, called directly or from
 * finalize, frees the native object.
 */
package com.samsung.recognitionengine;

public class FloatVector {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public FloatVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null wrapper, so callers can pass a null FloatVector without dereferencing it.
   */
  public static long getCPtr(FloatVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(float x) {
    RecognitionEngineJNI.FloatVector_add(swigCPtr, this, x);
  }

  public long capacity() {
    return RecognitionEngineJNI.FloatVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.FloatVector_clear(swigCPtr, this);
  }

  /**
   * Zeroing the handle makes later calls do nothing, and synchronized stops a direct call and the
   * finalizer from both reaching the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_FloatVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public float get(int index) {
    return RecognitionEngineJNI.FloatVector_get(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.FloatVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.FloatVector_reserve(swigCPtr, this, n);
  }

  public void set(int index, float val) {
    RecognitionEngineJNI.FloatVector_set(swigCPtr, this, index, val);
  }

  public long size() {
    return RecognitionEngineJNI.FloatVector_size(swigCPtr, this);
  }

  /**
   * Both constructors mark the wrapper as owner, so delete frees the vector they create natively.
   */
  public FloatVector() {
    this(RecognitionEngineJNI.new_FloatVector__SWIG_0(), true);
  }

  public FloatVector(long n) {
    this(RecognitionEngineJNI.new_FloatVector__SWIG_1(n), true);
  }

}
