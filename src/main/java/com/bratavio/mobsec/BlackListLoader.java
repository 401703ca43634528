/*
 * Loads blocked number series from the blocked-series file into the owning BlockedSeriesStore.
 * loadBlockedSeries reads the file's root JSON object, clears the owner's series collection, and
 * then adds one BlockedSeriesEntry for each element of the "blockedSeries" array. The key-name
 * fields are set by the constructor and read by that loop.
 */
package com.bratavio.mobsec;

import com.bratavio.mobsec.core.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

final class BlackListLoader{
    final BlockedSeriesStore owner;
    String blockedSeriesKey;
	String seriesKey;
	String blockValueKey;
	String startsWithKey;
	
    private BlackListLoader(final BlockedSeriesStore inOwner) {

		owner = inOwner;
		blockedSeriesKey = "blockedSeries";
		seriesKey = "series";
		blockValueKey = "blockValue";
		startsWithKey = "startsWith";
    }

    /**
     * The byte argument is never read. This constructor only delegates to the private one, which
     * is its only route from outside the class.
     */
    BlackListLoader(final BlockedSeriesStore inOwner, final byte ignored) {
        this(inOwner);
    }

    /**
     * Returns true only when the file yields a non-null root object and every array element
     * parses. A null root leaves the collection untouched and returns false.
     */
    public final boolean loadBlockedSeries() {
		/************************************************************************/
		/* 1. Initialize */
		/************************************************************************/
		boolean state = false;
		
		/************************************************************************/
		/* 2. Load the contact blocked series from the file. */
		/************************************************************************/
		try 
		{
			// Get reference to root node.
			final JSONObject recordValues = BlockedSeriesStore.forPath(BlockedSeriesStore.blockedSeriesFileName).read();
		
			if (recordValues != null) 
			{
				// Load contact  configs from node array
				final JSONArray rootNodeArray = recordValues.optJSONArray(blockedSeriesKey);
				
				
				//Clear old collection prior to reload.
				owner.series.clear();
				
				if (rootNodeArray != null) 
				{
					// Parse through array.
					final int rootArrayEntryCount = rootNodeArray.length();

					for (int rootArrayEntryIndex = 0; rootArrayEntryIndex < rootArrayEntryCount; rootArrayEntryIndex++)
					{
						// Fetch record values.
						final JSONObject nodeValues = rootNodeArray.getJSONObject(rootArrayEntryIndex);
						
						// Create config object.
						final BlockedSeriesEntry blockedContact = new BlockedSeriesEntry
						(
							nodeValues.getString(seriesKey),
							nodeValues.getInt(blockValueKey),
							nodeValues.getBoolean(startsWithKey)
						);

						// Save config to collection.
						owner.series.addElement(blockedContact);
					}
				} 
				
				
				state = true;
			}
		} 
		catch (final Exception ex) 
		{
			// Any failure is only logged, so the caller learns of it from the false result.
			Logger.logException("BLACK_LIST", ex.toString(), ex);
		}
				
			return state;
    }
}
