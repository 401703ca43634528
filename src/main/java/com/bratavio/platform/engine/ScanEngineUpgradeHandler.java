/*
 * Handles upgrade events by retuning scan settings and then refreshing the engine files. For
 * events below 100 it works out a batch size from the thread count and the current batch size. It
 * applies that value as both the batch size and the retry count, turns secure mode on and auto
 * scan off, and re-registers each scan option from ModuleRegistry with its total count reset. For
 * every event, it then logs and calls ScanEngine.prepareEngineFiles.
 */
package com.bratavio.platform.engine;

import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.ScanOption;
import com.bratavio.mobsec.scan.ScanSettings;

public final class  ScanEngineUpgradeHandler implements EventListener
{

	public ScanEngineUpgradeHandler()
	{
	}

	@Override
	public final void onEvent(int event, int status)
	{
		// Only events under 100 change settings, and the status argument is never read.
		if (event < 100)
		{
			ScanSettings scanSettings = ScanSettings.getInstance();
            ScanSettings engineSettings = ScanSettings.getInstance();
            int ubs = engineSettings.getBatchSize();
            
            int numBatchSize;

            // The new batch size depends on the thread count and the current size. For example,
            // type 2 with size 4 gives 2, and type 4 with size 1 gives 4. Unknown values give 1.
            switch (engineSettings.getThreadCount())
    		{
    		case 1:
    			switch (ubs)
    			{
					case 1:
						numBatchSize = 1;
						break;
					case 2:
						numBatchSize = 2;
						break;
					case 4:
						numBatchSize = 4;
						break;
					default:
						numBatchSize = 1;
    			}
    			break;
    		
    		case 2:
    			switch (ubs)
    			{
    				case 1:
    					numBatchSize = 2;
    					break;
    				case 2:
    					numBatchSize = 2;
    					break;
    				case 4:
    					numBatchSize = 2;
    					break;
    				default:
    					numBatchSize = 1;
    			}
    			break;
    			
    		case 4:
    			switch (ubs)
    			{
					case 1:
					case 4:
						numBatchSize = 4;
						break;
					case 2:
						numBatchSize = 2;
						break;
					default:
						numBatchSize = 1;
    			}
    			break;

    		default:
    			numBatchSize = 1;
    			break;
    		}

            engineSettings.setBatchSize(numBatchSize);
            // The retry count takes the same value, so a batch size of 4 also gives 4 retries.
            engineSettings.setRetryCount(numBatchSize);
            scanSettings.setSecureMode(true);
            scanSettings.setAutoScan(false);
            
            ModuleRegistry mr = ModuleRegistry.getInstance();
            ScanOption so[] = mr.getScanOptions();
            // A null array skips re-registration, but the settings changes above still apply.
            if (so != null)
            {
            	for (ScanOption option : so)
				{
            		option.setTotalCount(option.getTotalSize2());
            		mr.register(option.getStartTime(), option);
				}
            }
            
		} // if (event < 100) end
		
		// Runs for every event, including those of 100 or more.
		Logger.log("SCANNER", 1, "Got Application & OS upgrade so copying new engine files");
		ScanEngine.prepareEngineFiles();
	}
}
