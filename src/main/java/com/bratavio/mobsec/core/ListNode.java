/*
 * Singly linked node holding one value; the owning queue sets next.
 */
package com.bratavio.mobsec.core;

public class ListNode {

	ListNode next;
	Object value;

	public ListNode(Object p_value) {
		value = p_value;
	}

}
