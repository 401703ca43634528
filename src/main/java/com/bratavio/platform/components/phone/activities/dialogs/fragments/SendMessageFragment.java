/*
 * Sends a message in the background while the dialog shows progress, then shows success or failure
 * and reports the outcome when OK is pressed. onCreate reads the texts and the message data from
 * the arguments and starts an AsyncLoader with this fragment as its Store. start shows progress,
 * fetch does the send, put turns the returned code into the status icon, the texts and lastResult,
 * and discard hides progress. A resource id of zero means a built-in default string is used, or no
 * text.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.messaging.BlockedNumberList;
import android.widget.Button;
import com.bratavio.platform.utils.AppResources;

public class SendMessageFragment extends BaseDialogFragment implements View.OnClickListener, Store {

	/**
	 * Each resource id below stays 0 when it is not given in the arguments.
	 */
	private int titleRes;
	private int progressMessageRes;
	private int progressSuccessRes;
	private int progressFailureRes;
	private int messageRes;
	private int successRes;
	private int failureRes;

	private TextView messageView;
	private TextView statusView;
	private ImageView statusIcon;

	private Button okButton;

	private String message;
	private String messageToSend;
	private int selectedSim;

	/**
	 * Stays RESULT_CANCELED unless put receives the success code.
	 */
	private int lastResult = Activity.RESULT_CANCELED;
	private AsyncLoader presenter = null;

	@Override
	public final void discard(int id) {
		setProgressVisible(false);
		setBusy(false);
	}

	@Override
	public final Object fetch(int id) {
		BlockedNumberList blockedNumberList = new BlockedNumberList(message, messageToSend);
		// The returned value must be an Integer, because put casts it.
		Object result = BlockedNumberList.send(blockedNumberList, 10000L, selectedSim);
		return result;
	}

	@Override
	public final void start(int id) {
		String progressMessage;
		setProgressVisible(true);
		setBusy(true);
		if (progressMessageRes == 0) {
			progressMessage = AppResources.getStringRes(R.string.phone_msg_message_sending);
		} else {
			progressMessage = AppResources.getStringRes(progressMessageRes);
		}
		statusView.setText(progressMessage);
	}

	@Override
	public final void put(int index, Object data) {
		int result;
		String progressMessage;
		// Code 4 counts as success, and 0, 7 and 8 count as failure. Any other code shows the icon
		// with whatever image it already had and leaves lastResult and the status text unchanged.
		result = (Integer)data;
		setProgressVisible(false);
		setBusy(false);
		setStatusShown(true);
		statusIcon.setVisibility(View.VISIBLE);
		switch (result) {
		case 4:
			statusIcon.setImageResource(R.drawable.phone_ic_success_msg);
			if (progressSuccessRes == 0) {
				progressMessage = AppResources.getStringRes(R.string.phone_msg_message_sent_success);
			} else {
				progressMessage = AppResources.getStringRes(progressSuccessRes);
			}
			statusView.setText(progressMessage);
			// A non-zero success message replaces the main message. For example, if MESSAGE is 0
			// and SUCCESS_MESSAGE is set, the success text is shown.
			messageRes = (successRes == 0) ? messageRes : successRes;
			lastResult = Activity.RESULT_OK;
			break;
		case 0:
		case 7:
		case 8:
			statusIcon.setImageResource(R.drawable.phone_ic_error_msg);
			if (progressFailureRes == 0) {
				progressMessage = AppResources.getStringRes(R.string.phone_msg_message_sent_failure);
			} else {
				progressMessage = AppResources.getStringRes(progressFailureRes);
			}
			statusView.setText(progressMessage);
			messageRes = (failureRes == 0) ? messageRes : failureRes;
			lastResult = Activity.RESULT_CANCELED;
			break;
		}
		// The message line is hidden only when all three message ids are 0. If only the other
		// outcome's id was set, the line is shown empty.
		if ((messageRes == 0) &&
			(successRes == 0) &&
			(failureRes == 0)) {
			messageView.setVisibility(View.GONE);
		} else {
			CharSequence text;
			if (messageRes == 0) {
				text = "";
			} else {
				text = AppResources.getStringRes(messageRes);
			} 
			messageView.setText(text);
		}
		// OK is enabled once an outcome is shown.
		okButton.setEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			titleRes = bundle.getInt("TITLE", 0);
			progressMessageRes = bundle.getInt("PROGRESS_MESSAGE", 0);
			progressSuccessRes = bundle.getInt("PROGRESS_SUCCESS_MESSAGE", 0);
			progressFailureRes = bundle.getInt("PROGRESS_FAILURE_MESSAGE", 0);
			messageRes = bundle.getInt("MESSAGE", 0);
			successRes = bundle.getInt("SUCCESS_MESSAGE", 0);
			failureRes = bundle.getInt("FAILURE_MESSAGE", 0);
			message = bundle.getString("MESSAGE");
			if (message == null) {
				message = "0";
			}
			messageToSend = bundle.getString("MESSAGE_TO_BE_SENT");
			if (messageToSend == null) {
				messageToSend = "";
			}
			selectedSim = bundle.getInt("SELECTED_SIM", 0);
		}
		// Cancels any loader this instance already holds, so it keeps at most one.
		if (presenter != null) {
			presenter.cancel();
		}
		presenter = new AsyncLoader<>(0, this);
		presenter.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_dlg_frg_send_message, container);
		// titleRes has no fallback like the other ids, so the arguments must supply a title.
		setTitle(this.getString(titleRes));
		statusView = (TextView)view.findViewById(R.id.tvProgressStatus);
		messageView = (TextView)view.findViewById(R.id.tvMessage);
		statusIcon = (ImageView)view.findViewById(R.id.ivStatus);
		okButton = (Button)view.findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		// The status area starts hidden; put shows it.
		setStatusShown(false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// Releases the loader when the fragment is destroyed.
			presenter.cancel();
			presenter = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			dismissDialog(true);
			setResultCode(lastResult);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog takes the OK path, so it also dismisses the dialog and reports
		// lastResult.
		okButton.performClick();
	}
}
