/*
 * Background task that waits fifteen seconds, then asks the web security service for its
 * categories up to fifteen times until a non-null array comes back.
 */
package com.bratavio.platform.browser;

import com.bratavio.websec.WSCategory;

final class DelayedCategoryLoader implements Runnable {
   private DelayedCategoryLoader() {
   }

   DelayedCategoryLoader(byte marker) {
      this();
   }

   @Override
   public final void run() {
      // Interruptions are swallowed, so an interrupted wait just ends early.
      try {
         Thread.sleep(15000L);
      } catch (InterruptedException e) {
      }

      WSCategory[] categories = null;

      // A one-second pause follows every try, including the successful one.
      for(int attempt = 0; categories == null && attempt < 15; ++attempt) {
         categories = WebSecurityService.getInstance().getCategories(false);

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
         }
      }

   }
}
