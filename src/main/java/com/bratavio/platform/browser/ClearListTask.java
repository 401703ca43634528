/*
 * Runnable that, when run, empties the owning restriction list's normalizedEntries and leaves its
 * raw entries as they are.
 */
package com.bratavio.platform.browser;

final class ClearListTask implements Runnable {
   final WebRestrictionList owner;

   ClearListTask(WebRestrictionList owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.normalizedEntries.clear();
   }
}
