package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for PhoneLogImpl that rebuilds entries through its Parcel constructor and
 * allocates typed arrays for Parcel's array reads.
 */
final class PhoneLogCreator implements Parcelable.Creator<PhoneLogImpl> {

    @Override
    public final PhoneLogImpl createFromParcel(Parcel in) {
        return new PhoneLogImpl(in);
    }

    @Override
    public final PhoneLogImpl[] newArray(int size) {
        return new PhoneLogImpl[size];
    }

}
