package com.bratavio.mobsec.deviceapi;

import com.bratavio.platform.push.PushUtils;

/*
 * Type : ContinuousTraceRequest
 * This is request class for set continuous tracing for at.
 */
public final class ContinuousTraceRequest extends RecordValues {
    private static final int TRACE = 0;

    /**
     * Single-field record. The flag is stored in the string form from PushUtils.booleanToString.
     */
    public ContinuousTraceRequest(boolean enable) {
        super(1);
        keys[TRACE] = "continuousTrace";
        values[TRACE] = PushUtils.booleanToString(enable);
    }

    // ...|> RecordValues
    /**
     * Get endpoint
     */
    @Override
    final protected String getEndpoint() {
        // This record has no endpoint of its own.
        return null;
    }
}
