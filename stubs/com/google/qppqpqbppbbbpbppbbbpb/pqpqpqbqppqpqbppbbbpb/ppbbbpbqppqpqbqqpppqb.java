// Stand-in for libphonenumber's PhoneNumberUtil under its scrambled name (the app was built against a
// shrunk copy). The real library, com.googlecode.libphonenumber:libphonenumber (a Maven dependency),
// does the work.
//   static pqpqpqbqppqpqbppbbbpb() = getInstance, pqpqpqbqppqpqbppbbbpb(number, region) = parse.
package com.google.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class ppbbbpbqppqpqbqqpppqb {
    private static final ppbbbpbqppqpqbqqpppqb INSTANCE = new ppbbbpbqppqpqbqqpppqb();

    private ppbbbpbqppqpqbqqpppqb() {
    }

    public static ppbbbpbqppqpqbqqpppqb pqpqpqbqppqpqbppbbbpb() {
        return INSTANCE;
    }

    /**
     * Parses a number written for the given region (an ISO 3166 code; an empty or unknown region
     * only works for numbers in international form, starting with '+').
     */
    public PhoneNumber pqpqpqbqppqpqbppbbbpb(String number, String region) throws pqpqpqbqppqpqbppbbbpb_2 {
        try {
            return new PhoneNumber(PhoneNumberUtil.getInstance().parse(number, region));
        } catch (NumberParseException e) {
            throw new pqpqpqbqppqpqbppbbbpb_2(e);
        }
    }
}
