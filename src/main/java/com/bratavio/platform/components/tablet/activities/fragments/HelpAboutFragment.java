/*
 * Builds and maintains a help/about screen that shows the app version, the virus database date,
 * the license state and a set of license-dependent action buttons. onCreateView fetches the
 * license manager and inflates the layout, and both must happen before onResume, which
 * dereferences the manager. onResume either rebinds the views through updateViews or restarts the
 * ScrHelp activity. updateViews picks the portrait or landscape widgets and stores them in the
 * button fields. onClick dispatches on view ids and reads the same license state and those button
 * fields. onEvent refreshes the screen when device or license events arrive between the listener
 * registrations made in the lifecycle callbacks.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.PromotionSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.device.DeviceNotifier;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.licensemanager.LicenseSingleton;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyWatcher;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.components.tablet.activities.ScrInternetActivation;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreActivationCheck;
import com.bratavio.platform.components.tablet.activities.ScrPromoteApplication;
import com.bratavio.platform.components.tablet.activities.ScrRateApplication;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationType;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.backup.BackupActivityRouter;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.DlgFrgToolsUpdateProgress;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.tools.update.UpdateEmailDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.VersionPrefs;

/**
 * Serves as the single click listener for its own buttons and as a MessageHandler, so license and
 * device notifications arrive through onEvent. Clicks on ids it does not recognise are passed to
 * the base class.
 */
public class HelpAboutFragment extends BaseHelpFragment implements View.OnClickListener, MessageHandler {
    /**
     * Written into the arguments bundle by the constructor; onCreateView reads it back under
     * "layout" and falls back to this field.
     */
    private int layoutId;
    private int fragmentIndex;
    /**
     * Assigned only in onCreateView; onResume, updateViews and onClick all dereference it, so they
     * depend on onCreateView having run with a non-null container.
     */
    private LicenseManager4 licenseInfo;
    /**
     * Product-key state captured in onCreateView or on the first resume; onResume combines it with
     * firstResume to decide between refreshing and restarting.
     */
    private boolean wasLicensed;
    /**
     * Starts true only when the manager lacks flag one at view creation, and is cleared once a
     * resume sees the product key.
     */
    private boolean firstResume;
    /**
     * The five button fields are reassigned on every updateViews call to either the portrait or
     * the landscape widget, which is why onClick checks the ids of both variants.
     */
    private Button btnAbout1;
    private Button btnAbout2;
    private Button btnRatePromote;
    private Button btnUpdateDbNow;
    private Button btnUpdateEmail;
    /**
     * Set in onCreateView; every lookup in updateViews goes through it.
     */
    View rootView;
    ProgressDialogFragment helper;

    /**
     * Placing the layout and index in the arguments bundle here makes them available through
     * getArguments() in onCreateView, including for a recreated instance.
     */
    public HelpAboutFragment() {
        this.layoutId = R.layout.tablet_help_about;
        this.fragmentIndex = 1;
        this.wasLicensed = false;
        this.firstResume = true;
        this.helper = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("_index", this.fragmentIndex);
        args.putInt("layout", this.layoutId);
        this.setArguments(args);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Device events are delivered from attach until detach, and onDetach removes the listener
        // with the same two arguments.
        DeviceNotifier.getInstance().addListener(this, 1000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DeviceNotifier.getInstance().removeListener(this, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // License events reach onEvent only while the fragment is resumed; onPause removes this
        // registration.
        LicenseSingleton.getInstance().addListener(this, 1000);
        // Example: if the manager lacked flag one at creation and later reports flag one, status
        // 2012 and no product key, firstResume is still true, so the branch below restarts the
        // activity instead of refreshing in place.
        if (this.firstResume) {
            this.wasLicensed = this.licenseInfo.getProductKey();
            if (this.wasLicensed) {
                this.firstResume = false;
            }
        }
        // Only flag one combined with status 2012 counts here; any other status sends control
        // straight to updateViews.
        final boolean validSubscription = this.licenseInfo.hasFlagOne() && this.licenseInfo.getLicenseStatusCode() == 2012;
        // A restart happens only for a valid subscription that was either seen on the first resume
        // or had a product key. Example: flag one, 2012 and a product key at creation give
        // wasLicensed true, so the activity restarts.
        if ((!this.firstResume && !this.wasLicensed) || !validSubscription) {
            this.updateViews();
        } else {
            // Restart the help screen so it shows the current license state
            final Intent intent = new Intent(this.getActivity(), ScrHelp.class);
            this.getActivity().startActivity(intent);
            // The zero-animation transitions around startActivity and finish hide the open and
            // close animations, so the restart looks like an in-place refresh.
            this.getActivity().overridePendingTransition(0, 0);
            this.getActivity().finish();
            this.getActivity().overridePendingTransition(0, 0);
        }
        DeviceNotifier.getInstance().addListener(this, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        LicenseSingleton.getInstance().removeListener(this, 1000);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps licenseInfo, wasLicensed and firstResume across configuration
        // changes instead of starting them over.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without a container the fragment has no place in a view hierarchy, so nothing is
        // inflated and licenseInfo and rootView stay unset.
        if (container == null) {
            return null;
        }
        this.licenseInfo = BrataVioApp.getInstance().getLicenseManager();
        this.wasLicensed = this.licenseInfo.getProductKey();
        this.firstResume = !this.licenseInfo.hasFlagOne();
        this.rootView = inflater.inflate(this.getArguments().getInt("layout", this.layoutId), container, false);
        return this.rootView;
    }

    /**
     * Rebinds the whole screen from the current license state and is safe to call repeatedly. It
     * is called from onResume, from event 19 and from onConfigurationChanged.
     */
    final void updateViews() {
        final TextView version = (TextView)this.rootView.findViewById(R.id.tv_version);

        final String versionNumber = this.getAppVersion();
        version.setText(versionNumber);

        // Code 1 selects the portrait widget ids and code 2 the landscape ones; visibility 8 is
        // View.GONE and 0 is View.VISIBLE. The listener calls below assume one of the two branches
        // has assigned the button fields.
        final int orient = AppResources.getOrientationCode();

        String tempLblStr = this.getString(R.string.lbl_help_virus_db_date);
        tempLblStr = String.format(tempLblStr,UiHelpers.formatDateWithPattern(ScanEngine.getInstance().getDatabaseTime(),UiHelpers.virusDbVersionFormat));

        if (orient == 1) {
            this.rootView.findViewById(R.id.update_now_button_landscape).setVisibility(8);
            this.rootView.findViewById(R.id.update_now_button_potrait).setVisibility(0);
            ((TextView)this.rootView.findViewById(R.id.tv_virus_db_date)).setText(tempLblStr);
            this.btnUpdateDbNow = (Button)this.rootView.findViewById(R.id.btn_help_update_db_now);
            this.rootView.findViewById(R.id.base_button_land).setVisibility(8);
            this.rootView.findViewById(R.id.base_button_potrait).setVisibility(0);
            this.btnRatePromote = (Button)this.rootView.findViewById(R.id.btn_help_about_rate_promote);
            this.btnAbout1 = (Button)this.rootView.findViewById(R.id.btn_help_about_1);
            this.btnAbout2 = (Button)this.rootView.findViewById(R.id.btn_help_about_2);
            this.btnUpdateEmail = (Button)this.rootView.findViewById(R.id.btn_update_email);
        }else if (orient == 2) {
            this.rootView.findViewById(R.id.update_now_button_landscape).setVisibility(0);
            this.rootView.findViewById(R.id.update_now_button_potrait).setVisibility(8);
            ((TextView)this.rootView.findViewById(R.id.tv_virus_db_date_land)).setText(tempLblStr);
            this.btnUpdateDbNow = (Button)this.rootView.findViewById(R.id.btn_help_update_db_now_land);
            this.rootView.findViewById(R.id.base_button_land).setVisibility(0);
            this.rootView.findViewById(R.id.base_button_potrait).setVisibility(8);
            this.btnRatePromote = (Button)this.rootView.findViewById(R.id.btn_help_about_rate_promote_land);
            this.btnAbout1 = (Button)this.rootView.findViewById(R.id.btn_help_about_1_land);
            this.btnAbout2 = (Button)this.rootView.findViewById(R.id.btn_help_about_2_land);
            this.btnUpdateEmail = (Button)this.rootView.findViewById(R.id.btn_update_email_land);
        }

        this.btnUpdateDbNow.setOnClickListener(this);
        this.btnAbout1.setOnClickListener(this);
        this.btnAbout2.setOnClickListener(this);

        final LicenseManager4 licStatus = BrataVioApp.getInstance().getLicenseManager();

        // The chosen number serves both as the extension id and as the suffix of the preference
        // key, so the promote/rate state is tracked separately for product-key and non-product-key
        // installs.
        int soundByRateFlg;
        if (licStatus.getProductKey()) {
            soundByRateFlg = 109;
        }else {
            soundByRateFlg = 110;
        }
        // The rate/promote button appears only with flag one. It promotes when promotion is
        // allowed and the extension is unused, otherwise it offers rating when no preference is
        // stored and the install source is 1, and otherwise it is hidden. Its tag holds the
        // activity class that onClick launches.
        if (licStatus.hasFlagOne()) {
            if (PromotionSettings.getInstance().isPromotionAllowed() && !ActivationFlags.isExtensionUsed(soundByRateFlg)) {
                (this.btnRatePromote).setVisibility(0);
                this.btnRatePromote.setText(R.string.lbl_promote_heading);
                this.btnRatePromote.setOnClickListener(this);
                this.btnRatePromote.setTag(ScrPromoteApplication.class);
            }else if (!VersionPrefs.containsKey("xopG2BKXyyFt8Adv" + soundByRateFlg) && AppInfo.getInstallSource() == 1) {
                this.btnRatePromote.setVisibility(0);
                this.btnRatePromote.setText(R.string.lbl_rate_heading);
                this.btnRatePromote.setOnClickListener(this);
                this.btnRatePromote.setTag(ScrRateApplication.class);
            }else {
                this.btnRatePromote.setVisibility(8);
            }
        }else {
            this.btnRatePromote.setVisibility(8);
        }

        // The licensee name is shown when either license marker is present; nothing in this method
        // hides it again.
        if (this.licenseInfo.getProductKey() || this.licenseInfo.hasFlagOne()) {
            this.rootView.findViewById(R.id.tv_license_to).setVisibility(0);
            final TextView licenseTo = (TextView)this.rootView.findViewById(R.id.tv_licensee_name);
            licenseTo.setVisibility(0);
            licenseTo.setText(this.licenseInfo.getUserName());
        }

        // This local TextView shadows the field: below, this.licenseInfo is the manager and
        // licenseInfo is the view.
        final TextView licenseInfo = (TextView)this.rootView.findViewById(R.id.tv_valid_till);

        licenseInfo.setVisibility(0);
        final int licenseStatusCode = this.licenseInfo.getLicenseStatusCode();

        // The flag-one checks come first, so a manager reporting both a product key and flag one
        // with status 2010 or 2017 takes this expired branch rather than the product-key branch.
        if(this.licenseInfo.hasFlagOne() && (licenseStatusCode == 2010 || licenseStatusCode == 2017)){
            String expiryDate = this.getString(R.string.lbl_help_license_expired);
            expiryDate = String.format(expiryDate, DateUtils2.formatTime(this.licenseInfo.getServerTime(), UiHelpers.virusDbVersionFormat));
            final TextView productKeyView = (TextView)this.rootView.findViewById(R.id.tv_help_product_key);
            productKeyView.setVisibility(0);
            // The stored product key is wrapped in a builder and handed to
            // ProductKeyWatcher.afterTextChanged, and whatever text the builder holds afterwards
            // goes into the label.
            final SpannableStringBuilder text = new SpannableStringBuilder(AppConfig.getInstance().getProductKey());
            final ProductKeyWatcher productKeyWatcher = new ProductKeyWatcher(null);
            productKeyWatcher.afterTextChanged(text);
            String productKeyLabel = this.getString(R.string.lbl_help_product_key);
            productKeyLabel = String.format(productKeyLabel, text.toString());
            productKeyView.setText(productKeyLabel);
            this.btnAbout1.setText(this.getString(R.string.btn_help_renew_now));
            // Build target 2 hides the second button here, which matches onClick routing that
            // target to the Play Store activation check.
            if (BuildSettings.getBuildTarget() == 2) {
                this.btnAbout2.setVisibility(8);
            }else {
                this.btnAbout2.setText(this.getString(R.string.btn_help_update_license));
            }
            licenseInfo.setText(expiryDate);
        }else if (this.licenseInfo.hasFlagOne() && (this.licenseInfo.getLicenseStatusCode() == 2012 || this.licenseInfo.getLicenseStatusCode() == 2011)) {
            String checksum = this.getString(R.string.lbl_help_licensed_copy_valid_till);
            checksum = String.format(checksum, DateUtils2.formatTime(this.licenseInfo.getServerTime(), UiHelpers.virusDbVersionFormat));
            final TextView productKeyView = (TextView)this.rootView.findViewById(R.id.tv_help_product_key);
            productKeyView.setVisibility(0);
            final SpannableStringBuilder productKey = new SpannableStringBuilder(AppConfig.getInstance().getProductKey());
            final ProductKeyWatcher textWatcher = new ProductKeyWatcher(null);
            textWatcher.afterTextChanged(productKey);
            String label = this.getString(R.string.lbl_help_product_key);
            label = String.format(label, productKey.toString());
            productKeyView.setText(label);
            this.btnAbout1.setText(this.getString(R.string.btn_help_renew_now));
            if (BuildSettings.getBuildTarget() == 2) {
                this.btnAbout2.setVisibility(8);
            }else {
                this.btnAbout2.setText(this.getString(R.string.btn_help_update_license));
            }
            licenseInfo.setText(checksum);
        }else if (this.licenseInfo.getProductKey()) {
            if (licenseStatusCode == 2001) {
                String checksum = this.getString(R.string.lbl_help_license_expired);
                checksum = String.format(checksum, DateUtils2.formatTime(this.licenseInfo.getServerTime(), UiHelpers.virusDbVersionFormat));
                licenseInfo.setText(checksum);
            }else {
                String checksum = this.getString(R.string.lbl_help_free_copy_valid_till);
                checksum = String.format(checksum, DateUtils2.formatTime(this.licenseInfo.getServerTime(), UiHelpers.virusDbVersionFormat));
                licenseInfo.setText(checksum);
            }
            this.btnAbout1.setText(this.getString(R.string.btn_help_purchase_now));
            this.btnAbout2.setText(this.getString(R.string.btn_help_activate_now));
        }else if (this.licenseInfo.isLicenseActive()) {
            String tmp = UiHelpers.getLicenseStatusMessage();
            licenseInfo.setText(tmp);
            this.btnAbout1.setVisibility(8);
            this.btnAbout2.setVisibility(8);
        }else if (this.licenseInfo.getLicenseStatusCode() == 2000) {
            String tmp = this.getString(R.string.lbl_help_copy_not_registered);
            licenseInfo.setText(tmp);
            this.btnAbout1.setVisibility(8);
            this.btnAbout2.setVisibility(8);
        }else {
            licenseInfo.setText(versionNumber);
        }

        final View rateUs = this.rootView.findViewById(R.id.rl_rate);
        // The rate row is wired only for install source 1; otherwise its listener is cleared as
        // well as being hidden.
        if (AppInfo.getInstallSource() == 1) {
            rateUs.setOnClickListener(this);
            rateUs.setVisibility(0);
        }else {
            rateUs.setOnClickListener(null);
            rateUs.setVisibility(8);
        }

        this.rootView.findViewById(R.id.rl_share).setOnClickListener(this);

        // The update-email button is offered only with flag one, no product key and no registered
        // user.
        if(BrataVioApp.getInstance().getLicenseManager().hasFlagOne() &&
                !BrataVioApp.getInstance().getLicenseManager().getProductKey() &&
                !BrataVioApp.getInstance().getLicenseManager().getRegisteredUser()){
            this.btnUpdateEmail.setVisibility(View.VISIBLE);
            this.btnUpdateEmail.setOnClickListener(this);
        }
    }

    /**
     * If the package is not found, the error is logged and the label is formatted with an empty
     * version string.
     */
    private String getAppVersion() {
        String version = "";
        try {
            final PackageManager pm = this.getActivity().getPackageManager();
            version = pm.getPackageInfo(this.getActivity().getApplication().getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException e) {
            Logger.log("GENERAL", 5, " ", e);
        }
        return String.format(this.getString(R.string.lbl_help_version), version);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_help_about_rate_promote || id == R.id.btn_help_about_rate_promote_land) {
            final Object obj = v.getTag();
            // A null tag means updateViews never configured the button, so the click does nothing.
            if (obj != null) {
                final Class clazz = (Class)obj;
                // A non-zero result code without a product key shows an unavailable-network dialog
                // instead of launching the tagged screen.
                if (ResultCodes.getResultCode() != 0 && !BrataVioApp.getInstance().getLicenseManager().getProductKey()) {
                    final String title = this.getString(R.string.app_name);
                    final String message = this.getString(R.string.msg_promote_rate_network_unavailable);
                    final String ok = this.getString(R.string.btn_ok);
                    ConfirmationDialog.showMessage((TabletActivity)this.getActivity(), title, message, ok);
                }else {
                    this.startActivityForResult(new Intent(this.getActivity(), clazz), 0);
                }
            }
        }else if (id == R.id.btn_help_update_db_now) {
            // Flag sets 12 and 5 are checked before license state, so either one blocks the update
            // with its own toast even for licensed copies.
            if (FlagUpdateThread.hasFlags(12L)) {
                UiHelpers.showCenteredToast(this.getString(R.string.lbl_msg_trial_expired), 0);
            }else if (FlagUpdateThread.hasFlags(5L)) {
                UiHelpers.showCenteredToast(this.getString(R.string.msg_renew_to_access_feature), 0);
            }else if (this.licenseInfo.getProductKey() || (this.licenseInfo.hasFlagOne() && this.licenseInfo.getLicenseStatusCode() == 2012)) {
                final DlgFrgToolsUpdateProgress dlg = new DlgFrgToolsUpdateProgress();
                dlg.setUpdateListener(this);
                dlg.show(this.getActivity().getSupportFragmentManager(), "DlgFrgToolsUpdateProgress");
            }else {
                UiHelpers.showCenteredToastById(R.string.lbl_register_to_access_feature, 1);
            }
        }else if (id == R.id.btn_help_about_1) {
            if (this.licenseInfo.hasFlagOne() && !this.licenseInfo.getProductKey()) {
                this.startRegistrationFlow();
            }else if (this.licenseInfo.getProductKey()) {
                try {
                    final int error = ResultCodes.getResultCode();
                    if (error != 0) {
                        UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(error), 1);
                    }else {
                        final Intent changeFile = new Intent(this.getActivity(), ScrBrowser.class);
                        changeFile.putExtra("URL", this.getString(R.string.url_buy_now));
                        this.getActivity().startActivity(changeFile);
                    }
                }
                catch (final Exception e) {
                    Logger.log("GENERAL", 5, " ", e);
                }
            }
        }else if (id == R.id.btn_help_about_2) {
            if (this.licenseInfo.hasFlagOne() && !this.licenseInfo.getProductKey()) {
                // Flag one without a product key runs ActivationCheckTask. Otherwise the build
                // target picks the activation screen: target 2 always goes to the Play Store
                // check, while other targets use internet activation with a product key or
                // registration type without one.
                new ActivationCheckTask(this, (byte)0).execute(new Void[0]);
            }else if (this.licenseInfo.getProductKey()) {
                if (BuildSettings.getBuildTarget() == 2) {
                    this.startScreenWithFlags(ScrPlayStoreActivationCheck.class, 0);
                }else {
                    this.startScreenWithFlags(ScrInternetActivation.class, 0);
                }
            }else if (BuildSettings.getBuildTarget() == 2) {
                this.startScreenWithFlags(ScrPlayStoreActivationCheck.class, 0);
            }else {
                this.startScreenWithFlags(ScrRegistrationType.class, 0);
            }
        }else {
            // The update-email dialog returns early, so none of the landscape checks below run for
            // this id.
            if (id == R.id.btn_update_email) {
                final UpdateEmailDialog dialog = new UpdateEmailDialog();
                dialog.setDetailsLayoutId();
                dialog.show(this.getActivity().getSupportFragmentManager(), "DlgFrgAtRemoteWipeAdd");
                return;
            }
            if (id == R.id.btn_help_update_db_now_land) {
                // The landscape update button accepts a product key or flag one with any status,
                // and the flag sets are not consulted here.
                if (this.licenseInfo.getProductKey() || this.licenseInfo.hasFlagOne()) {
                    final DlgFrgToolsUpdateProgress dlg = new DlgFrgToolsUpdateProgress();
                    dlg.setUpdateListener(this);
                    dlg.show(this.getActivity().getSupportFragmentManager(), "DlgFrgToolsUpdateProgress");
                }else {
                    UiHelpers.showCenteredToastById(R.string.lbl_register_to_access_feature, 1);
                }
            }else if (id == R.id.btn_help_about_1_land) {
                if (this.licenseInfo.hasFlagOne() && !this.licenseInfo.getProductKey()) {
                    this.startRegistrationFlow();
                }else if (this.licenseInfo.getProductKey()) {
                    try {
                        final int error = ResultCodes.getResultCode();
                        if (error != 0) {
                            UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(error), 1);
                        }else {
                            final Intent changeFile = new Intent(this.getActivity(), ScrBrowser.class);
                            changeFile.putExtra("URL", this.getString(R.string.url_buy_now));
                            this.getActivity().startActivity(changeFile);
                        }
                    }
                    catch (final Exception e) {
                        Logger.log("GENERAL", 5, " ", e);
                    }
                }
            }else if (id == R.id.btn_help_about_2_land) {
                if (this.licenseInfo.hasFlagOne() && !this.licenseInfo.getProductKey()) {
                    new ActivationCheckTask(this, (byte)0).execute(new Void[0]);
                }else if (this.licenseInfo.getProductKey()) {
                    if (BuildSettings.getBuildTarget() == 2) {
                        this.startScreenWithFlags(ScrPlayStoreActivationCheck.class, 0);
                    }else {
                        this.startScreenWithFlags(ScrInternetActivation.class, 0);
                    }
                }else if (BuildSettings.getBuildTarget() == 2) {
                    this.startScreenWithFlags(ScrPlayStoreActivationCheck.class, 0);
                }else {
                    this.startScreenWithFlags(ScrRegistrationType.class, 0);
                }
            }else if (id == R.id.btn_update_email_land) {
                final UpdateEmailDialog dialog = new UpdateEmailDialog();
                dialog.setDetailsLayoutId();
                dialog.show(this.getActivity().getSupportFragmentManager(), "DlgFrgAtRemoteWipeAdd");
            }else {
                // This includes the rate and share rows that updateViews wires to this listener.
                super.onClick(v);
            }
        }
    }

    /**
     * Casting to ScrHelp means this works only while hosted by that activity. The target class is
     * recorded in the static mLastScreenActivity before launch, and every launch carries
     * registrationFlow 4.
     */
    private void startScreenWithFlags(final Class<?> cls, final int flags) {
        final ScrHelp activity = (ScrHelp)this.getActivity();
        TabletMenuActivity.mLastScreenActivity = cls;
        final Intent intent = new Intent(activity, cls);
        intent.putExtra("registrationFlow", 4);
        intent.addFlags(flags);
        activity.startActivity(intent);
    }

    /**
     * Flag set 256 takes priority and shows the status message, and a missing flag 1 shows the
     * register prompt. Only when neither applies are the renewal activity class and its intent
     * flags taken from BackupActivityRouter.
     */
    private void startRegistrationFlow() {
        if (FlagUpdateThread.hasFlags(256L)) {
            UiHelpers.showCenteredToast(UiHelpers.getLicenseStatusMessage(), 0);
        }else if (!FlagUpdateThread.hasFlags(1L)) {
            UiHelpers.showCenteredToast(this.getString(R.string.lbl_register_to_access_feature), 0);
        }else {
            this.startScreenWithFlags(BackupActivityRouter.getRenewalActivityClass(), BackupActivityRouter.getExtraFlags());
        }
    }

    /**
     * Event 19 refreshes on the calling thread, while 22 and 58 post a LicenseStateRunnable to the
     * UI thread. For 22 the object must be an Integer, and only states 1, 2 and 3 trigger the
     * post. Every event returns 3.
     */
    @Override
    public final int onEvent(final int event, final Object object) {
        switch (event) {
            case 19: {
                this.updateViews();
                break;
            }
            case 22: {
                final int state = (Integer)object;
                if (state == 1 || state == 3 || state == 2) {
                    this.getActivity().runOnUiThread(new LicenseStateRunnable(this));
                    break;
                }
                break;
            }
            case 58: {
                this.getActivity().runOnUiThread(new LicenseStateRunnable(this));
                break;
            }
            default:
                break;
        }
        return 3;
    }

    /**
     * String events are accepted and ignored.
     */
    public final void onStringEvent(final String str) {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // With the retained instance and the existing rootView, the refresh re-reads the
        // orientation code and switches to the other set of widget ids before the base class
        // handles the change.
        this.updateViews();
        super.onConfigurationChanged(newConfig);
    }
}
