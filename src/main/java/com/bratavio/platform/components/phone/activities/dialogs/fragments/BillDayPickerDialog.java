package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;

/**
 * This class implements the dialog to
 * display bill date picker.
 *
 */
public final class BillDayPickerDialog 
			extends BaseDialogFragment 
			implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	private Spinner daySpinner = null;
	
	/**
	 * Array Adapter for the bill dates
	 */
	private ArrayAdapter<CharSequence> dayAdapter = null;
	
	/**
	 * Selected position in the day list (day of month minus one)
	 */
	private int selectedDay = 1;
	
	/**
	 * Default Constructor
	 */
	public BillDayPickerDialog() {
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null) {
			// The "selectedday" argument is a 1-based day of month and the spinner works with
			// 0-based positions, so day 15 becomes position 14. With no arguments the field keeps
			// its initial 1.
			selectedDay = args.getInt("selectedday",1) - 1;
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_dlg_nm_day_picker, container,
				false);
		final Button btnYes = (Button) view.findViewById(R.id.btnOk);
		btnYes.setOnClickListener(this);
		final Button btnNo = (Button) view.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(this);
		daySpinner = (Spinner) view.findViewById(R.id.spDayOfMonth);
		return view;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		setTitle(R.string.phone_setting_nm_title_set_bill_date);
		
		//Create the day adapter with the values of days of month
         dayAdapter = ArrayAdapter.createFromResource(BrataVioApp.getInstance()
																	.getContext(), 
													R.array.array_nm_bill_dates, 
													android.R.layout.simple_spinner_item);
    	 
         //Add drop down list and add the spinner adapter
         dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         // The adapter is rebuilt on every start, so the stored position is applied again after
         // the dialog returns from the background.
         daySpinner.setAdapter(dayAdapter);
         daySpinner.setOnItemSelectedListener(this);
         // Must come after setAdapter, because the position has to fall within the loaded date
         // array. The listener is attached first, so this selection also goes through
         // onItemSelected.
         daySpinner.setSelection(selectedDay);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, 
								View view, 
								int position,
								long id) {
		//Stores the position; the selected date is one more 
		//than the position as positions start from 0
		selectedDay = position;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// An Intent is always delivered. On cancel it carries no "selectedday" extra.
		Intent intent = new Intent();		
		int resId = v.getId();
		// Only btnOk adds the extra. Any other id keeps RESULT_OK with an empty Intent.
		int resultCode = Activity.RESULT_OK;
		if(resId == R.id.btnOk) {
			//Selected date is one more than the position 
			//as positions start from 0
			intent.putExtra("selectedday", selectedDay+1);
		} else if(resId == R.id.btnCancel) {
			resultCode = Activity.RESULT_CANCELED;
		}
		
		// The dialog must have a target fragment that is a BaseResultFragment. Otherwise the cast
		// or the call fails before the dialog is dismissed.
		BaseResultFragment fragment = (BaseResultFragment) getTargetFragment();
		fragment.onActivityResult2(getTargetRequestCode(), resultCode, intent);
		dismissDialog(false);
	}
}
