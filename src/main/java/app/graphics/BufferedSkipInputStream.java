package app.graphics;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BufferedSkipInputStream extends BufferedInputStream {

    public BufferedSkipInputStream(InputStream in) {
        super(in, 1024 * 8 /*8K*/);
    }

    @Override
    public final long skip(long absSkip) throws IOException {
        long skipped = 0L;
        long currSkipped;

        while (skipped < absSkip) {
            if ((currSkipped = in.skip(absSkip - skipped)) == 0L) {
                if (read() < 0) {
                    break; // reach EOF
                } else {
                    currSkipped = 1L; // 1 byte read so as to skipped 1 to avoid dead loop.
                }
            }
            skipped += currSkipped;
        }

        return skipped;
    }
}
