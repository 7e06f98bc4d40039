package com.obsavik.CJONmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import io.ServerType;
import prefs.PrefManager;

/**
 * The main page's jobs, run as the app joins them (JOBS.md).
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebviewTest {

    static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    static ShadowWebView web(WebView view) {
        return shadowOf(view);
    }

    // Job 1
    @Test
    public void startOpensSavedServerPageAndRegistersBridges() {
        ActivityController<OmMainWebviewActivity> controller = Robolectric.buildActivity(OmMainWebviewActivity.class).create();
        assertEquals(1, logs("GAv4", "screenview"));
        assertEquals(0, logs("FA", "screen_view"));

        controller.start().resume().pause().resume();
        assertEquals(1, logs("FA", "screen_view"));

        ShadowWebView web = web(controller.get().getWebview());
        assertEquals("https://m.store.example/mo/main", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("CJONS_GATE_PLUGIN"));
        assertNotNull(web.getJavascriptInterface("CJONS_GATE_NETWORK"));
        assertNotNull(web.getJavascriptInterface("AndroidInterface"));

        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setCommitIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", ServerType.DEV.value());
        OmMainWebviewActivity dev = Robolectric.buildActivity(OmMainWebviewActivity.class).setup().get();
        assertEquals(ServerType.DEV.getUrl(), web(dev.getWebview()).getLastLoadedUrl());
    }
}
