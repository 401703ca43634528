/*
 * Shows a screen where the user enters two phone numbers, typed with suggestions or picked from
 * contacts, and toggles the setting read by isWipeOnSimChange, all kept through
 * AntiTheftController. onCreateView restores saved state, and initViews fills the fields from the
 * stored pending numbers. A contact button records the target field in chosenContactButton and
 * starts ContactPicker; onActivityResult collects the contact's numbers, onResume passes them to
 * ContactPicker.showPicker, and the chosen name comes back through onMessage into that field. Save
 * validates and normalizes both fields before storing them. While attached, the fragment listens
 * to ResultCodes under id 1000.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.EventNotifier;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.MessageListener;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.backup.ContactPicker;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.ui.ContactNumber;
import com.bratavio.platform.ui.ContactSuggestionAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;

public class SimContactFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageHandler, MessageListener
{
	
	private View rootView;
	private int fragmentIndex=0;
	/**
	 * Default layout, stored in the arguments by the constructor and used as the fallback when
	 * onCreateView reads "layout".
	 */
	private int layoutResId=R.layout.tablet_at_sim_change_contact_numbers;
	private AntiTheftController antiTheftSettings;
	private ArrayList<ContactNumber> contactList;
	AutoCompleteTextView contactNumber1View;
	AutoCompleteTextView contactNumber2View;
	Button saveButton;
	private String savedContactNo1;
	private String savedContactNo2;
	/**
	 * Restored from saved state, and used by initViews to decide whether the save button starts
	 * enabled.
	 */
	private boolean saveEnabled=false;
	/**
	 * When set, onClick asks these watchers to hide the keyboard before the save runs.
	 */
	FieldChainWatcher firstCallback;
	FieldChainWatcher secondCallback;
	/**
	 * Tells onMessage which field a picked contact fills. It is saved by its enum name and rebuilt
	 * with valueOf, so renaming a constant breaks restored state.
	 */
	private SelectionMode chosenContactButton = SelectionMode.none;

	
	public SimContactFragment(){
		Bundle args = new Bundle();
		args.putInt("index",fragmentIndex);
		args.putInt("layout",layoutResId);
		setArguments(args);				
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container no view is built, and initViews does not run.
		if (container == null) {
			return null;
		}
		
		rootView = inflater.inflate(getArguments().getInt("layout", layoutResId),container,false);
		
		if(savedInstanceState!=null){
			savedContactNo1 = savedInstanceState.getString("contactno1");
			savedContactNo2 = savedInstanceState.getString("contactno2");
			saveEnabled = savedInstanceState.getBoolean("btnSave");		
			// onSaveInstanceState always writes this key, so valueOf gets a name it wrote itself.
			chosenContactButton=SelectionMode.valueOf(savedInstanceState
					.getString("chosenContactButton"));
		}
		
		initViews();
		return rootView;
	}
	
	/**
	 * Stored numbers are set before the text watchers are attached, so loading them does not fire
	 * the watchers. Restored text is set afterwards, so it does fire them.
	 */
	final void initViews(){
		
			// Single-slot holders through which the text watchers reach their fields
			TextView[] firstHolder = new TextView[1];
			TextView[] secondHolder = new TextView[1];
			// A local controller is used here only to read the stored values.
			final AntiTheftController antiTheftSettings = new AntiTheftController();

			saveButton = (Button)rootView.findViewById(R.id.btn_save);
			saveButton.setOnClickListener(this);
			
			contactNumber1View = (AutoCompleteTextView) rootView.findViewById(R.id.actv_at_contact1);
			contactNumber1View.setAdapter(new ContactSuggestionAdapter (getActivity()));

			// Field 1 shows the pending phone number and field 2 the pending contact number; save
			// writes them back in the same pairing.
			contactNumber1View.setText(antiTheftSettings.getPendingPhoneNumber());
			contactNumber1View.setDropDownBackgroundResource(R.drawable.tablet_spinner);
			UiHelpers.setContactAdapter (getActivity(), contactNumber1View);
			firstHolder[0] = contactNumber1View;

			contactNumber2View = (AutoCompleteTextView) rootView.findViewById(R.id.actv_at_contact2);
			contactNumber2View.setAdapter(new ContactSuggestionAdapter (getActivity()));
			contactNumber2View.setDropDownBackgroundResource(R.drawable.tablet_spinner);
			contactNumber2View.setText(antiTheftSettings.getPendingContactNumber());
			UiHelpers.setContactAdapter (getActivity(), contactNumber2View);
			secondHolder[0] = contactNumber2View;

			contactNumber1View.addTextChangedListener(new SearchTextWatcher(this, firstHolder));
			contactNumber2View.addTextChangedListener(new ContactTextWatcher2(this, secondHolder));

			// A non-empty restored value replaces the stored one, and an empty one keeps it.
			if (savedContactNo1 != null && !savedContactNo1.equals("")) {
				contactNumber1View.setText(savedContactNo1);
			}
			if (savedContactNo2 != null && !savedContactNo2.equals("")) {
				contactNumber2View.setText(savedContactNo2);
			}
			((Button) rootView.findViewById(R.id.btn_at_contact1)).setOnClickListener(this);
			((Button) rootView.findViewById(R.id.btn_at_contact2)).setOnClickListener(this);
			CheckBox toggle = (CheckBox) rootView.findViewById(R.id.cb_at_block_on_sim);
			boolean checked = antiTheftSettings.isWipeOnSimChange();
			toggle.setChecked(checked);
			toggle.setOnCheckedChangeListener(this);
			// The contact fields are enabled only while the checkbox is checked.
			UiHelpers.setViewGroupEnabled((ViewGroup) rootView.findViewById(R.id.rl_at_sim_change_contact), checked);

			if (saveEnabled) {
				saveButton.setEnabled(true);
			} else {
				saveButton.setEnabled(false);
			}

		
	}
	/**
	 * Returns "" for null, otherwise the trimmed text passed through CodecUtil.normalizeNumber, so
	 * callers can compare the result with "" without a null check.
	 */
	public static String normalizeNumber(String num) {
        String newVal = "";

        if (num != null) {
            newVal = CodecUtil.normalizeNumber(num.trim());
        }
        
        return newVal;
    }
	

	@Override
	public void onClick (View v)
	{
		int id = v.getId();
		// Each contact button records its target field before starting the picker, and returns so
		// the save branch is not tested.
		if (id == R.id.btn_at_contact1) {
				chosenContactButton = SelectionMode.first;
				ContactPicker.startPicker(this);
				return;
		}

		if (id == R.id.btn_at_contact2) {
				chosenContactButton = SelectionMode.second;
                ContactPicker.startPicker(this);
                return;
		}
		
		if (id == R.id.btn_save){
			
			boolean showSavedMsg = false;
			
			if (null != firstCallback) {
				firstCallback.hideKeyboard();
			}
			if (null != secondCallback) {
				secondCallback
						.hideKeyboard();
			}
			
		   // Each save works on a fresh controller assigned to the field.
		   antiTheftSettings = new AntiTheftController();
           String phoneNumber = normalizeNumber(contactNumber1View.getText().toString().trim());
           String contactNumber = normalizeNumber(contactNumber2View.getText().toString().trim());
           // If one field normalizes to empty, only the other must pass isGlobalPhoneNumber. The
           // empty value is still stored, which clears that slot. For example, with field 1 empty
           // and field 2 holding a valid number, both setters run and field 1's slot becomes "".
           if(phoneNumber.equalsIgnoreCase("")){
        	   // On failure, field 1 is cleared, which removes any text that normalized to
        	   // nothing.
        	   if(contactNumber.equalsIgnoreCase("") || !PhoneNumberUtils.isGlobalPhoneNumber(contactNumber)){
        		   contactNumber1View.setText("");
        		   UiHelpers.showCenteredToastById(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
        	   }else{
        		   antiTheftSettings.setPendingPhoneNumber(phoneNumber);
        		   antiTheftSettings.setPendingContactNumber(contactNumber);
        		   saveButton.setEnabled(false);
        		   showSavedMsg=true;
        	   }
           }else if(contactNumber.equalsIgnoreCase("")){
        	   if(phoneNumber.equalsIgnoreCase("") || !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
        		   contactNumber2View.setText("");
        		   UiHelpers.showCenteredToastById(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
        	   }else{
        		   antiTheftSettings.setPendingPhoneNumber(phoneNumber);
        		   antiTheftSettings.setPendingContactNumber(contactNumber);
        		   saveButton.setEnabled(false);
        		   showSavedMsg=true;
        	   }
           }else if(phoneNumber.length() == 0){
        	   if(!PhoneNumberUtils.isGlobalPhoneNumber(contactNumber)){
        		   UiHelpers.showCenteredToastById(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
        	   }else{
        		   antiTheftSettings.setPendingContactNumber(contactNumber);
        		   saveButton.setEnabled(false);
        		   showSavedMsg=true;
        	   }
           }else if(contactNumber.length() == 0){
        	   if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
        		   UiHelpers.showCenteredToastById(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
        	   }else{
        		   antiTheftSettings.setPendingPhoneNumber(phoneNumber);
        		   saveButton.setEnabled(false);
        		   showSavedMsg=true;
        	   }
           }else if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) || !PhoneNumberUtils.isGlobalPhoneNumber(contactNumber)){
        	   UiHelpers.showCenteredToastById(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
           }else if(CodecUtil.numbersMatch(phoneNumber,contactNumber)){
        	   UiHelpers.showCenteredToast(BrataVioApp
        			   .getInstance()
        			   .getContext()
        			   .getString(R.string.msg_same_numbers),
        			   Toast.LENGTH_SHORT);
           }else{
        	   antiTheftSettings.setPendingPhoneNumber(phoneNumber);
        	   antiTheftSettings.setPendingContactNumber(contactNumber);
        	   saveButton.setEnabled(false);
        	   showSavedMsg=true;
           }
			// Every branch that stored numbers sets this flag, so one saved message covers all of
			// them.
			if(showSavedMsg)
				UiHelpers.showCenteredToastById(R.string.msg_at_settings_saved,Toast.LENGTH_LONG);
		}
			
	}
	
	
@Override
public void onActivityResult (int requestCode, int resultCode, Intent data)
{
    super.onActivityResult(requestCode, resultCode, data);

    switch (resultCode)
    {
        case Activity.RESULT_OK:
        {
            // Only request code 0 with RESULT_OK is handled. The numbers are kept in contactList,
            // and onResume shows them, because onActivityResult runs before the fragment resumes.
            if (requestCode == 0)
            {	
                Uri contactData = data.getData();
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);

                // An empty cursor leaves contactList unchanged, so no picker appears.
                if (cursor.moveToFirst())
                {
                	PhoneNumberLookup lookup = new PhoneNumberLookup();
                    contactList = lookup.getPhoneNumbersFromCursor(getActivity(), cursor);
                }

            }
            break;
        }
    }
}

	@Override
	public void onResume ()
	{
		super.onResume();
		// The list is cleared after it is shown, so a later resume does not show the picker again.
		if (null != contactList) {
			ContactPicker.showPicker(contactList, this, getActivity(),
					(MessageListener) this);
			contactList = null;
		}
		EventNotifier resultCodes = ResultCodes.getInstance();
		resultCodes.addListener(this, 1000);
	}

	@Override
	public final void onMessage(String name) {
		// A name arriving while chosenContactButton is none is ignored.
		switch (chosenContactButton) {
		case first:
			setContactText(name, contactNumber1View);
			break;

		case second:
			setContactText(name, contactNumber2View);
			break;

		default:
			break;
		}
	}
	
private void setContactText(String name, AutoCompleteTextView contactTextView) {
		
		// A null or empty name changes nothing. Otherwise the text is set and save is enabled,
		// because the field now differs from what was stored.
		if (name != null && name.length() > 0) {
			contactTextView.setText(name);
			saveButton.setEnabled(true);
		}
	}
	
@Override
public void onSaveInstanceState(Bundle outState){
		
		super.onSaveInstanceState(outState);
		outState.putString("contactno1",contactNumber1View.getText().toString().trim());
		outState.putString("contactno2",contactNumber2View.getText().toString().trim());
		
		// The key is written only when save is enabled. onCreateView reads a missing key as false.
		if(saveButton.isEnabled()){
			outState.putBoolean("btnSave", true);
		}
		outState.putString("chosenContactButton", chosenContactButton.toString());
	}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
{
	// The checkbox change is stored at once, without waiting for Save.
	AntiTheftController antiTheftController = new AntiTheftController();
	
	if (buttonView.getId() == R.id.cb_at_block_on_sim) {
		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.rl_at_sim_change_contact);
		UiHelpers.setViewGroupEnabled(layout, isChecked);
		antiTheftController.setWipeOnSimChange(isChecked);
		
		Button saveButton = (Button) rootView.findViewById(R.id.btn_save);
		// Save is disabled after every toggle, whatever its state before.
		saveButton.setEnabled (false);
	}
}


	

@Override
public void onAttach (Activity activity)
{
	super.onAttach(activity);
    EventNotifier resultCodes = ResultCodes.getInstance();
	// This registration and the one removed in onDetach use the same id 1000.
	resultCodes.addListener(this, 1000);
}

@Override
public void onDetach ()
{
    super.onDetach();
    EventNotifier resultCodes = ResultCodes.getInstance();
	resultCodes.removeListener(this, 1000);
}

@Override
public final int onEvent(int message, Object obj)
{
    // Only event 47 is acted on; its update is posted with runOnUiThread so it runs on the UI
    // thread.
    switch (message)
    {			
        case 47:
        {
        	getActivity().runOnUiThread (new UpdateRunnable (this));
            break;
        }

        default:
            break;
    }

    return 3;
}

}
