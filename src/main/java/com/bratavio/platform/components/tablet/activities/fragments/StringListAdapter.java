/*
 * Shows a string array as menu rows for a SettingsListFragment and marks the row at the fragment's
 * current choice as selected. When the fragment restricts choices, getView also rewrites the
 * fragment's allowed-choice list from the current choice and greys allowed rows that come after
 * it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;

import java.util.ArrayList;

public final class StringListAdapter extends BaseAdapter {

	private SettingsListFragment callback  ;

	Context context					   =  null;

	String[] items                     ;

	public StringListAdapter(Context context, SettingsListFragment fragment, String[] data) {

		items = data;

		this.context              = context;

		this.callback             = fragment;

	}

	public final int getCount() {
		
		// A null array gives an empty list instead of failing.
		return (null != items) ? items.length : 0;
	}

	public final Object getItem(int position) {

		return items[position];
	}

	public final long getItemId(int position) {

		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		TextView      titleTextView        ;

		ArrayList<Integer> allowedChoices        = null;
		ArrayList<Integer> allowItemChoiceEvent  = new ArrayList<Integer>( 0 );

		int    currentChoice          = 0;

		if ( null == convertView ) {

			LayoutInflater inflater = LayoutInflater.from( context );
			convertView = inflater.inflate( R.layout.tablet_listfragment_list_item, null );
		}

		titleTextView = (TextView) convertView.findViewById( R.id.tv_listfragment_list_item );

		titleTextView.setText( items[position] );  //Set Title;

		// Rows are recycled, so the plain background and white text are reset on every call before
		// any grey or selected styling is applied.
		convertView.setBackgroundDrawable( null );

		convertView.setBackgroundResource( R.drawable.tablet_menu_panel );

		titleTextView.setTextColor( context.getResources().getColor( R.color.white ) );

		if ( true == callback.isRestrictChoices() ) {

			allowedChoices        = callback.getAllowedChoices      ();
			currentChoice         = callback.getCurrentChoice       ();

			// The list is rewritten only when the fragment already has one: current choice 0 gives
			// [1, 2], choice 1 gives [2], and any other choice keeps the existing list. The list
			// is then read back.
			if ( null != allowedChoices ) {

				if ( 0 == currentChoice ) {

					allowItemChoiceEvent.add( 1 );

					allowItemChoiceEvent.add( 2 );

					callback.setAllowedChoices( allowItemChoiceEvent );

				} else if ( 1 == currentChoice ) {

					allowItemChoiceEvent.add( 2 );
					callback.setAllowedChoices( allowItemChoiceEvent );

				}

				allowedChoices = callback.getAllowedChoices();
			}

			// Grey out allowed choices that come after the current one.
			if ( null != allowedChoices ) {

				if ( allowedChoices.contains( position ) ) {

					if ( position > callback.getCurrentChoice() ) {

						titleTextView.setTextColor( context.getResources().getColor( R.color.grey ) );
					}
				} 
			}
		}

		// Applied last, so the current row's selected colours override any grey. For example, with
		// choice 1 and allowed [2], row 2 is grey and row 1 is highlighted.
		if ( position == callback.getCurrentChoice() ) {

			convertView.setBackgroundResource( R.drawable.tablet_selected1_menu );

			titleTextView.setTextColor( context.getResources().getColor( R.color.tablet_selected_title_text_color ) );

		}

		return convertView;

	}
}
