/*
 * Named traffic sample whose value, and so its ordering through NamedValue.compareTo, comes from
 * the second constructor argument, next to received and sent counts and a rate. toString shows
 * only the counts, e.g. "[Data] received=5; sent=7".
 */
package com.bratavio.platform.stats;

public final class TrafficData extends NamedValue {
	
	public double rate;
	
	public long received;
	
	public long sent;
	
	public TrafficData(String s, double d, long l, long l1, double d1)
	{
		super(s, d);
		received = l;
		sent = l1;
		rate = d1;
	}
	
	final public String toString()
	{
		return (new StringBuilder()).append("[Data] ").append("received=").append(received).append("; ").append("sent=").append(sent).toString();
	}
	
}
