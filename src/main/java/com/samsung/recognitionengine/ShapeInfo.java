/*
 * Wraps one native shape object, held as a raw pointer in swigCPtr, and forwards its queries and
 * edits to RecognitionEngineJNI together with that pointer and the wrapper itself. swigCMemOwn
 * decides whether delete frees the native object. Every public constructor and clone create a new
 * native object and set ownership to true. The two-argument pointer constructor lets callers wrap
 * a pointer they do not own. After delete the pointer is 0, and later calls hand 0 to the native
 * side.
 */
package com.samsung.recognitionengine;

public class ShapeInfo {
  private transient long swigCPtr;

  public transient boolean swigCMemOwn;

  /**
   * Adopts an existing native pointer. With cMemoryOwn false, delete and finalize only forget the
   * pointer and never free it.
   */
  public ShapeInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for null, so a null ShapeInfo reaches native calls as a zero pointer instead of
   * throwing here.
   */
  public static long getCPtr(ShapeInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void adjustToAxis(float pointsDiff) {
    RecognitionEngineJNI.ShapeInfo_adjustToAxis__SWIG_0(swigCPtr, this, pointsDiff);
  }

  public float angle() {
    return RecognitionEngineJNI.ShapeInfo_angle(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is given up before the native free, and the pointer is zeroed below. Together
        // these make repeated delete calls, including the one from finalize, free the object at
        // most once.
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_ShapeInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean equals(ShapeInfo shapeInfo) {
    return RecognitionEngineJNI.ShapeInfo_equals(swigCPtr, this, ShapeInfo.getCPtr(shapeInfo), shapeInfo);
  }

  /**
   * Frees the native object when the garbage collector finalizes an owning wrapper that was never
   * deleted explicitly.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Returns a new owning wrapper, so the returned VectorPointFVectors frees its own native data
   * independently of this shape.
   */
  public VectorPointFVectors generatePoints(long pointsCount) {
    return new VectorPointFVectors(RecognitionEngineJNI.ShapeInfo_generatePoints(swigCPtr, this, pointsCount), true);
  }

  public PointFVector getRecognizedPoints() {
    return new PointFVector(RecognitionEngineJNI.ShapeInfo_getRecognizedPoints(swigCPtr, this), true);
  }

  public int getRelevance() {
    return RecognitionEngineJNI.ShapeInfo_getRelevance(swigCPtr, this);
  }

  /**
   * Converts the native integer through ShapeType.swigToEnum, which throws
   * IllegalArgumentException if the value matches no constant.
   */
  public ShapeType getShapeType() {
    return ShapeType.swigToEnum(RecognitionEngineJNI.ShapeInfo_getShapeType(swigCPtr, this));
  }

  public boolean isClosedShape() {
    return RecognitionEngineJNI.ShapeInfo_isClosedShape(swigCPtr, this);
  }

  public boolean isComplexShape() {
    return RecognitionEngineJNI.ShapeInfo_isComplexShape(swigCPtr, this);
  }

  /**
   * A null pivot is passed as pointer 0.
   */
  public void setAngle(float angle, PointF pivot) {
    RecognitionEngineJNI.ShapeInfo_setAngle(swigCPtr, this, angle, PointF.getCPtr(pivot), pivot);
  }

  public void setRecognizedPoints(PointFVector newPoints) {
    RecognitionEngineJNI.ShapeInfo_setRecognizedPoints(swigCPtr, this, PointFVector.getCPtr(newPoints), newPoints);
  }

  public String shapeTypeToString() {
    return RecognitionEngineJNI.ShapeInfo_shapeTypeToString(swigCPtr, this);
  }

  public void adjustToAxis() {
    RecognitionEngineJNI.ShapeInfo_adjustToAxis__SWIG_1(swigCPtr, this);
  }

  @Override
  public ShapeInfo clone() {
    return new ShapeInfo(RecognitionEngineJNI.ShapeInfo_clone(swigCPtr, this), true);
  }

  public ShapeInfo() {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_0(), true);
  }

  /**
   * type.swigValue() is evaluated before any native call, so a null type throws
   * NullPointerException and allocates nothing. The same holds for the other typed constructors.
   */
  public ShapeInfo(ShapeType type, PointFVector points, int relevance) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_1(type.swigValue(), PointFVector.getCPtr(points), points, relevance), true);
  }

  public ShapeInfo(ShapeType type, PointFVector points) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_2(type.swigValue(), PointFVector.getCPtr(points), points), true);
  }

  public ShapeInfo(ShapeType type, PointFVector points, float angle, int relevance) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_3(type.swigValue(), PointFVector.getCPtr(points), points, angle, relevance), true);
  }

  public ShapeInfo(ShapeType type, PointFVector points, float angle) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_4(type.swigValue(), PointFVector.getCPtr(points), points, angle), true);
  }

  public ShapeInfo(ShapeType type, SWIGTYPE_p_SShapesSDK__RectT_float_t boundingBox, int relevance) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_5(type.swigValue(), SWIGTYPE_p_SShapesSDK__RectT_float_t.getCPtr(boundingBox), relevance), true);
  }

  public ShapeInfo(ShapeType type, SWIGTYPE_p_SShapesSDK__RectT_float_t boundingBox) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_6(type.swigValue(), SWIGTYPE_p_SShapesSDK__RectT_float_t.getCPtr(boundingBox)), true);
  }

  public ShapeInfo(ShapeInfo source) {
    this(RecognitionEngineJNI.new_ShapeInfo__SWIG_7(ShapeInfo.getCPtr(source), source), true);
  }

}
