/*
 * Feeds a contact drop-down from a cursor. runQueryOnBackgroundThread produces the cursor for the
 * typed text, and newView builds a row with a name line above a grey subtitle line. bindView
 * refills a recycled row by child position, and convertToString supplies the display name as the
 * text for a chosen row. The adapter starts with no cursor and without auto-requery, so rows
 * appear only after a filter query returns one.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final class ContactSuggestionAdapter extends CursorAdapter implements Filterable {
    private final Activity activity;

    /**
     * Reads only the id, display name and lookup key columns; the _ID column is included because
     * CursorAdapter needs it.
     */
    private static final String[] projection = new String[]{Contacts._ID,
    													   Contacts.DISPLAY_NAME,
    													   Contacts.LOOKUP_KEY };
    private TextView nameView;
    private TextView subtitleView;
    
    @Override
    public CharSequence convertToString(Cursor cur) {
        return cur.getString(cur.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
    }

    public ContactSuggestionAdapter(Activity context) {
        super(context, null, false);
        this.activity = context;
    }

    @Override
    public View newView(Context context, Cursor curContacts, ViewGroup parent) {
		LinearLayout contactLayout = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both lines inflate the same layout; the subtitle's smaller grey text and placeholder
        // space come from the setters below.
        nameView = (TextView) inflater.inflate(R.layout.tablet_dropdown_auto_complete_line1, parent, false);
        subtitleView = (TextView) inflater.inflate(R.layout.tablet_dropdown_auto_complete_line1, parent, false);

        contactLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);

        String displayName = curContacts.getString(curContacts.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
        nameView.setText(displayName);
        
		
		subtitleView.setText(" ");
		subtitleView.setTextSize(12);
		subtitleView.setTextColor(Color.GRAY);
        optionsLayout.addView(subtitleView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
        // Child order matters: bindView reads child 0 as the name TextView and child 1 as the
        // horizontal layout holding the subtitle, so reordering here breaks its casts.
        contactLayout.addView(nameView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        contactLayout.addView(optionsLayout, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        return contactLayout;
    }

    @Override
    public void bindView(View itemView, Context context, Cursor curContacts) {
        // Rewrites the recycled row in place through the same child positions newView created,
        // resetting the subtitle to a single space.
        String displayName = curContacts.getString(curContacts.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
        ((TextView) ((LinearLayout) itemView).getChildAt(0)).setText(displayName);
        ((TextView) ((LinearLayout) ((LinearLayout) itemView).getChildAt(1)).getChildAt(0)).setText(" ");

    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	Cursor ret = null;
        try
        {
            FilterQueryProvider filter = getFilterQueryProvider();
            // A FilterQueryProvider set on the adapter replaces the default contacts query
            // entirely.
            if (filter != null) {
            	ret = filter.runQuery(constraint);
            } else {
            	// A null constraint becomes an empty term; Uri.encode keeps the term in one path
            	// segment, so "Ann Lee" is sent as "Ann%20Lee".
            	String filter_term = "";
            	if(constraint != null) {
            		filter_term = constraint.toString();
            	}
            	Uri contentUri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(filter_term) );
            	// Limits matches to contacts that have at least one phone number.
            	String select_clause = Contacts.HAS_PHONE_NUMBER + "=1";			
                ret = BrataVioApp.getInstance().getContext().getContentResolver().query(contentUri, projection,  select_clause, null, null);
            	
            }
        }
        catch (Exception e)
        {
            // Any exception from the filter or the query is logged and turns into a null cursor
            // rather than propagating.
            Logger.log("GENERAL", Log.WARN, " ", e);
            ret = null;
        }

        return ret;
    }
    
        
    
}
