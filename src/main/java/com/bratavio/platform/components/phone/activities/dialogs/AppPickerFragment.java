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
import com.bratavio.platform.keywords.KeywordBlockList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * List adapter showing the blocked keywords, each with a delete button,
 * indexed by their first letter.
 */
public final class AppPickerFragment extends ArrayAdapter implements View.OnClickListener, SectionIndexer {
	
	private Context context = null;
	private ArrayList<String> items = null;

	private String[] sections = new String[0];
	private HashMap<String, Integer> positionMap;
	final BlockedKeywordsFragment owner;
	/**
	 * AppPickerFragment class constructor to initialize
	 * the adapter with the given keywords, sorted case-insensitively
	 */
	public AppPickerFragment(final BlockedKeywordsFragment fragment, 
									  final Context context,
								      ArrayList keywords)
	{
		// ArrayAdapter is backed by this same list, so changes to items change what the list
		// shows.
		super(context, R.layout.phone_list_item_single_text_button, keywords);
		this.owner = fragment;
		
		this.context = context;
		this.items = keywords;
		// Sorts the caller's list in place, which is shared with the fragment's keywords.
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		populateSections(items);
	}
	
	/**
	 * Function for generating hash map for sections
	 * @param list
	 */
	private void populateSections(ArrayList<String> list) {
		
		final int i = list.size();
		positionMap = null;
		positionMap = new HashMap<String, Integer>();
		for ( int j = i-1; j >= 0; j--) {
			// each first letter ends up mapped to its lowest position
			String item = list.get( j );
			// Needs a non-empty item, because substring(0, 1) throws on an empty string.
			String firstLetter = item.substring( 0, 1 ).toUpperCase();			
		    positionMap.put( firstLetter, j );
		}
		
		//Prepare list of sections
		Iterator<String> i1 = positionMap.keySet().iterator();
		ArrayList sectionList = new ArrayList();
        while(i1.hasNext()){ 
        	sectionList.add(i1.next());
        }
        // Keys are upper-cased first letters, so for example "apple" and "Bee" give sections A and
        // B.
        Collections.sort(sectionList, String.CASE_INSENSITIVE_ORDER);
		
        sections = null;
        sections = new String[sectionList.size() ];
        sectionList.toArray( sections );
        

	}
	/**
	 * Overridden method getView returns a row with the keyword
	 * and its delete button
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		//Inflate the view first.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.phone_list_item_single_text_button,
				parent, false);
		
		String packageName = (String) getItem(position);
		TextView textView = (TextView) view.findViewById(R.id.tvKeywordName);
		textView.setText(packageName);
		FrameLayout delBtn =(FrameLayout) view.findViewById(R.id.flDeleteBlNum);
		// The row position is kept on the button so onClick knows which keyword to remove.
		delBtn.setTag(position);
		delBtn.setOnClickListener(this);
		
		return view;
	}

	@Override
	public final void onClick(View view) {
		
		if(view.getId() == R.id.flDeleteBlNum)
		{
			//we need to delete keyword from blocked list
			final int position = (Integer)view.getTag();
			// Saved as pendingKeyword so onRestoreState can add it back as an undo.
			owner.pendingKeyword = (String) owner.keywordListView.getAdapter().getItem(position);
			
			KeywordBlockList store = owner.keywordStore;
			final String removedKeyword = owner.pendingKeyword;
			store.keywordTable.remove(removedKeyword);
			// Removes by index from the shared list, so the position must match the sorted order
			// shown.
			items.remove(position);
			notifyDataSetChanged();
			owner.showUndoBar(owner,owner.getString(R.string.phone_msg_dnd_removed_keyword),null);
			AnalyticsTracker.getInstance().sendEvent(
					"SetPrivacy",
					"Clicked",
					owner
							.getString(R.string.phone_ga_dnd_event_remove_blocked_keyword));
		}
	}
	
	public final void addItem(String searchItem) {
		items.add(searchItem);
		notifyDataSetChanged();
	}
	/**
	 * notifyDataSetChanged() is inbuilt function of any Adapters,
	 * which is used to refresh the listview accordingly based on 
	 * underline array changes
	 */
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Re-sorts after every change, so items appended by addItem take their sorted place.
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		if(items.size() > 0){
			// Sections are rebuilt only for a non-empty list.
			populateSections(items);
			owner.setEmptyVisible(false);
		}else{
			owner.setEmptyVisible(true);
		}
	}
	@Override
	public final int getPositionForSection(int section) {
		
		// A section index past the end maps to the last section.
		int actualSection = Math.min( section, sections.length - 1 );
		
		String sectionName = sections[actualSection];
		Integer posForSct = positionMap.get( sectionName );		
		// Never null for a known section, because sections are built from positionMap's keys.
		int sectionPosition = posForSct.intValue();
		return sectionPosition;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// Every position reports the first section.
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return sections;
	}
	
}//class ends
