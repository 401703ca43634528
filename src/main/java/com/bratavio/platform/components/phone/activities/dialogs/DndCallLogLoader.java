/*
 * Turns merged call-log cursor rows into PhoneLog entries for the DND fragment's list, returning
 * null for rows to leave out. Each number is looked up in the block list: a matching rule decides
 * whether the entry is shown and which block flags are preset on the fragment, and that preset is
 * also stored in the fragment's originalBlockFlags map. Numbers with no rule are kept only when
 * neither the SMS store nor contacts know them. The fragment's static hideMessageOptions switch
 * narrows both paths to numbers CodecUtil accepts as valid.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.FlaggedBlockRule;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.provider.calllog.CallLogLoader;
import com.bratavio.platform.telephony.PhoneLog;

public final class DndCallLogLoader extends CallLogLoader {
    final DndPhoneLogsFragment fragment;

    public DndCallLogLoader(DndPhoneLogsFragment fragment, Processor loadProcessor) {
        super(loadProcessor);
        this.fragment = fragment;
    }

    @Override
    protected final Object createRow(Object row) {
        // Each row must be a MergedCursor; any other type makes the cast throw ClassCastException.
        return toPhoneLog((MergedCursor) row);
    }

    @Override
    protected final PhoneLog toPhoneLog(MergedCursor cursor) {
        // Stays null, which drops the row, unless a branch below accepts the call.
        PhoneLog result = null;
        PhoneLog call = super.toPhoneLog(cursor);
        if (call != null) {
            String normalizedPhoneNumber = call.getNumber().toString();
            new BlockedNumberLookup();
            BlockEntry rule = BlockedNumberLookup.findEntry(normalizedPhoneNumber);
            if (rule != null) {
                // Rules carrying both flags are left out of the list
                if ((!rule.hasFlag(2) || !rule.hasFlag(1))
                        && (!(rule instanceof FlaggedBlockRule) || CodecUtil.isValidNumber(rule.identifier) || !rule.hasFlag(1))
                        && (!DndPhoneLogsFragment.hideMessageOptions || CodecUtil.isValidNumber(rule.identifier))) {
                    // The flags cross over: rule flag 2 presets block flag 1, and rule flag 1
                    // presets block flag 2.
                    if (rule.hasFlag(2)) {
                        if (DndPhoneLogsFragment.hideMessageOptions) {
                            // result is still null here, so the call is dropped.
                            return result;
                        }
                        DndPhoneLogsFragment.applyBlockFlags(this.fragment, call, 1);
                        // Keyed by the PhoneLog object, this records the value preset for this
                        // call.
                        this.fragment.originalBlockFlags.put(call, 1);
                    } else if (rule.hasFlag(1) && !DndPhoneLogsFragment.hideMessageOptions) {
                        DndPhoneLogsFragment.applyBlockFlags(this.fragment, call, 2);
                        this.fragment.originalBlockFlags.put(call, 2);
                    }
                    result = call;
                }
            } else {
                new BlockedNumberLookup();
                // A number with no rule is kept only if it appears in neither the SMS store nor
                // contacts.
                if (!SmsMessageStore.getInstance().containsNumber(normalizedPhoneNumber)
                        && !PrivacyProtectionHelper.isInContacts(normalizedPhoneNumber)
                        && (!DndPhoneLogsFragment.hideMessageOptions || CodecUtil.isValidNumber(normalizedPhoneNumber))) {
                    result = call;
                }
            }
        }
        return result;
    }
}
