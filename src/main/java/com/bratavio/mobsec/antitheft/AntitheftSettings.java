/*
 * Holds the anti-theft configuration as one shared in-memory instance and mirrors it into two JSON
 * settings files. On first access, the constructor tries to load saved values and falls back to
 * defaults when loading fails. Most setters change a field only when the new value differs, raise
 * a "settings changed" report through notifyChange when reporting is on, and then call save. Each
 * save rewrites both files from the current fields. The main file holds most fields, while the
 * second holds only the activation flag and the two previous SIM identifiers.
 */
package com.bratavio.mobsec.antitheft;

import android.content.Context;
import android.util.Log;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.EventHandler;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.licensemanager.LicenseManagerThread;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftReporter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupReportSender;
import com.bratavio.platform.browser.WebSecurityChecker;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.ModuleRegistry;
import com.bratavio.platform.engine.UpdateModule;
import com.bratavio.platform.model.ActivityHolder;
import com.bratavio.platform.threat.VirusReportStore;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.SettingsFile;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AntitheftSettings extends AbstractSettings {
    /**
     * Path of the main settings file; reset deletes it and save rewrites it in full on every call.
     */
    public final static String settingsFileName = AppResources.getStringRes(R.string.ANTITHEFT_SETTINGS_FILENAME);
    /**
     * Path of the second file, which save fills with only activationEnabled and the two previous
     * SIM identifiers.
     */
    final static String backupSettingsFileName = AppResources.getStringRes(R.string.ANTITHEFT_SETTINGS_FILENAME2);
    private static AntitheftSettings instance;

	/**
	 * Gates every settings-changed report; until enableReporting sets it, setters save without
	 * reporting.
	 */
	boolean reportingEnabled;
    String blockScreenNumber;
    String blockScreenMessage;
    int securityQuestion1;
    int securityQuestion2;
    String securityAnswer1;
    String securityAnswer2;
	boolean secretQuestionsEnabled;
	/**
	 * Last known SIM identifiers; their setters store a null as "-1", and save writes them to the
	 * second file, not the main one.
	 */
	String previousSim1Identifier;
	String previousSim2Identifier;
	boolean initialized;
	boolean simDetect;
	boolean simNotify;
	boolean airplaneBlock;
	String secretCode;
	String simNotificationNumber1;
	String simNotificationNumber2;
	String accountId;
	boolean activationEnabled;
	boolean remoteWipeEnabled;
	boolean remoteWipeRequested;
	String activationCode;
	String deviceId;
	String simSerial1;
	String simSerial2;
	/**
	 * Raw Vector of folder path Strings; indexOfFolder, getRemoteWipeFolders and save all cast
	 * each element to String, so only Strings may be added.
	 */
	Vector remoteWipeFolders = new Vector();
	/**
	 * Set by markActivationRequested but not among the fields that save writes.
	 */
	private boolean activationRequested;
	/**
	 * Set by syncContacts and cleared by clearSyncPending; only syncContacts saves the change.
	 */
	boolean syncPending;
	boolean licensed;
	boolean licenseRefreshed;
	private Context context = BrataVioApp.getInstance().getContext();
	

	/**
	 * Lazily builds the single instance under the class lock, so concurrent first callers share
	 * one object and the settings are loaded once.
	 */
	public static synchronized AntitheftSettings getInstance() {
		if (instance == null)
			instance = new AntitheftSettings();
		return instance;
	}
	
	/** constructor */
	private AntitheftSettings() {
		// readSettings runs after the field initializers, so remoteWipeFolders already exists for
		// the loader to fill. The defaults below apply only when loading fails. Fields not listed
		// here, such as reportingEnabled, blockScreenMessage, the security questions and answers
		// and the previous SIM identifiers, then keep Java defaults (false, 0 or null).
		if(!readSettings()){
			initialized = true;
			simDetect = false;
			airplaneBlock = false;
			simNotify = false;
			secretCode = "";
			simNotificationNumber1 = "";
			simNotificationNumber2 = "";
			blockScreenNumber = "";
			remoteWipeFolders = new Vector();
			accountId = "";
			activationEnabled = false;
			remoteWipeEnabled = false;
			activationCode = "";
			remoteWipeRequested = false;
			deviceId = "";
			simSerial1 = "";
			simSerial2 = "";
			activationRequested = false; 
			licensed = false; 
			licenseRefreshed = false;

			if (remoteWipeFolders != null) {
				remoteWipeFolders.removeAllElements();
			}
		}
	}
	
	public final boolean isTrustedNumber(String number) {
		// Null, empty or invalid input (per CodecUtil.isValidNumber) returns false before any
		// comparison. A valid number passes when numbersMatch finds it equal to the block-screen
		// number or either SIM notification number.
		if (number!=null && number.length()!=0 && CodecUtil.isValidNumber(number)) {
			if (CodecUtil.numbersMatch(number, blockScreenNumber)) {
				return true;
			} else if (CodecUtil.numbersMatch(number, simNotificationNumber1)) {
				return true;
			} else if (CodecUtil.numbersMatch(number, simNotificationNumber2)) {
				return true;
			}
		}
		return false;
	}

	public final void setSimDetect(boolean isEnabled) {
		// Delegates with alert id 0, the id that every other setter passes to notifyChange.
		setSimDetect(isEnabled, 0);
	}

	public final void setSimDetect(boolean isEnabled, int alertId) {
		// Setting the same value again does nothing: no report and no write.
		if (simDetect != isEnabled) {
			simDetect = isEnabled;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sim_detect_setting_changed), alertId);
			}
			save();
		}
	}

	public final void setSimNotify(boolean isEnabled) {
		setSimNotify(isEnabled, 0);
	}

	public final void setSimNotify(boolean isEnabled, int alertId) {
		if (simNotify != isEnabled) {
			simNotify = isEnabled;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_settings_at_report_sim_notify_setting_changed), alertId);
			}
			save();
		}
	}

	public final boolean isSimDetect() {
		return simDetect;
	}

	public final boolean isSimNotify() {
		return simNotify;
	}

	public final void setSecretCode(String code) {
		// A null on either side counts as a change, so setting null over null still reports and
		// saves.
		if (secretCode == null || code == null || !secretCode.equals(code)) {
			secretCode = code;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_secrete_code_changed), 0);
			}
			save();
		}
	}

	public final String getSecretCode() {
		return secretCode;
	}

	public final void setSimNotificationNumber1(String number) {
		// Compared with equals, so any difference in case or spacing counts as a new number and is
		// reported and saved.
		if (!simNotificationNumber1.equals(number)) {
			simNotificationNumber1 = number;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sim_notification_no1_changed), 0);
			}
			save();
		}
	}

	public final String getSimNotificationNumber1() {
		return simNotificationNumber1;
	}

	public final void setPreviousSim1Identifier(String imsi) {
		Logger.log("AT", Log.DEBUG, "AntitheftSettings -> setPreviousSim1Identifier -> Settings previous SIM 1 identifier to " + imsi);
		// null is stored as "-1"
		previousSim1Identifier = (imsi == null) ? "-1" : imsi;
		// Unlike the notification-number setters, this saves on every call even when the
		// identifier is unchanged, and never reports.
		save();
	}

	public final String getPreviousSim1Identifier() {
		return previousSim1Identifier;
	}

	public final void setPreviousSim2Identifier(String imsi) {
		Logger.log("AT", Log.DEBUG, "AntitheftSettings -> setPreviousSim2Identifier -> Settings previous SIM 2 identifier to " + imsi);
		// null is stored as "-1"
		previousSim2Identifier = (imsi == null) ? "-1" : imsi;
		save();
	}

	public final String getPreviousSim2Identifier() {
		return previousSim2Identifier;
	}

	public final void setSimNotificationNumber2(String number) {
		if (!simNotificationNumber2.equals(number)) {
			simNotificationNumber2 = number;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sim_notification_no2_changed), 0);
			}
			save();
		}
	}

	public final String getSimNotificationNumber2() {
		return simNotificationNumber2;
	}

	public final String[] getRemoteWipeFolders() {
		// Returns null, not an empty array, when the list is empty or missing; with two stored
		// folders the result is a two-element array in insertion order.
		String[] folders = null;
		if (remoteWipeFolders != null) {
			int size = remoteWipeFolders.size();
			if (size > 0) {
				folders = new String[size];
				for (int i = 0; i < size; ++i) {
					folders[i] = (String)remoteWipeFolders.elementAt(i);
				}
			}
		}
		return folders;
	}
	
	/**
	 * folders must be non-null. An entry is skipped when indexOfFolder already finds it ignoring
	 * case, and since the Vector grows as entries are added, duplicates within the same array are
	 * dropped too: ["/a", "/A"] adds only "/a". The report and the save happen even when nothing
	 * was added.
	 */
	public final void addRemoteWipeFolders(String[] folders) {
		int size = folders.length;
		String folder;
		for (int i = 0; i < size; ++i) {
			folder = folders[i];
			if (indexOfFolder(folder) == -1) {
				remoteWipeFolders.addElement( folder );
			}
		}
		if (reportingEnabled) {
			notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_remote_wipe_folder_list_changed), 0);
		}
		save();
	}
	
	public final void removeRemoteWipeFolder(String folder) {
		int index = indexOfFolder(folder);
		if (index != -1) {
			remoteWipeFolders.removeElementAt(index);
		}
		 // The change is reported only on device-two builds, while the save below always runs,
		 // even if the folder was not found.
		 if (BuildSettings.isBuildDeviceTwo()) {
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_remote_wipe_folder_list_changed), 0);
			}
		}
		save();
	}
	
	/**
	 * Linear, case-insensitive search that returns the first matching position, or -1 when none
	 * matches.
	 */
	private int indexOfFolder(String folder) {
		int i = 0;
		int size = remoteWipeFolders.size();
		for (; i < size; ++i) {
			if (((String)remoteWipeFolders.elementAt(i)).equalsIgnoreCase(folder)) {
				return i;
			}
		}
		return -1;
	}
	
	public final void setAccountId(String accountId) {
		// accountId must be non-null; the incoming value is trimmed only for this comparison and
		// is stored as given.
		if (!accountId.trim().equals(this.accountId)) {
			this.accountId = accountId;
			save();
		}
	}
	
	public final String getAccountId() {
		return accountId;
	}

	public final void setActivationEnabled(boolean isEnabled) {
		// The own flag is saved first, and the LicenseManager copy is updated only if it differs.
		// A LicenseManagerThread starts only when FlagUpdateThread.hasFlags(1L) disagrees with the
		// new value, while the manager's properties are saved whenever its flag changed.
		activationEnabled = isEnabled;
		save();
		LicenseManager licenseManager = LicenseManager.getInstance();
		if (licenseManager.activationEnabled != isEnabled) {
			licenseManager.activationEnabled = isEnabled;
			boolean hasReportingFlags = FlagUpdateThread.hasFlags(1L);
			if (hasReportingFlags != isEnabled) {
				new LicenseManagerThread(licenseManager, "ActivationUpdateThread").start();
			}
			licenseManager.saveProperties();
		}
	}

	public final void markActivationRequested() {
		// Sets both flags in memory only; nothing is written until some later call reaches save.
		this.activationEnabled = this.activationRequested = true;
	}

	public final boolean isActivationRequested() {
		return activationRequested;
	}

	public final boolean isLicensed() {
		// Both the saved flag and the activity tracker's check for feature 3 must be true.
		return licensed && BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(3);
	}

	public final void setLicensed(boolean isLicensed) {
		licensed = isLicensed;
		save();
	}

	public final boolean isActivationEnabled() {
		return activationEnabled;
	}

	public final void setRemoteWipeEnabled(boolean isEnabled) {
		// Reports (when reporting is on) and saves on every call, even when the value is
		// unchanged, reusing the folder-list message.
		remoteWipeEnabled = isEnabled;
		if (reportingEnabled) {
			notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_remote_wipe_folder_list_changed), 0);
		}
		save();
	}
	
	public final boolean isRemoteWipeEnabled() {
		return remoteWipeEnabled;
	}

	public final boolean matchesSecretCode(String code) {
		if (code != null) {
			// A null code never matches. On build device 1, either SIM notification number is also
			// accepted in place of the secret code.
			if (code.equals(secretCode)) {
				return true;
			}
			else if (BuildSettings.getBuildDevice() == 1
					&& (code.equals(getSimNotificationNumber1())
					|| code.equals(getSimNotificationNumber2()))) {
				return true;
			}
		}
		return false;
	}
	
	public final void requestRemoteWipe() {
		 // Only records the request and persists it; nothing in this method performs the wipe.
		 remoteWipeRequested = true;
		 save();
	}
	
	public static int getSecretCodeMinLength() {
		// Both bounds come from integer resources and are read again on each call.
		return AppResources.getInt(R.integer.secret_code_min_length);
	}

	public static int getSecretCodeMaxLength() {
		return AppResources.getInt(R.integer.secret_code_max_length);
	}

	public final void setBlockScreenNumber(String number) {
		if (!blockScreenNumber.equals(number)) {
			blockScreenNumber = number;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_number_on_block_scr_changed), 0);
			}
			save();
		}
	}
	
	public final void enableReporting() {
		// Sends no report itself; reporting applies only to changes made afterwards.
		reportingEnabled = true;
		save();
	}
	
	public final boolean isReportingEnabled() {
		return reportingEnabled;
	}

	/** The owner's message shown on the block screen. */
	public final void setBlockScreenMessage(String message) {
		blockScreenMessage = message;
		// Saves on every call with no change check and no report.
		save();
	}

	public final String getBlockScreenMessage() {
		return blockScreenMessage;
	}

	public final boolean isRemoteWipeRequested() {
		return remoteWipeRequested;
	}

	public final boolean isSecretCodeSet() {
		return secretCode != null && secretCode.length() > 0;
	}

	public final String getBlockScreenNumber() {
		return blockScreenNumber;
	}

	public final void setSecurityQuestion1(int questionId) {
		if (securityQuestion1 != questionId) {
			securityQuestion1 = questionId;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sec_quest1_changed), 0);
			}
			save();
		}
	}

	public final int getSecurityQuestion1() {
		return securityQuestion1;
	}

	public final void setSecurityQuestion2(int questionId) {
		if (securityQuestion2 != questionId) {
			securityQuestion2 = questionId;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sec_quest2_changed), 0);
			}
			save();
		}
	}

	public final int getSecurityQuestion2() {
		return securityQuestion2;
	}

	public final void setSecurityAnswer1(String answer) {
		// A stored null always counts as a change; the same rule holds for the second answer.
		if (securityAnswer1 == null || !securityAnswer1.equals(answer)) {
			securityAnswer1 = answer;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sec_answer1_changed), 0);
			}
			save();
		}
	}

	public final void setSecurityAnswer2(String answer) {
		if (securityAnswer2 == null || !securityAnswer2.equals(answer)) {
			securityAnswer2 = answer;
			if (reportingEnabled) {
				notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_sec_answer2_changed), 0);
			}
			save();
		}
	}
	
	public final String getSecurityAnswer1() {
		return securityAnswer1;
	}

	public final String getSecurityAnswer2() {
		return securityAnswer2;
	}
	
	public final void setSecretQuestionsEnabled(boolean isEnabled) {
		secretQuestionsEnabled = isEnabled;
		save();
	}

	public final boolean isSecretQuestionsEnabled() {
		return secretQuestionsEnabled;
	}

	public final boolean isSyncPending() {
		return syncPending;
	}
	
	/**
	 * Marks the contacts as changed, to be sent with the next settings sync.
	 */
	public final void syncContacts() {
		syncPending = true;
		save();
	}

	public final void clearSyncPending() {
		// Clears the flag in memory only; the saved value stays true until another call reaches
		// save.
		syncPending = false;
	}

	@Override
	public final void reset() {
		// Deletes both files but leaves the in-memory fields and the shared instance as they are,
		// so any later save writes them back.
		deleteFiles(new String[]{settingsFileName, backupSettingsFileName});
	}

	@Override
	public final boolean readSettings() {
		boolean loaded = false;
		try {
			// Any exception while reading is logged and treated as "not loaded", which sends the
			// constructor down its defaults path.
			if (new JsonConverter(this, (byte) 0).read()) {
				loaded = true;
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
		}
		return loaded;
	}
	
	public final void save() {
		JsonConverter converter;
		try {
			// If the converter cannot be built, the error is logged and nothing is written; every
			// key used below comes from this converter.
			converter = new JsonConverter(this, (byte) 0);
		}
		catch(Exception ioex) {
			Logger.log("GENERAL", 5, " ", ioex);
			return;
		}
		try {
			try {
				JSONObject record = new JSONObject();
				JSONObject record2 = new JSONObject();
				// Values are read through converter.settings, the instance passed to the converter
				// above.
				record.put(converter.reportingEnabledKey, converter.settings.reportingEnabled);
				record.put(converter.initializedKey, converter.settings.initialized);
				record.put(converter.simDetectKey, converter.settings.simDetect);
				record.put(converter.simNotifyKey, converter.settings.simNotify);
				record.put(converter.airplaneBlockKey, converter.settings.airplaneBlock);
				record.put(converter.secretCodeKey, converter.settings.secretCode);
				record.put(converter.simNotificationNumber1Key, converter.settings.simNotificationNumber1);
				record.put(converter.simNotificationNumber2Key, converter.settings.simNotificationNumber2);

				// Convert Vector to array
				JSONArray store = new JSONArray();
				// A null folder list is written as an empty JSON array.
				if (converter.settings.remoteWipeFolders != null) {
					int size = converter.settings.remoteWipeFolders.size();
					for (int i = 0; i < size; ++i) {
						store.put((String)converter.settings.remoteWipeFolders.elementAt(i));
					}
				}

				record.put(converter.remoteWipeFoldersKey, store);
				record.put(converter.accountIdKey, converter.settings.accountId);
				record.put(converter.remoteWipeEnabledKey, converter.settings.remoteWipeEnabled);
				record.put(converter.remoteWipeRequestedKey, converter.settings.remoteWipeRequested);
				record.put(converter.activationCodeKey, converter.settings.activationCode);
				record.put(converter.blockScreenNumberKey, converter.settings.blockScreenNumber);
				record.put(converter.blockScreenMessageKey, converter.settings.blockScreenMessage);
				record.put(converter.deviceIdKey, converter.settings.deviceId);
				record.put(converter.simSerial1Key, converter.settings.simSerial1);
				record.put(converter.simSerial2Key, converter.settings.simSerial2);
				record.put(converter.securityQuestion1Key, converter.settings.securityQuestion1);
				record.put(converter.securityQuestion2Key, converter.settings.securityQuestion2);
				record.put(converter.securityAnswer1Key, converter.settings.securityAnswer1);
				record.put(converter.securityAnswer2Key, converter.settings.securityAnswer2);
				record.put(converter.securityQuestionsEnabledKey, converter.settings.secretQuestionsEnabled);
				record.put(converter.isLicensedKey, converter.settings.licensed);
				record.put(converter.isLicenseRefreshedKey, converter.settings.licenseRefreshed);
				record.put(converter.syncPendingKey, converter.settings.syncPending);

				// the second file holds the activation flag and the previous SIM identifiers
				record2.put(converter.activationEnabledKey, converter.settings.activationEnabled);
				record2.put(converter.previousSim1IdentifierKey, converter.settings.previousSim1Identifier);
				record2.put(converter.previousSim2IdentifierKey, converter.settings.previousSim2Identifier);

				try {
					// Both files are written while holding the settings object's lock, so two
					// saves on this shared instance don't interleave their writes. A write failure
					// is logged and also sent as an analytics event, with no retry.
					synchronized (converter.settings) {
						SettingsFile session = forPath(settingsFileName);
						session.write(record);

						session = forPath(backupSettingsFileName);
						session.write(record2);
					}
				} catch (Exception e) {
					Logger.log("SETTINGS", "AntitheftSettings.JsonConversion.write()", e);
					AnalyticsTracker.getInstance().sendEvent("Antitheft", "Clicked", "Failed to save AntiTheft settings.");
				}
			} catch (Exception e) {
				Logger.log("SETTINGS", "AntitheftSettings.JsonConversion.write()", e);
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
		}
	}
	
	public final void notifyChange(String message, int id) {
		// Repeats the callers' guard, so setAirplaneBlock, which calls in without its own check,
		// still reports nothing while reporting is off.
		if (reportingEnabled) {
			// The report carries the current time in milliseconds, a fixed label from resources,
			// the caller's message and the alert id.
			AntiTheftReport report = new AntiTheftReport(
			System.currentTimeMillis(),
			AppResources.getStringRes(R.string.lbl_at_report_settings_changed),
			message, id);
			EventHandler h = null;
			// The handler is picked by the value of ActivityHolder.ANTI_THEFT; a value with no
			// matching case leaves h null and the report is dropped.
			switch (ActivityHolder.ANTI_THEFT) {
				case ANTI_THEFT:
					h = AntiTheftReporter.getInstance();
					break;
				case SCAN:
					h = ModuleRegistry.getInstance();
					break;
				case UPDATE:
					h = UpdateModule.getInstance();
					break;
				case BACKUP:
					h = BackupReportSender.getInstance();
					break;
				case BACKGROUND_SCAN:
					h = VirusReportStore.getInstance();
					break;
                case WEB_SECURITY:
                    h = WebSecurityChecker.getInstance();
                    break;
			}
			if (h != null) {
				h.onAlert(report);
			}
		}
	}

	public final boolean isAirplaneBlock() {
		return airplaneBlock;
	}
	
	public final void setAirplaneBlock(boolean isEnabled) {
		// Calls notifyChange directly and relies on its reportingEnabled check to decide whether a
		// report is sent.
		if (airplaneBlock != isEnabled) {
			airplaneBlock = isEnabled;
			notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_airplane_block_setting_changed), 0);
			save();
		}
	}
	
	public final void enableAirplaneBlock() {
		// Turns the block on without any report, and saves only when it was previously off.
		if (!airplaneBlock) {
			airplaneBlock = true;
			save();
		}
	}
}
