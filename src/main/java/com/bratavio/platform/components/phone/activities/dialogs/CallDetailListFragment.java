/*
 * Shows the times of blocked calls for one number or contact, loaded through an AsyncLoader that
 * calls back into this fragment as its Store. start shows progress, fetch builds one row map per
 * timestamp, put binds the rows or switches to the empty state, and discard hides progress. The
 * number and name come from the arguments in onCreate. The list reloads on every onStart and
 * whenever the provider reports message 7, through the listener registered in onCreateView and
 * removed in onDestroyView. The clear button deletes the stored logs for the number and the call
 * button dials it.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.database.BlockedCallStore;
import com.bratavio.platform.ui.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallDetailListFragment extends BaseResultFragment
  implements View.OnClickListener, MessageHandler, Store
{
  /**
   * Created in put only for a non-empty list; while the list is empty both buttons are disabled.
   */
  private SimpleAdapter adapter;
  private Button callButton;
  private Button clearLogsButton;
  private String contactName;
  CallBlockManager callBlockManager;
  /**
   * The load in progress, or null when none; loadCalls cancels any previous one first, and put and
   * onDestroy set it back to null.
   */
  private AsyncLoader loader = null;
  private ListView listView = null;
  private View emptyView = null;
  private String phoneNumber;
  /**
   * Set by buildItems and read again in put to count the calls.
   */
  private String[] timestamps;
  private final String timestampKey = "TIMESTAMP";
  /**
   * Localised unknown-caller text; when phoneNumber equals it, the history is looked up by contact
   * name instead.
   */
  private String unknownLabel;
  List<HashMap<String, String>> items;

  public CallDetailListFragment()
  {
    callBlockManager= new CallBlockManager();
  }

  @Override
  public final String getScreenName()
  {
    return getString(R.string.phone_ga_dnd_call_detail_list);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must be present and hold PhoneNumber, because buildItems calls equals on
    // phoneNumber.
    this.phoneNumber = getArguments().getString("PhoneNumber");
    this.contactName = getArguments().getString("Name");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Read here, before onStart starts the first load that compares phoneNumber against it.
    this.unknownLabel = BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_dnd_unknown);
    View view = inflater.inflate(R.layout.phone_frg_dnd_blocked_calls_list, container, false);
    this.listView = ((ListView)view.findViewById(R.id.lvBlockedCallsList));
    this.emptyView = (ViewGroup)view.findViewById(R.id.viewBlank);
    this.clearLogsButton = ((Button)view.findViewById(R.id.btnClearLogs));
    this.clearLogsButton.setOnClickListener(this);
    this.callButton = ((Button)view.findViewById(R.id.btnCall));
    this.callButton.setOnClickListener(this);
    // Registered under id 1000; onDestroyView removes the same listener and id pair.
    ProviderHolder.getInstance().addListener(this, 1000);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    setTitle(R.string.phone_lbl_dnd_tab_heading_call_detail_list);
    // Reloads each time the fragment starts, so returning to it shows current data.
    loadCalls();
  }

  final void loadCalls() {
    // Cancels a load that is still running, so only the newest load delivers its rows.
    if (this.loader != null) {
      this.loader.cancel();
    }
    this.loader = new AsyncLoader<>(0, this);
    this.loader.start();
  }

  @Override
  public final Object fetch(int requestId) {
    // The request id is not used; loadCalls only ever starts request 0.
    return buildItems();
  }

  final List<HashMap<String, String>> buildItems() {
    // An unknown number falls back to the contact name as the lookup key; e.g. a number shown as
    // the unknown label is searched by Name instead.
    if (!this.phoneNumber.equals(this.unknownLabel))
    {
       this.timestamps = CallBlockManager.getFormattedTimestamps(this.phoneNumber);
    }
    else
    {
      this.timestamps = CallBlockManager.getFormattedTimestamps(this.contactName);
    }

    List<HashMap<String, String>> list = new ArrayList();
    // A null or empty result gives an empty list, which put shows as the empty state.
    if ((this.timestamps != null) && (this.timestamps.length > 0)) {
      for (int iCalllogsCounter = 0; iCalllogsCounter < this.timestamps.length; iCalllogsCounter++) {
        HashMap item = new HashMap();
        // The key matches the from array in put, which maps each timestamp onto tvBlockCallDate.
        item.put("TIMESTAMP", this.timestamps[iCalllogsCounter]);
        list.add(item);
      }
    }
    return list;
  }

  @Override
  public final void put(int requestId, Object result)
  {
    String[] from = { "TIMESTAMP" };
    int[] to = { R.id.tvBlockCallDate };

    // Takes the list returned by fetch into the items field.
    this.items = (List<HashMap<String, String>>) result;
    if (!this.items.isEmpty()) {
      this.adapter = new SimpleAdapter(getActivity(), this.items, R.layout.phone_frg_dnd_blocked_calls_list_item, from, to);
      this.listView.setAdapter(this.adapter);
      setEmptyState(false);
    } else {
      setEmptyState(true);
    }

    // Clearing the reference marks this load finished, so the next loadCalls has nothing to
    // cancel.
    this.loader = null;
    // Reverses the two calls made in start once the result has been bound.
    setVisible(false);
    setChecked2(false);
    // The count is the number of timestamps, or 0 when the lookup returned null; e.g. three
    // blocked calls give CallCount 3.
    int iCallcount = 0;
    if (this.timestamps != null) {
      iCallcount = this.timestamps.length;
    }
    Bundle resultBundle = new Bundle();
    resultBundle.putInt("CallCount", iCallcount);
    new ResultData(200, resultBundle);
  }

  @Override
  public final void start(int requestId) {
    setVisible(true);
    setChecked2(true);
  }

  @Override
  public final void discard(int requestId) {
    // A discarded load gets the same teardown of these two states as a finished one, but no rows
    // are bound.
    setVisible(false);
    setChecked2(false);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnClearLogs) {
      // Removes the stored blocked calls matched by phoneNumber, then tells the adapter its data
      // changed.
      BlockedCallStore.deleteByNumberLike(this.phoneNumber);
      this.adapter.notifyDataSetChanged();

      AnalyticsTracker.getInstance().sendEvent(
        "SetPrivacy", "Clicked", "Clear Call Logs");
    }
    else if (id == R.id.btnCall) {
      CallBlocker.callNumber(this.phoneNumber);
    }
  }

  /**
   * 8 is View.GONE and 0 is View.VISIBLE. With nothing to show, both buttons are disabled, the
   * blocked notice is taken down and the block decision is reset to 0.
   */
  private void setEmptyState(boolean isRemoved) {
    if (isRemoved) {
      this.listView.setVisibility(8);
      this.emptyView.setVisibility(0);
      this.clearLogsButton.setEnabled(false);
      this.callButton.setEnabled(false);

      BlockDecisionCode.cancelNotification(2);

      BlockDecisionCode.setCode(0);
    }
    else {
      this.listView.setVisibility(0);
      this.emptyView.setVisibility(8);
      this.clearLogsButton.setEnabled(true);
      this.callButton.setEnabled(true);
    }
  }

  /**
   * Message 7 (the blocked calls changed) reloads the list through runOnUiThread, because
   * onEvent may run off the main thread. Every message returns 2.
   */
  @Override
  public final int onEvent(int what, Object object) {
    int iMessageId = 2;
    switch (what) {
	// Any other message id is ignored.
	case 7:
      getActivity().runOnUiThread(new CallListReloadRunnable(this));
      break;
    }

    return iMessageId;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels an unfinished load and drops the reference when the fragment goes away.
    if (this.loader != null) {
      this.loader.cancel();
      this.loader = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Uses the same id 1000 as the registration in onCreateView.
    ProviderHolder.getInstance().removeListener(this, 1000);
  }
}
