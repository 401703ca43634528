package com.bratavio.mobsec.deviceapi;

// Media Category types
enum MediaCategory
{
	/**
	 * Declaration order fixes each ordinal, so add new values at the end.
	 */
	ALL, CONTACTS, CALENDAR, SMS, PICTURES, MUSIC, VIDEOS
}
