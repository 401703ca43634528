/*
 * Thin layer over PrivateCallsDao for call-log rows: each method runs one DAO call and returns its
 * result, and insert, mark-read and (when asked) delete also send event 63 with that result boxed
 * as a Long to the ProviderHolder listeners. queryLogs turns the cursor of rows for one number
 * into SimRecord objects.
 */
package com.bratavio.platform.privacy;

import android.database.Cursor;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.mobsec.SimRecord;
import com.bratavio.platform.database.PrivateCallsDao;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessageLogs {
	
	public static void recordAll(ArrayList<SimRecord> arraylist)	{
		SimRecord simrecord;
		// The loop's update clause runs after the body has assigned simrecord, so each entry is
		// recorded in iteration order with its own event 63.
		for(Iterator<SimRecord> iter = arraylist.iterator(); iter.hasNext(); recordEntry(simrecord))
			simrecord = iter.next();
	}    
	
	public static final long recordEntry(SimRecord simrecord)
	{
		long l1 = PrivateCallsDao.insertCall(simrecord);
		Object obj1 = ProviderHolder.getInstance();
		Object obj = Long.valueOf(l1);
		((ProviderHolder) (obj1)). notifyListeners(63, obj);
		return l1;
	}
	
	public static final long recordValue(String s)
	{
		long l = PrivateCallsDao.markCallsRead(s);
		Object obj1 = ProviderHolder.getInstance();
		Object obj = Long.valueOf(l);
		((ProviderHolder) (obj1)).notifyListeners(63, obj);
		return l;
	}
	
	public static final ArrayList<SimRecord> queryLogs(String s) {
		ArrayList<SimRecord> arraylist;
		Cursor cursor = PrivateCallsDao.queryCallsByNumber(s);
		// A null cursor yields a null result rather than an empty list, so callers must handle
		// both.
		boolean b = cursor == null ? false : true;
		if(!b)
			arraylist = null;
		else {
			arraylist = new ArrayList<SimRecord>();
			try {
			// Each row is built through a ScanConfigBundle and only its timedRecord is kept; a
			// read column of 1 becomes true and any other value false.
			for(; cursor.moveToNext(); arraylist.add(new ScanConfigBundle(s, cursor.getString(cursor.getColumnIndex("number")), 
				cursor.getInt(cursor.getColumnIndex("type")), cursor.getInt(cursor.getColumnIndex("read")) == 1 ? true : false,
					cursor.getLong(cursor.getColumnIndex("timestamp")), cursor.getLong(cursor.getColumnIndex("duration"))).timedRecord));
			} finally {
				// Runs even when reading a column throws, and in that case no list is returned.
				cursor.close();
			}
		}
		return arraylist;
	}
	
	public static final long recordValueIf(String s, boolean b)
	{
		long l = PrivateCallsDao.deleteByUid(s);
		// With false the rows are still deleted but listeners get no event 63.
		if(b) {
			Object obj1 = ProviderHolder.getInstance();
			Object obj = Long.valueOf(l);
			((ProviderHolder) (obj1)).notifyListeners(63, obj);
		} 
		return l;
	}
	
}
