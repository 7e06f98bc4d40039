/*
 * Application object that builds the two analytics managers and tracks whether any activity is
 * visible by counting its own activity lifecycle callbacks. State goes to BACKGROUND when the
 * started count falls to zero. It becomes RETURNED_TO_FOREGROUND on the next first start and goes
 * back to FOREGROUND once isReturnedForground is read. PluginHandlerManager reads getAppStatus to
 * buffer plugin messages while in background. The class also holds a shared progress dialog, audio
 * focus helpers and release, which undoes all three.
 */
package com.obsavik.CJONmart;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;

import com.obsavik.CJONmart.Config.AppLog;

import java.util.ArrayList;

import analytics.Ga4Manager;
import analytics.GaManager;

@SuppressWarnings("deprecation")
public class CjTheMarketApp extends Application implements Application.ActivityLifecycleCallbacks {

    public enum AppStatus {
        FOREGROUND,
        BACKGROUND,
        RETURNED_TO_FOREGROUND
    }

    /**
     * Set in onCreate and null before it, a case PluginHandlerManager checks for.
     */
    private static CjTheMarketApp mInstance;

    public GaManager mGaManager;
    public Ga4Manager mGa4Manager;

    /**
     * Starts as FOREGROUND so the first launch never counts as a return from background.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;
    private int mStartedActivities = 0;
    /**
     * Plugin messages that arrive while the app is in the background. They are not handled; the
     * next resume clears them.
     */
    private final ArrayList<Message> mMessageQueueBuffer = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    /**
     * The same listener instance is passed to both the request and the abandon call, since
     * abandoning matches on the listener. Focus changes are only logged.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AppLog.i("onAudioFocusChange : " + focusChange);
        }
    };

    public static CjTheMarketApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        registerActivityLifecycleCallbacks(this);

        mGaManager = new GaManager(this);
        mGa4Manager = new Ga4Manager(this);
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    // True once after the app comes back from the background
    public boolean isReturnedForground() {
        // Reading a return resets the state, so if two callers ask, only the first sees true.
        if (mAppStatus == AppStatus.RETURNED_TO_FOREGROUND) {
            mAppStatus = AppStatus.FOREGROUND;
            return true;
        }
        return false;
    }

    public void messageQueueBufferAdd(Message msg) {
        mMessageQueueBuffer.add(msg);
    }

    public int messageQueueBufferSize() {
        AppLog.i("messageQueueBufferSize : " + mMessageQueueBuffer.size());
        return mMessageQueueBuffer.size();
    }

    public void messageQueueBufferClear() {
        mMessageQueueBuffer.clear();
    }

    public void progressON(Activity activity) {
        try {
            // Any dialog still up is dismissed first, so repeated calls leave one dialog on
            // screen.
            progressOFF();
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void progressOFF() {
        try {
            // With no dialog, or one already hidden, only the reference is cleared. Exceptions
            // from dismissing are printed and swallowed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(mAudioFocusListener);
    }

    public void release() {
        progressOFF();
        releaseAudioFocus();
        messageQueueBufferClear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: state BACKGROUND with count 0. An activity starts, the count becomes 1 and the
        // state becomes RETURNED_TO_FOREGROUND. A second start at count 2 changes nothing.
        mStartedActivities++;
        if (mStartedActivities == 1 && mAppStatus == AppStatus.BACKGROUND) {
            mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When moving between activities, the new one starts before the old one stops, so the
        // count stays above zero and no background state is recorded.
        mStartedActivities--;
        if (mStartedActivities == 0) {
            mAppStatus = AppStatus.BACKGROUND;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
