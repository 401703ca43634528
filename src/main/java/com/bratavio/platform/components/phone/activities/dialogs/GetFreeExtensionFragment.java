/*
 * Collects a list of contacts, starts a SendMessageTask for them with a default promotion message,
 * and then reads the license state to report the result. Contacts come from the auto-complete
 * suggestions through onContactPicked, or from a multi-number picker through onActivityResult2.
 * Both paths reach addContact and addSelectedContact, which keep selectedContacts and
 * selectedNumbers in step so no number is added twice. refreshContactList then redraws the grid,
 * and updateButtons enables sending once at least two contacts are listed. checkLicense turns the
 * license snapshot into a toast, an error alert, a pending notice or a message dialog. The
 * fragment is retained, so the selection survives activity re-creation while its views are
 * rebuilt.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.mobsec.PromotionSettings;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ContactSuggestionAdapter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.MultiNumberPickerFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PleaseWaitDialogFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.license.notifications.LicenseTrialExpiryTask;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactImpl;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The fragment is its own listener for the send button, for input focus, for grid taps and for
 * handler events through onEvent.
 */
public final class GetFreeExtensionFragment extends BaseResultFragment implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, MessageHandler {
    private AutoCompleteTextView contactInput;
    /**
     * Stays null until the first contact is added. Its size drives the send check and
     * updateButtons: sending needs at least 2 entries, and the input locks at 10.
     */
    ArrayList<SelectedContact> selectedContacts;
    GridView contactGrid;
    /**
     * Holds the single grid entry whose checked flag is set, if any. onItemClick keeps at most one
     * entry checked, and onFocusChange clears it.
     */
    SelectedContact activeContact;
    private SendMessageTask sendTask;
    /**
     * Holds every phone number of every contact in selectedContacts. It is created together with
     * that list, is used to reject duplicates and to filter picked contacts, and is set to null in
     * onDestroy.
     */
    public Set<PhoneNumber> selectedNumbers;
    private boolean sendPending = false;
    /**
     * The wait dialog shown while the send task runs; checkLicense dismisses it and drops the
     * reference.
     */
    PleaseWaitDialogFragment progressFragment;
    boolean paused = false;
    /**
     * When set, the next onResume clears it and runs checkLicense.
     */
    boolean refreshOnResume = false;
    private final int promoteRequestCode = 1000;
    /**
     * checkLicense treats any non-null value as a failed send and shows the sending-failed
     * message.
     */
    String cachedLicenseKey = null;
    /**
     * When true, checkLicense reports success, marks the promotion done and leaves the screen.
     */
    boolean activationRequested = false;
    ContactGridAdapter contactGridAdapter;
    ContactSuggestionAdapter suggestionAdapter;
    Button sendButton;
    /**
     * Read from LicenseTrialExpiryTask.licenseStatusCode() each time the view is created, then
     * passed to the send task and to the ActivationFlags calls.
     */
    private int licenseRequestId;
    private int currentStep;

    /**
     * Uses the send button's window token, so it only works after onViewCreated has assigned
     * sendButton.
     */
    void hideKeyboard() {
        ((InputMethodManager) BrataVioApp.getInstance().getSystemService("input_method"))
                .hideSoftInputFromWindow(this.sendButton.getWindowToken(), 0);
    }

    // Drops numbers that are already selected; asks the user to pick one if several remain.
    void onContactPicked(Contact contact) {
        PhoneNumber[] numbers = contact.getPhoneNumbers();
        // selectedNumbers is null before the first add, so the first picked contact is never
        // filtered.
        if (this.selectedNumbers != null) {
            ArrayList<PhoneNumber> remaining = new ArrayList<>();
            for (PhoneNumber number : numbers) {
                if (!this.selectedNumbers.contains(number)) {
                    remaining.add(number);
                }
            }
            // Example: the contact has numbers A and B, and A is already selected; the filtered
            // contact keeps only B, and with one number it goes straight to addContact. If every
            // number is already selected, the original contact is kept, and addSelectedContact
            // then rejects it with the already-added toast.
            if (remaining.size() > 0) {
                Contact filtered = new ContactImpl(contact.getId(), contact.getDisplayName(),
                        remaining.toArray(new PhoneNumber[0]));
                numbers = remaining.toArray(new PhoneNumber[0]);
                contact = filtered;
            }
        }
        // The picker answers with request code 1, which onActivityResult2 handles.
        if (numbers.length > 1) {
            MultiNumberPickerFragment picker = new MultiNumberPickerFragment(contact.getDisplayName(), numbers, (byte) 0);
            picker.setTargetFragment(this, 1);
            showFragment(picker);
        } else {
            addContact(contact);
        }
    }

    /**
     * Does nothing when no wait dialog is showing.
     */
    void updateProgressMessage(String message) {
        if (this.progressFragment != null) {
            this.progressFragment.setMessage(message);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setRetainInstance(true) keeps this instance across activity re-creation, so the adapter
        // and the selection are built only once while the views are rebuilt.
        if (this.contactGridAdapter == null) {
            this.contactGridAdapter = new ContactGridAdapter(this, getActivity());
        }
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        super.onCreateView(inflater, group, bundle);
        View view = inflater.inflate(R.layout.phone_frg_get_free_extension, group, false);
        // The request id and currentStep are reset to fresh values each time the view is created.
        this.licenseRequestId = LicenseTrialExpiryTask.licenseStatusCode();
        this.currentStep = 1;
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitle(R.string.phone_lbl_get_free_extension);
        this.contactInput = (AutoCompleteTextView) view.findViewById(R.id.et_contact);
        this.contactGrid = (GridView) view.findViewById(R.id.gv_contact_list);
        this.sendButton = (Button) view.findViewById(R.id.bt_send_msg);
        this.sendButton.setOnClickListener(this);
        this.contactInput.setOnFocusChangeListener(this);

        view.findViewById(R.id.ll_msg_details).setOnTouchListener(new com.bratavio.platform.components.phone.activities.dialogs.MessageDetailsTouchListener(this));
        this.contactGrid.setOnTouchListener(new com.bratavio.platform.components.phone.activities.dialogs.ContactGridTouchListener(this));
        this.suggestionAdapter = new ContactSuggestionAdapter(getActivity());
        this.contactInput.setAdapter(this.suggestionAdapter);
        this.contactInput.setOnItemClickListener(new com.bratavio.platform.components.phone.activities.dialogs.ContactSuggestionClickListener(this));
        // With the retained selection, this reattaches the adapter to the new GridView and
        // restores the button state.
        refreshContactList();
        updateButtons();
    }

    @Override
    public final String getScreenName() {
        return getString(R.string.phone_ga_get_free_extension_screen);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused = false;
        if (this.refreshOnResume) {
            // The flag is cleared before the check so that a later resume does not repeat it.
            this.refreshOnResume = false;
            checkLicense();
        }
    }

    final void checkLicense() {
        // Closes the wait dialog left open by onClick before any result dialog or toast is shown.
        if (this.progressFragment != null && this.progressFragment.isVisible()) {
            this.progressFragment.dismissDialog(true);
            this.progressFragment = null;
        }
        boolean requested = this.activationRequested;
        if (this.cachedLicenseKey == null) {
            RegistrationError registrationError = BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot();
            // A missing snapshot counts as error type 3. With activationRequested false it falls
            // into the error-alert branch, and showErrorAlert receives null.
            int errorType = registrationError == null ? 3 : registrationError.getErrorType();
            if (requested) {
                ActivationFlags.setPromoteDone(this.licenseRequestId);
                UiHelpers.showCenteredToast(getString(R.string.phone_msg_activation_detail) + " " + ActivationFlags.formatResultMessage(AppConfig.getInstance().getProductKey()), 1);
                goBack();
            } else if (registrationError == null || registrationError.getStatusCode() != 1000) {
                // Any error type other than 5 or 6 shows an alert, sets request code 0 and leaves
                // the screen.
                if (errorType != 5 && errorType != 6) {
                    getActivity();
                    ActivationFlags.showErrorAlert(registrationError, this.licenseRequestId);
                    setRequestCode(0);
                    goBack();
                } else {
                    // For types 5 and 6 the license check is posted 5000 ms later. The information
                    // dialog targets request code 1000, and onActivityResult2 turns that into
                    // goBack.
                    BackgroundHandler.createLooper().postDelayed(LicenseTrialExpiryTask.getCheckRunnable(), 5000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("TITLE_RES_ID", R.string.app_name);
                    bundle.putInt("MESSAGE_RESOURCE_ID", R.string.msg_promote_pending);
                    Fragment instantiate = Fragment.instantiate(getActivity(),
                            InformationDialogFragment.class.getName(), bundle);
                    instantiate.setTargetFragment(this, 1000);
                    showFragment(instantiate);
                }
            } else {
                ActivationFlags.setPromoteDone(this.licenseRequestId);
                showMessageFragment(0, registrationError.getDescription());
            }
        } else {
            // A cached key means the send did not complete, so only the sending-failed resource
            // message is shown.
            showMessageFragment(R.string.phone_msg_lic_promote_sending_failed, "");
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.bt_send_msg) {
            this.contactInput.clearFocus();
            // When promotion is not allowed, the click does nothing at all, not even the analytics
            // event.
            if (PromotionSettings.getInstance().isPromotionAllowed()) {
                // Fewer than two contacts shows a validation toast and starts no task.
                // updateButtons normally keeps the button disabled in that state anyway.
                if (this.selectedContacts == null || this.selectedContacts.size() < 2) {
                    UiHelpers.showCenteredToast(BrataVioApp.getInstance().getContext()
                            .getString(R.string.phone_msg_lic_promote_validation), 0);
                } else {
                    String defaultMessage = getResources().getString(R.string.msg_promote_message_default)
                            + "\n" + getResources().getString(R.string.msg_promote_link);
                    this.sendTask = new SendMessageTask(this, this.selectedContacts, this.licenseRequestId, this.currentStep, defaultMessage);
                    // If showing the wait dialog throws, the error is swallowed and the task still
                    // starts without a dialog.
                    try {
                        Bundle bundle = new Bundle();
                        SendMessageTask sendMessageTask = this.sendTask;
                        bundle.putString("MESSAGE_STRING", sendMessageTask == null ? "" : sendMessageTask.getMessage());
                        this.progressFragment = new PleaseWaitDialogFragment();
                        this.progressFragment.setCancelable(true);
                        this.progressFragment.setArguments(bundle);
                        this.progressFragment.disableCancelOnTouch();
                        showFragment(this.progressFragment);
                    } catch (Exception ignored) {
                    }
                    this.sendTask.execute(new Void[0]);
                }
                // Sent for every allowed click, whether or not validation passed.
                AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
                        getString(R.string.phone_ga_get_free_extension));
            }
        }
    }

    @Override
    public final void onActivityResult2(int i, int i2, Intent intent) {
        // Request code 1000 comes from the pending-promotion dialog shown by checkLicense.
        if (i == 1000) {
            goBack();
        } else if (i == 1 && i2 == -1) {
            PhoneNumber[] phoneNumberArr = (PhoneNumber[]) intent.getParcelableArrayExtra("numbers");
            if (phoneNumberArr.length > 0) {
                // Name and id come from the suggestion adapter's current selection, not from the
                // picker. This relies on that selection still being set; addContact resets it to
                // -1 after a successful add.
                ContactImpl contactImpl = new ContactImpl(this.suggestionAdapter.getSelectedContact());
                contactImpl.setPhoneNumbers(phoneNumberArr);
                addContact(contactImpl);
            }
        }
    }

    private void addContact(Contact contact) {
        Bitmap bitmap;
        // A null contact, or one without numbers, is ignored.
        if (contact != null && contact.getPhoneNumbers().length != 0) {
            SelectedContact selectedContact = new SelectedContact(this, (byte) 0);
            selectedContact.phoneNumbers = contact.getPhoneNumbers();
            selectedContact.checked = false;
            // Both the photo and, when the name is empty, the label come from the first number.
            // Example: a nameless contact with the number 555 gets the label 555.
            if (contact.getDisplayName().length() > 0) {
                bitmap = EmptyStringChecks.getContactPhoto(contact.getPhoneNumbers()[0].getNumber());
                selectedContact.displayLabel = contact.getDisplayName();
            } else {
                PhoneNumber[] phoneNumbers = contact.getPhoneNumbers();
                if (phoneNumbers.length > 0) {
                    PhoneNumber phoneNumber = phoneNumbers[0];
                    bitmap = EmptyStringChecks.getContactPhoto(phoneNumber.getNumber());
                    selectedContact.displayLabel = phoneNumber.getNumber();
                } else {
                    bitmap = null;
                }
            }
            // Falls back to the default user icon when no photo bitmap is found.
            selectedContact.image = bitmap == null ? getResources().getDrawable(R.drawable.phone_ic_default_user)
                    : new BitmapDrawable(getResources(), bitmap);
            // The suggestion selection is reset and the grid refreshed only when the contact was
            // actually added.
            if (addSelectedContact(selectedContact)) {
                this.suggestionAdapter.setSelectedPosition(-1);
                refreshContactList();
            }
        }
    }

    private void refreshContactList() {
        if (!(this.contactGrid == null || this.contactGridAdapter == null)) {
            // The first call attaches the adapter and the item listener; later calls only notify
            // it of changes.
            if (this.contactGrid.getAdapter() == null) {
                this.contactGrid.setAdapter(this.contactGridAdapter);
                this.contactGrid.setOnItemClickListener(this);
            } else {
                this.contactGridAdapter.notifyDataSetChanged();
            }
        }
        updateButtons();
        // Clears the search text so the next contact search starts empty.
        View view = getView();
        if (view != null) {
            ((EditText) view.findViewById(R.id.et_contact)).setText("");
        }
    }

    private boolean addSelectedContact(SelectedContact selectedContact) {
        boolean z = false;
        // The list and the set are created together, so on first use both exist before the
        // duplicate checks run.
        if (this.selectedContacts == null) {
            this.selectedContacts = new ArrayList<>();
            this.selectedNumbers = new HashSet<>();
        }
        // A contact sharing even one number is rejected whole. Example: with A and B listed, a new
        // contact with B and C is refused, and C is not added. Returns true only when the contact
        // was stored.
        if (this.selectedContacts.contains(selectedContact) || containsSelectedNumber(selectedContact)) {
            UiHelpers.showCenteredToastById(R.string.phone_msg_contact_already_added, 0);
        } else {
            this.selectedContacts.add(selectedContact);
            for (PhoneNumber add : selectedContact.phoneNumbers) {
                this.selectedNumbers.add(add);
            }
            z = true;
        }
        return z;
    }

    /**
     * Stops at the first number already in selectedNumbers.
     */
    private boolean containsSelectedNumber(SelectedContact selectedContact) {
        boolean exists=false;
        for (PhoneNumber number : selectedContact.phoneNumbers) {
            if (this.selectedNumbers.contains(number)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    final void updateButtons() {
        // Does nothing before the view exists, since the button and input fields are unset until
        // then.
        if (getView() != null) {
            // Counts 0 and 1 disable sending and leave the input open.
            if (this.selectedContacts == null || this.selectedContacts.size() < 2) {
                this.sendButton.setEnabled(false);
                this.contactInput.setEnabled(true);
                return;
            }
            this.sendButton.setEnabled(true);
            // Counts 2 to 9 enable both controls. At 10 or more the input is locked and the limit
            // toast is shown again on every call.
            if (this.selectedContacts.size() >= 10) {
                this.contactInput.setEnabled(false);
                UiHelpers.showCenteredToastById(R.string.phone_msg_number_limit_reach, 0);
            } else {
                this.contactInput.setEnabled(true);
            }
        }
    }

    /**
     * Passes both a message resource id and a raw text. checkLicense calls it with id 0 plus a
     * description, or with a resource id plus an empty string.
     */
    private void showMessageFragment(int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE_RES_ID", R.string.app_name);
        bundle.putInt("MESSAGE_RESOURCE_ID", i);
        bundle.putString("MESSAGE_TEXT", str);
        showFragment(Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), bundle));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the running send task, passing true to cancel. selectedNumbers is then set to
        // null, while selectedContacts is kept.
        if (this.sendTask != null) {
            this.sendTask.cancel(true);
        }
        this.selectedNumbers = null;
    }

    @Override
    public final int onEvent(int i, Object obj) {
        switch (i) {
            // Event 35 posts the license check runnable at once and returns 2; every other event
            // returns 3.
            case 35:
                BackgroundHandler.createLooper().post(LicenseTrialExpiryTask.getCheckRunnable());
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            this.contactInput.clearFocus();
            SelectedContact selectedContact = this.selectedContacts.get(i);
            // Tapping toggles the entry, and the branches below keep at most one entry checked.
            // Example: A is active and B is tapped, so B becomes checked, A is unchecked and B
            // becomes active. Tapping the active A again unchecks it and leaves no active entry.
            selectedContact.checked = !selectedContact.checked;
            if (this.activeContact == null && selectedContact.checked) {
                this.activeContact = selectedContact;
            } else if (selectedContact.equals(this.activeContact)) {
                this.activeContact = null;
            } else {
                int indexOf = this.selectedContacts.indexOf(this.activeContact);
                this.activeContact.checked = false;
                this.selectedContacts.set(indexOf, this.activeContact);
                this.activeContact = selectedContact;
            }
            this.contactGridAdapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // When the contact input gains focus, the checked grid entry is unchecked and the grid is
        // redrawn.
        if (z && this.activeContact != null && this.activeContact.checked) {
            int indexOf = this.selectedContacts.indexOf(this.activeContact);
            this.activeContact.checked = false;
            this.selectedContacts.set(indexOf, this.activeContact);
            this.contactGridAdapter.notifyDataSetChanged();
            this.activeContact = null;
        }
    }
}
