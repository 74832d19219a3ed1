/*
 * Shows one of two icons for a cover/list toggle whose state lives in a ToggleState holder
 * supplied by the owner. The view starts on offImage and installs an ImageToggleListener built
 * from itself as its click listener, and setHolder picks the icon from the holder's state.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

/**
 * 書封/清單切換鈕：點選時切換狀態並通知持有者。
 */
public class ImageViewBookCoverOrList extends ImageView {
    /** 狀態 0（書封）時的圖示 */
    @DrawableRes
    public int offImage = R.drawable.ic_book_list_mode_cover;
    /** 狀態 1（清單）時的圖示 */
    @DrawableRes
    public int onImage = R.drawable.ic_book_list_mode_list;

    @Nullable
    public ToggleState toggle;

    public ImageViewBookCoverOrList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageResource(offImage);
        setOnClickListener(new ImageToggleListener(this));
    }

    /**
     * Any state other than 0 shows onImage, and the icon is set only here and in the constructor,
     * so later changes to offImage, onImage or state appear only after the next setHolder.
     */
    public final void setHolder(@NonNull ToggleState holder) {
        this.toggle = holder;
        setImageResource(holder.state == 0 ? offImage : onImage);
    }

    public final ToggleState getHolder() {
        return toggle;
    }

    /**
     * 切換狀態：0 為書封，1 為清單；狀態改變時呼叫 onDataChanged。
     */
    public static abstract class ToggleState {
        public int state;

        public final void notifyListener() {
            onDataChanged();
        }

        public abstract void onDataChanged();
    }
}
