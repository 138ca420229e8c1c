/*
 * Observer for event id 1 that routes a report result to a success or failure hook, passing the
 * code, the parameter map and an optional JSON object.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class JsonReportObserver extends AbstractObserver {
   protected void onFailureReport(int code, Map<String, String> params, JSONObject data) {
   }

   protected void onSuccessReport(int code, Map<String, String> params, JSONObject data) {
   }

   @Override
   protected final void onUpdate(int eventId, Object[] args) {
      // Expected arguments, in order: a Boolean success flag, an Integer code, a Map of parameters
      // and an optional JSONObject. With exactly three arguments, the data passed on is null.
      if (eventId == 1 && args != null && args.length >= 3) {
         boolean isSuccess = ((Boolean)args[0]).booleanValue();
         int code = ((Integer)args[1]).intValue();
         Map params = (Map)args[2];
         JSONObject data = args.length > 3 ? (JSONObject)args[3] : null;
         if (isSuccess) {
            this.onSuccessReport(code, params, data);
         } else {
            this.onFailureReport(code, params, data);
         }
      }

   }
}
