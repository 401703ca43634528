package com.bratavio.platform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.bratavio.mobsec.smsfilter.BlockSmsEntry;
import com.bratavio.platform.app.BrataVioApp;

/** Helper class for writing messages to the database */
@Deprecated
public final class SmsWriter {
	
	//DO NOT USE IT. Officially deprecated.
	public static void insertSms( BlockSmsEntry sms )
	{
		ContentValues values;
		
		// Only address, date, body and service center are set. The row URI that insert returns is
		// not used.
		values = new ContentValues();
		values.put("address", sms.getAddress());
		values.put("date", sms.getTimestamp());
		values.put("body", sms.getText());
		values.put("service_center", sms.getOrigin());

		BrataVioApp app = BrataVioApp.getInstance();
		Context context = app.getContext();
		ContentResolver resolver = context.getContentResolver();

		resolver.insert(Uri.parse("content://sms"), values);
	}

}
