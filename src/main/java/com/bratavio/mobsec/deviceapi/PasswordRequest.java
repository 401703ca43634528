/*
 * Wraps a single password slot keyed "pwd"; the no-argument form leaves the value unset so that
 * parse can fill it.
 */
package com.bratavio.mobsec.deviceapi;

import com.bratavio.platform.push.PushUtils;

/**
 * Type : PasswordRequest
 * This is request class for set password
 */
final public class PasswordRequest extends RecordValues {
    private static final int PASSWORD = 0;

    public PasswordRequest(String pass) {
        super(1);
        initKeyNames();
        // The slot holds the output of PushUtils.encrypt, so getPassword returns that output
        // rather than the argument.
        values[PASSWORD] = PushUtils.encrypt(pass);
    }

    public PasswordRequest() {
        super(1);
        initKeyNames();
    }

    private void initKeyNames() {
        keys[PASSWORD] = "pwd";
    }

    final public String getPassword() {
        return (String)values[PASSWORD];
    }

    // ...|> RecordValues
    /**
     * Get endpoint
     */
    @Override
    final protected String getEndpoint() {
        return null;
    }
}
