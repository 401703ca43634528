/*
 * Lets the user add phone numbers to a block list (list types 1 and 4) or an exception list (type
 * 2). onCreateDialog builds the view, fills a list of up to 25 recent numbers from the call log or
 * the SMS store, and wires OkClickListener2 and DismissClickListener2 to the buttons. Rows toggled
 * in that list go into selectedContacts, and OkClickListener2 adds any typed or contact-picked
 * number through collectSelectedContacts before it writes the list. setListType must run before
 * the dialog is used, because it creates selectedContacts. The instance is retained, so the recent
 * list, the typed text and the checkbox state survive configuration changes.
 */
package com.bratavio.platform.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.countrycode.CountryCodeWrapper;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.ContactNumber;
import com.bratavio.platform.ui.ContactSuggestionAdapter;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ContactLegacy;

import java.util.ArrayList;

public final class AddToListDialog extends DialogFragment
  implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{
  private static final Uri SMS_URI = Uri.parse("content://sms");
  CheckBox blockOtherCheckBox;
  /**
   * OkClickListener2 reads this flag. onSaveInstanceState copies the checkbox into it, and
   * onCreateDialog puts it back on the rebuilt checkbox.
   */
  public boolean blockOther = false;
  private Button cancelButton;
  int containerId;
  private ListView contactList;
  private RecentContactAdapter recentAdapter;
  /**
   * Holds the number field's text across dialog recreation. It is captured in onSaveInstanceState
   * and restored with the cursor placed after the last character.
   */
  private String savedNumberText;
  /**
   * Stays null until setListType runs. onItemClick adds and removes rows here, and
   * collectSelectedContacts appends the typed entry.
   */
  ArrayList<ContactLegacy> selectedContacts = null;
  private AutoCompleteTextView numberInput;
  private Button okButton;
  private ArrayList<ContactNumber> pickedContacts;
  int listType;

  /**
   * Starts a fresh, empty selection each time, so call this before the dialog is shown.
   */
  public final void setListType(int listType)
  {
    this.listType = listType;
    selectedContacts = new ArrayList<>();
  }

  /**
   * Both the OK and the Cancel listener pass this id back to TabletActivity.
   */
  public final void initContainerId()
  {
    containerId = R.id.fl_detailsLayout;
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Keeps recentAdapter, savedNumberText, blockOther and selectedContacts in memory when the
    // activity is recreated.
    setRetainInstance(true);
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle)
  {
    BaseTabDialog dialog = new BaseTabDialog(getActivity());
    dialog.setContentView(R.layout.tablet_contacts_add_to_list);
    ((Button)dialog.findViewById(R.id.tablet_contacts_add_to_list_btnContactList)).setOnClickListener(this);
    blockOtherCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_checkOther));
    blockOtherCheckBox.setOnClickListener(this);
    blockOtherCheckBox.setChecked(blockOther);
    okButton = ((Button)dialog.findViewById(R.id.tablet_contacts_add_to_list_btnOk));
    cancelButton = ((Button)dialog.findViewById(R.id.tablet_contacts_add_to_list_btnCancel));
    okButton.setOnClickListener(new OkClickListener2(this));
    cancelButton.setOnClickListener(new DismissClickListener2(this));
    contactList = ((ListView)dialog.findViewById(R.id.tablet_contacts_add_to_list_listview));
    // The adapter is built only once per retained instance. Later dialogs reuse it, along with the
    // check state of its rows, and the content query is not repeated.
    if (recentAdapter == null) {
        // Recent numbers come from the call log for list type 4, otherwise from SMS
        ArrayList list = new ArrayList();
        String[] projection = {"number"};
        Cursor cursor;

        if (listType == 4) {
            // The LIMIT is appended to the sort order, so only the 25 newest entries come back.
            cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC LIMIT 25");
        } else {
            // A null projection returns every column, which is why the number column is looked up
            // by name below.
            cursor = getActivity().getContentResolver().query(SMS_URI, null, null, null, "date DESC LIMIT 25");
        }
        // When the cursor is null the list stays empty, but the adapter is still created, so the
        // dialog shows no recent entries.
        if (cursor == null) {
            Logger.log("BLACK_LIST", 5, "BlackList Recent Calls list cursor null, Restart the Device to get the entries back.");
        } else {
            if (cursor.moveToFirst()) {
                do {
                    String str;
                    if (listType == 4) {
                        str = cursor.getString(cursor.getColumnIndex("number"));
                    } else {
                        int index = cursor.getColumnIndex("number");
                        // fall back to a fixed column when "number" is missing
                        if (index == -1) {
                            index = 2;
                        }
                        str = cursor.getString(index);
                    }
                    if (str != null && str.length() != 0) {
                        // When no label is found, n becomes empty, and the block lookup below then
                        // searches by number instead of by name.
                        String n = EmptyStringChecks.findContactLabel(str);
                        String s = EmptyStringChecks.findContactLabel(str);
                        if (n == null) {
                            n = "";
                        }
                        if (s == null) {
                            s = "";
                        }
                        ContactLegacy contact = new ContactLegacy(n, s, str, false);
                        BlockEntry entry;
                        if (n.equals("")) {
                            new BlockedNumberLookup();
                            entry = BlockedNumberLookup.findEntry(str);
                        } else {
                            new BlockedNumberLookup();
                            entry = BlockedNumberLookup.lookupByName(n);
                        }
                        // A number is left out when its block entry already has the flag this list
                        // type sets (flag 2 for type 4, flag 1 otherwise), or when an equal
                        // contact is already in the list.
                        if ((entry != null ? (listType == 4 ? !entry.hasFlag(2) : !entry.hasFlag(1)) : true) && !list.contains(contact)) {
                            list.add(contact);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        recentAdapter = new RecentContactAdapter(this, BrataVioApp.getInstance().getContext(), list);
    }
    contactList.setAdapter(recentAdapter);
    contactList.setOnItemClickListener(this);
    String savedText = savedNumberText;
    numberInput = ((AutoCompleteTextView)dialog.findViewById(R.id.tablet_contacts_add_to_list_text));
    numberInput.setDropDownBackgroundResource(R.drawable.tablet_spinner);
    numberInput.setAdapter(new ContactSuggestionAdapter(this.getActivity()));
    // 6 is EditorInfo.IME_ACTION_DONE, the action that onEditorAction checks for.
    numberInput.setImeOptions(6);
    numberInput.setOnEditorActionListener(this);
    if (savedText != null)
    {
        numberInput.setText(savedText);
        numberInput.setSelection(savedText.length());
    }
    // Types 1 and 4 label the other-block checkbox, types 1 and 2 relabel the recent list as the
    // SMS inbox, and type 2 hides the checkbox entirely. Other values leave the title and labels
    // as the layout sets them.
    switch (listType) {
    case 1:
        dialog.setTitle(R.string.title_dialog_add_to_black_list);
        ((TextView)dialog.findViewById(R.id.tv_checkOther)).setText(R.string.lbl_blackNwhitelist_block_call);
        ((TextView)dialog.findViewById(R.id.tv_recent)).setText(R.string.lbl_blackNwhitelist_select_from_sms_inbox);
        break;
    case 4:
        dialog.setTitle(R.string.title_dialog_add_to_black_list);
        ((TextView)dialog.findViewById(R.id.tv_checkOther)).setText(R.string.lbl_blackNwhitelist_block_SMS);
        break;
    case 2:
        dialog.setTitle(R.string.title_dialog_add_to_white_list);
        dialog.findViewById(R.id.rl_CheckBox_for_BlockOther).setVisibility(View.GONE);
        ((TextView)dialog.findViewById(R.id.tv_recent)).setText(R.string.lbl_blackNwhitelist_select_from_sms_inbox);
        break;
    }
    return dialog;
  }

  @Override
  public final void onDestroyView() {
    // With a retained instance the dialog is torn down on configuration change. Clearing its
    // dismiss message and listener keeps that teardown from reaching the fragment as a dismissal.
    if (getDialog() != null && getRetainInstance())
    {
        getDialog().setDismissMessage(null);
        getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // The state is kept in fields rather than the bundle, which works only because the instance is
    // retained.
    savedNumberText = numberInput.getText().toString();
    blockOther = blockOtherCheckBox.isChecked();
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.tablet_contacts_add_to_list_btnContactList:
        // When there are no contacts, a toast is shown instead of the picker. Otherwise the
        // picker's result comes back to onActivityResult under request code 0.
        if (PhoneNumberLookup.getContactCount() == 0)
        {
            Activity activity = getActivity();
            String message = activity.getString(R.string.lbl_no_contacts_found);
            UiHelpers.showCenteredToast(message, Toast.LENGTH_SHORT);
        }
        else
        {
          Intent intent = new Intent("android.intent.action.PICK");
          intent.setType("vnd.android.cursor.dir/contact");
          startActivityForResult(intent, 0);
        }
        break;
      case R.id.cb_checkOther:
        // Mirrors the checkbox at once, so OkClickListener2 sees the current choice without
        // waiting for a state save.
        blockOther = ((CheckBox)getDialog().findViewById(R.id.cb_checkOther)).isChecked();
        break;
    }
  }

  /**
   * Appends whatever is in the number field to selectedContacts and returns that same list.
   * Whitespace-only input adds nothing. OkClickListener2 calls this on every OK press.
   */
  public final ArrayList<ContactLegacy> collectSelectedContacts()
  {
    String str = numberInput.getText().toString().trim();
    if (str != null && str.length() > 0)
      if (PhoneNumberLookup.isPhoneNumber(str)) {
        String[] arrayOfString = CountryCodeWrapper.splitNumbers(str);
        if ((arrayOfString != null) && (arrayOfString.length > 0)) {
          String str2 = CountryCodeWrapper.normalizeNumber(str);
          String str3 = arrayOfString[0];
          String name = EmptyStringChecks.findContactLabel(str2);
          selectedContacts.add(new ContactLegacy(str2, name, str3, true));
        }
      } else {
        // Text that is not recognized as a phone number is stored unchanged, with an empty name
        // and label.
        selectedContacts.add(new ContactLegacy("", "", str, true));
      }
    return selectedContacts;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch(resultCode) {
        case Activity.RESULT_OK:
            // Request code 0 matches the picker started in onClick. The picked number only fills
            // the input; it joins the list when OK runs collectSelectedContacts.
            if (requestCode == 0) {
                // Only the first number from the picked contact is used, and the input shows it.
                Uri contactUri = data.getData();
                Cursor cursor = getActivity().managedQuery(contactUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    pickedContacts = PhoneNumberLookup.getPhoneNumbersFromCursor(getActivity(), cursor);
                    if (pickedContacts != null && pickedContacts.size() > 0) {
                        numberInput.setText(pickedContacts.get(0).number);
                    } else {
                        UiHelpers.showCenteredToast(getString(R.string.lbl_no_dest_in_addressbook), Toast.LENGTH_SHORT);
                    }
                }
            }
            break;
        default:
            break;
    }
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    CheckBox checkBox = (CheckBox)view.findViewById(R.id.tablet_latest_contact_checkbox1);
    // The row checkbox is flipped by hand because a row click does not toggle it.
    checkBox.setChecked(!checkBox.isChecked());
    ContactLegacy contact = (ContactLegacy)((RecentContactAdapter)contactList.getAdapter()).getItem(position);
    // The contact's verified flag doubles as its selection state. RecentContactAdapter redraws the
    // checkbox from this flag, so the state survives row recycling.
    if (contact.getVerified()) {
        selectedContacts.remove(contact);
        contact.setVerified(false);
    } else {
        selectedContacts.add(contact);
        contact.setVerified(true);
    }
  }

  @Override
  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    // Both the IME Done action and a hardware Enter key trigger the OK button, and with it
    // OkClickListener2.
    if (textView.getId() == R.id.tablet_contacts_add_to_list_text && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
        okButton.performClick();
    }
    // Returning false lets the default editor handling run as well.
    return false;
  }
}
