package com.bratavio.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ContactLegacy objects from a Parcel for the Parcelable framework.
 */
final class ContactLegacyCreator implements Parcelable.Creator {
    
    @Override
	public final Object[] newArray(int size) {
        return new ContactLegacy[size];
    }

    @Override
	public final Object createFromParcel(Parcel in) {
        return new ContactLegacy(in);
    }
}
