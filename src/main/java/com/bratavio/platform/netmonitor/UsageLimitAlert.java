/*
 * Notification telling the user that a network usage limit was crossed. The constructor picks one
 * of two string resources by limitType and fills in the network type name. It also builds a back
 * stack of the dashboard followed by the optimize-device screen, which opens
 * NetworkSummaryFragment. The resulting PendingIntent goes into the inherited pendingIntent field,
 * which getContentIntent returns through getPendingIntent.
 */
package com.bratavio.platform.netmonitor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrOptimizeDeviceHome;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.dialogs.NetworkSummaryFragment;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.notification2.LaunchableNotification;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.StringUtils;

/**
 * Alert for usage Limit
 */
public final class UsageLimitAlert extends AbstractNotification implements LaunchableNotification
{
    private String message;

    /**
     * Constructor
     * 
     * @param networkType Network Type
     * @param limitType 1 - Warn usage limit crossed <br>
     *            otherwise - Warn max usage limit crossed <br>
     */
    public UsageLimitAlert(String networkType, int limitType)
    {
        super("com.bratavio.platform.networkmonitor.usagelimitalertmobile");

        if(1 == limitType)
        {
            message = AppResources.getStringRes(R.string.phone_msg_od_nm_usageLimitCrossed);
        }
        else
        {
            message = AppResources.getStringRes(R.string.phone_msg_od_nm_maxLimitCrossed);
        }

        // Both resource strings must hold a format placeholder for the network type name; the
        // formatted text serves as both body and ticker.
        message = String.format(message, StringUtils.getNetworkTypeName(networkType));

        Context context = BrataVioApp.getInstance().getContext();

        TaskStackBuilder stackBuilder;

        stackBuilder = TaskStackBuilder.create(context);

        Intent dashboardIntent = new Intent(context, ScrPhoneDashboardHome.class);

        stackBuilder.addNextIntent(dashboardIntent);

        Intent odDestIntent = new Intent(BrataVioApp.getInstance().getContext(), ScrOptimizeDeviceHome.class);
        odDestIntent.putExtra("fragmentclass", NetworkSummaryFragment.class.getName());
        // With SINGLE_TOP an instance already on top of the task receives the intent instead of a
        // new one being started.
        odDestIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The data URI is part of intent matching, so this alert's PendingIntent is kept apart
        // from others aimed at the same activity that differ only in extras.
        odDestIntent.setData(Uri.parse("com.bratavio.platform.networkmonitor.usagelimitalertmobile"));

        stackBuilder.addNextIntent(odDestIntent);

        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
        // one, so a tap always delivers the newest intents.
        pendingIntent = stackBuilder.getPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public CharSequence getTitle()
    {
        return AppResources.getStringRes(R.string.phone_lbl_settings_od_title);
    }

    @Override
    public CharSequence getText()
    {
        return this.message;
    }

    @Override
    public CharSequence getTicker()
    {
        return message;
    }

    @Override
    public PendingIntent getContentIntent()
    {
        return this.getPendingIntent();
    }

    @Override
    public int getFlags()
    {
        return 48;
    }

}
