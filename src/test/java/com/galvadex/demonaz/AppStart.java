/*
 * Boots the app under Robolectric in the order Android would, printing one line per step and
 * counting failures instead of stopping. The steps cover the local server, the main-process
 * Application, the SDK process and its runtime, the version request it sends, the binding between
 * processes, and the launcher activity. Each step is a Callable that step() runs, printing its
 * result or its error. Later steps rely on earlier ones, for example the binding and version check
 * need the SDK process to be started. The test method itself asserts nothing.
 */
package com.galvadex.demonaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.TwoProcesses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The README's start command: runs the app under Robolectric as Android starts it (the stand-in servers, the
 * Application in the main process and in {@code :lilith_sdk}, the binding between them, then the launcher activity)
 * and prints what came up and what failed. Not a test: surefire only runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /**
     * Counted by step() and read only for the closing summary line.
     */
    private int failures;

    /**
     * Catches any Throwable, assertion errors included, so a failed step is printed and counted
     * while the next steps still run.
     */
    private void step(String what, Callable<Object> step) {
        try {
            System.out.println("[start] " + what + ": " + step.call());
        } catch (Throwable t) {
            failures++;
            System.out.println("[start] FAILED " + what + ": " + t);
        }
    }

    /**
     * Simple class names for readable output, e.g. the manager list.
     */
    private static List<String> names(List<?> objects) {
        List<String> names = new ArrayList<String>();
        for (Object object : objects) {
            names.add(object.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Reads a private static map on StrategyFactory by reflection and returns its key set; a
     * missing field throws, which step() reports as that step's failure.
     */
    private static Object registered(String field) throws ReflectiveOperationException {
        Field f = StrategyFactory.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(null)).keySet();
    }

    @Test
    public void start() {
        final Application app = processes.app();
        step("stand-in servers", () -> "answering on this machine, " + processes.server().accounts.accounts().size() + " accounts");
        step("main process", () -> app.getClass().getName() + " created, SDK main process: "
                + processes.sdk().isMainProcess() + ", result receiver and SDKRemoteService binding requested: "
                + shadowOf(app).getBoundServiceConnections().size());

        step(":lilith_sdk process", () -> {
            // Creates the SdkRuntime singleton that this and the later steps read.
            processes.startSdkProcess();
            SdkRuntime runtime = SdkRuntime.getInstance();
            return "SdkRuntime created: " + SdkRuntime.isCreated() + ", app id " + runtime.getReadableConfig().getString("app_id")
                    + ", foreign " + runtime.isForeign() + ", databases " + runtime.getDbHelper(0).getDatabaseName()
                    + " and " + runtime.getDbHelper(1).getDatabaseName() + ", managers " + names(runtime.getManagerCenter().getManagers())
                    + ", login strategies " + registered("loginStrategyClasses") + ", pay strategies " + registered("payStrategyClasses");
        });

        step("version check", () -> {
            // Polls the server's request log for up to 10 seconds, 100 ms apart, because the
            // request may not have arrived yet.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (String request : processes.server().requests()) {
                    if (request.contains("/api/sdk/version")) {
                        return "sent: " + request;
                    }
                }
                Thread.sleep(100);
            }
            throw new AssertionError("no version request reached the server");
        });

        step("binding", () -> {
            processes.connect();
            return "SDKRemoteService connected, locale in the SDK process "
                    + SdkRuntime.getInstance().getContext().getResources().getConfiguration().locale
                    + " (default " + Locale.getDefault() + ")";
        });

        step("launcher activity", () -> {
            // Resolves the launcher activity through the package manager the way a home screen
            // would, then builds it through resume.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
            // Runs work the activity posted during startup, so a finish() it requests shows up in
            // isFinishing.
            shadowOf(Looper.getMainLooper()).idle();
            return activity.getClass().getName() + " resumed: " + !activity.isFinishing();
        });

        System.out.println("[start] " + (failures == 0 ? "everything came up" : failures + " step(s) failed"));
    }
}
