/*
 * Stand-in for the support library's v7 ActionBarActivity under its scrambled name, written for
 * this project: the field bpqbpqbbppqpqpbpqbpqd_3 is its action-bar delegate, whose qppqpqbppbbbpbppbbbpb() gives
 * the action bar (getSupportActionBar).
 */
package android.support.v7.pqpqpqbqppqpqbppbbbpb;

import android.support.v4.app.qqppbbbqqbpppppqpqpqp;

public class pqppqqbpppbppqpppbppq extends qqppbbbqqbpppppqpqpqp {
    public final bpqbpqbbppqpqpbpqbpqd bpqbpqbbppqpqpbpqbpqd_3 = new bpqbpqbbppqpqpbpqbpqd(this);
}
