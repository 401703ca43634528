package com.bratavio.platform.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.bratavio.platform.utils.AppInfo2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

/**
 * The network monitor's recording: each sample of the per-app traffic counters (laid out as
 * /proc/uid_stat lays them out) adds what an app received and sent since the previous sample to
 * the usage table, which the data-usage screens read back per app and per billing month. The
 * first sample only takes the starting counters; an app without counters is not recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trafficBetweenSamplesIsRecordedPerApp() throws Exception {
        install("com.example.browser", 10123);
        install("com.example.idle", 10124);
        File root = folder.newFolder("uid_stat");
        counters(root, 10123, 5000, 1000);
        NetworkSettingsStore store = new NetworkSettingsStore();
        String type = NetworkSettingsStore.getNetworkTypeName();
        long monthBefore = store.getUsageForMonth(type);

        UsageRecorder recorder = new UsageRecorder(root);
        recorder.sample();
        assertFalse(usage(store).containsKey("com.example.browser"));

        counters(root, 10123, 8000, 1500);
        recorder.sample();
        counters(root, 10123, 9000, 1500);
        recorder.sample();

        HashMap<String, Long> usage = usage(store);
        assertEquals(Long.valueOf(4000 + 500), usage.get("com.example.browser"));
        assertFalse(usage.containsKey("com.example.idle"));
        assertEquals(monthBefore + 4500, store.getUsageForMonth(type));
    }

    private static HashMap<String, Long> usage(NetworkSettingsStore store) {
        HashMap<String, Long> byPackage = new HashMap<String, Long>();
        HashMap<AppInfo2, Long> map = store.getRunningAppUsage();
        for (AppInfo2 app : map.keySet()) {
            byPackage.put(app.packageName, map.get(app));
        }
        return byPackage;
    }

    private static void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void counters(File root, int uid, long received, long sent) throws Exception {
        File dir = new File(root, String.valueOf(uid));
        dir.mkdirs();
        write(new File(dir, "tcp_rcv"), received);
        write(new File(dir, "tcp_snd"), sent);
    }

    private static void write(File file, long value) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(value + "\n");
        out.close();
    }
}
