/*
 * Wraps a native ordered list of TouchPoint objects, the element type that Signature stores. Calls
 * forward to RecognitionEngineJNI with the stored pointer, and ownership follows the swigCMemOwn
 * rule shared by the other wrappers.
 */
package com.samsung.recognitionengine;

public class Stroke {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public Stroke(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Stroke obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null point is passed as pointer 0.
   */
  public void add(TouchPoint value) {
    RecognitionEngineJNI.Stroke_add(swigCPtr, this, TouchPoint.getCPtr(value), value);
  }

  public long capacity() {
    return RecognitionEngineJNI.Stroke_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.Stroke_clear(swigCPtr, this);
  }

  /**
   * Frees the native list at most once and leaves the pointer at 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Stroke(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Returns a non-owning TouchPoint, whose delete only clears its own pointer.
   */
  public TouchPoint get(int index) {
    return new TouchPoint(RecognitionEngineJNI.Stroke_get(swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.Stroke_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.Stroke_reserve(swigCPtr, this, n);
  }

  public void set(int index, TouchPoint value) {
    RecognitionEngineJNI.Stroke_set(swigCPtr, this, index, TouchPoint.getCPtr(value), value);
  }

  public long size() {
    return RecognitionEngineJNI.Stroke_size(swigCPtr, this);
  }

  public Stroke() {
    this(RecognitionEngineJNI.new_Stroke__SWIG_0(), true);
  }

  /**
   * The requested size is passed straight to the native constructor.
   */
  public Stroke(long size) {
    this(RecognitionEngineJNI.new_Stroke__SWIG_1(size), true);
  }

}
