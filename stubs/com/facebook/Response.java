// Stand-in for the Facebook Android SDK 3.x class com.facebook.Response: the answer handed to a
// request's callback. In this build it always carries an error (see Request).
package com.facebook;

public class Response {
    private final Request request;
    private final FacebookRequestError error;

    Response(Request request, FacebookRequestError error) {
        this.request = request;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
