/*
 * Observer for event ids 20, 21 and 22. It calls onRangeTriggered when the Boolean first argument
 * is true, and otherwise onRangeValueUpdated.
 */
package com.galnotra.sdk;

public class RangeObserver extends AbstractObserver {
   protected void onRangeTriggered(int value) {
   }

   protected void onRangeValueUpdated(int value1, int value2) {
   }

   @Override
   protected final void onUpdate(int eventId, Object[] args) {
      // The event id itself goes in as the first value, telling the hook which of the three ids
      // fired; value2 is the second argument.
      if ((eventId == 20 || eventId == 21 || eventId == 22) && args != null && args.length >= 3) {
         boolean isEnabled = ((Boolean)args[0]).booleanValue();
         int index = ((Integer)args[1]).intValue();
         if (isEnabled) {
            this.onRangeTriggered(eventId);
         } else {
            this.onRangeValueUpdated(eventId, index);
         }
      }

   }
}
