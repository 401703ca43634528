/*
 * Helpers over an array of ScanEngine. createEntries builds one engine per name, each with its own
 * new NotifierHost. indexOf finds an engine by exact name. matchEntries makes one UpdateEntry per
 * engine, in the same order, and all of them share one ScanSummary.
 */
package com.bratavio.mobsec.scan;

import com.bratavio.mobsec.core.NotifierHost;
import com.bratavio.mobsec.core.QueueEntry;

public final class UpdateUtils {

    public static final ScanEngine[] createEntries(final String[] engines) {
        final int len = engines.length;
        final ScanEngine[] info = new ScanEngine[len];
        for (int i = 0; i < len; i++) {
            info[i] = new ScanEngine(engines[i], new NotifierHost());
        }
        return info;
    }

    public static final int indexOf(ScanEngine[] info, String name) {
        for (int i = 0; i < info.length; i++) {
            // The match is exact and case-sensitive, the first of any duplicate names wins, and -1
            // means no engine has that name.
            if (info[i].name.equals(name))
                return i;
        }
        return -1;
    }

    public static final QueueEntry[] matchEntries(final ScanEngine[] info,
            final String newName, final ScanSummary summary) {
        final int len = info.length;
        final UpdateEntry[] entries = new UpdateEntry[len];
        for (int i = 0; i < len; i++) {
            final ScanEngine engine = info[i];
            final String name = engine.name;
            // This is a prefix test. With engines "av" and "avx", the name "avx1" matches both, so
            // each gets an entry that names the new file and adds it. Engines that do not match
            // get an entry with only their own name.
            if (newName.startsWith(name)) {
                entries[i] = new UpdateEntry(engine.notifier, new String[] { newName, name }, summary);
                entries[i].addFile(newName);
            }
            else
                entries[i] = new UpdateEntry(engine.notifier, engine.name,
                        summary);
        }
        return entries;
    }

}
