/*
 * Holds a fixed list of cursors with one free-form value slot per cursor, and lets the caller
 * switch between them by index. All row, column, observer and lifecycle calls reach only the
 * cursor currently selected; nothing combines rows or counts across cursors. Callers select a
 * cursor with setPosition, read it through the standard Cursor API, and can keep a value of their
 * own beside each cursor.
 */
package com.bratavio.platform.database;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

// Delegates every Cursor call to the cursor selected by setPosition.
public final class MergedCursor implements Cursor {
    /**
     * Stored as passed to the constructor and never replaced.
     */
    private Cursor[] cursors;
    /**
     * Index of the selected cursor in cursors and values, starting at 0; it is not a row position
     * within any cursor.
     */
    private int position;
    /**
     * Parallel to cursors, with the same length and order; every slot starts as null.
     */
    private Object[] values;

    /**
     * With no arguments both arrays are empty, and any forwarded call then throws
     * ArrayIndexOutOfBoundsException.
     */
    public MergedCursor(final Cursor... array) {
        this(array, (byte) 0);
    }

    private MergedCursor(final Cursor[] cursors, final byte b) {
        this.position = 0;
        this.cursors = cursors;
        this.values = new Object[cursors.length];
    }

    public final void setPosition(final int position) {
        // Not range-checked here, so a bad index only fails on the next forwarded call.
        this.position = position;
    }

    public final Cursor[] getCursors() {
        // Returns the array that is actually held, so writes into it change what later calls
        // forward to.
        return this.cursors;
    }

    public final Object getValue(final int n) {
        // n indexes the cursor list, not a column.
        return this.values[n];
    }

    public final void setValue(final int n, final Object o) {
        this.values[n] = o;
    }

    public final Cursor getCurrentCursor() {
        return this.cursors[this.position];
    }

    public final Object getCurrentValue() {
        return this.values[this.position];
    }

    @Override
    public final void close() {
        // Only the selected cursor is closed; the others stay open until each is selected and
        // closed in turn.
        this.cursors[this.position].close();
    }

    @Override
    public final boolean isClosed() {
        return this.cursors[this.position].isClosed();
    }

    @Override
    public final int getCount() {
        // Row count of the selected cursor only, not a total over all cursors.
        return this.cursors[this.position].getCount();
    }

    @Override
    public final void deactivate() {
        this.cursors[this.position].deactivate();
    }

    @Override
    public final boolean moveToFirst() {
        return this.cursors[this.position].moveToFirst();
    }

    @Override
    public final int getColumnCount() {
        // Column data comes from the selected cursor, and the cursors may have different columns,
        // so an index obtained here is valid only while that cursor stays selected.
        return this.cursors[this.position].getColumnCount();
    }

    @Override
    public final int getColumnIndex(final String s) {
        return this.cursors[this.position].getColumnIndex(s);
    }

    @Override
    public final int getColumnIndexOrThrow(final String s) {
        return this.cursors[this.position].getColumnIndexOrThrow(s);
    }

    @Override
    public final String getColumnName(final int n) {
        return this.cursors[this.position].getColumnName(n);
    }

    @Override
    public final String[] getColumnNames() {
        return this.cursors[this.position].getColumnNames();
    }

    @Override
    public final double getDouble(final int n) {
        return this.cursors[this.position].getDouble(n);
    }

    @Override
    public final Bundle getExtras() {
        return this.cursors[this.position].getExtras();
    }

    @Override
    public final void setExtras(final Bundle extras) {
        this.cursors[this.position].setExtras(extras);
    }

    @Override
    public final float getFloat(final int n) {
        return this.cursors[this.position].getFloat(n);
    }

    @Override
    public final int getInt(final int n) {
        return this.cursors[this.position].getInt(n);
    }

    @Override
    public final long getLong(final int n) {
        return this.cursors[this.position].getLong(n);
    }

    @Override
    public final short getShort(final int n) {
        return this.cursors[this.position].getShort(n);
    }

    @Override
    public final String getString(final int n) {
        return this.cursors[this.position].getString(n);
    }

    @Override
    public final void copyStringToBuffer(final int n, final CharArrayBuffer charArrayBuffer) {
        this.cursors[this.position].copyStringToBuffer(n, charArrayBuffer);
    }

    @Override
    public final byte[] getBlob(final int n) {
        return this.cursors[this.position].getBlob(n);
    }

    @Override
    public final boolean getWantsAllOnMoveCalls() {
        return this.cursors[this.position].getWantsAllOnMoveCalls();
    }

    @Override
    public final boolean isAfterLast() {
        return this.cursors[this.position].isAfterLast();
    }

    @Override
    public final boolean isBeforeFirst() {
        return this.cursors[this.position].isBeforeFirst();
    }

    @Override
    public final boolean isFirst() {
        return this.cursors[this.position].isFirst();
    }

    @Override
    public final boolean isLast() {
        return this.cursors[this.position].isLast();
    }

    @Override
    public final int getType(final int n) {
        return this.cursors[this.position].getType(n);
    }

    @Override
    public final boolean isNull(final int n) {
        return this.cursors[this.position].isNull(n);
    }

    @Override
    public final boolean moveToLast() {
        return this.cursors[this.position].moveToLast();
    }

    @Override
    public final boolean move(final int n) {
        return this.cursors[this.position].move(n);
    }

    @Override
    public final boolean moveToPosition(final int position) {
        // The argument is a row position inside the selected cursor; it has the same name as the
        // field but does not change which cursor is selected.
        return this.cursors[this.position].moveToPosition(position);
    }

    @Override
    public final boolean moveToNext() {
        return this.cursors[this.position].moveToNext();
    }

    @Override
    public final int getPosition() {
        // Row position inside the selected cursor, not the index that setPosition stored.
        return this.cursors[this.position].getPosition();
    }

    @Override
    public final boolean moveToPrevious() {
        return this.cursors[this.position].moveToPrevious();
    }

    @Override
    public final void registerContentObserver(final ContentObserver contentObserver) {
        // The observer stays on the cursor selected at this moment, even after setPosition
        // changes; to unregister it, that same cursor has to be selected again.
        this.cursors[this.position].registerContentObserver(contentObserver);
    }

    @Override
    public final void registerDataSetObserver(final DataSetObserver dataSetObserver) {
        this.cursors[this.position].registerDataSetObserver(dataSetObserver);
    }

    @Override
    public final boolean requery() {
        return this.cursors[this.position].requery();
    }

    @Override
    public final Bundle respond(final Bundle bundle) {
        return this.cursors[this.position].respond(bundle);
    }

    @Override
    public final void setNotificationUri(final ContentResolver contentResolver, final Uri uri) {
        // Only the selected cursor receives the notification URI; the other cursors keep theirs.
        this.cursors[this.position].setNotificationUri(contentResolver, uri);
    }

    @Override
    public final Uri getNotificationUri() {
        return this.cursors[this.position].getNotificationUri();
    }

    @Override
    public final void unregisterContentObserver(final ContentObserver contentObserver) {
        this.cursors[this.position].unregisterContentObserver(contentObserver);
    }

    @Override
    public final void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {
        this.cursors[this.position].unregisterDataSetObserver(dataSetObserver);
    }
}
