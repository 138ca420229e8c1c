package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class JsonReportObserver extends AbstractObserver {
   protected void onFailureReport(int host, Map<String, String> port, JSONObject requestUrl) {
   }

   protected void onSuccessReport(int statusCode, Map<String, String> responseBody, JSONObject headers) {
   }

   @Override
   protected final void onUpdate(int eventId, Object[] args) {
      if (eventId == 1 && args != null && args.length >= 3) {
         boolean isSuccess = ((Boolean)args[0]).booleanValue();
         int httpCode = ((Integer)args[1]).intValue();
         Map responseHeaders = (Map)args[2];
         JSONObject jsonBody = args.length > 3 ? (JSONObject)args[3] : null;
         if (isSuccess) {
            this.onSuccessReport(httpCode, responseHeaders, jsonBody);
         } else {
            this.onFailureReport(httpCode, responseHeaders, jsonBody);
         }
      }

   }
}
