/* Scripts of a fixed-layout chapter: the page drawn at its original size and scaled to the reader's,
 * its links and audio pictures reported to the app, and its page count. */

function udnIsHor() {
    return true;
}

function udnScale() {
    if (!ORIGIN_VIEWPORT_WIDTH || !ORIGIN_VIEWPORT_HEIGHT) return 1;
    return Math.min(EXP_VIEWPORT_WIDTH / ORIGIN_VIEWPORT_WIDTH, EXP_VIEWPORT_HEIGHT / ORIGIN_VIEWPORT_HEIGHT);
}

/* Links and audio pictures of the page, in the reader's pixels, for the app's hit tests. */
function udnCollectElems() {
    var s = udnScale();
    var links = document.querySelectorAll('a[id]');
    for (var i = 0; i < links.length; i++) {
        var r = links[i].getBoundingClientRect();
        EpubJsItf.colElemAInfo(links[i].id, r.left * s, r.top * s, r.right * s, r.bottom * s);
    }
    var svgLinks = document.querySelectorAll('svg a[id]');
    for (var j = 0; j < svgLinks.length; j++) {
        var q = svgLinks[j].getBoundingClientRect();
        EpubJsItf.colElemSvgAInfo(svgLinks[j].id, q.left * s, q.top * s, q.right * s, q.bottom * s);
    }
    udnCollectAudio(s);
}

/* Audio pictures: each audio gets the audio icon at the place pagination found for it (reqFlAudioWhxy), and the
 * app gets the icon's rect and the audio file, which a tap plays. */
function udnCollectAudio(s) {
    var audios = document.getElementsByTagName('audio');
    for (var i = 0; i < audios.length; i++) {
        var a = audios[i], found = EpubJsItf.reqFlAudioWhxy(TARGET_CHAPTER, a.getAttribute('src') || '');
        if (!found) continue;
        var w = JSON.parse(found), img = document.createElement('img');
        if (!a.id) a.id = 'udn_audio_' + i;
        img.src = 'icon_audio.png';
        img.style.cssText = 'position:absolute;left:' + (w.x / s) + 'px;top:' + (w.y / s) + 'px;width:' + (w.width / s)
            + 'px;height:' + (w.height / s) + 'px';
        document.body.appendChild(img);
        EpubJsItf.colElemImgForAudioInfo(a.id, w.x, w.y, w.x + w.width, w.y + w.height, a.src);
    }
}

/* Audio pictures: each audio element's place, for the app's player. */
function udnAudioInfo(chapter) {
    var s = udnScale(), list = [];
    var audios = document.getElementsByTagName('audio');
    for (var i = 0; i < audios.length; i++) {
        var r = audios[i].getBoundingClientRect();
        list.push({ cfi: audios[i].getAttribute('src') || '', width: r.width * s, height: r.height * s, x: r.left * s, y: r.top * s });
    }
    return { chapter: chapter, audioWhxyList: list };
}

/* Pagination: a fixed-layout chapter is one page. */
function calPages(chapter, pageCount) {
    EpubJsItf.onCalPagesFix(chapter, JSON.stringify(udnAudioInfo(chapter)), pageCount);
}

function changePageRtlBook(page) {
    return udnResult(true, 0);
}
