/* End of a fixed-layout chapter page (after the globals TARGET_*, ORIGIN_/EXP_VIEWPORT_*, IS_CAL_PAGES that
 * EpubPageComposer writes): scales the page to the reader and tells the app it has loaded. */
window.addEventListener('load', function () {
    var s = udnScale();
    document.body.style.transformOrigin = '0 0';
    document.body.style.transform = 'scale(' + s + ')';
    var r = document.body.getBoundingClientRect();
    EpubJsItf.onInitFixedTextLayouts(r.left, r.top);
    if (!IS_CAL_PAGES) udnCollectElems();
    LoadEpubObserver.onLoad([token]);
});
LoadEpubObserver.onJsFinished([token]);
