/*
 * Parcelable contact record with a name, number and display name plus verified, blocked and
 * starred flags. The parcel form is three strings followed by one three-element boolean array, and
 * the Parcel constructor reads them back in that same order, so writeToParcel and that constructor
 * must change together. Equality uses the number when both sides have one and otherwise the
 * display name, while the hash uses only the display name.
 */
package com.bratavio.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactLegacy
implements Parcelable {
    private String name;
    private String number;
    private String displayName;
    private boolean verified;
    private boolean blocked;
    private boolean starred;
    /**
     * Set in the static initializer; the Parcelable framework looks up this field by name to
     * rebuild instances.
     */
    public static final Parcelable.Creator<ContactLegacy> CREATOR;

    static {
        CREATOR = new ContactLegacyCreator();
    }

    public final boolean getBlocked() {
        return this.blocked;
    }

    public final void setBlocked(boolean bl) {
        this.blocked = bl;
    }

    public final boolean getStarred() {
        return this.starred;
    }

    public final void setStarred(boolean bl) {
        this.starred = bl;
    }

    public final boolean getVerified() {
        return this.verified;
    }

    public final void setVerified(boolean bl) {
        this.verified = bl;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Starts with empty strings rather than null so equals and hashCode can read displayName
     * without failing; all three flags begin false.
     */
    public ContactLegacy() {
        this.verified = false;
        this.name = "";
        this.number = "";
        this.displayName = "";
    }

    /**
     * Parameters in order are name, number, display name and verified; blocked and starred keep
     * their default false.
     */
    public ContactLegacy(String string, String string2, String string3, boolean bl) {
        this.verified = bl;
        this.name = string;
        this.number = string2;
        this.displayName = string3;
    }

    public boolean equals(Object object) {
        ContactLegacy contactLegacy;
        boolean bl;
        if (!(object instanceof ContactLegacy)) {
            return super.equals(object);
        }
        // Compare by number when both have one, otherwise by display name
        if (this.number != null && (contactLegacy = (ContactLegacy)object).number != null && this.number.length() > 0 && contactLegacy.number.length() > 0) {
            bl = this.number.equals(contactLegacy.number);
        } else {
            // Example: numbers "" and "555" land here, so the two contacts are equal only when
            // their display names match.
            bl = this.displayName.equals(((ContactLegacy)object).displayName);
        }
        return bl;
    }

    public int hashCode() {
        return this.displayName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContactLegacy(Parcel parcel) {
        this.name = parcel.readString();
        this.number = parcel.readString();
        this.displayName = parcel.readString();
        boolean[] arrbl = new boolean[]{false, false, false};
        // Reads the array written by writeToParcel into this preset array; index 0 is verified, 1
        // blocked, 2 starred.
        parcel.readBooleanArray(arrbl);
        if (arrbl.length == 3) {
            this.verified = arrbl[0];
            this.blocked = arrbl[1];
            this.starred = arrbl[2];
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.name);
        parcel.writeString(this.number);
        parcel.writeString(this.displayName);
        parcel.writeBooleanArray(new boolean[]{this.verified, this.blocked, this.starred});
    }
}
