/*
 * Wraps a native list whose elements are ShapeInfoVector lists, with each operation forwarded as
 * one JNI call on the held address. add and set pass elements by address, and get returns a
 * wrapper that does not own the element it refers to. Size and capacity come back as long, while
 * get and set take an int index.
 */
package com.samsung.recognitionengine;

public class VectorShapeInfoVectors {
  public boolean swigCMemOwn;

  private long swigCPtr;

  public VectorShapeInfoVectors(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VectorShapeInfoVectors vectors) {
    return vectors == null ? 0L : vectors.swigCPtr;
  }

  /**
   * Passes the element by address; a null vector is sent as 0.
   */
  public void add(ShapeInfoVector vector) {
    RecognitionEngineJNI.VectorShapeInfoVectors_add(this.swigCPtr, this, ShapeInfoVector.getCPtr(vector), vector);
  }

  public long capacity()
  {
    return RecognitionEngineJNI.VectorShapeInfoVectors_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    RecognitionEngineJNI.VectorShapeInfoVectors_clear(this.swigCPtr, this);
  }

  /**
   * Frees only when owned and always zeroes the address, so a second call or the finalizer does
   * nothing more.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_VectorShapeInfoVectors(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  /**
   * The returned wrapper has ownership false, so deleting it or letting it be collected never
   * frees the element.
   */
  public ShapeInfoVector get(int index) {
    return new ShapeInfoVector(RecognitionEngineJNI.VectorShapeInfoVectors_get(this.swigCPtr, this, index), false);
  }

  public boolean isEmpty()
  {
    return RecognitionEngineJNI.VectorShapeInfoVectors_isEmpty(this.swigCPtr, this);
  }

  public void reserve(long capacity)
  {
    RecognitionEngineJNI.VectorShapeInfoVectors_reserve(this.swigCPtr, this, capacity);
  }

  /**
   * The index is an int even though size returns a long.
   */
  public void set(int index, ShapeInfoVector vector)
  {
    RecognitionEngineJNI.VectorShapeInfoVectors_set(this.swigCPtr, this, index, ShapeInfoVector.getCPtr(vector), vector);
  }

  public long size()
  {
    return RecognitionEngineJNI.VectorShapeInfoVectors_size(this.swigCPtr, this);
  }

  public VectorShapeInfoVectors()
  {
    this(RecognitionEngineJNI.new_VectorShapeInfoVectors__SWIG_0(), true);
  }

  /**
   * Starts with the given number of elements instead of empty.
   */
  public VectorShapeInfoVectors(long size)
  {
    this(RecognitionEngineJNI.new_VectorShapeInfoVectors__SWIG_1(size), true);
  }
}
