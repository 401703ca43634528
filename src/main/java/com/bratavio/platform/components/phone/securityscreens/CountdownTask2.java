/*
 * Runs a ten-second countdown on a background thread for the emergency screen, showing the
 * remaining seconds in its time view and calling showActivatedState when the count finishes. pause
 * and resume can be called from another thread. They set a volatile flag and use a lock to hold
 * the worker between ticks, and do nothing unless the task is running.
 */
package com.bratavio.platform.components.phone.securityscreens;

import android.os.AsyncTask;

import com.bratavio.platform.R;

/* package */final class CountdownTask2 extends AsyncTask {
    final EmergencyScreen screen;

    /**
     * Volatile so the worker sees changes made by pause and resume on another thread. It is read
     * once per tick after the sleep, so a pause takes effect up to about one second late.
     */
    private volatile boolean paused = false;

    private Object pauseLock = new Object();

    public CountdownTask2(EmergencyScreen screen) {
        this.screen = screen;
    }

    @Override
    protected Object doInBackground(Object[] is) {
        return runCountdown();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Integer seconds = (Integer) values[0];
        // If the view is null, that tick's text is simply dropped.
        if (screen.timeView != null) {
            String message = screen.getString(R.string.phone_lbl_ps_scr_emergency_screen_seconds, seconds);

            screen.timeView.setText(message);
        }
    }

    @Override
    protected void onPostExecute(Object a) {
        Boolean result = (Boolean) a;
        // runCountdown returns only true or false, never null, so this unboxing cannot throw.
        if (result) {
            EmergencyScreen.showActivatedState(screen);
        }
    }

    /**
     * Publishes 10, 9 … 1 one second apart, then 0. It returns false if cancelled after any tick,
     * so showActivatedState runs only after a full run: about 10 seconds plus any paused time.
     */
    private Boolean runCountdown() {

        int seconds = 10;

        while (seconds > 0) {
            int secondsToDisplay = seconds;

            publishProgress(new Integer[]{secondsToDisplay});

            seconds--;

            try {
                // An interrupt, as from cancel(true), is swallowed here; the loop then relies on
                // the isCancelled check below.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            // Blocking the task if it is paused
            if (paused) {
                synchronized (pauseLock) {
                    try {
                        // Looping on the flag keeps the worker waiting through any wake-up that
                        // does not come from resume.
                        while (paused) {
                            pauseLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }

            // A cancel(true) while paused interrupts the wait, which leaves the pause loop and
            // reaches this check.
            if (isCancelled()) {
                return false;
            }
        }

        // The countdown is finished without interruption
        publishProgress(new Integer[]{0});
        return true;
    }

    public void pause() {
        // Ignored before execute and after completion, so calls on a pending or finished task
        // change nothing.
        if (!paused && (getStatus() == Status.RUNNING)) {
            paused = true;
        }
    }

    public void resume() {
        if (paused && (getStatus() == Status.RUNNING)) {
            paused = false;
            synchronized (pauseLock) {
                // The flag is cleared before notify, so the woken worker's while loop exits
                // instead of waiting again.
                pauseLock.notify();
            }
        }
    }
}
