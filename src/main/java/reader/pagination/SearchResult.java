package reader.pagination;

import androidx.annotation.NonNull;

import app.text.TextBuilder;

/**
 * 搜尋結果資料類別。
 */
public final class SearchResult {
    /**
     * 一個 int 值，紀錄找到符合字串的章節
     */
    public int chapter;
    /**
     * 一個 int 值，紀錄找到符合字串的頁碼
     *
     * <p>
     * 使用裁切方式的翻頁形式：找到關鍵字串的 X 座標，除以 UdnWebView 的內容寬度，即可得到搜尋到的那一頁。<br>
     * 使用捲動方式的翻頁形式：直接採用搜尋結果所帶的頁碼值。
     * </p>
     */
    public int page;

    /**
     * 一個 String 值，紀錄找到符合字串的章節標題。
     */
    @NonNull
    public String chapterTitle;

    /**
     * 一個 String 值，搜尋到字串附近的內文，作為搜尋結果。
     **/
    @NonNull
    public String content;

    /**
     * Starts with empty strings so the non-null fields hold even before they are filled.
     */
    public SearchResult() {
        chapterTitle = "";
        content = "";
    }

    @NonNull
    @Override
    public String toString() {
        return TextBuilder.arrayToString(chapter, page, chapterTitle, content);
    }
}
