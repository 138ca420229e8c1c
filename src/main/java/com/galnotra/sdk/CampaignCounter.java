/*
 * Callable that sends the campaign provider's sync request, blocks for the result and returns how
 * many entries the response's campaigns array holds. A missing request, a body that is not a JSON
 * object, or an absent array all give 0. A NetworkException delivered as the future's result is
 * rethrown to the caller.
 */
package com.galnotra.sdk;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CampaignCounter implements Callable {
    private RequestSender sender;
    private SyncDataProvider provider;

    public CampaignCounter(CampaignSyncManager provider, RequestSender sender) {
        this.provider = provider;
        this.sender = sender;
    }

    public final Integer getCampaignCount() throws NetworkException, InterruptedException, ExecutionException {
        SyncRequest payload = provider.getSyncRequest();
        if (payload == null) {
            return 0;
        }

        Future<?> future = sender.send(payload);
        // Blocks the calling thread until the sender's future completes; the error case arrives as
        // a returned value, not as a thrown exception.
        Object received = future.get();

        int numCampaigns = 0;
        if (received instanceof NetworkException) {
            throw (NetworkException) received;
        } else if (received != null && received instanceof NetworkResponse) {
            final NetworkResponse response = (NetworkResponse) received;
            if (response.data instanceof JSONObject) {
                final JSONObject resp = (JSONObject) response.data;
                final JSONArray archivedCampaigns = resp.optJSONArray("campaigns");

                if (archivedCampaigns != null) {
                    numCampaigns = archivedCampaigns.length();
                }
            }
        }

        return numCampaigns;
    }

    @Override
    public final Object call() throws NetworkException, InterruptedException, ExecutionException {
        return getCampaignCount();
    }
}
