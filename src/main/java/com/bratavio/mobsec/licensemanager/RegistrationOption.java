/*
 * Holds an identifier, title and description that can pass between Android components as a
 * Parcelable. writeToParcel writes the three strings and the Parcel constructor reads them back in
 * the same order. CREATOR is the factory Android uses when unmarshalling.
 */
package com.bratavio.mobsec.licensemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationOption implements Parcelable {

    private String identifier;
    private String title;
    private String description;

    /**
     * The parameters map one-to-one onto the fields; the assignment order does not matter.
     */
    public RegistrationOption(final String identifierStr, final String titleString, final String descriptionStr) {
        this.identifier = identifierStr;
        this.description = descriptionStr;
        this.title = titleString;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("RegistrationOption { identifier:");
        stringbuffer.append(this.identifier);
        stringbuffer.append(", title:");
        stringbuffer.append(this.title);
        stringbuffer.append(", description:");
        stringbuffer.append(this.description);
        stringbuffer.append(" }");
        return stringbuffer.toString();
    }

    /**
     * The read order must match writeToParcel (identifier, title, description), or values land in
     * the wrong fields.
     */
    public RegistrationOption(Parcel parcel) {
        this.identifier = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.identifier);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RegistrationOption> CREATOR = new RegistrationOptionCreator();
}
