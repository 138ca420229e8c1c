/*
 * Connects the SDK's customer-service proxy to the Helpshift support library. initialize reads
 * three config values and sets the initialized flag only after the library calls and the
 * event-listener registration all return without an exception, which needs all three values
 * non-empty and a non-null caller. setLocale, showConversation, showFAQs and showRate do nothing
 * until that flag is true. The conversation and FAQ screens share buildMetadata, which merges
 * device, user, caller-supplied and pending-transaction data into one nested map. A null map
 * selects the overload without metadata.
 */
package com.galnotra.sdk.base.customerservice.helpshift;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.AbstractLilithSDK;
import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.CustomerServiceProxy;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SdkContextProvider;
import com.galnotra.sdk.HelpShiftManager;
import com.galnotra.sdk.HelpShiftApi;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.HelpShiftRateListener;
import com.galnotra.sdk.HelpShiftEventListener;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HelpShiftCustomerService extends CustomerServiceProxy {
    /**
     * Reset at the start of every initialize, so a failed re-initialization leaves the service
     * disabled rather than half set up.
     */
    private boolean initialized = false;
    private CustomerServiceInterface.CustomerServiceListener customerServiceListener;

    /**
     * Static accessor for a given instance's listener; it returns null until
     * setCustomerServiceListener has been called on that instance.
     */
    public static CustomerServiceInterface.CustomerServiceListener getCustomerServiceListener(HelpShiftCustomerService service) {
        return service.customerServiceListener;
    }

    @Override
    protected final void initialize(Context context) {
        this.initialized = false;
        if (context != null) {
            // Runs whenever a context is given, before the config checks, so it happens even when
            // setup later stops early.
            HelpShiftManager.a(SdkContextProvider.a());

            String apiKey = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_api_key", null);
            String domain = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_domain", null);
            String appId = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_app_id", null);

            // If any of the three values is missing or empty, setup stops silently and the service
            // stays disabled.
            if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId)) {
                final AbstractLilithSDK caller = this.mCaller;
                if (caller != null) {
                    // Any exception is printed and swallowed; initialized is assigned last, so it
                    // stays false if any earlier call throws.
                    try {
                        HashMap appConfig = new HashMap<>();
                        appConfig.put("enableInAppNotification", true);
                        HelpShiftManager.a(caller.getApplication(), apiKey, domain, appId, appConfig);
                        HelpShiftApi.a(new HelpShiftEventListener(this));
                        this.initialized = true;
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected final void release() {

    }

    @Override
    public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener customerServiceListener) {
        this.customerServiceListener = customerServiceListener;
    }

    @Override
    public void setLocale(Locale locale) {
        // Builds the language tag from the locale: Locale("zh", "CN") gives "zh_CN", while
        // Locale("en") has an empty country and gives just "en".
        if (this.initialized && locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            HelpShiftApi.d(TextUtils.isEmpty(country) ? language : language + "_" + country);
        }
    }

    @Override
    public void showConversation(Activity activity, Bundle metadata) {
        if (this.initialized && activity != null) {
            HashMap params = this.buildMetadata(metadata);
            // A null result from buildMetadata means no metadata was collected, so the overload
            // without parameters is used.
            if(params == null || params.isEmpty()) {
                HelpShiftApi.a(activity);
            } else {
                HelpShiftApi.a(activity, params);
            }
        }
    }

    @Override
    public void showFAQs(Activity activity, Bundle metadata) {
        if (this.initialized && activity != null) {
            HashMap params = this.buildMetadata(metadata);
            if(params == null || params.isEmpty()) {
                HelpShiftApi.b(activity);
            } else {
                HelpShiftApi.b(activity, params);
            }
        }
    }

    @Override
    public void showRate(Activity activity, String app_packge_name, CustomerServiceInterface.RateActionListener actionListener) {
        // Requires a non-empty package name; the rate listener is wrapped only when one is given,
        // otherwise null is passed.
        if (this.initialized && !TextUtils.isEmpty(app_packge_name)) {
            HelpShiftApi.a(app_packge_name, actionListener == null ? null : new HelpShiftRateListener(this, actionListener));
        }
    }


    /**
     * Returns null when nothing was gathered, otherwise a one-entry map holding every collected
     * field under "hs-custom-metadata".
     */
    private HashMap buildMetadata(Bundle metadata) {
        HashMap<String, Object> customerMetadata = new HashMap<>();
        final AbstractLilithSDK caller = this.mCaller;
        if (caller != null) {
            customerMetadata.put("android id", DeviceUtils.getAndroidId(caller.getApplication()));
        }
        // Stored only when non-empty; despite the key "system time", the value is the timezone
        // name.
        String systemTime = DeviceUtils.getTimezoneName();
        if(!TextUtils.isEmpty(systemTime)) {
            customerMetadata.put("system time", systemTime);
        }
        User currentUser = LilithSDK.getInstance().queryCurrentUser();
        if (currentUser != null) {
            customerMetadata.put("lilith ID", currentUser.getAppUid());
        }

        ArrayList<String> customerServiceTags = new ArrayList<>();
        // The "tags" key is read as a string list and appended to the tag list; any other
        // non-empty key is copied only when its value is a String, so numbers, booleans and other
        // types are dropped.
        if (metadata != null && !metadata.isEmpty()) {
            Set<String> keys = metadata.keySet();
            for(String key : keys){
                if("tags".equals(key)) {
                    ArrayList<String> tags = metadata.getStringArrayList(key);
                    if(tags != null && !tags.isEmpty()) {
                        customerServiceTags.addAll(tags);
                    }
                } else {
                    if(!TextUtils.isEmpty(key)) {
                        Object value = metadata.get(key);
                        if(value instanceof String) {
                            customerMetadata.put(key, value);
                        }
                    }
                }
            }
        }

        // 添加未处理的TransactionId
        List<String> tds = LilithSDK.getInstance().getUnHandledTransactions();
        // Example: pending transactions ["t1", "t2"] add the tag "transaction" and store "t1,t2"
        // under "transaction id", with no trailing comma.
        if(tds != null && !tds.isEmpty()) {
            customerServiceTags.add("transaction");
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < tds.size(); ++i) {
                sb.append(tds.get(i));
                if(i < tds.size() - 1) {
                    sb.append(",");
                }
            }
            customerMetadata.put("transaction id", sb.toString());
        }

        // 添加标签
        if(!customerServiceTags.isEmpty()) {
            // Tags from the caller and the transaction tag are stored together as one String
            // array.
            customerMetadata.put("hs-tags", customerServiceTags.toArray(new String[customerServiceTags.size()]));
        }

        // Stays null when no field at all was collected, so callers must check for null before
        // use.
        HashMap<String, HashMap<String, Object>> customerServiceMetadata = null;
        if (!customerMetadata.isEmpty()) {
            customerServiceMetadata = new HashMap<>();
            customerServiceMetadata.put("hs-custom-metadata", customerMetadata);
        }
        return customerServiceMetadata;
    }
}
