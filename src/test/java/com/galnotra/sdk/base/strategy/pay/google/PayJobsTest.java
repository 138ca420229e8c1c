/*
 * Tests the Google Play purchase flow across the two processes that the TwoProcesses rule
 * simulates. The game process calls startPay, and the test builds the PayActivity it started in
 * the SDK process. The test then plays the store's purchase screen by feeding onActivityResult and
 * waits for the observer to record the pay callback. The billing stub, bound in start for the Play
 * billing intent, holds the products and purchases, and owned() reads its purchase list back to
 * check consumption. Server verification of SKU is switched per test with setProduct, where a null
 * price makes the server refuse. Each test calls start, then a login helper, then pay, in that
 * order, and asserts on the paid list that the observer fills.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.galnotra.sdk.LoginHandler;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.abroad.activity.PayActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Google Play payment: the game's startPay, PayActivity and GooglePayStrategy in the SDK process, BillingHelper and
 * the billing service's stand-in, the pay server's verification, and the pay broadcast back to the game's observer;
 * the billing setup at SDK start, the retry of unhandled purchases after login, the list of unhandled transactions
 * and the product prices.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The one product id used throughout: the store offers it, the server prices it, and every
     * expected observer callback carries it.
     */
    private static final String SKU = "gems_100";

    /**
     * Builds the app and both processes for each test; role(true) makes the SDK process the
     * running one, which the helpers rely on before touching SdkRuntime.
     */
    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /** The billing service on the device; null: none */
    private IInAppBillingService.Stub store;
    /** What the game's observer heard: {success, price, item id, pay type} each */
    private final List<List<Object>> paid = new ArrayList<List<Object>>();
    /** The game's observer; the SDK holds it weakly */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        protected void onPayFinish(boolean success, int price, String itemId, PayType type) {
            // Appended in callback order, so paid.get(0) is the first payment's outcome and
            // paid.size() counts callbacks so far.
            paid.add(Arrays.<Object>asList(success, price, itemId, type));
        }
    };
    /**
     * Built after the processes start; startPay is called on it, and its next started activity
     * must be the pay screen.
     */
    private Activity game;

    /**
     * Uses the 5-argument startPay with 99, so the callback carries 99, and the server must have
     * verified exactly one purchase for the logged-in uid.
     */
    @Test
    public void aPurchaseIsVerifiedConsumedAndTheGameHearsSuccessWithPriceAndItem() throws Exception {
        start(offering(new IInAppBillingService.Stub(processes.app())));
        long uid = loggedIn();
        PayActivity pay = pay(99);

        buy(pay, "GPA.1");
        awaitPaid();
        assertEquals(Arrays.<Object>asList(true, 99, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        assertEquals(1, processes.server().purchases.verified().size());
        assertEquals(uid, processes.server().purchases.verified().get(0).appUid);
        // Consumption follows the callback, so this polls instead of asserting at once.
        await(() -> owned().isEmpty());
        assertTrue(pay.isFinishing());
    }

    /**
     * The stub offers no product unless offering() adds one, so the pay screen ends unpaid without
     * launching a purchase screen or contacting the server.
     */
    @Test
    public void theStoreAnswersUnpaidByDefault() throws Exception {
        start(new IInAppBillingService.Stub(processes.app()));
        loggedIn();
        PayActivity pay = pay(0);

        awaitPaid();
        assertEquals(Arrays.<Object>asList(false, 0, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        // No intent sender was started, which is the request buy() would otherwise assert on.
        assertNull(shadowOf(pay).getLastIntentSenderRequest());
        assertFalse(payRequestSent());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aCancelledPurchaseEndsUnpaidWithoutAToast() throws Exception {
        start(offering(new IInAppBillingService.Stub(processes.app())));
        loggedIn();
        PayActivity pay = pay(0);

        // RESULT_CANCELED with response code 1, the billing API's user-cancelled code.
        shadowOf(pay).callOnActivityResult(PayActivity.PAY_REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1));
        awaitPaid();
        assertEquals(Arrays.<Object>asList(false, 0, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        // Runs pending main-looper work, so a toast posted after the callback would be visible
        // before the check that none was shown.
        TwoProcesses.idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(payRequestSent());
    }

    @Test
    public void withoutABillingServiceThePaymentIsRefusedAsNotAvailable() throws Exception {
        // With no service registered for the billing bind intent, billing setup fails, and the pay
        // screen shows the not-available toast.
        start(null);
        loggedIn();
        PayActivity pay = pay(0);

        awaitPaid();
        assertEquals(Arrays.<Object>asList(false, 0, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        TwoProcesses.idle();
        assertEquals(pay.getString(R.string.lilith_sdk_err_google_pay_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseTheServerRefusesIsNotConsumedAndIsFoundOwnedNextTime() throws Exception {
        start(offering(new IInAppBillingService.Stub(processes.app())));
        // Clearing the price after start makes the server refuse SKU, and the error toast is
        // formatted with "-1".
        processes.server().purchases.setProduct(SKU, null);
        loggedIn();
        PayActivity pay = pay(0);

        buy(pay, "GPA.2");
        awaitPaid();
        assertEquals(Arrays.<Object>asList(false, 0, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        assertEquals(pay.getString(R.string.lilith_sdk_abroad_err_connection, "-1"), ShadowToast.getTextOfLatestToast());

        // the store still owns it: buying again finds it owned, and the server refuses it again
        pay = pay(0);
        // The second, 3-argument purchase finds GPA.2 still owned, so the flow ends with the
        // item-owned toast and a second unpaid callback, and GPA.2 is still not consumed.
        await(() -> paid.size() == 2);
        assertEquals(Arrays.<Object>asList(false, 0, SKU, PayType.TYPE_GOOGLE), paid.get(1));
        assertEquals(pay.getString(R.string.lilith_sdk_err_google_item_owned), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("GPA.2"), owned());
        assertTrue(processes.server().purchases.verified().isEmpty());
    }

    @Test
    public void anOwnedItemWhoseConsumeFailedIsConfirmedAgainConsumedAndCreditedOnce() throws Exception {
        final AtomicInteger consumes = new AtomicInteger();
        start(offering(new IInAppBillingService.Stub(processes.app()) {
            @Override
            public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // the first consume fails (6: error)
                return consumes.getAndIncrement() == 0 ? 6 : super.consumePurchase(apiVersion, packageName, purchaseToken);
            }
        }));
        loggedIn();
        // Verification succeeds and the game hears success, but the failing consume leaves GPA.3
        // owned in the store.
        buy(pay(99), "GPA.3");
        awaitPaid();
        // Makes sure the failing consume has happened before paying again, so the second pay finds
        // the item owned.
        await(() -> consumes.get() == 1);

        PayActivity again = pay(0);
        await(() -> paid.size() == 2);
        // Price 0 comes from the 3-argument form; success with still one verified purchase shows
        // the owned order is confirmed again without a second credit.
        assertEquals(Arrays.<Object>asList(true, 0, SKU, PayType.TYPE_GOOGLE), paid.get(1));
        assertEquals(1, processes.server().purchases.verified().size());
        await(() -> owned().isEmpty());
        await(again::isFinishing);
    }

    @Test
    public void purchasesLeftUnhandledAreListedAtStartAndRetriedAtEachLogin() throws Exception {
        IInAppBillingService.Stub billing = offering(new IInAppBillingService.Stub(processes.app()));
        // Added before start, so the purchase is already owned when billing is set up at SDK
        // start.
        billing.addPurchase(purchase("GPA.4"), "sig-GPA.4");
        start(billing);
        await(() -> Arrays.asList("GPA.4").equals(processes.game().getUnHandledTransactions()));

        // the first login's retry is refused by the server: the order stays unhandled
        processes.server().purchases.setProduct(SKU, null);
        deviceLogin();
        // The request to the purchase path shows the retry ran; settle then lets it finish before
        // checking that no callback came and the order is still owned.
        await(this::payRequestSent);
        processes.settle();
        assertTrue(paid.isEmpty());
        assertEquals(Arrays.asList("GPA.4"), owned());

        // the next login retries it, and the server now accepts it
        processes.server().purchases.setProduct(SKU, "0.99");
        deviceLogin();
        awaitPaid();
        assertEquals(Arrays.<Object>asList(true, 0, SKU, PayType.TYPE_GOOGLE), paid.get(0));
        // The retry is credited to whatever user the device login put in the session.
        assertEquals(((UserSession) SdkRuntime.getInstance().getManager(0)).getUser().getAppUid(),
                processes.server().purchases.verified().get(0).appUid);
        await(() -> owned().isEmpty());
        assertTrue(processes.game().getUnHandledTransactions().isEmpty());
    }

    @Test
    public void aPayStrategyIsMadeOnlyForASwitchedOnType() throws Exception {
        start(null);
        // Strategies are created in the SDK process, where the config that switches pay types on
        // is read.
        processes.role(true);
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(BasePayStrategy.createStrategy(screen, PayType.TYPE_PLAY_PHONE, GooglePayStrategy.class, null));
        assertTrue(BasePayStrategy.createStrategy(screen, PayType.TYPE_GOOGLE, GooglePayStrategy.class, null)
                instanceof GooglePayStrategy);
    }

    // ---- helpers ----

    /** The store offers SKU */
    private IInAppBillingService.Stub offering(IInAppBillingService.Stub billing) throws Exception {
        // A product entry in the JSON shape the billing API returns for SKU details.
        billing.addProduct(new JSONObject().put("productId", SKU).put("type", "inapp").put("price", "$0.99")
                .put("title", "100 gems").put("description", "A bag of gems").toString());
        return billing;
    }

    /** Starts both processes, the billing service (if any) present on the device */
    private void start(IInAppBillingService.Stub billing) throws Exception {
        // Kept so buy() and owned() can add and read purchases; both need a non-null store.
        store = billing;
        if (store != null) {
            // The explicit bind intent for Play billing; resolving it to the Play Store service
            // and mapping its binding to the stub makes bindService hand back this stub.
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "com.android.vending";
            info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
            shadowOf(processes.app().getPackageManager()).addResolveInfoForIntent(bind, info);
            shadowOf(processes.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        }
        // Every test starts with the server accepting SKU at 0.99; tests that want a refusal clear
        // it after this.
        processes.server().purchases.setProduct(SKU, "0.99");
        processes.start();
        // Registered before any payment so the first pay broadcast is heard.
        processes.game().addSDKObserver(observer);
        // setup() takes the activity to resumed, so it can start the pay screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A player on the server, logged in in the SDK process */
    private long loggedIn() {
        // The account is created on the server first, so its token is valid when the server
        // verifies purchases.
        long uid = processes.server().accounts.addAccount("payer01", "secret1");
        processes.role(true);
        ((UserSession) SdkRuntime.getInstance().getManager(0)).setUser(
                new User(uid, processes.server().accounts.account(uid).token, LoginType.TYPE_LILITH_LOGIN));
        processes.role(false);
        return uid;
    }

    /** A quick login of this device in the SDK process */
    private void deviceLogin() {
        // No role(false) follows, so the login and later steps run in the SDK process.
        processes.role(true);
        Map<String, String> login = new HashMap<String, String>();
        login.put("type", "0");
        login.put("player_id", "device-1");
        ((LoginHandler) SdkRuntime.getInstance().getHandler(0)).login(login, null, null);
    }

    /**
     * The game buys SKU, with a price (startPay's 5-argument form) or by product code alone (value 0: the 3-argument
     * form); the SDK process opens the pay screen it started (and stays the running process)
     */
    private PayActivity pay(int value) {
        if (value > 0) {
            // The 5-argument form sends the price and a name; the else branch sends only the
            // product code, which the callback then reports as price 0.
            processes.game().startPay(game, value, SKU, "100 gems", "ctx-1");
        } else {
            processes.game().startPay(game, SKU, "ctx-1");
        }
        // The game process only starts an intent; the activity is built from it by hand in the SDK
        // process, as Android would do.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        processes.role(true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Runs the pay screen's posted setup work, such as the billing query, before the test acts
        // on it.
        TwoProcesses.idle();
        return pay;
    }

    /** The purchase screen that the pay screen started: the player pays, the store owns the purchase; its data */
    private void buy(PayActivity pay, String orderId) throws Exception {
        // Checks that the purchase screen was really launched with PAY_REQUEST_CODE before faking
        // its result.
        assertEquals(PayActivity.PAY_REQUEST_CODE, shadowOf(pay).getLastIntentSenderRequest().requestCode);
        String data = purchase(orderId);
        // The store must own the purchase before the result arrives, so owned() and the later
        // consume can find it.
        store.addPurchase(data, "sig-" + orderId);
        shadowOf(pay).callOnActivityResult(PayActivity.PAY_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "sig-" + orderId));
    }

    /** The purchase data (INAPP_PURCHASE_DATA) of an order of SKU */
    private String purchase(String orderId) throws Exception {
        // developerPayload matches the extra passed to startPay, and the token comes from the
        // order id, e.g. GPA.1 gives token-GPA.1.
        return new JSONObject().put("orderId", orderId).put("packageName", processes.app().getPackageName())
                .put("productId", SKU).put("purchaseTime", 1L).put("purchaseState", 0)
                .put("developerPayload", "ctx-1").put("purchaseToken", "token-" + orderId).toString();
    }

    private boolean payRequestSent() {
        for (String request : processes.server().requests()) {
            // Matches any logged request that ends with the purchase-verification path, whatever
            // its host or query.
            if (request.endsWith("/api/sdk/pay/purchase")) {
                return true;
            }
        }
        return false;
    }

    /** The order ids of the purchases the store owns */
    private List<String> owned() {
        List<String> ids = new ArrayList<String>();
        // Asks the store directly with API version 3 for owned in-app purchases, passing no
        // continuation token.
        for (String data : store.getPurchases(3, processes.app().getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            // Pulls orderId out of the JSON text, e.g. {"orderId":"GPA.2",...} gives GPA.2; this
            // works because JSONObject writes no spaces after the colon.
            ids.add(data.replaceAll(".*\"orderId\":\"([^\"]*)\".*", "$1"));
        }
        return ids;
    }

    private void awaitPaid() {
        // Waits for the first callback only; tests expecting more poll paid.size().
        await(() -> !paid.isEmpty());
    }

}
