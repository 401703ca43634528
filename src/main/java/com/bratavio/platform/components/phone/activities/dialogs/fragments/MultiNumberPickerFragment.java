/*
 * Lets the user tick several phone numbers, up to a limit, from the list that the single-number
 * picker builds, and returns the ticked ones. The constructors store the limit and the button
 * labels in the arguments bundle. The base class's onCreate then calls the overridden reset, which
 * reads the limit, builds a SelectionArrayAdapter that calls back into bindItem, and creates
 * checkedPositions. Row clicks and checkbox clicks both go through toggleSelection, which keeps
 * checkedPositions, the rows and the OK button in step. OK returns the chosen numbers under the
 * "numbers" extra, and Cancel returns a cancelled result.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.dialogs.contacts.ItemBindCallback;
import com.bratavio.platform.dialogs.contacts.SelectionArrayAdapter;
import com.bratavio.platform.telephony.PhoneNumber;

public final class MultiNumberPickerFragment extends NumberPickerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemBindCallback {

	private int maxSelection;
	/**
	 * Holds the selected list positions. Unticking deletes the key instead of storing false, so
	 * size() is the selection count.
	 */
	private SparseBooleanArray checkedPositions;

	public MultiNumberPickerFragment() {
		super();
	}

	public MultiNumberPickerFragment(String title, PhoneNumber[] numbers) {
		super(title, numbers);
		// Caps the selection at three numbers.
		setMaximum(3);
	}

	public MultiNumberPickerFragment(String title, PhoneNumber[] numbers, byte b) {
		super(title, numbers);
		// Lets every number be selected at once.
		setMaximum(numbers.length);
	}

	/**
	 * Adds to the existing arguments, so the title and numbers that the base constructor put there
	 * are kept. The OK label becomes the add-contact string.
	 */
	private void setMaximum(int maximum) {
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("maximum", maximum);
		bundle.putInt("button_ok_res", R.string.phone_btn_add_contact);
		bundle.putInt("button_cancel_res", R.string.phone_btn_cancel);
		setArguments(bundle);
	}

	private PhoneNumber[] getSelectedNumbers() {
		int count = checkedPositions.size();
		PhoneNumber[] selectedNumbers = new PhoneNumber[count];
		// SparseBooleanArray returns its keys in ascending order, so the result follows list
		// order, not click order. For example, ticking positions 4 and then 1 yields numbers[1],
		// numbers[4].
		for(int i = 0; i < count; i++) {
			int index = checkedPositions.keyAt(i);
			selectedNumbers[i] = numbers[index];
		}
		return selectedNumbers;
	}

	private void toggleSelection(int index) {
		View v;
		boolean hasSelection;
		int countBefore = checkedPositions.size();
		if (checkedPositions.get(index, false) == true) {
			checkedPositions.delete(index);
		} else {
			checkedPositions.put(index, true);
		}
		int countAfter = checkedPositions.size();
		// Rebind items when the selection limit is reached or left, so their enabled state follows
		if (countBefore < maxSelection && countAfter >= maxSelection) {
			// With a limit of 3, going from 2 to 3 selected rebinds so the unticked rows get
			// disabled, and going from 3 back to 2 rebinds to enable them again. Changes below the
			// limit need no rebind.
			adapter.notifyDataSetChanged();
		} else if (countBefore >= maxSelection && countAfter < maxSelection) {
			adapter.notifyDataSetChanged();
		}
		// OK is enabled only while at least one number is ticked; onViewCreated starts it
		// disabled.
		hasSelection = (countAfter > 0);
		v = getView();
		if (v != null) {
			Button btnOk = (Button)v.findViewById(R.id.btnOk);
			btnOk.setEnabled(hasSelection);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_dlg_frg_base_multiple_numbers_selection, container, false);
		return view;
	}

	@Override
	public final void reset() {
		int defaultMax;
		Bundle bundle = getArguments();
		defaultMax = numbers.length;
		// If no maximum was stored, every number may be selected.
		maxSelection = bundle.getInt("maximum", defaultMax);
		Context context = getActivity();
		SelectionArrayAdapter<PhoneNumber> selectionAdapter = new SelectionArrayAdapter<PhoneNumber>(context, numbers);
		selectionAdapter.bindCallback(this);
		adapter = selectionAdapter;
		checkedPositions = new SparseBooleanArray(maxSelection);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		Button btnOk = (Button)view.findViewById(R.id.btnOk);
		btnOk.setText(bundle.getInt("button_ok_res", R.string.phone_btn_ok));
		btnOk.setEnabled(false);
		btnOk.setOnClickListener(this);
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setText(bundle.getInt("button_cancel_res", R.string.phone_btn_cancel));
		btnCancel.setOnClickListener(this);
	}

	@Override
	public final void bindItem(View view, int position, Object item) {
		boolean isSelected,
				isInteractable;
		CheckBox cbSelection = (CheckBox)view.findViewById(R.id.cbSelect);
		isSelected = checkedPositions.get(position, false);
		// A row stays usable if it is already ticked, so it can always be unticked, or if the
		// limit is not yet reached. Otherwise its checkbox is disabled and gets no click listener.
		isInteractable = isSelected ||
				(checkedPositions.size() < maxSelection);
		cbSelection.setChecked(isSelected);
		cbSelection.setClickable(isInteractable);
		cbSelection.setEnabled(isInteractable);
		// The position tag is how onClick finds the row that a checkbox click belongs to.
		cbSelection.setTag(position);
		cbSelection.setOnClickListener(isInteractable ? this : null);
		view.setEnabled(isInteractable);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows disabled by bindItem ignore clicks. For usable rows, the checkbox is flipped here
		// to match the change that toggleSelection records.
		if (view.isEnabled() == true) {
			CheckBox cbSelection = (CheckBox)view.findViewById(R.id.cbSelect);
			boolean checked = cbSelection.isChecked();
			cbSelection.setChecked(!checked);
			toggleSelection(position);
		}
	}

	@Override public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbSelect:
			int position = (Integer)v.getTag();
			toggleSelection(position);
			break;
		case R.id.btnCancel:
			setResultCode(Activity.RESULT_CANCELED);
			dismissDialog(false);
			break;
		case R.id.btnOk:
			Intent intent = new Intent();
			PhoneNumber[] selectedNumbers = getSelectedNumbers();
			// The numbers go back as a Parcelable array under "numbers", while the single picker
			// uses the "result" extra.
			intent.putExtra("numbers", (Parcelable[]) selectedNumbers);
			setResult2(Activity.RESULT_OK, intent);
			dismissDialog(false);
			break;
		}
	}
}
