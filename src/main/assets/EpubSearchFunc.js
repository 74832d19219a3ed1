/* In-book search over one chapter: searchText returns {chapter, token, resultArr:[{x, y, page, bookCont}]},
 * one entry for each place the query stands, with the text around it. */
function searchText(chapter, query, token) {
    var result = { chapter: chapter, token: token, resultArr: [] };
    if (!query) return result;
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var node, lower = query.toLowerCase();
    while ((node = walker.nextNode())) {
        var text = node.nodeValue, from = 0, at;
        while ((at = text.toLowerCase().indexOf(lower, from)) >= 0) {
            var range = document.createRange();
            range.setStart(node, at);
            range.setEnd(node, at + query.length);
            var r = range.getBoundingClientRect();
            var x = r.left + window.scrollX, y = r.top + window.scrollY;
            result.resultArr.push({ x: Math.round(x), y: Math.round(y), page: udnPageOf(x, y),
                bookCont: text.substring(Math.max(0, at - 20), at + query.length + 20) });
            from = at + query.length;
        }
    }
    return result;
}
