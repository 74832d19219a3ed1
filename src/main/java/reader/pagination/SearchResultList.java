/*
 * A plain ArrayList of SearchResult entries that adds no behaviour of its own.
 */
package reader.pagination;

import java.util.ArrayList;

/**
 * 儲存搜尋結果的資料類別。
 */
public final class SearchResultList extends ArrayList<SearchResult> {

    private static final long serialVersionUID = -6590493202049705605L;

}
