/*
 * Reads an InputStream as UTF-8 text and returns it as one String.
 */
package json.stream;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextStreamReader implements StreamParser<String>
{
  @NonNull
  @Override
  public final String parse(@NonNull final InputStream stream) throws IOException
  {
    final StringBuilder text = new StringBuilder();
    BufferedReader reader = null;
    
    try {
      reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
      String line;
      
      // readLine drops line terminators, so "a\nb" comes back as "ab", and an empty stream gives
      // "".
      while ((line = reader.readLine()) != null) {
        text.append(line);
      }
    } finally {
      // Closing the reader also closes the wrapped stream.
      if (reader != null) {
        reader.close();
      }
    }
    
    return text.toString();
  }
}
