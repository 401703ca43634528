/*
 * Represents one blocked SMS. The constructors store the sender address, the contact name, the
 * body, the timestamp, the origin, a 0/1 flag and a category code, and the getters return them as
 * stored. The category code picks one of the localized labels through getLabel, and those labels
 * are read once when the class loads. flagAndSave is the only method that changes an entry after
 * construction. equals and hashCode use the same four fields: text, category, id and address.
 */
package com.bratavio.mobsec.smsfilter;

import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.sms2.SmsNotificationText;
import com.bratavio.platform.utils.DateUtils2;

public final class BlockSmsEntry
{
    /**
     * These strings are fetched once, when the class is initialized, so a later change of device
     * language does not update them.
     */
    public static final String DATE_FORMAT =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.format_date_blockedcalls);
    public static final String LABEL_BLACKLIST =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_from_blacklist);
    public static final String LABEL_CONTACT =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_from_contact);
    public static final String LABEL_NON_CONTACT =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_from_non_contact);
    public static final String LABEL_NON_NUMERIC =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_from_non_numeric);
    public static final String LABEL_SUSPICIOUS =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_is_suspicious);
    public static final String LABEL_SPAM =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_is_spam);
    public static final String LABEL_KEYWORD =
            SmsNotificationText.getResourceString(com.bratavio.platform.R.string.lbl_sms_from_blockkeyword);

    private String address;

    private String contactName;

    private int id;

    private int category;

    private long timestamp;

    private String text;

    private String origin;

    /**
     * This is false unless the constructor received flagValue 1 or flagAndSave has run.
     */
    private boolean flag;

    private int extra;

    public BlockSmsEntry(int id, String address, String contactName, String text, long timestamp, String origin,
            int flagValue, int category)
    {
        this.id = id;
        this.address = address;
        this.contactName = contactName;
        this.text = text;
        this.timestamp = timestamp;
        this.origin = origin;

        // Only 0 and 1 are recognised. Any other flagValue, such as 2, leaves flag at its default
        // of false.
        if (flagValue == 0)
        {
            flag = false; // unset
        }
        else if (flagValue == 1)
        {
            flag = true; // set
        }

        this.category = category;
    }

    public BlockSmsEntry(int id, String address, String contactName, String text, long timestamp, String origin,
            int flagValue, int category, int extra)
    {
        this(id, address, contactName, text, timestamp, origin, flagValue, category);
        // Only this constructor sets extra. The eight-argument constructor leaves it at 0.
        this.extra = extra;
    }

    public final int getId()
    {
        return id;
    }

    public final String getContactName()
    {
        return contactName;
    }

    public final String getAddress()
    {
        return address;
    }

    public final String getText()
    {
        return text;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final String getOrigin()
    {
        return origin;
    }

    public final boolean isFlag()
    {
        return flag;
    }

    /**
     * The thread, MMS and SMS blocking of an entry are the SMS filter's settings in force.
     */
    public final boolean isThreadBlocked()
    {
        // These two read the current global settings from LicenseHolder, not a value stored in the
        // entry, so every entry reports the same answer at a given moment.
        return LicenseHolder.getInstance().isThreadBlocked();
    }

    public final boolean isMmsBlocked()
    {
        return LicenseHolder.getInstance().isMmsBlocked();
    }

    public final boolean isSmsBlocked()
    {
        // This is fixed at true for every entry.
        return true;
    }

    public final int getCategory()
    {
        return category;
    }

    public final String formattedTime()
    {
        return DateUtils2.formatTimeStyle(timestamp, 2);
    }

    public static String getLabel(int category)
    {
        // Codes 1 to 7 map to the label constants. Any other code, such as 0 or 8, matches no
        // case, so null is returned and callers must handle null.
        String label = null;

        switch (category)
        {
        case 1:
            label = BlockSmsEntry.LABEL_BLACKLIST;
            break;
        case 2:
            label = BlockSmsEntry.LABEL_CONTACT;
            break;
        case 3:
            label = BlockSmsEntry.LABEL_NON_CONTACT;
            break;
        case 7:
            label = BlockSmsEntry.LABEL_KEYWORD;
            break;
        case 4:
            label = BlockSmsEntry.LABEL_NON_NUMERIC;
            break;
        case 5:
            label = BlockSmsEntry.LABEL_SUSPICIOUS;
            break;
        case 6:
            label = BlockSmsEntry.LABEL_SPAM;
            break;
        }

        return label;
    }

    public final void flagAndSave()
    {
        // The flag is set before the update so that the entry passed to DatabaseHelper already
        // carries it.
        flag = true;

        DatabaseHelper.update(this);
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean equals = false;

        if (obj instanceof BlockSmsEntry)
        {
            BlockSmsEntry other = (BlockSmsEntry) obj;

            // text and address are dereferenced directly, so both must be non-null here. id and
            // category are compared by value.
            equals = text.equals(other.text) && category == other.category && id == other.id && address.equals(other.address);
        }
        else
        {
            // Here obj is not a BlockSmsEntry, or is null, so Object's identity check returns
            // false.
            equals = super.equals(obj);
        }

        return equals;
    }

    @Override
    public final int hashCode()
    {
        // This sums the hashes of exactly the fields that equals compares, so equal entries get
        // equal hashes. If the sum overflows, it wraps.
        return text.hashCode() + address.hashCode() + new Integer(id).hashCode() + new Integer(category).hashCode();
    }
}
