// Stand-in for Google Analytics (play-services-analytics): a tracker that sends nothing anywhere
// and keeps nothing; it drops the screen names and hits it is given.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
