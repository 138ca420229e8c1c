/*
 * Checks what the SDK hands to the partner libraries, the log database and the local log server
 * when the game reports, when the SDK starts and when the debug log is requested. Each test starts
 * the processes, drives the game API, and then either asserts at once on partner calls or polls
 * with await for uploads, database rows and preferences written on background threads. Helpers
 * reach the log database, the install-report preferences and each partner's recorded calls, and
 * flush waits for the SDK handler's queue to drain. Some tests redirect the log hosts through
 * system properties, and these are cleared after every test.
 */
package com.galnotra.sdk;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.galnotra.sdk.common.util.LogUtils;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reporting and log jobs: what the partner reporters, the log database and the log
 * server stand-in receive when the game reports, when the SDK starts, and when the debug log is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * This is the conversion ID that every expected AdWords conversion carries.
     */
    private static final String ADWORDS_ID = "1000000001";

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /**
     * System properties are shared by the whole JVM, so a redirected host would otherwise leak
     * into the next test.
     */
    @After
    public void clearSettings() {
        System.clearProperty("lilith_sdk.bidata_host");
        System.clearProperty("lilith_sdk.log_ip");
    }

    @Test
    public void mainProcessStartActivatesFacebookAppEvents() {
        // There is no start() here, so the rule's main-process start alone must activate app
        // events with the app.
        assertSame(processes.app(), EventsLogger.getActivatedApplication());
    }

    @Test
    public void sdkProcessStartStartsEachPartnerWithItsKeys() {
        // After start, each partner has been configured with the app and its keys.
        processes.start();

        AdjustConfig adjust = Adjust.getConfig();
        assertSame(processes.app(), adjust.context);
        assertEquals("lilithadjust1", adjust.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, adjust.environment);
        assertEquals(LogLevel.ERROR, adjust.logLevel);
        AttributionTracker appsFlyer = AttributionTracker.getInstance();
        assertSame(processes.app(), appsFlyer.application);
        assertEquals("lilith_apps_flyer_dev_key", appsFlyer.devKey);
        assertTrue(appsFlyer.tracking);
        // MAT counts its first session asynchronously, so the test polls for it.
        MobileAppTracker mat = awaitMatSession(1);
        assertEquals("100001", mat.advertiserId);
        assertEquals("lilith_mat_conversion_key", mat.conversionKey);
        // The install conversion is recorded with the value 0.00 and no currency.
        assertTrue(adwords(ADWORDS_ID, "lilith_install_label", "0.00", null) > 0);
    }

    @Test
    public void installIsReportedToTheLogServerAndRemembered() {
        processes.start();

        // Exactly one install report arrives, with its fields taken from the app's package,
        // version and channel.
        await("install report", () -> processes.server().installReports().size() == 1);
        Map<String, String> report = processes.server().installReports().get(0);
        assertEquals("google_play", report.get("media_source"));
        assertEquals("android", report.get("os_name"));
        assertEquals("1", report.get("app_version"));
        assertEquals("com.galvadex.demonaz", report.get("package_name"));
        // event_time is in seconds, and up to 60 seconds of difference from now is allowed.
        assertTrue(Math.abs(Long.parseLong(report.get("event_time")) - System.currentTimeMillis() / 1000) < 60);
        assertTrue(processes.server().requests().contains("GET https://bidata.sdk.example/log/lilith_install"));
        // The version code and channel are saved only after the report has been sent, and these
        // saved values decide whether a later start reports again.
        await("install remembered", () -> installPrefs().getInt("install_report_version_code", 0) == 1);
        assertEquals("google_play", installPrefs().getString("install_report_channel_id", null));
    }

    @Test
    public void installIsReportedAgainOnlyForAnotherVersionOrChannel() {
        // The preferences are preset to the current version 1 and channel google_play, so start
        // must not report.
        installPrefs().edit().putInt("install_report_version_code", 1).putString("install_report_channel_id", "google_play").commit();
        processes.start();
        // flush waits for work already queued on the handler, so the empty check cannot pass just
        // because it ran too early.
        flush(SdkRuntime.getInstance().getThreadManager().getHandler());
        assertTrue(processes.server().installReports().isEmpty());

        // Changing only the saved channel is enough to trigger a new report, and the current
        // channel is then saved again.
        installPrefs().edit().putString("install_report_channel_id", "old_channel").commit();
        startLilithReporterAgain();
        await("report for the new channel", () -> processes.server().installReports().size() == 1);
        await("new channel remembered", () -> "google_play".equals(installPrefs().getString("install_report_channel_id", null)));
        // Resetting the saved version code to 0, which differs from the current 1, triggers a
        // second report.
        installPrefs().edit().putInt("install_report_version_code", 0).commit();
        startLilithReporterAgain();
        await("report for the new version", () -> processes.server().installReports().size() == 2);
    }

    @Test
    public void immediateEventIsStoredThenUploadedAndDeleted() throws Exception {
        processes.start();
        // A connected network whose type name is set to WIFI, because the event takes its net_type
        // from the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) processes.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        // The empty third value is left out of the uploaded event, which is why info2 is absent.
        assertTrue(processes.game().reportToLilithImmediate("enter_dungeon", "floor 3", "", "boss"));

        await("event upload", () -> processes.server().clientLogs().size() == 1);
        JSONObject body = processes.server().clientLogs().get(0);
        assertEquals("cp", body.getString("sender"));
        assertEquals("10001", body.getString("app_id"));
        JSONArray logs = body.getJSONArray("logs");
        assertEquals(1, logs.length());
        JSONObject event = logs.getJSONObject(0);
        assertEquals("enter_dungeon", event.getString("type"));
        assertEquals("floor 3", event.getString("info1"));
        assertFalse(event.has("info2"));
        assertEquals("boss", event.getString("info3"));
        assertEquals("WIFI", event.getString("net_type"));
        assertTrue(event.has("ts"));
        // Once the upload succeeds, its type 2 row is deleted.
        await("sent row deleted", () -> logDb().countByType(2) == 0);
    }

    @Test
    public void eventsAreUploadedTogetherOnceTenAreStored() throws Exception {
        processes.start();

        // Nine events stay stored with no upload, and the tenth triggers a single batch holding
        // all ten.
        for (int i = 1; i <= 9; i++) {
            processes.game().reportToLilith("kill", "monster " + i);
        }
        assertEquals(9, logDb().countByType(2));
        assertTrue(processes.server().clientLogs().isEmpty());
        processes.game().reportToLilith("kill", "monster 10");

        await("batch upload", () -> processes.server().clientLogs().size() == 1);
        assertEquals(10, processes.server().clientLogs().get(0).getJSONArray("logs").length());
        await("sent rows deleted", () -> logDb().countByType(2) == 0);
    }

    @Test
    public void anIdenticalEventWithinAnHourIsStoredOnce() {
        processes.start();

        // The repeated "tab 1" report is stored only once, so three reports leave two rows.
        processes.game().reportToLilith("open_shop", "tab 1");
        processes.game().reportToLilith("open_shop", "tab 1");
        processes.game().reportToLilith("open_shop", "tab 2");
        assertEquals(2, logDb().getOldestType2Logs(10).size());

        // Worked example: the same payload at now + 3599999 ms, one millisecond short of an hour,
        // is refused, while at now + 3600000 ms it is stored again.
        long now = System.currentTimeMillis();
        assertTrue(logDb().addEntryType2(now, "{\"type\":\"x\"}"));
        assertFalse(logDb().addEntryType2(now + 3599999, "{\"type\":\"x\"}"));
        assertTrue(logDb().addEntryType2(now + 3600000, "{\"type\":\"x\"}"));
    }

    @Test
    public void storingAnEventClosesItsCursorAlsoForAnIdenticalOne() {
        final List<Cursor> cursors = new ArrayList<Cursor>();
        // A separate database with a cursor factory that records every cursor it makes, so the
        // test can see that each query's cursor gets closed.
        LogDatabaseHelper db = new LogDatabaseHelper(processes.app(), "cursors_log_db", null, 1);
        db.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }).build());

        assertTrue(db.addEntryType2(System.currentTimeMillis(), "{\"type\":\"x\"}"));
        assertFalse(db.addEntryType2(System.currentTimeMillis(), "{\"type\":\"x\"}"));

        // Each insert opens one cursor, and both are closed, including the one for the refused
        // duplicate.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    public void nothingIsForgottenWhileTheLogServerRefuses() {
        // Points the log host at the API host, so the install report fails and is not saved, and
        // event uploads are refused.
        System.setProperty("lilith_sdk.bidata_host", "api-us-t1.sdk.example");
        processes.start();
        flush(SdkRuntime.getInstance().getThreadManager().getHandler());
        assertTrue(processes.server().requests().contains("GET https://api-us-t1.sdk.example/log/lilith_install"));
        assertFalse(installPrefs().contains("install_report_version_code"));

        processes.game().reportToLilithImmediate("enter_dungeon", "floor 3");

        // One upload plus three retries makes four POSTs, and after them the event is still
        // stored.
        await("upload and its 3 retries", () -> Collections.frequency(processes.server().requests(),
                "POST http://api-us-t1.sdk.example/log/client_log") == 4);
        assertEquals(1, logDb().countByType(2));
    }

    @Test
    public void eventReachesEveryPartnerWithTheGamesValues() {
        processes.start();
        awaitMatSession(1);

        // The event name, the Adjust token and two values go to every partner, and each partner
        // receives the values in its own form.
        assertTrue(processes.game().report("level_up", "adjust_level_token", "12", "warrior"));

        AdjustEvent adjust = last(Adjust.getTrackedEvents());
        assertEquals("adjust_level_token", adjust.eventToken);
        assertEquals("level_up", adjust.callbackParameters.get("new_event_name"));
        assertEquals("12", adjust.callbackParameters.get("event_value1"));
        assertEquals("warrior", adjust.callbackParameters.get("event_value2"));
        assertTrue(adjust.callbackParameters.containsKey("android_id"));
        Object[] facebook = last(EventsLogger.getLoggedEvents());
        assertEquals("level_up", facebook[0]);
        assertEquals("warrior", ((Bundle) facebook[1]).getString("event_value2"));
        Object[] appsFlyer = last(AttributionTracker.getInstance().getTrackedEvents());
        assertEquals("level_up", appsFlyer[0]);
        assertEquals(values("event_value1", "12", "event_value2", "warrior"), appsFlyer[1]);
        MATEvent mat = awaitMatEvent("level_up");
        assertEquals("12", mat.attribute1);
        assertEquals("warrior", mat.attribute2);
        // Partner events are not written to the log database.
        assertEquals(0, logDb().countByType(2));
    }

    @Test
    public void revenueReachesEveryPartnerInItsCurrency() {
        processes.start();
        awaitMatSession(1);
        // The matching conversions are counted before the purchase, so the later check expects
        // exactly one more.
        int purchases = adwords(ADWORDS_ID, "lilith_purchase_label", "4.99", "USD");

        assertTrue(processes.game().reportWithRevenue("buy_gems", "adjust_buy_token", "USD", 4.99, "gems_100"));

        AdjustEvent adjust = last(Adjust.getTrackedEvents());
        assertEquals("adjust_buy_token", adjust.eventToken);
        assertEquals("buy_gems", adjust.callbackParameters.get("new_event_name"));
        assertEquals(4.99, adjust.revenue, 0);
        assertEquals("USD", adjust.currency);
        Object[] facebook = last(EventsLogger.getLoggedPurchases());
        assertEquals(BigDecimal.valueOf(4.99), facebook[0]);
        assertEquals(Currency.getInstance("USD"), facebook[1]);
        assertEquals("gems_100", ((Bundle) facebook[2]).getString("event_value1"));
        Object[] appsFlyer = last(AttributionTracker.getInstance().getTrackedEvents());
        assertEquals("af_purchase", appsFlyer[0]);
        // AppsFlyer gets af_purchase instead of the game's event name, along with the currency and
        // revenue.
        assertEquals(values("event_value1", "gems_100", "af_currency", "USD", "af_revenue", 4.99), appsFlyer[1]);
        assertEquals(purchases + 1, adwords(ADWORDS_ID, "lilith_purchase_label", "4.99", "USD"));
        MATEvent mat = awaitMatEvent("buy_gems");
        assertEquals("USD", mat.currencyCode);
        assertEquals(4.99, mat.revenue, 0);
        assertEquals("gems_100", mat.attribute1);
    }

    @Test
    public void aPartnersNumberReachesThatPartnerOnly() {
        processes.start();
        int adjustEvents = Adjust.getTrackedEvents().size();
        int facebookEvents = EventsLogger.getLoggedEvents().size();
        int facebookPurchases = EventsLogger.getLoggedPurchases().size();
        int appsFlyerEvents = AttributionTracker.getInstance().getTrackedEvents().size();

        // Going by the asserts, 3 adds one Adjust event, 4 adds one Facebook purchase, and 1 adds
        // nothing to Adjust, Facebook or AppsFlyer.
        assertTrue(processes.game().report(3, "level_up", "adjust_level_token", "12"));
        assertTrue(processes.game().reportWithRevenue(4, "buy_gems", "unused", "EUR", 1.5));
        assertTrue(processes.game().reportWithRevenue(1, "buy_gems", "unused", "EUR", 1.5));

        assertEquals(adjustEvents + 1, Adjust.getTrackedEvents().size());
        assertEquals("adjust_level_token", last(Adjust.getTrackedEvents()).eventToken);
        assertEquals(facebookPurchases + 1, EventsLogger.getLoggedPurchases().size());
        assertEquals(Currency.getInstance("EUR"), last(EventsLogger.getLoggedPurchases())[1]);
        assertEquals(facebookEvents, EventsLogger.getLoggedEvents().size());
        assertEquals(appsFlyerEvents, AttributionTracker.getInstance().getTrackedEvents().size());
        assertEquals(0, logDb().countByType(2));
    }

    @Test
    public void resumeAndPauseReachThePartners() {
        // Pausing Adjust before start means the later isResumed result comes from reportResume.
        Adjust.onPause();
        processes.start();
        awaitMatSession(1);
        int launches = adwords(ADWORDS_ID, "lilith_launch_label", "0.00", null);

        processes.game().reportResume(null);
        assertTrue(Adjust.isResumed());
        // Resume starts a second MAT session and records one more launch conversion.
        awaitMatSession(2);
        assertEquals(launches + 1, adwords(ADWORDS_ID, "lilith_launch_label", "0.00", null));

        processes.game().reportPause(null);
        assertFalse(Adjust.isResumed());
    }

    @Test
    public void logUploadSendsCrashesFirstAndAtMostFifteenThenTheEvents() throws Exception {
        processes.start();
        // The errors and the crash are logged in the SDK role; role(false) returns to the game
        // side for the event.
        processes.role(true);
        for (int i = 1; i <= 15; i++) {
            LogUtils.re("Test", "error " + i);
        }
        LogUtils.crash(7, "GLThread", new IllegalStateException("boom"));
        // errors counts every type 0 row, which may be more than the 15 logged here.
        int errors = logDb().getOldestType0Logs(100).size();
        processes.role(false);
        processes.game().reportToLilith("kill", "monster");

        // The log task runs on the test thread, so the first upload can be checked right away.
        SdkRuntime.getInstance().logTask.run();

        JSONArray logs = processes.server().clientLogs().get(0).getJSONArray("logs");
        // Worked example: the crash (type 1) goes first and takes one of the 15 places, so 14 type
        // 0 rows fill the rest and errors - 14 rows remain.
        assertEquals(15, logs.length());
        assertEquals(1, logs.getJSONObject(0).getInt("type"));
        assertEquals(0, logs.getJSONObject(1).getInt("type"));
        assertTrue(logDb().getOldestType1Logs(10).isEmpty());
        assertEquals(errors - 14, logDb().getOldestType0Logs(100).size());
        // The stored event goes out in a second, separate upload.
        await("event upload", () -> processes.server().clientLogs().size() == 2);
        assertEquals("kill", processes.server().clientLogs().get(1).getJSONArray("logs").getJSONObject(0).getString("type"));
    }

    @Test
    public void volumeKeySequenceUploadsTheDebugLog() throws Exception {
        processes.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Eight key-up events in exactly this order; the dialog must not appear before the last
        // one.
        int[] keys = {24, 25, 24, 25, 24, 24, 25, 25};
        for (int i = 0; i < keys.length; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            processes.game().reportKeyUpEvent(activity, keys[i], new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DiagnoseDialog && dialog.isShowing());

        // The right button starts the diagnosis and the debug log upload.
        dialog.findViewById(R.id.btn_right).performClick();

        await("debug log", () -> processes.server().debugLogs().size() == 1);
        JSONObject body = processes.server().debugLogs().get(0);
        assertEquals("10001", body.getString("app_id"));
        assertFalse(body.has("app_uid"));
        String context = body.getString("context");
        assertTrue(context, context.startsWith("android|"));
        // The context starts with the platform tag and includes the network diagnosis output.
        assertTrue(context, context.contains("Diagnosing address https://log.sdk.example"));
        String success = activity.getString(R.string.lilith_sdk_abroad_diagnose_success);
        await("success toast", () -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void debugLogDiagnosesAnAddedUrlAndFailsWhereTheLogServerRefuses() throws Exception {
        processes.start();
        // The added URL must appear in the diagnosis of the next debug log.
        processes.game().addDiagnoseUrl(new URL("http://download.cdn.example/"));

        assertTrue(isEnabledOnAWorker());
        String context = processes.server().debugLogs().get(0).getString("context");
        assertTrue(context, context.contains("Diagnosing address http://download.cdn.example/"));

        // Pointing the log IP at the API host makes sendDebugLog fail after two POSTs, and no new
        // debug log is recorded.
        System.setProperty("lilith_sdk.log_ip", "api-us-t1.sdk.example");
        assertFalse(isEnabledOnAWorker());
        assertEquals(2, Collections.frequency(processes.server().requests(), "POST http://api-us-t1.sdk.example/log/debug"));
        assertEquals(1, processes.server().debugLogs().size());
    }

    @Test
    public void deviceInfoIsAddedToAnAccountRequest() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        CountDownLatch done = new CountDownLatch(1);

        // collectDeviceInfo fills params off the test thread and runs the callback when it is
        // done, so the latch waits for it.
        DeviceInfoHelper.collectDeviceInfo(params, processes.app(), done::countDown);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("google_play", params.get("channel_id"));
        assertEquals("android", params.get("os_type"));
        assertEquals("1.0", params.get("app_version"));
        assertEquals("1.0.0", params.get("sdk_version"));
        assertEquals(android.os.Build.VERSION.RELEASE, params.get("os_version"));
        assertTrue(params.containsKey("device_model"));
    }

    @Test
    public void installReferrerIsHandedToTheOtherReceivers() {
        // received is static and outlives each test, so it is cleared first.
        ReferrerReceiver.received.clear();
        // The failing receiver is registered first, so the referrer must still reach the next
        // receiver after that exception.
        addReferrerReceiver(FailingReceiver.class);
        addReferrerReceiver(ReferrerReceiver.class);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads");

        processes.app().sendBroadcast(referrer);
        // The broadcast is delivered on the main looper, and idle runs it.
        TwoProcesses.idle();

        assertEquals(1, ReferrerReceiver.received.size());
        assertEquals("utm_source=ads", ReferrerReceiver.received.get(0).getStringExtra("referrer"));
    }

    /** Another receiver of the app for the referrer; it keeps what it receives. */
    public static final class ReferrerReceiver extends BroadcastReceiver {
        /**
         * Static, because the framework creates the receiver instance, and the test reads what
         * that instance received.
         */
        static final List<Intent> received = new ArrayList<Intent>();

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    /** A receiver of the app that fails on the referrer. */
    public static final class FailingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            throw new IllegalStateException("cannot take the referrer");
        }
    }

    // ---- helpers ----

    private void addReferrerReceiver(Class<? extends BroadcastReceiver> receiver) {
        // Registers the class as a result for the referrer action, so a package manager query for
        // that action returns it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = processes.app().getPackageName();
        info.activityInfo.name = receiver.getName();
        shadowOf(processes.app().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.android.vending.INSTALL_REFERRER"), info);
    }

    private void startLilithReporterAgain() {
        // onCreate of reporter 1 runs again in the SDK role, which repeats the install check
        // without restarting, and then the role switches back.
        processes.role(true);
        ((AbstractEventReporter) SdkRuntime.getInstance().getReporterCenter().get(1)).onCreate();
        processes.role(false);
    }

    /** What the diagnose dialog's thread asks the SDK process: upload the debug log. */
    private boolean isEnabledOnAWorker() throws Exception {
        // sendDebugLog is called on its own thread and joined for up to 60 seconds; a thread still
        // running fails the test.
        final RemoteService service = processes.game().getRemoteService();
        final boolean[] result = new boolean[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = service.sendDebugLog();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join(60000);
        assertFalse("diagnosis still running", worker.isAlive());
        return result[0];
    }

    private LogDatabaseHelper logDb() {
        // Database helper 1 is the log database used throughout these tests.
        return (LogDatabaseHelper) SdkRuntime.getInstance().getDbHelper(1);
    }

    private SharedPreferences installPrefs() {
        return processes.app().getSharedPreferences(SdkConstants.LoginPrefKeys.INSTALL_REPORT, Context.MODE_PRIVATE);
    }

    private static MobileAppTracker awaitMatSession(int sessions) {
        // Waits until the MAT instance exists, uses this test's application and has counted
        // exactly the given number of sessions.
        await("MAT sessions " + sessions, () -> MobileAppTracker.getInstance() != null
                && MobileAppTracker.getInstance().context == org.robolectric.RuntimeEnvironment.getApplication()
                && MobileAppTracker.getInstance().getSessionCount() == sessions);
        return MobileAppTracker.getInstance();
    }

    private static MATEvent awaitMatEvent(String name) {
        await("MAT event " + name, () -> !MobileAppTracker.getInstance().getMeasuredEvents().isEmpty()
                && name.equals(last(MobileAppTracker.getInstance().getMeasuredEvents()).name));
        return last(MobileAppTracker.getInstance().getMeasuredEvents());
    }

    /** How many conversions AdWords' stand-in holds with these values */
    private static int adwords(String... conversion) {
        // Matches require whole-array equality, so the arguments must be ID, label, value and
        // currency in that order, and a null currency matches only a null entry.
        int count = 0;
        for (String[] reported : AdWordsConversionReporter.getReported()) {
            count += Arrays.equals(conversion, reported) ? 1 : 0;
        }
        return count;
    }

    private static Map<String, Object> values(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Even positions are keys and each following position is its value; a trailing key with no
        // value throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /** Waits until the handler's thread has run what was posted to it before. */
    private static void flush(Handler handler) {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs posts in order, so once this one has run, everything posted before it
        // has run too.
        handler.post(done::countDown);
        await("handler", () -> done.getCount() == 0);
    }

}
