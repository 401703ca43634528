/*
 * Parcelable creator for PhoneNumberImpl that rebuilds each number from its single parceled string
 * and allocates typed arrays for Parcel's array reads.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneNumberCreator implements Parcelable.Creator<PhoneNumberImpl> {

    @Override
    public final PhoneNumberImpl createFromParcel(Parcel in) {
        return new PhoneNumberImpl(in);
    }

    @Override
    public final PhoneNumberImpl[] newArray(int size) {
        return new PhoneNumberImpl[size];
    }

}
