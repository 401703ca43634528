package com.bratavio.mobsec.deviceapi;

import com.bratavio.platform.push.PushUtils;

/**
 * Message class to hold Call forward settings 
 *
 */
public final class CallForwardSettings extends ApiMessage {
	
	/**
	 * Constructor
	 */
	public CallForwardSettings() {
		super(2);
		initNames();
	}
	
	/**
	 * Constructor
	 * @param cfOn whether call forwarding is on
	 * @param cfNum the number calls are forwarded to
	 */
	public CallForwardSettings(final boolean cfOn, final String cfNum) {
		super(2);
		initNames();
		// cfOn is kept as 1 or 0 so isCfOn can read it back with intToBoolean.
		this.values[0] = cfOn ? 1 : 0 ;
		this.values[1] = cfNum;
	}
	
	/**
	 * Sets the string names returned for accessing each of the ApiMessage list of values.
	 * This is used to initialize the 'names' member variable inherited from ApiMessage.
	 */
	private void initNames() {
		this.names[0] = "cfOn";
		this.names[1] = "cfNum";
	}
	
	/**
	 * Returns the cfOn status.
	 * @return The cfOn status.
	 */
	public final boolean isCfOn() {
		// After the no-argument constructor slot 0 is null, and unboxing it throws
		// NullPointerException.
		return PushUtils.intToBoolean(((Integer)this.values[0]).intValue());
	}
	
	/**
	 * returns the cfNum field
	 */
	public final String getCfNum() {
		return (String)this.values[1];
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		// No endpoint URL is given for this message.
		return null;
	}
}
