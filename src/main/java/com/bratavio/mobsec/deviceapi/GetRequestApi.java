package com.bratavio.mobsec.deviceapi;

/**
 * Message asking the service for pending requests, identified by a request token.
 * 
 */
public final class GetRequestApi extends ApiMessage {

	/**
	 * Constructor
	 */
	public GetRequestApi(final String requestToken) {
		super(1);
		this.names[0] = "requestToken";
		this.values[0] = requestToken;
	}

	/**
	 * getUrl
	 */
	@Override
	public final String getUrl() {
		// The path is appended directly, so baseUrl must end with a slash.
		return this.baseUrl + "rsvc/deviceapi/getRequest/v1.0";
	}

}
