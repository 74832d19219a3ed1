/*
 * A WebView that shows one EPUB chapter and replaces the text-selection action mode with a menu
 * inflated from R.menu.epub_act_mode. It gets selection data by running a script asset and then
 * blocking on a static latch for up to one second. During that wait, elsewhere must write the
 * result into the static stSelText or stSelPos field and count the latch down. Clicks from both
 * action-mode callbacks go to handleActionItem. That method casts the holder to
 * EpubAct.WebActionHolder and starts marking, a note, a dictionary lookup or a web lookup, then
 * finishes the mode. The selection fields and latches are static, so every instance shares them.
 */
package com.galmebex.readlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.app.core.AppUtil;
import base.app.core.reader.epub.bridge.AndroidNew;
import base.app.core.ui.helper.UiHelper;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.EpubAct;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.Utils;

/**
 * 类说明：用于显示EPUB章节并提供文字选取选单的WebView.
 */
public class UdnWebView extends WebView {

    /**
     * Chapter number parsed from the tag in setTag or given directly to setChapter; null when the
     * tag is not an integer string.
     */
    @Nullable
    public Integer mChapter;
    @Nullable
    public AndroidNew mJsInterface;
    @Nullable
    public ActionHolder mHolder;

    /**
     * Comma-separated "left,top,right,bottom" read by onGetContentRect; cleared before each
     * request and after it is used.
     */
    @Nullable
    static public String stSelPos;
    @Nullable
    static public String stSelText;

    /**
     * A new latch is created for each request and nulled after the wait; whoever supplies the
     * result must count it down.
     */
    @Nullable
    static public CountDownLatch stSelPosLatch;
    @Nullable
    static public CountDownLatch stSelTextLatch;

    public float mDensity = Utils.getDisplayMetrics(getContext()).density;
    /**
     * Starts equal to the display density; onGetContentRect multiplies the reported selection
     * coordinates by it.
     */
    public float mScale = Utils.getDisplayMetrics(getContext()).density;

    /**
     * Cleared by every loadDataWithBaseURL call; set to true elsewhere.
     */
    public boolean mContentLoaded;
    @Nullable
    public Long mLoadStamp;

    ////////////////////////////////////////////////////////////////////////////////
    // 建构函数
    ////////////////////////////////////////////////////////////////////////////////

    public UdnWebView(Context context) {
        super(context);
    }

    public UdnWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // super
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadDataWithBaseURL(
            @Nullable String baseUrl,
            String data,
            @Nullable String mimeType,
            @Nullable String encoding,
            @Nullable String historyUrl) {
        // Reset before loading so a flag or stamp from the previous page does not carry over to
        // the new one.
        mContentLoaded = false;
        mLoadStamp = null;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setTag(Object tag) {
        Log.i("Kai-I", "UdnWebView.setTag(): tag = " + tag);
        // A null tag throws on toString and a non-numeric tag fails parsing; both leave mChapter
        // null. For example, "12" gives 12 and "ch1" gives null. The original tag is still stored
        // either way.
        try {
            mChapter = Integer.parseInt(tag.toString());
        } catch (Exception e) {
            mChapter = null;
            Log.e("Kai-E", "UdnWebView.setTag(): e = " + e);
        }
        super.setTag(tag);
    }

    @Override
    public Object getTag() {
        Log.i("Kai-I", "UdnWebView.getTag(): super.getTag() = " + super.getTag());
        Log.i("Kai-I", "UdnWebView.getTag(): mChapter = " + mChapter);
        return super.getTag();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Only the floating mode gets the custom callback; other modes keep the caller's callback.
        if (type != ActionMode.TYPE_FLOATING) {
            return super.startActionMode(callback, type);
        }
        // The caller's callback is dropped, so the system selection menu is replaced by the EPUB
        // menu.
        return super.startActionMode(new ContentRectCallback(), type);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The single-argument form always ignores the given callback.
        return super.startActionMode(new ActionCallback());
    }

    ////////////////////////////////////////////////////////////////////////////////
    // public method
    ////////////////////////////////////////////////////////////////////////////////

    @Nullable
    public AndroidNew getJsInterface() {
        return mJsInterface;
    }

    public void setJsInterface(@NonNull AndroidNew androidNew) {
        // Only the first interface is registered under the name "AndroidNew"; later calls are
        // ignored, even with a different object.
        if (mJsInterface == null) {
            addJavascriptInterface(androidNew, "AndroidNew");
            mJsInterface = androidNew;
        }
    }

    public void setHolder(@Nullable ActionHolder holder) {
        mHolder = holder;
    }

    @Nullable
    public Integer getChapter() {
        return mChapter;
    }

    public void setChapter(@Nullable Integer chapter) {
        // Skips the overridden setTag, so there is no string parsing or logging, and stores the
        // Integer as the tag.
        mChapter = chapter;
        super.setTag(chapter);
    }

    //////////////////////////////////////////////////////////////////////////////
    // selection helper
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Runs get_sel_text.js and waits up to one second for the JS side to report the selected text.
     */
    public final void requestSelectedText() {
        // The old result is cleared before the new latch is made, so text from an earlier request
        // cannot pass as this one's answer.
        stSelText = null;
        stSelTextLatch = new CountDownLatch(1);

        String javaScript = UiHelper.selTextJs; // Get静态值
        if (javaScript == null) {
            // 从Js档案取得并Set静态值
            Context context = getContext();
            // The script is read from assets once and cached in a UiHelper static for every later
            // request.
            UiHelper.selTextJs = javaScript = AppUtil.readAsset(context, "js/get_sel_text.js");
        }
        evaluateJavascript(javaScript, null); // 使JS调用Java方法
        try {
            // A timeout only logs; stSelText then stays null, and every caller checks for null.
            if (!stSelTextLatch.await(1, TimeUnit.SECONDS)) {
                Log.e("Kai-E", "prvGetSelText(): !stGetSelTextLatch.await()");
            }
            stSelTextLatch = null;
        } catch (InterruptedException e) {
            Log.e("Kai-E", "prvGetSelText(): e = " + e);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // inner class
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Callback used by startActionMode(Callback).
     */
    public class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.epub_act_mode, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return handleActionItem(UdnWebView.this, mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Callback for the floating action mode.
     */
    @TargetApi(23)
    public class ContentRectCallback extends ActionMode.Callback2 {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.epub_act_mode, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return handleActionItem(UdnWebView.this, mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // Blocks for up to one second while the selection rectangle is fetched.
            prvGetSelPos(); // 取得LocalRect(像素)

            if (stSelPos != null) {
                String[] posArray = stSelPos.split(",");
                // The rectangle is used only when there are exactly four parts; otherwise outRect
                // is left as given. A part that fails to parse becomes 0.
                if (posArray.length == 4) {
                    float left = Utils.parseFloat(posArray[0], 0f);
                    float top = Utils.parseFloat(posArray[1], 0f);
                    float right = Utils.parseFloat(posArray[2], 0f);
                    float bottom = Utils.parseFloat(posArray[3], 0f);

                    // Example: with mScale 2.5, a reported left of 40 gives outRect.left 100; the
                    // fractional part is truncated.
                    outRect.left = (int) (left * mScale);
                    outRect.top = (int) (top * mScale);
                    outRect.right = (int) (right * mScale);
                    outRect.bottom = (int) (bottom * mScale);
                }

                // Cleared so a later call cannot reuse this rectangle.
                stSelPos = null;
            }
        }

        private void prvGetSelPos() {
            stSelPos = null;
            stSelPosLatch = new CountDownLatch(1);

            String javaScript = UiHelper.selPosJs; // Get静态值
            if (javaScript == null) {
                // 从Js档案取得并Set静态值
                Context context = getContext();
                UiHelper.selPosJs = javaScript = AppUtil.readAsset(context, "js/get_sel_pos.js");
            }
            evaluateJavascript(javaScript, null); // 使JS调用Java方法
            try {
                if (!stSelPosLatch.await(1, TimeUnit.SECONDS)) {
                    Log.e("Kai-E", "prvGetSelPos(): !stCountDownLatch.await()");
                }
                stSelPosLatch = null;
            } catch (InterruptedException e) {
                Log.e("Kai-E", "prvGetSelPos(): e = " + e);
            }
        }
    }

    /**
     * ActionHolder.
     */
    public interface ActionHolder {

    }

    ////////////////////////////////////////////////////////////////////////////////
    // static method
    ////////////////////////////////////////////////////////////////////////////////

    public static boolean handleActionItem(UdnWebView webView, ActionMode mode, MenuItem item) {
        // With no holder, no item does anything, but the mode is still finished below.
        if (webView.mHolder != null) {
            if (item.getItemId() == R.id.epub_underline) {
                // The cast requires the holder to be an EpubAct.WebActionHolder; any other
                // ActionHolder throws ClassCastException here.
                EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                EpubAct act = holder.getActivity();
                // Preview books show a notice instead of marking.
                if (act.bookInfo.isPreview()) {
                    UiHelper.showToast(act, act.getResString(R.string.not_supported_for_preview),
                            R.drawable.icon_remind_notice, false);
                } else {
                    // Underline passes 1 to onMarking; highlighter passes 2 and note passes 3.
                    act.runOnUiThread(() -> holder.onMarking(1));
                }
            } else if (item.getItemId() == R.id.epub_highlighter) {
                EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                EpubAct act = holder.getActivity();
                if (act.bookInfo.isPreview()) {
                    UiHelper.showToast(act, act.getResString(R.string.not_supported_for_preview),
                            R.drawable.icon_remind_notice, false);
                } else {
                    act.runOnUiThread(() -> holder.onMarking(2));
                }
            } else if (item.getItemId() == R.id.epub_note) {
                // The note item only needs some selected text to exist; the text itself is not
                // passed to onMarking.
                webView.requestSelectedText();
                if (stSelText != null) {
                    EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                    EpubAct act = holder.getActivity();
                    if (act.bookInfo.isPreview()) {
                        UiHelper.showToast(act, act.getResString(R.string.not_supported_for_preview),
                                R.drawable.icon_remind_notice, false);
                    } else {
                        act.runOnUiThread(() -> holder.onMarking(3));
                    }
                }
            } else if (item.getItemId() == R.id.epub_wiki) {
                webView.requestSelectedText();
                // A local copy is taken so a later request that overwrites the static cannot
                // change what this lambda or URL uses.
                final String selText = stSelText;
                if (selText != null) {
                    EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                    EpubAct act = holder.getActivity();
                    // The selected text is appended to the query without encoding.
                    AppUtil.openUrl(act, "https://zh.m.wikipedia.org/w/index.php?search=" + selText);
                    act.logEvent("epub_wiki");
                }
            } else if (item.getItemId() == R.id.epub_translate) {
                EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                EpubAct act = holder.getActivity();
                // Translate opens the page without the selected text.
                AppUtil.openUrl(act, "https://translate.google.com");
                act.logEvent("epub_translate");
            } else if (item.getItemId() == R.id.epub_dict) {
                webView.requestSelectedText();
                final String selText = stSelText;
                if (selText != null) {
                    EpubAct.WebActionHolder holder = (EpubAct.WebActionHolder) webView.mHolder;
                    EpubAct act = holder.getActivity();
                    act.runOnUiThread(() -> holder.showDict(selText));
                }
            }
        }
        // After every click, handled or not, the mode ends and focus is cleared. Returning true
        // marks the click as consumed.
        mode.finish();
        webView.clearFocus();
        return true;
    }
}
