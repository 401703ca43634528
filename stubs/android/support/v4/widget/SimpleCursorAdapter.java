/*
 * Stand-in for the support library's android.support.v4.widget.SimpleCursorAdapter,
 * written for this project, over the platform SimpleCursorAdapter. Its callers give no row layout,
 * so each row is a TextView carrying the first "to" id.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {
    private final int rowId;

    public SimpleCursorAdapter(Context context, Cursor cursor, String[] from, int[] to) {
        super(context, 0, cursor, from, to, 0);
        rowId = to.length > 0 ? to[0] : View.NO_ID;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView row = new TextView(context);
        row.setId(rowId);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return newView(context, cursor, parent);
    }
}
