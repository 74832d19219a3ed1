/*
 * Opaque holder for a native address with no operations of its own; getCPtr unwraps it, giving 0
 * for a null holder.
 */
package com.samsung.recognitionengine;

public class SWIGTYPE_p_SShapesSDK__RectT_float_t
{

  private long swigCPtr;

  public
  SWIGTYPE_p_SShapesSDK__RectT_float_t(long cPtr, boolean cMemoryOwn)
  {
    swigCPtr = cPtr;
  }

  public
  SWIGTYPE_p_SShapesSDK__RectT_float_t()
  {
    swigCPtr = 0;
  }

  public static
  long getCPtr(SWIGTYPE_p_SShapesSDK__RectT_float_t
               obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
