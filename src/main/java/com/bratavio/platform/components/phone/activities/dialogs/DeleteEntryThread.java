/*
 * On its own thread, deletes the contact named by the clicked view's tag through the fragment,
 * then refreshes and notifies.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class DeleteEntryThread extends Thread {
	final RemoveItemClickListener owner;
	final Object tag;
	DeleteEntryThread(RemoveItemClickListener owner,Object tag){
		this.owner=owner;
		this.tag=tag;
	}
	public void run() {		
		owner.outer.removeContact((String)tag);
		owner.outer.refreshContactsAndNotify();
	}
};
