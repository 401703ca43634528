/*
 * Stand-in for the support library's v7 ActionBar under its scrambled name, written for this
 * project, over the platform android.app.ActionBar: pqpqpqbqppqpqbppbbbpb() = getCustomView, pqpqpqbqppqpqbppbbbpb(int) and
 * pqpqpqbqppqpqbppbbbpb(View) = setCustomView, qppqpqbppbbbpbppbbbpb(int) = setDisplayOptions, qqpppqbppbbbpbpppbppq() = show,
 * qqpppqbppbbbpbpppbppq(boolean) = setDisplayShowCustomEnabled, pqpqpqbqppqpqbppbbbpb(boolean) = setDisplayShowHomeEnabled,
 * ppbbbpbqppqpqbqqpppqb(boolean) = setDisplayShowTitleEnabled, ppbbbpbqppqpqbqqpppqb() = getHeight.
 */
package android.support.v7.pqpqpqbqppqpqbppbbbpb;

import android.app.ActionBar;
import android.view.View;

public class pqpqpqbqppqpqbppbbbpb_2 {
    private final ActionBar bar;

    pqpqpqbqppqpqbppbbbpb_2(ActionBar bar) {
        this.bar = bar;
    }

    public View pqpqpqbqppqpqbppbbbpb() { return bar.getCustomView(); }
    public void pqpqpqbqppqpqbppbbbpb(int resId) { bar.setCustomView(resId); }
    public void pqpqpqbqppqpqbppbbbpb(View view) { bar.setCustomView(view); }
    public void qppqpqbppbbbpbppbbbpb(int options) { bar.setDisplayOptions(options); }
    public void qqpppqbppbbbpbpppbppq() { bar.show(); }
    public void qqpppqbppbbbpbpppbppq(boolean enabled) { bar.setDisplayShowCustomEnabled(enabled); }
    public void pqpqpqbqppqpqbppbbbpb(boolean enabled) { bar.setDisplayShowHomeEnabled(enabled); }
    public void ppbbbpbqppqpqbqqpppqb(boolean enabled) { bar.setDisplayShowTitleEnabled(enabled); }
    public int ppbbbpbqppqpqbqqpppqb() { return bar.getHeight(); }
}
