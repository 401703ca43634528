/*
 * Holds a named table of key/value entries plus a version number and a timestamp, backed by a
 * Hashtable. Values enter only through put, where null deletes the key, so the table never holds a
 * null value. The copy constructor replays every entry of another instance through that same put.
 */
package com.bratavio.mobsec.scan;

import java.util.Enumeration;
import java.util.Hashtable;

public class Attributes {

    private String name;

    public int version;
    public long timestamp;

    @SuppressWarnings("rawtypes")
	private Hashtable values;

    @SuppressWarnings("rawtypes")
	public Attributes(final String name) {
        this.name = name;
        this.values = new Hashtable();
    }

    /**
     * Copies version, timestamp and each entry; the stored values are the same object references
     * as in other, not clones. A null other gives an empty table with version 0.
     */
    public Attributes(final String name, final Attributes other) {
        this(name);
        if (other != null) {
            this.version = other.version;
            this.timestamp = other.timestamp;
            @SuppressWarnings("unchecked")
			final Enumeration keys = other.values.keys();
            while (keys.hasMoreElements()) {
                final String key = (String) keys.nextElement();
                this.put(key, other.get(key));
            }
        }
    }

    @SuppressWarnings("rawtypes")
	public Attributes(final String name, final byte b) {
        this.name = name;
        this.values = new Hashtable();
        this.version = 3;
    }

    public Object getDefault() {
        return this.get("default");
    }

    /**
     * A null key throws NullPointerException from Hashtable.
     */
    public final Object get(final String key) {
        return this.values.get(key);
    }

    public void setDefault(final Object value) {
        this.put("default", value);
    }

    @SuppressWarnings("unchecked")
	public final void put(final String key, final Object value) {
        // Hashtable rejects null values, so null means delete; for example, setDefault(null)
        // removes the "default" entry.
        if (value == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, value);
        }
    }
}
