/*
 * Default Contact holding an ID, a display name and a number array, with identity defined by the
 * ID plus its number set. equals first accepts the same object, then any Contact for which
 * matchesContact holds. hashCode uses only the ID, which matching contacts share. Instances come
 * from the three-field constructor, from a copy of another Contact, or from a Parcel through
 * CREATOR and AbsContact's constructor.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ContactImpl extends AbsContact implements Contact {

    private String id;
    /**
     * Read directly by AlternateContactImpl, which shares the package. Like phoneNumbers, it has
     * no initializer, because an initializer would overwrite the value that AbsContact's Parcel
     * constructor sets.
     */
    String displayName;
    PhoneNumber[] phoneNumbers;

    @Override
    public final String getId() {
        return id;
    }

    @Override
    protected final void setId(String id) {
        this.id = id;
    }

    @Override
    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public final PhoneNumber[] getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public final void setPhoneNumbers(PhoneNumber[] phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Contacts must share an ID. Both contacts must then hold the same set of numbers, compared
     * by hash and equals. Throws if either number array is null.
     */
    public boolean matchesContact(Contact contact) {
        if (id.equals(contact.getId())) {
            PhoneNumber[] numbersA = phoneNumbers;
            PhoneNumber[] numbersB = contact.getPhoneNumbers();
            Set<PhoneNumber> numbersB2 = new HashSet<PhoneNumber>(numbersA.length);
            for (PhoneNumber numberA : numbersA) {
                numbersB2.add(numberA);
            }
            for (PhoneNumber numberB : numbersB) {
                if (!numbersB2.contains(numberB)) {
                    return false;
                }
            }
            // The containment loop alone would accept a B that holds only a subset of A, and
            // comparing distinct counts rejects that. For example, A={1,2} and B={1} fail because
            // 2 != 1.
            return numbersB2.size() == new HashSet<PhoneNumber>(Arrays.asList(numbersB)).size();
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) ? true
                : (o instanceof Contact ? matchesContact((Contact) o) : false);
    }

    public ContactImpl(String id, String displayName, PhoneNumber[] phoneNumbers) {
        this.id = id;
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers;
    }

    public ContactImpl(Contact other) {
        this(other.getId(), other.getDisplayName(), other.getPhoneNumbers());
    }

    public static final Parcelable.Creator<ContactImpl> CREATOR = new ContactCreator();

    protected ContactImpl(Parcel in) {
        super(in);
    }

}
