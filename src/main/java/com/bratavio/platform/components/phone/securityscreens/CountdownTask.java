/*
 * Background countdown for the emergency screen. Each remaining second is shown in demoTimeView on
 * the UI thread. When the count ends, the screen is detached from its window.
 */
package com.bratavio.platform.components.phone.securityscreens;

import android.os.AsyncTask;

import com.bratavio.platform.R;

final class CountdownTask extends AsyncTask {
	final EmergencyScreen screen;

	CountdownTask(EmergencyScreen emergencyScreen) {
		screen = emergencyScreen;
	}

	CountdownTask(EmergencyScreen emergencyScreen, byte unused) {
		this(emergencyScreen);
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return runCountdown();
	}

	@Override
	protected final void onPostExecute(Object result) {
		screen.detachFromWindow();
	}

	@Override
	protected final void onProgressUpdate(Object progress[]) {
		Integer values[] = (Integer[]) progress;
		if (screen.demoTimeView != null) {
			// values[0] is the format argument of the demo time string.
			String text = screen.getString(R.string.phone_lbl_ps_scr_emergency_screen_demo_time, values[0]);
			screen.demoTimeView.setText(text);
		}
	}

	// Publishes the remaining seconds once per second, then 0
	private Void runCountdown() {
		// Starting at 13 gives updates 13, 12, down to 1, one second apart, then a final 0, so it
		// runs about 13 seconds.
		int i = 13;
		do {
			if (i <= 0) {
				break;
			}
			Integer values[] = new Integer[1];
			values[0] = Integer.valueOf(i);
			publishProgress(values);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException ignored) {
			}
			i--;
		} while (true);
		Integer finalValues[] = new Integer[1];
		finalValues[0] = Integer.valueOf(0);
		publishProgress(finalValues);
		return null;
	}
}
