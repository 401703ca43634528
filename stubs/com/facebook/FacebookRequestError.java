// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookRequestError: the error that
// every request reports in this build, where the Graph API is not reachable.
package com.facebook;

public final class FacebookRequestError {
    /** The SDK's code for an error that did not come from the server. */
    public static final int INVALID_ERROR_CODE = -1;

    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
