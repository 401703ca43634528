package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The app picker that the excluded-apps and scheduled-scan screens open lists the installed apps
 * in the order of their names as the user reads them (AppItemComparator), not of their package
 * names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppPickerOrderTest {

    @Test
    public void appsAreListedByTheirNames() throws Exception {
        install("a.first.package", "Zebra notes");
        install("z.last.package", "apple maps");

        Intent intent = new Intent().putExtra("fragmentclass", AppPickerFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDialogHelperActivity.class, intent).setup().get();
        ListView list = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            list = (ListView) screen.getWindow().getDecorView().findViewById(R.id.lvList);
            if (list == null) {
                list = findInDialogs(screen);
            }
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2) {
                break;
            }
            Thread.sleep(10);
        }
        int apple = -1;
        int zebra = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object key = ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("key");
            if ("z.last.package".equals(key)) {
                apple = i;
            } else if ("a.first.package".equals(key)) {
                zebra = i;
            }
        }
        assertEquals(zebra - 1, apple);
    }

    private static void install(String packageName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        app.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
        app.applicationInfo.sourceDir = app.applicationInfo.publicSourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static ListView findInDialogs(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            ListView found = search(f);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView search(android.app.Fragment f) {
        if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null) {
            ListView v = (ListView) ((android.app.DialogFragment) f).getDialog().findViewById(R.id.lvList);
            if (v != null) {
                return v;
            }
        }
        if (f.getView() != null && f.getView().findViewById(R.id.lvList) != null) {
            return (ListView) f.getView().findViewById(R.id.lvList);
        }
        for (android.app.Fragment child : f.getChildFragmentManager().getFragments()) {
            ListView v = search(child);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
