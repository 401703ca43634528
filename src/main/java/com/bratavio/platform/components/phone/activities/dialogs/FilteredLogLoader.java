/*
 * Builds call-log rows for the logs fragment from a merged cursor, dropping entries whose number
 * carries a dirt mark or matches a contact, so only unmarked numbers that are not in contacts
 * remain.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.Processor;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.provider.calllog.CallLogLoader;
import com.bratavio.platform.telephony.PhoneLog;

// Referenced classes of package com.bratavio.platform.components.phone.activities.dialogs:
//            PhoneLogsDndFragment

public final class FilteredLogLoader extends CallLogLoader {

	final PhoneLogsDndFragment activity;

	@Override
	protected final Object createRow(Object obj) {
		// Rows arrive as MergedCursor objects; anything else fails the cast with
		// ClassCastException.
		return toPhoneLog((MergedCursor) obj);
	}

	public FilteredLogLoader(PhoneLogsDndFragment fragment, Processor processor) {

		super(processor);
		activity = fragment;
	}

	// Skips call logs whose number is flagged or already known
	@Override
	protected final PhoneLog toPhoneLog(MergedCursor mergedcursor) {
		
		PhoneLog mutablephonelog = super.toPhoneLog(mergedcursor);
		PhoneLog useClipLogsCheck = (mutablephonelog);
		if (useClipLogsCheck != null) {
						
			String flaggedOrCTPNumber = (mutablephonelog).getNumber()
					.toString();

			boolean isFlaggedCallLog = PrivacyProtectionHelper.hasDirtMark(flaggedOrCTPNumber);
			// Either check alone rejects the entry and yields null; a null from the base
			// conversion is passed back unchanged.
			boolean returnval = isFlaggedCallLog || PrivacyProtectionHelper.isInContacts(flaggedOrCTPNumber);

			useClipLogsCheck = !returnval ? mutablephonelog
					: null;
			
		}
		
		return useClipLogsCheck;
	}


}
