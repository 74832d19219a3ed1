package setting;

import com.galmebex.dp.books.android.setting.SettingAct2c;

import submenu.SubMenuFragment;

/**
 * 設定頁的二級清單 Fragment
 */
public class SettingSubFragment extends SubMenuFragment<SettingAct2c> {
}
