package cache.file;

import java.io.File;

import app.common.Transformer2;
import cache.FileCache;

/**
 * A FileCache whose discardFile does nothing.
 */
public final class FileSkipTask extends FileCache {

    /**
     * Constructs a new FileSkipTask for the given file and transformer.
     */
    public FileSkipTask(File file, Transformer2 transformQueue) {
        super(file, transformQueue);
    }

    /**
     * Leaves the file on disk when the cache would otherwise discard it.
     */
    @Override
    public final void discardFile(File file) {
        // Intentionally does nothing.
    }
}
