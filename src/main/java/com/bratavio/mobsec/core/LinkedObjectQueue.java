package com.bratavio.mobsec.core;

/**
 * A first in first out linked queue with a sentinel node.
 */
public class LinkedObjectQueue implements ObjectQueue {

	protected ListNode tail;
	protected ListNode sentinel;

	public LinkedObjectQueue() {
		// The list is circular through the sentinel: tail.next is always the sentinel.
		sentinel = tail = new ListNode(null);
		sentinel.next = tail;
	}

	@Override
	public final synchronized boolean isEmpty() {
		return (sentinel == tail);
	}

	@Override
	public synchronized void push(Object o) {
		ListNode n = new ListNode(o);
		// Links the new last node back to the sentinel to keep the circle.
		n.next = sentinel;
		tail.next = n;
		tail = n;
	}

	@Override
	public synchronized Object pop() {
		// On an empty queue head is the sentinel itself, so this returns null and changes nothing.
		ListNode head = sentinel.next;
		sentinel.next = head.next;
		// Removing the last element must reset tail, otherwise isEmpty would stay false.
		if (sentinel.next == sentinel)
			tail = sentinel;
		return head.value;
	}

	@Override
	public synchronized Object peek() {
		// Returns null when the queue is empty, the sentinel's value.
		return sentinel.next.value;
	}


	/** Whether an element equal to o is queued. */
	public final synchronized boolean contains(Object o) {
		for (ListNode n = sentinel.next; n != sentinel; n = n.next) {
			if (o.equals(n.value))
				return true;
		}
		return false;
	}

	/** Takes the first element equal to o out of the queue; false when none is queued. */
	public final synchronized boolean remove(Object o) {
		for (ListNode prev = sentinel; prev.next != sentinel; prev = prev.next) {
			if (o.equals(prev.next.value)) {
				if (prev.next == tail)
					tail = prev;
				prev.next = prev.next.next;
				return true;
			}
		}
		return false;
	}
}
