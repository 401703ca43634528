/*
 * Stand-in for the support library's android.support.v4.app.ListFragment, written for this
 * project: a fragment whose view is a ListView. onListItemClick(ListView, int) is its
 * item-click callback (the real one also has the row view and the id).
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    private ListView list;
    private ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, position);
            }
        });
        if (adapter != null) {
            list.setAdapter(adapter);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    public void onListItemClick(ListView parent, int position) { }

    public ListView getListView() {
        return list;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (list != null) {
            list.setAdapter(listAdapter);
        }
    }

    /** Shows the list, or hides it while its content loads. */
    public void setListShown(boolean shown) {
        if (list != null) {
            list.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }
}
