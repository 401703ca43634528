// Stand-in for libphonenumber's NumberParseException under its scrambled name. Wraps the real
// library's NumberParseException (getCause()) and keeps its message.
package com.google.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import com.google.i18n.phonenumbers.NumberParseException;

public class pqpqpqbqppqpqbppbbbpb_2 extends Exception {
    pqpqpqbqppqpqbppbbbpb_2(NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
