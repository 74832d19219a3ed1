/*
 * Each new token takes the next value of a process-wide atomic counter, so tokens made on any
 * thread differ; the first is 1.
 */
package token;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A number that tells one page load from another: the page's script reports it back with
 * onLoad/onJsFinished, and a report carrying another load's number is ignored.
 */
public final class LoadToken {

    private static final AtomicInteger counter = new AtomicInteger();

    public final int val;

    public LoadToken() {
        val = counter.incrementAndGet();
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(val);
    }
}
