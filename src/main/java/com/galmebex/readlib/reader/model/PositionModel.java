/*
 * Serializable value holder for a location in a book: page indices, chapter index and title, a
 * location ratio, a snippet and x/y coordinates. It also renders them as a labelled multi-line
 * dump. Every field starts at zero or null because the constructor sets nothing.
 */
package com.galmebex.readlib.reader.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PositionModel implements Serializable {
  private static final long serialVersionUID = 3044619724564651602L;

  private int absolutePageIndex;
  private int chapterIndex;
  private String chapterTitle;
  /**
   * Read by PositionAnchorModel.getPercent, which treats it as a fraction where 1.0 means 100
   * percent and clamps values outside 0..1.
   */
  private float locationRatio;
  private int relativePageIndex;
  private String snippet;
  private int x;
  private int y;

  public PositionModel() {
  }

  public int getAbsolutePageIndex() {
    return absolutePageIndex;
  }

  public int getChapterIndex() {
    return chapterIndex;
  }

  public float getLocationRatio() {
    return locationRatio;
  }

  public int getRelativePageIndex() {
    return relativePageIndex;
  }

  public String getSnippet() {
    return snippet;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setChapterIndex(int chapterIndex) {
    this.chapterIndex = chapterIndex;
  }

  public void setChapterTitle(String chapterTitle) {
    this.chapterTitle = chapterTitle;
  }

  public void setRelativePageIndex(int relativePageIndex) {
    this.relativePageIndex = relativePageIndex;
  }

  public void setSnippet(String snippet) {
    this.snippet = snippet;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  @Override
  public @NonNull String toString() {
    // The ratio prints with six decimals through %f; y goes through %s, which formats the int the
    // same way %d would.
    return String.format(
        "\nsnippet => %s\n" +
        "chapter title => %s\n" +
        "ratio => %f\n" +
        "x => %d\n" +
        "y => %s\n" +
        "abs page=> %d\n" +
        "rel page=> %d\n" +
        "chapter => %d\n",
        snippet,
        chapterTitle,
        locationRatio,
        x,
        y,
        absolutePageIndex,
        relativePageIndex,
        chapterIndex
    );
  }
}
