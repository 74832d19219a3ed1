/* Scripts of a reflowable chapter: the chapter is laid out in columns one window wide (horizontal reading) or
 * as one long page (vertical reading), counted in pages, and opened at the page the app asks for. */

function udnIsHor() {
    return EpubJsItf.isScrollHor();
}

function udnLayout() {
    var body = document.body;
    if (EpubJsItf.implSetUdnSerifFont()) body.classList.add('udn_serif');
    if (udnIsHor()) {
        if (EpubJsItf.isDblColModeForHorTb()) body.classList.add('udn_2c');
        var cols = EpubJsItf.isDblColModeForHorTb() ? 2 : 1;
        var pad = EpubJsItf.getPageMarginHor();
        document.documentElement.style.height = window.innerHeight + 'px';
        body.style.height = window.innerHeight + 'px';
        body.style.padding = '0 ' + pad + 'px';
        body.style.boxSizing = 'border-box';
        body.style.columnWidth = Math.floor(window.innerWidth / cols - 2 * pad) + 'px';
        body.style.columnGap = 2 * pad + 'px';
    }
}

function udnPageCount() {
    if (udnIsHor()) return Math.max(1, Math.ceil(document.body.scrollWidth / window.innerWidth));
    return Math.max(1, Math.ceil(document.body.scrollHeight / window.innerHeight));
}

function udnGotoPage(page) {
    if (udnIsHor()) window.scrollTo(page * window.innerWidth, 0);
    else window.scrollTo(0, page * window.innerHeight);
}

/* Opens the chapter where mStartPara says: an element (elemIdInfo={elemId, offset}), a page (page=N) or a
 * position (pos={chapter, page}); mShiftPage pages further. */
function udnGotoStartPara() {
    var chapter = TARGET_CHAPTER;
    if (EpubJsItf.isRtlBook()) {
        EpubJsItf.onInitRtlBookPages(chapter, udnPageCount());
    }
    if (mStartPara === null || mStartPara === undefined) {
        EpubJsItf.onStartParaPage(chapter, mShiftPage);
        return;
    }
    var i = mStartPara.indexOf('=');
    var key = mStartPara.substring(0, i), value = mStartPara.substring(i + 1);
    if (key === 'page') {
        EpubJsItf.onStartParaPage(chapter, parseInt(value, 10) + mShiftPage);
    } else if (key === 'elemIdInfo') {
        var info = JSON.parse(value);
        var elem = document.getElementById(info.elemId);
        var page = elem ? udnPageXy(elem).page : 0;
        EpubJsItf.onStartParaPage(chapter, page + mShiftPage);
    } else if (key === 'pos') {
        EpubJsItf.onStartParaPage(chapter, JSON.parse(value).page + mShiftPage);
    }
}

/* Pagination: the chapter's page count, where its table of contents entries (cataArr: element ids) and its marks
 * (bookmarkArr, noteArr, lineArr, lightArr: {elemId, startPos}) fall, answered as *PosList. */
function calPages(chapter, layoutJson, pageCount) {
    var layout = (typeof layoutJson === 'string' ? JSON.parse(layoutJson) : layoutJson) || {};
    var menuInfo = { chapter: chapter, writingMode: window.getComputedStyle(document.body).writingMode, cataPosList: [] };
    var ids = layout.cataArr || [];
    for (var i = 0; i < ids.length; i++) {
        var elem = document.getElementById(ids[i]);
        if (!elem) continue;
        var xy = udnPageXy(elem);
        menuInfo.cataPosList.push({ elemId: ids[i], page: xy.page, x: xy.x, y: xy.y, isCalErr: false });
    }
    var kinds = ['bookmark', 'note', 'line', 'light'];
    for (var k = 0; k < kinds.length; k++) {
        var marks = layout[kinds[k] + 'Arr'] || [], list = menuInfo[kinds[k] + 'PosList'] = [];
        for (var m = 0; m < marks.length; m++) {
            var mark = document.getElementById(marks[m].elemId);
            var pos = mark ? udnPageXy(mark) : { page: 0, x: 0, y: 0 };
            list.push({ elemId: marks[m].elemId, startPos: marks[m].startPos, page: pos.page, x: pos.x, y: pos.y, isCalErr: !mark });
        }
    }
    EpubJsItf.onCalPagesReflow(chapter, udnPageCount(), JSON.stringify(menuInfo), pageCount);
}

/* Right-to-left books turn by script: page 0 is the rightmost column. */
function changePageRtlBook(page) {
    var count = udnPageCount();
    window.scrollTo((count - 1 - page) * window.innerWidth, 0);
    return udnResult(true, 0);
}
