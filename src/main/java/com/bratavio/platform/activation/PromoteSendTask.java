/*
 * Sends promotion text to several phone numbers on a background thread; when at least two sends
 * succeed, it flags the promotion as done and extends the licence by a resource-set number of
 * months. With no parameters it only extends. params[0] is a comma-separated number list and
 * params[1] the message text. Progress goes out as MessageData codes 1 to 5 to the listener's
 * onComplete on the UI thread, and the final result with a licence snapshot goes to onFailed. Type
 * 109 extends the offer and skips the network check; other types extend the subscription.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.messaging.BlockedNumberList;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.ArrayList;
import java.util.List;

public final class PromoteSendTask extends AsyncTask<String, MessageData, Boolean> {

    /**
     * progressText is set here so getProgressText has text before the task runs.
     */
    public PromoteSendTask(FileCallback listener, int promoteType, int licenseId) {
        this.listener = listener;
        progressText = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_sending);
        this.promoteType = promoteType;
        this.licenseId = licenseId;
        if (this.promoteType == 109) {
            progressText = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_extending_free_trial);
        } else {
            progressText = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_extending);
        }
    }

    /**
     * Both callbacks check for a null listener, so a caller may detach and reattach while the task
     * runs; updates published while detached are dropped, not queued.
     */
    public void setListener(FileCallback listener) {
        this.listener = listener;
    }

    public void detachListener() {
        this.listener = null;
    }

    public String getProgressText() {
        return progressText;
    }

    public boolean isExtended() {
        return extended;
    }

    /**
     * Matching uses CodecUtil.numbersMatch, not string equality.
     */
    private static boolean isDuplicate(String phoneNumber, List<String> phoneNumbers) {
        // An empty list gives false, so the first valid number is always kept.
        for (int i = 0, size = phoneNumbers.size(); i < size; i++) {
            if (CodecUtil.numbersMatch(phoneNumber, phoneNumbers.get(i)))
                return true;
        }

        return false;
    }

    /**
     * Publishes the extending text before the licence manager call, so the UI shows it while the
     * call runs; extended keeps that call's result for isExtended.
     */
    private void extendLicense() {
        int extensionMonths = BrataVioApp.getInstance().getContext().getResources().getInteger(R.integer.extension_months_promote);

        if (promoteType == 109) {
            progressText = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_extending_free_trial);
            publishProgress(new MessageData(2, progressText));
            extended = BrataVioApp.getInstance().getLicenseManager().extendOffer(licenseId, extensionMonths);
        } else {
            progressText = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_extending);
            publishProgress(new MessageData(2, progressText));
            extended = BrataVioApp.getInstance().getLicenseManager().extendSubscription(licenseId, extensionMonths);
        }

    }

    @Override
    protected Boolean doInBackground(String params[]) {
        // This path returns true whatever the extension gave; callers read isExtended for the
        // outcome.
        if (params == null || params.length == 0) {
            extendLicense();
            return true;
        } else {
            boolean retry = false;

            String phoneNumbersText = params[0];

            List<String> phoneNumbers = new ArrayList<String>(8);
            int textLength = phoneNumbersText.length();
            char c;
            String phoneNumber;
            StringBuilder buffer = new StringBuilder(128);

            // Each comma-separated piece is trimmed and checked in normalized form for validity
            // and duplicates, but kept as typed; normalizing happens again at send time.
            for (int i = 0; i < textLength; i++) {
                c = phoneNumbersText.charAt(i);
                if (c == ',') {
                    phoneNumber = buffer.toString().trim();
                    buffer = new StringBuilder(128);

                    if (PhoneNumberUtils.isGlobalPhoneNumber(CodecUtil.normalizeNumber(phoneNumber)) && !isDuplicate(phoneNumber, phoneNumbers)) {
                        phoneNumbers.add(phoneNumber);
                    }
                } else {
                    buffer.append(c);
                }
            }

            // The text after the last comma, or the whole text when there is none.
            phoneNumber = buffer.toString().trim();

            if (PhoneNumberUtils.isGlobalPhoneNumber(CodecUtil.normalizeNumber(phoneNumber)) && !isDuplicate(phoneNumber, phoneNumbers)) {
                phoneNumbers.add(phoneNumber);
            }

            // With fewer than two distinct valid numbers nothing is sent; the validation message
            // and then the accepted list are published, and false is returned.
            if (phoneNumbers.size() < 2) {

                publishProgress(new MessageData(1, BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_validation)));
                publishProgress(new MessageData(3, null, phoneNumbers));
            } else {

                publishProgress(new MessageData(3, null, phoneNumbers));
                publishProgress(new MessageData(4));

                int status = ResultCodes.getResultCode();
                // Type 109 proceeds without a network; other types stop here when getResultCode
                // is nonzero.
                if (promoteType != 109 && status != 0) {
                    publishProgress(new MessageData(5, BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_reg_error_no_network)));
                } else {

                    int maxRetries = 3;
                    int retries = 0;
                    int sentMessages = 0;

                    int count = phoneNumbers.size();
                    // params[1] is read only on this path, so a caller passing numbers must also
                    // pass the text or this throws.
                    String msgText = params[1];
                    String format = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_sending_part);

                    BlockedNumberList blocked;
                    for (int i = 0; i < count; i++) {
                        progressText = String.format(format, i + 1, count);
                        publishProgress(new MessageData(2, progressText));

                        phoneNumber = CodecUtil.normalizeNumber(phoneNumbers.get(i));

                        blocked = new BlockedNumberList(phoneNumber, msgText);
                        status = BlockedNumberList.send(blocked, 120000L);

                        // Status 4 counts a success and resets retries; status 9 steps i back to
                        // resend the same number, so a number answering 9 every time is tried four
                        // times. Any other status is logged and resets retries. Once retries
                        // reaches 3, no branch runs and retries stays at 3 until a later status 4,
                        // so later numbers get no resends and no log line.
                        if (status == 4) {
                            retries = 0;
                            sentMessages++;
                        } else if (status == 9 && retries < maxRetries) {
                            // resend the same message
                            retries++;
                            i--;
                        } else if (retries < maxRetries) {
                            Logger.log("ACTIVATION", 3, "Message failed " + i + " status " + status + " retries " + retries);
                            retries = 0;
                        }
                    }

                    // At least two successful sends are needed; only then are the promotion
                    // flagged, the licence extended and true returned.
                    if (sentMessages < 2) {
                        publishProgress(new MessageData(5, BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_lic_promote_sending_failed)));
                    } else {
                        ActivationFlags.setPromoteDone(promoteType);
                        extendLicense();
                        retry = true;
                    }
                }
            }

            return retry;
        }
    }

    @Override
    protected void onProgressUpdate(MessageData payloads[]) {
        // Each payload goes to onComplete in the order it was published.
        if (listener != null) {
            for (int i = 0; i < payloads.length; i++) {
                listener.onComplete(payloads[i]);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // With no listener attached at completion, the result is not delivered; getProgressText
        // and isExtended still hold the last values.
        if (listener != null) {
            // Completion (FileCallback.onFailed, as the other licence tasks report it) carries the
            // task result and the licence snapshot read at this moment; progress goes to onComplete.
            listener.onFailed(new MessageData(success, BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot()));
        }
    }

    private FileCallback listener;
    private String progressText;
    private boolean extended;
    private int promoteType;
    private int licenseId;
}
