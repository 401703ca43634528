/*
 * Moves suspect files into a hidden folder under app storage and can later put them back or delete
 * them. A file is copied there encrypted with a fresh session key, or copied plainly if encryption
 * fails, and QuarantineItemFactory keeps a record of it. restoreFile and deleteQuarantined find
 * the copy through the record's stored name. Every operation returns a QuarantineResult whose
 * status and bit flags report what the checks found. One shared instance is built lazily; when
 * full scan is enabled it listens to ThrottledEventCache and runs an age-based cleanup at once and
 * again on event 10.
 */
package com.bratavio.mobsec.quarantine;

import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.tasks.TaskRegistry;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.database.QuarantineItemFactory;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.EncryptionHelper;
import com.bratavio.platform.utils.StreamUtils;
import com.bratavio.platform.utils.ManagedFile;

import java.util.Vector;

public final class QuarantineManager implements MessageHandler {
    private static QuarantineManager instance;
    /**
     * Fixed at construction from the storage dir, so every path built by this class lands in this
     * one folder.
     */
    private final String quarantineDir = joinPath(AppInfo.getStorageDir(), ".QH_QUARANTINED/");

    /**
     * Synchronized so concurrent first calls cannot build two instances, which would each register
     * a listener and run cleanup.
     */
    public static final synchronized QuarantineManager getInstance() {
        if (instance == null) {
            instance = new QuarantineManager();
        }
        return instance;
    }

    /**
     * Adds a slash only when base lacks one: joinPath("/sd", "x") and joinPath("/sd/", "x") both
     * give "/sd/x", and a null child gives "/sd/".
     */
    private static final String joinPath(String base, String child) {
        StringBuffer buffer = new StringBuffer(base);
        if (!base.endsWith("/")) {
            buffer.append('/');
        }

        if (child != null) {
            buffer.append(child);
        }

        return buffer.toString();
    }

    /**
     * The cleanup here runs on the constructing thread, so the first getInstance call may delete
     * old quarantine files before it returns.
     */
    private QuarantineManager() {
        this.ensureQuarantineDir();
        if (ScanSettings.getInstance().isFullScanEnabled()) {
            ThrottledEventCache.getInstance().addListener(this, 0);
            this.onEvent(10, (Object)null);
        }

    }

    /** The folder that holds the quarantined files; scans leave it out. */
    public final String getQuarantineDir() {
        return this.quarantineDir;
    }

    private void ensureQuarantineDir() {
        ManagedFile dir = new ManagedFile(this.quarantineDir);
        if (!dir.exists()) {
            dir.makeDirs();
        }

    }

    /**
     * Returns early with status 4 only when both encryption and the plain copy fail; otherwise the
     * result carries the flags added by the check helpers.
     */
    public final QuarantineResult quarantineFile(String path, int type, String description) {
        this.ensureQuarantineDir();
        QuarantineResult result = new QuarantineResult(1);
        ManagedFile source = new ManagedFile(path);
        boolean alreadyQuarantined = false;
        // The lookup is keyed by original path plus current length, so a file that changed size
        // since its last quarantine is treated as new.
        String existingName = QuarantineItemFactory.findExisting(path, source.getLength());
        if (existingName != null) {
            ManagedFile existing = new ManagedFile(joinPath(this.quarantineDir, existingName));
            if (existing.exists()) {
                result.status = 1;
                result.addFlag(4);
                result.record = QuarantineItemFactory.loadRecord(existingName);
                alreadyQuarantined = true;
            }
        }

        // A record whose stored copy still exists is reused and only touched; a record whose copy
        // is gone falls through to a fresh quarantine.
        if (alreadyQuarantined) {
            QuarantineItemFactory.touch(path, source.getLength());
        } else if (checkReadable(source, result) && checkAge(source.getLength(), result)) {
            // A random UUID name keeps stored copies from colliding and keeps the original name
            // out of the folder listing.
            String targetPath = joinPath(this.quarantineDir, EncryptionHelper.generateUuid());
            TaskRegistry.getInstance().pending.put(targetPath, targetPath);
            ManagedFile target = new ManagedFile(targetPath);

            // checkWritable creates the empty target file, so the copy below always writes into an
            // existing file.
            if (checkWritable(target, result)) {
                long lastModified = source.getLastModified();
                long quarantinedAt = System.currentTimeMillis();
                String key = EncryptionHelper.generateSessionKey();

                // If encryption throws, both streams are opened again for the plain copy, so the
                // copy starts from the beginning of the source.
                try {
                    EncryptionHelper.encryptFile(key, source.openInputStream(), target.openOutputStream());
                } catch (Exception encryptError) {
                    // An empty key marks a plain, unencrypted copy
                    key = "";

                    try {
                        StreamUtils.copyStreamWithBuffer(source.openInputStream(), target.openOutputStream(), 256 << 10);
                    } catch (Exception copyError) {
                        Logger.log("QUARANTINE", 5, "ENCRYPTION ERROR", encryptError);
                        Logger.log("QUARANTINE", 5, "COPY ERROR", copyError);
                        result.status = 4;
                        return result;
                    }
                }

                // The signature is taken from the stored copy, not the source, because restoreFile
                // later recomputes it on that same stored file.
                String signature = computeSignature(target);
                long length = source.getLength();
                // Bit 1: readable, bit 2: writable
                long flags = 0L;
                if (source.isReadable()) {
                    flags = 1L;
                }

                // Packs the source's access bits into the record: readable gives 1, writable gives
                // 2, both give 3; restoreFile reapplies them.
                long permissions = source.isWritable() ? 2L | flags : flags;

                QuarantineRecord record = new QuarantineRecord(target.getName(), path, lastModified, quarantinedAt, key, signature, length, permissions, type, description);
                QuarantineItemFactory.addRecord(record);
                result.status = 1;
                result.record = record;
            }
        }

        return result;
    }

    /**
     * Checks free space first, then the stored copy, then the original location, and stops at the
     * first check that fails.
     */
    public final QuarantineResult restoreFile(QuarantineRecord record) {
        this.ensureQuarantineDir();
        QuarantineResult result = new QuarantineResult(2);
        if (checkAge(record.length, result)) {
            String storedPath = joinPath(this.quarantineDir, record.storedName);
            ManagedFile stored = new ManagedFile(storedPath);
            if (checkReadable(stored, result)) {
                String expectedSignature = record.signature;
                // A mismatch only sets flag 2 and the restore still goes ahead, leaving the caller
                // to act on the flag.
                if (!computeSignature(stored).equals(expectedSignature)) {
                    result.addFlag(2);
                }

                String originalPath = record.originalPath;
                ManagedFile target = new ManagedFile(originalPath);
                // An existing file at the original path sets flag 4 and is then overwritten by the
                // restored contents.
                if (checkWritable(target, result)) {
                    String key = record.key;
                    // A record whose key is the plain-copy marker set in quarantineFile is copied
                    // back as is; any other key is used to decrypt.
                    if (key.equals("")) {
                        try {
                            StreamUtils.copyStreamWithBuffer(stored.openInputStream(), target.openOutputStream(), 256 << 10);
                        } catch (Exception e) {
                            Logger.log("QUARANTINE", 5, "COPY ERROR", e);
                            result.status = 4;
                            return result;
                        }
                    } else {
                        try {
                            EncryptionHelper.decryptFile(key, stored.openInputStream(), target.openOutputStream());
                        } catch (Exception e) {
                            Logger.log("QUARANTINE", 5, "DECRYPTION ERROR", e);
                            result.status = 4;
                            return result;
                        }
                    }

                    // Puts back the timestamp and access bits saved at quarantine time, since
                    // writing the file has just changed them.
                    target.setLastModified(record.lastModified);
                    long flags = record.flags;
                    target.setReadable((flags & 1L) != 0L);
                    target.setWritable((flags & 2L) != 0L);
                    // Removes the stored copy and its record only after a successful copy, so a
                    // failed restore leaves the quarantine entry intact.
                    this.deleteQuarantined(record);
                    result.status = 1;
                }
            }
        }

        return result;
    }

    /**
     * A missing stored file sets flag 8 but still removes the record; a failed delete sets flag 32
     * and keeps the record so it can be retried.
     */
    public final QuarantineResult deleteQuarantined(QuarantineRecord record) {
        this.ensureQuarantineDir();
        QuarantineResult result = new QuarantineResult(4);
        String storedName = record.storedName;
        String storedPath = joinPath(this.quarantineDir, storedName);
        ManagedFile stored = new ManagedFile(storedPath);
        if (!stored.exists()) {
            result.addFlag(8);
        } else {
            boolean deleted = stored.deleteRecursively();
            if (!deleted) {
                result.addFlag(32);
                return result;
            }
        }

        QuarantineItemFactory.removeRecord(record.storedName);
        result.status = 1;
        return result;
    }

    /**
     * Any exception is logged and swallowed, so a partial cleanup can leave some files or records
     * in place until the next run.
     */
    public final void cleanup2(int days) {
        try {
            // With days = 30 the cutoff is now minus 2,592,000,000 ms; with days = 0 it is now,
            // which matches every existing file.
            long cutoff = System.currentTimeMillis() - 86400000L * (long)days;
            String[] expired = QuarantineItemFactory.findOlderThan(cutoff);
            if (expired != null) {
                for (int i = 0; i < expired.length; ++i) {
                    new ManagedFile(joinPath(this.quarantineDir, expired[i])).deleteRecursively();
                }
            }

            // This pass deletes by file timestamp whether or not a record exists, catching copies
            // that have lost their records.
            String[] names = (new ManagedFile(this.quarantineDir)).list();
            if (names == null) {
                names = new String[0];
            }

            for (int i = 0; i < names.length; ++i) {
                ManagedFile file = new ManagedFile(joinPath(this.quarantineDir, names[i]));
                if (file.getLastModified() <= cutoff) {
                    file.deleteRecursively();
                }
            }

            // Records and threat entries are removed after the files, using the same cutoff so the
            // three stores agree.
            QuarantineItemFactory.deleteOlderThan(cutoff);
            ThreatsDatabase.getInstance();
            ThreatsDatabase.deleteQuarantinedBefore(cutoff);
        } catch (Exception e) {
            Logger.log("QUARANTINE", 5, "QuarantineManager cleanup()", e);
        }

    }

    /**
     * Filters out record names whose stored file is gone, so callers only see entries that can
     * still be restored or deleted.
     */
    public final String[] listQuarantined() {
        String[] names = QuarantineItemFactory.listAll();
        int count = names.length;
        Vector found = new Vector(count);

        for (int i = 0; i < count; ++i) {
            String name = names[i];
            String storedPath = joinPath(this.quarantineDir, name);
            ManagedFile stored = new ManagedFile(storedPath);
            if (stored.exists()) {
                found.addElement(names[i]);
            }
        }

        String[] existing = new String[found.size()];
        found.copyInto(existing);
        return existing;
    }

    // Fails when the given size exceeds the available external space
    private static boolean checkAge(long size, QuarantineResult result) {
        boolean ok = true;
        long available = DeviceUtils.getExternalAvailableSpace();
        if (size > available) {
            result.addFlag(1);
            ok = false;
        }

        return ok;
    }

    /**
     * Flag 8 means missing and flag 64 means unreadable; only one of them is set because the
     * second test runs only for an existing file.
     */
    private static boolean checkReadable(ManagedFile file, QuarantineResult result) {
        boolean ok = true;
        if (!file.exists()) {
            result.addFlag(8);
            ok = false;
        } else if (!file.isReadable()) {
            result.addFlag(64);
            ok = false;
        }

        return ok;
    }

    /**
     * Creates parent directories and an empty file if none exists; an existing file sets flag 4
     * but does not fail the check.
     */
    private static boolean checkWritable(ManagedFile file, QuarantineResult result) {
        boolean ok = true;
        ManagedFile parent = new ManagedFile(file.getParent());
        parent.makeDirs();
        if (file.exists()) {
            result.addFlag(4);
        } else {
            boolean created = file.createFile();
            // Flag 16 returns at once, since testing whether a file that was never created is
            // writable would add a misleading flag 128.
            if (!created) {
                result.addFlag(16);
                ok = false;
                return ok;
            }
        }

        if (!file.isWritable()) {
            result.addFlag(128);
            ok = false;
        }

        return ok;
    }

    // Hash over name, length and modification time
    private static String computeSignature(ManagedFile file) {
        String text = file.getName();
        long length = file.getLength();
        long lastModified = file.getLastModified();
        long hash = text == null ? 0L : (long)text.hashCode();
        // Chained as ((47 + h(name)) * 47 + h(length)) * 47 + h(mtime): for name "a", length 0 and
        // mtime 0 it gives (144 * 47 + 48) * 47 + 48 = 320400.
        long signature = 47L + hash;
        text = String.valueOf(length);
        hash = text == null ? 0L : (long)text.hashCode();
        signature *= 47L;
        signature += hash;
        text = String.valueOf(lastModified);
        hash = text == null ? 0L : (long)text.hashCode();
        signature *= 47L;
        signature += hash;
        return Long.toString(signature);
    }

    @Override
    public final int onEvent(int event, Object data) {
        switch(event) {
        case 10:
            try {
                // The number from getRetryCount is passed to cleanup2 as the age limit in days.
                int days = ScanSettings.getInstance().getRetryCount();
                this.cleanup2(days);
                break;
            } catch (Exception e) {
                Logger.log("QUARANTINE", 5, "QuarantineManager eventNotify()", e);
            }
        default:
            return 0;
        }
        return 0;
    }
}
