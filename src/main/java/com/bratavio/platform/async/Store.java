package com.bratavio.platform.async;

/**
 * Receives the callbacks of a loader for one key: the start of a load, the item to load,
 * the loaded item and the cancellation of a load.
 */
public interface Store<D> {
  /**
   * Called by a loader when a load starts.
   * @param key the key of the loader
   */
  void start(int key);

  /**
   * Called by a loader on its worker handler to obtain the item to be loaded.
   * @param key the key of the loader
   */
  D fetch(int key);

  /**
   * Receives the loaded item once loading completed without being cancelled.
   * @param key the key of the loader
   * @param item the item loaded
   */
  void put(int key, D item);

  /**
   * Called by a loader when its load was cancelled.
   * @param key the key of the loader
   */
  void discard(int key);
}
