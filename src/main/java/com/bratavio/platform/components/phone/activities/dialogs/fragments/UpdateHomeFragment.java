/*
 * Dialog that runs an update and shows its progress, then its outcome. In onCreate it registers a
 * ProgressHandler wrapping itself with UpdateEngine, and that handler calls setProgress and
 * setResult. Those two methods store the value and redraw only while a view exists, so
 * onViewCreated rebuilds the screen from the stored progress or status. The "start_update"
 * argument starts the engine once and is then removed, while the Next button starts it again on
 * demand.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.notification.EmptyHolder;
import com.bratavio.platform.notification.ProgressCallback;
import com.bratavio.platform.notification.ProgressHandler;
import com.bratavio.platform.notification.UpdateEngine;
import com.bratavio.platform.utils.AppResources;

/**
 * The Update home fragment class.
 */
public final class UpdateHomeFragment extends BaseDialogFragment implements View.OnClickListener, ProgressCallback {

    /**
     * Holds temporary reference.
     */
    private EmptyHolder holder;

    /**
     * Progress of update activity.
     */
    private int progress;

    /**
     * Result of update activity.
     */
    private UpdateStatus status;

    /**
     * C'tor.
     */
    public UpdateHomeFragment() {
	// Defaults to showing progress without starting a new update.
	this(false);
    }

    /**
     * C'tor.
     * 
     * @param updateNow
     *            The update now flag.
     */
    public UpdateHomeFragment(boolean updateNow) {
	// A new instance usually has no arguments yet, so a fresh Bundle is made; existing arguments
	// keep their other keys.
	Bundle savedState = getArguments() == null ? new Bundle() : getArguments();
	savedState.putBoolean("start_update", updateNow);
	setArguments(savedState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	holder = new EmptyHolder();

	// Listen for update progress and results.
	UpdateEngine.getInstance().addListener(new ProgressHandler(this));

	// Handle restricted functionality.
	if (!BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(11)) {
	    // When the tracker reports the feature off, no update starts and only busy state is
	    // cleared; the progress listener above is still registered.
	    setBusy(false);
	} else if (getArguments().getBoolean("start_update", false)) {
	    // Do not start the update again when the fragment is recreated.
	    getArguments().remove("start_update");
	    UpdateEngine.getInstance().startWithoutListener();
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	// Remove the external callback.
	UpdateEngine.getInstance().removeListener(new ProgressHandler(this));
	holder = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	setTitle(R.string.phone_title_updt_home);
	return inflater.inflate(R.layout.phone_dlg_frg_updt_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	// Attach listeners.
	view.findViewById(R.id.btnCancel).setOnClickListener(this);
	view.findViewById(R.id.btnNext).setOnClickListener(this);

	((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.phone_msg_updt_progress);
	ProgressBar bar = (ProgressBar) view.findViewById(R.id.pbProgress);
	// Progress values are drawn against this maximum; updateProgressView shows an indeterminate
	// bar for values at or below zero.
	bar.setMax(11000);
	// A non-null status means setResult ran while getView() was null, so the result is drawn now;
	// otherwise the engine's current progress is read, because setProgress calls made before the
	// view existed drew nothing.
	if (status == null) {
	    progress = UpdateEngine.getInstance().getProgress();
	    updateProgressView();
	} else {
	    showResult();
	}
    }

    @Override
    public void onDetach() {
	super.onDetach();
	// Detaching this dialog always finishes the hosting activity, so the whole screen closes with
	// it.
	getActivity().finish();
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.btnCancel) {
	    // Cancel only clears busy state and logs an event; it calls nothing on UpdateEngine.
	    setBusy(false);
	    AnalyticsTracker.getInstance().sendEvent("Update", "Clicked",
		    getString(R.string.phone_ga_updt_event_cancel));
	} else if (id == R.id.btnNext) {
	    // The stored result is cleared before restarting so a later view rebuild in onViewCreated
	    // shows progress instead of the previous outcome.
	    status = null;
	    UpdateEngine.getInstance().startWithoutListener();
	    AnalyticsTracker.getInstance().sendEvent("Update", "Clicked",
		    getString(R.string.phone_ga_updt_event_next));
	}
    }

    @Override
    public void reset() {
    }

    @Override
    public void setProgress(int progress) {
	// The value is stored before drawing so onViewCreated can show it if no view exists yet.
	this.progress = progress;
	updateProgressView();
    }

    @Override
    public void setResult(UpdateStatus result) {
	status = result;
	showResult();
    }

    /** Update progress view and layouts. */
    private void updateProgressView() {
	// getView() is null before onCreateView and after the view is destroyed; the call then only
	// keeps the stored fields.
	View view = getView();
	if (view != null) {
	    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	    ImageView ivImage = (ImageView) view.findViewById(R.id.ivIcon);
	    ProgressBar bar = (ProgressBar) view.findViewById(R.id.pbProgress);
	    // Example: progress 0 gives an indeterminate bar; 5500 fills half of the 11000 maximum.
	    if (progress <= 0) {
		bar.setIndeterminate(true);
	    } else {
		bar.setIndeterminate(false);
		bar.setProgress(progress);
	    }
	    // Each progress redraw restores the progress title and hides every result widget, undoing
	    // an earlier showResult.
	    tvTitle.setText(R.string.phone_msg_updt_progress);
	    ivImage.setVisibility(View.GONE);
	    bar.setVisibility(View.VISIBLE);
	    view.findViewById(R.id.tvText).setVisibility(View.GONE);
	    view.findViewById(R.id.seperatorText).setVisibility(View.GONE);
	    view.findViewById(R.id.vgStatus).setVisibility(View.GONE);
	    view.findViewById(R.id.vgBottomBar).setVisibility(View.GONE);
	}
    }

    /** Shows the final result. */
    private void showResult() {
	View view = getView();
	if (view != null) {
	    view.findViewById(R.id.pbProgress).setVisibility(View.GONE);
	    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	    ImageView ivImage = (ImageView) view.findViewById(R.id.ivIcon);
	    TextView tvContent = (TextView) view.findViewById(R.id.tvText);
	    View seperatorText = view.findViewById(R.id.seperatorText);
	    ViewGroup vgStatus = (ViewGroup) view.findViewById(R.id.vgStatus);
	    ViewGroup vgBottomBar = (ViewGroup) view.findViewById(R.id.vgBottomBar);
	    TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
	    TextView tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
	    // A null status is drawn as state 2, the generic failure layout. A state outside 1 to 4
	    // matches no branch, so only the progress bar is hidden and the other widgets keep their
	    // last settings.
	    int state = status == null ? 2 : status.getState();

	    // States 1 and 3 share the success icon and the status group with the total-bytes text.
	    // They differ in title and info text, and only state 1 also hides the content text and
	    // separator.
	    if (state == 1) {
		tvTitle.setText(R.string.phone_msg_updt_success);
		ivImage.setImageResource(R.drawable.phone_ic_success_msg);
		ivImage.setVisibility(View.VISIBLE);
		tvInfo.setText(R.string.phone_msg_updt_success_info);
		tvDateTime
 .setText(AppResources.getFormattedString(
			R.string.phone_msg_updt_datetime_info, new Object[] { status.getFormattedTotalBytes() }));
		tvTitle.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.GONE);
		seperatorText.setVisibility(View.GONE);
		vgStatus.setVisibility(View.VISIBLE);
		vgBottomBar.setVisibility(View.GONE);
	    } else if (state == 3) {
		tvTitle.setText(R.string.phone_msg_updt_uptodate);
		ivImage.setImageResource(R.drawable.phone_ic_success_msg);
		ivImage.setVisibility(View.VISIBLE);
		tvInfo.setText(R.string.phone_msg_updt_uptodate_info);
		tvDateTime
 .setText(AppResources.getFormattedString(
			R.string.phone_msg_updt_datetime_info, new Object[] { status.getFormattedTotalBytes() }));
		tvTitle.setVisibility(View.VISIBLE);
		vgStatus.setVisibility(View.VISIBLE);
		vgBottomBar.setVisibility(View.GONE);
	    } else if (state == 2) {
		tvTitle.setText(R.string.phone_msg_updt_failed);
		ivImage.setImageResource(R.drawable.phone_ic_error_msg);
		ivImage.setVisibility(View.VISIBLE);
		tvContent.setText(R.string.phone_msg_updt_failed_desc);
		tvTitle.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);
		seperatorText.setVisibility(View.VISIBLE);
		vgStatus.setVisibility(View.GONE);
		vgBottomBar.setVisibility(View.VISIBLE);
	    } else if (state == 4) {
		tvTitle.setText(R.string.phone_msg_updt_failed);
		ivImage.setImageResource(R.drawable.phone_ic_error_msg);
		ivImage.setVisibility(View.VISIBLE);
		int resId;
		// Pick the failure description by the reported network condition.
		switch (status.getProgress()) {
		case 1:
		    resId = R.string.phone_msg_updt_network_none_desc;
		    break;
		case 2:
		    resId = R.string.phone_msg_updt_network_wifi_desc;
		    break;
		case 3:
		    resId = R.string.phone_msg_updt_network_mobile_desc;
		    break;
		case 4:
		    resId = R.string.phone_msg_updt_network_mobile_wifi_desc;
		    break;
		// Any other progress code falls back to the same generic failure text used for state 2.
		default:
		    resId = R.string.phone_msg_updt_failed_desc;
		    break;
		}
		tvContent.setText(resId);
		tvTitle.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);
		seperatorText.setVisibility(View.VISIBLE);
		vgStatus.setVisibility(View.GONE);
		vgBottomBar.setVisibility(View.VISIBLE);
	    }
	}
    }
}
