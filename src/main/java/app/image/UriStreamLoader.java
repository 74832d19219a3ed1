package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import app.graphics.BufferedSkipInputStream;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

public final class UriStreamLoader implements StreamLoader {
	public final Context context;

	public UriStreamLoader(Context context) {
		// Keeps the application context, so the loader does not hold on to the Context that was
		// passed in (for example an activity).
		this.context = context.getApplicationContext();
		this.connectTimeout = 5 * 1000;  // 5s
		this.readTimeout = 20 * 1000;    // 20s
	}

	@Override
	public final InputStream open2(final URI uri) throws IOException {
		final String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			// The connection is wrapped for Firebase Performance monitoring, then given a 5 s
			// connect timeout and a 20 s read timeout. The HttpURLConnection cast holds because
			// only http/https reach here.
			URLConnection urlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uri.toURL().openConnection());
			urlConn.setConnectTimeout(connectTimeout);
			urlConn.setReadTimeout(readTimeout);
			return new BufferedSkipInputStream(urlConn.getInputStream());
		}
		else if ("file".equals(scheme)) {
			// Local file streams get an 8 KB buffer.
			return new BufferedInputStream(FirebasePerfUrlConnection.openStream(uri.toURL()), 8 * 1024);
		}
		else if ("content".equals(scheme)) {
			return context.getContentResolver().openInputStream(Uri.parse(uri.toString()));
		}
		else if ("assets".equals(scheme)) {
			// skip the "assets://" prefix
			String filePath = uri.toString().substring(9);
			return context.getAssets().open(filePath);
		}
		else if ("drawable".equals(scheme)) {
			// skip the "drawable://" prefix
			String drawableIdString = uri.toString().substring(11);
			int drawableId = Integer.parseInt(drawableIdString);
			Resources res = context.getResources();
			// The cast requires a BitmapDrawable resource. Because PNG is lossless, the quality
			// argument 0 does not reduce quality.
			Bitmap bitmap = ((BitmapDrawable) res.getDrawable(drawableId)).getBitmap();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			return new ByteArrayInputStream(os.toByteArray());
		}
		else {
			// A null scheme also ends here, because every equals check above is false for it.
			throw new UnsupportedOperationException(String.format("UIL doesn't support scheme [%s] by default. You should implement this support byself", uri.getScheme()));
		}
	}

	public final int connectTimeout;
	public final int readTimeout;
}
