/*
 * Builds a key for each BlockedContact item passed through the forwarding transformer by
 * normalizing the contact's number and then hex-encoding it.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.async.ForwardingTransformer;
import com.bratavio.platform.async.Transformer;

final class ContactKeyProvider extends ForwardingTransformer {
    final DndContactListFragment fragment;

    @Override
    public final Object transform(int i, Object obj) {
        // The cast expects every item to be a BlockedContact, and any other type throws
        // ClassCastException. The index argument and the stored fragment are not used here.
        return EmptyStringChecks.encodeHex(EmptyStringChecks.normalize(((BlockedContact) obj).number));
    }

    public ContactKeyProvider(DndContactListFragment fragment, Transformer transformer) {
        super(transformer);
        this.fragment = fragment;
    }
}
