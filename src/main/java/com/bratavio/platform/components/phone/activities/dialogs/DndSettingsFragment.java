/*
 * Builds and shows a list of DND-related settings rows, read fresh from the blocking, privacy and
 * parental-control settings each time the fragment starts. onCreateView finds the ListView, then
 * onStart calls refreshList, which makes a new adapter from buildItems and restores the scroll
 * position kept by saveScrollPosition. buildItems adds each group only when the license reports
 * its feature enabled, and each group opens with a title row. Checkbox subtitles state the current
 * setting, so rebuilding the list is how a changed setting becomes visible.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratavio.mobsec.BlockCheckUtil;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.app.ProtectionModule;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;
import com.bratavio.platform.privacy.PrivacySettings;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.utils.StringUtils;

import java.util.Vector;

public class DndSettingsFragment extends BaseResultFragment {
    /**
     * The adapter is replaced on each refreshList call rather than updated, so it always holds
     * rows built from the settings at that moment.
     */
    private DndSettingsAdapter adapter;
    private ListView listView;
    /**
     * These hold the adapter position of the first visible row and its top pixel offset.
     * saveScrollPosition writes them and refreshList reads them. Both start at 0, so the first
     * build shows the top of the list.
     */
    private int savedFirstVisible;
    private int savedTopOffset;
    /**
     * These helpers are made once per fragment instance and read by buildItems; privacySettings
     * comes from a shared instance instead.
     */
    SmsBlocker smsBlocker = new SmsBlocker();
    CallBlockManager callBlockManager = new CallBlockManager();
    BrowsingProtection browsingProtection = new BrowsingProtection();
    PrivacySettings privacySettings = PrivacySettings.getInstance();

    public DndSettingsFragment() {
    }

    //Opens the information screen about privacy protection for SMS being disabled
    static void showPrivacySmsDisabledInfo(DndSettingsFragment fragment) {
        Bundle args = new Bundle();
        args.putInt("TITLE_RES_ID", R.string.phone_lbl_dnd_menu_privacy_protection_title);
        args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_lbl_pp_sms_disabled_kitkat);
        fragment.showFragment(Fragment.instantiate(fragment.getActivity(), InformationDialogFragment.class.getName(), args));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView in the fragment lifecycle, so listView is already
        // assigned here. Rebuilding on every start picks up settings changed on other screens.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.phone_title_dnd_settings);
        View view = inflater.inflate(R.layout.phone_frg_dnd_settings_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvDndSettings);
        return view;
    }

    @Override
    public final String getScreenName() {
        return "DndSettingsFragment";
    }

    final void refreshList() {
        // Setting a new adapter puts the list back at the top, which is why the saved position is
        // applied afterwards.
        adapter = new DndSettingsAdapter(this, buildItems());
        listView.setAdapter(adapter);
        if (listView != null) {
            // For example, if row 3 was first visible with its top 40 pixels above the list edge,
            // the saved values 3 and -40 put it back exactly there.
            listView.setSelectionFromTop(savedFirstVisible, savedTopOffset);
        }
    }

    //Item types: 0 is a title row, 4 is a checkbox row
    private Vector<SettingsItemInfo> buildItems() {
        Vector<SettingsItemInfo> items = new Vector<SettingsItemInfo>();
        //Phone Call Filter
        ProtectionModule license = BrataVioApp.getInstance().getProtectionModule();
        // The filter group appears if either feature is enabled. All of its rows are read from the
        // SMS and call blocking settings whichever of the two is on.
        if (license.isFeatureEnabled(5) || license.isFeatureEnabled(4)) {
            items.add(new SettingsItemInfo(0, getString(R.string.phone_title_call_sms_filter), null, null));
            int buildType = BuildSettings.getBuildType();
            if (buildType != 4) {
                //Block Non-Numeric (not shown for build type 4)
                String subtitle = getString(R.string.phone_subtitle_dnd_settings_non_numeric);
                boolean checked = smsBlocker.blockController.isNonNumericBlocked();
                String status = checked ? getString(R.string.phone_block) : getString(R.string.phone_allow);
                // The subtitle resource is a format template whose placeholder takes the block or
                // allow word, so the row text names the current choice.
                subtitle = String.format(subtitle, status);
                // The final Integer differs for every checkbox row built in this method (odd
                // values 1 to 19), so no two rows share one.
                items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_non_numeric), subtitle, checked, Integer.valueOf(1)));
                // An empty item follows most checkbox rows and also ends the list. It is not added
                // after the last row of the filter, privacy and parental groups.
                items.add(new SettingsItemInfo());
            }
            //Notification
            String subtitle = getString(R.string.phone_subtitle_dnd_settings_notifications);
            // The row shows as checked only when both SMS and call notifications are on; if either
            // is off, the row reads as off. The subtitle is used as is when on, not as a format
            // template.
            boolean checked = smsBlocker.blockController.isNotificationEnabled() && callBlockManager.preferences.isNotificationEnabled();
            String status = checked ? subtitle : getString(R.string.phone_subtitle_dnd_settings_no_notifications);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_notifications), status, checked, Integer.valueOf(3)));
            items.add(new SettingsItemInfo());

            //Call Rejection Alert
            subtitle = getString(R.string.phone_subtitle_dnd_settings_call_reject_alert);
            checked = callBlockManager.preferences.isRejectAlertEnabled();
            status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
            subtitle = String.format(subtitle, status);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_call_reject_alert), subtitle, checked, Integer.valueOf(5)));
            items.add(new SettingsItemInfo());

            //Delete Alerts
            if (buildType != 4) {
                subtitle = getString(R.string.phone_subtitle_dnd_settings_sms_delete_alert);
                checked = smsBlocker.blockController.isDeleteAlertEnabled();
                status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
                subtitle = String.format(subtitle, status);
                items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_sms_delete_alert), subtitle, checked, Integer.valueOf(7)));
                items.add(new SettingsItemInfo());
            }

            //Block International
            subtitle = getString(R.string.phone_subtitle_dnd_settings_no_international);
            checked = callBlockManager.preferences.isInternationalBlocked();
            // The default subtitle stays unless blocking is on and both country names are
            // non-empty. With equal names, such as A and a, only A is shown; with A and B the text
            // lists A & B. Both names are upper-cased.
            if (checked) {
                try {
                    String homeCountry = BlockCheckUtil.getHomeCountryName();
                    String floatingCountry = BlockCheckUtil.getFloatingCountryName();

                    if (!StringUtils.isEmpty(homeCountry) && !StringUtils.isEmpty(floatingCountry)) {
                        if (homeCountry.equalsIgnoreCase(floatingCountry)) {
                            subtitle = String.format(getString(R.string.phone_subtitle_dnd_settings_block_international), homeCountry.toUpperCase());
                        } else {
                            subtitle = String.format(getString(R.string.phone_subtitle_dnd_settings_block_international), homeCountry.toUpperCase() + " & " + floatingCountry.toUpperCase());
                        }
                    }
                } catch (NullPointerException npe) {
                    Logger.log("BLOCK_COUNTRY_LIST", 5, npe.toString());
                }
            }
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_international), subtitle, checked, Integer.valueOf(9)));
        }

        //Privacy Protection
        if (license.isFeatureEnabled(22)) {
            items.add(new SettingsItemInfo(0, getString(R.string.phone_title_privacy_protection), null, null));

            String subtitle = getString(R.string.phone_subtitle_dnd_settings_privacy_protection);
            boolean checked = privacySettings.isPrivacyEnabled();
            String status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
            subtitle = String.format(subtitle, status);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_privacy_protection), subtitle, checked, Integer.valueOf(11)));
            items.add(new SettingsItemInfo());
            // The privacy protection state is copied before checked is reused. It is then passed
            // with the notification row, so that row knows whether protection itself is on.
            boolean PPEnable = checked;

            subtitle = getString(R.string.phone_subtitle_dnd_settings_pp_notification);
            checked = privacySettings.isNotificationsEnabled();
            status = checked ? subtitle : getString(R.string.phone_subtitle_dnd_settings_pp_no_notification);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_privacy_protection_notification), status, checked, PPEnable, Integer.valueOf(13)));
        }

        //Parental Control
        if (license.isFeatureEnabled(8)) {
            items.add(new SettingsItemInfo(0, getString(R.string.phone_title_parental_control), null, null));

            String subtitle = getString(R.string.phone_subtitle_dnd_settings_parental_control);
            // The parental control, browsing and phishing rows all read the same AppSettings
            // instance.
            boolean checked = AppSettings.getInstance().isParentalCtrlEnabled();
            String status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
            subtitle = String.format(subtitle, status);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_parental_control), subtitle, checked, Integer.valueOf(15)));
            items.add(new SettingsItemInfo());

            subtitle = getString(R.string.phone_subtitle_dnd_settings_browsing_protection);
            checked = AppSettings.getInstance().isBrowsingProtection();
            status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
            subtitle = String.format(subtitle, status);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_browsing_protection), subtitle, checked, Integer.valueOf(17)));

            items.add(new SettingsItemInfo());
            subtitle = getString(R.string.phone_subtitle_dnd_settings_phishing_protection);
            checked = AppSettings.getInstance().isPhishingProtection();
            status = checked ? getString(R.string.phone_enabled) : getString(R.string.phone_disabled);
            subtitle = String.format(subtitle, status);
            items.add(new SettingsItemInfo(4, getString(R.string.phone_title_dnd_settings_phishing_protection), subtitle, checked, Integer.valueOf(19)));
        }
        // This item is added even when no feature group is enabled, so the list always holds at
        // least one empty item.
        items.add(new SettingsItemInfo());

        return items;
    }


    /**
     * Records where the list is scrolled so the next refreshList can return there. getTop is
     * negative when the first row is partly scrolled off. Without a visible child the offset falls
     * back to 0, and without a list nothing changes.
     */
    protected final void saveScrollPosition() {
        if (listView != null) {
            savedFirstVisible = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(0);
            savedTopOffset = (view == null) ? 0 : view.getTop();
        }
    }
}
