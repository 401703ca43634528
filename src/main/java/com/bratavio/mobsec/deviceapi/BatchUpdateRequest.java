package com.bratavio.mobsec.deviceapi;

import org.json.JSONObject;

/**
 * API for sending PS a batch of update requests 
 * @input :- Batch update request message and update reason
 */
public final class BatchUpdateRequest extends ApiMessage {
	
	/**
	 * Constructor
	 */
	public BatchUpdateRequest(final JSONObject[] updateRequests,
			final int updateReason) {
		// Two slots: the request array at 0 and the reason at 1.
		super(2);
		this.names[0] = "batchUpdateRequest";
		this.names[1] = "updateReason";
		this.values[0] = updateRequests;
		// updateReason is boxed to Integer; the array is stored by reference.
		this.values[1] = updateReason;
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return this.baseUrl + "rsvc/deviceapi/batchUpdateRequest/v1.0";
	}
}
