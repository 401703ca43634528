/*
 * Response record of six slots, indexed by the constants below. Its getters return status, token,
 * type and value as strings and the error code as an int.
 */
package com.bratavio.mobsec.deviceapi;

/**
 * Type : <TagResponseStatus>
 * This type defines the response for a request status
 */
public final class RequestStatusResponse extends RecordValues
{
	private static final int	statusIndex		= 0;
	
	// Request status
	private static final int	requestIdIndex		= 1;
	private static final int	reqTokenIndex		= 2;
	private static final int	reqTypeIndex		= 3;
	private static final int	errorCodeIndex		= 4;
	private static final int	reqTypeValueIndex	= 5;

	public RequestStatusResponse()
	{
		super(6);

		keys[statusIndex] = "STATUS";

		keys[requestIdIndex] = "requestStatus";
		keys[reqTokenIndex] = "requestToken";
		keys[reqTypeIndex] = "requestType";
		keys[errorCodeIndex] = "ERRORCODE";
		keys[reqTypeValueIndex] = "value";

	}
	/**
	 * As with the other string getters, a non-string value in the slot makes the cast throw
	 * ClassCastException.
	 */
	public final String getStatus()
	{
		return (String) values[statusIndex];
	}	
	public final String getRequestToken()
	{
		return (String) values[reqTokenIndex];
	}
	public final String getRequestType()
	{
		return (String) values[reqTypeIndex];
	}
	/**
	 * Returns -1 when no error code is stored. Otherwise it parses the text, so "12" gives 12,
	 * while text that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public final int getErrorCode() {
        String errCode = (String)values[errorCodeIndex];
        int errorCode = -1;
        if (errCode != null) {
            errorCode = Integer.parseInt(errCode);
        }
        return errorCode;
    }

	// ...|> RecordValues
	/**
	 * Get endpoint
	 */
	@Override
	final protected String getEndpoint()
	{
		return null;
	}
	
	public final String getValue()
	{
		return (String) values[reqTypeValueIndex];
	}

}
