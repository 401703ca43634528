/*
 * CharSequence that resolves its text on demand: a positive resource id is looked up through the
 * application context on every call, otherwise the stored default text is used. All CharSequence
 * methods, equality, hashing and toString go through that lookup, so results follow the current
 * resources and locale. The parcel form is the id and then the default text, read back in the same
 * order.
 */
package com.bratavio.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.platform.app.BrataVioApp;

public class ResourceString
implements Parcelable,
CharSequence {
    private int resId;
    private String defaultText;
    public static final Parcelable.Creator<ResourceString> CREATOR;

    static {
        CREATOR = new ResourceStringCreator();
    }

    /**
     * Example: a resId of 0 returns defaultText unchanged; any id above 0 is fetched again each
     * call, not cached.
     */
    private String resolveText() {
        if (this.resId <= 0) {
            return this.defaultText;
        }
        return BrataVioApp.getInstance().getContext().getString(this.resId);
    }

    @Override
    public char charAt(int n) {
        return this.resolveText().charAt(n);
    }

    @Override
    public int length() {
        return this.resolveText().length();
    }

    @Override
    public CharSequence subSequence(int n, int n2) {
        return this.resolveText().subSequence(n, n2);
    }

    protected Object clone() throws CloneNotSupportedException {
        ResourceString resourceString = (ResourceString)super.clone();
        resourceString.resId = this.resId;
        resourceString.defaultText = this.defaultText;
        return resourceString;
    }

    public int hashCode() {
        return this.resolveText().hashCode();
    }

    public boolean equals(Object object) {
        // Compares the resolved text with any CharSequence's string form, so a plain String with
        // the same text counts as equal.
        if (object instanceof CharSequence) {
            return this.resolveText().equals(object.toString());
        }
        return super.equals(object);
    }

    public String toString() {
        return this.resolveText().toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(this.resId);
        parcel.writeString(this.defaultText);
    }

    protected ResourceString(Parcel parcel) {
        this.resId = parcel.readInt();
        this.defaultText = parcel.readString();
    }

}
