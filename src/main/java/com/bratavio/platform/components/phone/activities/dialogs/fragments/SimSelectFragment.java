/*
 * Shows a single-choice radio list dialog built from fragment arguments and returns the chosen
 * index to its host. onCreate turns the EXTRAS strings, the optional SUB_EXTRAS subtitles and the
 * DEFAULT_CHECKED_ITEM index into row maps. onCreateView inflates the layout, and onStart binds
 * the rows to the list through RadioSelectionAdapter. A tap reports result -1 with the tapped
 * position under SELECTED_POSITION and closes the dialog, while cancelling reports 0 with the
 * default index. onStart depends on onCreate having filled items and on onCreateView having set
 * rootView.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SimSelectFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private Bundle arguments = null;
    int checkedItem;
    private SimpleAdapter adapter;
    private List<TreeMap<String, Object>> items;
    private ListView listView;
    private View rootView;
    private String title;
    boolean hasDualText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.arguments = getArguments();
        // Without arguments there is nothing to list, so the dialog closes and no rows are built.
        if (this.arguments == null || this.arguments.isEmpty()) {
            dismissDialog(false);
            return;
        }
        this.title = this.arguments.getString("TITLE_TEXT");
        if (this.title == null) {
            this.title = "";
        }
        setTitle(this.title);
        this.items = new ArrayList();
        this.checkedItem = this.arguments.getInt("DEFAULT_CHECKED_ITEM", 0);
        this.hasDualText = this.arguments.getBoolean("DUAL_TEXT_ADDED", false);
        List<String> extras = this.arguments.getStringArrayList("EXTRAS");
        List<String> subExtras = null;
        if (this.hasDualText) {
            subExtras = this.arguments.getStringArrayList("SUB_EXTRAS");
        }
        // Rows follow the order of EXTRAS. Each row gets ITEM_1 as its label, SUB_ITEM_1 when dual
        // text is on and SUB_EXTRAS was supplied, and ITEM_2 true only at the default index. For
        // example, EXTRAS [A, B] with default 1 gives A unchecked and B checked, and a default
        // outside the range leaves every row unchecked. SUB_EXTRAS must be at least as long as
        // EXTRAS, or get throws.
        for (int i = 0; i < extras.size(); i++) {
            TreeMap<String, Object> item = new TreeMap();
            item.put("ITEM_1", extras.get(i));
            if (this.hasDualText && subExtras != null) {
                item.put("SUB_ITEM_1", subExtras.get(i));
            }
            if (i == this.checkedItem) {
                item.put("ITEM_2", Boolean.valueOf(true));
            } else {
                item.put("ITEM_2", Boolean.valueOf(false));
            }
            this.items.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.phone_dlg_radio_selection, container, false);
        setTitle(this.title);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        String[] from = new String[]{"ITEM_1", "SUB_ITEM_1", "ITEM_2"};
        this.listView = (ListView) this.rootView.findViewById(R.id.lvRadioSelection);
        // 1 is ListView.CHOICE_MODE_SINGLE, so checking one position unchecks the previous one.
        this.listView.setChoiceMode(1);
        this.listView.setItemChecked(this.checkedItem, true);
        this.listView.setOnItemClickListener(this);
        this.adapter = new RadioSelectionAdapter(this, getActivity(), this.items, from, new int[]{R.id.tvName, R.id.tvSubName, R.id.cbSelect});
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.listView.setItemChecked(position, true);
        this.adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("SELECTED_POSITION", position);
        setResult2(-1, intent);
        dismissDialog(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.adapter.notifyDataSetChanged();
        Intent i = new Intent();
        i.putExtra("SELECTED_POSITION", this.checkedItem);
        setResult2(0, i);
    }
}
