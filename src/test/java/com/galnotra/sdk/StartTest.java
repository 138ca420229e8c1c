/*
 * Checks how the two processes of the app come up, as TwoProcesses plays them in one Robolectric
 * JVM. The main process starts with no remote service. Starting the SDK process builds its runtime
 * from the app's resources, and connecting hands the main process a binder. The tests also check
 * that a lost connection is bound again once the main looper's clock moves on, and that the SDK
 * process will not build its runtime when the app id resource cannot be found.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Looper;

import com.galnotra.sdk.common.exception.LilithSDKException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    @Test
    public void bothProcessesStartAndTheBinderCarriesThePendingLocale() {
        LilithSDK sdk = processes.sdk();
        assertTrue(sdk.isMainProcess());
        assertNull(sdk.remoteService);
        // The locale is set while remoteService is still null, as asserted just above, so it must
        // reach the SDK process later; the last assertion checks that it arrives in that process's
        // resources after connect().
        sdk.setLocale(Locale.JAPAN);

        processes.startSdkProcess();
        assertTrue(SdkRuntime.isCreated());
        assertEquals("10001", SdkRuntime.getInstance().getReadableConfig().getString("app_id"));

        processes.connect();
        // connect() switches the LilithSDK singleton to the SDK process and back, so this identity
        // check proves that the main process's own instance is put back and not replaced.
        assertTrue(processes.sdk() == sdk);
        assertNotNull(sdk.remoteService);
        assertEquals(Locale.JAPAN, SdkRuntime.getInstance().getContext().getResources().getConfiguration().locale);
    }

    @Test
    public void lostBinderIsBoundAgain() {
        processes.start();
        // Robolectric records every ServiceConnection passed to bindService on the application;
        // the test takes the first one it recorded.
        ServiceConnection connection = shadowOf(processes.app()).getBoundServiceConnections().get(0);

        // Calling the callback directly plays the service process dying; the main process must
        // drop its binder at once.
        connection.onServiceDisconnected(null);
        assertNull(processes.sdk().remoteService);
        // Under Robolectric's paused looper, idle() runs only messages that are already due;
        // advancing the clock by 300 ms lets a delayed rebind run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TwoProcesses.idle();
        assertNotNull(processes.sdk().remoteService);
    }

    @Test
    public void sdkProcessRefusesToStartWithoutAnAppId() {
        // The real Resources are captured outside the wrapper so the overridden lookup can defer
        // to them for every other name without calling back into the wrapper.
        final Resources resources = processes.app().getResources();
        ContextWrapper noAppId = new ContextWrapper(processes.app()) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        // Resources.getIdentifier returns 0 for a resource that does not exist, so
                        // only the app id looks missing and all other lookups behave normally.
                        return "lilith_sdk_app_id".equals(name) ? 0 : resources.getIdentifier(name, defType, defPackage);
                    }
                };
            }
        };
        try {
            // create() is called directly on the wrapper, outside TwoProcesses, so no process role
            // switch or binding is involved.
            SdkRuntime.getInstance().create(noAppId);
            fail("started without lilith_sdk_app_id");
        } catch (LilithSDKException expected) {
            assertTrue(expected.getMessage().contains("app id"));
        }
    }
}
