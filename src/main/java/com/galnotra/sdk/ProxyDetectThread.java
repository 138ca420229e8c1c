/*
 * Runs one detection round for a ProxyAddressChecker. It puts the checker back into checking,
 * connects to every listed address at once over one selector and records the first connect that
 * completes. Then, whether it found an address or hit an I/O error, it calls markDetected and
 * closes the channels and the selector, so threads waiting in getHostPort wake.
 */
package com.galnotra.sdk;

import android.util.Pair;

import com.galnotra.sdk.common.util.LogUtils;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ProxyDetectThread extends Thread {
    private static final String TAG = "IPCheckHelper";
    final ProxyAddressChecker checker;

    ProxyDetectThread(ProxyAddressChecker checker) {
        this.checker = checker;
    }

    public final void run() {
        this.checker.lock.lock();
        try {
            // Resetting under the lock sends later getHostPort callers back to waiting, even if an
            // earlier round had finished.
            this.checker.state = ProxyAddressChecker.STATE_CHECKING;
        } finally {
            this.checker.lock.unlock();
        }
        List<SocketChannel> channels = new ArrayList<>();
        List<Pair<String, Integer>> proxylist = ProxyAddressChecker.loadProxyList();
        if (!(proxylist == null || proxylist.isEmpty())) {
            Selector selector = null;
            try {
                selector = Selector.open();
                for (Pair<String, Integer> address : proxylist) {
                    ProxyAddressChecker.startConnectCheck(address, selector, channels);
                }
                if (!channels.isEmpty()) {
                    // keep selecting until the first address answers its connect attempt
                    selectLoop:
                    while (true) {
                        // Waits up to 20000 ms per select call for a connect event.
                        if (selector.select(20000) > 0) {
                            Iterator<SelectionKey> itor = selector.selectedKeys().iterator();
                            while (itor.hasNext()) {
                                Pair<String, Integer> serverAddr = ProxyAddressChecker.getPairAttachment(itor.next());
                                // Removing the key from the selected set keeps the next select
                                // from reporting it again.
                                itor.remove();
                                if (serverAddr != null) {
                                    this.checker.setDetectedAddress(serverAddr);
                                    break selectLoop;
                                }
                            }
                        } else {
                            // no address answered within the time-out
                            break;
                        }
                        // getPairAttachment cancelled the keys of refused connects, so those keys
                        // are no longer valid. When no key is valid, every attempt has failed, and
                        // the loop stops instead of waiting again.
                        boolean pending = false;
                        for (SelectionKey key : selector.keys()) {
                            pending |= key.isValid();
                        }
                        if (!pending) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "warning:", e);
            } finally {
                // Called in finally so waiters also wake after an I/O error. After a success it
                // does nothing, because the state is already done.
                this.checker.markDetected();
                if (!channels.isEmpty()) {
                    // Closing each channel also ends any connect still pending, including the one
                    // that succeeded.
                    for (SocketChannel client : channels) {
                        if (client != null) {
                            try {
                                client.close();
                            } catch (IOException e2) {
                                LogUtils.w(TAG, "warning:", e2);
                            }
                        }
                    }
                }
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (IOException e3) {
                        LogUtils.w(TAG, "warning:", e3);
                    }
                }
            }
        } else {
            // nothing to detect: callers waiting for an address go on without one
            this.checker.markDetected();
        }
    }
}
