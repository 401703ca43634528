/*
 * Builds a dialog that forwards an SMS text to one recipient, who can be typed in, chosen from
 * autocomplete suggestions or picked through the system contact picker. onCreateView reads the
 * message from the arguments and prefills the body. onClick either launches the contact picker
 * with request code 0, or checks the number and body and hands both to SendSmsTask. A picked
 * contact comes back in onActivityResult, which opens NumberPickerFragment with request code 1
 * when the contact has several numbers; that choice then arrives in onActivityResult2. Each path
 * ends by writing one number into the recipient field.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.sms2.ContactCursorAdapter;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactLookup;
import com.bratavio.platform.telephony.ExtendedPhoneNumber;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;

public class ForwardSmsFragment extends BaseDialogFragment implements
    OnClickListener, OnItemClickListener
{

  private EditText smsBodyField;

  private Button sendButton;
  private ImageButton contactPickerButton;

  private ContactCursorAdapter contactAdapter;

  private AutoCompleteTextView recipientField;

  private String initialMessage;

  /**
   * Package-private and filled from the "uid" argument in onCreateView.
   */
  String uid;

  /**
   * Default constructor
   */
  public ForwardSmsFragment()
  {
  }

  /*
   * (non-Javadoc)
   * @see
   * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
   * android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.phone_dlg_frg_dnd_pp_forward_sms,
        container, false);
    setTitle(getString(R.string.phone_title_dnd_dialog_forward));

    Bundle args = getArguments();
    initialMessage = args.getString("MESSAGE");
    uid = args.getString("uid");

    contactPickerButton = (ImageButton) rootView
        .findViewById(R.id.btnContactPicker);
    contactPickerButton.setOnClickListener(this);

    recipientField = (AutoCompleteTextView) rootView
        .findViewById(R.id.etContactPicker);
    contactAdapter = new ContactCursorAdapter(getActivity());
    recipientField.setAdapter(contactAdapter);
    recipientField.setOnItemClickListener(this);
    // The keyboard's action key moves on to the next field instead of submitting.
    recipientField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

    smsBodyField = (EditText) rootView.findViewById(R.id.etSms);
    smsBodyField.setText(initialMessage);
    // Puts the caret after the prefilled text, so for a 12-character message the caret lands at
    // index 12.
    smsBodyField.setSelection(initialMessage.length());

    sendButton = (Button) rootView.findViewById(R.id.btnSend);
    sendButton.setOnClickListener(this);

    return rootView;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.btnContactPicker)
    {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setData(ContactsContract.Contacts.CONTENT_URI);
      // Request code 0 is the value onActivityResult checks to find the contact picker's answer.
      startActivityForResult(intent, 0);
    }
    else if (id == R.id.btnSend)
    {
      String number = recipientField.getText().toString();
      // Any failed check clears this flag, so the dialog stays open with the user's input and a
      // toast explains the problem.
      boolean close = true;

      if (number != null && !number.equalsIgnoreCase(""))
      {
        // The normalized value, not the raw text, is both validated and sent.
        number = CodecUtil.normalizeNumber(number);
        if (!PhoneNumberUtils.isGlobalPhoneNumber(number))
        {
          UiHelpers.showCenteredToast(
              getString(R.string.phone_msg_dnd_invalid_number),
              Toast.LENGTH_SHORT);
          close = false;
        }
        else
        {
          Editable messageBody = smsBodyField.getText();
          if (messageBody.length() > 0)
          {
            SendSmsTask senSmsTask = new SendSmsTask(this);
            // The cast passes the array itself as the varargs parameters, so the task gets the
            // number first and the body second. The dialog is dismissed right after execute,
            // without waiting for the send to finish.
            senSmsTask.execute((Object[]) new String[] {number, messageBody.toString()});
          }
          else
          {
            UiHelpers.showCenteredToast(
                getString(R.string.phone_msg_no_message_body_error),
                Toast.LENGTH_SHORT);
            close = false;
          }
        }
      }
      else
      {
        UiHelpers.showCenteredToast(
            getString(R.string.phone_msg_no_phone_number_error),
            Toast.LENGTH_SHORT);
        close = false;
      }

      if (close)
      {
        dismissDialog(false);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * android.support.v4.app.Fragment#onActivityResult(int, int,
   * android.content.Intent)
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the contact picker is handled here; the number picker, opened with request code 1,
    // reports back through onActivityResult2.
    if (requestCode == 0)
    {
      // A null intent, as when the picker is left without a choice, leaves the recipient field
      // unchanged.
      if (data != null)
      {
        // Get the URI and query the content provider for the lookup key
        Uri uri = data.getData();
        ContactLookup.getInstance();
        Cursor cursor = BrataVioApp.getInstance().getContext()
            .getContentResolver().query(uri, new String[]
            {
              ContactsContract.Contacts.LOOKUP_KEY
            }, null, null, null);
        String contactLookupKey;
        // A null cursor and an empty result both fall back to an empty lookup key, and every
        // branch that has a cursor closes it.
        if (cursor == null)
        {
          contactLookupKey = "";
        }
        else if (!cursor.moveToFirst())
        {
          cursor.close();
          contactLookupKey = "";
        }
        else
        {
          contactLookupKey = cursor.getString(0);
          cursor.close();
        }
        String name = ContactLookup.lookupDisplayName(contactLookupKey);
        ExtendedPhoneNumber[] phones = ContactLookup
            .lookupExtendedNumbers(contactLookupKey);

        // A null or empty number list changes nothing, one number is written straight in, and two
        // or more open the number picker, so a contact with a mobile and a work number gets a
        // choice.
        if (phones != null && phones.length != 0)
        {
          if (phones.length > 1)
          {
            NumberPickerFragment pickNumberFrag = new NumberPickerFragment(name,
                phones);
            showDialogForResult(pickNumberFrag, 1);
          }
          else
          {
            // setText takes a CharSequence, so the number object is written as its own text.
            recipientField.setText(phones[0]);
          }
        }
      }
    }
  }

  /**
   * Handles the result of the number picker dialog.
   */
  @Override
  public final void onActivityResult2(int requestCode, int resultCode,
      Intent data)
  {
    // Only an OK answer from the number picker is applied, and it carries the chosen number as a
    // Parcelable under "result"; a cancel keeps whatever is already typed.
    if ((requestCode == 1)
        && (resultCode == Activity.RESULT_OK))
    {
      PhoneNumber clickedNumber = data.getParcelableExtra("result");
      recipientField.setText(clickedNumber);
      // Setting text on the autocomplete field can open its suggestion list, so it is closed
      // before the caret is moved to the end.
      recipientField.dismissDropDown();
      Selection.setSelection(recipientField.getText(), recipientField.getText()
          .length());
    }
  }

  /**
   * Returns the text for the given send status.
   *
   * @param sendStatus the send status, 4 meaning sent
   * @return the status text
   */
  public static String getSendStatusText(int sendStatus)
  {
    // Only status 4 gives the sent text; any other value, such as 0, gives the failure text.
    String sendSMSStatus = (sendStatus == 4) ? BrataVioApp.getInstance().getContext().
        getString(R.string.msg_sms_sent) : BrataVioApp.getInstance().getContext()
        .getString(R.string.msg_sms_sent_fail);
    return sendSMSStatus;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
   * .AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id)
  {
    // Selects the tapped row first so that getContact returns that row's contact.
    contactAdapter.selectPosition(position);
    Contact contact = contactAdapter.getContact();

    // Same split as after the contact picker: several numbers open the picker with request code 1,
    // a single number is filled in with the caret at the end, and no numbers leave the field as it
    // is.
    if (contact.getPhoneNumbers().length > 1)
    {
      NumberPickerFragment pickNumberFrag = new NumberPickerFragment(
          contact.getDisplayName(), contact.getPhoneNumbers());
      showDialogForResult(pickNumberFrag, 1);
    }
    else
    {
      PhoneNumber[] numbers = contact.getPhoneNumbers();
      if ((numbers != null) && (numbers.length > 0))
      {
        recipientField.setText(numbers[0]);
        Selection.setSelection(recipientField.getText(), recipientField
            .getText().length());
      }
    }
  }
}
