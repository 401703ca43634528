package com.bratavio.platform.async;

/**
 * A {@code Transformer} turns queued items into results on a loader's worker handler and
 * receives each result on the loader's control handler.
 */
public interface Transformer<D, R> {
  /**
   * Transforms {@code item} into a result. Called on the loader's worker handler.
   * @param key the key of the loader
   * @param item the item being transformed
   * @return the result of the transform
   */
  public R transform(int key, D item);

  /**
   * Receives the result of {@link #transform} for {@code item}, unless the loader was cancelled.
   * @param key the key of the loader
   * @param item the item that was transformed
   * @param result the result of applying {@link #transform(int, Object)} to the input
   */
  void deliver(int key, D item, R result);
}
