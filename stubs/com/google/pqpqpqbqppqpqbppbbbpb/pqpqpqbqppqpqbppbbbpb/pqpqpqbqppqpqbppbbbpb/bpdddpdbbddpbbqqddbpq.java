// Stand-in for Google Analytics v3 GoogleAnalytics (obfuscated com.google.a.a.a): getInstance(Context),
// getTracker(id), getLogger(). No analytics server is reached; used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class bpdddpdbbddpbbqqddbpq {
    private static bpdddpdbbddpbbqqddbpq instance;
    private final Map<String, dbdbdbdbdbdbdbddbdbdb> trackers = new HashMap<String, dbdbdbdbdbdbdbddbdbdb>();
    private final pqppqqbpppbppqpppbppq logger = new pqppqqbpppbppqpppbppq();

    private bpdddpdbbddpbbqqddbpq() {
    }

    /** getInstance(Context) */
    public static synchronized bpdddpdbbddpbbqqddbpq pqpqpqbqppqpqbppbbbpb(Context context) {
        if (instance == null) {
            instance = new bpdddpdbbddpbbqqddbpq();
        }
        return instance;
    }

    /** getTracker(trackingId) */
    public synchronized dbdbdbdbdbdbdbddbdbdb pqpqpqbqppqpqbppbbbpb(String trackingId) {
        dbdbdbdbdbdbdbddbdbdb tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new dbdbdbdbdbdbdbddbdbdb(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /** getLogger() */
    public pqppqqbpppbppqpppbppq qqpppqbppbbbpbpppbppq() {
        return logger;
    }
}
