/*
 * Runs an emergency feature as one lazily created instance that start fills from stored
 * preferences before any other method can work, since they all use context. activate records the
 * emergency and may text the emergency message to contact numbers. It may also post the message
 * through twitterManager and messageLog, schedule two location alarms and hold a wake lock.
 * sendFirstLocation passes a position to sendLocation, which builds a map-link message and sends
 * it through the same channels. deactivateEmergency undoes the alarms, lock and flags and reports
 * the elapsed time to analytics. The ready and lost callbacks lift and later restore web-security
 * blocks on category 33 and on some restricted sites.
 */
package com.bratavio.platform.personalsecurity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.ScanLifecycle;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.browser.WebRestrictionList;
import com.bratavio.platform.browser.WebSecurityService;
import com.bratavio.platform.components.phone.securityscreens.EmergencyScreen;
import com.bratavio.platform.components.receivers.ScreenStateReceiver;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.device.DeviceStatus;
import com.bratavio.platform.device.SmsResultText;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.websec.WSCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * getInstance is the only way to get the object, and most fields stay null until start runs, so
 * listeners and context can't be used before it.
 */
public class PersonalSecurityService implements EventListener, Feature, ScanLifecycle {
	static final String logTag = PersonalSecurityService.class.getSimpleName() + ": ";
	private boolean locationEnabled = false;
	/**
	 * Mirrors the persisted emergency-detected preference; setEmergencyActive writes both
	 * together.
	 */
	private boolean emergencyActive = false;
	/**
	 * Set only while an emergency is active, together with EmergencyFlag; deactivateEmergency
	 * clears both.
	 */
	private boolean emergencyDetected = false;
	private boolean sirenEnabled = false;
	private boolean emailEnabled;
	private boolean smsEnabled;
	/**
	 * Gates the SMS sends in activate and sendLocation; setSmsEnabled and isSmsEnabled are its
	 * accessors.
	 */
	private boolean blockSocialNetworks = false;
	private static PersonalSecurityService instance;
	private TwitterManager twitterManager;
	private FacebookManager messageLog;
	private ScreenStateReceiver screenReceiver;
	Context context;
	double latitude = 0;
	double longitude = 0;
    /**
     * Time of the last continuous or first location send. Its start value of 0 makes the first
     * sendContinuousLocation go to all numbers.
     */
    long lastLocationTime = 0;
	/**
	 * Created in start, so addListener before start would throw a NullPointerException.
	 */
	ArrayList<TextUpdateListener> listeners;
	boolean locationTracking = false;
	boolean locationReady = false;
	private boolean serviceStarted = false;
	private PowerManager.WakeLock wakeLock = null;
	private LocationListener locationListener;
	LocationClient locationClient;
	/**
	 * phoneReadyFlag and phoneReady are two independent holds on the unblocked state. Each ready
	 * callback sets one, each lost callback clears one, and reblockAll restores blocks only when
	 * both are false.
	 */
	private boolean phoneReadyFlag = false;
	private boolean phoneReady = false;
	private AlarmBroadcastReceiver alarmReceiver = null;
	Handler mainHandler;

    private PersonalSecurityService() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void start() {
		Logger.log("PERSONAL_SECURITY", 1, logTag
				+ "Personal Security Service initialzied");
		// Every other method uses context, so start must run before any of them.
		context = BrataVioApp.getInstance().getContext();
		mainHandler=new Handler(context.getMainLooper());

		twitterManager = TwitterManager.getInstance();
		messageLog = FacebookManager.getInstance();

		listeners = new ArrayList<TextUpdateListener>();
		// Must come after the context assignment because setLocationEnabled registers a receiver.
		// It acts only when the stored value differs from the current false.
		setLocationEnabled(PersonalSecurityPrefs.getInstance().isEmergencyEnabled());
		sirenEnabled = PersonalSecurityPrefs.getInstance().isSocialNwEnabled();
		emailEnabled = PersonalSecurityPrefs.getInstance().isTwitterEnabled();
		smsEnabled = PersonalSecurityPrefs.getInstance().isFacebookEnabled();
		setSmsEnabled(PersonalSecurityPrefs.getInstance().isSmsEnabled());
		setLocationTrackingEnabled(PersonalSecurityPrefs.getInstance().isGooglePlayServicesAvailable());
		// An emergency persisted from an earlier run is resumed: the alarm receiver is registered
		// again, a continuous location send starts and the website-block flag is set again.
		emergencyActive = PersonalSecurityPrefs.getInstance().isEmergencyDetected();
		if(emergencyActive){
			registerAlarmReceiver();
			sendContinuousLocation();
			startWebsiteBlocking();
		}
		// Both ready holds are false at this point, so any blocks that a previous run left lifted
		// in prefs are restored.
		reblockAll();
	}

	@Override
	public void resume() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance; it does not call
	 * start.
	 */
	public static synchronized PersonalSecurityService getInstance() {

		if (instance == null)
			instance = new PersonalSecurityService();

		return instance;
	}

	@Override
	public void onEvent(int eventType, int dataOffset) {
		// Event types below 100 set flag 24 on DeviceState; other types are ignored and dataOffset
		// is unused.
		if (eventType < 100) {
			DeviceState.getInstance().setFlag(24, true);
		}
	}

	@Override
	public void enable() {
		Logger.log("PERSONAL_SECURITY", 1, logTag + "Started Personal Security Service");

		// enable and disable only flip serviceStarted; enable logs on every call, even when
		// already started.
		if (!serviceStarted) {
			this.serviceStarted = true;
		}
	}

	/**
	 * @return true while the service is started.
	 */
	public boolean isServiceStarted() {
		return serviceStarted;
	}

	@Override
	public void disable() {
		if (serviceStarted) {

			serviceStarted = false;
		}
	}

	public static void logDebug(String msg) {
		Logger.log("PERSONAL_SECURITY", 1, logTag + msg);
	}

	/**
	 * @return Emergency SMS Message to be used
	 */
	public String getEmergencyMessage() {
		String msg = PersonalSecurityPrefs.getInstance().getEmergencyMessage(
				context.getString(R.string.phone_msg_ps_emergency_message_default));

		return msg;
	}

	/** Keeps the emergency SMS message (the SOS message dialog's save). */
	public void setEmergencyMessage(String message) {
		PersonalSecurityPrefs.getInstance().setEmergencyMessage(message);
	}

	/**
	 * @return default Emergency SMS Message defined in String resources
	 */
	public String getDefaultEmergencyMessage() {
		return context.getString(R.string.phone_msg_ps_emergency_message_default);
	}

	/**
	 * Chunk length used by splitMessage for the posts made through twitterManager.
	 */
	private final static int maxModemSmsSize = 110;

	private static String[] splitMessage(String msg) {
		// Ceiling division: 250 chars give (249/110)+1 = 3 chunks of 110, 110 and 30. An empty
		// string gives (-1/110)+1 = 1, because Java division truncates toward zero, so one empty
		// chunk comes back. A null message throws.
		int noOfMsgs = ((msg.length() - 1) / maxModemSmsSize) + 1;
		String[] msgs = new String[noOfMsgs];
		int startIndex = 0;

		for (int i = 0; i < noOfMsgs; i++) {
			// min clamps the last chunk to the end of the string.
			int endIndex = Math.min(startIndex + maxModemSmsSize, msg.length());
			msgs[i] = msg.substring(startIndex, endIndex);
			startIndex = endIndex;

		}

		return msgs;
	}

	public void setLocationEnabled(boolean enable) {
		// Acts only on a real change, so repeated calls neither register the screen receiver twice
		// nor unregister one that is absent.
		if(locationEnabled != enable) {
			this.locationEnabled = enable;
			if(locationEnabled) {
				screenReceiver = new ScreenStateReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				context.registerReceiver(screenReceiver, filter);
			} else {
				// Reached only after an earlier enable registered screenReceiver, because
				// locationEnabled starts false and changes only in this method.
				context.unregisterReceiver(screenReceiver);
				screenReceiver = null;
			}
			// Any change of this setting ends a running emergency.
			if (emergencyActive) {
				deactivateEmergency();
			}
	
			PersonalSecurityPrefs.getInstance().setEmergencyEnabled(enable);
			
			// Tells the listeners of notifier 5, with event 64, that the setting changed.
			BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, null);
		}

	}

	public boolean isLocationEnabled() {
		return locationEnabled;
	}

	
	public void setSecurityScreenShown(boolean shown) {
		// true shows the emergency screen in one mode. false shows it in the other mode only when
		// no emergency is active and the call state is CALL_STATE_IDLE, with no call ringing or in
		// progress.
		if (shown) {
			EmergencyScreen.getInstance(context, true).show();
		} else {
			if (!emergencyActive) {
				TelephonyManager _telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int simState = _telephonyManager.getCallState();

				if (TelephonyManager.CALL_STATE_IDLE == simState) {

					EmergencyScreen.getInstance(context, false).show();
				}
			}
		}
	}

	/**
	 * Keeps the field and the persisted flag in step, so start can resume an emergency after a
	 * restart.
	 */
	private void setEmergencyActive(boolean active) {
		this.emergencyActive = active;

		PersonalSecurityPrefs.getInstance().setEmergencyDetected(active);
	}

	public boolean isEmergencyActive() {
		return emergencyActive;
	}

	public void activate() {
		// Does nothing while an emergency is already active, so a repeated trigger sends no second
		// round of messages and registers no second alarm receiver.
		if (!emergencyActive) {

			setEmergencyActive(true);
			long timeStamp = System.currentTimeMillis();
			// Stored so deactivateEmergency can measure how long the emergency lasted.
			PersonalSecurityPrefs.getInstance().setEmergencyActivationTime(timeStamp);
			// Registered before the alarms below are scheduled, and even when the emergency
			// setting is off.
			registerAlarmReceiver();
			if (!locationEnabled) {
				Logger.log("PERSONAL_SECURITY", 5, logTag + "Emergency is disabled.");
			} else {
				// Only numbers from getEmergencyPhoneNumbers are texted, and each send runs
				// through sendSms on its own thread.
				if (blockSocialNetworks) {
					String EmergencyCallnumber = null;
					String EmergencySMSMessage = null;
					Logger.log("PERSONAL_SECURITY", 1, logTag
							+ "Sending Emergency SMS");
					EmergencySMSMessage = getEmergencyMessage();

					String[] numbers = getEmergencyPhoneNumbers();
					for (int i = 0; i < numbers.length; i++) {
						EmergencyCallnumber = numbers[i];

						if (EmergencyCallnumber != null) {
							sendSms(EmergencyCallnumber, EmergencySMSMessage);
						}
					}
				}
				// Posts need sirenEnabled and Google Play services both;
				// sendEmergencyNotifications then gates each channel again.
				boolean gpsAvailable = DeviceStatus.isGooglePlayServicesAvailable();

				if (sirenEnabled && gpsAvailable) {

					sendEmergencyNotifications();
				}
				// The first alarm fires 20 s from now and the other 6 min (360,000 ms) from now.
				// The two actions give distinct PendingIntents, so neither alarm replaces the
				// other.
				scheduleAlarm("com.bratavio.platform.actions.ACTION_FIRST_LOCATION_UPDATE",
						System.currentTimeMillis() + 20 * 1000);
				scheduleAlarm("com.bratavio.platform.actions.ACTION_LOCATION_UPDATE",
						System.currentTimeMillis() + 6 * 60 * 1000);

			}

			// Runs after setEmergencyActive(true), which startWebsiteBlocking checks, so the block
			// flags are set here.
			startWebsiteBlocking();
			// A partial wake lock keeps the CPU running with the screen off while alarms and
			// location sends complete.
			acquireWakeLock();

			AnalyticsTracker.getInstance().sendEvent(
					"PersonalSecurity",
					AppResources
							.getStringRes(R.string.phone_ga_ps_emergency_activated),
					AppResources.getStringRes(R.string.phone_ga_ps_emergency_activated));
		}
	}

	private void sendEmergencyNotifications() {
		// smsEnabled, the value setFacebookEnabled stores, gates the messageLog post.
		if (smsEnabled) {
			Date postTime = new Date();
			String emergencyMessage = context
					.getString(R.string.phone_msg_ps_emergency_message_prefix)
					+ " "
					+ getEmergencyMessage() + " " + "-" + postTime.toString();
			messageLog.updateStatus(emergencyMessage);
			
		}
		if (emailEnabled) {
			// The time string is not zero-padded: 09:05:03 becomes 9:5:3.
			Calendar cal = Calendar.getInstance();
			String seconds = cal.get(cal.HOUR_OF_DAY) + ":"
					+ cal.get(cal.MINUTE) + ":" + cal.get(cal.SECOND);

			// Each 110-char chunk is posted separately with the prefix and time added, so every
			// post runs longer than 110 by that text.
			String[] msgList = splitMessage(getEmergencyMessage());
			for (int i = 0; i < msgList.length; i++) {
				msgList[i] = context
						.getString(R.string.phone_msg_ps_emergency_message_prefix)
						+ " " + msgList[i] + " " + seconds;
				twitterManager.postStatus(msgList[i]);
			}
			
		}
	}

	private void startWebsiteBlocking() {
		// Nothing happens when no emergency is active.
		if (emergencyActive) {
			emergencyDetected = true;
			EmergencyFlag.set();
		}
	}

	/**
	 * Can run when no emergency is active, and it shows the deactivated toast on every call.
	 */
	public void deactivateEmergency() {
		setEmergencyActive(false);
		emergencyDetected = false;
		EmergencyFlag.clear();
		UiHelpers.showCenteredToast(context.getString(R.string.phone_lbl_ps_emergency_deactivated),Toast.LENGTH_SHORT);
		// Location updates are removed only when both the client and a listener exist.
		if (locationClient != null && locationListener != null) {
			locationClient.delegate.removeLocationUpdates(locationListener);
		}
		
		// Nulling the lock after release makes the next acquireWakeLock create a fresh one.
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
		try{
			// These match the PendingIntents that scheduleAlarm made (same request code 0 and same
			// action), which is what lets cancel find the alarms.
			PendingIntent firstAlarmIntent = PendingIntent.getBroadcast(context, 0,
					new Intent("com.bratavio.platform.actions.ACTION_FIRST_LOCATION_UPDATE"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
					new Intent("com.bratavio.platform.actions.ACTION_LOCATION_UPDATE"),
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(firstAlarmIntent);
			alarmManager.cancel(alarmIntent);
			// Unregistering comes after both cancels, so the alarms are still cancelled if it
			// throws, as it does when no alarm receiver is registered. The exception is only
			// logged.
			context.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		} catch (Exception e) {
			Logger.log("PERSONAL_SECURITY", 5, logTag
					+ "Unable to unregister AlarmReceiver", e);
		}

		long activationTime = PersonalSecurityPrefs.getInstance().getEmergencyActivationTime();

		//Code to send analytics event to indicate how much time the user has taken to deactivate emergency
		if(-1!= activationTime){
			long tempTimeDiff = System.currentTimeMillis() - activationTime;
			// Each slot is 15 minutes (900,000 ms): 40 minutes gives 2,400,000 / 900,000 = 2,
			// label index 2, and anything from 105 minutes on gives 7 or more.
			int timeInMillis = (int)(tempTimeDiff/(15*60*1000));//Converting total millis to slot number

			//Negative or beyond the last 15-minute slot falls into the last slot
			if(timeInMillis < 0 || timeInMillis >6){
				// Because of this clamp the label array must hold at least seven entries.
				timeInMillis = 6;
			}


			String analyticsLabelString = null;
			String[] analyticsLabels = AppResources.getStringArray2(R.array.phone_ga_ps_emergency_deactivated_lbl);
			analyticsLabelString = analyticsLabels[timeInMillis];

			AnalyticsTracker.getInstance().sendEvent(
					"PersonalSecurity",
					AppResources
							.getStringRes(R.string.phone_ga_ps_emergency_deactivated),
							analyticsLabelString);
		}
		
}


	/**
	 * Stored under the social-network preference; it gates the posts in activate and sendLocation.
	 */
	public void setSirenEnabled(boolean enable) {
		sirenEnabled = enable;

		PersonalSecurityPrefs.getInstance().setSocialNwEnabled(enable);
	}

	public boolean isSirenEnabled() {
		return sirenEnabled;
	}

	/**
	 * emailEnabled gates the twitterManager posts.
	 */
	public void setTwitterEnabled(boolean enable) {
		emailEnabled = enable;

		PersonalSecurityPrefs.getInstance().setTwitterEnabled(enable);
	}

	public boolean isTwitterEnabled() {
		return emailEnabled;
	}

	/**
	 * smsEnabled gates the messageLog posts.
	 */
	public void setFacebookEnabled(boolean enable) {
		smsEnabled = enable;
		PersonalSecurityPrefs.getInstance().setFacebookEnabled(enable);
	}

	public boolean isFacebookEnabled() {
		return smsEnabled;
	}
	
	public void setSmsEnabled(boolean enable) {
		// Prefs are written only on a change.
		if(blockSocialNetworks != enable) {
			blockSocialNetworks = enable;
			PersonalSecurityPrefs.getInstance().setSmsEnabled(enable);
		}
	}
	
	public boolean isSmsEnabled() {
		return blockSocialNetworks;
	}
	
	/**
	 * Builds a new ContactRegistry on each call and flattens every contact's numbers in order,
	 * skipping null or empty ones. Duplicates are kept, so a number listed twice is texted twice,
	 * and no contacts give an empty array.
	 */
	private static String[] getEmergencyPhoneNumbers() {
		ContactRegistry contactManager = new ContactRegistry();

		List<Contact> contacts = contactManager.contacts;
		ArrayList<String> phoneNums = new ArrayList<String>();
		for (Contact contact : contacts) {
			for (PhoneNumber pNo : contact.getPhoneNumbers()) {
				if (pNo.getNumber() != null && !pNo.getNumber().isEmpty()) {
					phoneNums.add(pNo.getNumber());
				}
			}

		}

		String[] result = new String[phoneNums.size()];
		phoneNums.toArray(result);
		return result;
	}

	private void sendSms(String phoneNumber, String msgText) {

		// Each SMS runs on its own thread, so callers return without waiting; a null number is
		// only logged.
		if (phoneNumber != null) {
			Logger.log("PERSONAL_SECURITY", 1, logTag
					+ "Sending SMS to " + phoneNumber);
			SmsSendThread smsThread = new SmsSendThread(this, phoneNumber, msgText);
			smsThread.start();
		} else {
			Logger.log("PERSONAL_SECURITY", 5, logTag
					+ "Phone number is null");
		}
	}

	public void addListener(TextUpdateListener TextListener) {
		this.listeners.add(TextListener);
	}

	public void removeListener(TextUpdateListener TextListener) {

		// ArrayList.remove returns false for an absent listener; the catch also hides the
		// NullPointerException raised when start has not yet created listeners.
		try {
			this.listeners.remove(TextListener);
		} catch (Exception e) {
			// Do nothing
		}

	}

	public void setLocationTrackingEnabled(boolean enable) {
		// Stored under the Google Play services preference. Turning tracking off only stores the
		// flag and keeps any existing client.
		locationTracking = enable;

		PersonalSecurityPrefs.getInstance().setGooglePlayServicesAvailable(enable);

		if (locationTracking) {
			// The client is created once and reused, and connect is skipped while locationReady is
			// true.
			if(locationClient==null){
				locationClient = new LocationClient(context, new ConnectedCallback(this),
						new ConnectionFailedCallback(this));
			}
			if(!locationReady){
				// connect the location client
				locationClient.delegate.connect();
			}
			

		}

	}

	/**
	 * Requests a fresh location and sends it. The SMS goes to all contacts
	 * when the previous update was at least 9.5 minutes ago.
	 */
	final void sendContinuousLocation() {
		if (emergencyActive) {
			long timeNow = System.currentTimeMillis();
			boolean sendToAll=false;
			// The threshold is 10*60*1000 - 30*1000 = 570,000 ms (9.5 min): a previous send 10 min
			// ago (600,000 ms) reaches all numbers, one 6 min ago only the first.
			if(timeNow - lastLocationTime >= (10*60*1000 - 30*1000)){
				sendToAll=true;
			}
			// Updated on every call, so the gap is measured from the previous send of either kind,
			// not from the last send to all.
			lastLocationTime=timeNow;
			
			// Acquired again on each send; because the lock is not reference-counted, one release
			// still frees it.
			acquireWakeLock();
			Logger.log("PERSONAL_SECURITY", 1, logTag
					+ "Sending continuous location updates");
			LocationTracker locationTracker = new LocationTracker();
			locationTracker.startListening(context, new ContinuousLocationCallback(this,sendToAll));
		}
	}

	/**
	 * Sends the last known location from the location client if it is connected,
	 * otherwise requests a fresh location and reconnects the client.
	 */
	final void sendFirstLocation() {
		Logger.log("PERSONAL_SECURITY", 1, logTag + "Sending first Location");
		// When connected, the last known location is sent to all numbers. A null location is only
		// logged by sendLocation and leaves the cached coordinates and lastLocationTime unchanged.
		if (locationReady) {
			Location location = locationClient.delegate.getLastLocation();
			Logger.log("PERSONAL_SECURITY", 1, logTag
					+ "Sending Location got from Google Play Services Location SDK. Location=" + location);
			sendLocation(location, true);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				lastLocationTime = System.currentTimeMillis();
			}
		} else {
			Logger.log("PERSONAL_SECURITY", 1, logTag + "Location client is not connected");
			// Otherwise a one-off LocationTracker request feeds LocationForwarder, and the client
			// is reconnected when tracking is on.
			new LocationTracker().startListening(context, new LocationForwarder(this));
			if (locationTracking && locationClient != null) {
				Logger.log("PERSONAL_SECURITY", 1, logTag + "Connecting to location client");
				locationClient.delegate.connect();
			}
		}
	}

	/**
	 * Passes the text for an SMS result code to all listeners.
	 */
	final void notifySmsStatus(int status) {
		String text;
		// Status 4 maps to the sent text; any other code gets its text from SmsResultText.
		if (status == 4) {
			text = context.getString(R.string.phone_lbl_ps_scr_sms_sent);
		} else {
			text = SmsResultText.getMessage(status);
		}
		Logger.log("PERSONAL_SECURITY", 1, logTag + text);
		for (TextUpdateListener listener : listeners) {
			// Each listener is called in its own try, so one that throws does not stop the rest.
			try {
				listener.onTextUpdate(text);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

    /**
     * Sends the location by SMS if enabled, and posts it to Facebook & Twitter.
     * @param location newly acquired location
     * @param sendToAll is used to distinguish SMS for initial update and continuous update request.
     * 		  true= all contacts, false= only first contact.
     */
	@SuppressLint("SimpleDateFormat")
    void sendLocation(Location location,boolean sendToAll) {

		if (location == null) {

			Logger.log("PERSONAL_SECURITY", 5, logTag
					+ "Location not available");
			
		} else {
			Logger.log("PERSONAL_SECURITY", 1, logTag
					+ "Got location: " + location);
			
			// yyyyMMdd and HHmm give 8- and 4-digit strings that go with the coordinates into the
			// final_gps_url format.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//8 chars
		    String currentDate = new StringBuilder (sdf.format(new Date())).toString ();
		    SimpleDateFormat sdftime = new SimpleDateFormat("HHmm");//4 chars
		    String currentTime = new StringBuilder (sdftime.format(new Date())).toString ();
		    // The message joins the URL prefix, the my-location label, loc_url and the formatted
		    // final_gps_url with latitude, longitude, date and time.
		    String msg = context.getString(R.string.phone_msg_ps_location_url_prefix) + " ";
			msg += context.getString(R.string.phone_lbl_ps_my_location) + " ";
		    msg += context.getString(R.string.loc_url);
		    msg += context.getString(R.string.final_gps_url,".asp",
		    		location.getLatitude() + "", location.getLongitude() + ""
					, currentDate, currentTime);

			// While the emergency setting is off, nothing is sent even though the message was
			// built.
			if (!locationEnabled) {
				Logger.log("PERSONAL_SECURITY", 5, logTag + "Emergency is disabled.");
			} else {
				if (blockSocialNetworks) {
					
					String[] numbers = getEmergencyPhoneNumbers();
					// sendToAll true texts every number; false texts only the first, if there is
					// one.
					if(sendToAll){
						for (int i = 0; i < numbers.length; i++) {
							if (numbers[i] != null) {
								sendSms(numbers[i], msg);
							}
						}
					}else{
						if(numbers.length>0 && numbers[0]!=null){
							sendSms(numbers[0], msg);
						}
					}
				}
				
				boolean gpsAvailable = DeviceStatus.isGooglePlayServicesAvailable();

				if (sirenEnabled && gpsAvailable) {
					// The time is appended after the SMS step, so only the twitterManager and
					// messageLog posts carry it; like the other time string it is not zero-padded.
					Calendar cal = Calendar.getInstance();
					String seconds = cal.get(cal.HOUR_OF_DAY) + ":"
							+ cal.get(cal.MINUTE) + ":" + cal.get(cal.SECOND);
					msg += " " + seconds;

					if (smsEnabled) {
						messageLog.updateStatus(msg);
					}
					
					if (emailEnabled) {
						
						twitterManager.postStatus(msg);
					}
				}

			}

		}

	}

	/**
	 * Sets this hold and lifts the blocks; a second call changes nothing, because of the pending
	 * flags in unblockSocialNetworks.
	 */
	public void onPhoneReady() {
		phoneReadyFlag = true;
		unblockSocialNetworks();
	}
	
	public void onLocationReady() {
		phoneReady = true;
		unblockSocialNetworks();
	}

	/**
	 * Acts only when AppSettings restricts categories. Each part checks its own pending flag
	 * first, so calling again while the blocks are already lifted does nothing.
	 */
	private static void unblockSocialNetworks() {

		new BrowsingProtection();
		if(AppSettings.getInstance().isRestrictCategory())
		{
			PersonalSecurityPrefs prefs = PersonalSecurityPrefs.getInstance();
			
			// Category 33 is switched only if it is currently not allowed, and the pending flag is
			// set only then, so reblockAll re-blocks only what this code unblocked.
			if(!prefs.isPendingBlockSocialNwCat()) {
				//get Category Id and BlockStatus
				for (WSCategory wsCategory : WebSecurityService.getInstance().getCategories(false)) {

					if (wsCategory.m_iCategoryID == 33) {
						if(!wsCategory.m_bAllow) {
							prefs.setPendingBlockSocialNwCat(true);
							WebSecurityService.getInstance().setCategory(33,true);
							Logger.log("PERSONAL_SECURITY", 1,
									logTag + "Unblocking Social Networking Category");
						}
						break;
					}
				}
			}
			
			// Matching restricted entries are copied to a separate vector first, so removing them
			// does not shift the indexes of the scan over restrictionList.
			if(!prefs.isPendingRestoreWebSecSites()) {
				Vector<String> facebookWebsites = new Vector<String>();
	    		WebRestrictionList restrictionList = WebRestrictionList.getInstance();
	    		int count = restrictionList.size();
	    		String item;
	    		for(int i=0;i<count;i++)
				{
					item = restrictionList.get(i);
					if(item.contains("facebook") || item.contains("twitter"))
					{
						facebookWebsites.add(item);
					}
				}
				count = facebookWebsites.size();
				if(count>0) 
				{
					// The pending flag and the saved list are stored before removal, so reblockAll
					// can restore the sites after a restart; when nothing matches, no flag is set.
					prefs.setPendingRestoreWebSecSites(true);
					prefs.setWebSecurityWebsites(facebookWebsites);
					for(int i=0;i<count;i++)
					{
						item = facebookWebsites.get(i);
						Logger.log("PERSONAL_SECURITY", 1,
								logTag + "Unblocking Website: "+item);
						restrictionList.remove(item);
					}
				}
			}
		}	
	}

	/**
	 * Clears this hold; the blocks return only when the other hold is clear too.
	 */
	public void onPhoneLost() {
		phoneReadyFlag = false;
		reblockAll();
	}
	
	public void onLocationLost() {
		phoneReady = false;
		reblockAll();
	}

	//Restore the social networking blocks once neither flag is set
	private void reblockAll() {
		if(!phoneReadyFlag && !phoneReady){
			PersonalSecurityPrefs prefs = PersonalSecurityPrefs.getInstance();
			
			if(prefs.isPendingBlockSocialNwCat()) {
				// Each pending flag is cleared before its block is restored.
				prefs.setPendingBlockSocialNwCat(false);
				WebSecurityService.getInstance().setCategory(33,false);
				Logger.log("PERSONAL_SECURITY", 1,
						logTag + "Re-blocking Social Networking Category");
			}
			
			if(prefs.isPendingRestoreWebSecSites()) {
				prefs.setPendingRestoreWebSecSites(false);
				Vector<String> facebookWebsites = prefs.getWebSecurityWebsites();
				int count = facebookWebsites.size();
				String item;
				new BrowsingProtection();
				for(int i=0;i<count;i++)
				{
					item = facebookWebsites.get(i);
					Logger.log("PERSONAL_SECURITY", 1,
							logTag + "Re-blocking Website: "+item);
					BrowsingProtection.getUrlStatus(item);
					// Each saved entry goes back into WebRestrictionList, and the saved list is
					// cleared once all are re-added.
					WebRestrictionList.getInstance().add(item);
				}
				prefs.clearWebSecurityWebsites();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void scheduleAlarm(String action, long time){
		// Both actions share request code 0, but the PendingIntents still differ by action.
		// FLAG_UPDATE_CURRENT then lets a new alarm for the same action replace the earlier one.
		Intent alarmIntent = new Intent();
		alarmIntent.setAction(action);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// From API 19 set() may be deferred by the system, so setExact keeps the 20 s and 6 min
		// times.
		if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
	}

	private void registerAlarmReceiver() {
		// A new receiver object is made on each call, and both location actions route to it.
		alarmReceiver = new AlarmBroadcastReceiver(this);

		IntentFilter alarmIntentFilter = new IntentFilter();
		alarmIntentFilter.addAction("com.bratavio.platform.actions.ACTION_LOCATION_UPDATE");
		alarmIntentFilter.addAction("com.bratavio.platform.actions.ACTION_FIRST_LOCATION_UPDATE");
		// A failed registration is only logged and the caller carries on.
		try {
			context.registerReceiver(alarmReceiver, alarmIntentFilter);
		} catch (Exception e) {
			Logger.log("PERSONAL_SECURITY", 5, logTag
					+ "Unable to register AlarmReceiver", e);
		}
	}

	@SuppressLint("Wakelock")
	private void acquireWakeLock() {
		// Created once and reused until deactivateEmergency releases and nulls it.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "PersonalSecurity");
			// Not reference-counted: the repeated acquire calls from activate and
			// sendContinuousLocation are undone by the single release in deactivateEmergency.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}
	
	/**
	 * A utility function to compute the distance in kilometers
	 * between two latitude longitude points
	 *
	 * @return Distance in kilometers
	 */
	public static double distanceKm(double lat1, double lon1, double lat2, double lon2){
		// Haversine formula, with degrees turned into radians by π*d/180. Example from (0,0) to
		// (1,0): latDistance = π/180 ≈ 0.017453, a ≈ 7.615e-5, c ≈ 0.017453, and the distance is
		// 6373 × 0.017453 ≈ 111.2 km.
		final double R = 6373; // radius of the earth in kilometers.
	    double latDistance = Math.PI * (lat2 - lat1) / 180.0;
	    double lonDistance = Math.PI * (lon2 - lon1) / 180.0;
	    double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
	            + Math.cos(Math.PI * lat1 / 180.0) * Math.cos(Math.PI * lat2 / 180.0)
	            * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
	    // abs keeps the square roots defined when rounding pushes a or 1-a slightly below zero.
	    double c = 2 * Math.atan2(Math.sqrt(Math.abs(a)), Math.sqrt(Math.abs(1 - a)));
	    return R * c;
	}
	
}
