/*
 * Builds the settings page. It reads the member from the fragment arguments, wires the language,
 * push, auto-sync, device and download rows to their listener classes, and shows device counts.
 * Those counts come from the DeviceRegistration cached on the activity when it belongs to this
 * member; otherwise DeviceRegLoader fetches them. ResultCallback stores the loaded registration
 * back on the activity and refreshes the counts if the view still exists. enjoyUser is set here
 * and read later by AutoSyncCheckedListener and DeviceManageClickListener at click time.
 */
package setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.setting.SettingAct2c;

import account.AccountInfo;
import app.book.ui.DirectoryUtil;
import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.ui.WeakFragmentRef;
import appbase.App2;
import device.DeviceRegLoader;
import json.DeviceRegistration;
import view.effects.ViewEffects;

import java.util.Objects;

/**
 * 设置页面
 */
public class SettingFragment extends BaseFragment<AnalyticsActivity<?, ?>> {
	/** 預設 index 為 0 */
	public static final int DEFAULT_INDEX = 0;

	/** 外部傳遞的資料2 : 會員資料 */
	@Nullable
	public AccountInfo enjoyUser;

	/**
	 * 顯示裝置數量
	 *
	 * @param viewParent 父元件
	 * @param devReg 裝置註冊資訊
	 */
	public static void showDeviceCounts(@NonNull final View viewParent, @NonNull final DeviceRegistration devReg) {
		((TextView) viewParent.findViewById(R.id.tvDevReg)).setText(String.valueOf(devReg.quota.devices.size()));
		((TextView) viewParent.findViewById(R.id.tvDevAllowUnreg)).setText(String.valueOf(
			devReg.quota.unregLimit - (devReg.quota.unregCount - devReg.quota.devices.size())));
	}

	/**
	 * 建立畫面內容
	 *
	 * @return 回傳 這個 Fragment 對應的 View
	 */
	@Override
	@NonNull
	public final View createView(@NonNull final AnalyticsActivity activity, @NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// The host must be a SettingAct2c, or this cast throws ClassCastException.
		final SettingAct2c activity2 = (SettingAct2c) activity;
		final View view = inflater.inflate(R.layout.frag_setting, container, false);

		// 外部傳遞的資料2 : 會員資料
		final Bundle arguments = getArguments();
		// The fragment must be created with arguments, or this throws NullPointerException.
		Objects.requireNonNull(arguments);
		// A missing "enjoyUser" entry leaves the field null, which hides the push, auto-sync and
		// device sections below.
		this.enjoyUser = (AccountInfo) arguments.getSerializable("enjoyUser");

		// 切換語言
		final View llLang = view.findViewById(R.id.llLang);
		llLang.setOnClickListener(new LanguageClickListener(activity2));
		// The press effect colour is semi-transparent light grey in ARGB form, the same value used
		// for every pressable row here.
		ViewEffects.applyPressEffectColor(llLang, 0x77dddddd);
		final TextView tvLang = view.findViewById(R.id.tvLang);
		final App2 app = (App) activity2.app;
		// The label text is resolved through a context themed with DEFAULT_INDEX 0.
		final Context context = activity2.createThemedContext(DEFAULT_INDEX);
		final String langName;
		// Only "en", "zh_CN" and "zh_TW" get a named label; any other code falls back to
		// set_by_phone. A null language would make this string switch throw NullPointerException.
		switch (app.language()) {
			case "en":
				langName = context.getString(R.string.setting_lang_en);
				break;
			case "zh_CN":
				langName = context.getString(R.string.setting_lang_zh_cn);
				break;
			case "zh_TW":
				langName = context.getString(R.string.setting_lang_zh_tw);
				break;
			default:
				langName = context.getString(R.string.set_by_phone);
				break;
		}
		tvLang.setText(langName);

		// 推播設定
		if (this.enjoyUser != null) {
			final RelativeLayout rlAllowPush = view.findViewById(R.id.rlAllowPush);
			((TextView) rlAllowPush.findViewById(R.id.tvSwitchName)).setText(activity2.getStringFormatted(R.string.notifications));

			final SwitchCompat swSwitch = rlAllowPush.findViewById(R.id.swSwitch);
			swSwitch.setOnClickListener(new PushSwitchClickListener(activity2));
			swSwitch.setOnCheckedChangeListener(new PushSwitchCheckedListener(activity2));
			// A missing preference falls back to null and shows as off. If the value is "Y",
			// setChecked(true) fires the attached checked listener, which writes "Y" back
			// unchanged; setChecked does not fire the click listener, so no analytics event is
			// sent.
			swSwitch.setChecked("Y".equals(activity2.app.getPrefString("allowPush", null)));
		}

		// 自動同步書籤/筆記
		if (this.enjoyUser != null) {
			final RelativeLayout rlAutoSync = view.findViewById(R.id.rlSyncBookmarkNote);
			((TextView) rlAutoSync.findViewById(R.id.tvSwitchName)).setText(activity2.getStringFormatted(R.string.auto_sync));
			final SwitchCompat swSwitch = rlAutoSync.findViewById(R.id.swSwitch);
			swSwitch.setOnClickListener(new AutoSyncSwitchClickListener(activity2));
			swSwitch.setOnCheckedChangeListener(new AutoSyncCheckedListener(this, activity2));
			// The checked listener is already attached, so a true result here fires
			// AutoSyncCheckedListener and stores true under this member's SYNC_SWITCH_ACCOUNT key.
			swSwitch.setChecked(activity2.app.isFunctionEnabled(102, this.enjoyUser));
		}

		// 裝置設置是否顯示
		final boolean showDevMgmtButton = this.enjoyUser != null && this.enjoyUser.isLoggedIn();
		if (!showDevMgmtButton) {
			// Without a logged-in member the whole device block is hidden, including its counts.
			view.findViewById(R.id.llDevice).setVisibility(View.GONE);
		} else {
			final View llDeviceMgmt = view.findViewById(R.id.llDeviceManage);
			llDeviceMgmt.setOnClickListener(new DeviceManageClickListener(this));
			ViewEffects.applyPressEffectColor(llDeviceMgmt, 0x77dddddd);
		}

		// 下載內容管理
		final View llDownloadMgmt = view.findViewById(R.id.llDownloadMgmt);
		// The download row is wired for every user, logged in or not.
		llDownloadMgmt.setOnClickListener(new DownloadMgmtClickListener(activity2));
		ViewEffects.applyPressEffectColor(llDownloadMgmt, 0x77dddddd);

		// 載入裝置註冊數
		((TextView) view.findViewById(R.id.tvDevRegTitle)).setText(activity2.getStringFormatted(R.string.register_number) + "：");
		((TextView) view.findViewById(R.id.tvDevAllowUnregTitle)).setText(activity2.getStringFormatted(R.string.removable_number) + "：");

		// 須更新裝置狀態
		if (showDevMgmtButton) {
			// The cached registration may belong to an earlier member, so its userId is checked
			// against this one.
			final DeviceRegistration devReg = activity2.updatedDeviceReg;
			// enjoyUser is non-null here because showDevMgmtButton is true.
			if (devReg != null && devReg.userId.equals(this.enjoyUser.userId)) {
				// Removable count is unregLimit minus (unregCount minus current devices): with
				// limit 5, count 4 and 3 devices, it shows 5 - (4 - 3) = 4.
				showDeviceCounts(view, devReg);
			} else {
				// 若先前沒有載入此會員的 device register 則重新載入
				activity2.updatedDeviceReg = null;
				// Until this load reports back, updatedDeviceReg stays null and the
				// device-management click does nothing. The result arrives through ResultCallback.
				DeviceRegLoader.load(activity2, this.enjoyUser.userId, activity2.app.getUuid(), this.enjoyUser.token, new ResultCallback(this));
			}
		}

		return view;
	}

	// ///////////////////////////////////////////////////
	// 裝置管理
	// ///////////////////////////////////////////////////
	/** 裝置管理 callback */
	public static final class ResultCallback implements DeviceRegLoader.Callback {
		/** 裝置管理 fragment reference */
		@NonNull
		public final FragmentRef fragmentRef;

		/** 裝置管理 callback 實作 */
		public ResultCallback(final SettingFragment fragment) {
			super();
			// The callback reaches the fragment and activity only through FragmentRef, and gives
			// up when getRef2 yields nothing.
			this.fragmentRef = new FragmentRef(fragment);
		}

		@Override
		public final void onError(final int code, @NonNull final String text) {
			final WeakFragmentRef.RefPair refPair = this.fragmentRef.getRef2(false);
			// If the pair is gone, the loader's error is dropped without any message.
			if (refPair == null) {
				return;
			}

			final SettingAct2c activity = (SettingAct2c) refPair.activity;
			// The error text appears over the activity's rlMain view.
			DirectoryUtil.showMessage(activity, activity.findViewById(R.id.rlMain), text);
		}

		@Override
		public final void onLoaded(@NonNull final DeviceRegistration devReg) {
			final WeakFragmentRef.RefPair refPair = this.fragmentRef.getRef2(false);
			if (refPair == null) {
				return;
			}

			((SettingAct2c) refPair.activity).updatedDeviceReg = devReg;
			// The registration is cached on the activity before the view check, so a later
			// createView can reuse it without loading again.
			final SettingFragment fragment = (SettingFragment) refPair.fragment;

			final View view = fragment.getView();
			// If the fragment's view no longer exists, only the cache is updated.
			if (view == null) {
				return;
			}

			showDeviceCounts(view, devReg);
		}
	}

	/** 裝置管理 fragment */
	public static final class FragmentRef extends WeakFragmentRef<SettingAct2c, SettingFragment> {
		/** 裝置管理 fragment reference 實作 */
		public FragmentRef(final SettingFragment fragment) {
			// Fixes the reference types to SettingAct2c and SettingFragment, so getRef2 callers
			// can cast refPair.activity and refPair.fragment to those types.
			super(fragment);
		}
	}
}
