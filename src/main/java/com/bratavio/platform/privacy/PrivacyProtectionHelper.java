/*
 * Moves phone numbers into and out of a private list. A number is first validated. Adding it saves
 * a contact record, a photo and a vCard under the app's pContactVcf files directory, copies
 * matching call log entries and the number's SMS thread into app stores, and then deletes them
 * from the system providers. Making a number non-private reverses these steps as the caller's
 * flags request. Every method is static and reaches the content resolver and files directory
 * through BrataVioApp.getInstance(). Number matching relies on network portions and their last
 * eight characters, both in memory (matchesLoggedNumber) and in SQL where clauses
 * (buildNumberWhereClause).
 */
package com.bratavio.platform.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.bratavio.mobsec.BlockRuleEntry;
import com.bratavio.mobsec.DetailedRecord;
import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.mobsec.SimRecord;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.pim.ContactVcfExporter;
import com.bratavio.platform.backup.pim.VCardContact;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.countrycode.CountryCodeWrapper;
import com.bratavio.platform.database.PrivateCallsDao;
import com.bratavio.platform.database.PrivateContactsDatabase;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.sms2.SmsWatcher;
import com.bratavio.platform.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, and the only shared state is the public static fields below. While SMS
 * are copied, deleted or restored, the SmsWatcher observer is unregistered and then registered
 * again.
 */
public final class PrivacyProtectionHelper {

    public static final Object nullValue = null;

    /**
     * These hold column names of the Android contacts provider as public, reassignable statics
     * rather than final constants.
     */
    public static String hasPhoneNumberColumn = "has_phone_number";
    public static String contactIdColumn = "contact_id";
    public static String dataColumn = "data1";
    public static String displayNameColumn = "display_name";
    public static String lookupColumn = "lookup";
    /**
     * True only while restoreCallLogs inserts rows into the system call log. Its finally block
     * resets the flag even when an insert throws.
     */
    public static boolean callLogWriteInProgress = false;

    private final static String TAG = "PRIVACY PROTECTION";

    /**
     * The checks run in a fixed order and the first failing one decides the code. A trimmed length
     * below 3 gives SHORTER_LENGTH_NUMBER and above 20 gives LONGER_LENGTH_NUMBER. Next come the
     * global format check, presence in the private list and presence in the block list. Only a
     * number passing all of them gives SUCCESS. Length is taken after trim, so " 12 " counts as 2
     * characters and is too short, while "+4915112345678" (14) passes both length checks. A null
     * phoneNumber throws at trim.
     */
    public static int validateNumber(String phoneNumber) {
        int validationResult = PRESENT_IN_DND;
        int phoneNumLength = phoneNumber.trim().length();
        Logger.log(TAG, 3, "Phone Number : " + phoneNumber.trim() + " Phone number length:  " + phoneNumLength);

        if (phoneNumLength < 3) {
            validationResult = SHORTER_LENGTH_NUMBER;
        } else if (phoneNumLength > 20) {
            validationResult = LONGER_LENGTH_NUMBER;
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(CodecUtil.normalizeNumber(phoneNumber))) {
            validationResult = WRONG_NUMBER;
        } else if (PrivateContactsDatabase.existsByPhoneNumber(phoneNumber)) {
            validationResult = PRESENT_IN_PPL;
        } else if (hasDirtMark(phoneNumber)) {
            validationResult = PRESENT_IN_DND;
        } else {
            validationResult = SUCCESS;
        }

        return validationResult;
    }

    /**
     * Maps the codes of validateNumber to string resources. WRONG_NUMBER, SUCCESS and any unknown
     * value fall through to the generic invalid-number text. The text is read from the application
     * context's resources, so it follows the current locale.
     */
    public static String getValidationMessage(int errorCode) {

        int msgStringId = R.string.phone_lbl_dnd_invalid_number;
        switch (errorCode) {
            case SHORTER_LENGTH_NUMBER:
                msgStringId = R.string.phone_msg_dnd_number_short;
                break;

            case LONGER_LENGTH_NUMBER:
                msgStringId = R.string.phone_msg_dnd_number_long;
                break;

            case PRESENT_IN_PPL:
                msgStringId = R.string.phone_lbl_dnd_present_in_pp_list;
                break;

            case PRESENT_IN_DND:
                msgStringId = R.string.phone_lbl_dnd_present_in_blacklist;
                break;

            default:
                break;
        }
        return BrataVioApp.getInstance().getContext().getResources().getString(msgStringId);
    }

    /**
     * The comparison is >=, so with 48 non-QH contacts, adding 2 reaches MAX_CONTACT_COUNT (50)
     * and already counts as exceeding. Adding 1 gives 49 and is allowed.
     */
    public static boolean wouldExceedLimit(int additionCount) {
        return PrivateContactsDatabase.countNonQhContacts() + additionCount >= MAX_CONTACT_COUNT;
    }

    /**
     * A number counts as marked when BlockedNumberLookup reports it under type 2 (kept as
     * isBlockedSms) or type 1 (kept as isBlockedCall). Both lookups always run before the results
     * are combined.
     */
    public static boolean hasDirtMark(String number) {
        new BlockedNumberLookup();
        boolean isBlockedSms = BlockedNumberLookup.isBlocked(number, 2);
        new BlockedNumberLookup();
        boolean isBlockedCall = BlockedNumberLookup.isBlocked(number, 1);
        return isBlockedSms || isBlockedCall;
    }

    /*
     * Numbers with a country code are stripped of it; other numbers are reduced to their
     * last seven characters and hex encoded. Short numbers containing '+' give null.
     */
    public static String toHexSuffix(String number) {
        String suffix = null;
        if (!StringUtils.isEmpty(number)) {
            if (CountryCodeWrapper.hasCountryCode(number)) {
                suffix = CountryCodeWrapper.stripCountryCode(number);
            } else {
                int len = number.length();
                // Without a country code, "98765432101" (11 characters) is cut to "5432101", and
                // its bytes encode to "35343332313031". A number of seven characters or fewer is
                // encoded whole.
                if (len > 7) {
                    number = number.substring(len - 7);
                } else {
                    if (number.contains("+")) {
                        return suffix;
                    }
                }
                byte[] bytes = number.getBytes();
                if (bytes == null) {
                    suffix = "";
                } else {
                    StringBuffer sb = new StringBuffer(bytes.length * 2);
                    String hexChars = "0123456789ABCDEF";
                    for (int i = 0; i < bytes.length; i++) {
                        // Each byte becomes two uppercase hex digits, high nibble first, then low
                        // nibble. Masking with 0x0f after the shift keeps sign-extended bytes
                        // inside the sixteen-character table.
                        sb.append(hexChars.charAt((bytes[i] >> 4) & 0x0f)).append(hexChars.charAt(bytes[i] & 0x0f));
                    }

                    suffix = sb.toString();
                }
            }
        }

        return suffix;
    }

    /**
     * Strips a country code and splits the rest into numbers with CountryCodeWrapper.splitNumbers.
     * When stripping yields an empty string, the original text becomes the only element. The
     * result comes from Arrays.asList, so it is fixed size and callers cannot add to it.
     */
    public static List<String> splitAddresses(String addresses) {
        String[] strAddresses;

        String strip = CountryCodeWrapper.stripCountryCode(addresses);

        if (StringUtils.isEmpty(strip)) {
            strAddresses = new String[1];
            strAddresses[strAddresses.length - 1] = addresses;
        } else {
            strAddresses = CountryCodeWrapper.splitNumbers(strip);
            if (strAddresses != null && strAddresses.length > 0) {
                return Arrays.asList(strAddresses);
            }
        }

        // Reached when stripping gave an empty string (a one-element list holding the input) or
        // when splitNumbers returned an empty array (an empty list).
        return Arrays.asList(strAddresses);
    }

    /**
     * Returns 0 and changes nothing when the number is already private. Otherwise it returns
     * CONTACT_ADDED (100), whatever the outcome of the photo, call log and SMS steps. The
     * toHexSuffix value serves as file uuid: it names the photo and vCard files and, through
     * makeVcfFileName, each record. A number with a country code gets one record per split
     * address, named fileuuid for the first and fileuuid_QH_n after that. Any other number gets a
     * single record with empty prefix and file name.
     */
    public static int addToPrivateList(String phoneNumber, boolean isVcfImport, boolean callLog, boolean sms) {
        int responseCode = 0;

        if (!PrivateContactsDatabase.existsByPhoneNumber(phoneNumber)) {
            String fileuuid = toHexSuffix(phoneNumber);
            // Looked up before anything is changed, so the device contact's photo and vCard can
            // still be read. The value is empty when no device contact has this number.
            String contactId = getContactIdByNumber(phoneNumber);

            new PrivateContactStore();

            if (CountryCodeWrapper.hasCountryCode(phoneNumber)) {
                // In this branch toHexSuffix returned the number with its country code stripped,
                // not hex. Its normalized form is stored with every record of the contact.
                String normalizedPrefix = CountryCodeWrapper.normalizeNumber(fileuuid);
                List<String> strAddresses = splitAddresses(phoneNumber);

                Logger.log(TAG, 3, "Total Numbers in a contact: " + strAddresses.size());

                // Only numbers with a country code get a saved photo and vCard; the other branch
                // skips this step.
                savePhotoIfPresent(isVcfImport, contactId, fileuuid);

                for (int addressIndex = 0; addressIndex < strAddresses.size(); addressIndex++) {
                    String simNumber = strAddresses.get(addressIndex);

                    // Each split address is checked again, so an address that is already private
                    // is skipped without stopping the remaining ones.
                    if (PrivateContactsDatabase.existsByPhoneNumber(simNumber)) {
                        Logger.log(TAG, 3, simNumber + " already present in Private Contact List");
                    } else {
                        // The record stores only the dialable network portion, while the call log
                        // and SMS steps below match on the full split address.
                        String networkNumber = PhoneNumberUtils.extractNetworkPortion(simNumber);
                        String recordUuid = makeVcfFileName(fileuuid, addressIndex);

                        new ScanConfigBundle();
                        PrivateContactStore.saveRecord(new ScanConfigBundle(recordUuid, networkNumber, normalizedPrefix, isVcfImport, fileuuid).detailedRecord);

                        // Call log rows are deleted only after importCallLogs reports success, so
                        // a failed copy leaves the system log as it was.
                        if (callLog && importCallLogs(recordUuid, simNumber)) {
                            deleteCallLogsOf(simNumber);
                        }

                        // Both importSmsThread and deleteSmsThread catch their own exceptions, so
                        // registerObserver is always reached after the observer was unregistered.
                        // This holds even when nothing was copied.
                        if (sms) {
                            SmsWatcher.getInstance().unregisterObserver();
                            if (importSmsThread(recordUuid, simNumber)) {
                                deleteSmsThread(simNumber);
                            }
                            SmsWatcher.getInstance().registerObserver();
                        }
                    }
                }

            } else {
                new ScanConfigBundle();
                // Without a country code, the raw number rather than its network portion goes into
                // the record, and the hex suffix is its uuid.
                PrivateContactStore.saveRecord(new ScanConfigBundle(fileuuid, phoneNumber, "", isVcfImport, "").detailedRecord);

                if (callLog && importCallLogs(fileuuid, phoneNumber)) {
                    deleteCallLogsOf(phoneNumber);
                }

                if (sms) {
                    SmsWatcher.getInstance().unregisterObserver();
                    if (importSmsThread(fileuuid, phoneNumber)) {
                        deleteSmsThread(phoneNumber);
                    }
                    SmsWatcher.getInstance().registerObserver();
                }
            }

            // The analytics event is sent once per successful call, however many split addresses
            // were saved.
            AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", BrataVioApp.getInstance().getContext().getString(R.string.phone_ga_dnd_event_add_number_to_private_list));
            responseCode = CONTACT_ADDED;
        }

        return responseCode;
    }

    /**
     * PhoneLookup matches by phone number rather than exact text, and any returned row counts as a
     * hit. Null or empty input and any exception give false.
     */
    public static boolean isNumberInContacts(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID};
                Cursor contact = BrataVioApp.getInstance().getContentResolver().query(contactUri, mPhoneNumberProjection, null, null, null);

                if (contact != null && contact.getCount() != 0) {
                    contact.close();
                    return true;
                }
                if (contact != null) {
                    contact.close();
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Queries the SIM's icc/adn provider with the encoded number appended to the path. Any row
     * counts as present; exceptions are printed and give false.
     */
    public static boolean isNumberInSimContacts(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                Uri simUri = Uri.withAppendedPath(Uri.parse("content://icc/adn"), Uri.encode(phoneNumber));
                String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
                Cursor cursor = BrataVioApp.getInstance().getContentResolver().query(simUri, projection, null, null, null);

                if (cursor != null && cursor.getCount() != 0) {
                    cursor.close();
                    return true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the _ID of the first PhoneLookup match as a string. It returns "" for null or empty
     * input, for no match and on any exception.
     */
    private static String getContactIdByNumber(String phoneNumber) {
        String contactIdUid = "";

        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                String encodedNum = Uri.encode(phoneNumber);
                ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
                Cursor contact = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNum), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
                if (contact != null) {
                    if (contact.moveToFirst()) {
                        contactIdUid = contact.getString(contact.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                    }

                    contact.close();
                }

            } catch (Exception ex) {
            }
        }
        return contactIdUid;
    }

    /**
     * With a non-empty contact id, checks the first row of PrivacyUris.dataUri for that contact_id
     * and saves the photo only if its photo_id is not null. Returns whether a photo file was
     * written. The vCard export for vcfImport runs afterwards whether or not a photo existed.
     * Integer.parseInt sits outside the try, so an id that does not parse as int propagates
     * NumberFormatException to addToPrivateList.
     */
    private static boolean savePhotoIfPresent(boolean vcfImport, String contactIdUid, String fileUuid) {
        boolean isContactImageSaved = false;

        if (contactIdUid != null && contactIdUid.length() > 0) {
            Cursor lookupCursor = null;
            try {
                lookupCursor = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.dataUri, null, "contact_id = ?", new String[]{contactIdUid}, null);
                if (lookupCursor != null) {
                    // Only the first matching data row is inspected; on a fresh cursor, moveToNext
                    // moves to that row.
                    if (lookupCursor.getCount() != 0 && lookupCursor.moveToNext()
                            && !lookupCursor.isNull(lookupCursor.getColumnIndex("photo_id"))) {
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactIdUid));
                        isContactImageSaved = saveContactPhoto(contactUri, fileUuid);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                isContactImageSaved = false;
            } finally {
                if (lookupCursor != null) {
                    lookupCursor.close();
                }
            }

            if (vcfImport) {
                exportContactVcf(Integer.parseInt(contactIdUid), fileUuid);
            }
        }
        return isContactImageSaved;
    }

    /**
     * Index 0 keeps fileUuid itself, so the first address shares its name with the photo and vCard
     * files. For example, uuid "3132" with index 2 gives "3132_QH_2".
     */
    public static String makeVcfFileName(String fileUuid, int index) {
        return (index > 0 ? fileUuid + "_QH_" + index : fileUuid);
    }

    /**
     * Scans every call log row and reports whether any row's network portion matches by
     * matchesLoggedNumber. The network portion of phoneNumber is the string searched. Null or
     * empty input, a null or empty cursor and any exception give false.
     */
    private static boolean isNumberInCallLog(String phoneNumber) {

        boolean isLogsPresent = false;
        String phNumber;
        Cursor logs;

        if (phoneNumber != null && phoneNumber.length() > 0) {

            try {
                phoneNumber = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
                ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
                logs = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);

                if (logs == null) {
                    isLogsPresent = false;
                } else if (logs.getCount() <= 0) {
                    logs.close();
                    isLogsPresent = false;
                } else {

                    final int numberIndex = logs.getColumnIndex(CallLog.Calls.NUMBER);
                    while (logs.moveToNext()) // iterate through all call logs
                    {
                        phNumber = logs.getString(numberIndex);
                        String networkPortion = PhoneNumberUtils.extractNetworkPortion(phNumber);
                        if (matchesLoggedNumber(phoneNumber, networkPortion)) {
                            isLogsPresent = true;
                        }
                    }
                    logs.close();
                }
            } catch (Exception ex) {

            }
        }

        return isLogsPresent;
    }

    /**
     * Decodes the contact's photo stream into a bitmap and writes it as fileUuid.PNG under
     * files/pContactVcf, replacing any existing file. Any failure is logged and returns false,
     * including a contact without a photo, whose decoded bitmap is null.
     */
    private static boolean saveContactPhoto(Uri contactUri, String fileUuid) {
        boolean isContactImageSaved = true;

        try {
            InputStream imageStream;
            Bitmap imageBitmap;
            FileOutputStream fileOutputStream;

            imageStream = ContactsContract.Contacts.openContactPhotoInputStream(BrataVioApp.getInstance().getContentResolver(), contactUri);
            imageBitmap = BitmapFactory.decodeStream(imageStream);

            if (imageStream != null) {
                imageStream.close();
            }

            String strFilePath = BrataVioApp.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/pContactVcf/");
            File privateContactVcfFile = new File(strFilePath);
            // mkdir runs on every call and simply returns false when the directory already exists.
            privateContactVcfFile.mkdir();

            strFilePath = privateContactVcfFile.getAbsolutePath() + "/" + fileUuid + ".PNG";

            // A missing bitmap throws into the catch, so the method returns false before any
            // output file is opened.
            if (imageBitmap == null) {
                throw new IOException("Contact photo could not be decoded");
            }
            fileOutputStream = new FileOutputStream(strFilePath, false);
            // PNG is lossless, so the quality value of 100 does not change the output.
            int quality = 100;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            imageBitmap.compress(format, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception ex) {
            Logger.log(TAG, 5, "Unable to save contact image", ex);
            isContactImageSaved = false;
        }

        return isContactImageSaved;
    }

    /**
     * Loads all contacts through ContactVcfExporter, renders contact id as a vCard string and
     * writes it to files/pContactVcf/fileName.vcf, replacing any old file. Returns false for id 0
     * or a failed write. VCardContact.markExported(id) is called only after a successful write.
     */
    private static boolean exportContactVcf(int id, String fileName) {
        boolean isContactVcfSaved = false;
        if (id != 0) {
            String strVcfImport, strVcfFileName;

            ContactVcfExporter vcfExporter = new ContactVcfExporter();
            vcfExporter.prepare();
            vcfExporter.load();

            strVcfImport = vcfExporter.getContact(id).toVcfString();
            String str = BrataVioApp.getInstance().getContext().getFilesDir().getPath();
            strVcfFileName = str.concat("/pContactVcf/" + fileName + ".vcf");

            File privateContactVcfFile = new File(BrataVioApp.getInstance().getContext().getFilesDir().getPath().concat("/pContactVcf"));
            if (!privateContactVcfFile.exists()) {
                privateContactVcfFile.mkdir();
            }

            FileOutputStream vcfOutputStream;

            try {
                vcfOutputStream = new FileOutputStream(strVcfFileName, false);
                // getBytes uses the platform default charset; setNumberPrivate decodes the file
                // back with new String, which uses the same default.
                vcfOutputStream.write(strVcfImport.getBytes());
                vcfOutputStream.close();

            } catch (FileNotFoundException ex) {
                Logger.log(TAG, 5, "importVcf()", ex);
                return isContactVcfSaved;
            } catch (Exception ex) {
                Logger.log(TAG, 5, "importVcf()", ex);
                return isContactVcfSaved;
            }

            VCardContact.markExported(id);
            isContactVcfSaved = true;
        }
        return isContactVcfSaved;
    }

    /**
     * Deletes every call log row whose number matches buildNumberWhereClause and returns the
     * number of rows removed. It returns -1 when the delete throws, for example without call log
     * write permission.
     */
    private static int deleteCallLogsOf(String phoneNumber) {

        int isCallLogRowEffected;
        try {
            ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
            String where = buildNumberWhereClause(phoneNumber, CallLog.Calls.NUMBER);
            isCallLogRowEffected = cr.delete(CallLog.Calls.CONTENT_URI, where, null);
        } catch (Exception ex) {
            Logger.log(TAG, 5, "Got Exception while Deleting CALL LOGS of : " + phoneNumber, ex);
            isCallLogRowEffected = -1;
        }
        return isCallLogRowEffected;
    }

    private static int deleteSmsThread(String phoneNumber) {
        int isSmsThreadRowEffected = 0;
        try {
            int threadId = findThreadIdForAddress(phoneNumber);
            if (threadId != -1) {
                String where = "thread_id=" + threadId;
                ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
                isSmsThreadRowEffected = cr.delete(PrivacyUris.smsUri, where, null);
            } else {
                isSmsThreadRowEffected = 0;
            }

            if (Build.MANUFACTURER.equals("samsung")) {
                deleteSamsungSmsLog(phoneNumber);
            }

        } catch (Exception ex) {

            Logger.log(TAG, 5, "Got Exception while deleting SMS of : " + phoneNumber, ex);
        }
        return isSmsThreadRowEffected;
    }

    /**
     * Unlike the other delete helpers, this one does not catch provider exceptions, so they reach
     * the caller.
     */
    private static int deleteSmsById(int deleteId) {
        String where = "_id" + "=" + deleteId;
        ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
        return cr.delete(PrivacyUris.smsUri, where, null);
    }

    /**
     * Copies the thread chosen by findThreadIdForAddress, newest first by date, into
     * SmsBackupStore as one list. Each message is tagged with uuid and with the number's network
     * portion, or the raw number when that portion is empty. Returns true only when messages were
     * saved. A threadId of 0 or -1, an empty thread or any exception gives false, and then
     * addToPrivateList leaves the thread in place.
     */
    private static boolean importSmsThread(String uuid, String phoneNumber) {
        boolean isSmsAdded = false;

        if (phoneNumber != null && phoneNumber.length() > 0) {
            String[] to = new String[]{SMS_DATE, SMS_TYPE, SMS_BODY, SMS_READ, "_id"};

            try {

                int threadId = findThreadIdForAddress(phoneNumber);

                if (threadId > 0) {
                    String where = "thread_id=" + threadId;
                    ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
                    Cursor cursorThreadSms = cr.query(PrivacyUris.smsUri, to, where, null, SMS_DATE + " COLLATE LOCALIZED DESC");

                    if (cursorThreadSms != null && cursorThreadSms.getCount() > 0) {
                        ArrayList<BlockRuleEntry> sms = new ArrayList<BlockRuleEntry>();
                        cursorThreadSms.moveToFirst();
                        while (!cursorThreadSms.isAfterLast()) {
                            int type = cursorThreadSms.getInt(cursorThreadSms.getColumnIndex(SMS_TYPE));
                            long timestamp = cursorThreadSms.getLong(cursorThreadSms.getColumnIndex(SMS_DATE));
                            String body = cursorThreadSms.getString(cursorThreadSms.getColumnIndex(SMS_BODY));
                            int isRead = cursorThreadSms.getInt(cursorThreadSms.getColumnIndex(SMS_READ));
                            int id = cursorThreadSms.getInt(cursorThreadSms.getColumnIndex("_id"));

                            new ScanConfigBundle();
                            // The provider's read column is 1 for a read message; any other value
                            // is stored as unread.
                            boolean read = isRead == 1;
                            String filterNumber = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
                            if (StringUtils.isEmpty(filterNumber)) {
                                filterNumber = phoneNumber;
                            }
                            ScanConfigBundle aSms = new ScanConfigBundle(uuid, filterNumber, type, read, timestamp, id, body);
                            sms.add(aSms.primaryRecord);
                            cursorThreadSms.moveToNext();
                        }

                        cursorThreadSms.close();
                        SmsBackupStore.saveSmsBackup(sms);
                        isSmsAdded = true;
                    } else if (cursorThreadSms != null) {
                        cursorThreadSms.close();
                    }

                }
            } catch (Exception ex) {
            }
        }
        return isSmsAdded;
    }

    /**
     * Reads the whole call log and keeps the rows that match by matchesLoggedNumber. Their type,
     * date, duration and a seen state are stored through MessageLogs.recordAll. Returns true
     * whenever the log had any rows, even if none matched and an empty list was recorded, so
     * addToPrivateList still runs deleteCallLogsOf. An empty log, a null cursor or an exception
     * gives false.
     */
    private static boolean importCallLogs(String uuid, String phoneNumber) {
        boolean isLogAdded = false;

        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                String networkNumber = PhoneNumberUtils.extractNetworkPortion(phoneNumber);

                String phNumber;
                long callDate;
                long callDuration;

                Cursor logs;
                ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
                logs = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);

                if (logs == null) {
                    isLogAdded = false;
                } else if (logs.getCount() <= 0) {
                    logs.close();
                    isLogAdded = false;
                } else {

                    final int numberIndex = logs.getColumnIndex(CallLog.Calls.NUMBER);
                    final int typeIndex = logs.getColumnIndex(CallLog.Calls.TYPE);
                    final int dateIndex = logs.getColumnIndex(CallLog.Calls.DATE);
                    final int durationIndex = logs.getColumnIndex(CallLog.Calls.DURATION);

                    final ArrayList<SimRecord> hits = new ArrayList<SimRecord>();

                    while (logs.moveToNext()) // iterate through all call logs
                    {
                        phNumber = logs.getString(numberIndex);
                        String networkPortion = PhoneNumberUtils.extractNetworkPortion(phNumber);
                        if (matchesLoggedNumber(networkNumber, networkPortion)) {
                            int numberType = logs.getInt(typeIndex);
                            callDate = logs.getLong(dateIndex);
                            callDuration = logs.getLong(durationIndex);

                            // NEW is 1 for a call not yet acknowledged; such a call gets callState
                            // false. Seen calls and an empty column give true, and a non-numeric
                            // value throws into the catch.
                            final String isNewValue = logs.getString(logs.getColumnIndex(CallLog.Calls.NEW));
                            boolean callState = true;
                            if (!StringUtils.isEmpty(isNewValue)) {
                                callState = Integer.valueOf(isNewValue) != 1;
                            }

                            String filterNumber = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
                            new ScanConfigBundle();
                            ScanConfigBundle record = new ScanConfigBundle(uuid, filterNumber, numberType, callState, callDate, callDuration);
                            hits.add(record.timedRecord);
                        }
                    }

                    logs.close();
                    MessageLogs.recordAll(hits);
                    isLogAdded = true;
                }


            } catch (Exception ex) {
                Logger.log(TAG, 5, "Exception", ex);
                isLogAdded = false;
            }
        }

        return isLogAdded;
    }

    /**
     * Returns "" for null or empty input, the whole string when it is shorter than eight
     * characters, and otherwise its last eight characters. For example, "+919876543210" gives
     * "76543210".
     */
    private static String lastEightDigits(final String clean) {
        return (clean == null || clean.length() <= 0) ? "" : 8 > clean.length() ? clean : clean.substring(clean.length() - 8);
    }

    /**
     * The call log rule: a logged number matches when the last eight characters of its network
     * portion occur in number. An empty network portion (a withheld caller) matches nothing.
     */
    private static boolean matchesLoggedNumber(final String number, final String networkPortion) {
        // Example: number "919876543210" and portion "+919876543210" give the suffix "76543210",
        // which number contains, so they match. A number shorter than that suffix can never match.
        return !StringUtils.isEmpty(networkPortion) && number.contains(lastEightDigits(networkPortion));
    }

    /**
     * Builds only the operator part of a condition, which buildNumberWhereClause appends after a
     * column name. Values under eight characters give "='1234'". Longer values give " LIKE
     * '%76543210'", which matches any value ending in those eight characters. Null or empty input
     * gives an empty string.
     */
    private static String lastEightDigitsClause(final String clean) {
        if (clean != null && clean.length() > 0) {
            return 8 > clean.length() ? "='" + escapeSqlLiteral(clean) + '\'' : " LIKE '%" + escapeSqlLiteral(clean.substring(clean.length() - 8)) + '\'';
        } else {
            return "";
        }
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static int deleteLatestSamsungSms(String phoneNumber) {
        int deleteFlag = -1;
        Cursor cursorThreadSms;
        try {
            ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://logs/historys");

            String where = buildNumberWhereClause(phoneNumber, "number");

            String[] historys = new String[]{"_id"};
            cursorThreadSms = cr.query(uri, historys, where, null, "_id desc");

            if (cursorThreadSms != null) {
                if (cursorThreadSms.moveToFirst()) {
                    int historyId = cursorThreadSms.getInt(cursorThreadSms.getColumnIndex("_id"));
                    where = "_id = " + historyId;

                    deleteFlag = cr.delete(uri, where, null);
                } else {
                    deleteFlag = -1;
                }
                cursorThreadSms.close();
            }
        } catch (Exception ex) {
            Logger.log(TAG, 5, "Samsung delete latest SMS log Error ", ex);
        }
        return deleteFlag;
    }

    private static int deleteSamsungSmsLog(String phoneNumber) {
        int deleteFlag;

        try {
            ContentResolver cr = BrataVioApp.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://logs/historys");

            // The number clause is bracketed so its ORs bind before the AND. Otherwise logtype =
            // 300 would restrict only the last alternative.
            String where = "(" + buildNumberWhereClause(phoneNumber, "number") + ") AND logtype = 300";
            deleteFlag = cr.delete(uri, where, null);
        } catch (Exception ex) {
            Logger.log(TAG, 5, "Samsung delete SMS log Error ", ex);
            deleteFlag = -1;
        }

        return deleteFlag;
    }

    /**
     * Deletes one message by _id and returns the provider's count of deleted rows. Samsung devices
     * then also lose the newest matching history row for number, but only when the delete
     * succeeded.
     */
    public static int deleteSms(String number, int deleteId) {
        int deleteFlag;
        Cursor cursorThreadSms;
        int threadId;
        String where = "_id" + " = " + deleteId;

        // The thread_id is read before the delete because the row is gone afterwards. Only the
        // Karbonn branch uses this cursor.
        cursorThreadSms = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.smsUri, new String[]{"thread_id"}, where, null, null);
        deleteFlag = deleteSmsById(deleteId);

        // On Karbonn devices the latest message of the thread is re-inserted and the new copy deleted
        if ((deleteFlag > 0) && Build.MANUFACTURER.equals("Karbonn")) {
            Logger.log(TAG, 3, "Karbonn Device");
            if (cursorThreadSms == null) {
                return deleteFlag;
            }
            if (cursorThreadSms.moveToNext()) {
                threadId = cursorThreadSms.getInt(cursorThreadSms.getColumnIndex("thread_id"));
                Logger.log(TAG, 3, "Thread ID:  " + threadId);
                cursorThreadSms.close();

                String where1 = "thread_id" + " = " + threadId;
                Cursor threadCursor = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.smsUri, null, where1, null, "_id" + " desc");

                if (threadCursor != null) {
                    if (threadCursor.getCount() > 0 && threadCursor.moveToNext()) {
                        String address = threadCursor.getString(threadCursor.getColumnIndex(SMS_ADDRESS));
                        String body = threadCursor.getString(threadCursor.getColumnIndex(SMS_BODY));
                        long date = threadCursor.getLong(threadCursor.getColumnIndex(SMS_DATE));
                        int type = threadCursor.getInt(threadCursor.getColumnIndex(SMS_TYPE));
                        int isRead = threadCursor.getInt(threadCursor.getColumnIndex(SMS_READ));
                        ContentValues values = new ContentValues();
                        values.put(SMS_ADDRESS, address);
                        values.put(SMS_DATE, date);
                        values.put(SMS_BODY, body);
                        values.put("service_center", "");
                        values.put(SMS_TYPE, type);
                        values.put(SMS_READ, isRead);
                        BrataVioApp.getInstance().getContentResolver().insert(PrivacyUris.smsUri, values);

                        String where2 = "thread_id" + " = " + threadId;
                        // The copy just inserted has the highest _id in the thread, so the first
                        // row in _id desc order is that copy. deleteId1 stays 0 when no row comes
                        // back.
                        Cursor latestCursor = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.smsUri, new String[]{"_id"}, where2, null, "_id" + " desc");

                        int deleteId1 = 0;
                        if (latestCursor == null) {
                            deleteId1 = 0;
                        } else if (latestCursor.moveToFirst()) {
                            deleteId1 = latestCursor.getInt(latestCursor.getColumnIndex("_id"));
                        }
                        if (latestCursor != null) {
                            latestCursor.close();
                        }

                        Logger.log(TAG, 3, "SMS Deletion Result: " + deleteSmsById(deleteId1));
                    }
                    threadCursor.close();
                }
            }
        }

        // Closes the cursor on the paths where the Karbonn branch did not, such as other devices,
        // a failed delete or a Karbonn cursor without a row. isClosed prevents a second close.
        if (cursorThreadSms != null && !cursorThreadSms.isClosed()) {
            cursorThreadSms.close();
        }

        if (deleteFlag > 0 && Build.MANUFACTURER.equals("samsung")) {
            deleteLatestSamsungSms(number);
        }
        return deleteFlag;
    }

    /**
     * Builds an OR of conditions on column: exact equality with the escaped number, then the
     * eight-character rule of lastEightDigitsClause. That rule is applied to the number and to
     * PhoneNumberUtils.formatNumber(number), and also to its network portion when that portion is
     * non-empty. For "+919876543210" and column address, the clause starts address='+919876543210'
     * OR address LIKE '%76543210'. The same form follows for the formatted number and the network
     * portion.
     */
    public static String buildNumberWhereClause(String number, String column) {
        if (StringUtils.isEmpty(PhoneNumberUtils.extractNetworkPortion(number)))
            return column + "='" + escapeSqlLiteral(number) + '\'' + " OR " + column + lastEightDigitsClause(number)
                    + " OR " + column + lastEightDigitsClause(PhoneNumberUtils.formatNumber(number));
        else
            return column + "='" + escapeSqlLiteral(number) + '\'' + " OR " + column + lastEightDigitsClause(number)
                    + " OR " + column + lastEightDigitsClause(PhoneNumberUtils.formatNumber(number))
                    + " OR " + column + lastEightDigitsClause(PhoneNumberUtils.extractNetworkPortion(number));
    }

    // True when the thread has no single plain address (several addresses or a group address).
    private static boolean isGroupThread(int threadId) {
        List<String> addressesUsedInThread = null;

        String filter = "thread_id=" + threadId;
        // DISTINCT inside the projection makes the provider return each raw address string once.
        // The loop below then also merges addresses that PhoneNumberUtils.compare treats as the
        // same number.
        Cursor cursorThreadSms = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.smsUri, new String[]{"DISTINCT address"}, filter, null, null);
        List<String> distinctAddresses = new ArrayList<String>();

        if (cursorThreadSms != null) {
            Logger.log(TAG, 5, "cursor Count = " + cursorThreadSms.getCount());
            // collect each address once
            while (cursorThreadSms.moveToNext()) {
                String addr = cursorThreadSms.getString(cursorThreadSms.getColumnIndex(SMS_ADDRESS));
                if (!StringUtils.isEmpty(addr)) {
                    boolean match = false;
                    for (String val : distinctAddresses) {
                        if (PhoneNumberUtils.compare(addr, val)) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        distinctAddresses.add(addr);
                    }
                }
            }

            cursorThreadSms.close();
            addressesUsedInThread = distinctAddresses;
        }

        boolean isGroup;
        // A null cursor counts as a group, so findThreadIdForAddress never chooses a thread it
        // could not inspect. A thread without any non-empty address has an empty list and also
        // ends up as a group.
        if (addressesUsedInThread == null) {
            isGroup = true;
        } else if (addressesUsedInThread.size() == 1) {
            final String address = addressesUsedInThread.get(0);
            // A single stored address that contains ';' or ',' still names several recipients, so
            // it counts as a group.
            isGroup = address.contains(";") || address.contains(",");
        } else {
            isGroup = true;
        }

        return isGroup;
    }

    private static int findThreadIdForAddress(String phoneNumber) {
        List<Integer> threadIds = null;
        String where = buildNumberWhereClause(phoneNumber, "address");
        Cursor cursor = BrataVioApp.getInstance().getContentResolver().query(Uri.parse("content://sms"), new String[]{"DISTINCT thread_id"}, where, null, null);

        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
            } else {
                threadIds = new ArrayList<Integer>();
                while (cursor.moveToNext()) {
                    int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                    Logger.log(TAG, 5, "threadIds = " + threadId);
                    threadIds.add(Integer.valueOf(threadId));
                }
                cursor.close();
            }
        }

        if (threadIds != null) {
            // first thread that is not a group conversation
            for (Integer threadId : threadIds) {
                if (!isGroupThread(threadId.intValue())) {
                    Logger.log(TAG, 5, "threadId = " + threadId);
                    return threadId;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * True when findThreadIdForAddress finds a non-group thread. Null or empty input and
     * exceptions give false.
     */
    private static boolean hasThreadForAddress(String phoneNumber) {
        boolean isThreadFound = false;

        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                int threadId = findThreadIdForAddress(phoneNumber);
                isThreadFound = (threadId != -1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return isThreadFound;
    }

    /**
     * Re-inserts each backed-up message of fileUuid into PrivacyUris.smsUri. series becomes the
     * address, timestamp the date, description the body and blockValue the type. startsWith
     * becomes the read flag as 1 or 0, and service_center is left empty. The old _id is not
     * written, so the provider assigns new ids.
     */
    private static void restoreSmsThread(String fileUuid) {

        ArrayList<ScanConfigBundle> backupArrayList = SmsBackupStore.loadSmsBackup(fileUuid);
        if (backupArrayList != null) {
            for (ScanConfigBundle smsBackupMessage : backupArrayList) {
                BlockRuleEntry sms = smsBackupMessage.primaryRecord;
                ContentValues values = new ContentValues();
                values.put(SMS_ADDRESS, sms.series);
                values.put(SMS_DATE, sms.timestamp);
                values.put(SMS_BODY, sms.description);
                values.put("service_center", "");
                values.put(SMS_TYPE, sms.blockValue);
                if (sms.startsWith) {
                    values.put(SMS_READ, 1);
                } else {
                    values.put(SMS_READ, 0);
                }

                BrataVioApp.getInstance().getContentResolver().insert(PrivacyUris.smsUri, values);
            }
        }
    }

    /**
     * Writes back every entry that MessageLogs.queryLogs returns for number. The title's network
     * portion becomes the number, firstSeen the date, lastSeen the duration and carrierId the
     * type, with an empty cached name.
     */
    private static void restoreCallLogs(String number) {

        callLogWriteInProgress = true;

        try {
            final ArrayList<SimRecord> hits = MessageLogs.queryLogs(number);

            if (hits != null) {
                for (int i = 0; i < hits.size(); i++) {
                    SimRecord call = hits.get(i);
                    ContentValues values = new ContentValues();
                    values.put(CallLog.Calls.NUMBER, PhoneNumberUtils.extractNetworkPortion(call.title));
                    values.put(CallLog.Calls.DATE, call.firstSeen);
                    values.put(CallLog.Calls.DURATION, call.lastSeen);
                    values.put(CallLog.Calls.TYPE, call.carrierId);
                    values.put(CallLog.Calls.CACHED_NAME, "");

                    // active true writes NEW as 0 and false writes NEW as 1, the inverse of how
                    // importCallLogs derives callState from NEW.
                    if (call.active) {
                        values.put(CallLog.Calls.NEW, 0);
                    } else {
                        values.put(CallLog.Calls.NEW, 1);
                    }
                    BrataVioApp.getInstance().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                }
            }
        } finally {
            callLogWriteInProgress = false;
        }
    }

    /**
     * Removes files/pContactVcf/<uuid>.PNG if it exists; the result of delete is ignored.
     */
    private static void deleteContactPhotoFile(String fileNameUuid) {
        String privateContactImagePath = BrataVioApp.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/pContactVcf/" + fileNameUuid + ".PNG");
        File userImageFile = new File(privateContactImagePath);
        if (userImageFile.exists()) {
            userImageFile.delete();
        }
    }

    /**
     * Reports whether PrivateCallsDao has rows for any number of the private contact found for
     * phoneNumber. A record without photoPath is checked under phoneNumber itself. A record with a
     * photoPath is checked under every number PrivateContactStore lists for that path. False when
     * there is no record.
     */
    public static boolean isPrivateContactPresent2(String phoneNumber) {
        boolean isCallLogAvailable = false;
        DetailedRecord ppf = PrivateContactStore.getContact(phoneNumber);

        if (ppf != null) {
            final String fileName = ppf.photoPath;
            ArrayList<String> uuids = new ArrayList<String>();
            if (StringUtils.isEmpty(fileName)) {
                uuids.add(phoneNumber);
            } else {
                uuids = PrivateContactStore.getNumbersFor(fileName);
            }

            for (String uuid : uuids) {
                isCallLogAvailable = PrivateCallsDao.hasUid(uuid);
                if (isCallLogAvailable) {
                    break;
                }
            }
            return isCallLogAvailable;
        }
        return isCallLogAvailable;
    }

    /**
     * Same lookup as isPrivateContactPresent2, but it asks SmsDatabase for stored messages instead
     * of PrivateCallsDao for call rows.
     */
    public static boolean isPrivateContactPresent(String phoneNumber) {

        boolean isMessageAvailable = false;
        DetailedRecord ppf = PrivateContactStore.getContact(phoneNumber);

        if (ppf != null) {
            final String fileName = ppf.photoPath;
            ArrayList<String> uuids = new ArrayList<String>();
            if (StringUtils.isEmpty(fileName)) {
                uuids.add(phoneNumber);
            } else {
                uuids = PrivateContactStore.getNumbersFor(fileName);
            }

            for (String uuid : uuids) {
                isMessageAvailable = SmsDatabase.existsByUid(uuid);
                if (isMessageAvailable) {
                    break;
                }
            }
            return isMessageAvailable;
        }
        return isMessageAvailable;

    }

    /**
     * True when any address from splitAddresses still matches a row of the system call log by
     * isNumberInCallLog. The search stops at the first hit.
     */
    public static boolean isCallLogPrivate(String phoneNumber) {
        List<String> splitAddresses = new ArrayList<String>();
        splitAddresses = PrivacyProtectionHelper.splitAddresses(phoneNumber);
        boolean logPrivate = false;

        for (String address : splitAddresses) {
            logPrivate = PrivacyProtectionHelper.isNumberInCallLog(address);
            if (logPrivate) {
                break;
            }
        }
        return logPrivate;
    }

    /**
     * Asks the private contacts database, not the device contacts that isNumberInContacts queries.
     */
    public static boolean isInContacts(String phoneNumber) {
        return PrivateContactsDatabase.existsByPhoneNumber(phoneNumber);
    }

    /**
     * Makes a private contact public again; nothing happens when PrivateContactStore has no record
     * for fileUuidArg. Its rows are deleted from PrivateContactsDatabase, by uid prefix when the
     * record has no photoPath and otherwise by file name. ProviderHolder listeners then receive
     * code 61 with the deleted row count. After that the vCard and photo are restored or
     * discarded, and call logs and SMS are re-inserted as the flags request. Last, the app-side
     * entries of every uuid are cleared.
     */
    public static void setNumberPrivate(String fileUuidArg, boolean isVcfRestore, boolean callLog, boolean smsThread) {
        DetailedRecord ppf = PrivateContactStore.getContact(fileUuidArg);

        if (ppf != null) {
            // photoPath acts as the base name of the .vcf and .PNG files and as the key passed to
            // getNumbersFor.
            final String fileName = ppf.photoPath;

            ArrayList<String> uuids = new ArrayList<String>();
            if (StringUtils.isEmpty(fileName)) {
                uuids.add(fileUuidArg);
                long rowCount = PrivateContactsDatabase.deleteByUidPrefix(fileUuidArg);
                ProviderHolder.getInstance().notifyListeners(61, Long.valueOf(rowCount));
            } else {
                uuids = PrivateContactStore.getNumbersFor(fileName);
                long rowCount = PrivateContactsDatabase.deleteByFileName(fileName);
                ProviderHolder.getInstance().notifyListeners(61, Long.valueOf(rowCount));
            }

            // With isVcfRestore, the saved vCard is parsed back through VCardContact, and then the
            // photo file and the vCard are deleted. If opening or reading fails, the error is
            // logged and both files stay.
            if (isVcfRestore) {
                String strFileName = BrataVioApp.getInstance().getContext().getFilesDir().getPath();
                strFileName = strFileName.concat("/pContactVcf/" + fileName + ".vcf");

                File vcfFile = new File(strFileName);

                if (vcfFile.exists()) {
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(vcfFile);
                        byte[] data = new byte[(int) vcfFile.length()];

                        fin.read(data);
                        String strVcfImport = new String(data);
                        new VCardContact().parse(strVcfImport);
                        deleteContactPhotoFile(fileName);
                        fin.close();
                        vcfFile.delete();
                    } catch (FileNotFoundException e) {
                        if (fin != null) {
                            try {
                                fin.close();
                            } catch (IOException e1) {
                                Logger.log(TAG, 1, "Exception in PrivacyProtectionHelper: restoreVCF()", e1);
                            }
                        }

                        Logger.log(TAG, 1, "Exception in PrivacyProtectionHelper: restoreVCF()", e);

                    } catch (IOException e) {
                        if (fin != null) {
                            try {
                                fin.close();
                            } catch (IOException e1) {
                                Logger.log(TAG, 1, "Exception in PrivacyProtectionHelper: restoreVCF()", e1);
                            }
                        }
                        Logger.log(TAG, 1, "Exception in PrivacyProtectionHelper: restoreVCF()", e);
                    }
                }
            } else {
                // Without a restore, a grouped contact's vCard and photo are simply deleted. A
                // record without photoPath has no such files, so nothing is removed.
                if (!StringUtils.isEmpty(fileName)) {
                    String strFilePath = BrataVioApp.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/pContactVcf/" + fileName + ".vcf");
                    File vCfFile = new File(strFilePath);
                    if (vCfFile.exists()) {
                        vCfFile.delete();
                    }
                    deleteContactPhotoFile(fileName);
                }
            }

            // Call logs are restored before SMS, one uuid at a time. Only the SMS part runs with
            // the observer unregistered.
            if (callLog) {
                for (String uuid : uuids) {
                    restoreCallLogs(uuid);
                }
            }

            if (smsThread) {
                SmsWatcher.getInstance().unregisterObserver();
                for (String uuid : uuids) {
                    restoreSmsThread(uuid);
                }

                SmsWatcher.getInstance().registerObserver();
            }


            // MessageLogs.recordValueIf(uuid, false) and SmsDatabase.deleteByUid run for every
            // uuid, whatever callLog and smsThread were.
            for (String uuid : uuids) {
                MessageLogs.recordValueIf(uuid, false);
                SmsDatabase.deleteByUid(uuid);
            }

            AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", BrataVioApp.getInstance().getContext().getString(R.string.phone_ga_dnd_event_make_number_non_private));
        }
    }

    /**
     * The <= 0 test treats any non-positive count from getContactCount as empty.
     */
    public static boolean isPrivacyProtectionEmpty() {
        return PrivateContactsDatabase.getContactCount() <= 0;
    }

    /**
     * Checks for files/pContactVcf/<id>.vcf. An empty id returns false without touching the disk.
     */
    public static boolean isVcfPresent(String strVcfId) {
        boolean isVcfExists = false;
        if (!StringUtils.isEmpty(strVcfId)) {
            String strPath = BrataVioApp.getInstance().getContext().getFilesDir().getPath();

            strPath = strPath.concat("/pContactVcf")
                    .concat("/" + strVcfId + ".vcf");

            Logger.log(TAG, 3, "isVcfPresent() : vcfFilePath: " + strPath);

            File vCfFile = new File(strPath);
            if (vCfFile.exists()) {
                Logger.log(TAG, 3, "VCF with name : " + strVcfId + " Exist");
                isVcfExists = true;
            } else {
                Logger.log(TAG, 3, "VCF with name : " + strVcfId + " Does not Exist");
            }
        }
        return isVcfExists;
    }

    /**
     * Always false on KitKat (API 19) and later. On earlier versions it is true when any split
     * address has a non-group SMS thread.
     */
    public static boolean hasPrivateSmsThread(String phoneNumber) {
        boolean hasThread = false;

        if (!isKitKatOrHigher()) {
            List<String> splitAddresses = new ArrayList<String>();
            splitAddresses = PrivacyProtectionHelper.splitAddresses(phoneNumber);

            for (String address : splitAddresses) {
                hasThread = PrivacyProtectionHelper.hasThreadForAddress(address);
                if (hasThread) {
                    break;
                }
            }
        }
        return hasThread;
    }

    /**
     * Loads files/pContactVcf/<uuid>.PNG as a Drawable. It returns null when the file is missing
     * or loading throws.
     */
    public static Drawable getContactPhoto(String fileUuid) {
        Drawable contactPhoto = null;
        String strFilePath = BrataVioApp.getInstance().getContext().getFilesDir().getAbsolutePath().concat("/pContactVcf/");
        String imagePath = new File(strFilePath).getAbsolutePath() + "/" + fileUuid + ".PNG";
        if (new File(imagePath).exists()) {
            try {
                contactPhoto = Drawable.createFromPath(imagePath);
            } catch (Exception ex) {
            }
        }
        return contactPhoto;
    }

    /**
     * Stores the four flags under fixed string keys; readers of the Bundle must use the same key
     * names.
     */
    public static Bundle createFilterBundle(boolean isImported, boolean isContact, boolean isCall, boolean isSms) {
        Bundle extras = new Bundle();

        extras.putBoolean("isImported", isImported);
        extras.putBoolean("isContact", isContact);
        extras.putBoolean("isCall", isCall);
        extras.putBoolean("isSms", isSms);

        return extras;
    }

    /**
     * Sorting by _id desc makes the first row the highest SMS id. A null cursor returns
     * DATA_UNAVAILABLE (0) and an empty table returns -1, so the two cases stay distinct.
     */
    public static int getLatestRecordId() {
        Cursor cursor = BrataVioApp.getInstance().getContentResolver().query(PrivacyUris.smsUri, null, null, null, SMS_ID_DESC);
        int latestRecordId = -1;
        if (cursor == null) {
            latestRecordId = DATA_UNAVAILABLE;
        } else {
            if (cursor.moveToFirst()) {
                latestRecordId = cursor.getInt(cursor.getColumnIndex(SMS_ID));
            }
            cursor.close();
        }

        return latestRecordId;
    }

    public static boolean isKitKatOrHigher() {

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Adds the sender to a string set in PrivateSmsSharedPreference, so repeated senders are
     * stored once. Before Honeycomb, which has no string sets in preferences, each sender becomes
     * its own int key with value 0. commit writes synchronously before the method returns.
     */
    public static void recordPrivateSender(String phoneNumArg) {

        SharedPreferences prefs = BrataVioApp.getInstance().getContext().getSharedPreferences("PrivateSmsSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // the set returned by getStringSet must not be modified, so a copy is stored
            Set<String> alreadySentSender = new HashSet<String>(prefs.getStringSet("PrivateSenderCount", new HashSet<String>()));
            alreadySentSender.add(phoneNumArg);
            editor.putStringSet("PrivateSenderCount", alreadySentSender);
        } else {
            editor.putInt(phoneNumArg, 0);
        }
        editor.commit();
    }

    /**
     * From Honeycomb on, this is the exact number of distinct senders. On older versions only 1 or
     * 2 is possible: 2 once the file holds three or more keys, otherwise 1, even when it holds
     * none.
     */
    public static int getPrivateSenderCount() {

        SharedPreferences prefs = BrataVioApp.getInstance().getContext().getSharedPreferences("PrivateSmsSharedPreference", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return prefs.getStringSet("PrivateSenderCount", new HashSet<String>()).size();
        } else {
            return prefs.getAll().size() >= 3 ? 2 : 1;
        }
    }

    /**
     * clear removes every key in the file, covering both the string set and the per-sender int
     * keys of older versions.
     */
    public static void clearPrivateSenders() {

        SharedPreferences prefs = BrataVioApp.getInstance().getContext().getSharedPreferences("PrivateSmsSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public static long getPrivateMessageCount() {
        return SmsDatabase.getMessageCount();
    }

    // Returns 0 for nothing to do, 1 for complete and -1 for partial success of every step, OR-ed together.
    public static int syncPrivateRecords() {
        int updatedContacts = 0;
        int resultDeleteVcf, resultDeleteVcf12;
        int resultCallSync;

        // When the first pass deleted every counted file, the second pass finds none and returns
        // 0.
        resultDeleteVcf = deleteAllVcfFiles();
        resultDeleteVcf12 = deleteAllVcfFiles();

        long totalPrivateCallLogs = PrivateCallsDao.countAll();
        // With no private call rows nothing is deleted and this step reports 0. Otherwise every
        // row is deleted and listeners get code 63 with the deleted count. The step reports 1 only
        // if the deleted count equals the counted total, otherwise -1.
        if (0 >= totalPrivateCallLogs) {
            resultCallSync = 0;
        } else {

            long totalPrivateCallSynced = PrivateCallsDao.deleteAll();
            ProviderHolder.getInstance().notifyListeners(63, Long.valueOf(totalPrivateCallSynced));
            if (totalPrivateCallLogs == totalPrivateCallSynced) {
                resultCallSync = 1;
            } else {
                resultCallSync = -1;
            }
        }

        new PrivateContactStore();
        ArrayList<DetailedRecord> contactArray = PrivateContactStore.getAllContacts();
        if (contactArray != null) {
            final int noOfPrivateContacts = contactArray.size();
            if (noOfPrivateContacts != 0) {
                updatedContacts = 0;
                // Only contacts with a non-empty name are written back through updateContact and
                // have their stored display name cleared in SmsDatabase. Each such contact adds
                // one to updatedContacts.
                for (int counter = 0; counter < noOfPrivateContacts; counter++) {
                    DetailedRecord privateContact = contactArray.get(counter);
                    if (privateContact != null && !StringUtils.isEmpty(privateContact.name)) {
                        PrivateContactsDatabase.updateContact(privateContact);
                        SmsDatabase.clearDisplayName(privateContact.number);
                        updatedContacts++;
                    }
                }
            }
        }

        // The bitwise OR mixes the contact count with the step codes. A -1 from any step makes the
        // result -1, because -1 has every bit set. For example, 2 updated contacts with two steps
        // at 1 give 3.
        return updatedContacts | (resultCallSync | resultDeleteVcf12 | resultDeleteVcf);
    }

    /**
     * Returns 0 when the directory is missing or has no file matching ExtensionFilter. Returns 1
     * when as many files were deleted as were counted, otherwise -1.
     */
    private static int deleteAllVcfFiles() {

        int countOfDeletedVcfs = 0;
        String strPath = BrataVioApp.getInstance().getContext().getFilesDir().getPath().concat("/pContactVcf");
        File privateContactVcfFile = new File(strPath);
        int totalNoOfVcfContacts;
        if (privateContactVcfFile.isDirectory()) {
            totalNoOfVcfContacts = privateContactVcfFile.listFiles(new ExtensionFilter()).length;
        } else {
            totalNoOfVcfContacts = -1;
        }
        if (totalNoOfVcfContacts <= 0) {
            return 0;
        } else {
            strPath = BrataVioApp.getInstance().getContext().getFilesDir().getPath().concat("/pContactVcf");
            File vcfDirectory = new File(strPath);
            File[] vcFiles = null;
            if (vcfDirectory.isDirectory()) {
                // Files counted through ExtensionFilter are compared with files deleted from the
                // VcfFilter listing; 1 means the two numbers agree.
                vcFiles = vcfDirectory.listFiles(new VcfFilter());
            }
            for (File vcfFile : vcFiles) {
                if (vcfFile.delete()) {
                    countOfDeletedVcfs++;
                }
            }
            if (countOfDeletedVcfs == totalNoOfVcfContacts) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Limit that wouldExceedLimit reaches with >=, so at most 49 non-QH contacts pass its check.
     */
    private static final int MAX_CONTACT_COUNT = 50;

    /**
     * Result codes of validateNumber, which getValidationMessage maps to text. CONTACT_ADDED is
     * returned only by addToPrivateList.
     */
    private static final int SUCCESS = 1;
    private static final int CONTACT_ADDED = 100;

    private static final int WRONG_NUMBER = 5;
    private static final int SHORTER_LENGTH_NUMBER = 6;
    private static final int LONGER_LENGTH_NUMBER = 2;
    private static final int PRESENT_IN_DND = 3;
    private static final int PRESENT_IN_PPL = 4;

    /**
     * Column names of the Android SMS content provider, shared by the query, insert and delete
     * helpers above.
     */
    private static final String SMS_ID = "_id";
    private static final String SMS_ADDRESS = "address";
    private static final String SMS_DATE = "date";
    private static final String SMS_BODY = "body";
    private static final String SMS_TYPE = "type";
    private static final String SMS_READ = "read";

    private static final String SMS_ID_DESC = SMS_ID + " desc";

    /**
     * Returned by getLatestRecordId when the query yields no cursor; this differs from the -1 it
     * returns for an empty table.
     */
    private static final int DATA_UNAVAILABLE = 0;
}
