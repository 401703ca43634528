/*
 * Static accessors over a private SharedPreferences file named BackupSettings, holding device
 * credentials, backup timing, size limits, network choices, flags and per-file-type counts and
 * sizes. open() must run before any getter or setter, since it sets the shared prefs and editor
 * fields they all use; it rebinds both on each call and returns the single instance. Every setter
 * commits at once, so each write reaches storage synchronously. Per-type values are keyed by the
 * type id plus a suffix, such as "3_c" for the count and "3_s" for the size of type 3.
 */
package com.bratavio.platform.backup;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.ServerLinks;

import java.util.Iterator;
import java.util.Map;

public final class BackupSettings {

    private static BackupSettings instance = new BackupSettings();

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Resolved once, when the class loads, from the base server link.
     */
    public static String backupUrl = new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(
            18, "Backup");

    public static synchronized BackupSettings open() {
        prefs = BrataVioApp.getInstance().getContext()
                .getSharedPreferences("BackupSettings", Context.MODE_PRIVATE);
        editor = prefs.edit();
        return instance;
    }

    private BackupSettings() {
    }

    public static long getDeviceId() {
        // -1 when no device id has been stored.
        return prefs.getLong("deviceId", -1l);
    }

    public static String getPassword() {
        return prefs.getString("passwd", null);
    }

    public static String getOneTimePassword() {
        return prefs.getString("oneTimePassword", null);
    }

    public static void setDeviceId(long deviceId) {
        editor.putLong("deviceId", deviceId);
        editor.commit();
    }

    public static void setPassword(String passwd) {
        editor.putString("passwd", passwd);
        editor.commit();
    }

    public static void setOneTimePassword(String pwd) {
        editor.putString("oneTimePassword", pwd);
        editor.commit();
    }

    public static long getLastBackupTime() {
        // -1 when no backup time has been recorded.
        return prefs.getLong("LAST_BACKUP_TIME", -1);
    }

    public static void setLastBackupTime(long time) {
        editor.putLong("LAST_BACKUP_TIME", time);
        editor.commit();
    }

    public static void saveFileTypes(FileTypeStats ftStats) {
        // A null argument records a length of zero but leaves existing per-type keys in place.
        if (ftStats == null) {
            setFileTypesLength(0);
            return;
        }
        Integer[] counts = ftStats.counts;
        Integer[] ids = ftStats.ids;
        Long[] sizes = ftStats.sizes;

        // An empty ids array writes no length, so the previous FILE_TYPES_LENGTH stays; the arrays
        // are read in parallel, so counts and sizes must be at least as long as ids.
        if (ids.length > 0) {
            setFileTypesLength(ids.length);
        }
        for (int i = 0; i < ids.length; i++) {
            editor.putInt(ids[i] + "_c", counts[i]);
            editor.putLong(ids[i] + "_s", sizes[i]);
        }
        editor.commit();
    }

    public static FileTypeStats loadFileTypes() {
        // Always reads the fixed ids 1 to 6, whatever length was saved; a type never written comes
        // back with count and size -1.
        Integer[] ids = { 1, 2, 3, 4, 5, 6 };
        Integer[] counts = new Integer[6];
        Long[] sizes = new Long[6];

        for (int i = 0; i < 6; i++) {
            counts[i] = prefs.getInt(ids[i] + "_c", -1);
            sizes[i] = prefs.getLong(ids[i] + "_s", -1);
        }

        FileTypeStats ftStats = new FileTypeStats();
        ftStats.counts = counts;
        ftStats.ids = ids;
        ftStats.sizes = sizes;
        return ftStats;
    }

    private static void setFileTypesLength(int length) {
        editor.putInt("FILE_TYPES_LENGTH", length);
        editor.commit();
    }

    /**
     * Sets a file type count; a count of -1 also resets the size of that type to zero
     */
    public static void setFileTypeCount(int id, int count) {
        // Example: setFileTypeCount(2, -1) writes 2_s = 0 and 2_c = -1 in one commit.
        if (count == -1) {
            editor.putLong(id + "_s", 0);
        }
        editor.putInt(id + "_c", count);
        editor.commit();
    }

    public static int getFileTypeCount(int id) {
        return prefs.getInt(id + "_c", -1);
    }

    public static void setDaysBackup(int days) {
        editor.putInt("DAYS_BACKUP", days);
        editor.commit();
    }

    public static int getDaysBackup() {
        return prefs.getInt("DAYS_BACKUP", -1);
    }

    public static void setLocalFileTypeCount(int id, int count) {
        // Kept under a separate _c_local suffix, so local counts never overwrite the counts stored
        // by setFileTypeCount.
        editor.putInt(id + "_c_local", count);
        editor.commit();
    }

    public static int getLocalFileTypeCount(int id) {
        return prefs.getInt(id + "_c_local", -1);
    }

    public static boolean isDataBackedUpFromDevice() {
        return prefs.getBoolean("DATA_BACKED_UP_FROM_DEV", false);
    }

    public static void setDataBackedUpFromDevice(boolean isBackedUp) {
        editor.putBoolean("DATA_BACKED_UP_FROM_DEV", isBackedUp);
        editor.commit();
    }

    public static void markBackupHistoryReceived() {
        editor.putBoolean("BACKUP_HISTORY_RECEIVED", true);
        editor.commit();
    }

    public static void clearSettings() {
        // DAYS_BACKUP is read before wiping and written back afterwards, so it survives; if it was
        // never set, -1 is written back explicitly.
        int daysBackup = getDaysBackup();
        Map<String, ?> m = prefs.getAll();
        if (m != null) {
            Iterator<String> prefsIeterator = m.keySet().iterator();
            while (prefsIeterator.hasNext()) {
                String prefName = prefsIeterator.next().toString();
                // Removals are staged on the shared editor and applied together by the single
                // commit below.
                editor.remove(prefName);
            }
            editor.commit();
            setDaysBackup(daysBackup);
        }
    }

    public static void setMaxBackupSize(long maxSize) {
        editor.putLong("MAX_BACKUP_SIZE", maxSize);
        editor.commit();
    }

    public static long getMaxBackupSize() {
        // -1 means no maximum size has been stored.
        return prefs.getLong("MAX_BACKUP_SIZE", -1);
    }

    public static boolean isFirstAutoBackup() {
        // False until markFirstAutoBackup has run; among the methods here only clearSettings
        // removes it again.
        return prefs.getBoolean("FIRST_AUTO_BACKUP", false);
    }

    public static void markFirstAutoBackup() {
        editor.putBoolean("FIRST_AUTO_BACKUP", true);
        editor.commit();
    }

    public static void markKeyInitBackupDone() {
        editor.putBoolean("KEY_INIT_BACKUP_DONE", true);
        editor.commit();
    }

    public static boolean isKeyInitBackupDone() {
        return prefs.getBoolean("KEY_INIT_BACKUP_DONE", false);
    }

    public static int getBackupOnWifiData() {
        return prefs.getInt("BACKUP_ON_WIFI_DATA", 0);
    }

    public static void setBackupOnWifiData(int value) {
        editor.putInt("BACKUP_ON_WIFI_DATA", value);
        editor.commit();
    }

    public static int getAutoBackupOnWifiData() {
        return prefs.getInt("AUTO_BACKUP_ON_WIFI_DATA", 0);
    }

    public static void setAutoBackupOnWifiData(int value) {
        editor.putInt("AUTO_BACKUP_ON_WIFI_DATA", value);
        editor.commit();
    }

    /** Whether a backup session holds the backup store; cleared when the session is dropped. */
    public static void setLockFlag(boolean locked) {
        editor.putBoolean("BACKUP_LOCK", locked);
        editor.commit();
    }

    /** The file of the stored backup session, null when none is stored. */
    public static void setPath(String path) {
        editor.putString("BACKUP_SESSION_PATH", path);
        editor.commit();
    }

}
