/*
 * Base activity that resolves resources through a context whose configuration uses the subclass's
 * getLocale(). The dimension, string and drawable helpers all go through createThemedContext
 * without a theme. The layout inflater, and through it setContentView(int), uses the same context
 * with AppTheme applied.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import app.lifecycle.LifecycleActivity;

import com.radaee.viewlib.R;

import java.util.Locale;

public abstract class BaseActivity extends LifecycleActivity
{
	@NonNull
	public abstract Locale getLocale();

	public final int getDimenPixelSize(@DimenRes int resId) {
		return createThemedContext(0).getResources().getDimensionPixelSize(resId);
	}

	@NonNull
	public final String getStringFormatted(@StringRes int resId, Object... formatArgs) {
		return createThemedContext(0).getString(resId, formatArgs);
	}

	@NonNull
	public final Context createThemedContext(@StyleRes int styleRes) {
		// A new configuration context is built on every call, so each helper call pays that cost.
		Locale locale = getLocale();
		Configuration conf = getResources().getConfiguration();
		conf.setLocale(locale);

		Context ctx = createConfigurationContext(conf);
		// A styleRes of 0 keeps the context's default theme.
		if (styleRes != 0)
			ctx.setTheme(styleRes);

		return ctx;
	}

	@NonNull
	public final LayoutInflater createLayoutInflater() {
		return LayoutInflater.from(createThemedContext(R.style.AppTheme));
	}

	@Nullable
	public final Drawable getDrawableRes(@DrawableRes int drawableResId) {
		return ContextCompat.getDrawable(createThemedContext(0/*styleRes*/), drawableResId);
	}

	/**
	 * The layout is inflated with a null parent and the view is then passed to
	 * setContentView(View), so it picks up the locale and theme from createLayoutInflater.
	 */
	@Override
	public final void setContentView(@LayoutRes int layoutResID) {
		// inflate with the locale- and theme-adjusted context
		setContentView(
				createLayoutInflater().inflate(layoutResID, null)
		);
	}
};
