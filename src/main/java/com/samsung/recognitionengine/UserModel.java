/*
 * Holds a trained model as a native object: Trainer.trainModel and readModel produce owning
 * instances, and the copy constructor builds a new owned one from an existing model. writeModel
 * sends the model out through a UserModelWriter such as UserModelStringWriter, and readModel
 * brings it back in through a UserModelReader such as UserModelStringReader.
 */
package com.samsung.recognitionengine;

/**
 * This class represents user model extracted as a result of training user. This model should be
 * used in order to match (recognize) one or multiple signatures against.
 *
 * @see Matcher
 */
public class UserModel {
  private long swigCPtr;

  public boolean swigCMemOwn;

  public UserModel(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(UserModel model) {
    return model == null ? 0L : model.swigCPtr;
  }

  public UserModel() {
    this(RecognitionEngineJNI.new_UserModel__SWIG_0(), true);
  }

  /**
   * Builds a new owned native model from original; a null original is sent as address 0.
   */
  public UserModel(UserModel original) {
    this(RecognitionEngineJNI.new_UserModel__SWIG_1(getCPtr(original), original), true);
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_UserModel(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public long getSignaturesNumber() {
    return RecognitionEngineJNI.UserModel_getSignaturesNumber(this.swigCPtr, this);
  }

  public boolean isValid() {
    return RecognitionEngineJNI.UserModel_isValid(this.swigCPtr, this);
  }

  /**
   * Static: the reader's address is passed, and the returned wrapper always owns the native model
   * it receives.
   */
  public static UserModel readModel(UserModelReader reader) {
    return new UserModel(RecognitionEngineJNI.UserModel_readModel(UserModelReader.getCPtr(reader), reader), true);
  }

  /**
   * Returns the native success flag; a null writer is sent as address 0.
   */
  public boolean writeModel(UserModelWriter writer) {
    return RecognitionEngineJNI.UserModel_writeModel(this.swigCPtr, this, UserModelWriter.getCPtr(writer), writer);
  }
}
