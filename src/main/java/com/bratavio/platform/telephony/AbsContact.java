/*
 * Shared Parcelable base for contacts. writeToParcel writes the ID, the display name and the phone
 * numbers in that order. The Parcel constructor reads them back in the same order through the
 * subclass's abstract setters.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;

public abstract class AbsContact implements Contact {

    protected abstract void setId(String id);
    protected abstract void setDisplayName(String name);
    protected abstract void setPhoneNumbers(PhoneNumber[] numbers);

    // Methods of Parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getId());
        out.writeString(getDisplayName());
        out.writeArray(getPhoneNumbers());
    }

    public AbsContact() {
        // empty - let sub-class set fields
    }

    /**
     * Calls the abstract setters before the subclass constructor body and its field initializers
     * run, so subclasses must keep their backing fields free of initializers or the parceled
     * values get overwritten.
     */
    protected AbsContact(Parcel in) {
        setId(in.readString());
        setDisplayName(in.readString());
        // Parcel.readArray always yields an Object[], so copy into a typed array
        Object[] array = in.readArray(getClass().getClassLoader());
        PhoneNumber[] numbers = null;
        if (array != null) {
            numbers = new PhoneNumber[array.length];
            System.arraycopy(array, 0, numbers, 0, array.length);
        }
        setPhoneNumbers(numbers);
    }

}
