/*
 * Finds the first reachable address in a bundled host:port list and lets other threads wait for
 * it. startDetection runs a ProxyDetectThread, which reads the list through loadProxyList, starts
 * a non-blocking connect per entry with startConnectCheck, and records the first completed connect
 * with setDetectedAddress or ends the round empty with markDetected. state and detectedAddress are
 * shared with that thread and guarded by lock, whose detected condition wakes callers blocked in
 * getHostPort.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class ProxyAddressChecker implements Lifecycle {
    static final int STATE_CHECKING = 0;
    static final int STATE_DONE = 1;
    private static final String TAG = "IPCheckHelper";
    /**
     * Never cleared, so a later round that finds nothing leaves the address found earlier in
     * place.
     */
    volatile Pair<String, Integer> detectedAddress;
    final Lock lock = new ReentrantLock();
    final Condition detected = this.lock.newCondition();
    private final NetworkStateObserver networkObserver = new ProxyCheckNetworkObserver(this);
    volatile int state = STATE_CHECKING;

    /**
     * Returns the address that startConnectCheck attached, but only once the key's connect has
     * completed. Returns null for a null key, a key that is not connectable or a connect still
     * pending.
     */
    static Pair<String, Integer> getPairAttachment(SelectionKey key) {
        if (key == null || !key.isConnectable()) {
            return null;
        }
        // a refused connection is reported connectable too; only a finished connect counts
        try {
            // finishConnect throws for a refused or failed connect. Cancelling the key makes it
            // invalid, and the detect loop counts this when deciding whether any attempt is still
            // open.
            if (!((SocketChannel) key.channel()).finishConnect()) {
                return null;
            }
        } catch (IOException e) {
            key.cancel();
            return null;
        }
        Object attachment = key.attachment();
        if (attachment instanceof Pair) {
            return (Pair) attachment;
        }
        return null;
    }

    void setDetectedAddress(Pair<String, Integer> address) {
        // The unlocked volatile check skips the lock once a round is done. The second check under
        // the lock keeps only the first address when several detection threads race.
        if (this.state == STATE_CHECKING) {
            this.lock.lock();
            try {
                if (this.state == STATE_CHECKING) {
                    this.detectedAddress = address;
                    this.state = STATE_DONE;
                    this.detected.signalAll();
                    LogUtils.d(TAG, "proxy address detected, ip=" + this.detectedAddress.first + ", port=" + this.detectedAddress.second);
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    static void startConnectCheck(Pair<String, Integer> address, Selector selector, List<SocketChannel> channels) {
        // Skips the address without logging when there is no active network info, no selector, an
        // empty host or a negative port; port 0 passes this check.
        if (selector != null && address != null && !TextUtils.isEmpty(address.first) && address.second >= 0 && DeviceUtils.getNetworkInfo(SdkRuntime.getInstance().getContext()) != null) {
            try {
                // getByName may do a DNS lookup on this thread; a failure here is logged and the
                // address is dropped.
                InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(address.first), address.second);
                SocketChannel socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
                // Registering before connect attaches the address Pair to the key, and
                // getPairAttachment later returns that Pair.
                socketChannel.register(selector, SelectionKey.OP_CONNECT, address);
                socketChannel.connect(socketAddress);
                LogUtils.d(TAG, "checking proxy address, ip=" + address.first + ", port=" + address.second);
                if (channels != null) {
                    channels.add(socketChannel);
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
    }

    /**
     * Ends a round without setting an address. Does nothing if setDetectedAddress already ended
     * it, as when the detect thread's finally runs after a success.
     */
    void markDetected() {
        if (this.state == STATE_CHECKING) {
            this.lock.lock();
            try {
                if (this.state != STATE_CHECKING) {
                    return;
                }
                this.state = STATE_DONE;
                this.detected.signalAll();
            } finally {
                this.lock.unlock();
            }
        }
    }

    private Pair<String, Integer> copyDetectedAddress() {
        if (this.detectedAddress != null) {
            this.lock.lock();
            try {
                return new Pair<>(this.detectedAddress.first, this.detectedAddress.second);
            } finally {
                this.lock.unlock();
            }
        } else {
            return null;
        }
    }

    static List<Pair<String, Integer>> loadProxyList() {
        List<Pair<String, Integer>> proxyList = new ArrayList<>();
        int resId = SdkRuntime.getInstance().isDebug() ? R.raw.lilith_sdk_debug_ips : R.raw.lilith_sdk_ips;
        InputStream inputStream = SdkRuntime.getInstance().getContext().getResources().openRawResource(resId);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.trim().split(":");
                if (parts != null && parts.length >= 2) {
                    String ipaddr = parts[0];
                    try {
                        proxyList.add(new Pair<>(ipaddr, Integer.valueOf(Integer.parseInt(parts[1]))));
                    } catch (NumberFormatException e) {
                        LogUtils.w(TAG, "warning:", e);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "warning:", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        }
        return proxyList;
    }

    void startDetection() {
        // Each call starts a new thread, so a network change during a round can leave two rounds
        // working on the same state.
        new ProxyDetectThread(this).start();
    }

    // Blocks until the detection thread has finished.
    final Pair<String, Integer> getHostPort() {
        this.lock.lock();
        try {
            // await releases the lock until a round signals. The recursive call takes the
            // reentrant lock again and rechecks the state, which also covers spurious wake-ups and
            // a new round that set checking again.
            if (this.state == STATE_CHECKING) {
                this.detected.await();
                return getHostPort();
            } else if (this.detectedAddress != null) {
                return new Pair<>(this.detectedAddress.first, this.detectedAddress.second);
            } else {
                return null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void onCreate() {
        // Detection starts before the observer is registered, so the first round does not wait for
        // a network event.
        startDetection();
        SdkRuntime.getInstance().addListener(this.networkObserver);
    }

    @Override
    public final void onDestroy() {
        SdkRuntime.getInstance().removeListener(this.networkObserver);
    }
}
