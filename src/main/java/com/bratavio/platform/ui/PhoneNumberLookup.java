/*
 * Reads phone data from the contacts provider through the application context's content resolver.
 * getPhoneNumbersFromCursor takes the contact id from the current row of a picked-contact cursor,
 * releases that cursor and hands the id to getPhoneNumbers, which builds labelled ContactNumber
 * entries. getContactCount and isPhoneNumber are independent helpers for counting contacts with
 * numbers and validating typed number lists.
 */
package com.bratavio.platform.ui;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

import android.support.v4.app.FragmentActivity;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.countrycode.CountryCodeWrapper;

public final class PhoneNumberLookup
{

  /**
   * Function to get Phone numbers from Cursor
   * 
   * @param activity
   * @param contactCursor
   * @return List of contact numbers
   */
  public static ArrayList<ContactNumber> getPhoneNumbersFromCursor(FragmentActivity activity, Cursor contactCursor)
  {
    // Reads the current row, so the caller must have positioned the cursor; stopManagingCursor
    // comes first so the activity no longer tracks a cursor that is closed here.
    String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
    activity.stopManagingCursor(contactCursor);
    contactCursor.close();
    return getPhoneNumbers(contactId);
  }

  /**
   * Function to get Phone numbers
   * 
   * @param contactId
   * @return List of contact numbers
   */
  private static ArrayList<ContactNumber> getPhoneNumbers(String contactId)
  {
    // Returns an empty list when the contact has no phone rows, and null when any step throws.
    ArrayList<ContactNumber> results = null;
    Cursor phoneCursor = null;
    try
    {
      results = new ArrayList<ContactNumber>();
      final String[] phoneProjection =
      {
          ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
          ContactsContract.Contacts.DISPLAY_NAME
      };
      // Selects the phone rows of one contact; the id is placed directly into the selection
      // string.
      phoneCursor =
        BrataVioApp.getInstance().getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
      if (phoneCursor != null && phoneCursor.getCount() > 0)
      {
        while (phoneCursor.moveToNext())
        {
          String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
          // TYPE is read as a string and parsed; a non-numeric value throws and makes the whole
          // result null.
          int phoneType = Integer.parseInt(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
          String displayName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
          // Maps the five handled types to fixed labels, e.g. TYPE_MOBILE gives "Mobile:"; any
          // other type, such as a fax number, is skipped and not added.
          switch (phoneType)
          {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
              results.add(new ContactNumber("Custom:", phoneNumber, ContactType.PHONE, displayName));
              break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
              results.add(new ContactNumber("Home:", phoneNumber, ContactType.PHONE, displayName));
              break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
              results.add(new ContactNumber("Mobile:", phoneNumber, ContactType.PHONE, displayName));
              break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
              results.add(new ContactNumber("Work:", phoneNumber, ContactType.PHONE, displayName));
              break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
              results.add(new ContactNumber("Other:", phoneNumber, ContactType.PHONE, displayName));
              break;
            default:
              break;
          }
        }
      }
    }
    catch (Exception ex)
    {
      Logger.log("GENERAL", 5, "Exception in getPhoneNumbers method.", ex);
      results = null;
    }
    finally
    {
      // The cursor is closed on both success and failure.
      if (phoneCursor != null)
      {
        phoneCursor.close();
      }
    }
    return results;
  }

  /**
   * Number of contacts in the contacts provider that have at least one phone number; 0 when the
   * provider cannot be read.
   */
  public static int getContactCount()
  {
    Cursor cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(
        ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
        ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[] { "1" }, null);
    if (cursor == null)
    {
      return 0;
    }
    // The finally closes the cursor even though the count is returned inside try.
    try
    {
      return cursor.getCount();
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Whether the text is one or more phone numbers: each part between ';' or ',' must be a
   * dialable number once spaces, dashes, brackets and dots are dropped.
   */
  public static boolean isPhoneNumber(String text)
  {
    String[] parts = CountryCodeWrapper.splitNumbers(text);
    // A null or empty split result means there are no numbers, so the text is rejected.
    if (parts == null || parts.length == 0)
    {
      return false;
    }
    for (String part : parts)
    {
      // Separators are stripped before the check, so "(555) 123-4567" is tested as "5551234567";
      // one bad part fails the whole text.
      if (!PhoneNumberUtils.isGlobalPhoneNumber(part.replaceAll("[\\s\\-().]", "")))
      {
        return false;
      }
    }
    return true;
  }
}
