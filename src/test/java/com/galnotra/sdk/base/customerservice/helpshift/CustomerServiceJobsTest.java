/*
 * Checks what the game side hands to the Helpshift API at start and on each customer-service call,
 * and what the game's listeners get back. The tests read static fields of HelpShiftApi and
 * HelpShiftManager that the calls set, so forgetLastScreen clears them before each test. Tests
 * that need the user session or the pay manager start both processes; the others call the game
 * side directly. The last test builds the service by hand, with a context missing one key, to show
 * that every call is then ignored.
 */
package com.galnotra.sdk.base.customerservice.helpshift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.HelpShiftApi;
import com.galnotra.sdk.HelpShiftEventListener;
import com.galnotra.sdk.HelpShiftManager;
import com.galnotra.sdk.Purchase;
import com.galnotra.sdk.SdkContextProvider;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.DeviceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The customer-service jobs: what the Helpshift stand-in is given when the game
 * starts and calls the customer service, and what the game's listeners get back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobsTest {

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /**
     * A plain host activity; its identity is checked to reach the API unchanged.
     */
    private Activity activity;

    @Before
    public void forgetLastScreen() {
        // These statics persist across tests in the same JVM, and later asserts expect null, so
        // each is cleared first.
        HelpShiftApi.lastScreen = null;
        HelpShiftApi.lastActivity = null;
        HelpShiftApi.lastConfig = null;
        HelpShiftApi.rateUrl = null;
        HelpShiftApi.rateCallback = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameStartInstallsHelpshiftWithTheAppsKeys() {
        // No processes.start() call here, so these values must already be set when the rule sets
        // up the app.
        assertSame(SdkContextProvider.a(), HelpShiftManager.provider);
        assertSame(processes.app(), HelpShiftManager.application);
        // The keys come from the app's string resources; the last test hides the domain resource
        // to show this.
        assertEquals("lilith_helpshift_api_key", HelpShiftManager.apiKey);
        assertEquals("galnotra.helpshift.example", HelpShiftManager.domain);
        assertEquals("lilith_platform_1", HelpShiftManager.appId);
        assertEquals(Collections.singletonMap("enableInAppNotification", true), HelpShiftManager.installConfig);
        assertTrue(HelpShiftApi.delegate instanceof HelpShiftEventListener);
    }

    @Test
    public void localeReachesHelpshiftAsLanguageAndCountry() {
        // A locale with a country becomes language_COUNTRY ("zh_CN"); one without a country gives
        // only the language ("fr").
        processes.game().setLocale(Locale.CHINA);
        assertEquals("zh_CN", HelpShiftApi.language);

        processes.game().setLocale(new Locale("fr"));
        assertEquals("fr", HelpShiftApi.language);
    }

    @Test
    public void faqsOpenWithThePlayersData() {
        processes.start();
        ((UserSession) SdkRuntime.getInstance().getManager(0)).setUser(new User(4242L, "token", LoginType.TYPE_QUICK_LOGIN));
        // Of the custom data, the string "server" is kept, the int "level" is dropped, and the
        // string list "tags" becomes the hs-tags array.
        Bundle custom = new Bundle();
        custom.putString("server", "s12");
        custom.putInt("level", 30);
        custom.putStringArrayList("tags", new ArrayList<String>(Arrays.asList("vip", "android")));

        processes.game().showFAQs(activity, custom);

        assertEquals("faqs", HelpShiftApi.lastScreen);
        assertSame(activity, HelpShiftApi.lastActivity);
        Map<?, ?> metadata = metadata();
        assertEquals(4242L, metadata.get("lilith ID"));
        assertEquals("s12", metadata.get("server"));
        assertFalse(metadata.containsKey("level") || metadata.containsKey("tags") || metadata.containsKey("transaction id"));
        assertArrayEquals(new String[] {"vip", "android"}, (String[]) metadata.get("hs-tags"));
        assertEquals(DeviceUtils.getTimezoneName(), metadata.get("system time"));
        assertTrue(metadata.containsKey("android id"));
    }

    @Test
    public void conversationOpensWithTheUnfinishedPurchases() throws Exception {
        processes.start();
        // Manager 1 is the pay manager holding the purchases not yet finished.
        GooglePayManager pay = (GooglePayManager) SdkRuntime.getInstance().getManager(1);
        pay.addPendingPurchase(new Purchase("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}", "sig"));
        pay.addPendingPurchase(new Purchase("inapp", "{\"orderId\":\"GPA.2\",\"productId\":\"gems\"}", "sig"));

        // With null custom data and no user, the metadata holds the two order ids joined by
        // commas, the tag "transaction", and no user id.
        processes.game().showConversation(activity, null);

        assertEquals("conversation", HelpShiftApi.lastScreen);
        Map<?, ?> metadata = metadata();
        // Compared as sets, since the order of the ids in the joined string is not fixed here.
        assertEquals(new HashSet<String>(Arrays.asList("GPA.1", "GPA.2")),
                new HashSet<String>(Arrays.asList(((String) metadata.get("transaction id")).split(","))));
        assertArrayEquals(new String[] {"transaction"}, (String[]) metadata.get("hs-tags"));
        assertFalse(metadata.containsKey("lilith ID"));
    }

    @Test
    public void playersAnswerToTheRateAlertReachesTheGame() {
        final List<Object> answers = new ArrayList<Object>();
        String url = "market://details?id=com.galvadex.demonaz";

        processes.game().showRate(activity, url, (action, extra) -> answers.add(action + "/" + extra));
        assertEquals(url, HelpShiftApi.rateUrl);
        // Action 2 comes back with a null extra, recorded as "2/null".
        HelpShiftApi.rateCallback.onAction(2);
        assertEquals(Collections.singletonList("2/null"), answers);

        processes.game().showRate(activity, url, null);
        assertNull(HelpShiftApi.rateCallback);
        // Cleared so the next assertion shows that a call with an empty url never reaches the API.
        HelpShiftApi.rateUrl = null;
        processes.game().showRate(activity, "", (action, extra) -> answers.add(action));
        assertNull(HelpShiftApi.rateUrl);
    }

    @Test
    public void newMessagesCountReachesTheGamesListener() {
        final List<Integer> counts = new ArrayList<Integer>();
        processes.game().setCustomerServiceListener(counts::add);

        HelpShiftApi.delegate.didReceiveNotification(3);
        // The count is delivered through queued work, so it arrives only after idle runs it.
        assertTrue(counts.isEmpty());
        TwoProcesses.idle();

        assertEquals(Collections.singletonList(3), counts);
    }

    @Test
    public void customerServiceStaysOffWithoutAllItsKeys() {
        final Resources resources = processes.app().getResources();
        // Its resources report id 0 for the domain string, so the service sees that key missing.
        ContextWrapper noDomain = new ContextWrapper(processes.app()) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return "lilith_sdk_helpshift_domain".equals(name) ? 0 : resources.getIdentifier(name, defType, defPackage);
                    }
                };
            }
        };
        HelpShiftCustomerService service = new HelpShiftCustomerService();
        service.setCaller(processes.game());
        // Cleared so that any install or locale call made below would show up.
        HelpShiftManager.apiKey = null;
        HelpShiftApi.language = null;

        // Without the domain, initialize installs nothing, and every later call leaves the
        // recorded fields null.
        service.initialize(noDomain);
        service.showFAQs(activity, null);
        service.showConversation(activity, null);
        service.showRate(activity, "market://details?id=com.galvadex.demonaz", (action, extra) -> { });
        service.setLocale(Locale.CHINA);

        assertNull(HelpShiftManager.apiKey);
        assertNull(HelpShiftApi.lastScreen);
        assertNull(HelpShiftApi.rateUrl);
        assertNull(HelpShiftApi.language);
    }

    private static Map<?, ?> metadata() {
        // The custom metadata of the last config; lastConfig must have been set by a call, or this
        // throws.
        return (Map<?, ?>) HelpShiftApi.lastConfig.get("hs-custom-metadata");
    }
}
