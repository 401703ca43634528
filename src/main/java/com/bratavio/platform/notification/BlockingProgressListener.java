/*
 * Lets a caller block until UpdateEngine reports a result: waitForCompletion starts the engine
 * with this listener and waits on lock until setResult wakes it.
 */
package com.bratavio.platform.notification;

import com.bratavio.mobsec.scan.UpdateStatus;

public final class BlockingProgressListener implements ProgressCallback {
	private Object lock = new Object();
	
	public UpdateStatus result;
	public int progress;

	public void waitForCompletion() {
		synchronized(lock) {
			// Started while lock is held, so a setResult from another thread cannot notify before
			// the wait begins.
			UpdateEngine.getInstance().startWith(this);
			try {
				lock.wait();
			}
			catch(InterruptedException e) {}
		}
	}
	
	@Override
	public void reset() {
		progress = 0;
		result = null;
	}

	@Override
	public void setProgress(int progress) {
		// A raw value of 11000 maps to 100; 5500 gives 50.
		this.progress = (progress * 100) / 11000;
	}
	
	@Override
	public void setResult(UpdateStatus result) {
		this.result = result;
		synchronized(lock) {
			lock.notifyAll();
		}
	}
	
}
