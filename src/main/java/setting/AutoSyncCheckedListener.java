/*
 * Saves the auto-sync switch state to the app's preferences under a key built from
 * "SYNC_SWITCH_ACCOUNT" and the current member's account key, so each account keeps its own
 * setting. The member is read from the fragment on each change, not copied when the listener is
 * built.
 */
package setting;

import android.widget.CompoundButton;

import com.galmebex.dp.books.android.setting.SettingAct2c;

import account.AccountInfo;
import app.book.ui.DirectoryUtil;

/**
 * 更動自動同步開關, 依會員儲存設定
 */
public final class AutoSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/** 所屬 Fragment */
	public final SettingFragment fragment;

	/** 設定頁面 Activity */
	public final SettingAct2c activity;

	/** 建構子 */
	public AutoSyncCheckedListener(final SettingFragment settingFragment, final SettingAct2c activity) {
		super();
		this.fragment = settingFragment;
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton swSwitchView, final boolean checked) {
		// 儲存設定唷!!
		final AccountInfo enjoyUser = this.fragment.enjoyUser;
		// With no member on the fragment, the change is not stored anywhere.
		if (enjoyUser != null) {
			// The key uses account key 102, the same number SettingFragment passes to
			// isFunctionEnabled when it sets this switch's starting state.
			this.activity.app.getPrefs().edit()
				.putBoolean(DirectoryUtil.prefKey("SYNC_SWITCH_ACCOUNT", enjoyUser.getAccountKey(102)), checked)
				.commit();
		}
	}
}
