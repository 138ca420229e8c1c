/*
 * Reacts to event id 3 by calling onEnabled when the first argument is true, and otherwise
 * onValueChanged with the second argument.
 */
package com.galnotra.sdk;

public class ToggleObserver extends AbstractObserver {
   protected void onEnabled() {
   }

   protected void onValueChanged(int value) {
   }

   @Override
   protected final void onUpdate(int eventId, Object[] args) {
      // Needs three arguments but reads two; argument 0 must be a Boolean and argument 1 an
      // Integer.
      if (eventId == 3 && args != null && args.length >= 3) {
         boolean isEnabled = ((Boolean)args[0]).booleanValue();
         int index = ((Integer)args[1]).intValue();
         if (isEnabled) {
            this.onEnabled();
         } else {
            this.onValueChanged(index);
         }
      }

   }
}
