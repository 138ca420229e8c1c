/*
 * Serves as the SDK entry point through a holder-based singleton and also receives campaign store
 * events. The private static helpers push work onto the TaskDispatcher: launches use execute and
 * return immediately, while the metadata setters and the campaign count use submit followed by
 * get, which blocks the caller for the task's result. install creates the component singletons,
 * validates and persists the API settings, and applies optional typed options with defaults.
 * register hands a valid user id to the campaign cache's task queue.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CampaignSdk implements SupportManager.SdkCallbacks, CampaignEventListener {
    /**
     * SetActiveSessionTask writes this field on the dispatcher thread, and the campaign event
     * callbacks below read it.
     */
    static UserSession activeSession;

    private CampaignSdk() {
    }

    public static CampaignSdk getInstance() {
        return SingletonHolder.getInstance();
    }

    private static void launchInbox(Activity activity) {
        // Uses execute, so the caller does not wait for the activity launch.
        TaskDispatcher.TaskDispatcherHolder.getInstance().execute(new LaunchInboxTask(activity));
    }

    private static void launchCampaign(String campaignId, final Activity activity) {
        TaskDispatcher.TaskDispatcherHolder.getInstance().execute(new LaunchCampaignTask(activity, campaignId));
    }

    private static boolean setBooleanMeta(@NonNull String key,
                                          @NonNull Boolean value) {
        // Calling get blocks until the task has run on the dispatcher, then returns its
        // putMetadata result.
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetBooleanMetaTask(key, value)).get();
    }

    private static boolean setIntegerMeta(@NonNull String key,
                                          @NonNull Integer value) {
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetIntegerMetaTask(key, value)).get();
    }

    private static boolean setDateMeta(@NonNull String key,
                                       @NonNull Date value) {
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetDateMetaTask(key, value)).get();
    }

    private static String[] setMetadataMap(@NonNull Map<String, Object> metadata) {
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetMetadataMapTask(metadata)).get();
    }

    private static void setActiveSession(UserSession session) {
        // Uses submit without get, so this returns before the session is stored.
        TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetActiveSessionTask(session));
    }

    private static void applyOptions(Map options) {
        // Only a Boolean value is applied. A missing value or one of any other type resets muting
        // to false.
        Object option = options.get("muteNotifications");
        if (option != null && option instanceof Boolean) {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setMuteNotifications((Boolean) option);

        } else {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setMuteNotifications(false);
        }
    }

    private static boolean setStringMeta(@NonNull String key, @NonNull String value) {
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new SetStringMetaTask(key, value)).get();
    }

    private static int getCampaignCount() {
        return TaskDispatcher.TaskDispatcherHolder.getInstance().submit(new CampaignCountTask()).get();
    }

    @Override
    public final void install(@NonNull Application application, @NonNull String apiKey, @NonNull String domainName,
                              @NonNull String platformId) {
        // Forwards an empty options map, so every option below takes its default.
        install(application, apiKey, domainName, platformId, new HashMap());
    }

    @Override
    public final void initialize(Application application, String apiKey, String domainName,
                                 String platformId, Map options) {
        // Only the application argument is used, and the key, domain, platform id and options are
        // ignored.
        SdkInitializer.initialize(application);
    }

    @Override
    public final void handlePush(final Context context, Intent intent) {

    }

    @Override
    public final void handlePush(Context context, Bundle bundle) {

    }

    @Override
    public final boolean clear() {
        return ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.clear();
    }

    @Override
    public final ContentListener createContentListener() {
        return new DefaultContentListenerImpl();
    }

    @Override
    public final void setLocale(@NonNull Context context, @NonNull String locale) {
        CoreComponent core = ComponentRegistry.ComponentRegistryHolder.getInstance().core;
        // The locale is stored even when it is empty. A sync runs only for a non-empty locale and
        // only when a syncer exists.
        core.settingsStore.put(Constants.ConstantsHolder.languageKey, locale);
        if (!TextUtils.isEmpty(locale) && core.syncer != null) {
            core.syncer.sync();
        }
    }

    @Override
    public final void setProperty(String key, String value) {
        ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putValue(key, value);
    }

    @Override
    public final boolean register(@NonNull String userId, String name,
                                  String email) {
        CampaignCache campaignCache = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache;
        // A user id that is null, empty or the literal text "null" clears the cache and returns
        // false. For example, register("null", ...) returns false and queues nothing.
        if (Arrays.asList(new String[]{null, "", "null"}).contains(userId)) {
            campaignCache.clear();
            return false;
        }
        // The store task is only queued, so true is returned before it runs.
        campaignCache.taskQueue.add(new CampaignStoreTask(campaignCache, campaignCache, userId, name, email));
        return true;
    }

    @Override
    public final void install(@NonNull Application application, @NonNull String apiKey,
                              @NonNull String domainName,
                              @NonNull String platformId, @NonNull Map options) {
        // Touching each holder forces its singleton into existence in this order before the
        // settings below are read.
        ImageCacheManager.ImageCacheHolder.getInstance();
        CampaignSdkComponents.CampaignSdkHolder.getInstance();
        SettingsRegistry.SettingsRegistryHolder.getInstance();
        LogManager.LogManagerHolder.getInstance();
        ComponentRegistry componentRegistry = ComponentRegistry.ComponentRegistryHolder.getInstance();
        AnalyticsTracker.AnalyticsTrackerHolder.getInstance();
        // Whichever branch runs, first launch ends up stored as false.
        if (SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.isFirstLaunch()) {
            SettingsRegistry.SettingsRegistryHolder.getInstance().preferences.setFirstLaunch(false);
        } else {
            SettingsRegistry.SettingsRegistryHolder.getInstance().preferences.setFirstLaunch(false);
        }
        SdkSettings sdkSettings = SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings;
        sdkSettings.apiKey = apiKey;
        sdkSettings.domainName = domainName;
        sdkSettings.platformId = platformId;
        // A domain that fails validation becomes null before it is persisted, and a null domain
        // stays null. The platform id below follows the same rule.
        if (sdkSettings.domainName != null && !StringValidator.isValidDomain(sdkSettings.domainName)) {
            sdkSettings.domainName = null;
        }
        if (sdkSettings.platformId != null && !StringValidator.isValidPlatformId(sdkSettings.platformId)) {
            sdkSettings.platformId = null;
        }
        // These writes come after validation, so rejected values are persisted as null.
        sdkSettings.store.put("apiKey", sdkSettings.apiKey);
        sdkSettings.store.put("domainName", sdkSettings.domainName);
        sdkSettings.store.put("platformId", sdkSettings.platformId);
        Object option = options.get("notificationSound");
        // Sound and icon values are applied only when they are Integers. Otherwise the current
        // settings are left untouched rather than reset.
        if (option != null && option instanceof Integer) {
            sdkSettings.notificationSound = (Integer) option;
            sdkSettings.store.put("notificationSound", sdkSettings.notificationSound);
        }
        option = options.get("notificationIcon");
        if (option != null && option instanceof Integer) {
            sdkSettings.notificationIcon = (Integer) option;
            sdkSettings.store.put("notificationIcon", sdkSettings.notificationIcon);
        }
        option = options.get("largeNotificationIcon");
        if (option != null && option instanceof Integer) {
            sdkSettings.largeNotificationIcon = (Integer) options.get("largeNotificationIcon");
            sdkSettings.store.put("largeNotificationIcon", sdkSettings.largeNotificationIcon);
        }
        option = options.get("sdkType");
        // A missing or non-String sdkType falls back to "android".
        if (option != null && option instanceof String) {
            componentRegistry.core.setSdkType((String) option);
        } else {
            componentRegistry.core.setSdkType("android");
        }
        option = options.get("disableHelpshiftBranding");
        // Branding and inbox polling each default to false unless a Boolean is supplied.
        if (option != null && option instanceof Boolean) {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setDisableBranding((Boolean) option);
        } else {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setDisableBranding(false);
        }
        option = options.get("enableInboxPolling");
        if (option != null && option instanceof Boolean) {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setInboxPolling((Boolean) option);
        } else {
            SettingsRegistry.SettingsRegistryHolder.getInstance().sdkSettings.setInboxPolling(false);
        }
    }

    @Override
    public final void setLanguage(String language) {
        // The value is written under a different store and key from setLocale, and no sync is
        // triggered.
        SettingsRegistry.SettingsRegistryHolder.getInstance().preferences.store.put("sdk-language", language);
    }

    @Override
    public final void onCampaignAdded(CampaignItem campaignItem) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    @Override
    public final void onCampaignExpired(String campaignId) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    @Override
    public final ConfigListener createConfigListener() {
        return new DefaultConfigListenerImpl();
    }

    @Override
    public final void onCampaignRead(String campaignId) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    @Override
    public final void onCampaignSeen(String campaignId) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    @Override
    public final void onCampaignDeleted(String campaignId) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    @Override
    public final void onCampaignUpdated(String campaignId) {
        if (CampaignSdk.activeSession != null) {
            UserSession session = CampaignSdk.activeSession;
        }
    }

    /**
     * The holder class is initialized on its first getInstance call, and the JVM guarantees that
     * initialization runs once, so exactly one CampaignSdk is built.
     */
    public static final class SingletonHolder {
        private static final CampaignSdk INSTANCE;

        static {
            INSTANCE = new CampaignSdk();
        }

        private SingletonHolder() {
        }

        public static CampaignSdk getInstance() {
            return INSTANCE;
        }
    }
}
