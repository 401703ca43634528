package com.bratavio.platform.ui;

/**
 * Kind of a contact entry.
 */
public enum ContactType
{
  /**
   * PhoneNumberLookup only ever produces PHONE entries.
   */
  PHONE, EMAIL
}
