/*
 * Wraps a native ordered list of Stroke objects, so a Signature is a sequence of strokes that are
 * themselves sequences of TouchPoint values. Every operation forwards to RecognitionEngineJNI with
 * the stored pointer, and swigCMemOwn decides whether delete frees the list.
 */
package com.samsung.recognitionengine;

public class Signature {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public Signature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Signature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null stroke is passed as pointer 0.
   */
  public void add(Stroke value) {
    RecognitionEngineJNI.Signature_add(swigCPtr, this, Stroke.getCPtr(value), value);
  }

  public long capacity() {
    return RecognitionEngineJNI.Signature_capacity(swigCPtr, this);
  }

  public void clear() {
    RecognitionEngineJNI.Signature_clear(swigCPtr, this);
  }

  /**
   * Frees the native list at most once; later calls pass pointer 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Signature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Returns a non-owning Stroke. Deleting it only zeroes that wrapper's pointer and never frees
   * the element.
   */
  public Stroke get(int index) {
    return new Stroke(RecognitionEngineJNI.Signature_get(swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return RecognitionEngineJNI.Signature_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    RecognitionEngineJNI.Signature_reserve(swigCPtr, this, n);
  }

  public void set(int index, Stroke value) {
    RecognitionEngineJNI.Signature_set(swigCPtr, this, index, Stroke.getCPtr(value), value);
  }

  public long size() {
    return RecognitionEngineJNI.Signature_size(swigCPtr, this);
  }

  public Signature() {
    this(RecognitionEngineJNI.new_Signature__SWIG_0(), true);
  }

  public Signature(long size) {
    this(RecognitionEngineJNI.new_Signature__SWIG_1(size), true);
  }

}
