package com.bratavio.mobsec.scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** What the scan tests set up: the EICAR test file, installed packages, the started engine. */
public final class ScanFixtures {

    /** The EICAR anti-virus test string (not a virus; every scanner reports it). */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private ScanFixtures() {
    }

    public static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    public static File storage(String folder) {
        return new File(Environment.getExternalStorageDirectory(), folder);
    }

    /** Installs a package whose apk is the given file. */
    public static void install(String packageName, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.sourceDir = apk.getPath();
        app.publicSourceDir = apk.getPath();
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * A mounted memory card with room to spare, and the scan engine brought up as the feature
     * manager does once the licence opens the scan feature (resume, enable, start).
     */
    public static void startEngine() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ScanEngine engine = ScanEngine.getInstance();
        engine.resume();
        engine.enable();
        engine.start();
    }

    /** Counts down when a queued scan has finished (message 56, request 5). */
    public static CountDownLatch scanFinished() {
        final CountDownLatch finished = new CountDownLatch(1);
        EventBus.getInstance().register(new MessageHandler() {
            @Override
            public int onEvent(int what, Object data) {
                if (what == 56 && data instanceof ResultData && ((ResultData) data).requestId == 5) {
                    finished.countDown();
                }
                return 0;
            }
        }, 0);
        return finished;
    }
}
