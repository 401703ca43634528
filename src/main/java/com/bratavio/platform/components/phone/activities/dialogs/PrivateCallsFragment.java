/*
 * Lists the call records logged for one uid and offers delete, call and SMS actions for one phone
 * number, both taken from the fragment arguments. onStart calls reloadCalls, which cancels any
 * running AsyncLoader and starts a new one with this fragment as its Store. start and discard
 * switch the loading state on and off, fetch queries MessageLogs into the calls field, and put
 * shows either the list or the blank view based on that field. Between onCreateView and
 * onDestroyView the fragment listens to ProviderHolder, and event 63 with a positive timestamp
 * reloads the list on the UI thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.SimRecord;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.privacy.MessageLogs;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is PrivateCallsFragment class. This class is to show private calls
 * details in result view.
 */
public class PrivateCallsFragment extends BaseResultFragment implements View.OnClickListener, MessageHandler,
        Store {

    private ListView callsList = null;
    private CallsAdapter adapter;
    private View blankView = null;

    private Button deleteButton;
    private Button callButton;
    private Button smsButton;

    /**
     * Both come from the arguments in onCreate and stay null when no arguments were given.
     */
    private String phoneNumber;
    private String uid;

    /**
     * Load in progress, or null when none: reloadCalls cancels it before replacing it, put clears
     * it on completion and onDestroy cancels it.
     */
    private AsyncLoader loadTask = null;
    private static final int LOADER_ID = 0;

    // Call records shown in the list.
    List<SimRecord> calls = new ArrayList<SimRecord>();

	@Override
	public final void put(int loaderId, Object result) {
        // The result argument is not used; the list is decided from the calls field that fetch
        // assigned. A null or empty list shows the blank view and disables delete.
        if (calls != null && !calls.isEmpty()) {
        	callsList.setAdapter(adapter);
        	showBlankState(false);
        } else {
        	showBlankState(true);
        }

        // Clearing the task marks the load finished so onDestroy has nothing to cancel; the two
        // calls after it undo the setVisible(true) and setChecked2(true) made in start.
        loadTask = null;
        setVisible(false);
        setChecked2(false);
	}

	@Override
	public final Object fetch(int loaderId) {
		return fetchCalls();
	}

	@Override
	public final void start(int id) {
		setVisible(true);
		setChecked2(true);
	}

	@Override
	public final void discard(int loaderId) {
		// A discarded load only undoes start's state; loadTask and the shown list are left
		// unchanged.
		setVisible(false);
		setChecked2(false);
	}

	
    @Override
    public final String getScreenName() {
        return "PPCallDetailsListTab";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            uid = bundle.getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.phone_frg_dnd_private_calls_list, container, false);
        callsList = (ListView) view.findViewById(R.id.lvPrivateCallsList);
        blankView = (ViewGroup) view.findViewById(R.id.viewBlank);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        callButton = (Button) view.findViewById(R.id.btnCall);
        smsButton = (Button) view.findViewById(R.id.btnSms);

        // Disable Call button, if the number is invalid.
        if (!CodecUtil.isValidNumber(phoneNumber)) {
            callButton.setEnabled(false);
        }
        // The call listener is attached even when disabled; onClick validates the number again
        // before dialing.
        callButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        adapter = new CallsAdapter(this);

        MessageLogs.recordValue(uid);
        // Registration is undone in onDestroyView, so onEvent is reached only while the view
        // exists.
        ProviderHolder.getInstance().addListener(this, 0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadCalls();
    }

    @Override
    public final int onEvent(int id, Object data) {
    	switch (id) {
    	case 63: // Reload the list when a positive timestamp arrives
    		long timestamp = (Long) data;
    		// Zero or negative timestamps are ignored; a positive one posts a RefreshRunnable to
    		// run on the activity's UI thread.
    		if (timestamp > 0) {
    			Activity act = getActivity();
    			act.runOnUiThread(new RefreshRunnable(this));
    		}
    		break;
    	}
    	// Every event id, handled or not, returns 2.
    	return 2;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnDelete:
            // This branch only calls MessageLogs.recordValueIf; it does not reload the list
            // itself.
            MessageLogs.recordValueIf(uid, true);
            break;

        case R.id.btnCall:
            String phoneNum = phoneNumber;
            // An invalid number shows a toast instead of dialing.
            if (!CodecUtil.isValidNumber(phoneNum)) {
                UiHelpers.showCenteredToastById(R.string.phone_lbl_dnd_invalid_number,
                        1000);
            } else {
                CallBlocker.callNumber(phoneNum);
            }
            break;

        case R.id.btnSms:
        	// SMS is requested by posting event 75 with no payload rather than handled in this
        	// fragment.
        	EventBus.getInstance().post(75, null);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProviderHolder.getInstance().removeListener(this, 1000);

        MessageLogs.recordValue(uid);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Cancels a load still pending when the fragment goes away.
    	if (loadTask != null)
    	{
    		loadTask.cancel(); 
    		loadTask = null;
    	}
    }

    
    /**
     * Any running task is cancelled before a new one is created, so loadTask always refers to the
     * newest load.
     */
    final void reloadCalls() {
        if (loadTask != null) {
        	loadTask.cancel();
        }
        loadTask = new AsyncLoader(LOADER_ID, this);
        loadTask.start();
    }

    // Update the call details data. Don't call this directly instead use
    // reloadCalls().
    final List<SimRecord> fetchCalls() {
        // Replaces the calls field wholesale; put reads this field, so the list shown is whatever
        // the latest fetch stored, which may be null.
        calls = MessageLogs.queryLogs(uid);

        return calls != null ? calls : null;
    }

    /**
     * Shows the blank interface when records are empty
     * 
     * @param isBlank
     *            true to show the blank interface
     */
    private void showBlankState(boolean isBlank) {

        // Delete is disabled while blank because there are no records to remove.
        if (isBlank) {
            callsList.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);

            deleteButton.setEnabled(false); // To disable delete button.
        } else {
            callsList.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);

            deleteButton.setEnabled(true); // To enable delete button.
        }

    }

}
