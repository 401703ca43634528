/*
 * Sends an SMS in the background and, when the address is in contacts, records it in SmsDatabase,
 * then shows a toast with a status text for the send result. doInBackground returns the raw send
 * result, and onPostExecute passes it to ForwardSmsFragment.getSendStatusText. The fragment's uid
 * tags the stored record.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.messaging.BlockedNumberList;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.ui.UiHelpers;

final class SendSmsTask extends AsyncTask
{
    /**
     * Kept only for its uid, which is read on the background thread.
     */
    final ForwardSmsFragment forwardSmsFragment;

    SendSmsTask(ForwardSmsFragment forwardSmsFragment)
    {
        super();
        this.forwardSmsFragment = forwardSmsFragment;
    }

    protected final Object doInBackground(Object params[])
    {
        // execute must be given a String array of two: the address, then the message body.
        String args[] = (String[])params;
        String fromAddr = args[0];
        String smsMsg = args[1];
            // Only the dialable part of the address is used for sending, while the unstripped
            // address is used for the contacts check and the stored record.
            String number = PhoneNumberUtils.extractNetworkPortion(fromAddr);
            BlockedNumberList smsSender = new BlockedNumberList(number, smsMsg);
            int status = 2;
            int sendResult = BlockedNumberList.send(smsSender, 10000L);
            // status stored with the record: 2 when the send returned 4, otherwise 5
            if(4 != sendResult)
                status = 5;
            // Only messages to contacts are stored; all others are sent but not recorded.
            if(PrivacyProtectionHelper.isInContacts(fromAddr))
            {
                ScanConfigBundle smsRecord = new ScanConfigBundle(forwardSmsFragment.uid, fromAddr, status, true, System.currentTimeMillis(), -1, smsMsg);
                SmsDatabase.insertMessage(smsRecord.primaryRecord);
            }

        // The int is boxed to Integer here, which onPostExecute casts back.
        return sendResult;
    }

    protected final void onPostExecute(Object obj)
    {
        // onPostExecute runs on the main thread, so the toast is shown from there.
        Integer j = (Integer)obj;
        super.onPostExecute(j);
        String s;
        s = ForwardSmsFragment.getSendStatusText(j);
        UiHelpers.showCenteredToast(s, 1000);
    }
}
