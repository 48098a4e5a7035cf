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
    // The handler the system installed (on a device it ends the process). Taken when this class
    // loads, before any screen replaces the default.
    private static final Thread.UncaughtExceptionHandler SYSTEM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /** Hands an uncaught exception on to the system's handler, which ends the process. */
    public static void passToSystemHandler(Thread thread, Throwable ex) {
        if (SYSTEM_HANDLER != null) {
            SYSTEM_HANDLER.uncaughtException(thread, ex);
        }
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
