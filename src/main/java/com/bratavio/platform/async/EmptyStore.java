package com.bratavio.platform.async;

/**
 * A {@code Store} implementation useful for avoiding boilerplate empty method bodies.
 */
public final class EmptyStore implements Store<Object> {

  /**
   * A protected constructor on a final class only grants package access, so instances can only be
   * created within this package.
   */
  protected EmptyStore() {
  }

  /**
   * Implement {@link #start(int) start(key)} as a no-op.
   */
  @Override
  public final void start(int key) {
  }

  /**
   * Always returns {@code null}.
   */
  @Override
  public final Object fetch(int key) {
    // Whichever loader fetches through this store loads null as its item.
    return null;
  }

  /**
   * Implement {@link #put(int, Object) put(key, item)} as a no-op.
   */
  @Override
  public final void put(int key, Object item) {
  }

  /**
   * Implement {@link #discard(int) discard(key)} as a no-op.
   */
  @Override
  public final void discard(int key) {
  }
}
