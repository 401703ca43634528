/*
 * Keeps an overlay up except while a package from a given set is in front. Resume callbacks raise
 * a counter shared under _mutex. A thread started by the constructor waits while that counter is
 * zero; otherwise it checks the top activity every 100 ms, hides or shows the overlay, and clears
 * the counter once the overlay is shown. stop() clears _running and interrupts the thread, which
 * ends it.
 */
package com.bratavio.platform.antitheft;

import android.content.ComponentName;
import android.os.Build;
import android.os.RemoteException;

import com.bratavio.platform.ActivityWatcher;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.Set;

final class PausedWatcher extends ActivityWatcher implements Runnable {
    
	private boolean _running;
    private OverlayDialog _overlay;
    private Set<String> _ignoredPackages;
    private Object _mutex;
    private Thread _thread;
    private int _count;
    
    public PausedWatcher(OverlayDialog overlay, Set<String> addresses) {
        _mutex = new Object();
        _running = true;
        _overlay = overlay;
        _ignoredPackages = addresses;
        _thread = new Thread(this, "BlockScreenWatcherThread");
        _thread.start();
    }
    
    public void stop() {
        synchronized(_mutex) {
            ActivityWatcher.unregister(this);
            _running = false;
            _thread.interrupt();
        }
    }
    
    @Override
    public void activityResuming(int pid) throws RemoteException {
        synchronized(_mutex) {
        	// A count of 3 becomes 10 and 7 becomes 8, so each resume leaves at least 6 checks
        	// pending.
        	if ( _count < 5 )
        		_count = 10;
        	else
        		_count++;
            _mutex.notify();
        }
    }
    
    @Override
    public void closingSystemDialogs(String reason) {
    }
    
    // Hides the overlay while an ignored package is in front and shows it again otherwise
    @Override
    public void run() {
        try {
            ComponentName foreAct;
            
            while (_running == true) {
            	synchronized(_mutex) {
            		// Only SDK 15 and below spend a check per pass; newer versions keep checking
            		// until a non-ignored package is in front.
            		if ( _count == 0 )
            			_mutex.wait();
            		else
            		if( Build.VERSION.SDK_INT <= 15 )
            			_count--;
            		
            	}
                foreAct = DeviceUtils.getTopActivity();
                if (true == _ignoredPackages.contains(foreAct.getPackageName())) {
                	_overlay.hide();
                } else {
                	_overlay.show();
                	synchronized(_mutex) {
                		_count = 0;
                	}
                }
                Thread.sleep(100);
            }
        } catch ( InterruptedException  e ) {
        }
    }
}
