/*
 * Bundles many unrelated callback interfaces into one class that holds a single bound target; each
 * override casts the target to the type it needs and forwards to a static helper, and mode decides
 * which helper runs when an interface has more than one use. The file-ready callback does more
 * work. It parses a weights file into named tensors and renames them through Model.keyMapping. It
 * then builds a Model and, for each slave held in the target list, either downloads that slave's
 * rule file or passes it straight to the two-value callback class with mode 2, which attaches the
 * model and file to the slave.
 */
package androidx.core.view.inputmethod

import android.app.Activity
import android.app.PendingIntent
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.accessibility.AccessibilityViewCommand

import app.crash.ErrorReporter

import com.facebook.FacebookException
import com.facebook.login.LoginClient
import com.facebook.login.m_2
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.galmebex.tools.snslogin.view.MemberListFragment

import functions.UnaryFunction

import report.ErrorRecord
import report.ReportFiles

import sdk.FlagCheck

import strings.StringJoin

import text.CharsetHolder

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch

import org.json.JSONObject

import download.DownloadCleanup

import model.Model
import model.ModelLoader
import model.ModelManager
import model.Tensor

/* Shared callback that dispatches on mode to the operation bound to target. */
class a_2(val target: Any?, val mode: Int) : InputConnectionCompat.OnCommitContentListener, FlagCheck.Callback, DownloadCleanup.Position, LoginClient.c_2, ActivityResultCallback<Any?>, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, Transformer<Any?, Any?>, OnSuccessListener<Any?> {
    /*
     * Reads a weights file: a 4-byte little-endian JSON length, a JSON object mapping
     * each tensor name to its shape, then the float data of the tensors in sorted name order.
     */
    override fun onFileReady(file: File) {
        var weights: HashMap<String, Tensor>?
        val slaves = target as List<*>
        val modelKeyMapping = Model.keyMapping
        val manager = ModelManager.instance
        // If ModelManager is already tracked by ErrorReporter, parsing is skipped and weights
        // stays null, so no model is built and no slave is touched.
        if (ErrorReporter.isTracked(ModelManager::class.java)) {
            weights = null
        } else {
            try {
                val fileInputStream = FileInputStream(file)
                // available() is used as the file size and the whole file is read into one array;
                // every later bounds check compares against this value.
                val available = fileInputStream.available()
                val dataInputStream = DataInputStream(fileInputStream)
                val bytes = ByteArray(available)
                dataInputStream.readFully(bytes)
                dataInputStream.close()
                // A file shorter than 4 bytes cannot hold the length header.
                if (available < 4) {
                    weights = null
                } else {
                    val header = ByteBuffer.wrap(bytes, 0, 4)
                    header.order(ByteOrder.LITTLE_ENDIAN)
                    val jsonLength = header.int
                    // The JSON must fit after the header; for example, a jsonLength of 20 needs at
                    // least 24 bytes in the file.
                    if (available < jsonLength + 4) {
                        weights = null
                    } else {
                        val json = JSONObject(String(bytes, 4, jsonLength, CharsetHolder.charset))
                        val names = json.names()
                        val length = names.length()
                        val keys = arrayOfNulls<String>(length)
                        for (index in 0 until length) {
                            keys[index] = names.getString(index)
                        }
                        // The sorted key order is the order in which tensor blocks follow the
                        // JSON, so a file with keys "b" and "a" has the data for "a" first.
                        if (length > 1) {
                            Arrays.sort(keys)
                        }
                        var offset = jsonLength + 4
                        val result = HashMap<String, Tensor>()
                        var complete = true
                        var keyIndex = 0
                        while (keyIndex < length) {
                            val key = keys[keyIndex]
                            keyIndex++
                            if (key != null) {
                                val shapeArray = json.getJSONArray(key)
                                val rank = shapeArray.length()
                                val shape = IntArray(rank)
                                val last = rank - 1
                                // size ends up as the product of the dimensions; a shape of [2, 3]
                                // gives 6 floats and 24 bytes, and an empty shape skips the loop
                                // and leaves size at 1.
                                var size = 1
                                var dim = 0
                                if (last >= 0) {
                                    while (true) {
                                        val next = dim + 1
                                        shape[dim] = shapeArray.getInt(dim)
                                        size *= shape[dim]
                                        if (next > last) {
                                            break
                                        } else {
                                            dim = next
                                        }
                                    }
                                }
                                val byteCount = size * 4
                                val end = offset + byteCount
                                // If any tensor runs past the end of the file, the whole map is
                                // dropped rather than a partial one being returned.
                                if (end > available) {
                                    complete = false
                                    break
                                }
                                val data = ByteBuffer.wrap(bytes, offset, byteCount)
                                data.order(ByteOrder.LITTLE_ENDIAN)
                                val tensor = Tensor(shape)
                                data.asFloatBuffer().get(tensor.data, 0, size)
                                result[key] = tensor
                                // Each block starts where the previous one ended, and any bytes
                                // after the last tensor are ignored.
                                offset = end
                            }
                        }
                        weights = if (complete) result else null
                    }
                }
            } catch (e: Exception) {
                // Bad JSON, short reads and buffer errors end here and leave weights null without
                // a report; other Throwables are reported before the same result.
                weights = null
            } catch (th: Throwable) {
                ErrorReporter.report(ModelManager::class.java, th)
                weights = null
            }
        }
        var renamed: HashMap<String, Tensor>? = null
        if (weights != null) {
            val mapped = HashMap<String, Tensor>()
            // The mapping is null when Model is already tracked or when reading keyMapping throws.
            val mapping = if (ErrorReporter.isTracked(Model::class.java)) {
                null
            } else {
                try {
                    Model.keyMapping
                } catch (th2: Throwable) {
                    ErrorReporter.report(Model::class.java, th2)
                    null
                }
            }
            var allMapped = true
            for ((key, value) in weights) {
                var name: String? = key
                // With a null mapping the first entry aborts, so renamed stays null unless weights
                // is empty; a key absent from a present mapping keeps its own name, and a key
                // mapped to null aborts the rename.
                if (mapping == null || mapping.containsKey(key)) {
                    name = mapping?.get(key) as String?
                    if (name == null) {
                        allMapped = false
                        break
                    }
                }
                mapped[name!!] = value
            }
            if (allMapped) {
                renamed = mapped
            }
        }
        var model: Model? = null
        if (renamed != null) {
            // A constructor exception leaves model null, so no slave is loaded.
            model = try {
                Model(renamed)
            } catch (e2: Exception) {
                null
            }
        }
        if (model != null) {
            for (obj in slaves) {
                val slave = obj as ModelLoader.Slave
                // The rule file name joins the slave's name and '_' with its version and "_rule".
                val fileName = StringJoin.concat(StringBuilder().append(slave.name).append('_'), slave.version, "_rule")
                // This callback, mode 2 of the two-value class, stores the model and rule file on
                // the slave and then runs the slave's onReady.
                val fileCallback = androidx.privacysandbox.ads.adservices.java.internal.a_2(2, slave, model)
                val ruleFile = File(ModelManager.modelDir(), fileName)
                val url = slave.url
                // The file is downloaded only when a URL exists and the file is missing; otherwise
                // the callback runs at once, even with a file that does not exist when url is
                // null.
                if (url != null && !ruleFile.exists()) {
                    DownloadCleanup(url, ruleFile, fileCallback).execute(*arrayOf<String>())
                } else {
                    fileCallback.onFileReady(ruleFile)
                }
            }
        }
    }

    override fun apply(obj: Any?): Any? {
        return EventGDTLogger.a(target as EventGDTLogger, obj as SessionEvent?)
    }

    override fun logFlag(enabled: Boolean) {
        val message = target as String
        val facebookFlag = FacebookException.a
        // A record is written only when the flag is enabled and the record parsed from the target
        // string has both a message and a timestamp; any exception while doing so is ignored.
        if (enabled) {
            try {
                val record = ErrorRecord(message)
                if (record.message != null && record.timestamp != null) {
                    ReportFiles.write(record.fileName, record.toString())
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun execute(): Any? {
        // Modes 5, 6 and 7 pick a store or uploader action, and every other mode falls through to
        // WorkInitializer, so the target's type must match the mode.
        return when (mode) {
            5 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            6 -> (target as EventStore).cleanUp()
            7 -> Uploader.i(target as Uploader)
            else -> WorkInitializer.a(target as WorkInitializer)
        }
    }

    override fun handle(provider: Provider<Any?>) {
        // Mode 12 routes to the native component proxy; any other mode treats the target as a
        // remote config listener.
        if (mode != 12) {
            RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        } else {
            CrashlyticsNativeComponentDeferredProxy.a(target as CrashlyticsNativeComponentDeferredProxy, provider)
        }
    }

    override fun onActivityResult(obj: Any?) {
        val handler = target as UnaryFunction
        val result = obj as ActivityResult?
        val loginFlag = m_2.l
        handler.invoke(result)
    }

    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean {
        return InputConnectionCompat.a(target as View, inputContentInfoCompat, i, bundle)
    }

    override fun onSuccess(obj: Any?) {
        MemberListFragment.startSignInIntentSender(target as Activity, obj as PendingIntent?)
    }

    override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return BottomSheetDragHandleView.a(target as BottomSheetDragHandleView, view, commandArguments)
    }

    override fun run(canvas: Canvas?) {
        // Mode 10 draws through MaskableFrameLayout; any other mode treats the target as a
        // NavigationView.
        if (mode != 10) {
            NavigationView.a(target as NavigationView, canvas)
        } else {
            MaskableFrameLayout.a(target as MaskableFrameLayout, canvas)
        }
    }

    override fun then(obj: Any?): Task<Any?> {
        return ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse, obj as ConfigContainer?)
    }

    override fun then(task: Task<Any?>): Any? {
        // Mode 14 uses SessionReportingCoordinator and mode 15 a CountDownLatch; any other mode
        // expects the target to be a Task for FirebaseRemoteConfig.
        return if (mode != 14) {
            if (mode != 15) {
                FirebaseRemoteConfig.h(target as Task<*>, task)
            } else {
                Utils.c(target as CountDownLatch, task)
            }
        } else {
            SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
        }
    }
}
