/*
 * Reads a model from a String by creating a native string reader from the constructor argument. It
 * keeps two addresses, its own and the base-class address obtained through an upcast call, both
 * governed by the one inherited ownership flag.
 */
package com.samsung.recognitionengine;

public class UserModelStringReader extends UserModelReader {
  private long swigCPtr;

  public UserModelStringReader(long cPtr, boolean cMemoryOwn) {
    super(RecognitionEngineJNI.UserModelStringReader_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UserModelStringReader reader) {
    return reader == null ? 0L : reader.swigCPtr;
  }

  /**
   * Order matters: the derived destructor runs first and clears the shared flag, so super.delete
   * then only zeroes the upcast address instead of freeing the same object a second time.
   */
  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UserModelStringReader(this.swigCPtr);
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

  public UserModelStringReader(String source)
  {
    this(RecognitionEngineJNI.new_UserModelStringReader(source), true);
  }
}
