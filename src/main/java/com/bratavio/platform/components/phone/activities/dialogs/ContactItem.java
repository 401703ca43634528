/*
 * Holds one contact for the import list: its lookup key, name, first number and a private flag,
 * plus the fragment it belongs to.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

public final class ContactItem {
    public ContactItem(ImportFragment importFragment, String aLookupKey, 
        String aDisplayName, String aNumber) {
        super();
        this.importFragment = importFragment;
        this.lookupKey = aLookupKey;
        this.displayName = aDisplayName;
        this.number = aNumber;
        this.isPrivate = false;
    }

    String lookupKey;
    String displayName;
    String number;
    /**
     * Starts false; ContactListAdapter overwrites it with the flag of a matching selected entry
     * each time the row is drawn.
     */
    boolean isPrivate;
    final ImportFragment importFragment;
}
