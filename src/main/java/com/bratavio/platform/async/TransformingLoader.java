/*
 * Runs a queue of transforms on the worker thread and delivers each result on the control thread,
 * with no load of its own: the base class's START is ignored here, so the empty store never sees a
 * callback. enqueue posts an item to the worker, which pairs it with its result and posts the pair
 * back for deliver; only cancel() ends the loader.
 */
package com.bratavio.platform.async;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

/**
 * Perform asynchronous transformation of typed items.
 */
public class TransformingLoader<D, R> extends AsyncLoader<Object> {

  private final Transformer<D,R> transformer;

  public TransformingLoader(Transformer<D, R> transformer) {
    super(1, new EmptyStore());
    this.transformer = transformer;
  }

  @Override
  public final void cancel() {
    super.cancel();
    // Pending transforms and undelivered results are dropped before POST_LOAD finishes the loader.
    workerHandler.removeMessages(PERFORM_TRANSFORM);
    Handler controlHandler = this.controlHandler;
    controlHandler.removeMessages(POST_TRANSFORM);
    controlHandler.sendEmptyMessage(POST_LOAD);
  }

  public final boolean hasQueued(D device) {
    // Matches the item by identity and sees only transforms not yet started.
    return workerHandler.hasMessages(PERFORM_TRANSFORM, device);
  }

  public final void enqueue(D item) {
    Handler handler = this.workerHandler;
    handler.sendMessage(handler.obtainMessage(PERFORM_TRANSFORM, item));
  }

  protected R transformItem(D item) {
    return transformer.transform(key, item);
  }

  @Override
  public boolean handleMessage(Message msg) {
    final Handler controlHandler = this.controlHandler;
    switch (msg.what) {
      case PERFORM_TRANSFORM: {
        D item = (D) msg.obj;
        controlHandler.sendMessage(controlHandler.obtainMessage(POST_TRANSFORM, Pair.create(item, transformItem(item))));
        break;
      }
      case POST_TRANSFORM: {
        if (!cancelled) {
          Pair<D, R> trans = (Pair<D, R>) msg.obj;
          transformer.deliver(key, trans.first, trans.second);
        }
        break;
      }
      case POST_LOAD:
        finish();
        break;
    }
    return true;
  }

  private static final int PERFORM_TRANSFORM = 101;
  private static final int POST_TRANSFORM = 102;
  private static final int POST_LOAD = 103;
}
