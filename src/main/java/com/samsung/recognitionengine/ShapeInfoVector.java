/*
 * Wraps a native list of ShapeInfo entries and offers list-style access by forwarding each call to
 * RecognitionEngineJNI with the stored pointer. Allocation and release follow the same swigCMemOwn
 * rule as ShapeInfo, where only an owning wrapper frees the list on delete.
 */
package com.samsung.recognitionengine;

public class ShapeInfoVector {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public ShapeInfoVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ShapeInfoVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null value is passed as pointer 0.
   */
  public void add(ShapeInfo value) {
    RecognitionEngineJNI.ShapeInfoVector_add(swigCPtr, this, ShapeInfo.getCPtr(value), value);
  }

  public long capacity() {
    return RecognitionEngineJNI.ShapeInfoVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.ShapeInfoVector_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_ShapeInfoVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * The returned ShapeInfo is built with ownership false. Deleting it only clears its own pointer,
   * and the native object it points at is left to this vector.
   */
  public ShapeInfo get(int index) {
    return new ShapeInfo(RecognitionEngineJNI.ShapeInfoVector_get(swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.ShapeInfoVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.ShapeInfoVector_reserve(swigCPtr, this, n);
  }

  /**
   * The index is an int while size and capacity report a long.
   */
  public void set(int index, ShapeInfo value) {
    RecognitionEngineJNI.ShapeInfoVector_set(swigCPtr, this, index, ShapeInfo.getCPtr(value), value);
  }

  public long size() {
    return RecognitionEngineJNI.ShapeInfoVector_size(swigCPtr, this);
  }

  public ShapeInfoVector() {
    this(RecognitionEngineJNI.new_ShapeInfoVector__SWIG_0(), true);
  }

  public ShapeInfoVector(long size) {
    this(RecognitionEngineJNI.new_ShapeInfoVector__SWIG_1(size), true);
  }

}
