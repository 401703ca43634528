/*
 * Bundles an EventNotifier, a MessageHandler target and an integer request code into one value;
 * only the notifier is final after construction.
 */
package com.bratavio.mobsec.core;

final class SettingsRequest {
	final EventNotifier context;
	MessageHandler target;
	int requestCode;

	public SettingsRequest(EventNotifier context, MessageHandler target,
			int requestCode) {
		this.context = context;
		this.target = target;
		this.requestCode = requestCode;
	}
}
