/*
 * Plain holder for one push request and its outcome: type, value, token, status, error code,
 * response value and a long date. All of these sit in public mutable fields that callers read and
 * write directly, and toString lists every field.
 */
package com.bratavio.mobsec.deviceapi;

/**
 * Push entry POJO.
 */
public final class PushEntry {
    public long pushId;

    public String requestType;
    public String requestValue;
    public String requestToken;
    public String errorCode;
    public String responseValue;

    public ResponseStatus status;
    public long date;

    /**
     * This form leaves pushId at 0 and both errorCode and responseValue null until they are set
     * through the public fields.
     */
    public PushEntry(final String requestType,
            final String requestValue,
            final String requestToken,
            final ResponseStatus status,
            long date) {
        this.requestType = requestType;
        this.requestValue = requestValue;
        this.requestToken = requestToken;
        this.status = status;
        this.date = date;
    }

    /**
     * This form sets all eight fields, and its date argument comes before responseValue.
     */
    public PushEntry(long pushId,
            final String requestType,
            final String requestValue,
            final String requestToken,
            final ResponseStatus status,
            final String errorCode,
            long date,
            final String responseValue) {
        this.pushId = pushId;
        this.requestType = requestType;
        this.requestValue = requestValue;
        this.requestToken = requestToken;
        this.status = status;
        this.errorCode = errorCode;
        this.date = date;
        this.responseValue = responseValue;
    }

    @Override
    final public String toString() {
        // Null fields print as the text null; for example, an entry built with the five-argument
        // constructor shows errorCode=null.
        StringBuilder sb = new StringBuilder()
            .append("PushEntry [pushId=").append(pushId)
            .append(", requestType=").append(requestType)
            .append(", requestValue=").append(requestValue)
            .append(", requestToken=").append(requestToken)
            .append(", status=").append(status)
            .append(", errorCode=").append(errorCode)
            .append(", date=").append(date)
            .append(", responseValue=").append(responseValue)
            .append("]");

        return sb.toString();
    }
}
