package com.bratavio.platform.firewall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrFwSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

/** Steps of the tablet firewall screen that the firewall tests share. */
final class FirewallFixtures {

    private FirewallFixtures() {
    }

    /** Installs an app "Chatty", which uses the Internet, under the uid. */
    static void installApp(int uid) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.chatty";
        pkg.requestedPermissions = new String[] {android.Manifest.permission.INTERNET};
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.uid = uid;
        pkg.applicationInfo.name = "Chatty";
        pkg.applicationInfo.nonLocalizedLabel = "Chatty";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    /** Opens the firewall screen (ScrFwSettings) and returns the all-apps tab's row of Chatty. */
    static View openChattyRow() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(ScrFwSettings.class).setup().get();
        // The all-apps tab loads its list in a task; the list is laid out so its rows exist.
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list = (ListView) screen.findViewById(R.id.lv_fw_allapps);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 800);
            }
        }
        assertNotNull(list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Chatty".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        return row;
    }

    /** What the root shell was last given since start, from its chain flush on. */
    static String lastScript(File record, long start) throws Exception {
        RandomAccessFile in = new RandomAccessFile(record, "r");
        byte[] text = new byte[(int) (in.length() - start)];
        in.seek(start);
        in.readFully(text);
        in.close();
        String all = new String(text, "UTF-8");
        int flush = all.lastIndexOf("iptables -F bratavio_fw");
        assertTrue(all, flush >= 0);
        return all.substring(flush);
    }
}
