/*
 * Listens for events and, for any event code below 100, removes every address that
 * CodecUtil.isValidNumber accepts from the SmsMessageStore list, saves the store and sets device
 * flag 4.
 */
package com.bratavio.platform.sms2;

import com.bratavio.mobsec.BlackListManager;
import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.core.CodecUtil;

import java.util.List;

public final  class BlacklistCleaner implements EventListener {

	@Override
	public final void onEvent(int event, int message) {
		if (event < 100) {
			new BlackListManager((byte) 0);
			SmsMessageStore messageBlockList = SmsMessageStore.getInstance();
			List<String> blockRegistryList = messageBlockList.getAddresses();
			// Walking from the end keeps the indices of unvisited entries valid when remove(i)
			// shifts the later elements left.
			int i = blockRegistryList.size() - 1; // Start with last element
			while (i >= 0) {
				if (CodecUtil.isValidNumber(blockRegistryList.get(i))) {
					blockRegistryList.remove(i);
				}
				--i;
			}
			messageBlockList.save();
			DeviceState.getInstance().setFlag(4, true);
		}

	}

}
