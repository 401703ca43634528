// Stand-in for Google Analytics v3 MapBuilder, under its scrambled name: builds the field map of a hit.
//   static pqpqpqbqppqpqbppbbbpb(category, action, label) = createEvent (this build's 3-argument form),
//   static qppqpqbppbbbpbppbbbpb() = createAppView, pqpqpqbqppqpqbppbbbpb() = build.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import java.util.HashMap;
import java.util.Map;

public class bpqpdbpbdpdbpdbdpdbpd {
    private final Map<String, String> fields = new HashMap<String, String>();

    private bpqpdbpbdpdbpdbdpdbpd put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public static bpqpdbpbdpdbpdbdpdbpd pqpqpqbqppqpqbppbbbpb(String category, String action, String label) {
        return new bpqpdbpbdpdbpdbdpdbpd().put("&t", "event").put("&ec", category).put("&ea", action)
                .put("&el", label);
    }

    public static bpqpdbpbdpdbpdbdpdbpd qppqpqbppbbbpbppbbbpb() {
        return new bpqpdbpbdpdbpdbdpdbpd().put("&t", "appview");
    }

    public Map<String, String> pqpqpqbqppqpqbppbbbpb() {
        return new HashMap<String, String>(fields);
    }
}
