/*
 * Runs the phone dashboard screen: a shield progress wheel, a bar of service-group buttons
 * filtered against a string-array resource, and a status area whose tag picks an action. A button
 * click opens either an OptionMenuDialog of MenuOption entries gated by protection-module feature
 * ids, or a ConfirmationDialogFragment that targets this fragment with a request code. Menu picks
 * return through handleMenuSelection, keyed by menu id. Dialog answers return through
 * onActivityResult2, keyed by request code, where an OK answer enables the feature and opens its
 * menu or screen. A DashboardStatusPresenter lives from onCreate to onDestroy and holds the view
 * from onCreateView to onDestroyView.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.licensemanager.LicenseSingleton;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.ResetNotification;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.app.ProtectionModule;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;
import com.bratavio.platform.components.phone.activities.ScrActivationHome;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.ScrGlobalThreatsHome;
import com.bratavio.platform.components.phone.activities.ScrOptimizeDeviceHome;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardTutorial;
import com.bratavio.platform.components.phone.activities.ScrPrivacyAdviser;
import com.bratavio.platform.components.phone.activities.ScrRegistationHome;
import com.bratavio.platform.components.phone.activities.ScrScanHome;
import com.bratavio.platform.components.phone.activities.ScrSecureDataHome;
import com.bratavio.platform.components.phone.activities.ScrSecurityAdviser;
import com.bratavio.platform.components.phone.activities.ScrUpdtHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.settings.ListItemSource;
import com.bratavio.platform.components.phone.activities.settings.MenuOption;
import com.bratavio.platform.components.phone.activities.settings.OptionMenuDialog;
import com.bratavio.platform.components.phone.activities.settings.SettingsHolder;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.ProgressWheel;
import com.bratavio.platform.dnd.DndSettings;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.optimize.OptimizeSettings;
import com.bratavio.platform.privacy.PrivacySettings;
import com.bratavio.platform.privacy.DndBlockedNotification;
import com.bratavio.platform.privacyadviser.PrivacyAdviserHelper;
import com.bratavio.platform.progress.Progress;
import com.bratavio.platform.progress.ProgressTracker;
import com.bratavio.platform.push.PushErrorStore;
import com.bratavio.platform.servicegroup.SecureDataGroup;
import com.bratavio.platform.security.AdviserHelper;
import com.bratavio.platform.status.StatusChecker;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.ui.DashboardStatusPresenter;
import com.bratavio.platform.ui.Interval;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.Preferences;
import com.bratavio.platform.utils.VersionPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, as the event and license listener (MessageHandler.onEvent), and
 * as the ListItemSource that every OptionMenuDialog built here reports selections back to.
 */
public class PhoneDashboardFragment extends BaseResultFragment implements
        View.OnClickListener, MessageHandler, ListItemSource {

    /**
     * Request codes 100 to 110 are passed to setTargetFragment on confirmation dialogs.
     * onActivityResult2 switches on the same numbers, mostly written there as literals, so
     * changing a value here without changing its literal case there breaks the round trip from
     * dialog to handler.
     */
    private final int requestParentalControl = 100;
    private final int requestSecurityAdviser = 101;
    private final int requestOptimize = 102;
    private final int requestSecureData = 103;
    private final int requestDnd = 104;
    private final int requestPrivacyAdviser = 105;
    private final int requestNetworkMonitor = 106;
    private final int requestDndPrivacy = 107;
    /**
     * Used as the target code of the don't-keep-activities warning built in onViewCreated.
     * onActivityResult2 matches it by this constant, not by a literal.
     */
    private final int requestDevSettings = 108;
    /**
     * Developer settings are launched with startActivityForResult(intent, 109), not through a
     * dialog target. The result therefore arrives in onActivityResult, which matches this
     * constant, rather than in onActivityResult2.
     */
    private final int requestSettings = 109;
    /**
     * Target code of the renew dialog from showRenewDialog. An OK answer reaches onActivityResult2
     * case 110, which opens the activation screen with isForceRenew set.
     */
    private final int requestActivation = 110;
    /**
     * Null until onCreateView assigns it. onResume, updateProgress and onActivityResult2 test for
     * null before touching it, so a result or resume that arrives without a view does nothing.
     */
    private ProgressWheel shieldWheel = null;
    private LinearLayout buttonBar;
    /**
     * Created in onCreate and set to null in onDestroy. Between those it is attached to and
     * detached from the inflated view, so its updates keep running while no view exists.
     */
    private DashboardStatusPresenter presenter;
    /**
     * Starts true for every new fragment instance. showTutorialIfNeeded clears it once the
     * arguments ask for a tutorial, whether or not one is shown, and onViewCreated only raises the
     * don't-keep-activities warning while it is still true.
     */
    private boolean tutorialPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which calls attachView on it. Updates
        // start here, before any view is present, and stop only in onDestroy.
        this.presenter = new DashboardStatusPresenter();
        this.presenter.startUpdates();

        // The push error store is initialised only when feature 15 is enabled in the protection
        // module and the build settings allow push. Otherwise nothing push-related is set up for
        // this screen.
        if (BrataVioApp.getInstance().getProtectionModule()
                .isFeatureEnabled(15) && BuildSettings.isPushAllowed()) {
            PushErrorStore.getInstance().init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates before dropping the reference. onDestroyView has already detached the view
        // by the time this runs, so the presenter holds nothing of the layout here.
        this.presenter.stopUpdates();
        this.presenter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's top-level layout parameters are not resolved
        // against the container. The container argument is left unused.
        View view = inflater.inflate(R.layout.phone_dashboard, null);

        this.shieldWheel = ((ProgressWheel) view
                .findViewById(R.id.dashProgressBar));

        this.buttonBar = ((LinearLayout) view.findViewById(R.id.llButtonBar));

        // Relies on onCreate having created the presenter. Any click on the status area goes to
        // onClick, which reads that view's tag as an Interval.
        this.presenter.attachView((ViewGroup) view);
        view.findViewById(R.id.vgDashboardStatus).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TypedArray elementNames = null;

        // Test builds use the full service_groups array. Other builds use
        // service_groups_no_backup, so a button whose tag appears only in the full list is hidden
        // in them.
        if (BuildSettings.isTestMode()) {
            elementNames = getResources().obtainTypedArray(R.array.service_groups);
        } else {
            elementNames = getResources().obtainTypedArray(R.array.service_groups_no_backup);
        }
        // Sized to the array length and keyed by each name's hashCode. The stored value is the
        // name itself, so a later lookup can confirm an exact string match and not just an equal
        // hash.
        SparseArray<String> activeNames = new SparseArray<String>(
                elementNames.length());

        for (int i = 0; i < elementNames.length(); i++) {
            String item = elementNames.getString(i);
            activeNames.put(item.hashCode(), item);
        }
        // The TypedArray is recycled as soon as the names are copied out. It must not be read
        // after this call.
        elementNames.recycle();

        ViewGroup buttonBar = (ViewGroup) view
                .findViewById(R.id.llButtonBar);
        int n = buttonBar.getChildCount();

        // Every direct child of the button bar must carry a String tag, because item.equals is
        // called on it without a null check. A tag that is missing from the array gets the default
        // "" from the lookup, fails equals, and is set to GONE (8), so it takes no space. A
        // matching tag is set to VISIBLE (0).
        for (int i = 0; i < n; i++) {
            View child = buttonBar.getChildAt(i);
            String item = (String) child.getTag();
            child.setVisibility((item.equals(activeNames.get(item.hashCode(),
                    "")) ? 0 : 8));
        }

        // When the system option to always finish activities is on, the tutorial waits. A
        // Cancel/OK warning targeted at requestDevSettings is shown instead. onActivityResult2
        // then either opens developer settings on OK or calls showTutorialIfNeeded on Cancel.
        if (DeviceUtils.isAlwaysFinishActivitiesEnabled() && tutorialPending) {
            Bundle args = new Bundle();
            args.putInt("TITLE_RES_ID", R.string.phone_title_warning);
            args.putInt("MESSAGE_RESOURCE_ID",
                    R.string.phone_msg_dash_dont_keep_activities_warning);
            args.putInt("BUTTON_1_TEXT_RESOURCE_ID", R.string.phone_btn_cancel);
            args.putInt("BUTTON_2_TEXT_RESOURCE_ID", R.string.phone_btn_ok);
            Fragment dialog = Fragment.instantiate(getActivity(),
                    ConfirmationDialogFragment.class.getName(), args);
            dialog.setTargetFragment(this, requestDevSettings);
            showDialog(dialog);
        } else {
            showTutorialIfNeeded();
        }

        // The host activity's intent is read and changed in place. That is why the widget flag
        // below is reset after its first use.
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("EXTRA_STARTED_FROM_WIDGET",
                false)) {
            Logger.log("DASHBOARD_UI", 1,
                    "Started from widget");
            // The runnable is posted rather than run inline, so DashboardStatusTask runs after
            // onViewCreated returns.
            new Handler().post(new DashboardStatusTask(this));
            // Resetting the extra means a later onViewCreated with the same intent, for instance
            // after the view is rebuilt, does not post the status task a second time.
            intent.putExtra("EXTRA_STARTED_FROM_WIDGET", false);
        }

        // When the activity was opened from that notification extra, a DndBlockedNotification
        // built with (0, 0) is shown through the application's notification manager.
        if (getActivity().getIntent().getBooleanExtra(
                "EXTRA_STARTED_FROM_PP_NOTIFICATION", false)) {
            BrataVioApp.getInstance().getNotificationManager()
                    .show(new DndBlockedNotification(0, 0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is detached here. The presenter keeps its updates running until onDestroy.
        this.presenter.detachView();

        // Removes the listener registered with id 1000 on event notifier 5 in onStart. The pair
        // spans onStart to onDestroyView, so onStop leaves it registered and onEvent can still run
        // while the fragment is stopped.
        BrataVioApp.getInstance().getEventNotifier(5).removeListener(this, 1000);
        // The host is cast to ScrPhoneDashboardHome; any other host throws ClassCastException
        // here. The fragment tagged "dialog" is removed only when the activity is not finishing
        // and hideKeyboard() returns true.
        ScrPhoneDashboardHome activity = (ScrPhoneDashboardHome) getActivity();

        if ((!activity.isFinishing()) && (activity.hideKeyboard())) {

            Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment)
                .commit();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // This one-time anti-theft step runs only while the ANTI_THEFT_CHECKED preference is false
        // and anti-theft is pending. It sends an analytics event, enables anti-theft and shows a
        // ResetNotification.
        if (!(Preferences
                .getBoolean("ANTI_THEFT_CHECKED"))
                && (AntiTheftController.isAntiTheftPending())) {
            AnalyticsTracker.getInstance().sendEvent(
                    "Antitheft",
                    "Clicked",
                    "AntiTheft "
                            + AppResources
                            .getStringRes(R.string.phone_ga_at_not_configured));
            new AntiTheftController();
            AntiTheftController.setAntiTheftEnabled(true);

            BrataVioApp.getInstance().getNotificationManager()
            .show(new ResetNotification());
            // The flag is written last. If an earlier step throws, the check runs again on the
            // next onStart; once the flag is stored it never repeats.
            Preferences.putBoolean(
                    "ANTI_THEFT_CHECKED", true);
        }

        // The wheel's rim width, bar width, colour and margin come from resources and are
        // reapplied on every start. shieldWheel was set in onCreateView, which runs before
        // onStart.
        this.shieldWheel.setRimWidth(getResources().getDimensionPixelSize(
                R.dimen.shield_rim_width));
        this.shieldWheel.setBarWidth(getResources().getDimensionPixelSize(
                R.dimen.shield_bar_width));
        this.shieldWheel.setBarColor(getResources().getColor(
                R.color.phone_green));
        this.shieldWheel
        .setMargin(getActivity(),
                getResources()
                .getInteger(
                                R.integer.int_dash_progress_circle_margin));
        this.shieldWheel.setOnClickListener(this);
        this.shieldWheel.setTextVisibility(false);

        // Every direct child of the button bar, including those hidden in onViewCreated, gets this
        // fragment as its click listener. onClick then tells them apart by view id.
        setChildClickListeners(this.buttonBar, this);

        // The platform fade-in animation is stretched to 1300 ms and applied to the application
        // title container of the custom action bar.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);
        animation.setDuration(1300);

        // Here the host is cast to PhoneMenuActivity, while other methods cast it to
        // ScrPhoneDashboardHome, so the host must be both. The action bar must have a custom view
        // that holds both title containers.
        PhoneMenuActivity aboutActivity = (PhoneMenuActivity) getActivity();
        RelativeLayout rlActionBarTitleContainer = (RelativeLayout) aboutActivity
                .mImpl.getSupportActionBar().getCustomView()
                .findViewById(R.id.rlActionBarTitleContainer);

        RelativeLayout rlAppTitleContainer = (RelativeLayout) aboutActivity
                .mImpl.getSupportActionBar().getCustomView()
                .findViewById(R.id.rlAppTitleContainer);
        rlAppTitleContainer.setAnimation(animation);

        // Swaps which title the action bar shows: the screen title container becomes GONE (8) and
        // the application title container becomes VISIBLE (0).
        rlActionBarTitleContainer.setVisibility(8);
        rlAppTitleContainer.setVisibility(0);

        BrataVioApp.getInstance().getEventNotifier(5).addListener(this,
                1000);

        // Registered here and removed in onStop, so license callbacks reach this fragment only
        // while it is started.
        LicenseSingleton
        .getInstance()
        .addListener(this, 0);
    }

    @Override
    public void onStop() {
        super.onStop();

        LicenseSingleton
                .getInstance()
                .removeListener(this, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress is refreshed each time the fragment resumes, which covers a return from any
        // screen this fragment launched.
        if (this.shieldWheel != null) {
            updateProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 belongs to the tutorial launched in showTutorialIfNeeded. requestSettings
        // belongs to the developer-settings screen opened from onActivityResult2. Dialog results
        // do not come through this method.
        switch (requestCode) {
            case 0:
                // A RESULT_CANCELED (0) return from the tutorial makes the progress wheel
                // container visible again; showTutorialIfNeeded set it to INVISIBLE before
                // launching. Other result codes leave it hidden.
                if (resultCode == 0) {
                    ViewGroup llProgressWheelContainer = (ViewGroup) getView()
                            .findViewById(R.id.llProgressWheelContainer);
                    if (llProgressWheelContainer != null) {
                        llProgressWheelContainer.setVisibility(0);
                    }
                }

                break;
            case requestSettings:
                // On return from developer settings, the tutorial is offered only if the option to
                // always finish activities is now off. If it is still on, nothing happens.
                if (!(DeviceUtils.isAlwaysFinishActivitiesEnabled())) {
                    showTutorialIfNeeded();
                }
                break;
        }
    }

    /**
     * Does its work at most once per fragment instance. It needs non-null arguments,
     * tutorialPending still true, and the "showtutorialifneeded" argument true.
     */
    private void showTutorialIfNeeded() {
        Bundle args = getArguments();

        if ((args != null) && (tutorialPending)
                && (args.getBoolean("showtutorialifneeded"))) {
            // The preference key comes from VersionPrefs and is read with a default of true, so a
            // missing preference counts as asking for the tutorial.
            String tutorialNeeded = VersionPrefs
                    .getKey("tutorialneeded");

            boolean isTutorialOptionSet = PreferenceManager
                    .getDefaultSharedPreferences(
                            BrataVioApp.getInstance().getContext())
                            .getBoolean(tutorialNeeded, true);
            boolean showTutorial;

            if (isTutorialOptionSet) {
                // tutorial pref is true
                ProgressTracker progressTracker = new ProgressTracker();
                // Even when the preference asks for it, the tutorial is skipped at full progress.
                // For example, 80 gives showTutorial true and 100 gives false.
                showTutorial = Progress.getInstance().getPercent() != 100;
            } else {
                showTutorial = false;
            }

            if (showTutorial) {
                ViewGroup llProgressWheelContainer = (ViewGroup) getView()
                        .findViewById(R.id.llProgressWheelContainer);

                if (llProgressWheelContainer != null) {
                    // INVISIBLE (4), not GONE, so the wheel's space in the layout stays reserved
                    // while the tutorial is on top. onActivityResult restores it on cancel.
                    llProgressWheelContainer.setVisibility(4);
                }

                Intent intent = new Intent(getActivity(),
                        ScrPhoneDashboardTutorial.class);
                // A tutorial already on top is reused rather than stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The tutorial is marked seen before it is launched, so the mark is stored even if
                // the user leaves it at once.
                ScrPhoneDashboardHome.markTutorialSeen();

                startActivityForResult(intent, 0);
            }

            // Cleared on every path through this branch, including when the tutorial was skipped,
            // so later calls on this instance do nothing.
            tutorialPending = false;
        }
    }

    /**
     * Sets the listener only on direct children; nested views keep their own. A null group is
     * ignored.
     */
    private static void setChildClickListeners(ViewGroup viewGroup,
            View.OnClickListener listener) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setOnClickListener(listener);
            }
        }
    }

    /**
     * Despite the name, this returns the protection module's isFeatureSupported answer. Callers
     * pass array resource ids such as R.array.service_group_scan as the feature id.
     */
    private static boolean isServiceGroupEnabled(int featureId) {
        BrataVioApp app = BrataVioApp.getInstance();
        return app.getProtectionModule().isFeatureSupported(featureId);
    }

    /**
     * The Interval comes from the status view's tag, and only its first value picks the action. A
     * null Interval or an unlisted value does nothing.
     */
    void handleItemAction(Interval interval) {
        if (interval != null)
            switch (interval.first) {
                // Value 2 shows the presenter's current status message in a centred toast, with no
                // check for an empty message.
                case 2 :
                    UiHelpers
                    .showCenteredToast(
                            DashboardStatusPresenter
                            .getStatusMessage(), 0);
                    break;
                case 3 :
                    startActivity(new Intent(getActivity(),
                            ScrGlobalThreatsHome.class)
                            .putExtra("fragmentclass",
                                    GlobalThreatsFragment.class
                                    .getName()));

                    break;
                case 4 :
                    startActivity(new Intent(getActivity(),
                            ScrRegistationHome.class));
                    break;
                // Values 5, 6 and 11 to 14 all open the activation screen, except in build type 4,
                // where nothing happens.
                case 5 :
                case 6 :
                case 11 :
                case 12 :
                case 13 :
                case 14 :
                    if (BuildSettings.getBuildType() != 4) {
                        Intent intent = new Intent(getActivity(),
                                ScrActivationHome.class);
                        // setFlags replaces any flags already on the intent with
                        // FLAG_ACTIVITY_SINGLE_TOP, so an activation screen already on top
                        // receives the intent instead of a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("isFromDashboard", true);
                        startActivity(intent);
                    }
                    break;
                case 7 :
                    openHomeScreen();
                    break;
                case 8 :
                    // Value 8 opens the scan screen with the fixed EXTRA 6. The quick-scan menu
                    // item passes the scan settings' value instead.
                    Intent intent = new Intent(getActivity(),
                            ScrScanHome.class);
                    intent.putExtra("fragmentclass",
                            ActivationStatusFragment.class.getName());
                    intent.putExtra("EXTRA", 6);
                    startActivity(intent);
                    break;
                case 9 :
                case 10 :
                    startActivity(new Intent(getActivity(), ScrUpdtHome.class));
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        // If the host's hideKeyboard() returns true, the click does nothing more. Each service
        // button then checks its group, sends an analytics event, and opens a menu or a
        // confirmation dialog; if the group is unsupported it toasts the status message instead.
        if (!((ScrPhoneDashboardHome) getActivity()).hideKeyboard()) {
            int id = v.getId();
            if (id == R.id.dashProgressBar) {
                AnalyticsTracker
                .getInstance()
                .sendEvent(
                        "Dashboard",
                        "Clicked",
                        getString(R.string.phone_ga_dash_event_security_shield));
                openHomeScreen();
            } else if (id == R.id.llBtnDashScanDevice) {
                if (isServiceGroupEnabled(R.array.service_group_scan)) {
                    AnalyticsTracker
                    .getInstance()
                    .sendEvent(
                            "Dashboard",
                            "Clicked",
                            getString(R.string.phone_ga_dash_event_scan_device));

                    // Items 1001 to 1005 are matched by handleMenuSelection case 5, the menu id
                    // passed to the dialog below. Each item is added only if its feature id is
                    // required, and a required but disabled feature is still listed with colour
                    // -1.
                    MenuOption option1001 = new MenuOption(1001,
                            getString(R.string.phone_lbl_scan_quick_scan_title),
                            getString(R.string.phone_lbl_scan_quick_scan_subheading));
                    MenuOption option1002 = new MenuOption(1002,
                            getString(R.string.phone_lbl_scan_custom_scan_title),
                            getString(R.string.phone_lbl_scan_custom_scan_subheading));
                    MenuOption option1003 = new MenuOption(1003,
                            getString(R.string.phone_lbl_scan_schedule_scan),
                            getString(R.string.phone_lbl_scan_schedule_scan_subheading));
                    MenuOption option1004 = new MenuOption(
                            1004,
                            getString(R.string.phone_title_sa_home),
                            getString(R.string.phone_subtitle_sa_dashboard));
                    MenuOption option1005 = new MenuOption(
                            1005,
                            getString(R.string.phone_title_sm_privacy_advisor),
                            getString(R.string.phone_subtitle_pa_dashboard));
                    ArrayList<MenuOption> items = new ArrayList<MenuOption>();

                    // Quick, custom and scheduled scan share feature id 2. The two adviser entries
                    // use 21 and 20.
                    addItemIfAvailable(items, option1001, 2);
                    addItemIfAvailable(items, option1002, 2);
                    addItemIfAvailable(items, option1003, 2);
                    addItemIfAvailable(items, option1004, 21);
                    addItemIfAvailable(items, option1005, 20);
                    new OptionMenuDialog(getActivity(), items, this, 5).show();
                } else {
                    // An unsupported group gives no analytics event and no menu, only the status
                    // message, and only when that message is non-empty.
                    String statusMessage = DashboardStatusPresenter.getStatusMessage();
                    if (!TextUtils.isEmpty(statusMessage)) {
                        UiHelpers.showCenteredToast(statusMessage, 0);
                    }
                }
            } else if (id == R.id.llBtnDashOptimizeDevice) {
                if (isServiceGroupEnabled(R.array.service_group_optimize)) {
                    AnalyticsTracker
                    .getInstance()
                    .sendEvent(
                            "Dashboard",
                            "Clicked",
                            getString(R.string.phone_ga_dash_event_oprimize_device));
                    // If the activity tracker reports the optimize group supported, the menu opens
                    // at once. Otherwise a confirmation targeted at requestOptimize (102) is
                    // shown; on OK, onActivityResult2 opens the menu and enables optimize
                    // settings.
                    if (BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(R.array.service_group_optimize)) {
                        showOptimizeMenu();
                    } else {
                        showConfirmDialog(R.string.phone_msg_confirm_od,
                                requestOptimize);
                    }
                } else {
                    String statusMessage = DashboardStatusPresenter.getStatusMessage();
                    if (!TextUtils.isEmpty(statusMessage)) {
                        UiHelpers.showCenteredToast(statusMessage, 0);
                    }
                }
            } else if (id == R.id.llBtnDashSecureData) {
                if (isServiceGroupEnabled(R.array.service_group_secure_data)) {
                    AnalyticsTracker
                    .getInstance()
                    .sendEvent(
                            "Dashboard",
                            "Clicked",
                            getString(R.string.phone_ga_dash_event_secure_data));
                    // Same pattern for secure data: menu directly, or a confirmation on
                    // requestSecureData (103) whose OK answer opens the menu and applies the
                    // service group.
                    if (BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(R.array.service_group_secure_data)) {
                        showSecureDataMenu();
                    } else {
                        showConfirmDialog(R.string.phone_msg_confirm_sd,
                                requestSecureData);
                    }
                } else {
                    String statusMessage = DashboardStatusPresenter.getStatusMessage();
                    if (!TextUtils.isEmpty(statusMessage)) {
                        UiHelpers.showCenteredToast(statusMessage, 0);
                    }
                }
            } else if (id == R.id.llBtnDashSetPrivacy) {
                if (isServiceGroupEnabled(R.array.service_group_dnd)) {
                    AnalyticsTracker
                    .getInstance()
                    .sendEvent(
                            "Dashboard",
                            "Clicked",
                            getString(R.string.phone_ga_dash_event_set_privacy));
                    // Same pattern for the DND group: menu directly, or a confirmation on
                    // requestDnd (104) whose OK answer opens the menu and enables DND settings.
                    if (BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(R.array.service_group_dnd))
                        showDndMenu();
                    else {
                        showConfirmDialog(R.string.phone_msg_confirm_dnd,
                                requestDnd);
                    }
                } else {
                    String statusMessage = DashboardStatusPresenter.getStatusMessage();
                    if (!TextUtils.isEmpty(statusMessage)) {
                        UiHelpers.showCenteredToast(statusMessage, 0);
                    }
                }
            } else if (id == R.id.vgDashboardStatus) {
                // The status view's tag must be an Interval or null; any other type throws
                // ClassCastException here.
                handleItemAction((Interval)v.getTag());
            }

        }
    }

    /**
     * Builds the standard confirmation dialog with a fixed title and the given message. The answer
     * returns to onActivityResult2 under requestCode. No button text ids are put in the arguments.
     */
    private void showConfirmDialog(int msgId, int requestCode) {
        Bundle args = new Bundle();
        args.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
        args.putInt("MESSAGE_RESOURCE_ID", msgId);
        Fragment dialog = Fragment.instantiate(getActivity(),
                ConfirmationDialogFragment.class.getName(), args);
        dialog.setTargetFragment(this, requestCode);
        showDialog(dialog);
    }

    /**
     * The security shield click and status value 7 both end here; the work is left to the host's
     * navigation drawer setup.
     */
    private void openHomeScreen() {
        ((ScrPhoneDashboardHome) getActivity()).setupNavigationDrawer();
    }

    /**
     * Reads the overall percent and pushes it to the wheel. The info text is hidden only at
     * exactly 100: for example 100 makes tvProgressInfo INVISIBLE, and 99 makes it VISIBLE.
     */
    final void updateProgress() {
        if (this.shieldWheel != null) {
            ProgressTracker progressTracker = new ProgressTracker();
            int progress = Progress.getInstance().getPercent();
            this.shieldWheel.setPercentageProgress(progress);

            setProgressInfoVisible(progress == 100);
        }
    }

    /**
     * Uses INVISIBLE (4) rather than GONE, so the layout does not shift when the info text
     * disappears. A missing view or missing text view is ignored.
     */
    private void setProgressInfoVisible(boolean isMaximumProgress) {
        final View view = getView();
        if (null != view) {
            View info = view.findViewById(R.id.tvProgressInfo);
            if (null != info) {
                info.setVisibility(isMaximumProgress ? 4 : 0);
            }
        }
    }

    @Override
    public final void handleMenuSelection(int menuItemId, int menuId) {
        switch (menuId) {
            case 5 : // Handle scan menu item click
                // Only the scan menu is wrapped in a catch. An exception from any of its items is
                // logged at level 5 and the selection is dropped.
                try {
                    if (menuItemId == -1) {
                        UiHelpers.showCenteredToast(DashboardStatusPresenter.getStatusMessage(), 0);

                    } else {

                        Intent intent = new Intent(getActivity(),
                                ScrScanHome.class);
                        switch (menuItemId) {
                            case 1001 :
                                ScanFileManager scanFileManager = new ScanFileManager();
                                // The value from the scan settings' getBatchSize is used as the
                                // scan type. Type 3 needs mounted external storage; without it a
                                // toast appears and no scan screen opens.
                                int scanType = scanFileManager.settings.getBatchSize();
                                if ((scanType == 3) && (!DeviceUtils.isExternalStorageMounted())){
                                    UiHelpers.showCenteredToastById(R.string.phone_scan_msg_memory_card_unavailable, 1);
                                } else {
                                    intent.putExtra("fragmentclass",
                                            ActivationStatusFragment.class.getName());
                                    intent.putExtra("EXTRA", scanType);
                                    intent.putExtra("TITLE_TEXT", R.string.phone_lbl_scan_quick_scan_title);
                                    startActivity(intent);
                                }
                                break;
                            case 1002 :
                                intent.putExtra("fragmentclass",
                                        ScanCustomFragment.class.getName());
                                startActivity(intent);
                                break;
                            case 1003 :
                                intent.putExtra("fragmentclass",
                                        ScheduledScanFragment.class.getName());
                                startActivity(intent);
                                break;
                            case 1004 :

                                // If the security adviser is enabled its screen opens. Otherwise a
                                // confirmation on requestSecurityAdviser (101) appears, and on OK
                                // onActivityResult2 enables the adviser and opens the same screen.
                                AdviserHelper helper = new AdviserHelper();
                                if (helper.isFeatureEnabled()) {
                                    Intent secIntent = new Intent(
                                            getActivity(),
                                            ScrScanHome.class);

                                    Intent it = new Intent(getActivity(),
                                            ScrSecurityAdviser.class);

                                    it.putExtra(
                                            "fragmentclass",
                                            SecurityAdviserFragment.class
                                            .getName());
                                    startActivity(it);
                                } else {
                                    Bundle args = new Bundle();
                                    args.putInt("TITLE_RES_ID",
                                                    R.string.phone_dlg_title_confirmation);
                                    args.putInt(
                                            "MESSAGE_RESOURCE_ID",
                                            R.string.phone_msg_sa_security_advisor_disabled);
                                    Fragment dialog = Fragment.instantiate(getActivity(),
                                            ConfirmationDialogFragment.class.getName(), args);
                                    dialog.setTargetFragment(this, requestSecurityAdviser);
                                    showDialog(dialog);
                                }
                                break;
                            case 1005 :
                                // Mirrors item 1004 for the privacy adviser, with
                                // requestPrivacyAdviser (105) handled in onActivityResult2.
                                PrivacyAdviserHelper privacyAdviserHelper = new PrivacyAdviserHelper();
                                if (privacyAdviserHelper.isFeatureEnabled()) {
                                    Intent intentPA = new Intent(
                                            getActivity(),
                                            ScrPrivacyAdviser.class);
                                    intentPA.putExtra(
                                            "fragmentclass",
                                            PrivacyAdviserFragment.class
                                            .getName());
                                    startActivity(intentPA);
                                } else {
                                    Bundle args = new Bundle();
                                    args.putInt("TITLE_RES_ID",
                                                    R.string.phone_dlg_title_confirmation);
                                    args.putInt(
                                            "MESSAGE_RESOURCE_ID",
                                            R.string.phone_msg_pa_privacy_adviser_disabled);
                                    Fragment dialog = Fragment.instantiate(getActivity(),
                                            ConfirmationDialogFragment.class.getName(), args);
                                    dialog.setTargetFragment(this, requestPrivacyAdviser);
                                    showDialog(dialog);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    Logger.log(
                            "DASHBOARD_UI",
                            5,
                            "Exception in FrgPhoneDashboard -> handleScanMenuItem() : "
                                    + e.getMessage());
                }
                return;
            case 10 : // Handle menuItem click event for DND Menu
                if (menuItemId == -1) {
                    UiHelpers.showCenteredToast(DashboardStatusPresenter.getStatusMessage(), 0);
                } else {
                    Intent intent = new Intent(getActivity(),
                            ScrDndHome.class);

                    // Items 1006, 1007 and 1013 open ScrDndHome with their fragment. 1008 and 1009
                    // first check whether their feature is enabled, and an unlisted id does
                    // nothing.
                    switch (menuItemId) {
                        case 1006 : // DND CALLS/MESSAGES option.
                            intent.putExtra("fragmentclass",
                                    BlockedTabsFragment.class.getName());
                            startActivity(intent);
                            break;
                        case 1007 :
                            intent.putExtra("fragmentclass",
                                    DndExceptionListFragment.class.getName());
                            startActivity(intent);
                            break;
                        case 1008 :
                            PrivacySettings dndPrivacyHelper = PrivacySettings.getInstance();

                            // Opens privacy protection when it is enabled. Otherwise a
                            // confirmation on requestDndPrivacy (107) appears, and on OK
                            // onActivityResult2 enables privacy and then opens it.
                            if (dndPrivacyHelper.isPrivacyEnabled()) {
                                openPrivacyProtection();
                            } else {
                                Bundle args = new Bundle();
                                args.putInt("TITLE_RES_ID",
                                                R.string.phone_dlg_title_confirmation);
                                args.putInt(
                                        "MESSAGE_RESOURCE_ID",
                                        R.string.phone_msg_dnd_privacy_protection_disabled);
                                Fragment dialog = Fragment.instantiate(
                                        getActivity(),
                                        ConfirmationDialogFragment.class
                                        .getName(), args);
                                dialog.setTargetFragment(this, requestDndPrivacy);
                                showDialog(dialog);
                            }
                            break;
                        case 1009 :
                            BrowsingProtection browsingProtection = new BrowsingProtection();
                            // When parental control is enabled, the parental submenu opens through
                            // a task posted on the main looper: 400 ms later on one specific
                            // device model, 50 ms later on any other. With no activity attached
                            // nothing is posted. When disabled, a confirmation on
                            // requestParentalControl (100) is shown instead.
                            if (AppSettings.getInstance().isParentalCtrlEnabled()) {
                                if (getActivity() != null) {
                                    new Handler(getActivity().getMainLooper())
                                    .postDelayed(
                                            new DndParentalMenuTask(this),
                                            ((Build.MANUFACTURER
                                                    .equals("samsung")) && (Build.MODEL
                                                            .equals("GT-I8552")) ? 400 : 50));
                                }
                            } else {
                                Bundle args = new Bundle();
                                args.putInt("TITLE_RES_ID",
                                                R.string.phone_dlg_title_confirmation);
                                args.putInt(
                                        "MESSAGE_RESOURCE_ID",
                                        R.string.phone_msg_pc_parental_control_disabled);
                                Fragment dialog = Fragment.instantiate(
                                        getActivity(),
                                        ConfirmationDialogFragment.class
                                        .getName(), args);
                                dialog.setTargetFragment(this, requestParentalControl);
                                showDialog(dialog);
                            }
                            break;
                        case 1013 :
                            intent.putExtra(
                                    "fragmentclass",
                                    DndRegisterToTraiFragment.class
                                    .getName());
                            startActivity(intent);
                            break;
                    }
                }
                return;

            case 15 : // Handle menuItem click event for Optimize Menu
                if (menuItemId == -1) {
                    UiHelpers.showCenteredToast(DashboardStatusPresenter.getStatusMessage(), 0);
                } else {
                    Intent intent = new Intent(getActivity(),
                            ScrOptimizeDeviceHome.class);
                    // Items 1014 to 1016 open the optimize screen with their fragment. 1017 opens
                    // the network summary when the monitor is off or network monitoring is on, and
                    // otherwise asks for confirmation on requestNetworkMonitor (106).
                    switch (menuItemId) {
                        case 1014 :
                            intent.putExtra(
                                    "fragmentclass",
                                    PerformanceSummaryFragment.class
                                    .getName());
                            startActivity(intent);
                            break;
                        case 1015 :
                            intent.putExtra(
                                    "fragmentclass",
                                    ThirdPartyAppsFragment.class
                                    .getName());
                            startActivity(intent);
                            break;
                        case 1016 :
                            intent.putExtra("fragmentclass",
                                    SafeListFragment.class.getName());
                            startActivity(intent);
                            break;
                        case 1017 :
                            NetworkSettingsStore networkSettingsStore = new NetworkSettingsStore();
                            if(!networkSettingsStore.isMonitorEnabled()){
                                intent.putExtra(
                                        "fragmentclass",
                                        NetworkSummaryFragment.class
                                        .getName());
                                startActivity(intent);
                            } else if (new NetworkSettingsStore().isNetworkMonitoringEnabled()) {
                                Intent summary = new Intent(
                                        getActivity(),
                                        ScrOptimizeDeviceHome.class);
                                summary.putExtra(
                                        "fragmentclass",
                                        NetworkSummaryFragment.class
                                        .getName());
                                startActivity(summary);
                            } else {
                                Bundle args = new Bundle();
                                args.putInt("TITLE_RES_ID",
                                                R.string.phone_dlg_title_confirmation);
                                args.putInt(
                                        "MESSAGE_RESOURCE_ID",
                                        R.string.phone_msg_od_network_monitor_disabled);
                                Fragment dialog = Fragment.instantiate(
                                        getActivity(),
                                        ConfirmationDialogFragment.class
                                        .getName(), args);
                                dialog.setTargetFragment(this, requestNetworkMonitor);
                                showDialog(dialog);
                            }
                            break;
                    }
                }
                return;
            case 20 :
                // While flag 8 is set, backup, restore and delete (1018 to 1020) show a renew
                // dialog with the trial message and return at once. Item 1021 is not intercepted
                // and goes on to the normal switch below.
                if ((FlagUpdateThread.hasFlags(8L))) {
                    switch (menuItemId) {
                        case 1018 :
                            showRenewDialog(
                                    getString(R.string.phone_lbl_secure_data_menu_back_up_title),
                                    getString(R.string.phone_msg_svc_unavailable_trial));
                            return;

                        case 1019 :
                            showRenewDialog(
                                    getString(R.string.phone_lbl_secure_data_menu_restore_title),
                                    getString(R.string.phone_msg_svc_unavailable_trial));
                            return;

                        case 1020 :
                            showRenewDialog(
                                    getString(R.string.phone_lbl_secure_data_menu_delete_backup_title),
                                    getString(R.string.phone_msg_svc_unavailable_trial));
                            return;
                    }
                }

                if (menuItemId == -1) {
                    UiHelpers.showCenteredToast(DashboardStatusPresenter.getStatusMessage(), 0);
                } else {
                    Intent intent = new Intent(getActivity(),
                            ScrSecureDataHome.class);
                    BackupController2 backupController2 = new BackupController2(
                            SettingsHolder.getInstance());
                    switch (menuItemId) {
                        case 1018 :
                            // Backup, restore and delete each open only when
                            // BackupController2.isEnabled is true for 2, 3 and 4 respectively.
                            // Backup starts directly; restore and delete go through
                            // AppPrefs.launchIntent with this fragment.
                            if (BackupController2.isEnabled(2)) {
                                intent.putExtra("fragmentclass",
                                        BackupDataFragment.class.getName());
                                startActivity(intent);
                            }
                            break;
                        case 1019 :
                            if (BackupController2.isEnabled(3)) {
                                intent.putExtra("fragmentclass",
                                        RestoreDataFragment.class.getName());
                                AppPrefs.launchIntent(
                                        getActivity(), this, intent);
                            }
                            break;
                        case 1020 :
                            if (BackupController2.isEnabled(4)) {
                                intent.putExtra("fragmentclass",
                                        DeleteDataFragment.class.getName());
                                AppPrefs.launchIntent(
                                        getActivity(), this, intent);
                            }
                            break;
                        case 1021 :
                            // Secure delete is opened without any enabled check.
                            intent.putExtra(
                                    "fragmentclass",
                                    SecureDeleteFragment.class
                                    .getName());
                            startActivity(intent);
                            break;
                    }
                }
                return;
            case 25 :
                if (menuItemId == -1) {
                    UiHelpers.showCenteredToast(DashboardStatusPresenter.getStatusMessage(), 0);
                } else {
                    // Both parental items open ScrDndHome through AppPrefs.launchIntent with this
                    // fragment, each with its own list fragment.
                    Intent intent = new Intent(getActivity(), ScrDndHome.class);
                    switch (menuItemId) {
                        case 1010 :
                            intent.putExtra("fragmentclass",
                                    BlockedUrlsFragment.class.getName());
                            AppPrefs.launchIntent(getActivity(),
                                    this, intent);
                            break;
                        case 1011 :
                            intent.putExtra("fragmentclass",
                                    AllowListFragment.class.getName());
                            AppPrefs.launchIntent(getActivity(),
                                    this, intent);
                            break;
                    }
                }

        }
    }

    /**
     * Adds without any feature check, so the items added this way are always listed.
     */
    private static void addItem(List<MenuOption> items, MenuOption option) {
        items.add(option);
    }

    /**
     * An item is listed only when its feature is required. If it is required but not enabled, it
     * is listed with colour -1. For example, a feature that is required and enabled is added
     * unchanged; one that is not required is left out entirely.
     */
    private static void addItemIfAvailable(List<MenuOption> items,
            MenuOption option, int featureId) {
        ProtectionModule protectionModule = BrataVioApp.getInstance()
                .getProtectionModule();
        if (protectionModule.isFeatureRequired(featureId)) {
            if (!protectionModule.isFeatureEnabled(featureId)) {
                option.colour = -1;
            }
            items.add(option);
        }
    }

    private void showDndMenu() {
        MenuOption dndCallsMessages = new MenuOption(1006,
                getString(R.string.phone_lbl_dnd_menu_call_message_filter_title),
                getString(R.string.phone_lbl_dnd_menu_call_message_filter_subheading));
        MenuOption exceptionList = new MenuOption(1007,
                getString(R.string.phone_lbl_dnd_menu_exception_list_title),
                getString(R.string.phone_lbl_dnd_menu_exception_list_subheading));
        MenuOption privacyProtection = new MenuOption(1008,
                getString(R.string.phone_lbl_dnd_menu_privacy_protection_title),
                getString(R.string.phone_lbl_dnd_menu_privacy_protection_subheading));
        MenuOption parentalControl = new MenuOption(1009,
                getString(R.string.phone_lbl_dnd_menu_parental_control_title),
                getString(R.string.phone_lbl_dnd_menu_parental_control_subheading));
        MenuOption firewall = new MenuOption(1012,
                getString(R.string.phone_lbl_dnd_menu_firewall_title),
                getString(R.string.phone_lbl_dnd_menu_firewall_subheading));
        MenuOption register2trai = new MenuOption(1013,
                getString(R.string.phone_lbl_dnd_menu_register_to_trai_title),
                getString(R.string.phone_lbl_dnd_menu_register_to_trai_subheading));
        // Each DND item is gated by its own feature id: 5, 4, 22, 8, 9 and 27. The menu id 10
        // routes picks to handleMenuSelection case 10.
        ArrayList<MenuOption> items = new ArrayList<MenuOption>();
        addItemIfAvailable(items, dndCallsMessages, 5);
        addItemIfAvailable(items, exceptionList, 4);
        addItemIfAvailable(items, privacyProtection, 22);
        addItemIfAvailable(items, parentalControl, 8);
        addItemIfAvailable(items, firewall, 9);
        // The register item is considered only when the status checker is ready and the build type
        // is not 4. Even then, addItemIfAvailable still gates it on feature 27.
        if (StatusChecker.isReady() && BuildSettings
                .getBuildType() != 4)
            addItemIfAvailable(items, register2trai, 27);
        new OptionMenuDialog(getActivity(), items, this, 10).show();
    }

    /**
     * Opens ScrDndHome with the SessionFlags fragment. When AppPrefs.isGingerbreadOrBelow is set
     * it starts directly; otherwise it goes through AppPrefs.launchIntent with this fragment.
     */
    private void openPrivacyProtection() {
        Intent intent = new Intent(getActivity(), ScrDndHome.class);
        intent.putExtra("fragmentclass", SessionFlags.class.getName());
        // An ScrDndHome already in the task is brought forward and anything above it is cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_SINGLE_TOP together with CLEAR_TOP makes an existing ScrDndHome receive
        // the intent rather than being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (AppPrefs.isGingerbreadOrBelow) {
            startActivity(intent);
        } else {
            AppPrefs.launchIntent(getActivity(), this, intent);
        }
    }

    private void showOptimizeMenu() {
        MenuOption performanceSummary = new MenuOption(1014, getString(R.string.phone_lbl_optimize_menu_performance_summary_title),
                getString(R.string.phone_lbl_optimize_menu_performance_summary_subtitle));

        MenuOption optimizeMemory = new MenuOption(1015,
                getString(R.string.phone_lbl_optimize_menu_kill_running_app_dash_menu_title),
                getString(R.string.phone_lbl_optimize_menu_kill_apps_subheading));

        MenuOption manageSafelist = new MenuOption(
                    1016,
                    getString(R.string.phone_lbl_optimize_menu_manage_safe_list_title),
                    getString(R.string.phone_lbl_optimize_menu_manage_safe_list_subheading));

        MenuOption networkSummary = new MenuOption(1017, getString(R.string.phone_lbl_optimize_menu_network_summary_title),
                getString(R.string.phone_lbl_optimize_menu_network_summary_subtitle));

        // The first three entries share feature id 14, so they appear or vanish together. The
        // network summary depends on 13, and menu id 15 routes picks to handleMenuSelection case
        // 15.
        ArrayList<MenuOption> items = new ArrayList<MenuOption>();
        addItemIfAvailable(items, performanceSummary, 14);
        addItemIfAvailable(items, optimizeMemory, 14);
        addItemIfAvailable(items, manageSafelist, 14);
        addItemIfAvailable(items, networkSummary, 13);
        new OptionMenuDialog(getActivity(), items, this, 15)
                .show();
    }

    private void showSecureDataMenu() {
        MenuOption backup = new MenuOption(1018, getString(R.string.phone_lbl_secure_data_menu_back_up_title),
                getString(R.string.phone_lbl_secure_data_menu_back_up_subheading));

        MenuOption restore = new MenuOption(1019,
                getString(R.string.phone_lbl_secure_data_menu_restore_title),
                getString(R.string.phone_lbl_secure_data_menu_restore_subheading));

        MenuOption delete = new MenuOption(1020,
                getString(R.string.phone_lbl_secure_data_menu_delete_backup_title),
                getString(R.string.phone_lbl_secure_data_menu_delete_backup_subheading));

        MenuOption focus = new MenuOption(
                1021,
                getString(R.string.phone_lbl_secure_data_menu_secure_delete_personal_data_title),
                getString(R.string.phone_lbl_secure_data_menu_secure_delete_personal_data_subheading));

        // Backup, restore and delete are always listed, and handleMenuSelection checks them later.
        // Only secure delete depends on feature 18. Menu id 20 routes picks to case 20.
        ArrayList<MenuOption> items = new ArrayList<MenuOption>();
        addItem(items, backup);
        addItem(items, restore);
        addItem(items, delete);
        addItemIfAvailable(items, focus, 18);
        new OptionMenuDialog(getActivity(), items, this, 20)
                .show();
    }

    /**
     * Called from onActivityResult2 case 100 once parental control is switched on. It is not
     * private, so other classes in the package, such as the delayed task posted for item 1009, can
     * reach it. Both items depend on feature 8 and use menu id 25.
     */
    final void showDndParentalMenu() {
        MenuOption blockPa = new MenuOption(1010,
                getString(R.string.phone_lbl_dnd_parental_control_menu_block_title),
                getString(R.string.phone_lbl_dnd_parental_control_menu_block_subheading));
        MenuOption unblockPa = new MenuOption(1011,
                getString(R.string.phone_lbl_dnd_parental_control_menu_allow_title),
                getString(R.string.phone_lbl_dnd_parental_control_menu_allow_subheading));
        ArrayList<MenuOption> items = new ArrayList<MenuOption>();
        addItemIfAvailable(items, blockPa, 8);
        addItemIfAvailable(items, unblockPa, 8);
        new OptionMenuDialog(getActivity(), items, this, 25).show();
    }

    @Override
    public final String getScreenName() {
        return getString(R.string.phone_ga_dashboard);
    }

    @Override
    public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == -1) {
                    BrowsingProtection browsingProtection = new BrowsingProtection();
                    // Web security is switched on before the parental submenu opens. Cases 102 to
                    // 104 do it the other way round: the menu is shown first and the setting
                    // enabled afterwards.
                    BrowsingProtection.setWebSecuritySettings(true);
                    showDndParentalMenu();
                }
                break;
            case 101:
                if (resultCode == -1) {
                    AdviserHelper adviserHelper = new AdviserHelper();
                    adviserHelper.setFeatureEnabled(true, 0);
                    Intent secIntent = new Intent(getActivity(),
                            ScrScanHome.class);
                    Intent it = new Intent(getActivity(),
                            ScrSecurityAdviser.class);
                    it.putExtra("fragmentclass",
                            SecurityAdviserFragment.class.getName());
                    startActivity(it);
                }
                break;
            case 102:
                if (resultCode == -1) {
                    showOptimizeMenu();
                    OptimizeSettings optimizeSettings = new OptimizeSettings();
                    OptimizeSettings.setEnabled(true);
                }
                break;
            case 103:
                if (resultCode == -1) {
                    showSecureDataMenu();
                    SecureDataGroup secureDataGroup = new SecureDataGroup();
                    SecureDataGroup.applyServiceGroup(true, 0);
                }
                break;
            case 104:
                if (resultCode == -1) {
                    showDndMenu();
                    DndSettings dndSettings = new DndSettings();
                    DndSettings.setDndEnabled(true, 0);
                }
                break;
            case 105:
                if (resultCode == -1) {
                    PrivacyAdviserHelper privacyAdviserHelper = new PrivacyAdviserHelper();
                    privacyAdviserHelper.setFeatureEnabled(true, 0);
                    Intent prIntent = new Intent(getActivity(),
                            ScrPrivacyAdviser.class);
                    prIntent.putExtra("fragmentclass",
                            PrivacyAdviserFragment.class.getName());
                    startActivity(prIntent);
                }
                break;
            case 106:
                if (resultCode == -1) {
                    NetworkSettingsStore networkSettingsStore = new NetworkSettingsStore();
                    // On OK, the bill-date setting is enabled and the network summary screen is
                    // opened.
                    networkSettingsStore.setBillDateEnabled(true);
                    Intent summary = new Intent(getActivity(),
                            ScrOptimizeDeviceHome.class);
                    summary.putExtra("fragmentclass",
                            NetworkSummaryFragment.class.getName());
                    startActivity(summary);
                }
                break;
            case 107:
                if (resultCode == -1) {
                    PrivacySettings dndPrivacyHelper = PrivacySettings.getInstance();
                    dndPrivacyHelper.setPrivacyEnabled(true);
                    openPrivacyProtection();
                }
                break;
            case requestDevSettings:
                if (resultCode == -1) {
                    // OK opens the system developer settings. NO_HISTORY keeps that screen out of
                    // the back stack, and request code 109 returns the result to onActivityResult
                    // case requestSettings. Cancel shows the tutorial straight away.
                    Intent intent = new Intent(
                            "android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent, 109);
                } else if (resultCode == 0) {
                    showTutorialIfNeeded();
                }
                break;

            case 110:
                if (resultCode == -1) {
                    Intent intent = new Intent(
                            BrataVioApp.getInstance().getContext(),
                            ScrActivationHome.class);
                    intent.putExtra("isForceRenew", true);
                    // An existing activation screen is moved to the front rather than created
                    // again. The intent is built on the
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }

                break;
        }
        // Repeats what updateProgress does, so any enable step above is reflected on the shield
        // and info text at once.
        if (this.shieldWheel != null) {
            ProgressTracker progressTracker = new ProgressTracker();
            int progress = Progress.getInstance().getPercent();
            this.shieldWheel.setPercentageProgress(progress);
            setProgressInfoVisible(progress == 100);
        }
    }

    @Override
    public final int onEvent(int msgCode, Object msgContent) {
        int uiStatus = 3;
        switch (msgCode) {
            case 22:
            case 64:
                uiStatus = 2;
                getActivity().runOnUiThread(new ProgressUpdateTask(this));
                break;
        }

        return uiStatus;
    }

    /**
     * Unlike the other confirmations, the title and message here are passed as text, not resource
     * ids, with Cancel and Renew buttons. The answer returns to onActivityResult2 under
     * requestActivation (110).
     */
    private void showRenewDialog(String title, String message) {
        Bundle args = new Bundle();
        args.putString("TITLE_TEXT", title);
        args.putString("MESSAGE_TEXT", message);
        args.putInt("BUTTON_1_TEXT_RESOURCE_ID", R.string.phone_btn_cancel);

        args.putInt("BUTTON_2_TEXT_RESOURCE_ID", R.string.phone_dlg_btn_renew);
        Fragment dialog = Fragment.instantiate(getActivity(),
                ConfirmationDialogFragment.class.getName(), args);
        dialog.setTargetFragment(this, requestActivation);
        showDialog(dialog);
    }

}
