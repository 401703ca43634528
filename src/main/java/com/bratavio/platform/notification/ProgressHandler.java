/*
 * Forwards ProgressCallback calls to a wrapped target on the main thread. Each call is posted as
 * message 1, 2 or 3, and handleMessage replays it on the target. Equality and hashCode delegate to
 * the target, so a handler equals its target or another handler that wraps an equal target.
 */
package com.bratavio.platform.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratavio.mobsec.scan.UpdateStatus;

public final class ProgressHandler extends Handler implements ProgressCallback {
	private ProgressCallback target;

	public ProgressHandler(ProgressCallback target) {
	    // The main looper makes target calls run on the UI thread whatever thread made the call.
	    super(Looper.getMainLooper());
        this.target = target;
	}

	@Override
	public void reset() {
		Message msg = obtainMessage(1);
		sendMessage(msg);
	}

	@Override
	public void setProgress(int progress) {
		// The progress value travels in arg1.
		Message msg = obtainMessage(2, progress, 0);
		sendMessage(msg);
	}

	@Override
	public void setResult(UpdateStatus result) {
		Message msg = obtainMessage(3, result);
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			target.reset();
			break;
		case 2:
			target.setProgress(msg.arg1);
			break;
		case 3:
			target.setResult((UpdateStatus)msg.obj);
			break;
		}
	}
	
	@Override
	public int hashCode() {
		return target.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		// Comparison unwraps the other handler and compares the two targets.
		if (o instanceof ProgressHandler) {
			return target.equals(((ProgressHandler)o).target);
		}
		else if (o instanceof ProgressCallback) {
			return target.equals(o);
		}
		else {
			return super.equals(o);
		}
	}
}
