package com.obsavik.CJONmart;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in its host: mvn test -Dtest=StartExample. Prints the URL that the main web view
 * loaded and the JavaScript bridges registered on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        OmMainWebviewActivity activity = Robolectric.buildActivity(OmMainWebviewActivity.class).setup().get();
        ShadowWebView webView = shadowOf(activity.getWebview());
        System.out.println("loaded: " + webView.getLastLoadedUrl());
        for (String name : new String[]{"CJONS_GATE_PLUGIN", "CJONS_GATE_NETWORK", "AndroidInterface"}) {
            if (webView.getJavascriptInterface(name) != null) {
                System.out.println("bridge: " + name);
            }
        }
    }
}
