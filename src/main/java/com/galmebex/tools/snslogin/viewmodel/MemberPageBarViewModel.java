/*
 * Holds the layout state of the member page bar title and a close action. The binding adapter
 * reads both values from layout attributes, then centers the title or places it to the right of
 * another view.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.BindingAdapter;

import com.galmebex.tools.snslogin.view.MemberListActivity;

public class MemberPageBarViewModel {

    /**
     * Id of the view the title sits to the right of, 0 until set.
     */
    private int titleRightOfRid = 0;
    private boolean isTable = false;

    public MemberPageBarViewModel() {
    }

    public int getTitleRightOfRid() {
        return titleRightOfRid;
    }

    public void setTitleRightOfRid(int rId) {
        this.titleRightOfRid = rId;
    }

    public boolean isTable() {
        return isTable;
    }

    public void setTable(boolean table) {
        isTable = table;
    }

    /**
     * Closes only a MemberListActivity; any other activity is left open.
     */
    public void onClose(Activity mActivity) {
        if (mActivity instanceof MemberListActivity) {
            MemberListActivity mMemberListActivity = (MemberListActivity) mActivity;
            mMemberListActivity.close();
        }
    }

    /**
     * BindAdapter
     */
    @BindingAdapter({"titleRightOfRid", "checkTable"})
    public static void initBarTitle(View view, int titleRightOfRid, boolean isTable) {

        // The view's parent must be a RelativeLayout, or this cast fails. Removing the opposite
        // rule first keeps both rules from applying at once. For example, isTable true drops
        // RIGHT_OF and centers the title.
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isTable) {
            relParams.removeRule(RelativeLayout.RIGHT_OF);
            relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            relParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            relParams.addRule(RelativeLayout.RIGHT_OF, titleRightOfRid);
        }

        // Setting the params again makes the changed rules take effect on the next layout.
        view.setLayoutParams(relParams);
    }

}
