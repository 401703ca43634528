// Stand-in for Google Analytics v3 MapBuilder (obfuscated): createEvent(category, action, label),
// createAppView(), build(). Used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import java.util.HashMap;
import java.util.Map;

public class bpqpdbpbdpdbpdbdpdbpd {
    private final Map<String, String> map = new HashMap<String, String>();

    private bpqpdbpbdpdbpdbdpdbpd set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    /** createEvent(category, action, label) */
    public static bpqpdbpbdpdbpdbdpdbpd pqpqpqbqppqpqbppbbbpb(String category, String action, String label) {
        return new bpqpdbpbdpdbpdbdpdbpd().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
    }

    /** createAppView() */
    public static bpqpdbpbdpdbpdbdpdbpd qppqpqbppbbbpbppbbbpb() {
        return new bpqpdbpbdpdbpdbdpdbpd().set("&t", "appview");
    }

    /** build() */
    public Map<String, String> pqpqpqbqppqpqbppbbbpb() {
        return new HashMap<String, String>(map);
    }
}
