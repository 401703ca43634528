/*
 * Renders each row of the folder picker's file list. Each row's key is a file path, shown as the
 * file name on top and the full path below. The row's checkbox is ticked when the host fragment's
 * selectedFiles contains that path.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ScanSelectedFilesAdapter extends SimpleAdapter {
    final FolderPickerFragment fragment;

    ScanSelectedFilesAdapter(FolderPickerFragment hostFragment, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.phone_dlg_frg_scan_selected_files_list_item, from, to);
        this.fragment = hostFragment;
    }

    @Override
    public final View getView(int itemIndex, View itemView, ViewGroup parentView) {
        super.getView(itemIndex, itemView, parentView);
        // A new row view is inflated on every call, so the itemView passed in is not reused.
        itemView = ((LayoutInflater) this.fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.phone_dlg_frg_scan_selected_files_list_item, parentView, false);
        HashMap<String, String> item = (HashMap) getItem(itemIndex);
        String itemKey = item.get("key");
        TextView tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
        TextView tvPathName = (TextView) itemView.findViewById(R.id.tvPathName);
        CheckBox cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
        // The checkbox only mirrors the selection state: it cannot be clicked, so taps go to the
        // list row, and the check is recomputed from selectedFiles each time the row is drawn.
        cbSelect.setClickable(false);
        tvFileName.setText(new File(itemKey).getName());
        tvPathName.setText(itemKey);
        cbSelect.setChecked(this.fragment.selectedFiles.contains((String) item.get("key")));
        return itemView;
    }
}
