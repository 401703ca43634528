/*
 * Holds the saved list of scan schedules as a singleton that is created eagerly. The constructor
 * loads the list through ScanScheduleListSettings. Each of setEnabled, add, set and remove changes
 * the in-memory list and then rewrites the whole list as JSON to ScanScheduleList.properties, and
 * reset reloads that file. Read and write errors are logged and not thrown, so callers are not
 * told when saving fails.
 */
package com.bratavio.platform.engine;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ScanScheduleList extends AbstractSettings
{
	private static ScanScheduleList instance = new ScanScheduleList();
	ArrayList<ScanSchedule> schedules = new ArrayList<ScanSchedule>(1);
	
	private ScanScheduleList()
	{
		readSettings();
	}

	public static synchronized ScanScheduleList getInstance()
	{
		return instance;
	}

	/**
	 * Returns the live list, so changes made through it are not written to the file until one of
	 * the mutators runs.
	 */
	public final ArrayList<ScanSchedule> getSchedules()
	{
		return schedules;
	}
	
	/**
	 * The index must lie within the list; otherwise the list throws before anything is written.
	 */
	public final void setEnabled(int index, boolean enabled)
	{
		schedules.get(index).enabled = enabled;
		write();
	}
	
	public final void add(ScanSchedule schedule)
	{
		schedules.add(schedule);
		write();
	}
	
	public final void set(int index, ScanSchedule schedule)
	{
		schedules.set(index, schedule);
		write();
	}
	
	public final void remove(int index)
	{
		schedules.remove(index);
		write();
	}
	
	public final ScanSchedule get(int index)
	{
		if (schedules.get(index) == null)
		{
			new ScanSchedule();
		}
		return schedules.get(index);
	}
	
	@Override
    public final void reset()
    {
        loadFile("ScanScheduleList.properties");
    }

	@Override
	public final boolean readSettings()
	{
		// Stays false if loading throws, and the exception is only logged.
		boolean result = false;
		try
		{
			ScanScheduleListSettings settings = new ScanScheduleListSettings(this, (byte) 0);
			result = settings.load();
		}
		catch (Exception e)
		{
			Logger.log("SCANNER", 5, "ScanScheduleListSettings.read()", e);
		}
		return result;
	}
	
	private void write()
	{
		try
		{
			ScanScheduleListSettings settings   = new ScanScheduleListSettings(this, (byte) 0);
			JSONObject 			 record     = null;
			try
			{
				record = new JSONObject();
				JSONArray list = new JSONArray();
				for (ScanSchedule schedule : settings.owner.schedules)
				{
					JSONObject values = new JSONObject();
	                values.put(settings.uuidKey, schedule.uuid);
	                values.put(settings.scanTypeKey, schedule.scanType);
	                values.put(settings.frequencyKey, schedule.frequency);
	                values.put(settings.dateKey, schedule.date);
	                values.put(settings.dayKey, schedule.day);
	                values.put(settings.hourOfDayKey, schedule.hour);
	                values.put(settings.minuteKey, schedule.minute);
	                values.put(settings.stateKey, schedule.enabled);
	                // Each parameter becomes its own single-entry object under dataNameKeyName, so
	                // two parameters give an array of two objects.
	                JSONArray params = new JSONArray();
	                for (String data : schedule.parameters)
	                {
	                	JSONObject value = new JSONObject();
	                	value.put(settings.dataNameKeyName, data);
	                	params.put(value);
	                }
	                values.put(settings.dataKey, params);
	                list.put(values);
	                record.put(settings.schedulesKey, list);
				}
				// Putting the array after the loop also writes an empty schedule array when there
				// are no schedules.
				record.put(settings.schedulesKey, list);
				// Concurrent writes that lock the same owner object run one at a time here.
				synchronized (settings.owner)
				{
					forPath("ScanScheduleList.properties").write(record);
				}
			}
			catch (Exception e)
			{
				Logger.log("SCANNER", "ScanScheduleListSettings.JsonConversion.write()", e);
			}

		}
		catch (Exception e)
		{
			Logger.log("SCANNER", 5, "ScanScheduleListSettings.write()", e);
		}
	}
	
	
}
