/*
 * Builds a pen-signature verification plugin around one user model that every instance shares.
 * onLoad starts the native engine and a single worker thread, and creates the model from the app's
 * files directory the first time. register adds a stroke list to the model on the caller's thread.
 * request queues a task that converts the strokes, runs the model's verifier at the strictness
 * captured at request time, and posts the answer to the main thread for whatever listener is set
 * then. register and request throw IllegalStateException before onLoad and after onUnload.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;
import com.samsung.recognitionengine.Verifier;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRSignatureRecognitionPlugin implements SpenSignatureVerificationInterface {
    private static final String LOG_TAG = NRRSignatureRecognitionPlugin.class.getSimpleName();
    public static final String VERIFICATION_LEVEL_KEY = "VerificationLevel";
    public static final int VERIFICATION_STRICTNESS_LOW = 1;
    public static final int VERIFICATION_STRICTNESS_MEDIUM = 2;
    public static final int VERIFICATION_STRICTNESS_HIGH = 3;
    /**
     * Static, so every plugin instance shares it. onUnload does not clear it, so a later onLoad
     * reuses the same model. getRegisteredCount and unregisterAll read it without a check and so
     * need an earlier onLoad.
     */
    private static volatile NRRUserModel mModel = null;
    /**
     * Bound to the main looper, so results reach the listener on the UI thread whichever thread
     * ran the verification.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker runs queued requests one at a time in the order they were submitted. It is
     * null before onLoad and after onUnload, and register and request treat null as "not opened".
     */
    private ExecutorService mExecutor;
    private ResultListener mListener;
    /**
     * Always kept in the range 1 to 3 by setProperty. It is read when request builds a task, so
     * later changes do not affect tasks already queued.
     */
    private int mStrictLevel = VERIFICATION_STRICTNESS_MEDIUM;

    public NRRSignatureRecognitionPlugin() {
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public boolean unlock(String password) {
        return true;
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    @Override
    public int getMinimumRequiredCount() {
        return NRRUserModel.getMinimumRequiredCount();
    }

    @Override
    public int getRegisteredCount() {
        return mModel.getSignaturesNumber();
    }

    @Override
    public void onLoad(Context context) {
        Log.d(LOG_TAG, "onLoad");
        NRRNativeInit.initialize();
        mExecutor = Executors.newSingleThreadExecutor();

        // The model is created only once; later loads, even with a different Context, keep the
        // existing model and its files directory.
        if (mModel == null) {
            mModel = new NRRUserModel(context.getFilesDir().getAbsolutePath());
        }
    }

    @Override
    public void onUnload() {
        Log.d(LOG_TAG, "onUnload");
        // shutdownNow drops tasks still waiting in the queue, so those requests never post a
        // result to the listener.
        mExecutor.shutdownNow();
        mExecutor = null;
    }

    @Override
    public void register(List<SpenObjectStroke> strokes) {
        Log.d(LOG_TAG, "register");
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        // A null list fails here, but an empty list is passed on to the model unchecked, unlike in
        // request.
        Objects.requireNonNull(strokes, "stroke is null");
        mModel.addSignature(strokes);
    }

    @Override
    public void request(List<SpenObjectStroke> strokes) {
        Log.d(LOG_TAG, "request");
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        Objects.requireNonNull(strokes, "stroke is null");
        // Null and empty lists fail on the caller's thread, before anything is queued, instead of
        // failing later inside the worker.
        if (strokes.isEmpty()) {
            throw new IllegalArgumentException("stroke is empty");
        }
        // create runnable and schedule it for execution
        mExecutor.execute(new SignatureRecognitionTask(strokes, mStrictLevel));
    }

    @Override
    public void setProperty(Bundle bundle) {
        // A null bundle is ignored, and a bundle without the key leaves the current level
        // unchanged.
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(VERIFICATION_LEVEL_KEY)) {
            int strictLevel = bundle.getInt(VERIFICATION_LEVEL_KEY);
            // An out-of-range value such as 0 or 5 resets the level to medium (2) and does not
            // keep the previous level. Bundle.getInt returns 0 for a value that is not an int, so
            // that also ends up as medium.
            if (strictLevel < VERIFICATION_STRICTNESS_LOW || strictLevel > VERIFICATION_STRICTNESS_HIGH) {
                Log.w(LOG_TAG, "Illegal parameter for verification strictness level: " + strictLevel +
                        ". Verification strictness will be set to medium");
                strictLevel = VERIFICATION_STRICTNESS_MEDIUM;
            }
            mStrictLevel = strictLevel;
            Log.d(LOG_TAG, "Strictness level set to " + mStrictLevel);
        }
    }

    @Override
    public void getProperty(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The bundle is an output parameter; the current level is written into the caller's
        // bundle.
        bundle.putInt(VERIFICATION_LEVEL_KEY, mStrictLevel);
    }

    @Override
    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void unregisterAll() {
        Log.d(LOG_TAG, "unregisterAll()");
        mModel.drop();
    }

    /**
     * Holds the caller's list reference as it is, so changes the caller makes to the list before
     * the task runs are what gets verified.
     */
    public class SignatureRecognitionTask implements Runnable {
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final Verifier.StrictnessLevel mStrictLevel;

        private SignatureRecognitionTask(List<SpenObjectStroke> strokes, int strictnessLevel) {
            mSpenObjectStrokes = strokes;
            // Maps the plugin's 1 to 3 constants onto the engine enum; any other value falls
            // through default to medium.
            switch (strictnessLevel) {
                case VERIFICATION_STRICTNESS_LOW:
                    mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Low;
                    break;
                case VERIFICATION_STRICTNESS_MEDIUM:
                default:
                    mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Medium;
                    break;
                case VERIFICATION_STRICTNESS_HIGH:
                    mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
                    break;
            }
        }

        @Override
        public void run() {
            com.samsung.recognitionengine.Signature recognitionEngineStroke =
                    NRRUserModel.convertSpenObjectStrokesToSignature(mSpenObjectStrokes);
            // If the model has no verifier, result stays false, and the request is reported as not
            // authentic rather than failing.
            Verifier verifier = mModel.getVerifier();
            boolean result = false;
            if (verifier != null) {
                verifier.setStrictnessLevel(mStrictLevel);
                result = verifier.isAuthentic(recognitionEngineStroke);
            }
            Log.d(LOG_TAG, "result: " + result);
            // Passes the same stroke list back with the result, so the listener can tell which
            // request the answer belongs to.
            mUiHandler.post(new ResultNotifier(mSpenObjectStrokes, result));
        }
    }

    public class ResultNotifier implements Runnable {
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final boolean mResult;

        private ResultNotifier(List<SpenObjectStroke> strokes, boolean result) {
            mSpenObjectStrokes = strokes;
            mResult = result;
        }

        @Override
        public void run() {
            // The listener is read at delivery time on the main thread. A listener set after
            // request still gets the result, and a null listener drops it silently.
            final ResultListener listener = NRRSignatureRecognitionPlugin.this.mListener;
            if (listener == null) {
                return;
            }
            listener.onResult(mSpenObjectStrokes, mResult);
        }
    }
}
