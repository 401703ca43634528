/*
 * Stand-in for the support library's DialogFragment under its scrambled name, written for this
 * project: pqpqpqbqppqpqbppbbbpb() = dismiss(), pqpqpqbqppqpqbppbbbpb(Bundle) = onCreateDialog, and the field pqppqqbpppbppqpppbppq_3 holds the dialog
 * that onCreateDialog made (the real class's dialog field).
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class qqpppqbppbbbpbpppbppq extends DialogFragment {
    public Dialog pqppqqbpppbppqpppbppq_3;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pqppqqbpppbppqpppbppq_3 = pqpqpqbqppqpqbppbbbpb(savedInstanceState);
        return pqppqqbpppbppqpppbppq_3;
    }

    public Dialog pqpqpqbqppqpqbppbbbpb(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void pqpqpqbqppqpqbppbbbpb() {
        dismiss();
    }
}
