/*
 * Runs the SDK's network jobs under Robolectric through a TwoProcesses rule, which holds the app,
 * the SDK process start, a local server that logs requests and the current process role. Most
 * tests first set up the server (offered version, hosts that are down) and then call
 * processes.start(). They then poll with await until asynchronous work shows up in the server's
 * request list or in engine state. Both version-check tests go through versionCheck, which waits
 * for the first version request before it attaches a listener. The toast and input tests call
 * ErrorHandler statically and read the results through ShadowToast.
 */
package com.galnotra.sdk;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's network jobs: address detection, the version check and its fail-over, the in-app browser, the network
 * diagnosis, and the error toasts and input checks, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    /** The address that res/raw/lilith_sdk_ips lists */
    private static final String LISTED = "127.0.0.1";

    /**
     * A new TwoProcesses instance is created for each test, and every test reaches the app, the
     * server and the game API through it.
     */
    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    @Test
    public void reachableAddressIsDetectedWhenTheNetworkComesUp() {
        // Clearing the active network before start leaves the engine with no detected host and
        // port, so it falls back to the default API host that the next asserts check.
        ConnectivityManager connectivity = (ConnectivityManager) processes.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        processes.start();
        HttpsEngine engine = SdkRuntime.getInstance().getHttpsEngine();
        assertNull(engine.getHostPort());
        assertEquals("api-us-t1.sdk.example", engine.getDefaultHost());

        // Only a connected Wi-Fi network together with the connectivity broadcast makes the engine
        // probe the addresses and settle on the listed one at port 443.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        processes.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Detection runs off the test thread, so the result is polled rather than asserted at
        // once.
        await(() -> engine.getHostPort() != null);
        assertEquals(Pair.create(LISTED, 443), engine.getHostPort());
        assertEquals(LISTED, engine.getDefaultHost());
    }

    @Test
    public void requestFailsOverToTheServersOfTheServerList() {
        // The server offers a newer version, so isUpdateAvailable tells this path apart from the
        // retry test below, where no version is set.
        processes.server().setVersion(2, "1.1", 0, false, null, null);
        // The listed address on port 80 and the default API host are both down, so the version
        // request can only succeed on a host named in the server list.
        processes.server().setDown(LISTED + ":80", "api-us-t1.sdk.example:80");
        processes.start();

        assertTrue(versionCheck().info.isUpdateAvailable());
        List<String> requests = processes.server().requests();
        // The request list shows the route: the server list fetched from the listed address on
        // 443, then the version POST sent to a host from that list.
        assertTrue(requests.contains("GET http://" + LISTED + ":443/serverlist.txt"));
        assertTrue(requests.contains("POST http://api-eu-t1.sdk.example/api/sdk/version"));
    }

    @Test
    public void withoutTheServerListTheRequestIsRetriedOnTheApiHost() {
        // With the listed address down on both ports, no server list can be fetched, and the
        // request has to be retried on the default API host.
        processes.server().setDown(LISTED + ":80", LISTED + ":443");
        processes.start();

        // No version was set, so a result without an update still shows that the retry reached the
        // server.
        assertFalse(versionCheck().info.isUpdateAvailable());
        assertTrue(processes.server().requests().contains("POST http://api-us-t1.sdk.example/api/sdk/version"));
    }

    @Test
    public void httpRequestHandsItsExtrasToTheCallback() {
        processes.start();
        Bundle extras = new Bundle();
        extras.putString("seq", "7");
        // The one-element array lets the anonymous callback pass its argument back to the test
        // method.
        Bundle[] received = new Bundle[1];
        SdkRuntime.getInstance().getHttpsEngine().getHttpAsync("dist-us-t1.sdk.example", 8088, "/api/sdk/dist/lookup",
                Collections.singletonMap("player_id", "player_01"), extras, new HttpsEngine.Callback() {
                    @Override
                    public void onSuccess(int statusCode, String response, Bundle extras) {
                        received[0] = extras;
                    }

                    @Override
                    public void onError(int statusCode, Exception e, Bundle extras) {
                        fail("error " + statusCode);
                    }
                });
        // The check runs right after the call, so the callback must already have run when
        // getHttpAsync returns, and it must have received the very Bundle passed in.
        assertSame(extras, received[0]);
    }

    @Test
    public void browserScreenShowsThePageItsTitleAndAnErrorPanelThatRetries() {
        processes.start();
        // The game screen only starts an intent; the browser screen is then built from that
        // captured intent.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        processes.game().startBrowserActivity(game, "https://help.sdk.example/faq", null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The role switches to the SDK side before the browser activity is created.
        processes.role(true);
        SDKBrowserActivity browser = Robolectric.buildActivity(SDKBrowserActivity.class, intent).setup().get();
        WebView page = browser.findViewById(R.id.view_browser_view);
        TextView title = browser.findViewById(R.id.tv_title);
        View error = browser.findViewById(R.id.layout_error);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("https://help.sdk.example/faq", shadowOf(page).getLastLoadedUrl());

        // The page never loads in Robolectric, so the client callbacks are called by hand, and
        // each step checks how the screen responds.
        client.onPageStarted(page, "https://help.sdk.example/faq", null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.view_loading_progress).getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "FAQ");
        assertEquals("FAQ", title.getText().toString());
        // A load error shows the error panel and hides the progress view.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "https://help.sdk.example/faq");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.view_loading_progress).getVisibility());

        // Retry hides the panel and reloads the page exactly once.
        browser.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void networkDiagnosisResolvesAndTracesEachAddress() throws Exception {
        // The diagnoser is used on its own, without processes.start(); onCreate comes before
        // diagnose and onDestroy after it.
        NetDiagnoser diagnoser = new NetDiagnoser();
        diagnoser.onCreate();
        List<String> lines = diagnoser.diagnose(processes.app(),
                Arrays.asList(new URL("https://log.sdk.example"), new URL("https://down.sdk.example")));
        diagnoser.onDestroy();

        // For a host that resolves, the block is a header, a DNS line, the resolved address and a
        // traceroute line, followed by the timed output checked next.
        assertEquals(Arrays.asList("Diagnosing address https://log.sdk.example", "DNS looking up to https://log.sdk.example",
                LISTED, "tracerouting with excutable file to https://log.sdk.example"), lines.subList(0, 4));
        // the shipped executable ran: its output, timed
        assertTrue(lines.get(4), lines.get(4).endsWith("ms"));
        // For a host that cannot be resolved, the same message replaces both the DNS and the
        // traceroute output, and the block ends with an empty line.
        String unknown = "https://down.sdk.example is unreachable or not in url format";
        assertEquals(Arrays.asList("Diagnosing address https://down.sdk.example", unknown, unknown, ""),
                lines.subList(lines.size() - 4, lines.size()));
    }

    @Test
    public void errorToastsNameTheErrorAndSayNothingForSuccess() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // A code with its own string resource gets that message, an unlisted code gets a generic
        // message that includes the number, and 0 shows nothing, which makes three toasts.
        ErrorHandler.showErrorToast(screen, -2);
        assertEquals(screen.getString(R.string.lilith_sdk_abroad_err_network), ShadowToast.getTextOfLatestToast());
        ErrorHandler.showErrorToast(screen, 150);
        assertEquals(screen.getString(R.string.lilith_sdk_abroad_err_acti_not_correct), ShadowToast.getTextOfLatestToast());
        ErrorHandler.showErrorToast(screen, 404);
        assertEquals("Connection failed (404). Please try again.", ShadowToast.getTextOfLatestToast());
        ErrorHandler.showErrorToast(screen, 0);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void inputChecksRefuseWhatTheirHintsRuleOut() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // "play" is too short and "player#01" contains a character that is not allowed, matching
        // the 6 to 16 rule that the toast states.
        assertTrue(ErrorHandler.validatePlayerId(screen, "player_01"));
        assertFalse(ErrorHandler.validatePlayerId(screen, "play"));
        assertFalse(ErrorHandler.validatePlayerId(screen, "player#01"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The player ID must have 6 to 16 letters, digits or "));
        assertTrue(ErrorHandler.validatePassword(screen, "secret-1"));
        // The space is what gets "secret 1" refused; "secret-1" passes.
        assertFalse(ErrorHandler.validatePassword(screen, "secret 1"));
        assertEquals(screen.getString(R.string.lilith_sdk_abroad_err_password_char, "6", "16"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(ErrorHandler.validateVerifyCode(screen, "123456"));
        // The code must be six digits, so one letter is enough to refuse it.
        assertFalse(ErrorHandler.validateVerifyCode(screen, "12345a"));
        assertEquals("The verification code has 6 digits.", ShadowToast.getTextOfLatestToast());
        assertFalse(ErrorHandler.checkProtocolAccepted(screen, false));
        assertEquals(screen.getString(R.string.lilith_sdk_abroad_err_protocol), ShadowToast.getTextOfLatestToast());
        // Five toasts, one for each refused input and none for an accepted one.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    /** The result of the version check that the SDK started, as a screen of the SDK process receives it */
    private static final class VersionResult implements VersionCheckManager.VersionCheckListener {
        /**
         * These fields are volatile so that values written by whichever thread calls the listener
         * are seen by the await loop.
         */
        volatile VersionCheckManager.VersionInfo info;
        volatile Integer errorCode;

        @Override
        public void onReady(VersionCheckManager.VersionInfo versionInfo) {
            info = versionInfo;
        }

        @Override
        public void onFailed(int code, String message) {
            errorCode = code;
        }
    }

    private VersionResult versionCheck() {
        // The version POST to the listed address is the first attempt; waiting for it means the
        // check has started before the listener is attached.
        await(() -> processes.server().requests().contains("POST http://" + LISTED + "/api/sdk/version"));
        VersionResult result = new VersionResult();
        ((VersionCheckManager) SdkRuntime.getInstance().getManager(2)).attachListener(result);
        // Either callback ends the wait, and the next line fails the test if the error callback
        // was the one that fired.
        await(() -> result.info != null || result.errorCode != null);
        assertNull(result.errorCode);
        return result;
    }

}
