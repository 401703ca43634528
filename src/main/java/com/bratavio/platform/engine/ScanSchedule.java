/*
 * A scheduled scan task that, when fired, maps its scan type to a ScanHelper enqueue call. For
 * frequency 3, which the log calls once a month, it first re-registers itself for the next run.
 * Types 2 and 4 pass the parameters list as scan targets. Type 3 is enqueued only when external
 * storage is mounted.
 */
package com.bratavio.platform.engine;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.ScheduleManager;
import com.bratavio.platform.utils.TaskSettings;

import java.util.ArrayList;

public final class ScanSchedule extends TaskSettings
{
    public int	scanType	= 0;
    public ArrayList<String> parameters = new ArrayList<String>(1); // extra targets for scan types 2 and 4
    
    public ScanSchedule()
    {}
    
    /**
     * Copies the parameter strings into this object's own list, so later edits to either
     * schedule's list do not affect the other.
     */
    public ScanSchedule(ScanSchedule other)
    {
        super(other);
        scanType = other.scanType;
        for (String param: other.parameters)
        {
            parameters.add(param);
        }
    }
    
    public ScanSchedule(String uuid)
    {
        super(uuid);
    }
    
    @Override
    public final void execute()
    {
        Logger.log("SCANNER", 1, "Scan schedule executed: ScanType : " + scanType
            + " | Frequency : " + frequency + " , at "
            + UiHelpers.formatTime(hour, minute));
        
        // A frequency 3 schedule is re-added to the ScheduleManager before any scan is enqueued,
        // so the next run is booked even if enqueueing throws.
        if (frequency == 3) 
        {
        	Logger.log("SCANNER", 3, "Once a month scanner invoked. Register alarm for next month");
        	ScheduleManager.getInstance().addSchedule(this);
        }
        switch (scanType)
        {
            case 0:
                ScanHelper.getInstance().enqueue(0, 2, null, true);
                break;
            case 1:
                ScanHelper.getInstance().enqueue(0, 6, null, true);
                break;
            case 2:
            	ScanHelper.getInstance().enqueue(0, 5, parameters, true);
            	break;
            case 3:
                if (DeviceUtils.isExternalStorageMounted()){
                	ScanHelper.getInstance().enqueue(0, 3, null, true);
                } else {
                	// Without mounted storage the scan is skipped and the user only sees a toast.
                	UiHelpers.showCustomToastById(R.string.phone_scan_msg_memory_card_unavailable);
                }
                break;
            case 4:
            	ScanHelper.getInstance().enqueue(0, 4, parameters, true);
            	break;
            // Unknown scan types do nothing.
            default:
                break;
        }
    }
}
