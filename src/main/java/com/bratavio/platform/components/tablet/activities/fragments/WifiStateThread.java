/*
 * Gathers a PerfSettingsData snapshot on its own thread, filling isBluetoothConnected from
 * PowerSaveController.getPowerState() and isWifiConnected from the Wi-Fi manager. It stores the
 * snapshot in the fragment's perfData and only then posts refreshRunnable to the fragment's
 * handler, so the views are filled on that handler's thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.performance.PerfSettingsData;
import com.bratavio.platform.performance.PowerSaveController;

final class WifiStateThread extends Thread {

	final PerformanceSummaryFragment fragment;

	WifiStateThread(PerformanceSummaryFragment summaryFragment) {

		this.fragment = summaryFragment;
	}

	@Override
	public void run() {

		PowerSaveController controller = new PowerSaveController();
		PerfSettingsData data = PerfSettingsData.read();

		data.isBluetoothConnected = PowerSaveController.getPowerState();

		WifiManager wifiManager = (WifiManager) BrataVioApp.getInstance()
				.getContext().getSystemService(Context.WIFI_SERVICE);

		// isWifiEnabled reports whether Wi-Fi is switched on, not whether a network is joined.
		data.isWifiConnected = wifiManager.isWifiEnabled();

		fragment.perfData = data;

		fragment.handler.post(fragment.refreshRunnable);
	}
}
