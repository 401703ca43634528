/*
 * Maps a ContactItem to a key built from its number, normalized and then hex-encoded by
 * EmptyStringChecks; the index is not read.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.ForwardingTransformer;
import com.bratavio.platform.async.Transformer;
import com.bratavio.platform.contacts.EmptyStringChecks;

final class NumberTransformer extends ForwardingTransformer {
   public NumberTransformer(ImportFragment importFragment, Transformer transformer) {
      super(transformer);
      this.importFragment = importFragment;
   }

   @Override
   public final Object transform(int index, Object object) {
      // Any other element type throws ClassCastException here.
      ContactItem item = (ContactItem)object;
      return EmptyStringChecks.encodeHex(EmptyStringChecks.normalize(item.number));
   }

   final ImportFragment importFragment;
}
