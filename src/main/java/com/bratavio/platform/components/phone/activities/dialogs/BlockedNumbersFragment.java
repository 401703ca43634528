/*
 * Shows the blocked-number list and lets the user add or unblock entries. A MergedCallLogLoader
 * started in onCreate delivers records one at a time through reply(). They collect in staged, and
 * run(), posted on uiHandler, moves them into items and notifies the adapter. Clicks open an
 * add-source menu, start an UnblockTask, or show details or a toast for one record. Events 7, 8
 * and 13 post a ListRefresher while resumed; otherwise they set pendingRefresh so that onResume
 * reloads the list.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.BlockedSeries;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.provider.calllog.MergedCallLogLoader;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.UnblockUnknownContactDialog;
import com.bratavio.platform.components.phone.activities.settings.ListItemSource;
import com.bratavio.platform.components.phone.activities.settings.MenuOption;
import com.bratavio.platform.components.phone.activities.settings.OptionMenuDialog;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.ui.DndBlockedText;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.notification2.NotificationManager;
import com.bratavio.platform.privacy.DndBlockedNotification;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.telephony.PhoneLogRecord;
import com.bratavio.platform.utils.AppResources;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BlockedNumbersFragment extends EmptyDataFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, MessageHandler, ListItemSource,
		Processor, Runnable {
	CallBlockManager callLockManager = new CallBlockManager();
	MenuOption selectedAction = new MenuOption();
	SmsBlocker smsBlocker = new SmsBlocker();
	CharSequence pageTitle;
	CharSequence subtitle;
	String unknownLabel;
	private BlockedNumbersAdapter adapter;
	ProcessingLoader<PhoneLogRecord, MergedCursor> loader;
	private UnblockTask unblockTask;
	String unblockMessage;
	/**
	 * Set when a delete click starts an UnblockTask; clearUnblockInProgress resets it.
	 */
	boolean unblockInProgress = false;
	boolean reloadPending;
	/**
	 * Set by onEvent when a refresh event arrives while paused; onResume consumes it and reloads
	 * the list.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Created in onCreate and nulled in onDestroy; scheduleRefresh checks for null, so a reply
	 * after destroy posts nothing.
	 */
	private Handler uiHandler;
	private View rootView;
	/**
	 * While true, onClick ignores every click.
	 */
	public boolean busy = false;
	/**
	 * Toggled by onResume and onPause; onEvent uses it to choose between refreshing now and
	 * deferring the refresh.
	 */
	private boolean resumed = true;
	/**
	 * Records already merged by run(); together with staged, it decides whether the empty state
	 * shows.
	 */
	List<PhoneLogRecord> items;
	/**
	 * Records received from the loader but not yet merged; only run() moves them into items.
	 */
	private List<PhoneLogRecord> staged;

	/**
	 * Clears the in-progress flag on the given fragment and always returns false.
	 */
	static boolean clearUnblockInProgress(BlockedNumbersFragment fragment) {
		fragment.unblockInProgress = false;
		return false;
	}

	// Reports an unblocked entry; numbers without a contact open the
	// confirmation screen.
	static void handleUnblocked(BlockedNumbersFragment fragment,
			PhoneLogRecord entry) {
		// Cancels the loader first, as the add-menu and item-click paths also do.
		fragment.loader.cancel();
		// With no contact, labelOf yields the unknown label, which is then replaced by the raw
		// number through displayNameOf. With a contact, it is the record's number.
		String number = fragment.labelOf(entry);
		if (number.equals(fragment.unknownLabel)) {
			number = BlockedNumbersFragment.displayNameOf(entry);
		}
		// There are three cases: records with a contact, contactless values that fail
		// CodecUtil.isValidNumber, and contactless valid numbers. Each case passes its own code to
		// unblockNumber: 501 or 504 here, 502 and 503 below.
		if (entry.contact != null) {
			String id = entry.contact.getId();
			BlockEntry blockEntry = DndBlockedText.resolveBlockedNumber(id, number);
			fragment.buildUnblockMessage(blockEntry);
			if (blockEntry instanceof BlockedSeries) {
				new BlockedNumberLookup().unblockNumber(id, number, 501);
			} else {
				new BlockedNumberLookup().unblockNumber(id, number, 504);
			}
			// buildUnblockMessage sets the message to null when no block entry resolves, so this
			// check skips the toast.
			if (!TextUtils.isEmpty(fragment.unblockMessage)) {
				UiHelpers.showCenteredToast(fragment.unblockMessage, Toast.LENGTH_SHORT);
			}
		} else if (!CodecUtil.isValidNumber(number)) {
			// Uses the raw value when no contact label is found.
			String contactName = EmptyStringChecks.findContactLabel(number);
			fragment.unblockMessage = String
					.format(fragment
							.getString(R.string.phone_msg_dnd_unblock_non_numeric),
							contactName == null ? number : contactName,
									fragment.getResources());
			new BlockedNumberLookup().unblockNumber("", number, 502);
			UiHelpers.showCenteredToast(fragment.unblockMessage, Toast.LENGTH_SHORT);
		} else {
			// Resolves with an empty contact id, the same id later passed to unblockNumber.
			fragment.buildUnblockMessage(DndBlockedText.resolveBlockedNumber("",
					number));
			new BlockedNumberLookup().unblockNumber("", number, 503);
			Fragment frg = Fragment.instantiate(fragment.getActivity(),
					UnblockUnknownContactDialog.class.getName());
			Bundle args = new Bundle();
			args.putString("PhoneNumber", number);
			frg.setArguments(args);
			// Targets this fragment with request code 100 so the dialog can refer back to it.
			frg.setTargetFragment(fragment, 100);
			fragment.showFragment(frg);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked",
					AppResources
					.getStringRes(R.string.phone_ga_dnd_event_unblock_number));
			if (!TextUtils.isEmpty(fragment.unblockMessage)) {
				UiHelpers.showCenteredToast(fragment.unblockMessage, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Turns off what start() turns on, then shows the empty message if no record has arrived.
	 */
	@Override
	public final void put(int loaderId, Object data) {
		this.setVisible(false);
		this.setChecked2(false);
		this.updateEmptyState();
	}

	/**
	 * Receives one record per call from the loader; a null entry adds nothing and only flushes
	 * what is already staged.
	 */
	@Override
	public final void reply(int loaderId, Object entry) {
		if (entry == null) {
			this.scheduleRefresh();
			return;
		}
		PhoneLogRecord callEntry = (PhoneLogRecord) entry;
		// Counted before adding, so the empty view is swapped for the list only on the first
		// record; updateEmptyState never does this swap itself.
		int count = this.staged.size() + this.items.size();
		if (count <= 0) {
			this.setEmptyVisible(false);
			this.setDataVisible(true);
		}
		// Added to staged, not items, so items changes only inside run().
		this.staged.add(callEntry);
		this.scheduleRefresh();
	}

	@Override
	public final Object fetch(int sequence) {
		return null;
	}

	@Override
	public final boolean offer(int sequence, Object message) {
		return false;
	}

	@Override
	public final void complete(int requestId, Object reply) {
	}

	/**
	 * Creates the handler and both lists before starting the loader, because its replies write to
	 * staged and post to uiHandler. The ProviderHolder registration made here is undone in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProviderHolder.getInstance().addListener(this, 1000);
		this.uiHandler = new Handler();
		this.items = new LinkedList<PhoneLogRecord>();
		this.staged = new LinkedList<PhoneLogRecord>();
		this.adapter = new BlockedNumbersAdapter(this, this.getActivity());
		this.loader = new MergedCallLogLoader(this);
		this.loader.start();
	}

	/**
	 * Clears notifications each time the screen is shown and performs any reload that onEvent
	 * deferred while paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
		BlockedNumbersFragment.resetNotifications();
		if (this.pendingRefresh) {
			this.pendingRefresh = false;
			this.reloadList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.resumed = false;
	}

	/**
	 * Inflates the list layout and wires the add button. It also registers on event notifier 11
	 * with id 1000, which onDestroyView removes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setTitle(R.string.phone_lbl_dnd_tab_heading_blocked_numbers_list);
		this.unknownLabel = BrataVioApp.getInstance().getContext()
				.getString(R.string.phone_lbl_dnd_unknown);
		Activity activity = this.getActivity();
		activity.setTitle(BlockedNumbersFragment.this
				.getString(R.string.phone_title_dnd_blocked_list));
		this.rootView = inflater.inflate(
				R.layout.phone_frg_dnd_blocked_numbers_list, container, false);
		this.updateVisibility(this.rootView);
		TextView addNewNumberBtn = (Button) this.rootView
				.findViewById(R.id.btnAddToBlackList);
		addNewNumberBtn.setOnClickListener(this);
		BrataVioApp.getInstance().getEventNotifier(11)
				.addListener(this, 1000);
		this.updateEmptyState();
		return this.rootView;
	}

	/**
	 * Binding waits until here because bindAdapter finds the list through getView(), which has no
	 * view until onCreateView returns.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.bindAdapter(this.adapter);
	}

	/**
	 * A null adapter detaches the list, as reloadList does; a layout without vgData is left alone.
	 */
	private void bindAdapter(final BlockedNumbersAdapter adapter) {
		final ListView list = (ListView) this.getView().findViewById(
				R.id.vgData);
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	/**
	 * Dispatches on the clicked view id; nothing runs while busy.
	 */
	@Override
	public void onClick(View view) {
		if (!this.busy) {
			int buttonViewId = view.getId();
			if (buttonViewId == R.id.btnAddToBlackList) {
				this.loader.cancel();
				// Each option's id is its NumberSource ordinal, which handleMenuSelection turns
				// back into the enum; ticket 0 marks this menu.
				MenuOption numberOption = new MenuOption(NumberSource.NUMBER
						.ordinal(),
						this.getString(R.string.phone_lbl_dnd_block_menu_add_number_title),
						this.getString(R.string.phone_lbl_dnd_block_menu_add_number_subheading));
				MenuOption phonelogOption = new MenuOption(
						NumberSource.PHONELOG.ordinal(),
						this.getString(R.string.phone_lbl_dnd_block_menu_phonelog_title),
						this.getString(R.string.phone_lbl_dnd_block_menu_phonelog_subheading));
				MenuOption contactOption = new MenuOption(
						NumberSource.CONTACT.ordinal(),
						this.getString(R.string.phone_lbl_dnd_block_menu_contact_list_title),
						this.getString(R.string.phone_lbl_dnd_block_menu_contact_list_subheading));
				MenuOption customOption = new MenuOption(
						NumberSource.CUSTOM.ordinal(),
						this.getString(R.string.phone_lbl_dnd_block_menu_custom_title),
						this.getString(R.string.phone_lbl_dnd_block_menu_custom_subheading));
				List<MenuOption> items = new ArrayList<MenuOption>();
				items.add(numberOption);
				items.add(phonelogOption);
				items.add(contactOption);
				items.add(customOption);
				new OptionMenuDialog(this.getActivity(), items, this, 0)
						.show();
			} else if (buttonViewId == R.id.flDelete) {
				if (!this.busy) {
					this.unblockInProgress = true;
					// The row's record is carried in the clicked view's tag.
					PhoneLogRecord entry = (PhoneLogRecord) view.getTag();
					this.unblockTask = new UnblockTask(this, entry);
					this.unblockTask.start();
					AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
							"Clicked",
							AppResources
							.getStringRes(R.string.phone_ga_dnd_event_unblock_number));
				}
			} else if (buttonViewId == R.id.rlBlockedNumbersListItem) {
				if (!this.busy) {
					this.loader.cancel();
					PhoneLogRecord entry = (PhoneLogRecord) view.getTag();
					String id = "";
					String number = null;
					number = this.labelOf(entry);
					if (number.equals(this.unknownLabel)) {
						number = BlockedNumbersFragment.displayNameOf(entry);
					}
					if (entry.contact != null) {
						id = entry.contact.getId();
					}
					// duration and simSlot are passed as the call count and SMS count; if either
					// is positive, the details screen opens with both.
					if (entry.duration > 0 || entry.simSlot > 0) {
						Fragment frg = Fragment.instantiate(this.getActivity(),
								BlockedNumberDetailsFragment.class.getName());
						Bundle args = new Bundle();
						args.putString("ContactUid", id);
						args.putString("PhoneNumber", number);
						args.putString("Name",
								BlockedNumbersFragment.displayNameOf(entry));
						args.putInt("CallCount", entry.duration);
						args.putInt("SmsCount", entry.simSlot);
						frg.setArguments(args);
						this.showFragment(frg);
					} else if (!CodecUtil.isValidNumber(number)) {
						UiHelpers.showCenteredToast(
								this.getString(R.string.phone_msg_dnd_no_sms_blocked),
								Toast.LENGTH_SHORT);
					} else {
						BlockEntry blockEntry = DndBlockedText
								.resolveBlockedNumber(id, number);
						if (blockEntry != null) {
							// Flag 2 pairs with the call string and flag 1 with the SMS string.
							// When both are set, the combined toast is shown; an entry with
							// neither flag shows nothing.
							if (blockEntry.hasFlag(2)
									&& blockEntry.hasFlag(1)) {
								UiHelpers
								.showCenteredToast(
										this.getString(R.string.phone_msg_dnd_no_calls_sms_blocked),
										Toast.LENGTH_SHORT);
							} else if (blockEntry.hasFlag(2)) {
								UiHelpers
								.showCenteredToast(
										this.getString(R.string.phone_msg_dnd_no_calls_blocked),
										Toast.LENGTH_SHORT);
							} else if (blockEntry.hasFlag(1)) {
								UiHelpers
								.showCenteredToast(
										this.getString(R.string.phone_msg_dnd_no_sms_blocked),
										Toast.LENGTH_SHORT);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the contact's display name, or the record's number when there is no contact.
	 * Example: a record with no contact yields its own number.
	 */
	private static String displayNameOf(PhoneLogRecord item) {
		CharSequence name = item.number;
		if (item.contact != null) {
			name = item.contact.getDisplayName();
		}
		return name.toString();
	}

	/**
	 * Contactless records yield the unknown label and others yield their number; callers compare
	 * the result against unknownLabel to choose a fallback.
	 */
	private String labelOf(PhoneLogRecord item) {
		CharSequence label = item.number;
		if (item.contact == null) {
			label = this.getString(R.string.phone_lbl_dnd_unknown);
		}
		return label.toString();
	}

	/**
	 * Picks the unblock text from the entry's flags, using a label looked up by the entry
	 * identifier, and falls back to the identifier when none is found. Series entries use
	 * findSeriesLabel and others use findContactLabel. With both flags 2 and 1 the combined text
	 * is used; otherwise flag 2 picks the call text and flag 1 the SMS text. A null entry clears
	 * the message.
	 */
	private void buildUnblockMessage(BlockEntry entry) {
		if (entry != null) {
			String contactId = entry.identifier;
			String contactName;
			if (entry instanceof BlockedSeries) {
				contactName = EmptyStringChecks.findSeriesLabel(contactId);
			} else {
				contactName = EmptyStringChecks.findContactLabel(contactId);
			}
			if (entry.hasFlag(2) && entry.hasFlag(1)) {
				this.unblockMessage = String
						.format(this
								.getString(R.string.phone_msg_dnd_unblock_known_contact),
								contactName == null ? contactId : contactName,
										this.getResources());
			} else {
				if (entry.hasFlag(2)) {
					this.unblockMessage = String
							.format(this
									.getString(R.string.phone_msg_dnd_unblock_contact_for_call),
									contactName != null ? contactName
											: contactId, this.getResources());
				}
				if (entry.hasFlag(1)) {
					this.unblockMessage = String
							.format(this
									.getString(R.string.phone_msg_dnd_unblock_contact_for_sms),
									contactName == null ? contactId
											: contactName,
											this.getResources());
				}
			}
		} else {
			this.unblockMessage = null;
		}
	}

	/**
	 * Handles only ticket 0, the add menu built in onClick; selected must be a valid NumberSource
	 * ordinal, or indexing values() throws.
	 */
	@Override
	public final void handleMenuSelection(int selected, int ticket) {
		if (ticket == 0) {
			NumberSource option = NumberSource.values()[selected];
			switch (option) {
			case NUMBER:
				this.showFragment(new AddNumberFragment());
				break;
			case PHONELOG:
				this.showFragment(new DndPhoneLogsFragment());
				break;
			case CONTACT:
				this.showFragment(new DndContactListFragment());
				break;
			case CUSTOM:
				this.showFragment(new BlockedSeriesFragment());
				break;
			}
		}
	}

	@Override
	public final Object process(int sequence, Object message) {
		return null;
	}

	/**
	 * Events 7, 8 and 13 post a ListRefresher when resumed, then fall through to reset
	 * notifications and return 2. When paused, they set pendingRefresh and return 3 instead. Any
	 * other event resets notifications only when resumed. Example: event 8 while paused returns 3,
	 * and onResume later reloads the list.
	 */
	@Override
	public final int onEvent(int send, Object payload) {
		int response = 2;
		switch (send) {
		case 7:
		case 8:
		case 13:
			if (this.resumed) {
				FragmentActivity activity = this.getActivity();
				activity.runOnUiThread(new ListRefresher(
						BlockedNumbersFragment.this));
			} else {
				this.pendingRefresh = true;
				response = 3;
				break;
			}
			// falls through
		default:
			if (this.resumed) {
				BlockedNumbersFragment.resetNotifications();
			}
			break;
		}
		return response;
	}

	/**
	 * Removing any pending run() before posting merges a burst of replies into one adapter update.
	 */
	private void scheduleRefresh() {
		if (this.uiHandler != null) {
			this.uiHandler.removeCallbacks(this);
			this.uiHandler.post(this);
		}
	}

	/**
	 * Detaches the adapter, cancels the old loader, clears both lists and starts a new loader.
	 * Called on the UI thread, as from onResume, the run() posted first executes after the clears,
	 * so the adapter is notified with empty lists.
	 */
	final void reloadList() {
		this.scheduleRefresh();
		this.bindAdapter(null);
		this.loader.cancel();
		this.staged.clear();
		this.items.clear();
		this.loader = new MergedCallLogLoader(
				BlockedNumbersFragment.this);
		this.loader.start();
	}

	/** Brings the empty-list message up to date with the lists (ListRefresher). */
	static void updateViews(BlockedNumbersFragment fragment) {
		fragment.updateEmptyState();
	}

	/**
	 * Only ever switches to the empty state; reply() switches back when the first record arrives.
	 */
	private void updateEmptyState() {
		if (this.items.size() <= 0 && this.staged.size() <= 0) {
			this.setEmptyVisible(true);
			this.setDataVisible(false);
			TextView emptyListMsgTextView = (TextView) this.rootView
					.findViewById(R.id.tvEmptyListMsg);
			emptyListMsgTextView.setText(this
					.getString(R.string.phone_lbl_dnd_dtl_no_numbers_listed));
		}
	}

	/**
	 * Undoes the event registration made in onCreateView and cancels any running UnblockTask.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BrataVioApp.getInstance()
		.getEventNotifier(11)
		.removeListener(this, 1000);
		if (this.unblockTask != null) {
			this.unblockTask.cancel();
			this.unblockTask = null;
		}
	}

	/**
	 * Undoes onCreate. Afterwards loader and uiHandler are null, and scheduleRefresh tolerates the
	 * null handler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ProviderHolder.getInstance().removeListener(this, 1000);
		this.setChecked2(false);
		this.loader.cancel();
		this.loader = null;
		if (this.unblockTask != null) {
			this.unblockTask.cancel();
			this.unblockTask = null;
		}
		this.uiHandler.removeCallbacks(this);
		this.uiHandler = null;
	}

	@Override
	public final void onActivityResult2(final int requestCode,
			final int resultCode, final Intent data) {
	}

	@Override
	public final String getScreenName() {
		return AppResources
				.getStringRes(R.string.phone_ga_dnd_blocked_numbers);
	}

	/**
	 * Rebinds the adapter that reloadList detaches and turns on what put() turns off.
	 */
	@Override
	public final void start(int mode) {
		this.bindAdapter(this.adapter);
		this.setVisible(true);
		this.setChecked2(true);
	}

	@Override
	public final void discard(int flags) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any scroll-state change flushes staged records into the list.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scheduleRefresh();
	}

	/**
	 * Runs on uiHandler: appends staged records to items in arrival order, empties staged, and
	 * notifies the adapter.
	 */
	@Override
	public void run() {
		this.items.addAll(this.staged);
		this.staged.clear();
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Cancels notification 2 and hides the blocked notification, setting BlockDecisionCode to 0
	 * both before and after the hide.
	 */
	private static void resetNotifications() {
		NotificationManager alerts = BrataVioApp.getInstance()
				.getNotificationManager();
		BlockDecisionCode.cancelNotification(2);
		BlockDecisionCode.setCode(0);
		alerts.hide(new DndBlockedNotification(0, 0));
		BlockDecisionCode.setCode(0);
	}

}
