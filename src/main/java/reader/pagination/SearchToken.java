/*
 * Holds per-chapter completion flags for one search. Each instance is tagged with an id from
 * View.generateViewId, so results from a different search can be told apart.
 */
package reader.pagination;

import android.view.View;

import app.json.BooleanList;

/**
 * 用在搜尋時的判斷類別，包含了諸如：<br>
 * 檢查每個章節的搜尋是否完成，準備更新到相關的畫面之用。<br>
 * 不同的搜尋請求之間用以對照的判斷類別
 */
public final class SearchToken extends BooleanList {

    private static final long serialVersionUID = -5619216981053357252L;

    /**
     * 用來記錄這個類別的唯一 ID。
     */
    public final int viewId;

    public SearchToken(int size) {
        super(size);
        viewId = View.generateViewId();
    }
}
