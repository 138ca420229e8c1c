/*
 * Robolectric tests that drive whole SDK jobs through the TwoProcesses rule, which plays both the
 * game process and the SDK process in one JVM. Calls made between processes.role(true) and
 * role(false) act as the SDK process, and the rest act as the game, so every switch to the SDK
 * role is undone before the game's view is checked. Results are read back from three places: the
 * game's observers and callbacks, the server's recorded requests and uploads, and private SDK
 * state reached by reflection. Static state that a test changes is reset after each test.
 */
package com.galnotra.sdk;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.galnotra.sdk.abroad.activity.BindActivity;
import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.strategy.login.AbroadLilithLoginStrategy;
import com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.google.android.gms.internal.zzkv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The core jobs of the SDK, each from the game's call on LilithSDK (or what Android does) through
 * both processes to its result, against the stand-in servers; then the rules they rest on. The results of the login,
 * bind and pay screens, the quit, the reports, the diagnosis keys, the browser screen and the Facebook actions are
 * walked through by the tests of those parts (LoginJobsTest, AbroadProxyJobsTest, PayJobsTest, ReportJobsTest,
 * NetJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * Supplies game(), sdk(), app() and server() for each test. start() connects the game to the
     * SDK process, and role() picks which process the next calls run as.
     */
    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /** What the game's observer was told, and on which thread */
    static final class Results extends SDKObserver {
        /**
         * Synchronized because results can arrive on another thread, such as the game-results
         * HandlerThread, while await polls the list from the test thread.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void onBindFinish(boolean success, long uid, String token, LoginType type) {
            // Records one line per bind result. A bind screen opened without an intent gives "bind
            // false 0 null null on <thread>", which is the line the observer test expects.
            seen.add("bind " + success + " " + uid + " " + token + " " + type + " on " + Thread.currentThread().getName());
        }
    }

    /** A callback that the game hands to the SDK: what came back */
    static final class Answer extends SDKRemoteCallback {
        /**
         * Keeps only the success flag and the code, for example "true 0". The data bundle is
         * dropped.
         */
        final List<String> seen = new ArrayList<String>();

        @Override
        public void onCallback(boolean success, int code, Bundle data) {
            seen.add(success + " " + code);
        }
    }

    @After
    public void resetStatics() {
        // The orientation mode is static in BaseActivity, so without this reset one test's
        // orientation would carry over to later screens.
        BaseActivity.setMode(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // anUploadAnsweredWithAnErrorKeepsItsRows clears this property itself only if every assert
        // before that point passes. This reset covers a failing run.
        System.clearProperty("lilith_sdk.bidata_host");
    }


    /** Creates a screen of the SDK process, as Android does there */
    private <T extends Activity> T sdkScreen(Class<T> cls, Intent intent) {
        // Screens built here run with the SDK process's role, so they see its runtime, orientation
        // and config.
        processes.role(true);
        try {
            return Robolectric.buildActivity(cls, intent).create().get();
        } finally {
            processes.role(false);
        }
    }

    private static Object field(Class<?> cls, Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds private fields of that exact class only, not of its superclasses.
        Field f = cls.getDeclaredField(name);
        // Needed because the fields read here are private.
        f.setAccessible(true);
        // Pass a null owner for a static field, as the strategy test does with StrategyFactory's
        // class maps.
        return f.get(owner);
    }

    /** The game's init config as the SDK process keeps it (nothing there reads it) */
    private static Bundle outerConfig() throws ReflectiveOperationException {
        // Reads the private field directly, since checking it is the only way to see that
        // setInitConfig reached the SDK process.
        return (Bundle) field(SdkRuntime.class, SdkRuntime.getInstance(), "outerConfig");
    }

    private static LogDatabaseHelper logDb() {
        // Takes the helper at index 1 and casts it to LogDatabaseHelper; rowsOf counts rows
        // through it.
        return (LogDatabaseHelper) SdkRuntime.getInstance().getDbHelper(1);
    }

    /** The logs of every upload that the log server received */
    private List<JSONObject> uploadedLogs() {
        List<JSONObject> logs = new ArrayList<JSONObject>();
        // Each body is one upload, and its "logs" array holds the entries of that upload.
        for (JSONObject body : processes.server().clientLogs()) {
            JSONArray array = body.optJSONArray("logs");
            // A body without an array is skipped by the loop condition rather than failing the
            // lookup.
            for (int i = 0; array != null && i < array.length(); i++) {
                logs.add(array.optJSONObject(i));
            }
        }
        return logs;
    }

    /** The first uploaded log whose key has the value, or null */
    private JSONObject uploaded(String key, Object value) {
        for (JSONObject log : uploadedLogs()) {
            // value.equals puts the given value first, so a log that lacks the key (opt returns
            // null) never matches. The value itself must not be null.
            if (value.equals(log.opt(key))) {
                return log;
            }
        }
        return null;
    }

    private static int rowsOf(String msg) {
        int count = 0;
        // Only the oldest 100 type-0 rows are scanned, so a match among later rows would go
        // uncounted.
        for (LogRecord record : logDb().getOldestType0Logs(100)) {
            // The quotes make the match exact. For example, "core_later" with quotes finds
            // "msg":"core_later" but not a longer name that starts with it.
            count += record.text.contains("\"" + msg + "\"") ? 1 : 0;
        }
        return count;
    }

    // ---- the jobs ----

    // J5, J6, J7: locale, orientation and init config that the game sets once connected
    @Test
    public void localeOrientationAndInitConfigReachTheSdkProcess() throws Exception {
        processes.start();
        LilithSDK game = processes.game();

        game.setLocale(Locale.KOREA);
        game.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Bundle config = new Bundle();
        config.putString("server_id", "s7");
        game.setInitConfig(config);

        // The locale takes effect in the SDK process's context, not only on the game side.
        assertEquals(Locale.KOREA, SdkRuntime.getInstance().getContext().getResources().getConfiguration().locale);
        Activity screen = sdkScreen(BindActivity.class, null);
        // The orientation is read from a screen created after it was set.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals("s7", game.getInitConfig().getString("server_id"));
        assertEquals("s7", outerConfig().getString("server_id"));
    }

    // J10
    @Test
    public void killSdkProcessKillsItAfterTheDelay() {
        processes.start();
        processes.game().killSDKProcess(1000);

        // 999 ms then 1 more ms pins the kill to exactly the 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // J12: the user that logged in (with the login screen's quick login) as the game asks for it
    @Test
    public void currentUserAndUserInfoComeFromTheSdkProcess() {
        processes.start();
        LilithSDK game = processes.game();
        assertNull(game.queryCurrentUser());
        assertNull(game.queryCurrentUserInfo());

        // Puts a fixed ANDROID_ID in secure settings before the quick login runs.
        Settings.Secure.putString(processes.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60728");
        processes.role(true);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen tags its buttons with the LoginType value itself.
        screen.getWindow().getDecorView().findViewWithTag(LoginType.TYPE_QUICK_LOGIN).performClick();
        // The login finishes asynchronously, so the test polls the session manager at index 0
        // until it holds a user.
        await("the login", () -> ((UserSession) SdkRuntime.getInstance().getManager(0)).user != null);
        // Switched back before the queries so that they go through the game's side of the binder.
        processes.role(false);

        User user = game.queryCurrentUser();
        // The quick login created the server's first account, so its uid and token must match the
        // current user's.
        assertEquals(processes.server().accounts.accounts().get(0).appUid, user.getAppUid());
        assertEquals(processes.server().accounts.accounts().get(0).token, user.getAppToken());
        assertEquals(LoginType.TYPE_QUICK_LOGIN, user.getLoginType());
        UserInfo info = game.queryCurrentUserInfo();
        assertTrue(info.isNewReg());
        assertTrue(info.containsLoginType(LoginType.TYPE_QUICK_LOGIN));
    }

    // J13
    @Test
    public void clearAutoLoginForgetsTheLastAccount() {
        processes.start();
        SharedPreferences last = processes.app().getSharedPreferences(SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, 0);
        // commit() writes the value synchronously, so it is stored before clearAutoLogin runs.
        last.edit().putLong("last_login_ID", 100001L).commit();

        assertTrue(processes.game().clearAutoLogin());
        assertFalse(last.contains("last_login_ID"));
    }

    // J15: the game's log and crash are uploaded by the task that the SDK process starts, then every 30 minutes
    @Test
    public void logsAndCrashesOfTheGameAreUploadedByTheHalfHourTask() throws Exception {
        processes.start();
        LilithSDK game = processes.game();
        game.log("core_cat", "core_action", Collections.singletonMap("stage", "3"));
        game.log(Thread.currentThread(), new IllegalStateException("core crash"));

        // Lets the upload task that the SDK process scheduled run for the first time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("the first upload", () -> uploaded("msg", "core_action") != null);
        // A crash entry is found by its thread name, and its "ex" holds the stack trace text.
        JSONObject crash = uploaded("thread_name", Thread.currentThread().getName());
        assertTrue(crash.getString("ex").contains("core crash"));
        JSONObject log = uploaded("msg", "core_action");
        assertEquals("core_cat", log.getString("tag"));
        assertEquals("3", log.getJSONObject("extra").getString("stage"));
        // Uploaded rows are deleted from the log database after the upload, which may complete
        // later, hence the wait.
        await("the uploaded rows to go", () -> rowsOf("core_action") == 0);

        game.log("core_cat", "core_later", null);
        // Running the task directly stands in for the next half-hour run. It is synchronous, so
        // the checks follow without waiting.
        SdkRuntime.getInstance().logTask.run();
        assertEquals("core_cat", uploaded("msg", "core_later").getString("tag"));
        assertEquals(0, rowsOf("core_later"));
    }

    // J21: unInit in both processes: the game is disconnected, the SDK runtime stops
    @Test
    public void unInitDisconnectsTheGameAndStopsTheSdkRuntime() {
        Results results = new Results();
        processes.game().addSDKObserver(results);
        processes.start();
        // Captured while the game is still bound, so that the test can later check this same
        // connection was unbound.
        ServiceConnection connection = shadowOf(processes.app()).getBoundServiceConnections().get(0);

        processes.game().unInit();
        processes.role(true);
        processes.sdk().unInit();
        processes.role(false);

        assertTrue(shadowOf(processes.app()).getUnboundServiceConnections().contains(connection));
        assertFalse(SdkRuntime.isCreated());
        // A result broadcast on the SDK's data action after unInit must not reach the observer
        // that was added earlier.
        processes.app().sendBroadcast(new Intent(SdkConstants.ResultKeys.getDataPrefix(processes.app()))
                .putExtra("type", 4).putExtra("success", true));
        TwoProcesses.idle();
        assertTrue(results.seen.isEmpty());
    }

    // J25: the strategies of the switched-on login and pay types are registered; absent or switched-off are not
    @Test
    public void strategiesOfTheSwitchedOnTypesAreRegistered() throws Exception {
        ((Map<?, ?>) field(StrategyFactory.class, null, "loginStrategyClasses")).clear();
        ((Map<?, ?>) field(StrategyFactory.class, null, "payStrategyClasses")).clear();
        // The factory's class maps are emptied first, so only what start() registers is tested.
        processes.start();

        processes.role(true);
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_QUICK_LOGIN, null)
                instanceof AbroadQuickLoginStrategy);
        assertTrue(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_LILITH_LOGIN, null)
                instanceof AbroadLilithLoginStrategy);
        assertTrue(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_FACEBOOK_LOGIN, null)
                instanceof FacebookLoginStrategy);
        assertTrue(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_GOOGLE_LOGIN, null)
                instanceof GoogleLoginStrategy);
        // null means the type has no registered strategy.
        assertNull(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN, null));
        assertNull(StrategyFactory.createLoginStrategy(screen, LoginType.TYPE_MOBILE_LOGIN, null));
        assertTrue(StrategyFactory.createPayStrategy(screen, PayType.TYPE_GOOGLE, null) instanceof GooglePayStrategy);
        assertNull(StrategyFactory.createPayStrategy(screen, PayType.TYPE_PLAY_PHONE, null));
        processes.role(false);
    }

    // ---- the rules they rest on ----

    // J4: what the game sets before the binder connects waits for it; what it asks for is refused
    @Test
    public void callsMadeBeforeTheBinderConnectsWaitForItOrAreRefused() throws Exception {
        // Nothing is connected yet in this test: setters are kept until the binder connects.
        LilithSDK game = processes.game();
        game.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle config = new Bundle();
        config.putString("server_id", "s1");
        game.setInitConfig(config);
        // Requests that need an answer fail at once rather than waiting.
        assertFalse(game.reportToLilith("core_early"));
        assertFalse(game.clearAutoLogin());
        assertNull(game.queryCurrentUser());

        Bundle more = new Bundle();
        more.putString("zone", "z2");
        // A second config adds to the first: after start both "server_id" s1 and "zone" z2 are
        // present.
        game.setInitConfig(more);

        processes.start();
        assertEquals("s1", outerConfig().getString("server_id"));
        assertEquals("z2", outerConfig().getString("zone"));
        Activity screen = sdkScreen(BindActivity.class, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    // J8: an observer hears the results on the handler it was added with; a removed one hears nothing
    @Test
    public void observersHearOnTheirHandlerUntilRemoved() {
        HandlerThread thread = new HandlerThread("game-results");
        thread.start();
        Results onThread = new Results();
        Results removed = new Results();
        // This observer's results should be posted to the handler's looper, so the recorded thread
        // name is "game-results".
        processes.game().addSDKObserver(onThread, new Handler(thread.getLooper()));
        processes.game().addSDKObserver(removed);
        // Removed before start, so this observer must hear nothing at all.
        processes.game().removeSDKObserver(removed);
        processes.start();

        // A bind screen with no intent is enough to produce a failed bind result.
        sdkScreen(BindActivity.class, null);
        await("the bind result", () -> !onThread.seen.isEmpty());
        assertEquals("bind false 0 null null on game-results", onThread.seen.get(0));
        assertTrue(removed.seen.isEmpty());
        thread.quit();
    }

    // J15: an upload that the server answers with an error keeps its rows for the next run
    @Test
    public void anUploadAnsweredWithAnErrorKeepsItsRows() {
        // Uploads sent to this host are answered with an error. The request is recorded, but no
        // logs are accepted and the row stays in the database.
        System.setProperty("lilith_sdk.bidata_host", "api-us-t1.sdk.example");
        processes.start();
        processes.game().log("core_cat", "core_kept", null);

        SdkRuntime.getInstance().logTask.run();
        assertTrue(processes.server().requests().contains("POST http://api-us-t1.sdk.example/log/client_log"));
        assertTrue(processes.server().clientLogs().isEmpty());
        assertEquals(1, rowsOf("core_kept"));

        // Back on the default host, the next run uploads the kept row and deletes it.
        System.clearProperty("lilith_sdk.bidata_host");
        SdkRuntime.getInstance().logTask.run();
        assertEquals(1, processes.server().clientLogs().size());
        assertEquals(0, rowsOf("core_kept"));
    }

    // an event whose optional last argument is missing; values of unknown type; a failed future of a list
    @Test
    public void eventsWithoutTheirLastArgumentValuesOfUnknownTypeAndFailedFutureLists() {
        final List<String> heard = new ArrayList<String>();
        JsonReportObserver report = new JsonReportObserver() {
            @Override
            protected void onSuccessReport(int code, Map<String, String> params, JSONObject body) {
                heard.add(code + " " + body);
            }
        };
        // The last argument is null. The report observer still reports code 0 with a null body,
        // and FlagObserver must not throw on its null arguments.
        report.onUpdate(1, new Object[]{true, 0, null});
        new FlagObserver().onUpdate(40, new Object[]{false, null, null});
        assertEquals(Collections.singletonList("0 null"), heard);

        // Two TypedValues wrapping different objects of unknown type compare equal.
        assertEquals(new TypedValue(new Object()), new TypedValue(new Object()));

        zzkv<Object> all = new zzkv<Object>();
        CompletableFuture<Object> failed = new CompletableFuture<Object>();
        failed.completeExceptionally(new IllegalStateException("no ad"));
        // With a count of 1 and a single failed future, the aggregator still completes the
        // combined result.
        new FutureListAggregator(new AtomicInteger(), 1, all, Collections.singletonList(failed)).run();
        assertTrue(all.isDone());
    }

    // the SDK's threads and pools work again after a destroy and a create
    @Test
    public void threadsWorkAgainAfterDestroyAndCreate() throws Exception {
        ThreadManager threads = new ThreadManager();
        threads.onCreate();
        Looper first = threads.getHandler().getLooper();
        threads.getExecutor();
        threads.onDestroy();
        // Joining the old looper's thread confirms that onDestroy ended it before the runtime is
        // created again.
        first.getThread().join();

        threads.onCreate();
        // Two counts are needed, one from the new handler and one from the new executor. Either
        // left dead would make the await time out.
        CountDownLatch ran = new CountDownLatch(2);
        assertTrue(threads.getHandler().post(ran::countDown));
        threads.getExecutor().execute(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    // J24: each callback gets its own key, and its result once
    @Test
    public void callbackKeysAreUniqueAndAnsweredOnce() throws Exception {
        processes.start();
        RemoteService remote = processes.game().getRemoteService();
        List<Answer> answers = new ArrayList<Answer>();
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            answers.add(new Answer());
            keys.add(remote.registerCallback(answers.get(i)));
        }
        // All 20 registered keys are distinct.
        assertEquals(20, new HashSet<String>(keys).size());

        processes.role(true);
        SdkRuntime.getInstance().onCallbackResult(keys.get(7), true, 0, null);
        // A second result for the same key must be dropped, so callback 7 sees only "true 0".
        SdkRuntime.getInstance().onCallbackResult(keys.get(7), false, 9, null);
        processes.role(false);
        // Lets the results reach the game's callbacks before they are checked.
        TwoProcesses.idle();
        for (int i = 0; i < 20; i++) {
            assertEquals(i == 7 ? Collections.singletonList("true 0") : Collections.emptyList(), answers.get(i).seen);
        }
    }

    // J20: the browser needs a url; the title is passed only when given
    @Test
    public void browserNeedsAUrlAndPassesItsTitle() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LilithSDK game = processes.game();

        game.startBrowserActivity(screen, "", "Notice");
        // An empty url starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        game.startBrowserActivity(screen, "http://download.cdn.example/notice.html", "Notice");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("Notice", started.getStringExtra("extra_title"));
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        game.startBrowserActivity(screen, "http://download.cdn.example/notice.html", null);
        // With a null title the intent carries no title extra at all.
        assertFalse(shadowOf(screen).getNextStartedActivity().hasExtra("extra_title"));
    }
}
