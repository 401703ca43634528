/*
 * Runs a memory optimization for the phone widget off the calling thread. It swaps the memory
 * display for a progress indicator, samples free memory, kills background apps and samples again.
 * It then restores the views, shows a toast with the amount freed and reports completion to the
 * controller. The view changes are skipped when the controller has no RemoteViews, but the
 * optimization, toast and completion call still happen.
 */
package com.bratavio.platform.widgets.phone;

import android.view.View;
import android.widget.RemoteViews;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.PowerSaveController;

final class MemoryOptimizeThread extends Thread {

    final PhoneWidgetController owner;

    MemoryOptimizeThread(PhoneWidgetController phonewidgetcontroller) {
        super();

        owner = phonewidgetcontroller;
    }

    @Override
	public final void run() {

        if (owner.remoteViews != null) {

            RemoteViews remoteviews = owner.remoteViews;
            remoteviews.setViewVisibility(R.id.llMemory, View.INVISIBLE);
            remoteviews.setViewVisibility(R.id.pbOptimizing, View.VISIBLE);
            
            // Pushes the progress state to the widget before the slow work starts.
            owner.updateViews();
        }
        
        new PowerSaveController();
        
        long freeMem_before = PowerSaveController.getFreeMemory();
        Logger.log("WIDGETS_PHONE", 1, "Free memory before optimization = " + freeMem_before);
        PerformanceMonitor.getInstance().killBackgroundApps(false);
        
        long freeMem_after = PowerSaveController.getFreeMemory();
        Logger.log("WIDGETS_PHONE", 1, "Free memory after optimization = " + freeMem_after);
        
        // Treats the values as bytes and shifts by 20 to get MB, e.g. 52428800 → 50. A
        // drop in free memory counts as nothing freed.
        int memory = (int) (Math.max(0L, freeMem_after - freeMem_before) >> 20);
        Logger.log("WIDGETS_PHONE", 1, "Optimization = " + memory);
        if (owner.remoteViews != null) {
            RemoteViews remoteviews1 = owner.remoteViews;
            remoteviews1.setViewVisibility(R.id.llMemory, View.VISIBLE);
            remoteviews1.setViewVisibility(R.id.pbOptimizing, View.GONE);

            // Clears the pending optimization before pushing the restored views, as event 42 does
            // in the listener.
            owner.clearPendingOptimize();
            owner.updateViews();
        }
        
        // The number is followed directly by the localized label, with no space added between
        // them.
        UiHelpers.postToastMessage((new StringBuilder()).append(memory).append(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_widgets_mb_freed)).toString(), 0);
        // Runs last, after the toast, whether or not any views were updated.
        PhoneWidgetController.onOptimizeFinished(owner);
    }
}
