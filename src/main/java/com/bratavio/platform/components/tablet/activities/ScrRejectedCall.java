/*
 * Shows a RejectedCallDialog over the lock screen for the number in the launching intent's
 * "phoneNumber" extra. The number is copied into the public static phoneNumber on each onResume,
 * and no dialog is shown when the extra is missing. onNewIntent swaps in the newer intent so the
 * next resume uses its number, and onPause dismisses the dialog.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.bratavio.platform.tools.update.RejectedCallDialog;

public class ScrRejectedCall extends FragmentActivity {
    public static String phoneNumber;
    private RejectedCallDialog rejectedCallDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags turn the screen on, show the activity above the keyguard and keep the screen
        // on while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        // Read on every resume rather than in onCreate, so an intent delivered through onNewIntent
        // takes effect.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (phoneNumber != null) {
            this.rejectedCallDialog = new RejectedCallDialog(this);
            if (this.rejectedCallDialog != null) {
                this.rejectedCallDialog.show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.rejectedCallDialog != null) {
            this.rejectedCallDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the first intent.
        setIntent(intent);
    }
}
