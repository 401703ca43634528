/*
 * Fills the inherited names and values arrays in step, one key and value per shared index, for
 * four device status fields.
 */
package com.bratavio.mobsec.deviceapi;

/**
 * DeviceStatusReport is a ApiMessage reporting the device status:
 * lock state, virus database and last wipe time.
 */
final class DeviceStatusReport extends ApiMessage {
	
	private int IS_DEVICE_LOCKED_INDEX = 0;
	private int VIRUS_DATABASE_INDEX = 1;
	private int LAST_WIPE_DATE_INDEX = 2;
	private int LAST_WIPE_DATE_MS_INDEX = 3;
	
	
	/**
	 * Constructor
	 */
	public DeviceStatusReport(final boolean isDeviceLocked, final String virusDatabase, final Long lastWipeDateMs) {
		super(4);
		names[IS_DEVICE_LOCKED_INDEX] = "isDeviceLocked";
		names[VIRUS_DATABASE_INDEX] = "virusDatabase";
		names[LAST_WIPE_DATE_INDEX] = "lastWipeDate";
		names[LAST_WIPE_DATE_MS_INDEX] = "lastWipeDateMs";
		
		// The lock flag is stored as 1 or 0 rather than a boolean.
		values[IS_DEVICE_LOCKED_INDEX] = (isDeviceLocked) ? 1 : 0;
		values[VIRUS_DATABASE_INDEX] = virusDatabase;
		// lastWipeDate is always null here; the wipe time travels only as milliseconds, which may
		// itself be null.
		values[LAST_WIPE_DATE_INDEX] = null;
		values[LAST_WIPE_DATE_MS_INDEX] = lastWipeDateMs;
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return null;
	}
}
