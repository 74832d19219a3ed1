/*
 * Handles incoming push messages and turns them into system notifications. onMessageReceived wraps
 * the message data in a PushPayload and checks that the app is the expected App and that the
 * "allowPush" preference is "Y". It then downloads an optional big picture and checks notification
 * permission. Next it builds the tap intent through createIntent, which routes on ext1 to a book
 * detail, a category, or the main screen. It finally posts the notification under an id kept in
 * preferences. Every routing helper falls back to a plain main-screen intent when a field is
 * missing or invalid, so a tap always opens something.
 */
package com.galmebex.dp.books.android.push;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c;

import analytics.AnalyticsEvent;

import appbase.App2;

import app.book.detail.BookDtlActivity;

import app.evberex.EvbeRexActivity;

import app.category.BookCateJson;
import app.category.EvbeRexInfo;

import app.book.ui.BookCoverCache;
import app.book.ui.ReadBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import messaging.BaseMessagingService;
import app.push.NotifPara;
import push.PushItem;

import app.ui.AnalyticsActivity;

import app.util3.Logger;

/**
 * The second type argument makes the base service work with this class's payload type.
 */
public class PushMsgSvc2c extends BaseMessagingService<App, PushMsgSvc2c.PushPayload> {

  /**
   * 依推播內容的 ext1 建立要開啟的 intent。
   *
   * @return 不會回傳 null。
   */
  @NonNull
  public static Intent createIntent(@NonNull App app, @NonNull Context context, @NonNull PushPayload payload)
  {
    final String ext1 = payload.ext1;
    // A null ext1 would make the string switch below throw, so it is handled first with the plain
    // main intent.
    if (ext1 == null) {
      Logger.error("PushMsgSvc2c.createIntent(): ext1 == null");
      return createMainIntent(context, null, null);
    }

    Intent result = null;

    final String ext1Value = ext1;
    // "book" and "series" share one helper and differ only in the isSeries extra. Any unknown
    // value opens the main screen.
    switch (ext1Value) {
      case "url":
        result = prvCreateIntentMainAct2cForExt1Url(app, context, payload);
        break;
      case "book":
        result = prvCreateIntentForBook(app, context, payload, false);
        break;
      case "series":
        result = prvCreateIntentForBook(app, context, payload, true);
        break;
      case "cate":
        result = prvCreateIntentEvbeRexAct2c(app, context, payload);
        break;
      case "type":
        result = prvCreateIntentMainAct2cForExt1Type(app, context, payload);
        break;
      default:
        Logger.error("PushMsgSvc2c.createIntent(): Unknown ext1 <" + ext1Value + ">");
        result = createMainIntent(context, null, null);
        break;
    }

    return result;
  }

  /**
   * 建立開啟 MainAct2c 的 intent。
   *
   * @return 不會回傳 null。
   */
  @NonNull
  public static Intent createMainIntent(@NonNull Context context, @Nullable String initSort, @Nullable NotifPara notifPara)
  {
    AnalyticsEvent event = MainAct2c.loginDialog;

    // Every fallback path in this class ends here. Null initSort and null notifPara simply leave
    // those extras out.
    final Intent intent = new Intent(context, MainAct2c.class);

    if (initSort != null) {
      intent.putExtra("initSort", initSort);
    }

    // 推播帶過來的分類資訊
    if (notifPara != null) {
      intent.putExtra("notifPara", notifPara);
    }

    // Needed because the intent is launched from a service or notification context. It also clears
    // the existing task, so MainAct2c becomes its only activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @Override
  public final void onMessageReceived(@NonNull final RemoteMessage message)
  {
    Map<String, String> msgData = message.getData();
    // Payload fields such as ext1, ext2, newsId, text and imageUrl are read from this data map.
    final PushPayload payload = new PushPayload(msgData);

    App2 app = App2.instance;
    // The routing helpers need the concrete App type, so any other application instance drops the
    // message after logging it.
    if (!(app instanceof App)) {
      Logger.error("PushMsgSvc2c.onMessageReceived(): !(app instanceof App)");
      Logger.error("PushMsgSvc2c.onMessageReceived(): app = " + app);
      return;
    }
    final App capp = (App) app;

    // With no stored preference the default null is not "Y", so the message is dropped. Push must
    // be switched on explicitly.
    if (!"Y".equals(app.getPrefString("allowPush", null))) {
      return;
    }

    Bitmap bigPic = null;
    // The big picture is optional. Any failure below leaves bigPic null, and the notification then
    // falls back to a text style.
    if ((payload.imageUrl != null) && !payload.imageUrl.isEmpty())
    {

      byte[] finalByteData = null;

      String urlStr = payload.imageUrl;

      // Spaces are escaped so an image URL like "a b.jpg" becomes "a%20b.jpg" and new URL accepts
      // it.
      urlStr = (( urlStr == null ) ? "" : urlStr.replace(" ", "%20"));

      // input stream
      InputStream inputStream = null;
      // open connection
      URLConnection urlConn = null;

      try
      {
        // open connection
        URL url = new URL(urlStr);
        // The connection is wrapped by Firebase Performance so the download is recorded as a
        // network trace.
        urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        if (urlConn instanceof HttpsURLConnection)
        {
          SSLSocketFactory factory = Logger.getTrustAllSocketFactory();
          HttpsURLConnection httpsUrlConn = (HttpsURLConnection) urlConn;

          httpsUrlConn.setSSLSocketFactory(factory);
        }

        // Null for non-HTTP connections, which skip the status check and are read directly.
        HttpURLConnection httpUrlConn = (urlConn instanceof HttpURLConnection) ? (HttpURLConnection) urlConn : null;

        // 連線狀態不是 HTTP_OK 就放棄
        if ((httpUrlConn != null) && (httpUrlConn.getResponseCode() != HttpURLConnection.HTTP_OK))
        {
          // On a non-200 status nothing is read and finalByteData stays null.
          Logger.error(
              "HttpDownloadToByteArray.exec(): httpUrlConn.getResponseCode() = "
                  + httpUrlConn.getResponseCode());
        }
        else
        {
          // The content length is only used when it is positive. A length of -1 (unknown) still
          // lets the read loop run to the end of the stream.
          int contentLength = urlConn.getContentLength();
          inputStream = urlConn.getInputStream();

          List<ReadBuffer> dataList = new ArrayList<ReadBuffer>();
          int readBytes = 0;
          int totalBytes = 0;
          ReadBuffer data = null;
          // Reads chunk by chunk until read returns -1. Each chunk keeps its own byte count,
          // because a read can fill only part of the buffer.
          while (true)
          {
            data = new ReadBuffer();
            readBytes = inputStream.read(data.buffer);
            data.size = readBytes;
            if (readBytes == -1)
            {
              break;
            }
            else
            {
              totalBytes = totalBytes + readBytes;
              if (contentLength > 0)
              {
                int progress = ( totalBytes * 100 ) / contentLength;
              }
            }

            dataList.add(data);
            data = null;
          }

          // Chunks of 4096 and 1000 bytes give totalBytes 5096. They are copied in arrival order
          // into one array, using only each chunk's valid size.
          finalByteData = new byte[totalBytes];

          int copiedBytes = 0;
          for (ReadBuffer buffer : dataList) {
            for (int i = 0; i < buffer.size; ++i) {
              finalByteData[copiedBytes++] = buffer.buffer[i];
            }
          }
          dataList = null;
        }
      }
      catch (Exception e)
      {
        // Any failure while connecting or reading is logged, and the notification goes on without
        // a picture.
        Logger.error("HttpDownloadToByteArray.exec(): e = " + e);
      }
      finally
      {
        // Closing and disconnecting run whether the download succeeded or not, so a failed read
        // does not keep the connection open.
        if (inputStream != null)
        {
          try
          {
            inputStream.close();
            inputStream = null;
          }
          catch (IOException e)
          {
            // ignored
          }
        }

        if (urlConn != null)
        {
          if (urlConn instanceof HttpURLConnection) {
            // ** HTTP
            ((HttpURLConnection) urlConn).disconnect();
          }

          urlConn = null;
        }
      }


      if (finalByteData == null)
      {
        Logger.error("prvDownloadBigPic(): finalByteData == null");
      }
      else
      {
        DisplayMetrics dm = Logger.getDisplayMetrics2(this);

        // The target width is a third of the screen width. On a 1080-pixel-wide screen the image
        // is scaled to about 360 pixels.
        Float scale = BookCoverCache.computeScale( finalByteData, (dm.widthPixels / 3));

        if (scale == null)
        {
          Logger.error("prvDownloadBigPic(): scale == null");
        } else {
          try {
            // A large image can run out of memory while decoding. That error is caught so the text
            // notification is still shown.
            bigPic = Logger.decodeScaledBitmap(finalByteData, scale);
          } catch (OutOfMemoryError e) {
            Logger.error("prvDownloadBigPic(): e = " + e);
          }
        }
      }
    }

    // From Android 13, posting needs the POST_NOTIFICATIONS permission. Without it the message is
    // dropped here, after the picture download.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(capp, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
    }

    // The tap target always resolves to an intent because every helper falls back to the main
    // screen.
    Intent intent = createIntent(capp, this, payload);
    // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent with request code 0 and
    // creates a new one. FLAG_IMMUTABLE is required on Android 12 and above.
    PendingIntent pendingIntent = PendingIntent.getActivity
        (this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    String channelId = "channel_read_2c";

    int pushIconId = R.mipmap.icon_white;

    final NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(pushIconId) // NOTE: icon shape for notification bar.
            .setContentText(payload.text != null ? payload.text : "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent) //設置PendingIntent
            .setAutoCancel(true); //點選通知後自動清除

    // title 用 app 的名稱，並套用 app 設定的語系。
    String t;
    // The title is read through a context set to the app's chosen locale, so it follows the in-app
    // language and not the device language.
    Locale preferredLocale = AnalyticsActivity.getAppLocale(capp);
    final Configuration configuration = getResources().getConfiguration();
    configuration.setLocale(preferredLocale);
    t = createConfigurationContext(configuration).getString(R.string.app_name);
    notificationBuilder.setContentTitle(t);

    // With a picture, it is shown both as the large icon and as the expanded image. The large icon
    // is cleared in the expanded view so the image is not repeated.
    if (bigPic != null) {
      App2.log( "NotificationCompat.BigPictureStyle().bigPicture(bigPic).bigLargeIcon(null)" );
      NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
          .bigPicture(bigPic).bigLargeIcon((Bitmap) null);

      notificationBuilder
          .setLargeIcon(bigPic)
          .setStyle(s);
    }
    else
    {
      // Without a picture, the expanded view shows the full text instead of one truncated line.
      notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.text));
    }

    // Display notification, modifying an existing notification if any.
    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

    // 取得下一個通知 id，超出範圍時從 1 重新開始。
    final int lastId = Integer.MIN_VALUE;
    final int minId = 0;
    final int maxId = Integer.MAX_VALUE;
    int newId = Integer.MIN_VALUE;

    // The last id defaults to Integer.MIN_VALUE when nothing has been stored yet.
    int lastNotificationId = capp.getPrefs().getInt("notifId", lastId);

    // A missing, zero, negative or Integer.MAX_VALUE id restarts at 1, so the increment never
    // overflows. A stored 5 becomes 6.
    if ((lastNotificationId <= minId) || (lastNotificationId >= maxId)) {
      newId = 1;
    } else {
      newId = lastNotificationId + 1;
    }

    // commit writes synchronously, so the next message reads the new id. Each notification gets a
    // different id and does not replace an earlier one.
    capp.getPrefs().edit().putInt("notifId", newId).commit();

    // Posts the notification on the system channel with the id "channel_read_2c".
    notificationManager.notify(newId, notificationBuilder.build());
  }

  @Override
  public final void onNewToken(@NonNull String s)
  {
    super.onNewToken(s);

    App2 app = App2.instance;
    if (app instanceof App) {
      App capp = (App) app;
      // A new push token is handed to the app to refresh its registration.
      capp.refreshPushToken();
    } else {
      Logger.error("onNewToken(): !(app instanceof App)");
      Logger.error("onNewToken(): app = " + app);
    }
  }

  /**
   * 處理 ext1 為 book 與 series 的推播。
   */
  private static Intent prvCreateIntentForBook(@NonNull App app, @NonNull Context context, @NonNull PushPayload payload, boolean isSeries)
  {
    final String newsId = payload.newsId;
    final String ext2 = payload.ext2;

    // newsId is checked before ext2. Either one missing or empty opens the main screen.
    if ((newsId == null) || newsId.isEmpty())
    {
      Logger.error("prvCreateIntentBookDtlAct2c(): newsId == null || newsId.isEmpty()");
      Logger.error("prvCreateIntentBookDtlAct2c(): newsId = " + newsId);
      return createMainIntent(context, null, null);
    }
    else if ((ext2 == null) || ext2.isEmpty())
    {
      Logger.error("prvCreateIntentBookDtlAct2c(): ext2 == null || ext2.isEmpty()");
      Logger.error("prvCreateIntentBookDtlAct2c(): ext2 = " + ext2);
      return createMainIntent(context, null, null);
    }

    BookDtlActivity.BookRef para = new BookDtlActivity.BookRef();
    para.book = new PushItem(payload.text == null ? "" : payload.text);

    int id = -1;
    try
    {
      // newsId must be an integer, for example "123" gives pid 123. Something like "abc" throws,
      // and the main screen opens instead.
      id = Integer.parseInt(newsId);
    }
    catch (Exception e)
    {
      Logger.error("prvCreateIntentBookDtlAct2c(): e = " + e);
      return createMainIntent(context, null, null);
    }

    int typeCode = BookDtlAct2c.defaultCode;
    Class<?> actClass = BookDtlAct2c.class;
    Intent intent = new Intent(context, actClass);
    intent.putExtra("para", para);
    // ext2 is passed as the "sort" extra without further checks.
    intent.putExtra("sort", ext2);
    intent.putExtra("pid", id);
    intent.putExtra("isSeries", isSeries);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  /**
   * 處理 ext1 為 cate 的推播。
   */
  private static Intent prvCreateIntentEvbeRexAct2c(@NonNull App app, @NonNull Context context, @NonNull PushPayload payload)
  {
    final String newsId = payload.newsId;
    final String ext2 = payload.ext2;

    // Same checks as the book route. A category also needs a numeric id and a non-empty ext2.
    if ((newsId == null) || newsId.isEmpty())
    {
      Logger.error("prvCreateIntentEvbeRexAct2c(): newsId == null || newsId.isEmpty()");
      Logger.error("prvCreateIntentEvbeRexAct2c(): newsId = " + newsId);
      return createMainIntent(context, null, null);
    }
    else if ((ext2 == null) || ext2.isEmpty())
    {
      Logger.error("prvCreateIntentEvbeRexAct2c(): ext2 == null || ext2.isEmpty()");
      Logger.error("prvCreateIntentEvbeRexAct2c(): ext2 = " + ext2);
      return createMainIntent(context, null, null);
    }


    int id = -1;
    try
    {
      id = Integer.parseInt(newsId);
    }
    catch (Exception e)
    {
      Logger.error("prvCreateIntentEvbeRexAct2c(): e = " + e);
      return createMainIntent(context, null, null);
    }

    // Categories come from data stored in preferences. If none can be read, the push cannot be
    // matched and opens the main screen.
    BookCateJson jsonBookCate = BookCateJson.fromPref(app);
    if (jsonBookCate == null)
    {
      Logger.error("prvCreateIntentEvbeRexAct2c(): jsonBookCate == null");
      return createMainIntent(context, null, null);
    }

    EvbeRexInfo evbeRex = null;

    List<EvbeRexInfo> cateList = null;
    // "B" picks the book sections and "M" picks the magazine sections. Any other value opens the
    // main screen.
    switch (ext2)
    {
      case "B":
        BookCateJson.BookSection bookSection = jsonBookCate.bookSection;
        // A missing section throws here. The catch swaps in an empty list, and the lookup below
        // then finds nothing.
        try
        {
          cateList = bookSection.sectionList;
        }
        catch (Exception e)
        {
          Logger.error("getDtlBookList2(): e = " + e);
          cateList = new ArrayList<>();
        }
        break;
      case "M":
        BookCateJson.MagSection magSection = jsonBookCate.magSection;
        try
        {
          cateList = magSection.sectionList;
        }
        catch (Exception e)
        {
          Logger.error("getDtlMagList2(): e = " + e);
          cateList = new ArrayList<>();
        }
        break;
      default:
        Logger.error("prvCreateIntentEvbeRexAct2c(): Unexpected ext2 <" + ext2 + ">");
        return createMainIntent(context, null, null);
    }

    // There is no break, so if several entries share the id, the last one wins.
    for (EvbeRexInfo info : cateList)
    {
      if (info.id == id)
      {
        evbeRex = info;
      }
    }

    // An id not found among the sections opens the main screen.
    if (evbeRex == null)
    {
      Logger.error("prvCreateIntentEvbeRexAct2c(): evbeRex == null");
      return createMainIntent(context, null, null);
    }

    EvbeRexActivity.EvbeRexPara para = new EvbeRexActivity.EvbeRexPara();
    para.para = new PushItem(payload.text == null ? "" : payload.text);

    // EvbeRexAct2c builds the intent from the push text, the section letter and the matched
    // category.
    Intent intent = EvbeRexAct2c.createIntent(context, para, ext2, evbeRex);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  /**
   * 處理 ext1 為 url 的推播。
   */
  private static Intent prvCreateIntentMainAct2cForExt1Url(@NonNull App app, @NonNull Context context, @NonNull PushPayload payload)
  {
    final String ext2 = payload.ext2;

    if ((ext2 == null) || ext2.isEmpty())
    {
      Logger.error("prvCreateIntentMainAct2cForExt1Url(): ext2 == null || ext2.isEmpty()");
      Logger.error("prvCreateIntentMainAct2cForExt1Url(): ext2 = " + ext2);
      return createMainIntent(context, null, null);
    }

    // The URL in ext2 is carried to MainAct2c as a notifPara with the kind "url", together with
    // the push text.
    NotifPara notifPara = new NotifPara((payload.text == null ? "" : payload.text), "url", ext2);
    return createMainIntent(context, null, notifPara);
  }

  /**
   * 處理 ext1 為 type 的推播。
   */
  private static Intent prvCreateIntentMainAct2cForExt1Type(@NonNull App app, @NonNull Context context, @NonNull PushPayload payload)
  {
    final String ext2 = payload.ext2;

    if ((ext2 == null) || ext2.isEmpty())
    {
      Logger.error("prvCreateIntentMainAct2cForExt1Type(): ext2 == null || ext2.isEmpty()");
      Logger.error("prvCreateIntentMainAct2cForExt1Type(): ext2 = " + ext2);
      return createMainIntent(context, null, null);
    }

    NotifPara notifPara = new NotifPara((payload.text == null ? "" : payload.text), "type", ext2);
    // ext2 is looked up as a kind. A known kind's label becomes initSort, and an unknown one
    // leaves initSort null while still passing notifPara.
    NotifPara.Kind kind = NotifPara.Kind.find(ext2);
    return createMainIntent(context, (kind != null ? kind.label : null), notifPara);
  }

  /**
   * Payload type used by the service. It can be built from a message's data map or from an Intent.
   */
  public static final class PushPayload extends BaseMessagingService.Payload {

    public PushPayload(@NonNull Map<String, String> data)
    {
      super(data);
    }

    public PushPayload(@NonNull Intent intent)
    {
      super(intent);
    }

  }

}
