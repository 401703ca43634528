/*
 * Edits the block screen number and a message text kept by AntiTheftController, together with the
 * flag set by setSimDetect, which a checkbox shows. onCreate reads the stored number, onCreateView
 * inflates the layout from the arguments and restores typed state, and bindViews wires every view.
 * Saving validates the number, then stores either the default message with the flag on or a custom
 * message with it off. Picked contacts pass through onActivityResult and onResume, and ResultCodes
 * event 47 and onMessage refill the number field.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.MessageListener;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.backup.ContactPicker;
import com.bratavio.platform.ui.ContactNumber;
import com.bratavio.platform.ui.ContactSuggestionAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;

public class BlockedScreenSettingsFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageHandler,
		TextWatcher, MessageListener {
	/**
	 * Built in bindViews over the save button and the number field; this class only calls its
	 * hideKeyboard.
	 */
	private FieldChainWatcher textBinder;
	private int layoutResId = R.layout.tablet_at_blocked_screen_settings;
	private int pageIndex = 5;
	AutoCompleteTextView numberField;
	/**
	 * Put into the number field by bindViews when non-empty; it comes from settings, saved state
	 * or event 47.
	 */
	private String contactNumber;
	View rootView;
	/**
	 * Numbers read from the last picked contact, kept until onResume shows them and clears this
	 * field.
	 */
	private ArrayList<ContactNumber> contacts;
	private AntiTheftController settings = new AntiTheftController();
	private boolean saveEnabled = false;
	Button saveButton;
	private LinearLayout dumpFocusLayout;

	/**
	 * Stores page index 5 and the layout id in the arguments; onCreateView reads the layout back,
	 * with layoutResId as fallback.
	 */
	public BlockedScreenSettingsFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("index", this.pageIndex);
		bundle.putInt("layout", this.layoutResId);

		this.setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from the stored block screen number. A restored instance state replaces it in
		// onCreateView before bindViews reads it.
		contactNumber = settings.getBlockScreenNumber();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView;
		// Without a container no view is made and bindViews does not run, so the view fields stay
		// null.
		if (container == null) {
			parentView = null;
		} else {
			parentView = rootView = inflater.inflate(this.getArguments().getInt(
					"layout", layoutResId), container, false);

			// Missing keys give a null number and a disabled save button.
			if (savedInstanceState != null) {
				contactNumber = savedInstanceState.getString("contactno");
				saveEnabled = savedInstanceState
						.getBoolean("btnSave");

			}
			bindViews();
			UiHelpers.setContactAdapter(getActivity(), numberField);

		}
		return parentView;
	}

	final void bindViews() {
		dumpFocusLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_dump_focus);
		CheckBox sim = (CheckBox) rootView
				.findViewById(R.id.cb_at_blocked_screen_settings);
		// The listener is set before the setChecked call below, so that call runs
		// onCheckedChanged, which fills in the default text and disables the field.
		sim.setOnCheckedChangeListener(this);

		EditText message = (EditText) rootView
				.findViewById(R.id.et_at_blocked_screen_settings);
		// This listener enables save whenever the message text becomes non-blank, including
		// through setText below.
		message.addTextChangedListener(this);

		if (settings.isSimChangeAlertOn()) {
			sim.setChecked(true);
		} else {
			message.setEnabled(true);
			message.setText(settings.getPendingWipeText());
		}

		saveButton = (Button) rootView
				.findViewById(R.id.btn_at_blocked_screen_settings_save);
		saveButton.setOnClickListener(this);
		numberField = ((AutoCompleteTextView) rootView
				.findViewById(R.id.actv_at_blocked_screen_settings));

		numberField.setAdapter(new ContactSuggestionAdapter(getActivity()));
		numberField
				.setDropDownBackgroundResource(R.drawable.tablet_spinner);
		numberField.addTextChangedListener(new BlockedScreenWatcher(this));
		if (contactNumber != null && !contactNumber.equals("")) {
			numberField.setText(contactNumber);
		}

		TextView[] views = { numberField };

		this.textBinder = new FieldChainWatcher(saveButton, views);
		((Button) rootView
				.findViewById(R.id.btn_at_blocked_screen_settings_select_contact))
				.setOnClickListener(this);
		// Set last so it overrides the enabling done by the text listeners while the fields were
		// filled above.
		if (saveEnabled) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
		// On Done or Enter in the message field perform 'Save'
		message.setOnEditorActionListener(new EditorActionHandler(
				BlockedScreenSettingsFragment.this));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_at_blocked_screen_settings_save:

			String number = numberField.getText().toString().trim();
			textBinder.hideKeyboard();
			// An empty number skips validation and keeps the previously stored block screen number.
			if (number.length() > 0) {
				// Normalizes first so isGlobalPhoneNumber checks the form that gets stored; an
				// invalid number shows a toast and returns before the message is saved too.
				number = CodecUtil.normalizeNumber(number);

				if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {

					settings.setBlockScreenNumber(number);
				} else {
					UiHelpers.showCenteredToast(
							getActivity().getString(
									R.string.msg_dlg_add_invalid),
							Toast.LENGTH_SHORT);
					return;
				}
			}
			// Moves focus to the placeholder layout, off the text fields.
			dumpFocusLayout.requestFocus();
			CheckBox sim = (CheckBox) rootView
					.findViewById(R.id.cb_at_blocked_screen_settings);
			// Unchecked box: a blank message or the default text puts the default back and checks
			// the box with the flag on, without writing the message; any other text is stored with
			// the flag off. For example "  " trims to empty and takes the first branch.
			if (!sim.isChecked()) {
				EditText et_message = (EditText) rootView
						.findViewById(R.id.et_at_blocked_screen_settings);
				String message = et_message.getText().toString().trim();
				if (message.equalsIgnoreCase("")) {
					et_message.setText(getString(R.string.lbl_AT_default_message));
					sim.setChecked(true);
					settings.setSimDetect(true);
				} else if (!message.equals(getString(R.string.lbl_AT_default_message))) {
					settings.setPendingWipeText(message);
					settings.setSimDetect(false);
				} else {
					et_message.setText(getString(R.string.lbl_AT_default_message));
					sim.setChecked(true);
					settings.setSimDetect(true);
				}

			} else {
				// A checked box stores the default message with the flag on.
				settings.setPendingWipeText(getString(R.string.lbl_AT_default_message));
				settings.setSimDetect(true);
			}

			UiHelpers.showCenteredToastById(
					R.string.msg_at_secret_code_changed, Toast.LENGTH_SHORT);
			Button btnsave = (Button) rootView
					.findViewById(R.id.btn_at_blocked_screen_settings_save);
			// Disabled last so it wins over onCheckedChanged, which sim.setChecked above may have
			// just run and which can enable save.
			btnsave.setEnabled(false);
			break;
		case R.id.btn_at_blocked_screen_settings_select_contact:
			ContactPicker.startPicker(this);
			break;
		default:

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0 is used; other results and codes are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0:
				Uri contactData = data.getData();
				Cursor cursor = getActivity().managedQuery(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					PhoneNumberLookup result = new PhoneNumberLookup();
					// Only stored here; onResume, which runs after this callback, shows the
					// picker.
					contacts = result.getPhoneNumbersFromCursor(getActivity(), cursor);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (contacts != null) {
			// Shown once: contacts is cleared so a later resume does not open the picker again.
			ContactPicker.showPicker(contacts, this, getActivity(), this);
			contacts = null;
		}
		// Registers under 1000, as onAttach does; onDetach removes the listener.
		ResultCodes.getInstance().addListener(this, 1000);
	}

	@Override
	public final void onMessage(String text_mesg) {
		// Null or empty text is ignored; other text replaces the number and enables save.
		if (text_mesg != null && text_mesg.length() > 0) {

			AutoCompleteTextView actv = (AutoCompleteTextView) rootView
					.findViewById(R.id.actv_at_blocked_screen_settings);
			actv.setText(text_mesg);
			Button btnsave = (Button) rootView
					.findViewById(R.id.btn_at_blocked_screen_settings_save);
			btnsave.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Save follows only the message field: enabled when its trimmed text is non-empty,
		// whatever the number field holds.
		EditText edText = (EditText) rootView
				.findViewById(R.id.et_at_blocked_screen_settings);
		String message = edText.getText().toString().trim();

		Button btnSave = (Button) rootView
				.findViewById(R.id.btn_at_blocked_screen_settings_save);

		if (message.length() == 0) {
			btnSave.setEnabled(false);
		} else {
			btnSave.setEnabled(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		EditText et_message = (EditText) rootView
				.findViewById(R.id.et_at_blocked_screen_settings);

		if (isChecked) {
			et_message.setEnabled(false);
			// The listener is off while the default text is set, so afterTextChanged does not
			// enable save; the comparison below decides instead.
			et_message.removeTextChangedListener(this);
			et_message.setText(BrataVioApp.getInstance().getContext()
					.getString(R.string.lbl_AT_default_message));
			et_message.addTextChangedListener(this);
		} else {
			et_message.setEnabled(true);
		}

		String text = et_message.getText().toString();
		AntiTheftController settings = new AntiTheftController();
		String settingText = settings.getPendingWipeText();
		text = text.trim();

		Button saveBtn = (Button) rootView
				.findViewById(R.id.btn_at_blocked_screen_settings_save);
		// Save stays disabled when the trimmed field text equals the stored message, so switching
		// back to the saved state leaves nothing to save.
		if (text.trim().equals(settingText)) {
			saveBtn.setEnabled(false);
			return;
		}
		saveBtn.setEnabled(true);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreateView; btnSave is written only when true, and a missing key reads as
		// false.
		outState.putString("contactno", numberField.getText().toString().trim());

		if (saveButton.isEnabled()) {
			outState.putBoolean("btnSave", true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ResultCodes.getInstance().addListener(this, 1000);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ResultCodes.getInstance().removeListener(this, 1000);
	}

	@Override
	public final int onEvent(int msgId, Object data) {
		// Only message 47 does anything. It reloads the block screen number and hands follow-up work to
		// OwnerRunnable on the UI thread. Every id returns 3.
		switch (msgId) {
		case 47:
			contactNumber = settings
					.getBlockScreenNumber();
			(getActivity()).runOnUiThread(new OwnerRunnable(
					BlockedScreenSettingsFragment.this));
			break;
		default:
		}
		return 3;
	}

}
