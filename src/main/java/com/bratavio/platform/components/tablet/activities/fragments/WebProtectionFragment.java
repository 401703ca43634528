/*
 * Settings page with two checkboxes, for browsing protection and phishing protection, backed by a
 * BrowsingProtection object and read from AppSettings. Checking a box turns its setting on at
 * once. Unchecking opens a confirmation dialog and records the box in dialogType, which hide and
 * notifyChanged later read to act on that same setting. While attached, the fragment listens on
 * ResultCodes under id 1000, and event 47 makes it reload both boxes on the UI thread through
 * RefreshRunnable4. Each click on a box and each hide call also refreshes the widgets.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.platform.MobsecLauncher;
import com.bratavio.platform.R;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class WebProtectionFragment extends FragmentHooks implements
        DialogInterface.OnCancelListener, View.OnClickListener, MessageHandler, FileCallback {
    private int fragmentIndex = 0;
    private int layoutId = R.layout.tablet_ws_settings;
    private BrowsingProtection settings;
    private CheckBox browsingCheckBox;
    private CheckBox phishingCheckBox;
    /**
     * Box whose confirmation is pending, browsingType or phishingType; it stays null until a box
     * is unchecked, and while null, hide and notifyChanged touch neither setting.
     */
    private String dialogType;
    private final String browsingType = "Browsing";
    private final String phishingType = "Phishing";

    View rootView;

    public WebProtectionFragment()
    {
        // onCreateView reads the layout id from these arguments and falls back to layoutId only
        // when the key is absent.
        Bundle args = new Bundle();
        args.putInt("_index", this.fragmentIndex);
        args.putInt("layout", this.layoutId);

        this.setArguments(args);

        this.settings = new BrowsingProtection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isOrientationChanged", true);
        // dialogType is saved so that a confirmation still open after recreation acts on the right
        // setting.
        outState.putString("dialogType",dialogType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        if (container == null) {
            // With no container there is no view and rootView stays unset, so setupCheckBoxes must
            // not run.
            return null;
        } else {
            Bundle args = getArguments();

            int resourceId = args.getInt("layout", this.layoutId);

            rootView = inflater.inflate(resourceId, container, false);

            if (savedInstanceState != null) {
                dialogType= savedInstanceState.getString("dialogType");
            }

            // A fresh view takes both values from AppSettings. After recreation the boxes keep the
            // checked state that the views restored, and only their listeners are bound again.
            setupCheckBoxes (savedInstanceState == null);

            // The hosting activity must be ScrWebSecuritySettings, or this cast throws; building
            // the view clears that activity's isBusy flag.
            ScrWebSecuritySettings activity = (ScrWebSecuritySettings)getActivity();
            activity.isBusy = false;
        }
        return rootView;
    }

    /**
     * Needs rootView from onCreateView. With initialValue true it overwrites both boxes from
     * AppSettings, as RefreshRunnable4 does on event 47; the listeners are registered either way.
     */
    void setupCheckBoxes(boolean initialValue){
        // initialize the checkboxes value and register events
        browsingCheckBox = (CheckBox)rootView.findViewById(R.id.cb_browsing_protection);

        if (initialValue)
            browsingCheckBox.setChecked(AppSettings.getInstance().isBrowsingProtection());
        browsingCheckBox.setOnClickListener(this);

        phishingCheckBox = (CheckBox)rootView.findViewById(R.id.cb_phishing_protection);

        if (initialValue)
            phishingCheckBox.setChecked(AppSettings.getInstance().isPhishingProtection());
        phishingCheckBox.setOnClickListener(this);

    }
    @Override
    public final void hide() {
        // Turns off the setting whose confirmation is pending; when dialogType is null, only the
        // widgets are refreshed.
        if (this.browsingType.equals(this.dialogType))
            this.settings.setBrowsingProtection(false);
        else if (this.phishingType.equals(this.dialogType))
            this.settings.setPhishingProtection(false);
        WidgetBroadcastReceiver.updateWidgets();
    }

    @Override
    public final void notifyChanged() {
        // Resets only the pending box to its stored value. For example, with dialogType "Browsing"
        // and browsing protection still on in AppSettings, the browsing box is ticked again.
        if (this.browsingType.equals(this.dialogType))
            this.browsingCheckBox.setChecked(AppSettings.getInstance().isBrowsingProtection());
        else if (this.phishingType.equals(this.dialogType))
            this.phishingCheckBox.setChecked(AppSettings.getInstance().isPhishingProtection());

    }

    @Override
    public final void onFailed(MessageData data) {
        if (data.flag)
            MobsecLauncher.startMobsecService();
    }

    @Override
    public final void onComplete(MessageData data) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("GENERAL", 3, "In onCancel");
        this.settings.syncTask.cancel(true);
        this.getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state: unchecked means protection is being turned off.
        switch (v.getId()) {
            case R.id.cb_browsing_protection:
                // use a full fledged ConfirmationDialog
                if (!this.browsingCheckBox.isChecked())
                {
                    this.dialogType = this.browsingType;
                    ConfirmationDialog dialog = new ConfirmationDialog();
                    dialog.setTitle(this.getActivity().getString(R.string.title_dlg_confirm));
                    dialog.setMessage(this.getString(R.string.msg_we_browsing_off_confirmation));
                    dialog.setRequestId(R.id.fl_detailsLayout);
                    dialog.setOkText(this.getString(R.string.btn_yes));
                    dialog.setCancelText(this.getString(R.string.btn_no));

                    dialog.show(this.getActivity().getSupportFragmentManager(),
                    "DlgFrgConfirmation");
                }
                else
                {
                    // Turning a setting on needs no confirmation, and ignoreNextUpdate is set
                    // before the setting changes. The updateWidgets call below runs in both
                    // branches, including while the off-dialog is still open.
                    WidgetBroadcastReceiver.ignoreNextUpdate = true;
                this.settings.setBrowsingProtection(true);
                }
                WidgetBroadcastReceiver.updateWidgets();
                break;
            case R.id.cb_phishing_protection:
                if (!this.phishingCheckBox.isChecked())
                {
                this.dialogType=this.phishingType;
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.setTitle(this.getActivity().getString(R.string.title_dlg_confirm));
                dialog.setMessage(this.getString(R.string.msg_we_phishing_off_confirmation));
                dialog.setRequestId(R.id.fl_detailsLayout);
                dialog.setOkText(this.getString(R.string.btn_yes));
                dialog.setCancelText(this.getString(R.string.btn_no));

                dialog.show(this.getActivity().getSupportFragmentManager(),
                "DlgFrgConfirmation");
                }
                else
                    {
                    WidgetBroadcastReceiver.ignoreNextUpdate = true;
                    this.settings.setPhishingProtection(true);
                    }
                WidgetBroadcastReceiver.updateWidgets();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Registers onEvent for messages under id 1000; onDetach removes it again.
        ResultCodes.getInstance().addListener(this, 1000);
    }
    @Override
    public void onDetach() {

        super.onDetach();
        ResultCodes.getInstance().removeListener(this, 1000);
    }
    @Override
    public void onResume() {
        super.onResume();
        ResultCodes.getInstance().addListener(this, 1000);
    }
    @Override
    public final int onEvent(int msgId, Object args) {
        // Only message 47 is handled: both boxes are reloaded through runOnUiThread, since view
        // changes must happen on the UI thread. Every message returns 3.
        switch (msgId)
        {
        case 47:
            this.getActivity().runOnUiThread(new RefreshRunnable4(this));
            break;

        }
        return 3;
    }


}
