// Stand-in for Google Analytics (play-services-analytics): keeps every hit it is sent, with the
// screen name set at the time, in memory; it sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mParams = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        mSentHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
