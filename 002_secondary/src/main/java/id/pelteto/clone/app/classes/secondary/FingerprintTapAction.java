/*
 * Turns touches on the fingerprint sensor into single-tap and long-tap actions on the topmost
 * resumed activity while the app is in the foreground. install works only on API 23 or later: it
 * stores the context, calls init and builds an Action for each gesture that is not "NONE". The
 * global onResumed and onPaused callbacks start and stop a fingerprint authentication loop, and
 * each successful read calls onFingerprintEvent and restarts listening. onFingerprintEvent times
 * successive reads with runnables posted on mHandler to decide between a single and a long tap.
 * The chosen Action runs on the last entry of mResumedActivities and is followed by a vibration.
 * Activities whose class name contains the PasswordActivity name are never tracked or acted on.
 */
package id.pelteto.clone.app.classes.secondary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import id.pelteto.clone.app.classes.secondary.util.Action;
import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.activity.ResumePauseActivityLifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class FingerprintTapAction extends ResumePauseActivityLifecycleListener {

    private static final String TAG = FingerprintTapAction.class.getSimpleName();

    /**
     * Milliseconds without reads, when no long-tap action is set, after which the next read can
     * fire another single tap.
     */
    private static final int TAP_RESET_TIMEOUT = 500;
    /**
     * Milliseconds without reads after which a press ends when a long-tap action is set; each read
     * restarts this window.
     */
    private static final int LONG_TAP_RESET_TIMEOUT = 1000;
    /**
     * A press becomes a long tap once more than 650 ms separate its first and current read; this
     * is also how long a single tap waits before firing.
     */
    private static final int LONG_PRESS_TIMEOUT = 650;

    private boolean mResumed;
    /**
     * Time of the first read in the current press, or 0 when none is in progress; mResetRunnable
     * sets it back to 0.
     */
    private long mFirstEventTimestamp;
    private boolean mTapped;
    private boolean mLongTapped;
    /**
     * Resumed, tracked activities in resume order, so the last entry is the most recently resumed
     * one; it is changed and read only in synchronized methods.
     */
    private List<Activity> mResumedActivities = new ArrayList<>();
    private Action mSingleTapAction;
    private Action mLongTapAction;
    private Context mContext;
    private Handler mHandler = new Handler();
    /**
     * Error code last shown in a toast; success and failure both reset it to 0, so a repeated
     * error is shown only once.
     */
    private int mLastError;
    /**
     * Non-null while an authentication started by startListenFingerprints may still be running.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Runs LONG_PRESS_TIMEOUT after the latest read and reports a single tap only if the press did
     * not already become a long tap.
     */
    private Runnable mSingleTapRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mLongTapped) {
                onSingleTap();
            }
        }
    };

    /**
     * Ends the current press so the next read starts a new one.
     */
    private Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            mFirstEventTimestamp = 0;
            mTapped = false;
            mLongTapped = false;
        }
    };

    public void install(Context context
            , String fingerprintTapAction, String fingerprintTapActionParam
            , String fingerprintLongTapAction, String fingerprintLongTapActionParam) {
        Log.i(TAG, "install; fingerprintTapAction: " + fingerprintTapAction
                + ", fingerprintTapActionParam: " + fingerprintTapActionParam
                + ", fingerprintLongTapAction: " + fingerprintLongTapAction
                + ", fingerprintLongTapActionParam: " + fingerprintLongTapActionParam);

        try {
            if (Build.VERSION.SDK_INT >= 23) {
                mContext = context;

                init();

                // "NONE" leaves the action null; a null long-tap action also makes
                // onFingerprintEvent fire single taps at once instead of waiting out
                // LONG_PRESS_TIMEOUT.
                if (!"NONE".equals(fingerprintTapAction)) {
                    mSingleTapAction = new Action(fingerprintTapAction, fingerprintTapActionParam);
                }

                if (!"NONE".equals(fingerprintLongTapAction)) {
                    mLongTapAction = new Action(fingerprintLongTapAction, fingerprintLongTapActionParam);
                }
            }
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
    }

    @TargetApi(23)
    private void startListenFingerprints() {
        Log.i(TAG, "startListenFingerprints; ");

        // Cancelling the previous signal first keeps at most one authentication owned by this
        // object.
        stopListenFingerprints();

        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            Log.i(TAG, "listenFingerprints; authenticating...");

            mCancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    Log.i(TAG, "onAuthenticationSucceeded; mResumed: " + mResumed);

                    mLastError = 0;

                    if (mResumed) {
                        onFingerprintEvent();
                    }

                    // A success ends that authentication, so listening restarts at once to catch
                    // the next touch; this restart does not check mResumed.
                    startListenFingerprints();
                }

                @Override
                public void onAuthenticationFailed() {
                    Log.i(TAG, "onAuthenticationFailed; ");

                    mLastError = 0;
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Log.i(TAG, "onAuthenticationError; errorCode: " + errorCode + ", errString: " + errString);

                    // Cancellation errors are not shown, and the same error is shown only once
                    // until a success or failure resets mLastError. A retry is scheduled 1 second
                    // later for every error except cancellation, and runs only while resumed.
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED && errorCode != mLastError) {
                        Toast.makeText(mContext, "Fingerprint sensor: " + errString, Toast.LENGTH_SHORT).show();
                        mLastError = errorCode;
                    }

                    // listen again to be able to receive next events
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mResumed) {
                                    startListenFingerprints();
                                }
                            }
                        }, 1000);
                    }
                }
            }, null);
        }
    }

    @TargetApi(23)
    private void stopListenFingerprints() {
        Log.i(TAG, "stopListenFingerprints; ");

        if (mCancellationSignal != null) {
            if (!mCancellationSignal.isCanceled()) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
    }

    private void onFingerprintEvent() {
        long currentTimestamp = System.currentTimeMillis();

        // Only the first read of a press sets the timestamp; later reads within the reset window
        // keep it, so the difference below measures the whole press.
        if (mFirstEventTimestamp == 0) {
            mFirstEventTimestamp = currentTimestamp;
        }

        if (mLongTapAction != null) {
            mHandler.removeCallbacks(mSingleTapRunnable);
            mHandler.postDelayed(mSingleTapRunnable, LONG_PRESS_TIMEOUT);

            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, LONG_TAP_RESET_TIMEOUT);

            // With a long-tap action set, reads at 0, 300 and 700 ms give 700 - 0 > 650, so the
            // long tap fires at 700 and the single-tap runnable later does nothing. A single read
            // at 0 instead fires a single tap at 650 and resets the press at 1000.
            if (currentTimestamp - mFirstEventTimestamp > LONG_PRESS_TIMEOUT && !mLongTapped) {
                onLongTap();
                mLongTapped = true;
            }
        } else {
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, TAP_RESET_TIMEOUT);

            // Without a long-tap action, the first read fires at once and any further reads less
            // than 500 ms apart are ignored until the reset runs.
            if (!mTapped) {
                onSingleTap();
                mTapped = true;
            }
        }
    }

    private void onSingleTap() {
        // Nothing happens when no action is set, no tracked activity is resumed, or the top
        // activity is a password activity.
        if (mSingleTapAction != null) {
            Activity activity = getActivity();
            if (activity != null) {
                if (!isActivityValid(activity)) {
                    Log.i(TAG, "onSingleTap; activity not valid");
                } else {
                    Log.i(TAG, "onSingleTap; activity: " + activity);
                    mSingleTapAction.performAction(activity);

                    try {
                        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        if (mVibrator != null) {
                            // A single tap vibrates for 100 ms, while a long tap uses 300 ms.
                            mVibrator.vibrate(100);
                        }
                    } catch (Throwable throwable) {
                        Log.w(TAG, throwable);
                    }
                }
            }
        }
    }

    private void onLongTap() {
        if (mLongTapAction != null) {
            Activity activity = getActivity();
            if (activity != null) {
                if (!isActivityValid(activity)) {
                    Log.i(TAG, "onLongTap; activity not valid");
                } else {
                    Log.i(TAG, "onLongTap; activity: " + activity);
                    mLongTapAction.performAction(activity);

                    try {
                        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        if (mVibrator != null) {
                            mVibrator.vibrate(300);
                        }
                    } catch (Throwable throwable) {
                        Log.w(TAG, throwable);
                    }
                }
            }
        }
    }

    /**
     * Synchronized with the resume and pause callbacks, so the list is not read while it is being
     * changed.
     */
    private synchronized Activity getActivity() {
        return mResumedActivities.isEmpty() ? null : mResumedActivities.get(mResumedActivities.size() - 1);
    }

    @Override
    protected synchronized void onActivityResumed(Activity activity) {
        // Password activities are neither added to the list nor passed to the superclass, so
        // getActivity never returns one.
        if (!isActivityValid(activity)) {
            Log.i(TAG, "onActivityResumed; not valid; activity: " + activity);
        } else {
            super.onActivityResumed(activity);
            mResumedActivities.add(activity);
        }
    }

    @Override
    protected synchronized void onActivityPaused(Activity activity) {
        if (!isActivityValid(activity)) {
            Log.i(TAG, "onActivityPaused; not valid; activity: " + activity);
        } else {
            super.onActivityPaused(activity);
            mResumedActivities.remove(activity);
        }
    }

    private boolean isActivityValid(Activity activity) {
        // A substring test on the full class name, so any class whose name contains this text,
        // such as a nested class of it, also counts as invalid.
        return !activity.getClass().getName().contains("id.pelteto.clone.app.classes.PasswordActivity");
    }

    // "global" resume (android)
    @Override
    protected void onResumed(Activity activity) {
        Log.i(TAG, "onResumed; ");

        // mResumed gates both onFingerprintEvent and the delayed retry after an error.
        mResumed = true;
        startListenFingerprints();
    }

    // "global" pause (android)
    @Override
    protected void onPaused(Context context) {
        Log.i(TAG, "onPaused; ");

        // Clearing mResumed first makes a pending error retry skip restarting the listener.
        mResumed = false;
        stopListenFingerprints();
    }
}
