package com.bratavio.platform.async;

/**
 * A {@code Processor} is a {@link Store} whose loaded item is processed on the loader's worker
 * handler, producing any number of results that are handed back on the loader's control handler.
 */
public interface Processor<P, D> extends Store<D> {
  /**
   * Called on the loader's worker handler before each result is produced.
   * @param key the key of the loader
   * @param item the loaded item
   * @return {@code true} while another result should be produced for {@code item}
   */
  boolean offer(int key, D item);

  /**
   * Produces the next result for {@code item}. Called on the loader's worker handler.
   * @param key the key of the loader
   * @param device the item being processed
   * @return the result of the processing
   */
  public P process(int key, D device);

  /**
   * Receives a result of {@link #process} on the loader's control handler, unless the loader
   * was cancelled.
   * @param key the key of the loader
   * @param trans the result
   */
  void reply(int key, P trans);

  /**
   * Called on the loader's worker handler once no more results are produced for {@code item}.
   * @param key the key of the loader
   * @param item the loaded item
   */
  void complete(int key, D item);
}
