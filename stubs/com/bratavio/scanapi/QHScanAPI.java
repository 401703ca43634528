// Stand-in for the native scan engine's Java interface (com.bratavio.scanapi, libscanapi.so), which
// is not part of this build. A small working engine in Java: InitScan reads the plain-text signature
// database "signatures.db" from the engine folder (ScanEngine.prepareEngineFiles copies it there from
// the assets), ScanFile looks for each signature's bytes in a file and names the virus it finds.
// The native library that the app System.loads is an empty one built from stubs/native/engine.c.
//
// Database lines: "version=<major>.<minor>", "date=<yyyy-MM-dd HH:mm:ss>" and one
// "sig=<virus type>|<virus name>|<signature text>" a signature; lines starting with '#' are notes.
// Result codes: 1 a clean file, 3 a virus found, 5 the file could not be read, 6 no database,
// 12 (GetScanDecision 1) the database is older than the app's criticalDays (7 days).
package com.bratavio.scanapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class QHScanAPI {

    public static final String DATABASE_FILE = "signatures.db";

    public static final int RESULT_CLEAN = 1;
    public static final int RESULT_VIRUS = 3;
    public static final int RESULT_READ_ERROR = 5;
    public static final int RESULT_NO_DATABASE = 6;
    public static final int RESULT_UPDATE_REQUIRED = 12;

    /** Days after the database date at which an update is required (the app's criticalDays). */
    private static final long OUT_OF_DATE_MILLIS = 7L * 86400000L;

    /** One signature of the database. */
    static final class Signature {
        final int type;
        final String name;
        final byte[] bytes;

        Signature(int type, String name, byte[] bytes) {
            this.type = type;
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** The database of the last successful InitScan; GenericClean works through it. */
    private QHHandle session;

    public boolean InitScan(String enginePath, String tempPath, QHOptions options, QHHandle handle, QHResult result) {
        List<Signature> signatures = new ArrayList<Signature>();
        if (!readDatabase(enginePath, null, null, signatures) || signatures.isEmpty()) {
            result.iResultCode = RESULT_NO_DATABASE;
            return false;
        }
        handle.signatures = signatures;
        handle.databaseTime = databaseTime(enginePath);
        session = handle;
        result.iResultCode = RESULT_CLEAN;
        return true;
    }

    public boolean GetVersionInfo(String enginePath, QHVersion version, QHDateTime dateTime) {
        return readDatabase(enginePath, version, dateTime, null);
    }

    /** Decision 1: whether the database needs an update (code 12) or not (code 1). */
    public boolean GetScanDecision(QHHandle handle, int decision, QHResult result) {
        if (handle.signatures == null || decision != 1) {
            result.iResultCode = RESULT_NO_DATABASE;
            return false;
        }
        boolean old = System.currentTimeMillis() - handle.databaseTime >= OUT_OF_DATE_MILLIS;
        result.iResultCode = old ? RESULT_UPDATE_REQUIRED : RESULT_CLEAN;
        return true;
    }

    /**
     * Scans one file: code 3 with the virus name, type and file filled in when a signature's bytes
     * stand in it, code 1 when none does; false (code 5) when the file cannot be read.
     */
    public boolean ScanFile(QHHandle handle, String filePath, QHVirusInfo virusInfo, QHResult result) {
        if (handle.signatures == null) {
            result.iResultCode = RESULT_NO_DATABASE;
            return false;
        }
        int longest = 1;
        for (Signature s : handle.signatures) {
            longest = Math.max(longest, s.bytes.length);
        }
        byte[] buffer = new byte[Math.max(65536, 2 * longest)];
        int filled = 0;
        try (InputStream in = new FileInputStream(filePath)) {
            int n;
            while ((n = in.read(buffer, filled, buffer.length - filled)) > 0) {
                filled += n;
                Signature found = match(handle.signatures, buffer, filled);
                if (found != null) {
                    virusInfo.strVirusName = found.name;
                    virusInfo.iVirusType = found.type;
                    virusInfo.strFilePath = filePath;
                    result.iResultCode = RESULT_VIRUS;
                    return true;
                }
                // keep the tail, so a signature across two reads is still seen
                int keep = Math.min(filled, longest - 1);
                System.arraycopy(buffer, filled - keep, buffer, 0, keep);
                filled = keep;
            }
        } catch (IOException e) {
            result.iResultCode = RESULT_READ_ERROR;
            return false;
        }
        result.iResultCode = RESULT_CLEAN;
        return true;
    }

    /**
     * Cleans a detection. A signature here matches the whole threat, so nothing of the file is worth
     * keeping: the infected file is deleted. Code 1 when it is gone.
     */
    public boolean CleanFile(QHVirusInfo virusInfo, QHResult result) {
        if (session == null || virusInfo.strFilePath == null) {
            result.iResultCode = RESULT_NO_DATABASE;
            return false;
        }
        File file = new File(virusInfo.strFilePath);
        boolean gone = file.delete() || !file.exists();
        result.iResultCode = gone ? RESULT_CLEAN : RESULT_READ_ERROR;
        return gone;
    }

    public boolean DeinitScan(QHHandle handle) {
        boolean open = handle.signatures != null;
        handle.signatures = null;
        if (session == handle) {
            session = null;
        }
        return open;
    }

    private static Signature match(List<Signature> signatures, byte[] data, int length) {
        for (Signature s : signatures) {
            byte[] sig = s.bytes;
            outer:
            for (int i = 0; i + sig.length <= length; i++) {
                for (int j = 0; j < sig.length; j++) {
                    if (data[i + j] != sig[j]) {
                        continue outer;
                    }
                }
                return s;
            }
        }
        return null;
    }

    private static long databaseTime(String enginePath) {
        QHDateTime d = new QHDateTime();
        if (!readDatabase(enginePath, null, d, null)) {
            return 0L;
        }
        return new GregorianCalendar(d.shYear, d.shMonth - 1, d.shDay, d.shHour, d.shMinute, d.shSecond)
                .getTimeInMillis();
    }

    /** Reads the database's version, date and signatures into whichever holders are given. */
    private static boolean readDatabase(String enginePath, QHVersion version, QHDateTime dateTime, List<Signature> signatures) {
        File file = new File(enginePath, DATABASE_FILE);
        boolean haveVersion = false;
        boolean haveDate = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("version=")) {
                    String[] parts = line.substring(8).trim().split("\\.");
                    if (version != null) {
                        version.shMajorVersion = Short.parseShort(parts[0]);
                        version.shMinorVersion = parts.length > 1 ? Short.parseShort(parts[1]) : 0;
                    }
                    haveVersion = true;
                } else if (line.startsWith("date=")) {
                    String[] f = line.substring(5).trim().split("[- :]");
                    if (dateTime != null) {
                        dateTime.shYear = Short.parseShort(f[0]);
                        dateTime.shMonth = Short.parseShort(f[1]);
                        dateTime.shDay = Short.parseShort(f[2]);
                        dateTime.shHour = f.length > 3 ? Short.parseShort(f[3]) : 0;
                        dateTime.shMinute = f.length > 4 ? Short.parseShort(f[4]) : 0;
                        dateTime.shSecond = f.length > 5 ? Short.parseShort(f[5]) : 0;
                        dateTime.shMilliseconds = 0;
                    }
                    haveDate = true;
                } else if (line.startsWith("sig=") && signatures != null) {
                    String[] f = line.substring(4).split("\\|", 3);
                    if (f.length == 3 && !f[2].isEmpty()) {
                        signatures.add(new Signature(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].getBytes(StandardCharsets.ISO_8859_1)));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        return haveVersion && haveDate;
    }
}
