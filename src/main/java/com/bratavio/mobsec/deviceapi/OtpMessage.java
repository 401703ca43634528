/*
 * Holds a token and an OTP in two record slots, with key names set at construction and values read
 * back as strings. It reports a null endpoint and prints its keys and values together.
 */
package com.bratavio.mobsec.deviceapi;

import java.util.Arrays;

/**
 * Message carrying a token and an OTP
 */
final public class OtpMessage extends RecordValues
{
    private static final int tokenIndex  = 0;
    private static final int otpIndex    = 1;

    /**
     * Only the key names are set here, not the values.
     */
    public OtpMessage()
    {
        super(2);
        keys[tokenIndex] = "Token";
        keys[otpIndex] = "OTP";
    }

    /**
     * Get token
     * @return Token
     */
    final synchronized public String getToken()
    {
        // A non-string value in this slot makes the cast throw ClassCastException.
        return (String)values[tokenIndex];
    }

    /**
     * Get OTP
     * @return OTP
     */
    final synchronized public String getOtp()
    {
        return (String)values[otpIndex];
    }

    /**
     * Get endpoint
     */
    @Override
    final protected String getEndpoint()
    {
        return null;
    }

    /**
     * To string
     */
    @Override
    final public String toString()
    {
        return "PushMessage [HOST_NAME=" + hostName + ", _arrValues=" + Arrays.toString(values)
                + ", _arrKeys=" + Arrays.toString(keys) + "]";
    }
}
