/*
 * Keeps one eagerly built instance, returned as a plain EventNotifier; the private constructor
 * blocks any other instance.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.core.EventNotifier;

public final class AntiTheftHelper extends EventNotifier {
	
	private static final AntiTheftHelper	INSTANCE=new AntiTheftHelper();

	public static final EventNotifier getInstance() {
		return INSTANCE;
	}

	private AntiTheftHelper() {
	}

	
}
