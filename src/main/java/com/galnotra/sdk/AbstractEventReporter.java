/*
 * Base for event reporters that only act inside the SDK process. The lifecycle hooks ask the SDK
 * singleton which process is running and route to subclass methods. The varargs report overloads
 * turn up to five string values into a keyed map and hand it to the abstract map-based overloads.
 * Subclasses implement the per-process creation hooks and both map overloads, and may override the
 * empty pause and resume hooks. In any other process, pause, resume and both varargs overloads do
 * nothing.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractEventReporter implements Lifecycle {
   /**
    * Map keys for reported values. The varargs overloads write the same strings as literals, so
    * renaming a key here needs the matching literal changed there too.
    */
   protected static final String EVENT_NAME_KEY = "new_event_name";
   protected static final String EVENT_VALUE1_KEY = "event_value1";
   protected static final String EVENT_VALUE2_KEY = "event_value2";
   protected static final String EVENT_VALUE3_KEY = "event_value3";
   protected static final String EVENT_VALUE4_KEY = "event_value4";
   protected static final String EVENT_VALUE5_KEY = "event_value5";

   private static void doNothingFirst() {
   }

   private static void doNothingSecond() {
   }

   /**
    * Forwards to reportPause only inside the SDK process, and doOnResume does the same for
    * reportResume, so subclass hooks never run in other processes.
    */
   public final void doOnPause() {
      if (LilithSDK.getInstance().isSDKProcess()) {
         this.reportPause();
      }

   }

   public final void doOnResume() {
      if (LilithSDK.getInstance().isSDKProcess()) {
         this.reportResume();
      }

   }

   protected abstract void onCreateInMainProcess();

   protected abstract void onCreateInSdkProcess();

   @Override
   public final void onCreate() {
      // The SDK-process check comes first, so if both checks held only onCreateInSdkProcess would
      // run; in a process that is neither, no creation hook runs.
      if (LilithSDK.getInstance().isSDKProcess()) {
         this.onCreateInSdkProcess();
      } else if (LilithSDK.getInstance().isMainProcess()) {
         this.onCreateInMainProcess();
      }

   }

   @Override
   public final void onDestroy() {
      if (!LilithSDK.getInstance().isSDKProcess() && LilithSDK.getInstance().isMainProcess()) {

      }

   }

   /**
    * Subclasses send the finished map here; the varargs overload passes a LinkedHashMap whose keys
    * follow the order of the values given.
    */
   public abstract void report(String event, String action, Map<String, String> params);

   // Only the first five values are reported, as event_value1 to event_value5
   public final void report(String event, String action, String... values) {
      if (LilithSDK.getInstance().isSDKProcess()) {
         // Example: values ("a", "", null, "d") give {event_value1=a, event_value4=d}. Null or
         // empty values are skipped but still use up their position, so later values keep their
         // slot. A sixth value or later matches no case and is dropped. Null or empty varargs
         // still call the map overload, with an empty map.
         LinkedHashMap properties = new LinkedHashMap();
         if (values != null && values.length > 0) {
            for(int i = 0; i < values.length; ++i) {
               String value = values[i];
               switch(i) {
               case 0:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value1", value);
                  }
                  break;
               case 1:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value2", value);
                  }
                  break;
               case 2:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value3", value);
                  }
                  break;
               case 3:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value4", value);
                  }
                  break;
               case 4:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value5", value);
                  }
               }
            }
         }

         this.report(event, action, properties);
      }

   }

   protected void reportPause() {
   }

   protected void reportResume() {
   }

   public abstract void reportWithRevenue(String event, String action, String currency, double revenue, Map<String, String> params);

   /**
    * Uses the same five-slot mapping as report, then passes currency and revenue on unchanged to
    * the map overload.
    */
   public final void reportWithRevenue(String event, String action, String currency, double revenue, String... values) {
      if (LilithSDK.getInstance().isSDKProcess()) {
         LinkedHashMap properties = new LinkedHashMap();
         if (values != null && values.length > 0) {
            for(int i = 0; i < values.length; ++i) {
               String value = values[i];
               switch(i) {
               case 0:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value1", value);
                  }
                  break;
               case 1:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value2", value);
                  }
                  break;
               case 2:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value3", value);
                  }
                  break;
               case 3:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value4", value);
                  }
                  break;
               case 4:
                  if (!TextUtils.isEmpty(value)) {
                     properties.put("event_value5", value);
                  }
               }
            }
         }

         this.reportWithRevenue(event, action, currency, revenue, properties);
      }

   }
}
