// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices) GoogleAnalytics, under its
// scrambled name. Records nothing and sends nothing.
//   pqpqpqbqppqpqbppbbbpb(Context) = getInstance, pqpqpqbqppqpqbppbbbpb(String) = getTracker(id),
//   qqpppqbppbbbpbpppbppq() = getLogger.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import android.content.Context;

public class bpdddpdbbddpbbqqddbpq {
    private static bpdddpdbbddpbbqqddbpq instance;

    private final AnalyticsLogger logger = new AnalyticsLogger();

    private bpdddpdbbddpbbqqddbpq() {
    }

    public static synchronized bpdddpdbbddpbbqqddbpq pqpqpqbqppqpqbppbbbpb(Context context) {
        if (instance == null) {
            instance = new bpdddpdbbddpbbqqddbpq();
        }
        return instance;
    }

    public dbdbdbdbdbdbdbddbdbdb pqpqpqbqppqpqbppbbbpb(String trackingId) {
        return new dbdbdbdbdbdbdbddbdbdb();
    }

    public AnalyticsLogger qqpppqbppbbbpbpppbppq() {
        return logger;
    }
}
