/*
 * Shows the blocked number series, lets the user add one (a trimmed string of 3 to 20 characters
 * with call and/or message blocking, matched as starts-with or not) and delete one with an undo
 * bar. onCreate starts an AsyncLoader with this fragment as its Store: fetch replaces
 * blockedSeries with the store's list, start calls setVisible(true), and put calls
 * setVisible(false) and switches between the list and the empty message. Adds go through
 * BlockedNumberLookup and deletes through BlockedSeriesStore, each followed by an adapter refresh.
 * validateInput decides whether the add button is enabled.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.BlockedSeriesEntry;
import com.bratavio.mobsec.BlockedSeriesStore;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.ui.UiHelpers;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public final class BlockedSeriesFragment extends BaseResultFragment implements
		View.OnClickListener, GaScreenProvider, Store
{

	private AsyncLoader<Vector<BlockedSeriesEntry>> blockedSeriesLoader;

	BlockedNumberLookup blockRepository = new BlockedNumberLookup();

	/**
	 * Starts as an empty LinkedList so that size checks before fetch has run see zero rather than
	 * null; fetch later swaps in the store's list.
	 */
	List<BlockedSeriesEntry> blockedSeries;

	private BlockedSeriesAdapter blockedListAdapter;

	/**
	 * Static, so every instance shares it; each onCreate sets it again from the build type.
	 */
	private static boolean messagingBlockHidden;

	private EditText seriesInput;

	private CheckBox blockCallCheck;

	private CheckBox blockMsgCheck;

	private RadioButton startsWithRadio;

	private ImageButton addButton;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		blockedSeries = new LinkedList<BlockedSeriesEntry>();
		// The id 0 comes back as num in fetch, start and put. The fetched list is
		// stored in the field rather than returned.
		blockedSeriesLoader = new AsyncLoader<Vector<BlockedSeriesEntry>>(0, this);
		blockedSeriesLoader.start();

		// Build type 4 hides the message-blocking option; any other type shows it.
		if (BuildSettings.getBuildType() == 4)
		{
			messagingBlockHidden = true;
		}
		else
		{
			messagingBlockHidden = false;
		}
	}

	/**
	 * Called when the Fragment's view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.phone_title_dnd_blocked_series));

		View view = inflater.inflate(R.layout.phone_frg_dnd_blocked_series,
				container, false);

		ListView blockedList = (ListView) view
				.findViewById(R.id.lvBlockedSeriesList);
		blockedListAdapter = new BlockedSeriesAdapter(this);
		blockedList.setAdapter(blockedListAdapter);

		addButton = (ImageButton) view.findViewById(R.id.imgAddSeries);
		addButton.setOnClickListener(this);
		// Starts disabled because the input is empty; only validateInput enables it.
		addButton.setEnabled(false);

		seriesInput = (EditText) view.findViewById(R.id.etSeries);
		seriesInput.addTextChangedListener(new SeriesTextWatcher(this));

		blockCallCheck = (CheckBox) view.findViewById(R.id.cbBlockCall);
		blockCallCheck.setOnClickListener(this);

		blockMsgCheck = (CheckBox) view.findViewById(R.id.cbBlockMsg);
		// With messaging hidden, the message box is forced unchecked and gets no listener, so only
		// the call box can satisfy validateInput.
		if (messagingBlockHidden)
		{
			view.findViewById(R.id.rlBlockMsg).setVisibility(View.GONE);
			blockMsgCheck.setOnClickListener(null);
			blockMsgCheck.setChecked(false);
		}
		else
		{
			blockMsgCheck.setOnClickListener(this);
		}
		startsWithRadio = (RadioButton) view.findViewById(R.id.radioStartWith);

		return view;
	}

	@Override
	public String getScreenName()
	{
		return getString(R.string.phone_ga_dnd_blocked_series_list);
	}

	@Override
	public Object fetch(int num)
	{
		// This replaces the list reference, so code reading blockedSeries sees the store's list
		// from now on. The return value is unused because put reads the field.
		blockedSeries = BlockedSeriesStore.getInstance().getSeriesList();
		return null;
	}

	@Override
	public void start(int num)
	{
		setVisible(true);
	}

	@Override
	public void put(int num, Object obj)
	{
		setVisible(false);
		// With zero entries the empty message is shown and the list view hidden; the adapter is
		// only notified when there is something to show.
		if (0 == blockedSeries.size())
		{
			showEmptyState(true);
		}
		else
		{
			showEmptyState(false);
			blockedListAdapter.notifyDataSetChanged();
		}
	}

	private void showEmptyState(boolean isEmpty)
	{

		// getView is null before the view is created or after it is destroyed; the method then
		// changes nothing.
		if (getView() != null)
		{
			if (isEmpty)
			{
				getView().findViewById(R.id.vgEmpty).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.tvEmptyListMsg))
						.setText(R.string.phone_lbl_dnd_no_series_blocked);
				getView().findViewById(R.id.lvBlockedSeriesList).setVisibility(
						View.GONE);
			}
			else
			{
				getView().findViewById(R.id.vgEmpty).setVisibility(View.GONE);
				getView().findViewById(R.id.lvBlockedSeriesList)
						.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void discard(int num)
	{

	}

	/**
	 * This method MUST be called after every change in the edit text. Otherwise
	 * add button "enabled" property is not set correctly.
	 * 
	 */
	public void validateInput()
	{

		String number = seriesInput.getText().toString().trim();
		// For example, "12" (length 2) disables the button; "98765" with both boxes unchecked
		// disables it; "98765" with the call box checked enables it.
		if ((3 > number.length() || 20 < number.length()) || // range
				(!blockCallCheck.isChecked() && !blockMsgCheck.isChecked())) // options
		{
			addButton.setEnabled(false);
		}
		else
		{
			addButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View currentView)
	{

		int idCurrentView = currentView.getId();
		if (R.id.imgAddSeries == idCurrentView)
		{
			/*
			 * store the blocked series
			 */

			String number = seriesInput.getText().toString().trim();
			// Repeats validateInput's length rule, showing a toast instead of saving when it
			// fails.
			if ((3 > number.length()) || (20 < number.length()))
			{

				UiHelpers.showCenteredToastById(
						R.string.phone_lbl_dnd_blocked_series_invalid_length,
						Toast.LENGTH_SHORT);
			}
			else
			{
				boolean startsWithBool = startsWithRadio.isChecked();
				boolean isCallbool = blockCallCheck.isChecked();
				boolean isMsgbool = blockMsgCheck.isChecked();
				blockRepository.setSeriesBlocked(number, startsWithBool,
						isCallbool, isMsgbool);
				refreshList();

				AnalyticsTracker.getInstance().sendEvent(
						"SetPrivacy",
						"Clicked",
						getString(R.string.phone_ga_dnd_event_add_blocked_series));

				// reset all the settings...
				seriesInput.setText("");
				// Restores the defaults: call checked, message checked only when its option is
				// visible, starts-with selected. The button is disabled since the text is now
				// empty.
				blockCallCheck.setChecked(true);
				if (!messagingBlockHidden)
				{
					blockMsgCheck.setChecked(true);
				}
				startsWithRadio.setChecked(true);
				addButton.setEnabled(false);
				UiHelpers.hideKeyboard(seriesInput);
			}
		}
		else if (R.id.cbBlockCall == idCurrentView)
		{
			validateInput();
		}
		else if (R.id.cbBlockMsg == idCurrentView)
		{
			validateInput();
		}
		else if (R.id.flDeleteBlNum == idCurrentView)
		{
			// The row's tag must be a BlockedSeriesEntry. Its name, prefix and flags are copied
			// into a Bundle before removal so onUndoRestore can add it back; hasFlag(2) is stored
			// as BLOCK_CALL and hasFlag(1) as BLOCK_MSG.
			BlockedSeriesEntry blSeries = (BlockedSeriesEntry) currentView.getTag();
			BlockedSeriesStore.getInstance().removeSeries(blSeries.name, blSeries.prefix);

			Bundle data = new Bundle();
			data.putString("STRING", blSeries.name);
			data.putBoolean("STARTS_WITH", blSeries.prefix);
			data.putBoolean("BLOCK_CALL", blSeries.hasFlag(2));
			data.putBoolean("BLOCK_MSG", blSeries.hasFlag(1));
			showUndoBar(this, getString(R.string.phone_lbl_dnd_blocked_series_undo), data);

			AnalyticsTracker.getInstance().sendEvent(
					"SetPrivacy",
					"Clicked",
					getString(R.string.phone_ga_dnd_event_remove_blocked_series));

			blockedListAdapter.notifyDataSetChanged();
			// Only turns the empty message on; a non-empty list keeps the current state.
			if (blockedSeries.size() <= 0)
			{
				showEmptyState(true);
			}
		}
	}

	/**
	 * Updates the Blocked Series listview.
	 */
	private void refreshList()
	{
		blockedListAdapter.notifyDataSetChanged();

		// Only switches to the list view; it never shows the empty message, so an empty list keeps
		// whatever state it had.
		if (0 < blockedSeries.size())
		{
			showEmptyState(false);
		}
	}

	@Override
	public void onUndoRestore(Parcelable object)
	{
		Bundle data = (Bundle) object;

		// The keys must match those written in onClick's delete branch; a missing key reads as
		// false or null.
		blockRepository.setSeriesBlocked(data.getString("STRING"),
				data.getBoolean("STARTS_WITH"),
				data.getBoolean("BLOCK_CALL"),
				data.getBoolean("BLOCK_MSG"));

		refreshList();
	}
}
