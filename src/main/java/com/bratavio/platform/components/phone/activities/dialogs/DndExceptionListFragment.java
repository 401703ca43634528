/*
 * Shows the numbers held by a BlockedNumberLookup built with 2 as a checkable list, and moves the
 * selected ones: each is removed from SmsMessageStore and added to the lookup built with 1.
 * onCreate loads the numbers into contactItems, one map per number with NUMBER and STATE keys,
 * sorted. onCreateView binds the views, and onStart binds a SimpleAdapter over contactItems. Item
 * clicks rewrite STATE in contactItems, and the move button acts on every row whose STATE is true,
 * then reloadList reloads the data, rebinds the adapter and redoes the empty state. onResume
 * finishes the activity when the DND service group is inactive.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.settings.DeviceInfo;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.ui.DndBlockedText;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the move button's click listener and the list's item listener, both attached in
 * onCreateView.
 */
public class DndExceptionListFragment extends BaseResultFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    /**
     * Array list of all the numbers
     */
    private ArrayList<String> numbers;

    /**
     * List View object
     */
    private ListView exceptionList;

    /**
     * Handle on the root view of this fragment
     */
    private View rootView;

    /**
     * Shown in place of the list only when there are no numbers and DeviceInfo does not report the
     * feature as unsupported.
     */
    private RelativeLayout emptyView;

    /**
     * Enabled only while the ListView reports at least one checked position, and disabled when the
     * list is empty.
     */
    private Button moveToBlockedButton;

    private TextView emptyMessageView;
    /**
     * Simple Adapter
     */
    private SimpleAdapter adapter;
    /**
     * List of maps holding the data shown by the adapter
     */
    private List<HashMap<String, Object>> contactItems;

    private SmsBlocker smsBlocker;

    /**
     * Destination of moved numbers: onClick adds each selected number here with itself as both
     * first arguments.
     */
    private BlockedNumberLookup contactStore;
    /**
     * Source of every listed number, read by loadBlockedNumbers.
     */
    private BlockedNumberLookup blockedNumberStore;

    /**
     * Made visible only when the list is empty and DeviceInfo reports the feature as unsupported.
     */
    private TextView featureNotSupportedView;

    @Override
    public void
            onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        blockedNumberStore = new BlockedNumberLookup(2);
        contactStore = new BlockedNumberLookup(1);
        smsBlocker = new SmsBlocker();
        // Loading happens before any view exists so that numbers is non-null when updateEmptyState
        // runs from onCreateView.
        loadBlockedNumbers();
    }

    public void
            onResume()
    {
        super.onResume();

        // If DND is disabled, this feature must not be usable.
        if ((!BrataVioApp.getInstance().getActivityTracker()
                .isServiceGroupActive(R.array.service_group_dnd)) && getActivity() != null)
            getActivity().finish();
    }

    /* (non-Javadoc)
     * @see com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle) */
    @Override
    public View
            onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.phone_title_dnd_exception_list));
        rootView = inflater.inflate(R.layout.phone_frg_dnd_exception_list, container, false);
        exceptionList = (ListView) rootView.findViewById(R.id.lvExceptionList);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
        // Item clicks come back to onItemClick, which toggles the row's STATE.
        exceptionList.setOnItemClickListener(this);

        moveToBlockedButton = (Button) rootView.findViewById(R.id.btnMoveToBlockedContactList);
        moveToBlockedButton.setOnClickListener(this);
        featureNotSupportedView = (TextView) rootView.findViewById(R.id.tvFeatureNotSupported);
        // Runs before onStart has set any adapter; it depends only on numbers, which onCreate has
        // already filled.
        updateEmptyState();
        return rootView;
    }

    private void
            updateEmptyState()
    {
        // The size of numbers decides which view shows; after loadBlockedNumbers it equals the
        // size of contactItems.
        if (numbers.size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            exceptionList.setVisibility(View.VISIBLE);

        } else
        {
            new DeviceInfo();
            // On an unsupported device only the notice is made visible; emptyView, the list and
            // the button keep whatever state they already had.
            if ((DeviceInfo.isFeatureUnsupported() ? true : false))
            {
                featureNotSupportedView.setVisibility(View.VISIBLE);
            } else
            {
                emptyView.setVisibility(View.VISIBLE);
                exceptionList.setVisibility(View.GONE);
                // With no rows there is nothing to move, so the button stays off until a reload
                // brings entries.
                moveToBlockedButton.setEnabled(false);
                emptyMessageView = (TextView) rootView.findViewById(R.id.tvEmptyListMsg);
                emptyMessageView
                        .setText(getString(R.string.phone_lbl_dnd_exception_list_no_entries));
            }
        }
    }

    @Override
    public void
            onStart()
    {
        super.onStart();
        // A new adapter is built on each start over the existing contactItems, which only
        // loadBlockedNumbers replaces, so checked STATE values survive a stop and restart.
        setupAdapter();
    }

    private void
            loadBlockedNumbers()
    {
        // Replaces numbers with the lookup's current list, whose size then drives the empty-state
        // logic.
        numbers = blockedNumberStore.getBlockedNumbers();
        contactItems = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < numbers.size(); i++)
        {
            HashMap<String, Object> numbersMap = new HashMap<String, Object>(2);
            numbersMap.put("NUMBER", numbers.get(i));
            // Every row starts unchecked; for example three numbers give three maps, each with
            // STATE false.
            numbersMap.put("STATE", false);
            contactItems.add(numbersMap);
        }
        // Only contactItems is sorted; numbers keeps the lookup's order, so a list position need
        // not match the same index in numbers.
        Collections.sort(contactItems, new NumberSortComparator(this, (byte) 0));
    }

    private void
            reloadList()
    {
        // Order matters: fresh data first, then an adapter over the new contactItems, then the
        // empty state, which reads the new numbers.
        loadBlockedNumbers();
        setupAdapter();
        updateEmptyState();
    }

    private void
            setupAdapter()
    {
        // Keys pair with the view ids below by array position, NUMBER to the title text and STATE,
        // a Boolean, to the cbBlock checkbox; both arrays must keep the same length and order.
        String[] from = new String[] {
                "NUMBER", "STATE"
        };
        int[] to = new int[] {
                R.id.tvContactInfoTitle, R.id.cbBlock
        };

        // Create a simple adapter which will contain the data that need to be displayed
        adapter =
                new SimpleAdapter(getActivity(), contactItems,
                        R.layout.phone_frg_dnd_exception_list_item, from, to);

        exceptionList.setAdapter(adapter);
    }

    @Override
    public final String getScreenName()
    {
        return getString(R.string.phone_ga_dnd_exception_list);
    }

    @Override
    public void
            onDestroyView()
    {
        super.onDestroyView();

        // Drops references to views that die with the fragment's view; emptyMessageView and
        // featureNotSupportedView are not cleared here.
        rootView = null;
        exceptionList = null;
        emptyView = null;
        moveToBlockedButton = null;
    }

    /*
     * Handler for List Item click event
     */
    public void
            onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads the row's checkbox and its displayed number straight from the clicked row view.
        CheckBox tempBox = (CheckBox) view.findViewById(R.id.cbBlock);
        String contactInfoTitle =
                (String) ((TextView) view.findViewById(R.id.tvContactInfoTitle)).getText();

        boolean checked = tempBox.isChecked();

        // A number that PrivacyProtectionHelper finds in contacts is always forced unchecked, with
        // a toast; any other number simply flips its current check state.
        if (PrivacyProtectionHelper.isInContacts(contactInfoTitle))
        {
            UiHelpers.showCenteredToast(
                    getString(R.string.phone_lbl_dnd_present_in_private_contact_list),
                    Toast.LENGTH_LONG);
            checked = false;

        } else if (!checked)
        {
            checked = true;
        } else
        {
            checked = false;
        }

        tempBox.setChecked(checked);

        // The map at this position is replaced with a new one carrying the same NUMBER and the new
        // STATE, and the adapter then redraws from contactItems.
        HashMap<String, Object> numbersMap = new HashMap<String, Object>(2);
        numbersMap.put("NUMBER", contactInfoTitle);
        numbersMap.put("STATE", checked);
        contactItems.set(position, numbersMap);
        // Keeps the ListView's own checked positions in step with STATE, since the button logic
        // reads those positions rather than contactItems.
        exceptionList.setItemChecked(position, checked);
        adapter.notifyDataSetChanged();
        // indexOfValue(true) != -1 holds when at least one position is checked, which enables the
        // button.
        moveToBlockedButton.setEnabled(exceptionList.getCheckedItemPositions()
                .indexOfValue(true) != -1);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v)
    {
        int counter;
        // This local adapter hides the field and is read from the ListView, so the loop walks the
        // rows actually on screen.
        ListAdapter adapter = exceptionList.getAdapter();
        if (v.getId() == R.id.btnMoveToBlockedContactList)
        {
            counter = 0;
            // Keeps the last selected number, which is only used for the single-item toast when
            // counter ends at 1.
            String selectedNumber = "";
            for (int i = 0; i < adapter.getCount(); i++)
            {
                HashMap<String, Object> listItem = (HashMap<String, Object>) adapter.getItem(i);
                // Only rows whose STATE is true are moved, and that Boolean is unboxed for the
                // test.
                if ((boolean) listItem.get("STATE"))
                {
                    selectedNumber = (String) listItem.get("NUMBER");

                    // Remove from the blocked list.
                    SmsMessageStore.getInstance().removeNumber(selectedNumber);

                    // Add to Private Contact list.
                    contactStore.addNumber(selectedNumber, selectedNumber, false, true);
                    counter++;
                }
            }

            // One moved number gives a toast naming it; three give the blocked label, the count 3
            // and the plural string for 3; zero give no toast, but the list is still reloaded.
            if (counter == 1)
            {
                DndBlockedText.showBlockedToast(selectedNumber, false, true);
            } else if (counter > 1)
            {
                UiHelpers.showCenteredToast(
                        getString(R.string.phone_lbl_dnd_blocked) + counter +
                                getResources().getQuantityString(
                                        R.plurals.phone_lbl_dnd_entries_blocked, counter),
                        Toast.LENGTH_SHORT);
            }
            // The reload rebuilds every row from the lookup with STATE false, so moved numbers
            // drop out and nothing stays selected.
            reloadList();
            // The button state is worked out again from the ListView's checked positions after the
            // reload.
            moveToBlockedButton.setEnabled(exceptionList.getCheckedItemPositions().indexOfValue(
                    true) != -1);


            // Send Analytics
            AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
                    "Clicked",
                    getString(R.string.phone_ga_dnd_event_move_to_block_list_from_exception_list));
        }
    }
}
