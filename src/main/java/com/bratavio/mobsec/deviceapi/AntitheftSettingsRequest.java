package com.bratavio.mobsec.deviceapi;

import java.util.ArrayList;

import com.bratavio.platform.push.PushUtils;

import org.json.JSONObject;

/**
 * Message for the anti-theft settings: alternate contacts, message text,
 * SIM change notification and blocking, and anti-theft status.
 */
public final class AntitheftSettingsRequest extends ApiMessage {
	
	/**
	 * Constructor
     */
	public AntitheftSettingsRequest(final ArrayList<Contact2> altContacts, final String msg, final boolean atOn) {
		super(6);
		initNames();
		// altContacts must not be null; an empty list yields an empty records array.
		int noOfContacts = altContacts.size();
		JSONObject[] records = new JSONObject[noOfContacts];
		
		for (int index = 0; index < noOfContacts; index++) {
			// Each contact becomes a JSON record so the whole list fits in slot 0 as one array.
			records[index] = altContacts.get(index).getRecord();
		}
		this.values[0] = records;
		this.values[1] = msg;
		// atOn is kept as 1 or 0 for isAtOn; slots 2, 3 and 5 stay null in this constructor.
		this.values[4] = atOn ? 1 : 0;
	}
	
	/**
	 * Constructor
     */
	public AntitheftSettingsRequest(final ArrayList<Contact2> altContacts, final String msg, final boolean notifySC, final boolean atOn, 
			final boolean blockSC) {
		super(6);
		initNames();
		int noOfContacts = altContacts.size();
		JSONObject[] records = new JSONObject[noOfContacts];
		
		for (int index = 0; index < noOfContacts; index++) {
			records[index] = altContacts.get(index).getRecord();
		}
		this.values[0] = records;
		this.values[1] = msg;
		// notifySC goes through booleanToString, while atOn and blockSC are stored as 1 or 0.
		this.values[2] = PushUtils.booleanToString(notifySC);
		this.values[4] = atOn ? 1 : 0;
		this.values[5] = blockSC ? 1 : 0;
	}
	
	/**
	 * Constructor
	 */
	public AntitheftSettingsRequest() {
		super(6);
		initNames();
	}
	
	/**
	 * Sets the string names returned for accessing each of the ApiMessage list of values.
	 * This is used to initialize the 'names' member variable inherited from ApiMessage.
	 */
	private void initNames() {
		this.names[0] = "altContacts";
		this.names[1] = "msg";
		this.names[2] = "notifySC"; 
		// No constructor sets slot 3; it is only named.
		this.names[3] = "STATUS";
		this.names[4] = "atOn";
		/*Integer field -> boolean for block sc*/
		this.names[5] = "blockSC";
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return this.baseUrl + "rsvc/deviceapi/getAntitheftSettings/v1.0";
	}
	
	/**
	 * returns the msg field
	 */
	public final String getMsg() {
		return (String)this.values[1];
	}
	
	/**
	 * returns the getAltContacts.
	 * @return Contacts of type Contact2
	 */
	public final ArrayList<Contact2> getAltContacts() {
		ArrayList<Contact2> contacts = new ArrayList<Contact2>();
		// Slot 0 is null after the no-argument constructor, and records.length then throws
		// NullPointerException.
		JSONObject[] records = (JSONObject[]) this.values[0];
		
		for (int index = 0; index < records.length; index++) {
			Contact2 tempContact = new Contact2();
			// Each record holds the contact's name and numbers.
			tempContact.parse(records[index].toString());
			contacts.add(tempContact);
		}
		return contacts;
	}
	
	/**
	 * Returns whether SIM change notification is on.
	 * @return True if SIM change notification is on.
	 */
	public final boolean isNotifySc() {
		// Slot 2 is null after the three-argument and no-argument constructors.
		Object notifySCValue = this.values[2];
		if (notifySCValue instanceof String) {
			return PushUtils.booleanToString(true).equals(notifySCValue);
		}
		Integer isNotifySCSupported = (Integer) notifySCValue;
		
		if (isNotifySCSupported == null) {
			// field is only set when SIM support is enabled
			throw new RuntimeException("Sim support is not enabled");
		}
		return PushUtils.intToBoolean(isNotifySCSupported.intValue());
	}
	
	/**
	 * If True then SIM changes are blocked on the device.
	 * @return True if SIM changes are blocked on the device.
	 */
	public final boolean isBlockSc() {
		// Slot 5 is null after the three-argument and no-argument constructors.
		Integer isBlockSCSupported = (Integer) this.values[5];
		
		if (isBlockSCSupported == null) {
			// field is only set when SIM support is enabled
			throw new RuntimeException("Sim support is not enabled");
		}
		return PushUtils.intToBoolean(isBlockSCSupported.intValue());
	}
	
	/**
	 * Returns the atOn status.
	 * @return The atOn status.
	 */
	public final boolean isAtOn() {
		// Throws NullPointerException when slot 4 is unset, as after the no-argument constructor.
		return PushUtils.intToBoolean(((Integer)this.values[4]).intValue());
	}
}
