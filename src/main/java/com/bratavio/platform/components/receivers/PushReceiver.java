/*
 * Handles two broadcast actions. A registration result stores a received id and passes it to the
 * registration manager, or records a reported error. An incoming message is handed to a separate
 * thread, and any other action is only logged.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.push.PushErrorStore;
import com.bratavio.platform.push.PushRegistrationManager;
import com.bratavio.platform.push.PushSettings;

/**
 * Receives the c2dm registration results and push messages.
 */
public class PushReceiver extends BroadcastReceiver {

	/** The push error key. */
	public static String errorServiceNotAvailable = "SERVICE_NOT_AVAILABLE";

	/** Action of an incoming push message. */
	private String receiveAction = "com.google.android.c2dm.intent.RECEIVE";

	/** Action of a registration result. */
	private String registrationAction = "com.google.android.c2dm.intent.REGISTRATION";
	
	/** key for payload */
	String payloadKey = "payload";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PushErrorStore pErrorStore = PushErrorStore.getInstance();
		String action = intent.getAction();
        Logger.log("PUSH NOTIFICATION", 5,"PushReceiver.onReceive()");
        	if (registrationAction.equals(action)) {
        		// Receive the registration id separately
        		String registrationId = intent.getStringExtra("registration_id");
        		String error = intent.getStringExtra("error");
        		// Whenever an id arrives, it is stored and the block decision code is set to 22,
        		// regardless of the locked check below.
        		if(registrationId != null){
        			PushSettings.getInstance().setGcmId(registrationId);
        			BlockDecisionCode.setCode(22);
        		}
                // the registration id itself is not logged
                Logger.log("PUSH NOTIFICATION", 5,"RegistrationId:" + (registrationId != null ? "<received>" : null) + ", error = " + error);
                // The manager is updated only on a locked device, in order: the pending flag is
                // cleared, the id is updated, then the change check runs.
                if(registrationId != null && BrataVioApp.getInstance().getDeviceInfo().isLocked()){
                	PushRegistrationManager.getInstance().setRegistrationPending(false);
                	PushRegistrationManager.getInstance().updateRegistrationId(registrationId);
                	if(PushRegistrationManager.getInstance().isRegistrationIdChanged()){
                		PushRegistrationManager.getInstance().onPushRegistered(pErrorStore,0);
                	}
                }else if(registrationId == null && BuildSettings.isPushErrorTrackingEnabled() && error != null){
                	pErrorStore.setError(error);
                	pErrorStore.save();
                	pErrorStore.report();
                }
			} else if (receiveAction.equals(action)) {
				// The message intent goes to a new RegistrationThread along with this receiver, so
				// onReceive returns without waiting.
				RegistrationThread registerThread = new RegistrationThread(this, intent);
				registerThread.start();
			}
	}
}
