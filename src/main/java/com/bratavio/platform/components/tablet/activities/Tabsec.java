/*
 * Drives the tablet security dashboard. It shows one tile per protection feature, and each icon
 * comes from the license manager's feature flag combined with that feature's own setting. Tile
 * clicks route to the matching settings screen, or to a license toast when the feature is not
 * licensed. Until the license is agreed, the agreement screen is started for request 100; once
 * agreed, a LoadTask runs on the thread pool behind a progress dialog. Background events reach
 * onEvent, which posts UI refresh tasks through runOnUiThread, while onPostResume redraws every
 * tile once startup services have started. Several listeners registered in onCreate and
 * onPostResume are removed again in onPause, onStop and onDestroy.
 */
package com.bratavio.platform.components.tablet.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.messenger.News;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.SharedInstanceHolder;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.device.DeviceNotifier;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.licensemanager.LicenseSingleton;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.MainHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.ResourceStrings;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.ui.WidgetUpdater;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.tablet.activities.fragments.BackupFragmentIds;
import com.bratavio.platform.components.tablet.activities.fragments.CallFragment;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentType;
import com.bratavio.platform.components.tablet.activities.fragments.SmsFragment;
import com.bratavio.platform.components.tablet.activities.backup.BackupActivityRouter;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.news.NewsFeed;
import com.bratavio.platform.news.NewsManager;
import com.bratavio.platform.news.NewsModule;
import com.bratavio.platform.performance.PerfSettingsData;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.push.PushErrorStore;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.PushErrorDialog;
import com.bratavio.platform.tools.update.PushErrorDialog2;
import com.bratavio.platform.tools.update.DlgFrgToolsUpdateProgress;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.ui.dialogs.AnalyticsConsentDialog;
import com.bratavio.platform.tools.update.SetupInfoDialogFragment;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.ui.SecurityStatus;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceAdminHelper;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.Preferences;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;

import java.util.ArrayList;
import java.util.Calendar;

public class Tabsec extends TabletMenuActivity implements View.OnClickListener, MessageHandler
{
	public static boolean debugMode = false;
	/**
	 * Icon resource set built at the start of onCreate; every tile refresh reads its drawable ids
	 * from it, so it must exist before any refresh runs.
	 */
	IconRes iconRes;

	/**
	 * Read by showPerformanceLevel, which needs it to be non-null when called.
	 */
	PerfSettingsData performanceData;
	/**
	 * Static, so it is shared by every instance of this activity; while false, onPostResume
	 * registers listeners and builds the menu, and request 50 in onActivityResult resets it to
	 * false.
	 */
	private static boolean mainInitialized = false;

	public static final String NO_TAG = null;
	/**
	 * Button code from the last refreshSecurityStatus, -1 before the first one; onClick switches
	 * on it, and the value 2006 also changes how every other click is handled.
	 */
	private int topPanelAction = -1;
	/**
	 * Set to true when the agreement screen returns RESULT_OK for request 100; read in onCreate
	 * and onPostResume to decide between the agreement screen and the load task.
	 */
	private String licenseAgreedKey = "PREF_LICENSE_AGREED";
	/**
	 * Read only in onCreate: while false, the load task runs behind the initializing dialog.
	 */
	private String filesCopyDoneKey = "PREF_FILES_COPY_DONE";
	/**
	 * Set to true when the device admin activation notification is posted after request 50 is
	 * cancelled.
	 */
	private String deviceAdminKey="PREF_DEVICE_ADMIN";
	@SuppressWarnings("unused")
	private final int agreementRequestCode = 100;
	/**
	 * Cap for the SMS and call badges, read from an integer resource; counts above it show as the
	 * cap followed by a plus sign.
	 */
	private final int maxBlockCount;
	/**
	 * Background loader started after agreement; onDestroy detaches it so it stops referring to
	 * this activity.
	 */
	private LoadTask loadTask;
	private SetupInfoDialogFragment setupDialog;
	ProgressDialogFragment progressDialog;
	AntiTheftController antiTheftManager = new AntiTheftController();
	String loadScreen = null;
	/**
	 * True only after the agreement returns RESULT_OK in this instance; passed to LoadTask, and
	 * checked and cleared when request 50 returns OK.
	 */
	private boolean agreementAccepted = false;
	/**
	 * When true, onActivityResult finishes the activity before it handles the result.
	 */
	private boolean finishRequested;

	/**
	 * Request ids given to ConfirmationDialog; onDialogPositiveClick dispatches on them, so these
	 * values must not collide with other dialog request ids.
	 */
	private final int uninstallAction = 31;
	private final int finishAction = 32;
	/**
	 * Self reference used as the listener object, both when registering in onPostResume and when
	 * removing in onStop.
	 */
	private Tabsec activity;
	final Handler handler = new Handler();
	/**
	 * Re-read on each onPostResume; each tile click sends an analytics event only while it is
	 * true.
	 */
	private boolean trackingEnabled = false;
	final Runnable launchRegistrationScreen = new LaunchRegistrationTask(this);
	/**
	 * Kept so that its OK button, which reports back through onClick as btn_ok, can dismiss it.
	 */
	private AnalyticsConsentDialog infoDialog;

	/**
	 * Reads the cap through the application singleton because an activity's own resources cannot
	 * be used before it is attached, so BrataVioApp must be initialised before this activity is
	 * created.
	 */
	public Tabsec()
	{
		maxBlockCount = BrataVioApp.getInstance().getContext().getResources().getInteger(R.integer.max_Block_Count);
	}

	// Shows the performance monitor state and starts monitoring when the feature is licensed.
	void refreshPerformanceMonitor()
	{
		ImageView ivPerfMonitor=(ImageView)findViewById(R.id.imagePerfMonitor);
		// Feature 14 is the id that logClickEvent labels PerformanceMonitor; each call with the
		// license on starts a new PerformanceMonitorThread.
		if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(14))
		{
			ivPerfMonitor.setImageResource(iconRes.perfOn);
			new PerformanceMonitorThread(this).start();
		}
		else
		{
			ivPerfMonitor.setImageResource(iconRes.perfOff);
		}
	}

	// Shows the current performance level (0 low, 1 medium, otherwise high).
	void showPerformanceLevel()
	{
		ImageView ivPerfMonitor=(ImageView)findViewById(R.id.imagePerfMonitor);
		TextView tvPerfValue=(TextView)findViewById(R.id.perfTV_Value);
		tvPerfValue.setVisibility(View.VISIBLE);
		int level = performanceData.statusLevel;
		if (level == 0)
		{
			ivPerfMonitor.setImageResource(iconRes.perfLow);
			tvPerfValue.setText(R.string.lbl_pf_low);
		}
		else if (level == 1)
		{
			ivPerfMonitor.setImageResource(iconRes.perfMedium);
			tvPerfValue.setText(R.string.lbl_pf_medium);
		}
		else
		{
			ivPerfMonitor.setImageResource(iconRes.perfHigh);
			tvPerfValue.setText(R.string.lbl_pf_high);
		}
	}

	// Opens the screen for a result, passing on the pending screen to load if any.
	void openScreenForResult(Class<?> cls)
	{
		// Launching this very class is skipped; a pending loadScreen travels as the LoadScreen
		// extra and is cleared once sent, and the result comes back as request 101.
		if (this.getClass() != cls)
		{
			Intent intent=new Intent(this.getApplicationContext(), cls);
			if (loadScreen != null)
			{
				intent.putExtra("LoadScreen", loadScreen);
			}
			loadScreen = null;
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * Falls back to an existing fragment from ProgressDialogFragment.getExisting when this
	 * instance holds no reference, and does nothing if neither exists.
	 */
	void dismissProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = ProgressDialogFragment.getExisting(this);
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the dashboard and decides whether the initial load must run; the steps below depend
	 * on iconRes and the content view being set first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		iconRes = new IconRes(this);

		setContentView(R.layout.tablet_dashboard);

		// Hides or shows the SMS and call tiles from the telephony state before any refresh
		// touches them.
		updateBlockVisibility();

		// Matched by removeListener in onDestroy, not in onStop, so this registration lasts for
		// the whole life of the activity.
		SharedInstanceHolder.getInstance().addListener(this, 1000);

		setClickListeners();

		// The push error store is initialised only after the license is agreed and the build
		// allows push; request 100 does the same right after agreement.
		if(Preferences.getBoolean(Tabsec.this.licenseAgreedKey)
				&& BuildSettings.isPushAllowed())
		{
			PushErrorStore.getInstance().init();
		}

		// Falls through to a fresh task only when no running task is handed back.
		loadTask=(LoadTask) getRetainedTask();
		if (loadTask==null) {
			// The load runs only after agreement and while either the file copy is not done or
			// services have not started; for example, agreed, copied and started gives false, so
			// no dialog is shown.
			boolean showLoadDialog=Preferences.getBoolean(licenseAgreedKey)
					&& (!Preferences.getBoolean(filesCopyDoneKey)
							|| !StartupManager.servicesStarted);

			if(showLoadDialog)
			{
				loadTask=new LoadTask(this, this.agreementAccepted);
				showInitDialog();
				// From Honeycomb on, execute() runs tasks one at a time on a single background
				// thread, so the thread pool executor is requested explicitly; older releases run
				// tasks in parallel already.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
					this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					this.loadTask.execute();
				}
			}
		}
		else
		{
			// Rebinds the returned task to this instance so its callbacks reach the current
			// activity.
			loadTask.attach(this);
		}
	}


	/**
	 *  Returns running task if any else null
	 */
	@SuppressWarnings("unchecked")
	@Override
	@SuppressLint("NewApi")
	public final Object getRetainedTask()
	{
		// Detaches the task in every case so it no longer points at this activity; only a RUNNING
		// task is returned, and a pending or finished one is dropped with null.
		Object result = null;
		if (loadTask != null)
		{
			if (loadTask.getStatus() != AsyncTask.Status.RUNNING)
			{
				loadTask.detach();
			}
			else
			{
				loadTask.detach();
				result = loadTask;
			}
		}
		return result;
	}

	/**
	 * Creates and shows intialized progress dialog.
	 */
	private void showInitDialog()
	{
		// Create and initialize pregress dialog.
		if (progressDialog == null)
		{
			// Reuses the held dialog, so repeated calls only reset its message and show it again.
			progressDialog = ProgressDialogFragment.getInstance(this);
		}
		progressDialog.setMessage(getString(R.string.msg_initializing));
		progressDialog.show(this);
	}

	/**
	 * Runs after every resume: it guards against the agreement not being accepted, redraws the
	 * tiles, registers listeners once, and handles any one-shot command carried by the intent.
	 */
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// Nothing to do once the activity is finishing
		if (isFinishing()) {
			return;
		}

		trackingEnabled = AnalyticsTracker.getInstance().isAnalyticsEnabled();

		// Before agreement, a look-alike app check runs first; on a match, an alert with only an
		// OK button is shown, its finishAction id closes the dashboard, and the agreement screen
		// is not opened on this pass.
		if(!Preferences.getBoolean(licenseAgreedKey))
		{
			String[] piratedAppLabels = AppInfo2.findSimilarAppLabels(Tabsec.this.getString(R.string.lbl_base_package_name));

			if(piratedAppLabels!=null)
			{
				// Index 0 holds the display name and index 1 the package name; the display name
				// fills both the first and the third placeholder of the message.
				String displayAppName=piratedAppLabels[0];
				String appPackageName=piratedAppLabels[1];

				ConfirmationDialog dlg=new ConfirmationDialog();
				dlg.setTitle(Tabsec.this.getString(R.string.title_dlg_alert));
				dlg.setMessage(String.format(Tabsec.this.getString(R.string.lbl_not_recommended_to_install), displayAppName, appPackageName, displayAppName));
				dlg.hideCancelButton();
				dlg.setDismissOnBack();
				dlg.setRequestId(this.finishAction);
				dlg.show(this.fragmentManager, "DlgFrgConfirmation");
				return;
			}

			// SINGLE_TOP with CLEAR_TOP reuses an agreement screen already on the stack instead of
			// stacking another; its result arrives as request 100.
			int[] flags = new int[]{Intent.FLAG_ACTIVITY_SINGLE_TOP,Intent.FLAG_ACTIVITY_CLEAR_TOP};

			if ((Class<?>) this.getClass()!= ScrAgreement.class)
			{
				Intent intent = new Intent(this.getApplicationContext(), ScrAgreement.class);
				for(int flag:flags)
				{
					intent.addFlags(flag);
				}
				startActivityForResult(intent,100);
			}
		}

		// Tiles read state that exists only after StartupManager has started services, so before
		// that the layout keeps its defaults.
		if(StartupManager.servicesStarted)
		{
			refreshStatusIcons();
		}

		Preferences.getBoolean(licenseAgreedKey);

		if(DeviceAdminHelper.isApiSupported())
		{
			DeviceAdminHelper.getInstance().isAdminActive();
		}

		FlagUpdateThread.hasFlags(256L);

		// These registrations run only while the static flag is false, so separate instances of
		// this activity share a single setup pass.
		if (!mainInitialized)
		{
			setClickListeners();

			// Register for events
			ProviderHolder.getInstance().addListener(activity, 1000);
			BrataVioApp.getInstance().getEventNotifier(9).addListener(activity, 1000);
			LicenseSingleton.getInstance().addListener(activity, 1000);
			DeviceNotifier.getInstance().addListener(activity, 1000);
			NewsModule.getInstance().addListener(this,0);
			EventBus.getInstance().register(this, 1000);

			setupMenu();
			updateBlockVisibility();
			// Marks the dashboard as the last opened screen, the same record openScreen updates
			// for other targets.
			Tabsec.mLastScreenActivity = Tabsec.class;

			// One-shot dialog: the flag is cleared and the upgrade flag set before showing, so a
			// later resume does not show it again.
			if (Preferences.getBoolean("SHOW_ANALYTICS_DIALOG")){
				Preferences.putBoolean("SHOW_ANALYTICS_DIALOG", false);
				Preferences.putBoolean("ANALYTICS_INFO_DIALOG_SHOWN_ON_UPGRADE", true);
				infoDialog = new AnalyticsConsentDialog(this,this.getString(R.string.lbl_gs_enable_analytics), this.getString(R.string.lbl_analytics_info_text), this.getString(R.string.btn_ok), this);
				infoDialog.show();
			}
		}
	}

	/**
	 * Redraws every tile from license flags and feature settings, then posts StatusUpdateTask and
	 * handles the intent's command; it must run on the UI thread because it touches views
	 * directly.
	 */
	final void refreshStatusIcons()
	{
		refreshSecurityStatus();
		ImageView ivSmsBlockIcon=(ImageView)findViewById(R.id.ivSmsBlockIcon);
		new SmsBlocker();
		// The SMS tile is on when feature 6 is licensed and SmsBlocker reports blocking, or when
		// feature 4, labelled SMSBlock, is both licensed and enabled in the activity tracker.
		if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(6)
				&& SmsBlocker.isSmsBlocked())
		{
			ivSmsBlockIcon.setImageResource(iconRes.smsBlockOn);
		}
		else if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(4)
				&&BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(4))
		{
			ivSmsBlockIcon.setImageResource(iconRes.smsBlockOn);
		}
		else
		{
			ivSmsBlockIcon.setImageResource(iconRes.smsBlockOff);
		}
		updateSmsCount();

		ImageView ivCallBlockIcon=(ImageView)findViewById(R.id.ivCallBlockIcon);
		// Feature 5, labelled CallBlock, must be both licensed and enabled in the activity tracker
		// for the on icon.
		if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(5) &&
				BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(5)){
			ivCallBlockIcon.setImageResource(iconRes.callBlockOn);
		}
		else
		{
			ivCallBlockIcon.setImageResource(iconRes.callBlockOff);
		}
		updateCallCount();

		ImageView ivAntiTheftIcon = (ImageView) findViewById(R.id.ivAntiTheftIcon);
		ImageView iv_at_simChange=(ImageView)findViewById(R.id.iv_at_simChange);
		ImageView iv_at_deviceTracker=(ImageView)findViewById(R.id.iv_at_deviceTracker);
		ImageView iv_at_wipeRemote=(ImageView)findViewById(R.id.iv_at_wipeRemote);
		ImageView iv_at_lockRemote=(ImageView)findViewById(R.id.iv_at_lockRemote);

		// The SIM change row is meaningful only with telephony, so it is removed from the layout
		// otherwise.
		if(DeviceState.getInstance().isTelephonyEnabled())
		{
			findViewById(R.id.blockOnSimChange).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.blockOnSimChange).setVisibility(View.GONE);
		}

		// With anti-theft (3) licensed and enabled, the device tracker and remote lock rows are
		// always on, while SIM change alert and remote wipe follow their settings; otherwise all
		// five icons are off.
		if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(3) && antiTheftManager.isAntiTheftEnabled())
		{
			ivAntiTheftIcon.setImageResource(iconRes.iconAntiTheftOn);
			if (antiTheftManager.isSimChangeAlertOn())
			{
				iv_at_simChange.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_at_simChange.setImageResource(iconRes.iconOff);
			}
			iv_at_deviceTracker.setImageResource(iconRes.iconOn);
			if (AntitheftSettings.getInstance().isRemoteWipeEnabled())
			{
				iv_at_wipeRemote.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_at_wipeRemote.setImageResource(iconRes.iconOff);
			}
			iv_at_lockRemote.setImageResource(iconRes.iconOn);
		}
		else
		{
			ivAntiTheftIcon.setImageResource(iconRes.iconAntiTheftOff);
			iv_at_simChange.setImageResource(iconRes.iconOff);
			iv_at_deviceTracker.setImageResource(iconRes.iconOff);
			iv_at_wipeRemote.setImageResource(iconRes.iconOff);
			iv_at_lockRemote.setImageResource(iconRes.iconOff);
		}

		ImageView ivWebSecurityIcon=(ImageView)findViewById(R.id.ivWebSecurityIcon);
		ImageView iv_ws_browsingProtection=(ImageView)findViewById(R.id.iv_ws_browsingProtection);
		ImageView iv_ws_phishingProtection=(ImageView)findViewById(R.id.iv_ws_phishingProtection);
		ImageView iv_ws_parentalControl=(ImageView)findViewById(R.id.iv_ws_parentalControl);

		new BrowsingProtection();
		if(BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(8))
		{
			// The web security icon (8) is on only when browsing and phishing protection are both
			// on; either one alone leaves it off.
			if(AppSettings.getInstance().isBrowsingProtection()
				&& AppSettings.getInstance().isPhishingProtection())
			{
				ivWebSecurityIcon.setImageResource(iconRes.webSecurityOn);
			}
			else
			{
				ivWebSecurityIcon.setImageResource(iconRes.webSecurityOff);
			}

			if(AppSettings.getInstance().isBrowsingProtection())
			{
				iv_ws_browsingProtection.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_ws_browsingProtection.setImageResource(iconRes.iconOff);
			}

			if(AppSettings.getInstance().isPhishingProtection())
			{
				iv_ws_phishingProtection.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_ws_phishingProtection.setImageResource(iconRes.iconOff);
			}

			// The parental control row is set twice, and the isParentalCtrlEnabled check below
			// decides the icon that remains.
			if (AppSettings.getInstance().isRestrictCategory())
			{
				iv_ws_parentalControl.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_ws_parentalControl.setImageResource(iconRes.iconOff);
			}

			if (AppSettings.getInstance().isParentalCtrlEnabled())
			{
				iv_ws_parentalControl.setImageResource(iconRes.iconOn);
			}
			else
			{
				iv_ws_parentalControl.setImageResource(iconRes.iconOff);
			}
		}
		else
		{
			ivWebSecurityIcon.setImageResource(iconRes.webSecurityOff);
			iv_ws_browsingProtection.setImageResource(iconRes.iconOff);
			iv_ws_phishingProtection.setImageResource(iconRes.iconOff);
			iv_ws_parentalControl.setImageResource(iconRes.iconOff);
		}
		refreshVirusProtection();
		
		ImageView ivBackupIcon=(ImageView)findViewById(R.id.backupIcon);
		TextView backupStatus=(TextView)findViewById(R.id.backupStatus);
		TextView selectedDataText=(TextView)findViewById(R.id.tv_backupSelectedData);
		TextView unselectedDataText=(TextView)findViewById(R.id.tv_backupUnselectedData);
		ArrayList<String> selectedList = new ArrayList<String>();
		ArrayList<String> unselectedList = new ArrayList<String>();
		RelativeLayout selectedDataLayout = (RelativeLayout)findViewById(R.id.backupSelectedData);
		RelativeLayout unselectedDataLayout = (RelativeLayout)findViewById(R.id.backupUnselectedData);
		final BackupController2 backup =  new BackupController2();
		// Backup (7): each category enabled in BackupController2 is sorted by getSetting into
		// selected or unselected, using index 0 contacts, 1 calendar, 2 SMS, 3 pictures, 4 music
		// and 5 videos.
		if (BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(7))
		{
			backupStatus.setVisibility(View.GONE);
			ivBackupIcon.setImageResource(backup.isBackupEnabled() ? iconRes.backupOn : iconRes.backupOff);
			if (backup.isContactsBackupEnabled())
			{
				if (backup.getSetting(0))
				{
					selectedList.add(getString(R.string.lbl_bkup_contacts));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_contacts));
				}
			}
			// SMS backup is listed only on telephony devices, even when its category is enabled.
			if (DeviceState.getInstance().isTelephonyEnabled() && backup.isSmsBackupEnabled())
			{
				if (backup.getSetting(2))
				{
					selectedList.add(getString(R.string.lbl_bkup_sms));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_sms));
				}
			}
			if (backup.isCalendarBackupEnabled())
			{
				if (backup.getSetting(1))
				{
					selectedList.add(getString(R.string.lbl_bkup_calendar));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_calendar));
				}
			}
			if (backup.isPictureBackupEnabled())
			{
				if (backup.getSetting(3))
				{
					selectedList.add(getString(R.string.lbl_bkup_picture));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_picture));
				}
			}
			if (backup.isMusicBackupEnabled())
			{
				if (backup.getSetting(4))
				{
					selectedList.add(getString(R.string.lbl_bkup_music));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_music));
				}
			}
			if (backup.isVideoBackupEnabled())
			{
				if (backup.getSetting(5))
				{
					selectedList.add(getString(R.string.lbl_bkup_videos));
				}
				else
				{
					unselectedList.add(getString(R.string.lbl_bkup_videos));
				}
			}
			// With nothing selected, both lists are hidden and a configure prompt is shown, even
			// when unselected items exist.
			if (selectedList.isEmpty())
			{
				selectedDataLayout.setVisibility(View.GONE);
				unselectedDataLayout.setVisibility(View.GONE);
				backupStatus.setVisibility(View.VISIBLE);
				backupStatus.setText(getString(R.string.msg_bkup_configureBackup));
			}
			else
			{
				selectedDataLayout.setVisibility(View.VISIBLE);
				String selectedData = "";
				// Labels are joined with a comma and space and cut at the last separator; for
				// example, labels A and B build "A, B, " and end as "A, B"; the list is non-empty
				// here, so lastIndexOf never returns -1.
				for (String selectedValue : selectedList)
				{
					selectedData += selectedValue + ", ";
				}
				selectedDataText.setText(selectedData.substring(0, selectedData.lastIndexOf(", ")));
				if (unselectedList.isEmpty())
				{
					unselectedDataLayout.setVisibility(View.GONE);
				}
				else
				{
					unselectedDataLayout.setVisibility(View.VISIBLE);
					String unselectedData = "";
					for (String unselectedValue : unselectedList)
					{
						unselectedData += unselectedValue + ", ";
					}
					unselectedDataText.setText(unselectedData.substring(0, unselectedData.lastIndexOf(", ")));
				}
			}
		}
		else
		{
			ivBackupIcon.setImageResource(iconRes.backupOff);
			backupStatus.setVisibility(View.VISIBLE);
			selectedDataLayout.setVisibility(View.GONE);
			unselectedDataLayout.setVisibility(View.GONE);
			backupStatus.setText(getString(R.string.msg_bkup_no_data_backup));
		}

		Logger.log("PERFORMANCE_MONITOR", 3,
				" current therad =  " + Thread.currentThread().getName());
		// runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
		// it there.
		runOnUiThread(new StatusUpdateTask(this));
		ImageView ivNetworkMonitor = (ImageView)findViewById(R.id.imageNetworkMonitor);
		NetworkSettingsStore netmonitor = new NetworkSettingsStore();
		// Network monitoring (13) must be licensed and enabled in NetworkSettingsStore for the on
		// icon.
		if ((BrataVioApp.getInstance().getLicenseManager().isFeatureEnabled(13)) && netmonitor.isNetworkMonitoringEnabled())
		{
			ivNetworkMonitor.setImageResource(iconRes.networkOn);
		}
		else
		{
			ivNetworkMonitor.setImageResource(iconRes.networkOff);
		}

		refreshNewsFeed();	

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BrataVioApp.getInstance().getContext());

		// A non-boolean value stored under SMS_SCANNED throws ClassCastException, which is caught,
		// so the flag stays false.
		boolean smsScanAlertStatus = false;
		try
		{
			smsScanAlertStatus = preferences.getBoolean("SMS_SCANNED", false);
		}
		catch(ClassCastException ex)
		{
		}

		// The intent's data URI carries a one-shot command string; each handled command clears it
		// so that a later resume does not repeat the action.
		Uri data = getIntent().getData();
		if(data!=null)
		{
			if(data.toString().equals("SHOW_PUSH_DIALOG"))
			{
				PushErrorDialog dlg=new PushErrorDialog();
				dlg.show(this.fragmentManager, "DlgFrgPushError");
				getIntent().setData(null);
			}
			else if(data.toString().equals("SHOW_PUSH_USABLE_DIALOG"))
			{
				PushErrorDialog2 dlg=new PushErrorDialog2();
				dlg.show(this.fragmentManager, "DlgFrgPushUsable");
				getIntent().setData(null);
			}
			else if(data.toString().equals("SHOW_PIRATED_DIALOG"))
			{
				ConfirmationDialog dlg=new ConfirmationDialog();
				dlg.setTitle(Tabsec.this.getString(R.string.title_dlg_critical_alert));
				dlg.setMessage(Tabsec.this.getString(R.string.lbl_dlg_pirated_msg));
				dlg.hideCancelButton();
				dlg.setRequestId(this.uninstallAction);
				dlg.setOkText(Tabsec.this.getString(R.string.btn_uninstall_now));
				dlg.show(this.fragmentManager, "DlgFrgConfirmation");
				getIntent().setData(null);
			}
			else if(data.toString().equals("SHOW_ACTIVATION_FLOW"))
			{
				openScreen(BackupActivityRouter.getActivityClass());
				getIntent().setData(null);
			}
			else
			{
				if(data.toString().equals("SHOW_ANTITHEFT_SETUP"))
				{
					getIntent().setData(null);
					showAntiTheftSetup();
				}
				else if(data.toString().equals("SHOW_SMS_SCAN_SETUP") && smsScanAlertStatus)
				{
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("SHOW_SMS_SCAN_SETUP",true);
					edit.commit();
					Intent intent=new Intent(BrataVioApp.getInstance().getContext() , ScrSmsSettings.class);
					intent.putExtra("FragmentId",SmsFragment.FRG_SMS_SETTINGS.ordinal());
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					getIntent().setData(null);
				}
				getIntent().setData(null);
			}
		}
		// Data is cleared on every path, including unknown commands and no data at all, before the
		// intent is stored back.
		getIntent().setData(null);
		setIntent(getIntent());
	}

	/**
	 * Storing the new intent lets the next onPostResume read its command through getIntent;
	 * without this, getIntent would keep returning the intent that first started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	/**
	 * Shows the database update date and the real-time protection state; the icon is good only
	 * when feature 10, labelled VirusProtection, is licensed and protection is enabled.
	 */
	final void refreshVirusProtection()
	{

		ImageView iv = (ImageView)findViewById(R.id.virusProtectionIcon);
		ImageView onIcon=(ImageView)findViewById(R.id.ic_on);


		{
			// Database update date
			final String updateFormat = getString(R.string.lbl_tile_virusprotection_updatedon);

			ScanEngine eng=ScanEngine.getInstance();
			String viewDate=UiHelpers.formatDefaultDate(eng.getDatabaseTime());
			// The database time, formatted with the default date format, fills the single
			// placeholder of the update label.
			String fmtDate= String.format(updateFormat, viewDate);
			TextView tvDate=(TextView)findViewById(R.id.virusProtectionDate);
			tvDate.setText(fmtDate);
		}

		ScanFileManager rtManager=new ScanFileManager();

		if (BrataVioApp.getInstance()
				.getLicenseManager()
				.isFeatureEnabled(10) &&
				rtManager.isProtectionEnabled())
		{
			iv.setImageResource(iconRes.virusOk);
			onIcon.setImageResource(iconRes.iconOn);
		}
		else
		{
			iv.setImageResource(iconRes.virusBad);
			onIcon.setImageResource(iconRes.iconOff);
		}
	}

	/**
	 * Shows the latest item from NewsManager.getNews2; with no item the feed block turns
	 * INVISIBLE, which keeps its space in the layout.
	 */
	final void refreshNewsFeed()
	{
		NewsFeed viewFeed = new NewsFeed();
		News messageItem = NewsManager.getNews2();
		if (messageItem != null)
		{

			String messageBody = messageItem.getMessage();
			if (messageBody != null)
			{

				ViewGroup vgMsgfeed=(ViewGroup)findViewById(R.id.relLayoutForFeed);
				UiHelpers.setViewGroupVisibility(vgMsgfeed, View.VISIBLE);
				// This replaces the two-character sequence backslash-n, not real newline
				// characters, with a space.
				String message= messageBody.replace("\\n", " ");
				TextView tvNewsFeed = (TextView)findViewById(R.id.tv_news_title);
				tvNewsFeed.setText(message);
			}
			// The date is set only when the item has a timestamp and the date view exists in this
			// layout.
			String date = null;
			Calendar timestamp = messageItem.getNewsDate();
			if (timestamp != null)
			{
				date = UiHelpers.formatDateWithPattern(timestamp.getTimeInMillis(), UiHelpers.virusDbVersionFormat);
			}
			if (date != null)
			{
				TextView	tvNewsDate = (TextView)findViewById(R.id.tv_news_date);
				if (tvNewsDate != null)	tvNewsDate.setText(date);
			}
		}
		else
		{
			ViewGroup vgMsgfeed=(ViewGroup)findViewById(R.id.relLayoutForFeed);
			UiHelpers.setViewGroupVisibility(vgMsgfeed, View.INVISIBLE);
		}
	}

	/**
	 * Tiles and their count badges all use this activity as click handler, so a tap on a badge is
	 * handled like a tap on its tile; setting the same listener again only replaces it.
	 */
	private void setClickListeners()
	{
		findViewById(R.id.linLayoutForAntiTheftMenu).setOnClickListener(this);
		findViewById(R.id.linLayoutForWebSecMenu).setOnClickListener(this);
		findViewById(R.id.linLayoutForVirusProtectionMenu).setOnClickListener(this);
		findViewById(R.id.linLayoutForBackup).setOnClickListener(this);
		findViewById(R.id.relLayoutForPerfMonitor).setOnClickListener(this);
		findViewById(R.id.relLayoutForNetworkMonitor).setOnClickListener(this);
		findViewById(R.id.relLayoutForSmsBlock).setOnClickListener(this);
		findViewById(R.id.etSmsCount).setOnClickListener(this);
		findViewById(R.id.relLayoutForCallBlock).setOnClickListener(this);
		findViewById(R.id.etCallCount).setOnClickListener(this);
	}

	/**
	 * Shows the SMS and call tiles and their separator only on telephony devices, with one
	 * exception handled below.
	 */
	final void updateBlockVisibility()
	{
		if (DeviceState.getInstance().isTelephonyEnabled())
		{
			findViewById(R.id.relLayoutForCallBlock).setVisibility(View.VISIBLE);
			findViewById(R.id.relLayoutForSmsBlock).setVisibility(View.VISIBLE);
			findViewById(R.id.seperatortwo).setVisibility(View.VISIBLE);
		}
		else
		{
			// When DeviceUtils.isDeviceIdentityInvalid returns true, telephony is forced on in the
			// shared DeviceState, which every later telephony check, including the backup list,
			// then sees.
			if(DeviceUtils.isDeviceIdentityInvalid()){
				DeviceState.getInstance().setTelephonyEnabled(true);
				findViewById(R.id.relLayoutForCallBlock).setVisibility(View.VISIBLE);
				findViewById(R.id.relLayoutForSmsBlock).setVisibility(View.VISIBLE);
				findViewById(R.id.seperatortwo).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.relLayoutForCallBlock).setVisibility(View.GONE);
				findViewById(R.id.relLayoutForSmsBlock).setVisibility(View.GONE);
				findViewById(R.id.seperatortwo).setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Draws the top panel from a freshly refreshed SecurityStatus: code 0, 1 or 2 picks not
	 * secure, risk or secure, and any other code keeps the previous image.
	 */
	final void refreshSecurityStatus()
	{
		SecurityStatus securityStatus=new SecurityStatus();
		securityStatus.refresh();

		ImageView iv=(ImageView)findViewById(R.id.imageView1);

		switch (securityStatus.code)
		{
			case 0:
			{
				iv.setImageResource(R.drawable.tablet_ic_notsecure);
				break;
			}
			case 1:
			{
				iv.setImageResource(R.drawable.tablet_ic_risk);
				break;
			}
			case 2:
			{
				iv.setImageResource(R.drawable.tablet_ic_secure);
				break;
			}
			default:break;
		}

		TextView tv1=(TextView)findViewById(R.id.textView1);
		tv1.setText(securityStatus.title);

		TextView tv2=(TextView)findViewById(R.id.textView2);
		// detail must be non-null; an empty detail removes the second line from the layout.
		if (securityStatus.detail.length() > 0)
		{
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(securityStatus.detail);
		}
		else
		{
			tv2.setVisibility(View.GONE);
		}

		// The button starts GONE and becomes visible only for codes with a label; 2004 and 2013
		// have click handling in onClick but keep the button hidden.
		Button b=(Button)findViewById(R.id.topPanelButton);
		b.setVisibility(View.INVISIBLE);

		findViewById(R.id.topPanelButton).setVisibility(View.GONE);

		// Saved for onClick, which uses the same code to decide what the button does.
		topPanelAction=securityStatus.buttonCode;

		switch (topPanelAction)
		{
			case 2000:
			{
				b.setText(R.string.lbl_dbst_register_now);
				b.setVisibility(View.VISIBLE);
				break;
			}
			case 2001:
			{
				b.setText(R.string.lbl_dbst_buy_now);
				b.setVisibility(View.VISIBLE);
				break;
			}
			case 2005:
			case 2014:
			{
				b.setText(R.string.lbl_dbst_resolve_now);
				b.setVisibility(View.VISIBLE);
				break;
			}
			case 2006:
			{
				b.setText(R.string.lbl_dbst_uninstall);
				b.setVisibility(View.VISIBLE);
				break;
			}
			case 2010:
			case 2011:
			{
				b.setText(R.string.lbl_dbst_renew_now);
				b.setVisibility(View.VISIBLE);
				break;
			}
			case 2015:
			case 2016:
			{
				b.setText(R.string.lbl_dbst_update_now);
				b.setVisibility(View.VISIBLE);
				break;
			}
			default:break;
		}
	}

	/**
	 * With a cap of 99, a count of 150 shows 99+ and 42 shows 42; zero or a negative count hides
	 * the badge but keeps its space.
	 */
	final void updateSmsCount()
	{
		new SmsBlocker();
		int totalMessages = SmsBlocker.getBlockStatusCode();
		EditText etSmsBlock=(EditText)findViewById(R.id.etSmsCount);
		if(totalMessages>0)
		{
			etSmsBlock.setVisibility(View.VISIBLE);
			if (totalMessages > maxBlockCount)
			{
				etSmsBlock.setText(maxBlockCount + "+");
			}
			else
			{
				etSmsBlock.setText(totalMessages + "");
			}
		}
		else
		{
			etSmsBlock.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same capping as updateSmsCount, but the count comes from
	 * CallBlockManager.getBlockedCallCount.
	 */
	final void updateCallCount()
	{
		CallBlockManager cbm=new CallBlockManager();
		int count= CallBlockManager.getBlockedCallCount();
		EditText etCallBlock=(EditText)findViewById(R.id.etCallCount);
		if(count>0)
		{
			etCallBlock.setVisibility(View.VISIBLE);
			if (count > maxBlockCount)
			{
				etCallBlock.setText(maxBlockCount + "+");
			}
			else
			{
				etCallBlock.setText(count + "");
			}
		}
		else
		{
			etCallBlock.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each case that touches views goes through runOnUiThread, directly or through
	 * refreshDashboard, so any thread can call this; it returns 3 for every event.
	 */
	@Override
	public final int onEvent(final int eventId, final Object data)
	{
		switch (eventId)
		{
		case 7:
		{
			this.runOnUiThread(new ScanStatusTask(this));
			break;
		}
		case 8:
		{
			this.runOnUiThread(new ProtectionStatusTask(this));
			break;
		}
		case 19:
		{
			this.runOnUiThread(new SettingsStatusTask(this));
			break;
		}
		case 22:
		{
			// Relaunch the dashboard
			if (((Integer) data).intValue() == 102)
			{
				Intent intent = new Intent(this, Tabsec.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		}
		case 27:
		{
			this.refreshDashboard();
			break;
		}
		case 45:
		{
			this.runOnUiThread(new AlertStatusTask(this));
			break;
		}
		case 47:
		{
			this.refreshDashboard();
			break;
		}
		case 49:
		{
			this.runOnUiThread(new BackupStatusTask(this));
			break;
		}
		case 56:
		{
			
			// ResultData for request 1 refreshes the dashboard; a MainHandler instead finishes it
			// and posts a TabsecMessageTask to the startup handler after 200 ms.
			if(data != null && (data instanceof ResultData)){
				ResultData resultn=(ResultData)data;
				if(resultn.requestId==1){
				this.refreshDashboard();
				}
			}else if(data!= null && data instanceof MainHandler){
				StartupManager.mainHandler.postDelayed(new TabsecMessageTask(this), 200);
				this.finish();
			}
			
			break;
		}

		default:
			break;
		}

		return 3;
	}

	private void refreshDashboard()
	{
		this.runOnUiThread(new DashboardRefreshTask(this));
	}

	/**
	 * The logo only closes an open sliding menu; every other click goes to the superclass first,
	 * then to the top panel button or tile handling here.
	 */
	@Override
	public void onClick(View view)
	{
		if(view.getId()==R.id.iv_logo)
		{
			if(isMenuOpen)
			{
				showSlidingMenu(false);
			}
		}
		else
		{
			super.onClick(view);

			// Code 2006 overrides every tile: the top button starts the uninstall and any other
			// click shows only the license message toast.
			if(topPanelAction==2006)
			{
				if(view.getId()==R.id.topPanelButton)
				{
					uninstallApp();
				}else{
					UiHelpers.showCenteredToast(UiHelpers.getLicenseCompleteMessage(), Toast.LENGTH_LONG);
				}	
			}
			else
			{
				LicenseManager4 manager=BrataVioApp.getInstance().getLicenseManager();
				NewsFeed feed = new NewsFeed();
				if(view.getId()==R.id.topPanelButton)
				{
					// Codes 2000 and 2001 open activation and help, 2004 and 2013 do nothing, 2010
					// and 2011 start renewal, and 2015 and 2016 show the update dialog; -1 and
					// unlisted codes open the registration type screen.
					switch (topPanelAction)
					{
						case 2000:
							openScreen(BackupActivityRouter.getActivityClass());
							break;
						case 2001:
							openScreen(ScrHelp.class);
							break;
						case 2004:
						case 2006:
						case 2013:
							break;
						case 2005:
						case 2014:
							ScanFileManager fileManager=new ScanFileManager();
							// Turns real-time protection on, marks a widget update pending and
							// pushes it, then redraws the virus tile and the status panel, which
							// also recomputes topPanelAction.
							fileManager.setProtection(true, 0);

							Context context = BrataVioApp.getInstance().getContext();
							WidgetUpdater.schedule();

							WidgetBroadcastReceiver.updatePending=true;
							WidgetBroadcastReceiver.updateWidgets();

							this.refreshVirusProtection();

							this.refreshSecurityStatus();
							break;
						case 2010:
						case 2011:
						{
							Intent renewIntent = new Intent(getApplicationContext(), BackupActivityRouter.getRenewalActivityClass());
							renewIntent.addFlags(BackupActivityRouter.getExtraFlags());
							renewIntent.putExtra("registrationFlow", 3);
							startActivity(renewIntent);
							break;
						}
						case 2015:
						case 2016:
						{
							try
							{
								// A failure to show the update dialog is logged and the click ends
								// there.
								DlgFrgToolsUpdateProgress frg = new DlgFrgToolsUpdateProgress();
								frg.setUpdateListener(this);
								frg.show(this.fragmentManager,"DlgFrgToolsUpdateProgress");
							}
							catch(Exception e)
							{
								Logger.log("GENERAL", 5, " ", e);
							}
							break;
						}
						default:
							openScreen(ScrRegistrationType.class);
							break;
					}
				}
				else if (view.getId() == R.id.linLayoutForAntiTheftMenu)
				{
					// Each tile sends its section id to analytics when tracking is on, then checks
					// the license; an unlicensed feature shows a toast built from the manager's
					// license status code.
					if (trackingEnabled) logClickEvent(3);

					if (LicenseManager4.isFeatureEnabled(3))
					{
						// An enabled anti-theft opens its settings; otherwise the setup dialog is
						// shown.
						if (antiTheftManager.isAntiTheftEnabled())
						{
							openScreen(ScrAntitheftSettings.class);
						}
						else
						{
							showAntiTheftSetup();
						}
					}
					else
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if (view.getId() == R.id.linLayoutForVirusProtectionMenu)
				{
					if (trackingEnabled) logClickEvent(10);

					if (LicenseManager4.isFeatureEnabled(10))
					{
						openScreenWithFragment(ScrAntivirusSettings.class, FragmentType.FRG_VIRUS_PROTECTION.ordinal());
					}
					else
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if(view.getId()==R.id.linLayoutForWebSecMenu)
				{
					if (trackingEnabled) logClickEvent(8);
					
					if (LicenseManager4.isFeatureEnabled(8))
					{
						openScreen(ScrWebSecuritySettings.class);
					}
					else
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if(view.getId()==R.id.linLayoutForBackup)
				{
					if (trackingEnabled) logClickEvent(7);

					// With backup on, the data fragment opens only when PushHelper reports no
					// backup, web security or scan in progress, and each busy case shows its own
					// toast; with backup off, the settings fragment opens.
					if (LicenseManager4.isFeatureEnabled(7))
					{
						BackupController2 backupController = new BackupController2();
						if (backupController.isBackupEnabled())
						{
							if (PushHelper.getInstance().isBackupInProgress())
							{
								UiHelpers.showCenteredToast(getString(R.string.msg_bkup_cloud_backup_in_progress), Toast.LENGTH_SHORT);
							}
							else if (PushHelper.getInstance().isWebSecurityInProgress())
							{
								UiHelpers.showCenteredToast(getString(R.string.msg_bkup_cloud_restore_in_progress), Toast.LENGTH_SHORT);
							}
							else if (PushHelper.getInstance().isScanInProgress())
							{
								UiHelpers.showCenteredToast(getString(R.string.msg_bkup_cloud_delete_in_progress), Toast.LENGTH_SHORT);
							}
							else
							{
								openScreenWithFragment(ScrBackupSettings.class, BackupFragmentIds.FRG_BACKUP_DATA.ordinal());
							}
						}
						else
						{
							openScreenWithFragment(ScrBackupSettings.class, BackupFragmentIds.FRG_BACKUP_SETTINGS.ordinal());
						}
					}
					else
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if(view.getId()==R.id.relLayoutForPerfMonitor)
				{
					if (trackingEnabled) logClickEvent(14);

					if (LicenseManager4.isFeatureEnabled(14))
					{
						openScreen(ScrPerformanceSettings.class);
					}
					else
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if(view.getId()==R.id.relLayoutForNetworkMonitor)
				{
					if (trackingEnabled) logClickEvent(13);

					if (LicenseManager4.isFeatureEnabled(13))
					{
						openScreen(ScrNetworkMonitorSettings.class);
					}
					else{
						showLicenseToast(manager.getLicenseStatusCode());
					}
				}
				else if (view.getId() == R.id.relLayoutForSmsBlock || view.getId() == R.id.etSmsCount)
				{
					if (trackingEnabled) logClickEvent(4);
					
					Intent smsIntent = new Intent(this.getApplicationContext(), ScrSmsSettings.class);
					smsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					new SmsBlocker();

					// Order matters: the license comes first, then a positive blocked count opens
					// the blocked list, and then settings open only when both feature 4 tracking
					// and SMS blocking are off; every other case opens the blocked list.
					if (!LicenseManager4.isFeatureEnabled(6))
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
					else if (SmsBlocker.getBlockStatusCode() > 0)
					{
						smsIntent.putExtra("FragmentId", SmsFragment.FRG_BLOCKED_SMS
								.ordinal());
						startActivity(smsIntent);
					}
					else if (!BrataVioApp.getInstance()
							.getActivityTracker().isFeatureEnabled(4) && !SmsBlocker.isSmsBlocked())
					{
						smsIntent.putExtra("FragmentId",
								SmsFragment.FRG_SMS_SETTINGS.ordinal());
						startActivity(smsIntent);
					}
					else
					{
						smsIntent.putExtra("FragmentId", SmsFragment.FRG_BLOCKED_SMS
								.ordinal());
						startActivity(smsIntent);
					}
				}
				else if (view.getId() == R.id.relLayoutForCallBlock || view.getId() == R.id.etCallCount)
				{
					if (trackingEnabled) logClickEvent(5);
					
					Intent callIntent = new Intent(this.getApplicationContext(),
							ScrCallBlockSettings.class);
					callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					new CallBlockManager();

					// Same order as the SMS tile, except that settings open whenever feature 5 is
					// off in the activity tracker.
					if (!LicenseManager4.isFeatureEnabled(5))
					{
						showLicenseToast(manager.getLicenseStatusCode());
					}
					else if (CallBlockManager.getBlockedCallCount() > 0)
					{
						callIntent.putExtra("FragmentId",
								CallFragment.FRG_BLOCKED_CALLS.ordinal());
						startActivity(callIntent);
					}
					else if ((!BrataVioApp.getInstance()
							.getActivityTracker().isFeatureEnabled(5)))
					{
						callIntent.putExtra("FragmentId",
								CallFragment.FRG_CALL_SETTINGS.ordinal());
						startActivity(callIntent);
					}
					else
					{
						callIntent.putExtra("FragmentId",
								CallFragment.FRG_BLOCKED_CALLS.ordinal());
						startActivity(callIntent);
					}
				}

				// for message news
				else if (view.getId() == R.id.tv_messenger_show_all){

					// Opens the show-all link in a viewer only when NewsManager has one.
					String link = NewsManager.getShowAllLinkUrl();
					if (link != null)
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(link));
						startActivity(i);
					}
				}
				else if (view.getId() == R.id.relLayoutForFeed){
					NewsFeed newsFeed = new NewsFeed();
					// Cancels notification 18 and refreshes news, but opens the first link of the
					// item read before the refresh; that item must carry at least one link.
					BlockDecisionCode.cancelNotification(18);
					News newsItem = NewsManager.getNews2();

					NewsManager.refreshNews(true);

					if(newsItem != null)
					{
						Intent i= new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(newsItem.getMessageLinks()[0]));
						startActivity(i);
					}
				}
				else if (view.getId() == R.id.btn_ok)
				{
					if(infoDialog != null && infoDialog.isShowing())
						infoDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Maps a section id to an analytics label, so 13 sends NetworkMonitor under Dashboard-V3 and
	 * Clicked; an unlisted id sends an empty label.
	 */
	private static void logClickEvent(final int section)
	{
		String event = "";
		if (section == 5) event = "CallBlock";
		else if (section == 4) event = "SMSBlock";
		else if (section == 3) event = "AntiTheft";
		else if (section == 10) event = "VirusProtection";
		else if (section == 14) event = "PerformanceMonitor";
		else if (section == 13) event = "NetworkMonitor";
		else if (section == 7) event = "BackupRestore";
		else if (section == 8) event = "WebSecurity";

		AnalyticsTracker.getInstance().sendEvent("Dashboard-V3","Clicked",event);
	}

	/**
	 * Dispatches on the result code and then on the request code: 100 is the agreement, 101 comes
	 * from openScreenForResult, and 50 resets mainInitialized.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// finish only marks the activity to close, so the result below is still handled.
		if(finishRequested) {finish();}
		switch (resultCode)
		{
		case RESULT_OK:
		{
			switch (requestCode)
			{
			// Agreement accepted: the flag is stored, the push store initialised, and a new
			// LoadTask started behind the initializing dialog, with the same executor choice as
			// onCreate.
			case 100:
			{
				Preferences.putBoolean(licenseAgreedKey, true);	
				agreementAccepted = true;
				if (BuildSettings.isPushAllowed())
				{
					PushErrorStore.getInstance().init();
				}
				this.loadTask=new LoadTask(this, this.agreementAccepted);
				this.showInitDialog();
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
					this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					this.loadTask.execute();
				}
				break;
			}
			case 101:
			{
				// After a screen opened with openScreenForResult, the setup dialog reappears while
				// anti-theft is still off.
				if(!antiTheftManager.isAntiTheftEnabled()){
					showAntiTheftSetup();
				}
				break;
			}	
			case 50:
			{
				// Clearing the static flag makes the next resume register listeners and build the
				// menu again.
				mainInitialized = false;
				// Runs once per agreement: the flag is cleared, notification 7 is replaced by 20
				// with the not-activated text, and the activation screen opens.
				if (agreementAccepted)
				{
					agreementAccepted = false;
					BlockDecisionCode.cancelNotification(7);

					String alertMsg = ResourceStrings.getString2(R.string.msg_notification_not_activated);
					BlockDecisionCode.showNotification(20, alertMsg);

					openScreen(BackupActivityRouter.getActivityClass());
				}
				break;
			}
			default:
				break;
			}
			break;
		}
		case RESULT_CANCELED:
		{

			switch (requestCode)
			{
			case 100:
			{
				// Declining the agreement closes the dashboard.
				this.finish();
				break;
			}
			case 50:
			{
				mainInitialized = false;
				// If device admin is supported but inactive while anti-theft is on, notification
				// 16 asks for activation and deviceAdminKey records it; the dashboard finishes
				// either way.
				if(DeviceAdminHelper.isApiSupported())
				{
					DeviceAdminHelper dev=DeviceAdminHelper.getInstance();
					if(!dev.isAdminActive() && antiTheftManager.isAntiTheftEnabled())
					{
						String message=getString(R.string.msg_device_admin_activate);
						// Post notification to activate device admin.
						BlockDecisionCode.showNotification(16,message);
						Preferences.putBoolean(deviceAdminKey,true);
					}
				}
				this.finish();
				break;
			}
			default:
				if (requestCode == 50)
				{
					mainInitialized = false;
				}
				break;
			}
			break;
		}
		default:
			break;
		}
		return;
	}

	/**
	 * Opens the requested screen.
	 * @param cls must not be null
	 * <br/><b>Note: This method will not check if requested class is valid or not!</b>
	 */
	private void openScreen(final Class<?> cls)
	{
		// The target is recorded as the last screen even when it is this class and nothing is
		// launched.
		Tabsec.mLastScreenActivity = cls;
		if (this.getClass() != cls) // do not open current screen
		{
			Intent intent=new Intent(this.getApplicationContext(), cls);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Opens the requested screen.
	 * @param cls must not be null
	 * <br/><b>Note: This method will not check if requested class is valid or not!</b>
	 */
	private void openScreenWithFragment(final Class<?> cls, int frgType)
	{
		Tabsec.mLastScreenActivity = cls;
		if (this.getClass() != cls) // do not open current screen
		{
		Intent intent=new Intent(this.getApplicationContext(), cls);
		// FragmentId tells the target which fragment to show, and SINGLE_TOP with REORDER_TO_FRONT
		// brings an existing instance forward instead of creating another.
		intent.putExtra("FragmentId", frgType);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
		}
	}


	/**
	 * Any setup dialog still held is dismissed before a new one is shown, so repeated calls never
	 * stack two dialogs.
	 */
	private void showAntiTheftSetup()
	{
		if(this.setupDialog!=null)
		{
			this.setupDialog.dismiss();
		}

		this.setupDialog=new SetupInfoDialogFragment();
		setupDialog.show(this.fragmentManager, "DlgFrgAtSetupInfo");
	}

	/**
	 *  Callback event when dialog is dismissed after user interaction
	 *  @param reqId ID of the request for which action is selected by the user.
	 */
	@Override
	public final void onDialogPositiveClick(final int reqId)
	{
		switch(reqId)
		{
		case uninstallAction:
		{
			uninstallApp();
			break;
		}
		case finishAction:
		{
				finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Uninstall security app
	 */
	private void uninstallApp()
	{
		Intent uninstallIntent=new Intent(Intent.ACTION_DELETE);
		uninstallIntent.setData(Uri.fromParts("package", this.getPackageName(), null));

		if(DeviceAdminHelper.isApiSupported())
		{
			DeviceAdminHelper dev=DeviceAdminHelper.getInstance();
			if(dev.isAdminActive())
			{
				DeviceAdminHelper.getInstance().disableReceiver();
			}
		}
		startActivity(uninstallIntent);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Paired with the registrations in onPostResume; only these two are removed here, so the
		// others stay registered after the activity stops.
		ProviderHolder.getInstance().removeListener(activity, 1000);
		DeviceNotifier.getInstance().removeListener(activity, 1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removed on every pause, although onPostResume adds it back only while mainInitialized is
		// false.
		NewsModule.getInstance().removeListener(this,0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the registrations made in onCreate and onPostResume that live for the whole life of
		// the activity.
		SharedInstanceHolder.getInstance().removeListener(this, 1000);
		EventBus.getInstance().unregister(this, 1000);
		// Detaching keeps a task that is still running from calling back into this destroyed
		// instance.
		if (this.loadTask!=null) {this.loadTask.detach();}
	}

}
