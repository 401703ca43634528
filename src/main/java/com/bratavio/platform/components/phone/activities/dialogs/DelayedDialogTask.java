/*
 * Runnable that shows an ActivationStatusView overlay over the owner fragment's activity and posts
 * a FadeOutTask for it on the main thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bratavio.platform.dialogs.overlay.ActivationStatusView;
import com.bratavio.platform.dialogs.overlay.FadeOutTask;
import com.bratavio.platform.dialogs.overlay.OverlayPanel;

final class DelayedDialogTask implements Runnable {
	final ActivationStatusFragment owner;

    DelayedDialogTask(ActivationStatusFragment owner){
		this.owner = owner;
	}

    @Override
    public final void run() {
        FragmentActivity dlgActivity = owner.getActivity();
        // getActivity is null once the fragment is detached, and then no overlay is shown.
        if(dlgActivity != null) {
            OverlayPanel activationStatusOverlay = new ActivationStatusView(dlgActivity);
            activationStatusOverlay.show();
            // Fades the overlay after 10000 ms, that is 10 seconds.
            new Handler(Looper.getMainLooper()).postDelayed(new FadeOutTask(activationStatusOverlay), 10000L);
        }
    }
}
