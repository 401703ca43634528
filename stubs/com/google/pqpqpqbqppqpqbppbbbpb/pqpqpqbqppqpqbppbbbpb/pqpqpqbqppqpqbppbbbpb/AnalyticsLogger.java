// Stand-in for Google Analytics v3 Logger (its scrambled name does not appear in the app, so it gets
// a plain one here). Logs nothing. pqpqpqbqppqpqbppbbbpb(level) = setLogLevel.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class AnalyticsLogger {
    AnalyticsLogger() {
    }

    public void pqpqpqbqppqpqbppbbbpb(bdpdbpdqpbddpqbpqpdbp level) {
    }
}
