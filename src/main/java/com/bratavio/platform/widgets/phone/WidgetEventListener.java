/*
 * Handles event codes for the phone widget by dispatching them to its controller. Every event is
 * logged, and until the controller's service is started nothing is acted on and 2 is returned.
 * Known codes refresh the widget, start a memory optimization, refresh after a delay, or schedule
 * or cancel refreshes, and then return 2. Any other code returns 3.
 */
package com.bratavio.platform.widgets.phone;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;

final class WidgetEventListener implements MessageHandler {

    final PhoneWidgetController owner;
    
    private WidgetEventListener(PhoneWidgetController phonewidgetcontroller) {

    	owner = phonewidgetcontroller;
    }

    /**
     * The byte argument is not used; this constructor just delegates to the private one.
     */
    WidgetEventListener(PhoneWidgetController phonewidgetcontroller, byte ignored) {
        this(phonewidgetcontroller);
    }
    
    @Override
	public final int onEvent(int event, Object data) {
    	
        Logger.log("WIDGETS_PHONE", 1, (new StringBuilder()).append(PhoneWidgetController.callback).append("QhEvent=").append(event).toString());

        if (!owner.serviceStarted) {
        	Logger.log("WIDGETS_PHONE", 5, (new StringBuilder()).append(PhoneWidgetController.callback).append("Service is not started").toString());
            return 2;
        }
        
        switch(event)
        {
        case 7:
        case 8:
        	owner.refreshWidget();
        	break;
        	
        case 9:
        case 22:
        case 27:
        case 28:
        case 29:
        case 44:
        case 56:
        case 64:
        case 76:
            owner.refreshWidget();
            owner.startMemoryOptimize();
            break;
        	
        case 30:
        	// Runs on a separate thread so the 400 ms wait does not hold up this handler.
        	DelayedRefreshThread delayedrefreshthread = new DelayedRefreshThread(this);
            delayedrefreshthread.start();
            break;

        case 42:
        	owner.clearPendingOptimize();
            owner.updateViews();
            PhoneWidgetController.scheduleRefresh();
            break;
            
        case 43:
        	PhoneWidgetController.cancelRefresh();
            break;

        default:
        	return 3;
        }

        return 2;
    }

}
