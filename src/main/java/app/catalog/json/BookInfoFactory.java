/*
 * newElement returns a new BookInfo on every call, making BookInfo the element type of this
 * JsonObjectList.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.json.JsonObjectList;

@SuppressWarnings("WeakerAccess")
public class BookInfoFactory extends JsonObjectList
{
  private static final long serialVersionUID = -8481484662485541614L;
  
  @NonNull
  @Override
  public final JsonModel newElement()
  {
    return new BookInfo();
  }
}
