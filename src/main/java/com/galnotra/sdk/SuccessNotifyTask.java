/*
 * Runs on the executor after ApiRequest.onSuccess and passes the response code, body and
 * attributes to the request's callback. With a null callback the result is dropped.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class SuccessNotifyTask implements Runnable {
    final ApiRequest request;
    final int responseCode;
    final String responseContent;
    final Bundle reqAttrs;

    SuccessNotifyTask(ApiRequest request, int responseCode, String responseContent, Bundle reqAttrs) {
        this.request = request;
        this.responseCode = responseCode;
        this.responseContent = responseContent;
        this.reqAttrs = reqAttrs;
    }

    public final void run() {
        if (this.request.callback != null) {
            this.request.callback.onSuccess(this.responseCode, this.responseContent, this.reqAttrs);
        }
    }
}
