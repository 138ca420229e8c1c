package com.galnotra.sdk.abroad.activity;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galnotra.sdk.AppContextHolder;
import com.galnotra.sdk.BaseDialog;
import com.galnotra.sdk.FacebookSdkLoginManager;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.abroad.widget.VerifyWidget;
import com.galnotra.sdk.common.constant.LoginType;
import com.galvadex.demonaz.UE3JavaApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * What the tests of the SDK's account screens share: the game's activity and its {@link SDKObserver} in the main
 * process, the screens opened as the SDK process runs them, and waiting for the SDK's own threads and the stand-in
 * server.
 */
final class Screens {

    /** The device's Android id (the player id of a quick login) */
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private final TwoProcesses processes;

    /** What the game's observer was told, e.g. "login 100001 &lt;token&gt; TYPE_QUICK_LOGIN" */
    final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each callback adds one line in the form login() builds, so tests compare whole strings
     * against results.
     */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        protected void onLoginFinish(long uid, String token, LoginType type) {
            results.add(login(uid, token, type));
        }

        @Override
        protected void onLoginFailed(LoginType type, int errCode) {
            results.add("failed " + type + " " + errCode);
        }
    };

    /** The game's activity, in the main process */
    Activity game;

    /** The SDK's screens that are open, and those of them in the background */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * A screen in here was paused by open() and not resumed since; settle() pauses only finishing
     * screens that are not in here, and resumes the top screen only if it is in here.
     */
    private final Set<ActivityController<? extends Activity>> background = new HashSet<ActivityController<? extends Activity>>();

    /** When the last click was (real time) */
    private static long lastClick;

    Screens(TwoProcesses processes) {
        this.processes = processes;
    }

    /**
     * Forgets the statics that the screens set and that would outlive the test: the Facebook stand-in's token,
     * context and login callback (the login screen makes a Facebook strategy) and the mail-code countdown.
     */
    static void reset() throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(null);
        for (Class<?> cls : new Class<?>[] {AppContextHolder.class, FacebookSdkLoginManager.class}) {
            // Both fields are static, so they are set on no instance (null).
            Field field = cls.getDeclaredField(cls == AppContextHolder.class ? "context" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        VerifyWidget.setEndTimeMillis(0);
    }

    static String login(long uid, String token, LoginType type) {
        return "login " + uid + " " + token + " " + type;
    }

    /** Both processes run, the game observes the SDK and shows its activity. */
    void start() {
        // Set before the processes start, so anything that reads the id at start sees ANDROID_ID.
        Settings.Secure.putString(processes.app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        processes.start();
        // The observer is a field, so it stays reachable as long as this object.
        processes.game().addSDKObserver(observer);
        game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
    }

    /**
     * Opens a screen of the SDK process as Android would start it from the intent. As Android does, the screens
     * that finished are destroyed first, and the one on top goes to the background (paused) under the new one.
     */
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The screen is built as the SDK process, which stays the running one after this.
        processes.role(true);
        // Finished screens go first, so the screen paused next is the one really on top.
        settle();
        if (!opened.isEmpty()) {
            // Only the top screen is paused; the ones under it are in the background already.
            background.add(opened.get(opened.size() - 1).pause());
        }
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** As Android does when screens finish: they are destroyed, and the one on top of the others comes back */
    void settle() {
        for (Iterator<ActivityController<? extends Activity>> it = opened.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            // A screen that finishes while in the background was paused by open() already; the
            // others are paused here, so each one goes through pause, stop and destroy in that
            // order.
            if (screen.get().isFinishing()) {
                if (!background.remove(screen)) {
                    screen.pause();
                }
                screen.stop().destroy();
                it.remove();
            }
        }
        // Resumed only if open() had paused it; a top screen that never left the foreground is
        // left as it is.
        if (!opened.isEmpty() && background.remove(opened.get(opened.size() - 1))) {
            opened.get(opened.size() - 1).resume();
        }
    }

    /** Opens the screen that {@code from} started last, which must be a {@code cls}. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric takes the intent off the list of started ones, so a second call gets the one
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** A view of a screen (an Activity) or of a dialog (a Dialog) */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(Object screen, int id) {
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        assertNotNull("no view " + id, view);
        return (V) view;
    }

    static void type(Object screen, int id, String text) {
        Screens.<TextView>find(screen, id).setText(text);
    }

    static String text(Object screen, int id) {
        return Screens.<TextView>find(screen, id).getText().toString();
    }

    /** Clicks a view; the toasts shown before are forgotten */
    static void click(Object screen, int id) {
        click(find(screen, id));
    }

    static void click(View view) {
        // the SDK ignores a click within 200 ms (real time) of the one before (DebouncedClickListener)
        long wait = lastClick + 250 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reset before the click, so awaitToast sees only toasts that this click caused.
        ShadowToast.reset();
        view.performClick();
        // Taken after the click, so the next wait counts from the end of this one.
        lastClick = System.currentTimeMillis();
        // Lets the work posted by the click run before the test checks.
        TwoProcesses.idle();
    }

    /** Clicks the button of a login type on a login screen */
    static void press(Activity login, int label) {
        View group = login.findViewById(R.id.login_btn_group);
        // buttons() and labels() walk the group in the same order, so a label's index is its
        // button's index; a missing label gives -1, and get() throws.
        click(buttons(group).get(labels(group).indexOf(login.getString(label))));
    }

    /** Waits for a dialog of the SDK (a BaseDialog) to show */
    static BaseDialog awaitDialog() {
        // Both checks are needed: the latest dialog may be an SDK dialog that is not showing yet
        // or was dismissed.
        await("a dialog", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    /** The login buttons of a group, in order */
    static List<View> buttons(View view) {
        List<View> buttons = new ArrayList<View>();
        // A CommonLoginButton counts as a whole and its children are not searched, so it is listed
        // once.
        if (view instanceof CommonLoginButton) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return buttons;
    }

    /** The labels of the login buttons of a group, in order */
    static List<String> labels(View group) {
        List<String> labels = new ArrayList<String>();
        for (View button : buttons(group)) {
            labels.add(label(button));
        }
        return labels;
    }

    private static String label(View view) {
        // The first TextView found depth-first gives the label; null if there is none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String label = label(((ViewGroup) view).getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }


    /** Waits for the toast with the given text (shown since the last click) */
    static void awaitToast(String text) {
        // Only the latest toast counts. Because click() resets the toasts, an older toast with the
        // same text is not matched.
        await("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    int requests(String path) {
        int count = 0;
        for (String request : processes.server().requests()) {
            // Matched on the ending, so the method and host in front of the path may be anything.
            count += request.endsWith(path) ? 1 : 0;
        }
        return count;
    }
}
