/*
 * Prepares a shelf book for opening on a background thread: it obtains a license, extracts the
 * content key, then either unpacks an EPUB or decrypts a UDF book. doInBackground fills the
 * license and epubBook fields and returns a DecodeResult. onPostExecute reads those fields to
 * choose between openUdfBook, openEpubBook and onError on the weakly held callback. When a failed
 * decode has a license, the license dates decide whether the user sees a loan-expired message or
 * the generic open error.
 */
package app.decode;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import app.book.ui.BookUtil;
import app.date.DateFormats;
import app.json.SimpleResult;
import app.license.LicenseParser;
import app.model2.BookDetail;
import app.xml.BookError;
import app.util3.Logger;
import appbase.App2;
import app.core.AssetReader;
import crypto.UdfDecryptor;
import app.util.FileUtils;
import account.LicenseData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

public final class BookDecodeTask extends AsyncTask<ReaderSession, Void, BookDecodeTask.DecodeResult> {

    /**
     * Held weakly so a pending task does not keep the caller alive; both phases stop early once it
     * has been collected.
     */
    @NonNull
    public final WeakReference<DecodeCallback> callbackRef;
    @NonNull
    public final SyncLock syncLock = new SyncLock();

    // Set in constructor
    @NonNull
    public final AbsShelfBook<?> book;

    // Set in doInBackground
    @Nullable
    public BookError epubBook;
    /**
     * Parsed from the local license file or requested over the network. It stays null when neither
     * succeeds, and onPostExecute then skips the date check.
     */
    @Nullable
    public LicenseData license;

    public BookDecodeTask(@NonNull AbsShelfBook<?> book, @NonNull DecodeCallback callback) {
        super();
        this.book = book;
        this.callbackRef = new WeakReference<>(callback);
    }


    /**
     * Uses only the first session. The license is read from the path returned by the book detail's
     * getSummary(), and the key is later read from that same path in a second pass.
     */
    @Override
    public final DecodeResult doInBackground(ReaderSession... params2) {
        final ReaderSession session = params2[0];
        String errMsg;
        final DecodeCallback callback = this.callbackRef.get();
        if (callback == null) {
            errMsg = "AsyncDecodeBook.doInBackground(): caller == null";
            Logger.error(errMsg);
            return new DecodeResult(errMsg);
        }

        session.book.getSummary();
        BookDetail detail = session.book;

        File licFile = new File(detail.getSummary());
        App2 app0 = session.reader;
        // A local license file is parsed directly, and a read failure ends the task. Without one,
        // the license has to be fetched, which needs a network connection.
        if (licFile.exists()) {
            try {
                String text = FileUtils.readFileToString(detail.getSummary());

                license = LicenseParser.instance.parseLicense(session, text);
            } catch (IOException e) {
                errMsg = "AsyncDecodeBook.doInBackground(): e = " + e;
                Logger.error(errMsg);
                return new DecodeResult(errMsg);
            }
        } else {
            // With no local license and no network there is nothing to decode, so the detail is
            // refreshed and an error result is returned.
            final boolean isNetOk = Logger.isNetworkAvailable(app0);
            if (!isNetOk) {
                detail.refresh();

                errMsg = "AsyncDecodeBook.doInBackground(): !licenseFile.exists() && !Utility.checkNetworkStatus(mGlobal)";
                return new DecodeResult(errMsg);
            }

            detail.refresh();
            license = ReaderPaths.requestLicense(session);
        }

        Objects.toString(license);
        detail.refresh();

        String key = null;
        // Takes the text between the first "<key>" and "</key>". For "<a><key>AB</key>" the start
        // is 3 + 5 = 8 and the end is 10, giving "AB". A missing "</key>" makes the end -1, so
        // substring throws, the exception is caught and key stays null.
        try {
            String path = detail.getSummary();
            String text = FileUtils.readFileToString(path);
            String text2 = AssetReader.readLicense(session, text);

            key = text2.substring(text2.indexOf("<key>") + "<key>".length(), text2.indexOf("</key>"));
        } catch (StringIndexOutOfBoundsException | IOException e) {
            Logger.error("getLicenseKey(): e = " + e);
        }

        // A mismatch with the license's own key is only logged; decoding continues with the
        // extracted key.
        if (key != null && this.license != null && !key.equals(this.license.key)) {
            Logger.error("AsyncDecodeBook.doInBackground(): !key.equals(mLicenseData.getKey())");
            Logger.error("AsyncDecodeBook.doInBackground(): key = " + key);
            Logger.error("AsyncDecodeBook.doInBackground(): mLicenseData.getKey() = " + this.license.key);
        }

        // Both the key and a license are required. If either is missing, the detail is refreshed
        // and a generic error result is returned.
        if (key != null && this.license != null) {
            if (key != null) {
                detail.setAuth(key);
            }
            App2 app = callback.getApp();
            if (app == null) {
                errMsg = "AsyncDecodeBook.doInBackground(): app == null";
                Logger.error(errMsg);
                return new DecodeResult(errMsg);
            }

            // Any format other than "UDF" is treated as EPUB: the archive is unpacked for the
            // session and parsed into epubBook. Success does not depend on the unpack result.
            if (!detail.getFormat().equals("UDF")) {
                // ---------- [EPUB file] ----------------------------------

                final File bookFolder = BookUtil.unzipEpub(session);
                if (bookFolder != null) {
                    bookFolder.getAbsolutePath();
                }
                epubBook = BookError.parse(app, session.user, detail);
                return new DecodeResult(session);
            }

            // ---------- [UDF file] ------------------------------------
            String bcfPath = app.getFileStreamPath(".magic.dc").getAbsolutePath();
            String userKey = session.getBookKey();

            boolean authed = false;
            try {
                // Success is judged only by decode not throwing. Any exception is printed, and the
                // task falls through to the localized open_error message.
                new UdfDecryptor(key, 0).decode(userKey, bcfPath);
                authed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (authed) {
                return new DecodeResult(session);
            }

            errMsg = callback.getString2(R.string.open_error);
        } else {
            errMsg = "AsyncDecodeBook.doInBackground(): key == null || mLicenseData == null";
            detail.refresh();
        }

        return new DecodeResult(errMsg);
    }

    /**
     * Runs after doInBackground, so the license and epubBook fields it set are visible here.
     * Nothing is delivered once the callback has been collected.
     */
    @Override
    public final void onPostExecute(DecodeResult result) {
        boolean log0 = result.success;

        final DecodeCallback callback = this.callbackRef.get();

        if (callback == null) {
            return;
        }

        if (!result.success) {
            final int errMessage;
            // The license counts as valid when notBefore <= now <= notAfter. Both bounds are
            // inclusive, because only compareTo < 0 against notBefore and > 0 against notAfter
            // reject, so a time equal to either bound still passes. notAfter is parsed only once
            // now has reached notBefore. A bound that fails to parse counts as off time and also
            // produces the loan-expired message.
            if (license != null) {
                // Checks that the current date lies within the license's validity period.
                Date now = new Date();
                DateFormats.DateTimeFormat formatter = App2.dateFormat;
                Date notBefore = null;
                Date notAfter = null;
                try {
                    notBefore = formatter.formatter.parse(license.notBefore);
                } catch (ParseException e) {
                    // left null
                }
                boolean onTime;
                if (notBefore == null) {
                    Logger.error("isOnTime(): chkDate1 == null");
                    Logger.error("isOnTime(): notBefore = " + license.notBefore);
                    onTime = false;
                } else if (now.compareTo(notBefore) < 0) {
                    Logger.info("isOnTime(): curDate < chkDate1");
                    Logger.info("isOnTime(): curDate = " + formatter.format(now));
                    Logger.info("isOnTime(): chkDate1 = " + formatter.format(notBefore));
                    onTime = false;
                } else {
                    try {
                        notAfter = formatter.formatter.parse(license.notAfter);
                    } catch (ParseException e) {
                        // left null
                    }
                    if (notAfter == null) {
                        Logger.error("isOnTime(): chkDate2 == null");
                        Logger.error("isOnTime(): notAfter = " + license.notAfter);
                        onTime = false;
                    } else if (now.compareTo(notAfter) <= 0) {
                        onTime = true;
                    } else {
                        Logger.info("isOnTime(): curDate > chkDate2");
                        Logger.info("isOnTime(): curDate = " + formatter.format(now));
                        Logger.info("isOnTime(): chkDate2 = " + formatter.format(notAfter));
                        onTime = false;
                    }
                }
                if (!onTime) {
                    errMessage = R.string.books_loan_expired;
                } else {
                    callback.getString2(R.string.open_error);
                    errMessage = R.string.open_error;
                }
            } else {
                callback.getString2(R.string.open_error);
                errMessage = R.string.open_error;
            }
            callback.onError(callback.getString2(errMessage));
            return;
        }

        final ReaderSession r = result.request;
        if(r == null) {
            Logger.error("AsyncDecodeBook.onPostExecute(): para == null");
            return;
        }

        // The format comes from the session's book detail, but the open callbacks receive the
        // shelf book passed to the constructor.
        if (r.book.getFormat().equals("UDF")) {
            callback.openUdfBook(book);
        } else {
            // An EPUB result without a parsed epubBook is only logged, and the callback hears
            // neither success nor error.
            if (epubBook == null) {
                Logger.error("AsyncDecodeBook.onPostExecute(): mEpub == null");
            } else {
                callback.openEpubBook(book, this.epubBook);
            }
        }
    }

    /**
     * A null from getApp aborts decoding; getString2 supplies the user-facing error texts passed
     * to onError.
     */
    public interface DecodeCallback {
        @Nullable
        App2 getApp();
        @Nullable
        String getString2(@StringRes int id, Object... args);

        void openEpubBook(@NonNull AbsShelfBook<?> book, @NonNull BookError epubBook);
        void openUdfBook(@NonNull AbsShelfBook<?> book);
        void onError(@Nullable String errorMessage);
    }

    public final class SyncLock {
    }

    /**
     * The session constructor leaves the status to SimpleResult's no-arg constructor, while the
     * message constructor passes false and clears the request. onPostExecute checks success first
     * and then requires a non-null request.
     */
    public static final class DecodeResult extends SimpleResult {
        @Nullable
        public ReaderSession request;


        public DecodeResult(ReaderSession session) {
            this.request = session;
        }

        public DecodeResult(String errorMessage) {
            super(false, errorMessage);
            this.request = null;
        }
    }
}
