package com.bratavio.platform.performance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Debug;

import com.bratavio.platform.utils.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Closing apps when the screen goes off: a running third-party app is closed, one on the safe
 * list is left running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SafeListKillTest.MemoryInfoShadow.class)
public class SafeListKillTest {

    /**
     * Robolectric answers no memory figures per process (a device gives one per pid) and keeps
     * only the last package closed; this shadow gives the figures and keeps every closed package.
     */
    @Implements(ActivityManager.class)
    public static class MemoryInfoShadow extends ShadowActivityManager {
        static final List<String> closed = new CopyOnWriteArrayList<String>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            closed.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
            }
            return info;
        }
    }

    @Test
    public void screenOffClosesAppsButNotSafeListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The safe-listed app runs first: once the other one is closed, it has been passed.
        shadowOf(am).setProcesses(Arrays.asList(process("org.example.notes", 101), process("org.example.game", 102)));
        for (String pkg : new String[] { "org.example.game", "org.example.notes" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ArrayList<AppInfo2> safe = new ArrayList<AppInfo2>();
        safe.add(new AppInfo2("org.example.notes"));
        new KillSettings().addToWhitelist(safe);

        KillScheduler.getInstance().start();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && !MemoryInfoShadow.closed.contains("org.example.game"); i++) {
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList("org.example.game"), MemoryInfoShadow.closed);
        KillScheduler.getInstance().stop();
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = name;
        p.pid = pid;
        return p;
    }
}
