package com.bratavio.platform.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's own stores for the tests (contacts, calendar, SMS): rows kept in memory per table
 * (the first path segment, or the authority when there is none). The contacts store lists one
 * contact per raw contact and hands each out as a vCard of its name and numbers, as the platform's
 * contacts provider does.
 */
public class DeviceStoreProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<String, List<ContentValues>>();

    @Override
    public boolean onCreate() {
        return true;
    }

    public synchronized List<ContentValues> rows(String table) {
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<ContentValues>();
            tables.put(table, rows);
        }
        return rows;
    }

    public synchronized void clear() {
        tables.clear();
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        List<ContentValues> rows = new ArrayList<ContentValues>();
        if (table.equals("contacts") && uri.getPathSegments().size() == 1) {
            for (ContentValues raw : rows("raw_contacts")) {
                ContentValues contact = new ContentValues();
                contact.put("_id", raw.getAsLong("_id"));
                contact.put("lookup", raw.getAsString("_id"));
                rows.add(contact);
            }
        } else if (!table.equals("phone_lookup")) {
            rows.addAll(rows(table));
        }
        String[] columns = projection;
        if (columns == null) {
            columns = rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(table(uri));
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put("_id", id);
        rows.add(row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int n = rows(table(uri)).size();
        rows(table(uri)).clear();
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** contacts/as_vcard/<lookup>: the contact's vCard. */
    @Override
    public synchronized AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        String lookup = uri.getLastPathSegment();
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        for (ContentValues data : rows("data")) {
            if (!lookup.equals(data.getAsString("raw_contact_id"))) {
                continue;
            }
            if (data.getAsString("data1") != null && "vnd.android.cursor.item/name".equals(data.getAsString("mimetype"))) {
                card.append("FN:").append(data.getAsString("data1")).append("\r\n");
            } else if ("vnd.android.cursor.item/phone_v2".equals(data.getAsString("mimetype"))) {
                card.append("TEL;TYPE=CELL:").append(data.getAsString("data1")).append("\r\n");
            }
        }
        card.append("END:VCARD\r\n");
        try {
            File file = File.createTempFile("vcard", ".vcf");
            FileOutputStream out = new FileOutputStream(file);
            out.write(card.toString().getBytes("UTF-8"));
            out.close();
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    file.length());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a contact with its name and one number, as the contacts app would. */
    public void addContact(String name, String number) {
        Uri raw = insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues());
        ContentValues nameRow = new ContentValues();
        nameRow.put("raw_contact_id", raw.getLastPathSegment());
        nameRow.put("mimetype", "vnd.android.cursor.item/name");
        nameRow.put("data1", name);
        insert(Uri.parse("content://com.android.contacts/data"), nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put("raw_contact_id", raw.getLastPathSegment());
        phoneRow.put("mimetype", "vnd.android.cursor.item/phone_v2");
        phoneRow.put("data1", number);
        insert(Uri.parse("content://com.android.contacts/data"), phoneRow);
    }
}
