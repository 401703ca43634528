/*
 * Runs the SMS inbox scan off the UI thread behind a progress dialog that cannot be cancelled,
 * then opens the spam list dialog or shows a toast. onPreExecute builds and shows the progress
 * dialog. doInBackground fills the fragment's static recentSmsContacts list. onPostExecute closes
 * the progress dialog and chooses the next screen from the boolean that doInBackground returned.
 * The fragment passed in supplies the activity for both dialogs.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.tools.update.BlockingProgressDialog;
import com.bratavio.platform.tools.update.SmsSpamListDialog;
import com.bratavio.platform.ui.UiHelpers;

final class LoadSmsContactsTask extends AsyncTask {
    public BlockingProgressDialog progressDialog = null;
    final SmsBlockingFragment fragment;

    LoadSmsContactsTask(final SmsBlockingFragment frgSmsBlocker) {
        super();
        fragment = frgSmsBlocker;
    }

    /**
     * Returns true only when the scan left a non-empty list. A null list, which happens when no
     * inbox cursor was ever obtained, gives false, and so does an empty one.
     */
    @Override protected final Object doInBackground(final Object[] arg0) {
        SmsBlockingFragment.loadRecentSmsContacts();
        return (SmsBlockingFragment.recentSmsContacts != null
                && SmsBlockingFragment.recentSmsContacts.size() > 0)
                ? true : false;
    }

    @Override protected final void onPostExecute(final Object showSmsContacts) {
        boolean mShowSmsContacts = (boolean) showSmsContacts;
        super.onPostExecute(mShowSmsContacts);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger.log("BLACK_LIST", 1,
                         "Nothing to worry about. [" + getClass().getName() + "]", e);
            }
            // Cleared even when dismiss threw, so the field never keeps pointing at a closed
            // dialog.
            progressDialog = null;
        }
        // False leads to the no-SMS toast rather than an empty list dialog.
        if (mShowSmsContacts) {
            final SmsSpamListDialog dialog = new SmsSpamListDialog();
            dialog.setDetailsLayoutId();
            dialog.show(fragment.getActivity().getSupportFragmentManager(), "FrgSmsSettings");
        } else {
            UiHelpers.showCenteredToastById(R.string.lbl_no_sms, 1);
        }
    }

    @Override protected final void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new BlockingProgressDialog(fragment.getActivity());
            progressDialog.setMessage("Loading sms contacts...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
