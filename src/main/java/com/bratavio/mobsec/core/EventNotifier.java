/*
 * Registers message handlers, each wrapped in a SettingsRequest whose requestCode is its event
 * mask, keeps them in descending mask order, and passes an event to them in that order until one
 * returns 1.
 */
package com.bratavio.mobsec.core;

import java.util.Vector;

public class EventNotifier {
	public Vector<SettingsRequest> listeners;

	public EventNotifier() {
		listeners = new Vector<SettingsRequest>();
	}

	/**
	 * A target already present is ignored whatever its mask; a new one goes before the first
	 * smaller code and after equal ones, e.g. codes 5,3 plus 4 give 5,4,3.
	 */
	public void addListener(MessageHandler target, int eventMask) {
		boolean isFound = false;
		for (int i = 0; i < listeners.size(); i++) {
			if (target.equals(listeners.elementAt(i).target)) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			SettingsRequest l = new SettingsRequest(this, target, eventMask);
			int c = listeners.size();
			// keep listeners sorted by descending code
			for (int i = 0; i < c; i++) {
				if (eventMask > listeners.elementAt(i).requestCode) {
					listeners.insertElementAt(l, i);
					return;
				}
			}
			listeners.addElement(l);
		}

	}

	public void removeListener(MessageHandler target, int eventMask) {
		int c = listeners.size();
		for (int i = 0; i < c; i++) {
			if (listeners.elementAt(i).target.equals(target)) {
				listeners.removeElementAt(i);
				break;
			}
		}
	}

	public int notifyListeners(int qhEvent, Object eventObject) {
		int result = 3;
		try {
			// Iterating a snapshot lets handlers change the registry meanwhile; with no listeners
			// the result stays 3, and a handler that throws is logged and skipped.
			SettingsRequest[] toBeNotified = listeners.toArray(new SettingsRequest[0]);
			int c = toBeNotified.length;
			if (c != 0) {
				for (int i = 0; i < c; i++) {
					try {
						result = toBeNotified[i].target.onEvent(qhEvent, eventObject);
						// a result of 1 stops notifying the remaining listeners
						if (result == 1) {
							return 1;
						}
					} catch (Exception ex) {
						Logger.log("QH_NOTIFIER", "eventNotify(qhEvent, eventObject)", ex);
					}
				}
			}
		} catch (Exception ex) {
			Logger.log("QH_NOTIFIER", "eventNotify(qhEvent, eventObject)", ex);
		}
		return result;
	}
}
