/*
 * Catalogue entry for the news list, fixing the sort code to "N".
 */
package app.book;

import androidx.annotation.NonNull;

import account.AccountInfo;

final public class NewsInfo extends BookInfo {
    private static final long serialVersionUID = 854150477114192102L;

    public NewsInfo(@NonNull AccountInfo app) {
        super(app, "N");
    }
}
