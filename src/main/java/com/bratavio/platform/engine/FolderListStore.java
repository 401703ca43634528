package com.bratavio.platform.engine;

import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.mobsec.core.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class performs operations for the folders to be scanned and stores it in
 * the file store.
 */
public final class FolderListStore extends AbstractSettings {
    /**
     * Instance of FolderListStore.
     */
    private static FolderListStore instance = null;

    /**
     * Vector to hold list of folders to be scanned.
     */
    private Vector<String> folders = new Vector<String>();

    /**
     * Whether each stored path is a directory.
     */
    private Hashtable<String, Boolean> directoryFlags = new Hashtable<String, Boolean>();

    /**
     * Method is used to check whether object is directory or not.
     *
     * @param object - path of object.
     * @return true if object is directory; otherwise false.
     */
    private static final boolean isDirectory(String object) {
        final boolean ret = (new ManagedFile(object)).isDirectory();
        return ret;
    }

    /**
     * Method to get the FolderListStore object.
     *
     * @return - FolderListStore Instance.
     */
    public static FolderListStore getInstance() {
        if (instance == null) {
            instance = new FolderListStore();
        }
        return instance;
    }

    /**
     * Private constructor to read folders.
     */
    private FolderListStore() {
        readSettings();
    }

    /**
     * Method to get list of folders.
     *
     * @return folders - list of folders.
     */
    public final ArrayList<String> getFolders() {
        // Sorted ignoring case, and the set drops paths that differ only in case: "/sd/A" and
        // "/sd/a" yield one entry, the first one added.
        TreeSet<String> sortedFolders = new TreeSet<String>
                (new Comparator<String>() {
                    @Override
                    public int compare(final String arg0, final String arg1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(arg0, arg1);
                    }


                });
        for (int i = 0; i < this.folders.size(); i++) {
            sortedFolders.add(this.folders.get(i));
        }
        // A new list each call; changing it does not change the stored folders.
        return new ArrayList<String>(sortedFolders);
    }

    /**
     * Method to set list of folders.
     *
     * @param folder - list of folders to be scanned.
     */
    public final void setFolders(final ArrayList<String> folder) {
        // The whole list is replaced, and the directory flag is taken from the file system at the
        // time of this call.
        this.folders.clear();
        this.directoryFlags.clear();
        int size = 0;
        size = folder.size();
        for (int i = 0; i < size; i++) {
            String folderPath = folder.get(i);
            this.folders.add(folderPath);
            // A path given twice is kept twice in the list but has one flag entry.
            this.directoryFlags.put(folderPath, isDirectory(folderPath));

        }
        // These key names must match the ones read() uses, or stored folders are not found on the
        // next read.
        String foldersList = "folderslist";
        String filesName = "filesName";
        String qfilesName = "isDirectory";
        // Memory is updated before the write, so if the write fails (only logged) memory and file
        // differ until the next read.
        try {
            JSONObject writeObj1 = new JSONObject();
            JSONArray fileslistArray = new JSONArray();
            int count = this.folders.size();
            for (int i = 0; i < count; i++) {
                JSONObject eachRecord = null;
                eachRecord = new JSONObject();
                String name = this.folders.elementAt(i);
                eachRecord.put(filesName, name);
                eachRecord.put(qfilesName, this.directoryFlags.get(name));
                fileslistArray.put(eachRecord);

            }
            writeObj1.put(foldersList, fileslistArray);
            try {
                // Writes to the file are serialized on this instance.
                synchronized (this) {
                    forPath
                            ("CustomScanFoldersList.properties").write(writeObj1);
                }

            } catch (Exception e) {
                Logger.error("SCANNER",
                        "CustomScanFoldersList write()", e);
            }
        } catch (Exception e) {
            Logger.error("SCANNER",
                    "CustomScanFoldersList write()", e);
        }

    }

    /**
     * <P>
     * This method is useful to delete the storage
     * </P>
     */
    @Override
    public final void reset() {
        loadFile("CustomScanFoldersList.properties");
    }

    /**
     * Method to read list of folders.
     *
     * @return true/false. true - read successfully; false - not able to read.
     */
    @Override
    public final boolean readSettings() {
        boolean retVal = false;
        String foldersName1 = "";
        try {
            final JSONObject readObj1 = forPath("CustomScanFoldersList.properties")
                    .read();
            if (readObj1 != null) {
                final String foldersList = "folderslist";
                final String filesName = "filesName";
                final String qfilesName = "isDirectory";
                int count = 0;
                this.folders.clear();
                this.directoryFlags.clear();
                final JSONArray folderslist = readObj1
                        .optJSONArray(foldersList);
                this.folders.clear();
                this.directoryFlags.clear();
                if (folderslist != null) {
                    count = folderslist.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject record = null;
                        record = folderslist.getJSONObject(i);
                        foldersName1 = record.getString(filesName);
                        // The fallback argument is evaluated before the call, so the file system
                        // is checked for every entry even when a flag is stored.
                        boolean isDir = record.optBoolean(qfilesName, isDirectory(foldersName1));
                        this.folders.addElement(foldersName1);
                        this.directoryFlags.put(foldersName1, isDir);
                    }

                }
                // A record without the folder list still counts as a successful read, leaving both
                // collections empty.
                retVal = true;
            }
        } catch (Exception e) {
            Logger.error("SCANNER",
                    "CustomScanFoldersList read()", e);
        }
        return retVal;
    }
}
