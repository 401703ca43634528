/*
 * Turns a contacts query into ContactItems for the import list. fetch reads the search box and
 * runs one query: an empty search lists every contact by name, while a non-empty one matches data
 * rows whose name (ignoring case) or DATA1 contains the text. offer advances the cursor it is
 * given and reports whether a row remains, and process builds an item from the row the cursor is
 * on, or returns null to skip it. The int arguments are not read.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.ForwardingProcessor;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.StringUtils;

public final class ContactSearchProcessor extends ForwardingProcessor {
    public ContactSearchProcessor(ImportFragment importFragment, 
        Processor processor) {
        super(processor);
        this.importFragment = importFragment;
    }

    @Override
    public final boolean offer(int input, Object cursorObject) {
        // A fresh cursor sits before its first row, so the first call moves to row 0; false means
        // no rows remain.
        return ((Cursor) cursorObject).moveToNext();
    }

    @Override
    public final Object fetch(int input) {
        // Leading and trailing spaces are dropped, so a search of only spaces runs the unfiltered
        // query.
        String stringToSearch = this.importFragment.searchEdit.getText().toString()
            .trim();
        Cursor cursor;
        
        if(stringToSearch != null && !(stringToSearch.equals(""))) {
            // Single quotes are doubled so the text stays inside the quoted SQL literal: O'Neil
            // becomes O''Neil.
            stringToSearch = stringToSearch.replaceAll("'", "''");
            
            // API 14 and later use DISPLAY_NAME_PRIMARY; older releases use DISPLAY_NAME.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Example: text "an" gives LOWER(name) LIKE LOWER('%an%') OR DATA1 LIKE '%an%',
                // ascending by name; DATA1 is matched as typed, without lowering.
                cursor = BrataVioApp
                    .getInstance()
                    .getContext()
                    .getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.Data.LOOKUP_KEY },
                        "LOWER("
                            + ContactsContract.Data.DISPLAY_NAME_PRIMARY
                            + ") LIKE "
                            + "LOWER('%"
                            + stringToSearch
                            + "%')"
                            + " OR "
                            + ContactsContract.Data.DATA1
                            + " LIKE "
                            + "'%"
                            + stringToSearch
                            + "%'",
                        null,
                        ContactsContract.Data.DISPLAY_NAME_PRIMARY + " ASC");
            } else {
                // The selection closes itself and adds a grouping by lookup key
                cursor = BrataVioApp
                    .getInstance()
                    .getContext()
                    .getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.Data.LOOKUP_KEY },
                        "LOWER("
                            + ContactsContract.Data.DISPLAY_NAME
                            + ") LIKE "
                            + "LOWER('%"
                            + stringToSearch
                            + "%')"
                            + " OR "
                            + ContactsContract.Data.DATA1
                            + " LIKE "
                            + "'%"
                            + stringToSearch
                            + "%'"
                            + ") GROUP BY ("
                            + ContactsContract.Data.LOOKUP_KEY,
                        null,
                        ContactsContract.Data.DISPLAY_NAME + " ASC");
            }
        } else {
            // No text: one row per contact from the Contacts table, unfiltered, ascending by
            // DISPLAY_NAME.
            cursor = BrataVioApp
                .getInstance()
                .getContext()
                .getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts.LOOKUP_KEY }, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        }
    
        return cursor;

    }

    @Override
    public final Object process(int position, Object cursorObject) {
        // Stays "" when no number is found, so the isEmpty check below skips the contact.
        String contactNumber = "";
        Cursor cursor = (Cursor) cursorObject;
        // A null cursor or one past its last row yields null.
        if(cursor != null && !(cursor.isAfterLast())) {
            // Column 0 is LOOKUP_KEY, the only projected column in all three queries.
            String lookUpKey = cursor.getString(0);
            if(lookUpKey != null) {
                String displayName = EmptyStringChecks.getDisplayName(lookUpKey);
                // A missing name becomes "", which the adapter shows as the number plus the
                // unknown label.
                if(displayName == null) {
                    displayName = "";
                }
                // Only the first number under the lookup key is used
                String[] numbers = EmptyStringChecks.splitNumbers(lookUpKey);
                if(numbers != null && numbers.length > 0) {
                    contactNumber = numbers[0];
                }
                // Skips contacts with no number, a blocked number, or a number already in
                // the private list.
                if(!StringUtils.isEmpty(contactNumber)
                    && !PrivacyProtectionHelper.hasDirtMark(contactNumber)
                    && !PrivacyProtectionHelper.isInContacts(contactNumber)) {
                    ContactItem contactItem = new ContactItem(this.importFragment,
                        lookUpKey, displayName, contactNumber);
                    if(!StringUtils.isEmpty(displayName)
                        || !StringUtils.isEmpty(contactNumber)) {
                        return contactItem;
                    }
                }
            }
        }
        // Every skipped row ends here, so the caller must accept null results.
        return null;
    }

    final ImportFragment importFragment;
}
