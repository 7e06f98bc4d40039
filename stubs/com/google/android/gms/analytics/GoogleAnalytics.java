package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (an outside service): its trackers write the hits they would send
 * to the log.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
