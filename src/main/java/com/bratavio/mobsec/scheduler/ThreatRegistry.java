/*
 * Keeps one shared registry of reported threats in three Vectors: AppEntry threats, all other
 * threats, and allThreats, which joins them with app threats first. addThreat puts a new threat at
 * the front of its own list without duplicates, rebuilds the joined list and calls register on
 * ThreatAlertReceiver; the remove methods take a threat out of all three lists. Every instance
 * method synchronizes on the registry.
 */
package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.platform.threat.ThreatAlertReceiver;

import java.util.Vector;

public final class ThreatRegistry {
    private static ThreatRegistry instance;
    private int capacity;
    public Vector allThreats;
    public Vector executorThreats;

    public Vector otherThreats;

    private ThreatRegistry(){
        capacity = 10;
        // The capacity of 10 only sizes the Vector at first; it does not limit how many threats
        // are kept.
        allThreats = new Vector(capacity);
        executorThreats = new Vector();
        otherThreats = new Vector();
    }

    public static synchronized ThreatRegistry getInstance(){
        if (instance == null) {
            instance = new ThreatRegistry();
        }

        return instance;
    }

    public final synchronized void addThreat(Object threat){
        try {
            boolean isApp = false;
            if(threat instanceof AppEntry) {
                isApp = true;
            }

            if (isApp) {
                if(!executorThreats.contains(threat)){
                    // Newest goes to index 0: adding app threats A then B and other threats C then
                    // D gives allThreats B, A, D, C.
                    executorThreats.insertElementAt(threat, 0);
                }

            } else if(!otherThreats.contains(threat)){
                otherThreats.insertElementAt(threat, 0);
            }

            // Rebuild the combined list: app threats first, then the rest
            allThreats.removeAllElements();
            appendAll(executorThreats);
            appendAll(otherThreats);
            Logger.log("SCANNER", 1, "Pushed new threat to ThreatNotificationHandler");
            ThreatAlertReceiver.getInstance().register();

        } catch (Exception e) {
            // Any exception, including one from the alert registration, is logged and not
            // rethrown.
            Logger.log("GENERAL", 5, " ", e);
        }

    }

    public final synchronized void removeThreat(Object threat){
        // allThreats decides whether anything is removed; the two sub-lists are touched only when
        // the threat was found there.
        if (allThreats.removeElement(threat)) {
            executorThreats.removeElement(threat);
            otherThreats.removeElement(threat);

        }

    }

    public final synchronized Object getLastThreat(){
        int getlastindex = allThreats.size() - 1;
        // Null when empty; otherwise the last joined entry, which is the oldest non-app threat if
        // any exist, else the oldest app threat.
        return getlastindex >= 0?allThreats.elementAt(getlastindex):null;
    }

    public final synchronized Object getThreat(int index){
        // Indexes at or past the size return null instead of throwing.
        return index < allThreats.size()?allThreats.elementAt(index):null;
    }

    public final synchronized void removeThreatAndNotify(Object threat){
        if (allThreats.removeElement(threat)) {
            executorThreats.removeElement(threat);
            otherThreats.removeElement(threat);

            // Unlike removeThreat, a successful removal here also calls register on
            // ThreatAlertReceiver; nothing is called when the threat was absent.
            ThreatAlertReceiver.getInstance().register();
        }

    }

    public final synchronized void removeThreatQuietly(Object threat) {
        if (allThreats.removeElement(threat)) {
            executorThreats.removeElement(threat);
            otherThreats.removeElement(threat);
        }
    }

    private void appendAll(Vector executorThreads) {
        for (int i = 0; i < executorThreads.size(); i++) {
            Object threat = executorThreads.elementAt(i);
            allThreats.addElement(threat);
        }


    }
}
