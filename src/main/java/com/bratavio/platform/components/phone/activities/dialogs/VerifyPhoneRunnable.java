/*
 * Puts the check-mark icon on verifyPhoneIcon to show the phone step passed; the fragment must
 * still be attached to an activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.R;

final class VerifyPhoneRunnable implements Runnable {
	VerifyPhoneRunnable(RegistrationVerifyUserFragment parent){
		fragment=parent;
	}
    public final void run() {
        fragment.verifyPhoneIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(
                R.drawable.phone_ic_correct));
    }
    
    final RegistrationVerifyUserFragment fragment;
}
