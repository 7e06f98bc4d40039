/*
 * Lets page scripts log analytics: sendGaEvent builds a GA event hit from category, action and
 * label and sends it through the tracker, while logEvent turns a JSON object into a Bundle of
 * string params for a Firebase event.
 */
package jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * AndroidInterface: a page's GA event and Firebase event.
 */
public class AnalyticsBridge {
    private Tracker mTracker;
    private FirebaseAnalytics mAnalytics;

    public AnalyticsBridge(Tracker tracker, FirebaseAnalytics analytics, Context context) {
        mTracker = tracker;
        mAnalytics = analytics;
    }

    @JavascriptInterface
    public void sendGaEvent(String category, String action, String label) {
        // Keys are Measurement Protocol names: "&t" is the hit type, and "&ec", "&ea" and "&el"
        // carry category, action and label.
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        mTracker.send(hit);
    }

    // jsonParams is a JSON object; each key becomes a string param of the event
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        Bundle params = new Bundle();
        // Bad JSON throws before logEvent, so nothing is logged and only the stack trace is
        // printed.
        try {
            PluginBridge.putJsonStrings(params, jsonParams);
            mAnalytics.logEvent(name, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
