/*
 * Wraps a native growable list of integer values, with add, get, set, size, capacity, reserve and
 * clear each forwarded as one JNI call on the held address. Elements cross as Java long; indices
 * are int while sizes and capacities are long. It is one of the two vector types accepted by
 * UserModelReader.read and UserModelWriter.write.
 */
package com.samsung.recognitionengine;

public class UInt32Vector {
  public boolean swigCMemOwn;

  private long swigCPtr;

  public UInt32Vector(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UInt32Vector vector) {
    return vector == null ? 0L : vector.swigCPtr;
  }

  public void add(long value) {
    RecognitionEngineJNI.UInt32Vector_add(this.swigCPtr, this, value);
  }

  public long capacity()
  {
    return RecognitionEngineJNI.UInt32Vector_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    RecognitionEngineJNI.UInt32Vector_clear(this.swigCPtr, this);
  }

  /**
   * Frees only when owned and always zeroes the address, so a second call does nothing.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UInt32Vector(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public long get(int index) {
    return RecognitionEngineJNI.UInt32Vector_get(this.swigCPtr, this, index);
  }

  public boolean isEmpty()
  {
    return RecognitionEngineJNI.UInt32Vector_isEmpty(this.swigCPtr, this);
  }

  public void reserve(long capacity)
  {
    RecognitionEngineJNI.UInt32Vector_reserve(this.swigCPtr, this, capacity);
  }

  public void set(int index, long value)
  {
    RecognitionEngineJNI.UInt32Vector_set(this.swigCPtr, this, index, value);
  }

  public long size()
  {
    return RecognitionEngineJNI.UInt32Vector_size(this.swigCPtr, this);
  }

  public UInt32Vector()
  {
    this(RecognitionEngineJNI.new_UInt32Vector__SWIG_0(), true);
  }

  /**
   * Sizes the native list up front to the given element count instead of starting empty.
   */
  public UInt32Vector(long size)
  {
    this(RecognitionEngineJNI.new_UInt32Vector__SWIG_1(size), true);
  }
}
