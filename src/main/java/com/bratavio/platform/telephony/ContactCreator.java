/*
 * Parcelable creator for ContactImpl that rebuilds each contact through ContactImpl's Parcel
 * constructor and allocates typed arrays for Parcel's array reads.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator<ContactImpl> {

    @Override
    public final ContactImpl createFromParcel(Parcel in) {
        return new ContactImpl(in);
    }

    @Override
    public final ContactImpl[] newArray(int size) {
        return new ContactImpl[size];
    }

}
