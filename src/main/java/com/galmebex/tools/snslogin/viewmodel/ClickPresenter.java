/*
 * Redeclares the single onClick method of View.OnClickListener under a presenter type.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.view.View;

public interface ClickPresenter extends View.OnClickListener{
    void onClick(View v);
}
