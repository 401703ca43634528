/*
 * Holds a process-wide bit set of state flags and publishes its changes. requestUpdate starts at
 * most one worker thread, and that thread waits one second before sending changes. It then keeps
 * sending the bits that changed since the last send to event notifier 9 as event 27, and stops
 * once nothing has changed. Enabling or disabling the feature also triggers a send.
 */
package com.bratavio.mobsec;

import com.bratavio.platform.app.BrataVioApp;

public final class FlagUpdateThread implements Runnable, Feature {
    private Thread worker;

    private boolean running;

    private long lastSentFlags;

    private static long stateFlags;

    private static final FlagUpdateThread instance = new FlagUpdateThread();

    public static final boolean hasFlags(final long inFlags) {
        // True only when every requested bit is set. With flags 0b101, a mask of 0b100 gives true
        // and 0b110 gives false, and a mask of 0 always gives true.
        return ((stateFlags & inFlags) == inFlags);
    }
    

    public static final long getFlags() {
        return stateFlags;
    }
    

    public static final void addFlags(final long inFlags) {
        stateFlags |= inFlags;
    }

   
    public static final void removeFlags(final long inFlags) {
        stateFlags &= (~ inFlags);
    }

    public static final void toggleFlag() {
        stateFlags ^= 0x200L;
    }
    

    public static final void requestUpdate() {
        instance.startThread();
    }

    /** The state-flag publisher as service slot 4. */
    public static final FlagUpdateThread getInstance() {
        return instance;
    }

    /** Turning the slot on or off publishes the current flags. */
    @Override
    public final void enable() {
        requestUpdate();
    }

    @Override
    public final void disable() {
        requestUpdate();
    }

 
    private FlagUpdateThread() {
    }

    private synchronized void startThread() {
        // While a worker is running, further requests start no second thread, because that
        // worker's loop picks up any newer changes anyway.
        if (!running) {
            running = true;
            worker = new Thread(this, "ApplicationStateUpdateThread");
            worker.start();
        }
    }

  
    @Override
    public final void run() {
        try {
            // The one-second delay lets several quick flag changes go out as one notification.
            Thread.sleep(1000);
        } catch (final Exception ignore) {
        }

        while (true) {
            long changedFlags;

    
            synchronized (this) {
                // The XOR gives only the changed bits. With 0b0011 last sent and 0b0110 now, the
                // changed bits are 0b0101.
                changedFlags = stateFlags ^ lastSentFlags;

                
                if (changedFlags == 0) {

                    // Running is cleared under the same lock as startThread, so a later request
                    // can start a new worker.
                    worker = null;
                    running = false;
                    return;
                }

                lastSentFlags = stateFlags;
            }

    
            // Listeners are notified outside the lock, so flag requests are not held up while they
            // run.
            BrataVioApp.getInstance().getEventNotifier(9).notifyListeners(27, new Long(changedFlags));
        }
    }
}
