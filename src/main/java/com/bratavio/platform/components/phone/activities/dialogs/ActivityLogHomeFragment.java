/*
 * Shows the activity log as a list that fills in asynchronously and lets the user share the
 * selected entries as plain-text report files. loadLogs gives a ReportCursorLoader this fragment
 * as its Processor: start shows progress, reply appends each entry and swaps the blank placeholder
 * for the list, and put hides progress and restores the placeholder when nothing arrived.
 * selectedIds holds positions in entries and drives the share button. shareReport writes one file
 * per activity kind and hands them to a share chooser.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.model.ActivityHolder;
import com.bratavio.platform.model.ConfigHelper;
import com.bratavio.platform.model.LogEntry;
import com.bratavio.platform.model.ReportCursorLoader;
import com.bratavio.platform.model.RetentionPeriod;
import com.bratavio.platform.model.SettingsHolder;
import com.bratavio.platform.model.ShareReportUtil;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

public class ActivityLogHomeFragment extends BaseResultFragment implements
		Processor {
	ReportMenuClickListener clickListener;
	/**
	 * Rows shown by adapter; rebuilt by loadLogs and filled by reply.
	 */
	Vector<LogEntry> entries;
	private SettingsHolder settingsHolder;
	/**
	 * Positions into entries, not record ids; shareReport reads entries.get(position) for each.
	 */
	ArrayList<Integer> selectedIds;
	LogEntryAdapter adapter;
	ConfigHelper config;
	/**
	 * Whether the placeholder has already been swapped for the list in the current load; put and
	 * discard reset it so the next load swaps again.
	 */
	private boolean listVisible;
	private Button shareButton;
	private ListView logListView = null;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		settingsHolder = new SettingsHolder();
		clickListener = new ReportMenuClickListener(this);
		config = ConfigHelper.getInstance();
		selectedIds = new ArrayList<Integer>();
		listVisible = false;

		// Loading starts here, before any view exists, so results can begin arriving while the
		// layout is built.
		loadLogs();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setVisible(false);
		// Drops the loader together with the fragment so the pending load is stopped.
		cancelLoader();
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_frg_al_home, null);

		logListView = (ListView) view.findViewById(R.id.lvActivityLog);
		ImageButton filterButton = (ImageButton) view
				.findViewById(R.id.ibFilter);
		filterButton.setOnClickListener(clickListener);

		shareButton = (Button) view.findViewById(R.id.btnShare);
		shareButton.setOnClickListener(clickListener);

		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.phone_title_al_home));
		// Runs on every start, so the list is rebound to the current adapter and the share button
		// is re-evaluated each time the screen returns.
		updateSpanAndDate();
	}

	/** sets span and date range texts */
	private void updateSpanAndDate() {
		RetentionPeriod days = settingsHolder.settings.getRetentionPeriod();
		TextView spanView = (TextView) getView().findViewById(R.id.tvSpan);
		String spanStr = "";
		if (days != null) {
			int labelId;
			switch (days) {
			case SEVEN:
				labelId = R.string.phone_lbl_al_span7;
				break;
			case THIRTY:
				labelId = R.string.phone_lbl_al_span30;
				break;
			case FOURTY_FIVE:
				labelId = R.string.phone_lbl_al_span45;
				break;
			default:
				labelId = 0;
				break;
			}
			spanStr = getString(labelId);
		}
		spanView.setText(String.format(getString(R.string.phone_lbl_al_span),
				spanStr));
		if (!Locale.getDefault().getLanguage().equals("en")) {
			// the span text is only shown for English
			spanView.setVisibility(View.GONE);
		}
		TextView dateView = (TextView) getView().findViewById(R.id.tvDate);
		long startDate = System.currentTimeMillis();
		String endDateString = DateUtils2.formatTimeStyle(startDate, 0);
		// The start is moved back by the retention duration less one day; if the duration were
		// seven days, the start would land six days back, so together with today the range names
		// seven dates.
		startDate -= ConfigHelper.getDurationMillis(days) - 86400000L;
		String startDateString = DateUtils2.formatTimeStyle(startDate, 0);
		dateView.setText(startDateString + " - " + endDateString);
		// render updated data
		logListView.setAdapter(adapter);
		updateShareButton();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadLogs() {
		// Any earlier load is cancelled first so its results cannot reach the new list.
		cancelLoader();
		// A fresh list and adapter keep rows from an earlier load out of the new one.
		entries = new Vector<LogEntry>();
		adapter = new LogEntryAdapter(this, entries);
		// post request and asynchronously load data
		loader = new ReportCursorLoader(this);
		loader.start();
	}

	/** stops and releases the loader */
	private void cancelLoader() {
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onActivityResult2(final int requestCode,
			final int resultCode, Intent data) {
		switch (requestCode) {
		// A successful result here reloads everything with an empty selection, then re-reads the
		// retention period for the span and date texts and binds the new adapter.
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				cancelLoader();
				selectedIds = null;
				selectedIds = new ArrayList<Integer>();
				loadLogs();
				updateSpanAndDate();
				break;

			default:
				break;
			}
			break;

		// On OK the selection is shared; on cancel it is cleared; any other result code leaves the
		// selection as it is.
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				shareReport();
				break;

			case Activity.RESULT_CANCELED:
				clearSelection();
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears each entry's flag and the position list together so the rows and the share button
	 * agree.
	 */
	private void clearSelection() {
		for (LogEntry en : entries) {
			if (en.selected) {
				en.selected = false;
			}
		}
		selectedIds.clear();
		adapter.notifyDataSetChanged();
		updateShareButton();
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_al_home);
	}

	private ProcessingLoader<LogEntry, MergedCursor> loader;

	/** {@inheritDoc} */
	@Override
	public final Object fetch(int loaderId) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final void complete(int loaderId, Object progressEntry) {
	}

	/** {@inheritDoc} */
	@Override
	public final void reply(int loaderId, Object entry) {
		LogEntry en = (LogEntry) entry;
		// Each non-null entry is appended and shown at once; only the first one of a load swaps
		// the placeholder for the list.
		if (en != null) {
			entries.add(en);
			adapter.notifyDataSetChanged();
			if (!listVisible) {
				RelativeLayout v1 = (RelativeLayout) getView().findViewById(
						R.id.rlBlank);
				ListView v2 = (ListView) getView().findViewById(
						R.id.lvActivityLog);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.VISIBLE);
				listVisible = true;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void put(int loaderId, Object refinedResult) {
		setVisible(false);
		// The placeholder returns only when the load produced no entries at all.
		if (entries.size() == 0) {
			RelativeLayout v1 = (RelativeLayout) getView().findViewById(
					R.id.rlBlank);
			ListView v2 = (ListView) getView().findViewById(R.id.lvActivityLog);
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
		}
		listVisible = false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean offer(int loaderId, Object error) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final Object process(int loaderId, Object data) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final void start(int loaderId) {
		setVisible(true);
	}

	/** {@inheritDoc} */
	@Override
	public final void discard(int loaderId) {
		listVisible = false;
	}

	public final void updateShareButton() {
		// The button is enabled exactly when something is selected, and is only touched when its
		// state has to change.
		if (!selectedIds.isEmpty() && !shareButton.isEnabled()) {
			shareButton.setEnabled(true);
		} else if (selectedIds.isEmpty() && shareButton.isEnabled()) {
			shareButton.setEnabled(false);
		}
	}

	public final void shareReport() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ArrayList<File> files = new ArrayList<File>();
		// one writer per activity type index
		OutputStreamWriter[] osWriters = new OutputStreamWriter[] { null, null,
				null, null, null, null };
		String fileName;
		String filePath = null;
		ShareReportUtil.prepare();
		ShareReportUtil.prepare();
		// find storage root
		String rootDir;
		boolean usingExternalStorage = ShareReportUtil
				.isExternalStorageAvailable();
		// Without external storage the files go in the parent of the app's files directory; the
		// separator is appended so the file name can be concatenated directly.
		if (!usingExternalStorage) {
			rootDir = BrataVioApp.getInstance().getContext().getFilesDir()
					.getParent() + File.separatorChar;
		} else {
			rootDir = AppInfo.getStorageDir();
		}
		// Sorting the positions writes entries in list order within each file.
		Collections.sort(selectedIds);
		for (int i = 0; i < selectedIds.size(); i++) {
			LogEntry ent = entries.get(selectedIds.get(i));
			ActivityHolder activity = ent.kind;
			int idx = activity.getIndex();
			AlertInfo entry = ent.payload;
			// The first selected entry of a kind opens its file with that kind's heading; later
			// entries of that kind only append to the same writer.
			if (osWriters[idx] == null) {
				int headingResId = 0;
				fileName = ShareReportUtil.getReportFileName(activity);
				filePath = rootDir + fileName;
				switch (activity) {
				case WEB_SECURITY:
					headingResId = R.string.share_report_ws_heading;
					break;
				case ANTI_THEFT:
					headingResId = R.string.share_report_at_heading;
					break;
				case SCAN:
					headingResId = R.string.share_report_scan_heading;
					break;
				case BACKGROUND_SCAN:
					headingResId = R.string.share_report_vp_heading;
					break;
				case BACKUP:
					headingResId = R.string.share_report_bkup_heading;
					break;
				case UPDATE:
					headingResId = R.string.share_report_update_heading;
					break;
				}
				osWriters[idx] = ShareReportUtil.openWriter(filePath,
						getString(headingResId));
				File file = new File(filePath);
				// If the file cannot be found or read after opening, a toast is shown, every
				// writer opened so far is closed, and no share is started.
				if (!file.exists() || !file.canRead()) {
					Logger.log("ACTIVITY_LOGS", Log.WARN,
							"FrgAlHome.share(): Attachment error for "
									+ filePath);
					UiHelpers
							.showCenteredToast(
									getString(R.string.phone_msg_al_share_insufficient_space),
									1);
					for (OutputStreamWriter w : osWriters) {
						if (w != null) {
							try {
								w.close();
							} catch (IOException e) {
								Logger.log("ACTIVITY_LOGS", Log.WARN,
										"FrgAlHome.share(): Exception: " + e);
							}
						}
					}
					return;
				} else {
					// writeEntry returns the writer to keep using, so the slot is reassigned on
					// every write.
					osWriters[idx] = ShareReportUtil.writeEntry(activity,
							osWriters[idx], entry);
					// Each file is listed once, when its kind is first met; for example, three web
					// security entries and two scan entries give two files.
					files.add(file);
				}
			} else {
				osWriters[idx] = ShareReportUtil.writeEntry(activity,
						osWriters[idx], entry);
			}
		}
		// close all stream writers
		for (int i = 0; i < osWriters.length; i++) {
			if (osWriters[i] != null) {
				try {
					osWriters[i].flush();
					osWriters[i].close();
				} catch (IOException e) {
					Logger.log("ACTIVITY_LOGS", Log.WARN,
							"FrgAlHome.share(): Exception: " + e);
				}
			}
		}
		Uri uri = null;
		for (File file : files) {
			uri = Uri.fromFile(file);
			uris.add(uri);
		}
		Intent intent = null;
		// With exactly one file, uri still holds that file from the loop and is sent alone; any
		// other count, including zero, uses the multiple-item action with the whole list.
		if (uris.size() == 1) {
			intent = new Intent("android.intent.action.SEND");
			intent.putExtra("android.intent.extra.STREAM", uri);
		} else {
			intent = new Intent("android.intent.action.SEND_MULTIPLE");
			intent.putParcelableArrayListExtra("android.intent.extra.STREAM",
					uris);
		}
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.msg_share_extra_subject));
		startActivity(Intent.createChooser(intent,
				getString(R.string.msg_share_via)));
		// report the share to the activity tracker
		BrataVioApp.getInstance().getActivityTracker().enableFeature(19);
	}
}
