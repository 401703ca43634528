/*
 * Request for the updateFileId endpoint with four slots: request token, file id array, file type
 * and action. The full constructor replaces a file type that matches one of three command names
 * with a numeric code.
 */
package com.bratavio.mobsec.deviceapi;

import com.bratavio.mobsec.antitheft.AtCommandManager;

public final class UpdateFileIdRequest extends RecordValues
{
	/**
	 * The indices are instance fields, and they are not in declaration order: fileType is slot 2
	 * and action is slot 3.
	 */
	private int	requestTokenIndex	= 0;

	private int	fileIdsIndex		= 1;

	private int	actionIndex			= 3;

	private int	fileTypeIndex		= 2;

	public UpdateFileIdRequest()
	{
		super(4);
		keys[requestTokenIndex] = "requestToken";
		keys[fileIdsIndex] = "fileIds";
		keys[fileTypeIndex] = "fileType";
		keys[actionIndex] = "action";
	}

	public UpdateFileIdRequest(String requestToken,
			String[] fileIds,
			String fileType,
			int action)
	{
		super(4);
		keys[requestTokenIndex] = "requestToken";
		keys[fileIdsIndex] = "fileIds";
		keys[fileTypeIndex] = "fileType";
		keys[actionIndex] = "action";

		values[requestTokenIndex] = requestToken;
		values[fileIdsIndex] = fileIds;

		// map the command name to its media category code
		if (AtCommandManager.audioCommand.equalsIgnoreCase(fileType)) {
			fileType = "5";
		} else if (AtCommandManager.videoCommand.equalsIgnoreCase(fileType)) {
			fileType = "6";
		} else if (AtCommandManager.snapCommand.equalsIgnoreCase(fileType)) {
			fileType = "4";
		}

		// Any other value is stored unchanged, including null, for which equalsIgnoreCase returns
		// false; for example, a type equal to videoCommand in any case is stored as "6".
		values[fileTypeIndex] = fileType;
		values[actionIndex] = Integer.valueOf(action);
	}

	/**
	 * Get hostName+"rsvc/deviceapi/updateFileId/v1.0" endpoint
	 */
	@Override
	final public String getEndpoint()
	{
		return hostName + "rsvc/deviceapi/updateFileId/v1.0";
	}
}
