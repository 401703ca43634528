/*
 * Marks the user-activation step as failed by putting the cross icon on activateUserIcon; the
 * fragment must still be attached to an activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.R;

final class FailRunnable implements Runnable {
	FailRunnable(RegistrationVerifyUserFragment parent){
		fragment = parent;
	}
    public void run() {
        fragment.activateUserIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(
                R.drawable.phone_ic_cross));
    }
    
    final RegistrationVerifyUserFragment fragment;
}
