/*
 * Wraps a native list of ShapeType values stored as integers. add and set send each constant's
 * swigValue, and get converts the stored integer back with ShapeType.swigToEnum. Allocation,
 * ownership and delete follow the same swigCMemOwn rule as the other wrappers.
 */
package com.samsung.recognitionengine;

public class ShapeTypeVector {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public ShapeTypeVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ShapeTypeVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null value throws NullPointerException before reaching native code, since swigValue() is
   * called on it.
   */
  public void add(ShapeType value) {
    RecognitionEngineJNI.ShapeTypeVector_add(swigCPtr, this, value.swigValue());
  }

  public long capacity() {
    return RecognitionEngineJNI.ShapeTypeVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.ShapeTypeVector_clear(swigCPtr, this);
  }

  /**
   * Clears ownership and then the pointer, so the list is freed at most once across delete and
   * finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_ShapeTypeVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Throws IllegalArgumentException if the stored integer matches no ShapeType constant.
   */
  public ShapeType get(int index) {
    return ShapeType.swigToEnum(RecognitionEngineJNI.ShapeTypeVector_get(swigCPtr, this, index));
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.ShapeTypeVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.ShapeTypeVector_reserve(swigCPtr, this, n);
  }

  public void set(int index, ShapeType value) {
    RecognitionEngineJNI.ShapeTypeVector_set(swigCPtr, this, index, value.swigValue());
  }

  public long size() {
    return RecognitionEngineJNI.ShapeTypeVector_size(swigCPtr, this);
  }

  public ShapeTypeVector() {
    this(RecognitionEngineJNI.new_ShapeTypeVector__SWIG_0(), true);
  }

  public ShapeTypeVector(long size) {
    this(RecognitionEngineJNI.new_ShapeTypeVector__SWIG_1(size), true);
  }

}
