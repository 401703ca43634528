/*
 * Runs an update while showing its progress, then swaps in one outcome panel. onCreate inflates
 * the layout and calls startUpdate, which hides every panel and then either shows a failure at
 * once (unregistered, expired or a nonzero network result code) or starts two threads:
 * UpdaterThread, which calls waitForCompletion on the shared listener, and this dialog's own run
 * loop, which polls the listener every 250 ms. The poller decides the state and posts
 * ProgressBarUpdater or ShowStateRunnable so that views are touched only on the UI thread. The
 * static isUpdating flag, set by UpdaterThread, blocks back-press dismissal.
 */
package com.bratavio.platform.tools.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.EngineConfig;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.notification.BlockingProgressListener;
import com.bratavio.platform.ui.UiHelpers;

public final class UpdateProgressDialog extends BaseTabDialog implements
		View.OnClickListener, PopupWindow.OnDismissListener, Runnable {
	ProgressBar progressBar;
	/**
	 * Shared between threads: the poll loop and the UI runnables read its progress and result.
	 */
	BlockingProgressListener updateInfo;
	private Activity activity;
	private TextView plainText;
	private RelativeLayout bottomButtonLayout;
	private LinearLayout progressLayout, failedCompletedLayout,
			completedSubLayout, plainSubLayout, plainSubLayoutTwo;
	/**
	 * Written by the poll thread and read by showState on the UI thread.
	 */
	private UpdateState2 state = UpdateState2.updating;

	/**
	 * Cleared only by the successful and up-to-date outcomes; while true, onDismiss posts a
	 * not-updated notification.
	 */
	private boolean notifyIfNotUpdated = true;

	private String failureMessage;

	/**
	 * Static, so it is shared across instances; UpdaterThread sets and clears it.
	 */
	static boolean isUpdating;

	private MessageHandler eventReporter;

	public UpdateProgressDialog(Activity activity, MessageHandler reporter) {
		super(activity);
		this.activity = activity;
		// Each new dialog resets the flag to false.
		isUpdating = false;
		updateInfo = new BlockingProgressListener();
		eventReporter = reporter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through BaseTabDialog.setContentView, so setTitle must come after it because the
		// title view only exists once the frame is inflated.
		setContentView(R.layout.tablet_dlg_tools_update_progress);
		setTitle(R.string.title_update);
		startUpdate();
	}

	private void startUpdate() {
		plainText = (TextView) findViewById(R.id.update_plain_text);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressbar);
		failedCompletedLayout = (LinearLayout) findViewById(R.id.update_failed_completed_layout);
		completedSubLayout = (LinearLayout) findViewById(R.id.update_completed_sublayout);
		plainSubLayout = (LinearLayout) findViewById(R.id.update_plain_sublayout);
		plainSubLayoutTwo = (LinearLayout) findViewById(R.id.update_plain_sublayout_two);
		bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottom_button_layout);
		// Every result panel is hidden here so that a retry starts from a clean layout.
		findViewById(R.id.iv_progress_separator).setVisibility(View.GONE);
		completedSubLayout.setVisibility(View.GONE);
		failedCompletedLayout.setVisibility(View.GONE);
		plainSubLayout.setVisibility(View.GONE);
		plainSubLayoutTwo.setVisibility(View.GONE);
		bottomButtonLayout.setVisibility(View.GONE);

		// By precedence this reads (registered && not expired) || isUpdating, so an update already
		// running proceeds even without a valid license.
		if (BrataVioApp.getInstance().getLicenseManager()
				.getRegisteredUser()
				&& !BrataVioApp.isApplicationExpired() || isUpdating) {
			int code = ResultCodes.getResultCode();
			// A nonzero result code shows the network failure at once, and no threads are started.
			if (code != 0) {
				state = UpdateState2.update_failed_no_network;
				failureMessage = UiHelpers.getNetworkErrorMessage(code);
				showState();

			} else {
				progressLayout.setVisibility(View.VISIBLE);
				plainSubLayout.setVisibility(View.VISIBLE);
				progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
				progressBar.setProgress(0);
				UpdaterThread updateThread = new UpdaterThread(this);

				// The updater thread waits for completion while the thread below polls and drives
				// the UI.
				updateThread.start();
				new Thread(this).start();

			}
		} else {
			state = UpdateState2.update_failed_unregistered;
			showState();
		}

	}

	@Override
	public void run() {
		// A null bar means startUpdate never reached the update branch, so there is nothing to
		// poll.
		if (progressBar == null)
			return;
		// Poll the update progress until it reaches 100
		int progress;
		// The loop exits once progress reaches 100; the outcome panel is posted only if the result
		// state is also 1, 2 or 3.
		do {
			try {
				Thread.sleep(250);
			} catch (Exception ignored) {
			}
			// Stays -1 while no result exists, which fails the 1–3 check below.
			int updateState = -1;
			if (updateInfo.result != null) {
				updateState = updateInfo.result.getState();
			}

			progress = updateInfo.progress;
			if (progress == 100
					&& (updateState == 3
							|| updateState == 2 || updateState == 1)) {
				// Mapping: 1 becomes successful, 2 becomes failed and 3 becomes up to date.
				switch (updateState) {
				case 1:
					state = UpdateState2.update_successful;
					break;
				case 2:
					state = UpdateState2.update_failed;
					break;
				case 3:
					state = UpdateState2.Up_to_date;
					break;
				}

				activity.runOnUiThread(new ShowStateRunnable(this));
			} else {
				activity.runOnUiThread(new ProgressBarUpdater(this));
			}
		} while (progress < 100);
	}

	/**
	 * Must run on the UI thread; startUpdate calls it directly and the poller calls it through
	 * ShowStateRunnable.
	 */
	void showState() {
		progressLayout.setVisibility(View.GONE);
		plainText.setVisibility(View.GONE);
		// This local shadows the listener field; the branches below fill it from that field's
		// result.
		UpdateStatus updateInfo;

		switch (state) {

		case update_successful:
			updateInfo = this.updateInfo.result;
			// A missing result leaves every panel hidden and notifyIfNotUpdated still true.
			if (updateInfo == null)
				break;
			failedCompletedLayout.setVisibility(View.VISIBLE);
			completedSubLayout.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.update_failed_completed_image))
					.setBackgroundResource(R.drawable.tablet_ic_ui_complete);
			((TextView) findViewById(R.id.update_failed_completed_text))
					.setText(activity
							.getString(R.string.lbl_update_successful));
			((TextView) findViewById(R.id.update_version_text))
					.setText(activity
							.getString(R.string.lbl_tools_update_version, updateInfo.getName()));
			((TextView) findViewById(R.id.update_version_from_version))
					.setText(updateInfo.getFormattedSizeBytes());
			((TextView) findViewById(R.id.update_version_to_version))
					.setText(updateInfo.getFormattedTotalBytes());
			// Reports event 19 only on a successful update.
			eventReporter.onEvent(19, null);
			notifyIfNotUpdated = false;
			break;
		case Up_to_date:
			updateInfo = this.updateInfo.result;
			failedCompletedLayout.setVisibility(View.VISIBLE);
			plainSubLayoutTwo.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.update_failed_completed_image))
					.setBackgroundResource(R.drawable.tablet_ic_ui_complete);
			((TextView) findViewById(R.id.update_failed_completed_text))
					.setText(activity.getString(R.string.lbl_up_to));
			((TextView) findViewById(R.id.update_plain_text_two))
					.setText(updateInfo.getName());
			notifyIfNotUpdated = false;
			break;
		case update_failed:
			updateInfo = this.updateInfo.result;
			failedCompletedLayout.setVisibility(View.VISIBLE);
			plainSubLayoutTwo.setVisibility(View.VISIBLE);
			// When the license's pirated flag is set, the failure panel also shows the retry
			// button bar.
			if (LicenseManager.getInstance().pirated) {
				bottomButtonLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.iv_progress_separator).setVisibility(View.VISIBLE);
			}
			((ImageView) findViewById(R.id.update_failed_completed_image))
					.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
			((TextView) findViewById(R.id.update_failed_completed_text))
					.setText(activity
							.getString(R.string.lbl_update_failed));
			((TextView) findViewById(R.id.update_plain_text_two))
					.setText(updateInfo.getName());
			((Button) findViewById(R.id.button_try_again))
					.setOnClickListener(this);
			break;
		case update_failed_unregistered:
			failedCompletedLayout.setVisibility(View.VISIBLE);
			plainSubLayoutTwo.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.update_failed_completed_image))
					.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
			((TextView) findViewById(R.id.update_failed_completed_text))
					.setText(activity
							.getString(R.string.lbl_update_failed));
			TextView twoText = ((TextView) findViewById(R.id.update_plain_text_two));
			// Checks the license conditions again to choose the message, and leaves the text empty
			// if neither holds by the time this runs.
			if (!BrataVioApp.getInstance().getLicenseManager()
					.getRegisteredUser()) {
				twoText.setText(activity
						.getString(R.string.lbl_update_unregistered));
			} else if (BrataVioApp.isApplicationExpired()) {
				twoText.setText(activity
						.getString(R.string.lbl_update_expired));
			} else {
				twoText.setText("");
			}
			break;

		case update_failed_no_network:
			failedCompletedLayout.setVisibility(View.VISIBLE);
			plainSubLayoutTwo.setVisibility(View.VISIBLE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.iv_progress_separator).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.update_failed_completed_image))
					.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
			((TextView) findViewById(R.id.update_failed_completed_text))
					.setText(activity
							.getString(R.string.title_update_failed));
			((TextView) findViewById(R.id.update_plain_text_two))
					.setText(failureMessage);
			((Button) findViewById(R.id.button_try_again))
					.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the two failure states react; in any other state the button does nothing.
		if (id == R.id.button_try_again) {
			switch (state) {
			case update_failed:
			case update_failed_no_network:
				// Resetting progress matters because a leftover 100 would end the new poll loop on
				// its first pass.
				updateInfo.progress = 0;
				state = UpdateState2.updating;
				startUpdate();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key does nothing while UpdaterThread is still waiting.
		if (!isUpdating) {
			dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// Posts notification 11 unless the outcome was successful or up to date.
		if(notifyIfNotUpdated){
			BlockDecisionCode.showNotification(11, EngineConfig.getString(R.string.msg_notification_not_updated));
			
		}
	}
}
