package com.bratavio.mobsec.deviceapi;

import org.json.JSONObject;

/**
 * API for sending scan report to platform svc 
 * @input :- Request token and scan report records
 */
public final class ScanReportApi extends ApiMessage {
	
	/**
	 * Constructor
	 */
	public ScanReportApi() {
		// Only the names are filled; both values stay null.
		super(2);
		initNames();
	}
	
	/**
	 * Parameterized constructor
	 */
	public ScanReportApi(final String requestToken,
						 final JSONObject[] scanReport) {
		super(2);
		initNames();
		this.values[0] = requestToken;
		// The caller's array is stored by reference, so later changes to it show in this message.
		this.values[1] = scanReport;
	}
	
	/**
	 * Sets the string names returned for accessing each of the ApiMessage list of values.
	 * This is used to initialize the 'names' member variable inherited from ApiMessage.
	 */
	private void initNames() {
		this.names[0] = "requestToken";
		this.names[1] = "scanReport";
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return this.baseUrl + "rsvc/deviceapi/updateScanReport/v1.0";
	}
}
