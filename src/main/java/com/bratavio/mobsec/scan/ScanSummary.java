/*
 * Plain mutable record of one scan's outcome: counters, duration and byte total, plus twelve
 * public raw Vectors that every instance starts empty and callers fill directly. Nothing here
 * links a counter such as virusCount to a list size such as threats.size(); each is set on its
 * own.
 */
package com.bratavio.mobsec.scan;

import java.util.Vector;

public final class ScanSummary {

    public int status;
    public int fileCount;
    public int virusCount;
    public int skipCount;
    public int errorCount;

    public long durationMs;
    public long totalBytes;

    @SuppressWarnings("rawtypes")
	public Vector threats = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector quarantined = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector scanned = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector warnings = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector errors = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector pending = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector completed = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector reports = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector notes = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector logs = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector tags = new Vector();
    @SuppressWarnings("rawtypes")
	public Vector skipped = new Vector();
}
