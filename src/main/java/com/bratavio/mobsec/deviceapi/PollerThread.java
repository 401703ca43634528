package com.bratavio.mobsec.deviceapi;

/**
 * Runs the owner's poll on a separate thread
 */
final class PollerThread extends Thread {
    final PollController owner;

    PollerThread(PollController owner) {
        this.owner = owner;
    }

    // ...|> Thread
    @Override
    public final void run() {
        // Always polls with argument 1, on this thread rather than the caller's.
        owner.poll(1);
    }
}
