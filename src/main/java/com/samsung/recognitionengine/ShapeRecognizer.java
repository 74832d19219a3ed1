/*
 * Wraps a native recognizer whose set of enabled ShapeType values is given at construction or
 * later through setEnabledShapes. recognize takes a VectorPointFVectors of point lists and returns
 * a VectorShapeInfoVectors. The two getters map a ShapeInfo back to point lists or to their
 * indexes. Every result comes back as a new owning wrapper that the caller frees with delete or
 * leaves to finalization.
 */
package com.samsung.recognitionengine;

public class ShapeRecognizer {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  public ShapeRecognizer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ShapeRecognizer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Same at-most-once release as the other wrappers: ownership and pointer are cleared, so a later
   * finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_ShapeRecognizer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public VectorPointFVectors getGesturesForShapeInfo(ShapeInfo shapeInfo) {
    return new VectorPointFVectors(RecognitionEngineJNI.ShapeRecognizer_getGesturesForShapeInfo(swigCPtr, this, ShapeInfo.getCPtr(shapeInfo), shapeInfo), true);
  }

  public SizeTVector getIndexesOfGesturesForShapeInfo(ShapeInfo shapeInfo) {
    return new SizeTVector(RecognitionEngineJNI.ShapeRecognizer_getIndexesOfGesturesForShapeInfo(swigCPtr, this, ShapeInfo.getCPtr(shapeInfo), shapeInfo), true);
  }

  public VectorShapeInfoVectors recognize(VectorPointFVectors gestures) {
    return new VectorShapeInfoVectors(RecognitionEngineJNI.ShapeRecognizer_recognize(swigCPtr, this, VectorPointFVectors.getCPtr(gestures), gestures), true);
  }

  public void setEnabledShapes(ShapeTypeVector shapes) {
    RecognitionEngineJNI.ShapeRecognizer_setEnabledShapes(swigCPtr, this, ShapeTypeVector.getCPtr(shapes), shapes);
  }

  public ShapeRecognizer() {
    this(RecognitionEngineJNI.new_ShapeRecognizer__SWIG_0(), true);
  }

  /**
   * A null enabledShapeTypes is passed as pointer 0.
   */
  public ShapeRecognizer(ShapeTypeVector enabledShapeTypes) {
    this(RecognitionEngineJNI.new_ShapeRecognizer__SWIG_1(ShapeTypeVector.getCPtr(enabledShapeTypes), enabledShapeTypes), true);
  }

}
