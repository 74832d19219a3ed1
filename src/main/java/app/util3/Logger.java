/*
 * Static Android helpers for screen units, activity results, streams, logging, dialogs, toasts,
 * folders, TLS and bitmaps, with no shared state beyond PrefsHolder.instance. A few lean on each
 * other: dpToPx goes through getDisplayMetrics2, showToast hands cancellation to ToastCancelTask,
 * and getTrustAllSocketFactory installs TrustAllCertsManager. Several helpers log failures at
 * error level rather than throw.
 */
package app.util3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class Logger
{
	@RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
	public static boolean isNetworkAvailable(@Nullable Context context)
	{
		// Returns false when the context, the connectivity service or an active network is
		// missing. isAvailable reports that connectivity is possible, not that the network is
		// connected.
		if (context != null)
		{
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null)
			{
				NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
				return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 轉換 DP->PX
	 */
	public static float dpToPx( int dp1,
								@NonNull Context context )
	{
		// 需要先 get 到螢幕長寬度.
		DisplayMetrics metrics = getDisplayMetrics2(context);
		// Multiplies by the display density, so 16 dp at density 2.75 gives 44.0 px.
		// getDisplayMetrics2 throws if there is no window manager.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp1, metrics);
	}

	/**
	 *
	 * @param pixelValue
	 * @param context
	 * @return A float value to represent Dp equivalent to Px value
	 */
	public static float pxToDpExact(int pixelValue, @NonNull Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Uses float division, so 45 px at density 2.0 gives 22.5 dp.
		return pixelValue / metrics.density;
	}

	public static int pxToDpCeil(int pixelValue, @NonNull Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final float dpValue = pixelValue / metrics.density;
		// Rounds up, so 45 px at density 2.0 gives 22.5 and then 23. Negative values round toward
		// zero.
		return (int)Math.ceil(dpValue);
	}

	public static void finishWithResult( @NonNull Activity act,
										 int resultCode,
										 @AnimRes int enterAnimId,
										 @Nullable Intent data )
	{
		// Without an Intent only the code is set, so the caller receives null data.
		if (data == null)
		{
			act.setResult(resultCode);
		}
		else
		{
			act.setResult(resultCode, data);
		}
		act.finish();

		// Must follow finish(). The 0 gives the returning activity no enter animation, and the id
		// animates this activity's exit; an id of 0 keeps the default transition.
		if (enterAnimId != 0) act.overridePendingTransition(0, enterAnimId);
	}

	@NonNull
	public static DisplayMetrics getDisplayMetrics2(@NonNull Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Fills dm from the default display. A missing window manager raises NullPointerException
		// instead of returning empty metrics.
		if (winMgr != null) winMgr.getDefaultDisplay().getMetrics(dm);
		else
			throw new NullPointerException("getDisplayMetrics(): winMgr == null");

		return dm;
	}

	public static String getVersionName2(Context context){
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the empty string is returned.
			logError("getVersionName(): " + e);
		}

		return versionName;
	}


	/**
	 * InputStream转成String.
	 */
	@Nullable
	public static String streamToString( @NonNull InputStream inStream )
	{
		StringBuilder sb = new StringBuilder();

		BufferedReader reader = null;
		try
		{
			// Decodes as UTF-8. readLine strips each line ending and the loop re-adds \n, so
			// "a\r\nb" becomes "a\nb\n", with a trailing newline even when the input had none.
			reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.logError("inputStreamToString(): " + e.toString());
			return null;
		}

		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		}
		catch (IOException e)
		{
			Logger.logError("inputStreamToString(): " + e.toString());
			// A read failure returns null rather than partial text.
			return null;
		}

		return sb.toString();
	}

    /**
     * The paired methods (logDebug and debug, logError and error, and so on) write at the same
     * level under the same tag, so either name may be used.
     */
    public static void logDebug(String msg) {
        Log.d("Dana-D", msg);
    }

    public static void logWarning(String msg) {
        Log.w("Dana-W", msg);
    }

    public static void logError(String msg) {
        Log.e("Dana-E", msg);
    }

    public static void logInfo(String msg){
        Log.i("Dana-I", msg);
    }

    public static void error(String msg) {
        Log.e("Dana-E", msg);
    }

    public static void warn(String msg) {
        Log.w("Dana-W", msg);
    }

    public static void info(String msg) {
        Log.i("Dana-I", msg);
    }

    public static void debug(String msg) {
        Log.d("Dana-D", msg);
    }

    /** Logs under the caller's own tag (the sign-in module's TAG constants). */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

	public static void showAlertDialog(@NonNull Context context,
									   @NonNull String message,
									   @Nullable DialogInterface.OnClickListener okButtonClickListener) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// Back and outside touch can dismiss the dialog only when there is no OK listener, so
			// a supplied listener is not bypassed that way.
			boolean cancelable = okButtonClickListener == null;
			alertDialogBuilder.setMessage(message)
							.setPositiveButton(context.getString(android.R.string.ok), okButtonClickListener)
							.setCancelable(cancelable)
							.show();
		} catch (Exception e) {
			Logger.error("Utility.showSimpleAlertDialog(): e = " + e);
		}
	}

	public static void showYesNoDialog(@NonNull Context _act, @NonNull String _msg,
									   @Nullable DialogInterface.OnClickListener yesClickListener,
									   @Nullable DialogInterface.OnClickListener cancelClickListener)
	{
		try
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_act);
			// Cancelable only when there is no No listener, mirroring showAlertDialog.
			boolean cancelable = cancelClickListener == null;
			alertDialogBuilder.setMessage(_msg)
							.setPositiveButton(_act.getString(android.R.string.yes), yesClickListener)
							.setNegativeButton(_act.getString(android.R.string.no), cancelClickListener)
							.setCancelable(cancelable)
							.show();
		}
		catch (Exception e)
		{
			Logger.error("Utility.showSimpleAlertDialog(): e = " + e);
		}

	}

	public static void showMessageDialog(@NonNull Context _act, @NonNull String _title, @NonNull String _msg)
	{
		// OK only dismisses, and back or outside touch also close the dialog.
		try
		{
			(new AlertDialog.Builder(_act))
				.setTitle(_title)
				.setMessage(_msg)
				.setPositiveButton(_act.getString(android.R.string.ok), null)
				.setCancelable(true)
				.show();
		}
		catch (Exception e)
		{
			Logger.error("Utility.showSimpleAlertDialog(): e = " + e);
		}

	}

	public static void showConfirmDialog( @NonNull Context _act, @NonNull String _title, @NonNull String _msg,
										  @Nullable DialogInterface.OnClickListener yesClickListener,
										  @Nullable DialogInterface.OnClickListener cancelClickListener )
	{
		// Not cancelable, so the user can close the dialog only through Yes or No.
		try
		{
			(new AlertDialog.Builder(_act))
						.setTitle(_title)
						.setMessage(_msg)
						.setPositiveButton(_act.getString(android.R.string.yes), yesClickListener)
						.setNegativeButton(_act.getString(android.R.string.no), cancelClickListener)
						.setCancelable(false)
						.show();
		}
		catch (Exception e)
		{
			Logger.error("Utility.showSimpleAlertDialog(): e = " + e);
		}
	}

	public static Animation loadAnimationWithEnd(Context context, @AnimRes int animId, final Runnable endAct) {
		Animation anim = AnimationUtils.loadAnimation(context, animId);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// endAct may be null, which leaves a plain loaded animation. It runs on each end
				// event, not on start or repeat.
				if (endAct != null) {
					endAct.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		return anim;
	}

	public static void showToast(@NonNull Context ctx, @NonNull String msg, long durationMillis) {
		// The toast is always shown as a long toast, so durationMillis can only shorten it.
		// Cancelling after the toast has gone has no visible effect.
		final Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		toast.show();

		// Cancel the toast early once the given duration has passed.
		if (durationMillis > 0) {
			Runnable run = new ToastCancelTask(toast);
			// A Handler created without a Looper argument binds to the calling thread's Looper, so
			// showToast must run on a thread that has one, normally the main thread.
			Handler handler = new Handler();
			handler.postDelayed(run, durationMillis);
		}
	}

	public static boolean createFolder(@NonNull StringBuffer strBuf, String path ) {
		File folder = new File(path);
		// exists() is also true for a regular file, so a file already at path counts as success.
		// On failure the message goes to strBuf, not to the log.
		if (!folder.exists()&& !folder.mkdirs()) {
			strBuf.append("CreateFolder(): mkdirs() fail. path = ");
			strBuf.append(path);
			return false;
		}
		return true;
	}

    public static SSLSocketFactory getTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // TrustAllCertsManager is the sole trust manager for the context, so checks follow its
        // rules. The null key managers mean no client certificate is offered.
        TrustManager tmArray[] = new TrustManager[1];
        tmArray[0] = new TrustAllCertsManager();

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmArray, new SecureRandom());

        return sslContext.getSocketFactory();
    }


	public static final class PrefsHolder {
		/**
		 * instance is a plain mutable static that the constructor leaves untouched.
		 */
		public static PrefsHolder instance;
		public final SharedPreferences prefs;
		public PrefsHolder(@NonNull Context context) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	public static Bitmap decodeScaledBitmap(byte[] bitmapData, float scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at full size before scaling, and returns null when the data cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opts);

		if (bitmap != null && scale != 1.0f) {
			// Sizes truncate, so 1001x601 at 0.5 gives 500x300. A scale that truncates a side to 0
			// makes createScaledBitmap throw.
			final int newWidth = (int) (bitmap.getWidth() * scale);
			final int newHeight = (int) (bitmap.getHeight() * scale);
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}

		return bitmap;
	}

}
