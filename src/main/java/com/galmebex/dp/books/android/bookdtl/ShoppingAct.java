/*
 * Shows a shop page in a WebView, opened from a book detail screen with product and shop ids, and
 * catches links that hand payment to other apps. start packs the ids, an account and an optional
 * type into the intent. onCreate reads them back, builds the WebView and loads the shop URL
 * through loadShoppingUrl, which sets the account's session cookie and an app header, and loads
 * nothing without a logged-in account. ShoppingWebViewClient hands payment links to installed
 * apps. When an app is missing or too old it offers the store page through the dialog listeners,
 * and after a hand-off it closes the screen with a slide-down animation.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import account.AccountInfo;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import presenter.BaseActPresenter;
import app.util.format.Strings;
import view.effects.WebViewHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShoppingAct extends
		AnalyticsActivity<App, BaseActPresenter> {

	/**
	 * Set in onCreate before the clients are attached; the clients feed it load progress and hide
	 * it when a page finishes.
	 */
	public ProgressBar progressBar;
	/**
	 * Account taken from the intent. If it is null or logged out, loadShoppingUrl does nothing and
	 * shop-host links are not reloaded with cookies.
	 */
	@Nullable
	public AccountInfo user;

	/**
	 * These extra keys must match the ones onCreate reads. A null str makes onCreate add no type
	 * parameter.
	 */
	public static void start(int pid,int ecId, @NonNull BookDtlAct2c activity,@NonNull AccountInfo user, @Nullable String str) {
		Intent intent = new Intent(activity, ShoppingAct.class);
		intent.putExtra("enjoyUser", user);
		intent.putExtra("pid", pid);
		intent.putExtra("ecId", ecId);
		intent.putExtra("type", str);
		activity.startActivity(intent);
		// The screen slides up from the bottom on entry; finishScreen uses the matching slide-out.
		activity.overridePendingTransition(R.anim.translate_in_from_bottom_500, R.anim.steady);
	}

	public final class ShoppingWebChromeClient extends WebChromeClient {

		@Override
		public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// A non-null message is shown in the app's own dialog and the script alert is
			// cancelled. Returning true marks the alert as handled, while a null message returns
			// false and gets the default handling.
			boolean processAlert = false;

			if (message != null) {
				Logger.showMessageDialog(ShoppingAct.this,
						ShoppingAct.this.getStringFormatted(R.string.app_name), message);
				result.cancel();
				processAlert = true;
			}

			return processAlert;
		}

		@Override
		public final void onProgressChanged(WebView view, int progress) {
			ShoppingAct.this.progressBar.setProgress(progress);
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * Decides which navigations leave the WebView. It is an inner class so it can reach the
	 * activity through getShoppingAct.
	 */
	public final class ShoppingWebViewClient extends WebViewClient {
		ShoppingAct getShoppingAct() {
			return ShoppingAct.this;
		}

		/**
		 * Tries the market link first. Only an ActivityNotFoundException falls through to the web
		 * page; any other failure is logged and the method returns.
		 */
		public static void prvStartGooglePlayStore(ShoppingWebViewClient client, String googlePlayUrl) {
			Context context = client.getShoppingAct();

			try {
				context.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse(googlePlayUrl)));
				return;

			} catch (ActivityNotFoundException e) {
				Logger.error("prvStartGooglePlayStore(): e1 = " + e);

			} catch (Exception e) {
				Logger.error("prvStartGooglePlayStore(): e2 = " + e);
				return;
			}

			// No app handles the store link: fall back to the store web page
			try {
				String packageName = Uri.parse(googlePlayUrl).getQueryParameter("id");

				if (packageName == null) {
					Logger.error("prvStartGooglePlayStoreWeb(): id == null <" + googlePlayUrl + ">");
				} else {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}

			} catch (Exception e) {
				Logger.error("prvStartGooglePlayStoreWeb(): e = " + e);
			}
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Nothing in this class makes the bar visible again, so later page loads within the
			// screen show no progress.
			ShoppingAct.this.progressBar.setVisibility(View.GONE);
		}

		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Logger.error("onReceivedError(): error.getErrorCode() = " + error.getErrorCode());
			Logger.error("onReceivedError(): error.getDescription() = " + error.getDescription());
			Logger.error("onReceivedError(): request.getUrl() = " + request.getUrl());

			super.onReceivedError(view, request, error);
		}

		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Logger.error("onReceivedSslError(): error = " + error);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null URL goes straight to the default handling.
			if (url == null) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			final ShoppingAct SHOPPING_ACT = ShoppingAct.this;
			// A payment link is opened in a new task and the shop screen closes. If no app can
			// take it, a dialog offers the store or closing the screen. Returning true keeps the
			// WebView from loading the scheme itself, even when the launch failed.
			if (url.startsWith("jkos://OnlinePay")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					SHOPPING_ACT.finishScreen();

				} catch (ActivityNotFoundException ex) {
					Logger.showConfirmDialog(SHOPPING_ACT, "JKOPAY",
							SHOPPING_ACT.getStringFormatted(R.string.jkopay_alert),
							new JkosStoreListener(this),
							new CloseDialogListener(this));

				} catch (Exception e) {
					Logger.error("prvProcessJkosPay(): e2 = " + e);
				}

				return true;
			} else if (url.equals("market://details?id=com.jkos.app")) {
				return true;
			} else if (url.equals("https://play.google.com/store/apps/details?id=com.jkos.app")) {
				return true;
			} else if (url.startsWith("line://pay/payment")) {
				try {
					// getPackageInfo throws NameNotFoundException when the app is not installed,
					// which leads to the same store dialog as a version that is too old.
					PackageInfo pInfo = SHOPPING_ACT.getPackageManager().getPackageInfo("jp.naver.line.android", 0);

					long validVersionCode = 230;
					long versionCode = pInfo.versionCode;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						// From API 28 the long version code is used with its upper 32 bits masked
						// off, leaving the plain versionCode part. Versions from 230 up are
						// launched; for example, 229 gets the store dialog.
						versionCode = pInfo.getLongVersionCode() & 0xffffffffL;
					}

					if (validVersionCode <= versionCode) {
						SHOPPING_ACT.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						SHOPPING_ACT.finishScreen();
					} else {
						Logger.showConfirmDialog(SHOPPING_ACT, "LINE pay",
								SHOPPING_ACT.getStringFormatted(R.string.linepay_alert),
								new LineStoreListener(this),
								new NoOpListener());
					}
				} catch (PackageManager.NameNotFoundException e) {
					Logger.showConfirmDialog(SHOPPING_ACT, "LINE pay",
							SHOPPING_ACT.getStringFormatted(R.string.linepay_alert),
							new LineStoreListener(this),
							new NoOpListener());
				} catch (Exception e) {
					Logger.error("prvProcessLinePay(): e = " + e);
				}

				return true;
			} else if ("ssl1.bookstore.example".equals(Uri.parse(url).getHost()) || "GotoEC".equals(url)) {
				if (SHOPPING_ACT.user != null && SHOPPING_ACT.user.isLoggedIn()) {
					loadShoppingUrl(view, url);
					return true;
				}
			}

			// Any URL containing device/index.do closes the screen instead of being loaded.
			if(url.contains("device/index.do")){
				finishScreen();
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	/**
	 * Sets the account's cookie for key 102 on the reading host root and on the rewritten target,
	 * then loads that target with an extra request header. It does nothing without a logged-in
	 * account.
	 */
	public final void loadShoppingUrl(@NonNull WebView webView, @NonNull String url) {
		if (this.user != null && this.user.isLoggedIn()) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String sessionToken = this.user.getCookie(102);
			cookieManager.setCookie("https://reading.bookstore.example/", sessionToken);
			// The cookie is set on the same rewritten URL that gets loaded, so it matches the
			// request.
			cookieManager.setCookie(appbase.App2.rewriteUrl(url), sessionToken);
			Map<String, String> header = new HashMap<>();
			header.put("udnbooks-App", "Yes");
			webView.loadUrl(appbase.App2.rewriteUrl(url),header);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_shopping);

		Intent i = getIntent();
		// A missing extra falls back to Integer.MIN_VALUE, and that value is written into the URL
		// unchanged.
		int pid = i.getIntExtra("pid", Integer.MIN_VALUE);
		int ecId = i.getIntExtra("ecId", Integer.MIN_VALUE);
		String mode = i.getStringExtra("type");
		user = (AccountInfo) i.getSerializableExtra("enjoyUser");

		setupCloseButton();

		this.progressBar = (ProgressBar) findViewById(R.id.prgProgress);

		// The WebView is created in code and placed under the separator view, filling the rest of
		// the main layout.
		WebView webView = new WebView(this);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lParams.addRule(RelativeLayout.BELOW, R.id.vSep);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlMain);
		relativeLayout.addView(webView, lParams);

		WebViewHelper.setup(webView);

		// Both clients are set before the first load, so the first page already reports progress
		// and its links are already handled.
		webView.setWebChromeClient(new ShoppingWebChromeClient());
		webView.setWebViewClient(new ShoppingWebViewClient());

		// For example, pid 12 and ecId 3 give ...id=12&eid=3&d=y, and a type of free then appends
		// &type=free.
		String url = "https://reading.bookstore.example/v2/shopping.do?r=device&id=[id]&eid=[eid]&d=y".replace("[id]", String.valueOf(pid));
		String url2 = url.replace("[eid]", String.valueOf(ecId));
		if (mode != null) {
			url2 = Strings.concatThree(url2, "&type=", mode);
		}
		loadShoppingUrl(webView, url2);
	}

	@Override
	public final void onPause() {
		// Stores the date this screen was left under the key the shelf reads, as the shelf loader
		// does.
		app.markDate("checkReloadShelfCateDataDate");
		super.onPause();
	}

	@Override
	public final void finishScreen() {
		// Finishes with result code 0 and the slide-out animation that mirrors the entry used by
		// start.
		Logger.finishWithResult(this, 0, R.anim.translate_out_to_bottom_500, null);
	}
}
