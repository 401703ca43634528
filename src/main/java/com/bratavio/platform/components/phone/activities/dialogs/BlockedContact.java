/*
 * Holds one contact's blocking choices for the contact list fragment: its name and number, whether
 * calls and messages are blocked, and a key.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

public final class BlockedContact {
	final DndContactListFragment outer;
  String name;
  String number;
  boolean blockCall;
  boolean blockMessage;
  int type;
  String key;

  public BlockedContact(DndContactListFragment fragment, String name, String number, boolean blockCall, boolean blockMessage, String key) {
    this.outer = fragment;
    
    this.name = name;
    this.number = number;
    this.blockCall = blockCall;
    this.blockMessage = blockMessage;
    // BlockedListTask remembers a contact for its toast only while type is 0, and every new
    // contact starts at 0.
    this.type = 0;
    this.key = key;
  }
}
