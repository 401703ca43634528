// Stand-in for the news client library's call status (com.bratavio.messenger); see Messenger.
package com.bratavio.messenger;

public class MessengerStatus {
    /** 1 when the call succeeded. */
    public int code;
    public String description;
}
