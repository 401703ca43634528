/*
 * Adapts a cursor over all private contacts to the ForwardingProcessor steps, and passes the
 * results on to the wrapped Processor. fetch runs the database query. offer moves the cursor
 * forward and reports whether a row remains. process turns the current row into a
 * ScanConfigBundle.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.database.Cursor;

import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.platform.async.ForwardingProcessor;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.database.PrivateContactsDatabase;

public final class ContactRowMapper extends ForwardingProcessor {
    final SessionFlags owner;

    @Override
    public final boolean offer(int index, Object source) {
        // This returns false once the cursor moves past its last row, and also for an empty
        // result.
        return ((Cursor) source).moveToNext();
    }

    @Override
    public final Object fetch(int index) {
        return PrivateContactsDatabase.queryAll();
    }

    @Override
    public final Object process(int index, Object source) {
        ScanConfigBundle contact = null;
        Cursor cursor = (Cursor) source;
        // A null cursor gives a null contact instead of an exception.
        if (cursor != null) {
            // The isContactImported column holds an integer. Only 1 maps to true; 0 or any other
            // value gives false.
            contact = new ScanConfigBundle(cursor.getString(cursor.getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("phoneNumber")), cursor.getString(cursor.getColumnIndex("dispName")), cursor.getInt(cursor.getColumnIndex("isContactImported")) == 1, cursor.getString(cursor.getColumnIndex("fileName")));
        }

        return contact;
    }

    public ContactRowMapper(SessionFlags owner, Processor processor) {
        super(processor);
        this.owner = owner;
    }
}
