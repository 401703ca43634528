/*
 * Lets the user forward a text message to a phone number from a dialog. onCreateView fills the
 * message body from the "MESSAGE" argument and wires up the send button, a contact picker button
 * and an autocomplete contact field. A number reaches the field by typing, by tapping a
 * suggestion, or by picking a system contact. When the chosen contact has several numbers, a
 * NumberPickerFragment opens under request code 1 and its answer arrives in onActivityResult2.
 * Sending normalizes the number, checks that it is a global phone number, and requires a non-empty
 * body before passing both to BlockedNumberList.sendMessage.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.messaging.BlockedNumberList;
import com.bratavio.platform.sms2.ContactCursorAdapter;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactLookup;
import com.bratavio.platform.telephony.ExtendedPhoneNumber;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;

public class DndForwardSmsFragment extends BaseDialogFragment
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Supplies the autocomplete suggestions for contactInput and, after selectPosition, the Contact
   * behind a tapped row.
   */
  private ContactCursorAdapter contactAdapter;
  private AutoCompleteTextView contactInput;
  private ImageButton contactPickerButton;
  /**
   * Text from the "MESSAGE" argument, used only to prefill smsBody.
   */
  private String message;
  private Button sendButton;
  private EditText smsBody;

  /**
   * Handles the system contact pick that onClick starts with request code 0. If the cursor is null
   * or has no rows, the lookup key becomes an empty string and is still passed to both lookup
   * calls. One number goes straight into the field, several open the number picker under request
   * code 1, and none leaves the field unchanged.
   */
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Request code 0: a contact was picked from the system contacts list
    if ((paramInt1 == 0) && (paramIntent != null))
    {
      Uri localUri = paramIntent.getData();
      ContactLookup.getInstance();
      Cursor localCursor = BrataVioApp.getInstance().getContext().getContentResolver().query(localUri, new String[] { "lookup" }, null, null, null);
      String str1;
      if (localCursor == null)
      {
        str1 = "";
      }
      else if (!localCursor.moveToFirst())
      {
        localCursor.close();
        str1 = "";
      }
      else
      {
        str1 = localCursor.getString(0);
        localCursor.close();
      }
      String str3 = ContactLookup.lookupDisplayName(str1);
      ExtendedPhoneNumber[] arrayOfExtendedPhoneNumber = ContactLookup.lookupExtendedNumbers(str1);
      if ((arrayOfExtendedPhoneNumber != null) && (arrayOfExtendedPhoneNumber.length != 0))
        if (arrayOfExtendedPhoneNumber.length > 1)
          showDialogForResult(new NumberPickerFragment(str3, arrayOfExtendedPhoneNumber), 1);
        else
          this.contactInput.setText(arrayOfExtendedPhoneNumber[0]);
    }
  }

  @Override
  public final void onActivityResult2(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Takes only the number picker's answer with result code -1 (Activity.RESULT_OK), so a
    // cancelled picker leaves the field as it was.
    if ((paramInt1 == 1) && (paramInt2 == -1))
    {
      PhoneNumber localPhoneNumber = (PhoneNumber)paramIntent.getParcelableExtra("result");
      this.contactInput.setText(localPhoneNumber);
      // Setting the text can open the suggestion list, so it is closed and the caret is moved to
      // the end for further editing.
      this.contactInput.dismissDropDown();
      Selection.setSelection(this.contactInput.getText(), this.contactInput.getText().length());
    }
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    boolean bool2;
    if (i == R.id.btnSend)
    {
      String str2 = this.contactInput.getText().toString();
      Logger.log("AS", 3, "Dlg formward-on save->" + str2);
      // Stays false on every failure path, and each failure shows a toast instead.
      boolean bool1 = false;
      if ((str2 != null) && (!str2.equalsIgnoreCase("")))
      {
        // The normalized form is both validated and used as the send destination, so the raw typed
        // text is not what gets sent.
        String str3 = CodecUtil.normalizeNumber(str2);
        if (!PhoneNumberUtils.isGlobalPhoneNumber(str3))
        {
          UiHelpers.showCenteredToast(getString(R.string.phone_msg_dlg_invalid_number), 0);
          bool1 = false;
        }
        else
        {
          Editable localEditable = this.smsBody.getText();
          if (localEditable.length() > 0)
          {
            BlockedNumberList.sendMessage(str3, localEditable.toString());
            bool1 = true;
          }
          else
          {
            UiHelpers.showCenteredToast(getString(R.string.phone_msg_no_message_body_error), 0);
            bool1 = false;
          }
        }
      }
      else
      {
        UiHelpers.showCenteredToast(getString(R.string.msg_no_phone_number_error), 0);
      }
      bool2 = bool1;
    }
    else
    {
      bool2 = false;
      if (i == R.id.btnContactPicker)
      {
        Intent localIntent = new Intent("android.intent.action.PICK");
        localIntent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(localIntent, 0);
      }
    }
    // Hides the progress indicator only after a message was handed over; failed checks and the
    // contact picker button leave it as it is.
    if (bool2)
      setProgressVisible(false);
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The tapped row is selected first so that getContact returns that row's contact.
    this.contactAdapter.selectPosition(paramInt);
    Contact localContact = this.contactAdapter.getContact();
    // With several numbers the picker decides, through onActivityResult2, and the field is left
    // untouched here.
    if (localContact.getPhoneNumbers().length > 1)
    {
      showDialogForResult(new NumberPickerFragment(localContact.getDisplayName(), localContact.getPhoneNumbers()), 1);
      return;
    }
    PhoneNumber[] arrayOfPhoneNumber = localContact.getPhoneNumbers();
    if ((arrayOfPhoneNumber != null) && (arrayOfPhoneNumber.length > 0))
    {
      this.contactInput.setText(arrayOfPhoneNumber[0]);
      Selection.setSelection(this.contactInput.getText(), this.contactInput.getText().length());
    }
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.phone_dlg_frg_dnd_forward_sms, paramViewGroup, false);
    setTitle(getString(R.string.phone_title_dnd_dialog_forward));
    // Assumes arguments were supplied; a missing "MESSAGE" key leaves the body empty.
    this.message = getArguments().getString("MESSAGE");
    this.contactPickerButton = ((ImageButton)localView.findViewById(R.id.btnContactPicker));
    this.contactPickerButton.setOnClickListener(this);
    this.contactInput = ((AutoCompleteTextView)localView.findViewById(R.id.etContactPicker));
    this.contactAdapter = new ContactCursorAdapter(getActivity());
    this.contactInput.setAdapter(this.contactAdapter);
    this.contactInput.setOnItemClickListener(this);
    this.smsBody = ((EditText)localView.findViewById(R.id.etSms));
    this.smsBody.setText(this.message);
    this.sendButton = ((Button)localView.findViewById(R.id.btnSend));
    this.sendButton.setOnClickListener(this);
    return localView;
  }
}
