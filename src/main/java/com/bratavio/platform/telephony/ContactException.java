/*
 * Checked exception for contact errors, carrying only a message.
 */
package com.bratavio.platform.telephony;

final class ContactException extends Exception {

    public ContactException(String message) {
        super(message);
    }

}
