/*
 * Maps string keys to files inside one cache directory and can empty that directory; subclasses
 * decide how a single file is discarded.
 */
package cache;

import java.io.File;

import app.common.Transformer2;

public abstract class FileCache
{
    public final File cacheDir;
    public final Transformer2 keyHasher;

    public FileCache(final File cacheDir, final Transformer2 keyHasher)
    {
        this.cacheDir = cacheDir;
        this.keyHasher = keyHasher;
    }

    public abstract void discardFile(File file);

    public void clear()
    {
        // listFiles returns null when cacheDir is missing or is not a directory, so clear then
        // does nothing; delete results are ignored, and subdirectories that are not empty stay.
        final File[] files = this.cacheDir.listFiles();
        if (files != null)
        {
            for (final File file : files)
            {
                file.delete();
            }
        }
    }

    /** The file name is the key's hash code. */
    public File fileFor(final String key)
    {
        // Different keys with equal hash codes map to the same file, and a negative hash gives a
        // name such as "-123".
        final String fileName = String.valueOf(key.hashCode());
        return new File(this.cacheDir, fileName);
    }
}
