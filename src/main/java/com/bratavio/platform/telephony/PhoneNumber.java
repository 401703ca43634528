package com.bratavio.platform.telephony;

import android.os.Parcelable;

/**
 * Also a CharSequence, so it can go straight to text utilities such as TextUtils.isEmpty.
 */
public interface PhoneNumber extends Parcelable, CharSequence {

    /**
     * @return The phone number as string
     */
    public String getNumber();

}
