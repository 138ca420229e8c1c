/*
 * Observer for event id 4. onTriggered receives the event id, always 4, and onValueUpdated
 * receives 4 plus the Integer second argument.
 */
package com.galnotra.sdk;

public class TriggerObserver extends AbstractObserver {
   protected void onTriggered(int value) {
   }

   protected void onValueUpdated(int value1, int value2) {
   }

   @Override
   protected final void onUpdate(int eventId, Object[] args) {
      if (eventId == 4 && args != null && args.length >= 3) {
         boolean isEnabled = ((Boolean)args[0]).booleanValue();
         int index = ((Integer)args[1]).intValue();
         if (isEnabled) {
            this.onTriggered(eventId);
         } else {
            this.onValueUpdated(eventId, index);
         }
      }

   }
}
