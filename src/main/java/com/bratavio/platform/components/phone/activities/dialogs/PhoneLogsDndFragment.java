/*
 * Lists phone log entries so the user can tick numbers and add them to a private contacts list. A
 * log loader started in onCreate hands each entry to reply, which queues it in pendingEntries.
 * postRefresh then schedules run on the handler, which moves the queue into entries (the adapter's
 * backing list). setViewValue binds each row and asks photoLoader, which lives only as long as the
 * view, for missing contact photos while the list is idle; deliver caches them weakly and
 * refreshes. Ticked entries live in selectedCounts; the add button starts ImportCheckTask2, and an
 * OK result with request code 3 from the options dialog runs ImportTask2 on the returned bundle.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportOptionsDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PleaseWaitDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportNotifier;
import com.bratavio.platform.provider.calllog.ContactNumberLoader;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.dnd.DndSettings;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.async.Transformer;
import com.bratavio.platform.async.TransformingLoader;
import com.bratavio.platform.privacy.PrivacySettings;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.PhoneLog;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PhoneLogsDndFragment
	extends EmptyDataFragment
	implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
			SimpleAdapter.ViewBinder, MessageHandler, Transformer, Processor, Runnable
{
	/**
	 * Set by showProgressDialog and cleared by dismissProgressDialog, so a non-null value means a
	 * wait dialog was created and not yet dismissed.
	 */
	PleaseWaitDialogFragment progressDialog;

	/**
	 * Weak values let unused photos be collected; when one is gone, setViewValue finds null and
	 * queues the contact again.
	 */
	private Map<Contact, WeakReference<Drawable>> contactPhotoCache;
	private Drawable defaultPhoto;
	/**
	 * Backing list of listAdapter, each map holding one log under the key "entry"; it is changed
	 * only in run and reloadData, followed by notifyDataSetChanged.
	 */
	private List<Map<String, PhoneLog>> entries;
	/**
	 * Loaded entries waiting for the next run to append them, so many arrivals cost one adapter
	 * refresh.
	 */
	private List<Map<String, PhoneLog>> pendingEntries;
	/**
	 * Holds only ticked logs, always with the value -1, so its size is the number selected.
	 */
	Map<PhoneLog, Integer> selectedCounts;

	private SimpleAdapter listAdapter;

	private ProcessingLoader<PhoneLog, MergedCursor> logLoader;
	private TransformingLoader<Contact, Bitmap> photoLoader;

	private Handler handler;

	private Button addToPrivateButton;

	/**
	 * True while the list is not scrolling; photos are queued only then.
	 */
	private boolean isIdle;

	/**
	 * Package-private flags read once in onResume and reset there, so work requested while the
	 * fragment was paused runs when it is shown again.
	 */
	boolean refreshOnResume = false;
	boolean addOnResume = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public void reply(@SuppressWarnings("unused") int id, Object entry) {
		final PhoneLog log = (PhoneLog) entry;
		if (log != null) {
			// Both lists empty means this is the first entry, so the empty view gives way to the
			// data view before it is queued.
			if (pendingEntries.size() + entries.size() <= 0) {
				setEmptyVisible(false);
				setDataVisible(true);
			}
			Map<String, PhoneLog> item = new android.support.v4.util.ArrayMap<>(0);
			item.put("entry", log);
			pendingEntries.add(item);
			postRefresh();
		}
	}

	@Override
	public void deliver(@SuppressWarnings("unused") int id,
						Object original, Object transformed) {
		final Bitmap bitmap = (Bitmap)transformed;
		final Contact contact = (Contact)original;
		// A null bitmap is cached as the default photo, so a contact without a photo keeps a
		// non-null drawable and is not queued again.
		final Drawable drawable = bitmap == null ?
				defaultPhoto : new BitmapDrawable(getResources(), bitmap);
		contactPhotoCache.put(contact, new WeakReference<>(drawable));
		postRefresh();
	}
	
	@Override
	public String getScreenName() {
		return getString(R.string.phone_ga_dnd_pp_add_number_from_phone_logs);
	}

	@Override
	public Object fetch(@SuppressWarnings("unused") int id) {
		return null;
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);

		switch (resultCode) {
			case Activity.RESULT_OK: {
				// 1 + 2 + 0 is 3, the request code showImportOptions sets on the options dialog;
				// only an OK result with non-null extras starts the import.
				if ((1 + 2 + 0) == requestCode) {
					if (data != null) {
						Bundle results = data.getExtras();
						if (results != null) {
							processResultBundle(results);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();

		entries = new LinkedList<>();
		pendingEntries = new LinkedList<>();
		selectedCounts = new HashMap<>();

		contactPhotoCache = new HashMap<>();
		defaultPhoto = AppResources.getDefaultUserIcon();

		// The single "entry" key is mapped to the row group, so setViewValue receives the whole
		// PhoneLog and draws every child view itself.
		listAdapter = new SimpleAdapter(
				getActivity(),
				entries,
				R.layout.phone_frg_dnd_pp_phone_logs_list_item,
				new String[] { "entry" },
				new int[] { R.id.vgListItem });

		listAdapter.setViewBinder(this);

		// Started here rather than in onCreateView, so loaded entries outlive a recreated view; it
		// is cancelled in onDestroy.
		logLoader = new FilteredLogLoader(this, this);
		logLoader.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.phone_title_dnd_phone_logs));

		final View v = inflater.inflate(
				R.layout.phone_frg_dnd_pp_phone_logs, container, false);
		addToPrivateButton = (Button) v.findViewById(R.id.btnAddToPrivateContactsList);
		addToPrivateButton.setOnClickListener(this);

		// The view is passed in because getView() is still null inside onCreateView.
		updateVisibility(v);

		updateAddButtonState(v);

		ListView list = (ListView) v.findViewById(R.id.lvPhoneLogs);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		list.setAdapter(listAdapter);
		
		isIdle = true;
		// Tied to the view's lifetime, unlike logLoader; onDestroyView cancels it and removes the
		// listener added below.
		photoLoader = new ContactNumberLoader(this);
		photoLoader.start();
		ProviderHolder.getInstance().addListener(this, 0);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		photoLoader.cancel();
		photoLoader = null;
		ProviderHolder.getInstance().removeListener(this, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if( refreshOnResume ) {
			refreshOnResume = false;
			reloadData();
			try {
				// Any exception while dismissing is ignored, so the back-stack pop below still
				// runs.
				ImportNotifier.instance.dismissDialog(false);
			} 
			catch (final Exception e) {
			}
			// The import ended while the state was saved: the private contacts list comes back now.
			getFragmentManager().popBackStack();
		}

		if( addOnResume ){
			addOnResume = false;
			startImportCheck();
		}
		
		// Runs on every resume, so the screen closes if privacy protection or DND was turned off
		// while it was away.
		finishIfNotAllowed();

		if (BrataVioApp.getInstance().getLicenseManager().isLicenseValid()) {

			if (getActivity() != null) {
				getActivity().finish();
			}

			Intent intent = new Intent(getActivity(), ScrDndHome.class);
			intent.putExtra(
					"fragmentclass",
					SessionFlags.class.getName());
			startActivity(intent);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setVisible(false);
		logLoader.cancel();
		logLoader = null;
		// Removing pending runs and nulling the handler makes later postRefresh calls do nothing.
		handler.removeCallbacks(this);
		handler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnAddToPrivateContactsList: {
				startImportCheck();
				break;
			}
		}
	}
	
	@SuppressWarnings("Unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		PhoneLog log = entries.get(position).get("entry");
		int selectStatus = getSelectionCount(log);

		// The limit is checked only when ticking an unticked entry, so unticking is always
		// possible; the toast shows 50 for 1000 ms.
		if ((selectStatus == 0) &&
			(PrivacyProtectionHelper.wouldExceedLimit(selectedCounts.size()))) {
			UiHelpers.showCenteredToast(String.format(
						getString(R.string.phone_lbl_dnd_private_contact_max_limit_reached),
						Integer.valueOf(50)),
					1000);
		}
		else {
			// toggles the selection between 0 and -1
			selectStatus = ~selectStatus;
			if (selectStatus == 0) {
				selectedCounts.remove(log);
			}
			else {
				selectedCounts.put(log, selectStatus);
			}

			updateAddButtonState(getView());
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void put(@SuppressWarnings("unused") int id,
								@SuppressWarnings("unused") Object source) {
		// Ends the visible state that start switched on; if nothing was loaded in either list, the
		// empty view is shown instead of the data.
		setVisible(false);
		if( pendingEntries.size() > 0  || entries.size() > 0 ) {
    	} else {
      		setEmptyVisible(true);
      		setDataVisible(false);
    	}
	}

	@Override
	public void onScroll(@SuppressWarnings("unused") AbsListView view,
						@SuppressWarnings("unused") int firstVisibleItem,
						@SuppressWarnings("unused") int visibleItemCount,
						@SuppressWarnings("unused") int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(@SuppressWarnings("unused") AbsListView view, int scrollState) {
		boolean wasIdle = isIdle;
		isIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		// Rows bound during a scroll skipped photo loading, so when scrolling stops a refresh
		// rebinds them and queues their photos.
		if (!wasIdle && isIdle) {
			postRefresh();
		}
	}

	@Override
	public void discard(@SuppressWarnings("unused") int id) {
	}

	@Override
	public Object process(@SuppressWarnings("unused") int id,
					@SuppressWarnings("unused") Object copyOfSource) {
		return null;
	}

	@Override
	public void complete(@SuppressWarnings("unused") int id,
					@SuppressWarnings("unused") Object source) {
	}

	@Override
	public boolean offer(@SuppressWarnings("unused") int id,
					@SuppressWarnings("unused") Object source) {
		return false;
	}

	@Override
	public void start(@SuppressWarnings("unused") int newState) {
		setVisible(true);
	}

	@Override
	public Object transform(@SuppressWarnings("unused") int id,
				@SuppressWarnings("unused") Object source) {
		return null;
	}

  /**
   * Re-checks whether this screen may stay open when message 84 arrives.
   *
   * @param msgId
   *            the ID of the message (see MessageHandler class)
   * @param msgBody
   *            an message-specific part of the message
   * @return 1 if the message was handled, 3 otherwise
   */
		@Override
	public int onEvent(int msgId,
				@SuppressWarnings("unused") Object msgBody) {
  		int retVal = 0;
  
	    switch (msgId) {
	      	case 84: {
	      		// Message 84 only re-runs the privacy and DND check; every other id returns 3.
	      		finishIfNotAllowed();
	      		retVal = 1;
	      		break;
	      	}
	      	default: {
	      		retVal = 3;
	      		break;
	      	}
		 }
	    return retVal;
    }

	private void updateAddButtonState(View v) {
		// A null view means the button may not exist yet or any longer, so it is left alone; it is
		// enabled when at least one entry is ticked.
		if (v != null) {
			boolean enabled = selectedCounts.size() > 0;
			addToPrivateButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean setViewValue(View view, Object data, @SuppressWarnings("unused") String textRepresentation) {
		final PhoneLog log = (PhoneLog)data;
		final PhoneNumber number = log.getNumber();
		final Contact contact = log.getContact();
		final int type = log.getType();

		CharSequence title;
		CharSequence subtitle;
		int typeRes;

		// Without a contact the number becomes the title and the subtitle reads as unknown; with
		// one, the display name is the title and the number the subtitle.
		if (contact == null) {
			title = number;
			subtitle = getString(R.string.phone_lbl_dnd_unknown);
		}
		else {
			title = contact.getDisplayName();
			subtitle = number;
		}

		// Type 1 shows the call icon and 2 the message icon; any other type sets resource 0, which
		// leaves no icon.
		if (type == 1) {
			typeRes = R.drawable.phone_ic_call_count;
		}
		else if (type == 2) {
			typeRes = R.drawable.phone_ic_msg_count;
		}
		else {
			typeRes = 0;
		}

		TextView nameView = (TextView) view.findViewById(R.id.tvTitle);
		TextView numberView = (TextView) view.findViewById(R.id.tvSubtitle);
		ImageView photoView = (ImageView) view.findViewById(R.id.ivContactPic);
		ImageView typeView = (ImageView) view.findViewById(R.id.ivPhoneLogType);
		CheckBox addBox = (CheckBox) view.findViewById(R.id.cbMakePrivate);

		nameView.setText(title);
		numberView.setText(subtitle);
		// Rows are reused, so the default photo is set first and replaced below only when a cached
		// drawable exists.
		photoView.setImageResource(R.drawable.phone_ic_default_user);
		typeView.setImageResource(typeRes);

		if (getSelectionCount(log) == 0) {
			addBox.setChecked(false);
		}
		else {
			addBox.setChecked(true);
		}

		addBox.setTag(log);

		if (log.getContact() != null) {
			WeakReference<Drawable> item = contactPhotoCache.get(contact);
			Drawable drawable = item == null ? null : item.get();
			if (drawable != null) {
				photoView.setImageDrawable(drawable);
			}
			else if (isIdle && log.getContact() != null && !photoLoader.hasQueued(log.getContact() ) ) {
				photoLoader.enqueue(log.getContact());
			}
		}
		// Returning true tells SimpleAdapter the row is bound and it must not bind the view
		// itself.
		return true;
	}

	private int getSelectionCount(PhoneLog log) {
		Integer status = selectedCounts.get(log);
		// An unticked log is absent from the map and reads as 0; a ticked one reads -1.
		return status == null ? 0 : status;
	}

	private void startImportCheck() {
	        (new ImportCheckTask2(this)).execute();
	}

	/**
	 * Reads the logs again (after an import the imported numbers drop out of the list) and clears
	 * the selection.
	 */
	private void reloadData() {
		// The old loader is cancelled before clearing, and a new one fills the emptied lists from
		// the start.
		if (logLoader != null) {
			logLoader.cancel();
		}
		entries.clear();
		pendingEntries.clear();
		selectedCounts.clear();
		listAdapter.notifyDataSetChanged();
		updateAddButtonState(getView());
		logLoader = new FilteredLogLoader(this, this);
		logLoader.start();
	}

	private void postRefresh() {
		// Removing before posting means several calls before the next frame still run the merge
		// only once; after onDestroy the handler is null and nothing is posted.
		if (handler != null) {
			handler.removeCallbacks(this);
			handler.post(this);
		}
	}

	@Override
	public void run() {
		// Runs on the thread that created the handler in onCreate, so the adapter's list changes
		// there.
		entries.addAll(pendingEntries);
		pendingEntries.clear();
		listAdapter.notifyDataSetChanged();
	}

	void processResultBundle(Bundle results) {
		(new ImportTask2(this)).execute(new Bundle[] { results }); 
	}

	void dismissProgressDialog() {
		// Closed whether or not it is on screen yet, so it never outlives the check.
		if (progressDialog != null) {
			progressDialog.dismissDialog(false);
			progressDialog = null;
		}
	}

	void showProgressDialog() {
		try {
			Bundle args = new Bundle();
			args.putInt("MESSAGE", R.string.phone_msg_please_wait);
			progressDialog = new PleaseWaitDialogFragment();
			progressDialog.setCancelable(false);
			progressDialog.setArguments(args);
			showDialog(progressDialog);
		}
		catch (Exception e) {
			// A failure to show the dialog is only logged; progressDialog may still point at the
			// unshown fragment until dismissProgressDialog clears it.
			Logger.log("PRIVACY PROTECTION",
					5, "Exception in FrgDndPPPhoneLogs -> showProgressDialog()", e);
		}
	}

	void showImportOptions(boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled) {
		// The three flags follow a leading true into the filter bundle read by
		// ImportOptionsDialogFragment.
		Bundle args = PrivacyProtectionHelper.createFilterBundle(true,
				firstEnabled, secondEnabled, thirdEnabled);
		Fragment fragment = Fragment.instantiate(getActivity(),
				ImportOptionsDialogFragment.class.getName());
		fragment.setArguments(args);
		// Request code 3 is the one onActivityResult2 accepts, so the dialog's OK result reaches
		// processResultBundle.
		fragment.setTargetFragment(this, 3);
		FragmentManager fragmentManager = getFragmentManager();
		// only one options dialog at a time
		if (fragmentManager.findFragmentByTag(ImportOptionsDialogFragment.class.getName()) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(fragment, ImportOptionsDialogFragment.class.getName());
			transaction.commit();
		}
	}
	
	private void finishIfNotAllowed() {
		boolean allowed = PrivacySettings.getInstance().isPrivacyEnabled();
		new DndSettings();

		// The screen stays open only while DND and privacy protection are both enabled; otherwise
		// the host activity finishes, if attached.
		if (!(DndSettings.isDndEnabled() && allowed)) {
		    if (getActivity() != null) {
			getActivity().finish();
		    }
		}
	}
}
