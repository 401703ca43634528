// Stand-in for Google Analytics v3 Tracker (obfuscated): send(Map) and set(key, value). Hits are
// kept in memory only; no analytics server is reached. Used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dbdbdbdbdbdbdbddbdbdb {
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    dbdbdbdbdbdbdbddbdbdb(String trackingId) {
        this.trackingId = trackingId;
    }

    /** send(hit) */
    public synchronized void pqpqpqbqppqpqbppbbbpb(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        all.put("&tid", trackingId);
        sent.add(all);
    }

    /** set(key, value) */
    public synchronized void pqpqpqbqppqpqbppbbbpb(String key, String value) {
        fields.put(key, value);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sent);
    }
}
