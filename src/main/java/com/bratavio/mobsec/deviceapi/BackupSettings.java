/*
 * Holds fourteen backup settings as a key/value record: each setting sits in the parent's values
 * array at the slot whose name has the same index in KEYS, and each getter reads one fixed slot
 * back. Both constructors size the parent from KEYS and copy the key names in before any value is
 * set. The full constructor then encodes each argument, and it skips writing a slot when its boxed
 * Boolean argument is null.
 */
package com.bratavio.mobsec.deviceapi;

import com.bratavio.platform.push.PushUtils;

/**
 * Settings message that keeps each value in values at the index of its key in KEYS. Slots 0 to 7
 * hold text: the booleans as PushUtils strings and slot 4 as freq in decimal. Slots 8 to 13 hold
 * Integer.
 */
public final class BackupSettings extends RecordValues {

    // abOn sms event contacts freq music pictures videos date day hrs mins sdOn bkpOnWifi
    private static final String[] KEYS = {
            "abOn", "sms", "event", "contacts", "freq",
            "music", "pictures", "videos", "date", "day",
            "hrs", "mins", "sdOn", "bkpOnWifi"
    };

    public BackupSettings(boolean abOn, Boolean sms, Boolean event,
            Boolean contacts, Boolean music, Boolean pictures, Boolean videos,
            int freq, Integer date, Integer day, Integer hrs, Integer mins,
            boolean sdOn, Boolean bkpOnWifi) {
        // initKeys writes keys[0] through keys[KEYS.length - 1], so the parent has to be built
        // with that length first.
        super(KEYS.length);
        initKeys();
        values[0] = PushUtils.booleanToString(abOn);
        if (sms != null)
            values[1] = PushUtils.booleanToString(sms.booleanValue());
        if (event != null)
            values[2] = PushUtils.booleanToString(event.booleanValue());
        if (contacts != null)
            values[3] = PushUtils.booleanToString(contacts.booleanValue());
        // freq is a primitive, so this constructor always fills slot 4; for example 30 is stored
        // as "30".
        values[4] = Integer.toString(freq);
        if (music != null)
            values[5] = PushUtils.booleanToString(music.booleanValue());
        if (pictures != null)
            values[6] = PushUtils.booleanToString(pictures.booleanValue());
        if (videos != null)
            values[7] = PushUtils.booleanToString(videos.booleanValue());

        // The boxed Integers are stored as given, including null, and a null slot makes the
        // matching getter throw NullPointerException when it unboxes.
        values[8] = date;
        values[9] = day;
        values[10] = hrs;
        values[11] = mins;

        // sdOn is stored as Integer 1 or 0, not as a PushUtils string, so isSdOn converts it back
        // with intToBoolean.
        values[12] = sdOn ? 1 : 0;
        // isBkpOnWifi reports a null slot as null, so callers can tell an unset value from false.
        if (bkpOnWifi != null)
            values[13] = bkpOnWifi ? 1 : 0;
    }

    /**
     * Only the key names are set here; the values are left as the parent created them.
     */
    public BackupSettings() {
        super(KEYS.length);
        initKeys();
    }

    /**
     * Copies KEYS in order, so keys[i] names values[i].
     */
    private void initKeys() {
        for (int i = 0; i < KEYS.length; i++)
            keys[i] = KEYS[i];
    }

    @Override
    protected final String getEndpoint() {
        return null;
    }

    public final boolean isAbOn() {
        return PushUtils.stringToBoolean((String) values[0]);
    }

    public final boolean isSms() {
        return PushUtils.stringToBoolean((String) values[1]);
    }

    public final boolean isEvent() {
        return PushUtils.stringToBoolean((String) values[2]);
    }

    public final boolean isContacts() {
        return PushUtils.stringToBoolean((String) values[3]);
    }

    public final int getFreq() {
        final String s = (String) values[4];
        // A null slot gives -1 instead of a parse error, but a non-numeric string would make
        // parseInt throw NumberFormatException.
        return s == null ? -1 : Integer.parseInt(s);
    }

    public final boolean isMusic() {
        return PushUtils.stringToBoolean((String) values[5]);
    }

    public final boolean isPictures() {
        return PushUtils.stringToBoolean((String) values[6]);
    }

    public final boolean isVideos() {
        return PushUtils.stringToBoolean((String) values[7]);
    }

    public final int getDate() {
        return ((Integer) values[8]).intValue();
    }

    public final int getDay() {
        return ((Integer) values[9]).intValue();
    }

    public final int getHrs() {
        return ((Integer) values[10]).intValue();
    }

    public final int getMins() {
        return ((Integer) values[11]).intValue();
    }

    public final boolean isSdOn() {
        return PushUtils.intToBoolean(((Integer) values[12]).intValue());
    }

    public final Boolean isBkpOnWifi() {
        final Integer n = (Integer) values[13];
        // Null stays null rather than becoming false, which matches the nullable constructor
        // argument.
        return n == null ? null : Boolean.valueOf(
                PushUtils.intToBoolean(n.intValue()));
    }

}
