package com.galnotra.sdk;

/** Stand-in for Helpshift's Campaigns "log in a user" task (a renamed Helpshift Campaigns internal). */
public class CampaignStoreTask implements Runnable {
    private final CampaignCache cache;
    private final CampaignCache userCache;
    private final String userId;
    private final String name;
    private final String email;

    public CampaignStoreTask(CampaignCache cache, CampaignCache userCache, String userId, String name, String email) {
        this.cache = cache;
        this.userCache = userCache;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    @Override
    public void run() {
        cache.config.userId = userId;
        userCache.putValue("name", name);
        userCache.putValue("email", email);
    }
}
