/*
 * Keeps a process-wide list of file and directory paths, each with a flag saying whether it is a
 * directory, and persists both as JSON in the ExcludeFilesList.properties settings file. The
 * single instance reads the file on first use. setFiles, addFiles and removeFiles update the path
 * list and the flag table together, then rewrite the whole file through save. Each stored record
 * holds the path under filesName and the flag under isDirectory.
 */
package com.bratavio.platform.threat;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.ManagedFile;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Excluded files list
 */
public final class ExcludedFilesList extends AbstractSettings {

    private String filesNameKey = "filesName";

    private String isDirectoryKey = "isDirectory";

    private String filesListKey = "fileslist";

    private static ExcludedFilesList instance = null;

    /**
     * Paths in insertion order; each entry gets a key in directoryFlags, since every method adds
     * or removes a path and its flag together.
     */
    private Vector<String> files = new Vector<String>();

    private Hashtable<String, Boolean> directoryFlags = new Hashtable<String, Boolean>();

    /**
     * Queries the file system at call time, so the flag reflects the path when it is added or
     * read, not later changes.
     */
    private static final boolean isDirectoryPath(String path) {
        ManagedFile file = new ManagedFile(path);
        return file.isDirectory();
    }

    private ExcludedFilesList() {
        super();
        readSettings();
    }

    /**
     * Get singleton instance
     */
    public static ExcludedFilesList getInstance() {
        if (instance == null) {
            instance = new ExcludedFilesList();
        }
        return instance;
    }

    public final boolean isDirectory(String filename) {
        // Paths without a recorded flag report false rather than failing.
        return directoryFlags.get(filename) != null ? directoryFlags.get(filename).booleanValue()
                : false;
    }

    public final ArrayList<String> getFiles() {
        // The case-insensitive ordering also merges paths that differ only in case, for example
        // /Sdcard/a and /sdcard/a come back as one entry, the one added first.
        TreeSet<String> sortedSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int index = 0; index < files.size(); index++) { // gets sorted set
            sortedSet.add(files.get(index));
        }
        return new ArrayList<String>(sortedSet);
    }

    public final void setFiles(ArrayList<String> fileNames) {
        // Unlike addFiles, no duplicate check is made here, so a repeated path appears twice in
        // files but once in directoryFlags.
        files.clear();
        directoryFlags.clear();

        for (int index = 0; index < fileNames.size(); index++) {
            String file = fileNames.get(index);
            files.add(file);
            directoryFlags.put(file, isDirectoryPath(file));
        }
        save();
    }

    public final void addFiles(ArrayList<String> fileNames) {
        for (int index = 0; index < fileNames.size(); index++) {
            String file = fileNames.get(index);
            if (!files.contains(file)) {
                files.add(file);
                directoryFlags.put(file, isDirectoryPath(file));
            }
        }
        save();
    }

    public final void removeFiles(ArrayList<String> fileNames) {
        String file = "";
        for (int index = 0; index < fileNames.size(); index++) {
            file = fileNames.get(index);

            // Normalize paths that start with a double slash
            if (file.startsWith("//")) {
                // replace changes every double slash in the string, not only the leading one; for
                // example //sdcard//a becomes /sdcard/a.
                file = file.replace("//", "/");
            }
            // Paths that are not in the list are skipped without error.
            if (files.contains(file)) {
                files.remove(file);
                directoryFlags.remove(file);
            }
        }
        save();
    }

    @Override
    public final void reset() {
        // Only hands the file name to loadFile; files and directoryFlags are not re-read here.
        loadFile("ExcludeFilesList.properties");

    }

    @Override
    public final boolean readSettings() {
        boolean status = false;
        try {

            JSONObject scanSettings = forPath("ExcludeFilesList.properties").read();
            // A null read leaves both collections untouched and returns false.
            if (scanSettings != null) {
                files.clear();
                directoryFlags.clear();

                JSONArray fileStore = scanSettings.optJSONArray(filesListKey);
                files.clear();
                directoryFlags.clear();
                if (fileStore != null) {
                    for (int i = 0, size = fileStore.length(); i < size; i++) {
                        boolean dir;
                        JSONObject fileRecord = fileStore.getJSONObject(i);
                        String fileName = fileRecord.getString(filesNameKey);
                        // The file-system check is evaluated as the default argument for every
                        // record, even when isDirectory is stored; a stored value wins.
                        dir = (fileRecord.optBoolean(isDirectoryKey, isDirectoryPath(fileName)));
                        // No duplicate check on load, so the list comes back in the order it was
                        // written.
                        files.addElement(fileName);
                        directoryFlags.put(fileName, dir);
                    }
                }
                status = true;
            }
        } catch (Exception ex) {
            Logger.error("VP", "ExcludedFilesList read()", ex);
        }

        return status;
    }

    private void save() {
        // Write the record for this instance
        try {
            JSONObject root = new JSONObject();
            JSONArray rootStore = new JSONArray();
            // Rebuilds the JSON from the full list on each save and writes it over the file.
            for (int i = 0, size = files.size(); i < size; i++) {
                JSONObject fileRecord = new JSONObject();
                String file = files.elementAt(i);
                fileRecord.put(filesNameKey, file);
                fileRecord.put(isDirectoryKey, directoryFlags.get(file));
                rootStore.put(fileRecord);
            }
            root.put(filesListKey, rootStore);

            try {
                AbstractSettings ver = this;
                synchronized (ver) {
                    // Write the record for this instance
                    forPath("ExcludeFilesList.properties").write(root);
                }
            } catch (Exception ex) {
                // Failures are only logged; the in-memory change stays.
                Logger.error("VP", "ExcludedFilesList write()", ex);
            }
        } catch (Exception e) {
            Logger.error("VP", "ExcludedFilesList write()", e);
        }
    }

}
