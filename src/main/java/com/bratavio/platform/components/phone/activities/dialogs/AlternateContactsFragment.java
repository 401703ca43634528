/*
 * Manages the list of alternate contacts. The user picks a contact from autocomplete suggestions
 * or types a phone number, and can remove list entries. One ContactRegistry, created in onCreate,
 * backs both the visible list adapter and the suggestion adapter. afterTextChanged decides whether
 * the add button is enabled and stores the Contact to add in the button's tag. onClick then adds
 * that contact directly, or opens a number picker whose result returns through onActivityResult2.
 * The suggestion adapter exists only between onViewCreated and onDestroyView, so the text and
 * click handlers rely on the view being alive.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.activation.ContactSuggestionAdapter;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.MultiNumberPickerFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactImpl;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.dialogs.contacts.ItemBindCallback;
import com.bratavio.platform.dialogs.contacts.SelectionArrayAdapter;
import com.bratavio.platform.utils.AppResources;

public final class AlternateContactsFragment extends BaseResultFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ItemBindCallback {
	/**
	 * Request code given to the number picker and checked in onActivityResult2 to route its result
	 * back to addContact.
	 */
	private static final int REQUEST_NUMBER = 1;
	
	private ContactSuggestionAdapter suggestionAdapter;
	private ContactRegistry contactManager;
	private SelectionArrayAdapter<Contact> contactAdapter;
	/**
	 * Assigned in onResume and updateButtonState; onViewCreated declares a local of the same name,
	 * so it does not set this field.
	 */
	private AutoCompleteTextView inputView;

	@Override
	public final void bindItem(View holder, int position, Object data) {
		// Contacts with neither id nor name are treated as typed numbers and show only their first
		// number. Others show the name, or a placeholder, above all their numbers, one per line:
		// numbers [A, B] become "A\nB".
		Contact contact = (Contact) data;
		TextView tvName = (TextView) holder.findViewById(R.id.tvName);
		TextView tvNumber = (TextView) holder.findViewById(R.id.tvNumber);
		ImageButton btnDelete = (ImageButton) holder.findViewById(R.id.btnDelete);
		String id = contact.getId(); 
		String name = contact.getDisplayName();
		PhoneNumber[] numbers = contact.getPhoneNumbers();

		if (TextUtils.isEmpty(id) && TextUtils.isEmpty(name)) {
			// With no numbers this falls back to the name, which is empty in this branch.
			tvName.setText(numbers.length > 0? numbers[0].getNumber() : name);
			tvNumber.setVisibility(View.GONE);
		}
		else {
			tvName.setText(TextUtils.isEmpty(name)? AppResources.getStringRes(R.string.phone_msg_at_alternate_contacts_no_name) : name);
			tvNumber.setVisibility(View.VISIBLE);
			tvNumber.setText(numbers.length > 0? numbers[0].getNumber() : "");

			for (int i = 1; i < numbers.length; ++i) {
				tvNumber.append("\n");
				tvNumber.append(numbers[i].getNumber());
			}
		}
		
		// Delete is offered only while the registry reports several contacts, so the list never
		// loses its last entry here. The tag carries the list position that onClick uses to index
		// contactManager.contacts.
		btnDelete.setVisibility(contactManager.hasMultipleContacts()? View.VISIBLE : View.GONE);
		btnDelete.setTag(Integer.valueOf(position));
		btnDelete.setOnClickListener(this);
	}
	
	@Override 
	public final String getScreenName() {
		return AppResources.getStringRes(R.string.phone_ga_at_alternate_contacts);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contactManager = new ContactRegistry();
		// The adapter wraps the registry's own contacts list, so registry changes appear after
		// notifyDataSetChanged.
		contactAdapter = new SelectionArrayAdapter<Contact>(getActivity(), R.layout.phone_frg_at_alternate_contacts_list_item, R.id.tvName, contactManager.contacts);
		contactAdapter.bindCallback(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		contactManager = null;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.phone_frg_at_alternate_contacts, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.phone_title_at_alternate_contacts);

		AutoCompleteTextView inputView = (AutoCompleteTextView) view.findViewById(R.id.etAlternateContacts);
		ImageButton addButton = (ImageButton) view.findViewById(R.id.btnAdd);
		ListView listView = (ListView) view.findViewById(R.id.vgData);
		inputView.addTextChangedListener(this);
		addButton.setOnClickListener(this);
		listView.setAdapter(contactAdapter);

		// Needs contactManager, so it must run after onCreate.
		suggestionAdapter = new ContactSuggestionAdapter(getActivity(), contactManager);
		inputView.setAdapter(suggestionAdapter);
		inputView.setOnItemClickListener(this);
		updateButtonState();

		// The field starts empty, so adding stays off until afterTextChanged finds valid input.
		disableAddButton();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Focus and keyboard are requested only while the registry can take another contact.
		// Posting the keyboard call defers it until after the current message.
		if (contactManager.canAddContact()) {
			View view = getView();

			if (view != null) {
				inputView = (AutoCompleteTextView) view.findViewById(R.id.etAlternateContacts);
				inputView.requestFocus();
				new Handler().post(new ShowKeyboardRunnable(this, inputView));
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Releases the suggestion cursor before the adapter reference is dropped.
		suggestionAdapter.changeCursor(null);
		suggestionAdapter = null;
	}

	/**
	 * Locks the input and add button, and hides the keyboard, once the registry cannot take more
	 * contacts.
	 */
	private void updateButtonState() {
		View view = getView();
		if (view == null) return;

		AutoCompleteTextView inputView = (AutoCompleteTextView) view.findViewById(R.id.etAlternateContacts);
		ImageButton addButton = (ImageButton) view.findViewById(R.id.btnAdd);

		if (contactManager.canAddContact()) {
			inputView.setEnabled(true);
			addButton.setEnabled(true);
		}
		else {
			inputView.setEnabled(false);
			addButton.setEnabled(false);

			view = getView();
			
			if (view != null) {
				this.inputView = (AutoCompleteTextView) view.findViewById(R.id.etAlternateContacts);
				UiHelpers.hideKeyboard(this.inputView);
			}
		}
	}

	/**
	 * Returns null when there is no view; afterTextChanged treats that like empty text.
	 */
	private String getInputText() {
		View view = getView();

		if (view != null) {
			return ((EditText) view.findViewById(R.id.etAlternateContacts)).getText().toString();
		}

		return null;
	}

	private void disableAddButton() {
		View view = getView();

		if (view != null) {
			view.findViewById(R.id.btnAdd).setEnabled(false);
		}
	}

	/**
	 * The tag is how the chosen Contact reaches onClick.
	 */
	private void enableAddButton(Contact contact) {
		View view = getView();

		if (view != null) {
			view = view.findViewById(R.id.btnAdd);
			view.setEnabled(true);
			view.setTag(contact);
		}
	}

	private void addContact(Contact contact) {
		if (contact != null) {
			// The list and the suggestion selection are refreshed after the registry changes.
			// Clearing the field triggers afterTextChanged, which disables the add button again.
			contactManager.addContact(contact, 0, false);
			contactAdapter.notifyDataSetChanged();
			suggestionAdapter.setSelectedPosition(-1);
			updateButtonState();

			View view = getView();

			if (view != null) {
				((EditText) view.findViewById(R.id.etAlternateContacts)).setText("");
			}

			AnalyticsTracker.getInstance().sendEvent("AlternateContacts", "Clicked", getString(R.string.phone_ga_at_event_alternate_contact_add));
		}
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
		// The picker returns only the chosen numbers. They replace the numbers on a copy of the
		// suggestion still selected from onItemClick.
		if (requestCode == REQUEST_NUMBER && resultCode == Activity.RESULT_OK) {
			PhoneNumber[] numbers = (PhoneNumber[]) data.getParcelableArrayExtra("numbers");
			ContactImpl contact = new ContactImpl(suggestionAdapter.getSelectedContact());
			contact.setPhoneNumbers(numbers);
			addContact(contact);
		}
	}

	@Override
	public final void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.btnAdd) {
			// Set by enableAddButton; the button is enabled only after a tag has been stored.
			Contact contact = (Contact) v.getTag();
			PhoneNumber[] numbers = contact.getPhoneNumbers();

			// A contact with several numbers goes through the picker. The result comes back in
			// onActivityResult2 under REQUEST_NUMBER.
			if (numbers.length > 1) {
				// Let the user pick which of the contact's numbers to add
				MultiNumberPickerFragment fragment = new MultiNumberPickerFragment(contact.getDisplayName(), numbers);
				fragment.setTargetFragment(this, REQUEST_NUMBER);
				showDialog(fragment);
			}
			else {
				addContact(contact);
			}
		}
		else if (id == R.id.btnDelete) {
			// Position stored by bindItem for this row.
			final int position = ((Integer) v.getTag()).intValue();

			// Rechecked so that a click cannot remove the last contact.
			if (contactManager.hasMultipleContacts()) {
				final Contact contact = contactManager.contacts.get(position);

				contactManager.removeContact(contact);

				// Frees the removed contact's numbers so they can be entered again.
				for (PhoneNumber number : contact.getPhoneNumbers()) {
					contactManager.registeredNumbers.remove(number);
				}

				ContactRegistry.recordChange(contact, 1, 0);
				contactAdapter.notifyDataSetChanged();
				suggestionAdapter.changeCursor(null);
				updateButtonState();
				// Re-evaluates the current input, since a number blocked as already registered may
				// now be allowed.
				afterTextChanged(null);

				AnalyticsTracker.getInstance().sendEvent(
					"AlternateContacts", 
					"Clicked", 
					getString(R.string.phone_ga_at_event_alternate_contact_remove)
				);
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Recording the chosen row lets afterTextChanged match the filled-in text against the
		// selected contact.
		suggestionAdapter.setSelectedPosition(position);
		afterTextChanged(null);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		boolean enable = false;

		// The input is read again on each check, and there are three cases. Empty input disables
		// the button. Text equal to the selected suggestion's name, with at least one number,
		// enables it for that contact. Otherwise a typed number must be a global phone number,
		// pass CodecUtil, and not already be in the registry to enable a new contact built from
		// the text.
		if (TextUtils.isEmpty(getInputText())) {
			disableAddButton();
		}
		else if (getInputText().equals(suggestionAdapter.getSelectedContact().getDisplayName()) && 
				suggestionAdapter.getSelectedContact().getPhoneNumbers().length > 0) {
			enableAddButton(suggestionAdapter.getSelectedContact());
		}
		else {
			if (PhoneNumberUtils.isGlobalPhoneNumber(getInputText())) {
				String phoneNumber = getInputText();

				if (CodecUtil.isValidNumber(phoneNumber) && !contactManager.containsNumber(phoneNumber)) {
					enable = true;
					enableAddButton(ContactRegistry.createContact(getInputText()));
				}
			}

			// Covers non-numbers and numbers that are invalid or already registered.
			if (!enable) {
				disableAddButton();
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
