package com.bratavio.platform.antitheft;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.antitheft.AntiTheftService2;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scheduler.ServiceScheduler;
import com.bratavio.platform.R;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.components.activities.ScrAtFullScreenBlock;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.phone.activities.dialogs.TrustNewSimDialog;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.tablet.activities.ScrTabletDialogHelper;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton that applies and lifts the anti-theft block. It broadcasts start, stop, pause and
 * resume actions, creates or shows the block overlay, and manages auto-rotation on device one
 * builds.
 */
public final class AtDeviceBlocker implements MessageHandler, Runnable {
	/**
	 * Built from the package name at class load, so the app instance must exist before this class
	 * is first touched.
	 */
	public static final String ACTION_START = BrataVioApp.getInstance()
			.getContext().getPackageName() + ".Start";
	public static final String ACTION_STOP = BrataVioApp.getInstance()
			.getContext().getPackageName() + ".Stop";

	public static final String ACTION_RESUME = BrataVioApp.getInstance()
			.getContext().getPackageName() + ".Resume";
	public static final String ACTION_PAUSE = BrataVioApp.getInstance()
			.getContext().getPackageName() + ".Pause";
	/**
	 * Created eagerly, so the constructor, including resolveDialerPackage, runs at class load.
	 */
	private static final AtDeviceBlocker INSTANCE = new AtDeviceBlocker();

	
	public static boolean overlayActive=false;
	
	private boolean rotationDisabledByUs;
	private OverlayDialog overlay;
	/**
	 * Holds the dialer package added by the constructor from the start.
	 */
	private Set<String> trustedSims = new HashSet<String>(1);
	private Object lock;

	// Shows the trust new SIM dialog through the phone dialog helper
	static void showPhoneTrustSimDialog() {
		Intent intent = new Intent(BrataVioApp.getInstance().getContext(),
				ScrDialogHelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fragmentclass", TrustNewSimDialog.class.getName());
		BrataVioApp.getInstance().getContext().startActivity(intent);
	}

	// Shows the trust new SIM dialog through the tablet dialog helper
	static void showTabletTrustSimDialog() {
		Intent intent = new Intent(BrataVioApp.getInstance().getContext(),
				ScrTabletDialogHelper.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY", "TRUST_NEW_SIM_FLOW_HAS_STARTED");
		BrataVioApp.getInstance().getContext().startActivity(intent);
	}

	public static final AtDeviceBlocker getInstance() {
		return INSTANCE;
	}

	// Creating task to launch full screen and keeping it on foreground
	public static final void launchFullScreenBlock() {
		Context context = BrataVioApp.getInstance().getContext();
		Intent intent = new Intent(context, ScrAtFullScreenBlock.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public AtDeviceBlocker() {
		trustedSims.add(CallBlocker.resolveDialerPackage());
		lock = new Object();
	}

	public final Set<String> getTrustedSims() {
		return trustedSims;
	}

	@Override
	public final int onEvent(int messageId, Object message) {
		switch (messageId) {
		case 3:
			sendPauseBroadcast();
			break;
		case 5:
		case 6:
			sendActionBroadcast(ACTION_RESUME);

			// Keep auto-rotation disabled on device one builds
			if (BuildSettings.isBuildDeviceOne()) {
				Context context = BrataVioApp.getInstance().getContext();
				// Writes 0 without setting rotationDisabledByUs, so onStop turns rotation back on
				// only if onStart was the one that turned it off.
				android.provider.Settings.System.putInt(context
						.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
			}
			break;
		default:
			return 3;
		}
		return 2;
	}

	private synchronized void sendPauseBroadcast() {
		sendActionBroadcast(ACTION_PAUSE);
	}

	public final synchronized void onStart() {
		// With setup still pending, no block is applied. Anti-theft is switched off and a
		// ResetNotification is registered instead.
		if (AntiTheftController.isAntiTheftPending()) {
			AnalyticsTracker
					.getInstance()
					.sendEvent(
							"Antitheft",
							"Clicked",
							"AntiTheft "
									+ AppResources
											.getStringRes(R.string.phone_ga_at_not_configured));
			new AntiTheftController();
			AntiTheftController.setAntiTheftEnabled(false);

			BrataVioApp.getInstance().getNotificationManager()
					.show(new ResetNotification());
		} else {

			// Process the start immediately.
			StartupManager.mainHandler.postAtFrontOfQueue(this);

			// Disable auto-rotation on device one builds and remember it
			if (BuildSettings.isBuildDeviceOne()) {
				Context context = BrataVioApp.getInstance().getContext();
				int autoRotation = android.provider.Settings.System.getInt(
						context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
				// Only turns rotation off when it was on, so onStop never enables rotation the
				// user had left off.
				if (autoRotation == 1) {
					android.provider.Settings.System.putInt(context
							.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
					rotationDisabledByUs = true;
				}

			}
			CallBlocker.endCall();
			// Registers with the same arguments that onStop passes to removeListener, so both must
			// change together.
			ServiceScheduler.getInstance().addListener(this,
					1000);

		}
		
		
		
	}

	public final synchronized void onStop() {
		// Restore auto-rotation if it was disabled by us
		if (rotationDisabledByUs) {
			if (BuildSettings.isBuildDeviceOne()) {
				Context context = BrataVioApp.getInstance().getContext();
				android.provider.Settings.System.putInt(context
						.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
				rotationDisabledByUs = false;
			}
		}
		// Guarded by lock, the same monitor run() uses when it creates or shows the overlay.
		synchronized (lock) {
			if (overlay != null) {
				overlay.dismiss();
				overlay = null;
			}
		}
		sendActionBroadcast(ACTION_STOP);
		ServiceScheduler.getInstance().removeListener(this,
				1000);
		AntitheftSettings.getInstance().setActivationEnabled(false);
		
		//Handling sim change
		AntiTheftService2.resetSimChangeBlock();
		Logger.log("AT", 3, "AtDeviceBlocker -> stop -> Is blocked for sim change : "+AntiTheftService2.isSimChangeBlocked());
		if(AntiTheftService2.isSimChangeBlocked()){
			AntiTheftService2.resetSimChangeBlock();
			AntiTheftService2.setSimChangeBlocked(false);
			
			/**
			 * Show sim trust dialog
			 */
			
			// Checking Validity of Sim 1
			String mobNumber1 = DeviceInfo.getImsiForSlot(DeviceInfo.primarySlot);
			DeviceInfo.getInstance();
			int simState1 = DeviceInfo.getSimStateForSlot(DeviceInfo.primarySlot);
			AntiTheftInstaller installer = new AntiTheftInstaller(BrataVioApp.getInstance().getContext());
			  // A slot qualifies when its number is non-empty, not trusted, and its SIM is not
			  // absent. SIM 2 is checked only when SIM 1 does not qualify and the platform is
			  // ready, so at most one dialog starts.
			  if(!installer.isTrusted(mobNumber1) && !StringUtils.isEmpty(mobNumber1)&&simState1!=TelephonyManager.SIM_STATE_ABSENT){
				  Logger.log("AT", 3, "AtDeviceBlocker -> _calculateSimChangeScenarios() -> SIM-1 is not trusted. Showing trust SIM dialog.");
				  
				  showTrustSimDialog();
			  }
			  else if(DeviceUtils.isPlatformReady()){
				  //Checking Validity of Sim 2
				  String mobNumber2 = DeviceInfo.getImsiForSlot(DeviceInfo.secondarySlot);
				  DeviceInfo.getInstance();
				  int simState2 = DeviceInfo.getSimStateForSlot(DeviceInfo.secondarySlot);
				  if(!installer.isTrusted(mobNumber2) && !StringUtils.isEmpty(mobNumber2) && simState2!=TelephonyManager.SIM_STATE_ABSENT){
					  Logger.log("AT", 3, "AtDeviceBlocker -> _calculateSimChangeScenarios() -> SIM-2 is not trusted. Showing trust SIM dialog.");
					  showTrustSimDialog();
				  }
			  }
			
		}

	}

	public final void removeOverlay() {
		// Only the phone overlay has static state to reset; any other overlay type is left
		// untouched.
		if (overlay instanceof PhoneAtFullScreenBlockOverlay) {
			PhoneAtFullScreenBlockOverlay.resetState();
		}
	}
  
	/**
	 * The dialog is started from a separate thread, not the caller's.
	 */
	private void showTrustSimDialog() {	
		SimTrustDialogThread dlgThread = new SimTrustDialogThread(this) ;
		dlgThread.start();
	}

	private static void sendActionBroadcast(String action) {
		Intent intent = new Intent(action);
		BrataVioApp.getInstance().getContext().sendBroadcast(intent);
	}

	@Override
	public final void run() {
		synchronized (lock) {
			// The first run only creates the overlay; show() is called on later runs while it is
			// kept.
			if (overlay == null) {
				// Build device 1 gets the phone overlay; every other value uses ScrAtBlockScreen.
				if (BuildSettings.getBuildDevice() == 1) {
					overlay = new PhoneAtFullScreenBlockOverlay();
				} else {
					overlay = new ScrAtBlockScreen();
				}

			} else {
				overlay.show();
			}
		}
	}	

}
