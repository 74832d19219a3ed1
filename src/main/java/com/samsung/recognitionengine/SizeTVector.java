/*
 * Wraps a native list of integer values passed to and from Java as long; ShapeRecognizer returns
 * one from getIndexesOfGesturesForShapeInfo. Calls go to RecognitionEngineJNI with the stored
 * pointer, and swigCMemOwn decides whether delete frees the list.
 */
package com.samsung.recognitionengine;

public class SizeTVector {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public SizeTVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SizeTVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(long value) {
    RecognitionEngineJNI.SizeTVector_add(swigCPtr, this, value);
  }

  public long capacity() {
    return RecognitionEngineJNI.SizeTVector_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.SizeTVector_clear(swigCPtr, this);
  }

  /**
   * Frees the native list at most once and leaves the pointer at 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_SizeTVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Returns the value itself rather than a wrapper, so there is no element ownership to track.
   */
  public long get(int index) {
    return RecognitionEngineJNI.SizeTVector_get(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.SizeTVector_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.SizeTVector_reserve(swigCPtr, this, n);
  }

  public void set(int index, long value) {
    RecognitionEngineJNI.SizeTVector_set(swigCPtr, this, index, value);
  }

  public long size() {
    return RecognitionEngineJNI.SizeTVector_size(swigCPtr, this);
  }

  public SizeTVector() {
    this(RecognitionEngineJNI.new_SizeTVector__SWIG_0(), true);
  }

  public SizeTVector(long size) {
    this(RecognitionEngineJNI.new_SizeTVector__SWIG_1(size), true);
  }

}
