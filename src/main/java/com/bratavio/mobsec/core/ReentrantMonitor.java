package com.bratavio.mobsec.core;

/**
 * Imitates a synchronized block by implementing a monitor. If this lock is held
 * by the current thread, then it can be re-acquired by the same thread, even
 * before it is released by the thread.
 */

public final class ReentrantMonitor {

	/**
	 * Used to indicate a lock not owned by any thread, that is free for
	 * acquiring
	 */
	private static final Thread NO_OWNER = new Thread();

	/**
	 * Number of threads holding or waiting for the lock
	 */
	private int holdCount = 0;

	/**
	 * The thread that currently owns the lock
	 */
	private Thread owner = NO_OWNER;

	/**
	 * Determines if the lock is currently free
	 * 
	 * @return true if no thread owns the lock, false otherwise
	 */
	public final synchronized boolean isFree() {
		// The sentinel thread stands for "no owner", so owner is never null.
		return owner.equals(NO_OWNER);
	}

	/**
	 * Determines if the lock is owned by the current thread
	 * 
	 * @return true if the current thread owns the lock, false otherwise
	 */
	private synchronized boolean isOwnedByCurrentThread() {
		return isOwner(Thread.currentThread());
	}

	/**
	 * Determines if a given thread owns the lock
	 * 
	 * @param p_mayBeOwner
	 *            thread whose ownership is to be determined
	 * @return true if the thread p_mayBeOwner owns the lock, false otherwise
	 */
	private synchronized boolean isOwner(Thread p_mayBeOwner) {
		return owner.equals(p_mayBeOwner);
	}

	/**
	 * Acquires the monitor only if it is currently free
	 * 
	 * @return true if the lock was free and has been acquired, false otherwise
	 */
	public final synchronized boolean isHeldByCurrentThread() {
		// Never waits. Returns false when any thread owns the lock, the current thread included.
		if (isFree()) {
			return acquire();
		} else {
			return false;
		}
	}

	/**
	 * Acquires the monitor, waiting if another thread holds it
	 * 
	 * @return true if acquired, false if interrupted while waiting
	 */
	public final synchronized boolean acquire() {
		if (!isOwnedByCurrentThread()) {
			// The first acquirer sees zero and proceeds; later ones count themselves before
			// waiting.
			if (holdCount++ > 0) {
				try {
					while (!isFree()) {
						wait();
					}
				} catch (InterruptedException ex) {
					// Drops this thread's count, since it will never take ownership.
					holdCount--;
					return false;
				}
			}
			// Re-entry leaves holdCount unchanged, so one release frees the lock however often the
			// owner acquired it.
			owner = Thread.currentThread();
		}
		return true;
	}

	/**
	 * Releases the monitor if it is held by the current thread
	 */
	public final synchronized void release() {
		// Calls from a thread that does not own the lock are ignored.
		if (owner.equals(Thread.currentThread())) {
			if (holdCount > 0) {
				holdCount--;
				owner = NO_OWNER;
				// Wakes one waiter, which makes itself the owner if the lock is still free.
				notify();
			}
		}
	}
}
