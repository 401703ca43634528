/*
 * Three retention lengths, each tagged with a fixed integer code that getCode returns.
 */
package com.bratavio.platform.model;

public enum RetentionPeriod {
    SEVEN(0),
    THIRTY(1),
    FOURTY_FIVE(2);

    private int code;

    RetentionPeriod(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
