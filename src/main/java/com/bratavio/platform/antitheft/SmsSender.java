/*
 * Sends a response message on a new named thread for each call, using the primary SIM slot unless
 * a slot is given. Only the SMS type is sent, through BlockedNumberList. Results 5 and 6 end the
 * attempt at once, and any other result except 4 is retried. All other types do nothing.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.messaging.BlockedNumberList;
import com.bratavio.platform.telephony.DeviceInfo;

public final class SmsSender implements Runnable
{
	private static int maxRetries = 3;
	/**
	 * 40000 ms, so three retries add up to at most two minutes of sleeping after the first
	 * attempt.
	 */
	private static long retryDelayMillis = 60000L - 20000L;
    private String address;
    private String body;
    private String type;
    private int slot;

    public static final void send(String type, String address, String body) {
        send(type, address, body, DeviceInfo.primarySlot);
    }
	
	public static final void send(String type, String address, String body, int slot) {
		new Thread(new SmsSender(type, address, body, slot), "SendMessageServiceThread").start();
	}
	
	private SmsSender(String type, String address, String body, int slot) {
		this.type = type;
		this.address = address;
		this.body = body;
		this.slot = slot;
	}

	@Override
	public final void run()
	{
		if(type.equals(AtCommandConstants.SMS_TYPE))
		{
			BlockedNumberList blockedNumberList;
			int result;
			blockedNumberList = new BlockedNumberList(address, body);
			result = BlockedNumberList.send(blockedNumberList, slot);
			Logger.log("AT", 3, (new StringBuilder("Send Response=")).append(result).toString());
			if(result == 5 || result == 6)
			{
				Logger.log("AT", 3, (new StringBuilder("Sending SMS failed either because address is invalid or no message specified:")).append(result).toString());
				return;
			}
			// The loop stops on 4, so 4 is the result taken as done. At most three resends follow
			// the first send, for four sends in all. An interrupted sleep is swallowed, and the
			// resend then happens early.
			for(int i = 0; i < maxRetries && (result != 4); i++)
			{
				try
				{
					Thread.sleep(retryDelayMillis);
				}
				catch(InterruptedException interruptedexception1) { }
				result = BlockedNumberList.send(blockedNumberList, slot);
				Logger.log("AT", 3, (new StringBuilder("Resend Response=")).append(result).toString());
			}

		} else
		if(!type.equals(AtCommandConstants.OTHER_TYPE));
	}
}
