/*
 * Tracks, for each downloaded book file of the logged-in user, on how many checks the file was in
 * none of the local, cloud and trash lists. The constructor loads these counters into bookStatus
 * from a per-user preference string. run then matches each pdf or epub file in the download folder
 * against the three lists, clears the counter of listed files and raises it for the others. It
 * prunes unflagged entries, saves the status and deletes files counted more than ten times.
 */
package app.shelf2;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.shelf.DownloadedInfoList;

import account.AccountInfo;
import app.book.ui.DirectoryUtil;
import app.decode.ReaderPaths;
import app.util3.Logger;
import app.subscription.BookSyncInfo;
import app.util.format.Strings;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Background thread that, at most once a day, counts the downloaded book files found in none of the
 * given lists and deletes those counted on more than ten days.
 */
public final class CheckDownloadedBooksThread extends Thread {

    @NonNull
    public final App app;
    @NonNull
    public final AccountInfo user;
    @NonNull
    public final DownloadedInfoList localFilter;
    @NonNull
    public final DownloadedInfoList cloudFilter;
    @NonNull
    public final DownloadedInfoList trashFilter;
    @NonNull
    public final BookSyncInfo bookStatus;

    /**
     * Constructor
     */
    public CheckDownloadedBooksThread(
            @NonNull App app,
            @NonNull AccountInfo user,
            @NonNull DownloadedInfoList localFilter,
            @NonNull DownloadedInfoList cloudFilter,
            @NonNull DownloadedInfoList trashFilter) {
        this.app = app;
        this.user = user;
        this.localFilter = localFilter;
        this.cloudFilter = cloudFilter;
        this.trashFilter = trashFilter;
        // The key combines shelfBookStatus with the user id, so each account keeps its own
        // counters; "{}" is the default when nothing is stored.
        String json = app.getPrefString(DirectoryUtil.prefKey("shelfBookStatus", user.userId), "{}");
        BookSyncInfo status;
        if (json == null) {
            status = new BookSyncInfo();
        } else {
            BookSyncInfo loaded = new BookSyncInfo();
            // If fromJsonCont reports failure, the possibly half-filled object is dropped for
            // fresh empty counters.
            status = !loaded.fromJsonCont(json) ? new BookSyncInfo() : loaded;
        }
        this.bookStatus = status;
    }

    /**
     * Updates the per-file counters and deletes the files whose counter exceeds ten.
     */
    @Override
    public void run() {
        AccountInfo user = this.user;
        // Returning before checkDate is touched means a logged-out run does not use up the day.
        if (!user.isLoggedIn()) {
            return;
        }

        BookSyncInfo bookStatus = this.bookStatus;
        // Runs at most once per date
        String today = BookSyncInfo.DATE_FORMATTER.format(new Date());
        // Dates are compared as formatted strings, so a second run on the same date changes
        // nothing.
        if (today.equals(bookStatus.checkDate)) {
            return;
        }
        // Only the in-memory status changes here; the new date reaches preferences only through
        // the save further down, so the early returns below leave the stored date as it was.
        bookStatus.checkDateOld = bookStatus.checkDate;
        bookStatus.checkDate = today;

        @NonNull String folderName = ReaderPaths.composeDownloadedBookFolderPath2(user);
        File folder = new File(folderName);
        if (!folder.exists())
            return;

        // listFiles gives null when the path is not a readable directory.
        File[] listFiles = folder.listFiles();
        if (listFiles == null) {
            return;
        }

        BookSyncInfo.BookFileList entries = bookStatus.bookFiles;
        for (File file : listFiles) {
            if (file.isFile()) {
                String name = file.getName();
                // Only names with exactly one dot qualify: book1.PDF splits into book1 and PDF,
                // the lowercased extension matches, and the pair keeps PDF unchanged so the file
                // name can be rebuilt later; a.b.epub gives three parts and is only logged.
                String[] parts = name.split("\\.");
                ReaderPaths.KeyValuePair parse = null;
                if (parts.length == 2) {
                    String extension = parts[1].toLowerCase();
                    if (extension.equals("pdf") || extension.equals("epub")) {
                        parse = new ReaderPaths.KeyValuePair(parts[0], parts[1]);
                    }
                }
                if (parse == null) {
                    Logger.error(".BookFileName.parse(): return null (" + name + ")");
                }
                if (parse != null) {
                    // The lists are asked in the order local, cloud, trash, stopping at the first
                    // that holds the file.
                    boolean existIn = localFilter.containsFile(parse);
                    if (!existIn) {
                        existIn = cloudFilter.containsFile(parse);
                    }
                    if (!existIn) {
                        existIn = trashFilter.containsFile(parse);
                    }
                    if (existIn) {
                        // The book is in one of the lists: drop its counter
                        for (int i = 0; i < entries.size(); i++) {
                            ReaderPaths.KeyValuePair other = ((BookSyncInfo.BookFileEntry) entries.get(i)).fileInfo;
                            // Key and value are compared case-sensitively, and only the first
                            // matching entry is removed.
                            if (other.key.equals(parse.key) && other.value.equals(parse.value)) {
                                entries.remove(i);
                                break;
                            }
                        }
                    } else {
                        BookSyncInfo.BookFileEntry entry = null;
                        for (int i = 0; i < entries.size(); i++) {
                            BookSyncInfo.BookFileEntry candidate = (BookSyncInfo.BookFileEntry) entries.get(i);
                            ReaderPaths.KeyValuePair other = candidate.fileInfo;
                            if (other.key.equals(parse.key) && other.value.equals(parse.value)) {
                                entry = candidate;
                                break;
                            }
                        }
                        // A file found missing for the first time gets a new entry before being
                        // counted.
                        if (entry == null) {
                            entry = new BookSyncInfo.BookFileEntry();
                            entry.fileInfo.key = parse.key;
                            entry.fileInfo.value = parse.value;
                            entries.add(entry);
                        }
                        entry.missingCount++;
                        // The flag marks the entry as seen missing in this run; entries without it
                        // are dropped below.
                        entry.flag = true;
                    }
                }
            }
        }

        // Drops the counters of files no longer found and saves the status
        String checkDateOld = bookStatus.checkDateOld;
        // Pruning and saving happen only when an earlier check date exists and differs from today;
        // otherwise the changed counters stay in memory, though the deletion below still runs.
        if (checkDateOld == null) {
            Logger.error("endExec(): mCheckDateOld == null");
        } else if (checkDateOld.equals(bookStatus.checkDate)) {
            Logger.error("endExec(): mCheckDateOld.equalEx(mCheckDate)");
        } else {
            // Walking backward keeps remove(i) from shifting entries not yet visited.
            for (int i = entries.size(); --i >= 0;) {
                if (!((BookSyncInfo.BookFileEntry) entries.get(i)).flag) {
                    entries.remove(i);
                }
            }
            try {
                String json = bookStatus.toJson().toString();
                app.putPrefString(DirectoryUtil.prefKey("shelfBookStatus", user.userId), json);
            } catch (JSONException e) {
                Logger.error("prvToPref(): e = " + e);
            }
        }

        // Files to delete are gathered first, and their entries are left in the list.
        ArrayList<BookSyncInfo.BookFileEntry> list = new ArrayList<>();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            BookSyncInfo.BookFileEntry entry = (BookSyncInfo.BookFileEntry) iterator.next();
            // Strictly greater than ten: a count of 10 keeps the file, 11 deletes it.
            if (entry.missingCount > 10) {
                list.add(entry);
            }
        }
        for (BookSyncInfo.BookFileEntry entry : list) {
            // folderName has no trailing separator (see composeDownloadedBookFolderPath2), so one
            // is put before the file name.
            String filePath = Strings.newBuilder(folderName)
                    .append(File.separator + entry.fileInfo.key + "." + entry.fileInfo.value).toString();
            File file2 = new File(filePath);
            // A failed delete is only logged and the loop goes on with the next file.
            if (!file2.delete()) {
                Logger.error("CheckDownloadedBookFilesThread.run(): !file2.delete() - " + file2);
            }
        }
    }
}
