/*
 * Dispatches the verification fragment's messages by comparing msg.what with its code fields in
 * this order: smsMethod, msgRetry, msgVerifyPhone, msgTimeout. A code that matches none of them is
 * only logged. Each branch either shows a dialog through the fragment's BaseFragment helpers or
 * calls finishWithForward.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Handler;
import android.os.Message;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

final class VerifyHandler extends Handler {
	VerifyHandler(RegistrationVerifyUserFragment parent){
		fragment = parent;
	}
    public final void handleMessage(final Message msg) {
        
    	Logger.log("ACTIVATION", 1, "Inside msg: "+msg.what);
        if (msg.what == fragment.smsMethod) {

            // The smsMethod branch always marks the phone step with a cross first, so the fragment
            // must be attached.
            fragment.verifyPhoneIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(
                    R.drawable.phone_ic_cross));
            if (BrataVioApp.getInstance().getDeviceInfo().isLocked()) {
            	//Cancel the activation screen since it is already activated.
            	fragment.finishWithForward();
            } else if (fragment.isConnected) {
                /* Provide message that you are not able to verify the phone number and ask the user to send the verification SMS */
                fragment.showDialogWithMessage(fragment.getString(R.string.phone_msg_lic_failure_verify_number));
            } else {
                /* network connection failed */
                fragment.showDialogWithMessage(fragment.getString(R.string.msg_dlg_activation_request_body1));
            }
        } else if (msg.what == fragment.msgRetry) {
            // arg1 carries a failure code: 7, 9 and 5 each pick their own message, and any other
            // value, including 0, falls to the last one.
            if (msg.arg1 == 7) {
                fragment.showDialogWithMessage(fragment.getString(R.string.phone_msg_reg_error_no_sim_network));
            } else if (msg.arg1 == 9) {
                fragment.showDialogWithMessage(fragment.getString(R.string.phone_msg_lic_failure_send_msg));
            } else if (msg.arg1 == 5) {
                fragment.showDialogWithMessage(fragment.getString(R.string.phone_msg_lic_failure_number_not_valid));
            } else {	
                fragment.showDialogWithMessage(fragment.getString(R.string.phone_msg_reg_error_no_balance));
            }
        } else if (msg.what == fragment.msgVerifyPhone) {
            // msg.obj must be a String. showResultDialog targets its dialog with request code
            // 2000, so an OK there leads to SendLogsRunnable.
            fragment.showResultDialog((String) msg.obj);
        }
        else if(msg.what == fragment.msgTimeout) {
        	fragment.finishWithForward();
        }
    }
    
    final RegistrationVerifyUserFragment fragment;
}
