/*
 * Keeps notifications in a linked list ordered by descending priority, with one entry per key when
 * added through addSorted. Each insertion, removal and clear is reported to the observers of its
 * QueueObservable.
 */
package com.bratavio.platform.notification2;

import com.bratavio.platform.notification2.container.NotificationContainer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class NotificationQueue<T extends PrioritizedNotification> extends NotificationContainer {

	public LinkedList<T> items = new LinkedList<T>();
	public QueueObservable observable = new QueueObservable((byte) 0);

	@Override
	public final void remove(NotificationSpec t) {
		removeByKey((T) t);
	}

	@Override
	public final void add(NotificationSpec t) {
		addSorted((T) t);
	}

	public final void checkSize() {

		items.size();
	}

	public final void addSorted(T t) {
		// Dropping the old same-key entry first turns a re-add into a replace, and that removal
		// fires its own notification. Example: priorities [5,3,0] plus a new 3 steps back before 0
		// and gives [5,3,3,0], so ties keep arrival order. An empty list just appends.
		removeByKey(t);

		ListIterator<T> it = items.listIterator();
		while (it.hasNext()) {
			PrioritizedNotification next = it.next();
			if (t.getPriority() > next.getPriority()) {
				it.previous();
				break;
			}
		}
		it.add(t);

		// setChanged must come before notifyObservers, or Observable skips the notification.
		observable.setChanged();
		observable.notifyObservers(t);

	}

	public final void removeByKey(T t) {

		Iterator<T> it = items.iterator();
		while (it.hasNext()) {
			PrioritizedNotification next = it.next();
			if (t.getKey().equals(next.getKey())) {

				it.remove();
				observable.setChanged();
				observable.notifyObservers(next);
				break;
			}
		}
	}

	@Override
	public final void clear() {
		super.clear();
		items.clear();
		observable.setChanged();
		observable.notifyObservers();
	}

}
