/*
 * Base for a BaseTask that takes a URL wrapped in TaskException and produces an ApiResponse;
 * subclasses must supply doInBackground, since the default throws AbstractMethodError.
 */
package net.rallalin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringTask<C extends Context> extends BaseTask<C, StringTask.TaskException, Void, ApiResponse> {

    public final static class TaskException extends UrlHolder {

        public TaskException(@NonNull String url) {
            super(url);
        }
    }

    public StringTask(@Nullable C context) {
        super(context);
    }

    @Override
    protected ApiResponse doInBackground(TaskException... params) {
        throw new AbstractMethodError();
    }
}
