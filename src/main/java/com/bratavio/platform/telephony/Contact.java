package com.bratavio.platform.telephony;

import android.os.Parcelable;

/**
 * Parcelable, so every implementation must expose a static CREATOR.
 */
public interface Contact extends Parcelable {

    /**
     * @return The internal contact ID
     */
    public String getId();

    /**
     * @return The display name associated with this contact
     */
    public String getDisplayName();

    /**
     * @return The phone numbers associated with this contact
     */
    public PhoneNumber[] getPhoneNumbers();

}
