// Stand-in for Google Analytics v3 Logger.LogLevel (obfuscated). Used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public enum bdpdbpdqpbddpqbpqpdbp {
    VERBOSE, INFO, WARNING, ERROR
}
