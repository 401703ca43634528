/*
 * Stores a TrustedSimsList's entries as JSON in the list's settings file. readSettings replaces
 * the list's entries with SimInfo objects rebuilt from each stored title and IMSI. saveSims writes
 * the entries back in the same shape, so both methods must use the same keys. Failures are logged,
 * never thrown.
 */
package com.bratavio.mobsec;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrustedSimsStore extends AbstractSettings
{
    /**
     * Key names used by both readSettings and saveSims; renaming one makes files written under the
     * old name fail to load.
     */
    String simsKey = "trustedSims";
    String titleKey = "simTitle";
    String imsiKey = "IMSI";
    final TrustedSimsList list;
    
    TrustedSimsStore(TrustedSimsList paramTrustedSimsList)
    {
        this.list = paramTrustedSimsList;
    }

    @Override
    public final void reset()
    {
        loadFile(TrustedSimsList.settingsFileName);
    }

    @Override
    public final boolean readSettings()
    {
        boolean bool = false;
        try
        {
            // Returns true only when the file yields an object; a null read gives false and leaves
            // the list untouched. A missing key or a malformed entry throws, which is logged and
            // gives false, and by then the entries may already be cleared or partly refilled.
            JSONObject localRecordValues1 = forPath(TrustedSimsList.settingsFileName).read();
            if (localRecordValues1 != null)
            {
                JSONArray localSmsStore = localRecordValues1.getJSONArray(this.simsKey);
                // Cleared before refilling, so entries from an earlier read are not kept twice.
                this.list.entries.clear();
                if (localSmsStore != null)
                {
                    int i = localSmsStore.length();
                    for (int j = 0; j < i; j++)
                    {
                        JSONObject localRecordValues2 = localSmsStore.getJSONObject(j);
                        SimInfo localSimInfo = new SimInfo();
                        localSimInfo.label = localRecordValues2.getString(this.titleKey);
                        localSimInfo.imsi = localRecordValues2.getString(this.imsiKey);
                        this.list.entries.addElement(localSimInfo);
                    }
                }
                bool = true;
            }
        }
        catch (Exception localException)
        {
            Logger.logErrorWithException("TRUSTED_SIMS_LIST", localException.toString(), localException);
        }
        return bool;
    }

    public final void saveSims()
    {
        try
        {
            JSONObject localRecordValues1 = new JSONObject();
            JSONArray localSmsStore = new JSONArray();
            // Entries are written in list order, and only the file write itself runs while holding
            // the list's lock.
            int i = this.list.entries.size();
            for (int j = 0; j < i; j++)
            {
                JSONObject localRecordValues2 = new JSONObject();
                SimInfo localSimInfo = (SimInfo)this.list.entries.elementAt(j);
                localRecordValues2.put(this.titleKey, localSimInfo.label);
                localRecordValues2.put(this.imsiKey, localSimInfo.imsi);
                localSmsStore.put(localRecordValues2);
            }
            localRecordValues1.put(this.simsKey, localSmsStore);
            try
            {
                synchronized (this.list)
                {
                    forPath(TrustedSimsList.settingsFileName).write(localRecordValues1);
                    return;
                }
            }
            catch (Exception localException2)
            {
                Logger.logErrorWithException("TRUSTED_SIMS_LIST", localException2.toString(), localException2);
                return;
            }
        }
        catch (Exception localException1)
        {
            Logger.logErrorWithException("TRUSTED_SIMS_LIST", localException1.toString(), localException1);
        }
    }
}
