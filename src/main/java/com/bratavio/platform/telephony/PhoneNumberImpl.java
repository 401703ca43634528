/*
 * Phone number wrapper that serves as a CharSequence, delegating to the held string, and as a
 * Parcelable carrying only that string. Equality goes through CodecUtil.numbersMatch and hashing
 * through CodecUtil.normalizeNumber. The hash-based number comparisons in ContactImpl and
 * AlternateContactImpl rely on both.
 */
package com.bratavio.platform.telephony;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.mobsec.core.CodecUtil;

public class PhoneNumberImpl implements PhoneNumber {

    String number;

    @Override
    public final String getNumber() {
        return number;
    }

    public static final PhoneNumberImpl[] fromStrings(String... numbers) {
        PhoneNumberImpl[] result;
        // A null argument array yields an empty array. Null elements become instances holding a
        // null number, on which the CharSequence methods throw.
        if (numbers == null) {
            result = new PhoneNumberImpl[0];
        } else {
            result = new PhoneNumberImpl[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                result[i] = new PhoneNumberImpl(numbers[i]);
            }
        }
        return result;
    }

    public PhoneNumberImpl(String number) {
        this.number = number;
    }

    // Methods of CharSequence interface

    @Override
    public char charAt(int pos) {
        return number.charAt(pos);
    }

    @Override
    public int length() {
        return number.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return number.subSequence(start, end);
    }

    // Methods of Object interface

    @Override
    public String toString() {
        return number;
    }

    @Override
    public int hashCode() {
        return CodecUtil.normalizeNumber(number).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // A PhoneNumber is matched on its getNumber value and a String is matched directly.
        // Anything else is matched on its toString, with null passed as null. If that match fails,
        // Object identity is the last check.
        return o instanceof PhoneNumber ? CodecUtil.numbersMatch(number,
                ((PhoneNumber) o).getNumber()) : (o instanceof String ? CodecUtil.numbersMatch(
                number, (String) o) : (CodecUtil.numbersMatch(number, o == null ? null : o
                .toString()) || super.equals(o)));
    }

    // Methods of Parcelable interface

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(number);
    }

    public static final Parcelable.Creator<PhoneNumberImpl> CREATOR = new PhoneNumberCreator();

    protected PhoneNumberImpl(Parcel in) {
        number = in.readString();
    }

}
