/*
 * Provides the SMS blocking feature. A single instance is created eagerly, turned on and off
 * through enable and disable, and while enabled it answers each incoming-message event with a
 * block or pass code. A message is checked in this order: trusted anti-theft numbers, contacts, a
 * store of known numbers, the number blocklist, blocked number series, and finally the sender
 * format and the keyword list; the branch that blocks it fixes its category code. A blocked
 * message is recorded on a separate SmsLookupThread, so the decision returns before the record and
 * notification exist. Events from the (int, int) callback are handed to a new BlacklistCleaner.
 */
package com.bratavio.mobsec.smsfilter;

import android.os.Build;

import com.bratavio.mobsec.BlockedSeriesStore;
import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.StateRegistry;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.SmsNotificationState;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.keywords.KeywordBlockList;
import com.bratavio.platform.sms2.BlacklistCleaner;
import com.bratavio.platform.sms2.SmsBlockHandler;

public final class SmsFilter implements Feature, MessageHandler, EventListener
{
    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static SmsFilter INSTANCE = new SmsFilter();
    public static int state = -1;

    int attempts = 0;

    private SmsBlockHandler smsBlockHandler = new SmsBlockHandler();

    /**
     * Protected constructor; use {@link #getInstance()}.
     */
    protected SmsFilter()
    {
    }

    /**
     * Singleton accessor.
     */
    public static SmsFilter getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void onEvent(int category, int id)
    {
        // A new cleaner is created for each event, so no cleaner state carries over between
        // events.
        BlacklistCleaner blacklistCleaner = new BlacklistCleaner();

        blacklistCleaner.onEvent(category, id);
    }

    @Override
    public final void enable()
    {
        // Below API 19 the filter also listens for event 800 and registers the SMS block handler.
        // From API 19 on, only the event-0 listener is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            StateRegistry.getInstance().addListener(this, 800);

            setSmsBlocking(true);
        }

        StateRegistry.getInstance().addListener(this, 0);

        FlagUpdateThread.requestUpdate();
    }

    @Override
    public final void disable()
    {
        // This mirrors enable, undoing the same listener and handler registrations for the same
        // API levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            StateRegistry.getInstance().removeListener(this, 800);

            setSmsBlocking(false);
        }

        StateRegistry.getInstance().removeListener(this, 0);

        // Removes the block notification using the key produced by a criteria built with an empty
        // name and a count of 0.
        BrataVioApp.getInstance().getNotificationCenter().remove(new BlockSmsCriteria("", 0).getKey());
    }

    public final void setSmsBlocking(final boolean block)
    {
        // Each call goes straight to register or unregister, with no check of the current
        // registration.
        if (block)
        {
            smsBlockHandler.register();
        }
        else
        {
            smsBlockHandler.unregister();
        }
    }

    @Override
    public final int onEvent(final int category, final Object object)
    {
        // Event 1 returns 1 when the SMS is blocked and 2 when it is let through; 3 is left unchanged otherwise.
        int result = 3;
        // retVal stays 2 for event 10 and for any unhandled event. Only event 1 copies result into
        // it.
        int retVal = 2;

        switch (category)
        {
        case 1:

            AtCommandConstants smsEntry = (AtCommandConstants) object;

            String smsBody = smsEntry.getBody();

            AntitheftSettings antiTheftNumbers = AntitheftSettings.getInstance();

            KeywordBlockList keywordFilter = new KeywordBlockList();
            String number = smsEntry.getSender();

            // A trusted anti-theft number skips every check, so result stays 3 and 3 is returned.
            if (!antiTheftNumbers.isTrustedNumber(number))
            {
                // A contact is blocked only on a keyword match, under category 7. A contact
                // without a match also returns 3, not 2.
                if (new ContactRegistry().containsNumber(number))
                {
                    if (keywordFilter.matches(smsBody))
                    {
                        startLookup(smsEntry, 7);
                        result = 1;
                    }
                }
                else if (!SmsMessageStore.getInstance().containsNumber(number))
                {
                    new BlockedNumberLookup();
                    if (BlockedNumberLookup.isBlocked(number, 1))
                    {
                        startLookup(smsEntry, 1);
                        result = 1;
                    }
                    else
                    {
                        // A match on a blocked number series is recorded under category 7, the
                        // same code as a keyword hit.
                        if (BlockedSeriesStore.getInstance().isBlocked(number, 1))
                        {
                            startLookup(smsEntry, 7);
                            result = 1;
                        }
                        else
                        {
                            // For a sender that isValidNumber rejects, the message is blocked as
                            // category 4 when non-numeric blocking is on; otherwise it is blocked
                            // only on a keyword match.
                            boolean nonNumeric = !CodecUtil.isValidNumber(number);
                            // Non-numeric sender while non-numeric blocking is off: keyword check only
                            if (nonNumeric && !LicenseHolder.getInstance().isNonNumericBlocked())
                            {
                                if (keywordFilter.matches(smsBody))
                                {
                                    startLookup(smsEntry, 7);
                                    result = 1;
                                }
                                else
                                {
                                    result = 2;
                                }
                            }
                            // Non-numeric sender while non-numeric blocking is on
                            else if (nonNumeric && LicenseHolder.getInstance().isNonNumericBlocked())
                            {
                                startLookup(smsEntry, 4);
                                result = 1;
                            }
                            else if (keywordFilter.matches(smsBody))
                            {
                                // A numeric non-contact sender with a keyword match is stored
                                // under category 3, the non-contact label, not 7.
                                startLookup(smsEntry, 3);
                                result = 1;
                            }
                            else
                            {
                                result = 2;
                            }
                        }
                    }
                }
                else
                {
                    // A sender already present in SmsMessageStore passes without the blocklist,
                    // series or keyword checks.
                    result = 2;
                }
            }
            retVal = result;
            break;

        case 10:

            // Deletes the stored entry whose id SmsNotificationState currently holds. The return
            // value stays 2.
            DatabaseHelper.deleteEntry(SmsNotificationState.getInstance().getMessageId());

            break;
        }
        return retVal;
    }

    /**
     * Records the blocked SMS on a background thread.
     */
    private void startLookup(AtCommandConstants smsEntry, int attempt)
    {
        // The int passed as attempt is the category code (1, 3, 4 or 7), and it reaches
        // DatabaseHelper.insert together with the entry.
        new SmsLookupThread(this, smsEntry, attempt).start();
    }
}
