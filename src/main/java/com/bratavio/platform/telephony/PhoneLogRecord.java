package com.bratavio.platform.telephony;

/**
 * Plain holder for one call-log entry with its duration and SIM slot. The number, contact,
 * duration and slot are public mutable fields, while the date and type are private.
 */
public final class PhoneLogRecord {

    public PhoneNumber number;

    public int duration;

    private long date;
    private int type;

    public Contact contact;

    public int simSlot;

    public PhoneLogRecord(PhoneNumber number, long date, int type, Contact contact, int duration, int simSlot) {

        this.number = number;
        this.date = date;
        this.type = type;
        this.contact = contact;
        this.duration = duration;
        this.simSlot = simSlot;
    }

}
