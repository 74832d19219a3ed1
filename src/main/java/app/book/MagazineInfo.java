/*
 * Catalogue entry for the magazine list, fixing the sort code to "M".
 */
package app.book;

import androidx.annotation.NonNull;

import account.AccountInfo;

final public class MagazineInfo extends BookInfo {
    private static final long serialVersionUID = 865187735233095066L;

    public MagazineInfo(@NonNull AccountInfo app) {
        super(app, "M");
    }
}
