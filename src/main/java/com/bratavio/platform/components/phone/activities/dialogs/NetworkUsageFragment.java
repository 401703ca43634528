/*
 * Shows one app's network traffic on mobile and Wi-Fi in a tab, and redraws it when the event bus
 * delivers event 46. onCreateView reads the package name from the arguments, inflates the layout
 * and calls refreshUsage. refreshUsage either shows a message when monitoring is unsupported or
 * disabled, or fills in totals, sent and received bars, and a quota bar for each network. The
 * fragment registers with the bus in onCreate and unregisters in onDestroy under the same key, and
 * onEvent posts its refresh to the UI thread through RefreshTask.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.views.ProgressBar;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.netmonitor.NetworkUsageRecord;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.StringUtils;

import java.util.Iterator;

public class NetworkUsageFragment extends BaseResultFragment implements MessageHandler {

    /**
     * Store instance used by refreshUsage for the monitor flag, the network type ids and per-app
     * records; updateNetworkProgress makes its own instances instead.
     */
    private NetworkSettingsStore statsHelper = new NetworkSettingsStore();
    private View rootView;
    /**
     * Assigned in onCreateView before refreshUsage runs, and passed to every per-app lookup.
     */
    private String packageName;

    /**
     * View references are looked up again on every refresh, so these fields only keep the most
     * recent lookups.
     */
    private ProgressBar wifiSentBar;
    private ProgressBar wifiDownloadedBar;
    private ProgressBar mobileSentBar;
    private ProgressBar mobileDownloadedBar;
    private TextView mobileSentUsage;
    private TextView mobileDownloadedUsage;
    private TextView wifiSentUsage;
    private TextView wifiDownloadedUsage;

    private TextView groupNamesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key 950 must match the one used in onDestroy, or the bus keeps calling onEvent after the
        // fragment is gone.
        EventBus.getInstance().register(this, 950);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must be present and carry "APP_PACKAGE_NAME"; refreshUsage reads them
        // again for "GROUP".
        packageName = getArguments().getString("APP_PACKAGE_NAME");

        rootView = inflater.inflate(R.layout.phone_frg_od_network_tab, container, false);
        // rootView must already be assigned here, because every view lookup in refreshUsage goes
        // through it.
        refreshUsage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this, 950);
    }

    /**
     * Network Usage are fetched and populated here
     */
    final void refreshUsage() {

    	ScrollView sv = (ScrollView)rootView.findViewById(R.id.svTop);
    	TextView tv = (TextView)rootView.findViewById(R.id.tvNetworkMonitorNotSupported);
    	
        // On the unsupported path the message view keeps its layout text, while the disabled path
        // below replaces it before showing it.
        if (!NetworkSettingsStore.isSupported()){
        	sv.setVisibility(View.GONE);
        	tv.setVisibility(View.VISIBLE);
            return;
        }
    	
        if (!statsHelper.isMonitorEnabled()) {
        	sv.setVisibility(View.GONE);
        	tv.setText(R.string.phone_lbl_od_app_usage_not_supported);
        	tv.setVisibility(View.VISIBLE);
            return;
        }

        // When "GROUP" is true, "GROUP_NAMES" must also be present, or the iterator call fails.
        boolean isFromGroup = getArguments().getBoolean("GROUP");
        if (isFromGroup) {
            rootView.findViewById(R.id.llGroupNamesSection).setVisibility(View.VISIBLE);
            groupNamesView = (TextView) rootView.findViewById(R.id.tvGroupNames);
            Iterator<String> i = getArguments().getStringArrayList("GROUP_NAMES").iterator();
            // Names are joined with a leading newline and the first one is stripped: ["A","B"]
            // gives "\nA\nB", then "A\nB"; an empty list leaves "".
            String groupNames = "";
            while (i.hasNext()) {
                groupNames = groupNames + "\n" + i.next();

            }
            groupNames = groupNames.replaceFirst("\n", "");
            groupNamesView.setText(groupNames);
        }

        // Each value is passed to formatBillDate as its number argument, together with the shared
        // duration template, to build that network's period label.
        int nDaysMobile = statsHelper.getNetworkTypeId("NETWORK_MOBILE");
        int nDaysWifi = statsHelper.getNetworkTypeId("NETWORK_Wifi");


        TextView mobileDurationLabel = (TextView)rootView.findViewById(R.id.tvMobileNetworksDuration);
        mobileDurationLabel.setText(NetworkSettingsStore.formatBillDate(getString(R.string.phone_lbl_optimize_usage_duration), nDaysMobile));

        TextView wifiDurationLabel = (TextView)rootView.findViewById(R.id.tvWifiNetworksDuration);
        wifiDurationLabel.setText(NetworkSettingsStore.formatBillDate(getString(R.string.phone_lbl_optimize_usage_duration), nDaysWifi));

        // usageOf turns a missing record into an empty one, so getTotal can be called even when
        // the app has no traffic.
        long mobileTotal = usageOf(statsHelper.getAppInfo("NETWORK_MOBILE", packageName)).getTotal();
        long wifiTotal = usageOf(statsHelper.getAppInfo("NETWORK_Wifi", packageName)).getTotal();
        TextView tvNetworkProvider = (TextView)rootView.findViewById(R.id.tvMobileNetworkTotalUsage);
        tvNetworkProvider.setText(StringUtils.formatByteSize(mobileTotal));
        tvNetworkProvider = (TextView)rootView.findViewById(R.id.tvWiFiNetworkTotalUsage);
        tvNetworkProvider.setText(StringUtils.formatByteSize(wifiTotal));


        mobileSentBar = (ProgressBar)rootView.findViewById(R.id.pbMobileNetworkSent);
        mobileDownloadedBar = (ProgressBar)rootView.findViewById(R.id.pbMobileNetworkDownloaded);
        mobileSentUsage = (TextView)rootView.findViewById(R.id.tvMobileNetworkSentUsage);
        mobileDownloadedUsage = (TextView)rootView.findViewById(R.id.tvMobileNetworkDownloadedUsage);

        // The mobile record is fetched again here rather than reusing the one behind mobileTotal.
        NetworkUsageRecord usageStats = usageOf(statsHelper.getAppInfo("NETWORK_MOBILE", packageName));
        int percentage = usagePercent(usageStats.getTotal(), usageStats.txBytes);
        // -1 means a zero total; the bars show it as 0.
        percentage = percentage == -1 ? 0 : percentage;
        mobileSentBar.setProgressWithAnimation(percentage);
        mobileSentUsage.setText(StringUtils.formatByteSize(usageStats.txBytes));

        percentage = usagePercent(usageStats.getTotal(), usageStats.rxBytes);
        percentage = percentage == -1 ? 0 : percentage;
        mobileDownloadedBar.setProgressWithAnimation(percentage);
        mobileDownloadedUsage.setText(StringUtils.formatByteSize(usageStats.rxBytes));


        wifiSentBar = (ProgressBar)rootView.findViewById(R.id.pbWiFiSent);
        wifiDownloadedBar = (ProgressBar)rootView.findViewById(R.id.pbWiFiDownloaded);
        wifiSentUsage = (TextView)rootView.findViewById(R.id.tvWiFiSentUsage);
        wifiDownloadedUsage = (TextView)rootView.findViewById(R.id.tvWiFiDownloadedUsage);

        usageStats = usageOf(statsHelper.getAppInfo("NETWORK_Wifi", packageName));
        percentage = usagePercent(usageStats.getTotal(), usageStats.txBytes);
        percentage = percentage == -1 ? 0 : percentage;
        wifiSentBar.setProgressWithAnimation(percentage);
        wifiSentUsage.setText(StringUtils.formatByteSize(usageStats.txBytes));

        percentage = usagePercent(usageStats.getTotal(), usageStats.rxBytes);
        percentage = percentage == -1 ? 0 : percentage;
        wifiDownloadedBar.setProgressWithAnimation(percentage);
        wifiDownloadedUsage.setText(StringUtils.formatByteSize(usageStats.rxBytes));

        // Quota bars come last, after the per-direction bars of both networks.
        updateNetworkProgress(packageName, "NETWORK_MOBILE");
        updateNetworkProgress(packageName, "NETWORK_Wifi");
    }

    /** The store answers null when nothing is recorded for the app: that is no traffic. */
    private static NetworkUsageRecord usageOf(NetworkUsageRecord record) {
        return record != null ? record : new NetworkUsageRecord();
    }

    /**
     * Share of total taken by count, truncated: total 400 and count 100 give 25. A negative count
     * gives 0, and a zero total gives -1 so callers can tell an empty record apart. The
     * multiplication by 100 is done in long before dividing, which keeps precision.
     */
    private static int usagePercent(Long total, long count) {
        return count < 0 ? 0 : (total == 0 ? -1 : (int)(100 * count / total));
    }

    @Override
    final public String getScreenName() {
        return getString(R.string.phone_ga_od_app_detail_network_tab);
    }

    /**
     * Fills one network's quota bar and percent label: progress is the app's total as a percent of
     * the category total from getUsageTotal. The label is formatted with that percent and the
     * formatted total.
     */
    private void updateNetworkProgress(String packageName, String category) {

        ProgressBar progressBarMobile;
        ProgressBar progressBarWiFi;
        NetworkUsageRecord usageStats;
        int progress;
        long quotaLimit;
        long quotaExceeded;
        String lblText2Show;

        progressBarMobile = (ProgressBar) rootView.findViewById(R.id.pbMobileNetworks);
        progressBarWiFi = (ProgressBar) rootView.findViewById(R.id.pbWiFNetworks);
        NetworkSettingsStore networkSettingStore = new NetworkSettingsStore();

        // Uses the static lookup instead of the statsHelper instance, with the same null-to-empty
        // mapping.
        usageStats = usageOf(NetworkSettingsStore.findAppInfoStatic(category, packageName));
        quotaLimit = new NetworkSettingsStore().getUsageTotal(category);
        quotaExceeded = usageStats.getTotal();

        // Stays 0 when the app has no recorded traffic, so the division below is skipped.
        progress = 0;

        if(quotaExceeded > 0) {

            // Example: 600 bytes out of a 2000-byte total gives 30.
            progress = (int) (100 * quotaExceeded / quotaLimit);

            // Compared by reference, so callers must pass the same string literals used in
            // refreshUsage; identical literals are interned, so they match.
            if (category == "NETWORK_MOBILE") {
                setOrangeProgress(quotaExceeded, quotaLimit, progressBarMobile);
            }
            else if (category == "NETWORK_Wifi") {
                setOrangeProgress(quotaExceeded, quotaLimit, progressBarWiFi);
            }

        }

        String lblText1 = getString(R.string.phone_lbl_optimize_usage_per_app_in_percent);

        if (category == "NETWORK_MOBILE") {
            progressBarMobile.setProgressWithAnimation(progress);
            TextView tvMobileNetworksBottomPercent = (TextView) rootView.findViewById(R.id.tvMobileNetworksBottomPercent);
            // The template takes two arguments: the percent as a string and the formatted total.
            lblText2Show = String.format( lblText1, "" + progress, StringUtils.formatByteSize(quotaLimit));
            tvMobileNetworksBottomPercent.setText(lblText2Show);
        }
        else if (category == "NETWORK_Wifi") {
            progressBarWiFi.setProgressWithAnimation(progress);
            TextView tvWiFNetworksBottomPercent = (TextView) rootView.findViewById(R.id.tvWiFNetworksBottomPercent);
            lblText2Show = String.format( lblText1, "" + progress, StringUtils.formatByteSize(quotaLimit));
            tvWiFNetworksBottomPercent.setText(lblText2Show);
        }

    }


    private void setOrangeProgress(long quotaExceeded, long quotaLimit, ProgressBar progressBar){
        // Turns the bar orange once the app uses more than half the total. With a total of 1000,
        // 501 bytes triggers it but 500 does not. The drawable is only ever replaced here, never
        // set back.
        if (quotaExceeded > quotaLimit/2){
            Drawable orangeProgressDrawable = getResources().getDrawable(R.drawable.phone_orange_progress_drawable);
            UiHelpers.replaceProgressDrawable(progressBar, orangeProgressDrawable);
        }
    }

    /**
     * Only event 46 is acted on; every event, handled or not, returns 2.
     */
    @Override
    final public int onEvent(int eventId, Object eventData) {
    	
        switch (eventId) {
            case 46:
            {
                Logger.log("NETWORK_MONITOR", 3, "Summary Screen Refreshed !!" );
                // refreshUsage touches views, so it is posted through runOnUiThread. RefreshTask
                // carries the fragment reference.
                getActivity().runOnUiThread(new RefreshTask(this));
                break;
            }

            default:
                break;
        }

        return 2;
    }

    
}
