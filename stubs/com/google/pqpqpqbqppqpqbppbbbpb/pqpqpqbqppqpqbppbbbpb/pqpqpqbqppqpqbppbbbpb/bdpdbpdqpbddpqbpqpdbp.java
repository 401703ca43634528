// Stand-in for Google Analytics v3 Logger.LogLevel, under its scrambled name (only ERROR is used).
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public enum bdpdbpdqpbddpqbpqpdbp {
    ERROR
}
