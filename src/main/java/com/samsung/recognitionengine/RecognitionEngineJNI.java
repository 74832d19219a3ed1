/*
 * Declares the native entry points through which Java wrapper classes drive a native library
 * covering shape recognition, polyline smoothing, touch strokes, signature training and
 * verification, and the vector containers these exchange. Each native object exists on the Java
 * side only as a long address. A call on an object takes that address followed by the Java object
 * holding it, and a call that builds an object returns the new address. Each new_ result pairs
 * with a delete_ call of the same type name that releases it, and the address must not be passed
 * again after that. The class loads no library itself, so calling any method before the native
 * library is loaded throws UnsatisfiedLinkError.
 */
package com.samsung.recognitionengine;

/**
 * Has no fields or instance methods, so all state sits in the native objects behind the addresses.
 * JNI resolves each declaration by package, class and method name, so renaming a method or moving
 * the class breaks the binding, and the failure only appears when the method is called.
 */
public class RecognitionEngineJNI {

  /**
   * Overloads of one native function carry numbered __SWIG_ suffixes so that each gets its own JNI
   * name.
   */
  public final static native long new_ShapeRecognizer__SWIG_0();
  /**
   * Passing the wrapper object beside its address keeps that wrapper reachable, and so not
   * finalized, until the native call returns, because an argument stays a live reference for the
   * whole call.
   */
  public final static native long new_ShapeRecognizer__SWIG_1(long jarg1, ShapeTypeVector jarg1_);
  /**
   * ShapeInfo constructors come in pairs that differ only by a trailing int: _1 is _2 plus an int,
   * _3 is _4 plus an int, and _5 is _6 plus an int. The _3 and _4 forms add a float between the
   * point vector and that int.
   */
  public final static native long new_ShapeInfo__SWIG_0();
  public final static native long new_ShapeInfo__SWIG_1(int jarg1, long jarg2, PointFVector jarg2_, int jarg3);
  public final static native long new_ShapeInfo__SWIG_2(int jarg1, long jarg2, PointFVector jarg2_);
  public final static native long new_ShapeInfo__SWIG_3(int jarg1, long jarg2, PointFVector jarg2_, float jarg3, int jarg4);
  public final static native long new_ShapeInfo__SWIG_4(int jarg1, long jarg2, PointFVector jarg2_, float jarg3);
  /**
   * _5 and _6 take their second argument as a bare long with no wrapper object beside it, unlike
   * the point-vector forms.
   */
  public final static native long new_ShapeInfo__SWIG_5(int jarg1, long jarg2, int jarg3);
  public final static native long new_ShapeInfo__SWIG_6(int jarg1, long jarg2);
  /**
   * Builds a ShapeInfo from an existing one passed by address, and like the other constructors
   * returns an address that delete_ShapeInfo releases.
   */
  public final static native long new_ShapeInfo__SWIG_7(long jarg1, ShapeInfo jarg1_);
  public final static native void delete_ShapeInfo(long jarg1);
  /**
   * Equality is decided in native code rather than by comparing the two longs.
   */
  public final static native boolean ShapeInfo_equals(long jarg1, ShapeInfo jarg1_, long jarg2, ShapeInfo jarg2_);
  public final static native long ShapeInfo_clone(long jarg1, ShapeInfo jarg1_);
  /**
   * The input is one vector whose elements are themselves point vectors. The result comes back as
   * an address, not as a Java object.
   */
  public final static native long ShapeRecognizer_recognize(long jarg1, ShapeRecognizer jarg1_, long jarg2, VectorPointFVectors jarg2_);
  public final static native void ShapeInfo_adjustToAxis__SWIG_0(long jarg1, ShapeInfo jarg1_, float jarg2);
  public final static native void ShapeInfo_adjustToAxis__SWIG_1(long jarg1, ShapeInfo jarg1_);
  public final static native long ShapeInfo_getRecognizedPoints(long jarg1, ShapeInfo jarg1_);
  public final static native void ShapeInfo_setRecognizedPoints(long jarg1, ShapeInfo jarg1_, long jarg2, PointFVector jarg2_);
  public final static native int ShapeInfo_getRelevance(long jarg1, ShapeInfo jarg1_);
  public final static native float ShapeInfo_angle(long jarg1, ShapeInfo jarg1_);
  /**
   * The angle is read as a single float, but setting it also takes a PointF, passed as address
   * plus wrapper after the float.
   */
  public final static native void ShapeInfo_setAngle(long jarg1, ShapeInfo jarg1_, float jarg2, long jarg3, PointF jarg3_);
  public final static native boolean ShapeInfo_isComplexShape(long jarg1, ShapeInfo jarg1_);
  public final static native boolean ShapeInfo_isClosedShape(long jarg1, ShapeInfo jarg1_);
  /**
   * Shape types cross the boundary as plain int values, both here and as the elements of
   * ShapeTypeVector.
   */
  public final static native int ShapeInfo_getShapeType(long jarg1, ShapeInfo jarg1_);
  /**
   * The type name comes back as a Java String built on the native side, so unlike object results
   * it has no delete call.
   */
  public final static native String ShapeInfo_shapeTypeToString(long jarg1, ShapeInfo jarg1_);
  /**
   * Takes a shape-type vector by address, the same container type the second recognizer
   * constructor accepts.
   */
  public final static native void ShapeRecognizer_setEnabledShapes(long jarg1, ShapeRecognizer jarg1_, long jarg2, ShapeTypeVector jarg2_);
  /**
   * Both lookups take a ShapeInfo and return an address, so the element type of the result is set
   * by whichever wrapper receives that address, not by this declaration.
   */
  public final static native long ShapeRecognizer_getGesturesForShapeInfo(long jarg1, ShapeRecognizer jarg1_, long jarg2, ShapeInfo jarg2_);
  public final static native long ShapeRecognizer_getIndexesOfGesturesForShapeInfo(long jarg1, ShapeRecognizer jarg1_, long jarg2, ShapeInfo jarg2_);
  public final static native void delete_ShapeRecognizer(long jarg1);
  /**
   * Smoothing is an instance call on a PolylineSmoother from new_PolylineSmoother. It takes a
   * point vector and returns another address.
   */
  public final static native long PolylineSmoother_smoothPolyline(long jarg1, PolylineSmoother jarg1_, long jarg2, PointFVector jarg2_);
  public final static native long new_PolylineSmoother();
  public final static native void delete_PolylineSmoother(long jarg1);
  public final static native float PointF_getX(long jarg1, PointF jarg1_);
  public final static native void PointF_setX(long jarg1, PointF jarg1_, float jarg2);
  public final static native float PointF_getY(long jarg1, PointF jarg1_);
  public final static native void PointF_setY(long jarg1, PointF jarg1_, float jarg2);
  /**
   * Takes no receiver address, so it acts as a static factory that returns the address of a
   * PointF.
   */
  public final static native long PointF_infinitePoint();
  public final static native long new_PointF__SWIG_0();
  public final static native long new_PointF__SWIG_1(float jarg1, float jarg2);
  public final static native boolean PointF_equals(long jarg1, PointF jarg1_, long jarg2, PointF jarg2_);
  public final static native void delete_PointF(long jarg1);
  public final static native long ShapeInfo_generatePoints(long jarg1, ShapeInfo jarg1_, long jarg2);
  /**
   * Declaration order carries no meaning: these delete calls sit before their constructors, and
   * JNI binds each method by name regardless of where it is declared.
   */
  public final static native void delete_ShapeTypeVector(long jarg1);
  public final static native void delete_PointFVector(long jarg1);
  /**
   * Every vector type offers the same set of calls: two constructors, size, capacity, reserve,
   * isEmpty, clear, add, get and set. size and capacity return long and reserve takes a long, but
   * get and set index with an int, so positions beyond 2147483647 cannot be reached from Java.
   */
  public final static native long new_ShapeTypeVector__SWIG_0();
  public final static native long new_ShapeTypeVector__SWIG_1(long jarg1);
  public final static native long ShapeTypeVector_size(long jarg1, ShapeTypeVector jarg1_);
  public final static native long ShapeTypeVector_capacity(long jarg1, ShapeTypeVector jarg1_);
  public final static native void ShapeTypeVector_reserve(long jarg1, ShapeTypeVector jarg1_, long jarg2);
  public final static native boolean ShapeTypeVector_isEmpty(long jarg1, ShapeTypeVector jarg1_);
  public final static native void ShapeTypeVector_clear(long jarg1, ShapeTypeVector jarg1_);
  /**
   * Elements are ints here and move by value, so add, get and set involve no element addresses.
   */
  public final static native void ShapeTypeVector_add(long jarg1, ShapeTypeVector jarg1_, int jarg2);
  public final static native int ShapeTypeVector_get(long jarg1, ShapeTypeVector jarg1_, int jarg2);
  public final static native void ShapeTypeVector_set(long jarg1, ShapeTypeVector jarg1_, int jarg2, int jarg3);
  public final static native long new_PointFVector__SWIG_0();
  public final static native long new_PointFVector__SWIG_1(long jarg1);
  public final static native long PointFVector_size(long jarg1, PointFVector jarg1_);
  public final static native long PointFVector_capacity(long jarg1, PointFVector jarg1_);
  public final static native void PointFVector_reserve(long jarg1, PointFVector jarg1_, long jarg2);
  public final static native boolean PointFVector_isEmpty(long jarg1, PointFVector jarg1_);
  public final static native void PointFVector_clear(long jarg1, PointFVector jarg1_);
  /**
   * Object elements travel as addresses: add passes the PointF's address together with its
   * wrapper, and get returns an address rather than a PointF.
   */
  public final static native void PointFVector_add(long jarg1, PointFVector jarg1_, long jarg2, PointF jarg2_);
  public final static native long PointFVector_get(long jarg1, PointFVector jarg1_, int jarg2);
  public final static native void PointFVector_set(long jarg1, PointFVector jarg1_, int jarg2, long jarg3, PointF jarg3_);
  public final static native void delete_ShapeInfoVector(long jarg1);
  public final static native long new_ShapeInfoVector__SWIG_0();
  public final static native long new_ShapeInfoVector__SWIG_1(long jarg1);
  public final static native long ShapeInfoVector_size(long jarg1, ShapeInfoVector jarg1_);
  public final static native long ShapeInfoVector_capacity(long jarg1, ShapeInfoVector jarg1_);
  public final static native void ShapeInfoVector_reserve(long jarg1, ShapeInfoVector jarg1_, long jarg2);
  public final static native boolean ShapeInfoVector_isEmpty(long jarg1, ShapeInfoVector jarg1_);
  public final static native void ShapeInfoVector_clear(long jarg1, ShapeInfoVector jarg1_);
  public final static native void ShapeInfoVector_add(long jarg1, ShapeInfoVector jarg1_, long jarg2, ShapeInfo jarg2_);
  public final static native long ShapeInfoVector_get(long jarg1, ShapeInfoVector jarg1_, int jarg2);
  public final static native void ShapeInfoVector_set(long jarg1, ShapeInfoVector jarg1_, int jarg2, long jarg3, ShapeInfo jarg3_);

  /**
   * Stroke is a vector of TouchPoints, and Signature below is a vector of Strokes, so a Signature
   * nests data two levels deep: signature, then stroke, then touch point.
   */
  public final static native long new_Stroke__SWIG_0();
  public final static native long new_Stroke__SWIG_1(long jarg1);
  public final static native long Stroke_size(long jarg1, Stroke jarg1_);
  public final static native long Stroke_capacity(long jarg1, Stroke jarg1_);
  public final static native void Stroke_reserve(long jarg1, Stroke jarg1_, long jarg2);
  public final static native boolean Stroke_isEmpty(long jarg1, Stroke jarg1_);
  public final static native void Stroke_clear(long jarg1, Stroke jarg1_);
  public final static native void Stroke_add(long jarg1, Stroke jarg1_, long jarg2, TouchPoint jarg2_);
  public final static native long Stroke_get(long jarg1, Stroke jarg1_, int jarg2);
  public final static native void Stroke_set(long jarg1, Stroke jarg1_, int jarg2, long jarg3, TouchPoint jarg3_);
  public final static native void delete_Stroke(long jarg1);
  public final static native long new_Signature__SWIG_0();
  public final static native long new_Signature__SWIG_1(long jarg1);
  public final static native long Signature_size(long jarg1, Signature jarg1_);
  public final static native long Signature_capacity(long jarg1, Signature jarg1_);
  public final static native void Signature_reserve(long jarg1, Signature jarg1_, long jarg2);
  public final static native boolean Signature_isEmpty(long jarg1, Signature jarg1_);
  public final static native void Signature_clear(long jarg1, Signature jarg1_);
  public final static native void Signature_add(long jarg1, Signature jarg1_, long jarg2, Stroke jarg2_);
  public final static native long Signature_get(long jarg1, Signature jarg1_, int jarg2);
  public final static native void Signature_set(long jarg1, Signature jarg1_, int jarg2, long jarg3, Stroke jarg3_);
  public final static native void delete_Signature(long jarg1);
  /**
   * TouchPoint constructors take either a PointF address or two floats, then an optional double
   * and an optional float. Dropping trailing arguments one at a time gives _1 to _3 for the PointF
   * form and _4 to _6 for the float form. The double has the same type as the timestamp accessors.
   */
  public final static native long new_TouchPoint__SWIG_0();
  public final static native long new_TouchPoint__SWIG_1(long jarg1, PointF jarg1_, double jarg2, float jarg3);
  public final static native long new_TouchPoint__SWIG_2(long jarg1, PointF jarg1_, double jarg2);
  public final static native long new_TouchPoint__SWIG_3(long jarg1, PointF jarg1_);
  public final static native long new_TouchPoint__SWIG_4(float jarg1, float jarg2, double jarg3, float jarg4);
  public final static native long new_TouchPoint__SWIG_5(float jarg1, float jarg2, double jarg3);
  public final static native long new_TouchPoint__SWIG_6(float jarg1, float jarg2);
  public final static native void delete_TouchPoint(long jarg1);
  public final static native boolean TouchPoint_equals(long jarg1, TouchPoint jarg1_, long jarg2, TouchPoint jarg2_);
  /**
   * getPoint returns an address, while getX and getY return floats directly, so single coordinates
   * can be read without a PointF wrapper.
   */
  public final static native long TouchPoint_getPoint(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setPoint(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_);
  public final static native float TouchPoint_getX(long jarg1, TouchPoint jarg1_);
  public final static native float TouchPoint_getY(long jarg1, TouchPoint jarg1_);
  public final static native double TouchPoint_getTimestamp(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setTimestamp(long jarg1, TouchPoint jarg1_, double jarg2);
  public final static native float TouchPoint_getOrientation(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setOrientation(long jarg1, TouchPoint jarg1_, float jarg2);
  public final static native float TouchPoint_getPressure(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setPressure(long jarg1, TouchPoint jarg1_, float jarg2);
  public final static native float TouchPoint_getTilt(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setTilt(long jarg1, TouchPoint jarg1_, float jarg2);
  /**
   * addBatch and addHistoricalPoint share one argument list: a PointF, a double and up to three
   * floats. Each higher suffix drops the last remaining argument, so _0 passes all five values
   * after the receiver and _4 passes only the point.
   */
  public final static native void TouchPoint_addBatch__SWIG_0(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4, float jarg5, float jarg6);
  public final static native void TouchPoint_addBatch__SWIG_1(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4, float jarg5);
  public final static native void TouchPoint_addBatch__SWIG_2(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4);
  public final static native void TouchPoint_addBatch__SWIG_3(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3);
  public final static native void TouchPoint_addBatch__SWIG_4(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_);
  public final static native void TouchPoint_addHistoricalPoint__SWIG_0(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4, float jarg5, float jarg6);
  public final static native void TouchPoint_addHistoricalPoint__SWIG_1(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4, float jarg5);
  public final static native void TouchPoint_addHistoricalPoint__SWIG_2(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3, float jarg4);
  public final static native void TouchPoint_addHistoricalPoint__SWIG_3(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_, double jarg3);
  public final static native void TouchPoint_addHistoricalPoint__SWIG_4(long jarg1, TouchPoint jarg1_, long jarg2, PointF jarg2_);
  /**
   * History queries use a long index counted against getHistorySize, unlike vector get and set,
   * which take an int.
   */
  public final static native long TouchPoint_getHistorySize(long jarg1, TouchPoint jarg1_);
  public final static native void TouchPoint_setHistoricalPoint(long jarg1, TouchPoint jarg1_, long jarg2, long jarg3, PointF jarg3_);
  public final static native long TouchPoint_getHistoricalPoint(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native double TouchPoint_getHistoricalTimestamp(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native float TouchPoint_getHistoricalOrientation(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native float TouchPoint_getHistoricalTilt(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native float TouchPoint_getHistoricalPressure(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native float TouchPoint_getHistoricalX(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native float TouchPoint_getHistoricalY(long jarg1, TouchPoint jarg1_, long jarg2);
  public final static native void delete_FloatVector(long jarg1);
  public final static native long new_FloatVector__SWIG_0();
  public final static native long new_FloatVector__SWIG_1(long jarg1);
  public final static native long FloatVector_size(long jarg1, FloatVector jarg1_);
  public final static native long FloatVector_capacity(long jarg1, FloatVector jarg1_);
  public final static native void FloatVector_reserve(long jarg1, FloatVector jarg1_, long jarg2);
  public final static native boolean FloatVector_isEmpty(long jarg1, FloatVector jarg1_);
  public final static native void FloatVector_clear(long jarg1, FloatVector jarg1_);
  public final static native void FloatVector_add(long jarg1, FloatVector jarg1_, float jarg2);
  public final static native float FloatVector_get(long jarg1, FloatVector jarg1_, int jarg2);
  public final static native void FloatVector_set(long jarg1, FloatVector jarg1_, int jarg2, float jarg3);
  /**
   * Size values are held in a Java long because Java has no unsigned type.
   */
  public final static native void delete_SizeTVector(long jarg1);
  public final static native long new_SizeTVector__SWIG_0();
  public final static native long new_SizeTVector__SWIG_1(long jarg1);
  public final static native long SizeTVector_size(long jarg1, SizeTVector jarg1_);
  public final static native long SizeTVector_capacity(long jarg1, SizeTVector jarg1_);
  public final static native void SizeTVector_reserve(long jarg1, SizeTVector jarg1_, long jarg2);
  public final static native boolean SizeTVector_isEmpty(long jarg1, SizeTVector jarg1_);
  public final static native void SizeTVector_clear(long jarg1, SizeTVector jarg1_);
  public final static native void SizeTVector_add(long jarg1, SizeTVector jarg1_, long jarg2);
  public final static native long SizeTVector_get(long jarg1, SizeTVector jarg1_, int jarg2);
  public final static native void SizeTVector_set(long jarg1, SizeTVector jarg1_, int jarg2, long jarg3);
  /**
   * Unsigned 32-bit elements are held in a Java long because their top value, 4294967295, exceeds
   * Integer.MAX_VALUE, 2147483647. A long outside 0 to 4294967295 has no matching unsigned 32-bit
   * value.
   */
  public final static native void delete_UInt32Vector(long jarg1);
  public final static native long new_UInt32Vector__SWIG_0();
  public final static native long new_UInt32Vector__SWIG_1(long jarg1);
  public final static native long UInt32Vector_size(long jarg1, UInt32Vector jarg1_);
  public final static native long UInt32Vector_capacity(long jarg1, UInt32Vector jarg1_);
  public final static native void UInt32Vector_reserve(long jarg1, UInt32Vector jarg1_, long jarg2);
  public final static native boolean UInt32Vector_isEmpty(long jarg1, UInt32Vector jarg1_);
  public final static native void UInt32Vector_clear(long jarg1, UInt32Vector jarg1_);
  public final static native void UInt32Vector_add(long jarg1, UInt32Vector jarg1_, long jarg2);
  public final static native long UInt32Vector_get(long jarg1, UInt32Vector jarg1_, int jarg2);
  public final static native void UInt32Vector_set(long jarg1, UInt32Vector jarg1_, int jarg2, long jarg3);
  /**
   * Both nested vectors hold other vectors by address. VectorPointFVectors holds PointFVectors and
   * is the input type for ShapeRecognizer_recognize, and VectorShapeInfoVectors holds
   * ShapeInfoVectors.
   */
  public final static native void delete_VectorPointFVectors(long jarg1);
  public final static native long new_VectorPointFVectors__SWIG_0();
  public final static native long new_VectorPointFVectors__SWIG_1(long jarg1);
  public final static native long VectorPointFVectors_size(long jarg1, VectorPointFVectors jarg1_);
  public final static native long VectorPointFVectors_capacity(long jarg1, VectorPointFVectors jarg1_);
  public final static native void VectorPointFVectors_reserve(long jarg1, VectorPointFVectors jarg1_, long jarg2);
  public final static native boolean VectorPointFVectors_isEmpty(long jarg1, VectorPointFVectors jarg1_);
  public final static native void VectorPointFVectors_clear(long jarg1, VectorPointFVectors jarg1_);
  public final static native void VectorPointFVectors_add(long jarg1, VectorPointFVectors jarg1_, long jarg2, PointFVector jarg2_);
  public final static native long VectorPointFVectors_get(long jarg1, VectorPointFVectors jarg1_, int jarg2);
  public final static native void VectorPointFVectors_set(long jarg1, VectorPointFVectors jarg1_, int jarg2, long jarg3, PointFVector jarg3_);
  public final static native void delete_VectorShapeInfoVectors(long jarg1);
  public final static native long new_VectorShapeInfoVectors__SWIG_0();
  public final static native long new_VectorShapeInfoVectors__SWIG_1(long jarg1);
  public final static native long VectorShapeInfoVectors_size(long jarg1, VectorShapeInfoVectors jarg1_);
  public final static native long VectorShapeInfoVectors_capacity(long jarg1, VectorShapeInfoVectors jarg1_);
  public final static native void VectorShapeInfoVectors_reserve(long jarg1, VectorShapeInfoVectors jarg1_, long jarg2);
  public final static native boolean VectorShapeInfoVectors_isEmpty(long jarg1, VectorShapeInfoVectors jarg1_);
  public final static native void VectorShapeInfoVectors_clear(long jarg1, VectorShapeInfoVectors jarg1_);
  public final static native void VectorShapeInfoVectors_add(long jarg1, VectorShapeInfoVectors jarg1_, long jarg2, ShapeInfoVector jarg2_);
  public final static native long VectorShapeInfoVectors_get(long jarg1, VectorShapeInfoVectors jarg1_, int jarg2);
  public final static native void VectorShapeInfoVectors_set(long jarg1, VectorShapeInfoVectors jarg1_, int jarg2, long jarg3, ShapeInfoVector jarg3_);

  /**
   * addSignature takes a Signature by address and returns an int, and trainModel returns an
   * address. The simplicity-checking and next-signature-validation flags are read and written as
   * booleans.
   */
  public final static native long new_Trainer();
  public final static native int Trainer_addSignature(long jarg1, Trainer jarg1_, long jarg2, Signature jarg2_);
  public final static native long Trainer_trainModel(long jarg1, Trainer jarg1_);
  public final static native long Trainer_getSignaturesNumber(long jarg1, Trainer jarg1_);
  public final static native boolean Trainer_isSimplicityChecking(long jarg1, Trainer jarg1_);
  public final static native void Trainer_setSimplicityChecking(long jarg1, Trainer jarg1_, boolean jarg2);
  public final static native boolean Trainer_getValidateNextSignature(long jarg1, Trainer jarg1_);
  public final static native void Trainer_setValidateNextSignature(long jarg1, Trainer jarg1_, boolean jarg2);
  public final static native void delete_Trainer(long jarg1);
  /**
   * A UserModel can be built with no arguments or from another model's address. readModel has no
   * receiver, so it works as a factory that takes only a reader and returns an address.
   */
  public final static native long new_UserModel__SWIG_0();
  public final static native long new_UserModel__SWIG_1(long jarg1, UserModel jarg1_);
  public final static native void delete_UserModel(long jarg1);
  public final static native boolean UserModel_isValid(long jarg1, UserModel jarg1_);
  public final static native long UserModel_getSignaturesNumber(long jarg1, UserModel jarg1_);
  /**
   * Writing is a call on the model that takes a writer by address and returns a boolean from the
   * native side.
   */
  public final static native boolean UserModel_writeModel(long jarg1, UserModel jarg1_, long jarg2, UserModelWriter jarg2_);
  public final static native long UserModel_readModel(long jarg1, UserModelReader jarg1_);
  public final static native void delete_Verifier(long jarg1);
  /**
   * A Verifier needs a UserModel's address when it is built. isAuthentic then takes one Signature,
   * and the strictness level is an int read and set on the verifier.
   */
  public final static native long new_Verifier(long jarg1, UserModel jarg1_);
  public final static native boolean Verifier_isAuthentic(long jarg1, Verifier jarg1_, long jarg2, Signature jarg2_);
  public final static native int Verifier_getStrictnessLevel(long jarg1, Verifier jarg1_);
  public final static native void Verifier_setStrictnessLevel(long jarg1, Verifier jarg1_, int jarg2);

  /**
   * Writer and reader each have two overloads chosen by container type, FloatVector or
   * UInt32Vector, and each returns a boolean. The container is passed by address with its wrapper.
   */
  public final static native boolean UserModelWriter_write__SWIG_0(long jarg1, UserModelWriter jarg1_, long jarg2, FloatVector jarg2_);
  public final static native boolean UserModelWriter_write__SWIG_1(long jarg1, UserModelWriter jarg1_, long jarg2, UInt32Vector jarg2_);

  public final static native boolean UserModelReader_read__SWIG_0(long jarg1, UserModelReader jarg1_, long jarg2, FloatVector jarg2_);
  public final static native boolean UserModelReader_read__SWIG_1(long jarg1, UserModelReader jarg1_, long jarg2, UInt32Vector jarg2_);
  /**
   * A string reader is built directly from a Java String, and a string writer's text comes back as
   * a Java String from getString.
   */
  public final static native long new_UserModelStringReader(String jarg1);
  /**
   * Upcast converts a string reader's address to the address of its UserModelReader base, which
   * C++ allows to differ from the derived address. That converted value is the one a
   * UserModelReader call expects.
   */
  public final static native long UserModelStringReader_SWIGUpcast(long jarg1);

  public final static native long new_UserModelStringWriter();
  public final static native String UserModelStringWriter_getString(long jarg1, UserModelStringWriter jarg1_);
  /**
   * Does the same upcast on the writer side, giving the UserModelWriter base address.
   */
  public final static native long UserModelStringWriter_SWIGUpcast(long jarg1);

  /**
   * Base and string-backed readers and writers each have their own delete entry, so each address
   * can be released through the delete that matches the type it was created as.
   */
  public final static native void delete_UserModelReader(long jarg1);
  public final static native void delete_UserModelWriter(long jarg1);
  public final static native void delete_UserModelStringReader(long jarg1);
  public final static native void delete_UserModelStringWriter(long jarg1);
}
