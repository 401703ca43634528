/*
 * Stand-in for the support library's DrawerLayout.DrawerListener under its scrambled name,
 * written for this project: j_() is the drag-started call and pqpqpqbqppqpqbppbbbpb(int) the state-changed call.
 */
package android.support.v4.widget;

import android.view.View;

public interface qqbppppqppqqqqppbbbpb {
    void onDrawerOpened(View drawerView);

    void onDrawerClosed(View drawerView);

    void j_();

    void pqpqpqbqppqpqbppbbbpb(int state);
}
