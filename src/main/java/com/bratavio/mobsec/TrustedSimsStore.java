package com.bratavio.mobsec;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.BaseSettings;

import pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb.ppbbbpbqppqpqbqqpppqb;
import pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb.pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb_2;

final class TrustedSimsStore extends BaseSettings
{
    String simsKey = "trustedSims";
    String titleKey = "simTitle";
    String imsiKey = "IMSI";
    final TrustedSimsList list;
    
    private TrustedSimsStore(TrustedSimsList paramTrustedSimsList)
    {
        this.list = paramTrustedSimsList;
    }

    @Override
    public final void persist()
    {
        // persist, load and saveSims all use the same settings file name, so they read and write
        // one stored record.
        saveToFile(TrustedSimsList.settingsFileName);
    }

    @Override
    public final boolean load()
    {
        // load returns true only when the file yields a non-null record. A missing record or an
        // exception returns false.
        boolean bool = false;
        try
        {
            ppbbbpbqppqpqbqqpppqb localRecordValues1 = getSettings(TrustedSimsList.settingsFileName).read();
            if (localRecordValues1 != null)
            {
                pqpqpqbqppqpqbppbbbpb_2 localSmsStore = localRecordValues1.qqpppqbppbbbpbpppbppq(this.simsKey);
                // Entries are cleared only once a record was read. If the sims key is absent, the
                // list ends up empty.
                this.list.entries.clear();
                if (localSmsStore != null)
                {
                    int i = localSmsStore.pqpqpqbqppqpqbppbbbpb_3.size();
                    for (int j = 0; j < i; j++)
                    {
                        ppbbbpbqppqpqbqqpppqb localRecordValues2 = localSmsStore.qqpppqbppbbbpbpppbppq(j);
                        // Each stored item is read back with the same title and IMSI keys that
                        // saveSims writes.
                        SimInfo localSimInfo = new SimInfo();
                        localSimInfo.title = localRecordValues2.qqbppppqppqqqqppbbbpb(this.titleKey);
                        localSimInfo.imsi = localRecordValues2.qqbppppqppqqqqppbbbpb(this.imsiKey);
                        this.list.entries.addElement(localSimInfo);
                    }
                }
                bool = true;
            }
        }
        catch (Exception localException)
        {
            // An exception after the clear can leave the list empty or partly filled while load
            // still returns false.
            Logger.logErrorWithException("TRUSTED_SIMS_LIST", localException.toString(), localException);
        }
        return bool;
    }

    public final void saveSims()
    {
        try
        {
            // The whole record is built before the lock is taken. Only the file write is
            // synchronized on the list.
            ppbbbpbqppqpqbqqpppqb localRecordValues1 = new ppbbbpbqppqpqbqqpppqb();
            pqpqpqbqppqpqbppbbbpb_2 localSmsStore = new pqpqpqbqppqpqbppbbbpb_2();
            int i = this.list.entries.size();
            for (int j = 0; j < i; j++)
            {
                ppbbbpbqppqpqbqqpppqb localRecordValues2 = new ppbbbpbqppqpqbqqpppqb();
                SimInfo localSimInfo = (SimInfo)this.list.entries.elementAt(j);
                localRecordValues2.qppqpqbppbbbpbppbbbpb(this.titleKey, localSimInfo.title);
                localRecordValues2.qppqpqbppbbbpbppbbbpb(this.imsiKey, localSimInfo.imsi);
                localSmsStore.pqpqpqbqppqpqbppbbbpb(localRecordValues2);
            }
            localRecordValues1.qppqpqbppbbbpbppbbbpb(this.simsKey, localSmsStore);
            try
            {
                synchronized (this.list)
                {
                    getSettings(TrustedSimsList.settingsFileName).write(localRecordValues1);
                    return;
                }
            }
            catch (Exception localException2)
            {
                // Write failures are logged and not rethrown, so the in-memory list can differ
                // from the file.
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
