/*
 * Collects a written model in native memory and returns it as a String through getString, which
 * UserModelStringReader can take as its source. Like the reader, it keeps its own address and an
 * upcast base address under one shared ownership flag.
 */
package com.samsung.recognitionengine;

public class UserModelStringWriter extends UserModelWriter {
  private long swigCPtr;

  public UserModelStringWriter(long cPtr, boolean cMemoryOwn) {
    super(RecognitionEngineJNI.UserModelStringWriter_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UserModelStringWriter writer) {
    return writer == null ? 0L : writer.swigCPtr;
  }

  /**
   * Frees through the derived destructor first; clearing the flag there leaves super.delete only
   * zeroing the base address.
   */
  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UserModelStringWriter(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  public void finalize()
  {
    delete();
  }

  /**
   * Reads the native string through the derived address, not the upcast one.
   */
  public String getString()
  {
    return RecognitionEngineJNI.UserModelStringWriter_getString(this.swigCPtr, this);
  }

  public UserModelStringWriter()
  {
    this(RecognitionEngineJNI.new_UserModelStringWriter(), true);
  }
}
