/*
 * Helpers for the book screens: building the mepub download URL, working out how many cover
 * columns fit the screen, sizing cover images into ImageViews, showing a text-input dialog with
 * keyboard handling, and saving and extracting downloaded book archives. The cover-sizing methods
 * share one pattern: they return false for a null drawable, and otherwise set the view size and
 * then the drawable. saveMediaFile writes a stream to the book's media path and, when that path
 * names a .zip, hands it to unzip. unzip extracts into a canonical target folder and stops at the
 * first entry that resolves outside it. unzipEpub chooses the archive and folder from the session
 * before calling unzip, and InputDialog hides the keyboard when the input dialog closes.
 */
package app.book.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import app.util3.Logger;
import app.model2.BookDetail;
import appbase.App2;
import app.decode.ReaderPaths;
import app.decode.ReaderSession;
import app.ui.AnalyticsActivity;
import view.effects.ViewEffects;

import com.galmebex.dp.books.android.R;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BookUtil {

    /**
     * Fills the template placeholders as given, with no URL encoding. When uuid is null the whole
     * "&uuid=[uuid]" pair is removed, so iid "12", media "B" and uuid null give
     * "...downloadMepub?iid=12&media=B".
     */
    @NonNull
    public static String buildMepubUrl(@NonNull String iid, @NonNull String media, @Nullable String uuid) {
        String url = "https://api.reader.example/Reading2CAPI/downloadMepub?iid=[iid]&media=[media]&uuid=[uuid]";
        url = url.replace("[iid]", iid);
        url = url.replace("[media]", media);
        if (uuid != null) {
            url = url.replace("[uuid]", uuid);
        } else {
            url = url.replace("&uuid=[uuid]", "");
        }
        return url;
    }

    /**
     * A buy type of "N" uses the wider 110 cover dimension with a floor of 2 columns. Any other
     * value, including null, uses the 88 dimension with a floor of 3.
     */
    public static int getCoverColumns(@NonNull Context inCtx, @Nullable String buyTyp) {
        // Newspapers use wider covers and allow fewer columns
        if (buyTyp != null && buyTyp.equals("N")) {
            return calcColumnCount(inCtx, inCtx.getResources().getDimensionPixelSize(R.dimen.book_cover_width_110), 2);
        }
        return calcColumnCount(inCtx, inCtx.getResources().getDimensionPixelSize(R.dimen.book_cover_width_88), 3);
    }

    /**
     * Starts with as many covers of width inCeil as fit in the screen width minus both outer
     * margins, capped at 9. It then drops columns while the even gap (the leftover width split
     * into cols + 1 gaps) is below the check margin, but only while cols is above inFloor. For
     * example, with 1000px usable, inCeil 200 and a margin of 40: 5 columns leave a gap of 0, so 4
     * columns give a gap of 200 / 5 = 40, and the loop stops. If the first count is already at or
     * below inFloor the loop never runs, so the result can be below inFloor, including 0 on a
     * screen narrower than one cover.
     */
    public static int calcColumnCount(@NonNull Context inCtx, int inCeil, int inFloor) {
        final DisplayMetrics displayMetrics = Logger.getDisplayMetrics2(inCtx);
        final int displayWidth = displayMetrics.widthPixels;
        final Resources resources = inCtx.getResources();
        final int BOOK_LIST_OUTER_MARGIN_LEFT_AND_RIGHT =
                resources.getDimensionPixelSize(R.dimen.book_list_outer_margin_left_and_right);
        final int testingDisplayWidth = displayWidth - BOOK_LIST_OUTER_MARGIN_LEFT_AND_RIGHT * 2;
        int cols = testingDisplayWidth / inCeil;
        if (cols > 9) {
            cols = 9;
        }
        final int BOOK_LIST_CHECK_MARGIN = resources.getDimensionPixelSize(R.dimen.book_list_check_margin);
        // Drop columns until the gap between covers is wide enough for the check mark
        while (cols > inFloor && (testingDisplayWidth - inCeil * cols) / (cols + 1) < BOOK_LIST_CHECK_MARGIN) {
            --cols;
        }
        return cols;
    }

    /**
     * Returns 1 to 8 unchanged and 9 for every other value, including 0 and negative numbers.
     */
    public static int limitToNine(int cols) {
        switch (cols) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
                return 9;
        }
    }

    /**
     * The frame is widthPixels wide and widthPixels * heightWidthRatio tall. A cover flatter than
     * the frame uses FIT_END; for example, with a frame ratio of 1.5, a 100x120 cover has ratio
     * 1.2 and fits inside aligned to the end. Returns false without touching the view when the
     * drawable is null.
     */
    public static boolean fitCoverImage(@NonNull ImageView inCoverIView, @Nullable BitmapDrawable inCoverBitDr,
                                          int widthPixels, double heightWidthRatio) {
        if (inCoverBitDr == null) {
            return false;
        }
        int intrinsicWidth = inCoverBitDr.getIntrinsicWidth();
        if ((double) inCoverBitDr.getIntrinsicHeight() / intrinsicWidth < heightWidthRatio) {
            inCoverIView.setScaleType(ImageView.ScaleType.FIT_END);
        } else {
            // Scale the cover to the frame width; the part below the frame is cut off
            inCoverIView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            // The scale comes from width alone, so the height follows the cover's own ratio. For
            // example, a frame 88 wide and a cover 176 wide give a scale of 0.5.
            float scale = (float) widthPixels / inCoverBitDr.getIntrinsicWidth();
            matrix.setScale(scale, scale);
            inCoverIView.setImageMatrix(matrix);
        }
        ViewEffects.setViewSize(inCoverIView, widthPixels, (int) (widthPixels * heightWidthRatio));
        inCoverIView.setImageDrawable(inCoverBitDr);
        return true;
    }

    /**
     * List rows fix the height to the 92 dimension and let sizeCoverToHeight derive the width from
     * the cover's ratio.
     */
    public static boolean sizeCoverForList(@NonNull ImageView inCoverIView, @Nullable BitmapDrawable inCoverBitDr) {
        Resources resources = inCoverIView.getContext().getResources();
        final int BOOK_LIST_COVER_HEIGHT_FOR_LIST =
                resources.getDimensionPixelSize(R.dimen.book_cover_height_92);
        return sizeCoverToHeight(inCoverIView, inCoverBitDr, BOOK_LIST_COVER_HEIGHT_FOR_LIST);
    }

    /**
     * Grid cells fix the width to the 88 dimension and derive the height from the drawable's
     * minimum height/width ratio. For example, a 100x150 cover gives a ratio of 1.5 and a height
     * of 132.
     */
    public static boolean sizeCoverForWidth(@NonNull ImageView inCoverIView, @Nullable BitmapDrawable inCoverBitDr) {
        Resources resources = inCoverIView.getContext().getResources();
        final int BOOK_LIST_COVER_WIDTH_FOR_GRID =
                resources.getDimensionPixelSize(R.dimen.book_cover_width_88);
        if (inCoverBitDr == null) {
            return false;
        }
        double heightWidthRatio = (double) inCoverBitDr.getMinimumHeight() / inCoverBitDr.getMinimumWidth();
        int newHeight = (int) (BOOK_LIST_COVER_WIDTH_FOR_GRID * heightWidthRatio);
        ViewEffects.setViewSize(inCoverIView, BOOK_LIST_COVER_WIDTH_FOR_GRID, newHeight);
        inCoverIView.setImageDrawable(inCoverBitDr);
        return true;
    }

    /**
     * Width = newHeight / (height / width), truncated to int. For example, a height of 92 with a
     * 100x150 cover gives 92 / 1.5 = 61.
     */
    public static boolean sizeCoverToHeight(@NonNull ImageView addCoverImage, @Nullable BitmapDrawable inCoverBitDr,
                                            int newHeight) {
        if (inCoverBitDr == null) {
            return false;
        }
        double heightWidthRatio = (double) inCoverBitDr.getMinimumHeight() / inCoverBitDr.getMinimumWidth();
        int newWidth = (int)
                (newHeight / heightWidthRatio);
        ViewEffects.setViewSize(addCoverImage, newWidth, newHeight);
        addCoverImage.setImageDrawable(inCoverBitDr);
        return true;
    }

    /**
     * Sizes the view from the two dimension resources and shows the temp_book_cover color in place
     * of a real cover.
     */
    public static void setPlaceholderCover(@NonNull ImageView ivCover, @DimenRes int widthDimenId,
                                           @DimenRes int heightDimenId) {
        Resources res = ivCover.getContext().getResources();
        final int WIDTH = res.getDimensionPixelSize(widthDimenId);
        final int HEIGHT = res.getDimensionPixelSize(heightDimenId);
        ViewEffects.setViewSize(ivCover, WIDTH, HEIGHT);
        ivCover.setImageResource(R.color.temp_book_cover);
    }

    /**
     * Maps buy type codes B, M and N to localized labels. Any other code gets the fixed "????????"
     * text.
     */
    public static String getMediaTypeName(@NonNull Context inCtx, @NonNull String type) {
        String name;
        switch (type) {
            case "B":
                name = inCtx.getString(R.string.ebooks);
                break;
            case "M":
                name = inCtx.getString(R.string.emagazines);
                break;
            case "N":
                name = inCtx.getString(R.string.enewspapers);
                break;
            default:
                name = "????????";
        }
        return name;
    }

    /**
     * Hides the soft keyboard for the window the view is attached to. If the input service is
     * unavailable, it logs and does nothing.
     */
    public static void hideKeyboard(@NonNull View view) {
        final InputMethodManager inMthMgr =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inMthMgr == null) {
            Logger.error("hideSoftInputFromWindow(): inpMthMgr == null");
            return;
        }
        inMthMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses C2 as the resting color and C1_pressed_light as the pressed color.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setDefaultPressHighlight(@NonNull AnalyticsActivity inAnyAct, @NonNull View inTarget) {
        setPressHighlight(inTarget, ContextCompat.getColor(inAnyAct, R.color.C2),
                          ContextCompat.getColor(inAnyAct
                                                         , R.color.C1_pressed_light));
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setPressHighlight(@NonNull View inTarget, @ColorInt int inDfltColor, @ColorInt int inRdColor) {
        // TouchEffectListener receives the pressed color first and the default color second, the
        // reverse of this method's parameter order.
        inTarget.setOnTouchListener(new TouchEffectListener(inRdColor, inDfltColor));
    }

    /**
     * Copies the stream to the book's media zip path in 512-byte chunks. Read or write errors are
     * only logged.
     */
    public static void saveMediaFile(@NonNull ReaderSession session, @NonNull InputStream input) {
        final int READ_SIZE = 1024 / 2;
        String path = session.book.getMediaZipPath();
        try {
            FileOutputStream output = new FileOutputStream(path);
            byte[] data = new byte[READ_SIZE];
            int count;
            while((count = input.read(data, 0, READ_SIZE)) != -1) {
                output.write(data, 0, count);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            Logger.error("Util.saveMediaFile(): e = " + e);
        } finally {
            // The finally block runs even after an IOException, so a path containing ".zip" is
            // passed to unzip whether or not the copy finished.
            if (path.contains(".zip")) {
                File zipFile = new File(path);
                // The target folder is the path with ".zip" removed; for example, ".../book.zip"
                // becomes ".../book".
                File targetDirectory = new File(path.replaceAll(".zip", ""));
                unzip(zipFile, targetDirectory);
            }
        }
    }

    /**
     * Builds the dialog in one of two modes. With inDesc null, it is an input field, prefilled
     * with inDefaultValue and optionally limited to inMaxLen characters. With inDesc non-null, it
     * is a message dialog with the edit field and its separator hidden. Confirm and cancel are
     * routed through listeners that hold the callback and the dialog.
     */
    public static void showInputDialog(@NonNull Activity inCtx, @Nullable String inTitle, @Nullable String inDesc
            , @Nullable String inDefaultValue, @Nullable Integer inMaxLen, @Nullable NoOpInputCallback inInputCallback) {
        Resources res = inCtx.getResources();
        InputDialog cuDlg = new InputDialog(inCtx);
        cuDlg.setContentView(R.layout.ll_cust_alert_text);
        TextView tvTit = cuDlg.findViewById(com.galmebex.tools.snslogin.R.id.tvTitle);
        final int TITLE_MARGIN_V_TOP =
                res.getDimensionPixelSize(R.dimen.custom_alert_title_margin_top);
        final int TITLE_MARGIN_H_BOTTOM =
                res.getDimensionPixelSize(R.dimen.custom_alert_title_margin_bottom);
        final int TITLE_MARGIN_H_LEFT =
                res.getDimensionPixelSize(R.dimen.custom_alert_title_margin_left);
        final int TITLE_MARGIN_H_RIGTH =
                res.getDimensionPixelSize(R.dimen.custom_alert_title_margin_right);
        if (inTitle != null) {
            tvTit.setVisibility(View.VISIBLE);
            new ViewEffects(tvTit).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            new ViewEffects(tvTit).setMargins(TITLE_MARGIN_H_LEFT, TITLE_MARGIN_V_TOP, TITLE_MARGIN_H_RIGTH, TITLE_MARGIN_H_BOTTOM);
            tvTit.setText(inTitle);
        }
        else {
            tvTit.setVisibility(View.INVISIBLE);
            // Without a title, the view stays in the layout at 1 pixel with no bottom margin, so
            // its top margin still spaces the content.
            new ViewEffects(tvTit).setHeight(1);
            new ViewEffects(tvTit).setMargins(TITLE_MARGIN_H_LEFT, TITLE_MARGIN_V_TOP, TITLE_MARGIN_H_RIGTH, 0);
        }
        TextView tvDesc = cuDlg.findViewById(R.id.tvDesc);
        EditText evVal = cuDlg.findViewById(R.id.etVal);
        if (inDesc == null) {
            tvDesc.setVisibility(View.GONE);
            if (inDefaultValue != null) {
                evVal.setText(inDefaultValue);
            }
            // Posting defers showing the keyboard until the field has been attached and laid out.
            evVal.post(new ShowKeyboardRunnable(evVal));
            if (inMaxLen != null) {
                evVal.setSingleLine();
                // setMaxEms limits the field's width in ems, while the LengthFilter caps the
                // number of characters that can be typed.
                evVal.setMaxEms(inMaxLen);
                evVal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inMaxLen)});
            }
        }
        else {
            // An empty description hides the text view but keeps message mode, so the edit field
            // is still hidden.
            if (inDesc.isEmpty()) {
                tvDesc.setVisibility(View.GONE);
            }
            evVal.setVisibility(View.GONE);
            cuDlg.findViewById(R.id.vSepEtVal).setVisibility(View.GONE);
            tvDesc.setText(inDesc);
        }
        TextView tvEnterOrReadNow = cuDlg.findViewById(R.id.tvEnter);
        tvEnterOrReadNow.setOnClickListener(new DialogConfirmListener(evVal, inInputCallback, cuDlg));
        ViewEffects.applyPressEffectColor(tvEnterOrReadNow, 2011028957);
        TextView tvCancelOrOk = cuDlg.findViewById(R.id.tvCancel);
        tvCancelOrOk.setOnClickListener(new DialogCancelListener(cuDlg, inInputCallback));
        ViewEffects.applyPressEffectColor(tvCancelOrOk, 2011028957);
        cuDlg.show();
        cuDlg.setCanceledOnTouchOutside(true);
        cuDlg.show();
    }

    /**
     * Focuses the field first, then asks for the keyboard with SHOW_IMPLICIT. Any exception is
     * logged and swallowed.
     */
    public static void showKeyboard(@NonNull EditText et) {
        Context ctx;
        try {
            et.requestFocus();
            ctx = et.getContext();
            final InputMethodManager inMthMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inMthMgr == null) {
                Logger.error("showSoftInputFromWindow2(): inpMthMgr == null");
                return;
            }
            inMthMgr.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Logger.error("showSoftInputFromWindow2(): e = " + e);
        }
    }

    /**
     * Extracts every entry into targetDirectory, converting backslashes to the platform separator
     * so such names create real subfolders. It returns at the first entry that resolves outside
     * the target, and entries already extracted stay on disk. All exceptions are logged and
     * swallowed, so callers get no signal of failure.
     */
    public static void unzip(@NonNull File zipFile, @NonNull File targetDirectory) {
        try {
            // On Android 14 and later the platform checks zip entry names through
            // ZipPathValidator. Clearing its callback leaves that check to the canonical-path test
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ZipPathValidator.clearCallback();
            }
            // The canonical form resolves ".." and symlinks, so it matches the form of each
            // destFilePath in the prefix test.
            String destFolderPath = targetDirectory.getCanonicalPath();
            try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> zipEntries = zip.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zEntry = zipEntries.nextElement();
                String entryName = zEntry.getName();
                if (entryName.contains("\\")) {
                    Logger.debug("************************************************");
                    Logger.debug("Util.unzip(): entryName.contains(Constant.BACK_SLASH)");
                    Logger.debug("Util.unzip(): entryName = " + entryName);
                    entryName = entryName.replace("\\", File.separator);
                    Logger.debug("Util.unzip(): entryName = " + entryName);
                    Logger.debug("************************************************");
                }
                File destFile = new File(destFolderPath, entryName);
                // For example, an entry "../x" with target /data/book resolves to /data/x and is
                // refused. Appending the separator to the prefix keeps /data/book2 from passing as
                // inside /data/book.
                String destFilePath = destFile.getCanonicalPath();
                // Refuse entries that would end up outside the target folder
                if (!destFilePath.equals(destFolderPath)
                        && !destFilePath.startsWith(destFolderPath + File.separator)) {
                    Logger.error("Util.unzip(): !destFilePath.startsWith(destFolderPath)");
                    Logger.error("Util.unzip(): destFolderPath = " + destFolderPath);
                    Logger.error("Util.unzip(): destFilePath = " + destFilePath);
                    return;
                }
                if (zEntry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    File destParentFile = destFile.getParentFile();
                    if (destParentFile != null && !destParentFile.exists()) {
                        StringBuffer msg = new StringBuffer();
                        // Missing parent folders are created before the file. A failure is only
                        // logged, and the write below then fails into the outer catch.
                        boolean mkdirsResult = Logger.createFolder(msg, destParentFile.getAbsolutePath());
                        if (!mkdirsResult) {
                            Logger.error("Util.unzip(): msg = " + msg);
                        }
                    }
                    destFile.createNewFile();
                    InputStream inputStream = zip.getInputStream(zEntry);
                    FileOutputStream fos = new FileOutputStream(destFile);
                    byte[] b = new byte[1024];
                    int n;
                    while ( (n = inputStream.read(b)) != -1) {
                        fos.write(b, 0, n);
                    }
                    fos.close();
                    inputStream.close();
                }
            }
            }
        } catch(Exception e) {
            Logger.error("Util.unzip(): e = " + e);
        }
    }

    /**
     * Runs file I/O, so it is marked for a worker thread. A preview book reads the downloaded file
     * for its item id and format, and unpacks into the App2 unpack folder after DirectoryUtil
     * prepares it. An owned book reads the file named by session.getBookKey() and unpacks into the
     * user's epub folder. Returns null only when a path or folder can't be resolved.
     * Folder-creation and unzip failures are only logged, and the folder is still returned.
     */
    @WorkerThread
    @Nullable
    public static File unzipEpub(@NonNull ReaderSession session) {
        BookDetail bookInOutMoBookDetail = session.book;
        File zipFile;
        File targetDirectory;
        App2 ctxBase = session.reader;
        if (bookInOutMoBookDetail.isPreview()) {
            String path = ReaderPaths.composeDownloadedBookFilePath2(ctxBase, bookInOutMoBookDetail.getItemsId(), bookInOutMoBookDetail.getFormat());
            if (path == null) {
                Logger.error("unzipEpubFile(): filePath == null");
                return null;
            }
            zipFile = new File(path);
            targetDirectory = App2.getUnpackFolder(bookInOutMoBookDetail.getItemsId());
            if (targetDirectory == null) {
                return null;
            }
            DirectoryUtil.prepareDirectory(targetDirectory);
        } else {
            zipFile = new File(session.getBookKey());
            String path = ReaderPaths.getUnpackEpubFolderPath2(ctxBase, session.user, bookInOutMoBookDetail);
            if (path == null) {
                return null;
            }
            targetDirectory = new File(path);
        }
        if (!targetDirectory.exists()) {
            StringBuffer msg = new StringBuffer();
            boolean mkdirsResult = Logger.createFolder(msg, targetDirectory.getAbsolutePath());
            if (!mkdirsResult) {
                Logger.error("unzipEpubFile(): " + msg);
            }
        }
        unzip(zipFile, targetDirectory);
        return targetDirectory;
    }

    /**
     * showInputDialog's listeners report the outcome here: onConfirm receives the edited text, and
     * onCancel is called when the user cancels.
     */
    public interface InputCallback {
        void onConfirm(@Nullable String editedVal);
        void onCancel();
    }

    /**
     * Both methods do nothing. onCancel is final, so subclasses can override only onConfirm.
     */
    public static class NoOpInputCallback implements InputCallback {
        @Override
        public void onConfirm(@Nullable String editedVal) {
        }

        @Override
        public final void onCancel() {
        }
    }

    public static final class InputDialog extends Dialog {
        public InputDialog(Context context) {
            super(context);
        }

        /**
         * Hides the keyboard only when the edit field is visible, which is input mode, before the
         * dialog closes.
         */
        @Override
        public final void dismiss() {
            EditText evVal = findViewById(R.id.etVal);
            if (evVal != null && evVal.getVisibility() == View.VISIBLE) {
                BookUtil.hideKeyboard(evVal);
            }
            super.dismiss();
        }
    }
}
