/*
 * Lets the user list up to three alternate phone numbers, typed in or picked from contact
 * suggestions, and choose whether uninstall protection is on, either during registration or during
 * an upgrade. onCreateView builds one row for each contact already stored in the app
 * configuration. The add branch of onClick validates a number, rejects duplicates, appends it to
 * the shared contacts list and starts a background thread. The next branch stores the checkbox
 * choice and then finishes setup, shows the next fragment, or enables a feature and leaves
 * clickNextOnResume set so that onResume clicks next again. The contacts list is shared by the add
 * path, removeContact (driven by row remove buttons) and refreshContactsAndNotify, which commits
 * the config and signals the handler. onViewCreated depends on onCreateView having already found
 * the entry field it attaches the suggestion adapter to.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ContactSuggestionAdapter;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.antitheft.ResetNotification;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.settings.DialogFactory;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactImpl;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.telephony.PhoneNumberImpl;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.DeviceAdminHelper;

import java.util.ArrayList;

/**
 * Serves as the click, focus and editor-action listener for its own views. Most fields are
 * package-private so the helper listener classes, which are constructed with this fragment, can
 * read and change them.
 */
public class SetAlternateNumberFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener
{
    /**
     * Supplies the suggestions for the adapter. It is created in onCreate, created again in
     * onViewCreated when onDestroyView has cleared it, and set to null when the view is destroyed.
     */
    private ContactRegistry contactRegistry;
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appConfig = AppConfig.getInstance();
        contactRegistry = new ContactRegistry();
        // Starts as an empty list so the registry branch in onCreateView has a list to add to; the
        // config branch replaces it.
        this.contacts = new ArrayList<Contact>();
        // When there are no arguments, isForUpgrade keeps its default of false and the fragment
        // runs as a registration step.
        Bundle extras=getArguments();
        if(extras!=null)
        {
        	this.isForUpgrade=extras.getBoolean("is_for_upgrade");
        }
    }
    
    /**
     * The only change made to this flag is in onResume, which clears it.
     */
    private boolean suppressResumeCheck = false;
    /**
     * While true, onResume leaves the checkbox as the user set it. The next button sets it back to
     * false so the following resume syncs the checkbox again.
     */
    boolean skipCheckboxSync = false;
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (this.suppressResumeCheck)
        {
            this.suppressResumeCheck = false;
        }
        if (!this.skipCheckboxSync)
        {
            // On first run the checkbox default depends on the build target: unchecked for target
            // one and checked otherwise. After first run it mirrors the stored uninstall
            // protection setting.
            if (this.appConfig.isFirstRun())
            {
                if (BuildSettings.isBuildTargetOne())
                {
                    this.uninstallCheck.setChecked(false);
                }
                else
                {
                    this.uninstallCheck.setChecked(true);
                }
            }
            else
            {
                this.uninstallCheck.setChecked(this.appConfig.isUninstallPrtOn());
            }
        }
        if (this.contactNameEdit != null)
        {
            this.contactNameEdit.requestFocus();
        }
        // clickNextOnResume remains true only when the next handler enabled a feature without
        // moving on. Clicking next again here re-runs the device admin check once the user comes
        // back.
        if (this.clickNextOnResume && this.nextButton != null)
        {
            this.nextButton.performClick();
        }
        
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with attachToRoot false; the fragment framework attaches the
        // returned view.
        final View view = inflater.inflate(R.layout.phone_frg_reg_set_alternate, container, false);
        
		this.contactNameEdit = (AutoCompleteTextView) view
				.findViewById(R.id.edt_contact_name);
		this.addButton = (ImageButton) view.findViewById(R.id.img_btn_add);
		this.uninstallCheck = (CheckBox) view.findViewById(R.id.cb_uninstall_prt);
        this.alternateNosLayout = (LinearLayout) view.findViewById(R.id.layout_alternate_nos);
        this.errorText = (TextView) view.findViewById(R.id.tv_error_message);
        this.knowMoreTitle = (TextView) view.findViewById(R.id.tv_know_more_title);
        this.knowMoreMsg = (TextView) view.findViewById(R.id.tv_know_more_msg);
        // In upgrade mode the title and subtitle use the upgrade strings; the rest of the screen
        // stays the same.
        if (this.isForUpgrade)
        {
            TextView textView=(TextView) view.findViewById(R.id.tv_alternate_subtitle);
            DialogFactory.setTitleRes(R.string.phone_title_upgrade_frg_set_alternate);
            textView.setText(getString(R.string.phone_title_upgrade_frg_set_alternate_subtitle));
        }
        this.cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
        bindTitle(view);
        this.addButton.setOnClickListener(this);
        this.knowMoreTitle.setOnClickListener(this);
        ContactRegistry cr=new ContactRegistry();
        // With useRegistryContacts set, the registry's contacts are appended to the existing list.
        // Otherwise the field is replaced by the list returned from the app configuration.
        if(this.useRegistryContacts)
        	this.contacts.addAll(cr.contacts);
        else
        	this.contacts = this.appConfig.getContacts();
        boolean hasContacts = false;
        this.contactNameEdit.addTextChangedListener(new InputTextWatcher(this));
        if (this.contacts != null)
        {
            // Each stored contact gets a row. Three or more contacts disable text entry and the
            // add button, which is how the list is capped at three.
            final int fetchedContacts = this.contacts.size();
            if (fetchedContacts != 0)
            {
                this.contactNameEdit.setHint("");
                hasContacts = true;
                for (int i = 0; i < fetchedContacts; i++)
                {
                    this.addContactRow(this.contacts.get(i));
                }
                if (fetchedContacts >= 3)
                {
                    this.contactNameEdit.setEnabled(false);
                    this.addButton.setEnabled(false);
                    hideKeyboard(contactNameEdit);
                }
                
            }
            else
            {
                // When the list is empty or null, the add button starts disabled.
                this.addButton.setEnabled(false);
            }
        }
        else
        {
            this.addButton.setEnabled(false);
        }
        
        // Next is enabled only when at least one contact was loaded; otherwise the button keeps
        // the state its layout gives it.
        if (hasContacts)
        {
            this.nextButton.setEnabled(true);
        }
        this.cancelButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.contactNameEdit.setOnEditorActionListener(this);
        this.addButton.setOnFocusChangeListener(this);
        this.contactNameEdit.setOnFocusChangeListener(this);
        this.uninstallCheck.setOnCheckedChangeListener(new FocusClearingCheckListener(this));
        // With no contacts, the add button is hidden as well as disabled.
        if (this.contacts.size() == 0)
        {
            this.addButton.setVisibility(View.GONE);
            
        }
        return view;
    }
    
    ContactSuggestionAdapter adapter;
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        if (this.contactRegistry == null)
        {
            this.contactRegistry = new ContactRegistry();
        }
        // The adapter draws suggestions from the registry. The item click listener receives the
        // fragment and handles suggestion picks.
        this.adapter = new ContactSuggestionAdapter(this.getActivity(), this.contactRegistry);
        this.contactNameEdit.setAdapter(this.adapter);
        this.contactNameEdit.setOnItemClickListener(new ItemClickListener2(this));
        
    }
    /**
     * Inflates one row into alternateNosLayout without attaching it first, then adds it at the
     * end. The row shows only the contact's first phone number. The remove button's tag is the
     * contact id, or the display name when the id is null or blank, which is the same rule
     * removeContact uses to find the entry.
     */
    private void addContactRow(final Contact contact)
    {
        final LayoutInflater layoutInflate = LayoutInflater.from(this.getActivity());
        final RelativeLayout contactItem = (RelativeLayout) layoutInflate.inflate(R.layout.phone_frg_reg_alternate_contact_item, this.alternateNosLayout, false);
        final TextView contactTextView = (TextView) contactItem.findViewById(R.id.tv_contact);
        final PhoneNumber[] phoneNumbers = contact.getPhoneNumbers();
        if (phoneNumbers != null && phoneNumbers.length > 0)
        {
            contactTextView.setText(phoneNumbers[0].getNumber());
        }
        final ImageButton removeContactButton = (ImageButton) contactItem.findViewById(R.id.img_cancel);
        final String contactId = contact.getId();
        if (contactId != null && contactId.trim().length() > 0)
        {
            removeContactButton.setTag(contact.getId());
        }
        else
        {
            // Keep contact name as tag
            removeContactButton.setTag(contact.getDisplayName());
        }
        removeContactButton.setOnClickListener(new RemoveItemClickListener(this));
        this.alternateNosLayout.addView(contactItem);
    }
    /**
     * These view references are set in onCreateView and read by the listeners and lifecycle
     * methods below.
     */
    Button nextButton, cancelButton;
    TextView knowMoreTitle, knowMoreMsg;
    ImageButton addButton;
    AutoCompleteTextView contactNameEdit;
    LinearLayout alternateNosLayout;
    CheckBox uninstallCheck;
    AppConfig appConfig;
    TextView errorText;
    ArrayList<Contact> contacts;
    private boolean isForUpgrade = false;
    private boolean useRegistryContacts = false;
    private boolean clickNextOnResume = false;
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onClick(final View view)
    {
        final int id = view.getId();
        if (id == R.id.tv_know_more_title)
        {
            this.knowMoreMsg.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.img_btn_add)
        {
            // The entered text is trimmed, so input made only of spaces counts as empty and goes
            // to the invalid-number error below.
            final String contactNo = this.contactNameEdit.getText().toString().trim();
            if (contactNo != null && contactNo.length() > 0)
            {
                final Contact selectedContact = this.adapter.getSelectedContact();
                boolean isNumber = false;
                // The text is checked as a typed number unless it exactly equals the display name
                // of the suggestion last picked. If the user picks a suggestion and leaves its
                // name untouched, isNumber stays false and the selected-contact branch runs. If
                // the text was edited or typed by hand, it must pass CodecUtil.isValidNumber, or
                // the error is shown and nothing is added.
                if (selectedContact == null || !contactNo.equals(selectedContact.getDisplayName()))
                {
                    isNumber = CodecUtil.isValidNumber(contactNo);
                    if (contactNo.length() <= 0 || !isNumber)
                    {
                        markInvalid(this.contactNameEdit);
                        this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no));
                        return;
                    }
                }
                
                if (isNumber)
                {
                   
                    
                	 // validateNumber rejects a number by throwing RegistrationException, whose
                	 // message is shown as the error.
                	 try
                     {
                         ProductKeyStore pks = new ProductKeyStore();
                         pks.validateNumber(contactNo);
                     }
                     catch (final RegistrationException e)
                     {
                         markInvalid(this.contactNameEdit);
                         this.showError(e.getMessage());
                         return;
                     }
                	// A number already held by any listed contact, checked with
                	// CodecUtil.matchesAnyNumber, is rejected as a duplicate.
                	for (final Contact currentContact : this.contacts)
                    {
                        if (CodecUtil.matchesAnyNumber(contactNo, currentContact.getPhoneNumbers()))
                        {
                            markInvalid(this.contactNameEdit);
                            this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no_already_exist));
                            return;
                        }
                    }
                    // A typed number becomes a contact with empty id and display name and one
                    // phone number built from the text.
                    final Contact newContact = new ContactImpl("", "", PhoneNumberImpl.fromStrings(contactNo));
                   
                    // The list is updated before the row is added and the field is cleared, and
                    // then the three-entry cap is applied.
                    this.contacts.add(newContact);
                    new RefreshThread(this).start();
                    this.addContactRow(newContact);
                    this.contactNameEdit.setText("");
                    this.contactNameEdit.setHint("");
                    if (this.contacts.size() >= 3)
                    {
                        this.contactNameEdit.setEnabled(false);
                        this.addButton.setEnabled(false);
                        hideKeyboard(contactNameEdit);
                    }
                    this.nextButton.setEnabled(true);
                }
                else if (!this.contacts.contains(selectedContact))
                {
                    final PhoneNumber[] phoneNumbers = selectedContact.getPhoneNumbers();
                    if (phoneNumbers != null && phoneNumbers.length != 0)
                    {
                        String number = phoneNumbers[0].getNumber();
                        try
                        {
                            // Drop a leading '+' and keep only the number characters
                            String strippedNumber;
                            if (number != null && number.length() != 0)
                            {
                                // Validation uses a copy of the first number with a leading '+'
                                // skipped, because the loop starts at index 1, and with only the
                                // characters CodecUtil.isNumberChar accepts. A null or empty
                                // number is passed on unchanged.
                                int start = number.charAt(0) == '+' ? 1 : 0;
                                StringBuffer buffer = new StringBuffer();
                                for (int i = start; i < number.length(); i++)
                                {
                                    char ch = number.charAt(i);
                                    if (CodecUtil.isNumberChar(ch))
                                    {
                                        buffer.append(ch);
                                    }
                                }
                                strippedNumber = buffer.toString();
                            }
                            else
                            {
                                strippedNumber = number;
                            }
                            ProductKeyStore pks = new ProductKeyStore();
                            pks.validateNumber(strippedNumber);
                            
                        }
                        catch (final RegistrationException e)
                        {
                            markInvalid(this.contactNameEdit);
                            this.showError(e.getMessage());
                            return;
                        }
                        
                        // The duplicate check uses the unstripped first number, not the copy that
                        // was validated.
                        for (final Contact currentContact : this.contacts)
                        {
                            if (CodecUtil.matchesAnyNumber(number, currentContact.getPhoneNumbers()))
                            {
                                markInvalid(this.contactNameEdit);
                                this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no_already_exist));
                                return;
                            }
                        }
                        this.contacts.add(selectedContact);
                        new ReloadThread(this).start();
                        this.addContactRow(selectedContact);
                        this.contactNameEdit.setText("");
                        this.contactNameEdit.setHint("");
                        if (this.contacts.size() >= 3)
                        {
                            this.contactNameEdit.setEnabled(false);
                            this.addButton.setEnabled(false);
                            hideKeyboard(contactNameEdit);
                        }
                        this.nextButton.setEnabled(true);
                        
                    }
                    else
                    {
                        // A picked contact with no phone numbers is rejected with the
                        // invalid-number message.
                        markInvalid(this.contactNameEdit);
                        this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no));
                        return;
                    }
                }
                else
                {
                    // Picking a suggestion that is already listed gives the already-exists error.
                    markInvalid(this.contactNameEdit);
                    this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no_already_exist));
                    return;
                }
                // Every failure path above returns early, so only a successful add clears the
                // error state and sends the analytics event.
                clearInvalid(this.contactNameEdit);
                this.hideError();
                final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                analyticsTracker.sendEvent("Registration", "Clicked", this.getString(R.string.phone_ga_reg_set_add_alternate_no));
            }
            else
            {
                markInvalid(this.contactNameEdit);
                this.showError(this.getString(R.string.phone_msg_reg_invalid_alternate_no));
            }
        }
        else if (id == R.id.btn_cancel)
        {
            // Cancel ends first-run mode and resets the activation flags. It then closes the
            // activity when this is the first screen, or pops the back stack otherwise.
            if (this.appConfig.isFirstRun())
            {
                this.appConfig.disableFirstRun();
            }
            ActivationFlags.reset();
            if (isFirstScreen)
            {
                finishActivity();
            }
            else
            {
                this.getFragmentManager().popBackStack();
            }
        }
        else if (id == R.id.btn_next)
        {
            // First run is ended here so that later resumes show the stored uninstall setting
            // instead of the first-run default.
            this.clickNextOnResume = true;
            this.skipCheckboxSync = false;
            this.appConfig.disableFirstRun();
            
            // AppConfig always stores the checkbox state, while AppPrefs stores the value that is
            // actually applied.
            final boolean isProtected = this.uninstallCheck.isChecked();
            AppConfig.getInstance().setUninstallPrtOn(isProtected);
            
            if (isProtected)
            {
                // These models get uninstall protection turned off even when it is checked
                final String manufacturer = android.os.Build.MANUFACTURER;
                final String model = android.os.Build.MODEL;
                if ((manufacturer.equalsIgnoreCase("motorola") && model.equalsIgnoreCase("XT1033")) || (manufacturer.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("GT-I8552")))
                {
                    new AppPrefs().setUninstallProtection(false);
                }
                else
                {
                    new AppPrefs().setUninstallProtection(isProtected);
                }
            }
            else
            {
                new AppPrefs().setUninstallProtection(isProtected);
            }
            this.hideKeyboard(this.uninstallCheck);
            final AnalyticsTracker analyticsTracker2 = AnalyticsTracker.getInstance();
            analyticsTracker2.sendEvent("Registration", "Clicked", this.getString(R.string.phone_ga_reg_set_alternate_no));
            
            // There are three outcomes. With protection on and device admin active, the flow moves
            // on. With protection on but admin not active, the feature is enabled and the fragment
            // stays, with clickNextOnResume still true. With protection off, the state change is
            // reported and the flow moves on. Exceptions from the activity tracker are logged and
            // do not stop these steps.
            if (this.appConfig.isUninstallPrtOn() && DeviceAdminHelper.isApiSupported() && DeviceAdminHelper.getInstance().isAdminActive())
            {
                if (isForUpgrade)
                {
                    // The flag is cleared before leaving so a later resume does not click next
                    // again.
                    this.clickNextOnResume = false;
                    finishSetup();
                }
                else
                {
                    this.clickNextOnResume = false;
                    showNextFragment();
                }
            }
            else if (this.appConfig.isUninstallPrtOn())
            {
                try
                {
                    BrataVioApp.getInstance().getActivityTracker().enableFeature(23);
                }
                catch (final Exception e)
                {
                    Logger.log("REGISTRATION", 5, "Error while enabling device admin.", e);
                }
            }
            else
            {
                try
                {
                    BrataVioApp.getInstance().getActivityTracker().onStateChanged(23);
                }
                catch (final Exception e)
                {
                    Logger.log("REGISTRATION", 5, "Error while disabling device admin.", e);
                }
                if (isForUpgrade)
                {
                    this.clickNextOnResume = false;
                    finishSetup();
                }
                else
                {
                	this.clickNextOnResume = false;
                    this.showNextFragment();
                }
            }
        }
        
    }
    
    /**
     * Copies each configured alternate contact into the registry unless its first number is
     * already there. Each contact therefore needs at least one phone number. It then marks
     * registration complete, uses the activation key as the registration id, and requests
     * activation. A pending reset re-enables anti-theft and clears its notification. Finally the
     * activation flags are reset, a result is set and the activity closes.
     */
    private void finishSetup()
    {
        final AppConfig appConfig = AppConfig.getInstance();
        final String registrationID = appConfig.getActivationKey();
        final ArrayList<Contact> alternateNumbers = appConfig.getContacts();
        final ContactRegistry contactRegistry = new ContactRegistry();
        for (final Contact contact : alternateNumbers)
        {
            if (!contactRegistry.containsNumber(contact.getPhoneNumbers()[0]
                    .getNumber()))
            {
                contactRegistry.addContact(contact, 0, false);
            }
        }
        final AppPrefs appPrefs = new AppPrefs();
        appPrefs.setRegistrationComplete(true);
        appPrefs.setRegistrationId(registrationID);
        AntitheftSettings.getInstance().markActivationRequested();
        BrataVioApp.getInstance().setAppRunning(false);
        if (ResetNotification.isResetPending())
        {
            new AntiTheftController().setAntiTheftEnabled(true);
            ResetNotification.clearResetPending();
            BrataVioApp.getInstance().getNotificationManager().cancel("com.bratavio.platform.at_reset");
            
        }
        ActivationFlags.reset();
        getActivity().setResult(-1);
        finishActivity();
    }
    
    /**
     * showError and hideError switch the same text view. hideError also clears its text so stale
     * messages do not reappear.
     */
    private void showError(final String value)
    {
        this.errorText.setText(value);
        this.errorText.setVisibility(View.VISIBLE);
    }
    
    final void hideError()
    {
        this.errorText.setVisibility(View.GONE);
        this.errorText.setText("");
    }
    
    @Override
    public final String getScreenName()
    {
        return "SetAlternateNumber";
    }
    
    /**
     * Handles action code 5, or a key event with code 66 and action 0. The checkbox is made
     * focusable in touch mode so it can take focus from the entry field, and the keyboard is
     * hidden. Returning true consumes the event; other actions return false.
     */
    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event)
    {
        boolean retVal = false;
        // The event is null-checked before its key code is read, because some editor actions
        // arrive without a key event.
        if (actionId == 5 || (event != null && event.getKeyCode() == 66 && event != null && event.getAction() == 0))
        {
            if (this.uninstallCheck != null)
            {
                this.uninstallCheck.setFocusableInTouchMode(true);
                this.uninstallCheck.requestFocus();
            }
            if (this.nextButton != null)
            {
                this.hideKeyboard(this.nextButton);
            }
            retVal = true;
        }
        return retVal;
    }
    
    /**
     * changeCursor(null) detaches the adapter's cursor before the adapter is dropped. Clearing the
     * registry makes onViewCreated build a new one if the view is created again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (this.adapter != null)
        {
            this.adapter.changeCursor((Cursor) null);
            this.adapter = null;
        }
        this.contactRegistry = null;
    }
    
    /**
     * The handler holds a reference to this fragment and receives message 0 from
     * refreshContactsAndNotify.
     */
    Handler handler = new RegistrationHandler(this);
    
    @Override
    public void onFocusChange(final View view, final boolean hasFocus)
    {
        // Focus on the entry field or the add button, gained or lost, makes the checkbox
        // non-focusable in touch mode again, undoing what onEditorAction set.
        if (view.getId() == R.id.edt_contact_name || view.getId() == R.id.img_btn_add)
        {
            this.uninstallCheck.setFocusableInTouchMode(false);
        }
    }
    
    // Removes the listed contact whose id, or display name when the id is blank, matches the key
    void removeContact(final String key)
    {
        // index counts each contact visited, so after a match it holds that contact's position in
        // the list. For example, a key equal to the id of the second contact stops the loop with
        // index 1.
        int index = -1;
        boolean found = false;
        if (key != null && key.trim().length() > 0)
        {
            for (final Contact contact : this.contacts)
            {
                index++;
                final String contactId = contact.getId();
                if (key.equals(contactId) || ((contactId == null || contactId.trim().length() == 0) && key.equals(contact.getDisplayName())))
                {
                    found = true;
                    break;
                }
            }
        }
        else
        {
            // A null or blank key is compared against display names. A contact with a null display
            // name would fail here.
            for (final Contact contact : this.contacts)
            {
                index++;
                if (contact.getDisplayName().equals(key))
                {
                    found = true;
                    break;
                }
            }
        }
        // Only a found entry in the first three positions is removed. The row's view is not
        // touched by this method.
        if (found && index != -1 && index < 3)
        {
            this.contacts.remove(index);
        }
    }
    
    /**
     * The app configuration is committed before message 0 is sent, so whatever handles the message
     * works from the saved state.
     */
    void refreshContactsAndNotify()
    {
        this.appConfig.commit();
        this.handler.sendEmptyMessage(0);
    }
    
}
