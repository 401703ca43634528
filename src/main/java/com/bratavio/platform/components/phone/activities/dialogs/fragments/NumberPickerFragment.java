/*
 * Shows the phone numbers passed in the arguments and returns the one the user taps. onCreate
 * settles the trivial cases at once: with no numbers it cancels the dialog, and with one number it
 * returns that number without showing a choice. Otherwise it sets the title and calls reset to
 * build the adapter. onViewCreated attaches that adapter to the list, and a tap passes the row
 * position to finishWithNumber. numbers and adapter are package-visible, so the multi-select
 * subclass reuses them through its reset override.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.telephony.PhoneNumber;

public class NumberPickerFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	PhoneNumber[] numbers;
	BaseAdapter adapter;

	public NumberPickerFragment() {
		super();
	}

	/**
	 * Keeps the title and numbers in the arguments bundle, not in fields; onCreate reads the
	 * numbers back from there.
	 */
	public NumberPickerFragment(String title, PhoneNumber[] numbers) {
		this();
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("title_text", title);
		bundle.putParcelableArray("numbers", numbers);
		setArguments(bundle);
	}

	@Override 
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		numbers = (PhoneNumber[])bundle.getParcelableArray("numbers");
		// A null or empty array ends the dialog as cancelled before any adapter is built.
		if ((numbers == null) || (numbers.length <= 0)) {
			setResultCode(Activity.RESULT_CANCELED);
			dismissDialog(false);
		} else if (numbers.length == 1) {
			finishWithNumber(0);
		} else {
			// A title resource id, if present, takes priority over title text.
			if (bundle.containsKey("title_res")) {
				setTitle(bundle.getInt("title_res"));
			} else if (bundle.containsKey("title_text")) {
				setTitle(bundle.getString("title_text"));
			}
			reset();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_simple_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle.containsKey("title_res")) {
			setTitle(bundle.getInt("title_res"));
		} else if (bundle.containsKey("title_text")) {
			setTitle(bundle.getString("title_text"));
		}
		ListView lstNumbers = (ListView)view.findViewById(R.id.vgData);
		lstNumbers.setAdapter(adapter);
		lstNumbers.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finishWithNumber(position);
	}

	/**
	 * Hook that onCreate calls once numbers is loaded. Subclasses replace it to build a different
	 * adapter.
	 */
	public void reset() {
		Context context = getActivity();
		adapter = new ArrayAdapter<PhoneNumber>(context, R.layout.phone_simple_list_item_1, R.id.tvText1, numbers);
	}

	private void finishWithNumber(int index) {
		Intent intent = new Intent();
		// The chosen number is returned with RESULT_OK under the "result" extra.
		intent.putExtra("result", (Parcelable) numbers[index]);
		setResult2(Activity.RESULT_OK, intent);
		dismissDialog(false);
	}
}
