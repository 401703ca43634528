/*
 * PhoneLog whose fields are set only by the constructor or from a Parcel. The number and contact
 * are written as nested Parcelables and are read back with this class's loader, in the same order
 * as written.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneLogImpl implements PhoneLog {

    private PhoneNumber number;
    private long date;
    private int type;
    private Contact contact;

    @Override
    public final PhoneNumber getNumber() {
        return number;
    }

    @Override
    public final long getDate() {
        return date;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final Contact getContact() {
        return contact;
    }

    public PhoneLogImpl(PhoneNumber number, long date, int type, Contact contact) {
        this.number = number;
        this.date = date;
        this.type = type;
        this.contact = contact;
    }

    // Methods of Parcelable interface

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable also records the concrete class, so the number and contact come back as
        // the same implementations, and a null value is read back as null.
        out.writeParcelable(number, flags);
        out.writeLong(date);
        out.writeInt(type);
        out.writeParcelable(contact, flags);
    }

    public static final Parcelable.Creator<PhoneLogImpl> CREATOR = new PhoneLogCreator();

    protected PhoneLogImpl(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        number = in.readParcelable(loader);
        date = in.readLong();
        type = in.readInt();
        contact = in.readParcelable(loader);
    }

}
