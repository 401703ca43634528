/*
 * Holds one scan path with its name, its directory flag and the ScanFileManager it belongs to.
 */
package com.bratavio.platform.threat;

/**
 * This class represents a file.
 *
 */
final class FileEntry {

    final ScanFileManager node;

    String path = null;

    String fileName = null;

    boolean isDirectory = false;

    public FileEntry(ScanFileManager p_node, String p_path, String p_name, boolean p_isDir) {
        super();
        node = p_node;
        path = p_path;
        fileName = p_name;
        isDirectory = p_isDir;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two entries are equal when path and directory flag match; hashCode uses the path alone,
        // which stays consistent because equal entries share a path.
        return (obj instanceof FileEntry) ? this.path.equals(((FileEntry) obj).path)
                && this.isDirectory == ((FileEntry) obj).isDirectory : super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.path.hashCode();
    }

}
