/*
 * Polls the foreground app on a background thread and asks the main handler to show a toast
 * (message what 2) when that app's network access is blocked. It reads FirewallService's shared
 * fields directly: stopped ends the loop, settings supplies the block-all flag, mode and uid
 * lists, and lastBlockedPackage holds the last uid handled. Polling ends when stopped is set or
 * the sleep is interrupted.
 */
package com.bratavio.platform.firewall;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Message;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.app.BrataVioApp;

final class AppWatcher implements Runnable {
	final FirewallService service;

	AppWatcher(FirewallService s) {
		service = s;
	}

	@Override
	public final void run() {
		if (service.stopped) {
			return;
		}
		// Checks the foreground app every 10 seconds.
		while (!service.stopped) {
			ActivityManager am = (ActivityManager) BrataVioApp.getInstance()
					.getSystemService("activity");
			// Takes the package of the top activity in the most recent running task, which is the
			// app in the foreground.
			String pn = (am.getRunningTasks(1).get(0)).topActivity.getPackageName();
			String uid = AppNameResolver.getAppUid(pn);
			if (service.packageManager.checkPermission(
					android.Manifest.permission.INTERNET, pn)
					== PackageManager.PERMISSION_GRANTED
					&& !service.lastBlockedPackage.equals(uid)) {
				Message toastIntent = StartupManager.mainHandler
						.obtainMessage(2);
				// With fullBlock set, the block-all flag is not consulted and only the per-mode
				// uid list decides whether to toast.
				if (!service.fullBlock) {
					// The uid is recorded before any toast is sent, so an app staying in front is
					// toasted at most once until another internet app takes the foreground.
					service.lastBlockedPackage = uid;

					if (service.settings.isBlockAll()) {
						toastIntent.obj = BrataVioApp.getInstance().getContext().getString(R.string.msg_fw_blockalltoast);
						StartupManager.mainHandler.sendMessage(toastIntent);
					} else {
						int mode = service.settings.getMode();
						String list = service.settings.getBackgroundUids();
						// The background list is always included. Mode 0 adds the wifi list, 1
						// roaming and 2 mobile, and any other mode adds nothing.
						if (mode == 0)
							list = list.concat(service.settings.getWifiUids());
						else if (mode == 1)
							list = list.concat(service.settings.getRoamingUids());
						else if (mode == 2)
							list = list.concat(service.settings.getMobileUids());

						// Each uid in the lists ends with "|", so uid 10012 matches "10012|".
						if (list.contains(uid + "|")) {
							toastIntent.obj = (AppNameResolver.getAppName(Integer
									.parseInt(uid)) + " " + BrataVioApp
									.getInstance().getContext()
									.getString(R.string.msg_fw_blockapptoast));
							StartupManager.mainHandler.sendMessage(toastIntent);
						}
					}
				} else {
					service.lastBlockedPackage = uid;
					int mode = service.settings.getMode();
					String list = service.settings.getBackgroundUids();
					if (mode == 0)
						list = list.concat(service.settings.getWifiUids());
					else if (mode == 1)
						list = list.concat(service.settings.getRoamingUids());
					else if (mode == 2)
						list = list.concat(service.settings.getMobileUids());

					if (list.contains(uid + "|")) {
						toastIntent.obj = (AppNameResolver.getAppName(Integer
								.parseInt(uid)) + " " + BrataVioApp
								.getInstance().getContext()
								.getString(R.string.msg_fw_blockapptoast));
						StartupManager.mainHandler.sendMessage(toastIntent);
					}
				}

			}
			// An interrupt is logged and ends polling.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				Logger.log("GENERAL", 5, " ", e);
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

}
