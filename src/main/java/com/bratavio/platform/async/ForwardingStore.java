/*
 * Passes each store callback to the wrapped store; only fetch may be overridden, so a subclass can
 * change what is loaded but not start, put or discard.
 */
package com.bratavio.platform.async;

public class ForwardingStore<D> implements Store<D> {

  private Store<D> store;

  public ForwardingStore(Store<D> store) {
    this.store = store;
  }

  @Override
  public final void start(int key) {
    store.start(key);
  }

  @Override
  public D fetch(int key) {
    return store.fetch(key);
  }

  @Override
  public final void put(int key, D item) {
    store.put(key, item);
  }

  @Override
  public final void discard(int key) {
    store.discard(key);
  }
}
