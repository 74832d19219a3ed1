/*
 * Builds the language list of the settings screen, one inflated row per entry of LANGUAGES, with a
 * check mark on the row whose code equals the language now stored. Each row gets its own
 * LanguageClickListener, which holds the activity and that row's code. A click stores the code
 * when it differs, returns to the setting list, sends the pending event and recreates the activity
 * so every text is loaded again.
 */
package submenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import app.ui.BaseFragment;
import settingbase.BaseSettingActivity;
import view.effects.ViewEffects;

/**
 * Second-level list of the settings screen: the interface language ("" follows the phone, or
 * "zh_TW", "zh_CN", "en", as App2.language() reads it). Picking one stores it and rebuilds the
 * screen in the new language.
 */
public class SubMenuFragment<A extends BaseSettingActivity<?>> extends BaseFragment<A> {

	/** Language codes, in the order of the list. */
	public static final String[] LANGUAGES = {"", "zh_TW", "zh_CN", "en"};

	/** Labels of LANGUAGES, each in its own language. */
	public static final int[] LANGUAGE_NAMES = {R.string.set_by_phone, R.string.setting_lang_zh_tw, R.string.setting_lang_zh_cn, R.string.setting_lang_en};

	@NonNull
	@Override
	public View createView(@NonNull final A act, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_sub_menu, container, false);
		final LinearLayout llItems = view.findViewById(R.id.llItems);
		final Context context = act.createThemedContext(0);
		final String current = act.app.language();

		// LANGUAGES and LANGUAGE_NAMES are read with the same index, so both arrays must keep the
		// same length and order; a longer LANGUAGES would throw ArrayIndexOutOfBoundsException
		// here.
		for (int i = 0; i < LANGUAGES.length; i++) {
			final View item = inflater.inflate(R.layout.ll_sub_menu_item, llItems, false);
			((TextView) item.findViewById(R.id.tvItemName)).setText(context.getString(LANGUAGE_NAMES[i]));
			// INVISIBLE keeps the check mark's space in every row. With an empty current value
			// only the follow-the-phone row is checked.
			item.findViewById(R.id.ivChecked).setVisibility(LANGUAGES[i].equals(current) ? View.VISIBLE : View.INVISIBLE);
			item.setOnClickListener(new LanguageClickListener(act, LANGUAGES[i]));
			ViewEffects.applyPressEffectColor(item, 0x77dddddd);
			llItems.addView(item);
		}
		return view;
	}

	public static final class LanguageClickListener implements View.OnClickListener {
		@NonNull
		public final BaseSettingActivity<?> activity;
		@NonNull
		public final String language;

		public LanguageClickListener(@NonNull BaseSettingActivity<?> activity, @NonNull String language) {
			this.activity = activity;
			this.language = language;
		}

		@Override
		public void onClick(View v) {
			// Picking the language already in use writes nothing, but the list is still shown and
			// the activity still recreated.
			if (!language.equals(activity.app.language()))
				activity.app.putPrefString("language", language);
			activity.showSettingList(true);
			activity.sendPendingEvent();
			// Every text of the screen follows the new language.
			activity.recreate();
		}
	}
}
