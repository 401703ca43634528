// Stand-in for libphonenumber's Phonenumber.PhoneNumber (the app never names this type, so it gets a
// plain name here). Wraps the real library's PhoneNumber.
//   pqpqpqbqppqpqbppbbbpb() = getCountryCode.
package com.google.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class PhoneNumber {
    private final com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number;

    PhoneNumber(com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number) {
        this.number = number;
    }

    public int pqpqpqbqppqpqbppbbbpb() {
        return number.getCountryCode();
    }

    @Override
    public String toString() {
        return number.toString();
    }
}
