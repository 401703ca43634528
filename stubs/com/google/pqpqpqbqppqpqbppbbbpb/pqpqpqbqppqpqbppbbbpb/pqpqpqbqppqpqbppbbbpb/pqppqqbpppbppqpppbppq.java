// Stand-in for Google Analytics v3 Logger (its obfuscated name does not appear in the project's
// source; name chosen here): setLogLevel(LogLevel). Used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class pqppqqbpppbppqpppbppq {
    private bdpdbpdqpbddpqbpqpdbp level = bdpdbpdqpbddpqbpqpdbp.WARNING;

    /** setLogLevel(level) */
    public void pqpqpqbqppqpqbppbbbpb(bdpdbpdqpbddpqbpqpdbp level) {
        this.level = level;
    }

    public bdpdbpdqpbddpqbpqpdbp getLogLevel() {
        return level;
    }
}
