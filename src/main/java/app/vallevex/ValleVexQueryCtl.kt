/*
 * Polls an account transfer service until no item needs work, then reloads shelf data. startQuery
 * sends a "query" call on a one-thread executor, and QueryCallback reacts to the returned history.
 * Any item with status "1" triggers a "transfer" call and records its time, and TransferCallback
 * then schedules another query after 3 s. Items with status "2" alone keep re-querying every 3 s
 * for up to 30 s after the last transfer, and a history with neither status reloads shelf category
 * data if a transfer was made.
 */
package app.vallevex

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import app.book.TransferHistory
import com.galmebex.dp.books.android.main.MainAct2c
import app.util3.Logger
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import transfer.AcctTranApi

class ValleVexQueryCtl(val act: MainAct2c, val acct: String) {

    /**
     * Time of the last transfer request; null until one is sent, and never reset.
     */
    var execTranDate: Date? = null

    /**
     * A single worker, so tasks given to this executor run one at a time.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(1)

    @MainThread
    fun startQuery() {
        AcctTranApi.call(act, acct, "query", false, QueryCallback(this),executor) }

    class QueryCallback(ctl: ValleVexQueryCtl) : CallerCallback(ctl) {

        @MainThread
        override fun onQueryResult(ctl: ValleVexQueryCtl, history: TransferHistory) {
            val hasSts1 = history.items.any { it?.status == "1"}
            val hasSts2 = history.items.any { it?.status == "2"}

            if (hasSts1 || hasSts2) {
                if (hasSts1) {
                    // A status "1" seen after a transfer was already sent is logged as unexpected,
                    // but another transfer still goes out with a fresh timestamp.
                    if (ctl.execTranDate != null) {
                        Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                        Logger.error("PrvAcctTranCallerQuery.prtOnResult(): hasSts1 && ctl.execTranDate != null")
                        history.logItem("PrvAcctTranCallerQuery.prtOnResult()")
                        Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!") }

                    ctl.execTranDate = Date()
                    AcctTranApi.call(ctl.act, ctl.acct, "transfer", false, TransferCallback(ctl), ctl.executor) }

                else {
                    // E.g. a transfer sent 12 s ago gives 12000, inside the 30000 ms window, so
                    // the query repeats in 3 s; with no transfer on record, or after 30 s, polling
                    // stops with a log.
                    val tranDateDiff = ctl.execTranDate?.let { (Date().time - it.time) }

                    if (tranDateDiff != null && tranDateDiff <= 30000L) { execQueryDelay(ctl) }
                    else {
                        Logger.error("PrvAcctTranCallerQuery.prtOnResult(): tranDateDiff != null || tranDateDiff > MAX_DIFF")
                        Logger.error("PrvAcctTranCallerQuery.prtOnResult(): tranDateDiff = $tranDateDiff") }}

                return }

            // Reached only when no item has status "1" or "2".
            if (ctl.execTranDate != null) { ctl.act.app.getShelfManager().reloadShelfCateData() }}}

    class TransferCallback(ctl: ValleVexQueryCtl) : CallerCallback(ctl) {

        @MainThread
        override fun onQueryResult(ctl: ValleVexQueryCtl, history: TransferHistory) { execQueryDelay(ctl) }}

    abstract class CallerCallback(ctl: ValleVexQueryCtl) : AcctTranApi.Callback {
        /**
         * Weak, so a pending call does not keep the controller alive; once it is collected,
         * onResult drops the result with a log.
         */
        val ctl: WeakReference<ValleVexQueryCtl> = WeakReference(ctl)

        @MainThread
        abstract fun onQueryResult(ctl: ValleVexQueryCtl, history: TransferHistory)

        final override fun onResult(history: TransferHistory) {
            val simpleName = this.javaClass.simpleName
            val ctl = this.ctl.get()

            if (ctl == null) {
                Logger.error("$simpleName.onResult(): ctl == null)")
                return }

            onQueryResult(ctl, history) }

        /**
         * Errors are only logged, so polling stops at the step that failed.
         */
        final override fun onError(statusCode: Int, errMsg: String) { val simpleName = this.javaClass.simpleName
            Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            Logger.error("$simpleName.onError(): status = $statusCode")
            Logger.error("$simpleName.onError(): errMsg = $errMsg") }}

    companion object {

        @JvmStatic
        fun execQueryDelay(ctl: ValleVexQueryCtl) { try {
            val handler = Handler(Looper.getMainLooper())
            // Runs startQuery on the main looper after 3000 ms; the posted lambda holds ctl
            // strongly until it runs.
            handler.postDelayed({ ctl.startQuery() }, 3000L)
        }
        catch (e: Exception) {
            Logger.error("execQryDelay(): e = $e") }}}}
