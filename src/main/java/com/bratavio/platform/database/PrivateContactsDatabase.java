package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.mobsec.DetailedRecord;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;

/**
 * The table handle is bound when the class loads, so every method can be used without an instance.
 */
public final class PrivateContactsDatabase
{
    
    private static final DatabaseWrapper database;
    
    static
    {
        database = MasterDatabase.getInstance();
    }
    
    /**
     * Inserts one record in private contacts db corresponding to obj.
     *
     * @param obj Object whose properties will be inserted into db.
     * @return row id returned by the insert.
     */
    public static long insertContact(DetailedRecord obj)
    {
        ContentValues values = new ContentValues();
        values.put("uid",               obj.number);
        values.put("dispName",          obj.name);
        values.put("phoneNumber",       obj.phoneNumber);
        values.put("isContactImported", obj.imported ? 1 : 0);
        values.put("fileName",          obj.photoPath);
        long insertValue = database.insert("PrivateContacts", values);

        return insertValue;
    }
    
    /**
     * @return number of rows in private contacts db.
     */
    public static int getContactCount()
    {
        // count(*) always yields one row. The method returns 0 only when the cursor is null or
        // empty.
        String query  = "select count(*) from PrivateContacts";
        Cursor cursor = database.rawQuery(query, (String[]) null);
        
        if(cursor != null && cursor.moveToFirst())
        {
            // if count query executes successfully.
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        if(cursor != null)
        {
            cursor.close();
        }

        // Query failed.
        return 0;
    }
    
    /**
     * Deletes record from db for corresponding uid prefix.
     *
     * @param uidPrefix prefix of uid
     * @return number of records deleted.
     */
    public static long deleteByUidPrefix(String uidPrefix)
    {
        // Matches uids that start with the prefix. A % or _ inside the prefix acts as a wildcard,
        // and SQLite LIKE ignores ASCII case by default.
        String where = "uid LIKE ?";
        long affectedRowCount = database.delete("PrivateContacts", where, new String[]{uidPrefix + "%"});
        return affectedRowCount;
    }

    /**
     * Deletes record from db for corresponding filename.
     *
     * @param filename file name
     * @return number of records deleted.
     */
    public static long deleteByFileName(String filename)
    {
        String where = "fileName" + "=?";
        long affectedRowCount = database.delete("PrivateContacts", where, new String[]{filename});
        return affectedRowCount;
    }

    /**
     * Queries db for corresponding uid
     *
     * @param uid UID
     * @return Querried cursor.
     */
    public static Cursor queryByUid(String uid)
    {
        // The caller owns the returned cursor and must close it.
        String whereClause = "uid" + "=?";
        String[] whereArgs = {uid};

        Cursor cursor = database.query(true, "PrivateContacts", null, whereClause, whereArgs, null, null);

        return cursor;
    }

    /**
     * Queries db for all rows.
     *
     * @return Querried cursor.
     */
    public static Cursor queryAll()
    {
        // The caller owns the returned cursor and must close it.
        return database.query(false, "PrivateContacts", null, null, null, null, null);
    }

    /**
     * Checks whether DB contains phone number entry or not.
     *
     * @param newPhoneNumber contains new phone number.
     * @return true if record exist else false.
     */
    public static boolean existsByPhoneNumber(String newPhoneNumber)
    {
        // The helper builds the whole clause, so no bind arguments are passed.
        String whereClause = PrivacyProtectionHelper.buildNumberWhereClause(newPhoneNumber, "phoneNumber");

        Cursor cursor = database.query(false, "PrivateContacts", null, whereClause, null, null, null);

        if(cursor != null)
        {
            // query executed successfully. So returning true if we get atleast one record
            boolean found = cursor.moveToFirst();
            cursor.close();
            if(found)
            {
                return true;
            }
        }

        // Either query failed or there is no matching record
        return false;
    }
    
    /**
     * Returns only the uid column. The caller must close the cursor.
     */
    public static Cursor queryUidsByFileName(String fileName)
    {
        String[] cols = {"uid"};
        String whereClause = "fileName=?";
        String[] whereArgs = {fileName};
    
        return database.query(false, "PrivateContacts", cols, whereClause,
                                    whereArgs, null, null);
    }

    /**
     * Returns only the uid column, and the helper supplies the whole clause. The caller must close
     * the cursor.
     */
    public static Cursor queryUidsByPhoneNumber(String phoneNumber)
    {
        String where = PrivacyProtectionHelper.buildNumberWhereClause(phoneNumber, "phoneNumber");

        String[] cols = {"uid"};

        return database.query(false, "PrivateContacts", cols, where,
                              null, null, null);
    }
    
    /**
     * Counts the number of non QH records in DB.
     * 
     * @return no of non QH record, returns -1 if the query returned no cursor
     * 
     */
    public static int countNonQhContacts()
    {
        // In LIKE, _ matches any single character. So any uid with "QH" that has at least one
        // character on each side is excluded, and because ASCII case is ignored, "qh" is excluded
        // too.
        String selectionQuery = "select * from " + "PrivateContacts" + " WHERE " +
        "uid NOT LIKE '%_QH_%'";
        
        Cursor cursor = database.rawQuery(selectionQuery, (String[]) null);
        
        if(cursor == null)
        {
            return -1;
        }
        // Every column is selected, but only the row count is used.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updates the record with the contact's uid: clears the display name and
     * imported flag, and writes phone number and file name.
     * 
     * @param contact
     *            : contact whose uid identifies the entry
     * @return no of affected rows
     */
    public static long updateContact(DetailedRecord contact)
    {
        ContentValues values = new ContentValues();
        // The uid is only the key and is never rewritten. The return value is 0 when no row has
        // that uid.
        values.put("dispName",          "");
        values.put("phoneNumber",       contact.phoneNumber);
        values.put("isContactImported", 0);
        values.put("fileName",          contact.photoPath);
        
        return database.update("PrivateContacts", values, "uid=?", new String[]
        {
        contact.number
        });
    }
    
    /**
     * Checks whether a contact exists in the DB with the uid
     * 
     * @param uid
     *            uid to be checked
     * @return true if entry exists, else false
     */
    public static boolean existsByUid(String uid)
    {
        boolean isExistsInDb = false;
        // Uses the same helper as the phone number lookups, applied to the uid column.
        String whereClause = PrivacyProtectionHelper.buildNumberWhereClause(uid, "uid");
        Cursor cursor = database.query(false, "PrivateContacts", new String[]
        {
        "uid"
        }, whereClause, null, null, null);
        
        // Returns true only when at least one row matches. A null cursor gives false.
        if(cursor != null && cursor.getCount() > 0)
        {
            // there is a matching uid
            isExistsInDb = true;
        }
        if(cursor != null)
        {
            cursor.close();
        }
        
        if(isExistsInDb)
        {
            return true;
        }
        
        return false;
    }

}
