/*
 * Processes the fetched item on the worker before the load completes. LOAD_ITEM posts GET_RESULT
 * instead of DATA_LOADED, and the worker asks offer and process for results until offer returns
 * false or the thread is interrupted. Each result goes to reply on the control thread, then
 * POST_LOAD calls complete before the usual DATA_LOADED or CANCEL. START, DATA_LOADED and CANCEL
 * still reach the base class through the default branch.
 */
package com.bratavio.platform.async;

import android.os.Handler;
import android.os.Message;

/**
 * Loads an item and processes it asynchronously into results.
 */
public class ProcessingLoader<P, D> extends AsyncLoader<D> {

  private final Processor<P,D> processor;

  public ProcessingLoader(Processor<P, D> processor) {
    super(0, processor);
    this.processor = processor;
  }

  @Override
  public final void cancel() {
    super.cancel();
    // The handlers only exist once start() was called:
    if (started) {
      // Results already queued for the control thread are dropped, so none reaches reply after
      // cancelling.
      controlHandler.removeMessages(GOT_RESULT);
    }
  }

  protected boolean offerItem(D item) {
    return processor.offer(key, item);
  }

  protected P processItem(D item) {
    return processor.process(key, item);
  }

  protected void replyItem(D device) {
    processor.complete(key, device);
  }

  @Override
  public boolean handleMessage(Message msg) {
    final Handler controlHandler = this.controlHandler;
    final Handler workerHandler = this.workerHandler;
    switch (msg.what) {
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
          workerHandler.sendMessage(workerHandler.obtainMessage(GET_RESULT, lastItem));
        }
        break;
      case GET_RESULT:
        D item = (D) msg.obj;
        Handler handler = this.controlHandler;
        // Thread.interrupted() picks up the interrupt from cancel() and clears it; if offer
        // returns true twice then false, two GOT_RESULT messages are sent before POST_LOAD.
        while (!Thread.interrupted() && offerItem(item)) { // Loop until there's no more work to do
          handler.sendMessage(handler.obtainMessage(GOT_RESULT, processItem(item)));
        }
        // Going through POST_LOAD after the loop puts DATA_LOADED on the control queue behind
        // every GOT_RESULT, so all replies arrive before the item is put.
        workerHandler.sendMessage(workerHandler.obtainMessage(POST_LOAD, item));
        break;
      case GOT_RESULT:
        if (!cancelled) {
          P reward = (P) msg.obj;
          processor.reply(key, reward);
        }
        break;
      case POST_LOAD:
        item = (D) msg.obj;
        replyItem(item);
        if (cancelled) {
          controlHandler.sendEmptyMessage(CANCEL);
        } else {
          controlHandler.sendMessage(controlHandler.obtainMessage(DATA_LOADED, item));
        }
        break;
      default:
        return super.handleMessage(msg);
    }
    return true;
  }

  private static final int GET_RESULT = 101;
  static final int GOT_RESULT = 102;
  static final int POST_LOAD = 103;
}
