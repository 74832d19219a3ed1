/* Scripts of every chapter page: marks (underline, highlight, note), page anchors and taps on links and marks.
 * The app calls the functions below by name; they answer through the EpubJsItf bridge or return a JSON result. */

function udnResult(success, token, errMsg) {
    return { success: success, token: token || 0, errMsg: errMsg || '' };
}

/* The page a point of the document lies on: columns across in horizontal mode, screens down in vertical. */
function udnPageOf(x, y) {
    if (typeof udnIsHor === 'function' && udnIsHor()) return Math.floor(x / window.innerWidth);
    return Math.floor(y / window.innerHeight);
}

/* The page and place of an element (or a range) in the document. */
function udnPageXy(elem) {
    var r = elem.getBoundingClientRect();
    var x = r.left + window.scrollX, y = r.top + window.scrollY;
    return { page: udnPageOf(x, y), x: x, y: y };
}

/* Wraps the characters [start, end) of elem's text in a span with the given id and class. */
function udnWrap(elem, start, end, spanId, cls) {
    var walker = document.createTreeWalker(elem, NodeFilter.SHOW_TEXT, null, false);
    var pos = 0, node, first = null;
    var nodes = [];
    while ((node = walker.nextNode())) nodes.push(node);
    for (var i = 0; i < nodes.length; i++) {
        node = nodes[i];
        var len = node.nodeValue.length;
        var s = Math.max(start - pos, 0), e = Math.min(end - pos, len);
        if (s < e) {
            var range = document.createRange();
            range.setStart(node, s);
            range.setEnd(node, e);
            var span = document.createElement('span');
            span.className = cls;
            span.setAttribute('data-udn-id', spanId);
            if (!first) { span.id = spanId; first = span; }
            range.surroundContents(span);
        }
        pos += len;
    }
    return first;
}

/* The element holding the selection start and the selection's character offsets within it. */
function udnSelInfo() {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0 || sel.isCollapsed) return null;
    var range = sel.getRangeAt(0);
    var elem = range.startContainer.nodeType === 1 ? range.startContainer : range.startContainer.parentNode;
    while (elem && !elem.id && elem !== document.body) elem = elem.parentNode;
    if (!elem || !elem.id) return null;
    var pre = document.createRange();
    pre.selectNodeContents(elem);
    pre.setEnd(range.startContainer, range.startOffset);
    var start = pre.toString().length;
    var text = range.toString();
    return { elem: elem, start: start, end: start + text.length, text: text };
}

function drawLine(elemId, start, end, spanId, token) {
    var elem = document.getElementById(elemId);
    if (!elem) return udnResult(false, token, 'no element ' + elemId);
    var vert = window.getComputedStyle(document.body).writingMode === 'vertical-rl';
    udnWrap(elem, start, end, spanId, vert ? 'udn_line_vert_rl' : 'udn_line');
    return udnResult(true, token);
}

function drawLight(elemId, start, end, spanId, token) {
    var elem = document.getElementById(elemId);
    if (!elem) return udnResult(false, token, 'no element ' + elemId);
    udnWrap(elem, start, end, spanId, 'udn_light');
    return udnResult(true, token);
}

/* A note's span takes the note's local id (spanId), which a tap on it reports (onClickElemNote). */
function createNote(spanId, start, end, elemId, anchor) {
    var elem = document.getElementById(elemId);
    if (!elem) return udnResult(false, 0, 'no element ' + elemId);
    var span = udnWrap(elem, start, end, spanId, 'udn_note_light');
    if (span && anchor) window.scrollTo(udnPageXy(span).page * window.innerWidth, 0);
    return udnResult(true, 0);
}

function removeSpan(spanId) {
    var spans = document.querySelectorAll('[data-udn-id="' + spanId + '"]');
    for (var i = 0; i < spans.length; i++) {
        var span = spans[i], parent = span.parentNode;
        while (span.firstChild) parent.insertBefore(span.firstChild, span);
        parent.removeChild(span);
        parent.normalize();
    }
    return udnResult(spans.length > 0, 0);
}

function removeNote(spanId) {
    return removeSpan(spanId);
}

/* The page and place of a bookmark's element (offset: the character the bookmark stands on). */
function reqElemPos(token, elemId, offset) {
    var elem = document.getElementById(elemId);
    if (!elem) return udnResult(false, token, 'no element ' + elemId);
    var r = udnResult(true, token), xy = udnPageXy(elem);
    r.page = xy.page; r.x = Math.round(xy.x); r.y = Math.round(xy.y);
    return r;
}

/* The first element with an id on the page shown: the anchor the reading position is kept by. */
function reqPageAnc(update) {
    var elems = document.body.querySelectorAll('[id]');
    var left = window.scrollX, top = window.scrollY;
    for (var i = 0; i < elems.length; i++) {
        var xy = udnPageXy(elems[i]);
        if (xy.x >= left && xy.y >= top) {
            EpubJsItf.onGetPageAnc(elems[i].id, 0, (elems[i].textContent || '').substring(0, 50), JSON.stringify(xy), null);
            return;
        }
    }
    EpubJsItf.onGetPageAnc(null, 0, null, null, null);
}

/* Underline or highlight the selection: the app gives the mark its id, keeps it and draws it (drawLine, drawLight). */
function selToMark(markType, isMarkable) {
    var info = udnSelInfo();
    if (!info) return udnResult(false, 0, 'no selection');
    if (!isMarkable) return udnResult(false, 0, 'not markable');
    var tempId = EpubJsItf.reqTempSyncMarkLocalId(markType);
    var xy = udnPageXy(window.getSelection().getRangeAt(0));
    window.getSelection().removeAllRanges();
    EpubJsItf.completeTempSyncMark(TARGET_CHAPTER, markType, tempId, info.elem.id, info.start, info.end, info.text,
        JSON.stringify(xy));
    return udnResult(true, 0);
}

function selToNote(chapter) {
    var info = udnSelInfo();
    if (!info) { EpubJsItf.onGetNoteInfo(chapter, '', -1, -1, null); return; }
    EpubJsItf.onGetNoteInfo(chapter, info.elem.id, info.start, info.end, info.text);
}

function simuClickElemA(id) {
    var elem = document.getElementById(id);
    if (elem) elem.click();
}

function simuClickElemSvgA(id) {
    var elem = document.getElementById(id);
    if (elem) elem.dispatchEvent(new MouseEvent('click', { bubbles: true }));
}

/* Taps on links, marks and notes go to the app. */
document.addEventListener('click', function (e) {
    var t = e.target;
    while (t && t !== document) {
        var cls = t.className && t.className.baseVal !== undefined ? t.className.baseVal : t.className;
        if (cls === 'udn_note_light') { EpubJsItf.onClickElemNote(t.getAttribute('data-udn-id')); e.preventDefault(); return; }
        if (cls === 'udn_line' || cls === 'udn_line_vert_rl' || cls === 'udn_light') {
            EpubJsItf.onClickElemMark(cls, t.getAttribute('data-udn-id')); e.preventDefault(); return;
        }
        var href = t.getAttribute && (t.getAttribute('href') || t.getAttribute('xlink:href'));
        if (href) {
            /* The app matches book links by their file path: the href resolved against the chapter's folder. */
            var url = new URL(href, document.baseURI).href;
            EpubJsItf.onClickElemHref(t.tagName, url.indexOf('file:') === 0 ? decodeURI(url) : url);
            e.preventDefault();
            return;
        }
        t = t.parentNode;
    }
}, true);
