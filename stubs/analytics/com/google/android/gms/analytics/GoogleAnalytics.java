// Stand-in for Google Analytics (play-services-analytics): hands out trackers that send nothing
// anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /** A new tracker; the configuration resource only names where hits would go, so it is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
