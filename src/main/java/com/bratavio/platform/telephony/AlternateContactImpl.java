/*
 * ContactImpl variant whose matching ignores the contact ID and instead requires an equal display
 * name and matching numbers. ContactImpl.equals delegates to matchesContact, so this also changes
 * equality, and the hash is taken from the display name to stay consistent with it.
 */
package com.bratavio.platform.telephony;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link Contact} interface that compares contacts by their
 * display name and phone numbers rather than contact ID.
 */
public class AlternateContactImpl extends ContactImpl {

    @Override
    public int hashCode() {
        return displayName.hashCode();
    }

    @Override
    public final boolean matchesContact(Contact contact) {
        if (displayName.equals(contact.getDisplayName())
                && phoneNumbers.length == contact.getPhoneNumbers().length) {
            PhoneNumber[] numbersA = phoneNumbers;
            PhoneNumber[] numbersB = contact.getPhoneNumbers();
            // The map's keys act as a set, and lookups go through the numbers' own hashCode and
            // equals. Each number of the other contact must match one of this contact's numbers.
            Map<PhoneNumber, PhoneNumber> numberA2NumberBMap =
                    new HashMap<PhoneNumber, PhoneNumber>(numbersA.length);
            for (PhoneNumber numberA : numbersA) {
                numberA2NumberBMap.put(numberA, numberA);
            }
            for (PhoneNumber numberB : numbersB) {
                if (!numberA2NumberBMap.containsKey(numberB)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public AlternateContactImpl(Contact other) {
        super(other);
    }

}
