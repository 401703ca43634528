package com.bratavio.mobsec.deviceapi;

/**
 * A contact with a name and phone numbers.
 * 
 */
public final class Contact2 extends ApiMessage {
	
	/**
	 * Constructor
	 */
	public Contact2() {
		// Leaves name and numbers null, so both getters return null.
		super(2);
		initNames();
	}
	
	/**
	 * Constructor
	 */
	public Contact2(final String name, final String[] numbers) {
		super(2);
		initNames();
		this.values[0] = name;
		// Stored by reference; getNumbers returns this same array, so changes through either side
		// are shared.
		this.values[1] = numbers;
	}
	
	/**
	 * Sets the string names returned for accessing each of the ApiMessage list of values.
	 * This is used to initialize the 'names' member variable inherited from ApiMessage.
	 */
	private void initNames() {
		this.names[0] = "name";
		this.names[1] = "numbers";
	}
	
	/**
	 * Returns the name of the contact.
	 * @return The name of the contact.
	 */
	public final String getName() {
		return (String) this.values[0];
	}
	
	public final void setName(final String name) {
		this.values[0] = name;
	}
	
	/**
	 * Returns the numbers
	 */
	public final String[] getNumbers() {
		return (String[]) this.values[1];
	}
	
	/**
	 * getUrl
	 */
	@Override
	protected final String getUrl() {
		return null;
	}
}
