/*
 * Runs submitted Runnables one at a time on one background thread that pops them from a queue;
 * start and stop toggle it under the object lock, and execute drops tasks while stopped.
 */
package com.bratavio.mobsec.qqbppppqppqqqqppbbbpb.executor;

import com.bratavio.mobsec.core.ObjectQueue;
import com.bratavio.mobsec.core.ObjectStack;

public final class SerialExecutor implements Runnable {
    private volatile Thread workerThread;
    private ObjectQueue taskQueue;
    private boolean running;

    public final synchronized void start() {
        if (!this.running) {
            // Each start builds a new queue, so tasks left over from a prior run are not carried
            // over.
            this.taskQueue = new ObjectStack();
            this.running = true;
            this.workerThread = new Thread(this, "SerialExecutorThread");
            this.workerThread.start();
        }
    }

    public final synchronized void stop() {
        if (this.running) {
            this.running = false;
            this.workerThread.interrupt();
            // Nulling the field ends the worker loop, which runs only while workerThread is the
            // worker itself.
            this.workerThread = null;
        }
    }

    public final void execute(Runnable task) {
        synchronized (this) {
            if (!this.running) {
                return;
            }
        }

        if (task != null) {
            this.taskQueue.push(task);
        }

    }

    @Override
    public final void run() {
        Thread self = Thread.currentThread();
        ObjectQueue queue = this.taskQueue;
        while (this.workerThread == self) {
            Runnable task = (Runnable) queue.pop();
            // Rechecked after pop so that a task taken after stop is dropped, not run.
            if (task != null && this.workerThread == self) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A failing task must not end the worker; continue with the next one.
                }
            }
        }

    }
}
