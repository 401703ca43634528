/*
 * Lists blocked URL strings with a remove control on each row and a first-letter section index for
 * fast scrolling. The list passed in is kept as items, and the adapter toggles the fragment's
 * empty and non-empty views. A removal stores the string on the fragment for undo, reports it
 * through the fragment's BrowsingProtection and shows an undo bar.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class BlockedUrlsAdapter extends ArrayAdapter implements View.OnClickListener, SectionIndexer
{
	private Context context = null;
	final BlockedUrlsFragment fragment;
	ArrayList<String> items;
	String[] sections = new String[0];
	/**
	 * Maps each uppercase first letter to the lowest list position whose item starts with it.
	 */
	HashMap<String,Integer> sectionMap;
	
	public BlockedUrlsAdapter(BlockedUrlsFragment fragment , Context context , ArrayList<String> objects) {
		super(context, R.layout.phone_list_item_single_text_button, objects); 
		this.fragment = fragment;
		this.context = context;
		this.items = objects;
		this.buildSectionIndex(objects);
	}
	
	/**
	 * Walks from the last item to the first so an earlier position overwrites a later one; for
	 * ant, bat, bee, B is set to 2 then 1, giving A→0, B→1 and sections A, B. Every item must be
	 * non-empty, since substring(0, 1) throws on an empty string.
	 */
	private void buildSectionIndex(ArrayList<String> objects) {
		int i = objects.size();
		this.sectionMap = new HashMap<String, Integer>();
		for (i-- ; i >= 0 ; i--) {
			String key = objects.get(i);
			this.sectionMap.put(key.substring(0, 1).toUpperCase(), i);
		}
		
		Iterator<String> iterator = this.sectionMap.keySet().iterator();
		ArrayList<String> sectionList = new ArrayList<String>();
		while (iterator.hasNext()) {
			sectionList.add(iterator.next());
		}
		Collections.sort(sectionList , String.CASE_INSENSITIVE_ORDER);
		this.sections = new String[sectionList.size()];
		sectionList.toArray(this.sections);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View g = inflater.inflate(R.layout.phone_list_item_single_text_button , parent , false);
		TextView tvUrl = (TextView)g.findViewById(R.id.tvKeywordName);
		tvUrl.setText((String)this.getItem(position));
		
		FrameLayout flRemove = (FrameLayout)g.findViewById(R.id.flDeleteBlNum);
		// The row position is kept as the tag so onClick knows which item to remove.
		flRemove.setTag(position);
		flRemove.setOnClickListener(this);
		return g;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.flDeleteBlNum) {
			int position = (Integer) v.getTag();
			// Kept on the fragment so onUndoRestore can add the same URL back.
			this.fragment.pendingUrl = (String)this.getItem(position);
			String[] list = {this.fragment.pendingUrl};
			this.fragment.browsingProtection.submitReports(list , this.fragment , this.fragment.notifyOnResult);
			// ArrayAdapter.remove notifies by default, which runs the override below.
			this.remove(this.getItem(position));
			this.fragment.showUndoBar(this.fragment , this.fragment.getString(R.string.phone_msg_dnd_pc_url_removed) , null);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy" , "Clicked" , this.fragment.getString(R.string.phone_ga_dnd_pc_event_removed_url));
		}
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		// Indexes past the end map to the last section, so index 5 with sections A, B gives B and
		// position 1; an empty section array gives index -1.
		sectionIndex = Math.min(sectionIndex, this.sections.length - 1);
		String section = this.sections[sectionIndex];
		return this.sectionMap.get(section);
	}

	@Override
	public final int getSectionForPosition(int listIndex) {
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return this.sections;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The constructor indexes the list as given, and the list is put in order only here.
		Collections.sort(this.items, String.CASE_INSENSITIVE_ORDER);
		this.buildSectionIndex(this.items);
		// Reads the fragment's views, so it must not run before onCreateView has set them.
		if (this.getCount() == 0) {
			this.fragment.viewBlank.setVisibility(View.VISIBLE);
			this.fragment.viewNonBlank.setVisibility(View.GONE);
		}
		else {
			this.fragment.viewBlank.setVisibility(View.GONE);
			this.fragment.viewNonBlank.setVisibility(View.VISIBLE);
		}
	}

}
