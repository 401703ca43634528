/*
 * Filters events by message code before passing their targets to a TaskQueue, holding back targets
 * that are ignored, pending or already seen. recentEvents records forwarded targets, with a
 * timestamp for code 18; ignored holds names from addIgnored; pending holds targets whose next
 * event is swallowed once. start and stop register and unregister the filter with an
 * ActiveClientCounter, and stop and message 32 clear all three tables.
 */
package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.ClientCounter;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.core.Lifecycle;
import com.bratavio.mobsec.scan.Attributes;
import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.mobsec.scan.TaskQueue;
import com.bratavio.platform.ActiveClientCounter;

import java.util.Hashtable;

public final class ThreatFilter implements MessageHandler, Lifecycle {
    String tag;
    int state;
    TaskQueue listener;
    private Hashtable recentEvents;
    private Hashtable ignored;
    public Hashtable pending;
    private ClientCounter counter;
    private boolean enabled;



    ThreatFilter(TaskQueue threatThread) {
        this.listener = threatThread;
        this.recentEvents = new Hashtable();
        this.ignored = new Hashtable();
        this.pending = new Hashtable();
        this.counter = new ActiveClientCounter();
        this.enabled = false;
    }


    @Override
    public final int onEvent(int message, Object target) {
        long now = System.currentTimeMillis();

        int result;
        switch (message) {
            case 17:
            case 23: {
                ScanSettings settings = ScanSettings.getInstance();
                int batchSize = settings.getBatchSize();
                // The recent table is cleared only when state is 4 and the batch size differs from
                // 4: state 4 with batch size 8 clears it, state 4 with batch size 4 does not.
                if (this.state == 4 && this.state != batchSize) {
                    this.recentEvents.clear();
                }

                // A pending target is removed and swallowed: this one event is not forwarded and
                // the method still returns 2.
                if (this.pending.containsKey(target)) {
                    this.pending.remove(target);
                    break;
                }

                if (!this.ignored.containsKey(target) && !this.recentEvents.containsKey(target)) {

                    // Codes 17 and 23 map the target to itself, so a later code 18 event finds no
                    // Long for it and is forwarded.
                    this.recentEvents.put(target, target);
                    this.listener.enqueue(target);
                }

                result = 2;
                return result;
            }

            case 18:
                if (this.pending.containsKey(target)) {
                    this.pending.remove(target);
                    break;
                }

                if (!this.ignored.containsKey(target)) {
                    // Events repeated within one second are only re-stamped, not forwarded again
                    boolean recent = false;
                    // Only with batch size 4; otherwise every non-ignored, non-pending code 18
                    // event is forwarded. Example: seen at 1000 ms and again at 1800 ms is 800 ms
                    // apart, so it is not forwarded.
                    if (ScanSettings.getInstance().getBatchSize() == 4) {
                        Object lastSeen = this.recentEvents.get(target);
                        if (lastSeen != null && lastSeen instanceof Long) {
                            if (now - (Long) lastSeen <= 1000L) {
                                recent = true;
                                this.recentEvents.put(target, new Long(now));
                            }
                        }
                    }

                    if (!recent) {

                        this.recentEvents.put(target, new Long(now));
                        this.listener.enqueue(target);
                    }
                }
                break;

            case 32:
                this.reset();
                break;

            // Unknown codes return 3; every handled code, including 32, returns 2.
            default:
                result = 3;
                return result;
        }

        result = 2;

        return result;
    }

    /**
     * Null names are skipped because Hashtable rejects null keys and values.
     */
    public final void addIgnored(String name) {
        if (name != null) {
            this.ignored.put(name, name);
        }

    }

    public final void removeIgnored(String name) {
        this.ignored.remove(name);
    }

    public final void reset() {
        this.recentEvents.clear();
        this.ignored.clear();
        this.pending.clear();
    }

    @Override
    public final void start() {
        if (!this.enabled) {
            this.enabled = true;
            this.counter.register(this, 0);

        }
    }

    @Override
    public final void stop() {
        if (this.enabled) {
            this.enabled = false;
            this.counter.unregister(this, 0);
            this.reset();
        }
    }

    /**
     * Code 1 gives 3 for version 2 and 5 otherwise, code 2 gives 2 for version 2 and 4 otherwise,
     * code 4 gives 1, and any other code gives 0; attributes is read only for codes 1 and 2.
     */
    static int classify(int code, Attributes attributes) {
        int result = 2;
        switch (code) {
            case 1:
                result = attributes.version == 2 ? 3 : 5;
                break;
            case 2:
                if (attributes.version != 2) {
                    result = 4;
                }
                break;
            case 4:
                result = 1;
                break;
            default:
                result = 0;
        }

        return result;
    }
}
