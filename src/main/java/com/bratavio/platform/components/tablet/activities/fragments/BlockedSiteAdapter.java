/*
 * Lists blocked sites as rows of URL text plus a checkbox, keeping the owning
 * WebsiteBlockFragment's counters in step. The constructor records the site total in siteCount,
 * and each checkbox change adjusts selectedCount and re-checks the fragment's select-all box. Each
 * row checkbox carries its BlockedSite as its tag, so the change handler can find that site
 * without knowing the row position.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.backup.BlockedSite;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.browser.AppSettings;

import java.util.List;

final class BlockedSiteAdapter
		extends ArrayAdapter<BlockedSite> implements CompoundButton.OnCheckedChangeListener {
	private Context context;
	List sites;
	final WebsiteBlockFragment fragment;

	public BlockedSiteAdapter(WebsiteBlockFragment paramScrWebsiteDetail, Context paramContext, List paramList) {
		super(paramContext, R.layout.tablet_ws_blocked_site_list_item, paramList);
		fragment = paramScrWebsiteDetail;
		// siteCount is fixed here from the list size and is later compared with selectedCount to
		// decide the select-all state.
		paramScrWebsiteDetail.siteCount = paramList.size();
		this.context = paramContext;
		this.sites = paramList;
	}

	@Override
	public final int getCount() {
		return this.sites.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		BlockedSite biteContent = getItem(position);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");

		View view =inflater.inflate(R.layout.tablet_ws_blocked_site_list_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.tv_website_url);
		name.setText(biteContent.url);
		CheckBox checkBox = ((CheckBox) view.findViewById(R.id.cb_select_website));
		// The state is set before the listener is attached, so binding a row does not change the
		// counts.
		checkBox.setChecked(biteContent.selected);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setTag(biteContent);
		// In exclude mode with parental control turned off, the whole row is disabled and shown
		// read-only.
		if ((fragment.excludeMode) &&(
				!AppSettings.getInstance().isParentalCtrlEnabled()))
		{
			View localView = view.findViewById(R.id.ws_list_item_root);
			UiHelpers.setViewGroupEnabled((ViewGroup) localView, false);
		}
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		WebsiteBlockFragment localScrWebsiteDetail = fragment;
		if (isChecked)
			++localScrWebsiteDetail.selectedCount;
		else
			--localScrWebsiteDetail.selectedCount;

		// For example, with siteCount 3 and selectedCount 2, checking the third box makes 3 == 3
		// and the select-all box becomes checked; unchecking any box drops it back.
		boolean  isALLSelected = fragment.selectedCount == fragment.siteCount;

		((CheckBox)fragment.rootView.findViewById(R.id.cbSelectAllSites)).setChecked(isALLSelected);

		BlockedSite selectedSite = (BlockedSite)buttonView.getTag();
		// The flag is flipped, not assigned from isChecked; the tag set in getView identifies
		// which site changed.
		selectedSite.selected = !selectedSite.selected;
	}
}
