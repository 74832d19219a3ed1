/*
 * Base wrapper for native model sinks: each write overload passes a FloatVector or UInt32Vector to
 * the native writer by address and returns its success flag. UserModel.writeModel hands an
 * instance to native code, and UserModelStringWriter provides the String-backed form.
 */
package com.samsung.recognitionengine;

public class UserModelWriter {
  private long swigCPtr;

  public boolean swigCMemOwn;

  public UserModelWriter(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UserModelWriter writer) {
    return writer == null ? 0L : writer.swigCPtr;
  }

  /**
   * Reached through super.delete from subclasses after they have cleared the ownership flag, in
   * which case only the base address is zeroed.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UserModelWriter(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public boolean write(FloatVector data) {
    return RecognitionEngineJNI.UserModelWriter_write__SWIG_0(this.swigCPtr, this, FloatVector.getCPtr(data), data);
  }

  public boolean write(UInt32Vector data)
  {
    return RecognitionEngineJNI.UserModelWriter_write__SWIG_1(this.swigCPtr, this, UInt32Vector.getCPtr(data), data);
  }
}
