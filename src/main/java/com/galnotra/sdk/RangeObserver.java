package com.galnotra.sdk;

public class RangeObserver extends AbstractObserver {
   protected void onRangeTriggered(int value) {
   }

   protected void onRangeValueUpdated(int value1, int value2) {
   }

   @Override
   protected final void onUpdate(int observer, Object[] updateKey) {
      if ((observer == 20 || observer == 21 || observer == 22) && updateKey != null && updateKey.length >= 3) {
         boolean target = ((Boolean)updateKey[0]).booleanValue();
         int args = ((Integer)updateKey[1]).intValue();
         if (target) {
            this.onRangeTriggered(observer);
         } else {
            this.onRangeValueUpdated(observer, args);
         }
      }

   }
}
