/*
 * Parses a data object whose "booklist" array holds typed sections into two lists of book entries.
 * onDataObject walks the array, and each section's "type" picks the target list: "featuredTitles"
 * fills featuredTitles and "info" fills infoList, each from that section's own "info" array. Both
 * lists are FeaturedTitleFactory instances, whose newElement supplies BookCateData objects that
 * read the BookInfo fields plus an "extra_media" flag.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;
import app.util3.Logger;

public final class BookDataModels extends JsonResponseParser
{
  @NonNull
  public final FeaturedTitleFactory featuredTitles = new FeaturedTitleFactory();
  @NonNull
  public final FeaturedTitleFactory infoList = new FeaturedTitleFactory();
  
  public static final class BookCateData extends BookInfo
  {
    private static final long serialVersionUID = 2367548835295791415L;
    public boolean extraMedia;
  
    @Override
    public final void fromJson(@NonNull final JSONObject object) throws JSONException
    {
      // The base fields name, cover and pid are read first, so a missing one stops parsing before
      // "changeTag" and "extra_media" are looked at.
      super.fromJson(object);
      @SuppressWarnings("unused")
      final String changeTag = object.getString("changeTag");
      // getBoolean throws JSONException when "extra_media" is absent, so the flag is effectively
      // required.
      extraMedia = object.getBoolean("extra_media");
    }
  }
  
  public static final class FeaturedTitleFactory extends JsonObjectList<BookCateData>
  {
    private static final long serialVersionUID = 7859535275716284376L;
  
    @NonNull
    @Override
    public final BookCateData newElement()
    {
      return new BookCateData();
    }
  }
  
  @Override
  public final void onDataObject(@NonNull final JSONObject data) throws JSONException
  {
    final JSONArray bookList = data.getJSONArray("booklist");
    // Only the first section of each type is used; a later duplicate is logged and skipped, so two
    // "info" sections leave infoList filled from the first one only.
    boolean hasFeaturedTitles = false;
    boolean hasInfoList = false;
    
    for (int i = 0; i < bookList.length(); i++) {
      final JSONObject element = bookList.getJSONObject(i);
      final String type = element.getString("type");

      // Types other than these two cases match no branch and are ignored without a log entry.
      switch (type) {
      case "featuredTitles":
        if (hasFeaturedTitles) {
          Logger.error("Json2cBookCateData.prtProcessData(): TYPE_FEATURED_TITLES duplicated.");
        } else {
          this.featuredTitles.fillFromArray(element.getJSONArray("info"));
          hasFeaturedTitles = true;
        }
        break;
      case "info":
        if (hasInfoList) {
          Logger.error("Json2cBookCateData.prtProcessData(): TYPE_INFO duplicated.");
        } else {
          this.infoList.fillFromArray(element.getJSONArray("info"));
          hasInfoList = true;
        }
        break;
      }
    }
  }
}
