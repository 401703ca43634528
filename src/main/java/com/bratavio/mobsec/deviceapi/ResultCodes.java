package com.bratavio.mobsec.deviceapi;

import com.bratavio.mobsec.core.EventNotifier;

/**
 * Singleton holding result codes
 * 
 */
public final class ResultCodes extends EventNotifier {
	
	/* Error Codes in Int */
	public static Integer OK_CODE = new Integer(100);
	public static Integer ERROR_CODE = new Integer(101);
	
	/* Singleton instance */
	private static final ResultCodes INSTANCE = new ResultCodes();
	
	/**
	 * @return the singleton instance
	 */
	public static final EventNotifier getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Constructor is private to create singleton instance
	 */
	private ResultCodes() {
		// Constructor is private to create singleton instance
	}
}
