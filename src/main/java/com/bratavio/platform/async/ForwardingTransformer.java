/*
 * Passes transform and deliver to the wrapped transformer; transform can be overridden to change
 * results, while deliver is final.
 */
package com.bratavio.platform.async;

public class ForwardingTransformer<D, R> implements Transformer<D, R> {

  private Transformer<D, R> transformer;

  public ForwardingTransformer(Transformer<D, R> transformer) {
    this.transformer = transformer;
  }

  @Override
  public R transform(int key, D item) {
    return transformer.transform(key, item);
  }

  @Override
  public final void deliver(int key, D item, R result) {
    transformer.deliver(key, item, result);
  }
}
