/*
 * Erases personal data on the device and counts what is there to erase. Instance methods walk a
 * directory tree or the calendar provider and delete or overwrite each item. They stop early once
 * the instance's cancelled flag is set or the thread is interrupted. Static methods set the SMS,
 * contact and SIM results from counts returned by the backup, exporter and privacy helpers. Each
 * step records its outcome in a static per-category state field, which resetDeleteState restores
 * before a new run, and the calendar wipe reports progress to the static progressListener. The
 * count methods query content providers and treat a null cursor as zero.
 */
package com.bratavio.platform.components.phone.activities.settings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.pim.ContactVcfExporter;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.platform.sms2.SmsWatcher;

import java.util.Random;

public final class PersonalDataEraser {

    protected static boolean antiTheftFlag = false;
    public static boolean running;
    private String smsUri = "content://sms/";
    /**
     * Receives calendar wipe progress as a fraction from 0 up to below 1. It may be null, in which
     * case progress is only logged.
     */
    public static DataWipeTask progressListener = null;
    /**
     * Per-instance stop flag. Once a check sees an interrupt it sets this field, so later checks
     * in wipeFile and secureWipeCalendar still return false even though Thread.interrupted has
     * cleared the interrupt flag.
     */
    private boolean cancelled = false;
    /**
     * Prefix written into each overwritten calendar title, so a later calendar wipe can recognise
     * events that were already overwritten.
     */
    private static String wipeTitleMarker = "Hu5VUm9sM1eBtiemUri70yd0/WF7jg==";
    /**
     * Static counter of plain files deleted by wipeFile, which stops at 10. resetDeleteState does
     * not clear it, so the limit applies across all instances and calls.
     */
    public static int filesWiped = 0;
    /**
     * Counts the same deletions as filesWiped, but no limit is attached to it in this code.
     */
    public static int deletedFileCount = 0;
    PowerLock wiper = PowerLock.getInstance();

    /**
     * Folder name that wipeFile keeps out of the SD card result.
     */
    protected static String secureFolderName = ".android_secure";
    /**
     * SD card outcome. It starts at 0 after reset, becomes 1 once a plain file outside the secure
     * folder is deleted, and becomes -1 after abortWipe. Visiting the secure or anti-theft folder
     * turns any value other than 1, including -1, back to 0.
     */
    static int sdCardState;

    /*
     * States 
     * 1)  1 : deleted / wiped
     * 2)  0 : nothing found
     * 3) -1 : failed to delete
     */
    static int smsState;
    static int contactsState;
    static int calendarState;
    static int simState;

    /**
     * Prepares a new run. Every category starts as succeeded except the SD card, which starts as
     * nothing found until wipeFile deletes a file. The file counters, cancelled and sent keep
     * their values.
     */
    public static void resetDeleteState() {
        contactsState = 1;
        smsState = 1;
        calendarState = 1;
        sdCardState = 0;
        simState = 1;
        running = false;
        antiTheftFlag = false;
    }

    /**
     * Set when the wiped data only disappears from view after the phone restarts; handed to the
     * progress screen with the final result.
     */
    static boolean sent;

    /** The storage wipe failed or its media went away: marks the SD card step failed and stops the wiper. */
    static void abortWipe() {
        sdCardState = -1;
        PowerLock.aborted = true;
    }

    static void recordContactError() {
        contactsState = -1;
    }

    static void recordCalendarError() {
        calendarState = -1;
    }

    /** SIM data is still present after the SIM step, so that step counts as failed. */
    static void finishWipe() {
        simState = -1;
    }

    /**
     * Recursively deletes path. A plain file is deleted at once; a directory has its children
     * processed depth-first and is then deleted itself. Returns false only when cancelled or
     * interrupted. A missing path, the file limit and the skipped anti-theft folder all return
     * true.
     */
    public final boolean wipeFile(
            final String path,
            final int noOfPasses)
    {
        final ManagedFile dir = new ManagedFile(path);

        // Once 10 files have been deleted in total, nothing more is touched. The check repeats
        // after each child, so a directory stops partway through its listing and is not itself
        // deleted.
        if (filesWiped == 10) {
            return true;
        }

        if (!dir.exists()) {
            return true;
        }

        Logger.log("GENERAL", 1, "** File path : " + dir.getPath());
        // plain file: wipe it directly
        if(!dir.isDirectory()) {
            // A file counts toward the SD card result only when its parent path lacks the secure
            // folder name and the state is still 0. For example, /sdcard/a.jpg turns 0 into 1,
            // while /sdcard/.android_secure/x leaves it at 0.
            if(!(dir.getParent().contains(PersonalDataEraser.secureFolderName))
                    && sdCardState == 0) {
                sdCardState = 1;
            }
            wiper.delete(dir);
            filesWiped ++;
            deletedFileCount ++;
            return true;
        }

        // Child paths are built by appending names to this prefix, so the prefix must end with
        // exactly one separator.
        String dname = dir.getPath();
        if (!dname.endsWith(ManagedFile.separator)) {
            dname += ManagedFile.separator;
        }

        // The loop guards against a null listing. In that case no child is visited, and the
        // directory itself is still passed to delete.
        String theList[] = dir.list();

        // Entering the secure folder resets the SD card result to nothing found unless a file was
        // already counted. Its contents are still deleted.
        if (dir.getName().equalsIgnoreCase(PersonalDataEraser.secureFolderName)) {
            Logger.log("GENERAL", 1, "FOUND ANDROID_SECURE");
            if(sdCardState != 1) {
                sdCardState = 0;
            }
        }

        // While PowerLock is enabled, the anti-theft folder and everything under it is left in
        // place, and the walk continues with its siblings.
        if(PowerLock.enabled
                && ".QhAntiTheft".equalsIgnoreCase(dir.getName())) {
            Logger.log("GENERAL", 1, "found antitheft folder");
            if(sdCardState != 1) {
                sdCardState = 0;
            }
            return true;
        }

        // Go through list of  dir
        for (int i = 0; theList != null && i < theList.length; i++) {

            // Checked before each child. The result of the recursive call is not inspected, so a
            // parent notices cancellation through the cancelled field at its own next check.
            if (cancelled || Thread.interrupted()) {
                cancelled = true;
                return false;
            }

            final String files = dname + theList[i];
            wipeFile(files, noOfPasses);
            if(filesWiped == 10) {
                return true;
            }
        }

        // Remove the empty directories now
        wiper.delete(dir);
        return true;
    }

    public static boolean wipeSmsByFolder(final int folder) {

        final SmsBackup sb = SmsBackup.getInstance();
        // The licence is read once and kept. Re-registering the SmsWatcher observer after the wipe
        // depends on this first reading, while unregistering uses a second call.
        final boolean licenseValid = LicenseHolder.getInstance().isLicensed();
        if(LicenseHolder.getInstance().isLicensed()) {
            SmsWatcher.getInstance().unregisterObserver();
        }
        final int smsCount = sb.wipeFolder(folder);
        final long callLogs = SmsDatabase.deleteAllSms();
        if(licenseValid) {
            SmsWatcher.getInstance().registerObserver();
        }

        // Both counts 0 gives state 0. Either count positive gives 1. Only a negative count with
        // the other not positive reaches -1 and returns false; for example, counts 0 and -1 give
        // -1.
        if(smsCount == 0 && callLogs == 0) {
            smsState = 0;
            Logger.log("GENERAL", 1, "NO SMS: " + smsState);
        } else if(smsCount > 0 || callLogs > 0) {
            smsState = 1;
            Logger.log("GENERAL", 1, "SMS WIPED SUCCESSFULLY: " + smsState);
        } else {
            smsState = -1;
            Logger.log("GENERAL", 1, "SMS WIPE FAILED: " + smsState);
            return false;
        }
        return true;
    }

    /**
     * Same as wipeSmsByFolder, but wipes every folder through wipeAll. The state rules and return
     * value are identical.
     */
    public static boolean wipeSmsAll() {

        final SmsBackup sb = SmsBackup.getInstance();
        final boolean licenseValid = LicenseHolder.getInstance().isLicensed();
        if(LicenseHolder.getInstance().isLicensed()) {
            SmsWatcher.getInstance().unregisterObserver();
        }
        final int smsCount = sb.wipeAll();
        final long callLogs = SmsDatabase.deleteAllSms();
        if(licenseValid) {
            SmsWatcher.getInstance().registerObserver();
        }

        if(smsCount == 0 && callLogs == 0) {
            smsState = 0;
            Logger.log("GENERAL", 1, "NO SMS: " + smsState);
        } else if(smsCount > 0 || callLogs > 0) {
            smsState = 1;
            Logger.log("GENERAL", 1, "SMS WIPED SUCCESSFULLY: " + smsState);
        } else {
            smsState = -1;
            Logger.log("GENERAL", 1, "SMS WIPE FAILED: " + smsState);
            return false;
        }
        return true;
    }

    /**
     * Twenty random bytes decoded with the platform charset. Invalid sequences become replacement
     * characters, so the resulting string need not be 20 characters long.
     */
    private static String randomWipeData() {
        final Random random = new Random();
        final byte[] buffer = new byte[20];
        random.nextBytes(buffer);
        return new String(buffer);
    }

    /**
     * Twenty copies of one byte as a string. For example, pattern 0x01 gives twenty U+0001
     * characters under UTF-8.
     */
    private static String fillPattern(byte pattern) {
        final byte[] buffer = new byte[20];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = pattern;
        }
        return new String(buffer);
    }

    /**
     * Sets contactsState from the per-type count and the private-record count. Both 0 gives 0 and
     * true, either positive gives 1 and true, and otherwise the result is -1 and false.
     */
    public static boolean wipeContactsByType(final int contactType) {
        boolean status = false;

        final ContactVcfExporter contactExp = new ContactVcfExporter();
        final int count = ContactVcfExporter.countByType(contactType);
        final int privateContacts = PrivacyProtectionHelper.syncPrivateRecords();

        if(count == 0 && privateContacts == 0) {
            contactsState = 0;
            Logger.log("GENERAL", 1, "NO CONTACTS: " + contactsState);
            status = true;
        } else if(count > 0 || privateContacts > 0) {
            contactsState = 1;
            Logger.log("GENERAL", 1, "CONTACTS WIPED SUCCESSFULLY: " + contactsState);
            status = true;
        } else {
            contactsState = -1;
            Logger.log("GENERAL", 1, "CONTACTS WIPE FAILED: " + contactsState);
        }
        return status;
    }

    /**
     * Same state rules as wipeContactsByType, but uses the phone contact count from an exporter
     * instance instead of a per-type count.
     */
    public static boolean wipeContacts() {
        boolean status = false;

        final ContactVcfExporter contactExp = new ContactVcfExporter();
        final int count = contactExp.countPhoneContacts();
        final int privateContacts = PrivacyProtectionHelper.syncPrivateRecords();
        if(count == 0 && privateContacts == 0) {
            contactsState = 0;
            Logger.log("GENERAL", 1, "NO CONTACTS: " + contactsState);
            status = true;
        } else if(count > 0 || privateContacts > 0) {
            contactsState = 1;
            Logger.log("GENERAL", 1, "CONTACTS WIPED SUCCESSFULLY: " + contactsState);
            status = true;
        } else {
            contactsState = -1;
            Logger.log("GENERAL", 1, "CONTACTS WIPE FAILED: " + contactsState);
        }
        return status;
    }

    /**
     * Overwrites and then deletes each calendar event. Returns false when the query yields no
     * cursor or the wipe is cancelled; otherwise returns true, even when individual events fail.
     */
    public final boolean secureWipeCalendar(final int noOfPasses) {
        final ContentResolver contentResolver = BrataVioApp.getInstance().getContext().getContentResolver();
        Uri calenderURI;
        // SDK 7 and older use the old calendar authority; later releases use com.android.calendar.
        if (Build.VERSION.SDK_INT <= 7) {
            calenderURI = Uri.parse("content://calendar/events");
        } else {
            calenderURI = Uri.parse("content://com.android.calendar/events");
        }
        final String[] projection = new String[] {"_id", "title"};
        final Cursor cursor = contentResolver.query(calenderURI, projection, null, null, null);
        if(cursor == null) {
            calendarState = -1;
            return false;
        }
        int count = cursor.getCount();
        if(count == 0) {
            calendarState = 0;
            Logger.log("GENERAL", 1, "NO CALANDER calander : " + calendarState);
            cursor.close();
            return true;
        }

        // -2 marks that events exist but none has been handled yet. It remains only if
        // cancellation comes before the first event is handled.
        calendarState = -2;

        while (cursor.moveToNext()) {
            if (cancelled || Thread.interrupted()) {
                cancelled = true;
                cursor.close();
                return false;
            }
            final long id = cursor.getLong(cursor.getColumnIndex("_id"));
            final String title = cursor.getString(cursor.getColumnIndex("title"));
            final Uri eventUri = ContentUris.withAppendedId(calenderURI, id);
            try {
                // Marked events are skipped as already wiped only until the first unmarked event
                // is found. After that calendarState is 1, and marked events are deleted too. For
                // example, with marked, unmarked, marked, the first is kept with state 0 and the
                // other two are overwritten and deleted.
                if (title != null && title.startsWith(wipeTitleMarker) && calendarState != 1) {
                    // already wiped
                    calendarState = 0;
                } else {
                    calendarState = 1;
                    // Pass codes 256, 257 and 258 overwrite the event one, two or three times
                    // before deletion. Any other value deletes it without overwriting.
                    switch (noOfPasses) {
                        case 256:
                            Logger.log("GENERAL", 1, "secureWipeCalendarEntry: ONE_PASS");
                            eraseEvent(contentResolver, eventUri, randomWipeData());
                            break;
                        case 257:
                            Logger.log("GENERAL", 1, "secureWipeCalendarEntry: MULTI_PASS");
                            eraseEvent(contentResolver, eventUri, fillPattern((byte) 0x00));
                            eraseEvent(contentResolver, eventUri, fillPattern((byte) 0x01));
                            break;
                        case 258:
                            Logger.log("GENERAL", 1, "secureWipeCalendarEntry: DoD");
                            eraseEvent(contentResolver, eventUri, fillPattern((byte) 0x00));
                            eraseEvent(contentResolver, eventUri, fillPattern((byte) 0x01));
                            eraseEvent(contentResolver, eventUri, randomWipeData());
                            break;
                        default:
                            break;
                    }
                    // eraseEvent catches its own exceptions, so this delete still runs when an
                    // overwrite fails.
                    contentResolver.delete(eventUri, null, null);
                }

            } catch (Exception e) {
                // A failure on one event is logged and the loop moves on. calendarState keeps the
                // value already set for that event.
                Logger.log("DATA_WIPE", 5, "PersonalDataEraser.secureWipeCalendar", e);
            }

            // getPosition is zero-based, so with 4 events the reported values are 0, 0.25, 0.5 and
            // 0.75.
            float progress = (float) cursor
                    .getPosition()
                    / (float) count;
            Logger.log("DATA_WIPE", 1, "calender progress : " +progress);
            if (progressListener != null) {
                progressListener.updateProgress(progress);
            }
        }
        cursor.close();
        return true;
    }

    /**
     * Replaces location, organizer and title with the given data, with the title prefixed by the
     * marker, and sets start to 1000 and end to 0. A zero update count and any exception are only
     * logged.
     */
    private static void eraseEvent(
            final ContentResolver mContentResolver,
            final Uri eventUri,
            final String data)
    {

        try {
            final ContentValues values = new ContentValues();
            values.put("eventLocation", data);
            values.put("organizer", data);
            values.put("title", wipeTitleMarker + data);
            values.put("dtend", 0);
            values.put("dtstart", 1000);
            if (mContentResolver.update(eventUri, values, null, null) == 0) {
                Logger.log("DATA_WIPE", 1, "PersonalDataEraser.eraseEvent" + "::Event update failed");
            }

        } catch (Exception e) {
            Logger.log("DATA_WIPE", 1, "PersonalDataEraser.eraseEvent:", e);
        }
    }

    /**
     * Sets simState from the SIM contact count and the count returned by wiping the slot's
     * messages. The 0, 1 and -1 rules match the other wipes.
     */
    public static boolean wipeSimData(final int slotId) {
        boolean status = false;
        final ContactVcfExporter contactExp = new ContactVcfExporter();
        final int contacts = ContactVcfExporter.countSimData();
        final SmsBackup sb = SmsBackup.getInstance();
        final int smsCount = sb.wipeSlot(slotId);

        if(contacts == 0 && smsCount == 0) {
            simState = 0;
            Logger.log("GENERAL", 1, "NO SIM DATA: " + simState);
            status = true;
        } else if (contacts > 0 || smsCount > 0) {
            simState = 1;
            Logger.log("GENERAL", 1, "SIM DATA WIPED SUCCESSFULLY: " + simState);
            status = true;
        } else {
            simState = -1;
            Logger.log("GENERAL", 1, "SIM DATA WIPE FAILED: " + simState);
        }
        return status;
    }

    /**
     * Row count of the phone SMS provider plus the SIM message count. A null cursor counts as 0.
     */
    public static int getTotalPhoneSMS2() {
        final Uri myMessage = Uri.parse("content://sms");
        final ContentResolver cr = BrataVioApp.getInstance().getContext().getContentResolver();
        final Cursor c = cr.query(myMessage, null, null, null, null);
        int nAllSms = 0;
        if (c == null) {
            nAllSms = 0;
        } else {
            nAllSms = c.getCount();
            Logger.log("GENERAL", 3, "Phone SMS : getTotalPhoneSMS() - " + nAllSms);
            c.close();
        }
        return nAllSms +getTotalSimSms();
    }

    /**
     * Tries the sim path first and falls back to icc only when the first query throws. A null
     * cursor from the first query returns 0 without trying icc. The finally blocks close the
     * cursor however each try exits.
     */
    private static int getTotalSimSms() {

        Uri SMS_STATUS_URI;


        Cursor c = null;
        int total = 0;
        try {
            SMS_STATUS_URI = Uri.parse("content://sms/sim");
            c = BrataVioApp.getInstance().getContext().getContentResolver().query(
                    SMS_STATUS_URI, null, null, null, null);
            if (c == null) {
                return 0;
            }
            total = c.getCount();
            return total;
        } catch (final Exception ex) {
            // fall back to the alternative SIM provider below
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        try {
            SMS_STATUS_URI = Uri.parse("content://sms/icc");
            c = BrataVioApp.getInstance().getContext().getContentResolver().query(
                    SMS_STATUS_URI, null, null, null, null);
            if (c != null) {
                total = c.getCount();
                return total;
            }

        } catch (final Exception ex) {
            // SIM provider not available
        } finally {

            if (c != null) {
                c.close();
                c = null;
            }

        }
        return 0;

    }

    /**
     * Counts rows of ContactsContract.Data, which holds one row per data item such as a number or
     * email, so a contact with several items counts several times. The SIM contact count is added.
     */
    public static int getTotalPhoneContacts2() {
        final ContentResolver cr = BrataVioApp.getInstance().getContext().getContentResolver();

        final Cursor pCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[] {
                        ContactsContract.Contacts._ID
                }, null, null, null);

        int totalPhoneContacts = 0;
        if (pCursor == null) {
            totalPhoneContacts = 0;
        } else {
            totalPhoneContacts = pCursor.getCount();
            Logger.log("GENERAL", 1, "Phone Contacts : getTotalPhoneContacts() - " + totalPhoneContacts);
            pCursor.close();
        }
        return totalPhoneContacts + getTotalSimContacts();
    }

    /**
     * Counts SIM phonebook entries. A null cursor or any exception gives 0.
     */
    private static int getTotalSimContacts() {
        int count = 0;

        Uri SIM_PROVIDER_URI = null;
        SIM_PROVIDER_URI = Uri.parse("content://icc/adn");
        Cursor c = null;
        try {
            c = BrataVioApp.getInstance().getContext().getContentResolver().query(
                    SIM_PROVIDER_URI, null, null, null, null);
            if (c == null) {
                return 0;
            }
            count = c.getCount();
            Logger.log("GENERAL", 1, "SIM Contacts : getTotalSIMContacts() - " + count);
        } catch (Exception e2) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return count;
    }

    /**
     * Uses the same version switch as the calendar wipe. Unlike the SMS and contact totals, no SIM
     * count is added.
     */
    public static int getTotalCalendarEntries2() {

        Uri calenderURI;
        if (Build.VERSION.SDK_INT <= 7) {
            calenderURI = Uri.parse("content://calendar/events");
        } else {
            calenderURI = Uri.parse("content://com.android.calendar/events");
        }

        final Cursor pCursor = BrataVioApp.getInstance().getContext().getContentResolver().query(
                calenderURI, new String[] {
                BaseColumns._ID
        }, null, null, null);

        int totalCalEntry = 0;
        if (pCursor == null) {
            totalCalEntry = 0;
        } else {
            totalCalEntry = pCursor.getCount();
            Logger.log("GENERAL", 1, "Calendar Entries : getTotalCalendarEntries() - "
                    + totalCalEntry);
            pCursor.close();
        }

        return totalCalEntry;
    }

    /**
     * Counts call log rows. On an exception the logged count is 0 or whatever was read before the
     * failure, and 0 is returned.
     */
    public static int getCallLogsCount2() {
        Cursor cursor = null;
        int count = 0;
        try {
            final Uri CALLS = Uri.parse("content://call_log/calls");
            cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(
                    CALLS, null, null, null, null);

            if (cursor == null) {
                return 0;
            }
            count = cursor.getCount();
            Logger.log("GENERAL", 1, "Call Logs : getCallLogsCount() - " + count);
        } catch (final Exception e2) {
            Logger.log("GENERAL", 1, "Call Logs : getCallLogsCount() - " + count, e2);
            return 0;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Sums six external media tables. Thumbnail rows are counted alongside their images and
     * videos, so an image with one thumbnail adds 2.
     */
    public static int getTotalMediaFiles() {

        int nMediaFiles = 0;
        nMediaFiles += countRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        nMediaFiles += countRows(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
        nMediaFiles += countRows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        nMediaFiles += countRows(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        nMediaFiles += countRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        nMediaFiles += countRows(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI);

        return nMediaFiles;
    }

    /**
     * Queries only the file path column, since only the row count is used, and a null cursor gives
     * 0. Exceptions from the query are not caught here.
     */
    private static int countRows(final Uri uri) {
        final String cols[] = {
                MediaStore.Files.FileColumns.DATA
        };
        final Cursor c = BrataVioApp.getInstance().getContext().getContentResolver().query(
                uri, cols, null, null, null);
        if (c == null) {
            return 0;
        }
        final int elemcount = c.getCount();
        c.close();

        return elemcount;
    }

    /**
     * Counts rows at the logs provider path. A null cursor or any exception gives 0.
     */
    public static int getTotalSmsLogs() {

        Cursor cursor = null;
        int count = 0;
        try {
            final Uri SMS = Uri.parse("content://logs/historys");
            cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(
                    SMS, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            count = cursor.getCount();
            Logger.log("GENERAL", 1, "SMS Logs : getTotalSMSLogs() - " + count);

        } catch (final Exception e2) {

            return 0;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return count;
    }
}
