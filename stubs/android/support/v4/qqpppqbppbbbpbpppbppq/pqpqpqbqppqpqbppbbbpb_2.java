/*
 * Stand-in for the support library's ArrayMap under its scrambled name, written for this project,
 * over java.util.HashMap. The byte argument of its constructor is unused.
 */
package android.support.v4.qqpppqbppbbbpbpppbppq;

public class pqpqpqbqppqpqbppbbbpb_2<K, V> extends java.util.HashMap<K, V> {
    public pqpqpqbqppqpqbppbbbpb_2(byte unused) {
        super();
    }
}
