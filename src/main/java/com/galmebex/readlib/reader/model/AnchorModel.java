/*
 * Holds one reading anchor: identifiers, a character range within an element, a text snippet, user
 * content, a timestamp and a disabled flag. It renders them as a date string or as a multi-line
 * debug dump. Subclasses write the protected fields directly.
 */
package com.galmebex.readlib.reader.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnchorModel implements Serializable {
  private static final long serialVersionUID = -1682601135405292789L;

  protected String sid = null;
  protected String type = null;
  /**
   * Starts as an empty string, while sid, type, snippet and content start as null; -1 in the index
   * and offsets marks an unset position.
   */
  protected String id = "";
  private int elementIndex = -1;
  protected int startCharOffset = -1;
  private int endCharOffset = -1;
  protected String snippet = null;
  protected String content = null;
  protected @Nullable Date timestamp = null;
  protected boolean isDisabled = false;
  
  public String getContent() {
    return content;
  }

  /**
   * Returns an empty string when no timestamp is set; otherwise formats to whole seconds as
   * year/month/day hour:minute:second in the default time zone.
   */
  public String getDate() {
    if (timestamp == null) {
      return "";
    }
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
    // callers; the class is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    return sdf.format(timestamp);
  }

  public int getEndCharOffset() {
    return endCharOffset;
  }

  public String getId() {
    return id;
  }

  public String getSid() {
    return sid;
  }

  public String getSnippet() {
    return snippet;
  }

  public int getStartCharOffset() {
    return startCharOffset;
  }

  public @Nullable Date getTimestamp() {
    return timestamp;
  }

  public String getType() {
    return type;
  }

  public boolean isDisabled() {
    return isDisabled;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setDisabled(boolean isDisabled) {
    this.isDisabled = isDisabled;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public @NonNull String toString() {
    Logger.debug("AnchorModel.toString(): toString() was called.");

    // Unlike getDate, the dump keeps milliseconds; the date line stays empty when no timestamp is
    // set.
    String date = "";
    if (timestamp != null) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

      date = sdf.format(timestamp);
    }

    String ret = String.format(
        "\nsid=> %s\nid => %s\nidx => %d\nstart => %d\nend => %d\n" +
        "snippet => %s\ncontent => %s\ndate => %s\ndisabled => %b\n",
        sid,
        id,
        elementIndex,
        startCharOffset,
        endCharOffset,
        snippet,
        content,
        date,
        isDisabled
    );

    return ret;
  }
}
