/*
 * Reads a whole stream as text through textReader and builds a JSONObject from it.
 */
package json.stream;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser that parses json object from an input stream
 */
public final class JsonStreamParser implements StreamParser
{
  @NonNull
  public final TextStreamReader textReader = new TextStreamReader();
  
  @NonNull
  @Override
  public final Object parse(@NonNull final InputStream stream) throws IOException
  {
    try {
      return new JSONObject(textReader.parse(stream));
    } catch (@NonNull final JSONException e) {
      // Wrapping the JSONException keeps IOException as the only checked exception, so empty or
      // malformed text surfaces as an IOException with the JSON error as its cause.
      throw new IOException(e);
    }
  }
}
