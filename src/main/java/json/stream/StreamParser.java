package json.stream;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * A parser that parses a value from an input stream
 */
public interface StreamParser<T>
{
  /**
   * Never returns null; read failures surface as IOException.
   */
  @NonNull
  T parse(@NonNull InputStream stream) throws IOException;
}
