/*
 * Parcelable creator that rebuilds ExtendedPhoneNumber objects from a Parcel through their Parcel
 * constructor and allocates typed arrays.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendedPhoneNumberCreator
implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ExtendedPhoneNumber(parcel);
    }

    @Override
    public final Object[] newArray(int n) {
        return new ExtendedPhoneNumber[n];
    }
}
