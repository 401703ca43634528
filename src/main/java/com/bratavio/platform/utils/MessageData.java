/*
 * Mutable message holder with a boolean flag or int code, optional text and payload, plus public
 * int fields and a sent marker that callers set directly. Every constructor chains to one of the
 * two three-argument forms, so unset fields keep Java defaults.
 */
package com.bratavio.platform.utils;

public final class MessageData {
    public boolean flag;
    public int what;
    public String text;
    public Object payload;

    public int sequence;
    public int arg1;
    public int arg2;
    public int flags;
    public int delayMs;

    public int extra;

    public boolean sent = false;

    public MessageData(boolean flag, String text, Object obj) {
        this.flag = flag;
        this.text = text;
        this.payload = obj;
    }

    public MessageData(int what, String text, Object obj) {
        this.what = what;
        this.text = text;
        this.payload = obj;
    }

    public MessageData(int what, String text) {
        this(what, text, null);
    }
    public MessageData(int what) {
        this(what, null, null);
    }
    public MessageData(boolean flag, Object obj) {
        this(flag, null, obj);
    }
    public MessageData(String text) {
        this(false, text, null);
    }
    /**
     * The byte is ignored and only gives a distinct signature; the result matches the no-argument
     * constructor.
     */
    public MessageData(byte b) {
        this(false, null, null);
    }
    public MessageData() {
        this(false, null, null);
    }
}
