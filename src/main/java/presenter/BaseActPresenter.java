/*
 * A Serializable holder. Its screen parameters survive serialization, while the fragment payload,
 * being transient, lives only as long as this object stays in memory.
 */
package presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import analytics.AnalyticsEvent;

/**
 * State an activity hands to its next instance across a recreation (kept in a retained
 * DataFragment): the screen to restore on close, and a payload for the hosted fragment.
 */
public class BaseActPresenter implements Serializable {
	private static final long serialVersionUID = 3389513307424632713L;

	/** Screen shown before the activity, restored when it closes */
	@Nullable
	public AnalyticsEvent pageParams;

	/** Handed to the fragment that the activity hosts; it takes it once and clears it. */
	@Nullable
	public transient Object payload;

	public BaseActPresenter() {
	}

	public BaseActPresenter(@Nullable AnalyticsEvent pageParams) {
		this.pageParams = pageParams;
	}

	@NonNull
	@Override
	public String toString() {
		// Prints the simple class name with the screen parameters, e.g. BaseActPresenter[null]
		// when none were given.
		return getClass().getSimpleName() + "[" + pageParams + "]";
	}
}
