/*
 * Keeps one shared list of blocked number series and decides whether a number is blocked. The
 * constructor fills the list through a BlackListLoader. addSeries and removeSeries change the list
 * and then rewrite the whole list as JSON to the settings file, while isBlocked scans it on every
 * call. Entries are told apart by name plus prefix flag, so the same digits can be stored once as
 * a prefix and once as a suffix. Load and save errors are logged rather than thrown.
 */
package com.bratavio.mobsec;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.callblocker.CountryList;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.AppResources;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockedSeriesStore extends AbstractSettings
{
	private static BlockedSeriesStore	theInstance;
	
    /**
     * Settings file name taken from a string resource; reset and saveSeries both use it.
     */
    static final String blockedSeriesFileName = AppResources.getStringRes(R.string.BLOCKED_SERIES_SETTINGS_FILENAME);

    Vector	series	= null;

    private BlockedSeriesStore()
    {
        // The list must exist before readSettings runs, because readSettings hands this store to
        // the loader.
        this.series = new Vector();
        readSettings();
    }

    /**
     * Creates the single store on the first call and returns that same object afterwards, so every
     * caller shares one list.
     */
    public static BlockedSeriesStore getInstance()
    {
        if (theInstance == null)
        {
            theInstance = new BlockedSeriesStore();
        }
        return theInstance;
    }
    
    @Override
    public final void reset()
    {
        loadFile(blockedSeriesFileName);
    }
    
    @Override
    public final boolean readSettings()
    {
        // Returns true only when the loader reports success; any exception is logged with code 5
        // and gives false.
        boolean result = false;
        try
        {
            BlackListLoader blackListLoader = new BlackListLoader(this, (byte) 0);
            if (blackListLoader.loadBlockedSeries())
            {
                 result = true;
            }
        }
        catch (Exception exception)
        {
            Logger.logErrorCode("BLOCKED_SERIES_LIST", 5, exception.toString());
        }
        return result;
    }

    private void saveSeries()
    {
        BlackListLoader blackListLoader = null;
		try
		{
			blackListLoader = new BlackListLoader(this, (byte) 0);
			
			try
			{
	    		JSONObject ad0 = new JSONObject();
	    		JSONArray tmpStore;
	    		tmpStore = new JSONArray();
	    		
	    		// Writes every entry in list order as one JSON object holding its name, block
	    		// value and prefix flag, and wraps them all in one array under the blocked-series
	    		// key.
	    		int size = blackListLoader.owner.series.size();
	    		for(int i = 0; i < size; ++i)
	    		{
	    			JSONObject tmpValue = new JSONObject();
	    			
	    			BlockedSeriesEntry blockedSeriesList = (BlockedSeriesEntry)blackListLoader.owner.series.elementAt(i);
	    			
	    			tmpValue.put(blackListLoader.seriesKey, blockedSeriesList.name);
	    			tmpValue.put(blackListLoader.blockValueKey, blockedSeriesList.blockValue);
	    			tmpValue.put(blackListLoader.startsWithKey, blockedSeriesList.prefix);
	    			
	    			tmpStore.put(tmpValue);
	    		}
	    		
	    		ad0.put(blackListLoader.blockedSeriesKey, tmpStore);
	    		try
	    		{
	    			// Only the file write runs under the owner's lock, and the JSON is built
	    			// before it. A failed write is only logged, so addSeries and removeSeries
	    			// still return true.
	    			synchronized (blackListLoader.owner)
	    			{
	    				forPath(blockedSeriesFileName).write(ad0);
	    			}
	    		}
	    		catch (Exception exception)
	    		{
	    			Logger.logErrorWithException("BLOCKED_SERIES_LIST", exception.toString(), exception);
	    		}
			}
			catch (Exception exception)
			{
				Logger.logErrorWithException("BLOCKED_SERIES_LIST", exception.toString(), exception);
			}
		}
		catch(Exception exception)
		{
			Logger.logErrorCode("BLOCKED_SERIES_LIST", 5, exception.toString());
  		}
    }

    public final boolean addSeries(String paramString, int paramInt, boolean paramBoolean)
    {
		boolean result = false;
		// Linear search for an entry with the same name and prefix flag. The block value is not
		// compared, so adding "900" as a prefix again with another value returns false and keeps
		// the old value.
		int i = 0;
		BlockedSeriesEntry blockEntry = null;
		while(true)
		{
			if (i >= series.size())
			{
				blockEntry = null;
				break;
			}
			blockEntry = (BlockedSeriesEntry)series.get(i);
			if (blockEntry.name.equals(paramString) && (blockEntry.prefix == paramBoolean))
			{
      			break;
    		}			
			i++;
  		}
        // The entry is null here only when the loop ran past the end without a duplicate; the new
        // entry is then appended and the file rewritten.
        if (blockEntry == null)
        {
        	BlockedSeriesEntry blockEntry2 = null;
        	blockEntry2 = new BlockedSeriesEntry(paramString, paramInt, paramBoolean);
        	this.series.addElement(blockEntry2);
        	saveSeries();
        	result = true;
        }  
        
        return result;
    }
    
    public final boolean removeSeries(String paramString, boolean paramBoolean)
    {
        boolean loc1 = false;

        // Removes only the first entry that matches both name and prefix flag, then saves; when
        // nothing matches it returns false and writes nothing.
        for (int i = 0; i < this.series.size(); i++)
        {
            BlockedSeriesEntry localBlockedSeriesEntry = (BlockedSeriesEntry)this.series.get(i);
            if ((localBlockedSeriesEntry.name.equals(paramString)) && (localBlockedSeriesEntry.prefix == paramBoolean))
            {
                this.series.removeElementAt(i);
                saveSeries();
                loc1 = true;
                break;
            }
        }

        return loc1;
    }

    public final boolean isBlocked(String paramString, int paramInt)
    {
        boolean bool = false;
        for (int i = 0; i < this.series.size(); i++)
        {
            BlockedSeriesEntry localBlockedSeriesEntry = (BlockedSeriesEntry) this.series.get(i);
            // The CountryList and the international prefix are rebuilt for each entry; the prefix
            // is "+" followed by what getNameForIso returns for the device's ISO code.
            String paramString_low = localBlockedSeriesEntry.name.toLowerCase();
            CountryList localCountryList = new CountryList();
            String paramString_international = "+" + localCountryList.getNameForIso(DeviceInfo.getCountryIso());
            // Prefix entries match the number's start, also after a leading 0 or the country code; other entries match its end
            if ((paramString.toLowerCase().startsWith(paramString_low)) || (paramString.toLowerCase().startsWith("0" + paramString_low)) || (paramString.toLowerCase().startsWith(paramString_international + paramString_low)))
            {
                // Example: a prefix entry "900" blocks "0900123" through the leading-0 form, but
                // only if the entry has the flag asked for by paramInt.
                if ((localBlockedSeriesEntry.prefix) && (localBlockedSeriesEntry.hasFlag(paramInt)))
                {
                    bool = true;
                    break;
                }
            }
            // Suffix example: a non-prefix entry "1234" matches "5551234". Matching ignores case,
            // the first matching entry ends the scan, and an empty list gives false.
            if ((paramString.toLowerCase().endsWith(localBlockedSeriesEntry.name.toLowerCase())) && (!localBlockedSeriesEntry.prefix) && (localBlockedSeriesEntry.hasFlag(paramInt)))
            {
                bool = true;
                break;
            }
        }

        return bool;
    }

    public final int size()
    {
        return this.series.size();
    }

    public final BlockedSeriesEntry getSeries(int paramInt)
    {
        BlockedSeriesEntry localBlockedSeriesEntry = null;
        // An index at or past the end gives null; a negative index reaches Vector.get, which
        // throws.
        if (paramInt < this.series.size())
        {
            localBlockedSeriesEntry = (BlockedSeriesEntry)this.series.get(paramInt);
        }
        return localBlockedSeriesEntry;
    }

    public final Vector getSeriesList()
    {
        return this.series;
    }
}
