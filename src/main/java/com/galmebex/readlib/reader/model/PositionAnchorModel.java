/*
 * Extends an anchor with a PositionModel that it creates itself in both constructors, and exposes
 * the position's coordinates and a 0 to 100 progress percentage.
 */
package com.galmebex.readlib.reader.model;

import androidx.annotation.NonNull;

import java.text.NumberFormat;

public class PositionAnchorModel extends AnchorModel {
  private static final long serialVersionUID = 1;
  
  private PositionModel positionModel = null;

  public PositionAnchorModel() {
    super();

    positionModel = new PositionModel();
  }

  public PositionAnchorModel(String id, int startCharOffset) {
    super();

    this.id = id;
    // Written directly because the base class has no setter for the start offset.
    this.startCharOffset = startCharOffset;
    this.positionModel = new PositionModel();
  }

  /**
   * Scales the location ratio to percent, clamps it to 0..100 and rounds it through NumberFormat
   * with no fraction digits; a ratio of 0.456 gives 45.6, which is formatted as "46" and returned
   * as 46.
   */
  public int getPercent() {
    float f = positionModel.getLocationRatio();
    f *= 100;
    f = (f > 100) ? 100 : f;
    f = (f < 0) ? 0 : f;

    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(0);
    int ret = Integer.valueOf(nf.format(f));

    if (ret > 100)
      ret = 100;

    return ret;
  }

  public PositionModel getPositionModel() {
    return positionModel;
  }

  public int getX() {
    return positionModel.getX();
  }

  public int getY() {
    return positionModel.getY();
  }

  public void setY(int y) {
    positionModel.setY(y);
  }

  @Override
  public @NonNull String toString() {
    return super.toString() + positionModel.toString() + "\n\n";
  }
}
