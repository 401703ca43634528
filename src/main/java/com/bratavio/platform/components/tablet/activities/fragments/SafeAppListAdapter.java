/*
 * Binds the fragment's AppItem list to rows showing each app's label, icon, check state and
 * current memory use. It also keeps the fragment's selectedCount and select-all box in step with
 * the row check boxes. getView stores the row position in each check box tag, and onCheckedChanged
 * reads it back.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.taskkiller.AppItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SafeAppListAdapter extends ArrayAdapter<AppItem> implements CompoundButton.OnCheckedChangeListener
{
	private final Context				context;
	ArrayList<AppItem>					items;
	final SafeAppListFragment			owner;

	public SafeAppListAdapter(SafeAppListFragment owner, Context context, ArrayList<AppItem> items)
	{
		super(context, R.layout.tablet_performance_safe_list_item, items);
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		AppViewHolder viewHolder;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(
				R.layout.tablet_performance_safe_list_item,
				parent, false);

		// The row was just inflated, so it carries no tag and a new holder is created and attached
		// here.
		viewHolder = (AppViewHolder) rowView.getTag();
		if (viewHolder == null)
		{
			viewHolder = new AppViewHolder(owner, rowView);
			rowView.setTag(viewHolder);
		}

		viewHolder.nameView.setText(getItem(position).label);

		String appAppMemInfo = "";
		ActivityManager activityManager = (ActivityManager) BrataVioApp.getInstance()
				.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> lstRunningApps = activityManager.getRunningAppProcesses();

		// Memory is found by matching the item's uid against each running process, and the first
		// match ends the loop. If the process list is empty, the text stays empty.
		for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = lstRunningApps
				.iterator(); iterator.hasNext();)
		{
			ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
			if (procInfo.uid == getItem(position).uid)
			{
				Debug.MemoryInfo mi = activityManager.getProcessMemoryInfo(new int[] { procInfo.pid })[0];
				// Total PSS is in kilobytes. Above 1024 it is shown in megabytes rounded to two
				// decimals, so 1536 becomes 1.5 and 2000 becomes 1.95.
				double memInfo = mi.getTotalPss();
				String kbMb = " KB";
				if (memInfo > 1024)
				{
					memInfo = memInfo / 1024;
					kbMb = " MB";
				}
				appAppMemInfo = (int) Math.round(memInfo * 100) / 100.0 + " "
						+ kbMb;
				break;
			}
			else
			{
				appAppMemInfo = String.format(owner.getResources().getString(
						R.string.lbl_memory_usage_app_not_running));
			}
		}

		viewHolder.memoryView.setText(appAppMemInfo);
		viewHolder.iconView.setImageDrawable(getItem(position).icon);
		viewHolder.checkBox.setChecked(getItem(position).checked);
		// The listener is attached after setChecked, so setting the starting state of a new check
		// box does not change selectedCount.
		viewHolder.checkBox.setOnCheckedChangeListener(this);
		viewHolder.checkBox.setTag(position);

		return rowView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The tag holds the row position set in getView.
		getItem((Integer) buttonView.getTag()).checked = isChecked;

		if (isChecked)
		{
			// The count is kept between 0 and getCount, and the select-all box is checked exactly
			// when every row is counted. Calling setChecked on that box does not trigger the
			// fragment's click handler.
			if (owner.selectedCount < getCount())
			{
				owner.selectedCount++;
			}
		}
		else
		{
			owner.selectedCount--;
			if (owner.selectedCount < 0)
			{
				owner.selectedCount = 0;
			}
		}
		/* To check multiple apps check button. */

		if (owner.selectedCount == getCount())
		{
			owner.selectAllCheckBox.setChecked(true);
		}
		else
		{
			owner.selectAllCheckBox.setChecked(false);
		}
	}
}
