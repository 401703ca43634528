// Stand-in for libphonenumber's Phonenumber.PhoneNumber (obfuscated; its name does not appear in
// the project's source, only the call pqpqpqbqppqpqbppbbbpb() = getCountryCode()). Used by
// com.bratavio.mobsec.BlockCheckUtil.
package com.google.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb;

public class pqppqqbpppbppqpppbppq {
    private final int countryCode;
    private final String nationalNumber;

    pqppqqbpppbppqpppbppq(int countryCode, String nationalNumber) {
        this.countryCode = countryCode;
        this.nationalNumber = nationalNumber;
    }

    /** getCountryCode() */
    public int pqpqpqbqppqpqbppbbbpb() {
        return countryCode;
    }

    public String getNationalNumber() {
        return nationalNumber;
    }
}
