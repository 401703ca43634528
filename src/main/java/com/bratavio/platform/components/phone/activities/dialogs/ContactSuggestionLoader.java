/*
 * Turns device contacts into BlockedContact suggestions for the do-not-disturb list fragment.
 * loadItem queries the contacts provider for lookup keys, either all contacts or those matching
 * the fragment's search text. offerItem advances that cursor and reports whether a row is left.
 * processItem then reads the row under the cursor and returns either a BlockedContact or null. A
 * row yields null when its number is excluded by the privacy check, the blocked-number lookup or
 * the SMS store, or when it is already in the fragment's contactList.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.StringUtils;

public final class ContactSuggestionLoader extends ProcessingLoader {
    final DndContactListFragment fragment;

    @Override
    public final boolean offerItem(Object obj) {
        Cursor cursor = (Cursor) obj;
        // A null cursor means the query failed, so no rows are offered.
        return cursor == null ? false : cursor.moveToNext();
    }

    @Override
    public final Object loadItem() {
        return queryContacts();
    }

    @Override
    public final Object processItem(Object obj) {
        Cursor cursor = (Cursor) obj;
        String number = "";
        // Once the cursor has moved past the last row, nothing more is built.
        if (cursor != null && !cursor.isAfterLast()) {
            // Column 0 is the only projected column, "lookup".
            String lookupKey = cursor.getString(0);
            if (lookupKey != null) {
                String displayName = EmptyStringChecks.getDisplayName(lookupKey);
                if (displayName == null) {
                    displayName = "";
                }
                // Only the first number split from the lookup key is used. With none, number stays
                // "" and still passes through the checks below.
                String[] numbers = EmptyStringChecks.splitNumbers(lookupKey);
                if (numbers != null && numbers.length > 0) {
                    number = numbers[0];
                }
                if (!PrivacyProtectionHelper.isInContacts(number)) {
                    BlockEntry lookupResult;
                    if (lookupKey.equals("")) {
                        lookupResult = BlockedNumberLookup.findEntry(number);
                    } else {
                        lookupResult = BlockedNumberLookup.findEntry(number);
                    }
                    if (lookupResult != null) {
                        // On any build type other than 4, an entry with both flags 2 and 1 is
                        // dropped, and any other entry is returned at once with its flags copied.
                        // For example, an entry with only flag 1 gives type 2, and one with only
                        // flag 2 gives type 1. On build type 4, only flag 2 drops the row, and
                        // other entries fall through to the checks below.
                        if (BuildSettings.getBuildType() != 4) {
                            if (lookupResult.hasFlag(2) && lookupResult.hasFlag(1)) {
                                return null;
                            }
                            BlockedContact contact = new BlockedContact(this.fragment, displayName, number, lookupResult.hasFlag(2), lookupResult.hasFlag(1), lookupKey);
                            contact.type = lookupResult.hasFlag(2) ? 1 : 2;
                            return contact;
                        }
                        if (lookupResult.hasFlag(2)) {
                            return null;
                        }
                    }
                    new BlockedNumberLookup();
                    boolean isPrivate;
                    // Numbers held by the SmsMessageStore singleton are not suggested.
                    if (SmsMessageStore.getInstance().containsNumber(number)) {
                        isPrivate = true;
                    } else {
                        isPrivate = false;
                    }
                    if (isPrivate) {
                        return null;
                    }
                    int index = 0;
                    // PhoneNumberUtils.compare tolerates formatting differences, so "+1 555-0100"
                    // and "5550100" can match. This keeps a number already in the fragment's list
                    // from being offered again. The scan is linear in the list size for every row.
                    while (index < this.fragment.contactList.size()) {
                        if (PhoneNumberUtils.compare(this.fragment.contactList.get(index).number, number)) {
                            return null;
                        }
                        index++;
                    }
                    BlockedContact contact = new BlockedContact(this.fragment, displayName, number, false, false, lookupKey);
                    // A contact is kept if it has a name or a number. A row with both empty gives
                    // null.
                    if (!StringUtils.isEmpty(displayName) || !StringUtils.isEmpty(number)) {
                        return contact;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    public ContactSuggestionLoader(DndContactListFragment fragment, Processor processor) {
        super(processor);
        this.fragment = fragment;
    }

    private Cursor queryContacts() {
        Cursor cursor = null;
        // The filter text comes straight from the fragment's search field each time the loader
        // queries.
        String trim = this.fragment.searchEdit.getText().toString();
        try {
            // With no search text, every contact is listed, sorted by lowercased display name.
            if (trim == null || trim.equals("")) {
                cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"lookup"}, null, null, "LOWER(display_name) ASC");
            } else {
                // The search text is URI-encoded so the filter path segment stays intact.
                Uri withAppendedPath = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(trim, null));
                try {
                    cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(withAppendedPath, new String[]{"lookup"}, null, null, "LOWER(display_name) ASC");
                } catch (Exception e) {
                    // Search text is passed as selection arguments, not spliced into the SQL
                    String pattern = "%" + trim + "%";
                    // This fallback matches the text anywhere in display_name, compared
                    // case-insensitively, or in data1, using "%text%" patterns.
                    cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"lookup"}, "LOWER(display_name) LIKE LOWER(?) OR " + "data1" + " LIKE ?", new String[]{pattern, pattern}, "LOWER(display_name) ASC");
                }
            }
        } catch (Exception e2) {
        }
        return cursor;
    }
}
