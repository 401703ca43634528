/*
 * Drives one load for an integer key through messages between two handlers that both call back
 * into this object, so the message code decides which step runs. START on the control handler
 * calls the store's start and posts LOAD_ITEM to the worker, which fetches the item and answers
 * with DATA_LOADED or CANCEL. The control side then puts or discards the item, and finish() quits
 * the worker's looper.
 */
package com.bratavio.platform.async;

import android.os.Handler;
import android.os.Message;

import com.bratavio.platform.WorkerHandler;

public class AsyncLoader<D> implements Handler.Callback {

  // Load cycle messages sent to the controlling handler:
  static final int START = 1;
  static final int DATA_LOADED = 3;
  static final int CANCEL = 4;

  final int key;
  private final Store<D> store;

  boolean cancelled;
  boolean started;

  Handler controlHandler;
  Handler workerHandler;

  public AsyncLoader(int key, Store<D> store) {
    this.key = key;
    this.store = store;
  }

  public final void start() {
    if (!started) {
      // Built on the calling thread's Looper, so start() must run on a thread that has one.
      controlHandler = new Handler(this);
      workerHandler = new WorkerHandler(this);

      cancelled = false;
      started = true;

      controlHandler.sendEmptyMessage(START);
    }
  }

  public void cancel() {
    if (started) {
      cancelled = true;
      // Interrupting the worker's thread lets a blocked fetch end early with an
      // InterruptedException, which LOAD_ITEM catches.
      workerHandler.getLooper().getThread().interrupt();
    }
  }

  public final boolean isCancelled() {
    return started;
  }

  protected void beginLoad() {
    store.start(key);
  }

  protected D loadItem() {
    return store.fetch(key);
  }

  protected void putItem(D lastItem) {
    store.put(key, lastItem);
  }

  protected void endLoad() {
    store.discard(key);
  }

  protected final void finish() {
    started = false; // Allow future use
    controlHandler = null;
    // Quitting the looper drops any messages still queued for the worker; a later start() then
    // builds fresh handlers.
    workerHandler.getLooper().quit();

    workerHandler = null;
  }

  @Override
  public boolean handleMessage(Message msg) {
    final Handler controlHandler = this.controlHandler;
    switch (msg.what) {
      case START:
        beginLoad();
        workerHandler.sendEmptyMessage(LOAD_ITEM);
        break;
      case LOAD_ITEM:
        D lastItem = null;
        try {
          // Makes the catch below legal; an interrupted fetch may still throw it undeclared.
          if (false) {
            throw (InterruptedException) null;
          }
          lastItem = loadItem();
        } catch (InterruptedException e) {
          cancelled = true;
        }
        if (cancelled) {
          controlHandler.sendEmptyMessage(CANCEL);
        } else {
          controlHandler.sendMessage(controlHandler.obtainMessage(DATA_LOADED, lastItem));
        }
        break;
      case DATA_LOADED:
        // A cancel that lands after the worker posted DATA_LOADED still wins: the item is
        // discarded instead of stored.
        if (cancelled) {
          endLoad();
        } else {
          putItem((D)msg.obj);
        }
        finish();
        break;
      case CANCEL:
        endLoad();
        finish();
        break;
    }
    return true;
  }

  static final int LOAD_ITEM = 2;
}
