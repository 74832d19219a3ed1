/*
 * Shows the rlNoInternet banner found under a parent view by animating it in from the top. It also
 * wires the banner's close icon to a ViewHideListener, which animates the banner back out. A null
 * parent or a missing banner is logged and nothing else happens.
 */
package app.book.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;
import view.effects.ViewEffects;

/**
 * 顯示無網路提示.
 */
public final class NoInternetView {

    /**
     * 顯示該物件, 並且註冊關閉按鈕的隱藏偵聽者.
     *
     * @param parentView 父物件, 用來 findViewById() 找出子物件
     */
    public static void show(@Nullable final View parentView) {
        do {
            if (parentView == null) {
                Logger.error("RlNoInternetCtl.show(): parentView == null");
                break;
            }

            final View rootView = parentView.findViewById(R.id.rlNoInternet);
            if (rootView == null) {
                Logger.error("RlNoInternetCtl.show(): rootView == null");
                break;
            }

            // 目前未顯示情況下, 才執行動作!
            if (rootView.getVisibility() == View.VISIBLE) {
                break;
            }

            // 關閉按鈕隱藏偵聽者開啟
            final ImageView closeView = (ImageView) rootView.findViewById(com.galmebex.tools.snslogin.R.id.ivClose);
            closeView.setOnClickListener(new ViewHideListener(rootView));

            // The -1L argument is passed unchanged to ViewEffects.animateIn.
            ViewEffects.animateIn(com.radaee.viewlib.R.anim.translate_in_from_top_500, -1L, rootView);
        } while (false);

    }
}
