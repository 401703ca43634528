/*
 * Records one blocked SMS in the background. It resolves a display name for the sender, increments
 * the global blocked-message count and, if notifications are enabled, shows a notification and
 * adds a notification-center entry. It then inserts the message with its category code into the
 * database. Any exception is logged and swallowed; because the insert is the last step, an earlier
 * failure leaves the message unsaved.
 */
package com.bratavio.mobsec.smsfilter;

import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactLookup;
import com.bratavio.platform.telephony.PhoneNumberImpl;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.sms2.SmsNotificationText;

final class SmsLookupThread extends Thread
{
    final SmsFilter smsFilter;
    final AtCommandConstants entry;
    final int attempt;

    SmsLookupThread(SmsFilter smsFilter, AtCommandConstants entry, int attempt)
    {
        this.smsFilter = smsFilter;
        this.entry = entry;
        this.attempt = attempt;
    }

    @Override public final void run()
    {
        try
        {
            // in case contact name is found, use it instead of the address
            Contact contact = ContactLookup.lookupByNumber(new PhoneNumberImpl(entry.getSender()));
            String contactName = contact != null ? contact.getDisplayName() : null;

            // The name is written into the entry only when a contact is found. Otherwise the raw
            // sender is used, but only for the notification text.
            if (contactName != null)
            {
                entry.setContactName(contactName);
            }
            else
            {
                contactName = entry.getSender();
            }

            Thread.yield();

            BlockDecisionCode.refreshCounters();
            // The counters are refreshed before reading, then the incremented value is written
            // back. For example, a stored count of 4 becomes 5, and 5 is the count the
            // notification criteria carries.
            int attempts = BlockDecisionCode.getBlockedCount() + 1;
            BlockDecisionCode.setBlockedCount(attempts);

            if (BuildSettings.getBuildType() == 1)
            {
                BlockDecisionCode.logCounters();
            }

            if (LicenseHolder.getInstance().isNotificationEnabled())
            {
                BlockDecisionCode.showNotification(2, SmsNotificationText.formatNotification(contactName));

                BrataVioApp.getInstance().getNotificationCenter().add(new BlockSmsCriteria(contactName, attempts));
            }

            // save to DB
            DatabaseHelper.insert(entry, attempt);
        }
        catch (Exception e)
        {
            Logger.log("AS", 5, "catch()", e);
        }
    }
}
