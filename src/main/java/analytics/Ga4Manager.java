/*
 * Sends GA4 screen views and events through one FirebaseAnalytics instance. Both public senders
 * turn GaConstants enums into a Bundle of string parameters and pass it to logEvent. logEvent
 * hands it to Firebase and then checks the developer console-log preference.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obsavik.CJONmart.Config.AppLog;

import prefs.PrefManager;

/**
 * GA4: screen views and events go to FirebaseAnalytics. With the developer option "GA4 Console Log"
 * on, each is also written to the app's log.
 */
public class Ga4Manager {
    private final Context mContext;
    private final FirebaseAnalytics mAnalytics;

    public Ga4Manager(Context context) {
        mContext = context;
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public FirebaseAnalytics getAnalytics() {
        return mAnalytics;
    }

    /**
     * screen_name gets the title text and screen_class the label text, so MAIN/MAIN sends 메인 and
     * main.
     */
    public void sendPageView(GaConstants.GaPageTitle pageTitle, GaConstants.GaPageLabel pageLabel) {
        Bundle params = new Bundle();
        params.putString("screen_name", pageTitle.getValue());
        params.putString("screen_class", pageLabel.getValue());
        logEvent("screen_view", params);
    }

    public void sendEvent(GaConstants.GaCategory category, GaConstants.GaAction action, String value) {
        Bundle params = new Bundle();
        params.putString("category", category.getValue());
        params.putString("action", action.getValue());
        // The value is put as given, so a null value is stored under label as null, while
        // GaManager leaves its label out.
        params.putString("label", value);
        logEvent("event", params);
    }

    private void logEvent(String name, Bundle params) {
        // Firebase is called first, so the logging check never holds up sending. The preference is
        // read on every call, so switching the option takes effect without a new manager.
        mAnalytics.logEvent(name, params);

        if (PrefManager.getInstance(mContext).getBooleanPref("OM_PREF_KEY_DEV_OPTION_CONSOLE_LOG", false)) {
            AppLog.d("GA4 " + name + " : " + params);
        }
    }
}
