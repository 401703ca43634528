/*
 * Holds one progress report from an ActivationManager (code, value, text and a ready flag), with
 * four type constants that the constructor sets to 1 through 4.
 */
package com.bratavio.platform.activation;

public final class ProgressMessage {

    public int messageCode;
    public int value;
    public String text;
    public boolean ready;

    final ActivationManager source;
    public final int TYPE_ERROR;
    public final int TYPE_STATUS;
    public final int TYPE_NUMBERS;
    public final int TYPE_SENT;

    public ProgressMessage(ActivationManager source) {
        this.source = source;

        TYPE_ERROR = 1;
        TYPE_STATUS = 2;
        TYPE_NUMBERS = 3;
        TYPE_SENT = 4;
    }
}
