/*
 * Shows the excluded paths as list rows, one for each ExcludedFileItem in the list it is given.
 * The list is shared with ExcludedFilesFragment, so edits the fragment makes appear after
 * notifyDataSetChanged. Each row gets a remove button wired to a RemoveFileClickListener for its
 * position.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.List;

final class ExcludedFilesAdapter extends BaseAdapter {

	private List<ExcludedFileItem> items;
	private Context context;
	final ExcludedFilesFragment fragment;

	public ExcludedFilesAdapter(ExcludedFilesFragment fragment,
			Context context, List<ExcludedFileItem> items) {
		this.fragment = fragment;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns null for a position outside 0..size-1, which RemoveFileClickListener checks before
	 * acting.
	 */
	@Override
	public final Object getItem(int position) {
		if (position < getCount() && position >= 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ExcludedFileItem item = items.get(position);

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.phone_frg_excluded_file_list_item,
					null);
		}

		// A recycled row still holds the listener from its last binding, so it is replaced on
		// every bind; after a removal and notifyDataSetChanged, each button gets its shifted
		// position again.
		ImageButton btn = (ImageButton) convertView.findViewById(R.id.ibRemove);
		btn.setOnClickListener(new RemoveFileClickListener(this, position));

		String pathName = item.path;

		// Update the view
		((TextView) convertView.findViewById(R.id.tvFileName))
				.setText(item.fileName);
		((TextView) convertView.findViewById(R.id.tvPathName))
				.setText(pathName);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.ivIcon);

		// Set sdcard icon in case the path is starting path of external/usb
		// storage.
		if (DeviceUtils.getStoragePathVector().contains(pathName)) {
			iconView.setImageResource(R.drawable.phone_ic_sdcard);
		} else {
			iconView.setImageResource(R.drawable.phone_ic_folder);
		}

		// set item reference for later retrieval
		convertView.setTag(items.get(position));
		return convertView;
	}

}
