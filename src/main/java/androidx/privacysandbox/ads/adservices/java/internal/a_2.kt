/*
 * Holds two bound values, first and second, and casts them per interface; mode picks the helper
 * where an interface serves more than one use. The file-ready callback finishes a slave load
 * started by the single-target callback class, which creates it with mode 2. The other paths build
 * and post an open chat creation request, start a one-time index task at startup, and forward
 * uploader and remote config steps.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter

import app.crash.ErrorReporter
import app.analytics.NetworkState
import app.analytics.Session

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import sdk.CancelClickListener
import sdk.SettingsLoader

import webview.CateDtlCtl

import java.io.File
import java.util.Date

import coroutines.DeferredJob

import org.json.JSONException
import org.json.JSONObject

import tracking.AppTracker
import tracking.StartupTracker

import result.ApiResult

import api.OpenChatApi

import auth.AccessCredential

import openchat.OpenChatParameters

import net.UriUtils

import tasks.IndexTask

import download.DownloadCleanup

import model.Model
import model.ModelLoader

/* Shared callback over two bound values that dispatches on mode. */
class a_2(val mode: Int, val first: Any?, val second: Any?) : CallbackToFutureAdapter.Resolver<Any?>, AppTracker.Callback, DownloadCleanup.Position, SettingsLoader.Callback, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>, OpenChatApi.DownloadListener {
    override fun onFileReady(file: File) {
        val slave = first as ModelLoader.Slave
        val model = second as Model?
        slave.model = model
        slave.ruleFile = file
        val runnable = slave.onReady
        runnable?.run()
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return a(first as DeferredJob?, second, completer)
    }

    override fun buildCreateChatRequest(credential: AccessCredential): ApiResult {
        val api = first as OpenChatApi
        val parameters = second as OpenChatParameters
        // The URI appends the path segments "openchat/v1" and "openchats" to the controller's base
        // URI.
        val uri = UriUtils.buildUri(api.controller.baseUri, arrayOf("openchat/v1", "openchats"))
        val controller = api.controller
        val headers = CateDtlCtl.buildHeaders(credential)
        // If building the JSON throws, the request is still posted with the empty object "{}" as
        // its body.
        var body = "{}"
        try {
            val jSONObject = JSONObject()
            jSONObject.put("name", parameters.name)
            jSONObject.put("description", parameters.description)
            jSONObject.put("creatorDisplayName", parameters.creatorDisplayName)
            // The category is sent by its value field, not by the object itself.
            jSONObject.put("category", parameters.category.value)
            jSONObject.put("allowSearch", parameters.allowSearch)
            body = jSONObject.toString()
        } catch (e: JSONException) {
        }
        return controller.httpClient.post(uri, headers, body, CateDtlCtl.responseParser)
    }

    override fun initialize() {
        val appSettings = first as CancelClickListener?
        val appId = second as String
        val tracker = StartupTracker.instance
        // If StartupTracker is already tracked, nothing runs.
        if (ErrorReporter.isTracked(StartupTracker::class.java)) {
            return
        }
        try {
            var flagEnabled = false
            val settingsEnabled = appSettings != null && appSettings.enabled
            val session = Session.instance
            val networkState = NetworkState.instance
            // flagEnabled stays false when NetworkState is tracked or its load throws, which
            // blocks the task below.
            if (!ErrorReporter.isTracked(NetworkState::class.java)) {
                try {
                    NetworkState.instance.load()
                    flagEnabled = NetworkState.flag.isSet()
                } catch (th: Throwable) {
                    ErrorReporter.report(NetworkState::class.java, th)
                }
            }
            // The task starts only when both the settings object is enabled and the network flag
            // is set.
            if (!settingsEnabled || !flagEnabled) {
                return
            }
            val startupTracker = StartupTracker.instance
            if (ErrorReporter.isTracked(startupTracker)) {
                return
            }
            try {
                // Start the background task only once per process.
                if (!StartupTracker.started) {
                    // The flag is set before the task is submitted, so a failed submit is reported
                    // and not retried in this process.
                    StartupTracker.started = true
                    Session.executor().execute(IndexTask(appId, 2))
                }
            } catch (th2: Throwable) {
                ErrorReporter.report(startupTracker, th2)
            }
        } catch (th3: Throwable) {
            ErrorReporter.report(StartupTracker::class.java, th3)
        }
    }

    override fun execute(): Any? {
        // Mode 4 passes second as an Iterable to Uploader.g; any other mode passes it as a Map to
        // Uploader.c.
        return if (mode != 4) {
            Uploader.c(first as Uploader, second as Map<*, *>)
        } else {
            Uploader.g(first as Uploader, second as Iterable<*>)
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // Mode 6 expects second to be a Date and mode 7 a Map; any other mode treats first as the
        // realtime HTTP client and second as a Task.
        return if (mode != 6) {
            if (mode != 7) {
                ConfigRealtimeHttpClient.a(first as ConfigRealtimeHttpClient, second as Task<*>?, task)
            } else {
                ConfigFetchHandler.e(first as ConfigFetchHandler, second as Map<*, *>?, task)
            }
        } else {
            ConfigFetchHandler.d(first as ConfigFetchHandler, second as Date?, task)
        }
    }
}
