/*
 * Stand-in for the support library's FragmentActivity under its scrambled name, written for this
 * project. Fragment.getActivity() answers with this type, so it is the one the project's activities
 * extend: pqppqqbpppbppqpppbppq() = getSupportFragmentManager(), and the field qppqpqbppbbbpbppbbbpb_3 is the activity's support
 * fragment manager.
 */
package android.support.v4.app;

import android.os.Bundle;

public class qqppbbbqqbpppppqpqpqp extends FragmentActivity {
    public FragmentManager qppqpqbppbbbpbppbbbpb_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        qppqpqbppbbbpbppbbbpb_3 = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    public FragmentManager pqppqqbpppbppqpppbppq() {
        return getSupportFragmentManager();
    }
}
