/*
 * Static lookups against the Android contacts provider. A phone number is resolved to a lookup key
 * via PhoneLookup, and that key then drives separate queries for the display name and for the
 * contact's phone numbers, either plain or with type and label. All queries go through
 * queryContacts, which substitutes an empty cursor for a null one, so callers read counts and rows
 * without null checks. Each method closes its cursor before returning.
 */
package com.bratavio.platform.telephony;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.services.PlatformService;

public class ContactLookup implements PlatformService {

    public static Contact lookupByNumber(PhoneNumber number) {
        // PhoneNumber is a CharSequence, so a null or zero-length number returns null without
        // querying.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String key = "";
        Cursor c = queryContacts(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(number.getNumber())), new String[] {
            PhoneLookup.LOOKUP_KEY
        }, null, null);
        // Only the first matching row's key is used. An empty cursor leaves the key empty, and the
        // method then returns null.
        if (c.moveToFirst()) {
            key = c.getString(0);
        }
        c.close();
        Contact result;
        if (TextUtils.isEmpty(key)) {
            result = null;
        } else {
            String displayName = lookupDisplayName(key);
            PhoneNumber[] numbers = lookupNumbers(key);
            result = new ContactImpl(key, displayName, numbers);
        }
        return result;
    }

    public static String lookupDisplayName(String lookupKey) {
        Cursor c = queryContacts(Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey),
                new String[] {
                    Contacts.DISPLAY_NAME
                }, null, null);
        // Stays empty when the key matches no contact.
        String result = "";
        if (c.moveToFirst()) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    public static PhoneNumber[] lookupNumbers(String lookupKey) {
        Cursor c = queryContacts(Data.CONTENT_URI, new String[] {
            Phone.NUMBER
        }, Data.MIMETYPE + "=? AND " + Data.LOOKUP_KEY + "=?", new String[] {
                Phone.CONTENT_ITEM_TYPE, lookupKey
        });
        // The array is sized from the row count before iterating. moveToNext from the initial
        // position visits each row once, so every slot is filled.
        PhoneNumber[] result = new PhoneNumber[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            result[i] = new PhoneNumberImpl(c.getString(0));
            i++;
        }
        c.close();
        return result;
    }

    public static ExtendedPhoneNumber[] lookupExtendedNumbers(String lookupKey) {
        Cursor c = queryContacts(Phone.CONTENT_URI, new String[] {
                Phone.NUMBER, Phone.TYPE, Phone.LABEL
        }, Data.MIMETYPE + "=? AND " + Data.LOOKUP_KEY + "=?", new String[] {
                Phone.CONTENT_ITEM_TYPE, lookupKey
        });
        ExtendedPhoneNumber[] result = new ExtendedPhoneNumber[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            String num = c.getString(0);
            // The type code and custom label are kept so that ExtendedPhoneNumber.toString can
            // render the type label.
            int labelType = c.getInt(1);
            String label = c.getString(2);
            result[i] = new ExtendedPhoneNumber(num, labelType, label);
            i++;
        }
        c.close();
        return result;
    }

    private static Cursor queryContacts(Uri uri, String[] projection, String selection,
            String[] selectionArgs) {
        Cursor result = BrataVioApp.getInstance().getContentResolver()
                .query(uri, projection, selection, selectionArgs, null);
        // ContentResolver.query can return null. An empty MatrixCursor with the same columns keeps
        // callers working. The log message names the selection, which is null for the display-name
        // and PhoneLookup queries.
        if (result == null) {
            Logger.log("CONTACT_SERVICES", 5, "NULL cursor for " + selection);
            result = new MatrixCursor(projection);
        }
        return result;
    }

    public ContactLookup() {
    }

    public static final ContactLookup getInstance() {
        return BrataVioApp.getInstance().getServiceLocator().getService(ContactLookup.class);
    }

}
