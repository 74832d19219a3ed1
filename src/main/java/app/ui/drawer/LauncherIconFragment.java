/*
 * Reminder dialog fragment that shows the app launcher icon and leaves its init and fetch-start
 * hooks empty.
 */
package app.ui.drawer;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galmebex.dp.books.android.R;

import app.updatereminder.ReminderDialogFragment;

public class LauncherIconFragment extends ReminderDialogFragment {

    @Override
    public final void onReminderInit() {
    }

    @Nullable
    @Override
    public final Drawable getIconDrawable() {
        FragmentActivity activity = getActivity();
        // Returns null while the fragment is not attached to an activity.
        return activity != null ?
                ContextCompat.getDrawable(activity, R.mipmap.ic_launcher) : null;
    }

    @NonNull
    @Override
    public final void onFetchStart() {
    }
}
