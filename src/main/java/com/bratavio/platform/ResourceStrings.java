/*
 * Looks up Android string resources through the application context. getPluralString fills a
 * format string with a count and the plural form of the day unit that matches that count.
 */
package com.bratavio.platform;

import com.bratavio.platform.app.BrataVioApp;

public final class ResourceStrings
{
  
	public static final String getString2(int ID) 
	{
		return BrataVioApp.getInstance().getContext().getString(ID);
	}
	
	public static final String getPluralString(int stringId, int number) {
		
		String time;
		// quantity string for the day unit
		String unit = BrataVioApp.getInstance().getContext().getResources().getQuantityString(R.plurals.day, number);
		
		// The format receives the number first and the unit text second.
		time = String.format(getString2(stringId), number, unit);
		
		return time;
		
	}
	
  
}
