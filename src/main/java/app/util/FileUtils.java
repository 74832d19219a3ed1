/*
 * Static file helpers for recursive size and delete, size-label formatting and reading a whole
 * file into a string. The recursive pair walk directories depth-first through listFiles and treat
 * a null listing as an empty directory.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public final class FileUtils {

    //Note: recursion.
    public static long calculateFileSize2(@NonNull File file) {
        // Only regular files add to the total; a directory contributes its children's sizes, and a
        // missing file gives 0. An exception is caught at the level where it occurs, so that call
        // returns what it had summed and its parent carries on.
        long length = 0L;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File file2[] = file.listFiles();
                    if (file2 != null) {
                        for (File file3 : file2) {
                            length += calculateFileSize2(file3);
                        }
                    }
                } else {
                    length = file.length();
                }
            }
        } catch (Exception e) {
            Logger.error("calculateFileSize(): e = " + e);
        }
        return length;
    }

    //Note: recursion.
    public static boolean deleteRecursively(File file) {
        // A missing file counts as deleted. Children go first because File.delete fails on a
        // non-empty directory. The first failure stops the walk and returns false, leaving the
        // remaining entries in place.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    @Nullable
    public static String formatSize(double size, @NonNull String scale) {
        // The negated test also rejects NaN, so anything not strictly above 1.0 gives null. For
        // size 1.5 and scale "KB" the result is "1.50KB", using the default locale's decimal
        // separator.
        if (!(size > 1.0))
            return null;

        String size2;
        size2 = (String.format(Locale.getDefault(), "%.2f", size) + scale);

        return size2;
    }

    @NonNull
    public static String readFileToString(@NonNull String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        // FileReader decodes with the platform default charset; the file is read in 1024-character
        // chunks until read returns -1.
        BufferedReader reader = new BufferedReader(new FileReader(path));
        char[] buf = new char[1024];
        int numRead = 0;

        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            sb.append(readData);
        }

        reader.close();
        return sb.toString();
    }
}
