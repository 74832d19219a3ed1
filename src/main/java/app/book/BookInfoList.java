/*
 * Generic JSON object list whose element type is bounded by BookInfo.
 */
package app.book;

import app.json.JsonObjectList;

abstract public class BookInfoList<I extends BookInfo> extends JsonObjectList<I> {
    private static final long serialVersionUID = 8956875365401134503L;
}
