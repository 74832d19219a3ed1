/*
 * Base for an AsyncTask that works on one name, value and type triple and produces a ToggleState,
 * holding its context only weakly. The background work must come from a subclass, since the
 * default doInBackground throws AbstractMethodError.
 */
package net.rallalin;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.model.ToggleState;

import java.lang.ref.WeakReference;

public class ParamTask<C extends Context> extends AsyncTask<Void, Integer, ToggleState> {

    public final static class TaskParams {
        @NonNull
        public final String name;
        @NonNull
        public final String value;
        @NonNull
        public final String type;

        public TaskParams(@NonNull String name, @NonNull String value, @NonNull String type) {
            this.name = name;
            this.value = value;
            this.type = type;
        }
    }

    @NonNull
    public final TaskParams params;
    @NonNull
    public final WeakReference<C> contextRef;

    public ParamTask(@NonNull C context, @NonNull TaskParams params) {
        this.contextRef = new WeakReference<>(context);
        this.params = params;
    }

    /**
     * Does nothing on cancellation and is final, so subclasses cannot react to it here.
     */
    @Override
    public final void onCancelled(ToggleState toggleState) {
    }

    @Override
    protected ToggleState doInBackground(Void... voids) {
        throw new AbstractMethodError();
    }
}
