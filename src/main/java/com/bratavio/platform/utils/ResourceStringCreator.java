/*
 * Parcelable creator that rebuilds ResourceString objects through their protected Parcel
 * constructor, reachable from this package, and allocates typed arrays.
 */
package com.bratavio.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceStringCreator
implements Parcelable.Creator {
    ResourceStringCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ResourceString(parcel);
    }

    @Override
    public final Object[] newArray(int n) {
        return new ResourceString[n];
    }
}
