/*
 * Gathers signatures in a native trainer and turns them into a UserModel. addSignature reports
 * each outcome as an EResult, converted from the native integer by swigToEnum, and trainModel
 * returns a new model the caller owns. Two flags, simplicity checking and validation of the next
 * signature, are read and set through native calls.
 */
package com.samsung.recognitionengine;

/// <summary>
/// Use Trainer to train user model. Several signatures are needed in order to create a valid model.
/// </summary>
public class Trainer {
  public static final int MAX_SIGNATURES_AMOUNT = 20;

  public static final int MIN_NUMBER_OF_POINTS_IN_SIGNATURE = 5;

  public static final int MIN_SIGNATURES_AMOUNT = 3;

  private long swigCPtr;

  public boolean swigCMemOwn;

  /**
   * Adopts a native trainer address; with cMemoryOwn true, delete frees it.
   */
  public Trainer(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(Trainer trainer) {
    return trainer == null ? 0L : trainer.swigCPtr;
  }

  /**
   * The native call returns an int code; swigToEnum maps it to a constant and throws
   * IllegalArgumentException for a code with no match.
   */
  public EResult addSignature(Signature signature) {
    return EResult.swigToEnum(RecognitionEngineJNI.Trainer_addSignature(this.swigCPtr, this, Signature.getCPtr(signature), signature));
  }

  /**
   * Frees only when owned and always zeroes the address, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_Trainer(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public long getSignaturesNumber()
  {
    return RecognitionEngineJNI.Trainer_getSignaturesNumber(this.swigCPtr, this);
  }

  public boolean getValidateNextSignature()
  {
    return RecognitionEngineJNI.Trainer_getValidateNextSignature(this.swigCPtr, this);
  }

  public boolean isSimplicityChecking()
  {
    return RecognitionEngineJNI.Trainer_isSimplicityChecking(this.swigCPtr, this);
  }

  public void setSimplicityChecking(boolean value)
  {
    RecognitionEngineJNI.Trainer_setSimplicityChecking(this.swigCPtr, this, value);
  }

  public void setValidateNextSignature(boolean value)
  {
    RecognitionEngineJNI.Trainer_setValidateNextSignature(this.swigCPtr, this, value);
  }

  /**
   * The model is wrapped with ownership true, so the caller must delete it or leave it to the
   * finalizer.
   */
  public UserModel trainModel()
  {
    return new UserModel(RecognitionEngineJNI.Trainer_trainModel(this.swigCPtr, this), true);
  }

  public Trainer()
  {
    this(RecognitionEngineJNI.new_Trainer(), true);
  }

  /**
   * Codes come from the constructors: RES_OK sets the counter to 1, then each later constant takes
   * the counter and increments it, giving ERR_DECREASING_TIMESTAMPS 1 through
   * WARN_SIGNATURE_IS_SIMPLE 6.
   */
  public enum EResult {
    RES_OK(0),
    ERR_DECREASING_TIMESTAMPS,
    ERR_NOT_ENOUGH_POINTS_IN_SIGNATURE,
    ERR_EMPTY_STROKES_NOT_ALLOWED,
    ERR_MAX_SIGNATURES_AMOUNT_EXCEEDED,
    ERR_SIGNATURE_WOULD_INVALIDATE_MODEL,
    WARN_SIGNATURE_IS_SIMPLE;

    private final int swigValue;

    EResult()
    {
      this.swigValue = SwigNext.next++;
    }

    EResult(int swigValue)
    {
      this.swigValue = swigValue;
      SwigNext.next = swigValue + 1;
    }

    /**
     * Copies another constant's code and continues numbering after it; none of the listed
     * constants uses this form.
     */
    EResult(EResult other)
    {
      this.swigValue = other.swigValue;
      SwigNext.next = this.swigValue + 1;
    }

    /**
     * Example: 3 is in range and values[3] is ERR_EMPTY_STROKES_NOT_ALLOWED with code 3, so it
     * returns at once; 7 fails the index check, matches nothing in the scan, and throws.
     */
    public static EResult swigToEnum(int swigValue)
    {
      EResult[] values = (EResult[]) EResult.class.getEnumConstants();
      // Values are usually sequential, so try the direct index first
      if (swigValue < values.length && swigValue >= 0 && values[swigValue].swigValue == swigValue)
        return values[swigValue];
      // Fallback for codes that differ from their position, which arises only when explicit values
      // break the sequence.
      for (EResult result : values)
        if (result.swigValue == swigValue)
          return result;
      throw new IllegalArgumentException("No enum " + EResult.class + " with value " + swigValue);
    }

    public final int swigValue()
    {
      return this.swigValue;
    }

    /**
     * Enum constructors may not read the enum's own non-constant static fields, so the running
     * counter lives in this nested class.
     */
    public static class SwigNext
    {
      private static int next;

      private SwigNext() {}
    }
  }
}
