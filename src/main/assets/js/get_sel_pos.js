/* The selection's rectangle as "left,top,right,bottom" (UdnWebView places the selection menu by it). */
(function () {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0) { EpubJsItf.onGetSelPos(null); return; }
    var r = sel.getRangeAt(0).getBoundingClientRect();
    EpubJsItf.onGetSelPos(r.left + ',' + r.top + ',' + r.right + ',' + r.bottom);
})();
