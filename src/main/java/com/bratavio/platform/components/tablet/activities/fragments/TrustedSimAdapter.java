/*
 * Lists trusted SIMs, one row per item showing its label and IMSI beside a check box. Each tap on
 * a box adjusts the parent fragment's selectedCount, sets the fragment's select-all box and flag
 * from that count, and stores the new state on the row's item through the box's tag. The count is
 * only adjusted by taps, so the fragment must keep it equal to the number of selected items for
 * the select-all check to be correct.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

import java.util.List;

final class TrustedSimAdapter
	extends ArrayAdapter<SimListItem>
	implements View.OnClickListener
{
	final TrustedSimListFragment parentFragment;

	private Context context = null;

	/**
	 * The same list handed to the superclass; getCount reads its size directly.
	 */
	private List items = null;

	public TrustedSimAdapter(final TrustedSimListFragment parent, Context context, List data)
	{
		super(context, R.layout.tablet_at_trustedsim_listitem, data);

		parentFragment = parent;
	
		items = data;
		this.context = context;
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SimListItem sim = getItem(position);

		LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflator.inflate(R.layout.tablet_at_trustedsim_listitem, parent, false);

		TextView carrierTv = (TextView)rowView.findViewById(R.id.tv_operatorname);
		carrierTv.setText(sim.sim.label);

		TextView numberTv = (TextView)rowView.findViewById(R.id.tv_number);
		numberTv.setText(sim.sim.imsi);

		CheckBox cb = (CheckBox)rowView.findViewById(R.id.cb_atselectentry);
		cb.setChecked(sim.selected);
		cb.setOnClickListener(this);
		// The tag ties the box to its item, so onClick can record the new state without knowing
		// the position.
		cb.setTag(sim);

		return rowView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {

		switch(v.getId())
		{
			case R.id.cb_atselectentry:

				CheckBox cb = (CheckBox)v;
				boolean isChecked = cb.isChecked();

				parentFragment.selectedCount = isChecked ? parentFragment.selectedCount + 1 :
					parentFragment.selectedCount - 1;

				// Example: with 3 trusted SIMs and 2 ticked, ticking the third gives 3 == 3 and
				// turns select-all on, and unticking any row turns it off; with no SIMs the
				// nonzero test keeps select-all off.
				if ((parentFragment.selectedCount == parentFragment.trustedSimCount)
					&& (parentFragment.selectedCount != 0))
				{
					parentFragment.selectAllCheckBox.setChecked(true);
					parentFragment.selectAll = true;
				}
				else
				{
					parentFragment.selectAllCheckBox.setChecked(false);
					parentFragment.selectAll = false;
				}

				SimListItem sli = (SimListItem)v.getTag();
				sli.selected = isChecked;
				break;
		}
	}
}
