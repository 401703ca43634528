/*
 * Fills the folder picker's selected-paths list; each row map's "key" is a full path. Every row is
 * freshly inflated and gets two handlers bound to its position: SelectionClickListener on the name
 * area, and UnblockTask on the state area, which also receives the row's checkbox. The row shows
 * the file name and full path, storage roots get an SD card icon, and the checkbox mirrors the
 * fragment's selectedPaths.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SelectedFilesAdapter extends SimpleAdapter {

   final FolderPickerFragment fragment;

   SelectedFilesAdapter(FolderPickerFragment fragment, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
      super(context, data, R.layout.phone_dlg_frg_scan_selected_files_list_item_with_separator, from, to);
      this.fragment = fragment;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      super.getView(position, convertView, parent);
      LayoutInflater inflater = (LayoutInflater)this.fragment.getActivity().getSystemService("layout_inflater");
      View v = inflater.inflate(R.layout.phone_dlg_frg_scan_selected_files_list_item_with_separator, parent, false);
      HashMap<String, String> item = (HashMap)this.getItem(position);
      String selectedItemFullPath = item.get("key");
      TextView fileNameTV = (TextView)v.findViewById(R.id.tvFileName);
      TextView pathNameTV = (TextView)v.findViewById(R.id.tvPathName);
      ImageView iconIV = (ImageView)v.findViewById(R.id.ivIcon);
      LinearLayout nameContainerLayout = (LinearLayout)v.findViewById(R.id.llNameContainer);
      // New listeners are created on every bind, so the position they hold always matches the row
      // just drawn.
      SelectionClickListener clickListener = new SelectionClickListener(this, position);
      nameContainerLayout.setOnClickListener(clickListener);
      CheckBox selectionCB = (CheckBox)v.findViewById(R.id.cbSelect);
      FrameLayout stateButton = (FrameLayout)v.findViewById(R.id.flStateContainer);
      UnblockTask stateClickListener = new UnblockTask(this, selectionCB, position);
      stateButton.setOnClickListener(stateClickListener);
      // The File is used only to take the last path segment, for example "Music" from
      // "/storage/x/Music".
      File selectedItemFile = new File(selectedItemFullPath);
      fileNameTV.setText(selectedItemFile.getName());
      pathNameTV.setText(selectedItemFullPath);
      // Only an exact string match against a storage root path changes the icon. Other paths keep
      // the layout's default icon.
      if(DeviceUtils.getStoragePathVector().contains(selectedItemFullPath)) {
         iconIV.setImageResource(R.drawable.phone_ic_sdcard);
      }

      // The checkbox is recomputed from selectedPaths on each bind, so the fragment's set, not the
      // view, holds the selection.
      selectionCB.setChecked(this.fragment.selectedPaths.contains((String)item.get("key")));
      return v;
   }
}
