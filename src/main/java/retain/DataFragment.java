/*
 * A view-less fragment that keeps its instance across configuration changes, so the presenter it
 * holds reaches the recreated activity.
 */
package retain;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import presenter.BaseActPresenter;

/**
 * Fragment without a view, retained across configuration changes, that carries an activity's
 * presenter to its next instance.
 */
public final class DataFragment extends Fragment {
	@Nullable
	public BaseActPresenter presenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
}
