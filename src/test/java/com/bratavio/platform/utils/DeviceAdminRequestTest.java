package com.bratavio.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bratavio.platform.components.receivers.MainDeviceAdminReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app asks the system to make MainDeviceAdminReceiver a device administrator. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminRequestTest {

    @Test
    public void deviceAdminIsRequestedForTheDeclaredReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DeviceAdminHelperActivity.class)
                .putExtra("action", DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        Activity helper = Robolectric.buildActivity(DeviceAdminHelperActivity.class, start).setup().get();

        Intent request = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(MainDeviceAdminReceiver.class.getName(), admin.getClassName());

        // the system accepts only a receiver guarded by BIND_DEVICE_ADMIN with its policy file
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        DeviceAdminInfo info = new DeviceAdminInfo(app, receivers.get(0));
        assertEquals(admin, info.getComponent());
    }
}
