/*
 * Holds one book's name, cover and pid, read from a JSON object, and serves them through the
 * BookBase getters: getTitle2 gives the name, getPath the cover and getPid the id. isDownloaded
 * reports true for every instance.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.BookBase;
import app.json.JsonModel;
import app.text.TextBuilder;

/**
 * The data model for the information of a book
 */
public class BookInfo extends JsonModel implements Serializable, BookBase
{
  private static final long serialVersionUID = -1350892679923789816L;
  /**
   * Starts empty so the getters return non-null text before fromJson runs.
   */
  @NonNull
  public String name = "";
  @NonNull
  public String cover = "";
  public int pid;

  @NonNull
  @Override
  public final String getTitle2()
  {
    return name;
  }

  @Override
  public final boolean isDownloaded()
  {
    return true;
  }

  @Override
  public void fromJson(@NonNull final JSONObject object) throws JSONException
  {
    // getString and getInt throw JSONException on a missing key, and fields assigned before the
    // failing key keep their new values.
    name = object.getString("name");
    cover = object.getString("cover");
    pid = object.getInt("pid");
  }

  @NonNull
  @Override
  public final String getPath()
  {
    return cover;
  }

  @Override
  public final int getPid()
  {
    return pid;
  }

  @NonNull
  @Override
  public String toString()
  {
    return TextBuilder.arrayToString(pid, name);
  }
}
