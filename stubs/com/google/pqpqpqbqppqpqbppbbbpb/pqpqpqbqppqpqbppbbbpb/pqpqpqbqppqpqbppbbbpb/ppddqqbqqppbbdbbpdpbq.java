// Stand-in for Google Analytics v3 GAServiceManager, under its scrambled name. Dispatches nothing.
//   static pqpqpqbqppqpqbppbbbpb() = getInstance, pqpqpqbqppqpqbppbbbpb(int) = setLocalDispatchPeriod.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class ppddqqbqqppbbdbbpdpbq {
    private static final ppddqqbqqppbbdbbpdpbq INSTANCE = new ppddqqbqqppbbdbbpdpbq();

    private ppddqqbqqppbbdbbpdpbq() {
    }

    public static ppddqqbqqppbbdbbpdpbq pqpqpqbqppqpqbppbbbpb() {
        return INSTANCE;
    }

    public void pqpqpqbqppqpqbppbbbpb(int dispatchPeriodSeconds) {
    }
}
