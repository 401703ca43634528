/*
 * Passes its launching intent to TwitterManager's handleOAuthIntent, then finishes at once without
 * showing any screen.
 */
package com.bratavio.platform.components.phone.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bratavio.platform.personalsecurity.TwitterManager;

public class ScrPsTwitterLoginActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	TwitterManager.getInstance().handleOAuthIntent(getIntent());
	finish();

    }

}
