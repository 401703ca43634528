/*
 * Shows the stored blocked-call records as a checkable list and lets the user inspect, share or
 * delete them. The list comes from CallBlockManager into a CallReportAdapter. checkedStates holds
 * one flag per adapter position and selectedCount counts the flagged rows, and refreshList
 * rebuilds both after each reload. Tapping a row stores it in selectedCall, which the
 * single-share, contact-action and activity-result paths later read, so those paths need a prior
 * row click. Sharing writes a plain-text report to reportPath and passes it to a chooser as a file
 * Uri, and the fragment listens to ProviderHolder under key 1000 only while it is started.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.BlackListManager;
import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.model.BlockedCallInfo;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.database.BlockedCallStore;
import com.bratavio.platform.tools.update.CallDetailDialog;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles clicks on the share, delete and select-all controls, row clicks in the list, and
 * provider events as a MessageHandler.
 */
public class CallBlockReportFragment extends FragmentHooks implements View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler {
    private CallReportAdapter adapter;
    private File reportFile;
    private FileOutputStream reportStream;
    /**
     * Writer for the multi-call report, opened in onClick for one share run and written through by
     * appendEntry.
     */
    private OutputStreamWriter reportWriter;
    /**
     * Row last tapped in the list; it stays null until the first tap and is read by
     * onActivityResult, onContactAction and onShareSingle.
     */
    private BlockedCallInfo selectedCall;
    /**
     * One flag per adapter position, true when that row is ticked; indexes must line up with
     * adapter.items, so it is rebuilt whenever the list is reloaded.
     */
    ArrayList<Boolean> checkedStates = null;
    private CallBlockManager callBlockManager = new CallBlockManager();
    View rootView = null;
    ListView listView = null;
    CheckBox selectAllBox = null;
    /**
     * Number of ticked rows; sharing and deleting act only when it is above zero.
     */
    int selectedCount = 0;
    /**
     * Only the storage directory is set here; the file name is appended in onCreate, because
     * getString needs the fragment attached to a context.
     */
    private String reportPath = AppInfo.getStorageDir();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the adapter, the ticks and the
        // already-extended reportPath survive a rotation.
        setRetainInstance(true);
        this.reportPath += getString(R.string.fname_share_bcall);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.tablet_cb_reports, container, false);
        setupListView();
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same key must be passed to removeListener in onStop, so events arrive only between
        // onStart and onStop.
        ProviderHolder.getInstance().addListener(this, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        ProviderHolder.getInstance().removeListener(this, 1000);
    }

    /**
     * Binds the list, the icons and the select-all box, and shows the total; it is called from
     * onCreateView, onResume and onRefresh.
     */
    private void setupListView() {
        int count = 0;
        this.listView = (ListView) this.rootView.findViewById(R.id.lvCallBlockReportList);
        CallBlockManager callBlockManager = this.callBlockManager;
        ArrayList<BlockedCallInfo> items = CallBlockManager.getBlockedCalls();
        if (items != null) {
            // An existing adapter is kept as it is, so the freshly fetched items are not passed to
            // it; refreshList is the path that replaces the adapter's rows.
            if (this.adapter == null) {
                this.adapter = new CallReportAdapter(this, getActivity(), items);
            }
            this.listView.setAdapter(this.adapter);
            count = this.adapter.getCount();
            // Flags are created only once, so repeated calls from onResume keep the current ticks.
            if (this.checkedStates == null) {
                this.checkedStates = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    this.checkedStates.add(false);
                }
            }
            this.listView.setOnItemClickListener(this);
        }
        ((ImageView) this.rootView.findViewById(R.id.ivShare)).setOnClickListener(this);
        ((ImageView) this.rootView.findViewById(R.id.ivDeleteCall)).setOnClickListener(this);
        this.selectAllBox = (CheckBox) this.rootView.findViewById(R.id.cbSelectAllCalls);
        this.selectAllBox.setOnClickListener(this);
        // If the manager returns null, count stays 0, the total shows zero and no row-click
        // listener is attached.
        updateTotal(count);
    }

    /**
     * Reloads the rows from CallBlockManager and resets every tick; with no adapter yet it falls
     * back to a full setupListView.
     */
    final void refreshList() {
        CallBlockManager callBlockManager = this.callBlockManager;
        ArrayList<BlockedCallInfo> items = CallBlockManager.getBlockedCalls();
        if (this.adapter == null) {
            setupListView();
            return;
        }
        // The adapter is emptied first, so rows that are gone from the store do not linger when
        // the new list is added.
        this.adapter.clear();
        int count = 0;
        if (items != null) {
            count = items.size();
            // Fresh all-false flags sized to the new list keep positions aligned; for example, 4
            // items give [false, false, false, false].
            this.checkedStates = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                this.checkedStates.add(false);
            }
            addAllItems(items);
        }
        // All ticks were just cleared, so the select-all box is unchecked to match.
        if (this.selectAllBox.isChecked()) {
            this.selectAllBox.setChecked(false);
        }
        this.adapter.notifyDataSetChanged();
        updateTotal(count);
    }

    private void addAllItems(ArrayList<BlockedCallInfo> items) {
        // Bulk addAll is used on API level 11 and above; on older levels the items are added one
        // at a time.
        if (Build.VERSION.SDK_INT >= 11) {
            this.adapter.addAll(items);
            return;
        }
        Iterator<BlockedCallInfo> it = items.iterator();
        while (it.hasNext()) {
            BlockedCallInfo item = it.next();
            this.adapter.add(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adapter.items directly, the same layout that checkedStates uses.
        this.selectedCall = this.adapter.items.get(position);
        BlockedCallInfo call = this.selectedCall;
        // The read flag is set both on the in-memory row and in the store, so it persists after
        // the list is reloaded.
        call.read = true;
        BlockedCallStore.markAsRead(call.number);
        // Calls with no stored name fall back to their number for display.
        String displayName = this.selectedCall.name != null ? this.selectedCall.name : this.selectedCall.number;
        CallBlockManager callBlockManager = this.callBlockManager;
        String[] tsList = CallBlockManager.getFormattedTimestamps(this.selectedCall.number);
        int pos = this.selectedCall.reasonIndex;
        CallDetailDialog detailDlg = new CallDetailDialog();
        detailDlg.setDisplayName(displayName);
        detailDlg.setTimestamps(tsList);
        detailDlg.setReasonIndex(pos);
        detailDlg.load();
        detailDlg.show(getActivity().getSupportFragmentManager(), "DlgFrgCbDetailedReport");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sharing needs a non-empty list and at least one ticked row; otherwise a toast explains
        // which condition failed.
        if (id == R.id.ivShare) {
            if (this.adapter == null || this.adapter.isEmpty()) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_share), 0);
                return;
            }
            if (this.selectedCount > 0) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Call Block Report");
                // A copy is taken so the report loop walks a fixed snapshot of the rows by the
                // same indexes as checkedStates.
                ArrayList<BlockedCallInfo> full_call_list = new ArrayList<>(this.adapter.items);
                try {
                    this.reportFile = new File(this.reportPath);
                    if (this.reportFile != null) {
                        // Any earlier report is removed and the stream opens without append, so
                        // each share starts from an empty file.
                        if (this.reportFile.exists()) {
                            this.reportFile.delete();
                        }
                        this.reportFile.createNewFile();
                        this.reportStream = new FileOutputStream(this.reportFile, false);
                        this.reportWriter = new OutputStreamWriter(this.reportStream);
                        this.reportWriter.write(getString(R.string.app_name));
                        this.reportWriter.write("\n");
                        this.reportWriter.write("-------------------------------");
                        this.reportWriter.write("\n");
                        this.reportWriter.write("Call Block Report");
                        this.reportWriter.write("\n");
                        this.reportWriter.write("-------------------------------");
                        this.reportWriter.write("\n");
                    }
                    for (int i = 0; i < full_call_list.size(); i++) {
                        // Only ticked rows are written; with ticks [false, true, true], entries
                        // for rows 1 and 2 follow the header, which is written once.
                        if (this.checkedStates.get(i).booleanValue()) {
                            String displayName = full_call_list.get(i).name != null ? full_call_list.get(i).name : full_call_list.get(i).number;
                            CallBlockManager callBlockManager = this.callBlockManager;
                            String[] tsList = CallBlockManager.getFormattedTimestamps(full_call_list.get(i).number);
                            int pos = full_call_list.get(i).reasonIndex;
                            // reasonIndex indexes both the reasons array and the extras array, so
                            // it must be within the bounds of both.
                            String reason = BrataVioApp.getInstance().getContext().getResources().getStringArray(R.array.arr_cb_reasons)[pos];
                            String info = BrataVioApp.getInstance().getContext().getResources().getStringArray(R.array.arr_cb_extras)[pos];
                            appendEntry(displayName, tsList, reason, info);
                        }
                    }
                    this.reportWriter.flush();
                    this.reportWriter.close();
                } catch (FileNotFoundException fnfe) {
                    Logger.log("GENERAL", 5, " ", fnfe);
                } catch (IOException ioe) {
                    Logger.log("GENERAL", 5, " ", ioe);
                }
                // The file is checked after the try block, including when writing threw, and it is
                // shared only if it exists and can be read.
                File file = new File(this.reportPath);
                if (file.exists() && file.canRead()) {
                    Uri uri = Uri.fromFile(file);
                    imageUris.add(uri);
                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                    BrataVioApp.getInstance().getActivityTracker().enableFeature(19);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                Logger.log("LOGGER", 5, "Attachment error for Report.txt");
                return;
            }
            UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_report), 0);
            return;
        }
        if (id == R.id.ivDeleteCall) {
            if (this.adapter == null || this.adapter.isEmpty()) {
                UiHelpers.showCenteredToast(getString(R.string.msg_no_report_to_delete), 0);
                return;
            }
            if (this.selectedCount > 0) {
                // The count, for example 3, and the matching plural of the call resource are
                // formatted into the message, so the wording agrees in number.
                String message = String.format(getString(R.string.msg_sms_delete_blocked_sms), Integer.valueOf(this.selectedCount), getResources().getQuantityString(R.plurals.call, this.selectedCount));
                ConfirmationDialog confirmDlg = new ConfirmationDialog();
                confirmDlg.setTitle(getActivity().getString(R.string.title_dlg_confirm));
                confirmDlg.setMessage(message);
                // This request id marks the confirmation so that its answer can be told apart from
                // other dialogs.
                confirmDlg.setRequestId(R.id.fl_detailsLayout);
                confirmDlg.setOkText(getString(R.string.btn_yes));
                confirmDlg.setCancelText(getString(R.string.btn_no));
                confirmDlg.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
                return;
            }
            UiHelpers.showCenteredToast(getString(R.string.msg_error_select_one_report), 0);
            return;
        }
        if (id != R.id.cbSelectAllCalls) {
            return;
        }
        // With no rows, the box is forced back to unchecked, so it never shows as ticked over an
        // empty list.
        if (this.adapter == null || this.adapter.items.size() <= 0) {
            UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_select), 0);
            this.selectAllBox.setChecked(false);
            return;
        }
        // Every flag copies the box state, and selectedCount becomes either 0 or the full row
        // count, so the two stay consistent.
        for (int i2 = 0; i2 < this.adapter.items.size(); i2++) {
            this.checkedStates.set(i2, Boolean.valueOf(this.selectAllBox.isChecked()));
        }
        if (!this.selectAllBox.isChecked()) {
            this.selectedCount = 0;
        } else {
            this.selectedCount = this.adapter.items.size();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result, including the contact insert that onContactAction starts
        // with request code 0. selectedCall must already be set, and a non-empty number triggers
        // reloadState.
        if (!StringUtils.isEmpty(this.selectedCall.number)) {
            reloadState();
        }
    }

    /**
     * Deletes the stored records for the selected number, then reloads the list with every tick
     * and the select-all box cleared.
     */
    private void reloadState() {
        CallBlockManager callBlockManager = this.callBlockManager;
        // The deletion goes through deleteByNumberLike with the selected number as its argument.
        BlockedCallStore.deleteByNumberLike(this.selectedCall.number);
        this.selectedCount = 0;
        refreshList();
        if (this.selectAllBox.isChecked()) {
            this.selectAllBox.setChecked(false);
        }
        // refreshList already cleared the flags, and this loop clears them again over the current
        // adapter count.
        for (int j = 0; j < this.adapter.getCount(); j++) {
            this.checkedStates.set(j, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notification 1 is cancelled and the code reset before the list is rebound each time the
        // fragment resumes.
        BlockDecisionCode.cancelNotification(1);
        BlockDecisionCode.setCode(0);
        setupListView();
    }

    private void updateTotal(int total) {
        // A leading space is added, so a total of 5 becomes " 5" before it is placed into the
        // count string.
        String num = " " + total;
        TextView tev = (TextView) this.rootView.findViewById(R.id.tv_Total_Calls);
        tev.setText(String.format(getString(R.string.title_call_reports_count), num));
    }

    @Override
    public final int onEvent(int event, Object data) {
        if (data != null) {
            switch (event) {
                case 7:
                    ReportThread worker = new ReportThread(this);
                    worker.start();
                    return 2;
            }
        }
        return 3;
    }

    @Override
    public final void onDataChanged() {
        // A data change deletes the selected number's records and reloads the list, so
        // selectedCall must be set here.
        reloadState();
    }

    @Override
    public final void onContactAction() {
        BlockEntry bi;
        // The action depends on the reason index of the tapped call: 1 changes its block-list
        // entry and 2 opens a new contact form; other values do nothing.
        int idx = this.selectedCall.reasonIndex;
        String number = this.selectedCall.number;
        if (idx == 1) {
            String normalized = EmptyStringChecks.normalize(number);
            BlackListManager blm = BlackListManager.getInstance();
            // The normalized number is looked up when normalization succeeds, and the raw number
            // is used when it returns null.
            if (normalized != null) {
                BlockedNumberLookup lookup = new BlockedNumberLookup();
                bi = BlockedNumberLookup.findEntry(normalized);
            } else {
                BlockedNumberLookup lookup2 = new BlockedNumberLookup();
                bi = BlockedNumberLookup.findEntry(number);
            }
            if (bi != null) {
                // The entry keeps its current flag 1 state and passes false as the third argument;
                // no change is made when no entry matched.
                blm.setBlockFlags(bi, bi.hasFlag(1), false);
            }
            reloadState();
            return;
        }
        if (idx == 2) {
            // The number is prefilled in the contact form; the result returns to onActivityResult,
            // which then reloads the list.
            Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra("phone", number);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public final void onDeleteSelected() {
        // Deletes the stored records of every ticked row, then reloads the list; with nothing
        // ticked it only shows a toast.
        if (this.selectedCount > 0) {
            ArrayList<BlockedCallInfo> b_call_full_list = new ArrayList<>(this.adapter.items);
            // Both the rows and the flags are copied before deleting, so the loop reads fixed
            // snapshots indexed together.
            ArrayList<Boolean> charrStatesCopy = (ArrayList) this.checkedStates.clone();
            for (int i = 0; i < b_call_full_list.size(); i++) {
                if (charrStatesCopy.get(i).booleanValue()) {
                    CallBlockManager callBlockManager = this.callBlockManager;
                    // Records are deleted by number, so all stored calls from a ticked row's
                    // number go, not only one entry.
                    BlockedCallStore.deleteByNumberLike(b_call_full_list.get(i).number);
                }
            }
            this.selectedCount = 0;
            refreshList();
            if (this.selectAllBox.isChecked()) {
                if (this.adapter.getCount() > 0) {
                    this.selectAllBox.setChecked(true);
                    return;
                } else {
                    this.selectAllBox.setChecked(false);
                    return;
                }
            }
            return;
        }
        UiHelpers.showCenteredToast(getString(R.string.msg_cb_select_atleast_one_call), 0);
    }

    @Override
    public final void onRefresh() {
        // Does the same reset and rebind as onResume after the base refresh.
        super.onRefresh();
        BlockDecisionCode.cancelNotification(1);
        BlockDecisionCode.setCode(0);
        setupListView();
    }

    /**
     * Writes one call entry through the shared reportWriter, which must already be open. With two
     * timestamps it writes seven lines: From, Date/Time, each time, Reason, More info and a
     * separator.
     */
    private void appendEntry(String dispName, String[] timestampList, String reason, String info) {
        try {
            this.reportWriter.write("From: " + dispName);
            this.reportWriter.write("\n");
            this.reportWriter.write("Date/Time: ");
            this.reportWriter.write("\n");
            for (int i = 0; i < timestampList.length; i++) {
                this.reportWriter.write(timestampList[i]);
                this.reportWriter.write("\n");
            }
            this.reportWriter.write("Reason: " + reason);
            this.reportWriter.write("\n");
            this.reportWriter.write("More info: " + info);
            this.reportWriter.write("\n");
            this.reportWriter.write("-------------------------------");
            this.reportWriter.write("\n");
        } catch (IOException ioe) {
            Logger.log("GENERAL", 5, " ", ioe);
        }
    }

    /**
     * Writes a report for a single call to the same reportPath, replacing any multi-call report
     * there. It has the app-name header but no report-title line, and no newline or separator
     * after the info line.
     */
    private void writeReportFile(String dispName, String[] timestampList, String reason, String info) {
        try {
            File file = new File(this.reportPath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
            writer.write(getString(R.string.app_name));
            writer.write("\n");
            writer.write("-------------------------------");
            writer.write("\n");
            writer.write("From: " + dispName);
            writer.write("\n");
            writer.write("Date/Time: ");
            writer.write("\n");
            for (int i = 0; i < timestampList.length; i++) {
                writer.write(timestampList[i]);
                writer.write("\n");
            }
            writer.write("Reason: " + reason);
            writer.write("\n");
            writer.write("More info: " + info);
            // The writer is local and is flushed and closed before returning, so the file is
            // complete when onShareSingle checks it.
            writer.flush();
            writer.close();
        } catch (IOException ioe) {
            Logger.log("GENERAL", 5, " ", ioe);
        }
    }

    /**
     * Shares a report for the last tapped call only, so it needs selectedCall to be set by an
     * earlier row click.
     */
    @Override
    public final void onShareSingle() {
        String timesStr;
        ArrayList<Uri> uriList = new ArrayList<>();
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra("android.intent.extra.SUBJECT", "Call Block Report");
        if (this.selectedCall.name != null) {
            timesStr = this.selectedCall.name;
        } else {
            timesStr = this.selectedCall.number;
        }
        CallBlockManager callBlockManager = this.callBlockManager;
        String[] tsList = CallBlockManager.getFormattedTimestamps(this.selectedCall.number);
        int pos = this.selectedCall.reasonIndex;
        // The tapped call's reasonIndex selects the matching reason and extra text, as in the
        // multi-call share.
        String reason = BrataVioApp.getInstance().getContext().getResources().getStringArray(R.array.arr_cb_reasons)[pos];
        String info = BrataVioApp.getInstance().getContext().getResources().getStringArray(R.array.arr_cb_extras)[pos];
        writeReportFile(timesStr, tsList, reason, info);
        File file = new File(this.reportPath);
        // The chooser opens only when writing left a readable file; otherwise the failure is
        // logged and nothing is shared.
        if (file.exists() && file.canRead()) {
            Uri uri = Uri.fromFile(file);
            uriList.add(uri);
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
            BrataVioApp.getInstance().getActivityTracker().enableFeature(19);
            return;
        }
        Logger.log("LOGGER", 5, "Attachment error for Report.txt");
    }
}
