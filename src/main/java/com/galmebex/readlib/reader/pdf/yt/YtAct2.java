/*
 * Hosts a WebView that plays one video, keeps the player's original aspect ratio when the root
 * layout changes size, and records the playback time that page script reports. onCreate reads the
 * user, the video id and the original web view size from the intent. It then installs RlExHolder
 * on the root RlEx and wires the chrome client, web client and JsBridge before posting
 * PlayerPageLoader. Resizes flow from RlEx.onSizeChanged through SizeRunnable to setWebViewSize.
 * FullScreenCtl carries the full-screen state that ChromeClient, hideCustomView and onBackPressed
 * share.
 */
package com.galmebex.readlib.reader.pdf.yt;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.R;

import app.util3.Logger;

import app.book.ui.BookCoverCache;
import app.book.ui.ConsoleLogChromeClient;
import app.ui.AnalyticsActivity;

import presenter.BaseActPresenter;
import appbase.App2;
import account.AccountInfo;
import mask.MaskSize;

import view.effects.ViewEffects;
import view.effects.WebViewHelper;

import youtube.PlayerPageLoader;

public class YtAct2<A extends App2> extends AnalyticsActivity<A, BaseActPresenter> {
  public static final int defaultFlag = 0;
  public @Nullable AccountInfo enjoyUser;
  public int originWebViewHeight;
  public int originWebViewWidth;
  /**
   * Created in onCreate after setContentView, because its constructor looks up the full-screen
   * container view.
   */
  public @Nullable FullScreenCtl fullScreenCtl;
  public @Nullable String videoId;

  // --------------------------------------------------------------------------

  public final @NonNull String composePrefKey() {
    String  userId;
    String  siteId;
    // Builds the preference key for the saved playback time from "YT", the user id, the account
    // key under 102 and the video id. Without a user, both parts become the literal "null", so
    // every such session for the same video shares one key.
    if (enjoyUser != null) {
      app.prepare();
      siteId = enjoyUser.getAccountKey(102);
      userId = enjoyUser.userId;
    } else {
      Logger.error("YtAct2.prvComposePrefKey(): mEnjoyUser == null");

      userId = "null";
      siteId = "null";
    }

    String ret = BookCoverCache.prefKey("YT", userId, siteId, videoId);

    return ret;
  }

  // may return null when the original web view size is unknown
  public static MaskSize setWebViewSize(YtAct2 act, MaskSize size) {
    // Fits the original web view size inside the given parent size and keeps its aspect ratio. For
    // example, 640x360 in a 1080x1920 parent gives scale min(1.6875, 5.33) = 1.6875 and a 1080x607
    // view, with 607.5 truncated. Returns null and leaves the view untouched when either original
    // dimension is zero.
    WebView wvWebView = (WebView)act.findViewById(R.id.wvWebView);

    MaskSize ret;
    if (act.originWebViewWidth == 0 || act.originWebViewHeight == 0) {
      Logger.error("YtAct2.prvSetWvWebViewSize(): mOriginWebViewHeight = " + act.originWebViewWidth);
      Logger.error("YtAct2.prvSetWvWebViewSize(): mOriginWebViewHeight = " + act.originWebViewHeight);

      ret = null;
    } else {
      int parentViewWidth = (Integer)size.getWidth();
      int parentViewHeight = (Integer)size.getHeight();

      float scale = Math.min((float)parentViewWidth / act.originWebViewWidth,
          (float)parentViewHeight / act.originWebViewHeight);

      ret = new MaskSize(0, 0);
      ret.setWidth((int)(act.originWebViewWidth * scale));
      ret.setHeight((int)(act.originWebViewHeight * scale));

      ViewEffects viewEffects = new ViewEffects(wvWebView);
      viewEffects.setSize((Integer)ret.getWidth(), (Integer)ret.getHeight());
    }

    return ret;
  }

  // --------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(com.galmebex.dp.books.android.R.layout.act_yt2);

    // process intent

    Intent intent = getIntent();
    // Without an intent, the fields keep their defaults, so the original size stays zero and no
    // resize is ever applied.
    if (intent == null) {
      Logger.error("YtAct2.prvProcIntent(): intent == null");
    } else {
      enjoyUser = (AccountInfo)(intent.getSerializableExtra("enjoyUser"));
      videoId = (String)(intent.getStringExtra("videoId"));
      // A missing extra defaults to zero, which setWebViewSize treats as an unknown size.
      originWebViewWidth = intent.getIntExtra("originWebViewWidth", 0);
      originWebViewHeight = intent.getIntExtra("originWebViewHeight", 0);
    }

    // prepare

    RlEx rlEx = findViewById(com.galmebex.dp.books.android.R.id.rlMain);
    // Lets RlEx reach this activity when its size changes, so the web view is rescaled to fit.
    rlEx.setHolder(new RlExHolder());

    fullScreenCtl = new FullScreenCtl();

    WebView webView = findViewById(R.id.wvWebView);
    WebViewHelper.setup(webView);

    // enable auto play
    WebSettings ws = webView.getSettings();
    ws.setMediaPlaybackRequiresUserGesture(false);

    webView.setWebChromeClient(new ChromeClient());
    webView.setWebViewClient(new WebClient2());

    // Page script reaches JsBridge as the global "Android" object.
    webView.addJavascriptInterface(new JsBridge(), "Android");

    RelativeLayout rlMain = findViewById(com.galmebex.dp.books.android.R.id.rlMain);
    // Posting delays loading the player page until the root layout has been laid out.
    rlMain.post(new PlayerPageLoader(this, rlMain, webView));
  }

  // --------------------------------------------------------------------------

  @Override
  public final void onBackPressed() {
    // Back first leaves full-screen video if a custom view is showing; only otherwise does the
    // activity finish with a fade-out animation and result 0.
    boolean done = false;

    // full screen mode?
    if (fullScreenCtl != null) {
      if (fullScreenCtl.customView != null) {
        fullScreenCtl.hideCustomView();

        done = true;
      }
    }

    if (done)
      return;

    // exit
    Logger.finishWithResult(this,  0, com.radaee.viewlib.R.anim.alpha_out_500, null);
  }

  // --------------------------------------------------------------------------

  public final class JsBridge {
    @JavascriptInterface
    public void onGetCurTime(@Nullable String videoUrl, float curTime) {
      if (videoUrl == null) {
        Logger.error("onGetCurTime(): videoUrl == null");

        return;
      }

      // verify input

      if (!videoUrl.startsWith("https://www.youtube.com/watch")) {
        Logger.warn("onGetCurTime(): !videoUrl.startsWith(https://www.youtube.com/watch)");
        Logger.warn("onGetCurTime(): videoUrl = " + videoUrl);
      }

      Uri parsedUri;
      try {
        parsedUri = Uri.parse(videoUrl);
      } catch (Exception e) {
        Logger.error("onGetCurTime(): e = " + e);
        Logger.error("onGetCurTime(): videoUrl = " + videoUrl);

        return;
      }

      String videoId = parsedUri.getQueryParameter("v");
      if (videoId == null) {
        Logger.error("onGetCurTime(): videId == null");

        return;
      }

      // equals returns false when this activity has no video id, so nothing is saved in that case.
      if (!videoId.equals(YtAct2.this.videoId)) {
        Logger.error("onGetCurTime(): !videoUrl.equals(mVideoId)");
        Logger.error("onGetCurTime(): videoUrl = " + videoUrl);
        Logger.error("onGetCurTime(): videId = " + videoId);
        Logger.error("onGetCurTime(): mVideoId = " + YtAct2.this.videoId);

        return;
      }

      // save

      A app = YtAct2.this.app;

      String key = composePrefKey();

      app.getPrefs()
          .edit()
          .putFloat(key, curTime)
          .commit();
    }
  }

  // --------------------------------------------------------------------------

  public final class ChromeClient extends ConsoleLogChromeClient {
    /**
     * When the page leaves full screen, the shared controller restores the normal layout, the
     * window flags and the orientation.
     */
    @Override
    public final void onHideCustomView() {
      super.onHideCustomView();

      if (fullScreenCtl == null) {
        Logger.error("PrvWebChromeClient.onHideCustomView(): mFullScreenCtl == null");

        return;
      }

      fullScreenCtl.hideCustomView();
    }

    /**
     * Moves the page's full-screen view into the container, stores its callback, and switches the
     * window to full screen in landscape. A second request while one view is showing is declined
     * at once through its callback. A missing container returns without changing any state.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
      if (fullScreenCtl == null) {
        Logger.error("PrvWebChromeClient.onShowCustomView(): mFullScreenCtl == null");

        return;
      }

      if (fullScreenCtl.customView != null) {
        Logger.warn("PrvFullScreenCtl.onShowCustomView(): mCustomView != null");

        callback.onCustomViewHidden();

        return;
      }

      if (fullScreenCtl.customViewContainer == null) {
        Logger.error("PrvFullScreenCtl.onShowCustomView(): mCustomViewContainer == null");

        return;
      }

      // done
      fullScreenCtl.customView = view;

      fullScreenCtl.customViewContainer.setVisibility(View.VISIBLE);
      fullScreenCtl.customViewContainer.addView(view);

      fullScreenCtl.customViewCallback = callback;

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  // --------------------------------------------------------------------------

  public final class WebClient2 extends WebViewClient {
    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri uri = request.getUrl();
      if (uri == null) {
        Logger.warn("YtAct2.PrvWebViewClient.prvShouldOverrideUrlLoading(): uri == null");

        return false;
      }

      String url = uri.toString();

      // open in system browser
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
      }

      return true;
    }
  }

  // --------------------------------------------------------------------------

  public final class FullScreenCtl {
    /**
     * A non-null customView marks full-screen mode, and onBackPressed and onShowCustomView both
     * read it. The container is fixed at construction and stays null if the layout has no such
     * view.
     */
    public @Nullable View customView;
    public @Nullable final FrameLayout customViewContainer;
    public @Nullable WebChromeClient.CustomViewCallback customViewCallback;

    public FullScreenCtl() {
      customViewContainer = findViewById(com.galmebex.dp.books.android.R.id.flCustViewCont);
    }

    /**
     * Does nothing when no view is showing. Otherwise it hides and detaches the view, then
     * notifies the WebView through the stored callback. It clears customView so that a new
     * full-screen request is accepted, then drops the full-screen flag and releases the landscape
     * orientation.
     */
    public final void hideCustomView() {
      // verify input

      if (customView == null) {
        Logger.warn("PrvFullScreenCtl.onHideCustomView(): mCustomView == null");

        return;
      }

      if (customViewContainer == null) {
        Logger.error("PrvFullScreenCtl.onHideCustomView(): mCustomViewContainer == null");

        return;
      }

      // done

      customViewContainer.setVisibility(View.GONE);

      customView.setVisibility(View.GONE);
      customViewContainer.removeView(customView);

      if (customViewCallback != null) {
        customViewCallback.onCustomViewHidden();
      } else {
        Logger.error("PrvFullScreenCtl.onHideCustomView(): customViewCallback == null");
      }

      customView = null;

      YtAct2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

      YtAct2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  // --------------------------------------------------------------------------

  public final class RlExHolder implements RlEx.Holder {
    /**
     * Carries the outer activity so that SizeRunnable can pass it to the static setWebViewSize.
     */
    final YtAct2 activity;

    RlExHolder() {
      activity = YtAct2.this;
    }
  }
}
