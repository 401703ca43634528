package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;

import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import org.robolectric.shadows.ShadowLooper;

/** Steps of the backup screen that the backup tests share. */
final class BackupFixtures {

    private BackupFixtures() {
    }

    /** Picks contacts, calendar and messages on the backup screen (or nothing). */
    static void choose(boolean chosen) {
        for (int i = 0; i < 6; i++) {
            boolean pick = chosen && i < 3;
            BackupSession.getInstance().setSelected(i, pick);
            BackupController2.backupSelection[i] = pick ? 1 : 0;
        }
    }

    /** The backup screen's state load (device status, what the server holds). */
    static void loadState() throws InterruptedException {
        final MessageData[] answer = new MessageData[1];
        new BackupController2().scheduleLoad(new FileCallback() {
            @Override public void onComplete(MessageData data) { }
            @Override public void onFailed(MessageData data) { answer[0] = data; }
        });
        for (int i = 0; i < 400 && answer[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Integer.valueOf(1), answer[0].payload);
    }
}
