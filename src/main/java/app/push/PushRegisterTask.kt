/*
 * Registers a device's push token with a notification backend and tracks login state against the
 * last record saved under "data" in shared preferences. The constructor does all the decision
 * making: it compares the token and user id with that record, then picks an action code, endpoint
 * and JSON body, or cancels the task. doInBackground POSTs the body and returns the response text
 * only on HTTP 200. onPostExecute then saves the sent body as the new record and, when needsResend
 * is set, starts a fresh task with the same arguments, which reads the updated record and takes
 * the next step.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import appbase.App2
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class PushRegisterTask(
    private val context: Context,
    private val environment: Int,
    private val firebaseProjectId: String,
    private val registerToken : String?,
    private val instanceId: String,
    private val userId : String,
    private val logEnabled: Boolean
) : AsyncTask<Void?, Void?, String?>() {

    /**
     * Action code chosen in the constructor: 0 register, 1 login, 2 logout, 98 already logged in,
     * 99 no usable token. Only 0, 1 and 2 are saved after a successful call.
     */
    private var action = 99
    private val loginAction = 1
    private val logoutAction = 2
    private lateinit var prefsEditor: SharedPreferences.Editor
    private var jsonBody = ""
    private var url: String? = null
    /**
     * When true, a successful response starts a second task, which chains register-then-login or
     * logout-then-login.
     */
    private var needsResend = true
    private val deviceId = instanceId

    fun log(str: String) {
        if (!this.logEnabled) return
        Log.d("pushmodule", str)
    }


    companion object {
        private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
    }

    init {
        try {
            val domainUrl: String
            // Only environment 1 selects the production domain; 0 and every other value fall back
            // to staging.
            when (environment) {
                0 -> {
                    this.log("測試 domain")
                  domainUrl = "https://staging.notify.example/lambda/"
                }
                1 -> {
                    this.log("正式 domain")
                  domainUrl = "https://notify.example/lambda/"
                }
                else -> {
                    this.log("測試 domain")
                  domainUrl = "https://staging.notify.example/lambda/"
                }
            }
            // saveData is read for the last record, while prefsEditor writes to the same file
            // later, in onPostExecute.
            val saveData = this.context.getSharedPreferences("data", Context.MODE_PRIVATE)
            this.prefsEditor =  this.context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()

            // The default body carries the current userId. Later branches replace it wherever the
            // request must go out with an empty or saved user id.
            jsonBody = "{ \"register_token\":\"" + registerToken + "\","+
                "\"instance_id\":\"" + instanceId + "\"," +
                "\"firebase_project_id\":\"" + firebaseProjectId + "\"," +
                "\"apn_token\": \"\"," +
                "\"device_id\": \"" + instanceId + "\"," +
                "\"user_id\":\"" + userId + "\"}"

            // A token that is null or the literal string "null" skips all requests and cancels the
            // task with action 99.
            if((registerToken != null) and (registerToken != "null")){
               if (saveData?.getString("data", null) != null) {
                 val lastSaveData = JSONObject(saveData?.getString("data", null))
                 when {
                   // New token: re-register with an empty user_id first. If a user is signed in,
                   // needsResend makes the follow-up task log them in against the new record.
                   registerToken != lastSaveData.getString("register_token") -> {
                     this.action = 0
                     this.url = "${domainUrl}pushTokenRegister"
                     jsonBody = "{ \"register_token\":\"" + registerToken + "\","+
                         "\"instance_id\":\"" + instanceId + "\"," +
                         "\"firebase_project_id\":\"" + firebaseProjectId + "\"," +
                         "\"apn_token\": \"\"," +
                         "\"device_id\": \"" + instanceId + "\"," +
                         "\"user_id\":\"\"}"

                     if (userId != "") {
                       needsResend = true
                     } else {
                       needsResend = false
                     }
                   }
                   // Same token and same user: a signed-in user needs no call (action 98), while
                   // an anonymous device re-registers.
                   registerToken == lastSaveData.getString("register_token") && (userId == lastSaveData.getString("user_id")) -> {
                     needsResend = false
                     if (userId != ""){
                       this.action = 98
                       cancel(true)
                     } else {
                         this.action = 0
                         this.url = "${domainUrl}pushTokenRegister"
                     }
                   }
                   else -> {
                     // Same token but a different user: the previously saved user is logged out
                     // first, and a resend then logs in the current user if there is one.
                     if ((lastSaveData.getString("user_id") != "")) {
                         this.action = 2
                         this.url = "${domainUrl}pushLogOut"
                         jsonBody = "{ \"register_token\":\"" + registerToken + "\","+
                             "\"instance_id\":\"" + instanceId + "\"," +
                             "\"firebase_project_id\":\"" + firebaseProjectId + "\"," +
                             "\"apn_token\": \"\"," +
                             "\"device_id\": \"" + instanceId + "\"," +
                             "\"user_id\":\"" + lastSaveData.getString("user_id") + "\"}"

                         if (userId != "") {
                           needsResend = true
                         } else {
                           needsResend = false
                         }
                       } else if (userId != "") {
                         // Saved user is empty and a current user is set: log in with the default
                         // body, which includes userId.
                         this.action = 1
                         this.url = "${domainUrl}pushLogin"
                         needsResend = false

                       } else {
                         this.log("看到這行表示異常")
                         this.cancel(true)
                       }
                   }
                 }
               }else{
                 // No saved record: register with an empty user_id, and resend for a login when
                 // userId is set. Topics are subscribed only on this first registration.
                 if (userId != "") {
                   needsResend = true
                   jsonBody = "{ \"register_token\":\"" + registerToken + "\","+
                       "\"instance_id\":\"" + instanceId + "\"," +
                       "\"firebase_project_id\":\"" + firebaseProjectId + "\"," +
                       "\"apn_token\": \"\"," +
                       "\"device_id\": \"" + instanceId + "\"," +
                       "\"user_id\":\"\"}"
                } else {
                   needsResend = false
                }
                this.action = 0
                this.url = "${domainUrl}pushTokenRegister"

                val topicName = "ALL"
                FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    .addOnCompleteListener {
                       this.log("subscribeToTopic $topicName")
                    }

                val topicName2 = "ANDROID"
                FirebaseMessaging.getInstance().subscribeToTopic(topicName2)
                    .addOnCompleteListener {
                       this.log("subscribeToTopic $topicName2")
                    }
              }
            } else{
               this.needsResend = false
               this.action = 99
               // Cancelling before execution makes AsyncTask report onCancelled instead of
               // onPostExecute, so nothing is saved or resent.
               this.cancel(true)
            }
            val actionName =
                when {
                    this.action == 0 -> "註冊"
                    this.action == 1 -> "登入"
                    this.action == 2 -> "登出"
                    this.action == 98 ->"沒有呼叫 API 現在是登入中，不用重複登入"
                    this.action == 99 ->"沒有呼叫 API token 是 null 時不處理"
                    else -> "未定義"
                }
            this.log("$actionName json : $jsonBody")
        } catch (exception: Exception) {
            exception.printStackTrace()
            cancel(true)
        }
    }

    override fun doInBackground(vararg params: Void?): String? {
        try {

            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(App2.rewriteUrl(url.toString()))
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, jsonBody))
                .build()

            val response = client.newCall(request).execute()
            val code: Int = response.code()

            this.log("response.code() : $code")

            // Any other status, or an exception, returns null. onPostExecute treats null as
            // failure, so there is no save and no resend.
            return if (code == 200) {
               val b: ResponseBody? = response.body()
                b?.string()
            } else {
                null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    override fun onPostExecute(string: String?) {
        super.onPostExecute(string)
        if (string != null) {
            try {
                if (((this.action == 0) || (this.action == this.loginAction)) || (this.action == this.logoutAction)) {

                    // After a logout the stored record gets an empty user_id, so the next task
                    // sees no signed-in user and can log the current user in.
                    if (this.action == this.logoutAction){
                        jsonBody = "{ \"register_token\":\"" + registerToken + "\","+
                            "\"instance_id\":\"" + instanceId + "\"," +
                            "\"firebase_project_id\":\"" + firebaseProjectId + "\"," +
                            "\"apn_token\": \"\"," +
                            "\"device_id\": \"" + deviceId + "\"," +
                            "\"user_id\":\"\"}"
                    }

                    // commit writes synchronously, so the record is in place before the resend
                    // task below reads it in its constructor.
                    this.prefsEditor.putString("data", jsonBody).commit()

                }

                if (needsResend) {

                    // Example: a first run with user "u1" and no record registers with user_id ""
                    // and saves that record. The resend task then sees the same token with saved
                    // user "" versus "u1", so it logs in (action 1) and does not resend again.
                    val task =
                        PushRegisterTask(context, environment, firebaseProjectId, registerToken, instanceId, userId, logEnabled)
                    task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        *arrayOfNulls<Void>(0)
                    )
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

}
