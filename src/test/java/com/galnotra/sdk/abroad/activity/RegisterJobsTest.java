/*
 * Drives the SDK's account screen end to end under Robolectric. Most tests reach it as a player
 * does: the game's switch-account call, then the login screen's button, so the Screens helper's
 * start must run before any screen opens. Server state is prepared on processes.server() before
 * the screen acts: existing accounts, a required activation code, or mail codes. Each test then
 * types into the inputs, clicks, and waits for a toast or for the game's observer to record a
 * login. Afterwards it checks server state and the number of requests made to each API path. reset
 * after each test clears statics the screens leave behind.
 */
package com.galnotra.sdk.abroad.activity;

import static com.galnotra.sdk.TwoProcesses.await;
import static com.galnotra.sdk.abroad.activity.Screens.awaitDialog;
import static com.galnotra.sdk.abroad.activity.Screens.awaitToast;
import static com.galnotra.sdk.abroad.activity.Screens.click;
import static com.galnotra.sdk.abroad.activity.Screens.find;
import static com.galnotra.sdk.abroad.activity.Screens.login;
import static com.galnotra.sdk.abroad.activity.Screens.press;
import static com.galnotra.sdk.abroad.activity.Screens.text;
import static com.galnotra.sdk.abroad.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnotra.sdk.PasswordEncoder;
import com.galnotra.sdk.R;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.abroad.widget.VerifyWidget;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.server.Accounts;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The Lilith account screen: register a player id, log in with one, the activation-code prompt of a register, and
 * finding the password by e-mail. Each result reaches the game's SDKObserver in the main process, against the
 * stand-in server's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * An e-mail address used as the player id, since only such an id can open the find-password
     * screen.
     */
    private static final String MAIL = "me@mail.example";

    /**
     * Gives the game side, the application context and the server, which holds accounts and logs
     * each request, through game(), app() and server().
     */
    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /**
     * Holds the observer's results and the screens opened; JUnit builds a new instance per test,
     * so nothing here carries over.
     */
    private final Screens screens = new Screens(processes);

    @After
    public void reset() throws ReflectiveOperationException {
        // The Facebook access token, two reflected static fields and the mail-code countdown would
        // otherwise leak into the next test in the same JVM.
        Screens.reset();
    }

    /** The Lilith account screen, as the login screen's Lilith button opens it */
    private RegisterActivity accountScreen() {
        // start comes first: it sets the device id, starts both processes, registers the observer
        // and builds the game activity that startSwitchAccount needs.
        screens.start();
        processes.game().startSwitchAccount(screens.game);
        // next asserts that the game activity's last started intent targets LoginActivity, and
        // opens that screen in the SDK process.
        LoginActivity login = screens.next(screens.game, LoginActivity.class);
        // press picks the login button whose label equals this string; if no label matches,
        // indexOf gives -1 and the list lookup throws.
        press(login, R.string.lilith_sdk_abroad_lilith_login_name);
        return screens.next(login, RegisterActivity.class);
    }

    /**
     * Both inputs are filled before the click because the click handler reads them; click also
     * clears earlier toasts, so a toast seen afterwards comes from this click.
     */
    private static void enter(RegisterActivity screen, String playerId, String password, int button) {
        type(screen, R.id.player_id, playerId);
        type(screen, R.id.pass_word, password);
        click(screen, button);
    }

    /** Waits for the game to be told the login of the account of the player id */
    private void awaitLogin(String playerId) {
        // The login arrives asynchronously from the other process, so poll until any result
        // exists, then compare the whole list, which also fails if another result was recorded
        // first.
        await("the login", () -> !screens.results.isEmpty());
        // The expected string uses the uid and token the server stored for that account, e.g.
        // "login <uid> <token> TYPE_LILITH_LOGIN".
        Accounts.Account account = processes.server().accounts.account(playerId);
        assertEquals(Collections.singletonList(login(account.appUid, account.token, LoginType.TYPE_LILITH_LOGIN)),
                screens.results);
    }

    /** Taps the "forget password" text at the right end of the password input */
    private static void forgetPassword(RegisterActivity screen) {
        View input = find(screen, R.id.pass_word);
        long now = SystemClock.uptimeMillis();
        // One pixel left of where the right padding starts: with width 100 and right padding 20, x
        // = 79, vertically centred.
        float x = input.getWidth() - input.getPaddingRight() - 1;
        float y = input.getHeight() / 2f;
        // A down followed by an up at the same spot is a tap for the input's own touch handling;
        // idle then runs what the tap posted before the caller checks toasts or started
        // activities.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        TwoProcesses.idle();
    }

    @Test
    public void registerAPlayerId() {
        RegisterActivity register = accountScreen();
        enter(register, "player01", "secret1", R.id.btn_register);
        awaitLogin("player01");
        // A successful register finishes the account screen.
        assertTrue(register.isFinishing());

        // the screen opened again offers the player id; the same id cannot be registered twice
        RegisterActivity again = screens.open(RegisterActivity.class, new Intent(processes.app(), RegisterActivity.class));
        assertEquals("player01", text(again, R.id.player_id));
        // The id is offered again, but registering it a second time only shows the
        // already-registered toast, and the server still holds one account.
        enter(again, "player01", "secret1", R.id.btn_register);
        awaitToast(again.getString(R.string.lilith_sdk_abroad_err_user_registered));
        assertEquals(1, processes.server().accounts.accounts().size());
    }

    @Test
    public void logInWithAPlayerIdRefusesAWrongPassword() {
        // With the account present, a wrong password and an unknown id fail with the same toast,
        // and no result reaches the game.
        processes.server().accounts.addAccount("player01", "secret1");
        RegisterActivity screen = accountScreen();
        String refused = screen.getString(R.string.lilith_sdk_abroad_err_verify_login);
        enter(screen, "player01", "secret2", R.id.btn_main);
        awaitToast(refused);
        enter(screen, "player02", "secret1", R.id.btn_main);
        awaitToast(refused);
        assertTrue(screens.results.isEmpty());

        // After two refusals the right pair still logs in, so failed attempts leave the screen
        // usable.
        enter(screen, "player01", "secret1", R.id.btn_main);
        awaitLogin("player01");
    }

    /** Input that the screen refuses itself, with the message it shows */
    private static void assertRefused(RegisterActivity screen, String playerId, String password, int button, String message) {
        enter(screen, playerId, password, button);
        // The latest toast is read without waiting: these refusals happen on the screen itself,
        // and click has already idled the loopers.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerIdAndPasswordAreCheckedBeforeTheyAreSent() {
        RegisterActivity screen = accountScreen();
        // The messages are formatted with the screen's own limits: 6 to 16 characters, and for the
        // id the extra characters @-._ as well.
        String playerIdRule = screen.getString(R.string.lilith_sdk_abroad_err_player_id_char, "6", "16", "@-._");
        String passwordRule = screen.getString(R.string.lilith_sdk_abroad_err_password_char, "6", "16");
        // In order: an empty id, a 5-character id, an id with #, a 5-character password, a
        // password with a space, and a 17-character password (6 + 11).
        assertRefused(screen, "", "secret1", R.id.btn_register, playerIdRule);
        assertRefused(screen, "play1", "secret1", R.id.btn_main, playerIdRule);
        assertRefused(screen, "player#01", "secret1", R.id.btn_register, playerIdRule);
        assertRefused(screen, "player01", "12345", R.id.btn_register, passwordRule);
        assertRefused(screen, "player01", "secret 1", R.id.btn_main, passwordRule);
        assertRefused(screen, "player01", "secret12345678901", R.id.btn_main, passwordRule);
        // idle flushes anything still queued, so a late request would be counted; no register or
        // login request may exist.
        TwoProcesses.idle();
        assertEquals(0, screens.requests("/api/sdk/account/register") + screens.requests("/api/sdk/account/login"));
    }

    @Test
    public void registeringAsksForAnActivationCode() {
        // The server refuses a register that carries no code and accepts one carrying this code.
        processes.server().accounts.requireActivation(true, "ABCD1234");
        RegisterActivity screen = accountScreen();
        enter(screen, "player01", "secret1", R.id.btn_register);
        // The first register, without a code, gives this toast and opens the code dialog.
        awaitToast(screen.getString(R.string.lilith_sdk_abroad_err_acti_not_correct));
        type(awaitDialog(), R.id.acti_code_text, "ABCD1234");
        // awaitDialog is called again because each call returns the latest showing BaseDialog.
        click(awaitDialog(), R.id.btn_right);

        awaitLogin("player01");
        // Two register requests: the refused one, then the one sent from the dialog with the code.
        assertEquals(2, screens.requests("/api/sdk/account/register"));
    }

    @Test
    public void findThePasswordByEmailAndLogInWithTheNewOne() {
        processes.server().accounts.addAccount(MAIL, "oldpass1");
        RegisterActivity screen = accountScreen();
        // only an e-mail address as player id can find its password
        type(screen, R.id.player_id, "player01");
        // A player id that is not an e-mail address only shows a notice and starts no activity.
        forgetPassword(screen);
        assertEquals(screen.getString(R.string.lilith_sdk_abroad_notice_find_pass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.player_id, MAIL);
        forgetPassword(screen);
        // With the address entered, the tap starts the find-password screen with the address
        // already filled in.
        FindPassByEmailActivity find = screens.next(screen, FindPassByEmailActivity.class);
        assertEquals(MAIL, text(find, R.id.email_text));
        click(find, R.id.btn_acquire_verify);
        // The server keeps the last code sent to each address; the test reads the code there.
        await("the mail code", () -> processes.server().accounts.lastCode(MAIL) != null);

        type(find, R.id.verify_code, processes.server().accounts.lastCode(MAIL));
        type(find, R.id.pass_word, "newpass1");
        click(find, R.id.btn_confirm);
        awaitToast(find.getString(R.string.lilith_sdk_abroad_notice_reset_pass_success));
        // The screen finishes only after a delay; idling the main looper for two seconds of
        // virtual time runs that delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // Destroys the finished find screen and resumes the account screen beneath it before
        // typing there again.
        screens.settle();

        // Logging in with the new password shows that the reset reached the server.
        enter(screen, MAIL, "newpass1", R.id.btn_main);
        awaitLogin(MAIL);
    }

    @Test
    public void findPasswordRefusesUnknownAccountsWrongCodesAndBadInput() {
        processes.server().accounts.addAccount(MAIL, "oldpass1");
        screens.start();
        // Opened directly, with the account_name extra that the screen shows as its e-mail.
        FindPassByEmailActivity unknown = screens.open(FindPassByEmailActivity.class,
                new Intent(processes.app(), FindPassByEmailActivity.class).putExtra("account_name", "nobody@mail.example"));
        click(unknown, R.id.btn_acquire_verify);
        awaitToast(unknown.getString(R.string.lilith_sdk_abroad_err_user_not_found));

        // the 60 s countdown of that code has run out
        VerifyWidget.setEndTimeMillis(0);
        FindPassByEmailActivity find = screens.open(FindPassByEmailActivity.class,
                new Intent(processes.app(), FindPassByEmailActivity.class).putExtra("account_name", MAIL));
        click(find, R.id.btn_acquire_verify);
        await("the mail code", () -> processes.server().accounts.lastCode(MAIL) != null);
        // no second code within the countdown (checked at the end, after later requests went out)
        click(find, R.id.btn_acquire_verify);
        // Surely wrong but well formed: the last code plus one, kept to six digits, e.g. "999999"
        // gives "000000" and "012345" gives "012346".
        String wrong = String.format("%06d", (Integer.parseInt(processes.server().accounts.lastCode(MAIL)) + 1) % 1000000);
        type(find, R.id.pass_word, "newpass1");
        // Five digits fail the screen's own format check, with the length 6 in the message.
        type(find, R.id.verify_code, "12345");
        click(find, R.id.btn_confirm);
        assertEquals(find.getString(R.string.lilith_sdk_abroad_err_verify_code_format, 6), ShadowToast.getTextOfLatestToast());
        type(find, R.id.verify_code, wrong);
        // With a well-formed code, a 3-character password is refused by the password rule.
        type(find, R.id.pass_word, "new");
        click(find, R.id.btn_confirm);
        assertEquals(find.getString(R.string.lilith_sdk_abroad_err_password_char, "6", "16"),
                ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a verify request.
        assertEquals(0, screens.requests("/api/sdk/account/verify_code"));

        type(find, R.id.pass_word, "newpass1");
        click(find, R.id.btn_confirm);
        // The wrong code is refused by the server, and the stored password stays the encoded old
        // one.
        awaitToast(find.getString(R.string.lilith_sdk_abroad_err_verify_code));
        assertEquals(PasswordEncoder.encode("oldpass1"), processes.server().accounts.account(MAIL).pass);
        // Three acquire clicks gave two status requests: the unknown account and the first code;
        // the click within the countdown sent none.
        assertEquals(2, screens.requests("/api/sdk/assoc/status"));
    }
}
