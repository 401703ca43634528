package com.bratavio.platform.privacy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrPrivacyAdviser;
import com.bratavio.platform.components.phone.activities.dialogs.PrivacyAdviserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Privacy adviser: a kind of data lists the apps that reach it, and an app opens its details
 * (AppPermissionsFragment) with the kinds its permissions reach and the rest of its permissions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppPermissionsTest {

    @Test
    public void contactsKindListsTheAppAndItsDetailsShowWhatItReaches() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.notes";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Notes";
        app.applicationInfo.publicSourceDir = "/data/app/notes.apk";
        app.requestedPermissions = new String[] { "android.permission.READ_CONTACTS",
                "android.permission.CAMERA" };
        app.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED,
                PackageInfo.REQUESTED_PERMISSION_GRANTED };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        Intent intent = new Intent().putExtra("fragmentclass", PrivacyAdviserFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrPrivacyAdviser.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.findViewById(R.id.lvPrivacyCategories);
        assertEquals("Contacts: 1 apps", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        list = (ListView) screen.findViewById(R.id.lvPrivacyCategories);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Notes", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Notes", ((TextView) screen.findViewById(R.id.tvAppName)).getText().toString());
        ExpandableListView permissions = (ExpandableListView) screen.findViewById(R.id.llListView);
        for (int i = 0; i < 200 && permissions.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, permissions.getExpandableListAdapter().getGroupCount());
        TextView group = (TextView) permissions.getExpandableListAdapter()
                .getGroupView(0, false, null, permissions).findViewById(android.R.id.text1);
        assertEquals(screen.getString(R.string.phone_title_pa_contacts), group.getText().toString());
        assertTrue(permissions.getExpandableListAdapter().getChild(1, 0).toString()
                .contains("android.permission.CAMERA"));
    }
}
