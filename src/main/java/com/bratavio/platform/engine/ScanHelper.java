package com.bratavio.platform.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.bratavio.mobsec.scan.QueueWorker;
import com.bratavio.mobsec.scan.ScanPriority;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.List;

/**
 * Queues background scans and holds the wake lock used while scanning.
 */
public final class ScanHelper {
	private static ScanHelper instance;
	private PowerManager.WakeLock wakeLock;

    /** Do-nothing constructor. */
	private ScanHelper()  {
    }

	/**
	 * This function returns reference to the application level scan helper.
	 *
	 * @return Returns instance of {@link ScanHelper}.
	 */
	public static ScanHelper getInstance() {
		if (instance == null) {
			instance = new ScanHelper();
		}
		return instance;
	}

	public final void acquireWakeLock () {
		if (wakeLock != null && wakeLock.isHeld()) {
			return;
		}
		Context context = BrataVioApp.getInstance().getContext();
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

		// A partial wake lock keeps the CPU running with the screen off; ON_AFTER_RELEASE keeps
		// the screen on a little longer after release.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ScanHelper");
		wakeLock.acquire();
	}

	/**
	 * Does nothing if no lock was acquired or it is already released.
	 */
	public final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * This function is used to queue a scan on background.
	 *
	 * @param priority
	 *            the priority of the scan.
	 * @param id
	 *            An integer value representing scan to be performed.
	 * @param setting
	 *            the arguments of the scan, may be null.
	 * @param enabled
	 *            whether the scan is enabled.
	 */
	public final void enqueue(int priority, int id, List<String> setting, boolean enabled) {
        ScanQueueManager scanManager = ScanQueueManager.getInstance();
        // Takes the wake lock on every enqueue; this method never releases it.
        acquireWakeLock();
        String[] args = null;
        // A null setting passes null args to the scan.
        if (null != setting) {
            args = new String[setting.size()];
            int index = -1;
            for (String param : setting) {
                args[++index] = param;
            }
        }
        ScanPriority priorityScan = new ScanPriority(id, priority, args, enabled);

        scanManager.finished = DeviceUtils.isExternalStorageMounted();

        // limit the depth of the queue
        if (scanManager.pendingScans.size() >= scanManager.queueCapacity) {
            // When full, the last pending scan is dropped before the new one is appended. With
            // capacity 5 and 5 pending, the queue goes to 4 and then back to 5.
            int last = scanManager.pendingScans.size() - 1;
            // A dropped scan with id 1 triggers a failure report before it is removed.
            if (scanManager.pendingScans.get(last).getId() == 1) {
                PushHelper.getInstance();
                PushHelper.sendScanFailureReport();
            }
            scanManager.pendingScans.remove(last);
        }

        scanManager.pendingScans.add(priorityScan);

        // Enabled scans start a worker thread if none exists; disabled ones are dispatched
        // directly, but only when the queue manager is idle.
        if (priorityScan.isEnabled()) {
            if (scanManager.workerThread == null) {
                scanManager.workerThread = new Thread(new QueueWorker(scanManager));
                scanManager.workerThread.start();
            }
        } else if (ScanQueueManager.isIdle()) {
            scanManager.dispatchNextScan();
        }
	}

	/**
	 * Returns 0 when ACTIVITY_SOURCE was never stored.
	 */
	public static int getActivitySource() {
	    Context context = BrataVioApp.getInstance().getContext();
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    return preferences.getInt("ACTIVITY_SOURCE", 0);
    }
}
