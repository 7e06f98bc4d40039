/*
 * Robolectric tests that drive OmMainWebviewActivity through its lifecycle and check the services
 * around it: the requested orientation, GA and Firebase logging, the progress dialog, audio focus,
 * teardown of the network manager, and buffering of plugin messages while in the background.
 * Results are read from the activity, from Robolectric shadows and from the log buffer, using
 * helpers shared with MainWebviewTest.
 */
package com.obsavik.CJONmart;

import static com.obsavik.CJONmart.MainWebviewTest.logs;
import static com.obsavik.CJONmart.MainWebviewTest.plugin;
import static com.obsavik.CJONmart.MainWebviewTest.start;
import static com.obsavik.CJONmart.MainWebviewTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.webkit.WebView;

import androidx.window.layout.WindowLayoutInfo;

import com.obsavik.CJONmart.Extends.Network.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import analytics.GaConstants;
import jsbridge.AnalyticsBridge;

/**
 * Orientation, analytics and the app's services as BaseActivity and CjTheMarketApp give them
 * (JOBS.md 11 to 13).
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    // Job 11: a phone is held in portrait, a tablet (large screen) is left free; each window layout
    // applies it again and reaches the child callback
    @Test
    public void orientationFollowsTheScreenSize() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).setup();
        OmMainWebviewActivity activity = controller.get();
        // A default, normal-size screen counts as a phone, so setup leaves portrait requested.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        List<WindowLayoutInfo> layouts = new ArrayList<>();
        // The listener is an inner class of the activity, so it is created through the activity
        // instance.
        activity.setLayoutStateChangeCallbackForChild(activity.new LayoutInfoListener() {
            @Override
            public void accept(WindowLayoutInfo info) {
                layouts.add(info);
            }
        });
        // The screen becomes large; the next window layout applies the tablet's free orientation
        RuntimeEnvironment.setQualifiers("+large");
        // Stopping and restarting under the large qualifier gives the activity a new window
        // layout, and exactly one layout info must reach the child callback.
        controller.pause().stop().restart().resume();
        assertEquals(1, layouts.size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    // Job 12
    @Test
    public void analyticsReachBothManagersAndThePageBridge() {
        // get() without setup builds the activity but never runs onCreate, so these calls must be
        // dropped without throwing and log nothing to GA.
        OmMainWebviewActivity early = Robolectric.buildActivity(OmMainWebviewActivity.class).get();
        early.sendGaPageView(GaConstants.GaPageTitle.MAIN, GaConstants.GaPageLabel.MAIN);
        early.sendGaEvent(GaConstants.GaCategory.MAIN, GaConstants.GaAction.CLICK, "x");
        assertEquals(0, logs("GAv4", "메인"));

        OmMainWebviewActivity activity = start();
        activity.sendGaEvent(GaConstants.GaCategory.MAIN, GaConstants.GaAction.CLICK, "banner");
        // One call must log once under each tag: the GA hit carries the label as "&el", and the
        // Firebase event carries it as a "label" param.
        assertEquals(1, logs("GAv4", "&el=banner"));
        assertEquals(1, logs("FA", "label=banner"));

        // This is the same bridge object that a page script calls under that name.
        AnalyticsBridge bridge = (AnalyticsBridge) web(activity.getWebview()).getJavascriptInterface("AndroidInterface");
        bridge.sendGaEvent("cart", "add", "goods1");
        bridge.logEvent("purchase", "{\"value\":1200}");
        assertEquals(1, logs("GAv4", "&ec=cart"));
        // The JSON number 1200 arrives as the string "1200", because every JSON value is stored as
        // a string param.
        assertEquals(1, logs("FA", "purchase Bundle[{value=1200}]"));
    }

    // Job 13
    @Test
    public void progressAudioFocusAndRelease() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).setup();
        OmMainWebviewActivity activity = controller.get();
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));

        activity.progressON();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        activity.progressOFF();
        assertFalse(progress.isShowing());

        WebView view = activity.getWebview();
        // Finishing a page whose URL ends in .m3u8 must request audio focus with AUDIOFOCUS_GAIN,
        // and focus stays held until releaseAudioFocus abandons it.
        web(view).getWebViewClient().onPageFinished(view, "https://cdn.example/live.m3u8");
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        assertNull(audio.getLastAbandonedAudioFocusListener());
        activity.releaseAudioFocus();
        assertNotNull(audio.getLastAbandonedAudioFocusListener());

        activity.progressON();
        NetworkManager network = NetworkManager.getInstance();
        // Destroying while the progress dialog is showing must dismiss it and drop the
        // NetworkManager instance, so getInstance then returns a new one.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(network, NetworkManager.getInstance());
    }

    // Job 13: plugin messages that arrive in the background are buffered, then cleared on resume
    @Test
    public void backgroundPluginMessagesAreBufferedAndCleared() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).setup();
        OmMainWebviewActivity activity = controller.get();

        // After stop the app status must read BACKGROUND, and a plugin call made now is held back,
        // so no external link is opened.
        controller.pause().stop();
        assertEquals(CjTheMarketApp.AppStatus.BACKGROUND, CjTheMarketApp.getInstance().getAppStatus());
        plugin(activity.getWebview(), "OK_COMMON.goOutLink", "{\"url\":\"https://ext.example/a\"}", "");
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.restart().resume();
        // Resuming must log a buffer size of one and leave the buffer empty.
        assertEquals(1, logs("CJONmart", "messageQueueBufferSize : 1"));
        assertEquals(0, CjTheMarketApp.getInstance().messageQueueBufferSize());
        assertEquals(CjTheMarketApp.AppStatus.FOREGROUND, CjTheMarketApp.getInstance().getAppStatus());
    }
}
