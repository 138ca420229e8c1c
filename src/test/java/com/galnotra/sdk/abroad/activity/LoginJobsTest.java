/*
 * Drives the SDK's login screens under Robolectric, from the game's call through to the results
 * the game receives. Each test shapes the server's accounts, version or activation rule and the
 * device state before calling screens.start(), then starts a login or an account switch. It
 * answers dialogs, toasts and third-party sign-ins by hand, and then checks the results list, the
 * login requests counted and which screen started next. remember() and the small helpers share one
 * setup: the TwoProcesses rule and the Screens built from it.
 */
package com.galnotra.sdk.abroad.activity;

import static com.galnotra.sdk.TwoProcesses.await;
import static com.galnotra.sdk.abroad.activity.Screens.awaitDialog;
import static com.galnotra.sdk.abroad.activity.Screens.awaitToast;
import static com.galnotra.sdk.abroad.activity.Screens.click;
import static com.galnotra.sdk.abroad.activity.Screens.labels;
import static com.galnotra.sdk.abroad.activity.Screens.login;
import static com.galnotra.sdk.abroad.activity.Screens.press;
import static com.galnotra.sdk.abroad.activity.Screens.text;
import static com.galnotra.sdk.abroad.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galnotra.sdk.AccountDbHelper;
import com.galnotra.sdk.ActivateCodeDialog;
import com.galnotra.sdk.BaseDialog;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.server.Accounts;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The game starts a login (auto-login first, with the version check), switches account, logs in on the login screen
 * with each enabled login type, and quits from it; the activation-code prompt. Each result reaches the game's
 * SDKObserver in the main process, against the stand-in server's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The rule builds both processes and the server for each test, so no account, version or
     * binding carries over between tests.
     */
    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /**
     * Field initializers run in declaration order, so processes already exists when Screens is
     * built from it.
     */
    private final Screens screens = new Screens(processes);

    @After
    public void reset() throws ReflectiveOperationException {
        // Screens keeps static state, such as the static helpers and ANDROID_ID; resetting it
        // after each test keeps one test's screens and results out of the next.
        Screens.reset();
    }

    /** The account an earlier login left as the last one: its row in the account database and last_login_ID */
    private static void remember(long uid, String token) {
        User user = new User(uid, token, LoginType.TYPE_LILITH_LOGIN);
        user.setName("player01");
        AccountDbHelper.getInstance().saveUser(user);
        // commit() writes synchronously, so last_login_ID is stored before the test starts a login
        // that reads it.
        SdkRuntime.getInstance().getSharedPreferences(SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE)
                .edit().putLong("last_login_ID", uid).commit();
    }

    private AbroadAutoLoginActivity startLogin() {
        processes.game().startLogin(screens.game);
        // screens.next takes the activity that the game started, so the caller gets the live
        // auto-login screen.
        return screens.next(screens.game, AbroadAutoLoginActivity.class);
    }

    private LoginActivity switchAccount() {
        processes.game().startSwitchAccount(screens.game);
        // peek does not consume the started intent, so screens.next can still take it after the
        // CLEAR_TOP flag is checked.
        assertTrue((shadowOf(screens.game).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return screens.next(screens.game, LoginActivity.class);
    }

    /** Waits for a screen to start the next one */
    private static Intent awaitStarted(Activity from) {
        // A one-element array lets the lambda store the intent, because a lambda can capture only
        // effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to awaitStarted sees
        // a screen that no earlier check has taken.
        await("a screen started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The game's bindings of the SDK's service */
    private long sdkBindings() {
        // Only connections of the RemoteServiceConnection class nested in LilithSDK are counted;
        // any other binding the app holds is ignored.
        return shadowOf(processes.app()).getBoundServiceConnections().stream()
                .filter(c -> c.getClass().getName().endsWith("LilithSDK$RemoteServiceConnection")).count();
    }

    /** The main process let the SDK go and, 300 ms later, bound it anew; the SDK process ended */
    private void assertSdkRestarted() {
        // Idles first, so the count sees the state after queued work has run rather than a release
        // that is still pending.
        TwoProcesses.idle();
        assertEquals(0, sdkBindings());
        // Moving the main looper's clock on by 300 ms runs the delayed rebind; with no clock
        // change the count would stay at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, sdkBindings());
        // myPid() is the test's own process, so this checks that the SDK killed the process it
        // runs in.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void autoLoginLogsInWithTheLastAccount() {
        screens.start();
        Accounts.Account account = processes.server().accounts.account(
                processes.server().accounts.addAccount("player01", "secret1"));
        remember(account.appUid, account.token);

        AbroadAutoLoginActivity auto = startLogin();
        assertNotNull(auto.findViewById(R.id.login_btn_group));
        // The login completes asynchronously, so the test polls until the game's observer has
        // recorded a result.
        await("the login", () -> !screens.results.isEmpty());

        // A single-element list: exactly one login result, carrying the account's uid, token and
        // type.
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_LILITH_LOGIN)),
                screens.results);
        assertTrue(auto.isFinishing());
        // the account stays what it was for the next time
        assertEquals("player01", AccountDbHelper.getInstance().getFirstUser(LoginType.TYPE_LILITH_LOGIN).getName());
    }

    @Test
    public void autoLoginFallsBackToTheLoginScreen() {
        screens.start();
        // no last account
        AbroadAutoLoginActivity auto = startLogin();
        assertEquals(LoginActivity.class.getName(), awaitStarted(auto).getComponent().getClassName());
        assertTrue(auto.isFinishing());
        // a last account whose token the server no longer takes
        remember(processes.server().accounts.addAccount("player01", "secret1"), "expired");
        auto = startLogin();
        assertEquals(LoginActivity.class.getName(), awaitStarted(auto).getComponent().getClassName());
        // The refused token costs one login request, and no result reaches the game before the
        // fallback.
        assertEquals(1, screens.requests("/api/sdk/account/login"));
        assertTrue(screens.results.isEmpty());
    }

    @Test
    public void anAvailableUpdateIsOfferedBeforeTheLogin() {
        // The arguments differ from refusingAForcedUpdateQuits only in the third value and the
        // message, and that difference alone turns the offer into a forced update.
        processes.server().setVersion(2, "2.0", 0, false, "http://download.cdn.example/demonaz-2.0.apk", "New levels");
        screens.start();
        AbroadAutoLoginActivity auto = startLogin();
        BaseDialog dialog = awaitDialog();
        assertEquals(auto.getString(R.string.lilith_sdk_abroad_version_upgrade_title),
                text(dialog, R.id.title));

        // The right button opens the download URL as an ACTION_VIEW intent; taking that intent
        // here keeps awaitStarted below from seeing it.
        click(dialog, R.id.btn_right);
        Intent download = shadowOf(auto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.cdn.example/demonaz-2.0.apk", download.getDataString());

        // The left button dismisses the offer, and with no last account the flow continues to the
        // login screen.
        click(dialog, R.id.btn_left);
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), awaitStarted(auto).getComponent().getClassName());
    }

    @Test
    public void refusingAForcedUpdateQuits() {
        processes.server().setVersion(2, "2.0", 2, false, "http://download.cdn.example/demonaz-2.0.apk", "Required");
        screens.start();
        AbroadAutoLoginActivity auto = startLogin();
        // Refusing a forced update must not go on to any login screen.
        click(awaitDialog(), R.id.btn_left);

        assertTrue(auto.isFinishing());
        assertSdkRestarted();
        // After quitting, nothing else was started from the auto-login screen.
        assertNull(shadowOf(auto).getNextStartedActivity());
    }

    @Test
    public void switchAccountOpensTheLoginScreenWhereQuickLoginLogsIn() {
        screens.start();
        LoginActivity login = switchAccount();
        // The group's labels in order: quick login, Facebook, Google, then the own-account login.
        assertEquals(Arrays.asList(login.getString(R.string.lilith_sdk_abroad_quick_login_name),
                        login.getString(R.string.lilith_sdk_facebook_login_name),
                        login.getString(R.string.lilith_sdk_google_login_name),
                        login.getString(R.string.lilith_sdk_abroad_lilith_login_name)),
                labels(login.findViewById(R.id.login_btn_group)));

        // without a network nothing is sent
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be put back after the offline attempt.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        press(login, R.string.lilith_sdk_abroad_quick_login_name);
        awaitToast(login.getString(R.string.lilith_sdk_abroad_err_network));
        // Zero login requests: the missing network is caught on the device before anything is
        // sent.
        assertEquals(0, screens.requests("/api/sdk/account/login"));

        shadowOf(network).setActiveNetworkInfo(connected);
        press(login, R.string.lilith_sdk_abroad_quick_login_name);
        await("the login", () -> !screens.results.isEmpty());

        // The quick login created the server's only account, registered under the device's
        // ANDROID_ID.
        Accounts.Account account = processes.server().accounts.accounts().get(0);
        assertEquals(Screens.ANDROID_ID, account.deviceId);
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_QUICK_LOGIN)),
                screens.results);
        assertTrue(login.isFinishing());
    }

    /** Facebook's activity hands back the account the test signs in with */
    private static void signInWithFacebook(LoginActivity login, String userId, String token) {
        press(login, R.string.lilith_sdk_facebook_login_name);
        // Pressing the button starts Facebook's activity for a result; the test answers it with
        // receiveResult instead of running that activity.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_id", userId).putExtra("access_token", token));
    }

    @Test
    public void facebookLoginWithTheAccountItHandsBack() {
        screens.start();
        // The activity component is registered so that an intent to FacebookActivity resolves on
        // this device.
        shadowOf(processes.app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(processes.app(), "com.facebook.FacebookActivity"));
        LoginActivity login = switchAccount();
        // a token that Facebook did not give: the server refuses it
        signInWithFacebook(login, "fb-1001", "forged");
        // The refusal reaches the user as the connection-error text formatted with the code the
        // server returned.
        awaitToast(login.getString(R.string.lilith_sdk_abroad_err_connection, "102"));
        assertTrue(screens.results.isEmpty());

        // Registering the id and token pair with the server makes the same sign-in succeed.
        processes.server().accounts.addThirdParty(LoginType.TYPE_FACEBOOK_LOGIN.getLoginType(), "fb-1001", "fb-token");
        signInWithFacebook(login, "fb-1001", "fb-token");
        await("the login", () -> !screens.results.isEmpty());
        Accounts.Account account = processes.server().accounts.accounts().get(0);
        assertEquals("fb-1001", account.thirdParty.get(LoginType.TYPE_FACEBOOK_LOGIN.getLoginType()));
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_FACEBOOK_LOGIN)),
                screens.results);
    }

    @Test
    public void googleLoginWithTheAccountItHandsBack() {
        screens.start();
        // Installing a package named for Google Play services makes it present on the device
        // before the login screen opens.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(processes.app().getPackageManager()).installPackage(gms);
        processes.server().accounts.addThirdParty(LoginType.TYPE_GOOGLE_LOGIN.getLoginType(), "g-2002", "g-id-token");
        LoginActivity login = switchAccount();

        press(login, R.string.lilith_sdk_google_login_name);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // The sign-in result carries the Google id and id_token the server was told to accept.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-2002").putExtra("id_token", "g-id-token"));
        await("the login", () -> !screens.results.isEmpty());

        Accounts.Account account = processes.server().accounts.accounts().get(0);
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_GOOGLE_LOGIN)),
                screens.results);
    }

    @Test
    public void backAsksBeforeQuittingAndQuitRestartsTheSdk() {
        screens.start();
        LoginActivity login = switchAccount();
        login.onBackPressed();
        // The quit prompt is a plain AlertDialog; the latest one Robolectric saw is the one
        // onBackPressed just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(login.getString(R.string.lilith_sdk_abroad_quit_title), shadowOf(dialog).getTitle().toString());
        // The negative button closes the prompt and leaves the login screen open.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        // The positive button quits, which finishes the screen and restarts the SDK in the same
        // way a refused forced update does.
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(login.isFinishing());
        assertSdkRestarted();
    }

    @Test
    public void anActivationCodeIsAskedForAndSentAgain() {
        // From now on the server refuses logins that do not carry this activation code.
        processes.server().accounts.requireActivation(true, "ABCD1234");
        screens.start();
        LoginActivity login = switchAccount();
        press(login, R.string.lilith_sdk_abroad_quick_login_name);
        // The first quick login is refused with the wrong-code toast, and then the code dialog
        // opens.
        awaitToast(login.getString(R.string.lilith_sdk_abroad_err_acti_not_correct));
        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof ActivateCodeDialog);

        // Six characters fail the format check on the device, so the dialog stays open and no
        // request goes out.
        type(dialog, R.id.acti_code_text, "ABCD12");
        click(dialog, R.id.btn_right);
        awaitToast(login.getString(R.string.lilith_sdk_abroad_err_acti_code_format));
        assertTrue(dialog.isShowing());

        type(dialog, R.id.acti_code_text, "ABCD1234");
        click(dialog, R.id.btn_right);
        await("the login", () -> !screens.results.isEmpty());
        // Two login requests in all: the first one without a code and the retry with the full
        // code; the malformed entry never reached the server.
        assertEquals(2, screens.requests("/api/sdk/account/login"));
        Accounts.Account account = processes.server().accounts.accounts().get(0);
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_QUICK_LOGIN)),
                screens.results);
    }
}
