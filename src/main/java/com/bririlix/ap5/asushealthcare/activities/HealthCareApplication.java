package com.bririlix.ap5.asushealthcare.activities;

import android.app.Application;
import android.content.Context;

import com.bririlix.ap5.asushealthcare.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps its context for classes that have none, and the Google Analytics tracker
 * that the screens share.
 */
public class HealthCareApplication extends Application {

    private static Context mAppContext;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
