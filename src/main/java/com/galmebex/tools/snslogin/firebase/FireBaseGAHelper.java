/*
 * Wraps one shared FirebaseAnalytics object behind static methods that set or clear the user id,
 * set user properties, record page views and log custom events. getInstance(context) must run
 * first, because it creates INSTANCE and every static method dereferences INSTANCE without a null
 * check. The static switch isOpenFireBaseGA gates all of these methods. When the switch is off, or
 * the analytics object is null, a method only writes a debug log line.
 */
package com.galmebex.tools.snslogin.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseGAHelper {

    private static final String TAG       = "FireBaseGAHelper";

    /**
     * Global on/off switch read by every static logging method. It defaults to on, so events are
     * sent unless setIsOpenFireBaseGA(false) is called.
     */
    private static boolean isOpenFireBaseGA = true;

    /**
     * Lazily created shared instance. It stays null until the first getInstance call.
     */
    private static FireBaseGAHelper INSTANCE = null;
    private        FirebaseAnalytics    mFirebaseAnalytics;

    private FireBaseGAHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their context
     * argument.
     */
    public static FireBaseGAHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FireBaseGAHelper(context);
        }
        return INSTANCE;
    }

    public static void setIsOpenFireBaseGA(boolean b){
        FireBaseGAHelper.isOpenFireBaseGA = b;
    }

    public FirebaseAnalytics getFirebaseAnalytics(){
        return mFirebaseAnalytics;
    }

    public static void setUserId(String userId){
        if(isOpenFireBaseGA){
            if(INSTANCE.mFirebaseAnalytics != null){
                INSTANCE.mFirebaseAnalytics.setUserId(userId);
                Log.d(TAG, "setUserId mFirebaseAnalytics is success! userId: " + userId);
            } else {
                Log.d(TAG, "setUserId mFirebaseAnalytics is null");
            }
        } else {
            Log.d(TAG, "setUserId isOpenFireBaseGA is close");
        }
    }

    public static void removeUserId(){
        if(isOpenFireBaseGA){
            if(INSTANCE.mFirebaseAnalytics != null){
                // Passing null to setUserId clears the user id that Firebase Analytics attaches to
                // later events.
                INSTANCE.mFirebaseAnalytics.setUserId(null);
                Log.d(TAG, "removeUserId mFirebaseAnalytics is success!");
            } else {
                Log.d(TAG, "removeUserId mFirebaseAnalytics is null");
            }
        } else {
            Log.d(TAG, "removeUserId isOpenFireBaseGA is close");
        }
    }

    /**
     * Delegates to the three-argument form with a null screen class.
     */
    public static void setCurrentScreen(Activity activity, String screenName) {
        setCurrentScreen(activity,screenName,null);
    }

    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        if(isOpenFireBaseGA){
            if(INSTANCE.mFirebaseAnalytics != null){
                // A page view is sent as an ordinary event: its name comes from
                // FireBaseGAKey.PV.PV, and its bundle carries screenName under
                // FireBaseGAKey.Parameter.SCREEN_NAME.
                Bundle bundle = new Bundle();
                bundle.putString(FireBaseGAKey.Parameter.SCREEN_NAME,screenName);
                INSTANCE.mFirebaseAnalytics.logEvent(FireBaseGAKey.PV.PV, bundle);
            } else {
                Log.d(TAG, "setCurrentScreen mFirebaseAnalytics is null");
            }
        } else {
            Log.d(TAG, "setCurrentScreen isOpenFireBaseGA is close");
        }
    }

    public static void setUserProperty(String key, String value) {
        if(isOpenFireBaseGA){
            if(INSTANCE.mFirebaseAnalytics != null){
                INSTANCE.mFirebaseAnalytics.setUserProperty(key,value);
            } else {
                Log.d(TAG, "setUserProperty mFirebaseAnalytics is null");
            }
        } else {
            Log.d(TAG, "setUserProperty isOpenFireBaseGA is close");
        }
    }

    /**
     * Logs the named event with no parameters by passing a null bundle.
     */
    public static void setLogEvent(String name) {
        setLogEvent(name,null);
    }

    public static void setLogEvent(String name, Bundle params) {
        if(isOpenFireBaseGA){
            if(INSTANCE.mFirebaseAnalytics != null){
                INSTANCE.mFirebaseAnalytics.logEvent(name, params);
                Log.d(TAG, "setLogEvent mFirebaseAnalytics is success! name: "+name);
            } else {
                Log.d(TAG, "setLogEvent mFirebaseAnalytics is null");
            }
        } else {
            Log.d(TAG, "setLogEvent isOpenFireBaseGA is close");
        }
    }

}
