/*
 * Wraps a native touch sample held at the address in swigCPtr, so each getter and setter is a
 * single JNI call on RecognitionEngineJNI that passes that address. Besides the current point with
 * its timestamp, pressure, tilt and orientation, the native object keeps an indexed set of
 * historical values, written by addHistoricalPoint or setHistoricalPoint and read back through
 * getHistorySize and the getHistorical methods. Every public constructor creates a native object
 * this wrapper owns; delete or the finalizer frees it at most once and then zeroes the address.
 */
package com.samsung.recognitionengine;

public class TouchPoint {
  /**
   * Native address; zero means no object, either because null was wrapped or because delete has
   * run, and later calls then pass zero to native code.
   */
  private long swigCPtr;

  /**
   * True when this wrapper must free the native object; delete clears it before freeing, so a
   * second delete or the finalizer cannot free the same address twice.
   */
  public boolean swigCMemOwn;

  /**
   * Adopts an existing native address; pass true only when this wrapper is to free it, false for a
   * view owned elsewhere.
   */
  public TouchPoint(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0 instead of throwing, so JNI calls can receive a missing
   * argument.
   */
  public static long getCPtr(TouchPoint touchPoint) {
    return touchPoint == null ? 0L : touchPoint.swigCPtr;
  }

  /**
   * Each addBatch overload selects a native entry point by how many trailing values are given,
   * leaving the omitted tilt or orientation to the native side. The point travels both as its
   * address and as the wrapper object, so the wrapper stays referenced for the length of the call.
   */
  public void addBatch(PointF point, double timestamp, float pressure, float tilt)
  {
    RecognitionEngineJNI.TouchPoint_addBatch__SWIG_1(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure, tilt);
  }

  public void addBatch(PointF point, double timestamp, float pressure)
  {
    RecognitionEngineJNI.TouchPoint_addBatch__SWIG_2(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure);
  }

  public void addBatch(PointF point, double timestamp)
  {
    RecognitionEngineJNI.TouchPoint_addBatch__SWIG_3(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp);
  }

  public void addBatch(PointF point)
  {
    RecognitionEngineJNI.TouchPoint_addBatch__SWIG_4(this.swigCPtr, this, PointF.getCPtr(point), point);
  }

  public void addBatch(PointF point, double timestamp, float pressure, float tilt, float orientation)
  {
    RecognitionEngineJNI.TouchPoint_addBatch__SWIG_0(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure, tilt, orientation);
  }

  /**
   * Uses the same mapping from argument count to native entry point as addBatch, aimed at the
   * native addHistoricalPoint functions.
   */
  public void addHistoricalPoint(PointF point, double timestamp, float pressure, float tilt)
  {
    RecognitionEngineJNI.TouchPoint_addHistoricalPoint__SWIG_1(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure, tilt);
  }

  public void addHistoricalPoint(PointF point, double timestamp, float pressure)
  {
    RecognitionEngineJNI.TouchPoint_addHistoricalPoint__SWIG_2(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure);
  }

  public void addHistoricalPoint(PointF point, double timestamp)
  {
    RecognitionEngineJNI.TouchPoint_addHistoricalPoint__SWIG_3(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp);
  }

  public void addHistoricalPoint(PointF point)
  {
    RecognitionEngineJNI.TouchPoint_addHistoricalPoint__SWIG_4(this.swigCPtr, this, PointF.getCPtr(point), point);
  }

  public void addHistoricalPoint(PointF point, double timestamp, float pressure, float tilt, float orientation)
  {
    RecognitionEngineJNI.TouchPoint_addHistoricalPoint__SWIG_0(this.swigCPtr, this, PointF.getCPtr(point), point, timestamp, pressure, tilt, orientation);
  }

  /**
   * Creates and owns an empty native sample.
   */
  public TouchPoint()
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_0(), true);
  }

  public TouchPoint(PointF point, double timestamp, float pressure)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_1(PointF.getCPtr(point), point, timestamp, pressure), true);
  }

  public TouchPoint(PointF point, double timestamp)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_2(PointF.getCPtr(point), point, timestamp), true);
  }

  public TouchPoint(PointF point)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_3(PointF.getCPtr(point), point), true);
  }

  /**
   * Builds the sample straight from coordinates, so no PointF wrapper has to be allocated.
   */
  public TouchPoint(float x, float y, double timestamp, float pressure)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_4(x, y, timestamp, pressure), true);
  }

  public TouchPoint(float x, float y, double timestamp)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_5(x, y, timestamp), true);
  }

  public TouchPoint(float x, float y)
  {
    this(RecognitionEngineJNI.new_TouchPoint__SWIG_6(x, y), true);
  }

  /**
   * Synchronized so two threads, or a thread and the finalizer, cannot both see the flag set and
   * free the same address. The address is zeroed even when not owned, so a borrowed view stops
   * pointing at memory it does not control.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        RecognitionEngineJNI.delete_TouchPoint(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  /**
   * Compares the native samples rather than Java identity, and a null argument is sent as address
   * 0. This overloads Object.equals rather than overriding it, and hashCode is not overridden, so
   * hash-based collections still match by identity.
   */
  public boolean equals(TouchPoint other)
  {
    return RecognitionEngineJNI.TouchPoint_equals(this.swigCPtr, this, getCPtr(other), other);
  }

  @Override
  public void finalize()
  {
    delete();
  }

  public float getHistoricalOrientation(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalOrientation(this.swigCPtr, this, index);
  }

  /**
   * The PointF is built with ownership false, so deleting it or letting it be collected never
   * frees the native point it refers to.
   */
  public PointF getHistoricalPoint(long index)
  {
    return new PointF(RecognitionEngineJNI.TouchPoint_getHistoricalPoint(this.swigCPtr, this, index), false);
  }

  public float getHistoricalPressure(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalPressure(this.swigCPtr, this, index);
  }

  public float getHistoricalTilt(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalTilt(this.swigCPtr, this, index);
  }

  public double getHistoricalTimestamp(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalTimestamp(this.swigCPtr, this, index);
  }

  public float getHistoricalX(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalX(this.swigCPtr, this, index);
  }

  public float getHistoricalY(long index)
  {
    return RecognitionEngineJNI.TouchPoint_getHistoricalY(this.swigCPtr, this, index);
  }

  /**
   * Returned as long, matching the long index taken by the getHistorical methods.
   */
  public long getHistorySize()
  {
    return RecognitionEngineJNI.TouchPoint_getHistorySize(this.swigCPtr, this);
  }

  public float getOrientation()
  {
    return RecognitionEngineJNI.TouchPoint_getOrientation(this.swigCPtr, this);
  }

  /**
   * As with getHistoricalPoint, the returned wrapper does not own the native point.
   */
  public PointF getPoint()
  {
    return new PointF(RecognitionEngineJNI.TouchPoint_getPoint(this.swigCPtr, this), false);
  }

  public float getPressure()
  {
    return RecognitionEngineJNI.TouchPoint_getPressure(this.swigCPtr, this);
  }

  public float getTilt()
  {
    return RecognitionEngineJNI.TouchPoint_getTilt(this.swigCPtr, this);
  }

  public double getTimestamp()
  {
    return RecognitionEngineJNI.TouchPoint_getTimestamp(this.swigCPtr, this);
  }

  public float getX()
  {
    return RecognitionEngineJNI.TouchPoint_getX(this.swigCPtr, this);
  }

  public float getY()
  {
    return RecognitionEngineJNI.TouchPoint_getY(this.swigCPtr, this);
  }

  /**
   * Index is a long, as in the history getters; the point is passed by address.
   */
  public void setHistoricalPoint(long index, PointF point)
  {
    RecognitionEngineJNI.TouchPoint_setHistoricalPoint(this.swigCPtr, this, index, PointF.getCPtr(point), point);
  }

  public void setOrientation(float orientation)
  {
    RecognitionEngineJNI.TouchPoint_setOrientation(this.swigCPtr, this, orientation);
  }

  public void setPoint(PointF point)
  {
    RecognitionEngineJNI.TouchPoint_setPoint(this.swigCPtr, this, PointF.getCPtr(point), point);
  }

  public void setPressure(float pressure)
  {
    RecognitionEngineJNI.TouchPoint_setPressure(this.swigCPtr, this, pressure);
  }

  public void setTilt(float tilt)
  {
    RecognitionEngineJNI.TouchPoint_setTilt(this.swigCPtr, this, tilt);
  }

  public void setTimestamp(double timestamp)
  {
    RecognitionEngineJNI.TouchPoint_setTimestamp(this.swigCPtr, this, timestamp);
  }
}
