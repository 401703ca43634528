package com.bratavio.mobsec.deviceapi;

import com.bratavio.platform.push.PushUtils;

/**
 * Request for VP status is VP is On
 */
public final class VpStatusRequest extends ApiMessage {
	
	/**
	 * Constructor
	 */
	public VpStatusRequest(final boolean vpOn) {
		super(3);
		initNames();
		// Stored as a string, which is why isVpOn casts slot 0 to String and converts back with
		// stringToBoolean.
		this.values[0] = PushUtils.booleanToString(vpOn);
	}
	
	/**
	 * Constructor
	 */
	public VpStatusRequest() {
		// Leaves vpOn null, so isVpOn passes null to stringToBoolean.
		super(3);
		initNames();
	}
	
	/**
	 * Sets the string names returned for accessing each of the ApiMessage list of values.
	 * This is used to initialize the 'names' member variable inherited from ApiMessage.
	 */
	private void initNames() {
		this.names[0] = "vpOn";
	}
	
	/**
	 * Returns the vpOn field.
	 * @return The vpOn value.
	 */
	public final boolean isVpOn() {
		return PushUtils.stringToBoolean((String) this.values[0]);
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return null;
	}
}
