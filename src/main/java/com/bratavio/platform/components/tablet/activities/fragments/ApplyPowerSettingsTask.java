/*
 * Runnable that kills background apps through PerformanceMonitor on the thread that runs it,
 * passing the memoryEnabled flag read from the fragment's controller settings when run is called,
 * not when the task is built.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.PowerSaveController;

final class ApplyPowerSettingsTask implements Runnable
{
    ApplyPowerSettingsTask(PowerSavingFragment fragment)
    {
    	outer = fragment;
    }

    public final void run()
    {
    	PowerSaveController powerSaveController = new PowerSaveController();
        boolean safeListedApps = outer.controller.settings.memoryEnabled;
        PerformanceMonitor.getInstance();
        PerformanceMonitor.killBackgroundApps(safeListedApps);
    }
    
    final PowerSavingFragment outer;

}
