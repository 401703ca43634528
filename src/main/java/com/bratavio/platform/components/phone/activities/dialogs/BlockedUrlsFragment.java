/*
 * Runs the blocked-URLs screen, whose list starts with the BrowsingProtection category names. A
 * text watcher enables the add button for valid input, and the add button sends the trimmed text
 * through the 100-entry limit and a validity check before submitting it to BrowsingProtection with
 * this fragment as the callback. The entry reaches the list only when a flagged ADD result arrives
 * in onFailed. The adapter and watcher read and write the package-private fields here, and a
 * removal made by the adapter can be restored through onUndoRestore.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.browser.UpdateAction;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.ArrayList;

public class BlockedUrlsFragment extends BaseResultFragment implements View.OnClickListener, GaScreenProvider, FileCallback {
	private ArrayList<String> urls;
	private BlockedUrlsAdapter adapter;
	/**
	 * Counted against the adapter; the check runs before URL validation, so at 100 entries nothing
	 * is submitted and only a toast shows.
	 */
	private final int maxUrls = 100; // Limit maximum URLs to 100
	View viewBlank = null, viewNonBlank = null;
	private EditText urlInput = null;
	ImageButton addButton = null;
	private ListView urlList = null;
	BrowsingProtection browsingProtection = null;
	boolean notifyOnResult = false;
	String pendingUrl = null;
	private TextWatcher urlWatcher = new BlockedUrlsTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.browsingProtection = new BrowsingProtection();

		String[] categories = BrowsingProtection.getCategoryNames();
		ArrayList<String> list = new ArrayList<String>(categories.length);
		for (int i = 0 ; i < categories.length ; i++) {
			list.add(categories[i]);
		}
		this.urls = list;
		// Built before any views exist; its constructor only indexes the list, and the first
		// notify, which touches viewBlank, happens in onStart.
		this.adapter = new BlockedUrlsAdapter(this , getActivity() , this.urls);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		android.view.View vg = inflater.inflate(R.layout.phone_frg_dnd_pc_blocked_urls, null);
		this.viewBlank = vg.findViewById(R.id.viewBlank);
		this.viewNonBlank = vg.findViewById(R.id.viewNonBlank);
		this.urlInput = (EditText)vg.findViewById(R.id.etUrl);
		this.addButton = (ImageButton)vg.findViewById(R.id.ibButtonAdd);
		this.addButton.setOnClickListener(this);
		// Stays disabled until the text watcher sees a valid URL.
		this.addButton.setEnabled(false);
		this.urlList = (ListView)vg.findViewById(R.id.lvBlockedUrls);
		return vg;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.setTitle(R.string.phone_lbl_dnd_tab_heading_block_urls);
		// Added on each start and removed in onStop, so the watcher is registered once per visible
		// period.
		this.urlInput.addTextChangedListener(this.urlWatcher);
		this.urlList.setAdapter(this.adapter);
		// Sorts the list, builds the index and picks the empty or non-empty view.
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.urlInput.removeTextChangedListener(this.urlWatcher);
		this.hideKeyboard(this.urlInput);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibButtonAdd) {
			// The trimmed text goes to addUrl, then the field is cleared.
			this.addUrl(this.urlInput.getText().toString().trim());
			this.urlInput.setText("");
			this.hideKeyboard(this.urlInput);
		}
	}

	private void hideKeyboard(EditText input) {
		InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	private void addUrl(String url) {
		if (this.adapter.getCount() >= this.maxUrls) {
			UiHelpers.showCenteredToast(this.getString(R.string.phone_msg_pc_exceed_limit , this.maxUrls) , 2000);
		}
		else if (this.browsingProtection.isValidUrl(url)) {
			// The URL is not put in the list here; it appears only when the result comes back
			// through onFailed.
			this.browsingProtection.submitReport(url , this , this.notifyOnResult);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy" , "Clicked" , BrataVioApp.getInstance().getContext().getString(R.string.phone_ga_dnd_pc_event_added_url));
		}
	}

	@Override
	public final String getScreenName() {
		return this.getString(R.string.phone_ga_dnd_pc_block_urls_tab);
	}

	@Override
	public final void onFailed(MessageData result) {
		// Only flagged results change the list; an ADD result adds its payload string, and the
		// notify re-sorts and reindexes.
		if (result.flag) {
			if (result.what == UpdateAction.ADD.ordinal()) {
				this.adapter.add((String)result.payload);
			}
			else if (result.what == UpdateAction.REMOVE.ordinal()) {
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onComplete(MessageData result) {
		UiHelpers.showCenteredToast(result.text , 0);
	}

	@Override
	public final void onUndoRestore(Parcelable snackIdentifier) {
		if (this.pendingUrl != null) {
			String url = this.pendingUrl;
			// Cleared before re-adding so a repeated undo does nothing; the re-add passes the same
			// limit and validity checks as a new entry.
			this.pendingUrl = null;
			this.addUrl(url);
		}
	}
}
