/*
 * Full-screen block overlay that shows the owner's message, number and email and offers unblock,
 * call-owner and emergency actions. onCreate fills and wires the views, then either starts a demo
 * countdown or hides its labels, and starts a PausedWatcher over the set from getTrustedSims. In
 * demo mode run() reposts itself every second until time runs out, then reports the end and starts
 * the screen lock. Opcode 47 in onEvent posts a refresh on the main thread.
 */
package com.bratavio.platform.antitheft;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.scheduler.ServiceScheduler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.tools.update.SecretCodeDialog;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.AppResources;

public final class ScrAtBlockScreen extends OverlayDialog implements View.OnClickListener, MessageHandler, Runnable {
	
	private SecretCodeDialog	unblockRequest;
	private	int				reportCode=0;
	private AntiTheftController	blockInfo;
	private	Handler			handler;
	/**
	 * Demo time left, lowered by 1000 on each run() tick; zero or less ends the demo.
	 */
	private	int				remainingMillis;
	/**
	 * Set when the demo ends; while true, taps on the button and panels do nothing.
	 */
	private	boolean			finished;
	private PausedWatcher pausedWatcher;
	
	public ScrAtBlockScreen(){
		super(BrataVioApp.getInstance().getContext(), true);
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler=new Handler();
		this.remainingMillis=EventBundleCodec.getTimeoutMillis();
		this.blockInfo=new AntiTheftController();
		this.setContentView(R.layout.tablet_at_block_screen);
		((Button)this.findViewById(R.id.btn_unblock)).setOnClickListener(this);
		// attachToWindow needs the handler, remainingMillis and blockInfo set above, since it
		// reads the lock state and may post run() at once.
		detachFromWindow();
		getWindowManager();
		attachToWindow();
		AtDeviceBlocker.launchFullScreenBlock();
		this.pausedWatcher=new PausedWatcher(this, AtDeviceBlocker.getInstance().getTrustedSims());
		ServiceScheduler.getInstance().addListener(this, 1000);
	}
	
	@Override
	public final void unregisterCallbacks() {
		super.unregisterCallbacks();
		// With the time at zero, any run() still queued on the handler takes the finishing branch.
		this.remainingMillis=0;
		this.pausedWatcher.stop();
		this.pausedWatcher=null;
	}

	@Override
	public final void show() {
		super.show();
		postOnMainThread(new BlockScreenRunnable(this));
	}
	
	final void attachToWindow(){
		// The demo runs only while the codec flag is on and the device is not really locked;
		// otherwise the countdown labels are hidden, the flag is cleared and any pending tick is
		// dropped.
		if(EventBundleCodec.getEnabled() && !this.blockInfo.isDeviceLocked()){
			showDemoCountdown();
			this.run();
		}else{
			try{
				final View topLeft = findViewById(R.id.tv_top_left);
				final View topRight1 = findViewById(R.id.tv_top_right1);
				final View topRight2 = findViewById(R.id.tv_top_right2);
				if(topLeft != null && topRight1 != null && topRight2 != null){
					topLeft.setVisibility(View.GONE);
					topRight1.setVisibility(View.GONE);
					topRight2.setVisibility(View.GONE);
				}else{
					Logger.log("ANTI_THEFT_UI", Log.WARN, "Title view is null");
				}
			}catch (Exception e) {
				Logger.log("ANTI_THEFT_UI", Log.WARN, "Exception in hide title",e);
			}
			EventBundleCodec.setEnabled(false);
			this.finished = false;
			this.handler.removeCallbacks(this);
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
		AtDeviceBlocker atDeviceBlocker = AtDeviceBlocker.getInstance();
		// An unlocked device with no demo running needs no block screen, so the dialog closes and
		// tells the blocker to stop; a locked one joins the scheduler again.
		if(!this.blockInfo.isDeviceLocked()){
			if(!EventBundleCodec.getEnabled()){ //demo not running
				dismiss();
				atDeviceBlocker.onStop();
			}
		}else{
			ServiceScheduler.getInstance().addListener(this, 1000);
		}
	}
	
	/**
	 * Empty so the back key cannot close the block screen.
	 */
	@Override
	public final void onBackPressed(){
	}
	
	final void detachFromWindow(){
		final TextView tvCommentDetails = (TextView)findViewById(R.id.tv_owner_comment_details);
		String comment = this.blockInfo.getPendingWipeText();
		// A null or empty comment falls back to the default message, and the user name is then
		// appended after a dash.
		if(comment == null || comment.equals("")){
			comment = getString(R.string.lbl_AT_default_message);
		}
		tvCommentDetails.setText(comment + " - " + BrataVioApp.getInstance().getLicenseManager().getUserName());
		
		final TextView tvCallDetails = (TextView)findViewById(R.id.tv_call_details);
		tvCallDetails.setText(this.blockInfo.getBlockScreenNumber());
		
		String ownerEmail = BrataVioApp.getInstance().getLicenseManager().getUserEmail();
		if(ownerEmail == null){
			ownerEmail = "";
		}
		final TextView tvEmailDetails = (TextView)findViewById(R.id.tv_email_details);
		tvEmailDetails.setText(ownerEmail);
	}
	
	final void getWindowManager(){
		RelativeLayout rlCallLayout = ((RelativeLayout)findViewById(R.id.rl_bottom_working_panel_2));
		// Until DeviceState is ready, the call panel shows a disabled icon and gets no click
		// listener; the emergency panel below is always wired.
		if(DeviceState.getInstance().isReady()==false ){
			findViewById(R.id.iv_call).setBackgroundResource(R.drawable.tablet_ic_call_disable);
			rlCallLayout.setClickable(false);
			rlCallLayout.setFocusable(false);
		}else{
			findViewById(R.id.iv_call).setBackgroundResource(R.drawable.tablet_ic_call);
			rlCallLayout.setClickable(true);
			rlCallLayout.setFocusable(true);
			rlCallLayout.setOnClickListener(this);
		}
		((RelativeLayout)findViewById(R.id.rl_bottom_working_panel_3)).setOnClickListener(this);
	}

	@Override
	public final void onClick(final View view) {
		// Nothing happens once the demo has finished or the dialog is dismissed; during a demo,
		// each tap only shows a notice.
		if (!finished && !dismissed) {
			if(EventBundleCodec.getEnabled()){
				UiHelpers.postStatusMessage(getString(R.string.lbl_AT_block_screen_no_action_demo), Toast.LENGTH_LONG);
			}else{
				final int id=view.getId();
				if(id==R.id.btn_unblock){
					unblockRequest=new SecretCodeDialog();
					unblockRequest.showSecretCodeDialog();
				}else if(id==R.id.rl_bottom_working_panel_2){
					if(DeviceState.getInstance().isReady() == true){
						AtDeviceBlocker.launchFullScreenBlock();
						CallBlocker.callNumber(this.blockInfo.getBlockScreenNumber());
						// On SDK versions above 15, the watcher is nudged so its thread starts
						// checking the top activity after the call is placed.
						if (Build.VERSION.SDK_INT > 15) {
							try {
								this.pausedWatcher.activityResuming(0);
							}
							catch (RemoteException e) {
								Logger.log("GENERAL", Log.WARN, " ", e);
							}
						}
					}
				}else if(id==R.id.rl_bottom_working_panel_3){
					AtDeviceBlocker.launchFullScreenBlock();
					CallBlocker.dialEmergency("");
					if(Build.VERSION.SDK_INT > 15){
						try{
							this.pausedWatcher.activityResuming(0);
						}catch (RemoteException e) {
							Logger.log("GENERAL", Log.WARN, " ", e);
						}
					}
				}
			}
	    }
	}

	private void showDemoCountdown() {
		if(this.remainingMillis>0){
			try{
				UiHelpers.setTabLabel(this, R.id.tv_top_left, getString(R.string.lbl_AT_block_screen_no_action_demo));
				final String demo=String.format(getString(R.string.msg_AT_block_screen_demo_time), this.remainingMillis/1000);
				UiHelpers.setTabLabel(this, R.id.tv_top_right1, getString(R.string.lbl_AT_block_screen_time_left));
				UiHelpers.setTabLabel(this, R.id.tv_top_right2, demo);
		    }catch (final Exception e) {
		    	Logger.log("ANTI_THEFT_UI", Log.WARN, e.getMessage(),e);
		    }
		}
	}

	
	@Override
	public final void run() {
		// Example: a 3500 ms timeout shows 3, 2, 1 and 0 at one-second steps as the time falls to
		// 2500, 1500, 500 and -500, and the fifth tick ends the demo.
		if(this.remainingMillis<=0){
			this.finished=true;
			EventBundleCodec.setEnabled(false);
			String msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_reason_demo_finished);
			AntiTheftReporter.getInstance().report(new AntiTheftReport(System.currentTimeMillis(), AppResources.getStringRes(R.string.lbl_at_report_device_unblocked), msg, reportCode));
			new ScreenLockStarter();
			ScreenLockStarter.start(3);
		}else{
			showDemoCountdown();
			remainingMillis-=1000;
			// Removing any queued copy first keeps a single tick pending, even though
			// attachToWindow also calls run() directly.
			this.handler.removeCallbacks(this);
			this.handler.postDelayed(this, 1000);
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// The secret code dialog is only built after an unblock tap, hence the null check.
		if (unblockRequest != null) {
			unblockRequest.dismissDialogs();
		}
	}
	
	@Override
	public final void onDismiss() {
		super.onDismiss();
		ServiceScheduler.getInstance().removeListener(this, 1000);
	}

	@Override
	public final int onEvent(int opCode, Object data) {
		switch(opCode) {
			case 47:
				postOnMainThread(new BlockScreenRefreshRunnable(this));
				break;
		}
		return 3;
	}
	
}
