/*
 * Fills the inherited parallel names and values arrays so each key sits at the same index as its
 * value, using the six INDEX fields as slot numbers.
 */
package com.bratavio.mobsec.deviceapi;

/**
 * ActionReport is a ApiMessage describing an action taken for an app
 * at the client side
 */
final class ActionReport extends ApiMessage {
	
	private int NAME_INDEX = 0;
	private int LOCATION_INDEX = 1;
	private int APP_NAME_INDEX = 2;
	private int APP_ICON_INDEX = 3;
	private int TYPE_INDEX = 4;
	private int ACTION_TAKEN_INDEX = 5;
	
	/**
	 * Constructor
	 */
	public ActionReport(final String name, final String location, final String appName, final String appIcon, 
						final int type, final int actionTaken) {
		// Six slots cover indexes 0 through 5; adding a field means raising this count.
		super(6);
		names[NAME_INDEX] = "name";
		names[LOCATION_INDEX] = "location";
		names[APP_NAME_INDEX] = "appName";
		names[APP_ICON_INDEX] = "appIcon";
		names[TYPE_INDEX] = "type";
		names[ACTION_TAKEN_INDEX] = "actionTaken";
		
		values[NAME_INDEX] = name;
		values[LOCATION_INDEX] = location;
		values[APP_NAME_INDEX] = appName;
		values[APP_ICON_INDEX] = appIcon;
		values[TYPE_INDEX] = type;
		values[ACTION_TAKEN_INDEX] = actionTaken;
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		// Returns null, where request classes append a service path to baseUrl.
		return null;
	}
}
