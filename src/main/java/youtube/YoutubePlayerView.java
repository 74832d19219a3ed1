/*
 * RelativeLayout that wraps a JavaScript-enabled WebView and intercepts every touch, so a tap
 * triggers play() instead of reaching the page. play() launches YtAct2 with the account, the video
 * id and the WebView's current size. It then uses the holder's MediaHelper to pause any PlayerView
 * marked as current and marks this view as current. videoId and holder must be set first, and the
 * holder must be a MediaHelper.WebVideoHolder, because play() casts it.
 */
package youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.radaee.viewlib.R;
import com.galmebex.readlib.reader.pdf.yt.YtAct2;

import app.pdf.reader.AbsPdfActivity;
import app.pdf.reader.MediaHelper;

import app.util3.Logger;

import account.AccountInfo;

import reader.web.PlayerView;

/**
 * {@link YoutubePlayerView} is a special {@link RelativeLayout}, which is used to wrap Youtube player.
 */
public final class YoutubePlayerView extends RelativeLayout {

    /**
     * Marker interface with no methods. play() casts any holder to MediaHelper.WebVideoHolder.
     */
    public interface Holder {
    }

    @NonNull
    public final WebView webView;
    @Nullable
    public String videoId;
    @Nullable
    public Holder holder;

    public YoutubePlayerView(final AbsPdfActivity context) {
        super(context);

        final Context wrapper = getContext();

        final WebView webView = new WebView(wrapper);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode plus a wide viewport lays the page out at its full width and zooms it out
        // to fit the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        this.webView = webView;
        addView(this.webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 點一次就播放
        setOnClickListener(new PlayClickListener(this));
    }

    // Methods:

    public void setHolder(@Nullable final Holder holder) {
        this.holder = holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // 避免使用者在觸控 WebView 時操作 WebView.
        return true;
    }

    /**
     * 開啟 {@link YtAct2} 播放影片.
     */
    public void play() {
        do {
            // Preconditions are checked in order. Each failure logs and returns before any
            // activity starts.
            if (videoId == null) {
                Logger.error("RlYt.start(): mVideoId == null");
                break;
            }

            if (holder == null) {
                Logger.error("RlYt.start(): mHolder == null");
                break;
            }

            final Context wrapper = getContext();
            // getContext() can be a wrapper rather than the Activity, in which case playback is
            // not started.
            if (!(wrapper instanceof Activity)) {
                Logger.error("RlYt.start(): !(context instanceof Activity)");
                break;
            }

            final Activity activity = (Activity) wrapper;

            final AccountInfo enjoyUser = ((MediaHelper.WebVideoHolder) holder).mediaHelper.netHelper;
            Intent intent = new Intent(activity, YtAct2.class);

            intent.putExtra("enjoyUser", enjoyUser);

            final String videoId = this.videoId;
            intent.putExtra("videoId", videoId);

            // 原本 WebView 的寬高
            final int width = webView.getWidth(),
                height = webView.getHeight();
            intent.putExtra("originWebViewWidth", width);
            intent.putExtra("originWebViewHeight", height);

            activity.startActivity(intent);
            // This runs right after startActivity, so the enter and exit animations apply to this
            // launch.
            activity.overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);

            {
                Holder holder0 = this.holder;
                // holder was already checked above. This guard only matters if the field changes
                // in between.
                if (holder0 == null) {
                    break;
                }

                final MediaHelper mediaHelper = ((MediaHelper.WebVideoHolder) holder0).mediaHelper;

                // 若目前播放中的 View 是 PlayerView, 先 pause 它
                final View currentView = mediaHelper.currentView;
                // Only a PlayerView is paused. Any other kind of current view is left as it is.
                if (currentView instanceof PlayerView) {
                    final PlayerView player = (PlayerView) currentView;
                    player.pause();
                }

                // 記錄目前播放中的 View
                mediaHelper.currentView = this;
            }
        } while (false);
    }
}
