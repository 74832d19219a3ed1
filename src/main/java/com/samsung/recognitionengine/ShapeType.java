/*
 * Enumerates the shape kinds exchanged with the native engine as integers, each constant carrying
 * its own swigValue instead of relying on ordinal. Numbering starts at the explicit 0 on
 * ShapeType_Unknown. Each later constant takes the next integer from the SwigNext counter, so
 * ShapeType_Circle is 1, ShapeType_Rect is 3 and the final ShapeType_ShapesCount is 72. swigValue
 * sends a constant to native code, and swigToEnum maps a native integer back.
 */
package com.samsung.recognitionengine;

public enum ShapeType {
  ShapeType_Unknown(0),
  ShapeType_Circle,
  ShapeType_Ellipse,
  ShapeType_Rect,
  ShapeType_Star4,
  ShapeType_Star5,
  ShapeType_Star6,
  ShapeType_Cross,
  ShapeType_LShape,
  ShapeType_Chevron,
  ShapeType_Hexagon,
  ShapeType_Elongated_Hexagon,
  ShapeType_Triangle,
  ShapeType_Parallelogram,
  ShapeType_Line,
  ShapeType_Arc,
  ShapeType_Angle,
  ShapeType_CubicBezierCurve,
  ShapeType_Arrow,
  ShapeType_DoubleArrow,
  ShapeType_LeftArrow,
  ShapeType_LeftRightArrow,
  ShapeType_ConcaveArrow,
  ShapeType_Moon,
  ShapeType_Diamond,
  ShapeType_Square,
  ShapeType_Trapezium,
  ShapeType_Isosceles_Trapezium,
  ShapeType_RightAngled_Trapezium,
  ShapeType_Pentagon,
  ShapeType_Pentagon_Equilateral,
  ShapeType_ConcaveFlag,
  ShapeType_Heptagon,
  ShapeType_SandGlass,
  ShapeType_Triangle_Equilateral,
  ShapeType_Triangle_Isosceles,
  ShapeType_Triangle_RightAngled,
  ShapeType_Triangle_RightAngled_Isosceles,
  ShapeType_Table,
  ShapeType_SmileHappy,
  ShapeType_SmileSad,
  ShapeType_SmileDisappointed,
  ShapeType_SmileSurprised,
  ShapeType_SmileConfused,
  ShapeType_PieChart,
  ShapeType_ChartAxis,
  ShapeType_Radical,
  ShapeType_Summation,
  ShapeType_Integral,
  ShapeType_Sigma,
  ShapeType_Pentagram,
  ShapeType_Hexagram,
  ShapeType_Infinity,
  ShapeType_Heart,
  ShapeType_Pie,
  ShapeType_Chord,
  ShapeType_LeftBrace,
  ShapeType_RightBrace,
  ShapeType_Cone,
  ShapeType_Sphere,
  ShapeType_Ellipsoid,
  ShapeType_Tetrahedron,
  ShapeType_ColumnChart,
  ShapeType_BarChart,
  ShapeType_PyramidChartVertical,
  ShapeType_PyramidChartHorizontal,
  ShapeType_LineChart,
  ShapeType_Cylinder,
  ShapeType_Cube,
  ShapeType_LeftSquareBracket,
  ShapeType_RightSquareBracket,
  ShapeType_FlowchartTerminator,
  ShapeType_ShapesCount;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the direct index first, which works while values equal positions; for example, 3 gives
   * swigValues[3], ShapeType_Rect, whose value is 3. Otherwise it scans all constants. A value
   * none of them carries, such as -1 or 73, throws IllegalArgumentException.
   */
  public static ShapeType swigToEnum(int swigValue) {
    ShapeType[] swigValues = ShapeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShapeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShapeType.class + " with value " + swigValue);
  }

  /**
   * Used by each constant declared without an argument. It takes the counter's current value and
   * advances it, which is what makes the values consecutive.
   */
  @SuppressWarnings("unused")
  private ShapeType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets an explicit value and restarts the counter just after it, so constants declared next
   * continue from there.
   */
  @SuppressWarnings("unused")
  private ShapeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * Reuses another constant's value and likewise continues numbering after it.
   */
  @SuppressWarnings("unused")
  private ShapeType(ShapeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields. The nested class is initialized on first use, before the first
   * constructor reads it.
   */
  public static class SwigNext {
    private static int next = 0;

    private SwigNext() {}
  }
}
