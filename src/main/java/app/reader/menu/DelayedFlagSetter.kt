/*
 * Runnable that turns on one flag of the controller's tabListLocator, picked by mode, then calls
 * updateLayout; with no locator it does nothing.
 */
package app.reader.menu

class DelayedFlagSetter(val menuCtl: ReaderMenuController, val mode: Int): Runnable {

    // 0: 返回鍵，1: 分頁列表，其他: 標題
    override fun run() {
        when(mode) {
            0    -> menuCtl.tabListLocator?.run { hasBackButton = true; updateLayout() }
            1    -> menuCtl.tabListLocator?.run { hasTabList = true;    updateLayout() }
            else -> menuCtl.tabListLocator?.run { hasTitle = true;      updateLayout() }
        }
    }
}
