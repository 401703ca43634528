/*
 * Shows the entries of one blocked-number list as selectable rows, lets the user add entries
 * through a dialog, and removes selected entries after a confirmation dialog. setListType picks
 * the list and builds its BlockedNumberLookup store, and must run before onCreateView, which reads
 * that store to fill the adapter. Each row's verified flag marks it as selected: row clicks, the
 * select-all box and deletion all read or write that flag, and updateSelectAllState keeps the box
 * in step with it. hide removes flagged entries from the store, and reloadContacts then refills
 * the adapter from the store.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.dialogs.common.DialogDismisser;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.tools.update.AddToListDialog;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.utils.ContactLegacy;

import java.util.ArrayList;

public final class ContactListFragment extends FragmentHooks implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Built once and kept when the view is recreated, because the instance is retained;
	 * onCreateView creates it only while it is null.
	 */
	private ContactListAdapter contactAdapter = null;
	private View               rootView                  ;
	private BlockedNumberLookup contactStore            ;
	private CheckBox           selectAllCheckBox         ;
	ListView            contactList             ;
	/**
	 * Saved under "ListType" and restored in onCreate; onCreateView uses it to pick which feature
	 * flag gates the list.
	 */
	int                 listType                ;
	RelativeLayout      rootLayout              ;

	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate( savedInstanceState );
		// Retaining the instance keeps contactAdapter and contactStore across configuration
		// changes, so the new view reuses the same adapter and selections.
		setRetainInstance( true );
		
		if ( null != savedInstanceState ) {

			listType = savedInstanceState.getInt("ListType");
			// Rebuilt only when absent, which is the case when the fragment was recreated instead
			// of retained.
			if(contactStore == null){
				contactStore = new BlockedNumberLookup(listType);
			}
		}
	}

	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState( outState );

		outState.putInt("ListType", listType);
	}

	public final void setListType( int pEntityType ) {

		listType = pEntityType;
		// Creates a new store on each call; the existing adapter is not refilled until
		// reloadContacts runs.
		contactStore   = new BlockedNumberLookup( pEntityType );
	}

	private void showBanner() {

		// Passes false to setViewGroupEnabled for the whole list root, so the controls under it
		// are switched off while the gating feature is off.
		ViewGroup rootViewGroup = (ViewGroup)rootView.findViewById(R.id.contact_list_root);

		UiHelpers.setViewGroupEnabled(rootViewGroup,  false);

	}

	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		rootView = inflater.inflate( R.layout.tablet_contact_list, container, false );

		ImageView addBtn            = (ImageView) rootView.findViewById(R.id.ivAdd            );
		ImageView deleteContactBtn  = (ImageView) rootView.findViewById(R.id.ivDeleteContact  );

		addBtn.setOnClickListener( this );
		deleteContactBtn.setOnClickListener( this );

		selectAllCheckBox = (CheckBox) rootView.findViewById( R.id.cbSelectAllItems   );
		selectAllCheckBox.setOnClickListener( this );

		contactList       = (ListView) rootView.findViewById( R.id.lvContactList       );
		contactList.setOnItemClickListener( this );

		// Precondition: contactStore must be non-null here, set either by setListType or by the
		// restore in onCreate.
		if ( null == contactAdapter ) {

			ArrayList<String> contactNameList =  contactStore.getBlockedNumbers();

			contactAdapter = new ContactListAdapter( this, getActivity(),contactNameList);

		}

		contactList.setAdapter( contactAdapter );

		// List types 1 and 2 check feature 4, and type 4 checks feature 5; if the check fails,
		// showBanner disables the list. Any other type is never gated.
		switch ( listType ) {

		case 1:
		case 2:{

			new SmsBlocker();
			if(!BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(4)){
				showBanner();
			}
			break;
		}
		case 4:
		{
			new CallBlockManager();
			if(!BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(5)){
				showBanner();
			}
			break;
		}
		default:
			break;
		}

		return rootView;

	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {  //On line click ...explicitly handle check box click

		// A click anywhere on the row flips both the visible checkbox and the item's verified
		// flag, so the two stay in step before the select-all box is recomputed.
		CheckBox cBox = (CheckBox)view.findViewById( R.id.cb_selectEntry );

		cBox.setChecked( !cBox.isChecked() );

		ContactListAdapter adapter = (ContactListAdapter)contactList.getAdapter(); 

		ContactLegacy conBean = (ContactLegacy) adapter.getItem( position );

		conBean.setVerified( !conBean.getVerified() );

		updateSelectAllState();
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	public final void onClick(View v) {

		AddToListDialog    addEntriesDlg;
		int         childCount   = 0; 

		switch ( v.getId() ) {

		case R.id.ivAdd: {

			addEntriesDlg = new AddToListDialog();

			addEntriesDlg.setListType( listType );
			addEntriesDlg.initContainerId(); 

			addEntriesDlg.show(getActivity().getSupportFragmentManager(), "DlgFrgContactSelector");

			break;
		}

		case R.id.ivDeleteContact: {

			ContactLegacy contactBean;;

			// An empty list gets a nothing-to-remove toast. Otherwise flagged rows are counted:
			// three rows with two flagged give childCount 2 and open the confirmation dialog,
			// while zero flagged shows a toast asking for at least one.
			if ( 0 == ( ( ContactListAdapter ) contactList.getAdapter() ).getCount() ) {

				UiHelpers.showCenteredToast( getString( R.string.msg_blackNwhitelist_no_contacts_to_remove ), Toast.LENGTH_SHORT );

			} else {

				for ( int i = 0; i < ( ( ContactListAdapter ) contactList.getAdapter() ).getCount() ; i++ ) {

					contactBean = ( ContactLegacy ) contactList.getAdapter().getItem( i );

					if ( contactBean.getVerified() ) {

						childCount++;
					}
				}

				if ( childCount > 0 ) {

					ConfirmationDialog confirmDlg = new ConfirmationDialog();
					confirmDlg.setTitle( getActivity().getString( R.string.title_dlg_confirm ) );
					confirmDlg.setMessage( getString( R.string.msg_blackNwhitelist_dlg_remove_contact ) );
					confirmDlg.setRequestId( R.id.fl_detailsLayout );
					confirmDlg.setOkText( getString ( R.string.btn_yes ) );
					confirmDlg.setCancelText( getString( R.string.btn_no ) );

					confirmDlg.show( getActivity().getSupportFragmentManager(), "DlgFrgConfirmation" );

				} else {

					UiHelpers.showCenteredToast( getString( R.string.msg_atleast_one_contact ), Toast.LENGTH_SHORT );

				}
			}

			break;
		}

		case R.id.cbSelectAllItems: {

			// Copies the box's new checked state to every row's flag, then notifyDataSetChanged
			// redraws the checkboxes. With no rows the box is set back to unchecked, so it never
			// appears checked over an empty list.
			childCount = ( ( ContactListAdapter )contactList.getAdapter() ).getCount();

			if ( 0 == childCount ) {

				UiHelpers.showCenteredToast( getString( R.string.msg_blackNwhitelist_no_contacts_to_select ), Toast.LENGTH_SHORT );

				selectAllCheckBox.setChecked( false );

			} else {

				for ( int i = 0; i < childCount; i++ ) {

					( (ContactLegacy)( ( ContactListAdapter )contactList.getAdapter() ).getItem( i ) ).setVerified( selectAllCheckBox.isChecked() );

				}
				( ( ContactListAdapter )contactList.getAdapter() ).notifyDataSetChanged();
			}
			break;
		}

		// The cancel button of the add-to-list dialog is handled here through DialogDismisser.
		case R.id.tablet_contacts_add_to_list_btnCancel: {

			DialogDismisser.dismiss( getActivity(), "AddToList" ); 
			break;
		}
		}
	}

	private void reloadContacts() {

		int      totalContacts;
		ContactLegacy contactBean;
		String   contactName ;

		// The store decides the contents: the adapter is cleared and refilled from these entries,
		// so after a removal the rows match the store.
		ArrayList<String> existingContacts = contactStore.getBlockedNumbers();

		ListAdapter adapter = contactList.getAdapter();

		if ( null != adapter && null != existingContacts ) {

			totalContacts = adapter.getCount();

			for ( int i = 0; i < totalContacts; i++ ) {

				contactBean = (ContactLegacy) adapter.getItem( i );

				if ( contactBean.getVerified() ) {

					contactName = contactBean.getDisplayName();

					for ( int j = 0; j < existingContacts.size(); j++ ) {

						if ( existingContacts.get( j ).equals( contactName ) ) {

							continue;
						}
					}

				}

			}
		}

		( ( ContactListAdapter )contactList.getAdapter() ).clear();

		// API 11 (HONEYCOMB) and later add all entries in one addAll call; older versions add them
		// one at a time.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {

			( ( ContactListAdapter )contactList.getAdapter() ).addAll( existingContacts );

		} else {

			for ( String string : existingContacts ) {

				( ( ContactListAdapter )contactList.getAdapter()).add( string );
			}
		}

		( ( ContactListAdapter )contactList.getAdapter() ).notifyDataSetChanged();

		// Recomputed because the refilled list may differ from the old one in size and flags.
		updateSelectAllState();

	}

	/**
	 * Checks the box only when the list is non-empty and every row is flagged, and stops at the
	 * first unflagged row. For example, rows flagged true, false, true leave it unchecked after
	 * two checks.
	 */
	final void updateSelectAllState() {

		final int count = contactList.getAdapter().getCount();

		if ( 0 == count ) {

			selectAllCheckBox.setChecked( false );

		} else {

			for ( int i = 0; i < count; i++ ) {

				ContactLegacy contact = ( (ContactLegacy)( ( ContactListAdapter ) contactList.getAdapter() ).getItem( i ) );

				if ( !contact.getVerified() ) {

					selectAllCheckBox.setChecked( false );

					return;
				}
			} 

			selectAllCheckBox.setChecked( true );

		}
	}

	/** The call screen sends the confirmed removal here (its report's delete uses this hook): the selected entries go, as in hide(). */
	@Override
	public final void onDeleteSelected() {
		hide();
	}

	@Override
	public final void getSortedThreats() {
		// Refreshes the rows from the store without removing anything.
		reloadContacts();
	}

	/**
	 * Removes every selected entry from the list's store by display name, then reloads the list from
	 * the store.
	 */
	@Override
	public final void hide() {	
		// count is read once. Removing from the store does not change the adapter until
		// reloadContacts runs, so indices 0 to count-1 stay valid for the whole loop.
		final int count = contactList.getAdapter().getCount();

		for ( int i = 0; i < count; i++ ) {

			ContactLegacy contact = (ContactLegacy)contactList.getAdapter().getItem(i);

			if ( contact.getVerified() ) {

				contact = ( (ContactLegacy)( ( ContactListAdapter ) contactList.getAdapter() ).getItem( i ) );

				// Removal is keyed on the row's display name.
				contactStore.removeNumber(contact.getDisplayName());
			}
		}

		reloadContacts();
		updateSelectAllState();
	}
}
