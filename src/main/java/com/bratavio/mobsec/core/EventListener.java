/*
 * Object queue that also receives events through an onEvent callback.
 */
package com.bratavio.mobsec.core;

public interface EventListener extends ObjectQueue {

	public void onEvent(Object eventObject, int eventCode);

}
