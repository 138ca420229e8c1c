/*
 * Drives the abroad features from the game's side. Each test calls the main process's LilithSDK
 * through processes.game() and follows the Intent that the call started from the game activity
 * into the SDK process with openInSdk. It plays the result of the external dialog on that screen
 * with ShadowActivity, waits for the answer on the observer or an Answer callback, and then checks
 * what the server stored. game() returns the main process's instance even while the SDK role is
 * running, and open() leaves the SDK role running. That is why helpers that must run as the main
 * process, such as loginBackground, switch back explicitly.
 */
package com.galnotra.sdk.abroad;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.galnotra.sdk.AccountDbHelper;
import com.galnotra.sdk.AppContextHolder;
import com.galnotra.sdk.FacebookSdkLoginManager;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.ThirdPartyAccount;
import com.galnotra.sdk.TwoProcesses;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.abroad.activity.AbroadSchemeActivity;
import com.galnotra.sdk.abroad.activity.BindActivity;
import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;
import com.galnotra.sdk.base.activity.ActionHandleActivity;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.model.GameRequestResponse;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.base.model.ThirdPartyUserInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.server.Accounts;
import com.galvadex.demonaz.UE3JavaApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's calls on LilithSDK that LilithSDKAbroadProxy passes to the SDK process's screens and to SDKRemoteAbroad:
 * binding Facebook or Google to the account, the protocol screen, the login background, Facebook user info, actions
 * and game requests, SKU details; and the deep link. Facebook and Google Play's sign-in and billing are their
 * stand-ins, the game maker's server is SdkServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AbroadProxyJobsTest {

    /**
     * Registered in setUp as an activity the package manager can resolve.
     * facebookActionsThatCannotFinish removes it and expects the -1 failure along with the update
     * notice.
     */
    private static final String FACEBOOK_ACTIVITY = "com.facebook.FacebookActivity";

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    /** Google Play's billing service; it knows no product until a test gives it one */
    private IInAppBillingService.Stub billing;
    /**
     * A plain activity that plays the game's screen; every game call starts its SDK screen from
     * it, and openInSdk reads that started Intent back.
     */
    private Activity game;
    /** The last screen opened in the SDK process; Android destroys it once it has finished */
    private ActivityController<? extends Activity> screen;
    /** What the game's observer heard of binds: {success, uid, token, login type} each */
    private final List<List<Object>> binds = new ArrayList<List<Object>>();
    /** The game's observer; the SDK holds it weakly */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        protected void onBindFinish(boolean success, long uid, String token, LoginType type) {
            // bind() clears the list before each request, so awaitBind only ever reads the answer
            // to the latest bind.
            binds.add(Arrays.<Object>asList(success, uid, token, type));
        }
    };

    /** Facebook's app and Google Play's billing service are on the device; both processes run; the game observes */
    @Before
    public void setUp() {
        // Makes Facebook's activity resolvable, which the SDK takes as the Facebook app being
        // installed.
        shadowOf(processes.app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(processes.app(), FACEBOOK_ACTIVITY));
        billing = new IInAppBillingService.Stub(processes.app());
        // The bind Intent must both resolve to a service and be paired with the binder; otherwise
        // Robolectric has no binder to hand to a bindService call made with this Intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(processes.app().getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(processes.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name), billing);
        // The processes start only after the package manager and bindings are prepared, so
        // anything they look up at start already finds them.
        processes.start();
        // The observer is kept in a field, so the weak reference that the SDK holds stays
        // reachable for the whole test.
        processes.game().addSDKObserver(observer);
        // setup() runs create, start and resume, so the activity can start the SDK's screens the
        // way a resumed game would.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The Facebook stand-in's statics that the Facebook strategy set: its token, context and login callback */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Runs before the rule's after(), so the next test's Facebook strategy starts with no
        // current token, no context and no login callback.
        AccessToken.setCurrentAccessToken(null);
        Field context = AppContextHolder.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        Field login = FacebookSdkLoginManager.class.getDeclaredField("instance");
        login.setAccessible(true);
        login.set(null, null);
    }

    // ---- bind ----

    @Test
    public void facebookIsBoundToTheLoggedInAccountAndTheGameIsTold() {
        // The account is logged in with a Lilith login, so Facebook differs from the login type,
        // which bindWithoutAValidTargetFailsAtOnce shows is required.
        long uid = loggedIn(LoginType.TYPE_LILITH_LOGIN);
        // The server accepts the pair fb-42 / fb-token under type 2; the forged token in
        // serverRefusalsOfABindAreShownAndTheGameIsToldItFailed is refused under the same open id.
        processes.server().accounts.addThirdParty(2, "fb-42", "fb-token");

        // bind() returns the BindActivity, and signInToFacebook answers the login dialog that it
        // started with the id and token the server knows.
        signInToFacebook(bind(LoginType.TYPE_FACEBOOK_LOGIN), "fb-42", "fb-token");
        // On success the observer gets the logged-in uid, that account's current server token and
        // the bound type.
        assertEquals(Arrays.<Object>asList(true, uid, token(uid), LoginType.TYPE_FACEBOOK_LOGIN), awaitBind());
        assertEquals("fb-42", processes.server().accounts.account(uid).thirdParty.get(2));
    }

    @Test
    public void googleIsBoundThroughItsSignInActivity() {
        long uid = loggedIn(LoginType.TYPE_QUICK_LOGIN);
        processes.server().accounts.addThirdParty(6, "g-7", "g-id-token");
        // Installing a package under this name is what separates this case from
        // signInThatDoesNotFinishEndsTheBind, where Google fails with the not-valid notice.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(processes.app().getPackageManager()).installPackage(gms);

        ShadowActivity bind = shadowOf(bind(LoginType.TYPE_GOOGLE_LOGIN));
        // Google's sign-in is started for a result rather than through a dialog action; only its
        // request code is checked, and the result carries id and id_token extras.
        ShadowActivity.IntentForResult signIn = bind.getNextStartedActivityForResult();
        assertEquals(20001, signIn.requestCode);
        bind.receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-7").putExtra("id_token", "g-id-token"));
        assertEquals(Arrays.<Object>asList(true, uid, token(uid), LoginType.TYPE_GOOGLE_LOGIN), awaitBind());
        // The server stored the Google open id under type 6 for this account.
        assertEquals("g-7", processes.server().accounts.account(uid).thirdParty.get(6));
    }

    /** 114 (bound to another player) has its message; another refusal (102: a forged token) its code */
    @Test
    public void serverRefusalsOfABindAreShownAndTheGameIsToldItFailed() {
        // Another account already holds fb-42, so the server refuses the bind even though the
        // token matches.
        long other = processes.server().accounts.addAccount("carol01", "secret1");
        processes.server().accounts.account(other).thirdParty.put(2, "fb-42");
        processes.server().accounts.addThirdParty(2, "fb-42", "fb-token");
        // loggedIn adds its account after carol01's, so uid is a different account from other.
        long uid = loggedIn(LoginType.TYPE_LILITH_LOGIN);

        signInToFacebook(bind(LoginType.TYPE_FACEBOOK_LOGIN), "fb-42", "fb-token");
        assertBindFailed();
        // "Facebook" fills both placeholders of the bound-to-another-player message.
        assertEquals(processes.app().getString(R.string.lilith_sdk_abroad_err_login_bound, "Facebook", "Facebook"),
                ShadowToast.getTextOfLatestToast());

        // Same open id, with a token the server never registered; the refusal code shows up inside
        // the generic connection-error text.
        signInToFacebook(bind(LoginType.TYPE_FACEBOOK_LOGIN), "fb-42", "forged");
        assertBindFailed();
        assertEquals(processes.app().getString(R.string.lilith_sdk_abroad_err_connection, "102"),
                ShadowToast.getTextOfLatestToast());
        // Neither refusal left a third party on the logged-in account.
        assertTrue(processes.server().accounts.account(uid).thirdParty.isEmpty());
    }

    /** A cancelled sign-in is silent; Google without Play services says so; neither reaches the server */
    @Test
    public void signInThatDoesNotFinishEndsTheBind() {
        loggedIn(LoginType.TYPE_LILITH_LOGIN);
        ShadowActivity bind = shadowOf(bind(LoginType.TYPE_FACEBOOK_LOGIN));
        // A cancelled result with null data fails the bind without showing any toast.
        bind.receiveResult(bind.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertBindFailed();
        assertNull(ShadowToast.getLatestToast());

        // No package com.google.android.gms is installed in this test, so the Google bind fails
        // before any sign-in activity starts.
        bind(LoginType.TYPE_GOOGLE_LOGIN);
        assertBindFailed();
        assertEquals(processes.app().getString(
                com.galnotra.sdk.base.strategy.login.google.R.string.lilith_sdk_login_google_not_valid),
                ShadowToast.getTextOfLatestToast());
        // The server's request log holds no login_by_type call, so both failures ended inside the
        // client.
        assertFalse(processes.server().requests().toString().contains("login_by_type"));
    }

    /** Nothing to bind to: no user, the type the user logged in with, a type that is not a third party */
    @Test
    public void bindWithoutAValidTargetFailsAtOnce() {
        // No user is logged in yet, and the failure shows -1 in the connection-error text.
        bind(LoginType.TYPE_FACEBOOK_LOGIN);
        assertBindFailed();
        assertEquals(processes.app().getString(R.string.lilith_sdk_abroad_err_connection, "-1"),
                ShadowToast.getTextOfLatestToast());

        loggedIn(LoginType.TYPE_FACEBOOK_LOGIN);
        // After a Facebook login, binding Facebook again (the login type) and Lilith (not a third
        // party) both finish the bind screen at once and fail.
        for (LoginType type : new LoginType[]{LoginType.TYPE_FACEBOOK_LOGIN, LoginType.TYPE_LILITH_LOGIN}) {
            assertTrue(bind(type).isFinishing());
            assertBindFailed();
        }
        assertFalse(processes.server().requests().toString().contains("login_by_type"));
    }

    // ---- screens and settings ----

    @Test
    public void protocolScreenShowsTheProtocolText() {
        processes.game().startProtocolView(game);
        Activity protocol = openInSdk(ProtocolActivity.class);
        TextView text = protocol.findViewById(R.id.protocol_content);
        // The protocol text arrives asynchronously, so the test polls by idling the main looper
        // until TwoProcesses.await times out.
        await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("User Agreement"));
        // The screen has already set RESULT_OK by the time its text is shown.
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
    }

    /** The background the game set, until it sets 0 */
    @Test
    public void loginScreenHasTheBackgroundTheGameSet() {
        // The expected value is read with getColor on the same resource id; loginBackground
        // returns 0 for anything that is not a ColorDrawable, so the match also proves the type.
        int background = R.drawable.lilith_sdk_abroad_quick_login_normal;
        processes.game().setDefaultLoginBackground(background);
        assertEquals(processes.app().getColor(background), loginBackground());

        // Setting 0 clears the game's choice, and the screen then shows some other background.
        processes.game().setDefaultLoginBackground(0);
        assertNotEquals(processes.app().getColor(background), loginBackground());
    }

    // ---- Facebook ----

    @Test
    public void facebookUserInfoOfTheSignedInUser() throws Exception {
        // Sets the current Facebook token directly; tearDown clears it again.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-42"));
        processes.server().accounts.addThirdParty(LoginType.TYPE_FACEBOOK_LOGIN.getLoginType(), "fb-42", "fb-token");
        // The profile the server returns for fb-42; gender "female" is expected to come back as 1.
        processes.server().accounts.setFacebookProfile("fb-42", new JSONObject().put("name", "Ann").put("email", "ann@mail.example")
                .put("gender", "female").put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://pic.example/ann"))));
        Answer answer = new Answer();
        processes.game().acquireThirdPartyUserInfo(LoginType.TYPE_FACEBOOK_LOGIN, answer);
        // Answer.await idles the main looper until onCallback has run, then returns {success,
        // code, data}.
        ThirdPartyUserInfo info = userInfo(answer.await());
        assertEquals(true, answer.result[0]);
        assertEquals("fb-42", info.getOpenId());
        assertEquals("fb-token", info.getAccessToken());
        assertEquals("Ann", info.getName());
        assertEquals("ann@mail.example", info.getEmail());
        assertEquals(1, info.getGender());
        assertEquals("https://pic.example/ann", info.getAvatarUrl());

        // A token the server does not take gives 40, the same code as having no token at all in
        // the next test.
        AccessToken.setCurrentAccessToken(new AccessToken("forged", "fb-42"));
        Answer refused = new Answer();
        processes.game().acquireThirdPartyUserInfo(LoginType.TYPE_FACEBOOK_LOGIN, refused);
        assertEquals(40, refused.await()[1]);
    }

    /** Without a current token, the sign-in stored with the account; none at all: 40; not Facebook: 3 */
    @Test
    public void userInfoComesFromTheStoredSignInOrNeedsFacebook() {
        long uid = loggedIn(LoginType.TYPE_LILITH_LOGIN);
        Answer noToken = new Answer();
        processes.game().acquireThirdPartyUserInfo(LoginType.TYPE_FACEBOOK_LOGIN, noToken);
        // Logged in with no current Facebook token and nothing stored, the call fails with 40.
        assertEquals(40, noToken.await()[1]);

        // The sign-in is written into the SDK process's account database while that role is
        // running, and the role goes back to main before the game calls again.
        processes.role(true);
        ((AccountDbHelper) SdkRuntime.getInstance().getDbHelper(0)).saveThirdParty(
                new ThirdPartyAccount(uid, LoginType.TYPE_FACEBOOK_LOGIN, "fb-42", "fb-token"), true);
        processes.role(false);
        Answer stored = new Answer();
        processes.game().acquireThirdPartyUserInfo(LoginType.TYPE_FACEBOOK_LOGIN, stored);
        assertEquals("fb-42", userInfo(stored.await()).getOpenId());

        Answer google = new Answer();
        processes.game().acquireThirdPartyUserInfo(LoginType.TYPE_GOOGLE_LOGIN, google);
        // Google is not handled for user info, and the call fails with 3.
        assertEquals(3, google.await()[1]);
    }

    @Test
    public void facebookLikeAnswersTheGameThroughItsCallback() {
        Answer answer = new Answer();
        processes.game().facebookLike(game, "https://www.facebook.com/demonaz", answer);
        Activity action = openInSdk(ActionHandleActivity.class);
        Bundle liked = new Bundle();
        liked.putBoolean("object_is_liked", true);
        liked.putInt("like_count", 7);
        // The like dialog returns object_is_liked and like_count; the game's bundle carries them
        // as like_is_liked and like_total_count.
        finishDialog(action, "com.facebook.LIKE", new Intent().putExtras(liked));

        Bundle result = (Bundle) answer.await()[2];
        assertEquals(true, answer.result[0]);
        assertTrue(result.getBoolean("like_is_liked"));
        assertEquals(7, result.getInt("like_total_count"));
        // The action screen finishes after it has answered the game.
        assertTrue(action.isFinishing());
    }

    /** App invite and game request tell the game how many they reached */
    @Test
    public void inviteAndGameRequestCountWhomTheyReached() {
        Answer invite = new Answer();
        processes.game().facebookAppInvite(game, "https://img.example/invite.png", invite);
        // didComplete 1 from the invite dialog comes back as a share_target_count of 1.
        finishDialog(openInSdk(ActionHandleActivity.class), "com.facebook.APP_INVITE",
                new Intent().putExtra("didComplete", 1));
        assertEquals(1, ((Bundle) invite.await()[2]).getInt("share_target_count"));

        Answer request = new Answer();
        processes.game().facebookGameRequest(game, "For you", "A gift", "gift", "gold=5", 1, request);
        // peekNextStartedActivity does not consume the Intent, so openInSdk can still take it
        // afterwards. The bundle shows the call's first argument landing in share_desc and its
        // second in share_title.
        Bundle fields = shadowOf(game).peekNextStartedActivity().getBundleExtra("action_bundle");
        assertEquals(Arrays.asList("gift", "A gift", "For you", "gold=5", "1"), Arrays.asList(
                fields.getString("request_type_id"), fields.getString("share_title"), fields.getString("share_desc"),
                fields.getString("request_ext"), String.valueOf(fields.getInt("request_target_flag"))));
        finishDialog(openInSdk(ActionHandleActivity.class), "com.facebook.GAME_REQUEST",
                new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("fb-1", "fb-2"))));
        assertEquals(2, ((Bundle) request.await()[2]).getInt("share_target_count"));
    }

    /** A link, a photo by path, a photo picked from the gallery; a like in the browser */
    @Test
    public void sharesOpenFacebooksShareDialog() throws Exception {
        processes.game().facebookShareLink(game, "https://demonaz.example", "Event Week", "Double drops",
                "https://cdn.example/ev.png");
        // The Intent is only peeked here, so openInSdk below still receives it.
        Bundle fields = shadowOf(game).peekNextStartedActivity().getBundleExtra("action_bundle");
        assertEquals(Arrays.asList("Event Week", "Double drops", "https://cdn.example/ev.png"), Arrays.asList(
                fields.getString("share_title"), fields.getString("share_desc"), fields.getString("preview_url")));
        assertShared(openInSdk(ActionHandleActivity.class));

        // A real 64x64 PNG is written, so the share has a readable image at the given path.
        File photo = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        processes.game().facebookSharePhoto(game, photo.getPath());
        assertShared(openInSdk(ActionHandleActivity.class));

        // With no path, the screen first opens a gallery picker, and the picked file's Uri then
        // leads to the share dialog.
        processes.game().facebookSharePhoto(game);
        Activity picker = openInSdk(ActionHandleActivity.class);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertShared(picker);
        // Deleted only after the picker result, which still reads the file.
        photo.delete();
        // a photo share that comes without its bundle lets the player pick one too
        Activity noBundle = open(ActionHandleActivity.class, new Intent(processes.app(), ActionHandleActivity.class)
                .putExtra("action_id", 10).putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN));
        assertEquals(Intent.ACTION_PICK, shadowOf(noBundle).getNextStartedActivityForResult().intent.getAction());

        processes.game().facebookLikeWithBrowser(game, "https://www.facebook.com/demonaz");
        // The browser like does not use Facebook's dialog; the action screen starts
        // SDKBrowserActivity with the page in extra_url.
        Intent browser = shadowOf(openInSdk(ActionHandleActivity.class)).getNextStartedActivity();
        assertEquals(SDKBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.facebook.com/demonaz", browser.getStringExtra("extra_url"));
    }

    /** Cancelled (-20), no target (-1), no Facebook app (-1 and a notice) */
    @Test
    public void facebookActionsThatCannotFinish() {
        Answer cancelled = new Answer();
        processes.game().facebookLike(game, "https://www.facebook.com/demonaz", cancelled);
        Activity action = openInSdk(ActionHandleActivity.class);
        // Cancelling the like dialog returns -20 to the game.
        shadowOf(action).receiveResult(shadowOf(action).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(-20, cancelled.await()[1]);

        Answer noTarget = new Answer();
        // A null ext with target flag 0 gives the request no target: the screen finishes at once
        // and answers -1.
        processes.game().facebookGameRequest(game, "For you", "A gift", "gift", null, 0, noTarget);
        assertTrue(openInSdk(ActionHandleActivity.class).isFinishing());
        assertEquals(-1, noTarget.await()[1]);

        // Removing the activity makes the Facebook app look uninstalled for the invite that
        // follows.
        shadowOf(processes.app().getPackageManager()).removeActivity(
                new ComponentName(processes.app(), FACEBOOK_ACTIVITY));
        Answer noApp = new Answer();
        processes.game().facebookAppInvite(game, "https://img.example/invite.png", noApp);
        openInSdk(ActionHandleActivity.class);
        // subList(0, 2) checks success and code only and ignores the data bundle.
        assertEquals(Arrays.<Object>asList(false, -1), Arrays.asList(noApp.await()).subList(0, 2));
        assertEquals(processes.app().getString(R.string.lilith_sdk_facebook_login_require_update),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameRequestsOfThePlayerArePulledFromTheServer() {
        long uid = loggedIn(LoginType.TYPE_FACEBOOK_LOGIN);
        long friend = processes.server().accounts.addAccount("bob0001", "secret1");
        // Three requests: friend to player "gift", player to friend "gift", friend to player
        // "life". Filtering by "gift" on page 1 leaves one incoming request (gold=5) and one
        // outgoing request to friend.
        processes.server().accounts.addGameRequest(friend, uid, "gift", "gold=5");
        processes.server().accounts.addGameRequest(uid, friend, "gift", "gold=1");
        processes.server().accounts.addGameRequest(friend, uid, "life", "1");

        Answer answer = new Answer();
        processes.game().facebookPullGameRequests("gift", 1, answer);
        GameRequestResponse requests = (GameRequestResponse) ((Bundle) answer.await()[2])
                .getSerializable("GameRequestResponse");
        assertEquals(true, answer.result[0]);
        assertEquals(1, requests.getFromDataTotalCount());
        assertEquals(friend, requests.getFromDataList().get(0).uid);
        assertEquals("gold=5", requests.getFromDataList().get(0).ext);
        // The server stamps the creation time, so only a positive value is checked.
        assertTrue(requests.getFromDataList().get(0).createtime > 0);
        assertEquals(friend, requests.getToDataList().get(0).uid);
        // The single incoming request fits on page 1, so there is no next page.
        assertFalse(requests.fromDataHasNext());
    }

    /** No page (3), no user (4), a token the server does not take (the server's code) */
    @Test
    public void gameRequestsNeedAPageAndAValidLogin() {
        Answer noPage = new Answer();
        processes.game().facebookPullGameRequests("gift", 0, noPage);
        // Page 0 is refused with 3 and no user with 4, before anything reaches the server.
        assertEquals(3, noPage.await()[1]);
        Answer noUser = new Answer();
        processes.game().facebookPullGameRequests("gift", 1, noUser);
        assertEquals(4, noUser.await()[1]);

        processes.role(true);
        ((UserSession) SdkRuntime.getInstance().getManager(0)).setUser(new User(1L, "stale", LoginType.TYPE_QUICK_LOGIN));
        processes.role(false);
        Answer stale = new Answer();
        processes.game().facebookPullGameRequests("gift", 1, stale);
        assertEquals(Arrays.<Object>asList(false, Accounts.BAD_TOKEN), Arrays.asList(stale.await()).subList(0, 2));
    }

    // ---- SKU details ----

    /** Nothing until the store knows the product; no ids: 3 */
    @Test
    public void skuDetailsComeFromTheBillingService() throws Exception {
        Answer unknown = new Answer();
        processes.game().querySkuItemDetails(new String[]{"gems_100"}, unknown);
        // An unknown product still succeeds, with an empty skus list.
        assertEquals(true, unknown.await()[0]);
        assertTrue(((ArrayList<?>) ((Bundle) unknown.result[2]).getSerializable("skus")).isEmpty());

        // The product JSON the billing binder returns from then on.
        billing.addProduct("{\"productId\":\"gems_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"title\":\"100 gems\",\"description\":\"A bag of gems\"}");
        Answer answer = new Answer();
        // Of two ids, only the one the store knows comes back.
        processes.game().querySkuItemDetails(new String[]{"gems_100", "gems_500"}, answer);
        ArrayList<?> skus = (ArrayList<?>) ((Bundle) answer.await()[2]).getSerializable("skus");
        assertEquals(1, skus.size());
        SkuItem item = (SkuItem) skus.get(0);
        assertEquals(Arrays.asList("gems_100", "$0.99", "100 gems"),
                Arrays.asList(item.getSku(), item.getPrice(), item.getTitle()));

        Answer none = new Answer();
        // An empty id array is refused with 3.
        processes.game().querySkuItemDetails(new String[0], none);
        assertEquals(3, none.await()[1]);
    }

    // ---- deep link ----

    @Test
    public void deepLinkResumesTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lilithsdk://com.galvadex.demonaz?action=resume"));
        // Resolving the Intent shows that the package manager routes this link to
        // AbroadSchemeActivity.
        assertEquals(AbroadSchemeActivity.class.getName(),
                processes.app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity scheme = open(AbroadSchemeActivity.class, link);
        // A matching host and resume action start the game's activity, and the link screen then
        // finishes.
        assertEquals(UE3JavaApp.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scheme.isFinishing());
    }

    /** Another app's host, another action: the link only closes */
    @Test
    public void deepLinkForAnotherHostOrActionDoesNothing() {
        for (String uri : new String[]{"lilithsdk://com.other.game?action=resume",
                "lilithsdk://com.galvadex.demonaz?action=pay"}) {
            Activity scheme = open(AbroadSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            assertTrue(scheme.isFinishing());
            // Neither link starts anything; the screen only finishes.
            assertNull(shadowOf(scheme).getNextStartedActivity());
        }
    }

    // ---- helpers ----

    /** A Lilith account on the server, logged in with the given type in the SDK process */
    private long loggedIn(LoginType type) {
        long uid = processes.server().accounts.addAccount("alice01", "secret1");
        // The user is set on the SDK process's session with the server's own token, so later
        // server calls are accepted; the role then returns to main.
        processes.role(true);
        ((UserSession) SdkRuntime.getInstance().getManager(0)).setUser(new User(uid, token(uid), type));
        processes.role(false);
        return uid;
    }

    private String token(long uid) {
        // The token the server issued to the account, which the bind answers are expected to echo
        // back.
        return processes.server().accounts.account(uid).token;
    }

    /** The game asks to bind; the SDK process opens the screen */
    private Activity bind(LoginType type) {
        // Clears earlier answers, so awaitBind reads only this bind's result.
        binds.clear();
        processes.game().bindLogin(game, type);
        // The bind call must have started BindActivity from the game, or openInSdk fails.
        return openInSdk(BindActivity.class);
    }

    /** The user signs in to Facebook's activity that the screen started */
    private static void signInToFacebook(Activity screen, String openId, String token) {
        // Facebook's login dialog answers with access_token and user_id extras.
        finishDialog(screen, "com.facebook.LOGIN", new Intent().putExtra("access_token", token).putExtra("user_id", openId));
    }

    private List<Object> awaitBind() {
        // Polls until the observer has fired at least once since bind() cleared the list.
        await(() -> !binds.isEmpty());
        return binds.get(0);
    }

    private void assertBindFailed() {
        // A failed bind reports uid 0 and a null token and type.
        assertEquals(Arrays.<Object>asList(false, 0L, null, null), awaitBind());
    }

    /** The background of a login screen opened now */
    private int loginBackground() {
        Drawable drawable = open(LoginActivity.class, null).findViewById(android.R.id.content).getBackground();
        // open() leaves the SDK role running, so the main role is restored before the next game
        // call.
        processes.role(false);
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }

    private static ThirdPartyUserInfo userInfo(Object[] result) {
        return (ThirdPartyUserInfo) ((Bundle) result[2]).getSerializable("ThirdPartyUserInfo");
    }

    /** The Facebook activity that the screen opened (its action checked) finishes with OK and data */
    private static void finishDialog(Activity screen, String action, Intent data) {
        // Taking the next started-for-result Intent consumes it, and the action is checked before
        // the result is fed back.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /** The action screen opens Facebook's share dialog and closes */
    private static void assertShared(Activity action) {
        // The share screen finishes asynchronously, so the test polls for it before reading the
        // dialog it started.
        await(action::isFinishing);
        assertEquals("com.facebook.SHARE", shadowOf(action).getNextStartedActivityForResult().intent.getAction());
    }

    /** The screen the game's call started, opened in the SDK process (which stays the running one) */
    private Activity openInSdk(Class<? extends Activity> type) {
        // getNextStartedActivity consumes the Intent, so each game call is matched to exactly one
        // screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        processes.role(true);
        // Only a finished previous screen is destroyed; one that is still open stays alive
        // alongside the new one.
        if (screen != null && screen.get().isFinishing()) {
            screen.destroy();
        }
        screen = Robolectric.buildActivity(type, intent).setup();
        // setup() runs create, start and resume; idling then runs the work they posted.
        TwoProcesses.idle();
        return screen.get();
    }


    /** The game's callback: {success, code, data} once it is called */
    private static final class Answer extends SDKRemoteCallback {
        /**
         * Written by onCallback and read by await's polling loop, so volatile makes the write
         * visible to the loop.
         */
        volatile Object[] result;

        @Override
        public void onCallback(boolean success, int code, Bundle data) {
            // A second callback overwrites the first; only the latest one is kept.
            result = new Object[]{success, code, data};
        }

        Object[] await() {
            // Waits until the result is non-null; after 30 s TwoProcesses.await fails with an
            // AssertionError.
            TwoProcesses.await(() -> result != null);
            return result;
        }
    }
}
