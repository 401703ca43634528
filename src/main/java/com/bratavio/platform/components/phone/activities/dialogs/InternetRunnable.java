package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.R;

final class InternetRunnable implements Runnable {
    InternetRunnable(RegistrationVerifyUserFragment parent){
    	fragment=parent;
    }
    public final void run() {
        // Skipped once the fragment is detached, because getActivity() then returns null and the
        // icon update would throw.
        if (fragment.getActivity() != null) {
            // giving activity reference till the time fragment is attached to
            // activity may change.
            fragment.activateUserIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(
                    R.drawable.phone_ic_correct));
        }
    }
    
    final RegistrationVerifyUserFragment fragment;
}
