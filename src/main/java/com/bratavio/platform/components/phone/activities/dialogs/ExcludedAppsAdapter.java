/*
 * Supplies the rows of the excluded-apps list from the AppInfo2 list it is given, showing each
 * app's icon and label plus a remove button. Each remove button gets a RemoveAppListener holding
 * the owning fragment and the row's position, so removal is handled by that listener rather than
 * by the adapter.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.List;

final class ExcludedAppsAdapter extends BaseAdapter{


	final ExcludedAppsFragment owner;
	private Context context;
	private List<AppInfo2> items;

	/**
	 * The list is kept by reference, so items the fragment removes from its excludedApps list show
	 * up here after notifyDataSetChanged without rebinding.
	 */
	public ExcludedAppsAdapter(ExcludedAppsFragment owner, Context context, List<AppInfo2> items) {
		super();
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids shift when an earlier item is removed.
		return position;
	}

	@TargetApi(16)
	@Override
	@SuppressWarnings("deprecation")
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppInfo2 item = items.get(position);

		// A recycled row is reused as is; a new row is inflated with a null parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.phone_frg_excluded_app_list_item, null);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		// Below API 16 the deprecated setBackgroundDrawable is used, which is why the method
		// carries the TargetApi and deprecation annotations.
		if (Build.VERSION.SDK_INT < 16) {
			ivIcon.setBackgroundDrawable(AppInfo2.getAppIcon(item.packageName));
		} else {
			ivIcon.setBackground(AppInfo2.getAppIcon(item.packageName));
		}
		ImageButton btnRemove = (ImageButton) convertView.findViewById(R.id.ibRemove);
		// A fresh listener is set on every bind because a recycled row may now show a different
		// position.
		btnRemove.setOnClickListener(new RemoveAppListener(owner, position));

		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(item.label);
		convertView.setTag(items.get(position));
		return convertView;
	}
}
