package app.evberex;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import app.main.BaseActivity;
import app.model3.BaseModel;

public abstract class BaseFragment<A extends BaseActivity<?, ?>> extends app.ui.BaseFragment<A> {

    public boolean selected;

    @NonNull
    public String tagKey = "not_set";


    /**
     * Update selection state depends on the tag key.
     *
     * @param tag The new tag key.
     */
    @CallSuper
    public void setTag(@NonNull String tag) {
        // Selected only when the key equals tagKey exactly; "not_set" stays unselected unless that
        // literal is dispatched.
        selected = tagKey.equals(tag);
    }

    public void setInitPara2(@Nullable BaseModel initPara) {
// The base version only logs the value it gets.
Logger.warn(getClass().getSimpleName() + ".setInitPara(): initPara = " + initPara);
    }
}
