/*
 * Wraps a native list whose elements are PointFVector lists, forwarding each operation as one JNI
 * call on the held address. Elements go in by address through add and set and come back from get
 * as wrappers that do not own them. Size and capacity are long, while get and set take an int
 * index.
 */
package com.samsung.recognitionengine;

public class VectorPointFVectors {
  public boolean swigCMemOwn;

  private long swigCPtr;

  public VectorPointFVectors(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VectorPointFVectors vectors) {
    return vectors == null ? 0L : vectors.swigCPtr;
  }

  /**
   * Passes the element by address; a null vector is sent as 0.
   */
  public void add(PointFVector vector) {
    RecognitionEngineJNI.VectorPointFVectors_add(this.swigCPtr, this, PointFVector.getCPtr(vector), vector);
  }

  public long capacity()
  {
    return RecognitionEngineJNI.VectorPointFVectors_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    RecognitionEngineJNI.VectorPointFVectors_clear(this.swigCPtr, this);
  }

  /**
   * Zeroes the address even for a non-owning wrapper, so it stops referring to the native list.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_VectorPointFVectors(this.swigCPtr);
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
  public PointFVector get(int index) {
    return new PointFVector(RecognitionEngineJNI.VectorPointFVectors_get(this.swigCPtr, this, index), false);
  }

  public boolean isEmpty()
  {
    return RecognitionEngineJNI.VectorPointFVectors_isEmpty(this.swigCPtr, this);
  }

  /**
   * Takes a long count, matching the type returned by capacity.
   */
  public void reserve(long capacity)
  {
    RecognitionEngineJNI.VectorPointFVectors_reserve(this.swigCPtr, this, capacity);
  }

  public void set(int index, PointFVector vector)
  {
    RecognitionEngineJNI.VectorPointFVectors_set(this.swigCPtr, this, index, PointFVector.getCPtr(vector), vector);
  }

  public long size()
  {
    return RecognitionEngineJNI.VectorPointFVectors_size(this.swigCPtr, this);
  }

  public VectorPointFVectors()
  {
    this(RecognitionEngineJNI.new_VectorPointFVectors__SWIG_0(), true);
  }

  /**
   * Starts with the given number of elements instead of empty.
   */
  public VectorPointFVectors(long size)
  {
    this(RecognitionEngineJNI.new_VectorPointFVectors__SWIG_1(size), true);
  }
}
