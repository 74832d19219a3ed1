/*
 * Drives the EPUB reader's settings panel: day or night mode, language, page-turn direction,
 * margin size, font size and a switch to the book's PDF edition. The constructor wires each row of
 * the panel view to a listener. show marks the stored choices from SharedPreferences and remembers
 * the start point passed in. Each change commits its preference and then asks
 * EpubAct.applyReaderSettings to redraw from getCurrentItem. hide clears the start point and
 * notifies the activity. Static helpers take the panel instance so the separate click classes can
 * call them.
 */
package com.galmebex.readlib.reader.epub;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.decode.DownloadTask;
import app.epub.ui.AlreadyInEpubClick;
import app.epub.ui.BorderFatClick;
import app.epub.ui.BorderNormalClick;
import app.epub.ui.BorderWideClick;
import app.epub.ui.ModeSwitchAltClick;
import app.epub.ui.ModeSwitchClick;
import app.epub.ui.PageTurnHorizontalClick;
import app.epub.ui.PageTurnVerticalClick;
import app.epub.ui.ReaderMenuClick;
import app.epub.ui.SeekStepBackClick;
import app.epub.ui.SeekStepForwardClick;
import app.decode.ReaderSession;
import app.model2.BookDetail;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;

import app.async.core.AsyncExecutor;

import appbase.App2;

import reader.epub.load.LoadEpubObserver.StartPara;

public final class EpubSettingPanel {

    @NonNull
    public final EpubAct activity;
    @NonNull
    public final View panel;
    @NonNull
    public final BookDetail settings;
    @NonNull
    public final EpubPageComposer controller;
    /**
     * Set by show and cleared by hide; other code reads it only through getCurrentItem.
     */
    @Nullable
    public StartPara currentItem;

    public EpubSettingPanel(@NonNull final EpubPageComposer controller) {

        this.controller = controller;
        this.activity = controller.activity;
        this.panel = this.activity.findViewById(R.id.rlEpubSet);
        // Only settings.isLocked is read here, and it decides whether the language row appears.
        this.settings = this.controller.bookFile;

        // Each row's handler; the language row's right button is the secondary language (see updateLanguageButtons).
        panel.findViewById(R.id.rlDay).setOnClickListener(new DayModeClickListener());
        panel.findViewById(R.id.rlNight).setOnClickListener(new NightModeClickListener());
        panel.findViewById(R.id.rlChiSimp).setOnClickListener(new ModeSwitchAltClick(this));
        panel.findViewById(R.id.rlChiTrad).setOnClickListener(new ModeSwitchClick(this));
        panel.findViewById(R.id.rlScrollHor).setOnClickListener(new PageTurnHorizontalClick(this));
        panel.findViewById(R.id.rlScrollVert).setOnClickListener(new PageTurnVerticalClick(this));
        panel.findViewById(R.id.rlPaddingS).setOnClickListener(new BorderFatClick(this));
        panel.findViewById(R.id.rlPaddingM).setOnClickListener(new BorderNormalClick(this));
        panel.findViewById(R.id.rlPaddingL).setOnClickListener(new BorderWideClick(this));
        // The seek bar position is an index into EpubAct.FontSize.SIZES, not a point size.
        final SeekBar fontSize = panel.findViewById(R.id.sbFontSize);
        fontSize.setOnSeekBarChangeListener(new FontSizeSeekBarListener());
        // SeekStepForwardClick steps the size down, SeekStepBackClick up (stepFontSize's decrease flag).
        panel.findViewById(R.id.tvFontSmaller).setOnClickListener(new SeekStepForwardClick(this, fontSize));
        panel.findViewById(R.id.tvFontLarger).setOnClickListener(new SeekStepBackClick(this, fontSize));
        panel.findViewById(R.id.rlEpub).setOnClickListener(new AlreadyInEpubClick(this));
        panel.findViewById(R.id.rlPdf).setOnClickListener(new SwitchToPdfClickListener());
        // Only a book with a PDF edition offers the switch.
        if (controller.shelfBook.udfFile == null) panel.findViewById(R.id.llReaderType).setVisibility(View.GONE);
        panel.findViewById(R.id.tvEpubSetClose).setOnClickListener(new ReaderMenuClick(this));
    }

    /** Opens the panel at the current page (restored after a change), the stored choices marked. */
    public final void show(@Nullable StartPara current) {
        // Defaults when nothing is stored: day mode, the primary language and padding 1.
        final SharedPreferences prefs = activity.app.getPrefs();
        updateDayNightButtons(prefs.getBoolean("EpubModeIsDay", true));
        updateLanguageButtons(prefs.getString("EpubLang", App2.primaryLanguage));
        updateScrollButtons(controller);
        // applyPadding also writes the value back, so opening the panel saves padding 1 when none
        // was stored.
        applyPadding(prefs.getInt("EpubPadding", 1));
        // The loop picks the first SIZES entry not below the stored font size and stops at the
        // last index. With sizes such as 14, 16 and 18, a stored 15 selects index 1 and a stored
        // 20 selects index 2. setProgress applies nothing, because the listener ignores changes
        // that are not from the user.
        int index = 0;
        while (index < EpubAct.FontSize.SIZES.length - 1 && EpubAct.FontSize.SIZES[index] < activity.app.readPrefEpubFontSize()) index++;
        ((SeekBar) panel.findViewById(R.id.sbFontSize)).setProgress(index);
        panel.setVisibility(View.VISIBLE);
        currentItem = current;
    }

    /**
     * Records the change through trackSettingChange, logs an epub_setting_skin event unless the
     * app is disabled, then switches to day mode.
     */
    public final class DayModeClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {

            trackSettingChange(
                    EpubSettingPanel.this, "閱讀設定 - 樣式", "白天"
            );

        trackEvent(
                EpubSettingPanel.this, "epub_setting_skin", "白天"
        );

            EpubSettingPanel.applyDayNightMode(
                    EpubSettingPanel.this, true
            );
        }
    }

    /**
     * Same sequence as DayModeClickListener, but with the night label and false.
     */
    public final class NightModeClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View paramView) {

            trackSettingChange(
                    EpubSettingPanel.this, "閱讀設定 - 樣式", "夜晚"
            );

        trackEvent(
                EpubSettingPanel.this, "epub_setting_skin", "夜晚"
        );

            EpubSettingPanel.applyDayNightMode(
                    EpubSettingPanel.this, false
            );
        }
    }

    /**
     * Requires act.epubCtl and its shelf book detail; returns quietly if either is missing. The
     * progress dialog is created only once and reused across clicks.
     */
    public final class SwitchToPdfClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View paramView) {

            trackSettingChange(
                    EpubSettingPanel.this, "閱讀設定 - 切換格式", "切換為PDF"
            );

            final EpubAct act = EpubSettingPanel.this.activity;

            // The analytics event is skipped when the app reports itself disabled.
            if (!act.app.isDisabled()) {
                act.logEventWithParam("epub_switch_to_pdf", null, null);
            }

            if (act.epubCtl == null) {
                Logger.error("downloadPdf(): mCtl == null");
                return;
            }

            final BookDetail mFileItem = act.epubCtl.shelfBook.udfFile;

            if (mFileItem == null)  return;

            if (act.progressDialog == null) {

                final String msg = act.getStringFormatted(R.string.loading_and_open_later);

            ProgressDialog pd = new ProgressDialog(
                    act
            );

                pd.setProgressStyle(
                        ProgressDialog.STYLE_HORIZONTAL);
                pd.setMax(100);
                pd.setCancelable(true);
                pd.setMessage(msg);

                pd.show();

                act.progressDialog = pd;
            }

            // The session targets the PDF edition's BookDetail with the current user's info.
            // DownloadTask runs on AsyncExecutor.pool and reports to a PdfDownloadCallback built
            // with the activity.
            final ReaderSession session = new ReaderSession(
                    act.app, act.epubCtl.userInfo, mFileItem
            );

            final EpubAct.PdfDownloadCallback cb =
                    new EpubAct.PdfDownloadCallback(act);

            final DownloadTask task = new DownloadTask(
                    act, session, cb
            );

            task.launch2(AsyncExecutor.pool);
        }
    }

    /**
     * While the thumb is dragged, tracking suppresses per-step updates, so the size is applied
     * once on release. A user change without a drag, such as a key press, applies at once. Changes
     * made in code (fromUser false) are ignored, so stepFontSize must apply the size itself.
     */
    public final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public boolean tracking;

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (!this.tracking && fromUser) {

                Logger.info("PrvOnSeekBarChangeListenerFontSize.onProgressChanged(): !mIsTracking && fromUser");
                Logger.info("PrvOnSeekBarChangeListenerFontSize.onProgressChanged(): progress = "+ progress);

                EpubSettingPanel.this.applyFontSize(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

            this.tracking = true;
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {

            this.tracking = false;

            final int progress = seekBar.getProgress();

            EpubSettingPanel.this.applyFontSize(progress);
        }
    }

    /**
     * Moves the seek bar one step and applies that size. A step past either end does nothing:
     * decreasing at progress 0 gives -1, which fails the range check.
     */
    public static void stepFontSize(final EpubSettingPanel instance, SeekBar prvSeekBar, boolean decrease) {
        int i = prvSeekBar.getProgress();
        if(decrease)
            --i;
        else
            ++i;
        if(i >= 0 && i <= prvSeekBar.getMax()) {
            prvSeekBar.setProgress(i);
            instance.applyFontSize(i);
        }
    }

    public static void trackSettingChange(final EpubSettingPanel instance, String category, String label) {

        EpubAct epubact = instance.activity;

        App2 app2 = epubact.app;

        analytics.Tracker2.init();
    }

    /**
     * Logs the named event with a type parameter unless the app is disabled.
     */
    public static void trackEvent(final EpubSettingPanel instance, final String eventName, final String type) {

        EpubAct epubact  = instance.activity;

        if (!epubact.app.isDisabled()) {
            epubact.logEventWithParam(eventName, "type", type);
        }
    }

    /**
     * Commits the flag, then reads it back to choose a white or black reader background. commit
     * updates the preferences before returning, so the read sees the new value. The reader is then
     * re-laid out from getCurrentItem, and the buttons are marked last.
     */
    public static void applyDayNightMode(final EpubSettingPanel instance, boolean flag) {

        EpubAct epubact  = instance.activity;

        epubact.app.getPrefs().edit().putBoolean("EpubModeIsDay", Boolean.valueOf(flag)).commit();

        final RelativeLayout mLayout = epubact.findViewById(R.id.rlWebView);
        if (epubact.app.getPrefs().getBoolean("EpubModeIsDay", true)) {
            mLayout.setBackgroundColor(0xffffffff);
        } else {
            mLayout.setBackgroundColor(0xff000000);
        }
        epubact.applyReaderSettings(
                instance.getCurrentItem()
        );

        instance.updateDayNightButtons(flag);
    }

    /**
     * Like applyDayNightMode but with no background change. updateLanguageButtons hides the row
     * again if the book is not locked.
     */
    public static void applyLanguage(final EpubSettingPanel instance, final String lang) {

        EpubAct epubact  = instance.activity;

        epubact.app.getPrefs().edit().putString("EpubLang", lang).commit();

        epubact.applyReaderSettings(
                instance.getCurrentItem()
        );

        instance.updateLanguageButtons(lang);
    }

    /**
     * The panel is hidden only if it is shown, but the start point is always cleared and
     * onSettingPanelHidden always runs, so a second hide notifies the activity again.
     */
    public final void hide() {

        if (this.panel.isShown())   this.panel.setVisibility(View.GONE);

        this.currentItem = null;

        this.activity.onSettingPanelHidden();
    }

    /**
     * Returns null before show or after hide. Otherwise it returns the result of copy() on the
     * stored start point, not the field itself.
     */
    @Nullable
    public final StartPara getCurrentItem() {

        return (
                this.currentItem == null
            ?   null
            :   this.currentItem.copy()
        );
    }

    /**
     * Exactly one of the day and night rows gets the gray background; the other is cleared.
     */
    public final void updateDayNightButtons(final boolean isDay) {

        View rlDay;
        View rlNight;

        rlDay = this.panel.findViewById(R.id.rlDay);
        rlNight = this.panel.findViewById(R.id.rlNight);

        if (isDay) {
            rlDay.setBackgroundResource(R.color.gray_ee);
            rlNight.setBackgroundResource(android.R.color.transparent);
        }   else    {
                rlDay.setBackgroundResource(android.R.color.transparent);
                rlNight.setBackgroundResource(R.color.gray_ee);
            }
    }

    /**
     * If the book's isLocked is false, the language row is hidden and no highlight changes.
     * Otherwise the right button is marked only for the secondary language, and any other value,
     * including the primary language, marks the left.
     */
    public final void updateLanguageButtons(@NonNull final String lang) {

        final View mLangPanel = this.panel.findViewById(R.id.llLang);

        if (!this.settings.isLocked()) {
            mLangPanel.setVisibility(View.GONE);
            return;
        }  else {
                mLangPanel.setVisibility(View.VISIBLE);
            }

        final View cbRight = mLangPanel.findViewById(R.id.rlChiSimp);
        final View cbLeft = mLangPanel.findViewById(R.id.rlChiTrad);

        if (lang.equals(App2.secondaryLanguage))   {
            cbRight.setBackgroundResource(R.color.gray_ee);
            cbLeft.setBackgroundResource(android.R.color.transparent);
        }   else    {
                cbRight.setBackgroundResource(android.R.color.transparent);
                cbLeft.setBackgroundResource(R.color.gray_ee);
            }
    }

    /**
     * Pre-paginated books hide the scroll-direction row. Other books show it with the app's
     * current direction marked.
     */
    public final void updateScrollButtons(@NonNull final EpubPageComposer pk) {

        View viewScrollHor;
        View viewScrollVert;

        if (pk.bookInfo.isPrePaginated()) {
            this.panel.findViewById(R.id.llScrollDir).setVisibility(View.GONE);
            return;
        }

        this.panel.findViewById(R.id.llScrollDir).setVisibility(View.VISIBLE);

        viewScrollHor = this.panel.findViewById(R.id.rlScrollHor);
        viewScrollVert = this.panel.findViewById(R.id.rlScrollVert);

        if (this.activity.app.isScrollHorizontal()) {
            viewScrollHor.setBackgroundResource(R.color.gray_ee);
            viewScrollVert.setBackgroundResource(android.R.color.transparent);
        }   else    {
                viewScrollHor.setBackgroundResource(android.R.color.transparent);
                viewScrollVert.setBackgroundResource(R.color.gray_ee);
            }
    }

    /**
     * Clears all three highlights, then marks one: 0 small, 1 medium, and any other value,
     * including negatives, large. The raw value is stored unchanged, so 5 marks the large row but
     * saves 5.
     */
    public final void applyPadding(int paddingType) {

        View sVere;
        View sBasic;
        View sNano;

        sVere = this.panel.findViewById(R.id.rlPaddingS);
        sBasic = this.panel.findViewById(R.id.rlPaddingM);
        sNano = this.panel.findViewById(R.id.rlPaddingL);

        sVere.setBackgroundResource(android.R.color.transparent);
        sBasic.setBackgroundResource(android.R.color.transparent);
        sNano.setBackgroundResource(android.R.color.transparent);

    switch(paddingType) {

            case 0:
                sVere.setBackgroundResource(R.color.gray_ee);
                break;
            case 1:
                sBasic.setBackgroundResource(R.color.gray_ee);
                break;
            default:
            case 2:
                sNano.setBackgroundResource(R.color.gray_ee);
                break;
        }

        this.activity.app.getPrefs().edit().putInt("EpubPadding", paddingType).commit();
    }

    /**
     * Maps a seek bar position to a size from EpubAct.FontSize.SIZES. Positions outside 0 to 5 are
     * logged and fall back to 16. The size, not the index, is stored under EpubFontSize before the
     * reader is redrawn.
     */
    public final void applyFontSize(int index) {

        int size = 16;

        if (index >= 0 && index < 6) {
            size = EpubAct.FontSize.SIZES[index];
        }   else    {
                Logger.error("EpubAct.FonSize.getSize(): Invalid index <"+ index +">");
            }

        this.activity.app.getPrefs().edit().putInt("EpubFontSize", size).commit();

        this.activity.applyReaderSettings(
                this.getCurrentItem()
        );
    }

}
