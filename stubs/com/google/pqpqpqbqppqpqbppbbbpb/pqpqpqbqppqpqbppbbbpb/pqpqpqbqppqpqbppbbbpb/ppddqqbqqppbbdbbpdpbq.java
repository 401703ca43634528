// Stand-in for Google Analytics v3 GAServiceManager (obfuscated): getInstance(),
// setLocalDispatchPeriod(seconds). Nothing is dispatched. Used by AnalyticsTracker only.
package com.google.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class ppddqqbqqppbbdbbpdpbq {
    private static final ppddqqbqqppbbdbbpdpbq instance = new ppddqqbqqppbbdbbpdpbq();
    private int dispatchPeriod;

    /** getInstance() */
    public static ppddqqbqqppbbdbbpdpbq pqpqpqbqppqpqbppbbbpb() {
        return instance;
    }

    /** setLocalDispatchPeriod(seconds) */
    public void pqpqpqbqppqpqbppbbbpb(int seconds) {
        dispatchPeriod = seconds;
    }

    public int getDispatchPeriod() {
        return dispatchPeriod;
    }
}
