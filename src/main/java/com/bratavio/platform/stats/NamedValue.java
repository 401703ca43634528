package com.bratavio.platform.stats;

/**
 * Base for named stats entries; subclasses add their own counters beside name and value.
 */
public abstract class NamedValue implements Comparable {
	
	public String name;
	
	public double accumulated;
	
	public double value;
	
	// A greater value compares as 1, a smaller value as -1; every other case compares as 0.
	public int compareTo(Object obj)
	{
		NamedValue namedvalue = (NamedValue)obj;
		double d1 = value;
		double d2 = namedvalue.value;
		double d3 = d1 - d2;
		int j = 0;
		double d8 = 0.0;
		boolean b = d3 > d8 ? true : false;
		if(b)
			j = 1;
		else if(d3 < d8)
			j = -1;
		else
			j = 0;
		return j;
	}
	
	/**
	 * Only name and value come from the caller; accumulated always starts at 0.0.
	 */
	public NamedValue(String s, double d)
	{
		name = s;
		value = d;
		double d1 = 0.0;
		accumulated = d1;
	}
}
