/*
 * Watches a whole directory tree by keeping one DirectoryObserver per directory; subclasses
 * receive events through onFileEvent. startWatching and stopWatching each launch a helper thread
 * and then wait on startLock. startAll walks the tree from rootPath and adds a watch for each
 * readable directory. Watches live in parallel lists, observers and pathList, indexed by slot,
 * with freed slots chained from freeHead through DirectoryObserver.index, all guarded by lock.
 */
package com.bratavio.platform.utils;

import android.os.FileObserver;

import com.bratavio.mobsec.core.LinkedObjectQueue;
import com.bratavio.mobsec.core.ObjectQueue;

import java.io.File;
import java.util.ArrayList;

public abstract class RecursiveFileObserver extends FileObserver {
    volatile String renameFrom;
    Object lock;
    ArrayList<DirectoryObserver> observers;
    ArrayList<String> pathList;
    int freeHead; // head of the list of reusable slots in observers, -1 when empty
    public String rootPath;

    int eventMask;
    boolean watching;

    Object startLock, stopLock;

    public RecursiveFileObserver(String root) {
        // The mask given to FileObserver is also kept in eventMask, which startAll tests for bit
        // 0x1000.
        super(root, 4264);
        this.rootPath = root;
        this.eventMask = 4264;
        this.watching  = false;
        this.startLock = new Object();
        this.stopLock  = new Object();
    }

    // Walks the directory tree from rootPath, watching every readable directory.
    static void startAll(RecursiveFileObserver observer) {
        // Each walk creates fresh lists, a new lock and an empty free chain, since stopAll drops
        // the lists.
        observer.observers = new ArrayList<>();
        observer.pathList = new ArrayList<>();
        observer.lock = new Object();
        observer.freeHead = -1;
        ObjectQueue pending = new LinkedObjectQueue();
        pending.push(new File(observer.rootPath));
        // Checking watching here and in the child loop lets stopWatching cut a walk short; a null
        // pop means the queue is empty.
        while (observer.watching) {
            File dir = (File) pending.pop();
            if (dir == null) {
                break;
            }
            observer.addWatch(dir.getAbsolutePath());
            // listFiles returns null for unreadable paths, which skips the children but keeps the
            // watch just added.
            File[] children = dir.listFiles();
            if (children != null && children.length != 0) {
                for (int i = 0; observer.watching && i < children.length; i++) {
                    File child = children[i];
                    if (child.canRead()) {
                        if (child.isDirectory()) {
                            pending.push(child);
                        } else if ((observer.eventMask & 0x1000) != 0) {
                            // existing files are reported once when bit 0x1000 is in the mask
                            observer.onFileEvent(4096, child.getAbsolutePath(), null);
                        }
                    }
                }
            }
        }
    }

    static void renameWatch(RecursiveFileObserver observer, String path) {
        synchronized (observer.lock) {
            // With no rename pending the path is simply added. Otherwise every stored path equal
            // to renameFrom or under it is rebased: renaming /a/b to /a/c turns /a/b/x into
            // /a/c/x. The "/" check leaves /a/bx untouched.
            if (observer.renameFrom == null) {
                observer.addWatch(path);
            } else {
                String from = observer.renameFrom;
                for (int i = 0; i < observer.pathList.size(); i++) {
                    String current = observer.pathList.get(i);
                    if (current != null && (current.equals(from) || current.startsWith(from + "/"))) {
                        String replaced = path + current.substring(from.length());
                        observer.pathList.set(i, replaced);
                    }
                }
                // Clearing renameFrom makes the next call a plain add again.
                observer.renameFrom = null;
            }
        }
    }

    static void stopAll(RecursiveFileObserver observer) {
        // Stops every directory watch, then drops both lists.
        for (DirectoryObserver directoryObserver : observer.observers) {
            directoryObserver.stopWatching();
        }
        observer.observers = null;
        observer.pathList = null;
        System.gc();
    }

    void addWatch(String s) {
        synchronized (lock) {
            DirectoryObserver d = null;
            // With no free slot the observer is appended at index size(). Otherwise the head slot
            // is reused, and freeHead advances to the slot stored in the old observer's index.
            if (freeHead < 0) {
                int index = observers.size();
                d = new DirectoryObserver(this, index, s, (byte) 0);
                observers.add(index, d);
                pathList.add(index, s);
            }
            else {
                int index = freeHead;
                freeHead = observers.get(freeHead).index;
                d = new DirectoryObserver(this, index, s, (byte) 0);
                observers.set(index, d);
                pathList.set(index, s);
            }
            d.startWatching();
        }
    }

    void removeWatch(DirectoryObserver o) {
        synchronized (lock) {
            // Freed slots form a stack. Starting from -1, freeing slot 3 sets its index to -1 and
            // freeHead to 3. Freeing slot 5 then sets its index to 3 and freeHead to 5.
            int index = o.index;
            o.index = this.freeHead;
            this.freeHead = index;
            o.stopWatching();
        }
    }

    /**
     * A null rhs returns lhs unchanged. Otherwise exactly one "/" separates the parts: ("/a","b")
     * and ("/a/","b") both give "/a/b".
     */
    public final static String joinPath(String lhs, String rhs) {
        StringBuilder sb = new StringBuilder(lhs);
        if (rhs != null) {
            if (!lhs.endsWith("/"))
                sb.append('/');
            sb.append(rhs);
        }
        return sb.toString();
    }

    @Override
    public synchronized void startWatching() {
        // The flag makes repeated calls no-ops. It is set before the helper thread starts because
        // startAll loops only while it is true.
        if (watching)
            return;
        watching = true;
        synchronized(startLock) {
            new StartWatchThread(this, (byte) 0).start();
            try {
                startLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public synchronized void stopWatching() {
        if (!watching)
            return;
        // Clearing the flag first makes a walk still in progress stop at its next check.
        watching = false;
        synchronized (startLock) {
            new StopWatchThread(this, (byte) 0).start();
            try {
                startLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * This override is final and empty, so subclasses receive events only through onFileEvent.
     */
    @Override
    @Deprecated
    public final void onEvent(int event, String path) {
    }

    public abstract void onFileEvent(int event, String rootpath, String relpath);

}
