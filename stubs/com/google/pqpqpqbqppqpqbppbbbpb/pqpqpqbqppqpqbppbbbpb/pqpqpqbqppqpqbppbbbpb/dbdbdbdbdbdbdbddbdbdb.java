// Stand-in for Google Analytics v3 Tracker, under its scrambled name. Records nothing, sends nothing.
//   pqpqpqbqppqpqbppbbbpb(Map) = send(hit), pqpqpqbqppqpqbppbbbpb(String,String) = set(field, value).
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import java.util.Map;

public class dbdbdbdbdbdbdbddbdbdb {
    dbdbdbdbdbdbdbddbdbdb() {
    }

    public void pqpqpqbqppqpqbppbbbpb(Map<String, String> hit) {
    }

    public void pqpqpqbqppqpqbppbbbpb(String field, String value) {
    }
}
