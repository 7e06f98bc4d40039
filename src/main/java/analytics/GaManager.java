/*
 * Builds classic Google Analytics hits as maps of measurement-protocol keys and sends them through
 * one Tracker made from the ga_trackingId string resource. Its page and event senders take the
 * same GaConstants enums as Ga4Manager's.
 */
package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obsavik.CJONmart.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Classic GA: screen views and events go to the app's tracker.
 */
public class GaManager {
    private final Tracker mTracker;

    public GaManager(Context context) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_trackingId));
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public void sendPageView(GaConstants.GaPageTitle pageTitle, GaConstants.GaPageLabel pageLabel) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        // &cd gets the title and &dt the label, so MAIN/MAIN sends screen name 메인 and document
        // title main.
        hit.put("&cd", pageTitle.getValue());
        hit.put("&dt", pageLabel.getValue());
        mTracker.send(hit);
    }

    public void sendEvent(GaConstants.GaCategory category, GaConstants.GaAction action, String value) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category.getValue());
        hit.put("&ea", action.getValue());
        // A null value leaves the event label out of the hit entirely rather than sending it
        // empty.
        if (value != null) {
            hit.put("&el", value);
        }
        mTracker.send(hit);
    }
}
