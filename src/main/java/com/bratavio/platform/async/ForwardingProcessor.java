/*
 * Wraps one Processor and hands it to ForwardingStore as well, so store and processing callbacks
 * reach the same object; offer, process and fetch stay overridable while complete and reply are
 * final.
 */
package com.bratavio.platform.async;

public class ForwardingProcessor<P, D> extends ForwardingStore<D> implements Processor<P, D> {

  private Processor<P, D> processor;

  public ForwardingProcessor(Processor<P, D> processor) {
    super(processor);
    this.processor = processor;
  }

  @Override
  public boolean offer(int key, D item) {
    return processor.offer(key, item);
  }

  @Override
  public P process(int key, D item) {
    return processor.process(key, item);
  }

  @Override
  public final void complete(int key, D item) {
    processor.complete(key, item);
  }

  @Override
  public final void reply(int key, P reply) {
    processor.reply(key, reply);
  }
}
