/*
 * When the timer fires, it sets isEventHandled and then dispatches an smsMethod message. While the
 * fragment is paused, that message is queued; otherwise it goes straight to the fragment's
 * handler.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    TimeoutTask(RegistrationVerifyUserFragment parent){
    	fragment= parent;
    }

    public final void run() {
        fragment.isEventHandled = true;

        if (fragment.paused) {
            fragment.queueMessage(fragment.createMessage(fragment.smsMethod));
        } else {
            fragment.handler.sendEmptyMessage(fragment.smsMethod);
        }
    }
    
    final RegistrationVerifyUserFragment fragment;
}
