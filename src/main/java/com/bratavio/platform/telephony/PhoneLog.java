package com.bratavio.platform.telephony;

import android.os.Parcelable;

/**
 * Parcelable call-log entry exposing the number, date, type code and matched contact.
 */
public interface PhoneLog extends Parcelable {

    public abstract PhoneNumber getNumber();

    public abstract long getDate();

    public abstract int getType();

    public abstract Contact getContact();

}
