/*
 * Stores push-message payloads in the "PushPayloads" table, where each row has its own payloadId
 * and is grouped by pushId. insertPayload writes a payload and stores the new row id on the
 * object; deletePayload later uses that id to remove the row, and getPushPayloads rebuilds every
 * payload for one push. The methods are static but use database, which only the private
 * constructor assigns, so getInstance must be called before any of them.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.deviceapi.PushPayload;

import java.util.ArrayList;
import java.util.List;

public final class PushPayloadsDatabase
{ 
    private static DatabaseWrapper database;
    
    /**
     * Member variables.
     */
    private static PushPayloadsDatabase instance = null;

    /**
     * Private constructor, use getInstance().
     */
    private PushPayloadsDatabase()
    { 
        database  = MasterDatabase.getInstance();
    }

    /**
     * Returns instance of PushPayloadsDatabase.
     * 
     * @return PushPayloadsDatabase instance.
     */
    public static PushPayloadsDatabase getInstance()
    {
        if ( instance == null ) 
        {
            instance = new PushPayloadsDatabase();
        }
        return instance;
    }

    /**
     * Inserts payload of push into db.
     *
     * @param pushPayload - Payload object.
     */
    public static void insertPayload(PushPayload pushPayload)
    {
        ContentValues values = new ContentValues(4);

        values.put("pushId",         pushPayload.pushId);
        values.put("responseType",   pushPayload.responseType);
        values.put("payload",        pushPayload.payload);

        // The row id returned by insert becomes payloadId, which deletePayload uses as its key.
        pushPayload.payloadId = database.insert("PushPayloads", values);
    }

    /**
     * Returns push payloads for the passed push id.
     *
     * @param pushId - ID of push message.
     * @return Returns payloads for the passed push message.
     */
    public static List<PushPayload> getPushPayloads(long pushId)
    {
        List<PushPayload> payloads = new ArrayList<PushPayload>();

        // pushId is a long put straight into the SQL text, so no selection arguments are passed.
        String selection = "pushId=" + pushId;
        Cursor cursor = null;

        try
        {
            cursor = database.query(true, "PushPayloads", null,
                                    selection, null, null, null);

            if ( cursor != null )
            {
               // No matching rows gives an empty list.
               if ( cursor.getCount() == 0 )
               {
                  cursor.close();
                  return payloads;
               }

               cursor.moveToFirst();
               do
               {
                   // Columns are looked up by name because a null projection returns every column.
                   long payloadId          = cursor.getLong(cursor.getColumnIndex("payloadId"));
                   long pushId_In          = cursor.getLong(cursor.getColumnIndex("pushId"));
                   int responseType        = cursor.getInt(cursor.getColumnIndex("responseType"));
                   String payload          = cursor.getString(cursor.getColumnIndex("payload"));

                   PushPayload pushPayload = new PushPayload(payloadId, pushId_In, responseType, payload);
                   payloads.add(pushPayload);
               }
               while ( cursor.moveToNext() );
            }
            if ( cursor != null )
            {
                cursor.close();
            }
        }
        catch ( Exception e )
        {
           // After an exception, the payloads read before the failure are still returned.
           Logger.log("QH_DATABASE", 5, "PushPayloadsDatabase.getPushPayloads(): Exception: " + e);
        }
        finally
        {
            // Closes the cursor on every path, including when an exception is thrown.
            if ( cursor != null )
            {
                cursor.close();
            }
        }
        
        return payloads;
    }

    /**
     * Deletes payload from the db.
     *
     * @param pushPayload - Payload object.
     * @return Returns the number of affected rows.
     */
    public static long deletePayload(PushPayload pushPayload)
    {
        // Relies on payloadId having been set by insertPayload or read by getPushPayloads.
        String selection = "payloadId=" + pushPayload.payloadId;
        return database.delete("PushPayloads", selection, null);
    }
}
