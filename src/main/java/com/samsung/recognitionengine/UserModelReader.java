/*
 * Base wrapper for native model sources: each read overload passes a caller-supplied FloatVector
 * or UInt32Vector by address and returns the native success flag. UserModel.readModel consumes a
 * reader, and UserModelStringReader provides the String-backed form.
 */
package com.samsung.recognitionengine;

public class UserModelReader {
  private long swigCPtr;

  public boolean swigCMemOwn;

  public UserModelReader(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UserModelReader reader) {
    return reader == null ? 0L : reader.swigCPtr;
  }

  /**
   * Subclasses call this after their own delete; by then they have cleared swigCMemOwn, so here
   * only the base address is zeroed.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UserModelReader(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public boolean read(FloatVector data) {
    return RecognitionEngineJNI.UserModelReader_read__SWIG_0(this.swigCPtr, this, FloatVector.getCPtr(data), data);
  }

  public boolean read(UInt32Vector data)
  {
    return RecognitionEngineJNI.UserModelReader_read__SWIG_1(this.swigCPtr, this, UInt32Vector.getCPtr(data), data);
  }
}
