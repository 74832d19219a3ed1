/*
 * Parses a data object's "info" array into items, a list whose newElement creates InfoItem entries
 * that each hold a category id and a name. onDataObject only hands the array to fillFromArray, and
 * each InfoItem's fromJson reads "cid" and "name".
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;
import app.text.TextBuilder;

@SuppressWarnings("WeakerAccess")
public final class InfoCategoryData extends JsonResponseParser implements Serializable
{
  private static final long serialVersionUID = -2205155534501494370L;
  @NonNull
  public final InfoItemFactory items = new InfoItemFactory();

  @Override
  public final void onDataObject(@NonNull final JSONObject data) throws JSONException
  {
    // getJSONArray throws JSONException when "info" is missing or not an array, so in that case
    // items is never filled.
    final JSONArray infoList = data.getJSONArray("info");
    this.items.fillFromArray(infoList);
  }

  @SuppressWarnings("ConstantConditions")
  public static final class InfoItem extends JsonModel implements Serializable
  {
    private static final long serialVersionUID = -5573424527116065418L;
    public int cid;
    /**
     * Has no initializer, so name stays null until fromJson sets it.
     */
    public String name;

    @Override
    public final void fromJson(@NonNull final JSONObject object) throws JSONException
    {
      // cid is assigned before name is read, so a missing "name" still leaves cid updated.
      this.cid = object.getInt("cid");
      this.name = object.getString("name");
    }

    @Override
    @NonNull
    public final String toString()
    {
      return TextBuilder.arrayToString(cid, name);
    }
  }

  public static final class InfoItemFactory extends JsonObjectList
  {
    private static final long serialVersionUID = 1163163658016038042L;

    @NonNull
    @Override
    public final JsonModel newElement()
    {
      return new InfoItem();
    }
  }
}
