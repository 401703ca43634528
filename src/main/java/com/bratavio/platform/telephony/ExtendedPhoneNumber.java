/*
 * PhoneNumberImpl that also keeps a ContactsContract phone type and custom label, rendering them
 * as a localized type label combined with the number through a formatted string resource. Equality
 * and hashing are inherited, so two numbers with different labels still match.
 */
package com.bratavio.platform.telephony;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppResources;

public class ExtendedPhoneNumber extends PhoneNumberImpl implements PhoneNumber {

    private int labelType;
    private String label;

    public final void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The application context supplies the resources that map the type code to its label.
        Context context = BrataVioApp.getInstance().getContext();

        return AppResources
                .getFormattedString(R.string.phone_msg_extended_phone_number_format
                , new Object[] {
                        Phone.getTypeLabel(context.getResources(), labelType, label)
                        , number
                });
    }

    public ExtendedPhoneNumber(String number) {
        // Defaults to the home type with no custom label.
        this(number, Phone.TYPE_HOME, null);
    }

    public ExtendedPhoneNumber(String number, int labelType, String label) {
        super(number);
        this.labelType = labelType;
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(labelType);
        out.writeString(label);
    }

    public static final Parcelable.Creator<ExtendedPhoneNumber> CREATOR = new ExtendedPhoneNumberCreator();

    public ExtendedPhoneNumber(Parcel in) {
        super(in);
        labelType = in.readInt();
        label = in.readString();
    }

}
