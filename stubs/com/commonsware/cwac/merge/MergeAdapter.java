// Stand-in for CommonsWare cwac-merge's MergeAdapter (not served by any registry): one ListAdapter
// showing the added adapters (addAdapter) and single views (addView; a header-like row: shown, not
// selectable) one after another.
// View types are counted when a list view takes the adapter, so add every part before setAdapter.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /** One part: an adapter, or a single view. */
    private static final class Part {
        final ListAdapter adapter;
        final View view;

        Part(ListAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        int count() {
            return adapter != null ? adapter.getCount() : 1;
        }

        int viewTypeCount() {
            return adapter != null ? Math.max(1, adapter.getViewTypeCount()) : 1;
        }
    }

    private final List<Part> parts = new ArrayList<Part>();
    private final DataSetObserver forward = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addAdapter(ListAdapter adapter) {
        parts.add(new Part(adapter, null));
        adapter.registerDataSetObserver(forward);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        parts.add(new Part(null, view));
        notifyDataSetChanged();
    }

    /** The part holding a position, and the position inside it (in offset[0]). */
    private Part partAt(int position, int[] offset) {
        int p = position;
        for (Part part : parts) {
            int n = part.count();
            if (p < n) {
                offset[0] = p;
                return part;
            }
            p -= n;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Part part : parts) {
            total += part.count();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] at = new int[1];
        Part part = partAt(position, at);
        return part.adapter != null ? part.adapter.getItem(at[0]) : part.view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Part part : parts) {
            total += part.viewTypeCount();
        }
        return Math.max(1, total);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = new int[1];
        Part part = partAt(position, at);
        int base = 0;
        for (Part p : parts) {
            if (p == part) {
                break;
            }
            base += p.viewTypeCount();
        }
        if (part.adapter == null) {
            return base;
        }
        int type = part.adapter.getItemViewType(at[0]);
        return type < 0 ? type : base + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = new int[1];
        Part part = partAt(position, at);
        return part.adapter != null && part.adapter.isEnabled(at[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = new int[1];
        Part part = partAt(position, at);
        return part.adapter != null ? part.adapter.getView(at[0], convertView, parent) : part.view;
    }
}
