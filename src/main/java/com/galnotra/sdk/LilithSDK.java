/*
 * Acts as the process-aware entry point of the SDK. init finds the current process name; in the
 * ':lilith_sdk' process it starts SdkRuntime, and in the main process it binds SDKRemoteService,
 * registers a receiver for its result broadcasts and installs crash and shutdown handlers. Game
 * calls go through the RemoteService binder once RemoteServiceConnection has stored it. Until
 * then, locale, orientation and config wait in PendingSettings and some reports wait as Runnables
 * in pendingTasks, and both are flushed on connect. Broadcast events are passed on to
 * SDKObservers, and a lost connection or a type 2 broadcast tears the components down and rebinds
 * them 300 ms later.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.downloader.DownloadTask;
import com.galnotra.sdk.base.downloader.SDKDownloadCallback;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.service.SDKRemoteService;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton reached through getInstance, where a subclass may replace the cached instance. The
 * query and report methods here return a fallback (0, false, null or nothing) while remoteService
 * is null instead of waiting for the connection.
 */
public class LilithSDK extends AbstractLilithSDK implements CustomerServiceInterface {

    /**
     * Tag for this class
     */
    private static final String TAG = "LilithSDK";

    /**
     * Name of the current process, filled in by init from ActivityManager; while it is null or
     * empty, both isMainProcess and isSDKProcess return false.
     */
    private String processName;

    /**
     * observers who concerns about related action about LilithSDK
     */
    private final ObservableSubject<SDKObserver> observers = new ObservableSubject<SDKObserver>();

    /**
     * Remote service instance which used to interact with remote runtime
     */
    RemoteService remoteService = null;

    /**
     * the suffix of process name which responsible for running SDKRemoteService
     */
    private static final String SDK_PROCESS_SUFFIX = ":lilith_sdk";

    /**
     * Customer-service implementation loaded by class name in the main process; it stays null
     * below API 16 or when loading fails, and the customer-service methods then do nothing.
     */
    private CustomerServiceProxy customerService;

    /**
     * A Class encapsulates settings pending for remote service's initialization
     */
    final class PendingSettings {
        /**
         * Each setting is a flag plus value pair: the flag tells flushPendingState whether a value
         * is waiting, and clearing it resets the value to -1 for orientation and null for the
         * others.
         */
        boolean localeSet = false;
        Locale pendingLocale = null;
        boolean orientationSet = false;
        int pendingOrientation = -1;
        boolean configSet = false;
        Bundle pendingConfig = null;

        /**
         * Only the enclosing class creates the single pendingState instance.
         */
        private PendingSettings() {
        }

        /**
         * Writes flag and value under the object lock so they change together; set=false discards
         * the orientation, as flushPendingState does after a successful setMode.
         */
        synchronized void setPendingOrientation(boolean set, int orientation) {
            orientationSet = set;
            if (orientationSet) {
                this.pendingOrientation = orientation;
            } else {
                this.pendingOrientation = -1;
            }
        }

        /**
         * Stores the Bundle reference itself; setInitConfig always passes a freshly merged copy,
         * so later edits to the caller's Bundle do not reach it.
         */
        synchronized void setPendingConfig(boolean set, Bundle config) {
            configSet = set;
            if (configSet) {
                this.pendingConfig = config;
            } else {
                this.pendingConfig = null;
            }
        }

        /**
         * setLocale calls this only while the binder is absent, and a later call overwrites the
         * earlier locale.
         */
        synchronized void setPendingLocale(boolean set, Locale locale) {
            localeSet = set;
            if (localeSet) {
                this.pendingLocale = locale;
            } else {
                this.pendingLocale = null;
            }
        }
    }

    /**
     * settings pending for remote service's initialization, Since interactions between local runtime and remote runtime
     * may took some time to complete, these settings may not be able to be flushed immediately and thus need pending first.
     */
    final PendingSettings pendingState = new PendingSettings();

    /**
     * configuration for this instance
     */
    private Bundle initConfig = new Bundle();

    /**
     * Tasks pending for init LilithSDK
     */
    final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<Runnable>();

    /**
     * Protected so callers go through getInstance, which reaches this or a subclass's no-argument
     * constructor by reflection with setAccessible.
     */
    protected LilithSDK() {
    }

    /**
     * internal class which responsible for handle event sent from remote runtime
     */
    final class EventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only broadcasts whose action equals the data prefix are handled, and the same string
            // is the filter's single action; a null prefix drops every event.
            final String prefix = SdkConstants.ResultKeys.getDataPrefix(context);
            if (prefix != null && prefix.equals(intent.getAction())) {
                // A missing type yields -1, which matches no case, so that broadcast is ignored.
                final int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case SDKObserver.EVENT_LOGIN: {
                        // A login counts as successful when the "success" extra is absent or true;
                        // observers then get the uid (0 if absent), token and login type, and on
                        // failure they get false, the login type and an int code defaulting to -1.
                        if (!intent.hasExtra("success") || intent.getBooleanExtra("success", false)) {
                            observers.notifyObservers(type, intent.getLongExtra("uid", 0), intent.getStringExtra("token"),
                                    intent.getSerializableExtra("login_type"));
                        } else {
                            observers.notifyObservers(type, false, intent.getSerializableExtra("login_type"),
                                    intent.getIntExtra("", -1));
                        }
                        break;
                    }

                    case SDKObserver.EVENT_BIND: {
                        // Bind results always pass the success flag first, true or not, followed
                        // by uid, token and login type as for a login.
                        observers.notifyObservers(type,
                                intent.getBooleanExtra("success", false),
                                intent.getLongExtra("uid", 0),
                                intent.getStringExtra("token"),
                                intent.getSerializableExtra("login_type"));
                        break;
                    }

                    case 2: {
                        // Type 2 drops receiver, binding, lifecycle and customer service, then
                        // re-registers everything 300 ms later through DelayedRestartTask, the
                        // same path as reconnectSdk; onReceive runs on the main thread here, so
                        // the Handler posts there.
                        unregisterComponents();
                        new Handler().postDelayed(new DelayedRestartTask(LilithSDK.this), 300);
                        break;
                    }

                    case SDKObserver.EVENT_PAY: {
                        // Payment observers receive success, price (0 if absent), item id and pay
                        // type in that order.
                        observers.notifyObservers(type,
                                intent.getBooleanExtra("success", false),
                                intent.getIntExtra("price", 0),
                                intent.getStringExtra("item_id"),
                                intent.getSerializableExtra("pay_type"));
                        break;
                    }

                    case SDKObserver.EVENT_SWITCH_ACCOUNT: {
                        // Follows the login rule: an absent "success" extra is treated as success.
                        if (!intent.hasExtra("success") || intent.getBooleanExtra("success", false)) {
                            observers.notifyObservers(type, intent.getLongExtra("uid", 0),
                                    intent.getStringExtra("token"),
                                    intent.getSerializableExtra("login_type"));
                        } else {
                            observers.notifyObservers(type, false, intent.getSerializableExtra("login_type"),
                                    intent.getIntExtra("", -1));
                        }
                        break;
                    }
                }

            }
        }
    }

    /**
     * Set when the receiver is registered and cleared in unregisterComponents, which uses it as
     * the sign that there is something to tear down.
     */
    private EventReceiver eventReceiver;

    /**
     * Uncaught exception handler slot, not assigned in this class
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * handler which used to handle process crash
     */
    private final Thread.UncaughtExceptionHandler exceptionHandler = new SdkExceptionHandler(this);

    /**
     * hook which shuts the SDK down when the JVM exits; registered once, however often the components are registered
     */
    private final Thread shutdownHook = new ShutdownTask(this);

    /**
     * Repeats the main-process setup from init, without the crash handler, each time
     * DelayedRestartTask fires: a fresh customer-service instance, a new EventReceiver, a new
     * binding and lifecycle creation. It expects unregisterComponents to have run first, as both
     * restart paths ensure, because it overwrites eventReceiver without unregistering it.
     */
    private void registerComponents(Context context) {

        Class<?> cls = null;
        try {
            // load HelpShiftCustomerService only when android version >= 4.1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                cls = Class.forName("com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService");
            }

            // isAssignableFrom guards the cast, so a loaded class of another type is skipped
            // rather than raising ClassCastException; any reflection or initialize failure is only
            // logged.
            if (cls != null && CustomerServiceProxy.class.isAssignableFrom(cls)) {
                customerService = (CustomerServiceProxy) cls.newInstance();
                customerService.setCaller(this);
                customerService.initialize(context);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(SdkConstants.ResultKeys.getDataPrefix(context));

        eventReceiver = new EventReceiver();

        // The receiver is in place before bindService starts the service.
        registerEventReceiver(context, eventReceiver, filter);
        final Intent intent = new Intent(context, SDKRemoteService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // onServiceConnected, so remoteService is still null when this method returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (lifecycleHelper != null) {
            lifecycleHelper.onCreate();
            lifecycleHelper.createAll();
        }

        // addShutdownHook throws IllegalArgumentException for a hook that is already registered,
        // so removing it first lets this run on every restart while keeping a single registration.
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    static void registerEventReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED lets only broadcasts
        // from this app reach the receiver; older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Called from onServiceConnected; it replays parked settings in the order config, locale,
     * orientation, then runs the queued tasks. Each setting is cleared only after its remote call
     * succeeds, so one that threw RemoteException stays pending for the next connection. Example:
     * setOrientation(1) and setLocale(fr_FR) before connecting leave both flags set; on connect,
     * setLocale("fr", "FR") and then setMode(1) are sent and both flags reset.
     */
    private void flushPendingState() {
        if (remoteService != null) {
            // An empty or null config bundle is not sent, though its flag stays set.
            if (pendingState.configSet && pendingState.pendingConfig != null && !pendingState.pendingConfig.isEmpty()) {
                try {
                    remoteService.setConfig(pendingState.pendingConfig);
                    pendingState.setPendingConfig(false, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (pendingState.localeSet && pendingState.pendingLocale != null) {
                try {
                    remoteService.setLocale(pendingState.pendingLocale.getLanguage(), pendingState.pendingLocale.getCountry());
                    pendingState.setPendingLocale(false, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // The flag alone marks orientation as set, so any stored int, -1 included, is sent.
            if (pendingState.orientationSet) {
                try {
                    remoteService.setMode(pendingState.pendingOrientation);
                    pendingState.setPendingOrientation(false, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Drains until poll returns null, so tasks offered during the drain also run in this
            // pass; each task looks the service up again and drops its work if it is gone.
            for (;;) {
                Runnable task = pendingTasks.poll();
                if (task == null) {
                    break;
                } else {
                    task.run();
                }
            }
        }
    }

    private static void shutdownSdk() {
        SdkRuntime.getInstance().destroy();
    }

    /**
     * Tears down what registerComponents or init set up and clears remoteService, so later calls
     * fall back or queue until a rebind. The early return when eventReceiver is null makes a
     * second call a no-op, lifecycle onDestroy and customer-service release included.
     */
    private void unregisterComponents() {
        final Context context = getContext();

        if (context != null && eventReceiver != null) {
            context.unregisterReceiver(eventReceiver);
            // The receiver and the binding are set up together, so eventReceiver also serves as
            // the bound flag for unbindService.
            context.unbindService(serviceConnection);
            remoteService = null;
            eventReceiver = null;
        } else {
            return;
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }

        if (customerService != null) {
            customerService.release();
        }
    }

    /**
     * Runs from onServiceDisconnected: it unbinds and re-registers after 300 ms, and the Handler
     * uses the looper of the calling thread, which is the main thread for ServiceConnection
     * callbacks.
     */
    private void reconnectSdk() {
        unregisterComponents();

        final Handler handler = new Handler();
        handler.postDelayed(new DelayedRestartTask(this), 300);
    }

    /**
     * the lifecycle helper used to help leveraging life-cycle events
     */
    private LifecycleHelper lifecycleHelper = new LifecycleHelper();

    /**
     * the binder instance used for service connection
     */
    private final ServiceConnection serviceConnection = new RemoteServiceConnection(this);

    /**
     * self instance for singleton pattern
     */
    private static LilithSDK instance = null;

    /**
     * Return the singleton instance of LilithSDK
     *
     * @return instance of LilithSDK
     */
    public static LilithSDK getInstance() {
        return getInstance(LilithSDK.class);
    }

    /**
     * Return the singleton instance of user-customized LilithSDK specified by given class
     *
     * @param cls      The customized class
     * @param <T>      A subclass of LilithSDK
     * @return The singleton instance corresponding to given class
     */
    public static <T extends LilithSDK> T getInstance(Class<T> cls) {
        // A null class yields null without touching the cached instance.
        if (cls == null) {
            return null;
        }

        // The cached instance is reused when it is an instance of cls or a subclass; otherwise a
        // new cls replaces it. Example: after getInstance(MySdk.class), getInstance() returns that
        // MySdk, but a later getInstance(OtherSdk.class) replaces it with an OtherSdk.
        if (instance == null || !cls.isAssignableFrom(instance.getClass())) {
            // Locks on the requested class and checks again inside, so two threads asking for the
            // same class build one instance; if the constructor throws, the error is printed and
            // the old instance, possibly null, is returned.
            synchronized (cls) {
                if (instance == null || !cls.isAssignableFrom(instance.getClass())) {
                    try {
                        Constructor<T> con = cls.getDeclaredConstructor();
                        con.setAccessible(true);
                        instance = con.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //noinspection unchecked
        return (T) instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener listener) {
        // Forwarded only when the reflective load produced an instance; otherwise the listener is
        // dropped and not kept for later.
        if (customerService != null) {
            customerService.setCustomerServiceListener(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showFAQs(Activity activity, Bundle customData) {
        if (customerService != null) {
            customerService.showFAQs(activity, customData);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showConversation(Activity activity, Bundle customData) {
        if (customerService != null) {
            customerService.showConversation(activity, customData);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showRate(Activity activity, String message, CustomerServiceInterface.RateActionListener listener) {
        // Without a customer-service instance no dialog appears and the listener is never called.
        if (customerService != null) {
            customerService.showRate(activity, message, listener);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        // The superclass receives the locale first; a null locale stops there, so nothing is
        // forwarded or parked.
        super.setLocale(locale);

        if (locale != null) {
            if (customerService != null) {
                customerService.setLocale(locale);
            }

            // While unbound, the locale is parked for flushPendingState; a RemoteException on a
            // bound service is only printed, and the locale is not parked for retry.
            if (remoteService != null) {
                try {
                    remoteService.setLocale(locale.getLanguage(), locale.getCountry());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                pendingState.setPendingLocale(true, locale);
            }
        }
    }

    public void setOrientation(int orient) {
        // Same pattern as setLocale: sent to setMode when bound and parked until connect
        // otherwise, with the value passed through unchecked.
        if (remoteService != null) {
            try {
                remoteService.setMode(orient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            this.pendingState.setPendingOrientation(true, orient);
        }
    }

    /**
     * Detect whether the local runtime is the application's main process
     *
     * @return true if the local runtime is the main process, otherwise false
     */
    public final boolean isMainProcess() {
        final Context context = getContext();
        // True only after init resolved a process name equal to the package name, for example
        // "com.example.game"; trim() tolerates surrounding whitespace in the reported name.
        return context != null && !TextUtils.isEmpty(processName) && processName.trim().equals(context.getPackageName());
    }

    /**
     * Detect whether the local runtime used for running remote service
     *
     * @return true if the local runtime is running remote service, otherwise false
     */
    public final boolean isSDKProcess() {
        final Context context = getContext();
        // The SDK process is named as the package plus ":lilith_sdk", for example
        // "com.example.game:lilith_sdk".
        return context != null && !TextUtils.isEmpty(processName) &&
                processName.trim().equals(context.getPackageName() + LilithSDK.SDK_PROCESS_SUFFIX);
    }

    /**
     * Initialize the LilithSDK
     *
     * @param app       The application used for Android system to register several callbacks and listeners to trigger
     *                  the initialization of LilithSDK
     */
    public final void init(Application app) {
        sdkInit(app);
        // getContext is read only after sdkInit; a null context ends init here, leaving
        // processName unset so both process checks keep returning false.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // must get processname here
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int pid = android.os.Process.myPid();
        // Matches the current pid against the running processes to find this process's name; if no
        // entry matches, processName stays null and neither branch below runs.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info != null && info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        // In the SDK process only SdkRuntime is created; in the main process the components are
        // registered and the handlers installed; any other process of the app gets nothing beyond
        // sdkInit.
        if (isSDKProcess()) {
            SdkRuntime.getInstance().create(context);
        } else if (isMainProcess()) {
            // This block follows registerComponents step for step and adds the crash-handler
            // install at the end.
            Class<?> cls = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cls = Class.forName("com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService");
                }

                if (cls != null && CustomerServiceProxy.class.isAssignableFrom(cls)) {
                    customerService = (CustomerServiceProxy) cls.newInstance();
                    customerService.setCaller(this);
                    customerService.initialize(context);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }

            final IntentFilter filter = new IntentFilter();
            filter.addAction(SdkConstants.ResultKeys.getDataPrefix(context));

            eventReceiver = new EventReceiver();

            registerEventReceiver(context, eventReceiver, filter);
            final Intent intent = new Intent(context, SDKRemoteService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (lifecycleHelper != null) {
                lifecycleHelper.onCreate();
                lifecycleHelper.createAll();
            }

            Runtime.getRuntime().removeShutdownHook(shutdownHook);
            Runtime.getRuntime().addShutdownHook(shutdownHook);

            // The identity check keeps a second init from saving our own handler as the previous
            // one, which would make SdkExceptionHandler call itself forever. Example: the system
            // handler H is saved once, and later inits find exceptionHandler installed and keep H.
            if (Thread.getDefaultUncaughtExceptionHandler() != exceptionHandler) {
                defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
            }
        }
    }

    /**
     * Add a SDKObserver who is interested in LilithSDK's operations
     *
     * @param observer SDKObserver who will be notified when related operation is triggered
     */
    public void addSDKObserver(SDKObserver observer) {
        // Ignored in the SDK process, where no EventReceiver is registered; elsewhere observers
        // are registered for asynchronous main-thread delivery.
        if (!isSDKProcess()) {
            observers.addObserverWithType(observer, AbstractObserver.TYPE_MAIN_THREAD_ASYNC);
        }
    }

    /**
     * used to handle {@link SDKObserver} update on being informed
     *
     * @param observer SDK observer which is associated into the handler
     * @param handler  Handler which responsible for handling {@link SDKObserver} update
     */
    public void addSDKObserver(SDKObserver observer, Handler handler) {
        if (!isSDKProcess()) {
            // Same process rule; the given Handler decides the thread that receives the updates.
            observers.addObserverWithHandler(observer, handler);
        }
    }

    public final void killSDKProcess(long timeout) {
        // No-op while unbound; the timeout goes to the remote call unchanged.
        if (remoteService != null) {
            try {
                remoteService.killSDKProcess(timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove a SDKObserver who is interested in LilithSDK's operations
     *
     * @param observer SDKObserver who will be notified when related operation is triggered
     */
    public void removeSDKObserver(SDKObserver observer) {
        if (!isSDKProcess()) {
            observers.removeObserver(observer);
        }
    }

    private static void initSdkComponents(Context context) {
        SdkRuntime.getInstance().create(context);
    }

    /**
     * Call this method when an application quits.
     */
    public final void unInit() {
        // ShutdownTask also calls this at JVM exit; before init, or in a process that is neither
        // main nor SDK, it does nothing.
        if (isSDKProcess()) {
            SdkRuntime.getInstance().destroy();
        } else if (isMainProcess()) {
            unregisterComponents();
        }
    }

    /**
     * Set configurations for this instance.
     * The key and corresponding value indicating how the value is associated with an initial property.
     *
     * @param configs A bundle contains customized k-v pairs
     */
    public void setInitConfig(Bundle configs) {
        // A null bundle is ignored. When bound, the keys go straight to setConfig; otherwise they
        // merge into a fresh copy of the pending bundle, so repeated calls accumulate and later
        // keys win. Example: pending {a=1} and configs {a=2, b=3} give pending {a=2, b=3}.
        // initConfig is updated in both cases, even if setConfig threw.
        if (configs != null) {
            if (remoteService != null) {
                try {
                    remoteService.setConfig(configs);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Bundle copy = pendingState.pendingConfig == null ? new Bundle() : new Bundle(pendingState.pendingConfig);
                copy.putAll(configs);
                pendingState.setPendingConfig(true, copy);
            }
            initConfig.putAll(configs);
        }
    }

    public Bundle getInitConfig() {
        // Returns a new Bundle with the same entries, so callers cannot add or remove keys of
        // initConfig; the values themselves are shared.
        Bundle bundle = new Bundle();
        bundle.putAll(initConfig);
        return bundle;
    }

    /**
     * Retrieve the remote service instance
     *
     * @return Remote service instance
     */
    @Override
    public RemoteService getRemoteService() {
        return remoteService;
    }

    /**
     * Start the embedded browser activity, which loads the page pointed by the given url and uses the given title.
     * <p>
     * The activity is started with {@link Intent#FLAG_ACTIVITY_NEW_TASK} and {@link Intent#FLAG_ACTIVITY_CLEAR_TOP}.
     *
     * @param ctx   Activity to start browser activity
     * @param url   Url to pass to the browser activity, if it is null or empty, this method does nothing
     * @param title Title for the started browser activity, if it is null or empty, no title is passed
     */
    public void startBrowserActivity(Activity ctx, String url, String title) {
        if (TextUtils.isEmpty(url) || ctx == null) {
            return;
        }

        final Intent web = new Intent(ctx, SDKBrowserActivity.class);
        web.putExtra("extra_url", url);
        if (!TextUtils.isEmpty(title)) {
            web.putExtra("extra_title", title);
        }
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP finishes the activities above an existing instance of the browser activity in
        // its task.
        web.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(web);
    }

    public int getDownloadQueueCount() {
        // Returns 0 both when unbound and when the remote call fails, so 0 does not prove the
        // queue is empty.
        if (remoteService != null) {
            try {
                return remoteService.getDownloadQueueCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public boolean clearAutoLogin() {
        // true means the remote call returned; false means unbound or RemoteException, and nothing
        // is retried later.
        if (remoteService != null) {
            try {
                remoteService.clearAutoLogin();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void addDiagnoseUrl(URL url) {
        // Unlike the report methods, this one queues while unbound: the Bundle is built now and
        // PendingDiagnoseTask sends it after connect.
        if (url != null) {
            final Bundle extras = new Bundle();
            extras.putSerializable("url", url);

            final RemoteService service = getRemoteService();
            if (service != null) {
                try {
                    service.addDiagnoseUrl(extras);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                pendingTasks.offer(new PendingDiagnoseTask(this, extras));
            }
        }
    }

    public void reportResume(Activity context) {
        // Queues a PendingResumeTask while unbound, so a resume reported before the binder arrives
        // is still delivered after connect.
        final RemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportResume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingTasks.offer(new PendingResumeTask(this));
        }
    }

    public void reportPause(Activity context) {
        // Pause and resume tasks share one FIFO queue, so their order survives the wait for the
        // binder.
        final RemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingTasks.offer(new PendingPauseTask(this));
        }
    }

    public boolean report(int type, String category, String action, String... params) {
        // Returns false without queuing when unbound; the varargs reach reportBatch as one array.
        if (remoteService != null) {
            try {
                remoteService.reportBatch(type, category, action, params);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void postDownloadTask(DownloadTask.Builder builder, SDKDownloadCallback callback) {
        // Dropped without notice when unbound or when the builder is null; the builder crosses the
        // process boundary serialized in a Bundle, and the callback goes to the binder call as it
        // is.
        if (builder != null && remoteService != null) {
            try {
                final Bundle extras = new Bundle();
                extras.putSerializable("builder", builder);
                remoteService.postDownloadTask(extras, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelCurrentDownloadTask() {
        if (remoteService != null) {
            try {
                remoteService.cancelCurrentDownloadTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearDownloadTasks() {
        // Like cancelCurrentDownloadTask, this is a no-op while unbound.
        if (remoteService != null) {
            try {
                remoteService.clearDownloadTasks();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void postLilithCdnDownloadTask(String filePath, String fileName, DownloadTask.Config config, SDKDownloadCallback callback) {
        // The only guard is the binder: null path, name or config go into the Bundle as they are.
        if (remoteService != null) {
            try {
                final Bundle extras = new Bundle();
                extras.putString("filePath", filePath);
                extras.putString("fileName", fileName);
                extras.putSerializable("config", config);
                remoteService.postLilithCdnDownloadTask(extras, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getUnHandledTransactions() {
        // null means unbound or failed, which callers must tell apart from an empty list.
        if (remoteService != null) {
            try {
                return remoteService.getUnHandledTransactions();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public User queryCurrentUser() {
        // Returns null when unbound, when the call fails, or when the reply has no "User" entry;
        // the reply is a Bundle, so the User arrives serialized from the other process.
        if (remoteService != null) {
            try {
                final Bundle config = remoteService.queryCurrentUser();
                if (config != null) {
                    return (User) config.getSerializable("User");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public UserInfo queryCurrentUserInfo() {
        // Same fallbacks as queryCurrentUser, reading the "UserInfo" entry.
        if (remoteService != null) {
            try {
                final Bundle status = remoteService.queryCurrentUserInfo();
                if (status != null) {
                    return (UserInfo) status.getSerializable("UserInfo");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public boolean report(String cate, String label, String... kvs) {
        // Sent through sendStrings, unlike the int-typed overload, which uses reportBatch; both
        // return false when unbound.
        if (remoteService != null) {
            try {
                remoteService.sendStrings(cate, label, kvs);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void log(String category, String action, Map<String, String> kvs) {
        // Requires a non-empty category and action; otherwise, or when unbound, the entry is
        // dropped.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action) && remoteService != null) {
            try {
                remoteService.log(category, action, kvs);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void log(Thread t, Throwable ex) {
        // Called by SdkExceptionHandler; a null thread is reported with id 0, the Throwable
        // travels serialized in a Bundle, and the crash is lost if the binder is absent.
        if (ex == null) {
            return;
        }

        long id = 0;
        String name = "";

        if (t != null) {
            id = t.getId();
            name = t.getName();
        }

        if (remoteService != null) {
            Bundle data = new Bundle();
            data.putSerializable("ex", ex);
            try {
                remoteService.logCrash(id, name, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean reportToLilith(String action, String... kvs) {
        // PARTNER_LILITH fills the int slot of report(int, ...), so action becomes the batch
        // category and the batch action is null; reportToLilithImmediate passes "immediate" there
        // instead.
        return report(LifecycleHelper.PARTNER_LILITH, action, null, kvs);
    }

    public boolean reportToLilithImmediate(String action, String... kvs) {
        return report(LifecycleHelper.PARTNER_LILITH, action, "immediate", kvs);
    }

    public boolean reportWithRevenue(String category, String action, String label, double revenue, String... kvs) {
        // Uses trackEvent, while the int-typed overload below uses recordEvent; both return true
        // only when the remote call returned.
        if (remoteService != null) {
            try {
                remoteService.trackEvent(category, action, label, revenue, kvs);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean reportWithRevenue(int type, String category, String action, String label, double revenue, String... kvs) {
        if (remoteService != null) {
            try {
                remoteService.recordEvent(type, category, action, label, revenue, kvs);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void showDialogIfFlagged(Activity activity, long bitFlag) {
        // Only bit 0 of the flag matters: for example, 5 (binary 101) shows the checker dialog,
        // and 4 (binary 100) does not.
        if (bitFlag != 0 && ((bitFlag & 0x1) == 1) && activity != null) {
            new LilithRemoteChecker(this, activity, isForeign()).show();
        }
    }

    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        final RemoteService service = getRemoteService();

        // The KeyEvent crosses to the SDK process as a Parcelable, and the returned flag decides
        // through showDialogIfFlagged whether LilithRemoteChecker appears on this activity;
        // nothing happens while unbound.
        if (service != null) {
            try {
                Bundle data = new Bundle();
                data.putParcelable("key_event", event);
                showDialogIfFlagged(activity, service.dispatchKeyEvent(keyCode, data));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connection to {@link SDKRemoteService}: keeps the remote service and flushes the pending settings; restarts the
     * SDK process when it dies.
     */
    static final class RemoteServiceConnection implements ServiceConnection {
        private final LilithSDK sdk;

        RemoteServiceConnection(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the proxy before flushing, because flushPendingState and the queued tasks
            // read remoteService.
            sdk.remoteService = RemoteService.Stub.asInterface(service);
            sdk.flushPendingState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the proxy first so calls fall back or queue, then reconnectSdk unbinds and
            // re-registers after 300 ms.
            sdk.remoteService = null;
            sdk.reconnectSdk();
        }
    }

    /**
     * Registers the components again and so rebinds the SDK process
     */
    static final class DelayedRestartTask implements Runnable {
        private final LilithSDK sdk;

        DelayedRestartTask(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // Skipped when the SDK has no context; otherwise it rebinds, which leads to
            // onServiceConnected and another flush.
            final Context context = sdk.getContext();
            if (context != null) {
                sdk.registerComponents(context);
            }
        }
    }

    /**
     * Shuts the SDK down when the JVM exits
     */
    static final class ShutdownTask extends Thread {
        private final LilithSDK sdk;

        ShutdownTask(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // Only RuntimeException is caught; Errors still leave the hook thread.
            try {
                sdk.unInit();
            } catch (RuntimeException e) {
                // the application may already be gone
                LogUtils.w(TAG, "warning:", e);
            }
        }
    }

    /**
     * Sends the uncaught exceptions of the game's process to the SDK's log, then to the previous handler
     */
    static final class SdkExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final LilithSDK sdk;

        SdkExceptionHandler(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // finally passes the exception to the saved handler even if logging throws, so the
            // platform's crash handling still runs; with no saved handler the chain ends here.
            try {
                sdk.log(t, e);
            } finally {
                if (sdk.defaultExceptionHandler != null) {
                    sdk.defaultExceptionHandler.uncaughtException(t, e);
                }
            }
        }
    }

    /**
     * Adds a diagnose url once the remote service is connected
     */
    static final class PendingDiagnoseTask implements Runnable {
        private final LilithSDK sdk;
        private final Bundle extras;

        PendingDiagnoseTask(LilithSDK sdk, Bundle extras) {
            this.sdk = sdk;
            this.extras = extras;
        }

        @Override
        public void run() {
            // Runs from flushPendingState after remoteService is set; a failed call is printed and
            // the URL is not queued again.
            final RemoteService service = sdk.getRemoteService();
            if (service != null) {
                try {
                    service.addDiagnoseUrl(extras);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a resume once the remote service is connected
     */
    static final class PendingResumeTask implements Runnable {
        private final LilithSDK sdk;

        PendingResumeTask(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // One attempt only, like PendingDiagnoseTask: a failure is printed and the resume is
            // not requeued.
            final RemoteService service = sdk.getRemoteService();
            if (service != null) {
                try {
                    service.reportResume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a pause once the remote service is connected
     */
    static final class PendingPauseTask implements Runnable {
        private final LilithSDK sdk;

        PendingPauseTask(LilithSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // Same single attempt for the pause report.
            final RemoteService service = sdk.getRemoteService();
            if (service != null) {
                try {
                    service.reportPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
