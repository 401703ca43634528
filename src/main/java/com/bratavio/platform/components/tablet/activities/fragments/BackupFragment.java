/*
 * Shows the tablet backup screen: it inflates a layout with portrait and landscape button rows,
 * wires the restore, delete and take-backup buttons to itself, and fills a summary of what the
 * last backup held or what a new one would cover. On resume it either schedules a load through a
 * BackupController2 that reports back through the FileCallback methods, or redraws the summary at
 * once. It then registers a BackupHandler and itself with the manager singletons so background
 * work can reach it, and onDestroy undoes both. Clicks are refused with a toast while another
 * push-driven job runs. Otherwise they lead to a failure dialog when offline, or to a start or
 * confirmation dialog when online.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.components.tablet.activities.backup.BackupManager;
import com.bratavio.platform.tools.update.BackupRestoreDialog;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;
import com.bratavio.platform.utils.DateUtils2;

/**
 * BackupFragment class is used to provide the core Backup/Restore functionality.
 */
public class BackupFragment extends Fragment implements View.OnClickListener, FileCallback
{

	/**
	 * Bound by configureButtons to the portrait or landscape instances for the current
	 * orientation, so they are replaced after each configuration change.
	 */
	private Button restoreBackupButton, deleteBackupButton,takeNewBackupButton;
	/**
	 * Title text handed to the delete or restore confirmation dialog; set just before that dialog
	 * is shown.
	 */
	private String dialogTitle;
	/**
	 * Default layout; the constructor stores it in the arguments, and onCreateView reads it back
	 * from there with this value as the fallback.
	 */
	private int layoutId = R.layout.tablet_bkup_data_backup;
	/**
	 * Created in onCreateView; configureButtons, onResume and refreshSummary read it, so they
	 * depend on onCreateView having run with a non-null container.
	 */
	private com.bratavio.platform.backup.BackupController2 backupStatus;
    /**
     * Shared singleton captured once; its handler is passed into each BackupController2 built
     * here.
     */
    private  BackupManager backupController=BackupManager.getInstance();
    /**
     * Root of the inflated layout, searched for every view this fragment updates.
     */
    View rootView;
	/** Index passed to the fragment arguments. */
	private int fragmentIndex = 0;
	
	/**
	 * Fills the arguments at construction so a fragment recreated by the system finds the same
	 * index and layout id; both hold their field initialisers, 0 and the default layout.
	 */
	public BackupFragment()
	{
		final Bundle arguments = new Bundle();
		arguments.putInt("_index", this.fragmentIndex);
		arguments.putInt("layout", this.layoutId);
		this.setArguments(arguments);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as lastBackupSummary across activity
		// recreation, while onCreateView still builds a fresh view and controller.
		this.setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			// No containing frame, so there is no view hierarchy to create.
			return null;
		}
		else
		{
			// A new controller is built on every view creation, using the activity current at that
			// time.
			backupStatus=new com.bratavio.platform.backup.BackupController2(this.getActivity(),this.backupController,this.backupController.getHandler());
						 
			rootView= inflater.inflate(this.getArguments().getInt("layout",layoutId), container, false);	        
			
			//Show buttons according to the screen orientation
			configureButtons();
			return rootView;
		}		
	}	
	
	/**
	 * Picks the button row for the current orientation, hides the other, and rebinds the three
	 * buttons and the three summary text views. An orientation code other than 1 or 2 leaves the
	 * button fields and row visibility as they were.
	 */
	private void configureButtons()
	{
		int orientationCode = AppResources.getOrientationCode();
		if(orientationCode==1)
		{
			rootView.findViewById(R.id.base_button_potrait).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.base_button_land).setVisibility(View.GONE);	
			this.restoreBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_restore_backup);
			this.deleteBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_delete_backup);			
			this.takeNewBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_take_new_backup);	
		}else if(orientationCode==2)
		{
			rootView.findViewById(R.id.base_button_potrait).setVisibility(View.GONE);
			rootView.findViewById(R.id.base_button_land).setVisibility(View.VISIBLE);	
			this.restoreBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_restore_backup_land);
			this.deleteBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_delete_backup_land);			
			this.takeNewBackupButton = (Button) rootView.findViewById(R.id.btn_bkup_take_new_backup_land);
			
		}
				
		// Restore and delete always get this fragment as listener; take-new-backup gets it only
		// when at least one of the six settings is on.
		this.restoreBackupButton.setOnClickListener(this);
		this.deleteBackupButton.setOnClickListener(this);
		
		// Data backup summary view
		headingView = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup_heading);
		backupSummaryView = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup);
		dateTimeView = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup_date_time);
		
		//"Take new backup" is disabled when no backup category is selected.
		if(backupStatus.getSetting(0)||
		backupStatus.getSetting(1)||
		backupStatus.getSetting(2)||
		backupStatus.getSetting(3)||
		backupStatus.getSetting(4)||
		backupStatus.getSetting(5))
		{
			this.takeNewBackupButton.setOnClickListener(this);
		}
		else
		{
			// Disabled with no listener attached, so this button never reaches onClick.
			this.takeNewBackupButton.setEnabled(false);
		}
				
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// While the network is there and no backup time is stored yet (-1), the backup's state is
		// loaded from the server first with this fragment as the callback. onFailed then refreshes
		// the summary when the message flag is set.
		if (BackupSettings.open().getLastBackupTime() == -1 && com.bratavio.platform.backup.BackupManager.isNetworkAvailable()) 
		{
			this.backupStatus.scheduleLoad(this);
		}
		else
		{
			refreshSummary();
		}
		
		// A new handler on each resume replaces the one registered by any earlier resume; it is
		// how the static manager reaches this screen.
		refreshHandler = new BackupHandler(this);
		com.bratavio.platform.backup.BackupManager.setServiceHandler(refreshHandler);
		
		// Registered again on each resume so the manager reports to the live instance.
		BackupManager.getInstance().setFragment(this);
	}
	
	@Override
	public void onDestroy()
	{
		// Released at destroy, not pause: a backup still running in the background reports
		// through this fragment when it ends.
		com.bratavio.platform.backup.BackupManager.setServiceHandler(null);
		// Cleared only if it still points at this instance, so a newer fragment that registered
		// meanwhile keeps its slot.
		if (BackupManager.getInstance().getFragment() == this)
		{
			BackupManager.getInstance().setFragment(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Handler given to the static manager in onResume and cleared from it in onDestroy.
	 */
	public Handler refreshHandler;
	
	@Override
	public void onClick(View view)
	{
		// The three push-driven checks run in this order and the first true one wins; each shows a
		// centered toast and does nothing else.
		if (PushHelper.getInstance().isBackupInProgress())
		{
			UiHelpers.showCenteredToast(this.getString(R.string.msg_bkup_cloud_backup_in_progress), 0);
		}
		else if (PushHelper.getInstance().isWebSecurityInProgress())
		{
			UiHelpers.showCenteredToast(this.getString(R.string.msg_bkup_cloud_restore_in_progress), 0);
		}
		else if (PushHelper.getInstance().isScanInProgress())
		{
			UiHelpers.showCenteredToast(this.getString(R.string.msg_bkup_cloud_delete_in_progress), 0);
		}
		else if((com.bratavio.platform.backup.BackupManager.getState() == 1 &&
				!com.bratavio.platform.backup.BackupManager.isAutoBackupRunning()))
		{
			// Reached only when the manager state is 1 and no auto backup runs; any other case
			// falls to the final else, which reports the work running in the background.
			if(!com.bratavio.platform.backup.BackupManager.isNetworkAvailable())
			{
				BackupManager.getInstance().setFragment(this);
				// Maps the clicked button, portrait or landscape, to a progress state: take new
				// backup gives 2, restore 3, delete 4, and any other id keeps 0. For example,
				// tapping the landscape delete button sets 4.
				int progressState = 0;
				int id = view.getId();
				if (id == R.id.btn_bkup_take_new_backup || id == R.id.btn_bkup_take_new_backup_land)
				{
					progressState = 2;
				}
				else if (id == R.id.btn_bkup_delete_backup || id == R.id.btn_bkup_delete_backup_land)
				{
					progressState = 4;
				}
				else if (id == R.id.btn_bkup_restore_backup || id == R.id.btn_bkup_restore_backup_land)
				{
					progressState = 3;
				}
				
				// The log level selects the status message: level 2 gives message 2, level 3 gives
				// 4 when ResultCodes.getNetworkType() == 1 holds and 3 otherwise, and any other level
				// gives 1. The same text is then shown in the dialog and stored as the current
				// path.
				String strLogPath = ((GeneralSettings.getInstance().getLogLevel()== 2)?
						UiHelpers.getNetworkErrorMessage(2):
							((GeneralSettings.getInstance().getLogLevel()== 3 && ResultCodes.getNetworkType() == 1)?
									UiHelpers.getNetworkErrorMessage(4):
										((GeneralSettings.getInstance().getLogLevel()== 3)?
												UiHelpers.getNetworkErrorMessage(3):	
												UiHelpers.getNetworkErrorMessage(1))));
				this.backupController.setFragment(this);
				// The title follows the same button mapping; for any other id it stays null.
				String failedTitle = null;
				if (id == R.id.btn_bkup_take_new_backup || id == R.id.btn_bkup_take_new_backup_land)
				{
					failedTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_backup_failed);
				}
				else if (id == R.id.btn_bkup_delete_backup || id == R.id.btn_bkup_delete_backup_land)
				{
					failedTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_delete_backup_failed);
				}
				else if (id == R.id.btn_bkup_restore_backup || id == R.id.btn_bkup_restore_backup_land)
				{
					failedTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_restore_backup_failed);
				}
				// Shows the failure dialog with the message chosen above. Then, in this order, it
				// resets retries, records the progress state, marks the run done, stores the
				// message as current path and builds a status report.
				this.backupController.showBackupStatusDialog(failedTitle, strLogPath, "");
				com.bratavio.platform.backup.BackupManager.resetRetryCount();
				com.bratavio.platform.backup.BackupManager.setProgress(progressState);									
				com.bratavio.platform.backup.BackupManager.markDone();
				com.bratavio.platform.backup.BackupManager.setCurrentPath(strLogPath);
				com.bratavio.platform.backup.BackupManager.createStatusReport();
			}else{
				this.backupController.setFragment(this);
				// A fresh BackupController2 is built for each click. Its name shadows the field
				// only inside this block, so startBackup and the confirmation dialogs use the new
				// one, while the showBackupStatusDialog calls go to the field through this.
				com.bratavio.platform.backup.BackupController2 backupController = new com.bratavio.platform.backup.BackupController2(getActivity(), this.backupController, this.backupController.getHandler());				
				int id = view.getId();
				if (id == R.id.btn_bkup_take_new_backup || id == R.id.btn_bkup_take_new_backup_land)
				{
					// Take-new-backup starts at once, with no confirmation dialog.
					backupController.startBackup();
				}
				else if (id == R.id.btn_bkup_delete_backup || id == R.id.btn_bkup_delete_backup_land)
				{
					// lastBackupSummary is non-null once showLastBackup has run, even when its
					// text is empty, and null after refreshSummary's no-backup path; only a
					// non-null value opens the confirmation dialog.
					if(this.lastBackupSummary != null)
					{
						dialogTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_delete_backup);
						// Delete passes true and restore passes false, and each dialog is shown
						// under its own tag.
						BackupRestoreDialog cdd = new BackupRestoreDialog(true,backupController);
						cdd.setActionText(dialogTitle);				
						cdd.show(getActivity().getSupportFragmentManager(), "DataDeleteDialog");
					}
					else
					{
						// With no summary, a failure dialog says there is nothing to delete
						// instead of asking for confirmation.
						this.backupController.showBackupStatusDialog(BrataVioApp.getInstance().getContext().getString(R.string.lbl_delete_backup_failed), BrataVioApp.getInstance().getContext().getString(R.string.msg_nothing_to_delete), "");
					}					
				}
				else if (id == R.id.btn_bkup_restore_backup || id == R.id.btn_bkup_restore_backup_land)
				{
					if(this.lastBackupSummary != null)
					{
						dialogTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_restore_backup);
						BackupRestoreDialog cdd = new BackupRestoreDialog(false,backupController);
						cdd.setActionText(dialogTitle);				
						cdd.show(getActivity().getSupportFragmentManager(), "DataRestoreDialog");
					}
					else
					{
						this.backupController.showBackupStatusDialog(BrataVioApp.getInstance().getContext().getString(R.string.lbl_restore_backup_failed), BrataVioApp.getInstance().getContext().getString(R.string.msg_nothing_to_restore), "");
					}
				}
			}
		}
		else
			com.bratavio.platform.backup.BackupManager.showRunningInBackground(com.bratavio.platform.backup.BackupManager.isAutoBackupRunning());
			
	}
	
	private TextView headingView;
	private TextView backupSummaryView;
	private TextView dateTimeView;
	private final String calendarLabel = " Calendar";
	private final String contactsLabel = " Contacts";
	private final String smsLabel = " SMS";
	private final String picturesLabel = " Pictures";
	private final String musicLabel = " Music";
	private final String videosLabel = " Videos";
	/**
	 * Text of the last backup summary shown, or null when the no-backup view was drawn; onClick
	 * checks it before delete and restore.
	 */
	private String lastBackupSummary = null;

	/**
	 * Chooses between two views. When the progress state is 3 or any of the six file type counts
	 * is positive, it shows the last backup; otherwise it hides the date rows and lists what a new
	 * backup would cover.
	 */
	private void refreshSummary()
	{		
		if (com.bratavio.platform.backup.BackupManager.getProgress2() == 3 
				|| BackupSettings.getFileTypeCount(1) > 0
				|| BackupSettings.getFileTypeCount(2) > 0
				|| BackupSettings.getFileTypeCount(3) > 0
				|| BackupSettings.getFileTypeCount(4) > 0
				|| BackupSettings.getFileTypeCount(5) > 0
				|| BackupSettings.getFileTypeCount(6) > 0)
		{
			showLastBackup();
		}
		else
		{
			headingView.setText(BrataVioApp.getInstance().getContext().getString(
					R.string.lbl_bkup_no_backup));
			TextView heading2 = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup_date_time);
			heading2.setVisibility(android.view.View.GONE);
			heading2 = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup_heading1);
			heading2.setVisibility(android.view.View.GONE);
			StringBuilder sb = new StringBuilder();
			
			if (this.backupStatus.isContactsBackupEnabled())
			{
				sb.append(" Contacts,");
			}
			// SMS is listed only when the device state is ready as well as the SMS setting being
			// on.
			if (DeviceState.getInstance().isReady() && this.backupStatus.isSmsBackupEnabled())
			{
				sb.append(" SMS,");
			}	
			if (this.backupStatus.isCalendarBackupEnabled())
			{
				sb.append(" Calendar,");
			}
			if (this.backupStatus.isPictureBackupEnabled())
			{
				sb.append(" Pictures,");
			}
			if (this.backupStatus.isMusicBackupEnabled())
			{
				sb.append(" Music,");
			}
			if (this.backupStatus.isVideoBackupEnabled())
			{
				sb.append(" Videos");
			}
			// Only one trailing comma is removed: with Contacts and SMS on, " Contacts, SMS,"
			// becomes " Contacts, SMS". Videos carries no comma, so when it is on nothing is
			// removed.
			if(sb.length() > 0)
			{
				if(sb.charAt(sb.length() -1 ) == ',')
					sb.deleteCharAt(sb.length() - 1);
			}
			this.lastBackupSummary = null;
			// The label is joined to the list directly, so the list's leading space separates
			// them.
			this.backupSummaryView.setText(BrataVioApp.getInstance().getContext().getString(
					R.string.lbl_bkup_take_backup_of) + sb);			
		}
	}

	/**
	 * Fills the heading, date and list for an existing backup. With progress state 3 it reads the
	 * local file type counts, otherwise the stored ones. Both use the same order: contacts (1),
	 * SMS (3), calendar (2), pictures (4), music (5), videos (6).
	 */
	final void showLastBackup()
	{
		// Find last backup time
		long timestamp = BackupSettings.getLastBackupTime();
		// update UI
		headingView.setText(BrataVioApp.getInstance().getContext().getString(
				R.string.lbl_bkup_data_backup_heading));

		// Formatted with style 2; when no type qualifies, the empty case below overwrites this
		// text.
		String displayTime = DateUtils2.formatTimeStyle(timestamp, 2);
		this.dateTimeView.setVisibility(android.view.View.VISIBLE);
		this.dateTimeView.setText(displayTime);
		
		TextView heading2 = (TextView) rootView.findViewById(R.id.tv_bkup_data_backup_heading1);
		heading2.setVisibility(android.view.View.VISIBLE);
		heading2.setText(BrataVioApp.getInstance().getContext().getString(
				R.string.lbl_bkup_data_backup_heading1));
		
		// Looked up again, replacing the field set in configureButtons with the view of the same
		// id.
		this.backupSummaryView = (TextView) rootView
				.findViewById(R.id.tv_bkup_data_backup);
		StringBuilder sb = new StringBuilder();
		if (com.bratavio.platform.backup.BackupManager.getProgress2() == 3)
		{
			if (BackupSettings.getLocalFileTypeCount(1) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_contacts)
						+ ",");
			}
			if (BackupSettings.getLocalFileTypeCount(3) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_sms)
						+ ",");
			}
			if (BackupSettings.getLocalFileTypeCount(2) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_calendar)
						+ ",");
			}
			if (BackupSettings.getLocalFileTypeCount(4) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_picture)
						+ ",");
			}
			if (BackupSettings.getLocalFileTypeCount(5) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_music)
						+ ",");
			}
			if (BackupSettings.getLocalFileTypeCount(6) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_videos)
						+ ",");
			}
		}
		else
		{
			if (BackupSettings.getFileTypeCount(1) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_contacts)
						+ ",");
			}
			if (BackupSettings.getFileTypeCount(3) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_sms)
						+ ",");
			}
			if (BackupSettings.getFileTypeCount(2) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_calendar)
						+ ",");
			}
			if (BackupSettings.getFileTypeCount(4) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_picture)
						+ ",");
			}
			if (BackupSettings.getFileTypeCount(5) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_music)
						+ ",");
			}
			if (BackupSettings.getFileTypeCount(6) > 0)
			{
				sb.append(BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_data_backup_videos)
						+ ",");
			}
		}
		
		
		// Every label is appended with a comma, so a non-empty list always loses exactly its last
		// one.
		if(sb.length() > 0)
		{
			if(sb.charAt(sb.length() -1 ) == ',') {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		
		// Stored before the empty check, so when no type counts the field becomes an empty string
		// rather than null, and onClick still opens the delete and restore dialogs.
		this.lastBackupSummary = sb.toString();
		
		// An empty list puts the no-last-backup text into both the date view and the list view.
		if(sb.toString().equals(""))
		{
			this.dateTimeView.setText(BrataVioApp.getInstance().getContext().getString(R.string.lbl_backup_no_last_backup_found));
			this.backupSummaryView.setText(BrataVioApp.getInstance().getContext().getString(R.string.lbl_backup_no_last_backup_found));
		}
		else
		{
			this.backupSummaryView.setText(sb);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Completion needs no action here; only a failure whose message has the flag set refreshes the
	 * summary.
	 */
	@Override
	public void onComplete(MessageData md) 
	{		
	}
	
	@Override
	public void onFailed(MessageData md) 
	{
		// A message without the flag leaves the screen unchanged.
		if (md.flag)
			refreshSummary();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		// Rebinds the buttons for the new orientation before the superclass handles the change;
		// refreshSummary is not run, so the summary text stays as it was.
		configureButtons();
		super.onConfigurationChanged(newConfig);
	}	
}
