// Stand-in for Google Analytics v3 Tracker: send(Map) and set(key, value). Hits are
// kept in memory only; no analytics server is reached. Used by AnalyticsTracker only.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        all.put("&tid", trackingId);
        sent.add(all);
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sent);
    }
}
