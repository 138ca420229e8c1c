package com.galnotra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.galnotra.sdk.base.service.SDKRemoteService;
import com.galnotra.server.SdkServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays both processes of the app in one Robolectric JVM, as Android starts them. Each process has its own
 * {@link LilithSDK} singleton; the rule swaps them when the running process changes. Robolectric has already run
 * {@code UE3BaseApp.onCreate} as the main process, which asks to bind {@link SDKRemoteService};
 * {@link #startSdkProcess()} runs it as {@code <package>:lilith_sdk}, which Android starts for that binding, and
 * {@link #connect()} hands the main process the service's binder behind a process boundary: calls through it are
 * marshalled in Parcels and run as the SDK process. The stand-in servers run, reset, for each test. After the test
 * both processes are shut down and the singletons, which outlive a test in Robolectric's sandbox, are dropped.
 */
public final class TwoProcesses extends ExternalResource {

    /**
     * While one process runs, the field for that process is stale; the live instance is
     * LilithSDK.instance. The other field holds the process that is not running.
     */
    private LilithSDK mainSdk;
    private LilithSDK sdkSdk;
    private boolean inSdkProcess;
    /**
     * Volatile because onTransact may read it on an SDK thread while after() writes it on the test
     * thread.
     */
    private volatile boolean ended;
    private SdkServer server;

    public SdkServer server() {
        return server;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The LilithSDK of the running process. */
    public LilithSDK sdk() {
        return LilithSDK.getInstance();
    }

    /** The LilithSDK of the main process, which the game calls. */
    public LilithSDK game() {
        return inSdkProcess ? mainSdk : sdk();
    }

    /** Makes the running process {@code <package>:lilith_sdk} ({@code sdk}) or the main one. */
    public synchronized void role(boolean sdk) {
        if (sdk == inSdkProcess) {
            return;
        }
        if (sdk) {
            // The outgoing instance is saved before the other one is installed. The first switch
            // to the SDK process installs null, so the SDK process's onCreate builds its own
            // singleton.
            mainSdk = LilithSDK.getInstance();
        } else {
            sdkSdk = LilithSDK.getInstance();
        }
        setStatic(LilithSDK.class, "instance", sdk ? sdkSdk : mainSdk);
        inSdkProcess = sdk;
        Application app = app();
        // The running process is seen only through ActivityManager's list: one entry, under this
        // pid, named after the role.
        String name = sdk ? app.getPackageName() + ":lilith_sdk" : app.getPackageName();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(name, android.os.Process.myPid(), null)));
    }

    /** Android starts the SDK process: the Application's onCreate runs there. */
    public void startSdkProcess() {
        role(true);
        // The same Application object runs onCreate a second time, now under the SDK process's
        // name.
        app().onCreate();
        role(false);
    }

    /** The SDK process serves the binding and the main process receives the binder. */
    public void connect() {
        // Runs what is already posted, so the bind the main process asked for at its start has
        // been made.
        idle();
        Application app = app();
        Intent intent = new Intent(app, SDKRemoteService.class);
        role(true);
        // Created and bound as the SDK process, so the service uses the SDK's singletons.
        IBinder binder = Robolectric.buildService(SDKRemoteService.class, intent).create().get().onBind(intent);
        role(false);
        ComponentName name = new ComponentName(app, SDKRemoteService.class);
        // The main process gets only this wrapper, never the service's own binder.
        IBinder remote = new ProcessBoundary(binder);
        // Later bindService calls, such as a rebind after a lost connection, get the same wrapper.
        shadowOf(app).setComponentNameAndServiceForBindService(name, remote);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // the SDK's own binding only (the SDK process may have bound others, e.g. the billing service)
            if (connection instanceof LilithSDK.RemoteServiceConnection) {
                connection.onServiceConnected(name, remote);
            }
        }
        idle();
    }

    public void start() {
        startSdkProcess();
        connect();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the SDK works on its own threads and over the network. */
    public static void await(String what, BooleanSupplier done) {
        // A wall-clock limit, because the awaited work runs on other threads and on the network,
        // not on looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void await(BooleanSupplier done) {
        await("the condition", done);
    }

    /**
     * Waits until the SDK process's own threads (its handler threads, then its pool) have done what they were given.
     */
    public void settle() {
        if (!SdkRuntime.isCreated()) {
            return;
        }
        ThreadManager threads = SdkRuntime.getInstance().getThreadManager();
        // Two rounds, so work that one round's handlers pass to the pool, or that the pool passes
        // back to a handler, is also drained. A third hop is not waited for.
        for (int round = 0; round < 2; round++) {
            for (Handler handler : new Handler[] {threads.getHandler(), threads.getWorkHandler(), threads.getNetworkHandler()}) {
                CountDownLatch done = new CountDownLatch(1);
                // The posted task runs only after everything queued on that handler before it.
                handler.post(done::countDown);
                try {
                    // A timeout or an interrupt only ends the wait: settle never fails a test
                    // itself.
                    done.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ThreadPoolExecutor pool = threads.getExecutor();
            long end = System.currentTimeMillis() + 20000;
            // Counts only tasks that are running; tasks still queued are not counted.
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    protected void before() {
        // as on Android, unbinding a service does not tell the connection it was disconnected
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        server = SdkServer.start();
        server.reset();
    }

    /**
     * Ends the test as if both processes died: the SDK's threads finish what they were given first (a reply that
     * came later would find the runtime gone), the binder refuses further calls, and the uncaught-exception handler
     * that the main process found at its start is put back, so that no later thread runs through this test's.
     */
    @Override
    protected void after() {
        settle();
        // Read before the role switches below change which instance is live.
        LilithSDK main = inSdkProcess ? mainSdk : LilithSDK.getInstance();
        Thread.UncaughtExceptionHandler original = main == null ? null : main.defaultExceptionHandler;
        if (SdkRuntime.isCreated()) {
            // The SDK process shuts down first, as itself, and only if it was created.
            role(true);
            sdk().unInit();
        }
        role(false);
        sdk().unInit();
        // Both singletons are dropped so the next test starts with none.
        setStatic(LilithSDK.class, "instance", null);
        setStatic(SdkRuntime.class, "INSTANCE", null);
        // Set only after both unInit calls, so calls made while shutting down still get through.
        ended = true;
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private static void setStatic(Class<?> cls, String field, Object value) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The binder as the main process sees it: each call crosses into the SDK process in a Parcel. */
    private final class ProcessBoundary extends Binder {
        /**
         * The SDK process's binder; it is only ever called through transact.
         */
        private final IBinder target;

        ProcessBoundary(IBinder target) {
            this.target = target;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null makes callers use the proxy path, so every call is marshalled in
            // Parcels rather than handed the local object.
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (ended) {
                // As a binder of a process that has died.
                throw new DeadObjectException();
            }
            // The call may come from the SDK process itself; its role is restored afterwards, not
            // forced to the main one.
            boolean wasSdk = inSdkProcess;
            role(true);
            try {
                return target.transact(code, data, reply, flags);
            } finally {
                role(wasSdk);
            }
        }
    }
}
