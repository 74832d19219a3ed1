/* End of a reflowable chapter page (after the globals EpubPageComposer.composeJsString2 writes):
 * lays the chapter out and tells the app the page has loaded ([token] is the load's token). */
EpubJsItf.onGetWindowInnerWidth(TARGET_CHAPTER, window.innerWidth);
window.addEventListener('load', function () {
    udnLayout();
    udnGotoStartPara();
    LoadEpubObserver.onLoad([token]);
});
LoadEpubObserver.onJsFinished([token]);
