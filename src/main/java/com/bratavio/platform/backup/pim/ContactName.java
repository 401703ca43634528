package com.bratavio.platform.backup.pim;

/**
 * Holds the parts of a contact name
 */
public final class ContactName
{
	/**
	 * @param familyName
	 *  family Name
	 */
	public String familyName;

	/**
	 * @param givenName
	 * givenName of contact
	 */
	public String givenName;

	/**
	 * @param displayName
	 * displayName of contact
	 */
	public String displayName;

	/**
	 * @param middleName
	 * middleName of contact
	 */
	public String middleName;

	/**
	 * @param prefix
	 * prefix of contact
	 */
	public String prefix;

	/**
	 * @param suffix
	 * suffix of contact
	 */
	
	public String suffix;

	/**
	 * @param nickname
	 * nickname of contact
	 */
	public String nickname;
}
