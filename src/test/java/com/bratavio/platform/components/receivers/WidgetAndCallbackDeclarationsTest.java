package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bratavio.platform.components.phone.activities.ScrPsTwitterLoginActivity;
import com.bratavio.platform.widgets.phone.PhoneWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both home-screen widgets take widget updates, and Twitter's log-in callback reaches its activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndCallbackDeclarationsTest {

    @Test
    public void widgetsAndTwitterCallbackAreReachable() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();

        List<String> providers = new ArrayList<>();
        for (ResolveInfo info : pm.queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()), 0)) {
            providers.add(info.activityInfo.name);
        }
        assertTrue(providers.contains(PhoneWidgetProvider.class.getName()));
        assertTrue(providers.contains(QHWidgetProvider.class.getName()));

        // The callback RequestTokenThread hands Twitter.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://QhEmergencyAlert?oauth_verifier=123"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ScrPsTwitterLoginActivity.class.getName(), pm.resolveActivity(callback, 0).activityInfo.name);
    }
}
